package com.tortatra.kiosk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.PaymentActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.model.CartModel;

import java.util.ArrayList;

    /**
     * Recycler view adapter class
     */
    public class PaymentItemAddonListRecylerAdapter extends RecyclerView.Adapter<PaymentItemAddonListRecylerAdapter.RecyclerViewHolder>  {

        ArrayList<CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart> list ;
        PaymentActivity activity;
        Context context;
        FontsHelper fontsHelper;
        DeviceSettingsConfigurationModel deviceSettingsConfigurationModel;

        public PaymentItemAddonListRecylerAdapter(ArrayList<CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart> list, Context context, PaymentActivity activity) {
            this.list = list;
            this.context = context;
            this.activity = activity;
            fontsHelper = new FontsHelper(context);

        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so a holder is only reused for the same
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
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
        public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.card_cartitemaddon_layout, parent, false);
            deviceSettingsConfigurationModel = new DeviceSettingsConfigurationModel(context);
            return new RecyclerViewHolder(view);
        }

        public void clearList(){
            // Replaces the reference, so the list the caller passed in stays unchanged.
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
        public void onBindViewHolder(@NonNull PaymentItemAddonListRecylerAdapter.RecyclerViewHolder holder, int position) {
            final CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart pojo = list.get(position);
            // Starts empty, so a default ("T") option that is still selected produces no name and
            // shows only the suffixes added below.
            String optionName="";

            try{

                if(pojo.getDflt()!=null && pojo.getDflt().equals("T")){
                    if(!pojo.isSelected()) {
                        // For example, a default option "Onion" that was deselected reads "No
                        // Onion".
                        optionName = "No " + pojo.getName();
                    }
                } else {
                    optionName = pojo.getName();
                }

                if(pojo.getUnitPrice()>0) {
                    // The price is appended as a raw double without rounding: a unit price of 1.5
                    // shows as "1.5" and 2 shows as "2.0". Zero or negative prices are left out.
                    optionName += " " + ConstantVariables.LOCATION_CURRENCY + pojo.getUnitPrice();
                }
                // A null label throws here. The catch then skips the remaining suffixes, but the
                // text built so far is still shown.
                if(! pojo.getSelectedLabelMod1().isEmpty()) {
                    optionName += " "+ pojo.getSelectedLabelMod1();
                }
                if(! pojo.getSelectedLabelMod2().isEmpty()) {
                    optionName += " "+ pojo.getSelectedLabelMod2();
                }

                // Factors are added only when positive, in the same unrounded double form.
                if(pojo.getSelectedFactorMod1()>0) {
                    optionName += " "+ pojo.getSelectedFactorMod1();
                }
                if(pojo.getSelectedFactorMod2()>0) {
                    optionName += " "+ pojo.getSelectedFactorMod2();
                }


            } catch (Exception e){

            }



            // Outside the try block, so every row gets text, even if it is empty.
            holder.cartItemAddonOptionName.setText(optionName);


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
            TextView cartItemAddonOptionName;
            RelativeLayout layout;

            public RecyclerViewHolder(View itemView) {
                super(itemView);
                cartItemAddonOptionName = itemView.findViewById(R.id.cartItemAddonOptionName);
                layout = itemView.findViewById(R.id.layout);
                fontsHelper.applyFontsToTextView(cartItemAddonOptionName, FontsHelper.fontRegularMenu);



            }
        }

    }
