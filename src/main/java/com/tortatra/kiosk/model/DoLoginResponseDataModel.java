/*
 * Holds the DoLogin payload: the customer's id, name parts and email, plus optional loyalty
 * details. The loyalty object holds the current point balance, a required count and the location's
 * list of loyalty rules. Callers go from the customer to getCustLoyaltyDetailsResModels and then
 * to its rules, so they must allow for null at each level.
 */
package com.tortatra.kiosk.model;

import java.util.ArrayList;

/**
 * DoLogin payload: the customer and, when the location runs loyalty, their points.
 */
public class DoLoginResponseDataModel {
    /**
     * A primitive int, so when the payload leaves it unset it stays 0 rather than null.
     */
    public int Id;
    public String FName;
    public String MName;
    public String LName;
    public String Email;
    /**
     * A single object despite the plural name; null when the customer has no loyalty details.
     */
    public CustLoyaltyDetailsResModel CustLoyaltyDetailsResModels;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getFName() {
        return FName;
    }

    public void setFName(String FName) {
        this.FName = FName;
    }

    public String getMName() {
        return MName;
    }

    public void setMName(String MName) {
        this.MName = MName;
    }

    public String getLName() {
        return LName;
    }

    public void setLName(String LName) {
        this.LName = LName;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public CustLoyaltyDetailsResModel getCustLoyaltyDetailsResModels() {
        return CustLoyaltyDetailsResModels;
    }

    public void setCustLoyaltyDetailsResModels(CustLoyaltyDetailsResModel custLoyaltyDetailsResModels) {
        CustLoyaltyDetailsResModels = custLoyaltyDetailsResModels;
    }

    public static class CustLoyaltyDetailsResModel {
        /**
         * Stays null when the JSON has no rules list, so check for null before looping.
         */
        public ArrayList<RestLoyaltyRules> RestLoyaltyRules;
        /**
         * A double, because a balance may be fractional; if the JSON has no balance it stays 0.0.
         */
        public double CurrentBalance;
        /**
         * An int, unlike the double CurrentBalance, so comparing the two widens this value to
         * double.
         */
        public int RequiredLPs;

        public ArrayList<RestLoyaltyRules> getRestLoyaltyRules() {
            return RestLoyaltyRules;
        }

        public void setRestLoyaltyRules(ArrayList<RestLoyaltyRules> restLoyaltyRules) {
            RestLoyaltyRules = restLoyaltyRules;
        }

        public double getCurrentBalance() {
            return CurrentBalance;
        }

        public void setCurrentBalance(double currentBalance) {
            CurrentBalance = currentBalance;
        }

        public int getRequiredLPs() {
            return RequiredLPs;
        }

        public void setRequiredLPs(int requiredLPs) {
            RequiredLPs = requiredLPs;
        }

        /**
         * One loyalty rule. LookupLoyaltyRuleId 1 earns Number1 points per currency unit.
         */
        public static class RestLoyaltyRules {
            /**
             * A rule is chosen by comparing this id; any id other than 1 has no meaning defined in
             * this class.
             */
            public int LookupLoyaltyRuleId;
            /**
             * For the earning rule, a value of 2.0 on a 15.00 order gives 2.0 × 15.00 = 30 points.
             */
            public double Number1;

            public int getLookupLoyaltyRuleId() {
                return LookupLoyaltyRuleId;
            }

            public void setLookupLoyaltyRuleId(int lookupLoyaltyRuleId) {
                LookupLoyaltyRuleId = lookupLoyaltyRuleId;
            }

            public double getNumber1() {
                return Number1;
            }

            public void setNumber1(double number1) {
                Number1 = number1;
            }
        }
    }
}
