/*
 * Holds one merchant's product listing: identity, display text, amount and repayment-term ranges,
 * rate, score, applied count and a nested KeyWords group of text labels. It is a mutable bean with
 * no validation, so relations such as a minimum not above its maximum depend on whoever sets the
 * values. Both classes are Serializable, so the object can be stored whole with
 * SharePFUtil.saveObj2SP and restored with getObjFromSp. toString prints every field and branches
 * so that a missing keyWords does not make it fail.
 */
package com.syleno.youedu.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class's fields and
 * non-private members. Adding, removing or retyping a field changes it. Copies stored before such
 * a change then fail to read back, which getObjFromSp reports as null.
 */
public class MerchantEntity implements Serializable {

    /**
     * Stays 0 when never set, so an unset id reads the same as an id of 0.
     */
    private int merchantId;
    private String name;
    private String type;
    private String iconUrl;
    private String targetUsers;
    /**
     * Lower bound of the amount range, paired with amountMax; nothing checks that it is not above
     * amountMax.
     */
    private double amountMin;
    private double amountMax;
    /**
     * The spelling is shared by the field, getIntersetRate and setIntersetRate. Renaming the field
     * also changes the serialized form described on the class.
     */
    private double intersetRate;
    private int lendingMinutes;
    /**
     * Lower bound of the repayment-term range with repaymentTermMax; the unit is not recorded in
     * this class and the order of the two is not checked.
     */
    private int repaymentTermMin;
    private int repaymentTermMax;
    private String repaymentMethod;
    /**
     * Double score and, below, an int count; both start at 0 when unset.
     */
    private double score;
    private int appliedCount;
    private String condition;
    private String material;
    private String productDESC;
    private String url;
    /**
     * May be null; toString handles that case, but code reading nested labels through getKeyWords
     * has to check for null first.
     */
    private KeyWords keyWords;

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTargetUsers() {
        return targetUsers;
    }

    public void setTargetUsers(String targetUsers) {
        this.targetUsers = targetUsers;
    }

    public double getAmountMin() {
        return amountMin;
    }

    public void setAmountMin(double amountMin) {
        this.amountMin = amountMin;
    }

    public double getAmountMax() {
        return amountMax;
    }

    public void setAmountMax(double amountMax) {
        this.amountMax = amountMax;
    }

    public double getIntersetRate() {
        return intersetRate;
    }

    public void setIntersetRate(double intersetRate) {
        this.intersetRate = intersetRate;
    }

    public int getLendingMinutes() {
        return lendingMinutes;
    }

    public void setLendingMinutes(int lendingMinutes) {
        this.lendingMinutes = lendingMinutes;
    }

    public int getRepaymentTermMin() {
        return repaymentTermMin;
    }

    public void setRepaymentTermMin(int repaymentTermMin) {
        this.repaymentTermMin = repaymentTermMin;
    }

    public int getRepaymentTermMax() {
        return repaymentTermMax;
    }

    public void setRepaymentTermMax(int repaymentTermMax) {
        this.repaymentTermMax = repaymentTermMax;
    }

    public String getRepaymentMethod() {
        return repaymentMethod;
    }

    public void setRepaymentMethod(String repaymentMethod) {
        this.repaymentMethod = repaymentMethod;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getAppliedCount() {
        return appliedCount;
    }

    public void setAppliedCount(int appliedCount) {
        this.appliedCount = appliedCount;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getProductDESC() {
        return productDESC;
    }

    public void setProductDESC(String productDESC) {
        this.productDESC = productDESC;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public KeyWords getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(KeyWords keyWords) {
        this.keyWords = keyWords;
    }

    @Override
    public String toString() {
        // The explicit keyWords.toString() call would throw NullPointerException on null, hence
        // the two branches. The else branch leaves the keyWords entry out rather than printing
        // "keyWords=null". Both branches list the same fields in the same order, so a new field
        // has to be added to both.
        if (keyWords != null) {
            return "MerchantEntity{" +
                    "merchantId=" + merchantId +
                    ", name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", targetUsers='" + targetUsers + '\'' +
                    ", amountMin=" + amountMin +
                    ", amountMax=" + amountMax +
                    ", intersetRate=" + intersetRate +
                    ", lendingMinutes=" + lendingMinutes +
                    ", repaymentTermMin=" + repaymentTermMin +
                    ", repaymentTermMax=" + repaymentTermMax +
                    ", repaymentMethod='" + repaymentMethod + '\'' +
                    ", score=" + score +
                    ", appliedCount=" + appliedCount +
                    ", condition='" + condition + '\'' +
                    ", material='" + material + '\'' +
                    ", productDESC='" + productDESC + '\'' +
                    ", url='" + url + '\'' +
                    ", keyWords=" + keyWords.toString() +
                    '}';
        } else {
            return "MerchantEntity{" +
                    "merchantId=" + merchantId +
                    ", name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", iconUrl='" + iconUrl + '\'' +
                    ", targetUsers='" + targetUsers + '\'' +
                    ", amountMin=" + amountMin +
                    ", amountMax=" + amountMax +
                    ", intersetRate=" + intersetRate +
                    ", lendingMinutes=" + lendingMinutes +
                    ", repaymentTermMin=" + repaymentTermMin +
                    ", repaymentTermMax=" + repaymentTermMax +
                    ", repaymentMethod='" + repaymentMethod + '\'' +
                    ", score=" + score +
                    ", appliedCount=" + appliedCount +
                    ", condition='" + condition + '\'' +
                    ", material='" + material + '\'' +
                    ", productDESC='" + productDESC + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }

    /**
     * Static, so it keeps no reference to an outer MerchantEntity. It must stay Serializable
     * because serializing the outer object writes this field too. A non-serializable value there
     * throws NotSerializableException, which saveObj2SP catches, leaving nothing stored.
     */
    public static class KeyWords implements Serializable {

        /**
         * All six labels start null and have no checks on content.
         */
        private String productKeyWord;
        private String actionKeyWord;
        private String timeKeyWord;
        private String payKeyWord;
        private String rateKeyWord;
        private String compKeyWord;

        public String getProductKeyWord() {
            return productKeyWord;
        }

        public void setProductKeyWord(String productKeyWord) {
            this.productKeyWord = productKeyWord;
        }

        public String getActionKeyWord() {
            return actionKeyWord;
        }

        public void setActionKeyWord(String actionKeyWord) {
            this.actionKeyWord = actionKeyWord;
        }

        public String getTimeKeyWord() {
            return timeKeyWord;
        }

        public void setTimeKeyWord(String timeKeyWord) {
            this.timeKeyWord = timeKeyWord;
        }

        public String getPayKeyWord() {
            return payKeyWord;
        }

        public void setPayKeyWord(String payKeyWord) {
            this.payKeyWord = payKeyWord;
        }

        public String getRateKeyWord() {
            return rateKeyWord;
        }

        public void setRateKeyWord(String rateKeyWord) {
            this.rateKeyWord = rateKeyWord;
        }

        public String getCompKeyWord() {
            return compKeyWord;
        }

        public void setCompKeyWord(String compKeyWord) {
            this.compKeyWord = compKeyWord;
        }

        @Override
        public String toString() {
            // Unset labels print as 'null' inside the quotes, for example productKeyWord='null'.
            return "keyWords{" +
                    "productKeyWord='" + productKeyWord + '\'' +
                    ", actionKeyWord='" + actionKeyWord + '\'' +
                    ", timeKeyWord='" + timeKeyWord + '\'' +
                    ", payKeyWord='" + payKeyWord + '\'' +
                    ", rateKeyWord='" + rateKeyWord + '\'' +
                    ", compKeyWord='" + compKeyWord + '\'' +
                    '}';
        }
    }
}
