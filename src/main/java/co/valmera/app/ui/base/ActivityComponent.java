package co.valmera.app.ui.base;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import co.valmera.app.analytics.tracking.uxcam.UxCamTracker;
import co.valmera.app.data.DataManager;
import co.valmera.app.ui.common.videostore.batchdetail.ContentActivity;
import co.valmera.app.ui.shared.videostore.content.ContentPresenter;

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
        activity.setPresenter(new ContentPresenter<>(dataManager));
        activity.setUxCamSingleton(new UxCamTracker());
    }

    /** Builds view models through their constructor that takes the DataManager. */
    public ViewModelProvider.Factory getVmFactory() {
        return new ViewModelProvider.Factory() {
            @Override
            public <T extends ViewModel> T create(Class<T> modelClass) {
                try {
                    return modelClass.getConstructor(DataManager.class).newInstance(dataManager);
                } catch (NoSuchMethodException | IllegalAccessException | InstantiationException
                         | InvocationTargetException e) {
                    throw new IllegalArgumentException("Cannot create " + modelClass, e);
                }
            }
        };
    }
}
