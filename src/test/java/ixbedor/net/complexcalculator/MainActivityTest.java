/*
 * Builds MainActivity under Robolectric, clicks its buttons as a user would and compares the
 * register texts with the expected formatted values. start() builds a fresh activity, while
 * MainActivity.memory and the files under the app's files directory stay between calls, which the
 * settings and permission tests rely on. Before each case several tests clear the stack with 2nd
 * and Drop.
 */
package ixbedor.net.complexcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/** One test a job, each pressing keys on MainActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start() {
        // The main looper is idled so queued main-thread work, such as the layout whose sizes the
        // headline check reads, has run before any assertion.
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int... ids) {
        for (int id : ids) activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Real and imaginary texts joined by a space, in the form the expected strings use.
     */
    private String x() {
        return text(R.id.textRealX) + " " + text(R.id.textImagX);
    }

    private String y() {
        return text(R.id.textRealY) + " " + text(R.id.textImagY);
    }

    private static File dataFile(String name) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "ComplexCalculator/" + name);
    }

    @Test
    public void startDrawsRegistersHeadlineAndFitsTexts() {
        start();
        TextView headline = activity.findViewById(R.id.headline);
        assertEquals("Complex Calculator Lite 1.18", headline.getText().toString());
        // The left compound drawable is expected at 70% of the headline's height, truncated to
        // int.
        assertEquals((int) (0.7 * headline.getHeight()), headline.getCompoundDrawables()[0].getIntrinsicHeight());
        assertTrue(text(R.id.textMode).startsWith("Norm Stack 1"));
        assertEquals("RAD FIX 2 DEC", text(R.id.textFseDr));
        assertEquals("-- --", y());
        assertEquals("0.00 0.00", x());
        TextView labelY = activity.findViewById(R.id.textLabelY);
        TextView realY = activity.findViewById(R.id.textRealY);
        assertTrue(realY.getTextSize() != headline.getTextSize());
        assertEquals(realY.getTextSize(), labelY.getTextSize(), 0.0f);
    }

    @Test
    public void entryFillsTheSelectedPart() {
        start();
        // The second point is refused and the raw "3.1" shows until the entry ends; i then formats
        // it, moves to the imaginary part and gives that part's underline the color 0xFFFFC000.
        press(R.id.button3, R.id.buttonPoint, R.id.buttonPoint, R.id.button1);
        assertEquals("3.1 0.00", x());
        press(R.id.buttonI, R.id.button4);
        assertEquals(0xFFFFC000, ((ColorDrawable) activity.findViewById(R.id.underlineImag).getBackground()).getColor());
        assertEquals("3.10 4", x());
        // Enter writes 4 into the imaginary part and moves the selection and its underline back to
        // real.
        press(R.id.buttonEnter);
        assertEquals("3.10 4.00", x());
        assertEquals(0xFFFFC000, ((ColorDrawable) activity.findViewById(R.id.underlineReal).getBackground()).getColor());

        // 1 e 2 and the sign key give "1e-2", backspace drops the 2 and 3 gives "1e-3"; only the
        // real part is replaced, so 4.00 stays, and once entered 0.001 is too small for fixed
        // form.
        press(R.id.button1, R.id.buttonExp, R.id.button2, R.id.buttonChs, R.id.buttonBack, R.id.button3);
        assertEquals("1e-3 4.00", x());
        press(R.id.buttonEnter);
        assertEquals("1.00e-03 4.00", x());
        press(R.id.buttonClear);
        assertEquals("0.00 0.00", x());
        // Tapping a part's text selects it; tapping the other part finishes the entry into the
        // first.
        press(R.id.textImagX, R.id.button5, R.id.textRealX);
        assertEquals("0.00 5.00", x());
    }

    @Test
    public void stackKeys() {
        start();
        press(R.id.button7, R.id.buttonEnter, R.id.button8);
        assertTrue(text(R.id.textMode).startsWith("Norm Stack 2"));
        assertEquals("7.00 0.00", y());
        // Plus leaves 15 in X, and typing 5 pushes it up into Y.
        press(R.id.buttonPlus, R.id.button5);
        assertEquals("15.00 0.00", y());
        press(R.id.buttonXy);
        assertEquals("5.00 0.00 15.00 0.00", y() + " " + x());
        // Drop removes X and LastX brings back 8, the X of the addition; 2nd with Drop leaves a
        // single zero entry.
        press(R.id.buttonDrop);
        assertEquals("5.00 0.00", x());
        press(R.id.buttonLastX);
        assertEquals("8.00 0.00", x());
        press(R.id.buttonInv, R.id.buttonDrop);
        assertTrue(text(R.id.textMode).startsWith("Norm Stack 1"));
        assertEquals("0.00 0.00", x());
    }

    @Test
    public void arithmeticOnComplexNumbers() {
        start();
        // (1+2i)(3+4i) = 3 + 4i + 6i - 8 = -5+10i, and dividing by 5 gives -1+2i.
        press(R.id.button1, R.id.buttonI, R.id.button2, R.id.buttonEnter, R.id.button3, R.id.buttonI, R.id.button4, R.id.buttonMult);
        assertEquals("-5.00 10.00", x());
        press(R.id.button5, R.id.buttonDiv);
        assertEquals("-1.00 2.00", x());
        press(R.id.button1, R.id.buttonPlus, R.id.button3, R.id.buttonMinus);
        assertEquals("-3.00 2.00", x());
        // Plus with only one entry leaves 4 in X and the stack at one entry.
        press(R.id.buttonInv, R.id.buttonDrop, R.id.button4, R.id.buttonPlus);
        assertEquals("4.00 0.00", x());
        assertTrue(text(R.id.textMode).startsWith("Norm Stack 1"));
    }

    @Test
    public void functions() {
        start();
        int[][] cases = {
                {R.id.button1, R.id.buttonSin}, {R.id.button1, R.id.buttonCos}, {R.id.button1, R.id.buttonTan},
                {R.id.button1, R.id.buttonSinh}, {R.id.button1, R.id.buttonCosh}, {R.id.button1, R.id.buttonTanh},
                {R.id.button3, R.id.buttonX2}, {R.id.button2, R.id.buttonEnter, R.id.button3, R.id.buttonYhx},
                {R.id.button1, R.id.buttonChs, R.id.buttonLn}, {R.id.button1, R.id.button0, R.id.button0, R.id.buttonLog},
                {R.id.button4, R.id.buttonFak}, {R.id.button4, R.id.buttonPoint, R.id.button5, R.id.buttonFak},
                {R.id.button4, R.id.button1x}, {R.id.buttonE}, {R.id.buttonPi},
                {R.id.button3, R.id.buttonI, R.id.button4, R.id.buttonRtoP}, {R.id.buttonI, R.id.button1, R.id.buttonSin}};
        String[] results = {"0.84 0.00", "0.54 0.00", "1.56 0.00", "1.18 0.00", "1.54 0.00", "0.76 0.00",
                "9.00 0.00", "8.00 0.00", "0.00 3.14", "2.00 0.00", "24.00 0.00", "52.34 0.00",
                "0.25 0.00", "2.72 0.00", "3.14 0.00", "5.00 0.93", "0.00 1.18"};
        // Worked values: 2 Enter 3 buttonYhx is 8; ln(-1) is πi; 4.5 with buttonFak is Γ(5.5) ≈
        // 52.34; buttonRtoP turns 3+4i into length 5 and angle 0.93 rad; sin(i) = i·sinh 1 ≈
        // 1.18i.
        for (int i = 0; i < cases.length; i++) {
            press(R.id.buttonInv, R.id.buttonDrop);
            press(cases[i]);
            assertEquals("case " + i, results[i], x());
        }
    }

    @Test
    public void secondFunctionsApplyToOneKey() {
        start();
        // 2nd shows in the mode line and relabels sin as asin; a second press switches it off.
        press(R.id.buttonInv);
        assertTrue(text(R.id.textMode).startsWith("2nd"));
        assertEquals("asin", text(R.id.buttonSin));
        press(R.id.buttonInv);
        assertEquals("sin", text(R.id.buttonSin));

        // 2nd x² replaces X with the root 2 while Y keeps 4; the next sin is the plain sine, 0.91,
        // since 2nd acts on one key only.
        press(R.id.button4, R.id.buttonEnter, R.id.buttonInv, R.id.buttonX2);
        assertEquals("4.00 0.00 2.00 0.00", y() + " " + x());
        press(R.id.buttonSin);
        assertEquals("0.91 0.00", x());
        press(R.id.buttonLastX);
        assertEquals("2.00 0.00", x());

        int[][] cases = {
                {R.id.button1, R.id.buttonInv, R.id.buttonSin}, {R.id.button1, R.id.buttonInv, R.id.buttonCos},
                {R.id.button1, R.id.buttonInv, R.id.buttonTan}, {R.id.button1, R.id.buttonInv, R.id.buttonSinh},
                {R.id.button2, R.id.buttonInv, R.id.buttonCosh}, {R.id.buttonPoint, R.id.button5, R.id.buttonInv, R.id.buttonTanh},
                {R.id.button4, R.id.buttonChs, R.id.buttonInv, R.id.buttonX2},
                {R.id.button8, R.id.buttonChs, R.id.buttonEnter, R.id.button3, R.id.buttonInv, R.id.buttonYhx},
                {R.id.button1, R.id.buttonInv, R.id.buttonLn}, {R.id.button2, R.id.buttonInv, R.id.buttonLog},
                {R.id.button8, R.id.button0, R.id.buttonEnter, R.id.button1, R.id.button0, R.id.button0, R.id.buttonInv, R.id.button1x},
                {R.id.button2, R.id.buttonPoint, R.id.button7, R.id.buttonChs, R.id.buttonInv, R.id.buttonE},
                {R.id.button2, R.id.buttonPoint, R.id.button7, R.id.buttonChs, R.id.buttonInv, R.id.buttonPi},
                {R.id.button7, R.id.buttonEnter, R.id.button3, R.id.buttonInv, R.id.buttonXy},
                {R.id.button2, R.id.buttonI, R.id.button1, R.id.buttonInv, R.id.buttonRtoP},
                {R.id.button2, R.id.button0, R.id.button0, R.id.buttonEnter, R.id.button1, R.id.button5, R.id.buttonInv, R.id.buttonFak}};
        String[] results = {"1.57 0.00", "0.00 0.00", "0.79 0.00", "0.88 0.00", "1.32 0.00", "0.55 0.00",
                "0.00 2.00", "-2.00 0.00", "2.72 0.00", "100.00 0.00", "25.00 0.00",
                "-2.00 0.00", "-0.70 0.00", "1.00 0.00", "1.08 1.68", "30.00 0.00"};
        // Worked values: acosh 2 ≈ 1.32 and atanh 0.5 ≈ 0.55; -8 Enter 3 2nd buttonYhx expects the
        // real root -2; 2+1i through 2nd buttonRtoP gives 2·cos 1 ≈ 1.08 and 2·sin 1 ≈ 1.68; 2nd e
        // and 2nd π split -2.7 into -2 and -0.7.
        for (int i = 0; i < cases.length; i++) {
            press(R.id.buttonInv, R.id.buttonDrop);
            press(cases[i]);
            assertEquals("case " + i, results[i], x());
        }
        assertEquals("200.00 0.00", y());
    }

    @Test
    public void angleModeSteps() {
        start();
        // In degrees sin 90 is 1, and i turns into length 1 at angle 90.
        press(R.id.buttonAngle);
        assertTrue(text(R.id.textFseDr).startsWith("DEG"));
        press(R.id.button9, R.id.button0, R.id.buttonSin);
        assertEquals("1.00 0.00", x());
        press(R.id.buttonInv, R.id.buttonDrop, R.id.buttonI, R.id.button1, R.id.buttonRtoP);
        assertEquals("1.00 90.00", x());
        press(R.id.buttonAngle);
        assertTrue(text(R.id.textFseDr).startsWith("RAD"));
    }

    @Test
    public void displayModeSteps() {
        start();
        press(R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.buttonEnter);
        String[] modes = {"SCI 2", "ENG 2", "AUTO", "FIX 2"};
        String[] shown = {"1.23e+04", "12.3e+03", "12345.0", "12345.00"};
        // buttonDisp steps SCI, ENG, AUTO and back to FIX, so 12345 shows as 1.23e+04, 12.3e+03,
        // 12345.0 and 12345.00.
        for (int i = 0; i < modes.length; i++) {
            press(R.id.buttonDisp);
            assertEquals("RAD " + modes[i] + " DEC", text(R.id.textFseDr));
            assertEquals(shown[i], text(R.id.textRealX));
        }
    }

    @Test
    public void baseModeHexAndOct() {
        start();
        // In hex some keys change role: buttonFak reads AND and x² takes no clicks; the expected
        // strings are integers with a plain 0 imaginary part, and a negative result in 64-bit
        // two's complement.
        press(R.id.buttonBase);
        assertEquals("RAD FIX 2 HEX", text(R.id.textFseDr));
        assertEquals("AND", text(R.id.buttonFak));
        assertFalse(activity.findViewById(R.id.buttonX2).isClickable());
        press(R.id.button1, R.id.buttonSin, R.id.buttonEnter, R.id.buttonTan, R.id.buttonFak);
        assertEquals("D 0", x());
        press(R.id.buttonSinh, R.id.buttonCosh, R.id.button1x);
        assertEquals("AF", text(R.id.textRealX));
        press(R.id.buttonTanh, R.id.buttonE, R.id.buttonPi);
        assertEquals("FFFFFFFFFFFFFF5C 0", x());

        // Octal refuses 8, so 1 8 7 gives 17, which reads as 15 once the base steps on to decimal.
        press(R.id.buttonBase, R.id.buttonDrop);
        assertEquals("RAD FIX 2 OCT", text(R.id.textFseDr));
        assertFalse(activity.findViewById(R.id.button8).isClickable());
        press(R.id.button1, R.id.button8, R.id.button7, R.id.buttonEnter, R.id.buttonBase);
        assertEquals("15.00 0.00", x());
    }

    @Test
    public void memoriesStoreAndRecall() {
        start();
        press(R.id.button5, R.id.buttonSTO);
        assertTrue(text(R.id.textMode).endsWith("Enter n"));
        // 5 goes to register 3; STO followed by plus leaves X and the stack as they were, so Y
        // holds 9, and RCL 3 pushes 5 for three entries.
        press(R.id.button3, R.id.button9, R.id.buttonSTO, R.id.buttonPlus, R.id.buttonRCL, R.id.button3);
        assertEquals("9.00 0.00 5.00 0.00", y() + " " + x());
        assertTrue(text(R.id.textMode).startsWith("Norm Stack 3"));
    }

    @Test
    public void settingsAreWrittenOnPauseAndReadOnStart() throws Exception {
        start();
        // 1 + 2 = 3 goes to register 4, then 6 is typed and left unfinished before the pause.
        press(R.id.buttonAngle, R.id.buttonDisp, R.id.button1, R.id.buttonEnter, R.id.button2, R.id.buttonPlus);
        press(R.id.buttonSTO, R.id.button4, R.id.button6);
        controller.pause();
        assertTrue(Files.readString(dataFile("ComplexCalcData.ini").toPath()).contains("an=d"));

        // The static memory is cleared so that recall after the restart can only get 3 from the
        // file.
        MainActivity.memory[4] = new Complex(0, 0);
        start();
        assertEquals("DEG SCI 2 DEC", text(R.id.textFseDr));
        // The unfinished 6 comes back as X over 3, shown in SCI 2 as saved.
        assertEquals("3.00e+00 0.00e+00 6.00e+00 0.00e+00", y() + " " + x());
        press(R.id.buttonLastX, R.id.buttonRCL, R.id.button4);
        // LastX still gives 2 from the addition, and RCL 4 gives the 3 read from the file.
        assertEquals("2.00e+00 0.00e+00 3.00e+00 0.00e+00", y() + " " + x());
    }

    @Test
    public void readMeIsWrittenAtStart() throws Exception {
        start();
        assertTrue(Files.readString(dataFile("ReadMe.htm").toPath()).contains("Complex Calculator"));
    }

    @Test
    public void storagePermissionDeniedToastsAndGrantedRereads() throws Exception {
        File ini = dataFile("ComplexCalcData.ini");
        ini.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(ini)) { w.write("st=5 0\nst=7 0\n"); }
        start();
        // At start the activity asks for read and then write external storage.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[1]);
        assertEquals("5.00 0.00 7.00 0.00", y() + " " + x());

        int denied = PackageManager.PERMISSION_DENIED;
        // With both denied, a toast names the write permission followed by the ratioStorage text.
        activity.onRequestPermissionsResult(4711, asked, new int[]{denied, denied});
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE + " " + activity.getString(R.string.ratioStorage)));

        // The file now holds three entries; granting read alone makes it read again, giving 2 in
        // Y, 3 in X and three entries.
        try (FileWriter w = new FileWriter(ini)) { w.write("st=1 0\nst=2 0\nst=3 0\n"); }
        activity.onRequestPermissionsResult(4711, asked, new int[]{PackageManager.PERMISSION_GRANTED, denied});
        assertEquals("2.00 0.00 3.00 0.00", y() + " " + x());
        assertTrue(text(R.id.textMode).startsWith("Norm Stack 3"));
    }
}
