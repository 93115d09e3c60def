/*
 * Result data shared by the two loan product operations. Gson leaves null any list that the JSON
 * answer lacks, so a reader must expect the list the call did not fill to be null.
 */
package com.milalor.juvomobilecore.model;

import java.util.ArrayList;

/**
 * GetLoanProducts fills the loan products, GetLoanBalanceProducts the balance products.
 */
public class LoanProductsArray {
    private ArrayList<LoanProduct> loanProductArray;
    private ArrayList<LoanProduct> balanceProductArray;

    public ArrayList<LoanProduct> getLoanProductArray() {
        return loanProductArray;
    }

    public ArrayList<LoanProduct> getBalanceProductArray() {
        return balanceProductArray;
    }
}
