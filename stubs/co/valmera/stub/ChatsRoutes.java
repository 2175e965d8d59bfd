package co.valmera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The signed-in user's conversations, filtered by kind (group or not, and type). */
final class ChatsRoutes {

    private ChatsRoutes() {
    }

    static void install(StubServer s) {
        s.route("GET /chats", request -> {
            int userId = request.requireUser().get("id").getAsInt();
            JsonArray list = new JsonArray();
            for (JsonElement element : s.data.getAsJsonArray("conversations")) {
                JsonObject chat = element.getAsJsonObject();
                if (chat.get("ownerId").getAsInt() == userId
                        && chat.get("isGroup").getAsString().equals(request.query.get("isGroup"))
                        && chat.get("type").getAsString().equals(request.query.get("type"))) {
                    list.add(chat);
                }
            }
            return StubServer.data(list);
        });
    }
}
