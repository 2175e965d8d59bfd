/*
 * Presenter contract for the SMS and live-stream recharge screen. onAttach and onDetach bracket
 * the view, the two get methods load current details, and the two recharge methods report a
 * finished payment by its id, amount and units.
 */
package co.valmera.app.ui.tutor.smsrecharge;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.login_signup_otp.UserResponse;
import co.valmera.app.ui.base.MvpView;

public interface MvpPresenter<V extends MvpView> {

    void onAttach(V view);

    void onDetach();

    boolean shouldOpenInWeb();

    OrganizationDetails getLmsDeeplinkData();

    UserResponse.User getCurrentUserType();

    boolean isAllowed();

    void getSmsDetails();

    void getLiveStreamData();

    void rechargeSms(String paymentId, long amount, long units);

    void rechargeLiveStream(String paymentId, long amount, long units);

    DataManager getDataManager();
}
