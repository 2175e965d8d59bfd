/*
 * A read-only holder of an order id and a nested epgTxnId; nothing here sets the fields, and
 * either may be null.
 */
package co.valmera.app.data.model.bundlerecommendation;

/** A confirmed order and the gateway's transaction. */
public class OrderStatusData {

    private String orderId;
    private PaymentGatewayResponse paymentGatewayResponse;

    public String getOrderId() {
        return orderId;
    }

    public PaymentGatewayResponse getPaymentGatewayResponse() {
        return paymentGatewayResponse;
    }

    public static class PaymentGatewayResponse {
        private String epgTxnId;

        public String getEpgTxnId() {
            return epgTxnId;
        }
    }
}
