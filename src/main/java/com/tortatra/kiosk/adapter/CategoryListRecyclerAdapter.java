/*
 * Binds menu categories to rows with a name and an optional image from ImagesHelper. The highlight
 * follows MenuActivity.selectedCategory, compared by category id. A tap writes the category into
 * that shared field, asks the activity to rebuild its item list, then redraws every category row.
 * The same row layout serves a vertical list or, with isVertical false, a horizontal strip whose
 * rows wrap their content.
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
import com.tortatra.kiosk.activity.MenuActivity;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.model.MenuModel;

import java.util.ArrayList;

/**
 * The menu's category list, vertical (one column) or horizontal (one row). The activity's
 * selectedCategory is drawn in the location's light colour; a tap selects that category and shows
 * its items.
 */
public class CategoryListRecyclerAdapter extends RecyclerView.Adapter<CategoryListRecyclerAdapter.RecyclerViewHolder> {

    ArrayList<MenuModel.CatList> list;
    Context context;
    MenuActivity activity;
    /**
     * Fixed for the adapter's life, and read only when new row views are inflated.
     */
    boolean isVertical;
    FontsHelper fontsHelper;
    ImagesHelper imagesHelper;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;

    public CategoryListRecyclerAdapter(ArrayList<MenuModel.CatList> list, Context context, MenuActivity activity, boolean isVertical) {
        this.list = list;
        this.context = context;
        this.activity = activity;
        this.isVertical = isVertical;
        fontsHelper = new FontsHelper(context);
        imagesHelper = new ImagesHelper(context);
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout categoryLayout;
        ImageView categoryImage;
        TextView catName;

        public RecyclerViewHolder(View view) {
            super(view);
            categoryLayout = view.findViewById(R.id.categoryLayout);
            categoryImage = view.findViewById(R.id.categoryImage);
            catName = view.findViewById(R.id.catName);
            fontsHelper.applyFontsToTextView(catName, FontsHelper.fontRegularMenu);
        }
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_category, parent, false);
        // In the horizontal list each category is only as wide as its content.
        if (!isVertical) {
            // Inflating with the parent and attachToRoot false gives the view the parent's layout
            // params, so they can be changed here.
            v.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        final MenuModel.CatList pojo = list.get(position);
        holder.catName.setText(pojo.getCatName());

        // Images are looked up by the category id as a string. Without one, the image is hidden
        // rather than left blank.
        Bitmap bitmap = imagesHelper.getImageByCategoryID(pojo.getCatId() + "");
        if (bitmap != null) {
            holder.categoryImage.setImageBitmap(bitmap);
            holder.categoryImage.setVisibility(View.VISIBLE);
        } else {
            holder.categoryImage.setVisibility(View.GONE);
        }

        // Ids are compared, so another object with the same catId also counts as selected.
        boolean isSelected = activity.selectedCategory != null && activity.selectedCategory.getCatId() == pojo.getCatId();
        try {
            if (isSelected) {
                holder.categoryLayout.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
                holder.catName.setTextColor(Color.WHITE);
            } else {
                // The unselected branch resets background and text colour, so a reused row that
                // was highlighted does not keep the highlight.
                holder.categoryLayout.setBackgroundColor(Color.TRANSPARENT);
                holder.catName.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            }
        } catch (Exception e) {
            // A colour that cannot be parsed leaves the layout's black text.
        }

        holder.categoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is stored before setItemListAdapter runs, so the item list is
                // built for the new category.
                activity.selectedCategory = pojo;
                activity.setItemListAdapter();
                // Every row is redrawn because two rows change, the old highlight and the new one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
