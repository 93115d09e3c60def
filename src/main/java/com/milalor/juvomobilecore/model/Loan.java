/*
 * Holds one loan as the server sends it: issue and due dates, the amount, the fee and the amount
 * still pending, plus whether it is outstanding. OutstandingLoans carries a list of these.
 */
package com.milalor.juvomobilecore.model;

import java.math.BigDecimal;
import java.util.Date;

public class Loan {
    private Date issueDate;
    private Date dueDate;
    private BigDecimal amount;
    private BigDecimal fee;
    private BigDecimal pendingAmount;
    private boolean outstanding;

    public Date getIssueDate() {
        return issueDate;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public BigDecimal getPendingAmount() {
        return pendingAmount;
    }

    public boolean isOutstanding() {
        return outstanding;
    }
}
