/*
 * Formats one double as a display string from a number base, a decimal mode and a digit count. Hex
 * and octal print the value truncated to long. Decimal picks one of four modes: fixed point, plain
 * scientific, automatic rounding to about 13 significant digits, or engineering notation with an
 * exponent that is a multiple of three. The private fields are scratch values overwritten on each
 * call, so concurrent calls on one instance would mix their intermediate values.
 */
package ixbedor.net.complexcalculator;

import java.util.Locale;

public class Display {

    private double mant;
    private String exSign;
    private int expo, rest;
    private String formatString;
    private String returnString;

    /**
     * Floors rather than rounds, so log10 of 999 (2.9996) gives 2 and log10 of 0.05 (−1.30) gives
     * −2.
     */
    private int round(double a)
    {
        return (int) Math.floor(a);
    }

    /**
     * numeric is 'h', 'o' or 'd' and mode is 'f', 's', 'a' or 'e'; any other combination returns
     * "--". Because −0.0 == 0.0 is true in Java, every zero is reset to positive 0.0.
     */
    public String generate(double number, char numeric, char mode, int digits)
    {
        // Set zero as unsigned 0, avoiding output -0.0000e-00
        if(number == -0.0) {number=0.0;}

        // Presets
        returnString = "--";

        // Hex OCT
        if(numeric == 'h') {
            formatString="%X";
            // The long cast truncates toward zero, and negative values print in two's complement,
            // so −1 gives FFFFFFFFFFFFFFFF.
            returnString = String.format(Locale.US, formatString, (long) number);
        }
        if(numeric == 'o') {
            formatString="%o";
            returnString = String.format(Locale.US, formatString, (long) number);
        }

        // Floating Point Decimal
        if(numeric == 'd') {
            // Fixed point
            if(mode == 'f') {
                // prec is the smallest step shown with the given digits. With 4 digits it is
                // 0.0001, so 0.00001 prints as 1.0000e-05, while exact zero stays 0.0000.
                double prec=Math.pow(10.0,-digits);
                if (Math.abs(number) > 1E9 || (Math.abs(number) < prec)) {
                    if (number != 0.0) {
                        formatString = "%." + digits + "e";
                    } else {
                        formatString = "%." + digits + "f";
                    }
                } else {
                    formatString = "%." + digits + "f";
                }
                returnString = String.format(Locale.US, formatString, number);
            }
            // Scientific expo display - Java native floating point number
            if(mode == 's') {
                formatString = "%." + digits + "e";
                returnString = String.format(Locale.US, formatString, number);
            }
            // Automatic display
            if(mode == 'a') {
                double factor = 1.0;
                if (number != 0.0 && !Double.isNaN(number) && !Double.isInfinite(number)) {
                    // Round to 12 digits after the leading digit
                    expo = round(Math.log10(Math.abs(number)));
                    // For 1234.5, expo is 3, so factor is 1e9 and the value is rounded at the
                    // ninth decimal. Adding 0.5 before the long cast rounds the magnitude half up,
                    // and signum then restores the sign.
                    int dignum = 12 - expo;
                    factor = Math.pow(10.0,dignum);
                    number = Math.signum(number) * (long)(Math.abs(number)*factor + 0.5) / factor;
                }
                // Double.toString writes its exponent with E, which is lowered to match the other
                // modes.
                returnString = Double.toString(number).replace('E','e');
            }
            // Engineering Mode only
            if(mode == 'e') {
                rest = 0;
                if(number == 0.0) {
                    expo = 0;
                    mant = 0.0;
                } else {
                    mant = number;
                    if(!(Double.isNaN(number) || Double.isInfinite(number))) {
                        expo = round(Math.log10(Math.abs(number)));
                        // Example: 12345 with 4 digits gives expo 4, rest (4+999)%3 = 1, expo 3,
                        // mant 12.345. Adding 999 keeps the operand positive for negative
                        // exponents: expo −2 gives rest 1 and expo −3.
                        rest = (expo + 999) % 3;
                        expo = round(expo / 3.0) * 3;
                        mant = number / Math.pow(10.0, expo);
                        double factor = Math.pow(10.0, rest - digits);
                        mant = factor * (long)(Math.signum(mant) * (Math.abs(mant)/factor + 0.5));
                    }
                }
                // rest is the number of mantissa digits before the point minus one, so the
                // decimals shrink to keep the same significant digits, never below 0.
                formatString = "%." + Math.max((digits-rest),0) + "f";
                returnString = String.format(Locale.US, formatString, mant);

                // Append exponent only in case of valid result
                if (!(Double.isNaN(mant) || Double.isInfinite(mant)))
                {
                    // NaN and infinity skip this block and print without an exponent.
                    if (expo >= 0) {
                        exSign = "+";
                    } else {
                        exSign = "-";
                        expo = -expo;
                    }

                    returnString += "e" + exSign + String.format("%02d", expo);
                }
            }
        }

        // Return formatted string
        return returnString;
    }
}
