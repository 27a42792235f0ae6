/*
 * Keeps string arrays in insertion order; getEntryDirect reads by that index, oldest at 0, and
 * returns null for an index outside the range.
 */
package ixbedor.net.complexcalculator;

import java.util.Vector;

public class PermStack {
    Vector<String[]> stack = new Vector<>();

    public void clear()
    {
        stack.clear();
    }

    public void push (String[] Register)
    {
        stack.add(Register);
    }

    public int getSize()
    {
        return stack.size();
    }

    public String[] getEntryDirect (int n)
    {
        if ((n >= 0) && (n < stack.size()))
            return stack.get(n);
        else
            return null;
    }
}
