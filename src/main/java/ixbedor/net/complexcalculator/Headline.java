/*
 * Sizes a headline and a set of registered text views once layout has given them real dimensions.
 * waitForHeadline hooks a one-shot global layout listener. When it fires, setHeadline sets the
 * text and scales the left compound bitmap to the view height. setAllTextSizes then fits each
 * view's font to its box using a sample string per type and aligns type 1 views with the first
 * type 2 view. Finally a message with arg2 = 1 is posted to the handler in ereignisHandler2.
 */
package ixbedor.net.complexcalculator;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import static java.lang.Math.max;
import static java.lang.Math.min;

public class Headline {

    /**
     * A height of 0 means the view has not been laid out, so it is measured with no constraints
     * and the measured height is used instead.
     */
    private int getHeightOfView(View view) {
        int h = view.getHeight();
        if (h == 0) {
            // view not measured before, so begin measure process
            view.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.UNSPECIFIED);
            return view.getMeasuredHeight();
        }
        else
        {
            return h;
        }
    }

    /**
     * The left compound drawable must be a BitmapDrawable; it is replaced by a square copy at 70
     * percent of the view height, e.g. 100 px high gives a 70 x 70 icon.
     */
    private void setHeadline(TextView view, String text, Resources resources)
    {
        view.setText(text);
        Drawable drawable = view.getCompoundDrawables()[0];
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int height = getHeightOfView(view);
        int newheight = (int)(0.7 * height);
        Drawable newdrawable = new BitmapDrawable(resources, Bitmap.createScaledBitmap(bitmap, newheight, newheight, true));
        view.setCompoundDrawablesWithIntrinsicBounds(newdrawable, null, null, null);
    }

    @TargetApi(VERSION_CODES.JELLY_BEAN)
    public void waitForHeadline(final TextView view, final String text, final Resources resources, final TextViewStack textviews, final Context context)
    {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // gets called after layout has been done but before display

                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }

                        setHeadline(view, text, resources);

                        setAllTextSizes(context, textviews);
                    }
                });
    }

    private void setAllTextSizes(Context context, TextViewStack textviews)
    {
        for (int i = 0; i < textviews.getSize(); i++) {
            TextView tv = textviews.getEntryTextView(i);
            int type = textviews.getEntryType(i);
            setOneTextSize(context, tv, type);
        }

        // 20 px is kept only if no type 2 view exists. The first loop must run before this one, so
        // the size read here is already fitted.
        float maxsize = 20;

        for (int i = 0; i < textviews.getSize(); i++) {
            TextView tv = textviews.getEntryTextView(i);
            int type = textviews.getEntryType(i);
            if (type == 2) {
                maxsize = tv.getTextSize();
                break;
            }
        }

        // Each type 1 view gets the fitted size, in px, of the first type 2 view.
        for (int i = 0; i < textviews.getSize(); i++) {
            TextView tv = textviews.getEntryTextView(i);
            int type = textviews.getEntryType(i);
            if (type == 1) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxsize);
            }
        }

        // inform main thread

        sendMsgToMain(1);
    }

    private void setOneTextSize(Context context, TextView textview, int type)
    {
        // Types outside 0 to 4 are clamped, so each type picks one sample string and its allowed
        // share of the view width and height.
        String[] testStrings = {"Norm Stack 1 Enter n", "X", "2.718281828459", "Angle", "Enter"};
        float[] fillFactorX = {0.9f, 0.9f, 0.9f, 0.7f, 0.7f};
        float[] fillFactorY = {0.7f, 0.6f, 0.6f, 0.7f, 0.7f};
        int typel = max(type, 0);
        typel = min(typel, 4);
        String Text = testStrings[typel];
        float fxmax = fillFactorX[typel];
        float fymax = fillFactorY[typel];

        int twidth = textview.getWidth();
        int theight = textview.getHeight();

        // Views that have no size yet are left unchanged.
        if ((twidth > 0) && (theight > 0))
        {
            String savetext;
            savetext = textview.getText().toString();
            // The sample string is measured instead of the current text so the size depends on the
            // type, not on what is shown; the real text is restored afterwards.
            textview.setText(Text);

            Rect bounds = new Rect();
            TextPaint textPaint = textview.getPaint();
            textPaint.getTextBounds(textview.getText().toString(), 0, textview.getText().length(), bounds);
            int fontwidth = bounds.width();
            int fontheight = bounds.height();

            // The font is scaled by the tighter of the two ratios: a 300 px wide view with a 150
            // px wide sample at 0.9 gives 1.8, a 100 px high view with a 40 px high sample at 0.6
            // gives 1.5, so a 20 px font becomes 30 px.
            float f_x = fxmax * twidth / fontwidth;
            float f_y = fymax * theight / fontheight;
            float f = min(f_x, f_y);

            float fontsize = textview.getTextSize() * f;

            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontsize);
            textview.setText(savetext);
        }
    }

    /**
     * Set from outside this class; volatile so the latest assignment is seen across threads.
     */
    public static volatile Handler ereignisHandler2;
    private void sendMsgToMain(int arg2)
    {
        // Copied to a local so the null check and the send use the same handler even if the field
        // changes meanwhile.
        Handler handler = ereignisHandler2;
        if (handler != null) {
            Message msg = new Message();
            msg.arg1 = MainActivity.myRequestCode;
            msg.arg2 = arg2;
            handler.sendMessage(msg);
        }
    }
}
