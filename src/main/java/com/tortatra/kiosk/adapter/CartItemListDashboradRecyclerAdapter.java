/*
 * Binds each cart line to a compact row showing quantity, name, price in the location currency and
 * a one-line add-on summary. onBindViewHolder reads the line at its position, colours the texts
 * from the device settings, and builds the summary with getAddOnSummary. That method walks every
 * add-on group and option and appends NestedAddOnHelper's summary for nested choices. A tap on the
 * row hands that same line object to MenuActivity.onItemClickEditCart.
 */
package com.tortatra.kiosk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.tortatra.kiosk.model.CartModel;

import java.util.ArrayList;

/**
 * The cart lines in the menu's bottom strip: quantity, name, price and the chosen add-ons. A tap
 * opens that line for editing.
 */
public class CartItemListDashboradRecyclerAdapter extends RecyclerView.Adapter<CartItemListDashboradRecyclerAdapter.RecyclerViewHolder> {

    /**
     * Held by reference and read on every bind and count, so changes to it show only after the
     * adapter is notified.
     */
    ArrayList<CartModel.ItemListCart> list;
    Context context;
    MenuActivity activity;
    FontsHelper fontsHelper;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;

    /**
     * The font and settings helpers are created here, before any holder exists, because the holder
     * constructor already uses fontsHelper.
     */
    public CartItemListDashboradRecyclerAdapter(ArrayList<CartModel.ItemListCart> list, Context context, MenuActivity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
        fontsHelper = new FontsHelper(context);
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
    }

    /**
     * Fonts are applied once when a row view is created, not on every bind.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout cartItemLayout;
        TextView cartItemName, cartItemQty, cartItemPrice, cartItemOptions;

        public RecyclerViewHolder(View view) {
            super(view);
            cartItemLayout = view.findViewById(R.id.cartItemLayout);
            cartItemName = view.findViewById(R.id.cartItemName);
            cartItemQty = view.findViewById(R.id.cartItemQty);
            cartItemPrice = view.findViewById(R.id.cartItemPrice);
            cartItemOptions = view.findViewById(R.id.cartItemOptions);
            fontsHelper.applyFontsToTextView(cartItemName, FontsHelper.fontRegularMenu);
            fontsHelper.applyFontsToTextView(cartItemQty, FontsHelper.fontRegularMenu);
            fontsHelper.applyFontsToTextView(cartItemPrice, FontsHelper.fontRegular);
            fontsHelper.applyFontsToTextView(cartItemOptions, FontsHelper.fontRegular);
        }
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.row_cart_dashboard_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        final CartModel.ItemListCart pojo = list.get(position);
        holder.cartItemQty.setText("x" + pojo.getQty());
        holder.cartItemName.setText(pojo.getName());
        // The price goes through Helper.getFormattedDouble, then getTwoDecimalDouble, and the
        // location currency is put in front.
        holder.cartItemPrice.setText(ConstantVariables.LOCATION_CURRENCY + Helper.getTwoDecimalDouble(Helper.getFormattedDouble(pojo.getPrice())));
        // Color.parseColor throws on a colour string it cannot read, and the catch leaves the
        // layout colours. If only the light colour fails, name and quantity are already
        // recoloured.
        try {
            holder.cartItemName.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            holder.cartItemQty.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            holder.cartItemPrice.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        } catch (Exception e) {
        }

        String options = getAddOnSummary(pojo);
        // Both branches set visibility because holders are reused, and a row that had options must
        // not keep them visible for a line without any.
        if (options.isEmpty()) {
            holder.cartItemOptions.setVisibility(View.GONE);
        } else {
            holder.cartItemOptions.setText(options);
            holder.cartItemOptions.setVisibility(View.VISIBLE);
        }

        // The listener is set on each bind, so it always holds the line bound last to this row.
        holder.cartItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.onItemClickEditCart(pojo);
            }
        });
    }

    /**
     * The chosen add-ons, comma separated, as the current-item bar lists them: a default option
     * shows only when it was taken off ("No Onion") or carries nested add-ons, which follow in
     * brackets.
     */
    private String getAddOnSummary(CartModel.ItemListCart pojo) {
        StringBuilder summary = new StringBuilder();
        // A null group is skipped, but each group's option list is used as it is.
        for (CartModel.ItemListCart.AddOnListCart group : pojo.getCartAddonList()) {
            if (group == null) {
                continue;
            }
            for (CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart option : group.getAddOnOptions()) {
                boolean isDefault = "T".equals(option.getDflt());
                // Worked cases: a default Onion still selected with no nested add-ons is skipped;
                // an unselected extra is skipped; a default Onion taken off gives "No Onion"; a
                // selected extra Cheese gives "Cheese".
                if ((isDefault && option.isSelected() && option.getNestedAddons().isEmpty()) || (!isDefault && !option.isSelected())) {
                    continue;
                }
                String optionName = (isDefault && !option.isSelected()) ? "No " + option.getName() : option.getName();
                // Each non-empty modifier label is added in its own brackets, for example "Cheese
                // (Large) (Extra)".
                if (!option.getSelectedLabelMod1().isEmpty()) {
                    optionName = optionName + " (" + option.getSelectedLabelMod1() + ")";
                }
                if (!option.getSelectedLabelMod2().isEmpty()) {
                    optionName = optionName + " (" + option.getSelectedLabelMod2() + ")";
                }
                String nested = NestedAddOnHelper.summary(option);
                if (!nested.isEmpty()) {
                    // Any newlines in the nested summary become "; ", so the nested choices stay
                    // on the one summary line.
                    optionName = optionName + " [" + nested.replace("\n", "; ") + "]";
                }
                // A separator goes only between entries, so for Onion removed and Cheese added the
                // result is "No Onion, Cheese".
                if (summary.length() > 0) {
                    summary.append(", ");
                }
                summary.append(optionName);
            }
        }
        return summary.toString();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
