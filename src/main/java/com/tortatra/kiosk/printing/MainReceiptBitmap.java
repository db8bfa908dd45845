/*
 * Builds the customer receipt for a kiosk order as one bitmap. createMainReceipt reads the cart,
 * the logged-in customer, the global location, service type and cart models, the device settings
 * and the stored kiosk name. It appends StarPrintingDataModel rows in print order: logo and store
 * header, customer and order sequence, items with add-ons and instructions, totals and discounts,
 * loyalty points and a manager footer. PrinterFunctions.createBitmapFromText then renders all the
 * rows in one call. Long texts are wrapped by repeated loops that break at the last space within a
 * limit; getWithBreakCharactersLinePriceBrackets does the same for bracketed discount rows, and
 * wrapNestedReceiptText wraps nested add-on lines by code points. createRasterMainReceiptData
 * separately produces a paper-cut command, and ConstantVariables.locationModelG and its address
 * must be set before a receipt is built, since they are read without null checks.
 */
package com.tortatra.kiosk.printing;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.icu.text.SimpleDateFormat;
import android.text.Html;
import android.text.Layout;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.helper.DeviceSettingsConfigurationModel;
import com.tortatra.kiosk.helper.FontsHelper;
import com.tortatra.kiosk.helper.Helper;
import com.tortatra.kiosk.helper.ImagesHelper;
import com.tortatra.kiosk.model.CartModel;
import com.tortatra.kiosk.model.DoLoginResponseDataModel;
import com.tortatra.kiosk.model.ReceiptFonts;
import com.starmicronics.starioextension.ICommandBuilder;
import com.starmicronics.starioextension.StarIoExt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;

public class MainReceiptBitmap {

    public static Gson gson = new GsonBuilder().setPrettyPrinting().create();


    /**
     * Builds a printer command document that holds only a partial cut with paper feed, in the
     * command set of the given emulation. beginDocument and endDocument bracket the cut so that
     * getCommands returns a complete job.
     */
    public static byte[] createRasterMainReceiptData(CartModel mFinalOrderResponseDataBody, DoLoginResponseDataModel currentLoggedInUserData, StarIoExt.Emulation emulation, ILocalizeReceipts localizeReceipts, Resources resources) {
        ICommandBuilder builder = StarIoExt.createCommandBuilder(emulation);

        builder.beginDocument();

        builder.appendCutPaper(ICommandBuilder.CutPaperAction.PartialCutWithFeed);

        builder.endDocument();

        return builder.getCommands();
    }

    /**
     * Builds the whole receipt as a list of print rows and renders it once at the end, so the
     * order of dataArrayList is exactly the print order. Label and value pairs that share a line,
     * such as Subtotal, add the left-aligned label with its last boolean false and the
     * right-aligned value with it true; single rows pass true. The cart's specialInstr,
     * orderSequence and orderNumber are dereferenced directly, so they must be non-null.
     */
    public static Bitmap createMainReceipt(Context context, CartModel mFinalOrderResponseDataBody, DoLoginResponseDataModel currentLoggedInUserData, boolean isForceDoNotReverse) {
        final int receiptWidth = ConstantVariables.PAPER_SIZE;


        DeviceSettingsConfigurationModel settings = new DeviceSettingsConfigurationModel(context);


        // Regular and bold receipt fonts, plus a second bold face used for the sequence number and
        // the service type.
        ReceiptFonts thisOrderReceiptFonts = new FontsHelper(context).getReceiptFonts();
        Typeface receiptRegular = thisOrderReceiptFonts.typefaceRegular;
        Typeface receiptBold = thisOrderReceiptFonts.typefaceBold;
        Typeface appBold = thisOrderReceiptFonts.typefaceBold2;
        // The currency text is prefixed directly to every printed amount, with no space between
        // them.
        String orderCurrency = ConstantVariables.LOCATION_CURRENCY;

        String dueDate = mFinalOrderResponseDataBody.dueDate;


        String dueTime = mFinalOrderResponseDataBody.getDueTime();

        String str = "Due On: " + dueDate + " " + dueTime;


        String createAt = mFinalOrderResponseDataBody.createAtTemp;


        String orderFor = mFinalOrderResponseDataBody.orderType;
        String specialInstruction = mFinalOrderResponseDataBody.specialInstr.trim();

        String isSynced = mFinalOrderResponseDataBody.getIsSynced();

        ArrayList<CartModel.ItemListCart> itemList = mFinalOrderResponseDataBody.getItemList();

        String orderSequence = mFinalOrderResponseDataBody.orderSequence;
        String orderNumber = mFinalOrderResponseDataBody.orderNumber;
        Log.d("order n", orderNumber);
        Log.d("order sq", orderSequence);
        String str_orderNo = orderNumber + "";
        String str_orderID = orderNumber + "";


        // A sequence of "0" leaves the display number as the bare order number. Otherwise the
        // sequence is split on dashes: Website orders take the first part and other orders the
        // second, so "A-17" with order number 1234 gives "1234 (#17)". A sequence with no dash has
        // no second part; the index error is caught and the whole sequence is shown instead.
        if (!orderSequence.equals("0")) {

            String seqValue = "";
            String[] arrSeqs = orderSequence.split("-");

            try {

                if (mFinalOrderResponseDataBody.orderfrom.equals("Website")) {
                    seqValue = arrSeqs[0];
                    // Website
                } else {
                    for (int z = 0; z < arrSeqs.length; z++) {
                        seqValue = arrSeqs[1];
                    }
                }

                str_orderNo = orderNumber + " (#" + seqValue + ")";


            } catch (Exception ex) {
                if (orderSequence != null)
                    str_orderNo = orderNumber + " (#" + orderSequence + ")";
            }

        }


        if (isSynced != null) {
            if (isSynced.equals("1")) {
            }
        }


        Log.d("order no", !orderSequence.equals("0") ? orderSequence + orderNumber : str_orderNo);
        Log.d("order no no", orderNumber);
        Log.d("order no no", orderSequence);

        // Rows are appended in print order, and the receipt opens with a blank line.
        ArrayList<StarPrintingDataModel> dataArrayList = new ArrayList<>();
        dataArrayList.add(PrinterFunctions.emptyLine());

        // show locationLogo
        try {
            // The logo is scaled to 240 by 240 pixels without filtering and stored as PNG bytes in
            // an image row, followed by a blank line. A missing image skips both rows. Any failure
            // while loading or encoding is logged, and the receipt continues without a logo.
            Bitmap bitmapL = new ImagesHelper(context).getImageByBannerName(ImagesHelper.AppLogoReceiptImageFileName);
            if (bitmapL != null) {
                bitmapL = Bitmap.createScaledBitmap(bitmapL, 240, 240, false);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmapL.compress(Bitmap.CompressFormat.PNG, 100, bytes);
                byte[] byteArray = bytes.toByteArray();

                dataArrayList.add(new StarPrintingDataModel(byteArray, true));
                dataArrayList.add(PrinterFunctions.emptyLine());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String locationAddress = "";
        String locationAddressCity = "";

        // The location name heads the receipt in bold at size 53.
        dataArrayList.add(new StarPrintingDataModel(ConstantVariables.locationModelG.getName(), Layout.Alignment.ALIGN_CENTER, 53, true, false, false, true, receiptBold));

        // show store number when set
        if (settings.getStoreNumber() != null && !settings.getStoreNumber().isEmpty()) {
            dataArrayList.add(new StarPrintingDataModel("STORE " + settings.getStoreNumber(), Layout.Alignment.ALIGN_CENTER, PrinterFunctions.bigTextsSize, false, false, false, true, receiptRegular));

        }


        // locationModel address
        if (ConstantVariables.locationModelG.getAddress().getAddressLine1() != null && !ConstantVariables.locationModelG.getAddress().getAddressLine1().isEmpty()) {
            locationAddress = ConstantVariables.locationModelG.getAddress().getAddressLine1();
        }
        // locationModel address line 2
        if (locationAddress.isEmpty()) if (ConstantVariables.locationModelG.getAddress().getAddressLine2() != null && !ConstantVariables.locationModelG.getAddress().getAddressLine2().isEmpty()) {
            locationAddress = ConstantVariables.locationModelG.getAddress().getAddressLine2();
        }

        // locationModel address city
        if (ConstantVariables.locationModelG.getAddress().getCity() != null && !ConstantVariables.locationModelG.getAddress().getCity().isEmpty()) {
            locationAddressCity = ConstantVariables.locationModelG.getAddress().getCity();
        }

        if (!locationAddress.isEmpty()) {
            StarPrintingDataModel starPrintingDataModel = new StarPrintingDataModel(locationAddress, Layout.Alignment.ALIGN_CENTER, 45, false, false, false, true, receiptRegular);
            dataArrayList.add(starPrintingDataModel);
        }
        if (!locationAddressCity.isEmpty()) {

            StarPrintingDataModel starPrintingDataModel = new StarPrintingDataModel(locationAddressCity, Layout.Alignment.ALIGN_CENTER, 45, false, false, false, true, receiptRegular);
            dataArrayList.add(starPrintingDataModel);

        }


        String orderForText = "";


        // A logged-in customer is described from name parts and email, and a guest from the cart's
        // first name and telephone. The Order For row is skipped when the helper returns an empty
        // string.
        if (currentLoggedInUserData != null) {
            orderForText = ReceiptCustomerText.forLogin(
                    currentLoggedInUserData.getFName(),
                    currentLoggedInUserData.getMName(),
                    currentLoggedInUserData.getLName(),
                    currentLoggedInUserData.getEmail()
            );
        } else {
            orderForText = ReceiptCustomerText.forGuest(
                    mFinalOrderResponseDataBody.getfName(),
                    mFinalOrderResponseDataBody.getTelephone()
            );
        }

        dataArrayList.add(PrinterFunctions.dashedLine());

        if (!orderForText.equals("")) {
            StarPrintingDataModel starPrintingDataModel = new StarPrintingDataModel("Order For: " + orderForText, Layout.Alignment.ALIGN_CENTER, 65, true, false, false, true, receiptBold);
            dataArrayList.add(starPrintingDataModel);
        }


        String sNumber = mFinalOrderResponseDataBody.orderSequence;
        PrinterFunctions.emptyLine();
        dataArrayList.add(new StarPrintingDataModel("ORDER SEQUENCE", Layout.Alignment.ALIGN_CENTER, 40, true, false, false, true, receiptRegular));
        // The raw orderSequence is printed here as a large bold number, not the split form built
        // above.
        dataArrayList.add(new StarPrintingDataModel("#" + sNumber, Layout.Alignment.ALIGN_CENTER, 100, true, false, false, true, appBold));


        // The selected service type name prints under the sequence when one is set; any error
        // while reading it only omits the row.
        try {
            if (ConstantVariables.selectedServiceTypeG != null) {

                dataArrayList.add(new StarPrintingDataModel(ConstantVariables.selectedServiceTypeG.getName(), Layout.Alignment.ALIGN_CENTER, 40, true, false, false, true, appBold));

            }
        } catch (Exception ex) {

        }


        dataArrayList.add(PrinterFunctions.dashedLine());


        String mKioskName = "";
        try {
            // The kiosk name comes from private preferences, and a missing key gives "". A blank
            // name skips the row. The label concatenation leaves two spaces before the hash, for
            // example "KIOSK  #3".
            SharedPreferences kiosk_name = context.getSharedPreferences("kiosk", Context.MODE_PRIVATE);
            mKioskName = kiosk_name.getString("kiosk_device_name", "");
        } catch (Exception ex) {

        }

        if (!mKioskName.trim().isEmpty()) {
            dataArrayList.add(new StarPrintingDataModel("KIOSK " + " #" + mKioskName, Layout.Alignment.ALIGN_CENTER, (PrinterFunctions.bigTextsSize + 2), false, false, false, true, receiptRegular));
        }


        String orderCreatedAt = mFinalOrderResponseDataBody.getCreateAtTemp() + "";
        String str_ready_date_time = dueDate + " " + dueTime;
        String convertDate = convertDateOrderTime(orderCreatedAt);


        // The creation time goes through convertDateOrderTime, and ORDER ID repeats the bare order
        // number.
        dataArrayList.add(new StarPrintingDataModel("PLACED ON: " + convertDate, Layout.Alignment.ALIGN_CENTER, (PrinterFunctions.bigTextsSize + 2), false, false, false, true, receiptRegular));
        dataArrayList.add(new StarPrintingDataModel("ORDER ID: " + mFinalOrderResponseDataBody.orderNumber, Layout.Alignment.ALIGN_CENTER, (PrinterFunctions.bigTextsSize + 2), false, false, false, true, receiptRegular));

        dataArrayList.add(PrinterFunctions.dashedLine());


        String itemFormat = "Item";
        String qtyFormat = "QTY";
        String totalFormat = "Total";

        // The column header is one printed line: QTY on the left, Item centred and Total on the
        // right, with only the last entry ending the line.
        dataArrayList.add(new StarPrintingDataModel(qtyFormat, Layout.Alignment.ALIGN_NORMAL, PrinterFunctions.bigTextsSize, true, false, false, false, receiptRegular));
        dataArrayList.add(new StarPrintingDataModel(itemFormat, Layout.Alignment.ALIGN_CENTER, PrinterFunctions.bigTextsSize, true, false, false, false, receiptRegular));
        dataArrayList.add(new StarPrintingDataModel(totalFormat, Layout.Alignment.ALIGN_OPPOSITE, PrinterFunctions.bigTextsSize, true, false, false, true, receiptRegular));

        dataArrayList.add(PrinterFunctions.dashedLine());
        // get items
        String portionName = "";

        // Each item prints, in this order, a name row with its price, any wrapped name lines, its
        // add-ons with their nested choices, and its instruction.
        for (int i = 0; i < mFinalOrderResponseDataBody.getItemList().size(); i++) {
            CartModel.ItemListCart modelItemListCart = mFinalOrderResponseDataBody.getItemList().get(i);

            String itemName = modelItemListCart.getName();
            Log.d("item name it", "it");
            Log.d("item name", modelItemListCart.getName());

            String itemInstruction = modelItemListCart.getSpecialInstrItem();
            int qty = modelItemListCart.getQty();
            double itemPrice = modelItemListCart.price;
            portionName = modelItemListCart.getPortionName();
            // A non-empty portion is appended in parentheses, so "Latte" with portion "Large"
            // becomes "Latte (Large)", and this longer text is what gets wrapped.
            if (portionName != null) {
                if (!portionName.equals(""))
                    itemName = itemName + " (" + portionName + ")";
            }

            // The width is declared again at 30 for every item, because the add-on and instruction
            // sections below reuse the same variable with 25 and 34.
            int max_char_for_item_name = 30;


            // Names of up to 30 characters print in the word-split form from nameValidateMethod.
            // Longer names replace it with the wrap below.
            String itemNameLine = nameValidateMethod(itemName.trim(), max_char_for_item_name);
            boolean is_break_name = false;
            String itemName2 = "";
            // Wraps at the last space within the first 30 characters. For "Grilled Chicken
            // Sandwich With Extra Cheese" the space at index 29 is found. The first line becomes
            // "Grilled Chicken Sandwich With", and the remainder "Extra Cheese" starts after the
            // skipped space. When there is no space, the cut falls at 30 and no character is
            // skipped.
            if (itemName.length() > max_char_for_item_name) {

                String str2 = itemName.substring(0, max_char_for_item_name);
                Character c;
                int x = 30;

                // break at the last space within the limit
                for (int in = str2.length() - 1; in >= 0; in--) {
                    c = str2.charAt(in);

                    Log.d("msg", c + "  " + in);
                    if (c.equals(' ')) {
                        x = in;
                        break;
                    }

                }


                itemNameLine = itemName.substring(0, x);
                itemName2 = itemName.substring(x < max_char_for_item_name ? x + 1 : x);
                is_break_name = true;

            }

            // The first line shows the quantity as "X2" followed by three spaces, then the name.
            // The price is right-aligned on the same line, and the empty entry after it ends that
            // line.
            String row1Name = "X" + qty + "   " + itemNameLine;

            dataArrayList.add(new StarPrintingDataModel(row1Name, Layout.Alignment.ALIGN_NORMAL, PrinterFunctions.bigTextsSize, true, false, false, false, receiptBold));

            String itemprice = orderCurrency + String.format("%.2f", itemPrice);
            dataArrayList.add(new StarPrintingDataModel(itemprice, Layout.Alignment.ALIGN_OPPOSITE, PrinterFunctions.normalTextSize, true, false, false, false, receiptBold));
            dataArrayList.add(new StarPrintingDataModel("", Layout.Alignment.ALIGN_OPPOSITE, PrinterFunctions.bigTextsSize, false, false, false, true, receiptRegular));

            // Continuation lines repeat the 30-character wrap on whatever remains, each indented
            // nine spaces to sit under the name. The loop ends once a remainder fits.
            while (is_break_name) {
                String nextItemName2;
                if (itemName2.length() > max_char_for_item_name) {
                    String str2 = itemName2.substring(0, max_char_for_item_name);

                    Character c;
                    int x = 30;

                    for (int in = str2.length() - 1; in >= 0; in--) {
                        c = str2.charAt(in);

                        if (c.equals(' ')) {
                            x = in;
                            break;
                        }
                    }

                    String tempStr = itemName2.substring(0, x);
                    nextItemName2 = itemName2.substring(x < max_char_for_item_name ? x + 1 : x);
                    itemName2 = tempStr;
                    is_break_name = true;
                } else {
                    nextItemName2 = "";
                    is_break_name = false;
                }
                dataArrayList.add(new StarPrintingDataModel("         " + itemName2, Layout.Alignment.ALIGN_NORMAL, PrinterFunctions.bigTextsSize, true, false, false, true, receiptBold));
                itemName2 = nextItemName2;
            }


            // Each add-on option prints as an indented dash line built from its name, modifier
            // labels and price.
            for (int j = 0; j < modelItemListCart.getCartAddonList().size(); j++) {
                CartModel.ItemListCart.AddOnListCart modelAddOnCart = modelItemListCart.getCartAddonList().get(j);

                for (int k = 0; k < modelAddOnCart.getAddOnOptions().size(); k++) {
                    CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart modelCartAddonOption = modelAddOnCart.getAddOnOptions().get(k);

                    String addOnName = modelCartAddonOption.Name.trim();
                    // The amount is rounded through getTwoDecimalDouble and parsed back, so the
                    // zero test below uses the rounded value. A price is shown only when it is
                    // above zero.
                    String addOnAmtStr = Helper.getTwoDecimalDouble(modelCartAddonOption.getAmt());
                    double addOnAmtDouble = Double.parseDouble(Helper.getTwoDecimalDouble(modelCartAddonOption.getAmt()));

                    Log.d("addOnAmt double", addOnAmtStr);
                    Log.d("addOnOptionsCart", String.valueOf(modelCartAddonOption.getAmt()));

                    String mod1 = "";
                    String mod2 = "";
                    if (modelCartAddonOption.getSelectedLabelMod1() != null) {
                        mod1 = modelCartAddonOption.getSelectedLabelMod1();
                    }
                    if (modelCartAddonOption.getSelectedLabelMod2() != null) {
                        mod2 = modelCartAddonOption.getSelectedLabelMod2();
                    }

                    // Non-empty modifier labels are bracketed and joined. Name "Bacon" with labels
                    // "Extra" and none becomes "Bacon (Extra)", followed by the price when there
                    // is one.
                    if (!mod1.equals("")) mod1 = "(" + mod1 + ")";
                    if (!mod2.equals("")) mod2 = "(" + mod2 + ")";

                    String mod = " " + mod1 + " " + mod2;

                    String addOnPrice = "";

                    if (addOnAmtDouble > 0) {
                        addOnPrice = orderCurrency + "" + Helper.getTwoDecimalDouble((addOnAmtDouble));

                    }

                    addOnName = addOnName.trim() + " " + mod.trim() + " " + addOnPrice;

                    Log.d("Addon price", addOnPrice);


                    // Add-on text wraps at 25 characters. The search runs over the trimmed first
                    // 25 characters, and both pieces are trimmed, so the breaking space is dropped
                    // whichever way the cut falls.
                    max_char_for_item_name = 25;
                    boolean isBreak_addOn_name = false;
                    String addOnLine = nameValidateMethod(addOnName.trim(), max_char_for_item_name);

                    String addOnName2 = "";
                    if (addOnName.length() > max_char_for_item_name) {
                        String str3 = addOnName.substring(0, max_char_for_item_name).trim();

                        Character c;
                        int x = 25;

                        for (int in = str3.length() - 1; in >= 0; in--) {
                            c = str3.charAt(in);

                            Log.d("msg", c + "  " + in);
                            if (c.equals(' ')) {
                                x = in;
                                break;
                            }

                        }


                        addOnLine = addOnName.substring(0, x).trim();
                        addOnName2 = addOnName.substring(x).trim();
                        isBreak_addOn_name = true;

                    }


                    // The first add-on line is indented nine spaces and starts with a dash.
                    // Continuation lines use ten spaces so they line up after the dash, and all of
                    // them use size 33 regular.
                    dataArrayList.add(new StarPrintingDataModel("         " + "-" + addOnLine, Layout.Alignment.ALIGN_NORMAL, 33, false, false, false, true, receiptRegular));

                    while (isBreak_addOn_name) {
                        if (addOnName2.length() > max_char_for_item_name) {
                            String str3 = addOnName2.substring(0, max_char_for_item_name).trim();
                            Character c;
                            int x = 25;

                            for (int in = str3.length() - 1; in >= 0; in--) {
                                c = str3.charAt(in);

                                Log.d("msg", c + "  " + in);
                                if (c.equals(' ')) {
                                    x = in;
                                    break;
                                }

                            }


                            addOnLine = addOnName2.substring(0, x).trim();
                            addOnName2 = addOnName2.substring(x).trim();
                            isBreak_addOn_name = true;
                        } else {
                            addOnLine = addOnName2.trim();
                            addOnName2 = "";
                            isBreak_addOn_name = false;
                        }
                        dataArrayList.add(new StarPrintingDataModel("          " + addOnLine, Layout.Alignment.ALIGN_NORMAL, 33, false, false, false, true, receiptRegular));
                    }

                    // Nested choices of this option print directly below its own lines.
                    appendNestedReceiptLines(dataArrayList, modelCartAddonOption, receiptRegular);
                }
            }

            // item Instructions
            if (itemInstruction != null) {
                if (!itemInstruction.equals("")) {


                    max_char_for_item_name = 34;
                    boolean isBreak_itemInstruction_name = false;
                    itemInstruction = nameValidateMethod("**" + itemInstruction + "**", max_char_for_item_name);

                    String itemInstruction2 = "";
                    if (itemInstruction.length() > max_char_for_item_name) {
                        String str3 = itemInstruction.substring(0, max_char_for_item_name);
                        Character c;
                        int x = 34;

                        for (int in = str3.length() - 1; in >= 0; in--) {
                            c = str3.charAt(in);
                            Character spaceChar = ' ';

                            Log.d("msg", c + "  " + in);
                            if (c.equals(' ')) {
                                x = in;
                                break;
                            }

                        }


                        itemInstruction2 = itemInstruction.substring(x);
                        itemInstruction = itemInstruction.substring(0, x);
                        isBreak_itemInstruction_name = true;

                    }


                    dataArrayList.add(new StarPrintingDataModel("        " + itemInstruction, Layout.Alignment.ALIGN_NORMAL, 33, true, false, false, true, receiptBold));

                    while (isBreak_itemInstruction_name) {
                        if (itemInstruction2.length() > max_char_for_item_name) {
                            String str3 = itemInstruction2.substring(0, max_char_for_item_name);
                            Character c;
                            int x = 34;

                            // This search stops before index 0. A remainder whose only space is
                            // its leading one is therefore cut at 34.
                            for (int in = str3.length() - 1; in > 0; in--) {
                                c = str3.charAt(in);

                                Log.d("msg", c + "  " + in);
                                if (c.equals(' ')) {
                                    x = in;
                                    break;
                                }

                            }


                            itemInstruction = itemInstruction2.substring(0, x);
                            itemInstruction2 = itemInstruction2.substring(x);
                            isBreak_itemInstruction_name = true;
                        } else {
                            itemInstruction = itemInstruction2;
                            itemInstruction2 = "";
                            isBreak_itemInstruction_name = false;
                        }
                        dataArrayList.add(new StarPrintingDataModel("        " + itemInstruction, Layout.Alignment.ALIGN_NORMAL, 30, true, false, false, true, receiptBold));
                    }

                }
            }
        }


        // sub total starts here
        String Subtotal = orderCurrency + String.format("%.2f", mFinalOrderResponseDataBody.subtotal); // Subtotal
        // Amounts are read from the cart as stored, and the branches below choose which discount
        // and coupon rows appear.
        Double discountPercentage = mFinalOrderResponseDataBody.discountPercentage; // discount

        double taxAmount = mFinalOrderResponseDataBody.taxammount; // tax


        double svcCharge = mFinalOrderResponseDataBody.serviceCharges;
        double changeAmount = mFinalOrderResponseDataBody.changeAmount;

        double restServiceCharge = mFinalOrderResponseDataBody.restServiceCharge;
        double tipAmount = mFinalOrderResponseDataBody.tipAmmount;
        double total = mFinalOrderResponseDataBody.totalAmount;
        String payMode = mFinalOrderResponseDataBody.paymentMethodType;
        double restDiscountAmt = mFinalOrderResponseDataBody.discountAmt;
        double couponAmt = mFinalOrderResponseDataBody.couponAmt;
        int couponType = 0;
        // The coupon type arrives as text. Missing details, or text that is not an integer, leave
        // 0, which is treated as a pre-tax coupon below.
        try {
            couponType = (mFinalOrderResponseDataBody.getCouponDetails() != null && mFinalOrderResponseDataBody.getCouponDetails().getType() != null) ? Integer.parseInt(mFinalOrderResponseDataBody.getCouponDetails().getType()) : 0;
        } catch (Exception ex) {
        }


        double saleDiscountAmt = mFinalOrderResponseDataBody.discount1Amt;
        String discountName = mFinalOrderResponseDataBody.discount1Name;
        String couponName = (mFinalOrderResponseDataBody.getCouponDetails() != null && mFinalOrderResponseDataBody.getCouponDetails().getName() != null) ? mFinalOrderResponseDataBody.getCouponDetails().getName() : "";


        boolean preTax = mFinalOrderResponseDataBody.restChainPreTax;
        dataArrayList.add(PrinterFunctions.dashedLine());


        dataArrayList.add(new StarPrintingDataModel("Subtotal", Layout.Alignment.ALIGN_NORMAL, (PrinterFunctions.bigTextsSize), true, false, false, false, receiptBold));
        dataArrayList.add(new StarPrintingDataModel(Subtotal, Layout.Alignment.ALIGN_OPPOSITE, (PrinterFunctions.bigTextsSize), true, false, false, true, receiptBold));


        // A non-zero discount percentage prints the restaurant discount amount as a bracketed "Pre
        // Tax Discount" row. Any failure while building the row only omits it.
        if (discountPercentage != 0) {
            String discountName2 = ("Pre Tax Discount");

            try {
                dataArrayList.addAll(getWithBreakCharactersLinePriceBrackets(discountName2, 19, restDiscountAmt, receiptWidth));
            } catch (Exception ex) {

            }


        }

        // Type 0 coupons print before tax, labelled "Pre Tax Coupon (name)", or with an empty
        // label when the coupon has no name. The amount is shown in brackets.
        if (couponAmt > 0 && couponType == 0) {
            couponName = (couponName == null || couponName.equals("")) ? "" : "Pre Tax Coupon" + " (" + couponName + ")";

            // convert to brackets
            String disPrice = "(" + orderCurrency + String.format("%.2f", couponAmt) + ")";
            dataArrayList.add(new StarPrintingDataModel(couponName, Layout.Alignment.ALIGN_NORMAL, (PrinterFunctions.bigTextsSize), true, false, false, false, receiptBold));
            dataArrayList.add(new StarPrintingDataModel(disPrice, Layout.Alignment.ALIGN_OPPOSITE, (PrinterFunctions.bigTextsSize), true, false, false, true, receiptBold));
        }


        // Post-tax restaurant discount rows need a positive amount, preTax false, and an order
        // source other than "ipos" in any letter case.
        if (restDiscountAmt > 0 && !preTax && !mFinalOrderResponseDataBody.orderfrom.toLowerCase().equals("ipos")) {
            String discountName2 = ("Post Tax Discount");

            dataArrayList.addAll(getWithBreakCharactersLinePriceBrackets(discountName2, 19, restDiscountAmt, receiptWidth));
        }


        // A sale discount without a name falls back to the label "Payment Discount".
        if (saleDiscountAmt > 0 && !preTax) {
            discountName = (discountName == null || discountName.equals("")) ? "Payment Discount" : discountName;

            String discountName2 = (discountName);

            dataArrayList.addAll(getWithBreakCharactersLinePriceBrackets(discountName2, 19, saleDiscountAmt, receiptWidth));
        }

        // Type 1 coupons print after tax as "Post Tax Coupon" followed by the name in brackets,
        // with no space between them. Other type values print no coupon row.
        if (couponAmt > 0 && couponType == 1) {
            discountName = (couponName == null || couponName.equals("")) ? "Post Tax Coupon" : "Post Tax Coupon" + "(" + couponName + ")";

            String discountName2 = (discountName);

            dataArrayList.addAll(getWithBreakCharactersLinePriceBrackets(discountName2, 19, couponAmt, receiptWidth));
        }


        // A discount on the global cart model, when that model exists, adds a separate Discount
        // row.
        if (ConstantVariables.cartModelG != null) {
            if (ConstantVariables.cartModelG.getDiscountAmt() > 0) {
                dataArrayList.add(new StarPrintingDataModel("Discount", Layout.Alignment.ALIGN_NORMAL, PrinterFunctions.bigTextsSize, true, false, false, false, receiptBold));
                String disctPrice = "(" + orderCurrency + "" + Helper.getTwoDecimalDouble(Helper.getFormattedDouble(ConstantVariables.cartModelG.getDiscountAmt())) + ")";
                dataArrayList.add(new StarPrintingDataModel(disctPrice, Layout.Alignment.ALIGN_OPPOSITE, PrinterFunctions.bigTextsSize, true, false, false, true, receiptBold));
            }
        }


        // For AAFES orders with zero tax, a single right-aligned "TAX FREE!" row replaces the Tax
        // label and amount.
        if (ConstantVariables.is_AAFES && mFinalOrderResponseDataBody.getTaxammount() == 0) {
            dataArrayList.add(new StarPrintingDataModel("TAX FREE!", Layout.Alignment.ALIGN_OPPOSITE, PrinterFunctions.bigTextsSize, true, false, false, true, receiptBold));
        } else {
            dataArrayList.add(new StarPrintingDataModel("Tax", Layout.Alignment.ALIGN_NORMAL, (PrinterFunctions.bigTextsSize), true, false, false, false, receiptBold));
            dataArrayList.add(new StarPrintingDataModel(orderCurrency + String.format("%.2f", taxAmount), Layout.Alignment.ALIGN_OPPOSITE, (PrinterFunctions.bigTextsSize), true, false, false, true, receiptBold));

        }

        if (tipAmount > 0) {
            dataArrayList.add(new StarPrintingDataModel("Tip", Layout.Alignment.ALIGN_NORMAL, (PrinterFunctions.bigTextsSize), true, false, false, false, receiptBold));
            dataArrayList.add(new StarPrintingDataModel(orderCurrency + String.format("%.2f", tipAmount), Layout.Alignment.ALIGN_OPPOSITE, (PrinterFunctions.bigTextsSize), true, false, false, true, receiptBold));

        }

        if (restServiceCharge > 0) {
            dataArrayList.add(new StarPrintingDataModel("Service Charge", Layout.Alignment.ALIGN_NORMAL, (PrinterFunctions.bigTextsSize), true, false, false, false, receiptBold));
            dataArrayList.add(new StarPrintingDataModel(orderCurrency + String.format("%.2f", restServiceCharge), Layout.Alignment.ALIGN_OPPOSITE, (PrinterFunctions.bigTextsSize), true, false, false, true, receiptBold));

        }

        // payment method display name
        if (payMode.equals("$$") || payMode.equalsIgnoreCase("Pay at Counter")) {
            payMode = "Pay at Counter";
        }

        if (payMode.equals("CC")) {
            payMode = "Credit Card";
        }

        if (payMode.equals("Card")) {
            payMode = "Credit Card";
        }


        dataArrayList.add(PrinterFunctions.dashedLine());
        // An empty payment method falls back to "(CC) Total". "(Credit Card) Total" is 19
        // characters and fits the 25-character width. Longer labels wrap: the first part shares a
        // line with the total, and the rest prints below it in normal size.
        String paymentMethodText = (payMode != null && !payMode.equals("")) ? "(" + payMode + ") " + "Total" : "(CC) Total";

        int max_char_for_item_name = 25;
        boolean isBreak_paymentMethodText_name = false;
        String paymentMethodLine = nameValidateMethod(paymentMethodText.trim(), max_char_for_item_name);

        String paymentMethodText2 = "";
        if (paymentMethodText.length() > max_char_for_item_name) {
            String str3 = paymentMethodText.substring(0, max_char_for_item_name);

            Character c;
            int x = 25;

            for (int in = str3.length() - 1; in >= 0; in--) {
                c = str3.charAt(in);

                Log.d("msg", c + "  " + in);

                if (c.equals(' ')) {
                    x = in;
                    break;
                }

            }


            paymentMethodLine = paymentMethodText.substring(0, x);
            paymentMethodText2 = paymentMethodText.substring(x < max_char_for_item_name ? x + 1 : x);
            isBreak_paymentMethodText_name = true;

        }


        dataArrayList.add(new StarPrintingDataModel(paymentMethodLine, Layout.Alignment.ALIGN_NORMAL, PrinterFunctions.bigTextsSize, true, false, false, false, receiptBold));


        dataArrayList.add(new StarPrintingDataModel(orderCurrency + String.format("%.2f", total), Layout.Alignment.ALIGN_OPPOSITE, PrinterFunctions.bigTextsSize + 1, true, false, false, true, receiptBold));


        while (isBreak_paymentMethodText_name) {
            if (paymentMethodText2.length() > max_char_for_item_name) {
                String str3 = paymentMethodText2.substring(0, max_char_for_item_name);
                Character c;
                int x = 25;

                for (int in = str3.length() - 1; in >= 0; in--) {
                    c = str3.charAt(in);

                    Log.d("msg", c + "  " + in);
                    if (c.equals(' ')) {
                        x = in;
                        break;
                    }

                }


                paymentMethodText = paymentMethodText2.substring(0, x);
                paymentMethodText2 = paymentMethodText2.substring(x < max_char_for_item_name ? x + 1 : x);
                isBreak_paymentMethodText_name = true;
            } else {
                paymentMethodText = paymentMethodText2;
                paymentMethodText2 = "";
                isBreak_paymentMethodText_name = false;
            }
            dataArrayList.add(new StarPrintingDataModel(paymentMethodText, Layout.Alignment.ALIGN_NORMAL, PrinterFunctions.normalTextSize, true, false, false, true, receiptBold));
        }

        dataArrayList.add(PrinterFunctions.dashedLine());


        double earnedPoints = 0;

        double newBalance = 0;
        int requiredPoints = 0;

        // Loyalty rows print only for a logged-in customer with loyalty details. Each rule with
        // lookup id 1 sets earned points to the subtotal times its number1, so a later such rule
        // overwrites an earlier one. With subtotal 12.40, number1 10 and a balance of 56, 124
        // points are earned and the new balance is 180. Both values are rounded with Math.round
        // for printing.
        if (
                currentLoggedInUserData != null && currentLoggedInUserData.getCustLoyaltyDetailsResModels() != null) {
            DoLoginResponseDataModel.CustLoyaltyDetailsResModel custLoyaltyDetailsResModel = currentLoggedInUserData.getCustLoyaltyDetailsResModels();
            ArrayList<DoLoginResponseDataModel.CustLoyaltyDetailsResModel.RestLoyaltyRules> restLoyaltyRules = custLoyaltyDetailsResModel.getRestLoyaltyRules();

            for (int i = 0; i < restLoyaltyRules.size(); i++) {
                DoLoginResponseDataModel.CustLoyaltyDetailsResModel.RestLoyaltyRules restLoyaltyR = custLoyaltyDetailsResModel.getRestLoyaltyRules().get(i);

                if (restLoyaltyR.getLookupLoyaltyRuleId() == 1) {
                    earnedPoints = mFinalOrderResponseDataBody.subtotal * restLoyaltyR.getNumber1();
                    Log.d("Earned points", String.valueOf(Helper.getFormattedDouble(earnedPoints)));
                }

            }

            newBalance = earnedPoints + custLoyaltyDetailsResModel.getCurrentBalance();
            Log.d("double newBalance", newBalance + "");
            Log.d("round newBalance", Math.round(newBalance) + "");
            requiredPoints = custLoyaltyDetailsResModel.getRequiredLPs();

            dataArrayList.add(new StarPrintingDataModel("You Earned Points!", Layout.Alignment.ALIGN_CENTER, 43, true, false, false, true, receiptBold));
            dataArrayList.add(new StarPrintingDataModel("Points Earned:  " + Math.round(earnedPoints), Layout.Alignment.ALIGN_NORMAL, PrinterFunctions.bigTextsSize, false, false, false, true, receiptRegular));
            dataArrayList.add(new StarPrintingDataModel("Your New Balance:  " + Math.round(newBalance), Layout.Alignment.ALIGN_NORMAL, PrinterFunctions.bigTextsSize, false, false, false, true, receiptRegular));
            dataArrayList.add(new StarPrintingDataModel("Earn a free gift with every " + requiredPoints + " points!", Layout.Alignment.ALIGN_NORMAL, PrinterFunctions.bigTextsSize, false, false, false, true, receiptRegular));


            dataArrayList.add(PrinterFunctions.emptyLine());

        }


        try {
            // The manager footer prints only when is_AAFES is set. The heading needs all three
            // contact fields non-empty, while each field prints on its own when set. A failure
            // while reading the settings drops the rest of the footer.
            if (ConstantVariables.is_AAFES) {


                String managerName = settings.getManagerName();
                String phoneNumber = settings.getManagerPhone();
                String emailAddress = settings.getManagerEmail();


                if (!managerName.equals("") && !emailAddress.equals("") && !phoneNumber.equals("")) {
                    dataArrayList.add(new StarPrintingDataModel("Questions? Comments?", Layout.Alignment.ALIGN_CENTER, 43, true, false, false, true, receiptBold));

                }
                if (!managerName.equals(""))
                    dataArrayList.add(new StarPrintingDataModel("Manager:  " + managerName, Layout.Alignment.ALIGN_NORMAL, PrinterFunctions.bigTextsSize, false, false, false, true, receiptRegular));

                if (!phoneNumber.equals(""))
                    dataArrayList.add(new StarPrintingDataModel("Phone:  " + phoneNumber, Layout.Alignment.ALIGN_NORMAL, PrinterFunctions.bigTextsSize, false, false, false, true, receiptRegular));

                if (!emailAddress.equals(""))
                    dataArrayList.add(new StarPrintingDataModel("E-mail:  " + emailAddress, Layout.Alignment.ALIGN_NORMAL, PrinterFunctions.bigTextsSize, false, false, false, true, receiptRegular));
            }


        } catch (Exception ex) {

        }
        dataArrayList.add(PrinterFunctions.emptyLine());


        // All rows are drawn into one bitmap at the paper width, and the device settings and the
        // reverse flag are passed through.
        return PrinterFunctions.createBitmapFromText(dataArrayList, receiptWidth, settings, isForceDoNotReverse);
    }


    /**
     * Returns the rows for a bracketed amount line. The title is wrapped at devideBy characters,
     * its first line is paired with the currency and amount in brackets on the right, and further
     * title lines follow at normal size. For "Loyalty Member Appreciation" with 19, the last space
     * inside the first 19 characters is at index 14, giving "Loyalty Member" and then
     * "Appreciation". These rows use the constructor without a typeface.
     */
    public static ArrayList<StarPrintingDataModel> getWithBreakCharactersLinePriceBrackets(String title, int devideBy, double amount, int receiptWidth) {
        String orderCurrency = ConstantVariables.LOCATION_CURRENCY;
        ArrayList<StarPrintingDataModel> dataArrayList = new ArrayList<>();


        String str = nameValidateMethod(title.trim(), devideBy);

        boolean isBreak_name = false;

        String title2 = "";
        if (title.length() > devideBy) {
            String str3 = title.substring(0, devideBy);

            Character c;
            int x = devideBy;

            for (int in = str3.length() - 1; in >= 0; in--) {
                c = str3.charAt(in);

                Log.d("msg", c + "  " + in);

                if (c.equals(' ')) {
                    x = in;
                    break;
                }

            }


            // title2 must be taken before title is shortened, since both come from the original
            // title. The breaking space is skipped when one was found.
            title2 = title.substring(x < devideBy ? x + 1 : x);
            title = title.substring(0, x);
            isBreak_name = true;

        }


        dataArrayList.add(new StarPrintingDataModel(title, Layout.Alignment.ALIGN_NORMAL, PrinterFunctions.bigTextsSize, true, false, false, false));
        dataArrayList.add(new StarPrintingDataModel("(" + orderCurrency + String.format("%.2f", amount) + ")", Layout.Alignment.ALIGN_OPPOSITE, PrinterFunctions.bigTextsSize, true, false, false, true));

        // the wrapped continuation lines of the title follow
        while (isBreak_name) {
            if (title2.length() > devideBy) {
                String str3 = title2.substring(0, devideBy);
                Character c;
                int x = devideBy;

                for (int in = str3.length() - 1; in >= 0; in--) {
                    c = str3.charAt(in);

                    Log.d("msg", c + "  " + in);
                    if (c.equals(' ')) {
                        x = in;
                        break;
                    }

                }


                title = title2.substring(0, x);
                title2 = title2.substring(x < devideBy ? x + 1 : x);

                isBreak_name = true;
            } else {
                title = title2;
                title2 = "";
                isBreak_name = false;
            }

            dataArrayList.add(new StarPrintingDataModel(title, Layout.Alignment.ALIGN_NORMAL, PrinterFunctions.normalTextSize, true, false, false, true));
        }
        return dataArrayList;
    }


    /**
     * Parses the text with the pattern of month, day and year, 12-hour time and an AM/PM marker,
     * then formats it back with the same pattern and upper-cases lowercase am and pm. Text that
     * does not parse is returned unchanged.
     */
    public static String convertDateOrderTime(String convertThis_date) {

        SimpleDateFormat dt = new SimpleDateFormat("MM/dd/yyyy hh:mm a");

        try {
            Date date = dt.parse(convertThis_date);
            String StringDate = new SimpleDateFormat("MM/dd/yyyy hh:mm a").format(date);
            StringDate = StringDate.replace("am", "AM");
            StringDate = StringDate.replace("pm", "PM");

            return StringDate;
        } catch (Exception ex) {

            return convertThis_date;
        }
    }


    /**
     * Adds the selected choices of an option's nested groups as indented lines, and adds nothing
     * unless the option itself is selected. Each selected choice with a non-empty name becomes
     * "Group: Choice", or just the choice when the group name is empty, followed by bracketed
     * modifier labels. The text is cleaned by receiptText and wrapped at 23 characters, and each
     * piece is indented twelve spaces at size 33.
     */
    private static void appendNestedReceiptLines(
            ArrayList<StarPrintingDataModel> lines,
            CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart option,
            Typeface font
    ) {
        if (option == null || !option.isSelected() || option.NestedAddons == null) return;
        for (CartModel.ItemListCart.AddOnListCart nested : option.NestedAddons) {
            if (nested == null || nested.getAddOnOptions() == null) continue;
            String groupName = receiptText(nested.getName());
            for (CartModel.ItemListCart.AddOnListCart.AddOnOptionsCart selected : nested.getAddOnOptions()) {
                if (selected == null || !selected.isSelected()) continue;
                String optionName = receiptText(selected.getName());
                if (optionName.isEmpty()) continue;
                String line = groupName.isEmpty() ? optionName : groupName + ": " + optionName;
                String mod1 = receiptText(selected.getSelectedLabelMod1());
                String mod2 = receiptText(selected.getSelectedLabelMod2());
                if (!mod1.isEmpty()) line += " (" + mod1 + ")";
                if (!mod2.isEmpty()) line += " (" + mod2 + ")";
                for (String wrapped : wrapNestedReceiptText(line, 23)) {
                    lines.add(new StarPrintingDataModel(
                            "            " + wrapped,
                            Layout.Alignment.ALIGN_NORMAL,
                            33,
                            false,
                            false,
                            false,
                            true,
                            font
                    ));
                }
            }
        }
    }

    /**
     * Turns stored text into plain receipt text: HTML tags and entities are removed, non-breaking
     * spaces become normal spaces, and whitespace runs collapse to one space.
     * "Extra&nbsp;&nbsp;<b>Cheese</b>" becomes "Extra Cheese". Null gives "".
     */
    private static String receiptText(String value) {
        if (value == null) return "";
        return Html.fromHtml(value, Html.FROM_HTML_MODE_LEGACY).toString()
                .replace('\u00A0', ' ')
                .replaceAll("\\s+", " ")
                .trim();
    }

    /**
     * Splits text into lines of at most maxCharacters code points, so a supplementary character
     * counts once. It breaks at the last space at or before the limit and trims both sides. "Size:
     * Large (Extra Hot Sauce)" at 23 breaks at the space at index 22, giving "Size: Large (Extra
     * Hot" and "Sauce)". Null or blank input gives an empty list, and a width below 1 throws
     * IllegalArgumentException.
     */
    static ArrayList<String> wrapNestedReceiptText(String value, int maxCharacters) {
        if (maxCharacters < 1) {
            throw new IllegalArgumentException("width must be positive");
        }

        ArrayList<String> lines = new ArrayList<>();
        String remaining = value == null ? "" : value.trim();
        while (!remaining.isEmpty()) {
            int codePoints = remaining.codePointCount(0, remaining.length());
            if (codePoints <= maxCharacters) {
                lines.add(remaining);
                break;
            }

            int limit = remaining.offsetByCodePoints(0, maxCharacters);
            int breakIndex = remaining.lastIndexOf(' ', limit);
            // After trimming, index 0 is never a space, so this mainly catches -1, meaning no
            // space was found. The hard cut at the limit makes remaining shorter on every pass, so
            // the loop ends.
            if (breakIndex <= 0) breakIndex = limit;
            lines.add(remaining.substring(0, breakIndex).trim());
            remaining = remaining.substring(breakIndex).trim();
        }
        return lines;
    }

    /**
     * Splits each space-separated word longer than max_char once, after max_char - 1 characters,
     * and rejoins the words with single spaces. With 5, "abcdefgh" becomes "abcd efgh". Only one
     * split is made, so a word of 2 * max_char characters or more still leaves a second piece
     * longer than max_char.
     */
    public static String nameValidateMethod(String str, int max_char) {
        Log.d("msg", "########## testing nameValidateMethod str " + str);


        String[] stringArray = str.split(" ");
        StringBuilder formattedStringBuilder = new StringBuilder();

        for (int i = 0; i < stringArray.length; i++) {
            String word = stringArray[i];
            if (word.length() > max_char) {
                String word1 = word.substring(0, max_char - 1);
                String word2 = word.substring(max_char - 1);
                word = word1.trim() + " " + word2.trim();
            }


            formattedStringBuilder.append(" ").append(word.trim());
        }

        StringBuilder stringBuilder = new StringBuilder(formattedStringBuilder.toString().trim());
        Log.d("msg", "########## testing nameValidateMethod formattedString " + stringBuilder.toString());
        return stringBuilder.toString();
    }
}
