/*
 * Immutable holder that passes a retrieved BigDecimal score along as a single event object.
 */
package com.milalor.tigolend.event;

import java.math.BigDecimal;

public class ScoringRetrievedEvent {
    private BigDecimal score;

    public ScoringRetrievedEvent(BigDecimal score) {
        this.score = score;
    }

    public BigDecimal getScore() {
        return this.score;
    }
}
