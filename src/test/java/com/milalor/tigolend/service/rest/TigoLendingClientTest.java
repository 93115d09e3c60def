/*
 * Calls each TigoLendingClient method against the backend from TestBackend and checks the data
 * that comes back, including state the server keeps between calls. A requested product returns a
 * transaction id whose status goes from PENDING to SUCCESS. The loan then appears among the
 * outstanding loans and lowers the available credit, so a later larger loan is refused. The second
 * test checks the message returned for a missing parameter and for an unreachable server.
 */
package com.milalor.tigolend.service.rest;

import static org.junit.Assert.assertEquals;

import com.milalor.backend.BackendStandIn;
import com.milalor.backend.TestBackend;
import com.milalor.juvomobilecore.enumeration.ResultCode;
import com.milalor.juvomobilecore.model.Loan;
import com.milalor.juvomobilecore.model.ResultFlags;
import com.milalor.juvomobilecore.remote.model.GetSubscriberScoringParams;
import com.milalor.juvomobilecore.remote.model.GetTransactionStatusParams;
import com.milalor.juvomobilecore.remote.model.RequestLoanParams;
import com.milalor.juvomobilecore.remote.model.RequestLoanProductParams;
import com.milalor.tigolend.remote.model.GetLoanBalanceProductsParams;
import com.milalor.tigolend.remote.model.GetLoanProductsParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

@RunWith(RobolectricTestRunner.class)
public class TigoLendingClientTest {
    private static final String MSISDN = "573002220000";
    private static final String TOKEN = "token-2";

    @Test
    public void eachCallReturnsTheServersData() throws Exception {
        // Registers this token for the msisdn, so calls made with TOKEN are accepted and "old"
        // later is not.
        TestBackend.signIn(MSISDN, TOKEN);
        TigoLendingClient client = TigoLendingClient.getInstance();
        GetSubscriberScoringParams subscriber = new GetSubscriberScoringParams(MSISDN, TOKEN);

        // The subscriber starts with 20000 of credit available.
        assertEquals(new BigDecimal("20000"), client.fetchSubscriberScore(subscriber).getData().getResultData().get(0).getCreditAvailable());
        // Index 1 of the first product array is V20, the product requested below.
        assertEquals("V20", client.fetchLoanProducts(new GetLoanProductsParams(MSISDN, TOKEN, "B"))
                .getData().getResultData().get(0).getLoanProductArray().get(1).getProductId());
        assertEquals(2, client.fetchLoanBalanceProducts(new GetLoanBalanceProductsParams(MSISDN, TOKEN, "2500", "0.10", "B"))
                .getData().getResultData().get(0).getBalanceProductArray().size());

        // The returned id is what the status calls below look up.
        String transactionId = client.requestLoanProduct(new RequestLoanProductParams(MSISDN, "V20", "VOICE", "200", "2000", TOKEN, "", "B"))
                .getData().getResultData().get(0).getTransactionId();
        GetTransactionStatusParams transaction = new GetTransactionStatusParams(MSISDN, TOKEN, transactionId);
        // The same status call is made twice: the server answers PENDING the first time and
        // SUCCESS the second.
        assertEquals("PENDING", client.fetchTransactionStatus(transaction).getData().getResultData().get(0).getStatus());
        assertEquals("SUCCESS", client.fetchTransactionStatus(transaction).getData().getResultData().get(0).getStatus());

        Loan loan = client.fetchOutstandingLoans(subscriber).getData().getResultData().get(0).getLoans().get(0);
        // 2200 is the sum of the request's 2000 and 200, and 20000 minus 2200 gives the 17800
        // still available.
        assertEquals(new BigDecimal("2200"), loan.getPendingAmount());
        // Due date minus issue date is 7 days of 86400000 ms each.
        assertEquals(7L * 86400000L, loan.getDueDate().getTime() - loan.getIssueDate().getTime());
        assertEquals(new BigDecimal("17800"), client.fetchSubscriberScore(subscriber).getData().getResultData().get(0).getCreditAvailable());

        // 30000 is more than the 17800 left, so the refusal comes back in the result flags rather
        // than as an exception.
        ResultFlags refused = client.requestLoan(new RequestLoanParams(MSISDN, "30000", "Saldo", "0", "COP", "PREPAID", TOKEN, ""))
                .getData().getResultFlags().get(0);
        assertEquals(ResultCode.ERROR_PURCHASE_FAILURE.getValue(), refused.getErrorCode());
        assertEquals("No tienes crédito suficiente para este préstamo.", refused.getErrorData().get(0).getMessage());
        // A token that was never signed in gives the invalid-token code through the same result
        // flags.
        assertEquals(ResultCode.ERROR_ACCESS_TOKEN_INVALID.getValue(), client.fetchOutstandingLoans(new GetSubscriberScoringParams(MSISDN, "old"))
                .getData().getResultFlags().get(0).getErrorCode());
    }

    @Test
    public void failedCallsGiveResultTheirMessage() throws Exception {
        // Kept so the client can be pointed back at the working server afterwards.
        BackendStandIn backend = TestBackend.get();
        // The server's own message for the missing msisdn becomes the result's message.
        assertEquals("Falta el parámetro msisdn",
                TigoLendingClient.getInstance().fetchSubscriberScore(new GetSubscriberScoringParams(null, TOKEN)).getMessage());

        // A server started and then stopped leaves a URL nothing answers, so any call to it fails
        // at the network level.
        BackendStandIn stopped = BackendStandIn.start(0);
        stopped.stop();
        TestBackend.pointAt(stopped.url());
        try {
            assertEquals("A network error has occurred.",
                    TigoLendingClient.getInstance().fetchSubscriberScore(new GetSubscriberScoringParams(MSISDN, TOKEN)).getMessage());
        } finally {
            // Restores the URL in finally so later tests do not inherit the dead address.
            TestBackend.pointAt(backend.url());
        }
    }
}
