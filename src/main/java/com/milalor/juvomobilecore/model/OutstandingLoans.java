/*
 * Result data of GetOutstandingLoans: the subscriber's loans as a list.
 */
package com.milalor.juvomobilecore.model;

import java.util.ArrayList;

public class OutstandingLoans {
    private ArrayList<Loan> loans;

    public ArrayList<Loan> getLoans() {
        return loans;
    }
}
