package com.tortatra.kiosk.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.KioskSettingsActivity;
import com.tortatra.kiosk.db.AppDataBase;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.model.SettingsCardItemData;

import java.util.List;

/**
 * Card view adapter class
 */
public class KioskSettingsItemAdapter extends RecyclerView.Adapter<KioskSettingsItemAdapter.CardViewHolder> {
    private List<SettingsCardItemData> cardList;
    private Context context;
    KioskSettingsActivity activity;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    AppDataBase db;
    FontsHelper fontsHelper;
    /**
     * constructor for the kiosk settings card adapter
     *
     * @param context  context of main class
     * @param cardList arraylist of card items
     * @param activity settings activity that handles the card actions
     */
    public KioskSettingsItemAdapter(Context context, List<SettingsCardItemData> cardList, KioskSettingsActivity activity ) {
        this.activity = activity;
        this.context = context;
        this.cardList = cardList;
        // Created once per adapter; the switches read their state from it and the switch listener
        // updates it.
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        db = AppDataBase.getInstance(context);
    }
    /**
     * class for defining the cards in card view
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView textView;
        public TextView btnTurnOffScreenPin,btnTurnOnScreenPin;
        public SwitchCompat switchBtn;
        public View line;
        public LinearLayout screenPinningSettings;

        public CardViewHolder(View itemView) {
            super(itemView);
            line =  itemView.findViewById(R.id.line);
            imageView = itemView.findViewById(R.id.adminItemImageView);
            btnTurnOffScreenPin = itemView.findViewById(R.id.btnTurnOffScreenPin);
            btnTurnOnScreenPin = itemView.findViewById(R.id.btnTurnOnScreenPin);
            textView = itemView.findViewById(R.id.adminItemName);
            switchBtn = itemView.findViewById(R.id.switchBtn);
            screenPinningSettings = itemView.findViewById(R.id.screenPinningSettings);
        }
    }
    /**
     * Called when RecyclerView needs a new ViewHolder of the given type to represent
     * an item.
     * <p>
     * This new ViewHolder should be constructed with a new View that can represent the items
     * of the given type. You can either create a new View manually or inflate it from an XML
     * layout file.
     * <p>
     * The new ViewHolder will be used to display items of the adapter using
     * #onBindViewHolder(ViewHolder, int, List). Since it will be re-used to display
     * different items in the data set, it is a good idea to cache references to sub views of
     * the View to avoid unnecessary #findViewById(int) calls.
     *
     * @param parent   The ViewGroup into which the new View will be added after it is bound to
     *                 an adapter position.
     * @param viewType The view type of the new View.
     * @return A new ViewHolder that holds a View of the given view type.
     * @see #getItemViewType(int)
     * @see #onBindViewHolder(ViewHolder, int)
     */
    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_settings_item, parent, false);
        return new CardViewHolder(view);
    }
    /**
     * Called by the RecyclerView to display the data at the specified position. This method
     * should update the contents of the ViewHolder#itemView to reflect the item at the given
     * position.
     * <p>
     * Note that unlike android List View, RecyclerView will not call this method again if the position of
     * the item changes in the data set unless the item itself is invalidated or the new position
     * cannot be determined. For this reason, you should only use the 'position' parameter while
     * acquiring the related data item inside this method and should not keep a copy of it. If you
     * need the position of an item later on (e.g. in a click listener), use
     * ViewHolder#getAdapterPosition() which will have the updated adapter position.
     * <p>
     * Override #onBindViewHolder(ViewHolder, int ,List) instead if the Adapter can
     * handle efficient partial bind.
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        final SettingsCardItemData currentItem = cardList.get(position);
        // The first row has no divider above it.
        if(position== 0) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // A row is handled as a toggle, a screen-pinning button pair, or a plain image row,
        // checked in that order. A row flagged as both toggle and screen pinning is shown as a
        // toggle.
        if(currentItem.isToggleBtn()){
            holder.imageView.setVisibility(View.GONE);
            holder.switchBtn.setVisibility(View.VISIBLE);
            holder.screenPinningSettings.setVisibility(View.GONE);


            holder.switchBtn.setOnCheckedChangeListener(null);
            String text= currentItem.getText();
            // Rows are matched to settings by their text, compared without case against the
            // activity's labels. A row whose label matches none of them gets no action.
            if(text.equalsIgnoreCase(activity.OFFLINE_SIREN)){
                String is_OFFLINE_SIREN_On = deviceSettingsConfigurationModel.getIs_OFFLINE_SIREN_On();
                // Settings are stored as "1" or "0". A null or any value other than "1" shows the
                // switch as off.
                if((is_OFFLINE_SIREN_On!=null) && (is_OFFLINE_SIREN_On.equals("1"))){
                    holder.switchBtn.setChecked(true);
                } else {
                    holder.switchBtn.setChecked(false);
                }

            } else if(text.equalsIgnoreCase(activity.PRINTER_WARNINGS)){
                String is_PRINTER_WARNINGS_On = deviceSettingsConfigurationModel.getIs_PRINTER_WARNINGS_On();
                if((is_PRINTER_WARNINGS_On!=null) && (is_PRINTER_WARNINGS_On.equals("1"))){
                    holder.switchBtn.setChecked(true);
                } else {
                    holder.switchBtn.setChecked(false);
                }

            } else if(text.equalsIgnoreCase(activity.REVERSE_PRINT)){
                String ReversePrintOn = deviceSettingsConfigurationModel.getReversePrintOn();
                if((ReversePrintOn!=null) && (ReversePrintOn.equals("1"))){
                    holder.switchBtn.setChecked(true);
                } else {
                    holder.switchBtn.setChecked(false);
                }

            } else if(text.equalsIgnoreCase(activity.SCREEN_PINNING)){
                // This switch reflects the live lock-task state of the activity, not a stored
                // setting.
                if (Helper.isLockTaskActive(activity)) {
                    holder.switchBtn.setChecked(true);
                } else {
                    holder.switchBtn.setChecked(false);
                }
            }
        }  else if(currentItem.isScreenPinning()){
            holder.imageView.setVisibility(View.INVISIBLE);
            holder.switchBtn.setVisibility(View.GONE);
            holder.screenPinningSettings.setVisibility(View.VISIBLE);

            // Each button only changes lock task when it is not already in the state that
            // button asks for.
            holder.btnTurnOffScreenPin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Helper.isLockTaskActive(activity)) {
                        activity.stopLockTask();
                    }

                    // This dialog can be cancelled by the user and is closed after 700 ms by a
                    // Handler on the thread that created it.
                    ProgressDialog progressDialog = ProgressDialog.show(context, "Loading....", "Please wait", true, true);

                    // Each pending runnable dismisses the dialog that its own click showed.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // dismiss can throw if the dialog's window is no longer attached;
                                // any exception is ignored.
                                progressDialog.dismiss();
                            } catch (Exception e){}
                        }
                    }, 700);
                }
            });

            holder.btnTurnOnScreenPin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Helper.isLockTaskActive(activity)) {
                        activity.startLockTask();
                    }

                    ProgressDialog progressDialog = ProgressDialog.show(context, "Loading....", "Please wait", true, true);

                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e){}
                        }
                    }, 700);
                }
            });

        } else{
            holder.imageView.setVisibility(View.VISIBLE);
            holder.switchBtn.setVisibility(View.GONE);
            holder.screenPinningSettings.setVisibility(View.GONE);

        }

        // The image is set on every row, including rows where it is hidden or invisible.
        holder.imageView.setImageResource(currentItem.getImageResource());
        holder.textView.setText(currentItem.getText());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggle rows do nothing on a row click; every unlisted label shows a message
                // instead.
                String text= currentItem.getText();
                if(text.equalsIgnoreCase(activity.SYNC_ALL)){
                    activity.syncAll();

                } else if(text.equalsIgnoreCase(activity.LOCATION_N_MENU)){
                    activity.syncLOCATION_N_MENU();

                } else if(text.equalsIgnoreCase(activity.ITEM_IMAGES)){
                    activity.syncITEM_IMAGES();

                } else if(text.equalsIgnoreCase(activity.BANNER_IMAGES)){
                    activity.syncBANNER_IMAGES();

                } else if(text.equalsIgnoreCase(activity.FONTS)){
                    activity.syncFONTS();

                } else if(text.equalsIgnoreCase(activity.VOICE_PROMPTS)){
                    activity.syncVOICE_PROMPTS();

                } else if(text.equalsIgnoreCase(activity.KIOSK_STORAGE)) {
                    activity.gotoKioskStorageActivity();

                } else if(text.equalsIgnoreCase(activity.OFFLINE_SIREN) ||
                        text.equalsIgnoreCase(activity.PRINTER_WARNINGS) ||
                        text.equalsIgnoreCase(activity.REVERSE_PRINT) ||
                        text.equalsIgnoreCase(activity.SCREEN_PINNING)){
                    // toggle items are handled by the switch listener

                } else {
                    Helper.showGreenToastKiosk(context, "Work in progress!");
                }
            }
        });

        // The listener is attached after the initial checked state is set above, so restoring that
        // state does not trigger this listener.
        holder.switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Kept in the same "1"/"0" form that the bind step reads back.
                String checkedValue = (isChecked) ? "1" : "0";
                String text= currentItem.getText();
                if(text.equalsIgnoreCase(activity.OFFLINE_SIREN)) {
                    // The value is written to the database and then to the in-memory model, so
                    // later binds show it without reloading.
                    Helper.AddUpdateDeviceSettings("Is_OFFLINE_SIREN_On", checkedValue, db);
                    deviceSettingsConfigurationModel.setIs_OFFLINE_SIREN_On(checkedValue);
                    // This dialog cannot be cancelled and is closed after 300 ms.
                    ProgressDialog progressDialog = ProgressDialog.show(context, "Saving Data....", "Please wait", true, false);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e){}
                        }
                    }, 300);

                } else if(text.equalsIgnoreCase(activity.PRINTER_WARNINGS)){
                    Helper.AddUpdateDeviceSettings("Is_PRINTER_WARNINGS_On", checkedValue, db);
                    deviceSettingsConfigurationModel.setIs_PRINTER_WARNINGS_On(checkedValue);
                    ProgressDialog progressDialog = ProgressDialog.show(context, "Saving Data....", "Please wait", true, false);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e){}
                        }
                    }, 300);

                } else if(text.equalsIgnoreCase(activity.REVERSE_PRINT)){
                    Helper.AddUpdateDeviceSettings("ReversePrintOn", checkedValue, db);
                    deviceSettingsConfigurationModel.setReversePrintOn(checkedValue);
                    ProgressDialog progressDialog = ProgressDialog.show(context, "Saving Data....", "Please wait", true, false);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e){}
                        }
                    }, 300);

                } else if(text.equalsIgnoreCase(activity.SCREEN_PINNING)){
                    // Screen pinning stores nothing; it switches the live lock-task state instead.
                    if (Helper.isLockTaskActive(activity)) {
                        activity.stopLockTask();
                    } else {
                        activity.startLockTask();
                    }

                    ProgressDialog progressDialog = ProgressDialog.show(context, "Loading....", "Please wait", true, true);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressDialog.dismiss();
                            } catch (Exception e){}
                        }
                    }, 700);
                }
            }
        });
        // A new FontsHelper is created on every bind and stored in the field.
        fontsHelper = new FontsHelper(context);
        fontsHelper.applyFontsToTextView(holder.textView, FontsHelper.fontRegular);
    }
    /**
     * getItemCount method for get the size of list.
     *
     * @return size of list
     */
    @Override
    public int getItemCount() {
        return cardList.size();
    }
}
