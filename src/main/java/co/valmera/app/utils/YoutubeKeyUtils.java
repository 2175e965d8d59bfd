package co.valmera.app.utils;

import co.valmera.app.App;
import co.valmera.prtbha.R;

public class YoutubeKeyUtils {

    /** The YouTube key configured for this build (the youtube_key setting). */
    public static String getDefaultKey() {
        return App.getInstance().getString(R.string.youtube_key);
    }
}
