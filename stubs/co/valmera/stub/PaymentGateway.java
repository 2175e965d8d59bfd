package co.valmera.stub;

import java.util.UUID;

/**
 * Stand-in for the payment gateways (the online pay screen's checkout and the in-app gateway behind
 * ContentHelper), which can't be had here. It answers unpaid, unless a test has called payNext(),
 * which lets the next payment through with a new payment id.
 */
public final class PaymentGateway {

    private static boolean payNext;

    private PaymentGateway() {
    }

    /** For tests only: the next payment is paid. */
    public static synchronized void payNext() {
        payNext = true;
    }

    /** Collects the amount (in the currency's smallest unit): a new payment id when paid, else null. */
    public static synchronized String collect(long amount) {
        if (!payNext) return null;
        payNext = false;
        return "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14);
    }
}
