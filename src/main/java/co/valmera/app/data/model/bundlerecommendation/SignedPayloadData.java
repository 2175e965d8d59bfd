/*
 * A read-only answer that names the gateway by id and holds two nested parts: a redirect URL, and
 * a request id with a service. Any nested part may be null.
 */
package co.valmera.app.data.model.bundlerecommendation;

/** The server's answer to a buy: the gateway to pay through and what it needs. */
public class SignedPayloadData {

    /**
     * Because it is a primitive int, it is 0 when never set.
     */
    private int gatewayId;
    private Payload payload;
    private InitiatePayload initiatePayload;

    public int getGatewayId() {
        return gatewayId;
    }

    public Payload getPayload() {
        return payload;
    }

    public InitiatePayload getInitiatePayload() {
        return initiatePayload;
    }

    public static class Payload {
        private String redirect_url;

        public String getRedirect_url() {
            return redirect_url;
        }
    }

    public static class InitiatePayload {
        private String requestId;
        private String service;

        public String getRequestId() {
            return requestId;
        }

        public String getService() {
            return service;
        }
    }
}
