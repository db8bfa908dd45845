/*
 * Runs an optional inline phone-number section on a checkout screen. A checkbox reveals a country
 * spinner and a number field, the number is reformatted as the user types, and phoneForCheckout
 * turns the entry into an E.164 string through CheckoutPhoneValidator. setEligible decides whether
 * the section exists at all, and while it is ineligible or unchecked the fields stay hidden and no
 * number is returned. While the field has focus, a layout listener measures how far the keyboard
 * covers the scroll view and pads its bottom. ensurePhoneVisible then queues one scroll that
 * brings the field, and the place-order button when both fit, into view.
 */
package com.tortatra.kiosk.helper;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.BaseAppCompatTimerActivity;

import java.util.ArrayList;
import java.util.List;

public final class CheckoutPhoneInline {
    /**
     * Receives true when the number field gains focus and false when it loses it.
     */
    public interface PhoneFocusListener {
        void onPhoneFocusChanged(boolean focused);
    }
    private final BaseAppCompatTimerActivity activity;
    private final View section, fields;
    private final NestedScrollView paymentScroll;
    private final PhoneFocusListener focusListener;
    private final View placeOrderButton;
    private final CheckBox optIn;
    private final Spinner country;
    private final EditText number;
    private final TextView error;
    /**
     * Parallel lists filled in spinner order, so a spinner position indexes both the ISO code and
     * the display name.
     */
    private final List<String> countryIsos = new ArrayList<>(), countryNames = new ArrayList<>();
    /**
     * Bottom padding from layout, read once; keyboard padding is always applied on top of this
     * value and never replaces it.
     */
    private final int originalScrollBottomPadding;
    /**
     * Reused buffers, so the global layout listener allocates nothing on each pass.
     */
    private final Rect visibleWindowFrame = new Rect();
    private final int[] scrollScreenLocation = new int[2];
    /**
     * Extra bottom padding in pixels now added for the keyboard; 0 means the scroll view has its
     * original padding.
     */
    private int keyboardOverlapPadding;
    /**
     * True while a scroll runnable is posted, so repeated layout and focus events queue at most
     * one.
     */
    private boolean phoneScrollQueued;
    private boolean eligible;

    public CheckoutPhoneInline(BaseAppCompatTimerActivity activity, View section, NestedScrollView paymentScroll, PhoneFocusListener focusListener) {
        this.activity = activity; this.section = section; this.paymentScroll = paymentScroll; this.focusListener = focusListener;
        fields = section.findViewById(R.id.checkoutPhoneInlineFields);
        optIn = section.findViewById(R.id.checkoutPhoneInlineOptIn);
        country = section.findViewById(R.id.checkoutPhoneInlineCountry);
        number = section.findViewById(R.id.checkoutPhoneInlineNumber);
        placeOrderButton = activity.findViewById(R.id.orderNowBtn);
        error = section.findViewById(R.id.checkoutPhoneInlineError);
        originalScrollBottomPadding = paymentScroll.getPaddingBottom();
        // bindCountries fills countryIsos and countryNames, which the formatting listeners index
        // by spinner position.
        styleOptIn(); bindCountries(); bindFormatting();
        // Gaining focus scrolls the field into view; losing it drops any keyboard padding.
        number.setOnFocusChangeListener((view, hasFocus) -> {
            if (this.focusListener != null) this.focusListener.onPhoneFocusChanged(hasFocus);
            if (hasFocus) ensurePhoneVisible();
            else clearKeyboardOverlapPadding();
        });
        // Keyboard show and hide cause global layouts, so the overlap padding is recomputed on
        // every pass.
        paymentScroll.getViewTreeObserver().addOnGlobalLayoutListener(this::updateKeyboardViewport);
        paymentScroll.addOnLayoutChangeListener((view, l, t, r, b, ol, ot, orr, ob) -> {
            // Only a height change re-scrolls, for example the view shrinking from 800 to 500 px
            // as the keyboard opens; moves of the same size are ignored.
            if (number.hasFocus() && (b - t) != (ob - ot)) ensurePhoneVisible();
        });
        optIn.setOnCheckedChangeListener((b, checked) -> {
            // Every toggle resets the activity timer and hides a stale error; the fields show only
            // when the section is eligible and the box is checked.
            this.activity.resetTimer(); fields.setVisibility(eligible && checked ? View.VISIBLE : View.GONE); error.setVisibility(View.GONE);
            // Focus is posted so it runs after the fields become visible. The state is checked
            // again because it may change before the runnable runs.
            if (eligible && checked) number.post(() -> {
                if (eligible && optIn.isChecked() && number.isShown()) focusNumber();
            }); else { hidePhoneKeyboard(); clearKeyboardOverlapPadding(); }
        });
        number.setOnEditorActionListener((view, actionId, event) -> {
            // Done closes the keyboard and consumes the action; other actions return false so
            // default handling still applies.
            if (actionId == EditorInfo.IME_ACTION_DONE) { hidePhoneKeyboard(); return true; }
            return false;
        });
    }
    private void styleOptIn() {
        String title = activity.getString(R.string.checkout_phone_inline_title), sub = activity.getString(R.string.checkout_phone_inline_optional);
        // Two-line label: the title is bold, and the subtitle after the newline is muted and
        // smaller. Its spans start at title.length() + 1 to skip the newline.
        SpannableString s = new SpannableString(title + "\n" + sub);
        s.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.guest_phone_muted)), title.length() + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new AbsoluteSizeSpan(activity.getResources().getDimensionPixelSize(R.dimen.checkout_phone_inline_optional_size)), title.length() + 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        optIn.setText(s);
        int primary = activity.getResources().getColor(R.color.color_primary);
        // A parseable location primary color replaces the theme color; any RuntimeException from
        // reading or parsing it keeps the resource color.
        try { primary = Color.parseColor(new DeviceSettingsConfigurationModel(activity).getLocationPrimaryColor()); } catch (RuntimeException ignored) {}
        // The first matching state set wins, so checked boxes use the primary color and the empty
        // set catches every other state with the border color.
        optIn.setButtonTintList(new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}}, new int[]{primary, activity.getResources().getColor(R.color.guest_phone_border)}));
        FontsHelper f = new FontsHelper(activity); f.applyFontsToTextView(optIn, FontsHelper.fontRegular); f.applyFontsToTextView(number, FontsHelper.fontRegular); f.applyFontsToTextView(error, FontsHelper.fontRegular);
    }
    private void bindCountries() {
        // selected stays 0 unless an entry's ISO matches the detected country, ignoring case.
        List<String> labels = new ArrayList<>(), collapsedLabels = new ArrayList<>(); String detected = CheckoutPhoneDialog.detectedCountryIso(activity); int selected = 0;
        for (String entry : CheckoutPhoneDialog.countryEntries()) {
            // Entries are split into at most three parts: ISO code, fallback dialing code and
            // name. Malformed entries are skipped before any list is appended, which keeps all
            // four lists aligned.
            String[] p = entry.split("\\|", 3); if (p.length != 3) continue;
            String flag = CheckoutPhoneDialog.countryFlag(p[0]), dial = CheckoutPhoneValidator.dialingCode(p[0], p[1]);
            // The dropdown shows "flag  name  (+code)" and the closed spinner shows only "flag
            // +code"; for region code 1 the closed text ends in "+1".
            labels.add(flag + "  " + p[2] + "  (+" + dial + ")"); collapsedLabels.add(flag + "  +" + dial);
            countryIsos.add(p[0]); countryNames.add(p[2]); if (p[0].equalsIgnoreCase(detected)) selected = labels.size() - 1;
        }
        country.setAdapter(new ArrayAdapter<String>(activity, R.layout.checkout_inline_country_item, collapsedLabels) {
            @Override public View getView(int position, View convertView, android.view.ViewGroup parent) {
                // A recycled view is reused only if it contains a text1 TextView; otherwise a
                // fresh item is inflated.
                if (convertView == null || !(convertView.findViewById(android.R.id.text1) instanceof TextView))
                    convertView = activity.getLayoutInflater().inflate(R.layout.checkout_inline_country_item, parent, false);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(collapsedLabels.get(position));
                return convertView;
            }
            @Override public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
                if (convertView == null) convertView = activity.getLayoutInflater().inflate(R.layout.checkout_country_dropdown_item, parent, false);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(labels.get(position)); return convertView;
            }
        });
        // The hint shows a national-format example for the preselected country.
        country.setSelection(selected); number.setHint(CheckoutPhoneValidator.exampleForCountry(countryIsos.get(selected)));
    }
    private void bindFormatting() {
        number.addTextChangedListener(new TextWatcher() {
            // updating blocks re-entry when setText runs inside afterTextChanged. deletedSeparator
            // records that a single backspace removed a non-digit.
            private boolean updating, deletedSeparator;
            private int deletedSeparatorAt;
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                deletedSeparator = false;
                // count 1 with after 0 is a one-character deletion; the start bound guards charAt.
                if (!updating && count == 1 && after == 0 && start < s.length()) {
                    deletedSeparator = !Character.isDigit(s.charAt(start));
                    deletedSeparatorAt = start;
                }
            }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                if (updating) return;
                // With no valid spinner position, the text is left unformatted.
                int position = country.getSelectedItemPosition(); if (position < 0 || position >= countryIsos.size()) return;
                String input = s.toString(); int cursor = Math.max(0, number.getSelectionStart());
                int digitsBeforeCursor = CheckoutPhoneValidator.digitsBeforeCursor(input, cursor);
                // Deleting only a separator would let the formatter reinsert it, so the nearest
                // digit before it goes too. Trace: "555 123" with backspace on the space gives
                // "555123" and cursor 3. The digit at index 2 is removed, giving "55123", and the
                // cursor digit count drops to 2.
                if (deletedSeparator) {
                    input = CheckoutPhoneValidator.removeDigitBefore(input, deletedSeparatorAt);
                    digitsBeforeCursor = Math.max(0, digitsBeforeCursor - 1); deletedSeparator = false;
                }
                String formatted = CheckoutPhoneValidator.formatAsYouType(countryIsos.get(position), input);
                // When the cursor was at the end, it stays at the end even if formatting adds
                // characters.
                boolean cursorWasAtEnd = cursor >= s.length();
                // setText runs only when the text changes, which avoids another watcher pass and
                // needless cursor jumps.
                if (!formatted.equals(s.toString())) {
                    updating = true; number.setText(formatted);
                    number.setSelection(CheckoutPhoneValidator.cursorForDigitPosition(formatted, digitsBeforeCursor, cursorWasAtEnd));
                    updating = false;
                }
                error.setVisibility(View.GONE); activity.resetTimer();
            }
        });
        country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> p, View v, int pos, long id) {
                if (pos < 0 || pos >= countryIsos.size()) return;
                // Changing country updates the hint and reformats the existing digits for the new
                // region, with the cursor placed at the end.
                String iso = countryIsos.get(pos); number.setHint(CheckoutPhoneValidator.exampleForCountry(iso));
                String text = CheckoutPhoneValidator.formatAsYouType(iso, number.getText().toString());
                if (!text.equals(number.getText().toString())) { number.setText(text); number.setSelection(text.length()); }
                error.setVisibility(View.GONE); activity.resetTimer();
            }
            @Override public void onNothingSelected(AdapterView<?> p) {}
        });
    }
    /**
     * When ineligible, the section is hidden and the number and error are cleared. Unchecking the
     * box also fires its checked listener if it was checked. The fields show only when eligible
     * and checked.
     */
    public void setEligible(boolean eligible) { this.eligible = eligible; section.setVisibility(eligible ? View.VISIBLE : View.GONE); if (!eligible) { hidePhoneKeyboard(); clearKeyboardOverlapPadding(); optIn.setChecked(false); number.setText(""); error.setVisibility(View.GONE); } fields.setVisibility(!eligible || !optIn.isChecked() ? View.GONE : View.VISIBLE); }
    /**
     * Returns "" when no phone is wanted and null when the entry is invalid, in which case the
     * error is shown and the field refocused. On success it returns the E.164 string, so callers
     * must tell null apart from "".
     */
    public String phoneForCheckout() {
        if (!eligible || !optIn.isChecked()) { hidePhoneKeyboard(); return ""; }
        // An out-of-range position is validated as "ZZ", which has no country code, so validate
        // returns its country error.
        int pos = country.getSelectedItemPosition(); CheckoutPhoneValidator.Result r = pos >= 0 && pos < countryIsos.size() ? CheckoutPhoneValidator.validate(countryIsos.get(pos), countryNames.get(pos), number.getText().toString()) : CheckoutPhoneValidator.validate("ZZ", "", number.getText().toString());
        if (!r.valid) { error.setText(r.message); error.setVisibility(View.VISIBLE); focusNumber(); return null; }
        error.setVisibility(View.GONE); hidePhoneKeyboard(); return r.e164;
    }
    private void focusNumber() {
        // Focus is requested now, but the keyboard is shown in a post, after layout, and only if
        // focus actually stuck.
        number.requestFocus(); fields.post(() -> {
            if (eligible && optIn.isChecked() && number.hasFocus()) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(BaseAppCompatTimerActivity.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(number, InputMethodManager.SHOW_IMPLICIT);
                ensurePhoneVisible();
            }
        });
    }
    /**
     * Converts dp to pixels and rounds to the nearest pixel, so 100 dp at density 2.0 gives 200
     * px.
     */
    private int dp(float value) {
        float density = activity.getResources().getDisplayMetrics().density;
        return (int) (value * density + 0.5f);
    }
    /** Pads the bottom of the scroll view by the part hidden under the keyboard so the focused field can scroll above it. */
    private void updateKeyboardViewport() {
        // Padding is kept only while the opted-in field has focus; any other state restores the
        // original padding.
        if (!eligible || !optIn.isChecked() || !number.hasFocus()) { clearKeyboardOverlapPadding(); return; }
        paymentScroll.getLocationOnScreen(scrollScreenLocation);
        // Bottom edge of the scroll view in screen coordinates, compared below with the bottom of
        // the visible window.
        int scrollBottom = scrollScreenLocation[1] + paymentScroll.getHeight();
        paymentScroll.getWindowVisibleDisplayFrame(visibleWindowFrame);
        int visibleBottom = visibleWindowFrame.bottom;
        boolean hasReliableInset = false;
        // On API 30 and later, a visible IME inset gives the keyboard top as the real screen
        // height minus the inset. The lower of that value and the visible frame is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsets insets = paymentScroll.getRootWindowInsets();
            if (insets != null && insets.isVisible(WindowInsets.Type.ime())) {
                Point real = new Point();
                activity.getWindowManager().getDefaultDisplay().getRealSize(real);
                visibleBottom = Math.min(visibleBottom, real.y - insets.getInsets(WindowInsets.Type.ime()).bottom);
                hasReliableInset = true;
            }
        }
        // If the scroll view ends at 1800 px and the visible area at 1200 px, the overlap is 600
        // and the bottom padding becomes the original plus 600.
        int overlap = Math.max(0, scrollBottom - visibleBottom);
        // Without a visible IME inset, only keyboard-sized overlaps of the visible frame count.
        if (!hasReliableInset && overlap < dp(100)) overlap = 0;
        // setPadding requests a new layout, which calls this listener again, so padding is set
        // only when the value changes.
        if (overlap != keyboardOverlapPadding) {
            keyboardOverlapPadding = overlap;
            paymentScroll.setPadding(
                    paymentScroll.getPaddingLeft(), paymentScroll.getPaddingTop(), paymentScroll.getPaddingRight(),
                    originalScrollBottomPadding + overlap);
        }
        // Scrolls only after padding is in place, so the field has room to move above the
        // keyboard.
        if (overlap > 0 || hasReliableInset) ensurePhoneVisible();
    }
    private void clearKeyboardOverlapPadding() {
        if (keyboardOverlapPadding == 0) return;
        keyboardOverlapPadding = 0;
        paymentScroll.setPadding(
                paymentScroll.getPaddingLeft(), paymentScroll.getPaddingTop(), paymentScroll.getPaddingRight(),
                originalScrollBottomPadding);
    }
    /**
     * Coalesces calls into one posted scroll, which measures after pending layout.
     */
    private void ensurePhoneVisible() {
        if (phoneScrollQueued) return;
        phoneScrollQueued = true;
        paymentScroll.post(() -> {
            phoneScrollQueued = false;
            // State is checked again at run time because focus or opt-in may change before the
            // post runs.
            if (!eligible || !optIn.isChecked() || !number.hasFocus() || !number.isShown()) return;
            Rect phoneRect = new Rect();
            number.getDrawingRect(phoneRect);
            // Moves the field rect into the scroll view's content coordinates, the same space as
            // getScrollY.
            paymentScroll.offsetDescendantRectToMyCoords(number, phoneRect);
            // When the place-order button is shown, the target is the union of field and button,
            // so both stay on screen if they fit.
            Rect actionRect = new Rect(phoneRect);
            if (placeOrderButton != null && placeOrderButton.isShown()) {
                Rect buttonRect = new Rect();
                placeOrderButton.getDrawingRect(buttonRect);
                paymentScroll.offsetDescendantRectToMyCoords(placeOrderButton, buttonRect);
                actionRect.union(buttonRect);
            }
            int topPadding = dp(12);
            // The viewport in content coordinates excludes both paddings, including the keyboard
            // padding.
            int viewportTop = paymentScroll.getScrollY() + paymentScroll.getPaddingTop();
            int viewportBottom = paymentScroll.getScrollY() + paymentScroll.getHeight() - paymentScroll.getPaddingBottom();
            int available = viewportBottom - viewportTop;
            if (available <= 0) return;
            int scrollDelta;
            // If the union plus a 12 dp margin above and below fits, the union is aligned, with
            // the bottom edge checked first. Otherwise only the field is kept in view. Example: at
            // 24 px margin, a 400 px union fits a 500 px viewport since 448 ≤ 500.
            if (actionRect.height() + topPadding * 2 <= available) {
                if (actionRect.bottom + topPadding > viewportBottom) {
                    // With the union ending at 900 and the viewport at 700, the scroll moves
                    // content up by 224.
                    scrollDelta = actionRect.bottom + topPadding - viewportBottom;
                } else if (actionRect.top - topPadding < viewportTop) {
                    scrollDelta = actionRect.top - topPadding - viewportTop;
                } else {
                    scrollDelta = 0;
                }
            } else if (phoneRect.bottom + topPadding > viewportBottom) {
                scrollDelta = phoneRect.bottom + topPadding - viewportBottom;
            } else if (phoneRect.top - topPadding < viewportTop) {
                scrollDelta = phoneRect.top - topPadding - viewportTop;
            } else {
                scrollDelta = 0;
            }
            if (scrollDelta != 0) paymentScroll.scrollBy(0, scrollDelta);
        });
    }
    /**
     * Does nothing unless the field has focus. Clearing focus triggers its focus listener, which
     * drops the padding and notifies the listener with false.
     */
    private void hidePhoneKeyboard() {
        if (number.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(BaseAppCompatTimerActivity.INPUT_METHOD_SERVICE);
            if (imm != null) imm.hideSoftInputFromWindow(number.getWindowToken(), 0);
            number.clearFocus();
        }
    }
}
