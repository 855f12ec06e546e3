/*
 * One page of loan applications, modelled here only by the nested Rows record, whose fields are
 * read through getters.
 */
package com.syleno.youedu.model;

/**
 * A page of the user's loan applications; Rows is one application.
 */
public class LoanRecordEntity {

    public static class Rows {
        private int customerApplyFormId;
        private String iconUrl;
        private String merchantName;
        private String appliedTime;
        /**
         * status is a raw code and statusMessage a text as the reply gives them; nothing here maps
         * one to the other.
         */
        private int status;
        private String statusMessage;
        /**
         * A missing amount or repaymentTerm reads as 0, since both are primitives.
         */
        private double amount;
        private int repaymentTerm;

        public int getCustomerApplyFormId() {
            return customerApplyFormId;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public String getAppliedTime() {
            return appliedTime;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusMessage() {
            return statusMessage;
        }

        public double getAmount() {
            return amount;
        }

        public int getRepaymentTerm() {
            return repaymentTerm;
        }
    }
}
