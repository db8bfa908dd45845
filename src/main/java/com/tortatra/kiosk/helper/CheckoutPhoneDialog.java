/*
 * Builds and shows a modal kiosk dialog that asks for a phone number, with a country picker and,
 * optionally, a customer name, then hands the checked result to a callback. Every entry in the
 * country table is split into four parallel lists (dropdown label, collapsed label, ISO code,
 * country name) that share one index. The spinner, the text watcher and the save button all read
 * those lists through the spinner's selected position. Formatting, validation and cursor placement
 * go to CheckoutPhoneValidator, and the starting country comes from CheckoutCountryResolver.
 * show() is a shortcut into showDetails() with no name field and a required phone.
 */
package com.tortatra.kiosk.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.BaseAppCompatTimerActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.listeners.DialogTouchListener;
import com.tortatra.kiosk.model.LocationModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static-only helper: the private constructor means no instances are ever made.
 */
public final class CheckoutPhoneDialog {
    private CheckoutPhoneDialog() {}

    /**
     * Callback for the phone-only flow; it receives the number exactly as showDetails passes it
     * on.
     */
    public interface OnSaved {
        void onSaved(String phone);
    }

    /**
     * Callback for the full flow; customerName is the trimmed name when a name was required, and
     * an empty string otherwise.
     */
    public interface OnDetailsSaved {
        void onSaved(String phone, String customerName);
    }

    // ISO code | dialing code | display name.
    private static final String[] COUNTRIES = new String[] {
            "AF|93|Afghanistan", "AL|355|Albania", "DZ|213|Algeria", "AS|1684|American Samoa", "AO|244|Angola",
            "AI|1264|Anguilla", "AG|1268|Antigua And Barbuda", "AR|54|Argentina", "AM|374|Armenia", "AW|297|Aruba",
            "AU|61|Australia", "AT|43|Austria", "AZ|994|Azerbaijan", "BH|973|Bahrain", "BD|880|Bangladesh",
            "BB|1246|Barbados", "BY|375|Belarus", "BE|32|Belgium", "BZ|501|Belize", "BJ|229|Benin",
            "BM|1441|Bermuda", "BT|975|Bhutan", "BO|591|Bolivia", "BA|387|Bosnia And Herzegovina", "BW|267|Botswana",
            "BR|55|Brazil", "IO|246|British Indian Ocean Territory", "BN|673|Brunei", "BG|359|Bulgaria", "BF|226|Burkina Faso",
            "BI|257|Burundi", "KH|855|Cambodia", "CM|237|Cameroon", "CA|1|Canada", "CV|238|Cape Verde",
            "KY|1345|Cayman Islands", "CF|236|Central African Republic", "TD|235|Chad", "CL|56|Chile", "CN|86|China",
            "CX|61|Christmas Island", "CC|61|Cocos (Keeling) Islands", "CO|57|Colombia", "KM|269|Comoros", "CK|682|Cook Islands",
            "CR|506|Costa Rica", "HR|385|Croatia", "CU|53|Cuba", "CY|357|Cyprus", "CZ|420|Czech Republic",
            "CD|243|Democratic Republic Of The Congo", "DK|45|Denmark", "DJ|253|Djibouti", "DM|1767|Dominica", "DO|1809|Dominican Republic",
            "TL|670|East Timor", "EC|593|Ecuador", "EG|20|Egypt", "SV|503|El Salvador", "GQ|240|Equatorial Guinea",
            "ER|291|Eritrea", "EE|372|Estonia", "ET|251|Ethiopia", "FK|500|Falkland Islands", "FO|298|Faroe Islands",
            "FM|691|Federated States Of Micronesia", "FJ|679|Fiji", "FI|358|Finland", "FR|33|France", "GF|594|French Guiana",
            "PF|689|French Polynesia", "GA|241|Gabon", "GE|995|Georgia", "DE|49|Germany", "GH|233|Ghana",
            "GI|350|Gibraltar", "GR|30|Greece", "GL|299|Greenland", "GD|1473|Grenada", "GP|590|Guadeloupe",
            "GU|1671|Guam", "GT|502|Guatemala", "GG|44|Guernsey", "GN|224|Guinea", "GW|245|Guinea-Bissau",
            "GY|592|Guyana", "HT|509|Haiti", "HN|504|Honduras", "HK|852|Hong Kong", "HU|36|Hungary",
            "IS|354|Iceland", "IN|91|India", "ID|62|Indonesia", "IR|98|Iran", "IQ|964|Iraq",
            "IE|353|Ireland", "IM|44|Isle Of Man", "IL|972|Israel", "IT|39|Italy", "CI|225|Ivory Coast",
            "JM|1876|Jamaica", "JP|81|Japan", "JE|44|Jersey", "JO|962|Jordan", "KZ|76|Kazakhstan",
            "KE|254|Kenya", "KI|686|Kiribati", "XK|383|Kosovo", "KW|965|Kuwait", "KG|996|Kyrgyzstan",
            "LA|856|Laos", "LV|371|Latvia", "LB|961|Lebanon", "LS|266|Lesotho", "LR|231|Liberia",
            "LY|218|Libya", "LI|423|Liechtenstein", "LT|370|Lithuania", "LU|352|Luxembourg", "MO|853|Macau",
            "MG|261|Madagascar", "MW|265|Malawi", "MY|60|Malaysia", "MV|960|Maldives", "ML|223|Mali",
            "MT|356|Malta", "MH|692|Marshall Islands", "MQ|596|Martinique", "MR|222|Mauritania", "MU|230|Mauritius",
            "YT|262|Mayotte", "MX|52|Mexico", "MD|373|Moldova", "MC|377|Monaco", "MN|976|Mongolia",
            "MS|1664|Montserrat", "MA|212|Morocco", "MZ|258|Mozambique", "NA|264|Namibia", "NR|674|Nauru",
            "NP|977|Nepal", "NL|31|Netherlands", "NC|687|New Caledonia", "NZ|64|New Zealand", "NI|505|Nicaragua",
            "NE|227|Niger", "NG|234|Nigeria", "NU|683|Niue", "NF|672|Norfolk Island", "KP|850|North Korea",
            "MP|1670|Northern Mariana Islands", "NO|47|Norway", "OM|968|Oman", "PK|92|Pakistan", "PW|680|Palau",
            "PA|507|Panama", "PG|675|Papua New Guinea", "PY|595|Paraguay", "PE|51|Peru", "PH|63|Philippines",
            "PN|64|Pitcairn Islands", "PL|48|Poland", "PT|351|Portugal", "PR|1787|Puerto Rico", "QA|974|Qatar",
            "MK|389|Republic Of Macedonia", "CG|242|Republic Of The Congo", "RO|40|Romania", "RU|7|Russia", "RW|250|Rwanda",
            "RE|262|R\u00e9union", "SH|290|Saint Helena", "KN|1869|Saint Kitts And Nevis", "LC|1758|Saint Lucia", "PM|508|Saint Pierre And Miquelon",
            "VC|1784|Saint Vincent And The Grenadines", "WS|685|Samoa", "SM|378|San Marino", "SA|966|Saudi Arabia", "SN|221|Senegal",
            "RS|381|Serbia", "SC|248|Seychelles", "SL|232|Sierra Leone", "SG|65|Singapore", "SK|421|Slovakia",
            "SI|386|Slovenia", "SB|677|Solomon Islands", "SO|252|Somalia", "ZA|27|South Africa", "GS|500|South Georgia",
            "KR|82|South Korea", "SS|211|South Sudan", "ES|34|Spain", "LK|94|Sri Lanka", "SD|249|Sudan",
            "SR|597|Suriname", "SJ|4779|Svalbard And Jan Mayen", "SZ|268|Swaziland", "SE|46|Sweden", "CH|41|Switzerland",
            "SY|963|Syria", "ST|239|S\u00e3o Tom\u00e9 And Pr\u00edncipe", "TW|886|Taiwan", "TJ|992|Tajikistan", "TZ|255|Tanzania",
            "TH|66|Thailand", "BS|1242|The Bahamas", "GM|220|The Gambia", "TG|228|Togo", "TK|690|Tokelau",
            "TO|676|Tonga", "TT|1868|Trinidad And Tobago", "TN|216|Tunisia", "TR|90|Turkey", "TM|993|Turkmenistan",
            "TV|688|Tuvalu", "UG|256|Uganda", "UA|380|Ukraine", "AE|971|United Arab Emirates", "GB|44|United Kingdom",
            "US|1|United States", "UY|598|Uruguay", "UZ|998|Uzbekistan", "VU|678|Vanuatu", "VE|58|Venezuela",
            "VN|84|Vietnam", "WF|681|Wallis And Futuna", "EH|212|Western Sahara", "YE|967|Yemen", "ZM|260|Zambia",
            "ZW|263|Zimbabwe"
    };

    /**
     * Returns a copy of the table so callers can reorder or overwrite elements without changing
     * the shared static array; the strings themselves are immutable.
     */
    static String[] countryEntries() {
        return COUNTRIES.clone();
    }

    /**
     * Input must be exactly two ASCII letters; anything else, including null, gets the fixed
     * fallback symbol instead of a flag.
     */
    static String countryFlag(String iso) {
        if (iso == null || !iso.matches("[A-Za-z]{2}")) {
            return "\ud83c\udf10";
        }
        // Adding 127397 to an uppercase letter gives its Unicode regional indicator symbol, and a
        // pair of these renders as a flag. For example, 'U' (85) becomes 127482 and 'S' (83)
        // becomes 127480. Upper-casing first keeps lowercase input from landing outside that
        // range.
        String code = iso.toUpperCase(Locale.ROOT);
        return new String(Character.toChars(127397 + code.charAt(0)))
                .concat(new String(Character.toChars(127397 + code.charAt(1))));
    }

    /**
     * Takes the country from the globally held location model, or null when the model or its
     * address is missing. It passes that value, the device locale's country and the country table
     * to CheckoutCountryResolver, whose answer is used as-is.
     */
    public static String detectedCountryIso(Context ctx) {
        LocationModel locationModel = ConstantVariables.locationModelG;
        LocationModel.Address address = locationModel == null ? null : locationModel.getAddress();
        String fromLocationEndpoint = address != null ? address.getCountry() : null;
        return CheckoutCountryResolver.resolve(fromLocationEndpoint, Locale.getDefault().getCountry(), COUNTRIES);
    }

    public static void show(BaseAppCompatTimerActivity ctx, OnSaved onSaved, Runnable onBack) {
        // Adapts the one-argument callback by dropping the name, and turns off both the name field
        // and optional-phone mode.
        showDetails(ctx, (phone, customerName) -> onSaved.onSaved(phone), onBack, false, false);
    }

    /**
     * requireCustomerName shows the name field and blocks saving until the name is non-blank.
     * phoneOptional switches the wording to the optional texts and always shows the back/skip
     * button. When both are set, the optional texts win, but the name check still applies.
     */
    public static void showDetails(BaseAppCompatTimerActivity ctx, OnDetailsSaved onSaved, Runnable onBack,
                                   boolean requireCustomerName, boolean phoneOptional) {
        // These four lists are appended together in the loop below, so position i means the same
        // country in each. Any change must keep them the same length and order.
        final List<String> labels = new ArrayList<>();
        final List<String> selectedLabels = new ArrayList<>();
        final List<String> isos = new ArrayList<>();
        final List<String> countryNames = new ArrayList<>();
        // Index of the detected country in the lists; it stays -1 when no row matches.
        int best = -1;
        String detectedIso = detectedCountryIso(ctx);
        for (final String entry : COUNTRIES) {
            String[] parts = entry.split("\\|", 3);
            // Entries without all three fields are skipped in every list, so list positions stay
            // aligned with one another.
            if (parts.length != 3) continue;
            final String flag = countryFlag(parts[0]);
            final String dialing = CheckoutPhoneValidator.dialingCode(parts[0], parts[1]);
            labels.add(flag + "  " + parts[2] + "  (+" + dialing + ")");
            selectedLabels.add(flag + "  +" + dialing);
            isos.add(parts[0]);
            countryNames.add(parts[2]);
            // Compared without regard to case because the resolver's result may differ in case
            // from the table's codes.
            if (parts[0].equalsIgnoreCase(detectedIso)) best = labels.size() - 1;
        }
        // Fall back to the United States when the detected country is not listed.
        if (best < 0) {
            for (int i = 0; i < COUNTRIES.length; i++) if (COUNTRIES[i].startsWith("US|")) { best = i; break; }
        }

        final Dialog dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.dialog_checkout_phone);
        // With both cancel paths turned off, neither the back key nor an outside touch closes the
        // dialog; only the two buttons do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final Spinner country = dialog.findViewById(R.id.checkoutPhoneCountrySpinner);
        final EditText number = dialog.findViewById(R.id.checkoutPhoneNumber);
        final EditText customerName = dialog.findViewById(R.id.checkoutPhoneName);
        final LinearLayout customerNameGroup = dialog.findViewById(R.id.checkoutPhoneNameGroup);
        customerNameGroup.setVisibility(requireCustomerName ? View.VISIBLE : View.GONE);
        final TextView error = dialog.findViewById(R.id.checkoutPhoneError);
        final TextView title = dialog.findViewById(R.id.checkoutPhoneTitle);
        final TextView subtitle = dialog.findViewById(R.id.checkoutPhoneSubtitle);
        final TextView helper = dialog.findViewById(R.id.checkoutPhoneHelper);
        final TextView optionalBadge = dialog.findViewById(R.id.checkoutPhoneOptionalBadge);
        final TextView countryLabel = dialog.findViewById(R.id.checkoutPhoneCountryLabel);
        final TextView numberLabel = dialog.findViewById(R.id.checkoutPhoneNumberLabel);
        final MaterialButton save = dialog.findViewById(R.id.checkoutPhoneContinue);
        final MaterialButton cancel = dialog.findViewById(R.id.checkoutPhoneBack);

        optionalBadge.setVisibility(phoneOptional ? View.VISIBLE : View.GONE);
        numberLabel.setText(R.string.guest_phone_number_label);
        // Three wording modes: optional phone, required phone with a name, and plain required
        // phone. Only the plain mode hides the helper text.
        if (phoneOptional) {
            title.setText(R.string.checkout_phone_updates_title);
            subtitle.setText(R.string.checkout_phone_updates_question);
            helper.setText(R.string.guest_phone_subtitle);
            cancel.setText(R.string.checkout_phone_skip_order);
            save.setText(R.string.checkout_phone_continue_order);
        } else if (requireCustomerName) {
            title.setText(R.string.checkout_phone_required_title);
            subtitle.setText(R.string.checkout_phone_required_subtitle);
            helper.setText(R.string.checkout_phone_required_helper);
            numberLabel.setText(R.string.guest_phone_number_label);
            // The asterisk is appended after the label text is set again, which marks the number
            // as mandatory only in the name-required mode.
            numberLabel.append(" *");
        } else {
            subtitle.setText(R.string.guest_phone_subtitle);
            helper.setVisibility(View.GONE);
        }

        // The closed spinner shows the short "flag +code" list through the base adapter. Open rows
        // are built here from the long labels list at the same position, so both lists must stay
        // index-aligned. A new row is inflated for every position.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctx, R.layout.checkout_country_spinner_item, selectedLabels) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = ctx.getLayoutInflater().inflate(R.layout.checkout_country_dropdown_item, parent, false);
                TextView text = view.findViewById(android.R.id.text1);
                text.setText(labels.get(position));
                return view;
            }
        };
        country.setAdapter(adapter);
        // Tapping anywhere on the surrounding field opens the spinner, not only the spinner widget
        // itself.
        dialog.findViewById(R.id.checkoutPhoneCountryField).setOnClickListener(v -> country.performClick());
        // The bounds check leaves the spinner on its default first row if no country, not even the
        // United States row, was found.
        if (best >= 0 && best < labels.size()) country.setSelection(best);

        number.addTextChangedListener(new TextWatcher() {
            // Set while this watcher rewrites the text itself, so the change events that setText
            // fires are ignored instead of reformatting in a loop.
            private boolean updating;
            private boolean deletedSeparator;
            private int deletedSeparatorAt;

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                deletedSeparator = false;
                // Only a single-character deletion (count 1, nothing inserted) of a non-digit is
                // recorded. Typing, pasting, multi-character deletes and deleting a digit all
                // leave the flag false.
                if (updating || count != 1 || after != 0 || start >= s.length()) return;
                deletedSeparator = !Character.isDigit(s.charAt(start));
                deletedSeparatorAt = start;
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                if (updating) return;
                // Without a valid selected country there is no formatting rule to apply, so the
                // text is left as typed.
                int selected = country.getSelectedItemPosition();
                if (selected < 0 || selected >= isos.size()) return;
                String raw = s.toString();
                // getSelectionStart() returns -1 when there is no cursor, so it is clamped to 0.
                int cursor = Math.max(0, number.getSelectionStart());
                // The cursor is tracked as a count of digits before it, because reformatting moves
                // separators but not the order of the digits.
                int digitBeforeCursor = CheckoutPhoneValidator.digitsBeforeCursor(raw, cursor);
                // If a separator was just backspaced, the formatter would simply put it back and
                // the key would appear to do nothing. So the raw text and the separator's old
                // index go to removeDigitBefore, and the digit count drops by one to place the
                // cursor one digit earlier.
                if (deletedSeparator) {
                    raw = CheckoutPhoneValidator.removeDigitBefore(raw, deletedSeparatorAt);
                    digitBeforeCursor = Math.max(0, digitBeforeCursor - 1);
                    deletedSeparator = false;
                }
                String formatted = CheckoutPhoneValidator.formatAsYouType(isos.get(selected), raw);
                // Measured against the text before reformatting; a cursor at the end stays at the
                // end even when the formatted text grows.
                boolean cursorAtEnd = cursor >= s.length();
                // Only rewrites when formatting changed something, so plain typing doesn't reset
                // the cursor.
                if (!formatted.equals(s.toString())) {
                    updating = true;
                    number.setText(formatted);
                    number.setSelection(CheckoutPhoneValidator.cursorForDigitPosition(formatted, digitBeforeCursor, cursorAtEnd));
                    updating = false;
                }
                // Any edit clears an earlier validation message.
                error.setVisibility(View.GONE);
            }
        });

        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0 || position >= isos.size()) return;
                String iso = isos.get(position);
                // A new country updates the example hint and reformats whatever is already typed
                // under its rules, then puts the cursor at the end.
                number.setHint(CheckoutPhoneValidator.exampleForCountry(iso));
                String formatted = CheckoutPhoneValidator.formatAsYouType(iso, number.getText().toString());
                if (!formatted.equals(number.getText().toString())) {
                    number.setText(formatted);
                    number.setSelection(formatted.length());
                }
                error.setVisibility(View.GONE);
            }

            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });

        DeviceSettingsConfigurationModel settings = new DeviceSettingsConfigurationModel(ctx);
        // Starts from the app's primary color and takes the location's configured color only if
        // Color.parseColor accepts it. A missing or malformed value throws and is ignored, so the
        // default stays.
        int primary = ctx.getResources().getColor(R.color.color_primary);
        try { primary = Color.parseColor(settings.getLocationPrimaryColor()); } catch (Exception ignored) {}
        title.setTextColor(ctx.getResources().getColor(R.color.guest_phone_text));
        countryLabel.setTextColor(primary);
        numberLabel.setTextColor(primary);
        save.setBackgroundTintList(ColorStateList.valueOf(primary));
        cancel.setStrokeColor(ColorStateList.valueOf(primary));
        cancel.setTextColor(primary);
        // If applying fonts throws, the dialog is still shown with the layout's default typefaces.
        try {
            FontsHelper fontsHelper = new FontsHelper(ctx);
            fontsHelper.applyFontsToTextView(title, FontsHelper.fontBold);
            fontsHelper.applyFontsToTextView(countryLabel, FontsHelper.fontBold);
            fontsHelper.applyFontsToTextView(numberLabel, FontsHelper.fontBold);
            fontsHelper.applyFontsToTextView(save, FontsHelper.fontBold);
            fontsHelper.applyFontsToTextView(cancel, FontsHelper.fontBold);
        } catch (RuntimeException ignored) {}

        // The button is hidden only when the phone is required and there is no back action. With
        // phoneOptional and no onBack it acts as skip: it closes the dialog and runs no callback
        // at all.
        if (onBack == null && !phoneOptional) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setOnClickListener(v -> {
                ctx.resetTimer();
                dialog.dismiss();
                if (onBack != null) onBack.run();
            });
        }

        save.setOnClickListener(v -> {
            ctx.resetTimer();
            // Without a valid selection, validation still runs with the "ZZ" code and an empty
            // country name, so the save button never skips the check.
            CheckoutPhoneValidator.Result result;
            int selected = country.getSelectedItemPosition();
            if (selected >= 0 && selected < isos.size()) {
                result = CheckoutPhoneValidator.validate(isos.get(selected), countryNames.get(selected), number.getText().toString());
            } else {
                result = CheckoutPhoneValidator.validate("ZZ", "", number.getText().toString());
            }

            // A failed check keeps the dialog open, shows the validator's message and moves focus
            // back to the number.
            if (!result.valid) {
                error.setText(result.message);
                error.setVisibility(View.VISIBLE);
                number.requestFocus();
                return;
            }
            error.setVisibility(View.GONE);
            // The name is checked only after the phone passes, so phone errors always show first.
            // Whitespace-only names are rejected because the text is trimmed.
            if (requireCustomerName && (customerName.getText() == null || customerName.getText().toString().trim().isEmpty())) {
                customerName.setError("Please enter your name.");
                customerName.requestFocus();
                return;
            }
            dialog.dismiss();
            // The dialog is dismissed before the callback runs, and the caller receives the
            // validator's e164 form rather than the formatted text.
            onSaved.onSaved(result.e164,
                    requireCustomerName ? customerName.getText().toString().trim() : "");
        });

        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout draw its own shape, with the screen
            // dimmed behind it.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The window resizes for the keyboard, and the keyboard starts hidden rather than
            // popping up on open.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Immersive flags keep the status and navigation bars hidden while the dialog is up,
            // so the kiosk stays full screen.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        dialog.show();
        // Sized after show() so the width is applied once the window exists. It is the smaller of
        // the max-width dimension and 92% of the screen. For example, a 1080 px screen gives
        // round(993.6) = 994, so a 720 px max width wins.
        if (dialog.getWindow() != null) {
            int screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
            int maxWidth = ctx.getResources().getDimensionPixelSize(R.dimen.guest_phone_dialog_max_width);
            int responsiveWidth = Math.min(maxWidth, Math.round(screenWidth * 0.92f));
            dialog.getWindow().setLayout(responsiveWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Attached last, once the dialog is showing.
        DialogTouchListener.attach(dialog, ctx);
    }
}
