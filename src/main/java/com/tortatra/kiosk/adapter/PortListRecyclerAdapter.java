/*
 * Lists printer ports as name and model rows. A tap saves the port as a printer record and starts
 * a test print. isStar chooses both the activity type the host is cast to and the print path: a
 * Star test-page bitmap sent to PrinterActivity.printMethod, or the port passed straight to
 * PrinterGenericActivity.printMethod. Any exception in saving or printing ends as an error toast.
 */
package com.tortatra.kiosk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortatra.kiosk.R;
import com.tortatra.kiosk.activity.BaseAppCompatTimerActivity;
import com.tortatra.kiosk.activity.PrinterActivity;
import com.tortatra.kiosk.activity.PrinterGenericActivity;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.db.AppDataBase;
import com.tortatra.kiosk.db.PrinterDBModel;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.printing.PrinterFunctions;
import com.tortatra.kiosk.printing.StarPrintingDataModel;
import com.starmicronics.stario.PortInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The printer ports found by PrinterActivity (isStar "1") or PrinterGenericActivity (isStar "0").
 * Choosing one saves it as the printer (the newest row is the one getLastItem returns) and prints
 * a test page through the screen's printMethod.
 */
public class PortListRecyclerAdapter extends RecyclerView.Adapter<PortListRecyclerAdapter.RecyclerViewHolder> {

    List<PortInfo> list;
    Context context;
    BaseAppCompatTimerActivity activity;
    /**
     * Compared only with "1". Any other value takes the generic printer path.
     */
    String isStar;

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView portName;
        TextView portModelName;

        public RecyclerViewHolder(View view) {
            super(view);
            portName = (TextView) view.findViewById(R.id.portName);
            portModelName = (TextView) view.findViewById(R.id.portModelName);
        }
    }

    public PortListRecyclerAdapter(List<PortInfo> list, Context context, BaseAppCompatTimerActivity activity, String isStar) {
        this.list = list;
        this.context = context;
        this.activity = activity;
        this.isStar = isStar;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.card_port_list_item, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final PortInfo portInfo = list.get(position);
        holder.portName.setText(portInfo.getPortName());
        holder.portModelName.setText(portInfo.getModelName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPort(portInfo);
            }
        });
    }

    private void selectPort(PortInfo portInfo) {
        try {
            // The record stores isStar, the port's name, MAC address and model, and the fixed
            // value "576".
            PrinterDBModel printerDBModel = new PrinterDBModel(isStar, portInfo.getPortName(), portInfo.getMacAddress(), portInfo.getModelName(), "576");
            // The record is inserted before printing, so the printer stays saved even if the test
            // print fails.
            AppDataBase.getInstance(context).printerDBDao().insert(printerDBModel);
            Helper.showGreenToastKiosk(context, "Printer saved");
            // The cast depends on isStar matching the activity passed in. A mismatch throws
            // ClassCastException, which the catch below reports.
            if (isStar.equals("1")) {
                ((PrinterActivity) activity).printMethod(testPage(portInfo), printerDBModel, "", context);
            } else {
                ((PrinterGenericActivity) activity).printMethod(portInfo, false);
            }
        } catch (Exception e) {
            // The exception's text is shown in the toast, for example "Error
            // java.lang.ClassCastException: ...".
            Helper.showToastKiosk(context, "Error " + e);
        }
    }

    /**
     * Builds seven rows: blank, a large centred "TEST PRINT", dashed line, port name, model name,
     * dashed line, blank. They are then drawn to a bitmap at ConstantVariables.PAPER_SIZE.
     */
    private Bitmap testPage(PortInfo portInfo) {
        ArrayList<StarPrintingDataModel> rows = new ArrayList<>();
        rows.add(PrinterFunctions.emptyLine());
        rows.add(new StarPrintingDataModel("TEST PRINT", Layout.Alignment.ALIGN_CENTER, PrinterFunctions.bigTextsSize + 10, true, false, false, true));
        rows.add(PrinterFunctions.dashedLine());
        rows.add(new StarPrintingDataModel(portInfo.getPortName(), Layout.Alignment.ALIGN_CENTER, PrinterFunctions.normalTextSize, false, false, false, true));
        rows.add(new StarPrintingDataModel(portInfo.getModelName(), Layout.Alignment.ALIGN_CENTER, PrinterFunctions.normalTextSize, false, false, false, true));
        rows.add(PrinterFunctions.dashedLine());
        rows.add(PrinterFunctions.emptyLine());
        return PrinterFunctions.createBitmapFromText(rows, ConstantVariables.PAPER_SIZE, new DeviceSettingsConfigurationModel(context), false);
    }

    @Override
    public int getItemCount() {
        // A null port list shows as an empty list rather than failing.
        return list == null ? 0 : list.size();
    }
}
