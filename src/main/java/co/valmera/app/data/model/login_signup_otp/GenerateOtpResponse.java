package co.valmera.app.data.model.login_signup_otp;

public class GenerateOtpResponse {

    private long sessionId;

    private Integer isManualOtp;

    public long getSessionId() {
        return sessionId;
    }

    /** Whether the code may be typed in (STATUS YES/NO); null when the server leaves it out. */
    public Integer isManualOtp() {
        return isManualOtp;
    }
}
