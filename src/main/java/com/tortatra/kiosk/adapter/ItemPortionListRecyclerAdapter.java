package com.tortatra.kiosk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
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
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.model.PortionModel;

import java.util.ArrayList;

/**
 * Recycler view adapter class
 */
public class ItemPortionListRecyclerAdapter extends RecyclerView.Adapter<ItemPortionListRecyclerAdapter.RecyclerViewHolder>  {

    ArrayList<PortionModel> list ;
    MenuActivity activity;
    Context context;
    FontsHelper fontsHelper;
    ImagesHelper imagesHelper;
    boolean isFromBigUI;
    DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;
    PortionModel selectedPortion;

    public ItemPortionListRecyclerAdapter(ArrayList<PortionModel> list, Context context, MenuActivity activity, boolean isFromBigUI) {
        this.list = list;
        this.context = context;
        this.activity = activity;
        this.isFromBigUI = isFromBigUI;
        fontsHelper = new FontsHelper(context);
        imagesHelper = new ImagesHelper(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is only reused for the same position
        // and never shows another row's leftover state.
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.card_item_portion, parent, false);
        // Built with the first holder, so it is set before any bind reads the location colour.
        deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
        return new RecyclerViewHolder(view);
    }

    public void clearList(){
        // Replaces the reference instead of clearing it, so the list the caller passed in stays
        // unchanged.
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the Holder#itemView to reflect the item at the given
     * position. Note that unlike android List View, RecyclerView will not call this
     * method again if the position of the item changes in the data set unless the item itself is
     * invalidated or the new position cannot be determined. For this reason, you should only use the
     * position parameter while acquiring the related data item inside this method and should not
     * keep a copy of it. If you need the position of an item later on (e.g. in a click listener),
     * use Holder#getAdapterPosition().
     *
     * @param holder   The ViewHolder which should be updated to represent the contents of the
     *                 item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        final PortionModel pojo = list.get(position);
        try {
            holder.portionPrice.setText(ConstantVariables.LOCATION_CURRENCY+Helper.getTwoDecimalDouble(pojo.getPortionAmount()));
            holder.portionName.setText(pojo.getCP().getName());

            // Only the selected row (or the only row) writes the global cart item's portion name.
            if(ConstantVariables.itemListCartG!=null && (list.size()==1 || pojo.getCP().getId()==activity.currentItemToAddToCart.getPortionId())) {
                ConstantVariables.itemListCartG.setItemPortionPriceName(pojo.getCP().getName());
            }

            // A portion with an empty name shows its price alone, in the larger single-price size.
            if(pojo.getCP().getName().isEmpty()){
                holder.portionName.setVisibility(View.GONE);
                int res =(isFromBigUI)?R.dimen.item_portion_big_single_price_size:R.dimen.item_portion_single_price_size;
                // getDimension returns a size already in pixels, so it is applied with
                // COMPLEX_UNIT_PX. The plain setTextSize(float) would read the same number as sp
                // and scale it a second time.
                holder.portionPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(res));
            } else {
                holder.portionName.setVisibility(View.VISIBLE);
                int res =(isFromBigUI)?R.dimen.item_portion_big_price_size:R.dimen.item_portion_price_size;
                holder.portionPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(res));
            }
        } catch (Exception e){}

        if(isFromBigUI){
            // In the big layout, only a single-portion list sets its text colours here. Other rows
            // keep the black set when the holder was created.
            if(pojo.getCP().getId()==activity.currentItemToAddToCart.getPortionId() && list.size()>1) {
            } else if(list.size()==1) {
                holder.portionName.setTextColor(context.getResources().getColor(R.color.black));
                holder.portionPrice.setTextColor(context.getResources().getColor(R.color.black));
            }

        } else{
            // In the normal layout, the row whose portion id matches the item being added gets the
            // light location colour and white text. Every other row is reset to white with black
            // text.
            if(pojo.getCP().getId()==activity.currentItemToAddToCart.getPortionId()) {
                // Color.parseColor throws IllegalArgumentException on a colour string it cannot
                // parse, and this call is outside the try block.
                holder.portionCard.setBackgroundColor(Color.parseColor(deviceSettingsConfigurationModel.getLocationPrimaryLightColor()));
                holder.portionName.setTextColor(context.getResources().getColor(R.color.white));
                holder.portionPrice.setTextColor(context.getResources().getColor(R.color.white));

            } else {
                holder.portionCard.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.portionName.setTextColor(context.getResources().getColor(R.color.black));
                holder.portionPrice.setTextColor(context.getResources().getColor(R.color.black));
            }
        }

        holder.portionCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isFromBigUI) {
                    activity.backButtonIV.setVisibility(View.VISIBLE);
                    activity.removeItemBtn.setVisibility(View.GONE);
                }
                // onPortionSelect runs before calculateSelectedItem, and only after both does the
                // big layout move on to the add-on step.
                activity.onPortionSelect(pojo);
                activity.calculateSelectedItem();

                if(isFromBigUI) {

                    activity.nextAddonBtnClick();
                }
                // Rebinds every row so the highlight follows the new selection.
                notifyDataSetChanged();
            }
        });
        // Holds the selected portion (or the only one). A click changes it only through the full
        // rebind that follows.
        if(list.size()==1 || pojo.getCP().getId()==activity.currentItemToAddToCart.getPortionId()) {
            selectedPortion = pojo;
        }
    }

    public PortionModel getSelectedPortion(){
        return selectedPortion;
    }


    /**
     * getItemCount method for get the size of list.
     *
     * @return size of list
     */
    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * This class is used for initalization and assign the id.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView portionName,portionPrice;
        LinearLayout portionCard;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            portionName = itemView.findViewById(R.id.portionName);
            portionPrice = itemView.findViewById(R.id.portionPrice);
            portionCard = itemView.findViewById(R.id.portionCard);

            fontsHelper.applyFontsToTextView(portionPrice, FontsHelper.fontBold);
            fontsHelper.applyFontsToTextView(portionName, FontsHelper.fontRegular);

            // Black is the default text colour; binds in the big layout may leave it unchanged.
            portionName.setTextColor(context.getResources().getColor(R.color.black));
            portionPrice.setTextColor(context.getResources().getColor(R.color.black));

        }
    }

}
