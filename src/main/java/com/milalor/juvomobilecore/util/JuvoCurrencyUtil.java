/*
 * Formats a money amount as text for the app's region. The listed regions get a fixed symbol,
 * separators and pattern, and the rest get the JDK locale currency format. A NullPointerException
 * or IllegalArgumentException during formatting is logged, and an empty string is returned.
 */
package com.milalor.juvomobilecore.util;

import android.content.Context;

import com.milalor.juvomobilecore.enumeration.Flavor;
import com.milalor.juvomobilecore.service.CommonStore;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class JuvoCurrencyUtil {
    /**
     * The context is not used; this only forwards to the one-argument overload.
     */
    public static String formatCurrency(Context context, BigDecimal val)
    {
        return formatCurrency(val);
    }

    public static String formatCurrency(BigDecimal val)
    {
        // Stays empty if an exception is caught below, so callers get "" rather than an error.
        String str = "";
        try
        {
            switch (Flavor.getRegion())
            {
                case HONDURAS:
                    // Example: 1234.5 prints as L1,234.50, and 0 prints as L0.00.
                    str = formatWithSymbols(',', '.', "L#,##0.00", 2, val);
                    break;
                case GUATEMALA:
                    str = formatWithSymbols(',', '.', "Q#,##0.00", 2, val);
                    break;
                case BOLIVIA:
                    str = formatWithSymbols(',', '.', "Bs #,##0.00", 2, val);
                    break;
                case PARAGUAY:
                    // Paraguay swaps the separators and shows at most two decimals, with trailing
                    // zeros dropped. For example, 1234567.5 prints as Gs 1.234.567,5 and 1000
                    // prints as Gs 1.000.
                    str = formatWithSymbols('.', ',', "Gs #,##0.##", 0, val);
                    break;
                case COLOMBIA:
                case ELSALVADOR:
                case USA:
                case INTEGRATION:
                    // These four regions share dollar formatting, so 1234.5 prints as $1,234.50.
                    str = formatWithSymbols(',', '.', "$#,##0.00", 2, val);
                    break;
                default:
                    // Any other region uses the JDK currency format for the stored language, with
                    // the region's code as the country, so the symbol and separators come from
                    // that locale.
                    str = formatCurrencyForLocale(CommonStore.getInstance().getLanguage(), Flavor.getRegion().getCode(), val);
            }
        }
        catch (NullPointerException e)
        {
            // Either exception is logged, and str keeps its empty value.
            JLog.error("JUVO", "NullPointerException in JuvoCurrencyFormatter", e);
        }
        catch (IllegalArgumentException e)
        {
            JLog.error("JUVO", "IllegalArgumentException null passed to BigDecimal constructor", e);
        }

        return str;
    }

    private static String formatCurrencyForLocale(String language, String country, BigDecimal val)
    {
        return NumberFormat.getCurrencyInstance(new Locale(language, country)).format(val);
    }

    private static String formatWithSymbols(char groupingSeparator, char decimalSeparator, String formatString, int precision, BigDecimal val)
    {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // The pattern's ',' and '.' mark the grouping and decimal positions, and these symbols
        // choose the characters printed there. DecimalFormat rounds half-even, so 2.345 gives 2.34
        // and 2.355 gives 2.36.
        symbols.setGroupingSeparator(groupingSeparator);
        symbols.setDecimalSeparator(decimalSeparator);
        return new DecimalFormat(formatString, symbols).format(val);
    }
}
