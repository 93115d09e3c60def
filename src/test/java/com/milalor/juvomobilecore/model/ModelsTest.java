/*
 * Round-trips core models: TransactionReceipt and PushMessage through serialize and create, and
 * LoanProduct and PromotionProduct through a Parcel and their CREATORs. It also checks which
 * BalanceWalletItem.Status getStatus returns for mixes of renew flag, expiration, rollover and
 * balance. Each round trip joins the read-back getters with "|" and compares one string, so a
 * mismatch shows every field at once. status() builds a wallet item whose other fields are fixed,
 * and written() writes a Parcelable and rewinds it for reading.
 */
package com.milalor.juvomobilecore.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void receiptsAndPushMessagesReadBackTheirJson() {
        TransactionReceipt receipt = new TransactionReceipt("V20", "20 minutos", "VOICE", "T1", "RequestLoan", "PENDING", "Enviado");
        // The loan flag is set after construction, and its true must come back as the last field
        // of the expected string.
        receipt.setLoanProduct(true);
        TransactionReceipt readReceipt = TransactionReceipt.create(receipt.serialize());
        assertEquals("V20|20 minutos|VOICE|T1|RequestLoan|PENDING|Enviado|true", readReceipt.getProductId() + "|" + readReceipt.getProductName() + "|"
                + readReceipt.getProductCategory() + "|" + readReceipt.getTransactionId() + "|" + readReceipt.getAction() + "|"
                + readReceipt.getStatus() + "|" + readReceipt.getMessage() + "|" + readReceipt.isLoanProduct());

        PushMessage message = PushMessage.create(new PushMessage("Promo", "Y", "sales", "V20", "VOICE").serialize());
        assertEquals("Promo|Y|sales|V20|VOICE", message.getCampaignName() + "|" + message.getDeepLinkFlag() + "|" + message.getDeepLinkPage() + "|"
                + message.getDeepLinkProduct() + "|" + message.getDeepLinkProductCategory());
    }

    @Test
    public void walletStatusFollowsRenewFlagDatesAndBalance() {
        // 86400000 ms is 24 * 60 * 60 * 1000, one day, so past and future lie a day either side of
        // now.
        Date past = new Date(System.currentTimeMillis() - 86400000L);
        Date future = new Date(System.currentTimeMillis() + 86400000L);
        // As the test pins it, renew "Y" gives SUBSCRIPTION even with no dates; with "N", a future
        // expiration gives ACTIVE, and a past one gives FROZEN if rollover is in the future or
        // EXPIRED if rollover is null.
        assertEquals(BalanceWalletItem.Status.SUBSCRIPTION, status("Y", null, null, BigDecimal.ZERO));
        assertEquals(BalanceWalletItem.Status.ACTIVE, status("N", future, null, BigDecimal.ZERO));
        assertEquals(BalanceWalletItem.Status.FROZEN, status("N", past, future, BigDecimal.ZERO));
        assertEquals(BalanceWalletItem.Status.EXPIRED, status("N", past, null, BigDecimal.ZERO));
        // An expiration at the epoch with no rollover is expected to give QUEUED with a balance of
        // one and UNSET with zero, unlike the one-day-past date above; a null renew flag gives
        // UNSET even with a balance.
        assertEquals(BalanceWalletItem.Status.QUEUED, status("N", new Date(0), null, BigDecimal.ONE));
        assertEquals(BalanceWalletItem.Status.UNSET, status("N", new Date(0), null, BigDecimal.ZERO));
        assertEquals(BalanceWalletItem.Status.UNSET, status(null, null, null, BigDecimal.ONE));
    }

    @Test
    public void productsReadBackFromParcels() {
        LoanProduct loan = new LoanProduct("VOICE", new BigDecimal("1.50"), "Voz", "20 minutos a todo destino", "20 minutos", new BigDecimal("2000"), "V20", "COP", 7);
        LoanProduct readLoan = LoanProduct.CREATOR.createFromParcel(written(loan));
        // BigDecimal keeps its scale in toString, so the fee only reads "1.50" if the parcel keeps
        // scale 2, and the price only reads "2000" if it keeps scale 0.
        assertEquals("VOICE|1.50|Voz|20 minutos a todo destino|20 minutos|2000|V20|COP|7", readLoan.getCategory() + "|" + readLoan.getFee() + "|"
                + readLoan.getLabel() + "|" + readLoan.getDescription() + "|" + readLoan.getName() + "|" + readLoan.getPrice() + "|"
                + readLoan.getProductId() + "|" + readLoan.getCurrency() + "|" + readLoan.getTerm());

        PromotionProduct promotion = new PromotionProduct("P1", "promo", "Promo", "Oferta", "icon", "Corta", "Larga", "V20", new BigDecimal("2000"), null, "VOICE", null);
        // This uses equals rather than getters, and two constructor arguments are null, so the
        // nulls must survive the parcel as well.
        assertTrue(promotion.equals(PromotionProduct.CREATOR.createFromParcel(written(promotion))));
    }

    private static BalanceWalletItem.Status status(String renew, Date expiration, Date rollover, BigDecimal balance) {
        // Only the four varied values change between cases; the id, names, currency "COP" and type
        // "BALANCE" stay fixed.
        return new BalanceWalletItem("main", "Saldo", "Saldo", balance, expiration, rollover, "COP", "BALANCE", renew).getStatus();
    }

    private static Parcel written(android.os.Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        // The parcel is rewound so createFromParcel reads from the first field.
        parcel.setDataPosition(0);
        return parcel;
    }
}
