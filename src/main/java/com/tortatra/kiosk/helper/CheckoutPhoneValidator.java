/*
 * Static helpers around libphonenumber's PhoneNumberUtil: dialing codes, example hints,
 * as-you-type formatting, and validation of a region plus raw text into a Result holding E.164 or
 * a user message. Every region code is normalized first, with null becoming "ZZ" and others
 * trimmed and upper-cased. The package-private cursor helpers track positions as counts of digits,
 * not character offsets, so a cursor survives formatting that inserts or removes separators.
 */
package com.tortatra.kiosk.helper;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Locale;

/** Centralizes libphonenumber validation and formatting for checkout phone input. */
public final class CheckoutPhoneValidator {
    private static final PhoneNumberUtil PHONE_UTIL = PhoneNumberUtil.getInstance();
    private CheckoutPhoneValidator() {}
    /**
     * A valid Result carries E.164 with an empty message; an invalid one carries a message with an
     * empty e164.
     */
    public static final class Result {
        public final boolean valid; public final String e164, message;
        private Result(boolean valid, String e164, String message) {
            this.valid = valid; this.e164 = e164; this.message = message;
        }
        private static Result ok(String e164) { return new Result(true, e164, ""); }
        private static Result error(String message) { return new Result(false, "", message); }
    }
    /**
     * getCountryCodeForRegion returns 0 for unknown regions, so the fallback is used. "us"
     * normalizes to "US" and returns "1".
     */
    public static String dialingCode(String iso, String fallback) {
        int code = PHONE_UTIL.getCountryCodeForRegion(normalizedIso(iso));
        return code > 0 ? Integer.toString(code) : fallback;
    }
    /**
     * exampleSuffix matches these exact strings, so changing either literal breaks it.
     */
    public static String exampleForCountry(String iso) {
        Phonenumber.PhoneNumber example = PHONE_UTIL.getExampleNumber(normalizedIso(iso));
        if (example == null) return "Phone number";
        return "e.g., " + PHONE_UTIL.format(example, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
    }

    /** Formats as-you-type using the same backing data that validates the completed number. */
    public static String formatAsYouType(String iso, String input) {
        // "+" input whose country code matches the region is reduced to national digits; other
        // input keeps all its digits.
        String nationalNumber = nationalDigitsForInput(iso, input);
        if (nationalNumber.isEmpty()) return "";
        AsYouTypeFormatter formatter = PHONE_UTIL.getAsYouTypeFormatter(normalizedIso(iso));
        String formatted = "";
        // A fresh formatter gets each digit in turn, and only the last output, the whole formatted
        // text, is kept.
        for (int i = 0; i < nationalNumber.length(); i++) {
            formatted = formatter.inputDigit(nationalNumber.charAt(i));
        }
        return formatted == null || formatted.isEmpty() ? nationalNumber : formatted;
    }

    /** Validates with Google libphonenumber. */
    public static Result validate(String iso, String countryName, String raw) {
        String regionIso = normalizedIso(iso);
        String digits = digitsOnly(raw);
        if (countryName == null || countryName.trim().isEmpty()) countryName = regionIso;
        if (digits.isEmpty()) return Result.error("Enter your phone number.");
        // An unknown region returns this error before any parsing.
        if (PHONE_UTIL.getCountryCodeForRegion(regionIso) == 0) return Result.error("Select a valid country code.");

        // Let the selected region interpret local-format input; copied E.164 input is matched against its own prefix.
        String source = raw == null ? "" : raw.trim();
        // A leading "+" is kept so the parser reads the digits as international. Without it, the
        // region interprets the digits; either way all separators are gone.
        String parseInput = source.startsWith("+") ? "+" + digits : digits;
        Phonenumber.PhoneNumber number;
        try {
            number = PHONE_UTIL.parse(parseInput, regionIso);
        } catch (NumberParseException exception) {
            // Every parse error type yields the same message.
            switch (exception.getErrorType()) {
                case TOO_SHORT_AFTER_IDD: case TOO_SHORT_NSN: case TOO_LONG: case INVALID_COUNTRY_CODE:
                    return Result.error("Check the country code and phone number. " + exampleSuffix(regionIso));
                default: return Result.error("Check the country code and phone number. " + exampleSuffix(regionIso));
            }
        }
        // Only IS_POSSIBLE falls through; local-only numbers and each length or country-code
        // problem are rejected.
        switch (PHONE_UTIL.isPossibleNumberWithReason(number)) {
            case TOO_SHORT: case TOO_LONG: case IS_POSSIBLE_LOCAL_ONLY: case INVALID_LENGTH: case INVALID_COUNTRY_CODE:
                return Result.error("Check the country code and phone number. " + exampleSuffix(regionIso));
        }
        // The valid-number check is scoped to the selected country.
        if (!PHONE_UTIL.isValidNumberForRegion(number, regionIso)) {
            return Result.error("Check the country code and phone number. " + exampleSuffix(regionIso));
        }
        // E.164 is "+" followed by the country code and national digits, with no separators.
        return Result.ok(PHONE_UTIL.format(number, PhoneNumberUtil.PhoneNumberFormat.E164));
    }

    @Deprecated
    public static boolean isPlausible(String dialingCode, String nationalNumber) {
        // The dialing code must be 1–4 ASCII digits and the national number 1–14, before
        // "+code+national" is parsed without a region and validated for any region.
        if (dialingCode == null || !dialingCode.matches("[0-9]{1,4}")) return false;
        if (nationalNumber == null || !nationalNumber.matches("[0-9]{1,14}")) return false;
        try {
            Phonenumber.PhoneNumber parsed = PHONE_UTIL.parse("+" + dialingCode + nationalNumber, "ZZ");
            return PHONE_UTIL.isValidNumber(parsed);
        } catch (NumberParseException ignored) {
            return false;
        }
    }
    /**
     * The cursor is clamped to the text, so "(555) 1" with cursor 6 counts 3 digits.
     */
    static int digitsBeforeCursor(String text, int cursor) {
        if (text == null) return 0; int count = 0;
        for (int i = 0, end = Math.max(0, Math.min(text.length(), cursor)); i < end; i++) if (Character.isDigit(text.charAt(i))) count++;
        return count;
    }
    /**
     * Returns the index just after the Nth digit: for "555 123" with 4 digits it returns 5. Empty
     * text or a nonpositive count gives 0, and a cursor that was at the end gives the length.
     */
    static int cursorForDigitPosition(String text, int digitCount, boolean cursorWasAtEnd) {
        if (text == null || text.isEmpty() || digitCount <= 0) return 0;
        if (cursorWasAtEnd) return text.length();
        int seen = 0;
        for (int i = 0; i < text.length(); i++) if (Character.isDigit(text.charAt(i)) && ++seen == digitCount) return i + 1;
        return text.length();
    }
    /**
     * Scans left from cursor - 1 and removes the first digit found; with no digit there, the text
     * is returned unchanged.
     */
    static String removeDigitBefore(String text, int cursor) {
        if (text == null) return ""; // Deleting a grouping separator should remove the digit the user intended to erase.
        for (int i = Math.min(cursor - 1, text.length() - 1); i >= 0; i--) {
            if (Character.isDigit(text.charAt(i))) return text.substring(0, i) + text.substring(i + 1);
        }
        return text;
    }
    /**
     * A "+" input that fails to parse or names another country falls back to all its digits,
     * country-code digits included.
     */
    private static String nationalDigitsForInput(String iso, String raw) {
        String source = raw == null ? "" : raw.trim();
        if (source.startsWith("+")) {
            try {
                Phonenumber.PhoneNumber parsed = PHONE_UTIL.parse(source, normalizedIso(iso));
                if (parsed.getCountryCode() == PHONE_UTIL.getCountryCodeForRegion(normalizedIso(iso))) {
                    return PHONE_UTIL.getNationalSignificantNumber(parsed);
                }
            } catch (NumberParseException ignored) {
                // Complete E.164 is accepted only when its prefix matches the selected country.
            }
        }
        return digitsOnly(source);
    }

    private static String exampleSuffix(String iso) {
        String example = exampleForCountry(iso);
        // Strips the "e.g., " prefix and frames the rest as " Example: …."; with no example it
        // adds nothing.
        return example.equals("Phone number") ? "" : " Example: " + example.substring("e.g., ".length()) + ".";
    }
    /**
     * Keeps only ASCII 0–9, unlike the Character.isDigit checks in the cursor helpers, which
     * accept other Unicode digits.
     */
    static String digitsOnly(String value) {
        if (value == null) return "";
        StringBuilder builder = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) if (value.charAt(i) >= '0' && value.charAt(i) <= '9') builder.append(value.charAt(i));
        return builder.toString();
    }
    private static String normalizedIso(String iso) { return iso == null ? "ZZ" : iso.trim().toUpperCase(Locale.ROOT); }
}
