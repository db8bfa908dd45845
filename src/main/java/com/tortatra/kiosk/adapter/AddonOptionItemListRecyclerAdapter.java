/*
 * Renders each option of one group and turns taps into cart changes on the activity. Every bind
 * derives the display from activity.currentItemToAddToCart. The price comes from
 * NestedAddOnHelper.price for that item's portion, and the check mark from the cart option found
 * by group id and option id. A tap goes through NestedAddOnPicker when the option has children,
 * otherwise through activity.onAddOnPutOrRemove and then calculateSelectedItem. The parent adapter
 * and its row position travel with each tap so the activity can redraw at group level.
 */
package com.tortatra.kiosk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.MenuActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.NestedAddOnHelper;
import com.tortatra.kiosk.helper.NestedAddOnPicker;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.MenuModel;

import java.util.ArrayList;

/**
 * The options of one add-on group inside a row of AddonCatItemListRecyclerAdapter: a checkbox,
 * the name and the price for the current item's portion. A tap toggles the option on
 * activity.currentItemToAddToCart, which must be set; an option with nested add-ons opens the
 * nested picker instead.
 */
public class AddonOptionItemListRecyclerAdapter extends RecyclerView.Adapter<AddonOptionItemListRecyclerAdapter.RecyclerViewHolder> {

    /**
     * Already cut to at most 3 by the parent adapter in its trimmed mode.
     */
    ArrayList<MenuModel.CatList.ItemList.AddOnList.AddOnOptions> list;
    Context context;
    MenuActivity activity;
    MenuModel.CatList.ItemList.AddOnList addOnCat;
    MenuModel.CatList.ItemList selectedItem;
    boolean isFromPopup;
    AddonCatItemListRecyclerAdapter addonCatItemListRecyclerAdapter;
    /**
     * Position of this group's row in the parent adapter, fixed at construction and passed to
     * onAddOnPutOrRemove so that row can be redrawn.
     */
    int catOptionViewHolderPosition;
    FontsHelper fontsHelper;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;

    public AddonOptionItemListRecyclerAdapter(ArrayList<MenuModel.CatList.ItemList.AddOnList.AddOnOptions> list, Context context, MenuActivity activity,
                                              MenuModel.CatList.ItemList.AddOnList addOnCat, MenuModel.CatList.ItemList selectedItem, boolean isFromPopup,
                                              AddonCatItemListRecyclerAdapter addonCatItemListRecyclerAdapter, int catOptionViewHolderPosition) {
        this.list = list;
        this.context = context;
        this.activity = activity;
        this.addOnCat = addOnCat;
        this.selectedItem = selectedItem;
        this.isFromPopup = isFromPopup;
        this.addonCatItemListRecyclerAdapter = addonCatItemListRecyclerAdapter;
        this.catOptionViewHolderPosition = catOptionViewHolderPosition;
        fontsHelper = new FontsHelper(context);
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        CheckBox checkbox;
        TextView name, price;

        public RecyclerViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout);
            checkbox = view.findViewById(R.id.checkbox);
            name = view.findViewById(R.id.name);
            price = view.findViewById(R.id.price);
            // The row takes the tap; the checkbox only shows the state.
            checkbox.setClickable(false);
            fontsHelper.applyFontsToTextView(name, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(price, FontsHelper.fontRegular);
        }
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.card_item_add_on_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        final MenuModel.CatList.ItemList.AddOnList.AddOnOptions pojo = list.get(position);
        holder.name.setText(pojo.getName());
        try {
            holder.name.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        } catch (Exception e) {
        }

        // Read on each bind, so a redraw after the current item changes shows its prices and
        // choices.
        CartModel.ItemListCart item = activity.currentItemToAddToCart;
        // With no current item the price is 0; any price of 0 or below is hidden, so free options
        // show no amount.
        double amount = item == null ? 0 : NestedAddOnHelper.price(pojo, item.getItemPortionPriceName());
        if (amount > 0) {
            // The currency prefix is joined to the two-decimal amount with no space.
            holder.price.setText(ConstantVariables.LOCATION_CURRENCY + Helper.getTwoDecimalDouble(amount));
            holder.price.setVisibility(View.VISIBLE);
        } else {
            holder.price.setVisibility(View.GONE);
        }

        CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart selected = item == null ? null
                : NestedAddOnHelper.option(item.getCartAddonList(), addOnCat.getId(), pojo.getId());
        // Checked only when the cart has a matching option marked selected; an entry that exists
        // but is unselected shows unchecked.
        holder.checkbox.setChecked(selected != null && selected.isSelected());

        if (NestedAddOnHelper.hasChildren(pojo)) {
            // The picker saves the option with its nested choices; afterwards both lists redraw.
            NestedAddOnPicker.bind(holder.layout, activity, addOnCat, pojo, () -> {
                notifyDataSetChanged();
                activity.refreshAddonRecyclerAdapter();
            });
        } else {
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Read again at click time rather than taken from the bind, since the current
                    // item may have been cleared since then.
                    if (activity.currentItemToAddToCart == null) {
                        return;
                    }
                    // onAddOnPutOrRemove redraws this row, or the whole group row when a
                    // single-select group dropped its previous choice.
                    activity.onAddOnPutOrRemove(pojo, addOnCat, selectedItem, false, AddonOptionItemListRecyclerAdapter.this,
                            holder.getAdapterPosition(), addonCatItemListRecyclerAdapter, catOptionViewHolderPosition);
                    // Runs after the put or remove, so the item's total reflects the change.
                    activity.calculateSelectedItem();
                    // The popup shows the same item as the review screen, which redraws too.
                    if (isFromPopup) {
                        activity.refreshAddonRecyclerAdapter();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list as given; an empty group shows no options.
        return list.size();
    }
}
