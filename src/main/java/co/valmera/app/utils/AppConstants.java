package co.valmera.app.utils;

import android.content.Context;
import android.util.Log;

public class AppConstants {

    public enum STATUS {
        YES(1), NO(0), INVALID(-1);

        private final int value;

        STATUS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How a user is identified: the OTP mode of the sign-in calls. */
    public enum MOBILEOREMAIL {
        MOBILE(0), EMAIL(1);

        private final int value;

        MOBILEOREMAIL(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Why an OTP is asked for, sent with the request. */
    public enum GENERATE_OTP_EVENT_TYPE {
        LOGIN("LOGIN");

        private final String eventType;

        GENERATE_OTP_EVENT_TYPE(String eventType) {
            this.eventType = eventType;
        }

        public String getEventType() {
            return eventType;
        }
    }

    public static final int USER_TYPE_TUTOR = 3;
    public static final int USER_TYPE_STUDENT = 1;

    /** Tracks a named event; android.util.Log stands in for the analytics service. */
    public static void trackEvent(Context context, String name) {
        Log.i("AppConstants", name);
    }
}
