package com.tortatra.kiosk.model;

import java.util.ArrayList;

/**
 * GetLocationdetails payload, kept in ConstantVariables.locationModelG and stored as JSON under
 * "locationModel". Nested objects and lists are null when the JSON lacks them.
 */
public class LocationModel {
    public String Name;
    public ArrayList<Menus> Menus;
    public CurrencyDetail CurrencyDetail;
    public TimeZone TimeZone;
    public Address Address;
    public ArrayList<CouponDataModel> Coupons;
    /**
     * The order types (services) the location offers, e.g. 1 Eat In, 2 Take Out.
     */
    public ArrayList<Services> Services;
    /**
     * The payment types the location takes; the payment screen offers them as choices.
     */
    public ArrayList<PaymentTypes> PaymentTypes;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public ArrayList<Menus> getMenus() {
        return Menus;
    }

    public void setMenus(ArrayList<Menus> menus) {
        Menus = menus;
    }

    public CurrencyDetail getCurrencyDetail() {
        return CurrencyDetail;
    }

    public void setCurrencyDetail(CurrencyDetail currencyDetail) {
        CurrencyDetail = currencyDetail;
    }

    public TimeZone getTimeZone() {
        return TimeZone;
    }

    public void setTimeZone(TimeZone timeZone) {
        TimeZone = timeZone;
    }

    public Address getAddress() {
        return Address;
    }

    public void setAddress(Address address) {
        Address = address;
    }

    public ArrayList<CouponDataModel> getCoupons() {
        return Coupons;
    }

    public void setCoupons(ArrayList<CouponDataModel> coupons) {
        Coupons = coupons;
    }

    public ArrayList<Services> getServices() {
        return Services;
    }

    public void setServices(ArrayList<Services> services) {
        Services = services;
    }

    public ArrayList<PaymentTypes> getPaymentTypes() {
        return PaymentTypes;
    }

    public static class Menus {
        public int Id;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }
    }

    public static class CurrencyDetail {
        public String Symbol;

        public String getSymbol() {
            return Symbol;
        }

        public void setSymbol(String symbol) {
            Symbol = symbol;
        }
    }

    /**
     * The location's offset from the device clock, added to it to get the location's time.
     */
    public static class TimeZone {
        public int HoursDifference;
        public int MinutesDifference;

        public int getHoursDifference() {
            return HoursDifference;
        }

        public void setHoursDifference(int hoursDifference) {
            HoursDifference = hoursDifference;
        }

        public int getMinutesDifference() {
            return MinutesDifference;
        }

        public void setMinutesDifference(int minutesDifference) {
            MinutesDifference = minutesDifference;
        }
    }

    public static class Address {
        public String AddressLine1;
        public String AddressLine2;
        public String City;
        /**
         * An ISO 3166 alpha-2 code or a country name.
         */
        public String Country;

        public String getAddressLine1() {
            return AddressLine1;
        }

        public void setAddressLine1(String addressLine1) {
            AddressLine1 = addressLine1;
        }

        public String getAddressLine2() {
            return AddressLine2;
        }

        public void setAddressLine2(String addressLine2) {
            AddressLine2 = addressLine2;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String city) {
            City = city;
        }

        public String getCountry() {
            return Country;
        }

        public void setCountry(String country) {
            Country = country;
        }
    }

    public static class Services {
        public int Id;
        public String Name;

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
     * One payment type of the location, e.g. "Pay at Counter" or a card type. The one the guest
     * picks on the payment screen is kept in ConstantVariables.locationPaymentType.
     */
    public static class PaymentTypes {
        public int Id;
        public String Name;

        public int getId() {
            return Id;
        }

        public String getName() {
            return Name;
        }
    }
}
