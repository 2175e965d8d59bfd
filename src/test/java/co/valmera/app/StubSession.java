package co.valmera.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import co.valmera.app.data.ApiCallback;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.GenerateOtpResponse;
import co.valmera.app.data.model.login_signup_otp.UserResponse;
import co.valmera.stub.StubServer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

/** Starts the stub server, points the app at it, signs in through the app's calls, and waits. */
public final class StubSession {

    public static final String TUTOR = "9876543210";
    public static final String STUDENT = "9123456780";

    private StubSession() {
    }

    public static DataManager dataManager() {
        return ((App) RuntimeEnvironment.getApplication()).getDataManager();
    }

    /** The stub server, with the app's settings loaded from it and nobody signed in. */
    public static StubServer start() throws Exception {
        StubServer server = StubServer.start(0);
        dataManager().setBaseUrl(server.baseUrl());
        call(dataManager()::syncOrgSettings);
        return server;
    }

    /** The stub server, with the app's settings loaded and the given mobile or e-mail signed in. */
    public static StubServer signIn(String identity) throws Exception {
        StubServer server = start();
        DataManager dm = dataManager();
        GenerateOtpResponse otp = call(cb -> dm.generateOtp(identity, 42, 0, false, "LOGIN", cb));
        StubSession.<UserResponse>call(cb -> dm.verifyOtp(identity, server.issuedOtp(otp.getSessionId()), otp.getSessionId(), cb));
        return server;
    }

    /** Runs an app call and waits for its answer; fails when it errs. */
    public static <T> T call(Consumer<ApiCallback<T>> call) {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new ApiCallback<T>() {
            @Override
            public void onSuccess(T body) {
                answer.set(body);
            }

            @Override
            public void onError(ApiException e) {
                answer.set(e);
            }
        });
        waitFor(() -> answer.get() != null);
        if (answer.get() instanceof ApiCallback.ApiException) throw new AssertionError(answer.get());
        @SuppressWarnings("unchecked") T body = (T) answer.get();
        return body;
    }

    /** Runs the main looper until the condition holds (5 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
