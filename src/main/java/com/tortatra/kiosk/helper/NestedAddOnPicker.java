/*
 * Shows a modal dialog where a kiosk customer configures one add-on option of the item being
 * built: the nested add-on groups beneath it and up to two modifier spinners per selected option.
 * A row is wired through bind, which opens the picker by calling open. The constructor snapshots
 * the cart option into a draft, show builds the fixed frame, and render rebuilds the scrolling
 * body whenever the draft changes. Edits stay in the draft until save validates them and writes
 * them into the current item's add-on list; removeSelected takes the option out of the item
 * instead. The static OPEN map stops a second picker opening for the same activity.
 */
package com.tortatra.kiosk.helper;

import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.tortatra.kiosk.activity.MenuActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.MenuModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

public final class NestedAddOnPicker {

    /**
     * Marks activities that have a picker showing. Weak keys let a finished activity be collected
     * even if its entry is never removed. Entries are removed when the dialog is dismissed or when
     * building it throws.
     */
    private static final WeakHashMap<MenuActivity, Boolean> OPEN = new WeakHashMap<>();
    private final MenuActivity activity;
    /**
     * The item captured when the picker opened. save and removeSelected compare it with the
     * activity's current item so that a stale dialog never edits a different item.
     */
    private final CartModel.ItemListCart item;
    private final MenuModel.CatList.ItemList.AddOnList parentGroup;
    private final MenuModel.CatList.ItemList.AddOnList.AddOnOptions parentMenu;
    private final Runnable changed;
    /**
     * Decides whether the Remove button is shown. It is read from the cart before the draft is
     * forced to selected.
     */
    private final boolean selectedWhenOpened;
    /**
     * Working copy of the option that all edits go to. The cart itself changes only in save or
     * removeSelected.
     */
    private final CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart draft;
    private final Dialog dialog;
    private final Palette colors;
    private final int accent;
    /**
     * body, scroll, total and error are only assigned in show, so render, updateTotal and save
     * must not run before show.
     */
    private LinearLayout body;
    private ScrollView scroll;
    private TextView total;
    private TextView error;

    private NestedAddOnPicker(MenuActivity activity, MenuModel.CatList.ItemList.AddOnList parentGroup,
                              MenuModel.CatList.ItemList.AddOnList.AddOnOptions parentMenu, Runnable changed) {
        this.activity = activity;
        // Assumes currentItemToAddToCart is non-null. bind checks this when it wires the row.
        item = activity.currentItemToAddToCart; this.parentGroup = parentGroup;
        this.parentMenu = parentMenu; this.changed = changed;
        CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart existing = NestedAddOnHelper.option(item.getCartAddonList(), parentGroup.getId(), parentMenu.getId());
        selectedWhenOpened = existing != null && existing.isSelected();
        // A new option is built when the cart has none; otherwise the existing one is copied
        // through NestedAddOnHelper.copy, so cancelling leaves the cart's entry untouched.
        draft = existing == null ? NestedAddOnHelper.makeOption(parentGroup, parentMenu, item.getItemPortionPriceName()): NestedAddOnHelper.copy(existing);
        // Applies defaults only after the draft is marked selected, so a freshly opened picker
        // starts with defaults in place.
        draft.setSelected(true); NestedAddOnHelper.defaults(draft, parentMenu, item.getItemPortionPriceName());
        colors = new Palette(activity); accent = colors.accent; dialog = new Dialog(activity);
    }

    /**
     * Derives every colour the dialog uses from the location settings, falling back to a blue
     * brand and a white page when a setting is missing or unparsable.
     */
    private static final class Palette {
        final int brand, surface, ink, muted, border, accent, tint, onBrand;
        Palette(MenuActivity activity) {
            DeviceSettingsConfigurationModel settings = new DeviceSettingsConfigurationModel(activity);
            brand = parse(settings.getLocationPrimaryColor(), 0xff1464b4);
            int base = parse(settings.getLocationPageBackgroundColor(), Color.WHITE);
            // Moves the page colour 6% toward white. For example, a red channel of 200 becomes
            // round(200*0.94 + 255*0.06) = 203.
            surface = blend(base, Color.WHITE, .06f);
            // muted is 68% of the way from surface to ink and border 18%, so on a white surface
            // with black ink, muted is grey 82 and border grey 209.
            ink = contrastText(surface); muted = blend(surface, ink, .68f);
            border = blend(surface, ink, .18f);
            int light = parse(settings.getLocationPrimaryLightColor(), brand);
            int dark = parse(settings.getLocationPrimaryDarkColor(), brand);
            // First of light, primary and dark colour with 3:1 contrast against the surface, else the ink colour.
            accent = contrast(light, surface) >= 3 ? light : contrast(brand, surface) >= 3
                    ? brand : contrast(dark, surface) >= 3 ? dark : ink;
            // onBrand is whichever of black or white reads better on the brand colour, used for
            // header text and filled buttons.
            tint = blend(surface, accent, .10f); onBrand = contrastText(brand);
        }
    }

    /**
     * Any failure to parse returns the fallback. OR-ing 0xff000000 forces full opacity, so a
     * colour given with partial alpha is drawn opaque.
     */
    private static int parse(String color, int fallback) {
        try {
            return Color.parseColor(color) | 0xff000000;
        } catch (Exception e) {
            return fallback;
        }
    }

    /**
     * Mixes each RGB channel linearly: amount 0 returns a, amount 1 returns b. Alpha is not
     * carried over, and the result is always opaque.
     */
    private static int blend(int a, int b, float amount) {
        return Color.rgb(Math.round(Color.red(a) * (1 - amount) + Color.red(b) * amount),
                Math.round(Color.green(a) * (1 - amount) + Color.green(b) * amount),
                Math.round(Color.blue(a) * (1 - amount) + Color.blue(b) * amount));
    }

    /**
     * Converts an 8-bit sRGB channel to linear light. Channel 10 (0.039) takes the linear branch,
     * while 11 (0.043) takes the power curve.
     */
    private static double linear(int value) {
        double x = value / 255d; return x <= .04045 ? x / 12.92 : Math.pow((x + .055) / 1.055, 2.4);
    }

    private static double luminance(int c) {
        return .2126 * linear(Color.red(c)) + .7152 * linear(Color.green(c)) + .0722 * linear(Color.blue(c));
    }

    /**
     * Contrast ratio of the lighter to the darker relative luminance, each offset by 0.05. White
     * against black gives 1.05/0.05 = 21, and any colour against itself gives 1.
     */
    private static double contrast(int a, int b) {
        return (Math.max(luminance(a), luminance(b)) + .05) / (Math.min(luminance(a), luminance(b)) + .05);
    }

    /**
     * Ties go to black, because white must be strictly better.
     */
    private static int contrastText(int background) {
        return contrast(Color.WHITE, background) > contrast(Color.BLACK, background) ? Color.WHITE : Color.BLACK;
    }

    /**
     * Styles a dialog button. Filled buttons sit on the brand colour and outlined ones on the
     * surface with a border. The disabled text colour is the host colour blended 45% toward its
     * contrasting text.
     */
    private static void button(MenuActivity activity, Button button, Palette colors, boolean filled) {
        int host = filled ? colors.brand : colors.surface;
        int text = blend(host, contrastText(host), .45f);
        button.setAllCaps(false); button.setTextSize(17); button.setMinHeight(dp(activity, 48));
        button.setMinimumHeight(dp(activity, 48)); button.setMinWidth(0); button.setMinimumWidth(0);
        button.setPadding(dp(activity, 18), dp(activity, 8), dp(activity, 18), dp(activity, 8));
        // The background tint is cleared so the custom RippleDrawable below shows its own colours.
        // The disabled state is listed first because the first matching state set wins.
        button.setBackgroundTintList(null); button.setTextColor(new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[0]},
                new int[]{text, filled ? colors.onBrand : colors.ink}));
        ColorStateList ripple = ColorStateList.valueOf(blend(host, contrastText(host), .18f));
        button.setBackground(new android.graphics.drawable.RippleDrawable(
                ripple, background(host, filled ? host : colors.border, dp(activity, 12)), null));
        button.setStateListAnimator(null); new FontsHelper(activity).applyFontsToTextView(button,
                FontsHelper.fontBold);
    }

    /**
     * Converts dp to pixels with rounding. For example, 48 dp at density 2.0 gives 96 px.
     */
    private static int dp(MenuActivity activity, int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    private int dp(int value) { return dp(activity, value); }

    /**
     * Menu names may hold HTML, so this reduces them to plain text. Null is treated as an empty
     * string.
     */
    private static String name(String html) { return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY).toString(); }

    private static String money(double amount) {
        // Locale.US keeps the decimal point a dot whatever the device locale, so 3.5 renders as
        // the currency constant followed by " 3.50".
        return ConstantVariables.LOCATION_CURRENCY + String.format(Locale.US, " %.2f", amount);
    }

    private static GradientDrawable background(int color, int stroke, int radius) {
        GradientDrawable drawable = new GradientDrawable(); drawable.setColor(color);
        // The stroke is a fixed 2 px and is not scaled by density.
        drawable.setCornerRadius(radius); drawable.setStroke(2, stroke); return drawable;
    }

    private static TextView text(MenuActivity activity, String value, int size, boolean bold) {
        TextView view = new TextView(activity); view.setText(value); view.setTextSize(size);
        view.setTextColor(new Palette(activity).ink); view.setIncludeFontPadding(false);
        view.setLineSpacing(dp(activity, 2), 1f);
        new FontsHelper(activity).applyFontsToTextView(view,
                bold ? FontsHelper.fontBold : FontsHelper.fontRegular); return view;
    }

    /**
     * Wires a menu row to open the picker. The old listener is cleared first so a reused row never
     * keeps a handler from an earlier bind.
     */
    public static void bind(View row, MenuActivity activity, MenuModel.CatList.ItemList.AddOnList group,
                            MenuModel.CatList.ItemList.AddOnList.AddOnOptions option, Runnable changed) {
        if (row == null) return; row.setOnClickListener(null); if (activity.currentItemToAddToCart == null) return;
        CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart selected = NestedAddOnHelper.option(activity.currentItemToAddToCart.getCartAddonList(), group.getId(), option.getId());
        boolean active = selected != null && selected.isSelected();
        // A price of zero or more means the option is offered for the current portion. An option
        // that is already selected stays clickable even when unavailable, so it can still be
        // edited or removed.
        boolean available = NestedAddOnHelper.price(option, activity.currentItemToAddToCart.getItemPortionPriceName()) >= 0 || active;
        row.setOnClickListener(available ? view -> open(activity, group, option, changed) : null);
    }

    private static void open(MenuActivity activity, MenuModel.CatList.ItemList.AddOnList group,
                             MenuModel.CatList.ItemList.AddOnList.AddOnOptions option, Runnable changed) {
        // Ignores taps while the activity is closing or while a picker is already open for it,
        // which stops a double tap opening two dialogs.
        if (activity.isFinishing() || activity.isDestroyed() || Boolean.TRUE.equals(OPEN.get(activity))) return;
        // The flag is set before building so a reentrant tap is refused. If the constructor or
        // show throws, the flag is cleared before rethrowing so later taps can still open a
        // picker.
        OPEN.put(activity, true); try { new NestedAddOnPicker(activity, group, option, changed).show(); }
        catch (RuntimeException e) { OPEN.remove(activity); throw e; }
    }

    private void show() {
        // Must run before setContentView below, as Dialog refuses window features once content is
        // set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity); root.setOrientation(LinearLayout.VERTICAL);
        root.setBackground(background(colors.surface, colors.surface, dp(22))); root.setClipToOutline(true);
        LinearLayout header = new LinearLayout(activity); header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(24), dp(18), dp(16), dp(18)); header.setBackgroundColor(colors.brand);
        LinearLayout titles = new LinearLayout(activity); titles.setOrientation(LinearLayout.VERTICAL);
        TextView eyebrow = text(activity, "CUSTOMIZE YOUR CHOICE", 12, true);
        eyebrow.setTextColor(colors.onBrand); titles.addView(eyebrow);
        TextView title = text(activity, name(parentMenu.getName()), 24, true);
        title.setTextColor(colors.onBrand); title.setPadding(0, dp(6), dp(12), 0); titles.addView(title);
        header.addView(titles, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button close = new Button(activity); close.setText("Close"); button(activity, close, colors, true);
        close.setOnClickListener(view -> dialog.dismiss()); header.addView(close); root.addView(header);
        scroll = new ScrollView(activity); scroll.setFillViewport(false); body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL); body.setPadding(dp(24), dp(4), dp(24), dp(24));
        // Zero height with weight 1 lets the scroll area take the leftover space, so the header
        // and action bar stay visible however many options there are.
        scroll.addView(body); root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        error = text(activity, "", 16, false);
        int destructive = 0xffb41414;
        // Uses the dark red when it reaches 4.5:1 against the surface, otherwise a light red meant
        // for dark surfaces.
        error.setTextColor(contrast(destructive, colors.surface) >= 4.5 ? destructive : 0xffffa4a4);
        error.setPadding(dp(24), dp(4), dp(24), dp(4)); error.setVisibility(View.GONE);
        error.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE); root.addView(error);
        View divider = new View(activity); divider.setBackgroundColor(colors.border);
        root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
        LinearLayout action = new LinearLayout(activity); action.setGravity(Gravity.CENTER_VERTICAL);
        action.setPadding(dp(24), dp(16), dp(24), dp(16)); total = text(activity, "", 20, true);
        action.addView(total, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        // Only an option that was already selected when the picker opened can be removed. A new
        // choice is abandoned simply by closing.
        if (selectedWhenOpened) { Button remove = new Button(activity); remove.setText("Remove"); button(activity, remove, colors, false);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); lp.rightMargin = dp(10); action.addView(remove, lp); remove.setOnClickListener(view -> removeSelected()); }
        Button save = new Button(activity); save.setText("Save choices"); button(activity, save, colors, true);
        save.setOnClickListener(view -> save()); action.addView(save); root.addView(action); dialog.setContentView(root);
        // Tapping outside does not dismiss, so an unsaved draft is not lost by accident. render
        // fills the body before the dialog appears.
        dialog.setOnDismissListener(view -> OPEN.remove(activity)); dialog.setCanceledOnTouchOutside(false); render(); dialog.show();
        Window window = dialog.getWindow();
        if (window != null) { window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); window.setDimAmount(.60f);
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            // Caps the dialog at 720x820 dp and keeps a 16 dp side margin and 32 dp top and bottom
            // margin. At density 2 on a 1080 px wide screen, the width is min(1440, 1080-64) =
            // 1016 px.
            window.setLayout(Math.min(dp(720), metrics.widthPixels - dp(32)), Math.min(dp(820), metrics.heightPixels - dp(64)));
            // Copies the activity's system UI flags so that showing the dialog does not change the
            // activity's system UI state.
            window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility()); }
    }

    /**
     * Rebuilds the whole body from the draft after every change instead of patching views. The
     * scroll offset is saved first and restored after layout through post, so tapping a row deep
     * in the list does not jump back to the top.
     */
    private void render() {
        // The parent option's own modifiers come first, read from the draft and from the modifiers
        // of the group that holds it.
        int position = scroll.getScrollY(); body.removeAllViews(); modifiers(draft, parentGroup);
        for (MenuModel.CatList.ItemList.AddOnList child : parentMenu.getNestedAddOnInfo()) {
            TextView heading = text(activity, name(child.getName()), 22, true); heading.setPadding(0, dp(22), 0, dp(8));
            // Produces captions such as "Required • Choose one" or "Optional • Min 0 • Max 3".
            // Only a reqd of "T" in any case counts as required.
            body.addView(heading); String rule = ("T".equalsIgnoreCase(child.getReqd()) ? "Required" : "Optional")
                    + (NestedAddOnHelper.single(child) ? " • Choose one" : " • Min " + child.getMin() + " • Max " + child.getMax());
            TextView caption = text(activity, rule, 15, false); caption.setTextColor(colors.muted); body.addView(caption);
            if (child.getAddOnOptions() == null) continue;
            for (MenuModel.CatList.ItemList.AddOnList.AddOnOptions option : child.getAddOnOptions()) {
                CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart cart = NestedAddOnHelper.option(draft.getNestedAddons(), child.getId(), option.getId());
                boolean selected = cart != null && cart.isSelected();
                boolean available = NestedAddOnHelper.price(option, item.getItemPortionPriceName()) >= 0;
                String state = name(option.getName()) + (available ? "" : "\nUnavailable for this portion");
                LinearLayout row = new LinearLayout(activity); row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(dp(12), dp(12), dp(16), dp(12)); row.setMinimumHeight(dp(64));
                android.content.res.ColorStateList ripple = android.content.res.ColorStateList.valueOf(colors.tint);
                row.setBackground(new android.graphics.drawable.RippleDrawable(ripple,
                        background(selected ? colors.tint : colors.surface,
                                selected ? accent : colors.border, dp(12)), null));
                // Radio buttons for single-choice groups and checkboxes otherwise. They only
                // display state, because the row handles the click.
                CompoundButton checkbox = NestedAddOnHelper.single(child) ? new RadioButton(activity) : new CheckBox(activity);
                checkbox.setButtonTintList(new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked},
                        new int[0]}, new int[]{accent, colors.muted}));
                checkbox.setChecked(selected); checkbox.setClickable(false); checkbox.setFocusable(false);
                row.addView(checkbox); row.addView(text(activity, state, 19, selected),
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                if (available && "T".equalsIgnoreCase(child.getDsplyPrice())) {
                    CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart preview =
                            selected ? cart : NestedAddOnHelper.makeOption(child, option, item.getItemPortionPriceName());
                    TextView price = text(activity, money(NestedAddOnHelper.amount(preview, item.getItemPortionPriceName())), 18, true);
                    price.setPadding(dp(12), 0, 0, 0); row.addView(price);
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); lp.topMargin = dp(8); body.addView(row, lp);
                row.setContentDescription(name(option.getName()) + (selected ? ", selected" : ", not selected"));
                // Each listener captures this render's selected flag. That is valid only because
                // every click re-renders the list. Rows that are unavailable and not selected get
                // no listener.
                row.setOnClickListener(!available && !selected ? null : view -> {
                    if (selected) NestedAddOnHelper.remove(draft.getNestedAddons(), child.getId(), option.getId());
                    else NestedAddOnHelper.put(draft.getNestedAddons(), child, NestedAddOnHelper.makeOption(child, option, item.getItemPortionPriceName()));
                    error.setText(""); error.setVisibility(View.GONE); render();
                });
                // A selected option's modifier spinners appear directly under its row and edit
                // that cart option in place.
                if (selected) modifiers(cart, child);
            }
        }
        updateTotal(); scroll.post(() -> scroll.scrollTo(0, position));
    }

    private void modifiers(CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart selected, MenuModel.CatList.ItemList.AddOnList group) {
        modifier(selected, group.getAddOnOptionModifier1(), 1); modifier(selected, group.getAddOnOptionModifier2(), 2);
    }

    private void modifier(CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart selected,
                          MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 modifier, int index) {
        // labels and factors are read as parallel lists, and an index into one is used with the
        // other.
        List<String> labels = ItemHelper.getLabels(modifier); List<Double> factors = ItemHelper.getModifierFactors(modifier);
        // Modifiers without labels add nothing to the view.
        if (labels.isEmpty()) return; TextView label = text(activity, name(modifier.getName()), 15, true);
        label.setPadding(0, dp(12), 0, dp(4)); body.addView(label);
        Spinner spinner = new Spinner(activity); ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, labels) {
            // Builds a fresh view on every call and ignores convertView. The collapsed view adds a
            // ▾ so it reads as a drop-down.
            private View entry(int spinnerPosition, boolean dropDown) {
                TextView view = text(activity, name(getItem(spinnerPosition)) + (dropDown ? "" : "  ▾"), 17, false);
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setPadding(dp(14), dp(12), dp(14), dp(12));
                view.setMinHeight(dp(48)); view.setBackgroundColor(colors.surface); return view;
            }
            @Override public View getView(int spinnerPosition, View convertView, ViewGroup parent) {
                return entry(spinnerPosition, false);
            }
            @Override public View getDropDownView(int spinnerPosition, View convertView, ViewGroup parent) {
                return entry(spinnerPosition, true);
            }
        };
        spinner.setPopupBackgroundDrawable(new ColorDrawable(colors.surface));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); spinner.setAdapter(adapter);
        String originalLabel = index == 1 ? selected.getSelectedLabelMod1() : selected.getSelectedLabelMod2();
        double originalFactor = index == 1 ? selected.getSelectedFactorMod1() : selected.getSelectedFactorMod2();
        // Picks the last entry whose label and factor both equal the saved values. With no match,
        // position 0 is shown.
        int selectedPosition = 0; for (int i = 0; i < labels.size(); i++) if (labels.get(i).equals(originalLabel) && factors.get(i) == originalFactor) selectedPosition = i;
        spinner.setSelection(selectedPosition); spinner.setBackgroundTintList(ColorStateList.valueOf(accent)); body.addView(spinner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the chosen label and factor straight into the option passed in, which is
                // the draft or one of its nested options, then refreshes only the total rather
                // than re-rendering.
                if (index == 1) { selected.setSelectedLabelMod1(labels.get(position)); selected.setSelectedFactorMod1(factors.get(position)); }
                else { selected.setSelectedLabelMod2(labels.get(position)); selected.setSelectedFactorMod2(factors.get(position)); } updateTotal();
            }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    private void updateTotal() {
        // The total is per single item and comes from the draft, so it includes nested choices and
        // modifier factors that are not yet saved.
        total.setText("Per item\n" + money(NestedAddOnHelper.amount(draft, item.getItemPortionPriceName())));
    }

    private void removeSelected() {
        // If the activity has moved on to another item, only closes.
        if (activity.currentItemToAddToCart != item) { dialog.dismiss(); return; }
        CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart existing = NestedAddOnHelper.option(item.getCartAddonList(), parentGroup.getId(), parentMenu.getId());
        if (existing != null && existing.isSelected()) {
            // A default option is kept in the item but unselected and stripped of nested choices.
            // Any other option is removed from the item's add-on list.
            if ("T".equalsIgnoreCase(existing.getDflt())) { existing.setSelected(false); if (existing.getNestedAddons() != null) existing.getNestedAddons().clear(); }
            else NestedAddOnHelper.remove(item.getCartAddonList(), parentGroup.getId(), parentMenu.getId());
            // The price is recalculated before the row's callback runs, so the callback sees
            // updated totals. Nothing is recalculated when the option was not selected.
            activity.calculateSelectedItem(); changed.run();
        }
        dialog.dismiss();
    }

    private void save() {
        if (activity.currentItemToAddToCart != item) { dialog.dismiss(); return; }
        // Validation runs in two stages: first the draft's nested choices, then the parent group's
        // own rules.
        String message = NestedAddOnHelper.validate(parentMenu, draft, item.getItemPortionPriceName()); ArrayList<CartModel.ItemListCart.AddOnListCart> copy = new ArrayList<>();
        CartModel.ItemListCart.AddOnListCart original = NestedAddOnHelper.group(item.getCartAddonList(), parentGroup.getId());
        CartModel.ItemListCart.AddOnListCart cloneGroup = NestedAddOnHelper.makeGroup(parentGroup);
        if (original != null) for (CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart option : original.getAddOnOptions()) cloneGroup.getAddOnOptions().add(NestedAddOnHelper.copy(option));
        // Tests the group rules on a copy holding cloned options plus the draft, so a rejected
        // save leaves the item's add-on list unchanged.
        copy.add(cloneGroup); NestedAddOnHelper.put(copy, parentGroup, draft);
        if (message.isEmpty()) message = NestedAddOnHelper.rules(parentGroup, NestedAddOnHelper.group(copy, parentGroup.getId()), true);
        // On failure the dialog stays open with the message shown as plain text. The draft is kept
        // so the customer can correct it.
        if (!message.isEmpty()) { error.setText(name(message)); error.setVisibility(View.VISIBLE); return; }
        // Only a valid draft reaches the item. It is followed by a price recalculation, the row
        // callback and closing the dialog, which clears the OPEN flag.
        NestedAddOnHelper.put(item.getCartAddonList(), parentGroup, draft); activity.calculateSelectedItem(); changed.run(); dialog.dismiss();
    }
}
