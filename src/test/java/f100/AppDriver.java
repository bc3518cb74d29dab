package f100;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the program as f100App.main does, with user.home at a new folder, and drives it as a
 * user does: the view's actions as the menus call them, and the dialogs that they open.
 */
class AppDriver {
    static File home;

    static {
        try {
            home = Files.createTempDirectory("f100home").toFile();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
    static f100View view;
    static Process generator;

    /** Writes the settings file (HOME stands for the new folder) and starts the program. */
    static void start(String cfg) throws Exception {
        new File(home, ".f100").mkdirs();
        Files.writeString(new File(home, ".f100/f100.cfg").toPath(), cfg.replace("HOME", home.getPath()));
        System.setProperty("user.home", home.getPath());
        f100App.main(new String[0]);
        waitFor("the main window", () -> {
            for (Window w : Window.getWindows()) if (w.isShowing() && "mainFrame".equals(w.getName())) return true;
            return false;
        });
        view = (f100View) f100App.getApplication().getMainView();
    }

    /** Starts the stand-in generator (stubs/) at /dev/NAME and waits for its link. */
    static void startGenerator(String name) throws Exception {
        generator = new ProcessBuilder("java", "stubs/F100Generator.java", "/dev/" + name)
                .redirectErrorStream(true).redirectOutput(new File(home, "generator.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(generator::destroy));
        waitFor("the generator's link", () -> new File("/dev/" + name).exists());
    }

    static void stopGenerator(String name) throws Exception {
        generator.destroy();
        generator.waitFor();
        waitFor("the link to go", () -> !new File("/dev/" + name).exists());
    }

    /** Runs a view action as its menu item does; a dialog that it opens is answered after. */
    static void act(String name) {
        SwingUtilities.invokeLater(() -> f100App.getApplication().getContext().getActionMap(view)
                .get(name).actionPerformed(new ActionEvent(view.getFrame(), ActionEvent.ACTION_PERFORMED, name)));
    }

    static <T extends Component> T find(Container c, Class<T> type, String name) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (name == null || name.equals(child.getName()))) return type.cast(child);
            if (child instanceof Container) {
                T found = find((Container) child, type, name);
                if (found != null) return found;
            }
        }
        return null;
    }

    static <T extends Component> T find(Class<T> type, String name) {
        return find(view.getFrame(), type, name);
    }

    /** The first showing dialog that holds a component of the type. */
    static <T extends Component> T dialogWith(Class<T> type) {
        Object[] found = new Object[1];
        waitFor("a dialog with a " + type.getSimpleName(), () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && (found[0] = find((JDialog) w, type, null)) != null) return true;
            return false;
        });
        return type.cast(found[0]);
    }

    /** Answers the message or confirm dialog that is showing; returns its message. */
    static String answer(int option) throws Exception {
        JOptionPane pane = dialogWith(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> pane.setValue(option));
        return String.valueOf(pane.getMessage());
    }

    static void type(String input) throws Exception {
        JOptionPane pane = dialogWith(JOptionPane.class);
        SwingUtilities.invokeAndWait(() -> {
            pane.setInputValue(input);
            pane.setValue(JOptionPane.OK_OPTION);
        });
    }

    static void choose(File... files) throws Exception {
        JFileChooser chooser = dialogWith(JFileChooser.class);
        SwingUtilities.invokeAndWait(() -> {
            if (chooser.isMultiSelectionEnabled()) chooser.setSelectedFiles(files);
            else chooser.setSelectedFile(files[0]);
            chooser.approveSelection();
        });
    }

    /** Waits for the condition, then for the event that made it true to finish. */
    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!done.getAsBoolean()) {
                assertTrue("waited for " + what, System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            SwingUtilities.invokeAndWait(() -> { });
        } catch (InterruptedException | java.lang.reflect.InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    static String status() {
        return find(javax.swing.JTextArea.class, "statusTextArea").getText();
    }

    static void waitForStatus(String text) {
        try {
            waitFor("status '" + text + "'", () -> status().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in '" + status() + "'");
        }
    }
}
