/*
 * Keeps one DataManager and the current view. onDetach clears the view, so isViewAttached turns
 * false, and the callbacks that answer builds check it before touching the view, so server answers
 * that arrive after onDetach are dropped.
 */
package co.valmera.app.ui.base;

import co.valmera.app.data.ApiCallback;
import co.valmera.app.data.DataManager;

/** A presenter attached to its view between onAttach and onDetach. */
public class BasePresenter<V extends MvpView> {

    private final DataManager dataManager;

    private V mvpView;

    public BasePresenter(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void onAttach(V mvpView) {
        this.mvpView = mvpView;
    }

    public void onDetach() {
        mvpView = null;
    }

    public V getMvpView() {
        return mvpView;
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public String[] getPermissionArray(String... permissions) {
        // Returns the varargs array itself: getPermissionArray(a, b) gives {a, b}.
        return permissions;
    }

    public interface Answer<T> {
        void accept(T body);
    }

    /** Hands a server answer on while the view is attached; a refusal shows the server's message. */
    protected <T> ApiCallback<T> answer(Answer<T> then) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T body) {
                if (isViewAttached()) then.accept(body);
            }

            @Override
            public void onError(ApiException e) {
                // A null message shows as an empty string, and the error never reaches the
                // caller's Answer.
                if (isViewAttached()) mvpView.showMessage(e.getMessage() == null ? "" : e.getMessage());
            }
        };
    }
}
