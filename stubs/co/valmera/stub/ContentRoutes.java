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
            JsonElement defaultState = r.user.get("defaultStateKey");
            if (defaultState != null) {
                for (JsonElement state : course.getAsJsonArray("states")) {
                    state.getAsJsonObject().addProperty("isDefault", state.getAsJsonObject().get("key").equals(defaultState) ? 1 : 0);
                }
            }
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
        s.route("POST /orders", r -> newOrder(s, r));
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
        // Only an order that the gateway holds a payment for is paid; its payment id is answered.
        s.route("POST /payments/confirm", r -> {
            JsonObject order = order(s, r);
            String paymentId = PaymentGateway.paymentFor(order.get("orderId").getAsString());
            if (paymentId == null) throw new StubServer.StubError(402, "Payment not found");
            order.addProperty("status", "PAID");
            JsonObject answer = wrap("paymentGatewayResponse", wrap("epgTxnId", paymentId));
            answer.add("orderId", order.get("orderId"));
            return answer;
        });
        // With a payment the gateway let through for the amount, marks the order's course bought (an
        // empty order id makes a new order of the course id), keeping the subscription's details on the
        // order; isDefault makes the state the user's default.
        s.route("POST /courses/subscribe", r -> {
            if (!PaymentGateway.paid(r.body.get("paymentId").getAsString(), r.body.get("amount").getAsLong())) {
                throw new StubServer.StubError(402, "Payment not found");
            }
            JsonObject order = r.body.get("orderId").getAsString().isEmpty() ? newOrder(s, r) : order(s, r);
            for (Map.Entry<String, JsonElement> e : r.body.entrySet()) {
                if (!e.getKey().equals("orderId")) order.add(e.getKey(), e.getValue());
            }
            order.addProperty("status", "SUBSCRIBED");
            if (r.body.get("isDefault") != null && r.body.get("isDefault").getAsBoolean()) {
                r.user.add("defaultStateKey", r.body.get("stateKey"));
            }
            return new JsonObject();
        });
        s.route("POST /funnel/events", r -> {
            JsonObject event = r.body.deepCopy();
            event.add("userId", r.requireUser().get("id"));
            s.data.getAsJsonArray("funnelEvents").add(event);
            return new JsonObject();
        });
    }

    private static JsonObject newOrder(StubServer s, StubServer.Request r) {
        course(s, r.body.get("courseId").getAsString());
        JsonObject order = r.body.deepCopy();
        String id = "order_" + (s.data.getAsJsonArray("orders").size() + 1);
        order.addProperty("orderId", id);
        order.addProperty("gatewayOrderId", "gw_" + id);
        order.add("userId", r.requireUser().get("id"));
        order.addProperty("status", "CREATED");
        s.data.getAsJsonArray("orders").add(order);
        return order;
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
