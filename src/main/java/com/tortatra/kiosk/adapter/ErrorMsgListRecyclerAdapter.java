/*
 * Shows a list of error messages from a place-order response, one text row per message. Every
 * holder gets the regular font from a FontsHelper made in the constructor. In printer-error mode
 * every row after the first is drawn in red. One fixed "unavailable" message is shown in much
 * larger text.
 */
package com.tortatra.kiosk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.model.PlaceOrderResponseModel;

import java.util.ArrayList;

public class ErrorMsgListRecyclerAdapter extends RecyclerView.Adapter<ErrorMsgListRecyclerAdapter.RecyclerViewHolder> {

    ArrayList<PlaceOrderResponseModel.ErrorInfo> list;
    Context context;
    FontsHelper fontsHelper;
    boolean isPrinterError = false;

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView msg;
        RecyclerView recyclerViewItemsAddonOption;

        public RecyclerViewHolder(View view) {
            super(view);
            msg = (TextView) view.findViewById(R.id.msg);
            recyclerViewItemsAddonOption = (RecyclerView) view.findViewById(R.id.recyclerViewItemsAddonOption);
            // Uses the adapter's fontsHelper, which the constructor creates before any holder can
            // exist.
            fontsHelper.applyFontsToTextView(msg, fontsHelper.fontRegular);
        }
    }

    public ErrorMsgListRecyclerAdapter(ArrayList<PlaceOrderResponseModel.ErrorInfo> list, Context context,boolean isPrinterError) {
        this.list = list;
        this.context = context;
        this.isPrinterError = isPrinterError;
        fontsHelper = new FontsHelper(context);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.card_error_msg, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {

        PlaceOrderResponseModel.ErrorInfo pojo = list.get(position);

        // Row 0 keeps the layout's text colour; later rows turn red. Because each position has its
        // own view type, the red colour stays on those positions only.
        if(isPrinterError){
            if(position!=0)
                holder.msg.setTextColor(context.getResources().getColor(R.color.coloPrimaryRed));
        }

        // Exact, case-sensitive match; the literal comes first, so a null text cannot throw here.
        // The single-argument setTextSize uses scaled pixels (sp).
        if("Kiosk ordering is unavailable at this moment.".equals(pojo.getText())){
            holder.msg.setTextSize(50);
        }

        try{
            holder.msg.setText(pojo.getText());
        }catch (Exception e){

        }
    }

    public void clearList(){
        this.list = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * View type equals position, so holders are never shared between positions.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
