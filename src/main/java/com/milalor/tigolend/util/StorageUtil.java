/*
 * Wraps one Response and copies element 0 of its result data into the TigoLendingData singleton.
 * The caller picks the type to cast to by choosing the store method. Each method expects a
 * non-empty result list whose first entry has that type; otherwise get(0) or the cast throws.
 */
package com.milalor.tigolend.util;

import com.milalor.juvomobilecore.model.LoanProductsArray;
import com.milalor.juvomobilecore.model.OutstandingLoans;
import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.model.SubscriberScore;
import com.milalor.tigolend.service.TigoLendingData;

/**
 * Stores the first result data entry of a response into TigoLendingData.
 */
public class StorageUtil {

    private Response response;

    public StorageUtil(Response response) {
        this.response = response;
    }

    public void storeSubscriberScore() {
        TigoLendingData.getInstance().setSubscriberScore((SubscriberScore) response.getResultData().get(0));
    }

    public void storeLoanProducts() {
        // Only the inner array of the first entry is stored; any further entries in the result
        // list are ignored.
        TigoLendingData.getInstance().setLoanProducts(((LoanProductsArray) response.getResultData().get(0)).getLoanProductArray());
    }

    public void storeOutstandingLoans() {
        TigoLendingData.getInstance().setLoans(((OutstandingLoans) response.getResultData().get(0)).getLoans());
    }
}
