/*
 * Holds one menu as a tree of plain data holders: a MenuModel owns a list of CatList categories
 * and a list of ImageRepository entries, each CatList owns six CartP slots and a list of ItemList
 * items, and each item carries an OpenOn day table, a SpecialOffer reference and a list of
 * AddOnList groups. An AddOnList holds AddOnOptions plus two modifier slots, and each AddOnOptions
 * can in turn hold further AddOnList groups, so add-on groups nest to any depth. No method
 * computes or checks anything; apart from getNestedAddOnInfo, which substitutes an empty list for
 * null, every method only reads or writes fields.
 */
package com.tortatra.kiosk.model;

import java.util.ArrayList;

/**
 * Root of the tree; no constructor is declared, so a new instance starts with null lists and
 * strings, MenuId 0 and MenuVersion 0.0 until setters or direct field writes fill them.
 */
public class MenuModel {
    /**
     * Public fields like this one can be written directly as well as through their setters, so a
     * setter is not the only path by which a value enters the model.
     */
    public int MenuId;
    public String Name;
    public String Desc;
    /**
     * Package-private, unlike the public scalars beside it, so code outside this package reaches
     * the image list only through getImageRepository and setImageRepository; it stays null until
     * set.
     */
    ArrayList<ImageRepository> imageRepository;
    /**
     * ASAP, LT and FO are kept as free text; nothing here parses or validates them.
     */
    public String ASAP;
    public String LT;
    public String FO;
    /**
     * Stored as a double rather than text, so a version such as 2.10 comes back as 2.1 when
     * printed.
     */
    public double MenuVersion;

    /**
     * Categories of this menu; package-private and null until setCatList runs, so callers
     * iterating getCatList must allow for null.
     */
    ArrayList<CatList> catList;

    public int getMenuId() {
        return MenuId;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through the result
     * changes this model.
     */
    public ArrayList<ImageRepository> getImageRepository() {
        return imageRepository;
    }

    public void setImageRepository(ArrayList<ImageRepository> imageRepository) {
        this.imageRepository = imageRepository;
    }

    public void setMenuId(int menuId) {
        MenuId = menuId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getASAP() {
        return ASAP;
    }

    public void setASAP(String ASAP) {
        this.ASAP = ASAP;
    }

    public String getLT() {
        return LT;
    }

    public void setLT(String LT) {
        this.LT = LT;
    }

    public String getFO() {
        return FO;
    }

    public void setFO(String FO) {
        this.FO = FO;
    }

    /**
     * Returns the live category list or null; it is the same list object that was passed to
     * setCatList.
     */
    public ArrayList<CatList> getCatList() {
        return catList;
    }

    public double getMenuVersion() {
        return MenuVersion;
    }

    public void setMenuVersion(double menuVersion) {
        MenuVersion = menuVersion;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list show
     * up in this model.
     */
    public void setCatList(ArrayList<CatList> catList) {
        this.catList = catList;
    }

    /**
     * One category of the menu; as a static nested class it holds no link to its MenuModel, so the
     * owning menu is known only from which catList contains it.
     */
    public static class CatList {
        public int CatId;
        public String CatName;
        public String CatImage;
        public String NewCatImage;
        public String Desc;
        /**
         * Opening and closing times are plain strings; no format is enforced and nothing here
         * compares them with the clock.
         */
        public String OpenTime;
        public String CloseTime;
        public String CatType;
        /**
         * Despite the is prefix this flag is a String, so callers test its text rather than a
         * boolean; it is null until set.
         */
        public String isShowItemImages;

        /**
         * Six CartP slots, each null until its own setter runs; creating a value for a slot needs
         * both an id and a name, since CartP declares only a two-argument constructor.
         */
        CartP P1;
        CartP P2;
        CartP P3;
        CartP P4;
        CartP P5;
        CartP P6;

        /**
         * A third image string beside CatImage and NewCatImage; the three are stored separately
         * and none is derived from another.
         */
        public String CategoryImage;

        public String getCategoryImage() {
            return CategoryImage;
        }

        public void setCategoryImage(String categoryImage) {
            CategoryImage = categoryImage;
        }

        /**
         * The field shares its name with the ItemList type; Java keeps type and variable names
         * apart, so ArrayList<ItemList> ItemList compiles, and in expressions inside CatList the
         * bare name ItemList means this field.
         */
        ArrayList<ItemList> ItemList;

        public int getCatId() {
            return CatId;
        }

        public void setCatId(int catId) {
            CatId = catId;
        }

        public String getCatName() {
            return CatName;
        }

        public void setCatName(String catName) {
            CatName = catName;
        }

        public String getCatImage() {
            return CatImage;
        }

        public void setCatImage(String catImage) {
            CatImage = catImage;
        }

        public String getNewCatImage() {
            return NewCatImage;
        }

        public void setNewCatImage(String newCatImage) {
            NewCatImage = newCatImage;
        }

        public String getDesc() {
            return Desc;
        }

        public void setDesc(String desc) {
            Desc = desc;
        }

        public String getOpenTime() {
            return OpenTime;
        }

        public void setOpenTime(String openTime) {
            OpenTime = openTime;
        }

        public String getCloseTime() {
            return CloseTime;
        }

        public void setCloseTime(String closeTime) {
            CloseTime = closeTime;
        }

        /**
         * Returns null when the slot was never set, so callers must check before calling getId or
         * getName on the result.
         */
        public CartP getP1() {
            return P1;
        }

        public void setP1(CartP p1) {
            P1 = p1;
        }

        public CartP getP2() {
            return P2;
        }

        public void setP2(CartP p2) {
            P2 = p2;
        }

        public CartP getP3() {
            return P3;
        }

        public void setP3(CartP p3) {
            P3 = p3;
        }

        public CartP getP4() {
            return P4;
        }

        public void setP4(CartP p4) {
            P4 = p4;
        }

        public CartP getP5() {
            return P5;
        }

        public void setP5(CartP p5) {
            P5 = p5;
        }

        public CartP getP6() {

            return P6;
        }

        public void setP6(CartP p6) {
            P6 = p6;
        }

        /**
         * An id and name pair for one numbered slot; the only constructor takes both values, so
         * new CartP() does not compile, though either value may still be passed as 0 or null.
         */
        public static class CartP {
            public int Id;
            public String Name;

            public CartP(int id, String name) {
                Id = id;
                Name = name;
            }

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }
        }

        /**
         * CatType is free text; nothing here restricts it to a fixed set of values.
         */
        public String getCatType() {
            return CatType;
        }

        public void setCatType(String catType) {
            CatType = catType;
        }

        public String getIsShowItemImages() {
            return isShowItemImages;
        }

        public void setIsShowItemImages(String isShowItemImages) {
            this.isShowItemImages = isShowItemImages;
        }

        /**
         * Returns the live item list or null, in the same way getCatList does on the menu.
         */
        public ArrayList<ItemList> getItemList() {
            return ItemList;
        }

        public void setItemList(ArrayList<ItemList> itemList) {
            ItemList = itemList;
        }

        /**
         * One item within a category; being static it cannot see the enclosing CatList's fields,
         * so its own CatId field records the category instead.
         */
        public static class ItemList {

            public int Id;
            public String Name;
            public String Img;
            public String Desc;
            /**
             * MinQ and MaxQ are stored as given; nothing here checks that MinQ does not exceed
             * MaxQ or that either is positive, and both read 0 when never set.
             */
            public int MinQ;
            public int MaxQ;
            /**
             * MinP and MaxP are set independently of P1 to P6; no code here derives them from the
             * six values, so they can disagree if only one side is updated.
             */
            public double MinP;
            public double MaxP;
            /**
             * Six numbered doubles, matching in count the six CartP slots on CatList and the six
             * values on AddOnOptions; an unset one reads 0.0, which cannot be told apart from an
             * explicit zero.
             */
            public double P1;
            public double P2;
            public double P3;
            public double P4;
            public double P5;
            public double P6;
            /**
             * Icon1 to Icon4, their Name fields and newIcon1 to newIcon4 form parallel sets of
             * strings; each setter changes only its own field, so keeping a set in step is up to
             * the caller.
             */
            public String Icon1;
            public String Icon2;
            public String Icon3;
            public String Icon4;
            public String Icon1Name;
            public String Icon2Name;
            public String Icon3Name;
            public String Icon4Name;
            public String newIcon1;
            public String newIcon2;
            public String newIcon3;
            public String newIcon4;
            /**
             * Kept as text, the same type as ImageRepository.POSItemId, so the two can be compared
             * with equals.
             */
            public String POSItemId;
            /**
             * These three booleans are package-private and start false, so an item reads as not
             * tax free and as allowing neither coupons nor discounts until they are set.
             */
            boolean isTaxFree;
            boolean isAllowCoupon;
            boolean isAllowDiscount;
            /**
             * An int flag, unlike the boolean and String flags around it; it reads 0 when unset.
             */
            public int isPOSModifierEnabled;
            /**
             * A String flag, null until set, so its test is on text rather than a boolean.
             */
            public String isShowforSuggestion;

            public String getPOSItemId() {
                return POSItemId;
            }

            public void setPOSItemId(String POSItemId) {
                this.POSItemId = POSItemId;
            }

            /**
             * Reads the item's own CatId declared below, not the enclosing category's, since a
             * static nested class has no outer instance; changing it does not move the item
             * between category lists.
             */
            public int getCatId() {
                return CatId;
            }

            public void setCatId(int catId) {
                CatId = catId;
            }

            /**
             * Declared after the accessors that use it, which is allowed because instance fields
             * are visible throughout the class body.
             */
            public int CatId;

            public int getId() {
                return Id;
            }

            public void setId(int id) {
                Id = id;
            }

            public String getName() {
                return Name;
            }

            public void setName(String name) {
                Name = name;
            }

            public String getDesc() {
                return Desc;
            }

            public void setDesc(String desc) {
                Desc = desc;
            }

            public int getMinQ() {
                return MinQ;
            }

            public void setMinQ(int minQ) {
                MinQ = minQ;
            }

            public int getMaxQ() {
                return MaxQ;
            }

            public void setMaxQ(int maxQ) {
                MaxQ = maxQ;
            }

            public double getMinP() {
                return MinP;
            }

            public void setMinP(double minP) {
                MinP = minP;
            }

            public double getMaxP() {
                return MaxP;
            }

            public void setMaxP(double maxP) {
                MaxP = maxP;
            }

            public double getP1() {
                return P1;
            }

            public void setP1(double p1) {
                P1 = p1;
            }

            public double getP2() {
                return P2;
            }

            public void setP2(double p2) {
                P2 = p2;
            }

            public double getP3() {
                return P3;
            }

            public void setP3(double p3) {
                P3 = p3;
            }

            public double getP4() {
                return P4;
            }

            public void setP4(double p4) {
                P4 = p4;
            }

            public double getP5() {
                return P5;
            }

            public void setP5(double p5) {
                P5 = p5;
            }

            public double getP6() {
                return P6;
            }

            public void setP6(double p6) {
                P6 = p6;
            }

            public String getImg() {
                return Img;
            }

            public void setImg(String img) {
                Img = img;
            }

            public String getIcon1() {
                return Icon1;
            }

            public void setIcon1(String icon1) {
                Icon1 = icon1;
            }

            public String getIcon2() {
                return Icon2;
            }

            public void setIcon2(String icon2) {
                Icon2 = icon2;
            }

            public String getIcon3() {
                return Icon3;
            }

            public void setIcon3(String icon3) {
                Icon3 = icon3;
            }

            public String getIcon4() {
                return Icon4;
            }

            public void setIcon4(String icon4) {
                Icon4 = icon4;
            }

            public String getNewIcon1() {
                return newIcon1;
            }

            public void setNewIcon1(String newIcon1) {
                this.newIcon1 = newIcon1;
            }

            public String getNewIcon2() {
                return newIcon2;
            }

            public void setNewIcon2(String newIcon2) {
                this.newIcon2 = newIcon2;
            }

            public String getNewIcon3() {
                return newIcon3;
            }

            public void setNewIcon3(String newIcon3) {
                this.newIcon3 = newIcon3;
            }

            public String getNewIcon4() {
                return newIcon4;
            }

            public void setNewIcon4(String newIcon4) {
                this.newIcon4 = newIcon4;
            }

            public String getIcon1Name() {
                return Icon1Name;
            }

            public void setIcon1Name(String icon1Name) {
                Icon1Name = icon1Name;
            }

            public String getIcon2Name() {
                return Icon2Name;
            }

            public void setIcon2Name(String icon2Name) {
                Icon2Name = icon2Name;
            }

            public String getIcon3Name() {
                return Icon3Name;
            }

            public void setIcon3Name(String icon3Name) {
                Icon3Name = icon3Name;
            }

            public String getIcon4Name() {
                return Icon4Name;
            }

            public void setIcon4Name(String icon4Name) {
                Icon4Name = icon4Name;
            }

            /**
             * The method shares its name with the field isTaxFree; Java allows this because
             * methods and fields are looked up separately.
             */
            public boolean isTaxFree() {
                return isTaxFree;
            }

            /**
             * The setter is named setTaxFree, not setIsTaxFree, so the accessor pair reads
             * isTaxFree and setTaxFree; the same pattern holds for the coupon and discount flags.
             */
            public void setTaxFree(boolean taxFree) {
                isTaxFree = taxFree;
            }

            public boolean isAllowCoupon() {
                return isAllowCoupon;
            }

            public void setAllowCoupon(boolean allowCoupon) {
                isAllowCoupon = allowCoupon;
            }

            public boolean isAllowDiscount() {
                return isAllowDiscount;
            }

            public void setAllowDiscount(boolean allowDiscount) {
                isAllowDiscount = allowDiscount;
            }

            public String getIsShowforSuggestion() {
                return isShowforSuggestion;
            }

            public void setIsShowforSuggestion(String isShowforSuggestion) {
                this.isShowforSuggestion = isShowforSuggestion;
            }

            public int getIsPOSModifierEnabled() {
                return isPOSModifierEnabled;
            }

            public void setIsPOSModifierEnabled(int isPOSModifierEnabled) {
                this.isPOSModifierEnabled = isPOSModifierEnabled;
            }

            /**
             * Field named after its own type OpenOn; it is null until setOpenOn runs, so any day
             * lookup must allow for a missing table.
             */
            OpenOn OpenOn;

            public OpenOn getOpenOn() {
                return OpenOn;
            }

            public void setOpenOn(OpenOn openOn) {
                OpenOn = openOn;
            }

            /**
             * Null unless a SpecialOffer is attached; when one is present its amounts start at
             * 0.0.
             */
            SpecialOffer SpecialOffer;

            public SpecialOffer getSpecialOffer() {
                return SpecialOffer;
            }

            public void setSpecialOffer(SpecialOffer specialOffer) {
                SpecialOffer = specialOffer;
            }

            /**
             * Add-on groups for this item; null until set, unlike AddOnOptions.getNestedAddOnInfo,
             * which never returns null.
             */
            ArrayList<AddOnList> AddOnList;

            public ArrayList<AddOnList> getAddOnList() {
                return AddOnList;
            }

            public void setAddOnList(ArrayList<AddOnList> addOnList) {
                AddOnList = addOnList;
            }

            /**
             * Seven String entries named Mon to Sun; each is free text and a day never set reads
             * null.
             */
            public static class OpenOn {
                public String Mon;
                public String Tue;
                public String Wed;
                public String Thu;
                public String Fri;
                public String Sat;
                public String Sun;

                public String getMon() {
                    return Mon;
                }

                public void setMon(String mon) {
                    Mon = mon;
                }

                public String getTue() {
                    return Tue;
                }

                public void setTue(String tue) {
                    Tue = tue;
                }

                public String getWed() {
                    return Wed;
                }

                public void setWed(String wed) {
                    Wed = wed;
                }

                public String getThu() {
                    return Thu;
                }

                public void setThu(String thu) {
                    Thu = thu;
                }

                public String getFri() {
                    return Fri;
                }

                public void setFri(String fri) {
                    Fri = fri;
                }

                public String getSat() {
                    return Sat;
                }

                public void setSat(String sat) {
                    Sat = sat;
                }

                public String getSun() {
                    return Sun;
                }

                public void setSun(String sun) {
                    Sun = sun;
                }
            }

            /**
             * Offer data with numbered sets of three amounts, discount amounts, menu item values
             * and menu category values, all starting at 0.0; Id and DiscountType start at 0 and
             * the String fields at null.
             */
            public static class SpecialOffer {
                public int Id;
                public String Name;
                /**
                 * PreTax, AllowDiscount and AllowCoupon are Strings here, while ItemList keeps
                 * isAllowDiscount and isAllowCoupon as booleans, so the two levels are read and
                 * compared differently.
                 */
                public String PreTax;
                public double Amt1 = 0.0;
                public double Amt2 = 0.0;
                public double Amt3 = 0.0;
                public double DiscountAmt1 = 0.0;
                public double DiscountAmt2 = 0.0;
                public double DiscountAmt3 = 0.0;
                /**
                 * DiscountType is a plain int with no constants defined here, so any int value is
                 * accepted.
                 */
                public int DiscountType;
                public String AllowDiscount;
                public String AllowCoupon;
                /**
                 * MenuItem1 to MenuItem3 and MenuCategory1 to MenuCategory3 are doubles, not ints,
                 * so a value such as 12 reads back as 12.0.
                 */
                public double MenuItem1 = 0.0;
                public double MenuItem2 = 0.0;
                public double MenuItem3 = 0.0;
                public double MenuCategory1 = 0.0;
                public double MenuCategory2 = 0.0;
                public double MenuCategory3 = 0.0;

                public int getId() {
                    return Id;
                }

                public void setId(int id) {
                    Id = id;
                }

                public String getName() {
                    return Name;
                }

                public void setName(String name) {
                    Name = name;
                }

                public String getPreTax() {
                    return PreTax;
                }

                public void setPreTax(String preTax) {
                    PreTax = preTax;
                }

                public double getAmt2() {
                    return Amt2;
                }

                public void setAmt2(double amt2) {
                    Amt2 = amt2;
                }

                public double getAmt3() {
                    return Amt3;
                }

                public void setAmt3(double amt3) {
                    Amt3 = amt3;
                }

                public double getDiscountAmt2() {
                    return DiscountAmt2;
                }

                public void setDiscountAmt2(double discountAmt2) {
                    DiscountAmt2 = discountAmt2;
                }

                public double getDiscountAmt3() {
                    return DiscountAmt3;
                }

                public void setDiscountAmt3(double discountAmt3) {
                    DiscountAmt3 = discountAmt3;
                }

                public double getMenuItem1() {
                    return MenuItem1;
                }

                public void setMenuItem1(double menuItem1) {
                    MenuItem1 = menuItem1;
                }

                public double getMenuItem2() {
                    return MenuItem2;
                }

                public void setMenuItem2(double menuItem2) {
                    MenuItem2 = menuItem2;
                }

                public double getMenuItem3() {
                    return MenuItem3;
                }

                public void setMenuItem3(double menuItem3) {
                    MenuItem3 = menuItem3;
                }

                public double getMenuCategory1() {
                    return MenuCategory1;
                }

                public void setMenuCategory1(double menuCategory1) {
                    MenuCategory1 = menuCategory1;
                }

                public double getMenuCategory2() {
                    return MenuCategory2;
                }

                public void setMenuCategory2(double menuCategory2) {
                    MenuCategory2 = menuCategory2;
                }

                public double getMenuCategory3() {
                    return MenuCategory3;
                }

                public void setMenuCategory3(double menuCategory3) {
                    MenuCategory3 = menuCategory3;
                }

                /**
                 * The Amt1 and DiscountAmt1 accessors sit after those for the 2 and 3 variants;
                 * each still touches only its own field.
                 */
                public double getAmt1() {
                    return Amt1;
                }

                public void setAmt1(double amt1) {
                    Amt1 = amt1;
                }

                public int getDiscountType() {
                    return DiscountType;
                }

                public void setDiscountType(int discountType) {
                    DiscountType = discountType;
                }

                public double getDiscountAmt1() {
                    return DiscountAmt1;
                }

                public void setDiscountAmt1(double discountAmt1) {
                    DiscountAmt1 = discountAmt1;
                }

                public String getAllowDiscount() {
                    return AllowDiscount;
                }

                public void setAllowDiscount(String allowDiscount) {
                    AllowDiscount = allowDiscount;
                }

                public String getAllowCoupon() {
                    return AllowCoupon;
                }

                public void setAllowCoupon(String allowCoupon) {
                    AllowCoupon = allowCoupon;
                }
            }

            /**
             * One add-on group, used both directly under an item and nested under an option, so
             * code that walks add-ons must recurse through getAddOnOptions and then
             * getNestedAddOnInfo.
             */
            public static class AddOnList {
                public int Id;
                /**
                 * ItemAddOnId is held separately from Id; both read 0 when never set.
                 */
                public int ItemAddOnId;
                public String Name;
                /**
                 * A public boolean whose accessors are isSuggestiveCheck and setSuggestiveCheck,
                 * without the Is prefix the field has.
                 */
                public boolean IsSuggestiveCheck;
                public String Desc;
                public String DispType;
                /**
                 * Reqd is a String, as are DispType and DsplyPrice; nothing here parses them or
                 * limits their values.
                 */
                public String Reqd;
                /**
                 * Min and Max are stored as given, with no check that Min is at most Max or that
                 * either fits the number of options.
                 */
                public int Min;
                public int Max;
                public String DsplyPrice;
                /**
                 * Package-private list of options, null until setAddOnOptions runs.
                 */
                ArrayList<AddOnOptions> AddOnOptions;
                AddOnOptionModifier1 AddOnOptionModifier1;
                /**
                 * The second modifier slot is also typed AddOnOptionModifier1, so both slots hold
                 * the same kind of object and code handling one can handle the other.
                 */
                AddOnOptionModifier1 AddOnOptionModifier2;

                public int getId() {
                    return Id;
                }

                public void setId(int id) {
                    Id = id;
                }

                public int getItemAddOnId() {
                    return ItemAddOnId;
                }

                public void setItemAddOnId(int itemAddOnId) {
                    ItemAddOnId = itemAddOnId;
                }

                public String getName() {
                    return Name;
                }

                public void setName(String name) {
                    Name = name;
                }

                public boolean isSuggestiveCheck() {
                    return IsSuggestiveCheck;
                }

                public void setSuggestiveCheck(boolean suggestiveCheck) {
                    IsSuggestiveCheck = suggestiveCheck;
                }

                public String getDesc() {
                    return Desc;
                }

                public void setDesc(String desc) {
                    Desc = desc;
                }

                public String getDispType() {
                    return DispType;
                }

                public void setDispType(String dispType) {
                    DispType = dispType;
                }

                public String getReqd() {
                    return Reqd;
                }

                public void setReqd(String reqd) {
                    Reqd = reqd;
                }

                public int getMin() {
                    return Min;
                }

                public void setMin(int min) {
                    Min = min;
                }

                public int getMax() {
                    return Max;
                }

                public void setMax(int max) {
                    Max = max;
                }

                public String getDsplyPrice() {
                    return DsplyPrice;
                }

                public void setDsplyPrice(String dsplyPrice) {
                    DsplyPrice = dsplyPrice;
                }

                public ArrayList<AddOnOptions> getAddOnOptions() {
                    return AddOnOptions;
                }

                public void setAddOnOptions(ArrayList<AddOnOptions> addOnOptions) {
                    AddOnOptions = addOnOptions;
                }

                public AddOnOptionModifier1 getAddOnOptionModifier1() {
                    return AddOnOptionModifier1;
                }

                public void setAddOnOptionModifier1(AddOnOptionModifier1 addOnOptionModifier1) {
                    AddOnOptionModifier1 = addOnOptionModifier1;
                }

                public AddOnOptionModifier1 getAddOnOptionModifier2() {
                    return AddOnOptionModifier2;
                }

                public void setAddOnOptionModifier2(AddOnOptionModifier1 addOnOptionModifier2) {
                    AddOnOptionModifier2 = addOnOptionModifier2;
                }

                /**
                 * Six label strings sit beside six double factors with the same numbers; nothing
                 * here links LabelN to FactorN beyond that shared number, and unset factors read
                 * 0.0.
                 */
                public static class AddOnOptionModifier1 {
                    public int Id;
                    public String Name;
                    public String Label1;
                    public String Label2;
                    public String Label3;
                    public String Label4;
                    public String Label5;
                    public String Label6;
                    public double Factor1;
                    public double Factor2;
                    public double Factor3;
                    public double Factor4;
                    public double Factor5;
                    public double Factor6;

                    public int getId() {
                        return Id;
                    }

                    public void setId(int id) {
                        Id = id;
                    }

                    public String getName() {
                        return Name;
                    }

                    public void setName(String name) {
                        Name = name;
                    }

                    public String getLabel1() {
                        return Label1;
                    }

                    public void setLabel1(String label1) {
                        Label1 = label1;
                    }

                    public String getLabel2() {
                        return Label2;
                    }

                    public void setLabel2(String label2) {
                        Label2 = label2;
                    }

                    public String getLabel3() {
                        return Label3;
                    }

                    public void setLabel3(String label3) {
                        Label3 = label3;
                    }

                    public String getLabel4() {
                        return Label4;
                    }

                    public void setLabel4(String label4) {
                        Label4 = label4;
                    }

                    public String getLabel5() {
                        return Label5;
                    }

                    public void setLabel5(String label5) {
                        Label5 = label5;
                    }

                    public String getLabel6() {
                        return Label6;
                    }

                    public void setLabel6(String label6) {
                        Label6 = label6;
                    }

                    public double getFactor1() {
                        return Factor1;
                    }

                    public void setFactor1(double factor1) {
                        Factor1 = factor1;
                    }

                    public double getFactor2() {
                        return Factor2;
                    }

                    public void setFactor2(double factor2) {
                        Factor2 = factor2;
                    }

                    public double getFactor3() {
                        return Factor3;
                    }

                    public void setFactor3(double factor3) {
                        Factor3 = factor3;
                    }

                    public double getFactor4() {
                        return Factor4;
                    }

                    public void setFactor4(double factor4) {
                        Factor4 = factor4;
                    }

                    public double getFactor5() {
                        return Factor5;
                    }

                    public void setFactor5(double factor5) {
                        Factor5 = factor5;
                    }

                    public double getFactor6() {
                        return Factor6;
                    }

                    public void setFactor6(double factor6) {
                        Factor6 = factor6;
                    }
                }

                /**
                 * One choice inside an add-on group, with six numbered doubles like ItemList's P1
                 * to P6, an image string and further nested groups.
                 */
                public static class AddOnOptions {
                    public int Id;
                    public String Name;
                    public double P1;
                    public double P2;
                    public double P3;
                    public double P4;
                    public double P5;
                    public double P6;
                    /**
                     * Dflt is a String, null until set.
                     */
                    public String Dflt;
                    public String MenuAddonOptionImage;

                    /**
                     * Public and filled only by direct assignment, since the class declares no
                     * setter for it; reads go through getNestedAddOnInfo.
                     */
                    public ArrayList<AddOnList> NestedAddOnInfo;

                    /**
                     * Never returns null: when the field is null it returns a new empty list, so
                     * callers can loop without a check, but adding to that list does not store it;
                     * on a fresh option getNestedAddOnInfo().add(g) leaves NestedAddOnInfo null,
                     * and the next call again returns an empty list.
                     */
                    public ArrayList<AddOnList> getNestedAddOnInfo() {
                        if (NestedAddOnInfo == null)
                            return new ArrayList<>();
                        else
                            return NestedAddOnInfo;
                    }

                    /**
                     * The option image reads null when unset; nothing here loads or checks it.
                     */
                    public String getMenuAddonOptionImage() {
                        return MenuAddonOptionImage;
                    }

                    public void setMenuAddonOptionImage(String menuAddonOptionImage) {
                        MenuAddonOptionImage = menuAddonOptionImage;
                    }

                    public int getId() {
                        return Id;
                    }

                    public void setId(int id) {
                        Id = id;
                    }

                    public String getName() {
                        return Name;
                    }

                    public void setName(String name) {
                        Name = name;
                    }

                    public double getP1() {
                        return P1;
                    }

                    public void setP1(double p1) {
                        P1 = p1;
                    }

                    public double getP2() {
                        return P2;
                    }

                    public void setP2(double p2) {
                        P2 = p2;
                    }

                    public double getP3() {
                        return P3;
                    }

                    public void setP3(double p3) {
                        P3 = p3;
                    }

                    public double getP4() {
                        return P4;
                    }

                    public void setP4(double p4) {
                        P4 = p4;
                    }

                    public double getP5() {
                        return P5;
                    }

                    public void setP5(double p5) {
                        P5 = p5;
                    }

                    public double getP6() {
                        return P6;
                    }

                    public void setP6(double p6) {
                        P6 = p6;
                    }

                    public String getDflt() {
                        return Dflt;
                    }

                    public void setDflt(String dflt) {
                        Dflt = dflt;
                    }
                }
            }
        }
    }

    /**
     * Image entry keyed by a POSItemId string; its fields are package-private, so code outside
     * this package reaches them only through these accessors.
     */
    public static class ImageRepository {
        String POSItemId;
        String POSItemImage;
        String ItemDesc;

        public String getPOSItemId() {
            return POSItemId;
        }

        public void setPOSItemId(String POSItemId) {
            this.POSItemId = POSItemId;
        }

        public String getPOSItemImage() {
            return POSItemImage;
        }

        public void setPOSItemImage(String POSItemImage) {
            this.POSItemImage = POSItemImage;
        }

        public String getItemDesc() {
            return ItemDesc;
        }

        public void setItemDesc(String itemDesc) {
            ItemDesc = itemDesc;
        }
    }
}
