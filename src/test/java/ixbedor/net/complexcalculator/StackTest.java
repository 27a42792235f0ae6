/*
 * Popping a stack of one entry keeps that entry but sets X to zero: pop returns 1, hasData is
 * false, and Y and entry 1 are null.
 */
package ixbedor.net.complexcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StackTest {
    @Test
    public void popOnOneEntryClearsXAndKeepsIt() {
        Stack stack = new Stack();
        stack.replace(new Complex(5, 1));
        assertEquals(1, stack.pop());
        assertEquals(0.0, stack.getXReg().re(), 0.0);
        assertFalse(stack.hasData());
        assertNull(stack.getYReg());
        assertNull(stack.getEntry(1));
    }
}
