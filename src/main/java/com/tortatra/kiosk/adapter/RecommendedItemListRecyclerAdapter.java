/*
 * Binds suggested items to tiles with an image, name and price. The price comes from
 * ItemHelper.getItemData, using the category found in the global menu model by the item's category
 * id. Each public constructor sets exactly one of the three host activities through the shared
 * private constructor. The click handler passes the item and its converted data to whichever host
 * is set. The category is looked up again on every bind and tap, so an item whose category is
 * missing gets no price and ignores taps.
 */
package com.tortatra.kiosk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.CartActivity;
import com.tortatra.kiosk.activity.MenuActivity;
import com.tortatra.kiosk.activity.RecommendationActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.helper.ItemHelper;
import com.tortatra.kiosk.model.ItemConvertedDataModel;
import com.tortatra.kiosk.model.MenuModel;

import java.util.ArrayList;

/**
 * Suggested menu items (image, name, price) for the menu, cart and suggestion screens. A tap hands the
 * item and its converted data to the screen's onItemClick. Items carry their category id (set by
 * the recommendation loaders), which gives their portions and price.
 */
public class RecommendedItemListRecyclerAdapter extends RecyclerView.Adapter<RecommendedItemListRecyclerAdapter.RecyclerViewHolder> {

    ArrayList<MenuModel.CatList.ItemList> list;
    Context context;
    /**
     * Only one of the three host fields is non-null, set by whichever public constructor was used.
     */
    MenuActivity menuActivity;
    CartActivity cartActivity;
    RecommendationActivity recommendationActivity;
    FontsHelper fontsHelper;
    ImagesHelper imagesHelper;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;

    public RecommendedItemListRecyclerAdapter(ArrayList<MenuModel.CatList.ItemList> list, Context context, MenuActivity activity) {
        this(list, context);
        this.menuActivity = activity;
    }

    public RecommendedItemListRecyclerAdapter(ArrayList<MenuModel.CatList.ItemList> list, Context context, CartActivity activity) {
        this(list, context);
        this.cartActivity = activity;
    }

    public RecommendedItemListRecyclerAdapter(ArrayList<MenuModel.CatList.ItemList> list, Context context, RecommendationActivity activity) {
        this(list, context);
        this.recommendationActivity = activity;
    }

    /**
     * Shared setup for all hosts. The helpers must exist before any holder is built, because the
     * holder constructor uses fontsHelper.
     */
    private RecommendedItemListRecyclerAdapter(ArrayList<MenuModel.CatList.ItemList> list, Context context) {
        this.list = list;
        this.context = context;
        fontsHelper = new FontsHelper(context);
        imagesHelper = new ImagesHelper(context);
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout recommendedItemLayout;
        ImageView recommendedItemImage;
        TextView recommendedItemName, recommendedItemPrice;

        public RecyclerViewHolder(View view) {
            super(view);
            recommendedItemLayout = view.findViewById(R.id.recommendedItemLayout);
            recommendedItemImage = view.findViewById(R.id.recommendedItemImage);
            recommendedItemName = view.findViewById(R.id.recommendedItemName);
            recommendedItemPrice = view.findViewById(R.id.recommendedItemPrice);
            fontsHelper.applyFontsToTextView(recommendedItemName, FontsHelper.fontBoldMenu);
            fontsHelper.applyFontsToTextView(recommendedItemPrice, FontsHelper.fontRegular);
        }
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.row_recommended_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        final MenuModel.CatList.ItemList pojo = list.get(position);
        holder.recommendedItemName.setText(pojo.getName());

        // Same image key as the item grid: the POS item id when there is one, else the id.
        String id = pojo.getId() + "";
        if (pojo.getPOSItemId() != null && !pojo.getPOSItemId().isEmpty()) {
            id = pojo.getPOSItemId();
        }
        Bitmap bitmap = imagesHelper.getImageByItemID(id);
        if (bitmap != null) {
            holder.recommendedItemImage.setImageBitmap(bitmap);
        } else {
            holder.recommendedItemImage.setImageResource(R.drawable.no_food_img);
        }

        // The price is cleared first, so a reused row does not keep the previous item's price when
        // the lookup below fails.
        holder.recommendedItemPrice.setText("");
        try {
            // An unreadable colour string throws, and the layout colours stay.
            holder.recommendedItemName.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            holder.recommendedItemPrice.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        } catch (Exception e) {
        }
        try {
            ItemConvertedDataModel itemConvertedDataModel = ItemHelper.getItemData(getCategory(pojo), pojo, null);
            holder.recommendedItemPrice.setText(ConstantVariables.LOCATION_CURRENCY + Helper.getTwoDecimalDouble(itemConvertedDataModel.getPrice()));
        } catch (Exception e) {
            // An item whose category is no longer in the menu shows no price.
        }

        holder.recommendedItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category is looked up again at tap time. If it is gone from the menu, the
                // tap does nothing.
                MenuModel.CatList cat = getCategory(pojo);
                if (cat == null) {
                    return;
                }
                ItemConvertedDataModel itemConvertedDataModel = ItemHelper.getItemData(cat, pojo, null);
                // Hosts are checked in order menu, cart, then suggestion screen, and the
                // constructors leave only one set.
                if (menuActivity != null) {
                    menuActivity.onItemClick(pojo, itemConvertedDataModel);
                } else if (cartActivity != null) {
                    cartActivity.onItemClick(pojo, itemConvertedDataModel);
                } else if (recommendationActivity != null) {
                    recommendationActivity.onItemClick(pojo, itemConvertedDataModel);
                }
            }
        });
    }

    /**
     * The menu category whose id the item carries, or null.
     */
    private MenuModel.CatList getCategory(MenuModel.CatList.ItemList item) {
        // The lookup relies on the global ConstantVariables.menuModelG. With no menu loaded, every
        // item resolves to null.
        if (ConstantVariables.menuModelG == null || ConstantVariables.menuModelG.getCatList() == null) {
            return null;
        }
        for (MenuModel.CatList cat : ConstantVariables.menuModelG.getCatList()) {
            // A linear scan where the first category with a matching id wins.
            if (cat.getCatId() == item.getCatId()) {
                return cat;
            }
        }
        return null;
    }

    /**
     * A new empty list replaces the reference, so the caller's list itself is left unchanged.
     */
    public void clearList() {
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
