package ixbedor.net.complexcalculator;

import java.math.BigInteger;

/**
 * Keeps the display, angle and base modes, the one-shot 2nd state and the number being typed.
 * Typed text is written into the selected part of X only by finishInput.
 */
public class InputFunctions {
    private char modeDisplay = 'f';     // 'f' fixed, 's' scientific, 'e' engineering, 'a' automatic
    private int significant = 2;
    private char modeAngle = 'r';       // 'r' radians, 'd' degrees
    private char modeBase = 'd';        // 'd' decimal, 'h' hex, 'o' octal
    private boolean invers = false;

    private String entry = "";
    private boolean inputActive = false;
    private boolean newInputActive = false;
    private int complexPart = 0;        // 0 real, 1 imaginary

    /** modes ---------------------------------------------------------------------------------- */
    public void set_mode_display_char(char mode) { modeDisplay = mode; }

    public char get_mode_display_char() { return modeDisplay; }

    public void set_significant(int digits) { significant = digits; }

    public int get_significant() { return significant; }

    /**
     * Complex reads angles through a global factor, so it is set here whenever the mode changes.
     */
    public void set_mode_angle(char mode) {
        modeAngle = mode;
        Complex.setDeg2Rad(mode == 'd' ? Math.PI / 180.0 : 1.0);
    }

    public char get_mode_angle_char() { return modeAngle; }

    public void set_mode_base(char mode) { modeBase = mode; }

    public char get_mode_base_char() { return modeBase; }

    public void step_mode_display() {
        switch (modeDisplay) {
            case 'f': modeDisplay = 's'; break;
            case 's': modeDisplay = 'e'; break;
            case 'e': modeDisplay = 'a'; break;
            default:  modeDisplay = 'f'; break;
        }
    }

    public void step_mode_angle() { set_mode_angle(modeAngle == 'r' ? 'd' : 'r'); }

    public void step_mode_base() {
        switch (modeBase) {
            case 'd': modeBase = 'h'; break;
            case 'h': modeBase = 'o'; break;
            default:  modeBase = 'd'; break;
        }
    }

    /** mode line texts ------------------------------------------------------------------------ */
    public String get_mode_text() { return invers ? "2nd" : "Norm"; }

    /** "Enter n" asks for the register digit of STO or RCL. */
    public String get_enter_text(boolean digitAwaited) { return digitAwaited ? "Enter n" : ""; }

    public String get_mode_angle_string() { return modeAngle == 'd' ? "DEG" : "RAD"; }

    public String get_mode_display_string() {
        switch (modeDisplay) {
            case 'f': return "FIX " + significant;
            case 's': return "SCI " + significant;
            case 'e': return "ENG " + significant;
            default:  return "AUTO";
        }
    }

    public String get_mode_base_string() {
        switch (modeBase) {
            case 'h': return "HEX";
            case 'o': return "OCT";
            default:  return "DEC";
        }
    }

    /** 2nd ------------------------------------------------------------------------------------ */
    public boolean get_invers() { return invers; }

    public void toggle_invers() { invers = !invers; }

    public void reset_invers() { invers = false; }

    /** entry ---------------------------------------------------------------------------------- */
    public boolean getInputActive() { return inputActive; }

    public boolean getNewInputActive() { return newInputActive; }

    public void resetNewInputActive() { newInputActive = false; }

    public int getComplexPart() { return complexPart; }

    /**
     * Takes one key and returns the text typed so far. A key that the base or the entry does not
     * allow leaves the text as it is; 'c' ends the entry and clears X.
     */
    public String keyToString(Stack stack, char key) {
        int expo = entry.indexOf('e');
        String added = null;

        if (key >= '0' && key <= '9') {
            if (modeBase != 'o' || key <= '7') added = String.valueOf(key);
        } else if (key >= 'A' && key <= 'F') {
            if (modeBase == 'h') added = String.valueOf(key);
        } else if (key == '.') {
            if (modeBase == 'd' && expo < 0 && entry.indexOf('.') < 0) {
                added = entry.replace("-", "").isEmpty() ? "0." : ".";
            }
        } else if (key == 'e') {
            if (modeBase == 'd' && expo < 0 && entry.matches(".*[0-9].*")) added = "e";
        } else if (key == '-') {
            int at = expo + 1;      // 0, the mantissa's sign, when there is no exponent
            if (inputActive) {
                entry = entry.startsWith("-", at) ? entry.substring(0, at) + entry.substring(at + 1)
                        : entry.substring(0, at) + "-" + entry.substring(at);
            }
        } else if (key == 'b') {
            if (entry.length() > 0) entry = entry.substring(0, entry.length() - 1);
        } else if (key == 'c') {
            entry = "";
            inputActive = false;
            complexPart = 0;
            stack.replace(new Complex(0.0, 0.0));
        }

        if (added != null) {
            if (!inputActive) {
                inputActive = true;
                newInputActive = true;
            }
            entry += added;
        }
        return entry;
    }

    /**
     * Writes the typed number into the selected part of X and ends the entry. Then part selects
     * the part for what follows: 0 real, 1 imaginary, 2 the other one, -1 keeps it.
     */
    public void finishInput(Stack stack, int part) {
        if (inputActive) {
            double value = parseEntry();
            Complex x = stack.getXReg();
            stack.replace(complexPart == 0 ? new Complex(value, x.im()) : new Complex(x.re(), value));
            entry = "";
            inputActive = false;
        }
        if (part == 0 || part == 1) complexPart = part;
        if (part == 2) complexPart = 1 - complexPart;
    }

    /** An unfinished exponent counts as none, and an empty mantissa as zero. */
    private double parseEntry() {
        String text = entry.replaceAll("e-?$", "");
        if (text.replace("-", "").isEmpty()) return 0.0;
        if (modeBase == 'h') return new BigInteger(text, 16).longValue();
        if (modeBase == 'o') return new BigInteger(text, 8).longValue();
        return Double.parseDouble(text);
    }
}
