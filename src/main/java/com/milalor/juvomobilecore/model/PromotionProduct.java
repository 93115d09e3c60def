/*
 * Immutable promotional offer with twelve fields, compared by value and passed between components
 * as an Android Parcel. equals and hashCode cover every field. writeToParcel and the Parcel
 * constructor share one fixed field order, which CREATOR relies on. Prices are written as
 * serialized BigDecimals and durationTime as a boxed value, so any field can be null and stays
 * null after the round trip.
 */
package com.milalor.juvomobilecore.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class PromotionProduct implements Parcelable {
    private final String id;
    private final String name;
    private final String displayName;
    private final String title;
    private final String icon;
    private final String shortDescription;
    private final String longDescription;
    private final String productId;
    private final BigDecimal price;
    private final BigDecimal recurringPrice;
    private final String classification;
    /**
     * Boxed, so a missing duration can be null rather than 0, and writeValue/readValue carry that
     * null across a Parcel.
     */
    private final Integer durationTime;

    public PromotionProduct(String id, String name, String displayName, String title, String icon, String shortDescription, String longDescription, String productId, BigDecimal price, BigDecimal recurringPrice, String classification, Integer durationTime) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
        this.title = title;
        this.icon = icon;
        this.shortDescription = shortDescription;
        this.longDescription = longDescription;
        this.productId = productId;
        this.price = price;
        this.recurringPrice = recurringPrice;
        this.classification = classification;
        this.durationTime = durationTime;
    }


    public String getId() {
        return id;
    }

    public String getName() { return name; }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getLongDescription() {
        return longDescription;
    }

    /**
     * Returns an empty string in place of null, so callers need no null check. equals and hashCode
     * still read the raw field, so an object with a null productId and one with an empty productId
     * are unequal.
     */
    public String getProductId() { return (productId == null) ? "" : productId; }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getRecurringPrice() {
        return recurringPrice;
    }

    public String getClassification() {
        return classification;
    }

    public Integer getDurationTime() {
        return durationTime;
    }

    public String getDisplayName() { return displayName; }

    @Override
    public boolean equals(Object o) {
        // Compares the twelve fields in declaration order with null-safe equals and stops at the
        // first difference. BigDecimal.equals is scale-sensitive, so prices of 10 and 10.00 make
        // two offers unequal.
        boolean result = true;

        if (this == o) {
            result = true;
        } else if (!(o instanceof PromotionProduct)) {
            result = false;
        } else {
            PromotionProduct that = (PromotionProduct) o;

            if (this.id != null ? !this.id.equals(that.id) : that.id != null) {
                result = false;
            } else if (this.name != null ? !this.name.equals(that.name) : that.name != null) {
              result = false;
            }else if (this.displayName != null ? !this.displayName.equals(that.displayName) : that.displayName != null) {
              result = false;
            }else if (this.title != null ? !this.title.equals(that.title) : that.title != null) {
              result = false;
            } else if (this.icon != null ? !this.icon.equals(that.icon) : that.icon != null) {
              result = false;
            } else if (this.shortDescription != null ? !this.shortDescription.equals(that.shortDescription) : that.shortDescription != null) {
              result = false;
            } else if (this.longDescription != null ? !this.longDescription.equals(that.longDescription) : that.longDescription != null) {
              result = false;
            } else if (this.productId != null ? !this.productId.equals(that.productId) : that.productId != null) {
              result = false;
            } else if (this.price != null ? !this.price.equals(that.price) : that.price != null) {
              result = false;
            } else if (this.recurringPrice != null ? !this.recurringPrice.equals(that.recurringPrice) : that.recurringPrice != null) {
              result = false;
            } else if (this.classification != null ? !this.classification.equals(that.classification) : that.classification != null) {
              result = false;
            } else if (this.durationTime != null ? !this.durationTime.equals(that.durationTime) : that.durationTime != null) {
              result = false;
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Uses the 31-multiplier hash over the same twelve fields as equals, counting nulls as 0,
        // so equal objects always hash alike.
        int result = (this.id != null ? this.id.hashCode() : 0);
        result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
        result = 31 * result + (this.displayName != null ? this.displayName.hashCode() : 0);
        result = 31 * result + (this.title != null ? this.title.hashCode() : 0);
        result = 31 * result + (this.icon != null ? this.icon.hashCode() : 0);
        result = 31 * result + (this.shortDescription != null ? this.shortDescription.hashCode() : 0);
        result = 31 * result + (this.longDescription != null ? this.longDescription.hashCode() : 0);
        result = 31 * result + (this.productId != null ? this.productId.hashCode() : 0);
        result = 31 * result + (this.price != null ? this.price.hashCode() : 0);
        result = 31 * result + (this.recurringPrice != null ? this.recurringPrice.hashCode() : 0);
        result = 31 * result + (this.classification != null ? this.classification.hashCode() : 0);
        result = 31 * result + (this.durationTime != null ? this.durationTime.hashCode() : 0);

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel hands the Parcel to the package-private constructor below; newArray only
     * allocates an empty array.
     */
    public static final Parcelable.Creator<PromotionProduct> CREATOR = new Parcelable.Creator<PromotionProduct>() {
        public PromotionProduct createFromParcel(Parcel in) {
            return new PromotionProduct(in);
        }

        public PromotionProduct[] newArray(int size) {
            return new PromotionProduct[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(displayName);
        parcel.writeString(title);
        parcel.writeString(icon);
        parcel.writeString(shortDescription);
        parcel.writeString(longDescription);
        parcel.writeString(productId);
        // writeSerializable accepts a null price and keeps the value's scale, so 9.90 reads back
        // as 9.90.
        parcel.writeSerializable(price);
        parcel.writeSerializable(recurringPrice);
        parcel.writeString(classification);
        // writeValue tags the type before the value, so a null duration is written as null and
        // read back as null.
        parcel.writeValue(durationTime);

    }

    PromotionProduct(Parcel in) {
        id = in.readString();
        name = in.readString();
        displayName = in.readString();
        title = in.readString();
        icon = in.readString();
        shortDescription = in.readString();
        longDescription = in.readString();
        productId = in.readString();
        // The cast relies on writeToParcel putting a BigDecimal or null at this position; anything
        // else there throws ClassCastException.
        price = (BigDecimal) in.readSerializable();
        recurringPrice = (BigDecimal) in.readSerializable();
        classification = in.readString();
        // readValue uses the given class loader to rebuild the Integer and returns null when null
        // was written.
        durationTime = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
