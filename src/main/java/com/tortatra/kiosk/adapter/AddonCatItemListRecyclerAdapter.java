/*
 * Drives a two-level add-on list: this adapter shows one row per group and gives each row its own
 * AddonOptionItemListRecyclerAdapter for the options. The constructor posts a single delayed load
 * on the main thread. Until it runs, isLoading makes the adapter report SHIMMER_ROWS placeholder
 * rows of a separate view type. showGroups and clearList are the two places that end loading, swap
 * in a new list and call notifyDataSetChanged. loadDataWithOutDelay only takes effect once the
 * first load or a clear has happened.
 */
package com.tortatra.kiosk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.MenuActivity;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.model.MenuModel;

import java.util.ArrayList;

/**
 * The add-on groups of the selected item, one row per group with its options below it. Rows of
 * shimmer are shown first; after LOAD_DELAY_MS the groups of source are loaded and the activity
 * is told through onAddOnLoadedComplete (the popup of AddonDialogHelper is not the activity's
 * list, so it does not tell). With isShowOnly3Addon only the first group and at most 3 of its
 * options are shown; the popup shows them all.
 */
public class AddonCatItemListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * While isLoading every position is TYPE_SHIMMER and afterwards every position is TYPE_GROUP,
     * so the two never mix in one pass.
     */
    private static final int TYPE_SHIMMER = 0;
    private static final int TYPE_GROUP = 1;
    private static final int SHIMMER_ROWS = 3;
    /**
     * Delay before the real rows appear; during it 3 shimmer rows show.
     */
    private static final long LOAD_DELAY_MS = 500;

    /**
     * Not read while isLoading; showGroups or clearList replaces it before any group row binds, so
     * the constructor's list argument is never what gets drawn.
     */
    public ArrayList<MenuModel.CatList.ItemList.AddOnList> list;
    Context context;
    MenuActivity activity;
    MenuModel.CatList.ItemList selectedItem;
    boolean isShowOnly3Addon;
    boolean isFromPopup;
    FontsHelper fontsHelper;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    boolean isLoading = true;
    /**
     * Main looper, so the delayed load and its notifyDataSetChanged run on the UI thread whichever
     * thread built the adapter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable loader;

    public AddonCatItemListRecyclerAdapter(ArrayList<MenuModel.CatList.ItemList.AddOnList> list, Context context, MenuActivity activity,
                                           MenuModel.CatList.ItemList selectedItem, boolean isShowOnly3Addon, boolean isFromPopup,
                                           ArrayList<MenuModel.CatList.ItemList.AddOnList> source) {
        this.list = list;
        this.context = context;
        this.activity = activity;
        this.selectedItem = selectedItem;
        this.isShowOnly3Addon = isShowOnly3Addon;
        this.isFromPopup = isFromPopup;
        fontsHelper = new FontsHelper(context);
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        // A null source becomes an empty list, so the load still ends the shimmer and the activity
        // receives an empty list rather than null.
        final ArrayList<MenuModel.CatList.ItemList.AddOnList> sourceList = source != null ? source : new ArrayList<>();
        // Holds the sourceList reference itself, so changes made to that list before the delay
        // ends are what gets shown.
        loader = () -> {
            showGroups(sourceList);
            if (!isFromPopup) {
                activity.onAddOnLoadedComplete(sourceList);
            }
        };
        // Only this one load is posted; clearList removes it through the same Runnable reference.
        handler.postDelayed(loader, LOAD_DELAY_MS);
    }

    /**
     * Shows these groups at once, without shimmer, so option prices follow a changed portion.
     * While the first load is still pending it is left to run, since it draws the groups with the
     * current prices anyway and then tells the activity.
     */
    public void loadDataWithOutDelay(ArrayList<MenuModel.CatList.ItemList.AddOnList> addOnList) {
        if (isLoading) {
            return;
        }
        showGroups(addOnList);
    }

    private void showGroups(ArrayList<MenuModel.CatList.ItemList.AddOnList> addOnList) {
        // Copies into a fresh list, so trimming with subList never alters the caller's list.
        ArrayList<MenuModel.CatList.ItemList.AddOnList> groups = new ArrayList<>();
        if (addOnList != null) {
            groups.addAll(addOnList);
        }
        // With isShowOnly3Addon and 4 groups, only the group at index 0 is kept; 0 or 1 groups
        // pass through unchanged.
        if (isShowOnly3Addon && groups.size() > 1) {
            groups = new ArrayList<>(groups.subList(0, 1));
        }
        // isLoading is cleared before notifyDataSetChanged, so the redraw already reports
        // TYPE_GROUP and the real count.
        isLoading = false;
        list = groups;
        notifyDataSetChanged();
    }

    /**
     * Empties the list and drops a load that has not happened yet.
     */
    public void clearList() {
        // Removing a callback that already ran is a no-op, so clearList can be called at any time.
        handler.removeCallbacks(loader);
        // Clearing isLoading too makes getItemCount return 0 rather than 3 shimmer rows.
        isLoading = false;
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    public class ShimmerViewHolder extends RecyclerView.ViewHolder {
        public ShimmerViewHolder(View view) {
            super(view);
        }
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView name, reqd;
        RecyclerView recyclerViewItemsAddonOption;

        public RecyclerViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            reqd = view.findViewById(R.id.reqd);
            recyclerViewItemsAddonOption = view.findViewById(R.id.recyclerViewItemsAddonOption);
            // Fonts are set once when the holder is created, and recycled holders keep them across
            // binds.
            fontsHelper.applyFontsToTextView(name, FontsHelper.fontBold);
            fontsHelper.applyFontsToTextView(reqd, FontsHelper.fontLight);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isLoading ? TYPE_SHIMMER : TYPE_GROUP;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SHIMMER) {
            return new ShimmerViewHolder(LayoutInflater.from(context).inflate(R.layout.row_addonlist_shimmer, parent, false));
        }
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.card_item_add_on_cat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Shimmer rows have nothing to bind.
        if (!(viewHolder instanceof RecyclerViewHolder)) {
            return;
        }
        RecyclerViewHolder holder = (RecyclerViewHolder) viewHolder;
        // position indexes list directly, which is valid because getItemCount returns list.size()
        // whenever group holders are bound.
        final MenuModel.CatList.ItemList.AddOnList pojo = list.get(position);
        holder.name.setText(pojo.getName() == null ? "" : pojo.getName());
        // Color.parseColor throws on a malformed colour; the catch leaves the text colour
        // unchanged.
        try {
            holder.name.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        } catch (Exception e) {
        }

        // Required when reqd is "T" in any letter case or the minimum is above 0; for example,
        // reqd "F" with min 1 still shows Required.
        boolean isRequired = "T".equalsIgnoreCase(pojo.getReqd()) || pojo.getMin() > 0;
        if (isRequired) {
            holder.reqd.setText("Required");
            holder.reqd.setVisibility(View.VISIBLE);
        } else {
            holder.reqd.setVisibility(View.GONE);
        }

        ArrayList<MenuModel.CatList.ItemList.AddOnList.AddOnOptions> options = new ArrayList<>();
        if (pojo.getAddOnOptions() != null) {
            options.addAll(pojo.getAddOnOptions());
        }
        // In trimmed mode a group with 5 options shows indexes 0 to 2; without isShowOnly3Addon
        // all 5 show.
        if (isShowOnly3Addon && options.size() > 3) {
            options = new ArrayList<>(options.subList(0, 3));
        }
        // A new option adapter is built on every bind and given this adapter and the row position,
        // so an option tap can redraw its group row.
        AddonOptionItemListRecyclerAdapter optionAdapter = new AddonOptionItemListRecyclerAdapter(options, context, activity, pojo, selectedItem,
                isFromPopup, this, position);
        // A one-column vertical grid acts as a plain list; nested scrolling is off so the outer
        // list does the scrolling.
        holder.recyclerViewItemsAddonOption.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
        holder.recyclerViewItemsAddonOption.setNestedScrollingEnabled(false);
        holder.recyclerViewItemsAddonOption.setAdapter(optionAdapter);
    }

    @Override
    public int getItemCount() {
        return isLoading ? SHIMMER_ROWS : list.size();
    }
}
