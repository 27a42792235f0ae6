/*
 * Checks Complex against known values: principal roots, logarithm and arcsine, gamma and
 * factorial, and the bitwise and integer-part operations that act on each part on its own.
 */
package ixbedor.net.complexcalculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ComplexTest {
    private static void assertComplex(double re, double im, Complex c, double delta) {
        assertEquals(re, c.re(), delta);
        assertEquals(im, c.im(), delta);
    }

    @Test
    public void principalValues() {
        // The degree factor is static and another test class sets it to degrees, so it is put back
        // to radians first.
        Complex.setDeg2Rad(1.0);
        assertComplex(0.0, 2.0, new Complex(-4, 0).sqrt(), 0.0);
        // sqrt(-2i) is 1 - i, the root with positive real part.
        assertComplex(1.0, -1.0, new Complex(0, -2).sqrt(), 1e-12);
        assertComplex(0.0, Math.PI, new Complex(-1, 0).ln(), 1e-12);
        assertComplex(Math.PI / 2, -1.3169578969248166, new Complex(2, 0).asin(), 1e-12);
    }

    @Test
    public void gammaForNonIntegersAndFactorial() {
        // Γ(5.5) equals 4.5!, and the loose deltas accept a result that is not exact.
        assertEquals(52.34277778455352, new Complex(5.5, 0).gamma().re(), 1e-3);
        assertEquals(Math.sqrt(Math.PI), new Complex(0.5, 0).gamma().re(), 1e-2);
        assertEquals(1.0, Complex.factorial(0), 0.0);
        assertEquals(120.0, Complex.factorial(5), 0.0);
    }

    @Test
    public void bitwisePartsTruncateEachPart() {
        // Each part is truncated first: 6.9 AND 3.2 is 6 & 3 = 2, and 5 & 3 = 1.
        assertComplex(2, 1, new Complex(6.9, 5).AND(new Complex(3.2, 3)), 0.0);
        assertComplex(7, 7, new Complex(6, 5).OR(new Complex(3, 3)), 0.0);
        assertComplex(5, 6, new Complex(6, 5).XOR(new Complex(3, 3)), 0.0);
        assertComplex(-6, 0, new Complex(5, 0).NOT(), 0.0);
        assertComplex(-6, -3, new Complex(5, 2).NOT(), 0.0);
        // Integer and fraction parts truncate toward zero and keep the sign: -2.7 splits into -2
        // and -0.7.
        assertComplex(-2, 3, new Complex(-2.7, 3.5).fINT(), 0.0);
        assertComplex(-0.7, 0.5, new Complex(-2.7, 3.5).gFRAC(), 1e-12);
    }
}
