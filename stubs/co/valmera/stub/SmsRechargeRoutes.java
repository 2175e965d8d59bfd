package co.valmera.stub;

import com.google.gson.JsonObject;

/** SMS and live-class balances per tutor (seed smsDetails, liveStream); a recharge paid through the gateway adds units. */
final class SmsRechargeRoutes {

    static void install(StubServer s) {
        s.route("GET /sms/details", r -> StubServer.data(account(s, r, "smsDetails")));
        s.route("GET /live/details", r -> StubServer.data(account(s, r, "liveStream")));
        s.route("POST /sms/recharge", r -> recharge(account(s, r, "smsDetails"), "smsLeft", r));
        s.route("POST /live/recharge", r -> recharge(account(s, r, "liveStream"), "durationLeft", r));
    }

    private static JsonObject account(StubServer s, StubServer.Request r, String key) {
        JsonObject account = s.data.getAsJsonObject(key).getAsJsonObject(r.requireUser().get("id").getAsString());
        if (account == null) throw new StubServer.StubError(403, "Only tutors recharge");
        return account;
    }

    private static Object recharge(JsonObject account, String balance, StubServer.Request r) {
        if (!PaymentGateway.paid(r.body.get("paymentId").getAsString(), r.body.get("amount").getAsLong())) {
            throw new StubServer.StubError(402, "Payment not found");
        }
        account.addProperty(balance, account.get(balance).getAsLong() + r.body.get("units").getAsLong());
        return StubServer.data(account);
    }
}
