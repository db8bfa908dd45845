/*
 * Shows the add-on options of one add-on category as selectable cards, and keeps each card in step
 * with the item being built in the activity (activity.currentItemToAddToCart). Binding reads that
 * cart item to decide whether a card looks selected and which portion price (P1 to P6) to show. A
 * tap calls the activity to add or remove the option, redraws the affected rows, and may move to
 * the next add-on step. Options without nested children get up to two modifier spinners. A spinner
 * choice writes its label and factor into the matching cart option, sometimes recomputes its
 * amount, and then asks the activity to recalculate. Every cart lookup here finds the entry by
 * category id first and then by option id.
 */
package com.tortatra.kiosk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.MenuActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.helper.ItemHelper;
import com.tortatra.kiosk.helper.NestedAddOnHelper;
import com.tortatra.kiosk.helper.NestedAddOnPicker;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.MenuModel;

import java.util.ArrayList;
import java.util.List;

public class AddonOptionBIGItemListRecyclerAdapter extends RecyclerView.Adapter<AddonOptionBIGItemListRecyclerAdapter.RecyclerViewHolder> {
    /**
     * Options shown one per row. Row count and view type come from its size, and the layout choice
     * in onCreateViewHolder depends on whether it holds two or fewer entries.
     */
    ArrayList<MenuModel.CatList.ItemList.AddOnList.AddOnOptions> list;
    Context context;
    RecyclerView recyclerView;
    MenuActivity activity;
    /**
     * Category whose options are listed. Its id is the key for finding this category's entry in
     * the cart. Its two modifiers feed the spinners, and its display type and max control
     * auto-advance after a tap.
     */
    MenuModel.CatList.ItemList.AddOnList addOnCat;
    /**
     * Passed through unchanged to activity.onAddOnPutOrRemove and to the selection helpers.
     */
    MenuModel.CatList.ItemList selectedItem;
    ImagesHelper imagesHelper;
    boolean isShowOnly3Addon;
    /**
     * When true, each tap on a card also asks the activity to refresh its add-on recycler adapter.
     */
    boolean isFromPopup;
    RecyclerViewHolder holder;
    FontsHelper fontsHelper;
    /**
     * Set by the caller for the whole list. It picks the image card over the text-only card, and
     * the Big spinner set over the small one.
     */
    boolean isAnyImageAvail = false;
    AddonCatItemListRecyclerAdapter addonCatItemListRecyclerAdapter;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    int catOptionViewHolderPosition;

    /**
     * Leaves list null; clearList is the only method here that assigns it afterwards, so this
     * adapter cannot report a count until then.
     */
    public AddonOptionBIGItemListRecyclerAdapter() {
    }

    public AddonOptionBIGItemListRecyclerAdapter(ArrayList<MenuModel.CatList.ItemList.AddOnList.AddOnOptions> list, Context context, MenuActivity activity, MenuModel.CatList.ItemList.AddOnList addOnCat, MenuModel.CatList.ItemList selectedItem,
                                                 boolean isShowOnly3Addon, boolean isFromPopup,
                                                 AddonCatItemListRecyclerAdapter addonCatItemListRecyclerAdapter,
                                                 int catOptionViewHolderPosition, boolean isAnyImageAvail) {
        // Keeps the caller's list object itself, so later changes the caller makes to it show up
        // after a notify call.
        this.list = list;
        this.context = context;
        this.activity = activity;
        this.addOnCat = addOnCat;
        this.selectedItem = selectedItem;
        this.isShowOnly3Addon = isShowOnly3Addon;
        this.isFromPopup = isFromPopup;
        this.addonCatItemListRecyclerAdapter = addonCatItemListRecyclerAdapter;
        this.catOptionViewHolderPosition = catOptionViewHolderPosition;
        this.isAnyImageAvail = isAnyImageAvail;
        // Loads option images by option id during binding.
        imagesHelper = new ImagesHelper(context);
    }

    /**
     * Holds the views of one option card. It covers both the image and the text-only sub-layouts,
     * plus a small and a Big pair of modifier spinners with their arrows and wrappers. The two
     * bind methods choose between the small and Big sets using the adapter's isAnyImageAvail. Each
     * holder creates its own settings model and fonts helper from the adapter's context, so the
     * adapter's context must be set before any holder is built.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView addItemText;
        /**
         * Provides the location's primary color, which is applied to the name text in the
         * constructor.
         */
        DeviceSettingsConfigurationModel deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        TextView name, price;
        RelativeLayout layout;
        Spinner addOnModifiersContainer1, addOnModifiersContainer2;
        Spinner addOnModifiersContainer1Big, addOnModifiersContainer2Big;
        ImageView image;
        RelativeLayout layoutWithImg, layoutWithoutImg;
        ImageView checkIc1, spinnerArrowDown, spinnerArrowDown2, spinnerArrowDownBig, spinnerArrowDown2Big;
        TextView itemName1, price1;
        RelativeLayout layout1;
        View layout1Big;
        FontsHelper fontsHelper = new FontsHelper(context);
        LinearLayout modifier1withArrow, modifier2withArrow, modifier1withArrowBig, modifier2withArrowBig;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);

            name = itemView.findViewById(R.id.name);
            price = itemView.findViewById(R.id.price);
            layout = itemView.findViewById(R.id.layout);
            addOnModifiersContainer1 = itemView.findViewById(R.id.addOnModifiersContainer1);
            addOnModifiersContainer2 = itemView.findViewById(R.id.addOnModifiersContainer2);
            addOnModifiersContainer1Big = itemView.findViewById(R.id.addOnModifiersContainer1Big);
            addOnModifiersContainer2Big = itemView.findViewById(R.id.addOnModifiersContainer2Big);
            image = itemView.findViewById(R.id.image);
            layoutWithImg = itemView.findViewById(R.id.layoutWithImg);
            layoutWithoutImg = itemView.findViewById(R.id.layoutWithoutImg);
            // layout1Big only exists in some layout variants, so look it up by name
            int i = context.getResources().getIdentifier("layout1Big", "id", context.getPackageName());
            // getIdentifier returns 0 when the current package has no id by that name, and null is
            // stored in that case. onBindViewHolder checks for null before it sets this view's
            // background.
            layout1Big = (i == 0) ? null : itemView.findViewById(i);
            layout1 = itemView.findViewById(R.id.layout1);
            itemName1 = itemView.findViewById(R.id.itemName1);
            price1 = itemView.findViewById(R.id.price1);
            checkIc1 = itemView.findViewById(R.id.checkIc1);
            spinnerArrowDown = itemView.findViewById(R.id.spinnerArrowDown);
            spinnerArrowDown2 = itemView.findViewById(R.id.spinnerArrowDown2);
            spinnerArrowDownBig = itemView.findViewById(R.id.spinnerArrowDownBig);
            spinnerArrowDown2Big = itemView.findViewById(R.id.spinnerArrowDown2Big);
            modifier1withArrow = itemView.findViewById(R.id.modifier1withArrow);
            modifier2withArrow = itemView.findViewById(R.id.modifier2withArrow);
            modifier1withArrowBig = itemView.findViewById(R.id.modifier1withArrowBig);
            modifier2withArrowBig = itemView.findViewById(R.id.modifier2withArrowBig);

            fontsHelper.applyFontsToTextView(name, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(price, FontsHelper.fontRegular);

            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
            // stored color must be a valid color string or creating a holder fails.
            this.name.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        }

        public void bindAddOnOptionModifier1(MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 addOnOptionModifier1, boolean isAddonAlreadySelected, MenuModel.CatList.ItemList.AddOnList.AddOnOptions pojo) {
            Spinner addOnModifiersContainerSpinner = addOnModifiersContainer1;
            LinearLayout modifier1withArrowFinal = modifier1withArrow;
            ImageView spinner_icon_Final = spinnerArrowDown;
            if (isAnyImageAvail) {
                addOnModifiersContainerSpinner = addOnModifiersContainer1Big;
                spinner_icon_Final = spinnerArrowDownBig;
                modifier1withArrowFinal = modifier1withArrowBig;
            }
            // A separate final copy is needed because the anonymous listeners can only capture
            // effectively final locals, and modifier1withArrowFinal may be reassigned above.
            final LinearLayout modifier1withArrowFinalFinal = modifier1withArrowFinal;

            try {
                if (addOnOptionModifier1 != null) {
                    // Labels and factors are parallel lists: the spinner position indexes both, so
                    // they must be the same length and in the same order.
                    List<String> labels = ItemHelper.getLabels(addOnOptionModifier1);
                    List<Double> factors = ItemHelper.getModifierFactors(addOnOptionModifier1);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_text, labels);
                    adapter.setDropDownViewResource(R.layout.spinner_text);
                    addOnModifiersContainerSpinner.setAdapter(adapter);
                    addOnModifiersContainerSpinner.setDropDownWidth(RecyclerView.LayoutParams.WRAP_CONTENT);
                    // Restores the label already stored in the cart for this option before the
                    // listener is attached. Spinner can still report the selection after layout,
                    // and then the listener writes back the same label and factor.
                    setSelectedModifier1(addOnModifiersContainerSpinner, adapter, pojo);
                    addOnModifiersContainerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The small wrapper opens the small spinner when tapped, so the arrow
                            // and its padding act as part of the control.
                            modifier1withArrow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    addOnModifiersContainer1.performClick();
                                }
                            });
                            modifier1withArrow.setBackgroundResource(R.drawable.bg_spinner_selected);
                            // In the image layout the Big wrapper gets the plain spinner
                            // background and opens the Big spinner instead.
                            if (isAnyImageAvail) {
                                modifier1withArrowFinalFinal.setBackgroundResource(R.drawable.bg_spinner);
                                modifier1withArrowFinalFinal.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        addOnModifiersContainer1Big.performClick();
                                    }
                                });
                            }
                            // For example, with labels ["A","B"], factors [1.0, 1.5] and position
                            // 1, the chosen label is "B" and the chosen factor is 1.5.
                            String selectedLabelMod1 = labels.get(position);
                            double selectedFactorMod1 = factors.get(position);
                            double amount;

                            // Finds this category's cart entry by id, then this option inside it,
                            // and writes the choice there. If there is no matching entry, nothing
                            // is written, but the recalculation below still runs.
                            ArrayList<CartModel.ItemListCart.AddOnListCart> cartAddOnList = activity.currentItemToAddToCart.getCartAddonList();
                            if (cartAddOnList != null && !cartAddOnList.isEmpty()) {
                                for (int i = 0; i < cartAddOnList.size(); i++) {
                                    CartModel.ItemListCart.AddOnListCart addOnCartPojo = cartAddOnList.get(i);
                                    if (addOnCartPojo.getId() == addOnCat.getId()) {
                                        ArrayList<CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart> catAddOnOptionsCartPojoList = addOnCartPojo.getAddOnOptions();
                                        if (catAddOnOptionsCartPojoList != null && !catAddOnOptionsCartPojoList.isEmpty()) {
                                            for (int j = 0; j < catAddOnOptionsCartPojoList.size(); j++) {
                                                CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart catAddOnOptionsCartPojo = catAddOnOptionsCartPojoList.get(j);
                                                if (catAddOnOptionsCartPojo.getId() == pojo.getId()) {
                                                    activity.currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j).setSelectedLabelMod1(selectedLabelMod1);
                                                    activity.currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j).setSelectedFactorMod1(selectedFactorMod1);
                                                    // These checks read the labels after the new first
                                                    // label has been stored. The amount is recomputed
                                                    // here only when the first label is set and the
                                                    // second is empty. When the second label is set,
                                                    // pricing is left to the second spinner's handler.
                                                    if( catAddOnOptionsCartPojo.getSelectedLabelMod1().isEmpty()==false && catAddOnOptionsCartPojo.getSelectedLabelMod2().isEmpty()==false ){
                                                        //No need to update amt
                                                    }else if( catAddOnOptionsCartPojo.getSelectedLabelMod2().isEmpty()==false ){
                                                        //No need to change amt
                                                    }else{
                                                        if( catAddOnOptionsCartPojo.getSelectedLabelMod1().isEmpty()==false ){
                                                            // For example, a unit price of 2.00 with a factor of
                                                            // 1.5 gives an amount of 3.00.
                                                            amount = catAddOnOptionsCartPojo.getUnitPrice() * selectedFactorMod1;
                                                            activity.currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j).setAmt(amount);
                                                        }
                                                    }

                                                    // Stops at the first matching option id; the outer
                                                    // break likewise stops at the first matching
                                                    // category entry.
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            // Runs after every spinner choice so that the activity's totals
                            // include the new factor.
                            activity.calculateSelectedItem();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    addOnModifiersContainerSpinner.setVisibility(View.VISIBLE);
                    spinner_icon_Final.setVisibility(View.VISIBLE);
                    modifier1withArrowFinal.setVisibility(View.VISIBLE);
                } else {
                    addOnModifiersContainerSpinner.setVisibility(View.GONE);
                    spinner_icon_Final.setVisibility(View.GONE);
                    modifier1withArrowFinal.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception while building the spinner hides the spinner, its arrow and its
                // wrapper, and the card still binds.
                addOnModifiersContainerSpinner.setVisibility(View.GONE);
                spinner_icon_Final.setVisibility(View.GONE);
                modifier1withArrowFinal.setVisibility(View.GONE);
            }

            // Modifiers are shown only for options currently selected in the cart. This check runs
            // last, so it hides the controls even after a successful setup above.
            if( isAddonAlreadySelected==false ) {
                addOnModifiersContainerSpinner.setVisibility(View.GONE);
                spinner_icon_Final.setVisibility(View.GONE);
                modifier1withArrowFinal.setVisibility(View.GONE);
            }
        }

        /**
         * Same as bindAddOnOptionModifier1, but for the second spinner. The value passed in is
         * addOnCat.getAddOnOptionModifier2(), which is also of type AddOnOptionModifier1.
         */
        public void bindAddOnOptionModifier2(MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 addOnOptionModifier2, boolean isAddonAlreadySelected, MenuModel.CatList.ItemList.AddOnList.AddOnOptions pojo) {
            // Picks the small or Big controls in the same way as the first spinner; the final copy
            // below exists for capture by the listeners.
            Spinner addOnModifiersContainerSpinner = addOnModifiersContainer2;
            ImageView spinner_icon_Final = spinnerArrowDown2;
            LinearLayout modifier2withArrowFinal = modifier2withArrow;
            if (isAnyImageAvail) {
                addOnModifiersContainerSpinner = addOnModifiersContainer2Big;
                spinner_icon_Final = spinnerArrowDown2Big;
                modifier2withArrowFinal = modifier2withArrowBig;
            }
            final LinearLayout modifier2withArrowFinalFinal = modifier2withArrowFinal;

            try {
                if (addOnOptionModifier2 != null) {
                    List<String> labels = ItemHelper.getLabels(addOnOptionModifier2);
                    List<Double> factors = ItemHelper.getModifierFactors(addOnOptionModifier2);
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.spinner_text, labels);
                    adapter.setDropDownViewResource(R.layout.spinner_text);
                    addOnModifiersContainerSpinner.setDropDownWidth(RecyclerView.LayoutParams.WRAP_CONTENT);
                    addOnModifiersContainerSpinner.setAdapter(adapter);
                    // Restores the second label stored in the cart for this option, using the same
                    // category-then-option lookup as the first spinner.
                    setSelectedModifier2(addOnModifiersContainerSpinner, adapter, pojo);
                    addOnModifiersContainerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The wrapper chosen above opens the small second spinner, and the
                            // image branch below rebinds the Big wrapper to open the Big spinner.
                            modifier2withArrowFinalFinal.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    addOnModifiersContainer2.performClick();
                                }
                            });
                            if (isAnyImageAvail) {
                                modifier2withArrowFinalFinal.setBackgroundResource(R.drawable.bg_spinner);
                                modifier2withArrowBig.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        addOnModifiersContainer2Big.performClick();
                                    }
                                });
                            }
                            modifier2withArrow.setBackgroundResource(R.drawable.bg_spinner_selected);
                            // Position indexes both parallel lists, as for the first spinner.
                            String selectedLabelMod2 = labels.get(position);
                            double selectedFactorMod2 = factors.get(position);
                            double amount;

                            ArrayList<CartModel.ItemListCart.AddOnListCart> cartAddOnList = activity.currentItemToAddToCart.getCartAddonList();
                            if (cartAddOnList != null && !cartAddOnList.isEmpty()) {
                                for (int i = 0; i < cartAddOnList.size(); i++) {
                                    CartModel.ItemListCart.AddOnListCart addOnCartPojo = cartAddOnList.get(i);
                                    if (addOnCartPojo.getId() == addOnCat.getId()) {
                                        ArrayList<CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart> catAddOnOptionsCartPojoList = addOnCartPojo.getAddOnOptions();
                                        if (catAddOnOptionsCartPojoList != null && !catAddOnOptionsCartPojoList.isEmpty()) {
                                            for (int j = 0; j < catAddOnOptionsCartPojoList.size(); j++) {
                                                CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart catAddOnOptionsCartPojo = catAddOnOptionsCartPojoList.get(j);
                                                if (catAddOnOptionsCartPojo.getId() == pojo.getId()) {
                                                    activity.currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j).setSelectedLabelMod2(selectedLabelMod2);
                                                    activity.currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j).setSelectedFactorMod2(selectedFactorMod2);
                                                    // Whenever the second label is set, the amount
                                                    // becomes unit price × second factor alone. For
                                                    // example, unit 2.00 with first factor 1.5 and
                                                    // second factor 2.0 gives 4.00, not 6.00.
                                                    if( catAddOnOptionsCartPojo.getSelectedLabelMod1().isEmpty()==false && catAddOnOptionsCartPojo.getSelectedLabelMod2().isEmpty()==false ){
                                                        amount = catAddOnOptionsCartPojo.getUnitPrice() * selectedFactorMod2;
                                                        activity.currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j).setAmt(amount);
                                                    }else if( catAddOnOptionsCartPojo.getSelectedLabelMod2().isEmpty()==false ){
                                                        amount = catAddOnOptionsCartPojo.getUnitPrice() * selectedFactorMod2;
                                                        activity.currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j).setAmt(amount);
                                                    }else{
                                                        // With no second label, the amount stays as the
                                                        // first spinner's handler left it.
                                                        if( catAddOnOptionsCartPojo.getSelectedLabelMod1().isEmpty()==false ){
                                                            //The amount for this should be calculated from first spinner selection.
                                                        }
                                                    }
                                                    // Only the first matching option, and only the first
                                                    // matching category entry, is updated.
                                                    break;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            }
                            // Recalculates the item whether or not a cart entry was found.
                            activity.calculateSelectedItem();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                    addOnModifiersContainerSpinner.setVisibility(View.VISIBLE);
                    spinner_icon_Final.setVisibility(View.VISIBLE);
                    modifier2withArrowFinal.setVisibility(View.VISIBLE);
                } else {
                    addOnModifiersContainerSpinner.setVisibility(View.GONE);
                    spinner_icon_Final.setVisibility(View.GONE);
                    modifier2withArrowFinal.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                addOnModifiersContainerSpinner.setVisibility(View.GONE);
                spinner_icon_Final.setVisibility(View.GONE);
                modifier2withArrowFinal.setVisibility(View.GONE);
            }

            if( isAddonAlreadySelected==false ){
                addOnModifiersContainerSpinner.setVisibility(View.GONE);
                spinner_icon_Final.setVisibility(View.GONE);
                modifier2withArrowFinal.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default card layout is inflated first. Lists of two or fewer options replace it with
        // the single-row layout.
        View v = LayoutInflater.from(context).inflate(R.layout.card_item_add_on_option_new, parent, false);
        if (list.size() <= 2) {
            v = LayoutInflater.from(context).inflate(R.layout.card_item_add_on_option_new_single, parent, false);
        }
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, final int position) {
        // position is captured as final because the tap listener below uses it to redraw this row.
        final MenuModel.CatList.ItemList.AddOnList.AddOnOptions pojo = list.get(position);
        // Options with nested children use NestedAddOnPicker in place of the modifier spinners and
        // the plain tap handler.
        boolean hasNestedChildren = NestedAddOnHelper.hasChildren(pojo);
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        try {
            // With two or fewer options the card fills the parent's width. In the image layout it
            // also fills the parent's height; in the text-only layout it wraps its content.
            if (isAnyImageAvail) {
                if (list.size() <= 2) {
                    holder.layout.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                    ));
                }
                holder.layoutWithImg.setVisibility(View.VISIBLE);
                holder.layoutWithoutImg.setVisibility(View.GONE);
            } else {
                if (list.size() <= 2) {
                    holder.layout.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    ));
                }
                holder.layoutWithImg.setVisibility(View.GONE);
                holder.layoutWithoutImg.setVisibility(View.VISIBLE);
            }

            boolean isPricePortionAvailable = false;

            holder.name.setText(pojo.getName());
            holder.itemName1.setText(pojo.getName());

            {
                // The image is looked up by option id converted to a string. INVISIBLE, unlike
                // GONE, keeps the image's space, so cards without a picture keep the same size.
                Bitmap myBitmap = imagesHelper.getImageByAddonOptionID(pojo.getId() + "");
                if (myBitmap != null) {
                    holder.image.setImageBitmap(myBitmap);
                    holder.image.setVisibility(View.VISIBLE);
                } else {
                    holder.image.setImageDrawable(null);
                    holder.image.setVisibility(View.INVISIBLE);
                }
            }

            try {
                double amount = 0;
                // The cart item's portion name selects which of the option's six prices applies.
                // An unmatched name or a null cart item leaves the amount at 0. A null portion
                // name throws, and the empty catch also leaves the amount at 0.
                if (activity.currentItemToAddToCart != null && activity.currentItemToAddToCart.getItemPortionPriceName().equals("P1")) {
                    amount = pojo.getP1();
                } else if (activity.currentItemToAddToCart != null && activity.currentItemToAddToCart.getItemPortionPriceName().equals("P2")) {
                    amount = pojo.getP2();
                } else if (activity.currentItemToAddToCart != null && activity.currentItemToAddToCart.getItemPortionPriceName().equals("P3")) {
                    amount = pojo.getP3();
                } else if (activity.currentItemToAddToCart != null && activity.currentItemToAddToCart.getItemPortionPriceName().equals("P4")) {
                    amount = pojo.getP4();
                } else if (activity.currentItemToAddToCart != null && activity.currentItemToAddToCart.getItemPortionPriceName().equals("P5")) {
                    amount = pojo.getP5();
                } else if (activity.currentItemToAddToCart != null && activity.currentItemToAddToCart.getItemPortionPriceName().equals("P6")) {
                    amount = pojo.getP6();
                }
                // Only a positive price is shown. With portion "P2" and getP2() of 1.5, both price
                // views show LOCATION_CURRENCY followed by the two-decimal form of 1.5.
                if (amount > 0) {
                    String amt = ConstantVariables.LOCATION_CURRENCY + Helper.getTwoDecimalDouble(amount);
                    holder.price.setText(amt);
                    holder.price1.setText(amt);
                    isPricePortionAvailable = true;
                }
            } catch (Exception e) {
            }
            // Selection comes from the cart state, not from the option list. It drives the card
            // background, the check icon and whether the spinners are shown.
            boolean isAddonAlreadySelected = getIsAddonAlreadySelected(pojo, addOnCat, selectedItem);
            if (isAddonAlreadySelected) {
                holder.layout1.setBackground(context.getResources().getDrawable(R.drawable.bg_addon_woimg_selected));
                // layout1Big is null when the inflated layout has no such view, hence the check.
                if (holder.layout1Big!=null) holder.layout1Big.setBackground(context.getResources().getDrawable(R.drawable.bg_addon_woimg_selected_big));
                holder.price1.setTextColor(context.getResources().getColor(R.color.text_color_black));
                holder.itemName1.setTextColor(context.getResources().getColor(R.color.light_black2));
                holder.checkIc1.setVisibility(View.VISIBLE);
            } else {
                holder.layout1.setBackground(context.getResources().getDrawable(R.drawable.bg_addon_woimg));
                if (holder.layout1Big!=null) holder.layout1Big.setBackground(context.getResources().getDrawable(R.drawable.bg_addon_white));
                holder.checkIc1.setVisibility(View.GONE);
                holder.price1.setTextColor(context.getResources().getColor(R.color.text_color_black));
                holder.itemName1.setTextColor(context.getResources().getColor(R.color.light_black));
            }

            // Without a positive price, the image layout's price is hidden and the text-only price
            // shows a zero amount. Options with nested children hide that zero amount as well.
            if (isPricePortionAvailable) {
                holder.price.setVisibility(View.VISIBLE);
                holder.price1.setVisibility(View.VISIBLE);
            } else {
                holder.price.setVisibility(View.GONE);
                holder.price1.setText(ConstantVariables.LOCATION_CURRENCY + "0.00");
                holder.price1.setVisibility(hasNestedChildren ? View.GONE : View.VISIBLE);
            }

            // Nested options hide all four spinner wrappers, small and Big. Other options bind
            // both spinners from the category's two modifiers.
            if (hasNestedChildren) {
                holder.modifier1withArrow.setVisibility(View.GONE);
                holder.modifier2withArrow.setVisibility(View.GONE);
                holder.modifier1withArrowBig.setVisibility(View.GONE);
                holder.modifier2withArrowBig.setVisibility(View.GONE);
            } else {
                holder.bindAddOnOptionModifier1(addOnCat.getAddOnOptionModifier1(), isAddonAlreadySelected, pojo);
                holder.bindAddOnOptionModifier2(addOnCat.getAddOnOptionModifier2(), isAddonAlreadySelected, pojo);
            }

            if (hasNestedChildren) {
                // The picker takes over this card. Its callback redraws every row here and then
                // refreshes the activity's add-on adapter.
                NestedAddOnPicker.bind(holder.layout, activity, addOnCat, pojo, () -> {
                    notifyDataSetChanged();
                    activity.refreshAddonRecyclerAdapter();
                });
            } else {
                holder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The activity adds or removes this option in the cart and returns an
                            // option id. The row with that id is redrawn along with the tapped
                            // row.
                            int catOptionId = activity.onAddOnPutOrRemove(pojo, addOnCat, selectedItem, false, null, position, null, -1);
                            activity.calculateSelectedItem();

                            // Stays -1 when the returned id matches no option in this list, and
                            // then only the tapped row is redrawn.
                            int toBeSelectedOrRemovedPos = -1;
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getId() == catOptionId) {
                                    toBeSelectedOrRemovedPos = i;
                                    break;
                                }
                            }
                            notifyItemChanged(position);
                            if (toBeSelectedOrRemovedPos != -1) {
                                notifyItemChanged(toBeSelectedOrRemovedPos);
                            }

                            // In popup use, the add-on list hosted by the activity must also
                            // reflect the change.
                            if (isFromPopup) {
                                activity.refreshAddonRecyclerAdapter();
                            }
                            // A list with only one option moves to the next add-on step as soon as
                            // that option is selected, provided the category has no modifier
                            // labels to choose.
                            if (list.size() == 1 && getIsAddonAlreadySelected(pojo, addOnCat, selectedItem)) {
                                List<String> modifier1Labels = ItemHelper.getLabels(addOnCat.getAddOnOptionModifier1());
                                List<String> modifier2Labels = ItemHelper.getLabels(addOnCat.getAddOnOptionModifier2());
                                if (modifier1Labels.isEmpty() && modifier2Labels.isEmpty()) {
                                    activity.nextAddonBtnClick();
                                }
                            } else if ((addOnCat.getDispType() != null && addOnCat.getDispType().toLowerCase().equals("m")) || !getIsAddonAlreadySelected(pojo, addOnCat, selectedItem)) {
                                if (getNoOfAddonAlreadySelected(pojo, addOnCat, selectedItem) == addOnCat.getMax()) {
                                    List<String> modifier1Labels = ItemHelper.getLabels(addOnCat.getAddOnOptionModifier1());
                                    List<String> modifier2Labels = ItemHelper.getLabels(addOnCat.getAddOnOptionModifier2());
                                    if (modifier1Labels.isEmpty() && modifier2Labels.isEmpty()) {
                                        activity.nextAddonBtnClick();
                                    }
                                }
                            } else {
                                // Any other tap that left the option selected moves on straight
                                // away, as long as there are no modifier labels to pick.
                                List<String> modifier1Labels = ItemHelper.getLabels(addOnCat.getAddOnOptionModifier1());
                                List<String> modifier2Labels = ItemHelper.getLabels(addOnCat.getAddOnOptionModifier2());
                                if (modifier1Labels.isEmpty() && modifier2Labels.isEmpty()) {
                                    activity.nextAddonBtnClick();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
        }
    }

    /**
     * Swaps in a new empty list rather than clearing the caller's list, then redraws everything.
     */
    public void clearList() {
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Returns true only when this category's cart entry contains an option with the same id that
     * is also flagged as selected. Only the first cart entry whose id matches the category is
     * searched. A missing or empty cart add-on list, no matching entry, or no matching option all
     * give false.
     */
    public boolean getIsAddonAlreadySelected(MenuModel.CatList.ItemList.AddOnList.AddOnOptions pojo, MenuModel.CatList.ItemList.AddOnList addOnCat, MenuModel.CatList.ItemList selectedItemFinal) {
        ArrayList<CartModel.ItemListCart.AddOnListCart> cartAddOnList = activity.currentItemToAddToCart.getCartAddonList();
        if (cartAddOnList != null && !cartAddOnList.isEmpty()) {
            for (int i = 0; i < cartAddOnList.size(); i++) {
                CartModel.ItemListCart.AddOnListCart addOnCartPojo = cartAddOnList.get(i);
                if (addOnCartPojo.getId() == addOnCat.getId()) {
                    ArrayList<CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart> catAddOnOptionsCartPojoList = addOnCartPojo.getAddOnOptions();
                    if (catAddOnOptionsCartPojoList != null && !catAddOnOptionsCartPojoList.isEmpty()) {
                        for (int j = 0; j < catAddOnOptionsCartPojoList.size(); j++) {
                            CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart catAddOnOptionsCartPojo = catAddOnOptionsCartPojoList.get(j);
                            if (catAddOnOptionsCartPojo.getId() == pojo.getId() && catAddOnOptionsCartPojo.isSelected()) {
                                return true;
                            }
                        }
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Counts every option in this category's cart entry, whether or not each one is flagged as
     * selected, and returns 0 when there is no cart list or no matching entry. For example, an
     * entry holding three options gives 3. The tap handler compares this count with the category's
     * max.
     */
    public int getNoOfAddonAlreadySelected(MenuModel.CatList.ItemList.AddOnList.AddOnOptions pojo, MenuModel.CatList.ItemList.AddOnList addOnCat, MenuModel.CatList.ItemList selectedItemFinal) {
        ArrayList<CartModel.ItemListCart.AddOnListCart> cartAddOnList = activity.currentItemToAddToCart.getCartAddonList();
        if (cartAddOnList != null && !cartAddOnList.isEmpty()) {
            for (int i = 0; i < cartAddOnList.size(); i++) {
                CartModel.ItemListCart.AddOnListCart addOnCartPojo = cartAddOnList.get(i);
                if (addOnCartPojo.getId() == addOnCat.getId()) {
                    ArrayList<CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart> catAddOnOptionsCartPojoList = addOnCartPojo.getAddOnOptions();
                    if (catAddOnOptionsCartPojoList != null) {
                        return catAddOnOptionsCartPojoList.size();
                    }
                    break;
                }
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as a row id, so ids follow positions rather than options.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Giving every position its own view type means a holder is never recycled for a different
        // position, so each row keeps the layout and listeners it was created with.
        return position;
    }

    /**
     * Selects the first spinner's position for the label stored in this option's cart entry, found
     * by category id and then option id. It returns after the first matching option. It changes
     * nothing when there is no cart entry, in which case the spinner keeps its default position.
     */
    private void setSelectedModifier1(Spinner addOnModifiersContainer1, ArrayAdapter<String> myAdapter, MenuModel.CatList.ItemList.AddOnList.AddOnOptions catPojo) {
        ArrayList<CartModel.ItemListCart.AddOnListCart> cartModifierList = activity.currentItemToAddToCart.getCartAddonList();
        if (cartModifierList != null && !cartModifierList.isEmpty()) {
            for (int i = 0; i < cartModifierList.size(); i++) {
                CartModel.ItemListCart.AddOnListCart pojo = cartModifierList.get(i);
                if (pojo.getId() == addOnCat.getId()) {
                    ArrayList<CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart> addOnOptionsCartPojoList = pojo.getAddOnOptions();
                    if (addOnOptionsCartPojoList != null && !addOnOptionsCartPojoList.isEmpty()) {
                        for (int j = 0; j < addOnOptionsCartPojoList.size(); j++) {
                            CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart addOnOptionsCartPojo = addOnOptionsCartPojoList.get(j);
                            if (addOnOptionsCartPojo.getId() == catPojo.getId()) {
                                int spinnerPosition = myAdapter.getPosition(activity.currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j).getSelectedLabelMod1());
                                addOnModifiersContainer1.setSelection(spinnerPosition);
                                return;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Does the same as setSelectedModifier1, but uses the stored second label so that the second
     * spinner reopens at the choice last written by its own listener.
     */
    private void setSelectedModifier2(Spinner addOnModifiersContainer2, ArrayAdapter<String> myAdapter, MenuModel.CatList.ItemList.AddOnList.AddOnOptions catPojo) {
        ArrayList<CartModel.ItemListCart.AddOnListCart> cartModifierList = activity.currentItemToAddToCart.getCartAddonList();
        if (cartModifierList != null && !cartModifierList.isEmpty()) {
            for (int i = 0; i < cartModifierList.size(); i++) {
                CartModel.ItemListCart.AddOnListCart pojo = cartModifierList.get(i);
                if (pojo.getId() == addOnCat.getId()) {
                    ArrayList<CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart> addOnOptionsCartPojoList = pojo.getAddOnOptions();
                    if (addOnOptionsCartPojoList != null && !addOnOptionsCartPojoList.isEmpty()) {
                        for (int j = 0; j < addOnOptionsCartPojoList.size(); j++) {
                            CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart addOnOptionsCartPojo = addOnOptionsCartPojoList.get(j);
                            if (addOnOptionsCartPojo.getId() == catPojo.getId()) {
                                int spinnerPosition = myAdapter.getPosition(activity.currentItemToAddToCart.getCartAddonList().get(i).getAddOnOptions().get(j).getSelectedLabelMod2());
                                addOnModifiersContainer2.setSelection(spinnerPosition);
                                return;
                            }
                        }
                    }
                    break;
                }
            }
        }
    }
}
