/*
 * Holds complex registers in a vector with the bottom at index 0 and the X register at the end.
 * The constructor and clear start with a single zero entry, and pop never removes the last one but
 * replaces it with zero, so these methods keep at least one entry. stackHasData is set by push and
 * replace and cleared by clear or by popping the last entry.
 */
package ixbedor.net.complexcalculator;

import java.util.Vector;

public class Stack {
    Vector<Complex> stack;
    final Complex cNull = new Complex (0, 0);
    Complex lastX;
    boolean stackHasData;

    public Stack ()
    {
        stack = new Vector<>();
        stack.add(cNull);
        lastX=cNull;

        stackHasData = false;
    }

    public int clear()
    {
        stack.clear();
        stack.add(cNull);
        lastX=cNull;
        stackHasData = false;
        return stack.size();
    }

    public int pop()
    {
        if (stack.size() > 1)
        {
            stack.remove(stack.size()-1);
        }
        else
        {
            replace (cNull);
            stackHasData=false;
        }

        return stack.size();
    }

    public void push (Complex zahl)
    {
        stack.add(zahl);
        stackHasData=true;
    }

    public void replace (Complex zahl)
    {
        stack.set(stack.size()-1, zahl);
        stackHasData=true;
    }

    public Complex getXReg()
    {
        if (stack.size() >= 1)
        {
            return stack.get(stack.size()-1);
        }
        else
        {
            return null;
        }
    }

    public Complex getYReg()
    {
        if (stack.size() >= 2)
        {
            return stack.get(stack.size()-2);
        }
        else
            return null;
    }

    public void setLastX(Complex lastX)
    {
        this.lastX = lastX;
    }

    public Complex getLastX()
    {
        return lastX;
    }

    public int getSize()
    {
        return stack.size();
    }

    public boolean hasData()
    {
        return stackHasData;
    }

    /**
     * Counts from the top: n = 0 gives X, n = 1 gives Y, and n at or beyond the size gives null.
     */
    public Complex getEntry (int n)
    {
        if (n < stack.size())
            return stack.get(stack.size() - 1 - n);
        else
            return null;
    }
}
