/*
 * Immutable push-notification payload that converts itself to and from JSON using the Gson
 * instance from GsonUtils. serialize writes the five fields, and create parses such a string back
 * into a PushMessage.
 */
package com.milalor.juvomobilecore.model;

import com.google.gson.Gson;
import com.milalor.juvomobilecore.util.GsonUtils;

public class PushMessage {
    private final String campaignName;
    private final String deepLinkFlag;
    private final String deepLinkPage;
    private final String deepLinkProduct;
    private final String deepLinkProductCategory;

    public PushMessage(String campaignName, String deepLinkFlag, String deepLinkPage, String deepLinkProduct, String deepLinkProductCategory) {
        this.campaignName = campaignName;
        this.deepLinkFlag = deepLinkFlag;
        this.deepLinkPage = deepLinkPage;
        this.deepLinkProduct = deepLinkProduct;
        this.deepLinkProductCategory = deepLinkProductCategory;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public String getDeepLinkFlag() {
        return deepLinkFlag;
    }

    public String getDeepLinkPage() {
        return deepLinkPage;
    }

    public String getDeepLinkProduct() {
        return deepLinkProduct;
    }

    public String getDeepLinkProductCategory() {
        return deepLinkProductCategory;
    }

    /**
     * Gson maps fields to JSON by reflection, so renaming a field changes the keys written here
     * and the keys create expects.
     */
    public String serialize() {
        Gson gson = GsonUtils.getGson();
        return gson.toJson(this);
    }

    public static PushMessage create(String serializedMessage) {
        Gson gson = GsonUtils.getGson();
        // Gson returns null for null or empty input, and any key missing from the JSON leaves its
        // field null.
        return gson.fromJson(serializedMessage, PushMessage.class);
    }
}
