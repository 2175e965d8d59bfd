package k.p;

public final class r_2 {

    private r_2() {
    }

    /** The device-id string: the id trimmed, or empty when the device gives none. */
    public static String E(String deviceIds) {
        return deviceIds == null ? "" : deviceIds.trim();
    }
}
