/*
 * Binds each cart line to a full cart card with quantity, name plus portion, price, a
 * changed-options line, and edit and remove actions. onBindViewHolder fills the texts, and
 * optionsText lists only the options whose selection differs from their default. Both action
 * listeners find the row's current adapter position when tapped. Edit passes the line at that
 * position to CartActivity.onItemEditClick, and remove passes the index to
 * CartActivity.removeItemDialog.
 */
package com.tortatra.kiosk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.CartActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.model.CartModel;

import java.util.ArrayList;

/**
 * The cart screen's lines (card_cart_item): quantity, name, price and the changed options of each
 * line, with edit and remove. The list is the cart's own list, which CartActivity's remove dialog
 * changes by index.
 */
public class CartItemListRecyclerAdapter extends RecyclerView.Adapter<CartItemListRecyclerAdapter.RecyclerViewHolder> {

    ArrayList<CartModel.ItemListCart> list;
    Context context;
    CartActivity activity;
    FontsHelper fontsHelper;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;

    /**
     * Fonts and the primary colour of the edit and remove actions are set once when the row view
     * is created.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView cartItemQty, cartItemName, cartItemPrice, cartItemOptions, cartItemEdit, cartItemRemove;

        public RecyclerViewHolder(View view) {
            super(view);
            cartItemQty = view.findViewById(R.id.cartItemQty);
            cartItemName = view.findViewById(R.id.cartItemName);
            cartItemPrice = view.findViewById(R.id.cartItemPrice);
            cartItemOptions = view.findViewById(R.id.cartItemOptions);
            cartItemEdit = view.findViewById(R.id.cartItemEdit);
            cartItemRemove = view.findViewById(R.id.cartItemRemove);

            fontsHelper.applyFontsToTextView(cartItemQty, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(cartItemName, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(cartItemPrice, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(cartItemOptions, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(cartItemEdit, FontsHelper.fontBold);
            fontsHelper.applyFontsToTextView(cartItemRemove, FontsHelper.fontBold);
            // If the primary colour cannot be parsed, the actions keep their layout colour.
            try {
                int primary = Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor());
                cartItemEdit.setTextColor(primary);
                cartItemRemove.setTextColor(primary);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The helpers must be set here, before RecyclerView asks for holders, because the holder
     * constructor reads them.
     */
    public CartItemListRecyclerAdapter(ArrayList<CartModel.ItemListCart> list, Context context, CartActivity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
        fontsHelper = new FontsHelper(context);
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.card_cart_item, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        CartModel.ItemListCart item = list.get(position);

        String name = item.getName();
        // A null or blank portion adds nothing. A portion " Large " on "Burrito" gives "Burrito
        // (Large)".
        if (item.getPortionName() != null && !item.getPortionName().trim().isEmpty()) {
            name += " (" + item.getPortionName().trim() + ")";
        }
        // The quantity is written before the "x", for example "2x".
        holder.cartItemQty.setText(item.getQty() + "x");
        holder.cartItemName.setText(name);
        holder.cartItemPrice.setText(ConstantVariables.LOCATION_CURRENCY + Helper.getTwoDecimalDouble(Helper.getFormattedDouble(item.getPrice())));

        String options = optionsText(item);
        holder.cartItemOptions.setText(options);
        // Visibility is set both ways because rows are reused across lines with and without
        // options.
        holder.cartItemOptions.setVisibility(options.isEmpty() ? View.GONE : View.VISIBLE);

        // The position is read at tap time, so a row bound before an earlier removal still points
        // at its own line.
        holder.cartItemEdit.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // NO_POSITION means the row is no longer bound to an adapter position, and then the
            // tap does nothing.
            if (pos != RecyclerView.NO_POSITION) activity.onItemEditClick(list.get(pos));
        });
        holder.cartItemRemove.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            // The index is passed, not the line, because the remove dialog changes the list by
            // index.
            if (pos != RecyclerView.NO_POSITION) activity.removeItemDialog(pos);
        });
    }

    /**
     * Only options that differ from their default are listed: a chosen extra by name, a dropped
     * default as "No name".
     */
    private String optionsText(CartModel.ItemListCart item) {
        StringBuilder text = new StringBuilder();
        // A null add-on list gives an empty string, which hides the options line.
        if (item.getCartAddonList() == null) return "";
        for (CartModel.ItemListCart.AddOnListCart group : item.getCartAddonList()) {
            for (CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart option : group.getAddOnOptions()) {
                boolean isDefault = "T".equals(option.getDflt());
                // A row is listed only when selection and default disagree: a selected default or
                // an unselected extra is skipped. A removed default Onion plus a chosen Cheese
                // gives "No Onion, Cheese".
                if (option.isSelected() == isDefault) continue;
                if (text.length() > 0) text.append(", ");
                text.append(isDefault ? "No " + option.getName() : option.getName());
            }
        }
        return text.toString();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
