/*
 * Process-wide store for the latest subscriber score, outstanding loans and loan products, shared
 * between the code that fetches them and the screens that read them. The score is a volatile
 * reference replaced whole. Each list is copy-on-write and is replaced by clear-then-add under its
 * own lock. Callers get the live lists rather than copies, so they see later updates.
 */
package com.milalor.tigolend.service;

import com.milalor.juvomobilecore.model.Loan;
import com.milalor.juvomobilecore.model.LoanProduct;
import com.milalor.juvomobilecore.model.SubscriberScore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * singleton class that holds the fetched data from the various endpoints.
 */
public class TigoLendingData {
    /**
     * Created eagerly in a static initialiser, so getInstance needs no locking.
     */
    private final static TigoLendingData instance;
    static {
        instance = new TigoLendingData();
    }
    private volatile SubscriberScore subscriberScore;
    private final List<Loan> loans;
    private final List<LoanProduct> loanProducts;
    private BigDecimal creditAvailable;

    private TigoLendingData() {
        creditAvailable = new BigDecimal("-1");
        loans = new CopyOnWriteArrayList<>();
        loanProducts = new CopyOnWriteArrayList<>();
    }

    public static TigoLendingData getInstance() {
        return instance;
    }

    public SubscriberScore getSubscriberScore() {
        return subscriberScore;
    }

    public void setSubscriberScore(final SubscriberScore subscriberScore) {
        this.subscriberScore = subscriberScore;
    }

    public List<Loan> getLoans() {
        synchronized (loans){
            return loans;
        }
    }

    public void setLoans(final ArrayList<Loan> loans) {
        synchronized (this.loans){
            // A reader that does not take this lock can see the list empty between clear and
            // addAll.
            this.loans.clear();
            this.loans.addAll(loans);
        }
    }

    public Loan getLoan(final Integer index) {
        synchronized (loans){
            Loan result = null;

            // An index at or past the end returns null instead of throwing.
            if(index < loans.size()) {
                result = loans.get(index);
            }

            return result;
        }
    }

    public List<LoanProduct> getLoanProducts() {
        synchronized(loanProducts){
            return loanProducts;
        }
    }

    public void setLoanProducts(final ArrayList<LoanProduct> loanProducts) {
        synchronized(this.loanProducts){
        	this.loanProducts.clear();
            this.loanProducts.addAll(loanProducts);
        }
    }
}
