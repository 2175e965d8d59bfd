package co.valmera.stub;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the payment gateways (the online pay screen's checkout and the in-app gateway behind
 * ContentHelper), which can't be had here. It answers unpaid, unless a test has called payNext(),
 * which lets the next payment through with a new payment id. It keeps the payments it let through,
 * for the stub server to check them as a real server checks with its gateway.
 */
public final class PaymentGateway {

    private static boolean payNext;
    /** Payment id to its amount. */
    private static final Map<String, Long> amounts = new HashMap<>();
    /** What was paid for (an order id, or the pay screen's PARAM_ID) to its payment id. */
    private static final Map<String, String> paymentsFor = new HashMap<>();

    private PaymentGateway() {
    }

    /** For tests only: the next payment is paid. */
    public static synchronized void payNext() {
        payNext = true;
    }

    /** Drops a payNext() that no payment used. */
    static synchronized void reset() {
        payNext = false;
    }

    /**
     * Collects the amount (in the currency's smallest unit) for what paidFor names, which may be null:
     * a new payment id when paid, else null.
     */
    public static synchronized String collect(long amount, String paidFor) {
        if (!payNext) return null;
        payNext = false;
        String id = "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14);
        amounts.put(id, amount);
        if (paidFor != null) paymentsFor.put(paidFor, id);
        return id;
    }

    /** Whether the gateway let that payment through for that amount. */
    static synchronized boolean paid(String paymentId, long amount) {
        return Long.valueOf(amount).equals(amounts.get(paymentId));
    }

    /** The id of the payment made for that order, or null. */
    static synchronized String paymentFor(String paidFor) {
        return paymentsFor.get(paidFor);
    }
}
