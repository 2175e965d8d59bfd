/*
 * Holds the app's settings and session in one private SharedPreferences file. The user and the
 * organization settings are stored as Gson JSON, and the mobile number and e-mail as plain
 * strings. Network access goes through one lazily built Retrofit that every API service shares.
 * Its interceptor adds the stored user's token to each request, and its callbacks run on the main
 * thread. The sync and verify calls wrap the caller's callback so that the answer is stored before
 * the caller hears of it; the OTP generate and retry calls pass the callback straight through.
 */
package co.valmera.app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse;
import co.valmera.app.data.model.login_signup_otp.OrgSettingsResponse;
import co.valmera.app.data.model.login_signup_otp.UserResponse;
import co.valmera.prtbha.R;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one data source: the signed-in user and the organization's settings, kept in
 * SharedPreferences, and the server API, whose base URL is the base_url setting unless
 * setBaseUrl has replaced it.
 */
public class DataManager {

    /**
     * Preference keys; a value stored under PREF_BASE_URL overrides the base_url string resource.
     */
    private static final String PREF_BASE_URL = "base_url";
    private static final String PREF_USER = "current_user";
    private static final String PREF_ORG_SETTINGS = "org_settings";
    private static final String PREF_MOBILE = "mobile";
    private static final String PREF_EMAIL = "email";

    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();
    /**
     * Built on the first createApi call and dropped by setBaseUrl.
     */
    private Retrofit retrofit;
    /** The device's id, sent with the OTP verify call. */
    private String deviceId;

    public DataManager(Context context) {
        // Only the application context is stored, whatever context is passed in.
        this.context = context.getApplicationContext();
        prefs = context.getSharedPreferences("data_manager", Context.MODE_PRIVATE);
    }

    public String getBaseUrl() {
        return prefs.getString(PREF_BASE_URL, context.getString(R.string.base_url));
    }

    public void setBaseUrl(String baseUrl) {
        prefs.edit().putString(PREF_BASE_URL, baseUrl).apply();
        // Dropping the instance makes the next createApi build with the new URL; services created
        // earlier keep the old one.
        retrofit = null;
    }

    /** A Retrofit service of the server API; calls carry the signed-in user's token. */
    public <T> T createApi(Class<T> service) {
        if (retrofit == null) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                // The user is read on each request, so a token stored by setCurrentUser takes
                // effect without rebuilding Retrofit.
                UserResponse user = getCurrentUser();
                // With no stored user or token, the request goes out without an Authorization
                // header.
                if (user != null && user.getData() != null && user.getData().getToken() != null) {
                    request.header("Authorization", "Bearer " + user.getData().getToken());
                }
                return chain.proceed(request.build());
            }).build();
            // Callbacks are posted to the main looper, so onSuccess and onError run on the main
            // thread.
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .client(client)
                    .callbackExecutor(mainHandler::post)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();
        }
        // Each call returns a new service object from the shared Retrofit.
        return retrofit.create(service);
    }

    public ApiService getApi() {
        return createApi(ApiService.class);
    }

    public String getOrgCode() {
        return context.getString(R.string.org_code);
    }

    public OrgSettingsResponse getOrgSettings() {
        // Gson returns null for a null string, so this is null until syncOrgSettings has stored
        // settings.
        return gson.fromJson(prefs.getString(PREF_ORG_SETTINGS, null), OrgSettingsResponse.class);
    }

    /** Loads the settings of the app's organization from the server and keeps them. */
    public void syncOrgSettings(ApiCallback<OrgSettingsResponse> callback) {
        getApi().getOrgSettings(getOrgCode()).enqueue(new ApiCallback<OrgSettingsResponse>() {
            @Override
            public void onSuccess(OrgSettingsResponse body) {
                // The settings are stored before the caller is told; on error the settings stored
                // earlier remain.
                prefs.edit().putString(PREF_ORG_SETTINGS, gson.toJson(body)).apply();
                callback.onSuccess(body);
            }

            @Override
            public void onError(ApiException e) {
                callback.onError(e);
            }
        });
    }

    public String getCurrencySymbol() {
        OrgSettingsResponse settings = getOrgSettings();
        // Empty when no settings are stored or they lack data; otherwise whatever symbol the
        // stored data holds.
        return settings == null || settings.getData() == null ? "" : settings.getData().getCurrencySymbol();
    }

    public UserResponse getCurrentUser() {
        // Null when no user has been stored.
        return gson.fromJson(prefs.getString(PREF_USER, null), UserResponse.class);
    }

    public void setCurrentUser(UserResponse user) {
        prefs.edit().putString(PREF_USER, gson.toJson(user)).apply();
    }

    public String getMobileNumber() {
        // Returns an empty string, not null, when nothing was saved.
        return prefs.getString(PREF_MOBILE, "");
    }

    public void setMobileNumber(String mobile) {
        prefs.edit().putString(PREF_MOBILE, mobile).apply();
    }

    public String getEmail() {
        return prefs.getString(PREF_EMAIL, "");
    }

    public void setEmail(String email) {
        prefs.edit().putString(PREF_EMAIL, email).apply();
    }

    public void setDeviceId(String deviceId) {
        // Held only in memory, not in preferences; until it is set, verifyOtp sends it as null.
        this.deviceId = deviceId;
    }

    /** Asks the server to send an OTP to the mobile or e-mail; retryByCall asks for a call. */
    public void generateOtp(String identity, int orgId, int otpMode, boolean retryByCall, String eventType,
                            ApiCallback<GenerateOtpResponse> callback) {
        // The callback is handed straight to Retrofit, so nothing is stored here.
        getApi().generateOtp(otpRequest(identity, orgId, otpMode, retryByCall, eventType)).enqueue(callback);
    }

    public void retryOtp(String identity, int orgId, int otpMode, boolean retryByCall, String eventType,
                         ApiCallback<GenerateOtpResponse> callback) {
        getApi().retryOtp(otpRequest(identity, orgId, otpMode, retryByCall, eventType)).enqueue(callback);
    }

    private Map<String, Object> otpRequest(String identity, int orgId, int otpMode, boolean retryByCall,
                                           String eventType) {
        // Example: identity "id1", orgId 7, mode 1, no call retry and event "login" give
        // {identity=id1, orgId=7, mode=1, retryByCall=false, eventType=login}.
        Map<String, Object> body = new HashMap<>();
        body.put("identity", identity);
        body.put("orgId", orgId);
        body.put("mode", otpMode);
        body.put("retryByCall", retryByCall);
        body.put("eventType", eventType);
        return body;
    }

    /** Verifies the OTP of the session; the user it answers becomes the current user. */
    public void verifyOtp(String identity, String otp, long sessionId, ApiCallback<UserResponse> callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("identity", identity);
        body.put("otp", otp);
        body.put("sessionId", sessionId);
        body.put("deviceId", deviceId);
        getApi().verifyOtp(body).enqueue(new ApiCallback<UserResponse>() {
            @Override
            public void onSuccess(UserResponse user) {
                // The user is stored first, so any calls the caller makes from onSuccess already
                // carry the new token.
                setCurrentUser(user);
                callback.onSuccess(user);
            }

            @Override
            public void onError(ApiException e) {
                callback.onError(e);
            }
        });
    }
}
