/*
 * Immutable description of a loan offer that Android can pass between components as a Parcel.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * CREATOR calls that constructor to rebuild the object.
 */
package com.milalor.juvomobilecore.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class LoanProduct implements Parcelable {
    private final String category;
    private final BigDecimal fee;
    private final String label;
    private final String description;
    private final String name;
    private final BigDecimal price;
    private final String productId;
    private final String currency;
    int term;

    public LoanProduct(String category,
                       BigDecimal fee,
                       String label,
                       String description,
                       String name,
                       BigDecimal price,
                       String productId,
                       String currency,
                       int term) {
        this.category = category;
        this.fee = fee;
        this.label = label;
        this.description = description;
        this.name = name;
        this.price = price;
        this.productId = productId;
        this.currency = currency;
        this.term = term;
    }

    public String getCategory() {
        return category;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public int getTerm() {
        return term;
    }

    public String getProductId() {
        return productId;
    }

    /**
     * True when both productId and category are set; other fields may still be null.
     */
    public boolean isProduct() {
        return (productId != null && category != null) ;
    }

    /**
     * The Android framework uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<LoanProduct> CREATOR = new Parcelable.Creator<LoanProduct>() {
        public LoanProduct createFromParcel(Parcel in) {
            return new LoanProduct(in);
        }

        public LoanProduct[] newArray(int size) {
            return new LoanProduct[size];
        }
    };

    @Override
    public int describeContents() { return 0; }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(category);
        // Each BigDecimal is written as its string form, which keeps scale, so 2.50 reads back as
        // 2.50. fee and price must be non-null here or toString throws.
        parcel.writeString(fee.toString());
        parcel.writeString(label);
        parcel.writeString(description);
        parcel.writeString(name);
        parcel.writeString(price.toString());
        parcel.writeString(productId);
        parcel.writeString(currency);
        parcel.writeInt(term);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later value into the wrong field or makes BigDecimal parsing fail.
     */
    LoanProduct(Parcel in) {
        category = in.readString();
        fee = new BigDecimal(in.readString());
        label = in.readString();
        description = in.readString();
        name = in.readString();
        price = new BigDecimal(in.readString());
        productId = in.readString();
        currency = in.readString();
        term = in.readInt();
    }
}
