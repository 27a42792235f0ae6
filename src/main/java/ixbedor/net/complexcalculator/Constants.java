/*
 * Fixed build edition marker: the lite type and its display name.
 */
package ixbedor.net.complexcalculator;

public class Constants {
    public enum Type {
        LITE,PRO
    }

    public final static Type type = Type.LITE;

    public final static String flavor = "Lite";
}
