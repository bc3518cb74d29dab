/*
 * Drives the program against a generator process on ttyS96 through the view's actions and dialogs.
 * It checks the results in the status text area and in the run, pause and hold toggles. All tests
 * share one program and one generator and run in name order, so later tests see the files and
 * state that earlier ones left; the x_ and z_ prefixes put port closing and generator stopping at
 * the end.
 */
package f100;

import static f100.AppDriver.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.jdesktop.application.Application;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import purejavacomm.CommPortIdentifier;

/**
 * The device jobs, from the view's actions through devThread and serialDevIO to the stand-in
 * generator of stubs/ at /dev/ttyS96. The tests that stop the generator run last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeviceJobsTest {
    static final String PORT = "ttyS96";
    static JToggleButton run, pause, hold;

    @BeforeClass
    public static void startProgram() throws Exception {
        // startGenerator waits until /dev/ttyS96 exists, so the port named in the settings is
        // there when the program starts.
        startGenerator(PORT);
        start("port=" + PORT + "\n");
        run = find(JToggleButton.class, "runToggleButton");
        pause = find(JToggleButton.class, "pauseToggleButton");
        hold = find(JToggleButton.class, "holdToggleButton");
    }

    static void runProgram(String text) throws Exception {
        // The text is set on the event thread before act queues runAction, so the run sends this
        // text.
        SwingUtilities.invokeAndWait(() -> find(JTextArea.class, "textArea").setText(text));
        act("runAction");
    }

    static void waitForEnd() {
        // A run counts as ended only when all three toggles are released.
        waitFor("the end of the run, its toggles released", () -> !run.isSelected() && !pause.isSelected() && !hold.isSelected());
    }

    @Test
    public void runShowsEachLineInTurnAndIsRefusedWhileRunning() throws Exception {
        runProgram("2 A=1000 B=2000,25\n# second line\n2 A=3000 F=10,75\n");
        // Total time 4 is the 2 + 2 seconds of the two program lines; the comment line adds none.
        waitForStatus("Total time (seconds):     4");
        // Channel A has no duty given and shows 50.0, and channels with no value show 0.0.
        assertTrue(status(), status().matches("(?s).*A    1000.0          50.0\nB    2000.0          25.0\nC    0.0.*Running line: 1.*"));
        // While a program runs, run, device info and delete autorun each answer with a dialog
        // instead of a command.
        act("runAction");
        assertTrue(answer(JOptionPane.OK_OPTION).contains("Already running"));
        act("deviceInfo");
        assertTrue(answer(JOptionPane.OK_OPTION).contains("Stop program first"));
        act("delAutoRun");
        assertTrue(answer(JOptionPane.OK_OPTION).contains("Stop program first"));
        waitForStatus("Running line: 3");
        assertTrue(status(), status().matches("(?s).*A    3000.0.*F    10.0            75.0.*"));
        waitForEnd();
        waitForStatus("Remaining time (seconds): 0");

        SwingUtilities.invokeAndWait(() -> find(JTextArea.class, "statusTextArea").setText("idle"));
        // An empty program leaves the status text untouched after half a second.
        runProgram("");
        Thread.sleep(500);
        assertEquals("idle", status());
    }

    @Test
    public void runShowsTheSyntaxErrorsLineAndText() throws Exception {
        runProgram("1 A=1000\n\n2 A=x0 junk\n");
        // The line number counts the blank line, and the message repeats the offending text.
        waitForStatus("Syntax error line 3 :\n   2 A=x0 junk   ...");
        waitForEnd();
    }

    @Test
    public void stopPauseHoldAndSkipActOnTheRunningProgram() throws Exception {
        // Lines of 30 seconds keep the program running through pause, hold and skip.
        runProgram("30 A=500\n30 A=700,20\n");
        waitForStatus("Running line: 1");
        SwingUtilities.invokeAndWait(pause::doClick);
        // While paused, channel A reads 0.0; after resuming it is back at 500.0.
        waitForStatus("| Paused  |");
        assertTrue(status().contains("A    0.0"));
        SwingUtilities.invokeAndWait(pause::doClick);
        waitFor("the pause to end", () -> !status().contains("Paused") && status().contains("A    500.0"));
        SwingUtilities.invokeAndWait(hold::doClick);
        waitForStatus("| Hold  |");
        assertTrue(status().contains("A    500.0"));
        String held = status();
        // 1.5 seconds spans several 200 ms polls, so an unchanged status shows the times stopped.
        Thread.sleep(1500);
        assertEquals("the clock stops while held", held, status());
        SwingUtilities.invokeAndWait(hold::doClick);
        waitFor("the hold to end", () -> !status().contains("Hold"));
        act("skipAction");
        waitForStatus("Running line: 2");
        assertTrue(status().contains("A    700.0           20.0"));
        act("stopAction");
        waitForEnd();
        waitForStatus("Remaining time (seconds): 0");

        // with nothing running the toggles are released and skip sends nothing
        SwingUtilities.invokeAndWait(pause::doClick);
        SwingUtilities.invokeAndWait(hold::doClick);
        assertFalse(pause.isSelected());
        assertFalse(hold.isSelected());
        // The log's size counts the generator's output; skip with nothing running must add none.
        long sent = new File(home, "generator.log").length();
        act("skipAction");
        Thread.sleep(500);
        assertEquals(sent, new File(home, "generator.log").length());
    }

    @Test
    public void copyDeviceInfoAndDeleteAutoRunFollowTheGeneratorsFiles() throws Exception {
        act("deviceInfo");
        // Serial and CRC are printed in hex; the other values are decimal.
        waitForStatus("Model:        F125");
        assertTrue(status(), status().contains("Firmware Ver: 210\nBIOS Ver:     12\n"));
        assertTrue(status(), status().contains("Serial:       5a17\nFirmware CRC: c0de\nFirmware size:65536\nNum files:    0\nFree pages:   2048\n"));

        // The first copy, with the empty file, has no check of its own. The later device info
        // shows the state after both copies: two files, and three fewer free pages than the 2048
        // at the start.
        File a = new File(home, "a.frq"), b = new File(home, "b.frq"), empty = new File(home, "0-empty.frq");
        Files.writeString(a.toPath(), "1 A=1\n");
        Files.writeString(b.toPath(), "1 B=2\n".repeat(60));
        Files.writeString(empty.toPath(), "");
        act("copy2FGen");
        assertTrue(answer(JOptionPane.OK_OPTION).contains("This will copy program file(s)"));
        choose(empty, a);     // the chooser lists them in this order
        Thread.sleep(500);
        act("copy2FGen");
        answer(JOptionPane.OK_OPTION);
        choose(a, b);
        waitForStatus("2 file(s) copied to the F100 generator");
        act("deviceInfo");
        waitForStatus("Num files:    2\nFree pages:   2045\n");

        // The first delete removes the autorun file and the second finds none.
        act("delAutoRun");
        assertTrue(answer(JOptionPane.OK_OPTION).contains("delete the autorun file"));
        waitForStatus("Autorun file deleted");
        act("delAutoRun");
        answer(JOptionPane.OK_OPTION);
        waitForStatus("No autorun file on the F100 generator");
    }

    @Test
    public void licenseKeyIsCheckedForLengthThenSentAndTheAnswerShown() throws Exception {
        act("licenseKey");
        type("12345678");
        // An 8-digit key is rejected by a dialog and not sent; the 9-digit key is sent and the
        // generator refuses it.
        assertEquals("Key must be 9 digits  ", answer(JOptionPane.OK_OPTION));
        act("licenseKey");
        type("123456789");
        waitForStatus("License key refused by the F100 generator");
    }

    @Test(timeout = 20000)
    public void x_exitClosesTheLink() throws Exception {
        act("deviceInfo");
        waitForStatus("Model:");
        // Device info has just opened the link, so the port is owned.
        assertTrue(CommPortIdentifier.getPortIdentifier(PORT).isCurrentlyOwned());
        // Calling the exit listeners directly runs the exit steps without ending the test's JVM;
        // the port must then be free.
        for (Application.ExitListener l : f100App.getApplication().getExitListeners()) l.willExit(null);
        assertFalse(CommPortIdentifier.getPortIdentifier(PORT).isCurrentlyOwned());
    }

    @Test
    public void z_withNoGeneratorEachCommandSaysSo() throws Exception {
        // With the generator gone, both a device command and a run report the missing port, and
        // the run still releases its toggles.
        stopGenerator(PORT);
        act("deviceInfo");
        waitForStatus("F100 generator not found on port ttyS96");
        SwingUtilities.invokeAndWait(() -> find(JTextArea.class, "statusTextArea").setText(""));
        runProgram("1 A=1\n");
        waitForEnd();
        waitForStatus("F100 generator not found on port ttyS96");
    }
}
