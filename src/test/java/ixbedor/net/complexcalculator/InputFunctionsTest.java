/*
 * Types keys through keyToString, finishes the entry and reads X, checking how signs, exponents,
 * points and backspace build the text, which keys hex and octal refuse, which complex part gets
 * filled, and that the angle mode sets the factor Complex uses.
 */
package ixbedor.net.complexcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The entry rules of keyToString and finishInput. */
public class InputFunctionsTest {
    private final InputFunctions input = new InputFunctions();
    private final Stack stack = new Stack();

    private String type(String keys) {
        String shown = "";
        for (char key : keys.toCharArray()) shown = input.keyToString(stack, key);
        return shown;
    }

    /**
     * Part 0 selects the real part again, so every step types into the real part.
     */
    private double finish() {
        input.finishInput(stack, 0);
        return stack.getXReg().re();
    }

    @Test
    public void signGoesToTheExponentOnceOneIsStarted() {
        // The sign goes in front until an 'e' is typed, then just after it: "e5-" turns "-2" into
        // "-2e-5", a second '-' removes it, and 'e' or '.' are refused once an exponent exists.
        assertEquals("-2", type("2-"));
        assertEquals("-2e-5", type("e5-"));
        assertEquals("-2e5", type("-e."));
        assertEquals(-2e5, finish(), 0.0);
        assertEquals("2", type("2--"));
        assertEquals(2.0, finish(), 0.0);
    }

    @Test
    public void unfinishedEntriesAreReadAsFarAsTheyGo() {
        // 'e' with no digit yet is refused and starts no entry; '.' on an empty entry becomes
        // "0.".
        assertEquals("", type("e"));
        assertFalse(input.getInputActive());
        assertEquals("0.", type("."));
        assertEquals(0.0, finish(), 0.0);
        // A trailing "e-" is dropped before parsing, and an entry backspaced to nothing reads as
        // 0.
        assertEquals("1e-", type("1e-"));
        assertEquals(1.0, finish(), 0.0);
        assertEquals("", type("7b"));
        assertEquals(0.0, finish(), 0.0);
    }

    @Test
    public void hexAndOctalEntry() {
        input.set_mode_base('h');
        // '.' and 'e' are refused in hex; sixteen F's read as the long -1. In octal 8 and A are
        // refused, so "18A7" is "17", which is 15.
        assertEquals("FF", type("F.eF"));
        assertEquals(255.0, finish(), 0.0);
        type("FFFFFFFFFFFFFFFF");
        assertEquals(-1.0, finish(), 0.0);
        input.step_mode_base();
        assertEquals("17", type("18A7"));
        assertEquals(15.0, finish(), 0.0);
    }

    @Test
    public void finishInputSelectsThePart() {
        type("3");
        // Part 2 switches the part and -1 keeps it; the last call has no entry, so it only
        // switches back to real.
        input.finishInput(stack, 2);
        type("4");
        input.finishInput(stack, -1);
        assertEquals(1, input.getComplexPart());
        input.finishInput(stack, 2);
        assertEquals(0, input.getComplexPart());
        assertEquals(3.0, stack.getXReg().re(), 0.0);
        assertEquals(4.0, stack.getXReg().im(), 0.0);
    }

    @Test
    public void angleModeSetsTheFactorOfComplex() {
        input.set_mode_angle('d');
        assertEquals(1.0, new Complex(90, 0).sin().re(), 1e-12);
        input.step_mode_angle();
        assertEquals(1.0, new Complex(Math.PI / 2, 0).sin().re(), 1e-12);
    }
}
