/*
 * Stores itself in a static field and builds the DataManager in onCreate; both getters return null
 * until onCreate has run.
 */
package co.valmera.app;

import android.app.Application;

import co.valmera.app.data.DataManager;

/** The application: it creates the one DataManager. */
public class App extends Application {

    private static App instance;

    private DataManager dataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        dataManager = new DataManager(this);
    }

    public static App getInstance() {
        return instance;
    }

    public DataManager getDataManager() {
        return dataManager;
    }
}
