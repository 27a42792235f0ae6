/*
 * Keeps text views with an integer type in two parallel vectors that push grows together, so index
 * i names one view and its type; out-of-range reads give null for the view and 0 for the type.
 */
package ixbedor.net.complexcalculator;

import android.widget.TextView;

import java.util.Vector;

public class TextViewStack {
    Vector<TextView> textView = new Vector<>();
    Vector<Integer> type = new Vector<>();

    public TextViewStack()
    {
    }

    public void push (int Type, TextView textVew)
    {
        textView.add(textVew);
        type.add(Type);
    }

    public int getSize() {
        return textView.size();
    }

    public TextView getEntryTextView(int i)
    {
        if (i < textView.size())
            return textView.get(i);
        else
            return null;
    }

    public int getEntryType(int i)
    {
        if (i < type.size())
            return type.get(i);
        else
            return 0;
    }
}
