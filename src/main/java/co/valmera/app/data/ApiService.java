/*
 * Retrofit calls for organization settings and OTP sign-in, built through DataManager.getApi,
 * which fills the map bodies.
 */
package co.valmera.app.data;

import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse;
import co.valmera.app.data.model.login_signup_otp.OrgSettingsResponse;
import co.valmera.app.data.model.login_signup_otp.UserResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The server's organization settings and sign-in calls. */
public interface ApiService {

    /**
     * orgCode is sent as the code query parameter.
     */
    @GET("org/settings")
    Call<OrgSettingsResponse> getOrgSettings(@Query("code") String orgCode);

    @POST("otp/generate")
    Call<GenerateOtpResponse> generateOtp(@Body Map<String, Object> body);

    /**
     * Takes the same body as generateOtp; only the endpoint differs.
     */
    @POST("otp/retry")
    Call<GenerateOtpResponse> retryOtp(@Body Map<String, Object> body);

    @POST("otp/verify")
    Call<UserResponse> verifyOtp(@Body Map<String, Object> body);
}
