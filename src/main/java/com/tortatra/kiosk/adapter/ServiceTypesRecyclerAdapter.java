/*
 * Binds the location's service types to tiles in a dialog. Each tile shows the service name and an
 * eat-in or take-away image chosen by keywords in that name. A tap stores the service in
 * ConstantVariables.selectedServiceTypeG and its id in MenuActivity.selectedOrderTypeID. It then
 * dismisses the dialog and calls the activity's resetTimer.
 */
package com.tortatra.kiosk.adapter;

import android.app.Dialog;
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
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.model.LocationModel;

import java.util.ArrayList;

/**
 * The service tiles of the menu's service dialog. A tap makes that service the order's service
 * type and closes the dialog.
 */
public class ServiceTypesRecyclerAdapter extends RecyclerView.Adapter<ServiceTypesRecyclerAdapter.RecyclerViewHolder> {

    ArrayList<LocationModel.Services> list;
    Context context;
    MenuActivity activity;
    /**
     * The dialog holding this list, closed when a service is picked.
     */
    Dialog dialog;
    FontsHelper fontsHelper;
    ImagesHelper imagesHelper;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;

    public ServiceTypesRecyclerAdapter(ArrayList<LocationModel.Services> list, Context context, MenuActivity activity, Dialog dialog) {
        this.list = list;
        this.context = context;
        this.activity = activity;
        this.dialog = dialog;
        fontsHelper = new FontsHelper(context);
        imagesHelper = new ImagesHelper(context);
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        LinearLayout serviceLayout;
        ImageView serviceImage;
        TextView serviceName;

        public RecyclerViewHolder(View view) {
            super(view);
            serviceLayout = view.findViewById(R.id.serviceLayout);
            serviceImage = view.findViewById(R.id.serviceImage);
            serviceName = view.findViewById(R.id.serviceName);
            fontsHelper.applyFontsToTextView(serviceName, FontsHelper.fontRegular);
        }
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(R.layout.row_service_type, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        final LocationModel.Services pojo = list.get(position);
        // A null name is treated as empty. It then shows blank and falls to the take-away image.
        String name = pojo.getName() == null ? "" : pojo.getName();
        holder.serviceName.setText(name);
        try {
            holder.serviceName.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        } catch (Exception e) {
        }

        // The location's eat-in image goes with an eat-in / dine-in service, the take-away image
        // with any other.
        String lowerName = name.toLowerCase();
        // Substring match: "Dine In" lowercases to "dine in" and takes the eat-in image, while
        // "Delivery" takes the take-away image.
        boolean isEatIn = lowerName.contains("eat") || lowerName.contains("dine");
        Bitmap bitmap = imagesHelper.getImageByBannerName(isEatIn ? ImagesHelper.EatInImageFileName : ImagesHelper.TakeAwayImageFileName);
        // Without a stored image the image view is hidden, and the else branch resets a reused
        // tile.
        if (bitmap != null) {
            holder.serviceImage.setImageBitmap(bitmap);
            holder.serviceImage.setVisibility(View.VISIBLE);
        } else {
            holder.serviceImage.setVisibility(View.GONE);
        }

        holder.serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the global service object and the activity's static order-type id are set,
                // so either reader sees the new choice.
                ConstantVariables.selectedServiceTypeG = pojo;
                MenuActivity.selectedOrderTypeID = pojo.getId();
                // A failed dismiss is ignored, so resetTimer still runs after a pick.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                activity.resetTimer();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
