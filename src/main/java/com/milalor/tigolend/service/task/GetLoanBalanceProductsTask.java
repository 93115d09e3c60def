/*
 * Abstract background task that fetches loan balance products through the shared lending client
 * and passes the typed reply to a subclass through handleProducts. A reply is accepted only when
 * its first result flag carries the success code and the parent task's own check also passes. The
 * onError override is empty, so failures reported there do nothing here.
 */
package com.milalor.tigolend.service.task;

import android.content.Context;

import com.milalor.juvomobilecore.enumeration.ResultCode;
import com.milalor.juvomobilecore.model.LoanProductsArray;
import com.milalor.juvomobilecore.model.Response;
import com.milalor.juvomobilecore.model.ResultFlags;
import com.milalor.juvomobilecore.remote.model.Result;
import com.milalor.tigolend.remote.model.GetLoanBalanceProductsParams;
import com.milalor.tigolend.service.rest.TigoLendingClient;

public abstract class GetLoanBalanceProductsTask extends JuvoRestAsyncTask {

    public GetLoanBalanceProductsTask(Context context) {
        super(context);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Only the first element of params is used; any further parameters are ignored.
        return fetchProducts((GetLoanBalanceProductsParams) params[0]);
    }

    protected Result<Response<LoanProductsArray>> fetchProducts(GetLoanBalanceProductsParams... params) {
        GetLoanBalanceProductsParams param = params[0];
        return TigoLendingClient.getInstance().fetchLoanBalanceProducts(param);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean validateResponse(Response response) {

        boolean isValid = false;

        // Only the first flag is read. A non-success code returns false at once, so the parent
        // check never runs.
        ResultFlags flags = (ResultFlags) response.getResultFlags().get(0);
        if(flags.getResultCode().intValue() == ResultCode.SUCCESS.getValue()) {
            isValid = super.validateResponse(response);
        }

        return isValid;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void handleResponse(Object o) {
        // The raw cast lets any Response reach the subclass hook as a Response of
        // LoanProductsArray.
        handleProducts((Response) o);
    }

    @Override
    protected void onError(String errorMessage) {
    }

    protected abstract void handleProducts(Response<LoanProductsArray> response);
}
