/*
 * Holds one shared instance reached through getInstance(), and its formatAmount parses a decimal
 * string and prints it again with two places. Locale.US keeps the separator a dot on any device.
 */
package co.valmera.app.utils;

import java.util.Locale;

public class Utility {

    private static final Utility INSTANCE = new Utility();

    public static Utility getInstance() {
        return INSTANCE;
    }

    /** The amount with two decimals: "120" gives "120.00". */
    public String formatAmount(String amount) {
        // A string that does not parse as a number throws NumberFormatException here. Rounding is
        // half-up: "2.345" gives "2.35".
        return String.format(Locale.US, "%.2f", Double.parseDouble(amount));
    }
}
