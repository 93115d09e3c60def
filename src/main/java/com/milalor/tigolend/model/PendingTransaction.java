/*
 * Describes a transaction by category, product name and transaction id. It converts to and from
 * JSON through the shared Gson instance, with New Relic instrumentation wrapping each call. equals
 * and hashCode use all three fields and handle nulls, so a deserialized copy matches the original
 * and instances can serve as set elements or map keys. The fields are mutable, so changing one
 * after storing an instance in a hash collection stops it from being found.
 */
package com.milalor.tigolend.model;

import com.google.gson.Gson;
import com.milalor.juvomobilecore.util.GsonUtils;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

public class PendingTransaction {
    String category;
    String productName;
    String transactionId;

    public PendingTransaction(String category, String productName, String transactionId) {
        this.category = category;
        this.productName = productName;
        this.transactionId = transactionId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;

        if(!(o instanceof PendingTransaction)) return false;

        PendingTransaction that = (PendingTransaction) o;

        // Two nulls count as equal; a null against a non-null value differs.
        if(category != null ? !category.equals(that.category) : that.category != null) {
            return false;
        }

        if(productName != null ? !productName.equals(that.productName) : that.productName != null) {
            return false;
        }

        if(transactionId != null ? !transactionId.equals(that.transactionId) : that.transactionId != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A null field contributes 0, so an instance with all fields null hashes to 0, consistent
        // with equals.
        int result = category != null ? category.hashCode() : 0;
        result = 31 * result + (productName != null ? productName.hashCode() : 0);
        result = 31 * result + (transactionId != null ? transactionId.hashCode() : 0);

        return result;
    }

    public String serialize() {
        Gson gson = GsonUtils.getGson();
        return GsonInstrumentation.toJson(gson, this);
    }

    /**
     * Fields absent from the JSON stay null; serializing and then creating gives an object equal
     * to the first.
     */
    public static PendingTransaction create(String json) {
        Gson gson = GsonUtils.getGson();
        return GsonInstrumentation.fromJson(gson, json, PendingTransaction.class);
    }
}
