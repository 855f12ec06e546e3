/*
 * Holds the parsed init reply as four lists of small read-only records, one per home-screen
 * section; with private fields and no setters, values can only be filled by reflection, as Gson
 * does.
 */
package com.syleno.youedu.model;

import java.util.List;

/**
 * The init reply: banners, notices, product types and recommended merchants.
 */
public class InitEntity {
    /**
     * Stays null when the reply lacks the key, so callers must check each list before use.
     */
    private List<BannerList> bannerList;
    private List<MessageList> messageList;
    private List<ProductTypeList> productTypeList;
    private List<RecommendList> recommendList;

    public List<BannerList> getBannerList() {
        return bannerList;
    }

    public List<MessageList> getMessageList() {
        return messageList;
    }

    public List<ProductTypeList> getProductTypeList() {
        return productTypeList;
    }

    public List<RecommendList> getRecommendList() {
        return recommendList;
    }

    public static class BannerList {
        private String url;
        private String link;

        public String getUrl() {
            return url;
        }

        public String getLink() {
            return link;
        }
    }

    public static class MessageList {
        private String message;

        public String getMessage() {
            return message;
        }
    }

    public static class ProductTypeList {
        private String name;
        private String icon;
        /**
         * Gson with default settings maps this field to the JSON key uRL exactly, and getuRL keeps
         * that spelling.
         */
        private String uRL;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getuRL() {
            return uRL;
        }
    }

    public static class RecommendList {
        /**
         * An int, so a missing or null merchantId reads as 0 rather than null.
         */
        private int merchantId;
        private String icon;
        private String name;
        /**
         * count is text, not a number, so its format is whatever the reply sends.
         */
        private String count;
        private String des;

        public int getMerchantId() {
            return merchantId;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }

        public String getCount() {
            return count;
        }

        public String getDes() {
            return des;
        }
    }
}
