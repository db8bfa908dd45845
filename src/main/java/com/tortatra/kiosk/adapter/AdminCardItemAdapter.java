/*
 * Binds admin cards from a list of AdminCardItemData and routes taps by comparing each card's text
 * with AdminActivity's APP_* constants. The update card reads isNewVersionAvailable, newAppVersion
 * and newAppVersionUrl from the activity, so these must be set before binding for the badge and
 * the install hand-off to agree. Every tap first calls activity.resetTimer, then runs at most one
 * action; a title matching no constant does nothing more.
 */
package com.tortatra.kiosk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.AdminActivity;
import com.tortatra.kiosk.activity.InstallActivity;
import com.tortatra.kiosk.activity.KioskSettingsActivity;
import com.tortatra.kiosk.activity.MainActivity;
import com.tortatra.kiosk.activity.PrinterActivity;
import com.tortatra.kiosk.activity.PrinterGenericActivity;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.model.AdminCardItemData;

import java.util.List;

/**
 * The admin grid: each card shows its icon and title and runs the action matched on AdminActivity's
 * APP_* titles.
 */
public class AdminCardItemAdapter extends RecyclerView.Adapter<AdminCardItemAdapter.CardViewHolder> {
    /**
     * Held by reference; the count and order of cards follow this list.
     */
    private List<AdminCardItemData> cardList;
    private Context context;
    AdminActivity activity;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    FontsHelper fontsHelper;

    public AdminCardItemAdapter(Context context, List<AdminCardItemData> cardList, AdminActivity activity) {
        this.activity = activity;
        this.context = context;
        this.cardList = cardList;
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        fontsHelper = new FontsHelper(context);
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public TextView newVersionTV;

        public CardViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.adminItemImageView);
            textView = itemView.findViewById(R.id.adminItemName);
            newVersionTV = itemView.findViewById(R.id.newVersionTV);
        }
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_admin_item, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        final AdminCardItemData currentItem = cardList.get(position);
        String text = currentItem.getText();
        holder.imageView.setImageResource(currentItem.getImageResource());
        holder.textView.setText(text);
        // Unlike the add-on adapters, there is no catch here, so a malformed colour setting throws
        // during bind.
        holder.textView.setTextColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryColor()));
        fontsHelper.applyFontsToTextView(holder.textView, fontsHelper.fontRegular);
        // The match is exact and case-sensitive; the badge appears only while the update flag is
        // set.
        if (text.equals(AdminActivity.APP_UPDATE) && activity.isNewVersionAvailable) {
            // Underscores become dots, so a version stored as 2_4_1 is shown as "2.4.1".
            holder.newVersionTV.setText("New version " + activity.newAppVersion.replace("_", "."));
            holder.newVersionTV.setVisibility(View.VISIBLE);
        } else {
            holder.newVersionTV.setVisibility(View.GONE);
        }

        // text is captured at bind time, so a recycled holder acts on the card it currently shows.
        holder.itemView.setOnClickListener(v -> {
            // The reset runs before any branch, even when no title matches.
            activity.resetTimer();
            if (text.equals(AdminActivity.APP_SETUP_PRINTER)) {
                activity.startActivity(new Intent(activity, PrinterActivity.class));
            } else if (text.equals(AdminActivity.APP_GENERIC_SETUP_PRINTER)) {
                activity.startActivity(new Intent(activity, PrinterGenericActivity.class));
            } else if (text.equals(AdminActivity.APP_UPDATE)) {
                // Checked again at click time; with no update only a toast shows.
                if (activity.isNewVersionAvailable) {
                    Intent intent = new Intent(activity, InstallActivity.class);
                    intent.putExtra("url", activity.newAppVersionUrl);
                    intent.putExtra("apkVersion", activity.newAppVersion);
                    activity.startActivity(intent);
                } else {
                    Helper.showGreenToastKiosk(activity, "The app is up to date");
                }
            } else if (text.equals(AdminActivity.APP_RESTART)) {
                MainActivity.restart(activity);
            } else if (text.equals(AdminActivity.APP_KIOSK_SETTING)) {
                activity.startActivity(new Intent(activity, KioskSettingsActivity.class));
            } else if (text.equals(AdminActivity.APP_SETTING)) {
                // Lock task is stopped before system Settings is launched; the activity gets the
                // return through onActivityResult with request code OPEN_DEVICE_SETTINGS.
                activity.stopLockTask();
                activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), activity.OPEN_DEVICE_SETTINGS);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size is read from the list each time, so changes to it show after a notify.
        return cardList.size();
    }
}
