package com.milalor.juvomobilecore.model;

import java.math.BigDecimal;

/**
 * Represents the score of a customer and their credit limits.
 */
public class SubscriberScore {
    /**
     * Fields are public and also have setters, so any caller can change them. equals and hashCode
     * read current values, so an instance changed while used as a HashMap key or HashSet element
     * will no longer be found there.
     */
    public BigDecimal creditAvailable;
    public String creditLevel;
    public BigDecimal creditLimit;
    public BigDecimal debtOutstanding;
    public int emergencyCallsAvailable;
    /**
     * Only scoring is private, so it is reached only through getScoring and setScoring. It is held
     * as a String, not a BigDecimal.
     */
    private String scoring;
    public String tip;
    public String accountType;
    public BigDecimal balanceLoanCommission;
    public BigDecimal emergencyCallPrice;

    public SubscriberScore() {
        // Every amount starts as "0.00", a BigDecimal with scale 2. BigDecimal.equals compares
        // scale, so a default instance does not equal one built with BigDecimal.ZERO.
        creditAvailable = new BigDecimal("0.00");
        // Default level is the literal "Bronce"; code comparing against it must use this exact
        // spelling.
        creditLevel = "Bronce";
        creditLimit = new BigDecimal("0.00");
        debtOutstanding = new BigDecimal("0.00");
        emergencyCallsAvailable = 0;
        scoring = "0.00";
        tip = "";
        accountType = "";
        balanceLoanCommission = new BigDecimal("0.00");
        emergencyCallPrice = new BigDecimal("0.00");
    }

    /**
     * Constructor.
     *
     * @param creditAvailable         The amount of credit remaining.
     * @param creditLevel             The level of credit.
     * @param creditLimit             The credit limit.
     * @param debtOutstanding         The amount of debt outstanding.
     * @param emergencyCallsAvailable The amount of emergency calls available.
     * @param scoring                 The scoring.
     * @param tip                     The tip.
     */
    public SubscriberScore(
            BigDecimal creditAvailable,
            String creditLevel,
            BigDecimal creditLimit,
            BigDecimal debtOutstanding,
            int emergencyCallsAvailable,
            String scoring,
            String tip,
            String accountType,
            BigDecimal balanceLoanCommission,
            BigDecimal emergencyCallPrice) {
        // Stores each argument as given, with no null check. Null amounts are allowed, and equals
        // and hashCode handle them.
        this.creditAvailable = creditAvailable;
        this.creditLevel = creditLevel;
        this.creditLimit = creditLimit;
        this.debtOutstanding = debtOutstanding;
        this.emergencyCallsAvailable = emergencyCallsAvailable;
        this.scoring = scoring;
        this.tip = tip;
        this.accountType = accountType;
        this.balanceLoanCommission = balanceLoanCommission;
        this.emergencyCallPrice = emergencyCallPrice;
    }

    /**
     * Constructs a Subscriber Score object.
     *
     * @param creditAvailable The amount of credit remaining.
     * @param creditLevel     The level of credit.
     * @param creditLimit     The credit limit.
     * @param debtOutstanding The amount of debt outstanding.
     * @param scoring         The scoring.
     * @param tip             The tip.
     */
    public SubscriberScore(
            BigDecimal creditAvailable,
            String creditLevel,
            BigDecimal creditLimit,
            BigDecimal debtOutstanding,
            int emergencyCallsAvailable,
            String scoring,
            String tip,
            String accountType,
            BigDecimal balanceLoanCommission) {
        // Same as the ten-argument constructor without emergencyCallPrice. That field stays null
        // here, not "0.00" as in the no-argument constructor.
        this.creditAvailable = creditAvailable;
        this.creditLevel = creditLevel;
        this.creditLimit = creditLimit;
        this.debtOutstanding = debtOutstanding;
        this.emergencyCallsAvailable = emergencyCallsAvailable;
        this.scoring = scoring;
        this.tip = tip;
        this.accountType = accountType;
        this.balanceLoanCommission = balanceLoanCommission;
    }

    /**
     * Get the amount of credit remaining.
     *
     * @return A BigDecimal object of the credit remaining.
     */
    public BigDecimal getCreditAvailable() {
        return creditAvailable;
    }

    /**
     * Set the amount of credit remaining.
     *
     * @param creditAvailable The credit remaining.
     */
    public void setCreditAvailable(BigDecimal creditAvailable) {
        this.creditAvailable = creditAvailable;
    }

    /**
     * Get the level of credit.
     *
     * @return A string of the level of credit.
     */
    public String getCreditLevel() {
        return creditLevel;
    }

    /**
     * Set the level of credit.
     *
     * @param creditLevel The level of credit.
     */
    public void setCreditLevel(String creditLevel) {
        this.creditLevel = creditLevel;
    }

    /**
     * Get the scoring tip.
     *
     * @return A string of the tip.
     */
    public String getTip() {
        return tip;
    }

    /**
     * Set the scoring tip.
     *
     * @param tip The tip.
     */
    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Get the credit limit.
     *
     * @return A BigDecimal object of the credit limit.
     */
    public BigDecimal getCreditLimit() {
        return creditLimit;
    }

    /**
     * Set the credit limit.
     *
     * @param creditLimit The credit limit.
     */
    public void setCreditLimit(BigDecimal creditLimit) {
        this.creditLimit = creditLimit;
    }

    /**
     * Get the debt outstanding.
     *
     * @return A BigDecimal object of the debt outstanding.
     */
    public BigDecimal getDebtOutstanding() {
        return debtOutstanding;
    }

    /**
     * Set the debt outstanding.
     *
     * @param debtOutstanding The amount of debt outstanding.
     */
    public void setDebtOutstanding(BigDecimal debtOutstanding) {
        this.debtOutstanding = debtOutstanding;
    }

    /**
     * Get the emergency calls available.
     *
     * @return an integer of the number of emergency calls available.
     */
    public int getEmergencyCallsAvailable() {
        return emergencyCallsAvailable;
    }

    /**
     * Set the emergency calls available.
     *
     * @param emergencyCallsAvailable The number of emergency calls available.
     */
    public void setEmergencyCallsAvailable(int emergencyCallsAvailable) {
        this.emergencyCallsAvailable = emergencyCallsAvailable;
    }

    /**
     * Get the scoring.
     *
     * @return A string of the scoring.
     */
    public String getScoring() {
        return scoring;
    }

    /**
     * Set the scoring.
     *
     * @param scoring The scoring.
     */
    public void setScoring(String scoring) {
        this.scoring = scoring;
    }

    /**
     * Get the account type.
     *
     * @return A string of the account type.
     */
    public String getAccountType() {
        return accountType;
    }

    /**
     * Set the account type.
     *
     * @param accountType The account type.
     */
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Get the balance loan commission.
     *
     * @return A BigDecimal object of the balance loan commission.
     */
    public BigDecimal getBalanceLoanCommission() {
        return balanceLoanCommission;
    }

    /**
     * Set the balance loan commission.
     *
     * @param balanceLoanCommission The balance loan commission.
     */
    public void setBalanceLoanCommission(BigDecimal balanceLoanCommission) {
        this.balanceLoanCommission = balanceLoanCommission;
    }

    /**
     * Get the price of an emergency call.
     *
     * @return the price of an emergency call.
     */
    public BigDecimal getEmergencyCallPrice() {
        return emergencyCallPrice;
    }

    /**
     * Set the price of an emergency call.
     *
     * @param emergencyCallPrice The price of an emergency call.
     */
    public void setEmergencyCallPrice(BigDecimal emergencyCallPrice) {
        this.emergencyCallPrice = emergencyCallPrice;
    }

    /**
     * Compares every field, including the private scoring. Amounts use BigDecimal.equals, so 1.5
     * and 1.50 make two scores unequal.
     */
    @SuppressWarnings("RedundantIfStatement")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than getClass, so a subclass instance can equal a
        // SubscriberScore.
        if (!(o instanceof SubscriberScore)) return false;

        SubscriberScore that = (SubscriberScore) o;

        if (emergencyCallsAvailable != that.emergencyCallsAvailable) return false;
        // A nullable field matches when both sides are null or equals returns true. A null on only
        // one side makes the objects unequal.
        if (accountType != null ? !accountType.equals(that.accountType) : that.accountType != null)
            return false;
        if (balanceLoanCommission != null ? !balanceLoanCommission.equals(that.balanceLoanCommission) : that.balanceLoanCommission != null)
            return false;
        if (creditAvailable != null ? !creditAvailable.equals(that.creditAvailable) : that.creditAvailable != null)
            return false;
        if (creditLevel != null ? !creditLevel.equals(that.creditLevel) : that.creditLevel != null)
            return false;
        if (creditLimit != null ? !creditLimit.equals(that.creditLimit) : that.creditLimit != null)
            return false;
        if (debtOutstanding != null ? !debtOutstanding.equals(that.debtOutstanding) : that.debtOutstanding != null)
            return false;
        if (emergencyCallPrice != null ? !emergencyCallPrice.equals(that.emergencyCallPrice) : that.emergencyCallPrice != null)
            return false;
        if (scoring != null ? !scoring.equals(that.scoring) : that.scoring != null)
            return false;
        if (tip != null ? !tip.equals(that.tip) : that.tip != null) return false;

        return true;
    }

    /**
     * Hashes the same ten fields that equals compares, so equal objects always hash alike; null
     * fields add 0. A field added to equals must be added here too.
     */
    @Override
    public int hashCode() {
        int result = creditAvailable != null ? creditAvailable.hashCode() : 0;
        result = 31 * result + (creditLevel != null ? creditLevel.hashCode() : 0);
        result = 31 * result + (creditLimit != null ? creditLimit.hashCode() : 0);
        result = 31 * result + (debtOutstanding != null ? debtOutstanding.hashCode() : 0);
        // The int is added as is: with a running result of 7 and 2 calls available this gives 31 *
        // 7 + 2 = 219.
        result = 31 * result + emergencyCallsAvailable;
        result = 31 * result + (scoring != null ? scoring.hashCode() : 0);
        result = 31 * result + (tip != null ? tip.hashCode() : 0);
        result = 31 * result + (accountType != null ? accountType.hashCode() : 0);
        result = 31 * result + (balanceLoanCommission != null ? balanceLoanCommission.hashCode() : 0);
        result = 31 * result + (emergencyCallPrice != null ? emergencyCallPrice.hashCode() : 0);
        return result;
    }
}
