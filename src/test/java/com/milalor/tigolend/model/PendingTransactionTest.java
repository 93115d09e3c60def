/*
 * Serializes a PendingTransaction and reads it back with create, expecting an object equal to the
 * original under PendingTransaction's own equals.
 */
package com.milalor.tigolend.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PendingTransactionTest {

    @Test
    public void readsBackItsJson() {
        PendingTransaction pending = new PendingTransaction("VOICE", "20 minutos", "T1");
        assertEquals(pending, PendingTransaction.create(pending.serialize()));
    }
}
