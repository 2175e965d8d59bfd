package co.valmera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** Customer feedback (seed "customerFeedback", submissions kept) and chat categories (selections kept). */
final class FeedbackRoutes {

    private FeedbackRoutes() {
    }

    static void install(StubServer s) {
        s.route("GET /feedback/customer", r -> {
            r.requireUser();
            JsonObject model = s.data.getAsJsonObject("customerFeedback").deepCopy();
            model.add("categories", s.data.get("chatCategories"));
            JsonObject answer = new JsonObject();
            answer.add("customerFeedbackModel", model);
            return answer;
        });
        s.route("POST /feedback/customer/submit", r -> {
            JsonObject user = r.requireUser();
            JsonObject feedback = s.data.getAsJsonObject("customerFeedback");
            if (!feedback.get("id").equals(r.body.get("feedbackId"))) throw new StubServer.StubError(404, "No such feedback");
            JsonElement name = r.body.get("category");
            JsonObject category = name == null ? null : s.find("chatCategories", "name", name.getAsString());
            if (category == null) throw new StubServer.StubError(400, "Choose a category");
            JsonArray questions = feedback.getAsJsonArray("questions");
            for (Map.Entry<String, JsonElement> answer : r.body.getAsJsonObject("answers").entrySet()) {
                JsonArray options = questions.get(Integer.parseInt(answer.getKey())).getAsJsonObject().getAsJsonArray("options");
                for (JsonElement id : answer.getValue().getAsJsonArray()) {
                    boolean known = false;
                    for (JsonElement option : options) known |= option.getAsJsonObject().get("id").equals(id);
                    if (!known) throw new StubServer.StubError(400, "No such option " + id);
                }
            }
            JsonObject stored = r.body.deepCopy();
            stored.add("userId", user.get("id"));
            s.data.getAsJsonArray("feedbackSubmissions").add(stored);
            return reply(category);
        });
        s.route("GET /chat/categories", r -> {
            r.requireUser();
            JsonObject data = new JsonObject();
            data.add("categories", s.data.get("chatCategories"));
            return StubServer.data(data);
        });
        s.route("POST /chat/categories/select", r -> {
            JsonObject user = r.requireUser();
            JsonArray ids = r.body.getAsJsonArray("categoryIds");
            if (ids.size() == 0) throw new StubServer.StubError(400, "Choose a category");
            JsonObject first = null;
            for (JsonElement id : ids) {
                JsonObject category = s.find("chatCategories", "id", id.getAsString());
                if (category == null) throw new StubServer.StubError(404, "No such category " + id);
                if (first == null) first = category;
            }
            JsonObject stored = new JsonObject();
            stored.add("userId", user.get("id"));
            stored.add("categoryIds", ids);
            s.data.getAsJsonArray("categorySelections").add(stored);
            return reply(first);
        });
    }

    /** The category's own message and deeplink, either of which may be absent. */
    private static JsonObject reply(JsonObject category) {
        JsonObject answer = new JsonObject();
        answer.add("message", category.get("message"));
        answer.add("deeplink", category.get("deeplink"));
        return answer;
    }
}
