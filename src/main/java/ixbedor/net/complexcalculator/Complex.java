/*
 * Complex arithmetic in which every operation returns a new Complex built from the receiver's re
 * and im, so chains such as ln().times(b).exp() never alter their inputs. The inverse
 * trigonometric and hyperbolic functions are built from plus, times, divides, sqrt and ln, and
 * divides works by multiplying with the reciprocal. All instances share one static factor,
 * Deg2Rad. phase divides by it, while Polar2Rect, sin, cos, sinh and cosh multiply by it, so
 * setDeg2Rad must be called before values are converted or evaluated. The bitwise and rounding
 * helpers handle the real and imaginary parts separately.
 */
package ixbedor.net.complexcalculator;

public class Complex {

    private double re;      // Real part
    private double im;      // Imaginary part

    // Constructor
    public Complex(double re, double im) {
        this.re = re;
        this.im = im;
    }

    // Angles in DEG/RAD set globally
    private static double Deg2Rad = 1.0;
    /**
     * Deg2Rad converts the current angle unit to radians; 1.0 means radians. A value of π/180
     * makes phase return degrees and makes Polar2Rect read its angle as degrees. The field is
     * static, so a change affects every existing value at once.
     */
    public static void setDeg2Rad(double Deg2Rad) { Complex.Deg2Rad = Deg2Rad; }

    // Magnitude
    public double abs() { return Math.hypot(re, im); }

    // Angle in the current angle unit
    public double phase() { return Math.atan2(im, re) / Deg2Rad; }

    // Conversion Polar to Cartesian
    public Complex Polar2Rect() { return new Complex(re() * Math.cos(im() * Deg2Rad),re() * Math.sin(im() * Deg2Rad)); }

    // Conversion Cartesian to Polar
    public Complex Rect2Polar() { return new Complex(abs(), phase()); }

    // Addition
    public Complex plus(Complex b) {
        double real = this.re + b.re;
        double imag = this.im + b.im;
        return new Complex(real, imag);
    }

    // Subtraction
    public Complex minus(Complex b) {
        double real = this.re - b.re;
        double imag = this.im - b.im;
        return new Complex(real, imag);
    }

    // Multiplication
    public Complex times(Complex b) {
        // Product rule (a+bi)(c+di) = (ac−bd) + (ad+bc)i; for example (1+2i)(3+4i) gives −5+10i.
        double real = this.re * b.re - this.im * b.im;
        double imag = this.re * b.im + this.im * b.re;

        return new Complex(real, imag);
    }

    // Scalar multiplication
    public Complex times(double alpha) { return new Complex(alpha * this.re, alpha * this.im); }

    // Complex conjugation
    public Complex conjugate() { return new Complex(this.re, -this.im); }

    // Reciprocal
    public Complex reciprocal() {
        // scale is |z|², so 1/z = conj(z)/|z|²; 3+4i gives 0.12−0.16i. For zero, both parts become
        // NaN from 0/0.
        double scale = this.re * this.re + this.im * this.im;
        return new Complex(this.re / scale, -this.im / scale);
    }

    // Real part
    public double re() { return re; }

    // Imaginary part
    public double im() { return im; }

    // Division
    public Complex divides(Complex b) {
        Complex a = this;
        // Because division goes through reciprocal, a zero divisor gives NaN parts instead of
        // throwing an exception.
        return a.times(b.reciprocal());
    }

    // Static Factorial
    public static double factorial(final int n) {
        double fac = 1;
        // i is incremented before each multiply, so the factors are 2..n: n=4 gives 2·3·4 = 24,
        // and any n ≤ 1 returns 1. The double result overflows to Infinity rather than wrapping.
        for (int i = 1; i < n; ) {
            fac *= ++i;
        }
        return fac;
    }

    // Gamma function, Stirling-type approximation
    public Complex gamma() {
        // Computes sqrt(2π/z)·((z + 1/(12z − 1/(10z)))/e)^z. comp is the square-root factor and
        // corr is 1/(10z).
        Complex comp = new Complex(2.0 * Math.PI, 0.0).divides(this).sqrt();
        Complex corr = this.times(10.0).reciprocal();
        // 0.36787944117144233 = 1/e
        return comp.times(this.times(12.0).minus(corr).reciprocal().plus(this).times(0.36787944117144233).pow(this));
    }

    public Complex sqrt() {
        // A negative real gets an exactly imaginary root: −4 gives 2i with a real part of exactly
        // 0, with no rounding residue from the cosine in Polar2Rect.
        if (this.im() == 0.0 && this.re() < 0.0) {
            return new Complex(0.0, Math.sqrt(-this.re()));
        }
        // The magnitude's root and half the phase are both in the current unit, and Polar2Rect
        // scales them back with the same Deg2Rad.
        double r = Math.sqrt(this.abs());
        double p = this.phase();
        // The polar form (sqrt r, phase/2) is built as a new value; the receiver, which may be a
        // stack register, is left unchanged.
        return new Complex(r, p / 2.0).Polar2Rect();
    }

    public Complex square() {
        return this.times(this);
    }

    public Complex pow(Complex b) {
        // Shortcut for real and integer input
        if (this.im() == 0.0 && b.isInteger()) {
            // A real base with an integer exponent stays real: (−2)^3 gives exactly −8, whereas
            // the ln path would carry a phase of π. Every other case uses z^b = exp(b·ln z).
            return new Complex(Math.pow(this.re(), b.re()), 0.0);
        } else {
            return this.ln().times(b).exp();
        }
    }

    public Complex exp() {
        // The magnitude is e^re and im stays as the angle; the receiver is left unchanged.
        return new Complex(Math.exp(this.re), this.im).Polar2Rect();
    }

    public Complex exp(double base) {
        // base^z = base^re at angle im·ln(base), converted by Polar2Rect.
        return new Complex(Math.pow(base, this.re), this.im * Math.log(base)).Polar2Rect();
    }

    public Complex exp10() { return this.exp(10.0); }

    public Complex ln() {
        // ln z = ln|z| + i·arg z; zero magnitude gives a real part of −Infinity.
        double lnr = Math.log(this.abs());
        double phi = this.phase();
        return new Complex(lnr, phi);
    }

    public Complex log(double base) {
        // Both parts of ln z are divided by ln(base), so log10 of 100 gives 2+0i.
        double lnr = Math.log(this.abs()) / Math.log(base);
        double phi = this.phase() / Math.log(base);
        return new Complex(lnr, phi);
    }

    public Complex log10() {
        return this.log(10.0);
    }

    /**
     * sin(x+iy) = sin x·cosh y + i·cos x·sinh y, with both x and y scaled by Deg2Rad; cos follows
     * the same pattern with a negated imaginary term.
     */
    public Complex sin() { return new Complex(Math.sin(this.re() * Deg2Rad) * Math.cosh(this.im() * Deg2Rad), Math.cos(this.re() * Deg2Rad) * Math.sinh(this.im() * Deg2Rad)); }

    public Complex cos() { return new Complex(Math.cos(this.re() * Deg2Rad) * Math.cosh(this.im() * Deg2Rad), -Math.sin(this.re() * Deg2Rad) * Math.sinh(this.im() * Deg2Rad)); }

    public Complex tan() { return this.sin().divides(this.cos()); }

    public Complex asin() {
        Complex one = new Complex(1.0, 0.0);
        Complex i = new Complex(0.0, 1.0);
        Complex mi = new Complex(0.0, -1.0);
        // asin z = −i·ln(sqrt(1−z²) + iz); acos below swaps in z + i·sqrt(1−z²), and atan uses
        // (i/2)·ln((i+z)/(i−z)).
        return (one.minus(this.square())).sqrt().plus(i.times(this)).ln().times(mi);
    }

    public Complex acos() {
        Complex one = new Complex(1.0, 0.0);
        Complex i = new Complex(0.0, 1.0);
        Complex mi = new Complex(0.0, -1.0);
        return (one.minus(this.square())).sqrt().times(i).plus(this).ln().times(mi);
    }

    public Complex atan() {
        Complex i = new Complex(0.0, 1.0);
        Complex half_i = new Complex(0.0, 0.5);
        return i.plus(this).divides(i.minus(this)).ln().times(half_i);
    }

    public Complex sinh() {
        // Only the imaginary part is scaled by Deg2Rad; the real part goes straight into sinh and
        // cosh.
        return new Complex(Math.sinh(re) * Math.cos(im * Deg2Rad), Math.cosh(re) * Math.sin(im * Deg2Rad));
    }

    public Complex cosh() {
        return new Complex(Math.cosh(re) * Math.cos(im * Deg2Rad), Math.sinh(re) * Math.sin(im * Deg2Rad));
    }

    public Complex tanh() {
        return this.sinh().divides(this.cosh());
    }

    public Complex asinh() {
        Complex one = new Complex(1.0, 0.0);
        // asinh z = ln(z + sqrt(z²+1)); acosh uses z²−1 and atanh uses ½·ln((1+z)/(1−z)).
        return (this.square()).plus(one).sqrt().plus(this).ln();
    }

    public Complex acosh() {
        Complex one = new Complex(1.0, 0.0);
        return (this.square()).minus(one).sqrt().plus(this).ln();
    }

    public Complex atanh() {
        Complex one = new Complex(1.0, 0.0);
        return one.plus(this).divides(one.minus(this)).ln().times(0.5);
    }

    public Complex AND(Complex b) {
        // Each part is truncated toward zero by the long cast before it is combined, so 6.7 AND 3
        // gives 6 & 3 = 2.
        long r = (long) this.re & (long) b.re;
        long i = (long) this.im & (long) b.im;
        return new Complex(r, i);
    }

    public  Complex OR(Complex b) {
        long r = (long) this.re | (long) b.re;
        long i = (long) this.im | (long) b.im;
        return new Complex(r, i);
    }

    public Complex XOR(Complex b) {
        long r = (long) this.re ^ (long) b.re;
        long i = (long) this.im ^ (long) b.im;
        return new Complex(r, i);
    }

    public Complex NOT() {
        // For integers, −(x + 1) equals bitwise NOT, so 5 gives −6. A real value stays real.
        double r = -(this.re + 1.0);
        double i = this.isReal() ? 0.0 : -(this.im + 1.0);
        return new Complex(r, i);
    }

    /**
     * Example: −2.7 becomes −1·2 = −2 and 2.7 becomes 2.
     */
    private double roundDown(double a) {
        // Rounding towards zero
        return Math.signum(a) * Math.floor(Math.abs(a));
    }
    public Complex fINT() {
        double r = roundDown(this.re);
        double i = roundDown(this.im);
        return new Complex(r, i);
    }

    public Complex gFRAC() {
        // The fractional part keeps its sign, so −2.7 gives −0.7.
        double r = (this.re) - roundDown(this.re);
        double i = (this.im) - roundDown(this.im);
        return new Complex(r, i);
    }

    public Complex modulo(Complex b) {
        // The remainder is taken on the magnitudes and the angles are subtracted, then the result
        // goes back to rectangular form: 7 mod 3 gives magnitude 1 at angle 0, which is 1+0i.
        double r = this.abs() % b.abs();
        double i = this.phase() - b.phase();
        return new Complex(r, i).Polar2Rect();
    }

    public boolean isZero() {
        return this.re == 0.0 && this.im == 0.0;
    }

    public boolean isReal() {
        return this.im == 0.0;
    }

    public boolean isInteger() {
        // The int cast saturates, so a value such as 3e9 differs from its cast and counts as
        // non-integer.
        return this.isReal() && (int) this.re == this.re;
    }

    public boolean isPositive() {
        // The cast truncates, so −0.5 becomes 0 and counts as positive, as does 0 itself.
        return (int) this.re >= 0;
    }

    public boolean isEven() {
        // Example: −3/2 is −1 under Java's truncating division, and −1·2 = −2 ≠ −3, so −3 is odd.
        int i = (int) this.re;
        return i / 2 * 2 == i;  // This works also for negative ints
    }

    public boolean isOdd() {
        return !this.isEven();
    }

    public boolean isPositiveInteger() {
        return this.isInteger() && this.isPositive();
    }
}
