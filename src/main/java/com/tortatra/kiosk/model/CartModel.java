/*
 * Holds the cart as a tree of plain data: CartModel has ItemListCart lines, each line has
 * AddOnListCart groups, each group has AddOnOptionsCart options, and an option can hold further
 * AddOnListCart groups through NestedAddons, so the tree can nest to any depth. None of these
 * classes compute totals or check limits; callers set every amount and flag. The list getters
 * repair a null list in place and return the live list, except getNestedAddons, which leaves its
 * null field alone.
 */
package com.tortatra.kiosk.model;

import java.util.ArrayList;

/**
 * The guest's cart (ConstantVariables.cartModelG), built in the app and printed on the receipt.
 * The public Strings start as "" and the lists as empty lists, so the receipt can trim, compare
 * and log them. Every class has a no-argument constructor, so a Gson round trip keeps these
 * defaults for any field the JSON lacks.
 */
public class CartModel {

    /**
     * Being public, these can be assigned null directly; the "" default holds only for a field
     * nobody assigns.
     */
    public String dueDate = "";
    public String createAtTemp = "";
    public String orderType = "";
    public String specialInstr = "";
    public String orderSequence = "";
    public String orderNumber = "";
    public String orderfrom = "";
    public String paymentMethodType = "";
    public String discount1Name = "";

    /**
     * Amounts are plain doubles that start at 0.0 and are stored as given; nothing in this class
     * adds them up, so totalAmount agrees with subtotal, tax and the rest only as far as the
     * caller keeps it so.
     */
    public double subtotal;
    public double taxammount;
    public double serviceCharges;
    public double changeAmount;
    public double restServiceCharge;
    public double tipAmmount;
    public double totalAmount;
    public double discountAmt;
    public double couponAmt;
    public double discount1Amt;
    /**
     * Boxed, but never null unless set so: the receipt unboxes it.
     */
    public Double discountPercentage = 0.0;
    /**
     * Both start false and have no accessors; code sets and reads them through the public fields.
     */
    public boolean restChainPreTax;
    public boolean isRecommendedScreenOpened;

    /**
     * Package-private, so code outside this package reaches them only through the accessors below.
     */
    String fName = "";
    String telephone = "";
    String dueTime = "";
    String isSynced = "";
    /**
     * 0 until setOrderTypeId is called.
     */
    int orderTypeId;
    CouponDataModel couponDetails;
    /**
     * Starts empty, but setItemList(null) or an explicit JSON null can make it null, which
     * getItemList repairs.
     */
    ArrayList<ItemListCart> itemList = new ArrayList<>();

    public CartModel() {
    }

    /**
     * The live list, never null: a missing list is replaced by an empty one.
     */
    public ArrayList<ItemListCart> getItemList() {
        // Example: after setItemList(null), the first getItemList call stores a new empty list, so
        // items added to what it returns stay in the cart.
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        return itemList;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up in the cart.
     */
    public void setItemList(ArrayList<ItemListCart> itemList) {
        this.itemList = itemList;
    }

    public int getOrderTypeId() {
        return orderTypeId;
    }

    public void setOrderTypeId(int orderTypeId) {
        this.orderTypeId = orderTypeId;
    }

    /**
     * subtotal, totalAmount, taxammount, discountAmt and couponAmt are public fields too, so these
     * accessors and direct field access see the same value.
     */
    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getTaxammount() {
        return taxammount;
    }

    public void setTaxammount(double taxammount) {
        this.taxammount = taxammount;
    }

    public double getDiscountAmt() {
        return discountAmt;
    }

    public void setDiscountAmt(double discountAmt) {
        this.discountAmt = discountAmt;
    }

    public double getCouponAmt() {
        return couponAmt;
    }

    public void setCouponAmt(double couponAmt) {
        this.couponAmt = couponAmt;
    }

    /**
     * Null while no coupon is applied.
     */
    public CouponDataModel getCouponDetails() {
        return couponDetails;
    }

    public void setCouponDetails(CouponDataModel couponDetails) {
        this.couponDetails = couponDetails;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDueTime() {
        return dueTime;
    }

    public void setDueTime(String dueTime) {
        this.dueTime = dueTime;
    }

    public String getCreateAtTemp() {
        return createAtTemp;
    }

    public void setCreateAtTemp(String createAtTemp) {
        this.createAtTemp = createAtTemp;
    }

    public String getIsSynced() {
        return isSynced;
    }

    public void setIsSynced(String isSynced) {
        this.isSynced = isSynced;
    }

    /**
     * One cart line. unitPrice is the price of the chosen portion, portionTotal is unitPrice plus
     * the add-ons of one unit, price is portionTotal × qty, and itemIndexId numbers the line once
     * it is in the cart (-1 before).
     */
    public static class ItemListCart {
        /**
         * ItemListCart fields are package-private and only some have accessors, so code outside
         * this package cannot read catType, isTaxFree, the add-on flags or the coupon and discount
         * flags.
         */
        int catId;
        int portionId;
        int id;
        String name = "";
        /**
         * "P1".."P6": the price slot of the chosen portion.
         */
        String itemPortionPriceName = "";
        /**
         * Worked example of the relations in the class comment: unitPrice 5.00 plus add-ons of
         * 1.50 per unit gives portionTotal 6.50, and qty 2 gives price 13.00. setQty, setUnitPrice
         * and setPortionTotal each change one field only, so price keeps its old value until
         * setPrice is called.
         */
        public double price;
        double unitPrice;
        int qty;
        boolean isAddOnAvailable;
        boolean isReqdAvailable;
        boolean isTaxFree;
        String specialInstrItem = "";
        String catType = "";
        /**
         * The display name of the chosen portion.
         */
        String portionName = "";
        double portionTotal;
        boolean isAddedToCart;
        /**
         * Only minQ and maxQ have getters; the model stores the bounds, but nothing in this class
         * enforces them.
         */
        double minP;
        double maxP;
        int minQ;
        int maxQ;
        /**
         * An int flag, not a boolean; the values it takes are set by callers.
         */
        int isPOSModifierEnabled;
        boolean allowCoupon;
        boolean allowDiscount;
        /**
         * May be null; the constructor stores whatever is passed.
         */
        MenuModel.CatList.ItemList.SpecialOffer specialOffer;
        /**
         * The only caller passes false, "" and "" for these three; nothing reads them.
         */
        boolean isSpecialItem;
        String specialItemName = "";
        String specialItemDesc = "";
        ArrayList<AddOnListCart> cartAddonList = new ArrayList<>();
        /**
         * -1 marks a line not yet numbered in the cart; setItemIndexId gives the number.
         */
        int itemIndexId = -1;
        String desc = "";
        String POSItemId = "";

        /**
         * Gson builds lines through this constructor, so fields absent from the JSON keep the
         * defaults above: "" strings, an empty add-on list and itemIndexId -1.
         */
        public ItemListCart() {
        }

        /**
         * Every field is taken as passed, null strings included; only the add-on list is guarded,
         * so the "" defaults apply only to lines built by the no-argument constructor.
         */
        public ItemListCart(int catId, int portionId, int id, String name, String itemPortionPriceName,
                            double price, double unitPrice, int qty, boolean isAddOnAvailable,
                            boolean isReqdAvailable, boolean isTaxFree, String specialInstrItem,
                            String catType, String portionName, double portionTotal, boolean isAddedToCart,
                            double minP, double maxP, int minQ, int maxQ, int isPOSModifierEnabled,
                            boolean allowCoupon, boolean allowDiscount,
                            MenuModel.CatList.ItemList.SpecialOffer specialOffer, boolean isSpecialItem,
                            String specialItemName, String specialItemDesc,
                            ArrayList<AddOnListCart> cartAddonList, int itemIndexId, String desc,
                            String POSItemId) {
            this.catId = catId;
            this.portionId = portionId;
            this.id = id;
            this.name = name;
            this.itemPortionPriceName = itemPortionPriceName;
            this.price = price;
            this.unitPrice = unitPrice;
            this.qty = qty;
            this.isAddOnAvailable = isAddOnAvailable;
            this.isReqdAvailable = isReqdAvailable;
            this.isTaxFree = isTaxFree;
            this.specialInstrItem = specialInstrItem;
            this.catType = catType;
            this.portionName = portionName;
            this.portionTotal = portionTotal;
            this.isAddedToCart = isAddedToCart;
            this.minP = minP;
            this.maxP = maxP;
            this.minQ = minQ;
            this.maxQ = maxQ;
            this.isPOSModifierEnabled = isPOSModifierEnabled;
            this.allowCoupon = allowCoupon;
            this.allowDiscount = allowDiscount;
            this.specialOffer = specialOffer;
            this.isSpecialItem = isSpecialItem;
            this.specialItemName = specialItemName;
            this.specialItemDesc = specialItemDesc;
            // A null list becomes a new empty list, so getCartAddonList never has to repair a line
            // built here.
            this.cartAddonList = cartAddonList != null ? cartAddonList : new ArrayList<>();
            this.itemIndexId = itemIndexId;
            this.desc = desc;
            this.POSItemId = POSItemId;
        }

        public int getCatId() {
            return catId;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getItemPortionPriceName() {
            return itemPortionPriceName;
        }

        public void setItemPortionPriceName(String itemPortionPriceName) {
            this.itemPortionPriceName = itemPortionPriceName;
        }

        public int getPortionId() {
            return portionId;
        }

        public void setPortionId(int portionId) {
            this.portionId = portionId;
        }

        public String getPortionName() {
            return portionName;
        }

        public void setPortionName(String portionName) {
            this.portionName = portionName;
        }

        public double getUnitPrice() {
            return unitPrice;
        }

        public void setUnitPrice(double unitPrice) {
            this.unitPrice = unitPrice;
        }

        public int getQty() {
            return qty;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public int getMinQ() {
            return minQ;
        }

        public int getMaxQ() {
            return maxQ;
        }

        public boolean isAddedToCart() {
            return isAddedToCart;
        }

        public void setAddedToCart(boolean addedToCart) {
            isAddedToCart = addedToCart;
        }

        public int getItemIndexId() {
            return itemIndexId;
        }

        public void setItemIndexId(int itemIndexId) {
            this.itemIndexId = itemIndexId;
        }

        public String getPOSItemId() {
            return POSItemId;
        }

        public String getDesc() {
            return desc;
        }

        public String getSpecialInstrItem() {
            return specialInstrItem;
        }

        public void setSpecialInstrItem(String specialInstrItem) {
            this.specialInstrItem = specialInstrItem;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getPortionTotal() {
            return portionTotal;
        }

        public void setPortionTotal(double portionTotal) {
            this.portionTotal = portionTotal;
        }

        /**
         * The live list, never null: a missing list is replaced by an empty one.
         */
        public ArrayList<AddOnListCart> getCartAddonList() {
            // Reached when the JSON held an explicit null for the list, since Gson then overwrites
            // the field initializer.
            if (cartAddonList == null) {
                cartAddonList = new ArrayList<>();
            }
            return cartAddonList;
        }

        /**
         * One add-on group of a cart line, with the options chosen in it.
         */
        public static class AddOnListCart {
            /**
             * With Gson's default naming these capitalized names are the JSON keys, so renaming a
             * field changes which key it reads and writes.
             */
            int Id;
            int ItemAddOnId;
            String Name = "";
            String Desc = "";
            String DispType = "";
            String Reqd = "";
            /**
             * Min and Max are stored only; nothing in this class checks the number of chosen
             * options against them.
             */
            int Min;
            int Max;
            String DsplyPrice = "";
            ArrayList<AddOnOptionsCart> AddOnOptions = new ArrayList<>();
            /**
             * Both modifier slots use the AddOnOptionModifier1 type; either may be null, since
             * nothing initializes them and the constructor stores what it is given.
             */
            MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 AddOnOptionModifier1;
            MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 AddOnOptionModifier2;

            public AddOnListCart() {
            }

            public AddOnListCart(int id, int itemAddOnId, String name, String desc, String dispType, String reqd,
                                 int min, int max, String dsplyPrice, ArrayList<AddOnOptionsCart> addOnOptions,
                                 MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 addOnOptionModifier1,
                                 MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 addOnOptionModifier2) {
                Id = id;
                ItemAddOnId = itemAddOnId;
                Name = name;
                Desc = desc;
                DispType = dispType;
                Reqd = reqd;
                Min = min;
                Max = max;
                DsplyPrice = dsplyPrice;
                // Same null guard as the line's add-on list, so getAddOnOptions finds a list
                // already in place.
                AddOnOptions = addOnOptions != null ? addOnOptions : new ArrayList<>();
                AddOnOptionModifier1 = addOnOptionModifier1;
                AddOnOptionModifier2 = addOnOptionModifier2;
            }

            public int getId() {
                return Id;
            }

            public int getItemAddOnId() {
                return ItemAddOnId;
            }

            public String getName() {
                return Name;
            }

            /**
             * The live list, never null: a missing list is replaced by an empty one.
             */
            public ArrayList<AddOnOptionsCart> getAddOnOptions() {
                // Repairs a null left by an explicit JSON null, then returns the live list.
                if (AddOnOptions == null) {
                    AddOnOptions = new ArrayList<>();
                }
                return AddOnOptions;
            }

            /**
             * One chosen option. NestedAddons stays null until NestedAddOnHelper.defaults has run
             * for it (null means "defaults not yet applied").
             */
            public static class AddOnOptionsCart {
                int Id;
                public String Name = "";
                /**
                 * One price per slot, P1 to P6, with getters only; which slot applies is decided
                 * by callers.
                 */
                double P1;
                double P2;
                double P3;
                double P4;
                double P5;
                double P6;
                String Dflt = "";
                /**
                 * isSelected, UnitPrice and Amt have setters, so choosing and pricing an option
                 * can change after construction; Id, Dflt and P1 to P6 are fixed once built, and
                 * Name can change only through its public field.
                 */
                boolean isSelected;
                double UnitPrice;
                double Amt;
                MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 AddOnOptionModifier1;
                MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 AddOnOptionModifier2;
                /**
                 * Labels start as "" but the constructor or a setter can make them null; their
                 * getters turn null back into "".
                 */
                String SelectedLabelMod1 = "";
                double SelectedFactorMod1;
                String SelectedLabelMod2 = "";
                double SelectedFactorMod2;
                /**
                 * Public and without an initializer, so it starts null, and a Gson round trip
                 * keeps it null when the JSON lacks it, preserving the not-yet-applied state.
                 */
                public ArrayList<AddOnListCart> NestedAddons;

                public AddOnOptionsCart() {
                }

                public AddOnOptionsCart(int id, String name, double p1, double p2, double p3, double p4, double p5,
                                        double p6, String dflt, boolean isSelected, double unitPrice, double amt,
                                        MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 addOnOptionModifier1,
                                        MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 addOnOptionModifier2,
                                        String selectedLabelMod1, double selectedFactorMod1,
                                        String selectedLabelMod2, double selectedFactorMod2) {
                    Id = id;
                    Name = name;
                    P1 = p1;
                    P2 = p2;
                    P3 = p3;
                    P4 = p4;
                    P5 = p5;
                    P6 = p6;
                    Dflt = dflt;
                    this.isSelected = isSelected;
                    UnitPrice = unitPrice;
                    Amt = amt;
                    AddOnOptionModifier1 = addOnOptionModifier1;
                    AddOnOptionModifier2 = addOnOptionModifier2;
                    SelectedLabelMod1 = selectedLabelMod1;
                    SelectedFactorMod1 = selectedFactorMod1;
                    SelectedLabelMod2 = selectedLabelMod2;
                    SelectedFactorMod2 = selectedFactorMod2;
                }

                public int getId() {
                    return Id;
                }

                public String getName() {
                    return Name;
                }

                public double getP1() {
                    return P1;
                }

                public double getP2() {
                    return P2;
                }

                public double getP3() {
                    return P3;
                }

                public double getP4() {
                    return P4;
                }

                public double getP5() {
                    return P5;
                }

                public double getP6() {
                    return P6;
                }

                public String getDflt() {
                    return Dflt;
                }

                public boolean isSelected() {
                    return isSelected;
                }

                public void setSelected(boolean selected) {
                    isSelected = selected;
                }

                public double getUnitPrice() {
                    return UnitPrice;
                }

                public void setUnitPrice(double unitPrice) {
                    UnitPrice = unitPrice;
                }

                public double getAmt() {
                    return Amt;
                }

                public void setAmt(double amt) {
                    Amt = amt;
                }

                public MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 getAddOnOptionModifier1() {
                    return AddOnOptionModifier1;
                }

                public MenuModel.CatList.ItemList.AddOnList.AddOnOptionModifier1 getAddOnOptionModifier2() {
                    return AddOnOptionModifier2;
                }

                /**
                 * Never null: "" when no label is chosen.
                 */
                public String getSelectedLabelMod1() {
                    return SelectedLabelMod1 == null ? "" : SelectedLabelMod1;
                }

                public void setSelectedLabelMod1(String selectedLabelMod1) {
                    SelectedLabelMod1 = selectedLabelMod1;
                }

                public double getSelectedFactorMod1() {
                    return SelectedFactorMod1;
                }

                public void setSelectedFactorMod1(double selectedFactorMod1) {
                    SelectedFactorMod1 = selectedFactorMod1;
                }

                /**
                 * Never null: "" when no label is chosen.
                 */
                public String getSelectedLabelMod2() {
                    return SelectedLabelMod2 == null ? "" : SelectedLabelMod2;
                }

                public void setSelectedLabelMod2(String selectedLabelMod2) {
                    SelectedLabelMod2 = selectedLabelMod2;
                }

                public double getSelectedFactorMod2() {
                    return SelectedFactorMod2;
                }

                public void setSelectedFactorMod2(double selectedFactorMod2) {
                    SelectedFactorMod2 = selectedFactorMod2;
                }

                /**
                 * Never null: the field when it is set, otherwise a fresh empty list that is not
                 * stored, so the field stays null until the defaults are applied.
                 */
                public ArrayList<AddOnListCart> getNestedAddons() {
                    // Items added to the list returned while the field is null are thrown away;
                    // only assigning the NestedAddons field keeps nested groups.
                    return NestedAddons != null ? NestedAddons : new ArrayList<>();
                }
            }
        }
    }
}
