package co.valmera.app.ui.base;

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
        return permissions;
    }
}
