/*
 * Base for the app's fragments: it reaches the host BaseActivity's component for injection, the
 * view model factory and the kept settings, and it forwards messages to that activity's toasts. It
 * also wraps runtime permission requests so subclasses get one yes/no answer. The fragment must be
 * attached to a BaseActivity while these are used. onViewCreated calls the setupViews hook, and
 * onDestroyView releases any Butter Knife binder given through setUnBinder.
 */
package co.valmera.app.ui.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import butterknife.Unbinder;

import co.valmera.app.data.model.login_signup_otp.OrgSettingsResponse;

public class BaseFragment extends Fragment implements MvpView {

    private Unbinder unbinder;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupViews runs after the super call, each time the view is created.
        setupViews(view);
    }

    public void setupViews(View view) {
    }

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host is not a BaseActivity, and returns null when the
        // fragment is detached, so the calls below then throw NullPointerException.
        return (BaseActivity) getActivity();
    }

    public ActivityComponent getActivityComponent() {
        return getBaseActivity().getInjector();
    }

    public ActivityComponent get() {
        return getActivityComponent();
    }

    public ViewModelProvider.Factory getVmFactory() {
        return getActivityComponent().getVmFactory();
    }

    /** The id of the app's organization, from its kept settings (0 before they are loaded). */
    public int getOrganizationId() {
        OrgSettingsResponse settings = getActivityComponent().getDataManager().getOrgSettings();
        return settings == null || settings.getData() == null ? 0 : settings.getData().getOrgId();
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void askPermissions(int requestCode, String[] permissions) {
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts false for an empty result array, as after an interrupted request, and stays true
        // only if every result is granted: [GRANTED, DENIED] gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        onPermissionResult(requestCode, granted);
    }

    public void onPermissionResult(int requestCode, boolean isGranted) {
    }

    public void setUnBinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    public void onDestroyView() {
        // The null check and the reset make a second call harmless and skip fragments that never
        // set a binder.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroyView();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and so false; a network that exists but is not connected
        // also gives false.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void onError(String message) {
        // String.valueOf keeps null away from Log.e and logs the text "null" instead.
        Log.e(getClass().getSimpleName(), String.valueOf(message));
    }

    @Override
    public void showMessage(String message) {
        getBaseActivity().showMessage(message);
    }

    /** Shows the message for a long time, or as a short toast. */
    public void showMessage(String message, boolean isLong) {
        if (isLong) {
            getBaseActivity().showMessage(message);
        } else {
            getBaseActivity().showToast(message);
        }
    }

    @Override
    public void showError(int resId) {
        getBaseActivity().showError(resId);
    }

    /** Tells the user where an OTP request stands (sending, failed, offline, not allowed). */
    public void showRetryOptions(int resId) {
        // Shown like any other error, as a long toast of the resource.
        showError(resId);
    }

    /**
     * Play services' SMS Retriever has no stop call: a started retriever ends by itself with the
     * first matching SMS or after five minutes, so there is nothing to release here.
     */
    public void stopSmsRetriever() {
    }

    public void showError(String message) {
        getBaseActivity().showMessage(message);
    }

    public void showToast(String message) {
        getBaseActivity().showToast(message);
    }
}
