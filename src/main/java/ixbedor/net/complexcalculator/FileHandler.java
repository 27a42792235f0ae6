/*
 * Persists calculator state as a line-based text file named ComplexCalcData.ini in a
 * ComplexCalculator folder, placed on mounted external storage or else in the given app directory.
 * getPathName resolves that folder and creates it if needed. readSettings resets the display,
 * angle, base, stack, lastX, stack-lift flag and memory to defaults and then overrides them from
 * key=value lines. writeSettings writes the same keys back, with the stack bottom first so reading
 * it rebuilds the same order.
 */
package ixbedor.net.complexcalculator;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Locale;

public class FileHandler {
    static final String compCalcFilename ="ComplexCalcData.ini";
    static final String ReadMeFilename = "ReadMe.htm";
    static final String compCalcPathname = "ComplexCalculator";

    /**
     * Returns the root under which the calculator folder lives: the external storage directory
     * when its state is MEDIA_MOUNTED, otherwise a File for binaryDir as given.
     */
    public File getMountName(String binaryDir)
    {
        String sdState = Environment.getExternalStorageState();
        File mountName;

        // only a writable external storage is used, otherwise the app directory
        boolean usesExternalSD = Environment.MEDIA_MOUNTED.equals(sdState);

        if (usesExternalSD)
        {
            File sd_root = Environment.getExternalStorageDirectory();
            mountName = new File(sd_root.getAbsolutePath());
        }
        else
        {
            mountName = new File(binaryDir);
        }

        return mountName;
    }

    /**
     * Builds mountRoot/ComplexCalculator/filename and creates the ComplexCalculator folder if it
     * is missing; mkdir creates only that last level, so the mount root must already exist. The
     * returned file itself is not created here.
     */
    public File getPathName(String filename, String binaryDir)
    {
        File mountName;
        File pathName;
        File ret;

        mountName = getMountName(binaryDir);
        pathName = new File(mountName + File.separator + compCalcPathname);

        if (pathName.exists() == false)
        {
            pathName.mkdir();
        }

        ret = new File(pathName+ File.separator +filename);

        return ret;
    }

    /**
     * Any key absent from the file keeps the default set below, so an empty or new file yields
     * display mode f with 2 significant digits, angle r, base d, a stack holding only zero, lastX
     * zero and stack lift off.
     */
    public void readSettings(String binaryDir, Stack stack, InputFunctions inputFunctions) throws Exception
    {
        File settingsFile;
        BufferedReader filereader;
        char Char;
        String readstring;
        String[] splitstring;

        inputFunctions.set_mode_display_char('f');
        inputFunctions.set_significant(2);
        inputFunctions.set_mode_angle('r');
        inputFunctions.set_mode_base('d');
        stack.clear();
        stack.setLastX(new Complex (0,0));
        MainActivity.stackLiftEnabled = false;
        // Slots already holding a value keep it unless a me line overwrites them; null slots get
        // zero so that writeSettings can read every slot.
        for (int i=0; i<MainActivity.memoNum; i++)
        {
            if (MainActivity.memory[i] == null)
            {
                MainActivity.memory[i] = new Complex(0,0);
            }
        }

        // j counts st lines so the first one can replace the zero the cleared stack starts with; k
        // is the next memory slot to fill.
        int j=0;
        int k=0;
        settingsFile = getPathName(compCalcFilename ,binaryDir);
        // On first run the file is created empty, so the loop below reads nothing and the defaults
        // stay.
        if (settingsFile.exists() == false)
        {
            settingsFile.createNewFile();
        }

        filereader = new BufferedReader(new FileReader(settingsFile));

        // Blank lines and the // comment lines written by writeSettings match none of the
        // two-letter prefixes and are skipped.
        while ((readstring = filereader.readLine()) != null) {
            if (readstring.length() > 0) {
                if (readstring.substring(0, 2).equals("di")) {
                    // Splitting on runs of spaces and equals signs turns a line like di=f 2 into
                    // di, f and 2.
                    splitstring = readstring.split("[ =]+");
                    if (splitstring.length >= 3) {
                        Char = splitstring[1].charAt(0);
                        int significant = Integer.parseInt(splitstring[2]);
                        inputFunctions.set_mode_display_char(Char);
                        inputFunctions.set_significant(significant);
                    }
                }

                if (readstring.substring(0, 2).equals("an")) {
                    splitstring = readstring.split("[ =]+");
                    if (splitstring.length >= 2) {
                        Char = splitstring[1].charAt(0);
                        inputFunctions.set_mode_angle(Char);
                    }
                }

                if (readstring.substring(0, 2).equals("ba")) {
                    splitstring = readstring.split("[ =]+");
                    if (splitstring.length >= 2) {
                        Char = splitstring[1].charAt(0);
                        inputFunctions.set_mode_base(Char);
                    }
                }

                if (readstring.substring(0, 2).equals("lx")) {
                    splitstring = readstring.split("[ =]+");
                    if (splitstring.length >= 3) {
                        double re, im;
                        re = Double.parseDouble(splitstring[1]);
                        im = Double.parseDouble(splitstring[2]);
                        stack.setLastX(new Complex(re, im));
                    }
                }

                if (readstring.substring(0, 2).equals("st")) {
                    splitstring = readstring.split("[ =]+");
                    if (splitstring.length >= 3) {
                        double re, im;
                        re = Double.parseDouble(splitstring[1]);
                        im = Double.parseDouble(splitstring[2]);
                        j++;
                        // The cleared stack already holds one zero entry, so the first value
                        // replaces it instead of sitting above it; with lines st=1.0 0.0 and
                        // st=2.0 0.0 the stack ends with 1 at the bottom and 2 in X.
                        if (j == 1) {
                            stack.replace(new Complex(re, im));
                        } else {
                            stack.push(new Complex(re, im));
                        }
                    }
                }

                if (readstring.substring(0, 2).equals("sl")) {
                    splitstring = readstring.split("[ =]+");
                    if (splitstring.length >= 2) {
                        MainActivity.stackLiftEnabled = Boolean.parseBoolean(splitstring[1]);
                    }
                }

                if (readstring.substring(0, 2).equals("me")) {
                    splitstring = readstring.split("[ =]+");
                    if (splitstring.length >= 3) {
                        double re, im;
                        re = Double.parseDouble(splitstring[1]);
                        im = Double.parseDouble(splitstring[2]);
                        // Memory lines beyond memoNum are ignored; slots after the last me line
                        // keep their earlier value or zero.
                        if (k < MainActivity.memoNum) {
                            MainActivity.memory[k] = new Complex(re, im);
                            k++;
                        }
                    }
                }
            }
        }

        filereader.close();
    }

    /**
     * Overwrites the settings file with one commented section per key that readSettings
     * understands; Locale.US keeps the decimal point a dot so parseDouble can read the numbers
     * back.
     */
    public void writeSettings(String binaryDir, Stack stack, InputFunctions inputFunctions) throws Exception
    {
        File settingsFile;
        BufferedWriter filewriter;

        settingsFile = getPathName(compCalcFilename ,binaryDir);
        filewriter = new BufferedWriter(new FileWriter(settingsFile));

        filewriter.write("\n// display mode\n");
        char Char = inputFunctions.get_mode_display_char();
        int significant = inputFunctions.get_significant();
        String formatstring = "di=%c %d\n";
        filewriter.write(String.format(Locale.US, formatstring, Char, significant));

        filewriter.write("\n// angle mode\n");
        Char = inputFunctions.get_mode_angle_char();
        formatstring = "an=%c\n";
        filewriter.write(String.format(Locale.US, formatstring, Char));

        filewriter.write("\n// base mode\n");
        Char = inputFunctions.get_mode_base_char();
        formatstring = "ba=%c\n";
        filewriter.write(String.format(Locale.US, formatstring, Char));

        filewriter.write("\n// lastX\n");
        Complex reg;
        reg = stack.getLastX();
        double re, im;
        re = reg.re();
        im = reg.im();
        // lastX is written with 10 significant digits, while stack and memory values below use
        // Double.toString and keep full double precision.
        formatstring = "lx=%.10g %.10g\n";
        filewriter.write(String.format(Locale.US, formatstring, re, im));

        filewriter.write("\n// stack\n");
        // getEntry(0) is the X register, so counting down from size-1 writes the bottom entry
        // first, matching the order in which readSettings replaces and then pushes.
        for (int i = stack.getSize() - 1; i >= 0; i--) {
            reg = stack.getEntry(i);
            re = reg.re();
            im = reg.im();
            formatstring = "st=%s %s\n";
            filewriter.write(String.format(Locale.US, formatstring, Double.toString(re), Double.toString(im)));
        }

        filewriter.write("\n// stack lift enabled\n");
        formatstring = "sl=%b\n";
        filewriter.write(String.format(Locale.US, formatstring, MainActivity.stackLiftEnabled));

        filewriter.write("\n// memory\n");
        // Every slot is written, so each memory entry must be non-null here.
        for (int i = 0; i < MainActivity.memoNum; i++) {
            reg = MainActivity.memory[i];
            re = reg.re();
            im = reg.im();
            formatstring = "me=%s %s\n";
            filewriter.write(String.format(Locale.US, formatstring, Double.toString(re), Double.toString(im)));
        }

        filewriter.close();
    }
}
