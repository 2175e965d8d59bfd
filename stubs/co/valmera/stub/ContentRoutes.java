package co.valmera.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** The course store: folders, overview, shipment address, payment data, orders and funnel events. */
final class ContentRoutes {

    private ContentRoutes() {
    }

    static void install(StubServer s) {
        s.route("GET /courses/{id}/folders/{folderId}", r -> {
            JsonArray items = course(s, r.params.get("id")).getAsJsonObject("folders").getAsJsonArray(r.params.get("folderId"));
            if (items == null) throw new StubServer.StubError(404, "No such folder");
            items = items.deepCopy();
            if (bought(s, r.requireUser(), r.params.get("id"))) {
                for (JsonElement item : items) item.getAsJsonObject().addProperty("isLocked", 0);
            }
            return items;
        });
        s.route("GET /courses/{id}/overview", r -> {
            JsonObject course = course(s, r.params.get("id")).deepCopy();
            course.getAsJsonObject("metadata").addProperty("isPurchased", bought(s, r.requireUser(), r.params.get("id")) ? 1 : 0);
            return wrap("data", wrap("course", course));
        });
        s.route("GET /courses/{id}/address", r -> {
            course(s, r.params.get("id"));
            JsonObject address = s.find("shipmentAddresses", "userId", r.requireUser().get("id").getAsString());
            return address == null ? new JsonObject() : address;
        });
        s.route("GET /payments/data", r -> {
            r.requireUser();
            return s.data.get("paymentData");
        });
        s.route("POST /orders", r -> {
            course(s, r.body.get("courseId").getAsString());
            JsonObject order = r.body.deepCopy();
            String id = "order_" + (s.data.getAsJsonArray("orders").size() + 1);
            order.addProperty("orderId", id);
            order.addProperty("gatewayOrderId", "gw_" + id);
            order.add("userId", r.requireUser().get("id"));
            order.addProperty("status", "CREATED");
            s.data.getAsJsonArray("orders").add(order);
            return order;
        });
        // The course's gatewayId picks the gateway; 1, the in-app one, also gets its initiate payload.
        s.route("POST /courses/buy", r -> {
            JsonObject order = order(s, r);
            JsonObject answer = new JsonObject();
            JsonElement gateway = course(s, order.get("courseId").getAsString()).get("gatewayId");
            answer.add("gatewayId", gateway);
            answer.add("payload", wrap("redirect_url", "https://pay.valmera.example/" + order.get("orderId").getAsString()));
            if (gateway.getAsInt() == 1) {
                JsonObject initiate = wrap("requestId", "req_" + order.get("orderId").getAsString());
                initiate.addProperty("service", "in.valmera.pay");
                answer.add("initiatePayload", initiate);
            }
            return answer;
        });
        s.route("POST /payments/confirm", r -> {
            JsonObject order = order(s, r);
            order.addProperty("status", "PAID");
            JsonObject answer = wrap("paymentGatewayResponse", wrap("epgTxnId", "txn_" + order.get("orderId").getAsString()));
            answer.add("orderId", order.get("orderId"));
            return answer;
        });
        // Marks the order's course bought, keeping the subscription's details on the order.
        s.route("POST /courses/subscribe", r -> {
            JsonObject order = order(s, r);
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) order.add(e.getKey(), e.getValue());
            order.addProperty("status", "SUBSCRIBED");
            return new JsonObject();
        });
        s.route("POST /funnel/events", r -> {
            JsonObject event = r.body.deepCopy();
            event.add("userId", r.requireUser().get("id"));
            s.data.getAsJsonArray("funnelEvents").add(event);
            return new JsonObject();
        });
    }

    private static JsonObject course(StubServer s, String id) {
        JsonObject course = s.find("courses", "id", id);
        if (course == null) throw new StubServer.StubError(404, "No such course");
        return course;
    }

    private static JsonObject order(StubServer s, StubServer.Request r) {
        JsonObject order = s.find("orders", "orderId", r.body.get("orderId").getAsString());
        if (order == null || !order.get("userId").equals(r.requireUser().get("id"))) {
            throw new StubServer.StubError(404, "No such order");
        }
        return order;
    }

    private static boolean bought(StubServer s, JsonObject user, String courseId) {
        for (JsonElement e : s.data.getAsJsonArray("orders")) {
            JsonObject order = e.getAsJsonObject();
            if (order.get("userId").equals(user.get("id")) && order.get("courseId").getAsString().equals(courseId)
                    && order.get("status").getAsString().equals("SUBSCRIBED")) return true;
        }
        return false;
    }

    private static JsonObject wrap(String key, Object value) {
        JsonObject o = new JsonObject();
        if (value instanceof String) o.addProperty(key, (String) value);
        else o.add(key, (JsonElement) value);
        return o;
    }
}
