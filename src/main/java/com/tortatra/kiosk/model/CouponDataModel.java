package com.tortatra.kiosk.model;

/**
 * One coupon the guest may apply. Type is "$" (flat Discount) or "%" (Discount percent),
 * ExpDate is "MM/dd/yyyy HH:mm:ss" and MinOrderAmt is numeric text.
 */
public class CouponDataModel {
    public int CustCouponId;
    public String CouponCode;
    public String Name;
    public String Type;
    public double Discount;
    public String ExpDate;
    public String MinOrderAmt;
    public int UsageCountLeft;

    /**
     * A primitive int, so callers that compare two ids with == compare values.
     */
    public int getCustCouponId() {
        return CustCouponId;
    }

    public void setCustCouponId(int custCouponId) {
        CustCouponId = custCouponId;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double discount) {
        Discount = discount;
    }

    public String getExpDate() {
        return ExpDate;
    }

    public void setExpDate(String expDate) {
        ExpDate = expDate;
    }

    public String getMinOrderAmt() {
        return MinOrderAmt;
    }

    public void setMinOrderAmt(String minOrderAmt) {
        MinOrderAmt = minOrderAmt;
    }

    public int getUsageCountLeft() {
        return UsageCountLeft;
    }

    public void setUsageCountLeft(int usageCountLeft) {
        UsageCountLeft = usageCountLeft;
    }
}
