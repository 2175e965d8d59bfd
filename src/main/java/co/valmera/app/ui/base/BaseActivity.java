/*
 * Base for the app's activities: it owns one lazily made ActivityComponent, and several getters
 * are aliases that return that same instance. Messages become toasts here, long ones for messages
 * and errors and short ones for showToast. The component and presenter-module hooks return null
 * unless a screen overrides them.
 */
package co.valmera.app.ui.base;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import co.valmera.app.App;

public class BaseActivity extends AppCompatActivity implements MvpView {

    private ActivityComponent component;

    public ActivityComponent getActivityComponent() {
        return getInjector();
    }

    public ActivityComponent getInjector() {
        // Created on first use and kept for the activity's lifetime; a recreated activity builds a
        // new component.
        if (component == null) {
            component = new ActivityComponent(((App) getApplication()).getDataManager());
        }
        return component;
    }

    public ActivityComponent getActivityInjector() {
        return getInjector();
    }

    /** Hook for screens that bring their own component; none by default. */
    public ActivityComponent getComponent() {
        return null;
    }

    /** Hook for screens that bring their own presenter module; none by default. */
    public ActivityComponent getPresenterModule() {
        return null;
    }

    public boolean shouldShowSearch() {
        return false;
    }

    public ViewModelProvider.Factory getVmFactory() {
        return getInjector().getVmFactory();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showToastRes(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    @Override
    public void showError(int resId) {
        showMessage(getString(resId));
    }
}
