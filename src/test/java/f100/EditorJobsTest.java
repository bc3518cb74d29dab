/*
 * Drives the editor side of the program from settings written before startup: window bounds, font
 * size, port and recent-file paths. Tests run in name order on one shared program, each one
 * leaving the editor text, title and recent list for the next. They check results through the
 * frame, menus, toolbar, the enabled state of actions, the saved files and the rewritten settings
 * file.
 */
package f100;

import static f100.AppDriver.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The editor's jobs, in one program started as a user starts it; the start test runs first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EditorJobsTest {
    static JTextArea editor;
    /**
     * Both files are written before startup so path0 and path1 name files that exist.
     */
    static File first = new File(home, "first.frq"), second = new File(home, "second.frq");

    @BeforeClass
    public static void startProgram() throws Exception {
        Files.writeString(first.toPath(), "1 A=100\n");
        Files.writeString(second.toPath(), "2 B=200\n");
        // path2 is missing, so path3 stays out of the recent list
        start("port=ttyS97\nxpos=20\nypos=30\nwidth=700\nheight=500\neditfontsize=17\n"
                + "path0=HOME/first.frq\npath1=HOME/second.frq\npath3=HOME/gap.frq\n");
        editor = find(JTextArea.class, "textArea");
    }

    static List<String> recent() {
        List<String> items = new ArrayList<>();
        // Item 2 of the File menu is the submenu of recent files, listed most recent first.
        JMenu open = (JMenu) view.getFrame().getJMenuBar().getMenu(0).getItem(2);
        for (int i = 0; i < open.getItemCount(); i++) items.add(open.getItem(i).getText());
        return items;
    }

    static List<String> texts(java.awt.Container c, Class<? extends java.awt.Component> type) {
        List<String> texts = new ArrayList<>();
        for (java.awt.Component child : c.getComponents())
            if (type.isInstance(child)) texts.add(child instanceof JLabel ? ((JLabel) child).getText() : ((AbstractButton) child).getText());
        return texts;
    }

    static void edit(String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> editor.setText(text));
    }

    static boolean enabled(String action) {
        // Reads the same action map that the menus and toolbar use.
        return f100App.getApplication().getContext().getActionMap(view).get(action).isEnabled();
    }

    @Test
    public void a_startReadsSettingsAndOpensTheMostRecentFile() {
        // path0 is the most recent, so its text loads at startup.
        waitFor("the most recent file", () -> editor.getText().equals("1 A=100\n"));
        assertEquals("first.frq - f100", view.getFrame().getTitle());
        assertFalse(view.isModified());
        assertFalse(enabled("save"));
        // The bounds come from xpos, ypos, width and height.
        assertEquals(new Rectangle(20, 30, 700, 500), view.getFrame().getBounds());
        assertEquals(17, editor.getFont().getSize());
        assertNotNull(view.getFrame().getIconImage());
        assertEquals(List.of(first.getPath(), second.getPath()), recent());
        assertEquals(List.of("File", "Edit", "Tools", "Help"), texts(view.getFrame().getJMenuBar(), JMenu.class));
        assertEquals(List.of("Open...", "Save", "Run", "Stop", "Pause", "Hold", "Skip"), texts(find(JToolBar.class, "toolBar"), AbstractButton.class));
        assertEquals("Program", find(JTabbedPane.class, "jTabbedPane1").getTitleAt(0));
        assertEquals("Status", find(JTabbedPane.class, "jTabbedPane2").getTitleAt(0));
    }

    @Test
    public void b_newFileClearsTheEditor() throws Exception {
        edit("3 C=300\n");
        // Editing sets the modified flag and enables save; a new file clears both.
        assertTrue(view.isModified());
        assertTrue(enabled("save"));
        act("newFile");
        waitFor("a new file", () -> view.getFrame().getTitle().equals("untitled.frq - f100"));
        assertEquals("", editor.getText());
        assertFalse(view.isModified());
        assertFalse(enabled("save"));
    }

    @Test
    public void c_openFiltersFrqFilesAndPushesTheRecentList() throws Exception {
        File third = new File(home, "third.frq");
        Files.writeString(third.toPath(), "3 C=300\n");
        act("open");
        FileFilter filter = dialogWith(javax.swing.JFileChooser.class).getFileFilter();
        assertTrue(filter.getDescription().contains("F100 Program Files"));
        // The filter accepts .frq in any letter case, and folders, so the user can browse.
        assertTrue(filter.accept(third));
        assertTrue(filter.accept(new File("PROG.FRQ")));
        assertTrue(filter.accept(home));
        // A bare ".frq", a trailing dot and other extensions are rejected.
        assertFalse(filter.accept(new File(".frq")));
        assertFalse(filter.accept(new File("prog.")));
        assertFalse(filter.accept(new File("prog.txt")));
        choose(third);
        waitFor("the opened file", () -> editor.getText().equals("3 C=300\n"));
        assertEquals("third.frq - f100", view.getFrame().getTitle());
        // The opened file goes to the top and the others shift down one place.
        assertEquals(List.of(third.getPath(), first.getPath(), second.getPath()), recent());
        Properties cfg = new Properties();
        cfg.load(new FileInputStream(new File(home, ".f100/f100.cfg")));
        // The settings file is rewritten with the new order right away; second.frq has moved from
        // path1 to path2.
        assertEquals(third.getPath(), cfg.getProperty("path0"));
        assertEquals(second.getPath(), cfg.getProperty("path2"));

        JMenu open = (JMenu) view.getFrame().getJMenuBar().getMenu(0).getItem(2);
        // After the shift, item 2 is second.frq.
        SwingUtilities.invokeAndWait(() -> open.getItem(2).doClick());
        waitFor("the recent file", () -> editor.getText().equals("2 B=200\n"));
        assertEquals("second.frq - f100", view.getFrame().getTitle());

        act("open");
        // A failed open shows a dialog and leaves the editor text as it was.
        choose(new File(home, "missing.frq"));
        assertEquals("Could not open file", answer(JOptionPane.OK_OPTION));
        assertEquals("2 B=200\n", editor.getText());
    }

    @Test
    public void d_saveAsAddsFrqAndSaveFollowsModified() throws Exception {
        edit("5 A=500\n");
        act("saveAs");
        // A name with no extension is saved with .frq added.
        choose(new File(home, "saved"));
        File saved = new File(home, "saved.frq");
        waitFor("the saved file", () -> view.getFrame().getTitle().equals("saved.frq - f100"));
        assertEquals("5 A=500\n", Files.readString(saved.toPath()));
        assertEquals(saved.getPath(), recent().get(0));
        // Right after a save, save is disabled until the next edit.
        assertFalse(enabled("save"));

        edit("6 A=600\n");
        assertTrue(enabled("save"));
        act("save");
        waitFor("the save", () -> !view.isModified());
        assertEquals("6 A=600\n", Files.readString(saved.toPath()));

        edit("7 A=700\n");
        act("saveAs");
        // A failed save keeps the modified flag and the old title.
        choose(new File(home, "no/such/folder/x.frq"));
        assertEquals("Could not save file", answer(JOptionPane.OK_OPTION));
        assertTrue(view.isModified());
        assertEquals("saved.frq - f100", view.getFrame().getTitle());
    }

    @Test
    public void e_gotoLineMovesTheCaretAndTheStatusBarFollows() throws Exception {
        edit("a\nbb\nccc\n");
        act("gotoLine");
        type("3");
        waitFor("the caret on line 3", () -> editor.getCaretPosition() == 5);
        waitFor("the line number", () -> find(JLabel.class, "statusMessageLabel").getText().trim().equals("Line number: 3"));
        // Non-numeric input, a line past the end, and 0 all leave the caret at 5.
        for (String bad : new String[]{"x", "9", "0"}) {
            act("gotoLine");
            type(bad);
            Thread.sleep(200);
            assertEquals(bad, 5, editor.getCaretPosition());
        }
    }

    static String clipboard() {
        try {
            // A failed read gives "", so waitFor keeps polling.
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return "";
        }
    }

    @Test
    public void f_cutCopyAndPasteWorkOnTheEditor() throws Exception {
        edit("one two");
        SwingUtilities.invokeAndWait(() -> editor.requestFocus());
        // Focus is confirmed before the edit actions so that they find the editor as the focus
        // owner, as a menu click would.
        waitFor("the editor's focus", () -> editor.isFocusOwner());
        SwingUtilities.invokeAndWait(() -> editor.select(0, 4));
        act("cut");
        waitFor("the cut", () -> editor.getText().equals("two"));
        assertEquals("one ", clipboard());
        // After the cut the text is "two"; copying it and pasting at offset 3 gives "twotwo".
        SwingUtilities.invokeAndWait(() -> editor.select(0, 3));
        act("copy");
        waitFor("the copy", () -> clipboard().equals("two"));
        SwingUtilities.invokeAndWait(() -> editor.setCaretPosition(3));
        act("paste");
        waitFor("the paste", () -> editor.getText().equals("twotwo"));
    }

    @Test
    public void g_aboutShowsTheApplicationsResources() throws Exception {
        act("showAboutBox");
        JButton close = dialogWith(JButton.class);
        JDialog about = (JDialog) SwingUtilities.getWindowAncestor(close);
        // The label texts are the title, version, vendor and description from the application's
        // resources.
        assertEquals(List.of("F100 Controller", "Version: 1.0", "Vendor: F100 project",
                "Edits F100 program files and runs them on the F100 signal generator."), texts(about.getContentPane(), JLabel.class));
        SwingUtilities.invokeAndWait(close::doClick);
        waitFor("the about box to close", () -> !about.isShowing());
    }

    @Test
    public void h_exitAsksFirstWhenThereAreUnsavedEdits() throws Exception {
        edit("8 A=800\n");
        act("quit");
        // Answering No to the unsaved-changes question leaves the frame showing.
        assertTrue(answer(JOptionPane.NO_OPTION).contains("has unsaved changes"));
        Thread.sleep(300);
        assertTrue(view.getFrame().isShowing());
    }
}
