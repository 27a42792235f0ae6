/*
 * Writes settings text to a file and reads it back through FileHandler.readSettings into a new
 * stack and input object, checking which lines take effect and which are skipped.
 */
package ixbedor.net.complexcalculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileWriter;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileHandlerTest {
    private final FileHandler handler = new FileHandler();
    private final InputFunctions input = new InputFunctions();
    private final Stack stack = new Stack();

    /**
     * A fresh temporary directory per call means only the given content is read.
     */
    private void read(String content) throws Exception {
        String dir = Files.createTempDirectory("calc").toString();
        try (FileWriter w = new FileWriter(handler.getPathName(FileHandler.compCalcFilename, dir))) {
            w.write(content);
        }
        handler.readSettings(dir, stack, input);
    }

    @Test
    public void missingLinesKeepTheDefaults() throws Exception {
        input.set_mode_angle('d');
        // The degree mode set before reading comes back as radians, so a setting missing from the
        // file ends at its default; the blank line is passed over and "st=4.5 -1" leaves one entry
        // with imaginary part -1.
        read("\nba=h\nst=4.5 -1\n");
        assertEquals('f', input.get_mode_display_char());
        assertEquals(2, input.get_significant());
        assertEquals('r', input.get_mode_angle_char());
        assertEquals('h', input.get_mode_base_char());
        assertEquals(1, stack.getSize());
        assertEquals(-1.0, stack.getXReg().im(), 0.0);
    }

    @Test
    public void extraLinesAreIgnored() throws Exception {
        // An unknown key, a comment, a third number after di= and me= lines for indexes 0 to 10
        // must all be read through; memory and stackLiftEnabled are static in MainActivity, so
        // their values outlive this test.
        StringBuilder file = new StringBuilder("// comment\nzz=9\ndi=e 4 7\nsl=true\n");
        for (int i = 0; i <= 10; i++) file.append("me=").append(i).append(" 0\n");
        read(file.toString());
        assertEquals('e', input.get_mode_display_char());
        assertEquals(4, input.get_significant());
        assertEquals(true, MainActivity.stackLiftEnabled);
        assertEquals(9.0, MainActivity.memory[9].re(), 0.0);
    }
}
