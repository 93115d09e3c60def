package com.milalor.juvomobilecore.model;

import com.milalor.juvomobilecore.util.GsonUtils;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;

/**
 * Represents the receipt of a transaction.
 */
public class TransactionReceipt{
    /**
     * These fields are final, so only the constructor or Gson in create sets them; no setter
     * exists for them.
     */
    private final String productId;
    private final String productName;
    private final String productCategory;
    private final String transactionId;
    private final String action;
    private final String status;
    private final String message;
    /**
     * Not a constructor argument. It stays false unless setLoanProduct is called or the JSON given
     * to create sets it.
     */
    private boolean loanProduct = false;

    /**
     * Constructor.
     *
     * @param productId The ID of the product associated with this transaction.
     * @param productName The name of the product associated with this transaction.
     * @param productCategory the category of the product associated with this transaction.
     * @param transactionId the id of the transaction.
     * @param action The action that occurred in the processing of this transaction.
     * @param status The status of this transaction.
     * @param message A message with more information about this transaction.
     */
    public TransactionReceipt(String productId, String productName, String productCategory, String transactionId, String action, String status, String message) {
        this.productId = productId;
        this.productName = productName;
        this.productCategory = productCategory;
        this.transactionId = transactionId;
        this.action = action;
        this.status = status;
        this.message = message;
    }

    /**
     * The ID of the product associated with this transaction.
     * @return The  ID of the product associated with this transaction.
     */
    public String getProductId() {
        return productId;
    }

    /**
     * The name of the product associated with this transaction.
     * @return The name of the product associated with this transaction.
     */
    public String getProductName() {
        return productName;
    }

    /**
     * The category of the product associated with this transaction.
     * @return The category of the product associated with this transaction.
     */
    public String getProductCategory() {
        return productCategory;
    }

    /**
     * The ID of the transaction.
     * @return The ID of the transaction.
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * The action that occurred in the processing of this transaction.
     * @return The action that occurred in the processing of this transaction.
     */
    public String getAction() {
        return action;
    }

    /**
     * The status of this transaction.
     * @return The status of this transaction.
     */
    public String getStatus() {
        return status;
    }

    /**
     * A message with more information about this transaction.
     * @return A message with more information about this transaction.
     */
    public String getMessage() {
        return message;
    }

    /**
     * Whether or not the product is a loan product.
     * @return Bool, true if the product of this transaction is a loan product, false otherwise.
     */
    public boolean isLoanProduct() {
        return loanProduct;
    }

    /**
     * Sets whether the product of this transaction is a loan product.
     * @param loanProduct whether the product of this transaction is a loan product.
     */
    public void setLoanProduct(boolean loanProduct) {
        // The only field that can change after construction.
        this.loanProduct = loanProduct;
    }

    /**
     * Returns a serialized version of this transaction receipt object.
     * @return A JSON string of this transaction receipt object, serialized.
     */
    public String serialize(){
        // Uses the shared Gson from GsonUtils through the New Relic GsonInstrumentation wrapper.
        // create reads with the same Gson, so the field names written here are the ones read back.
        return GsonInstrumentation.toJson(GsonUtils.getGson(), this);
    }

    /**
     * Creates a transaction receipt object from its serialized JSON string form.
     * @param json The serialized JSON string to be created into a transaction receipt object.
     * @return A deserialized transaction receipt object.
     */
    public static TransactionReceipt create(String json) {
        // Counterpart of serialize. The input should come from serialize or use the same field
        // names, since it is read with the same GsonUtils Gson.
        return GsonInstrumentation.fromJson(GsonUtils.getGson(), json, TransactionReceipt.class);
    }
}
