package com.tortatra.kiosk.helper;

/**
 * Picks the country preselected for the checkout phone number. Entries are "ISO|dialing code|name",
 * as in CheckoutPhoneDialog's table.
 */
public final class CheckoutCountryResolver {
    private CheckoutCountryResolver() {}

    /**
     * The location's country wins over the device's; each may be an ISO code or a country name
     * from the table. Returns the table's ISO code, or "US" when neither is found.
     */
    public static String resolve(String locationCountry, String deviceCountry, String[] entries) {
        String found = find(locationCountry, entries);
        if (found == null) found = find(deviceCountry, entries);
        return found == null ? "US" : found;
    }

    private static String find(String country, String[] entries) {
        if (country == null || country.trim().isEmpty() || entries == null) return null;
        String value = country.trim();
        for (String entry : entries) {
            String[] parts = entry.split("\\|", 3);
            if (parts.length != 3) continue;
            if (parts[0].equalsIgnoreCase(value) || parts[2].equalsIgnoreCase(value)) return parts[0];
        }
        return null;
    }
}
