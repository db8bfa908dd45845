package com.tortatra.kiosk.printing;

/**
 * The text of the receipt's "Order For" row. Both methods return "" when there is nothing to
 * print, and MainReceiptBitmap then leaves the row out.
 */
public final class ReceiptCustomerText {
    private ReceiptCustomerText() {}

    /** A logged-in customer: the full name, or the email when no name is known. */
    public static String forLogin(String fName, String mName, String lName, String email) {
        String name = join(join(text(fName), text(mName)), text(lName));
        return name.isEmpty() ? text(email) : name;
    }

    /** A guest: the name given at checkout, or the phone number when no name was given. */
    public static String forGuest(String fName, String telephone) {
        String name = text(fName);
        return name.isEmpty() ? text(telephone) : name;
    }

    private static String join(String a, String b) {
        if (a.isEmpty()) return b;
        return b.isEmpty() ? a : a + " " + b;
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }
}
