package co.valmera.app.data;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A server call's answer: its body on success, else the status code and the server's message. */
public abstract class ApiCallback<T> implements Callback<T> {

    public static class ApiException extends Exception {
        public final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public abstract void onSuccess(T body);

    public abstract void onError(ApiException e);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful() && response.body() != null) {
            onSuccess(response.body());
            return;
        }
        String message = response.message();
        try {
            JsonObject error = JsonParser.parseString(response.errorBody().string()).getAsJsonObject();
            message = error.get("message").getAsString();
        } catch (Exception ignored) {
            // no message in the body: the status line's text stays
        }
        onError(new ApiException(response.code(), message));
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onError(new ApiException(0, t.getMessage()));
    }
}
