/*
 * Builds and shows one modal dialog for the item the activity is building. showDialog looks that
 * item up in the shared menu by category and item id, and returns early when it has no add-on
 * groups. Otherwise it styles the dialog with the location colors and lists the groups through
 * AddonCatItemListRecyclerAdapter.
 */
package com.tortatra.kiosk.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.MenuActivity;
import com.tortatra.kiosk.adapter.AddonCatItemListRecyclerAdapter;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.listeners.DialogTouchListener;
import com.tortatra.kiosk.model.MenuModel;

import java.util.ArrayList;

/**
 * The "view more options" dialog of the item review screen: every add-on group of the item being
 * built (activity.currentItemToAddToCart), with all their options. Choices change that item
 * directly; closing the dialog redraws the review screen's add-on list.
 */
public class AddonDialogHelper {

    /**
     * Set once in the constructor. The activity supplies the item in progress, the add-on redraw
     * and the system UI hiding.
     */
    Context context;
    MenuActivity activity;

    public AddonDialogHelper(Context context, MenuActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void showDialog() {
        // Without an item in progress there is nothing to show, and the later getName call would
        // have no item.
        if (activity.currentItemToAddToCart == null) {
            return;
        }
        MenuModel.CatList.ItemList selectedItem = null;
        if (ConstantVariables.menuModelG != null && ConstantVariables.menuModelG.getCatList() != null) {
            for (MenuModel.CatList cat : ConstantVariables.menuModelG.getCatList()) {
                // Only the first category with the item's catId is searched. The break below
                // leaves the outer loop after it, whether or not the item was found.
                if (cat.getCatId() != activity.currentItemToAddToCart.getCatId() || cat.getItemList() == null) {
                    continue;
                }
                for (MenuModel.CatList.ItemList item : cat.getItemList()) {
                    if (item.getId() == activity.currentItemToAddToCart.getId()) {
                        selectedItem = item;
                        break;
                    }
                }
                break;
            }
        }
        // No dialog opens for an item the menu does not hold, or for one with no add-on groups.
        if (selectedItem == null || selectedItem.getAddOnList() == null || selectedItem.getAddOnList().isEmpty()) {
            return;
        }

        DeviceSettingsConfigurationModel deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        FontsHelper fontsHelper = new FontsHelper(context);

        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_addon_options);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Size is a fraction of the screen: on a 1080 x 1920 display the dialog is 972 x 1536
        // pixels.
        dialog.getWindow().setLayout((int) (metrics.widthPixels * 0.9), (int) (metrics.heightPixels * 0.8));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(true);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadii(new float[]{30, 30, 30, 30, 30, 30, 30, 30});
        shape.setColor(Color.WHITE);

        TextView title = dialog.findViewById(R.id.addonDialogTitle);
        RecyclerView recyclerView = dialog.findViewById(R.id.addonDialogRecyclerView);
        TextView doneBtn = dialog.findViewById(R.id.addonDialogDoneBtn);
        title.setText(activity.currentItemToAddToCart.getName());
        fontsHelper.applyFontsToTextView(title, FontsHelper.fontBoldMenu);
        fontsHelper.applyFontsToTextView(doneBtn, FontsHelper.fontRegular);
        // These defaults are set before the try. A color that fails to parse, and each one after
        // it in the try, keeps its default.
        doneBtn.setBackgroundColor(Color.DKGRAY);
        try {
            shape.setColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPageBackgroundColor()));
            title.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
            doneBtn.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
        } catch (Exception e) {
        }
        dialog.getWindow().setBackgroundDrawable(shape);

        // The menu's add-on group list is passed as is, along with an empty starting list and the
        // two flags.
        AddonCatItemListRecyclerAdapter adapter = new AddonCatItemListRecyclerAdapter(new ArrayList<>(), context, activity,
                selectedItem, false, true, selectedItem.getAddOnList());
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        doneBtn.setOnClickListener(view -> dialog.dismiss());
        dialog.setOnDismissListener(d -> activity.refreshAddonRecyclerAdapter());

        // System UI hiding is applied to the dialog's own decor view before it appears, and the
        // touch listener is attached once the dialog is showing.
        activity.hideSystemUI(dialog.getWindow().getDecorView());
        dialog.show();
        DialogTouchListener.attach(dialog, activity);
    }
}
