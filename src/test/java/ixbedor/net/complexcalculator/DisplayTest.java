/*
 * Checks the text Display.generate returns for a value, a base char, a display mode char and a
 * digit count.
 */
package ixbedor.net.complexcalculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DisplayTest {
    private final Display display = new Display();

    @Test
    public void fixedSwitchesToExponentOnlyForTinyOrHugeNonZero() {
        assertEquals("1234.57", display.generate(1234.5678, 'd', 'f', 2));
        // Fixed mode turns to exponent form for 0.001 and 2e9, and drops the sign of -0.0.
        assertEquals("1.00e-03", display.generate(0.001, 'd', 'f', 2));
        assertEquals("2.00e+09", display.generate(2e9, 'd', 'f', 2));
        assertEquals("0.00", display.generate(-0.0, 'd', 'f', 2));
        assertEquals("NaN", display.generate(Double.NaN, 'd', 'f', 2));
    }

    @Test
    public void scientificEngineeringAndAutomatic() {
        assertEquals("-1.235e+04", display.generate(-12345, 'd', 's', 3));
        // Engineering shows digits+1 significant figures with an exponent that is a multiple of
        // three: 0.5 with 2 gives 500e-03, -12345 with 3 gives -12.35e+03.
        assertEquals("500e-03", display.generate(0.5, 'd', 'e', 2));
        assertEquals("-12.35e+03", display.generate(-12345, 'd', 'e', 3));
        assertEquals("0.00e+00", display.generate(0.0, 'd', 'e', 2));
        assertEquals("NaN", display.generate(Double.NaN, 'd', 'e', 2));
        assertEquals("0.3", display.generate(0.1 + 0.2, 'd', 'a', 2));
        assertEquals("-1.0e20", display.generate(-1e20, 'd', 'a', 2));
    }

    @Test
    public void hexAndOctalTruncateAndShowTwosComplement() {
        // -1 shows as a 64-bit two's complement of all ones; 255.9 loses its fraction and shows as
        // FF.
        assertEquals("FFFFFFFFFFFFFFFF", display.generate(-1, 'h', 'f', 2));
        assertEquals("FF", display.generate(255.9, 'h', 'f', 2));
        assertEquals("10", display.generate(8, 'o', 'f', 2));
    }
}
