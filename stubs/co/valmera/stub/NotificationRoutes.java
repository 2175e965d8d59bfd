package co.valmera.stub;

import com.google.gson.JsonObject;

/** The signed-in tutor's notifications (seed "notifications"): delete one, edit a scheduled one. */
final class NotificationRoutes {

    static void install(StubServer s) {
        s.route("DELETE /notifications/{id}", r -> {
            s.data.getAsJsonArray("notifications").remove(own(s, r));
            JsonObject answer = new JsonObject();
            answer.addProperty("message", "Notification deleted");
            return answer;
        });
        s.route("PUT /notifications/{id}", r -> {
            JsonObject n = own(s, r);
            if (n.get("status").getAsString().equals("SENT")) throw new StubServer.StubError(403, "A sent notification can't be edited");
            n.add("type", r.body.get("type"));
            n.add("message", r.body.get("message"));
            return n;
        });
    }

    private static JsonObject own(StubServer s, StubServer.Request r) {
        JsonObject n = s.find("notifications", "id", r.params.get("id"));
        if (n == null || n.get("tutorId").getAsInt() != r.requireUser().get("id").getAsInt()) {
            throw new StubServer.StubError(404, "No such notification");
        }
        return n;
    }
}
