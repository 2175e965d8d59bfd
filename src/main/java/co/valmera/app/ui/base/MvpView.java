package co.valmera.app.ui.base;

/** What every screen can show for its presenter. */
public interface MvpView {

    void showMessage(String message);

    void showError(int resId);
}
