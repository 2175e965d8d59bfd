/*
 * Gives screens their collaborators over one shared DataManager. Each inject method builds a fresh
 * presenter (and for ContentActivity a fresh tracker) and sets it on the screen, while
 * getVmFactory creates view models reflectively over the same DataManager. BaseActivity makes one
 * lazily per activity, and fragments reach it through their activity. inject only sets fields: the
 * screen must call it before touching its presenter and attach the presenter itself.
 */
package co.valmera.app.ui.base;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.shared.core.ui.common.feedback.options.OptionsPresenter;
import co.valmera.app.analytics.tracking.uxcam.UxCamTracker;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.common.chatV2.FeedbackActivity;
import co.valmera.app.ui.common.chatV2.options.CategoryActivity;
import co.valmera.app.ui.common.loginV2.OtpFragment;
import co.valmera.app.ui.common.notifications.create.CreateNotificationPresenter;
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity;
import co.valmera.app.ui.common.notifications.details.NotificationDetailActivity;
import co.valmera.app.ui.common.selectcontacts.SelectContactsFragment;
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity;
import co.valmera.app.ui.shared.videostore.content.ContentPresenter;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargeActivity;
import co.valmera.app.ui.tutor.smsrecharge.SmsRechargePresenter;
import co.valmera.app.utils.PhoneNumberValidator;
import com.app.core.ui.common.notifications.detail.NotificationDetailPresenter;

import java.lang.reflect.InvocationTargetException;

/**
 * Hand-written injection: each inject sets a screen's @Inject fields from the app's one
 * DataManager.
 */
public class ActivityComponent {

    private final DataManager dataManager;

    public ActivityComponent(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public void inject(ContentActivity activity) {
        // Calling inject again replaces the presenter with a new, unattached one.
        activity.setPresenter(new ContentPresenter<>(dataManager));
        activity.setUxCamSingleton(new UxCamTracker());
    }

    /** Builds view models through their constructor that takes the DataManager. */
    public ViewModelProvider.Factory getVmFactory() {
        // A new factory on each call with no cache of its own; reuse of view models is left to
        // ViewModelProvider's store.
        return new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                try {
                    // getConstructor finds only a public constructor whose sole parameter is
                    // DataManager, so a view model without one fails here at run time rather than
                    // at compile time.
                    return modelClass.getConstructor(DataManager.class).newInstance(dataManager);
                } catch (NoSuchMethodException | IllegalAccessException | InstantiationException
                         | InvocationTargetException e) {
                    // A missing constructor, an access failure and an exception thrown by the
                    // constructor all surface as one unchecked IllegalArgumentException, with the
                    // cause kept.
                    throw new IllegalArgumentException("Cannot create " + modelClass, e);
                }
            }
        };
    }

    public void inject(SmsRechargeActivity activity) {
        activity.setPresenter(new SmsRechargePresenter<>(dataManager));
    }

    public void inject(SelectContactsFragment fragment) {
        // Set as fields rather than through setters, and as a plain BasePresenter with no
        // screen-specific calls.
        fragment.presenter = new BasePresenter<>(dataManager);
        fragment.phoneValidator = new PhoneNumberValidator();
    }

    public void inject(NotificationDetailActivity activity) {
        activity.setPresenter(new NotificationDetailPresenter<>(dataManager));
    }

    public void inject(CreateNotificationsActivity activity) {
        activity.setPresenter(new CreateNotificationPresenter<>(dataManager));
    }

    /** No @Inject fields: its view model comes from getVmFactory. */
    public void inject(FeedbackActivity activity) {
    }

    public void inject(CategoryActivity activity) {
        activity.setPresenter(new OptionsPresenter<>(dataManager));
    }

    /** OtpFragment has no @Inject fields: its view model comes from getVmFactory(). */
    public void inject(OtpFragment fragment) {
    }
}
