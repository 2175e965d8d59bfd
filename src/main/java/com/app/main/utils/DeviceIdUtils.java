package com.app.main.utils;

public final class DeviceIdUtils {

    private DeviceIdUtils() {
    }

    /** The device-id string: the id trimmed, or empty when the device gives none. */
    public static String trimOrEmpty(String deviceIds) {
        return deviceIds == null ? "" : deviceIds.trim();
    }
}
