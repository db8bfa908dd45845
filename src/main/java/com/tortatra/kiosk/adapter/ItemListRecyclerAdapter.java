/*
 * Shows the items of the category chosen in MenuActivity as cards. Each bind looks up the item
 * image by POS item id, or by plain id. Name and price come from ItemHelper.getItemData for
 * activity.selectedCategory, with colours from the device settings. A tap first needs a service
 * type to be chosen, then sets the activity's back button, remove button and arrows and hands the
 * item to onItemClick. After layout, names that wrap to more than one line get a smaller price and
 * lose the spacer.
 */
package com.tortatra.kiosk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.MenuActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.helper.ItemHelper;
import com.tortatra.kiosk.model.ItemConvertedDataModel;
import com.tortatra.kiosk.model.MenuModel;

import java.util.ArrayList;

public class ItemListRecyclerAdapter extends RecyclerView.Adapter<ItemListRecyclerAdapter.RecyclerViewHolder> {

    ArrayList<MenuModel.CatList.ItemList> list;
    Context context;
    FontsHelper fontsHelper;
    MenuActivity activity;
    ImagesHelper imagesHelper;

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView itemName, price;
        RelativeLayout layout;
        ImageView image;
        View space_between_name_price;

        public RecyclerViewHolder(View view) {
            super(view);
            itemName = (TextView) view.findViewById(R.id.itemName);
            price = (TextView) view.findViewById(R.id.price);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            image = (ImageView) view.findViewById(R.id.image);
            space_between_name_price = (View) view.findViewById(R.id.space_between_name_price);

            // Uses the adapter's fontsHelper, created in the constructor before any holder.
            fontsHelper.applyFontsToTextView(itemName, fontsHelper.fontBoldMenu);
            fontsHelper.applyFontsToTextView(price, fontsHelper.fontRegular);
        }
    }

    public ItemListRecyclerAdapter(ArrayList<MenuModel.CatList.ItemList> list, Context context, MenuActivity activity) {
        this.list = list;
        this.context = context;
        this.activity = activity;
        imagesHelper = new ImagesHelper(context);
        fontsHelper = new FontsHelper(context);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.card_item_layout, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        final MenuModel.CatList.ItemList pojo = list.get(position);
        // Falls back to the numeric id as text; a non-empty POS item id replaces it, and any
        // exception while reading it keeps the fallback.
        String id = pojo.getId() + "";

        try {
            if (!pojo.getPOSItemId().isEmpty())
                id = pojo.getPOSItemId();
        } catch (Exception e) {

        }

        // If no image is found, the holder keeps its current image; since each position has its
        // own view type, that image can only come from the layout or from this same position.
        Bitmap bitmap = imagesHelper.getImageByItemID(id);
        if(bitmap!=null)
            holder.image.setImageBitmap(bitmap);


        // Settings are read again on every bind.
        DeviceSettingsConfigurationModel settingsModel = new DeviceSettingsConfigurationModel(context);
        String primaryLightColor = settingsModel.getLocationPrimaryLightColor();

        ItemConvertedDataModel itemConvertedDataModel = ItemHelper.getItemData(activity.selectedCategory, pojo, null);

        try {
            holder.itemName.setText(itemConvertedDataModel.getItemName());
            // Black is only a fallback: Color.parseColor throws on a bad colour string. Example:
            // if the light colour is invalid, the price keeps its layout colour and the name stays
            // black; if only the primary colour is invalid, the name stays black.
            holder.itemName.setTextColor(Color.BLACK);
            holder.price.setText(ConstantVariables.LOCATION_CURRENCY + Helper.getTwoDecimalDouble(itemConvertedDataModel.getPrice()));
            holder.price.setTextColor(Color.parseColor(primaryLightColor));

            String primaryColor = settingsModel.getLocationPrimaryColor();
            holder.itemName.setTextColor(Color.parseColor(primaryColor));
        } catch (Exception e) {

        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until a service type has been chosen.
                if (ConstantVariables.selectedServiceTypeG == null)
                    return;

                // Recomputed at tap time from the activity's current selectedCategory, not from
                // the value used when the row was bound.
                ItemConvertedDataModel itemConvertedDataModel = ItemHelper.getItemData(activity.selectedCategory, pojo, null);

                // The activity's controls are updated before onItemClick runs.
                activity.backButtonIV.setVisibility(View.VISIBLE);
                activity.removeItemBtn.setVisibility(View.GONE);
                activity.showHideItemArrows(pojo.getId(), activity.selectedCategory.getCatId());

                activity.onItemClick(pojo, itemConvertedDataModel);
            }
        });

        // Posted so the line count is read after the text has been laid out; before layout
        // getLineCount would report 0.
        holder.itemName.post(new Runnable() {
            @Override
            public void run() {
                // Only shrinks the price and hides the spacer; nothing sets them back for a
                // one-line name, which holds because holders are never reused at other positions.
                if (holder.itemName.getLineCount() > 1) {
                    holder.price.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    holder.space_between_name_price.setVisibility(View.GONE);
                }
            }
        });
    }

    public void clearList() {
        // Replaces the list with a new empty one, leaving the caller's list as it is, and redraws.
        this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public int getItemViewType(int i) {
        // The position doubles as the view type, so each row gets its own holder.
        return i;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
