/*
 * Holds the user that verifyOtp stores as current; DataManager reads its token for each request.
 */
package co.valmera.app.data.model.login_signup_otp;

import co.valmera.app.utils.AppConstants;

/** The signed-in user, as the OTP verification answers it. */
public class UserResponse {

    private User data;

    public User getData() {
        return data;
    }

    /**
     * Its fields have only getters, so nothing here changes them.
     */
    public static class User {
        private int id;
        private String name;
        private int type;
        private String countryCode;
        private String countryISO;
        /**
         * Sent as a Bearer Authorization header when present.
         */
        private String token;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /** AppConstants.USER_TYPE_TUTOR or USER_TYPE_STUDENT. */
        public int getType() {
            return type;
        }

        /**
         * True only for the tutor type; any other value counts as not a tutor.
         */
        public boolean isTutor() {
            return type == AppConstants.USER_TYPE_TUTOR;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryISO() {
            return countryISO;
        }

        public String getToken() {
            return token;
        }
    }
}
