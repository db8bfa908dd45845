package com.tortatra.kiosk.helper;

import com.tortatra.kiosk.constant.ConstantVariables;
import com.tortatra.kiosk.model.ItemConvertedDataModel;
import com.tortatra.kiosk.model.MenuModel;
import com.tortatra.kiosk.model.PortionModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stateless static helpers that turn menu model entries into the values the kiosk screens use.
 */
public class ItemHelper {


    /**
     * Precondition: cat.getP1() must be non-null, because its id is read unconditionally. A
     * non-null selectedPortion is used as is. Otherwise the first available portion is used, or a
     * 0.0 default tied to P1 when none exist. The price is 0 whenever the item has a special
     * offer.
     */
    public static ItemConvertedDataModel getItemData(MenuModel.CatList cat, MenuModel.CatList.ItemList itemMenu, PortionModel selectedPortion) {
        // Extract basic product information from the item menu
        String itemName = itemMenu.getName(); // Get the name of the item
        String itemImage = itemMenu.getImg(); // Get the image of the item
        int itemId = itemMenu.getId(); // Get the unique ID of the item
        int posModifier = itemMenu.isPOSModifierEnabled; // Get the POS modifier status of the item
        // Stays true if isTaxFree() throws.
        boolean isTaxFree = true; // Initialize the tax-free status to true

        // Try to get the tax-free status, catch any exceptions that may occur
        try {
            isTaxFree = itemMenu.isTaxFree(); // Get whether the item is tax-free
        } catch (Exception e) {
            // Handle exception (currently empty, no error handling)
        }

        // Get the available portions for the item from the category
        ArrayList<PortionModel> cartPortionAvailable = getCartPortionAvailable(cat, itemMenu);

        // Placeholder CartP carrying the category's P1 id, used as the default portion's CartP
        MenuModel.CatList.CartP dummyP1 = new MenuModel.CatList.CartP(cat.getP1().getId(), ""); // Create a dummy CartP
        // Fallback when no portion exists and none is selected: amount 0.0, empty name, and the
        // category's P1 id.
        PortionModel selectedportion = new PortionModel(0.0, dummyP1, ""); // Initialize a default portion model

        // If there are available portions and no specific portion is selected,
        // use the first available portion
        if (!cartPortionAvailable.isEmpty() && selectedPortion == null) {
            selectedportion = cartPortionAvailable.get(0); // Get the first available portion
        } else if (selectedPortion != null) {
            selectedportion = selectedPortion; // Use the selected portion if it is provided
        }

        // Initialize the price based on whether there is a special offer
        double price = itemMenu.getSpecialOffer() == null ? selectedportion.getPortionAmount() : 0; // Get
                                                                                                    // the
                                                                                                    // price
                                                                                                    // of
                                                                                                    // the
                                                                                                    // selected
                                                                                                    // portion
                                                                                                    // or
                                                                                                    // default
                                                                                                    // to
                                                                                                    // 0
        String portionName = selectedportion.getName(); // Get the name of the selected portion

        // Check if the CartP for the selected portion is valid and has a name
        String fbCode = (selectedportion.getCP() != null && selectedportion.getCP().getName() != null)
                ? selectedportion.getCP().getName()
                : ""; // If not available, set an empty string

        int minQ = itemMenu.getMinQ(); // Get the minimum quantity required for the item
        int maxQ = itemMenu.getMaxQ(); // Get the maximum quantity allowed for the item
        // A null add-on list is treated as empty, which makes hasAddon false and skips the loop.
        int addOnSize = (itemMenu.getAddOnList() != null) ? itemMenu.getAddOnList().size() : 0;
        boolean hasAddon = addOnSize != 0; // Check if the item has any add-ons

        boolean hasReq = false; // Initialize the has-required-add-on flag
        int requiredAddonSize = 0; // Initialize the size of required add-ons
        int minAddOnSize = 0; // Initialize the size of minimum add-ons

        // Loop through the list of add-ons to check for required and minimum add-ons
        for (int i = 0; i < addOnSize; i++) {
            String req = itemMenu.getAddOnList().get(i).getReqd(); // Get whether the add-on is required
            int min = itemMenu.getAddOnList().get(i).getMin(); // Get the minimum quantity for the add-on

            // Case-sensitive match, so only "T" counts as required. getReqd() must be non-null for
            // every add-on.
            if (req.equals("T")) { // Check if the add-on is required
                requiredAddonSize++; // Increment the required add-on size
                hasReq = true; // Set has-required flag to true
            }
            // Counted separately from the required flag, so one add-on can count in both. For
            // example, (T, min 0), (F, min 2), (T, min 1) gives requiredAddonSize 2 and
            // minAddOnSize 2.
            if (min > 0) { // Check if the minimum quantity is greater than zero
                minAddOnSize++; // Increment the minimum add-on size
            }
        }

        // Return the converted data model with the extracted information
        return new ItemConvertedDataModel(
                itemName,
                itemImage,
                itemId,
                posModifier,
                addOnSize,
                isTaxFree,
                cartPortionAvailable,
                price,
                fbCode,
                portionName,
                dummyP1,
                selectedportion,
                minQ,
                maxQ,
                hasAddon,
                hasReq,
                requiredAddonSize,
                minAddOnSize);
    }

    /**
     * Builds portions P1 to P6 in that order. A slot is kept only when the item's price is >= 0
     * and the category has a CartP for it, so a negative price marks the portion as absent. For
     * example, P1=5.0, P2=-1, P3=0.0 with all CartPs set gives [P1 5.0, P3 0.0]; a zero price is
     * still listed.
     */
    public static ArrayList<PortionModel> getCartPortionAvailable(MenuModel.CatList cat, MenuModel.CatList.ItemList item) {
        // Create a new ArrayList to hold PortionModel instances
        ArrayList<PortionModel> list = new ArrayList<>();

        // Extract the portion values from the item object
        double p1Value = item.getP1();
        double p2Value = item.getP2();
        double p3Value = item.getP3();
        double p4Value = item.getP4();
        double p5Value = item.getP5();
        double p6Value = item.getP6();

        // Extract the corresponding CartP objects from the category
        MenuModel.CatList.CartP p1 = cat.getP1();
        MenuModel.CatList.CartP p2 = cat.getP2();
        MenuModel.CatList.CartP p3 = cat.getP3();
        MenuModel.CatList.CartP p4 = cat.getP4();
        MenuModel.CatList.CartP p5 = cat.getP5();
        MenuModel.CatList.CartP p6 = cat.getP6();

        // Check for valid portion values and add them to the list if applicable
        if (p1Value >= 0 && p1 != null) {
            // "P1" to "P6" become the portion name reported as portionName.
            list.add(new PortionModel(p1Value, p1, "P1")); // Add valid portion
        }
        if (p2Value >= 0 && p2 != null) {
            list.add(new PortionModel(p2Value, p2, "P2")); // Add valid portion
        }
        if (p3Value >= 0 && p3 != null) {
            list.add(new PortionModel(p3Value, p3, "P3")); // Add valid portion
        }
        if (p4Value >= 0 && p4 != null) {
            list.add(new PortionModel(p4Value, p4, "P4")); // Add valid portion
        }
        if (p5Value >= 0 && p5 != null) {
            list.add(new PortionModel(p5Value, p5, "P5")); // Add valid portion
        }
        if (p6Value >= 0 && p6 != null) {
            list.add(new PortionModel(p6Value, p6, "P6")); // Add valid portion
        }

        // Return the list of available portions
        return list;
    }


    /**
     * Returns the non-empty labels in slot order 1 to 6. Position i lines up with position i of
     * getModifierFactors() for the same modifier, because both apply the same filter. If an
     * exception occurs, the labels gathered so far are returned.
     */
    public static List<String> getLabels(MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 modifier) {
        List<String> labels = new ArrayList<>(); // Create a new list to hold the labels
        List<Double> factors = null;
        if (modifier != null) { // Check if the modifier is not null
            try { // Start a try-catch block to handle any exceptions
                factors = new ArrayList<>();
                if (modifier.getLabel1() != null && !(modifier.getLabel1()).isEmpty()) { // Check if label1 is not null and not empty
                    labels.add(modifier.getLabel1()); // Add label1 to the labels list
                    factors.add(modifier.getFactor1()); // Add factor1 to the factors list
                }
                if (modifier.getLabel2() != null && !(modifier.getLabel2()).isEmpty()) { // Check if label2 is not null and not empty
                    labels.add(modifier.getLabel2()); // Add label2 to the labels list
                    factors.add(modifier.getFactor2()); // Add factor2 to the factors list
                }
                if (modifier.getLabel3() != null && !(modifier.getLabel3()).isEmpty()) { // Check if label3 is not null and not empty
                    labels.add(modifier.getLabel3()); // Add label3 to the labels list
                    factors.add(modifier.getFactor3()); // Add factor3 to the factors list
                }
                if (modifier.getLabel4() != null && !(modifier.getLabel4()).isEmpty()) { // Check if label4 is not null and not empty
                    labels.add(modifier.getLabel4()); // Add label4 to the labels list
                    factors.add(modifier.getFactor4()); // Add factor4 to the factors list
                }
                if (modifier.getLabel5() != null && !(modifier.getLabel5()).isEmpty()) { // Check if label5 is not null and not empty
                    labels.add(modifier.getLabel5()); // Add label5 to the labels list
                    factors.add(modifier.getFactor5()); // Add factor5 to the factors list
                }
                if (modifier.getLabel6() != null && !(modifier.getLabel6()).isEmpty()) { // Check if label6 is not null and not empty
                    labels.add(modifier.getLabel6()); // Add label6 to the labels list
                    factors.add(modifier.getFactor6()); // Add factor6 to the factors list
                }
            } catch (Exception e) { // Catch any exceptions that may occur
                // Handle the exception (currently empty, no error handling)
            }
        }
        return labels; // Return the list of labels
    }

    /**
     * Uses the same label filter as getLabels(), so the two lists stay aligned index by index.
     */
    public static List<Double> getModifierFactors(MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 modifier) {
        List<String> labels = new ArrayList<>(); // Create a new list to hold the labels
        List<Double> factors = new ArrayList<>();
        if (modifier != null) { // Check if the modifier is not null
            try { // Start a try-catch block to handle any exceptions
                if (modifier.getLabel1() != null && !(modifier.getLabel1()).isEmpty()) { // Check if label1 is not null and not empty
                    labels.add(modifier.getLabel1()); // Add label1 to the labels list
                    factors.add(modifier.getFactor1()); // Add factor1 to the factors list
                }
                if (modifier.getLabel2() != null && !(modifier.getLabel2()).isEmpty()) { // Check if label2 is not null and not empty
                    labels.add(modifier.getLabel2()); // Add label2 to the labels list
                    factors.add(modifier.getFactor2()); // Add factor2 to the factors list
                }
                if (modifier.getLabel3() != null && !(modifier.getLabel3()).isEmpty()) { // Check if label3 is not null and not empty
                    labels.add(modifier.getLabel3()); // Add label3 to the labels list
                    factors.add(modifier.getFactor3()); // Add factor3 to the factors list
                }
                if (modifier.getLabel4() != null && !(modifier.getLabel4()).isEmpty()) { // Check if label4 is not null and not empty
                    labels.add(modifier.getLabel4()); // Add label4 to the labels list
                    factors.add(modifier.getFactor4()); // Add factor4 to the factors list
                }
                if (modifier.getLabel5() != null && !(modifier.getLabel5()).isEmpty()) { // Check if label5 is not null and not empty
                    labels.add(modifier.getLabel5()); // Add label5 to the labels list
                    factors.add(modifier.getFactor5()); // Add factor5 to the factors list
                }
                if (modifier.getLabel6() != null && !(modifier.getLabel6()).isEmpty()) { // Check if label6 is not null and not empty
                    labels.add(modifier.getLabel6()); // Add label6 to the labels list
                    factors.add(modifier.getFactor6()); // Add factor6 to the factors list
                }
            } catch (Exception e) { // Catch any exceptions that may occur
                // Handle the exception (currently empty, no error handling)
            }
        }
        return factors; // Return the list of factors
    }


    /**
     * Linear search of the global image repository for the first matching POSItemId. Returns ""
     * when there is no match, the match has no description, or the repository cannot be read. A
     * null id is compared as the string "null".
     */
    public static String getItemDescription(String POSItemId) {
        String itemDesc = ""; // Initialize a variable to hold the item description
        int k = 0;
        try { // Start a try-catch block to handle any exceptions
            // Loop through the image repository of the ConstantVariables menu model
            for (k = 0; k < ConstantVariables.menuModelG.getImageRepository().size(); k++) {
                MenuModel.ImageRepository image = ConstantVariables.menuModelG.getImageRepository().get(k);
                // Check if the POSItemId matches
                if (image.getPOSItemId().equals("" + POSItemId)) {
                    // If the item description is not null
                    if (image.getItemDesc() != null) {
                        itemDesc = image.getItemDesc(); // Set the description
                    }
                    // Stops at the first match even when its description is null, so later entries
                    // with the same id are never consulted.
                    break; // Exit the loop once the item is found
                }
            }
        } catch (Exception e) { // Catch any exceptions that may occur
            // Handle the exception (currently empty, no error handling)
        }
        return itemDesc; // Return the item description
    }

    /**
     * day is expected as a Calendar.DAY_OF_WEEK value; any other value returns false. A flag of
     * "T" in either case means open. A null openOn or a null day flag gives false.
     */
    public static boolean getOpenOn(MenuModel.CatList.ItemList.OpenOn openOn, int day) {
        switch (day) {
            case Calendar.SUNDAY:
                try {
                    if ("T".equalsIgnoreCase(openOn.Sun)) {
                        return true;
                    }

                } catch (Exception e) {
                    //Nothing
                }
                break;
            case Calendar.MONDAY:
                try {
                    if ("T".equalsIgnoreCase(openOn.Mon)) {
                        return true;
                    }

                } catch (Exception e) {
                    //Nothing
                }
                break;
            case Calendar.TUESDAY:
                try {
                    if ("T".equalsIgnoreCase(openOn.Tue)) {
                        return true;
                    }

                } catch (Exception e) {
                    //Nothing
                }
                break;
            case Calendar.WEDNESDAY:
                try {
                    if ("T".equalsIgnoreCase(openOn.Wed)) {
                        return true;
                    }

                } catch (Exception e) {
                    //Nothing
                }
                break;
            case Calendar.THURSDAY:
                try {
                    if ("T".equalsIgnoreCase(openOn.Thu)) {
                        return true;
                    }

                } catch (Exception e) {
                    //Nothing
                }
                break;
            case Calendar.FRIDAY:
                try {
                    if ("T".equalsIgnoreCase(openOn.Fri)) {
                        return true;
                    }

                } catch (Exception e) {
                    //Nothing
                }
                break;
            case Calendar.SATURDAY:
                try {
                    if ("T".equalsIgnoreCase(openOn.Sat)) {
                        return true;
                    }

                } catch (Exception e) {
                    //Nothing
                }
                break;
        }

        return false;
    }



}
