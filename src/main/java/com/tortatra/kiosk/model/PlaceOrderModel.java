/*
 * Holds one kiosk order request as a tree of plain mutable objects. The outer model pairs a tId
 * string with a Data, Data pairs a device id string with one OrderData, and OrderData carries the
 * order's amounts, payment, delivery, vehicle and coupon values plus a list of ItemList lines.
 * Each ItemList holds lists of ItemAddOnList, and each AddOnOptions inside those can hold further
 * ItemAddOnList lists through NestedAddons, so add-ons can nest to any depth. Apart from
 * setKioskCheckoutCustomerDetails, which normalises four contact strings, every member only stores
 * or returns a reference as given. Callers build the tree bottom-up through constructors and
 * adjust it with setters, and since lists and nested objects are held by reference, edits made
 * through a returned object show up in the model.
 */
package com.tortatra.kiosk.model;

import java.util.ArrayList;

public class PlaceOrderModel {
    /**
     * Package-private, like every field in the file, so other classes in com.tortatra.kiosk.model
     * can read and write it directly, bypassing the accessors.
     */
    String tId;
    Data data;

    /**
     * Stores both references as passed, with no null check or copy; passing a null data makes
     * getData return null.
     */
    public PlaceOrderModel(String tId, PlaceOrderModel.Data data) {
        this.tId = tId;
        this.data = data;
    }

    public String gettId() {
        return tId;
    }

    public void settId(String tId) {
        this.tId = tId;
    }

    public PlaceOrderModel.Data getData() {
        return data;
    }

    public void setData(PlaceOrderModel.Data data) {
        this.data = data;
    }

    /**
     * Wraps the order together with a device id string. Only the constructor sets ikiosk_deviceid
     * and no accessor exposes it, so after construction it can be read or changed only by code in
     * this package.
     */
    public static class Data {
        public Data.OrderData getOrderData() {
            return orderData;
        }

        public void setOrderData(Data.OrderData orderData) {
            this.orderData = orderData;
        }

        String ikiosk_deviceid;
       Data. OrderData orderData;
        /**
         * Keeps the OrderData reference itself, so later changes to that object through other
         * holders are visible here.
         */
        public Data(String ikiosk_deviceid, PlaceOrderModel.Data.OrderData orderData) {
            this.ikiosk_deviceid=ikiosk_deviceid;
            this.orderData=orderData;
        }

        /**
         * The two constructors take different argument sets: 41 parameters versus 44, so Java
         * picks the overload by argument count. Any field a constructor does not take keeps the
         * Java default (null, 0, 0.0 or false) until a setter writes it. Amounts are doubles
         * except Surcharge, which is an int.
         */
        public static class OrderData {
           /**
            * These four contact fields start as "" and are written only by
            * setKioskCheckoutCustomerDetails, which never stores null. No getter exposes them, so
            * they are read only by code in this package.
            */
           String KioskUserName ="";
           String KioskEmail ="";
           String KioskPhoneNumber ="";
           String KioskUserId ="";
            String PlaceOrder;
            String isPrinterMsgOk;
            /**
             * Neither constructor checks these ids, so 0 or a negative value is stored as given.
             */
            int LocationId;
            int MenuId;
            int Status;
            int CustId;
            String CreatedOn;
            double PreTaxAmt;
            double TaxAmt;
            double SrvcFee;
            double TipAmt;
            double TotalAmt;
            int PaymentTypeId;
            CCInfo2 CCInfo;
            int ServiceId;
            DeliveryInfo DeliveryInfo;
            int TimeSelection;
            String DueOn;
            String SpecialInstructions;
            String utm_source;
            ArrayList<Data.OrderData.ItemList> ItemList;
            int RestChainId;
            String carmake;
            String carmodel;
            String carcolor;
            String carplatenumber;
            String DineInTableNum;
            /**
             * An int, unlike the other money fields: setSurcharge(2.5) does not compile, and an
             * explicit (int) cast of 2.5 would store 2.
             */
            int Surcharge;
            String GiftCardNumber ;
            String OrderFrom ;
            /**
             * Boxed so that a coupon value can be absent. Reading a null one into a primitive, for
             * example int t = getCouponType(), unboxes it and throws NullPointerException.
             */
            Integer CouponType,CustCouponId;
            Double CouponAmt;
            Integer RestChainCouponId;
            String GuestName;
            String GuestEmailId;
            String terminalResponse;
            /**
             * Java names are case-sensitive, so discountAmt, discount1Amt, discountType and
             * discount1Type are separate from the capitalised String fields declared below. Only
             * the numeric overloads of setDiscountAmt, setDiscountType, setDiscount1Amt and
             * setDiscount1Type write them, and no getter reads them.
             */
            double RestServiceAmt,  discountAmt,  discount1Amt;
            int  discountType,  discount1Type;
            /**
             * Of these strings, only the second constructor fills AAFESPayTraceId, the four
             * capitalised discount strings, HAInfo, isAAFESPayGateway, MercuryPaymentId,
             * OldOrderId and PaypalPayerId/PaypalSecureToken. Only the first constructor fills the
             * three softouch fields.
             */
            String softouchCCLast4Digit,softouchCartType,softouchSaleGuid,AAFESPayTraceId,Discount1Amt,
                    Discount1Type,DiscountAmt,DiscountType,HAInfo,isAAFESPayGateway,MercuryPaymentId,
                    OldOrderId,PaypalPayerId,PaypalSecureToken;


            /**
             * Takes the coupon values as nullable Integer and Double, plus guest name and email,
             * RestServiceAmt and the three softouch strings. It leaves the AAFES, String discount,
             * HAInfo, Mercury, OldOrderId and Paypal fields null. The last three parameters come
             * as saleGuid, cartType, last4, which is the reverse of the field declaration order.
             * Assignment is by name, so callers must pass them in parameter order.
             */
            public OrderData(String PlaceOrder, String isPrinterMsgOk, int LocationId, int MenuId, int Status, int CustId,
                             String CreatedOn, double PreTaxAmt, double TaxAmt, double SrvcFee, double TipAmt, double TotalAmt,
                             int PaymentTypeId, CCInfo2 CCInfo, int ServiceId, DeliveryInfo DeliveryInfo, int TimeSelection,
                             String DueOn, String SpecialInstructions, String utm_source, ArrayList<Data.OrderData.ItemList> ItemList,
                             int RestChainId, String carmake, String carmodel, String carcolor, String carplatenumber,
                             String DineInTableNum, int Surcharge, String GiftCardNumber, String OrderFrom, Integer CouponType,
                             Integer CustCouponId, Integer restChainCouponId, Double couponAmt, String guestname, String guestemailid,
                             String terminalResponse, double RestServiceAmt, String softouchSaleGuid, String softouchCartType,
                             String softouchCCLast4Digit) {
                this.PlaceOrder = PlaceOrder;
                this.isPrinterMsgOk = isPrinterMsgOk;
                this.LocationId = LocationId;
                this.MenuId = MenuId;
                this.Status = Status;
                this.CustId = CustId;
                this.CreatedOn = CreatedOn;
                this.PreTaxAmt = PreTaxAmt;
                this.TaxAmt = TaxAmt;
                this.SrvcFee = SrvcFee;
                this.TipAmt = TipAmt;
                this.TotalAmt = TotalAmt;
                this.PaymentTypeId = PaymentTypeId;
                this.CCInfo = CCInfo;
                this.ServiceId = ServiceId;
                this.DeliveryInfo = DeliveryInfo;
                this.TimeSelection = TimeSelection;
                this.DueOn = DueOn;
                this.SpecialInstructions = SpecialInstructions;
                this.utm_source = utm_source;
                this.ItemList = ItemList;
                this.RestChainId = RestChainId;
                this.carmake = carmake;
                this.carmodel = carmodel;
                this.carcolor = carcolor;
                this.carplatenumber= carplatenumber;
                this.DineInTableNum = DineInTableNum;
                this.Surcharge = Surcharge;
                this.GiftCardNumber = GiftCardNumber;
                this.OrderFrom = OrderFrom;
                // The parameters arrive as CouponType, CustCouponId, restChainCouponId, couponAmt.
                // Swapping the two Integer ids still compiles, so the argument position must be
                // checked by eye.
                this.CouponType = CouponType;
                this.CustCouponId = CustCouponId;
                this.CouponAmt = couponAmt;
                this.RestChainCouponId = restChainCouponId;
                this.GuestName = guestname;
                this.GuestEmailId = guestemailid;
                this.terminalResponse = terminalResponse;
                // RestServiceAmt is a primitive double, so unlike the coupon amount it cannot be
                // absent: leaving it out of a call is impossible, and 0.0 is the only way to
                // express none.
                this.RestServiceAmt = RestServiceAmt;
                this.softouchCCLast4Digit = softouchCCLast4Digit;
                this.softouchCartType = softouchCartType;
                this.softouchSaleGuid = softouchSaleGuid;
            }

            /**
             * Takes CouponType and CustCouponId as primitive ints and the discount values as
             * Strings that go into the capitalised String fields, not the numeric ones. It never
             * sets GuestName, GuestEmailId, RestServiceAmt or the softouch fields, so they stay
             * null or 0.0.
             */
            public OrderData(String PlaceOrder, String isPrinterMsgOk, int LocationId, int MenuId, int Status, int CustId, String CreatedOn,
                             double PreTaxAmt, double TaxAmt, double SrvcFee, double TipAmt, double TotalAmt, int PaymentTypeId,
                             CCInfo2 CCInfo, int ServiceId, DeliveryInfo DeliveryInfo, int TimeSelection, String DueOn,
                             String SpecialInstructions, String utm_source, ArrayList<Data.OrderData.ItemList> ItemList,
                             int RestChainId, String carmake, String carmodel, String carcolor, String carplatenumber,
                             String DineInTableNum, int Surcharge, String GiftCardNumber, String OrderFrom, String AAFESPayTraceId,
                             int CouponType, int CustCouponId, String Discount1Amt, String Discount1Type,
                             String DiscountAmt, String DiscountType, String HAInfo, String isAAFESPayGateway, String MercuryPaymentId,
                             String OldOrderId, String PaypalPayerId, String PaypalSecureToken, String terminalResponse) {
                // The four coupon fields are nulled first. CouponType and CustCouponId are then
                // overwritten at the end of the body, so after construction only CouponAmt and
                // RestChainCouponId remain null.
                this.CouponType = null;
                this.CustCouponId = null;
                this.CouponAmt = null;
                this.RestChainCouponId = null;
                this.PlaceOrder = PlaceOrder;
                this.isPrinterMsgOk = isPrinterMsgOk;
                this.LocationId = LocationId;
                this.MenuId = MenuId;
                this.Status = Status;
                this.CustId = CustId;
                this.CreatedOn = CreatedOn;
                this.PreTaxAmt = PreTaxAmt;
                this.TaxAmt = TaxAmt;
                this.SrvcFee = SrvcFee;
                this.TipAmt = TipAmt;
                this.TotalAmt = TotalAmt;
                this.PaymentTypeId = PaymentTypeId;
                this.CCInfo = CCInfo;
                this.ServiceId = ServiceId;
                this.DeliveryInfo = DeliveryInfo;
                this.TimeSelection = TimeSelection;
                this.DueOn = DueOn;
                this.SpecialInstructions = SpecialInstructions;
                this.utm_source = utm_source;
                this.ItemList = ItemList;
                this.RestChainId = RestChainId;
                this.carmake = carmake;
                this.carmodel = carmodel;
                this.carcolor = carcolor;
                this.carplatenumber = carplatenumber;
                this.DineInTableNum = DineInTableNum;
                this.Surcharge = Surcharge;
                this.GiftCardNumber = GiftCardNumber;
                this.OrderFrom = OrderFrom;
                // terminalResponse is the last parameter here but the fifth from last in the other
                // constructor, so moving a call between overloads means reordering its arguments.
                this.terminalResponse = terminalResponse;
                this.AAFESPayTraceId = AAFESPayTraceId;
                this.Discount1Amt = Discount1Amt;
                this.Discount1Type = Discount1Type;
                this.DiscountAmt = DiscountAmt;
                this.DiscountType = DiscountType;
                this.HAInfo = HAInfo;
                this.isAAFESPayGateway = isAAFESPayGateway;
                this.MercuryPaymentId = MercuryPaymentId;
                this.OldOrderId = OldOrderId;
                this.PaypalPayerId = PaypalPayerId;
                this.PaypalSecureToken = PaypalSecureToken;
                // The int arguments are autoboxed, so these fields are never null after this
                // constructor. A caller passing 0 gets Integer 0, and cannot mark the coupon
                // absent without calling setCouponType(null) afterwards.
                this.CouponType = CouponType;
                this.CustCouponId = CustCouponId;
            }

            /**
             * Maps null to "" and otherwise trims leading and trailing whitespace, so "  x  "
             * becomes "x" and "   " becomes "". Since the fields also start as "", they never hold
             * null through this class.
             */
            public void setKioskCheckoutCustomerDetails(String username, String email, String phonenumber,String userid){
                KioskUserName = username == null ? "" : username.trim();
                KioskEmail = email == null ? "" : email.trim();
                KioskPhoneNumber = phonenumber == null ? "" : phonenumber.trim();
                KioskUserId = userid == null ? "" : userid.trim();
            }
            /**
             * Holds whatever string the caller set; nothing here parses or validates the response
             * text.
             */
            public String getTerminalResponse() {
                return terminalResponse;
            }

            public void setTerminalResponse(String terminalResponse) {
                this.terminalResponse = terminalResponse;
            }

            public String getAAFESPayTraceId() {
                return AAFESPayTraceId;
            }

            public void setAAFESPayTraceId(String AAFESPayTraceId) {
                this.AAFESPayTraceId = AAFESPayTraceId;
            }

            /**
             * Overloaded by argument type: this double version writes discountAmt, while
             * setDiscountAmt(String) writes DiscountAmt. setDiscountAmt(5) widens the int to
             * double and lands here, while setDiscountAmt("5") lands on the String field. The two
             * values are never kept in step.
             */
            public void setDiscountAmt(double discountAmt) {
                this.discountAmt = discountAmt;
            }

            /**
             * Writes the int discountType. getDiscountType returns the String DiscountType, so a
             * value set here is not seen through that getter.
             */
            public void setDiscountType(int discountType) {
                this.discountType = discountType;
            }

            /**
             * Double counterpart of setDiscount1Amt(String); it writes discount1Amt, which has no
             * getter.
             */
            public void setDiscount1Amt(double discount1Amt) {
                this.discount1Amt = discount1Amt;
            }

            /**
             * Int counterpart of setDiscount1Type(String); it writes discount1Type, which
             * getDiscount1Type does not return.
             */
            public void setDiscount1Type(int discount1Type) {
                this.discount1Type = discount1Type;
            }

            /**
             * Returns null after the second constructor, and also when null was passed to the
             * first one, so callers must check before unboxing to double.
             */
            public Double getCouponAmt() {
                return CouponAmt;
            }

            public void setCouponAmt(Double couponAmt) {
                CouponAmt = couponAmt;
            }

            /**
             * Like getCouponAmt, this is null after the second constructor; an int unboxing of the
             * result then throws NullPointerException.
             */
            public Integer getRestChainCouponId() {
                return RestChainCouponId;
            }

            public void setRestChainCouponId(Integer restChainCouponId) {
                RestChainCouponId = restChainCouponId;
            }

            /**
             * Returns 0.0 for an order built with the second constructor, which has no
             * RestServiceAmt parameter.
             */
            public double getRestServiceAmt() {
                return RestServiceAmt;
            }

            public void setRestServiceAmt(double restServiceAmt) {
                RestServiceAmt = restServiceAmt;
            }

            /**
             * Null unless set here or through the first constructor; the second constructor does
             * not take guest details.
             */
            public String getGuestName() {
                return GuestName;
            }

            public void setGuestName(String guestName) {
                GuestName = guestName;
            }

            public String getGuestEmailId() {
                return GuestEmailId;
            }

            public void setGuestEmailId(String guestEmailId) {
                GuestEmailId = guestEmailId;
            }

            /**
             * Returns the String field only; a value stored by setDiscount1Amt(double) is not
             * reflected here.
             */
            public String getDiscount1Amt() {
                return Discount1Amt;
            }

            public void setDiscount1Amt(String discount1Amt) {
                Discount1Amt = discount1Amt;
            }

            public String getDiscount1Type() {
                return Discount1Type;
            }

            public void setDiscount1Type(String discount1Type) {
                Discount1Type = discount1Type;
            }

            /**
             * Reads the String DiscountAmt, which the second constructor fills; the double
             * discountAmt is a different field.
             */
            public String getDiscountAmt() {
                return DiscountAmt;
            }

            public void setDiscountAmt(String discountAmt) {
                DiscountAmt = discountAmt;
            }

            /**
             * Returns the String DiscountType, set by the second constructor or
             * setDiscountType(String) only.
             */
            public String getDiscountType() {
                return DiscountType;
            }

            public void setDiscountType(String discountType) {
                DiscountType = discountType;
            }

            public String getHAInfo() {
                return HAInfo;
            }

            public void setHAInfo(String HAInfo) {
                this.HAInfo = HAInfo;
            }

            /**
             * A String rather than a boolean, so whatever text was stored comes back unchanged and
             * is never interpreted here.
             */
            public String getIsAAFESPayGateway() {
                return isAAFESPayGateway;
            }

            public void setIsAAFESPayGateway(String isAAFESPayGateway) {
                this.isAAFESPayGateway = isAAFESPayGateway;
            }

            public String getMercuryPaymentId() {
                return MercuryPaymentId;
            }

            public void setMercuryPaymentId(String mercuryPaymentId) {
                MercuryPaymentId = mercuryPaymentId;
            }

            public String getOldOrderId() {
                return OldOrderId;
            }

            public void setOldOrderId(String oldOrderId) {
                OldOrderId = oldOrderId;
            }

            public String getPaypalPayerId() {
                return PaypalPayerId;
            }

            public void setPaypalPayerId(String paypalPayerId) {
                PaypalPayerId = paypalPayerId;
            }

            public String getPaypalSecureToken() {
                return PaypalSecureToken;
            }

            public void setPaypalSecureToken(String paypalSecureToken) {
                PaypalSecureToken = paypalSecureToken;
            }

            /**
             * May be null after the first constructor if null was passed; never null straight
             * after the second one.
             */
            public Integer getCustCouponId() {
                return CustCouponId;
            }

            public void setCustCouponId(Integer custCouponId) {
                CustCouponId = custCouponId;
            }

            /**
             * Same nullability as getCustCouponId: Integer, set from a boxed value or an autoboxed
             * int.
             */
            public Integer getCouponType() {
                return CouponType;
            }

            public void setCouponType(Integer couponType) {
                CouponType = couponType;
            }

            public String getPlaceOrder() {
                return PlaceOrder;
            }

            public void setPlaceOrder(String placeOrder) {
                this.PlaceOrder = placeOrder;
            }

            /**
             * Kept as a String flag, not a boolean; no value is checked or converted.
             */
            public String getIsPrinterMsgOk() {
                return isPrinterMsgOk;
            }

            public void setIsPrinterMsgOk(String isPrinterMsgOk) {
                this.isPrinterMsgOk = isPrinterMsgOk;
            }

            public int getLocationId() {
                return LocationId;
            }

            public void setLocationId(int locationId) {
                this.LocationId = locationId;
            }

            public int getMenuId() {
                return MenuId;
            }

            public void setMenuId(int menuId) {
                this.MenuId = menuId;
            }

            public int getStatus() {
                return Status;
            }

            public void setStatus(int status) {
                this.Status = status;
            }

            public int getCustId() {
                return CustId;
            }

            public void setCustId(int custId) {
                this.CustId = custId;
            }

            public String getCreatedOn() {
                return CreatedOn;
            }

            public void setCreatedOn(String createdOn) {
                this.CreatedOn = createdOn;
            }

            public double getPreTaxAmt() {
                return PreTaxAmt;
            }

            public void setPreTaxAmt(double preTaxAmt) {
                this.PreTaxAmt = preTaxAmt;
            }

            public double getTaxAmt() {
                return TaxAmt;
            }

            public void setTaxAmt(double taxAmt) {
                this.TaxAmt = taxAmt;
            }

            public double getSrvcFee() {
                return SrvcFee;
            }

            public void setSrvcFee(double srvcFee) {
                this.SrvcFee = srvcFee;
            }

            public double getTipAmt() {
                return TipAmt;
            }

            public void setTipAmt(double tipAmt) {
                this.TipAmt = tipAmt;
            }

            /**
             * TotalAmt is stored on its own and never derived from PreTaxAmt, TaxAmt, SrvcFee and
             * TipAmt. Raising TipAmt from 1.0 to 2.0 through setTipAmt leaves TotalAmt unchanged,
             * so the caller must update the total too.
             */
            public double getTotalAmt() {
                return TotalAmt;
            }

            public void setTotalAmt(double totalAmt) {
                this.TotalAmt = totalAmt;
            }

            public int getPaymentTypeId() {
                return PaymentTypeId;
            }

            public void setPaymentTypeId(int paymentTypeId) {
                this.PaymentTypeId = paymentTypeId;
            }

            /**
             * Returns the held CCInfo2 object, so changes made through it change this order's card
             * data.
             */
            public CCInfo2 getCCInfo() {
                return CCInfo;
            }

            public void setCCInfo(CCInfo2 CCInfo) {
                this.CCInfo = CCInfo;
            }

            public int getServiceId() {
                return ServiceId;
            }

            public void setServiceId(int serviceId) {
                this.ServiceId = serviceId;
            }

            /**
             * The field shares its name with its type. Inside OrderData, an expression starting
             * with the simple name DeliveryInfo resolves to this field, not the nested class,
             * while declarations still see the class. The same holds for the ItemList field and
             * class.
             */
            public DeliveryInfo getDeliveryInfo() {
                return DeliveryInfo;
            }

            public void setDeliveryInfo(DeliveryInfo deliveryInfo) {
                DeliveryInfo = deliveryInfo;
            }

            public int getTimeSelection() {
                return TimeSelection;
            }

            public void setTimeSelection(int timeSelection) {
                this.TimeSelection = timeSelection;
            }

            public String getDueOn() {
                return DueOn;
            }

            public void setDueOn(String dueOn) {
                this.DueOn = dueOn;
            }

            public String getSpecialInstructions() {
                return SpecialInstructions;
            }

            public void setSpecialInstructions(String specialInstructions) {
                this.SpecialInstructions = specialInstructions;
            }

            public String getUtm_source() {
                return utm_source;
            }

            public void setUtm_source(String utm_source) {
                this.utm_source = utm_source;
            }

            /**
             * Returns the live list, so adding or removing items through it changes the order
             * directly. It is null if null was passed in.
             */
            public ArrayList<Data.OrderData.ItemList> getItemList() {
                return ItemList;
            }

            /**
             * Stores the list without copying; later changes to the caller's list appear in the
             * order.
             */
            public void setItemList(ArrayList<Data.OrderData.ItemList> itemList) {
                ItemList = itemList;
            }

            public int getRestChainId() {
                return RestChainId;
            }

            public void setRestChainId(int restChainId) {
                this.RestChainId = restChainId;
            }

            public String getCarmake() {
                return carmake;
            }

            public void setCarmake(String carmake) {
                this.carmake = carmake;
            }

            public String getCarmodel() {
                return carmodel;
            }

            public void setCarmodel(String carmodel) {
                this.carmodel = carmodel;
            }

            public String getCarcolor() {
                return carcolor;
            }

            public void setCarcolor(String carcolor) {
                this.carcolor = carcolor;
            }

            public String getCarplatenumber() {
                return carplatenumber;
            }

            public void setCarplatenumber(String carplatenumber) {
                this.carplatenumber = carplatenumber;
            }

            public String getDineInTableNum() {
                return DineInTableNum;
            }

            public void setDineInTableNum(String dineInTableNum) {
                this.DineInTableNum = dineInTableNum;
            }

            /**
             * Returns the int surcharge; any fractional amount has to be handled before it reaches
             * setSurcharge.
             */
            public int getSurcharge() {
                return Surcharge;
            }

            public void setSurcharge(int surcharge) {
                this.Surcharge = surcharge;
            }

            public String getGiftCardNumber() {
                return GiftCardNumber;
            }

            public void setGiftCardNumber(String giftCardNumber) {
                GiftCardNumber = giftCardNumber;
            }

            public String getOrderFrom() {
                return OrderFrom;
            }

            public void setOrderFrom(String orderFrom) {
                OrderFrom = orderFrom;
            }

            /**
             * Holds the cardholder's name, billing address and card details as twelve strings.
             * They are stored exactly as passed, with no parsing, trimming or formatting in this
             * class.
             */
            public static class CCInfo2 {
                String CCFName;
                String CCLName;
                String CCMName;
                String CCAddr1;
                String CCAddr2;
                String CCCity;
                String CCState;
                String CCZIP;
                String CCNumber;
                String CCCVV;
                String CCExpDate;
                String CCType;

                /**
                 * Every parameter is a String, so a swapped pair such as CCZIP and CCNumber still
                 * compiles. The order is first, last and middle name, two address lines, city,
                 * state, ZIP, number, CVV, expiry date, then card type.
                 */
                public CCInfo2(String CCFName, String CCLName, String CCMName, String CCAddr1, String CCAddr2, String CCCity,
                               String CCState, String CCZIP, String CCNumber, String CCCVV, String CCExpDate, String CCType) {
                    this.CCFName = CCFName;
                    this.CCLName = CCLName;
                    this.CCMName = CCMName;
                    this.CCAddr1 = CCAddr1;
                    this.CCAddr2 = CCAddr2;
                    this.CCCity = CCCity;
                    this.CCState = CCState;
                    this.CCZIP = CCZIP;
                    this.CCNumber = CCNumber;
                    this.CCCVV = CCCVV;
                    this.CCExpDate = CCExpDate;
                    this.CCType = CCType;
                }

                public String getCCFName() {
                    return CCFName;
                }

                public void setCCFName(String CCFName) {
                    this.CCFName = CCFName;
                }

                public String getCCLName() {
                    return CCLName;
                }

                public void setCCLName(String CCLName) {
                    this.CCLName = CCLName;
                }

                public String getCCMName() {
                    return CCMName;
                }

                public void setCCMName(String CCMName) {
                    this.CCMName = CCMName;
                }

                public String getCCAddr1() {
                    return CCAddr1;
                }

                public void setCCAddr1(String CCAddr1) {
                    this.CCAddr1 = CCAddr1;
                }

                public String getCCAddr2() {
                    return CCAddr2;
                }

                public void setCCAddr2(String CCAddr2) {
                    this.CCAddr2 = CCAddr2;
                }

                public String getCCCity() {
                    return CCCity;
                }

                public void setCCCity(String CCCity) {
                    this.CCCity = CCCity;
                }

                public String getCCState() {
                    return CCState;
                }

                public void setCCState(String CCState) {
                    this.CCState = CCState;
                }

                public String getCCZIP() {
                    return CCZIP;
                }

                public void setCCZIP(String CCZIP) {
                    this.CCZIP = CCZIP;
                }

                public String getCCNumber() {
                    return CCNumber;
                }

                public void setCCNumber(String CCNumber) {
                    this.CCNumber = CCNumber;
                }

                public String getCCCVV() {
                    return CCCVV;
                }

                public void setCCCVV(String CCCVV) {
                    this.CCCVV = CCCVV;
                }

                public String getCCExpDate() {
                    return CCExpDate;
                }

                public void setCCExpDate(String CCExpDate) {
                    this.CCExpDate = CCExpDate;
                }

                public String getCCType() {
                    return CCType;
                }

                public void setCCType(String CCType) {
                    this.CCType = CCType;
                }
            }

            /**
             * Delivery name, address, phone and instructions as eight strings. Zip and Telephone
             * are strings, so leading zeros and punctuation are kept exactly as given.
             */
            public static class DeliveryInfo {
                String Name;
                String Addr1;
                String Addr2;
                String City;
                String State;
                String Zip;
                String Telephone;
                String Instructions;

                /**
                 * Parameters are lowercase and the fields capitalised; each is assigned by name,
                 * so the argument order must be name, addr1, addr2, city, state, zip, telephone,
                 * instructions.
                 */
                public DeliveryInfo(String name, String addr1, String addr2, String city, String state, String zip,
                                    String telephone, String instructions) {
                    this.Name = name;
                    this.Addr1 = addr1;
                    this.Addr2 = addr2;
                    this.City = city;
                    this.State = state;
                    this.Zip = zip;
                    this.Telephone = telephone;
                    this.Instructions = instructions;
                }

                public String getName() {
                    return Name;
                }

                public void setName(String name) {
                    this.Name = name;
                }

                public String getAddr1() {
                    return Addr1;
                }

                public void setAddr1(String addr1) {
                    this.Addr1 = addr1;
                }

                public String getAddr2() {
                    return Addr2;
                }

                public void setAddr2(String addr2) {
                    this.Addr2 = addr2;
                }

                public String getCity() {
                    return City;
                }

                public void setCity(String city) {
                    this.City = city;
                }

                public String getState() {
                    return State;
                }

                public void setState(String state) {
                    this.State = state;
                }

                public String getZip() {
                    return Zip;
                }

                public void setZip(String zip) {
                    this.Zip = zip;
                }

                public String getTelephone() {
                    return Telephone;
                }

                public void setTelephone(String telephone) {
                    this.Telephone = telephone;
                }

                public String getInstructions() {
                    return Instructions;
                }

                public void setInstructions(String instructions) {
                    this.Instructions = instructions;
                }
            }

            /**
             * One order line. Amt is stored, not computed: an item built with Qty 3 and UnitPrice
             * 2.50 keeps whatever Amt was passed, so the caller supplies 7.50 itself.
             */
            public static class ItemList {
                public ArrayList<Data.OrderData.ItemList.ItemModList> getItemModList() {
                    return ItemModList;
                }

                public void setItemModList(ArrayList<Data.OrderData.ItemList.ItemModList> itemModList) {
                    ItemModList = itemModList;
                }

                /**
                 * Id and PortionId are both ints next to each other in the constructor, so passing
                 * them in the wrong order compiles unnoticed.
                 */
                int Id;
                int PortionId;
                double UnitPrice;
                int Qty;
                double Amt;
                String SpecialInstructions;
                String NameOfThePerson;
                /**
                 * Read through isTaxFree() and written through setTaxFree; the flag starts false
                 * and nothing here reads it when pricing.
                 */
                boolean isTaxFree;
                int categoryId;
                /**
                 * Add-on groups for this line. The constructor stores the reference as passed, and
                 * no getter copies it.
                 */
                ArrayList<ItemAddOnList> ItemAddOnList;
                /**
                 * Its element type declares no members, so this list can only carry empty
                 * instances or be null.
                 */
                ArrayList<ItemList.ItemModList> ItemModList;

                /**
                 * Takes every field in declaration order, ending with the two lists; both lists
                 * are kept as references.
                 */
                public ItemList(int id, int portionId, double unitPrice, int qty, double amt, String specialInstructions,
                                String nameOfThePerson, boolean isTaxFree, int categoryId, ArrayList<ItemAddOnList> itemAddOnList,
                                ArrayList<ItemList.ItemModList> itemModList) {
                    this.Id = id;
                    this.PortionId = portionId;
                    this.UnitPrice = unitPrice;
                    this.Qty = qty;
                    this.Amt = amt;
                    this.SpecialInstructions = specialInstructions;
                    this.NameOfThePerson = nameOfThePerson;
                    this.isTaxFree = isTaxFree;
                    this.categoryId = categoryId;
                    this.ItemAddOnList = itemAddOnList;
                    this.ItemModList = itemModList;
                }

                public int getId() {
                    return Id;
                }

                public void setId(int id) {
                    this.Id = id;
                }

                public int getPortionId() {
                    return PortionId;
                }

                public void setPortionId(int portionId) {
                    this.PortionId = portionId;
                }

                public double getUnitPrice() {
                    return UnitPrice;
                }

                public void setUnitPrice(double unitPrice) {
                    this.UnitPrice = unitPrice;
                }

                public int getQty() {
                    return Qty;
                }

                public void setQty(int qty) {
                    this.Qty = qty;
                }

                public double getAmt() {
                    return Amt;
                }

                public void setAmt(double amt) {
                    this.Amt = amt;
                }

                public String getSpecialInstructions() {
                    return SpecialInstructions;
                }

                public void setSpecialInstructions(String specialInstructions) {
                    this.SpecialInstructions = specialInstructions;
                }

                public String getNameOfThePerson() {
                    return NameOfThePerson;
                }

                public void setNameOfThePerson(String nameOfThePerson) {
                    this.NameOfThePerson = nameOfThePerson;
                }

                public int getCategoryId() {
                    return categoryId;
                }

                public void setCategoryId(int categoryId) {
                    this.categoryId = categoryId;
                }

                public boolean isTaxFree() {
                    return isTaxFree;
                }

                public void setTaxFree(boolean taxFree) {
                    isTaxFree = taxFree;
                }

                /**
                 * Returns the live add-on list; edits through it change this line.
                 */
                public ArrayList<ItemAddOnList> getItemAddOnList() {
                    return ItemAddOnList;
                }

                public void setItemAddOnList(ArrayList<ItemAddOnList> itemAddOnList) {
                    this.ItemAddOnList = itemAddOnList;
                }

                /**
                 * A label, display text and numeric factor. AddOnOptions uses this one type for
                 * both of its modifier slots, and nothing in this class applies the factor to a
                 * price.
                 */
                public static class AddOnOptionModifier1 {
                    String label;
                    String text;
                    double factor;

                    public AddOnOptionModifier1(String label, String text, double factor) {
                        this.label = label;
                        this.text = text;
                        this.factor = factor;
                    }

                    public String getLabel() {
                        return label;
                    }

                    public void setLabel(String label) {
                        this.label = label;
                    }

                    public String getText() {
                        return text;
                    }

                    public void setText(String text) {
                        this.text = text;
                    }

                    public double getFactor() {
                        return factor;
                    }

                    public void setFactor(double factor) {
                        this.factor = factor;
                    }
                }

                /**
                 * One add-on group for an item. It keeps two independent identifiers, the String
                 * addOnId and the int ItemAddOnId, and neither is derived from the other.
                 */
                public static class ItemAddOnList {
                    String addOnId;
                    public String getAddOnId() {
                        return addOnId;
                    }

                    public void setAddOnId(String addonid) {
                        this.addOnId = addonid;
                    }

                    int ItemAddOnId;
                    /**
                     * The field name equals the nested type name. In type positions such as
                     * ArrayList<AddOnOptions> the class is meant, and in expressions inside
                     * ItemAddOnList the field wins.
                     */
                    ArrayList<AddOnOptions> AddOnOptions;

                    /**
                     * The constructor's first parameter fills addOnId, not ItemAddOnId; the int
                     * second parameter fills ItemAddOnId.
                     */
                    public ItemAddOnList(String addonid, int ItemAddOnId, ArrayList<AddOnOptions> AddOnOptions) {
                        this.addOnId = addonid;
                        this.ItemAddOnId = ItemAddOnId;
                        this.AddOnOptions = AddOnOptions;
                    }

                    public int getItemAddOnId() {
                        return ItemAddOnId;
                    }

                    public void setItemAddOnId(int itemAddOnId) {
                        this.ItemAddOnId = itemAddOnId;
                    }

                    public ArrayList<AddOnOptions> getAddOnOptions() {
                        return AddOnOptions;
                    }

                    public void setAddOnOptions(ArrayList<AddOnOptions> addOnOptions) {
                        AddOnOptions = addOnOptions;
                    }

                    /**
                     * One choice within an add-on group. Qty is a String here, unlike the int Qty
                     * on ItemList, and Amt is stored separately from UnitPrice rather than
                     * computed from it.
                     */
                    public static class AddOnOptions {
                        /**
                         * Public, not set by the constructor and without accessors, so it is null
                         * until code assigns it directly. It makes the tree recursive, with
                         * options holding groups that hold options again. Any walk over the
                         * add-ons has to check it for null and recurse into it.
                         */
                        public ArrayList<ItemAddOnList> NestedAddons;
                        int Id;
                        int PortionId;
                        double UnitPrice;
                        String Qty;
                        double Amt;
                        /**
                         * Read through isSelected() and written through setSelected; it starts as
                         * the constructor argument and is never changed by the class itself.
                         */
                        boolean isSelected;
                        /**
                         * The first slot's field has the same name as its class, so in expressions
                         * inside AddOnOptions the simple name AddOnOptionModifier1 refers to this
                         * field. The second slot reuses the same class type.
                         */
                        AddOnOptionModifier1 AddOnOptionModifier1;
                        AddOnOptionModifier1 AddOnOptionModifier2;
                        String Dflt;
                        String DisplayType;

                        /**
                         * The constructor does not take NestedAddons; every other field is
                         * assigned from its matching parameter.
                         */
                        public AddOnOptions(int id, int portionId, double unitPrice, String qty, double amt, boolean isSelected,
                                            AddOnOptionModifier1 addOnOptionModifier1, AddOnOptionModifier1 addOnOptionModifier2,
                                            String dflt, String displayType) {
                            this.Id = id;
                            this.PortionId = portionId;
                            this.UnitPrice = unitPrice;
                            this.Qty = qty;
                            this.Amt = amt;
                            this.isSelected = isSelected;
                            // Works without this. because the parameter name differs in case from
                            // the field name.
                            AddOnOptionModifier1 = addOnOptionModifier1;
                            this.AddOnOptionModifier2 = addOnOptionModifier2;
                            this.Dflt = dflt;
                            this.DisplayType = displayType;
                        }

                        public int getId() {
                            return Id;
                        }

                        public void setId(int id) {
                            this.Id = id;
                        }

                        public int getPortionId() {
                            return PortionId;
                        }

                        public void setPortionId(int portionId) {
                            this.PortionId = portionId;
                        }

                        public double getUnitPrice() {
                            return UnitPrice;
                        }

                        public void setUnitPrice(double unitPrice) {
                            this.UnitPrice = unitPrice;
                        }

                        public String getQty() {
                            return Qty;
                        }

                        public void setQty(String qty) {
                            this.Qty = qty;
                        }

                        public double getAmt() {
                            return Amt;
                        }

                        public void setAmt(double amt) {
                            this.Amt = amt;
                        }

                        public boolean isSelected() {
                            return isSelected;
                        }

                        public void setSelected(boolean selected) {
                            isSelected = selected;
                        }

                        public AddOnOptionModifier1 getAddOnOptionModifier1() {
                            return AddOnOptionModifier1;
                        }

                        public void setAddOnOptionModifier1(AddOnOptionModifier1 addOnOptionModifier1) {
                            AddOnOptionModifier1 = addOnOptionModifier1;
                        }

                        /**
                         * Returns the second modifier, which has the same AddOnOptionModifier1
                         * type as the first.
                         */
                        public AddOnOptionModifier1 getAddOnOptionModifier2() {
                            return AddOnOptionModifier2;
                        }

                        public void setAddOnOptionModifier2(AddOnOptionModifier1 addOnOptionModifier2) {
                            AddOnOptionModifier2 = addOnOptionModifier2;
                        }

                        public String getDflt() {
                            return Dflt;
                        }

                        public void setDflt(String dflt) {
                            Dflt = dflt;
                        }

                        public String getDisplayType() {
                            return DisplayType;
                        }

                        public void setDisplayType(String displayType) {
                            DisplayType = displayType;
                        }
                    }
                }

                /**
                 * Declares no fields or methods, so its instances hold no per-modifier data.
                 */
                public static class ItemModList {
                }
            }
        }
    }
}
