/*
 * Immutable snapshot of one balance wallet. It keeps its own copies of both dates, compares and
 * hashes by all nine data fields, and derives a Status from the auto-renew flag, the dates and the
 * balance, checked against the clock at call time.
 */
package com.milalor.juvomobilecore.model;

import com.milalor.juvomobilecore.util.JLog;

import java.math.BigDecimal;
import java.util.Date;

public class BalanceWalletItem {
  private final String LOG_TAG = BalanceWalletItem.class.getSimpleName();
  /**
   * These are the values getStatus can return; UNSET is the fallback when no branch assigns a
   * status or a needed field is null.
   */
  public enum Status { UNSET, ACTIVE, QUEUED, SUBSCRIPTION, FROZEN, EXPIRED };

  private final String wallet;
  private final String description;
  private final String label;
  private final BigDecimal balanceAmount;
  private final Date expirationDate;
  private final Date rolloverExpirationDate;
  private final String unit;
  private final String category;
  private final String autoRenewFlag;

  public BalanceWalletItem(String wallet, String description, String label, BigDecimal balanceAmount, Date expirationDate, Date rolloverExpirationDate, String unit, String category, String autoRenewFlag)  {
    this.wallet = wallet;
    this.description = description;
    this.label = label;
    this.balanceAmount = balanceAmount;
    // Date is mutable, so the constructor stores copies and the getters return fresh copies.
    // Changing a Date passed in or handed out cannot alter this item or its hash.
    this.expirationDate = (expirationDate == null) ? null : new Date(expirationDate.getTime());
    this.rolloverExpirationDate = (rolloverExpirationDate == null) ? null : new Date(rolloverExpirationDate.getTime());
    this.unit = unit;
    this.category = category;
    this.autoRenewFlag = autoRenewFlag;
  }

  public String getAutoRenewFlag() {
    return this.autoRenewFlag;
  }

  public String getWallet() {
    return this.wallet;
  }

  public String getDescription() {
    return this.description;
  }

  public String getLabel() {
    return this.label;
  }
  public BigDecimal getBalanceAmount() {
    return this.balanceAmount;
  }

  public Date getExpirationDate() {
    return (this.expirationDate == null) ? null : new Date(this.expirationDate.getTime());
  }

  public Date getRolloverExpirationDate() {
    return (this.rolloverExpirationDate == null) ? null : new Date(this.rolloverExpirationDate.getTime());
  }
  public String getUnit() {
    return this.unit;
  }

  public String getCategory() {
    return this.category;
  }

  @Override
  public boolean equals(Object o) {
    // Compares all nine data fields with null-safe equals. BigDecimal.equals also compares scale,
    // so balances of 1.0 and 1.00 make two items unequal.
    boolean result = true;

    if (this == o) {
      result = true;
    } else if (!(o instanceof BalanceWalletItem)) {
      result = false;
    } else {
      BalanceWalletItem that = (BalanceWalletItem) o;

      if (this.autoRenewFlag != null ? !this.autoRenewFlag.equals(that.autoRenewFlag) : that.autoRenewFlag != null) {
        result = false;
      } else if (this.balanceAmount != null ? !this.balanceAmount.equals(that.balanceAmount) : that.balanceAmount != null) {
        result = false;
      } else if (this.category != null ? !this.category.equals(that.category) : that.category != null) {
        result = false;
      } else if (this.description != null ? !this.description.equals(that.description) : that.description != null) {
        result = false;
      } else if (this.expirationDate != null ? !this.expirationDate.equals(that.expirationDate) : that.expirationDate != null) {
        result = false;
      } else if (this.rolloverExpirationDate != null ? !this.rolloverExpirationDate.equals(that.rolloverExpirationDate) : that.rolloverExpirationDate != null) {
        result = false;
      } else if (this.label != null ? !this.label.equals(that.label) : that.label != null) {
        result = false;
      } else if (this.unit != null ? !this.unit.equals(that.unit) : that.unit != null) {
        result = false;
      } else if (this.wallet != null ? !this.wallet.equals(that.wallet) : that.wallet != null) {
        result = false;
      }
    }

    return result;
  }

  @Override
  public int hashCode() {
    // Combines the same nine fields as equals, with each null counted as 0, so equal items hash
    // alike.
    int result = (this.wallet != null ? this.wallet.hashCode() : 0);
    result = 31 * result + (this.description != null ? this.description.hashCode() : 0);
    result = 31 * result + (this.label != null ? this.label.hashCode() : 0);
    result = 31 * result + (this.balanceAmount != null ? this.balanceAmount.hashCode() : 0);
    result = 31 * result + (this.expirationDate != null ? this.expirationDate.hashCode() : 0);
    result = 31 * result + (this.rolloverExpirationDate != null ? this.rolloverExpirationDate.hashCode() : 0);
    result = 31 * result + (this.unit != null ? this.unit.hashCode() : 0);
    result = 31 * result + (this.category != null ? this.category.hashCode() : 0);
    result = 31 * result + (this.autoRenewFlag != null ? this.autoRenewFlag.hashCode() : 0);

    return result;
  }

  /**
   * A null expirationDate or balanceAmount on a branch that reads it raises NullPointerException,
   * which the catch below logs, and UNSET is then returned.
   */
  public Status getStatus () {
    Status status = Status.UNSET;

    try {
      Date now = new Date();

      final boolean activeWallet = (this.expirationDate != null && this.expirationDate.after(now));
      final boolean rolloverActiveWallet = (this.rolloverExpirationDate != null && this.rolloverExpirationDate.after(now));
      // A Y flag in any letter case overrides every date, so the item reports SUBSCRIPTION even
      // when its dates are in the past.
      final boolean subscriptionWallet = ("Y".equalsIgnoreCase(autoRenewFlag));

      if (subscriptionWallet) {
        status = Status.SUBSCRIPTION;
      } else {
        final boolean noRenewWallet = ("N".equalsIgnoreCase(autoRenewFlag));
        // Only dates at or before the epoch (time 0) count here, not dates that are merely in the
        // past; an expiration of yesterday goes to the else branch and yields EXPIRED or FROZEN.
        final boolean expiredWallet = (this.expirationDate.compareTo(new Date(0)) <= 0);

        // Example: flag N, expiration at time 0, no rollover date in the future and balance 5
        // gives QUEUED; with balance 0 no branch assigns a status, so UNSET is returned.
        if (noRenewWallet && expiredWallet) {
          if (rolloverActiveWallet) {
            status = Status.FROZEN;
          } else if (this.balanceAmount.compareTo(BigDecimal.ZERO) > 0) {
            status = Status.QUEUED;
          }
        } else {
          // Example: flag null and expiration tomorrow gives ACTIVE; expiration yesterday with
          // rollover next week gives FROZEN; both dates in the past gives EXPIRED.
          if (activeWallet) {
            status = Status.ACTIVE;
          } else if (rolloverActiveWallet) {
            status = Status.FROZEN;
          } else {
            status = Status.EXPIRED;
          }
        }
      }

    } catch (NullPointerException e) {
      JLog.error(LOG_TAG, "NullPointerException e:"  + e.getMessage());
    }

    return status;

  }
}
