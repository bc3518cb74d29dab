/*
 * Main window of a desktop editor for program files that are sent to a generator device: it edits
 * text, loads and saves files through background tasks, and keeps a ten-entry recent-file list in
 * a properties file under the user's home folder. Device actions from the menus and toolbar do not
 * talk to the device directly; they write a command code, and sometimes files or program text,
 * into the shared devThread instance and set curstate. A 200 ms Swing timer reads that instance
 * back and redraws the status text area according to curstate, returning the state to idle when a
 * run ends or a device-info reply arrives. The constructor must finish before initFrame, and setdt
 * must run before any device action, since setdt is what starts the timer.
 */
package f100;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.EventObject;
import java.util.Properties;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.Timer;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.FrameView;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskMonitor;

/**
 * The application's main frame.
 */
public class f100View extends FrameView {

    /**
     * Current document. It starts as untitled.frq relative to the working directory and changes
     * only through setFile, which also retitles the window.
     */
    private File file = new File("untitled.frq");
    /**
     * True once the editor text has changed since the last new, load or save. Published as the
     * "modified" property, which enables and disables the Save action.
     */
    private boolean modified = false;

    /**
     * Static, so every view shares the one devThread instance that setdt stores; this class only
     * writes its cmd and data fields and reads its status fields.
     */
    private static devThread dt;
    /**
     * Device-information block copied over by the status timer once a device-info request has
     * completed.
     */
    deviceInfoBlock1 devInfo;
    /**
     * Fires every 200 ms on the event thread and redraws the status area for the current state; it
     * is created in the constructor but started only in setdt.
     */
    private final Timer statusTimer;
    private static final int STATE_IDLE = 0;
    private static final int STATE_DEVINFO = 1;
    private static final int STATE_RUN = 3;
    /**
     * Selects which branch the status timer runs. Device actions move it to STATE_RUN or
     * STATE_DEVINFO, and only the timer moves it back to STATE_IDLE.
     */
    private int curstate = STATE_IDLE;
    /**
     * Recent file paths, newest in slot 0. Slots are filled from 0 upward without gaps, so the
     * first null marks the end of the list.
     */
    private String[] path;
    /**
     * Preferences loaded from propFilePath. The keys read here are path0 to path9, xpos, ypos,
     * width, height, editfontsize and port.
     */
    private Properties properties;
    private String propFilePath;
    private javax.swing.JMenu openRecentMenu;
    /**
     * Ten menu items, one per recent slot, created once and reused. Each item's text is its full
     * path, and all of them share the single openRecent action.
     */
    private javax.swing.JMenuItem[] openRecentMenuItem;
    openRecentAction openRecent;

    /**
     * Builds the recent-file menu before initComponents, because initComponents inserts
     * openRecentMenu into the File menu. It then wires the status bar, edit tracking and exit
     * confirmation, loads preferences, and may start loading the most recent file.
     */
    public f100View(SingleFrameApplication app) {
        super(app);

        path = new String[10];
        openRecentMenu = new javax.swing.JMenu();
        openRecentMenu.setName("openRecentMenu");
        openRecentMenu.setText("Open Recent");
        openRecentMenuItem = new javax.swing.JMenuItem[10];
        openRecent = new openRecentAction();

        // All ten items share one action, which tells them apart by the event's action command.
        // Swing falls back to the button text when no command is set, so each item's text has to
        // stay the full path.
        for (int j = 0; j < 10; j++) {
            openRecentMenuItem[j] = new javax.swing.JMenuItem();
            openRecentMenuItem[j].setName("openPath" + String.valueOf(j));
            openRecentMenuItem[j].setAction(openRecent);
            path[j] = null;
        }

        // initComponents must run before the listeners below, because they attach to textArea,
        // statusAnimationLabel and progressBar, which it creates.
        initComponents();

        // status bar initialization - message timeout, idle icon and busy animation, etc
        ResourceMap resourceMap = getResourceMap();
        int messageTimeout = resourceMap.getInteger("StatusBar.messageTimeout");
        // Single-shot timer, restarted on every task message. Its listener does nothing, so a
        // status message stays until something else overwrites it.
        messageTimer = new Timer(messageTimeout, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
            }
        });
        messageTimer.setRepeats(false);
        int busyAnimationRate = resourceMap.getInteger("StatusBar.busyAnimationRate");
        // Fills the busy-animation frames from the resource keys StatusBar.busyIcons[0] through
        // StatusBar.busyIcons[14], one for each slot of the array.
        for (int i = 0; i < busyIcons.length; i++) {
            busyIcons[i] = resourceMap.getIcon("StatusBar.busyIcons[" + i + "]");
        }
        busyIconTimer = new Timer(busyAnimationRate, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The modulo wraps the frame index back to the start: with 15 icons, index 14 is
                // followed by 0.
                busyIconIndex = (busyIconIndex + 1) % busyIcons.length;
                statusAnimationLabel.setIcon(busyIcons[busyIconIndex]);
            }
        });
        idleIcon = resourceMap.getIcon("StatusBar.idleIcon");
        statusAnimationLabel.setIcon(idleIcon);
        progressBar.setVisible(false);

        // connecting action tasks to status bar via TaskMonitor
        TaskMonitor taskMonitor = new TaskMonitor(getApplication().getContext());
        // Follows the application's foreground task. A "started" event shows an indeterminate bar
        // and the animation, a "progress" event switches the bar to a determinate value, and
        // "done" restores the idle icon and hides the bar.
        taskMonitor.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                String propertyName = evt.getPropertyName();
                if ("started".equals(propertyName)) {
                    // This guard keeps a second "started" event from rewinding an animation that
                    // is already playing.
                    if (!busyIconTimer.isRunning()) {
                        busyIconIndex = 0;
                        busyIconTimer.start();
                    }
                    progressBar.setVisible(true);
                    progressBar.setIndeterminate(true);
                } else if ("done".equals(propertyName)) {
                    busyIconTimer.stop();
                    statusAnimationLabel.setIcon(idleIcon);
                    progressBar.setVisible(false);
                    // Reset so the next task does not briefly show the previous task's value.
                    progressBar.setValue(0);
                } else {
                    String text = null;
                    if ("message".equals(propertyName)) {
                        text = (String) (evt.getNewValue());
                        statusMessageLabel.setText((text == null) ? "" : text);
                        messageTimer.restart();
                    } else if ("progress".equals(propertyName)) {
                        int value = (Integer) (evt.getNewValue());
                        progressBar.setVisible(true);
                        progressBar.setIndeterminate(false);
                        progressBar.setValue(value);
                    }
                }
            }
        });
        // monitoring changes to the text area
        textArea.getDocument().addDocumentListener(new DocumentListener() {

            // Any insert, removal or attribute change marks the document modified. That includes
            // the setText calls in newFile and in the load task, so those callers clear the flag
            // afterwards.
            public void changedUpdate(DocumentEvent e) {
                setModified(true);
            }

            public void insertUpdate(DocumentEvent e) {
                setModified(true);
            }

            public void removeUpdate(DocumentEvent e) {
                setModified(true);
            }
        });

        // ConfirmExit can veto the exit when there are unsaved edits, and it closes the device
        // once the exit goes ahead.
        getApplication().addExitListener(new ConfirmExit());
        // Only retitles the window and fires "file"; no file is read here.
        setFile(new File("untitled.frq"));

        // initialize the preferences file
        File prefs = new File(System.getProperty("user.home") + "/.f100");
        // Creates the .f100 folder so that saveProperties can later create f100.cfg inside it. If
        // the folder already exists, nothing changes.
        prefs.mkdirs();
        properties = new Properties();
        propFilePath = System.getProperty("user.home") + "/.f100/f100.cfg";

        // On first run f100.cfg does not exist yet. The stream then throws, the message is
        // printed, the recent list stays empty and no file is loaded at startup.
        try (InputStream inputStream = new FileInputStream(propFilePath)) {
            properties.load(inputStream);
            // Reading stops at the first missing or empty entry. For example, with path0=a, path1
            // empty and path2=c, only a appears in the menu.
            for (int j = 0; j < 10; j++) {
                path[j] = properties.getProperty("path" + String.valueOf(j));
                if (path[j] == null) {
                    break;
                }
                if (path[j].length() < 1) {
                    break;
                }
                openRecentMenuItem[j].setText(path[j]);
                openRecentMenu.add(openRecentMenuItem[j]);
            }
            // A non-null slot 0 means at least one entry was read, so the newest file starts
            // loading in the background while the window is being built.
            if (path[0] != null) {
                Task loadTask = new LoadFileTask(new File(path[0]));
                loadTask.execute();
            }

        } catch (IOException e) {
            System.out.println(e.getMessage());
        }

        // status (info) timer for updating info on main window
        statusTimer = new Timer(200, new ActionListener() {

            // Runs on the event thread, so it can update Swing components directly. It reads the
            // device fields without any locking.
            public void actionPerformed(ActionEvent e) {
                switch (curstate) {
                    case STATE_IDLE:
                        // In idle state, a non-empty large message from the device replaces the
                        // status text. An empty one leaves whatever was shown before.
                        if (dt.stat1Block.largeMsg.length() != 0) {
                            statusTextArea.setText(dt.stat1Block.largeMsg);
                        }
                        break;

                    case STATE_DEVINFO:
                        // The timer stays in this branch, checking every tick, until result reads
                        // 1. deviceInfo sets result to 0 before asking, so only a fresh reply ends
                        // the wait.
                        if (dt.result == 1) {
                            devInfo = dt.devInfo;
                            // identify the hardware model from the feature code
                            String devName = "";
                            // The feature code is matched against the license constants in order,
                            // and the first equal one names the model. Any other value is shown as
                            // Unknown.
                            if (devInfo.features == f100Common.LIC_F165) {
                                devName = "F165";
                            } else if (devInfo.features == f100Common.LIC_F125) {
                                devName = "F125";
                            } else if (devInfo.features == f100Common.LIC_F110) {
                                devName = "F110";
                            } else if (devInfo.features == f100Common.LIC_F170) {
                                devName = "F170";
                            } else if (devInfo.features == f100Common.LIC_F112) {
                                devName = "F112";
                            } else if (devInfo.features == f100Common.LIC_F000) {
                                devName = "F000";
                            } else {
                                devName = "Unknown";
                            }
                            System.out.println("features:" + String.valueOf(devInfo.features));
                            // display firmware version, serial number and other device info
                            String st = "\nModel:        " + devName + "\n"
                                    + "Firmware Ver: " + String.valueOf(devInfo.f100SWVer) + "\n"
                                    + "BIOS Ver:     " + String.valueOf(devInfo.bootCodeVer) + "\n"
                                    + "Last error:   " + String.valueOf(devInfo.globalError) + "\n"
                                    + "Flash errors: " + String.valueOf(devInfo.flashErrors) + "\n"
                                    + "USB errors:   " + String.valueOf(devInfo.commErrors) + "\n"
                                    + "Magic number: " + Integer.toHexString(devInfo.magic) + "\n"
                                    + "Serial:       " + Integer.toHexString(devInfo.deviceSerial & 0xFFFF) + "\n"
                                    + "Firmware CRC: " + Integer.toHexString(devInfo.bootCRC & 0xFFFF) + "\n"
                                    + "Firmware size:" + String.valueOf(devInfo.bootSize) + "\n"
                                    + "Num files:    " + String.valueOf(devInfo.numFiles) + "\n"
                                    + "Free pages:   " + String.valueOf(devInfo.freePages) + "\n";
                            // Serial and CRC show only their low 16 bits, in lowercase hex without
                            // leading zeros: 0x1234ABCD shows as abcd, and 0x00000F0A as f0a. The
                            // table is written only when no large message is pending, but the
                            // state returns to idle in both cases, after which the idle branch
                            // shows the large message.
                            if (dt.stat1Block.largeMsg.length() == 0) {
                                statusTextArea.setText(st);
                            }
                            curstate = STATE_IDLE;
                        }
                        break;

                    case STATE_RUN:
                        // The run counts as over only when running is false and cmd has gone back
                        // to 0. A command code that has just been written therefore keeps the run
                        // display for at least that tick.
                        if (!dt.running && dt.cmd == 0) {
                            curstate = STATE_IDLE;
                            // All three toggles are cleared together, so a paused or held look
                            // does not outlive the run.
                            runToggleButton.setSelected(false);
                            pauseToggleButton.setSelected(false);
                            holdToggleButton.setSelected(false);
                        } else {
                            // The run button is re-selected on every tick while running, which
                            // undoes a click that toggled it off.
                            runToggleButton.setSelected(true);
                        }
                        // display the current channel frequencies and duty cycles
                        String errorMsg = "";
                        String miscInfo = "\n\n";
                        // A syntax error replaces the whole table below. The other bits
                        // only append labels, and several can be set at once.
                        if ((dt.stat1Block.status & f100Common.STAT_SYNTAXERROR) == f100Common.STAT_SYNTAXERROR) {
                            // linePtr is shown as the error line, and msg as the text near the
                            // error.
                            errorMsg = String.format("\n\nSyntax error line %d :\n   %s   ...", dt.stat1Block.linePtr, dt.stat1Block.msg);
                        }
                        if ((dt.stat1Block.status & f100Common.STAT_HOLD) == f100Common.STAT_HOLD) {
                            miscInfo += "| Hold  ";
                        }
                        if ((dt.stat1Block.status & f100Common.STAT_PAUSED) == f100Common.STAT_PAUSED) {
                            miscInfo += "| Paused  ";
                        }
                        if ((dt.stat1Block.status & f100Common.STAT_SWPAUSE) == f100Common.STAT_SWPAUSE) {
                            miscInfo += "| Prog paused  ";
                        }
                        // miscInfo starts as two newlines, length 2, so a longer string means at
                        // least one label was added. With Hold and Paused both set it becomes
                        // "\n\n| Hold  | Paused  |".
                        if (miscInfo.length() > 2) {
                            miscInfo += "|";
                        }
                        String statstring = "Chan Frequency(HZ)   Duty(%)\n" +
                                "----------------------------------------------------------\n" +
                                String.format("%-5s%-16s%s\n", "A", dt.stat1Block.chanAFreq, dt.stat1Block.chanADuty) +
                                String.format("%-5s%-16s%s\n", "B", dt.stat1Block.chanBFreq, dt.stat1Block.chanBDuty) +
                                String.format("%-5s%-16s%s\n", "C", dt.stat1Block.chanCFreq, "50.0") +
                                String.format("%-5s%-16s%s\n", "D", dt.stat1Block.chanDFreq, "50.0") +
                                String.format("%-5s%-16s%s\n", "E", dt.stat1Block.chanEFreq, "50.0") +
                                String.format("%-5s%-16s%s\n\n", "F", dt.stat1Block.chanFFreq, dt.stat1Block.chanFDuty) +
                                String.format("%-26s%d\n", "Total time (seconds):", dt.stat1Block.totalTime) +
                                String.format("%-26s%d%20s%d", "Remaining time (seconds):", dt.stat1Block.remainTime, "Running line: ", dt.stat1Block.linePtr) +
                                miscInfo;
                        if (errorMsg.length() > 0) {
                            statstring = errorMsg;
                        }
                        // The table left-justifies the channel in 5 characters and the frequency
                        // in 16, so channel A with 1000.0 Hz and 50.0 % prints as "A    1000.0
                        // 50.0". Channels C, D and E always show 50.0 for duty, and each tick
                        // replaces the whole text.
                        statusTextArea.setText(statstring);
                        break;
                }
            }
        });

        // start monitoring changes to the caret
        textArea.addCaretListener(new CaretListener() {

            public void caretUpdate(CaretEvent e) {
                JTextArea editArea = (JTextArea) e.getSource();
                int linenum = 1;
                int columnnum = 1;

                try {
                    int caretpos = editArea.getCaretPosition();
                    linenum = editArea.getLineOfOffset(caretpos);
                    linenum += 1; // line indices start at 1
                } catch (BadLocationException ex) {  }

                // This label is shared with the task monitor's messages, so whichever writes last
                // wins. The trailing spaces widen the label in the FlowLayout.
                statusMessageLabel.setText("Line number: " + String.valueOf(linenum) + "                ");
            }
        });
    }

    /**
     * Must run after the constructor, because it reads the loaded properties. Saved bounds are
     * applied only when all four keys are present and all parse as integers; any missing or bad
     * value leaves the frame's existing bounds.
     */
    public void initFrame(){
        String xposs = properties.getProperty("xpos");
        String yposs = properties.getProperty("ypos");
        String widths = properties.getProperty("width");
        String heights = properties.getProperty("height");
        if (xposs != null && yposs != null && heights != null && widths != null) {
            try {
                int xpos = Integer.parseInt(xposs);
                int ypos = Integer.parseInt(yposs);
                int width = Integer.parseInt(widths);
                int height = Integer.parseInt(heights);
                getFrame().setBounds(xpos, ypos, width, height);
            } catch (NumberFormatException e) {
            }
        }
        String fontSize = properties.getProperty("editfontsize");
        if (fontSize != null) {
            try {
                // The size is taken in points, so editfontsize=14 gives a 14-point monospaced
                // editor font.
                int size = Integer.parseInt(fontSize);
                // A non-numeric size leaves the default font unchanged.
                Font font = new Font("Monospaced", Font.PLAIN, size);
                textArea.setFont(font);

            } catch (NumberFormatException e) {
            }
        }
        // set the window icon
        String imgLocation = "f100/resources/f100.png";
        // The class loader resolves the path from the classpath root, which is why it has no
        // leading slash.
        URL fimgURL = getClass().getClassLoader().getResource(imgLocation);
        try {
            Image i = ImageIO.read(fimgURL);
            getFrame().setIconImage(i);
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }

    }
    // pass in the device handling component
    public void setdt(devThread indt) {
        // The port value is passed on as stored, or as null when no port key was saved. The
        // display timer starts only here, so it never runs before the shared instance is set.
        dt = indt;
        dt.setSerPort(properties.getProperty("port"));
        statusTimer.start(); // start the display update timer
    }

    public File getFile() {
        return file;
    }

    /**
     * Only the file name goes into the title: a file at /work/prog.frq gives "prog.frq - "
     * followed by the Application.id resource. The "file" property change lets bound listeners
     * follow the current document.
     */
    private void setFile(File file) {
        File oldValue = this.file;
        this.file = file;
        String appId = getResourceMap().getString("Application.id");
        getFrame().setTitle(file.getName() + " - " + appId);
        firePropertyChange("file", oldValue, this.file);
    }

    public boolean isModified() {
        return modified;
    }

    /**
     * Fires "modified" so that the Save action, bound through enabledProperty, is enabled and
     * disabled to match.
     */
    private void setModified(boolean modified) {
        boolean oldValue = this.modified;
        this.modified = modified;
        firePropertyChange("modified", oldValue, this.modified);
    }

    // save properties when something has changed
    void saveProperties() {
        // On a write error the message is printed. The in-memory properties and menu still hold
        // the change until the next successful save.
        try (OutputStream output = new FileOutputStream(propFilePath)) {
            // store writes every key again, replacing the whole file rather than only the changed
            // entry.
            properties.store(output, null);
        } catch (IOException e) {
            System.out.println(e.getMessage());
        }
    }

    // update the recent files list
    void pushPath(String newPath) {
        // shift old paths
        for (int j = 9; j > 0; j--) {
            // The walk goes from slot 9 down to 1 so each slot is copied before it is overwritten,
            // and the path in slot 9 drops off. With [a, b, null...] and newPath c, the result is
            // [c, a, b]. Callers compare only against slot 0, so opening a, then b, then a again
            // gives [a, b, a].
            if (path[j - 1] != null) {
                path[j] = path[j - 1];
                properties.put("path" + String.valueOf(j), path[j]);
                openRecentMenuItem[j].setText(path[j]);
            }
        }
        // set top of stack with new path
        path[0] = newPath;
        openRecentMenuItem[0].setText(path[0]);
        properties.put("path" + String.valueOf(0), newPath);
        // write to menu
        openRecentMenu.removeAll();
        for (int j = 0; j < 10; j++) {
            if (path[j] != null) {
                openRecentMenu.add(openRecentMenuItem[j]);
            }
        }
    }

    /**
     * setText(null) empties the editor and fires the document listener, so setModified(false) has
     * to come last, or a new document would start out marked modified.
     */
    @Action
    public void newFile() {
        setFile(new File("untitled.frq"));
        textArea.setText(null);
        setModified(false);
    }

    /**
     * The dialog starts from the most recent path. The framework runs the returned task, and a
     * cancelled dialog returns null, so nothing runs. The recent list is updated and saved as soon
     * as a file is chosen, before and regardless of how the load turns out.
     */
    @Action
    public Task open() {
        JFileChooser fcl = createFileChooser("openFileChooser", path[0]);
        int option = fcl.showOpenDialog(getFrame());
        Task task = null;
        if (JFileChooser.APPROVE_OPTION == option) {
            task = new LoadFileTask(fcl.getSelectedFile());
            // add to recent paths if not already the most recent one
            if (fcl.getSelectedFile().getAbsolutePath() == null ? path[0] != null : !fcl.getSelectedFile().getAbsolutePath().equals(path[0])) {
                // getAbsolutePath does not return null, so this test reduces to "not equal to slot
                // 0".
                pushPath(fcl.getSelectedFile().getAbsolutePath());
                saveProperties();
            }
        }
        return task;
    }

    /**
     * Reads the file off the event thread. succeeded and failed are then called back on the event
     * thread, which lets them touch the editor.
     */
    private class LoadFileTask extends f100App.LoadTextFileTask {

        LoadFileTask(File file) {
            super(f100View.this.getApplication(), file);
        }

        @Override
        protected void succeeded(String fileContents) {
            setFile(getFile());
            textArea.setText(fileContents);
            // Moves the caret to offset 0 so the view starts at the top of the newly loaded text.
            textArea.setCaretPosition(0);
            // Cleared after setText, which has just marked the document modified through the
            // listener.
            setModified(false);

        }

        @Override
        protected void failed(Throwable e) {
            final int type = JOptionPane.ERROR_MESSAGE;
            final String message = "Could not open file";
            final String title = "Error opening file";
            // Only a fixed message is shown; the exception's details are not displayed.
            JOptionPane.showMessageDialog(getFrame(), message, title, type);
        }
    }

    /**
     * Enabled only while modified is true. It writes to the current file, which for a new document
     * is untitled.frq in the working directory.
     */
    @Action(enabledProperty = "modified")
    public Task save() {

        return new SaveFileTask(getFile());

    }

    @Action
    public Task saveAs() {
        // The check is case-sensitive: "prog" becomes prog.frq, and "prog.FRQ" becomes
        // prog.FRQ.frq. The recent list changes only after the save succeeds.
        JFileChooser fc = createFileChooser("saveAsFileChooser", path[0]);

        int option = fc.showSaveDialog(getFrame());
        Task task = null;
        if (JFileChooser.APPROVE_OPTION == option) {
            File f = fc.getSelectedFile();
            // append extension if does not have it
            if (!f.getAbsolutePath().endsWith(".frq")) {
                f = new File(f.getAbsolutePath() + ".frq");
            }
            task = new SaveFileTask(f);
        }
        return task;
    }

    private class SaveFileTask extends f100App.SaveTextFileTask {

        SaveFileTask(File file) {
            // The editor text is captured when the task is built, so the file receives the text as
            // it was when Save was chosen.
            super(f100View.this.getApplication(), file, textArea.getText());
        }

        @Override
        protected void succeeded(Void ignored) {
            // The title and current file change only once the write has succeeded, so a failed
            // Save As keeps the previous document name.
            setFile(getFile());
            setModified(false);
            // add to recent paths if not already the most recent one
            if (file.getAbsolutePath() == null ? path[0] != null : !file.getAbsolutePath().equals(path[0])) {
                pushPath(file.getAbsolutePath());
                saveProperties();
            }
        }

        @Override
        protected void failed(Throwable e) {
            final int type = JOptionPane.ERROR_MESSAGE;
            final String message = "Could not save file";
            final String title = "Error saving file";
            JOptionPane.showMessageDialog(getFrame(), message, title, type);
        }
    }

    /**
     * Nothing is sent until the user confirms. The command code is written without changing
     * curstate, so the status timer stays in whatever state it was in.
     */
    @Action
    public void delAutoRun() {
        // Refused while in the run state. copy2FGen, licenseKey and deviceInfo use the same guard.
        if (curstate == STATE_RUN) {
            String genNoStopMsg = "Stop program first!  ";
            String genNoStopTitle = "Program is running";
            javax.swing.JOptionPane.showMessageDialog(null, genNoStopMsg, genNoStopTitle, JOptionPane.ERROR_MESSAGE);
            return;
        }

        String delMsg1 = "This will delete the autorun file on your generator. \n"
                + "Confirm you want to do this.    ";
        String delMsg2 = "Delete auto run";
        int delAsk_select = JOptionPane.showConfirmDialog(null, delMsg1, delMsg2, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        // Only OK goes on. Cancel or closing the dialog returns here.
        if (JOptionPane.OK_OPTION != delAsk_select) {
            return;
        }
        // ask the device to delete its autorun file
        dt.cmd = 10;
    }

    @Action
    public void copy2FGen() {
        if (curstate == STATE_RUN) {
            String genNoStopMsg = "Stop program first!  ";
            String genNoStopTitle = "Program is running";
            javax.swing.JOptionPane.showMessageDialog(null, genNoStopMsg, genNoStopTitle, JOptionPane.ERROR_MESSAGE);
            return;
        }
        // display warning
        String askMsg1 = "This will copy program file(s) to your generator."
                + "     \n\nCAUTION: DO NOT INTERRUPT THIS PROCESS UNTIL IT IS DONE.         "
                + "\n\nAn interruption could corrupt the program files on your generator.     "
                + "\nMake sure you have tested the files first and they are error free.     "
                + "\nFirst turn off RF generating equipment.    \n\nAre you sure you want to do this?";
        String askMsg2 = "Attention!";
        int askm_select = JOptionPane.showConfirmDialog(null, askMsg1, askMsg2, JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        // Same test as in delAutoRun: only OK goes on to the file chooser.
        if (JOptionPane.OK_OPTION != askm_select) {
            return;
        }

        JFileChooser fcm = createFileChooser("openFileChooser", path[0]);
        fcm.setMultiSelectionEnabled(true);
        int option = fcm.showOpenDialog(getFrame());
        if (JFileChooser.APPROVE_OPTION == option) {
            // File.length() returns 0 for an empty or nonexistent file, so if the file returned by
            // getSelectedFile is either of these, the whole copy is abandoned.
            if (fcm.getSelectedFile().length() < 1) {
                return;
            }
            // send file via USB to device
            dt.setFiles(fcm.getSelectedFiles());
            // The file list is stored before the command code is written, so anything reading cmd
            // 6 finds the files already set.
            dt.cmd = 6;
        }
    }

    @Action
    public void licenseKey() {
        if (curstate == STATE_RUN) {
            String genNoStopMsg = "Stop program first!  ";
            String genNoStopTitle = "Program is running";
            javax.swing.JOptionPane.showMessageDialog(null, genNoStopMsg, genNoStopTitle, JOptionPane.ERROR_MESSAGE);
            return;
        }
        String msg = "Enter new license key:";
        String title = "License key";
        String response = javax.swing.JOptionPane.showInputDialog(null, msg, title, JOptionPane.QUESTION_MESSAGE);
        // A null response means the dialog was cancelled or closed.
        if (response == null) {
            return;
        }
        // Only the length is tested: 123456789 passes, 12345678 is rejected, and an empty entry is
        // rejected too.
        if (response.length() != 9) {
            String msg1 = "Key must be 9 digits  ";
            String title1 = "Invalid key";
            int type = JOptionPane.ERROR_MESSAGE;
            javax.swing.JOptionPane.showMessageDialog(getFrame(), msg1, title1, type);
            return;
        }
        dt.setProg(response);
        // The key is handed over through setProg before command 9 is written.
        dt.cmd = 9;
    }

    @Action
    public void deviceInfo() {
        if (curstate == STATE_RUN) {
            String genNoStopMsg = "Stop program first!  ";
            String genNoStopTitle = "Program is running";
            javax.swing.JOptionPane.showMessageDialog(null, genNoStopMsg, genNoStopTitle, JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Cleared first, so that the last device info does not show again as the new one.
        dt.result = 0;
        dt.cmd = 1;
        // Switching state makes the status timer wait for the reply and then show the device-info
        // table.
        curstate = STATE_DEVINFO;
    }

    @Action
    public void runAction() {
        // Clicking the run toggle while running deselects it, so it is re-selected here before the
        // warning.
        if (curstate == STATE_RUN) {
            runToggleButton.setSelected(true);
            String msg = "Already running   \n\nStop program first!  ";
            String title = "Already running";
            int type = JOptionPane.ERROR_MESSAGE;
            javax.swing.JOptionPane.showMessageDialog(null, msg, title, type);
            return;
        }
        // With an empty editor nothing is sent, and the state stays as it was.
        if (textArea.getText().length() < 1) {
            return;
        }
        dt.setProg(textArea.getText());
        dt.cmd = 2;
        // Setting RUN makes the timer show the run table, and it also makes the other device
        // actions refuse to run until the timer sees the run end.
        curstate = STATE_RUN;
    }

    @Action
    public void stopAction() {
        // There is no state test, and curstate is not changed here; the status timer returns to
        // idle once it sees the run has finished.
        dt.cmd = 3;
    }

    @Action
    public void skipAction() {
        // Outside a run, skip does nothing.
        if (curstate != STATE_RUN) {
            return;
        }
        dt.cmd = 4;
    }

    @Action
    public void holdAction() {
        if (curstate != STATE_RUN) {
            // Outside a run, the click has just selected the toggle, so it is cleared again and no
            // command is sent.
            holdToggleButton.setSelected(false);
            return;
        }
        dt.cmd = 5;
    }

    @Action
    public void pauseAction() {
        if (curstate != STATE_RUN) {
            // Same as holdAction: outside a run the toggle is undone and no command is sent.
            pauseToggleButton.setSelected(false);
            return;
        }
        dt.cmd = 7;
    }

    @Action
    public void showAboutBox() {
        // The About box is created once, on first use, centred on the main frame, and reused after
        // that.
        if (aboutBox == null) {
            JFrame mainFrame = f100App.getApplication().getMainFrame();
            aboutBox = new f100AboutBox(mainFrame);
            aboutBox.setLocationRelativeTo(mainFrame);
        }
        f100App.getApplication().show(aboutBox);
    }

    @Action
    public void gotoLine() {
        String msg = "Enter line number:";
        String title = "Go to line";
        String response = javax.swing.JOptionPane.showInputDialog(null, msg, title, JOptionPane.QUESTION_MESSAGE);
        if (response == null) {
            return;
        }
        if (response.length() < 1) {
            return;
        }
        try {
            // Input is one-based: "5" becomes index 4, the start of the fifth line. "0" gives -1,
            // and a number past the last line is out of range; both raise BadLocationException and
            // leave the caret where it was. Non-numeric input is ignored too.
            int linenum = Integer.parseInt(response);
            linenum--;
            int offset = textArea.getLineStartOffset(linenum);
            textArea.setCaretPosition(offset);
        } catch (NumberFormatException e) {
        } catch (BadLocationException e) {
        }
    }

    class openRecentAction extends AbstractAction {

        public openRecentAction() {
        }

        /**
         * The action command is the clicked item's text, which is its full path. Loading from the
         * recent menu does not reorder the list.
         */
        public void actionPerformed(ActionEvent e) {
            System.out.println(e.getActionCommand());
            if (e.getActionCommand() == null) {
                return;
            }
            Task loadTask = new LoadFileTask(new File(e.getActionCommand()));
            loadTask.execute();
        }
    }

    /**
     * Both known chooser names get the same description. Any other name gets an empty one, under
     * which the filter lists only directories. A null path opens the chooser in its default
     * directory.
     */
    private JFileChooser createFileChooser(String name, String path) {
        String textFilesDesc = "";
        JFileChooser fcl;
        if (path == null) {
            fcl = new JFileChooser();
        } else {
            fcl = new JFileChooser(path);
        }
        fcl.setDialogTitle(getResourceMap().getString(name + ".dialogTitle"));
        if (name.equals("openFileChooser")) {
            textFilesDesc = getResourceMap().getString("progFileExtensionDescription");
        } else if (name.equals("saveAsFileChooser")) {
            textFilesDesc = getResourceMap().getString("progFileExtensionDescription");
        }
        fcl.setFileFilter(new ARFileFilter(textFilesDesc));
        return fcl;
    }

    private static class ARFileFilter extends FileFilter {

        private final String description;

        ARFileFilter(String description) {
            this.description = description;
        }

        @Override
        public boolean accept(File f) {
            // Directories are always accepted so the user can browse through folders.
            if (f.isDirectory()) {
                return true;
            }
            String fileName = f.getName();
            int i = fileName.lastIndexOf('.');
            // The dot must be neither the first nor the last character: ".frq" and "prog." are
            // rejected, and "prog.FRQ" is accepted because the comparison ignores case.
            if (i > 0 && i < fileName.length() - 1) {
                String fileExt = fileName.substring(i + 1);
                // only .frq files are accepted when the filter is for F100 program files
                if (description.contains("F100 Program Files")) {
                    if ("frq".equalsIgnoreCase(fileExt)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }

    private class ConfirmExit implements Application.ExitListener {

        /**
         * With no unsaved edits, the exit goes ahead without asking.
         */
        public boolean canExit(EventObject e) {
            if (isModified()) {
                // The dialog offers Yes, No and Cancel. Only Yes lets the application exit.
                String confirmExitText = getResourceMap().getString("confirmTextExit", getFile());
                int option = JOptionPane.showConfirmDialog(getFrame(), confirmExitText);
                return option == JOptionPane.YES_OPTION;
            }
            return true;
        }

        public void willExit(EventObject e) {
            // close device first
            dt.cmd = 8;
            // The loop spins until cmd changes from 8, and the exit does not continue until it
            // does.
            while (dt.cmd == 8) { // wait for ack
            }
            System.out.println("F100 exit");
        }
    }

    /** Called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Builds the editor tab above the status tab in a vertical BoxLayout, adds the menus,
        // toolbar and status bar, and hands them to FrameView. Component names are also resource
        // keys for injectComponents, so renaming a component detaches its text, icons and other
        // resource values.
        mainPanel = new javax.swing.JPanel();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        scrollPane1 = new javax.swing.JScrollPane();
        textArea = new javax.swing.JTextArea();
        jTabbedPane2 = new javax.swing.JTabbedPane();
        scrollPane2 = new javax.swing.JScrollPane();
        statusTextArea = new javax.swing.JTextArea();
        menuBar = new javax.swing.JMenuBar();
        javax.swing.JMenu fileMenu = new javax.swing.JMenu();
        newMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenuItem openMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenuItem saveMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenuItem saveAsMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenuItem gotoLineMenuItem = new javax.swing.JMenuItem();
        javax.swing.JSeparator fileMenuSeparator1 = new javax.swing.JSeparator();
        runMenuItem = new javax.swing.JMenuItem();
        stopMenuItem = new javax.swing.JMenuItem();
        pauseMenuItem = new javax.swing.JMenuItem();
        holdMenuItem = new javax.swing.JMenuItem();
        skipMenuItem = new javax.swing.JMenuItem();
        javax.swing.JSeparator fileMenuSeparator2 = new javax.swing.JSeparator();
        javax.swing.JMenuItem exitMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenu editMenu = new javax.swing.JMenu();
        javax.swing.JMenuItem cutMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenuItem copyMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenuItem pasteMenuItem = new javax.swing.JMenuItem();
        toolsMenu = new javax.swing.JMenu();
        copy2FGenMenuItem = new javax.swing.JMenuItem();
        delAutoRunMenuItem = new javax.swing.JMenuItem();
        deviceInfoMenuItem = new javax.swing.JMenuItem();
        licenseKeyMenuItem = new javax.swing.JMenuItem();
        javax.swing.JMenu helpMenu = new javax.swing.JMenu();
        javax.swing.JMenuItem aboutMenuItem = new javax.swing.JMenuItem();
        toolBar = new javax.swing.JToolBar();
        openToolBarButton = new javax.swing.JButton();
        saveToolBarButton = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JToolBar.Separator();
        jSeparator2 = new javax.swing.JToolBar.Separator();
        runToggleButton = new javax.swing.JToggleButton();
        stopToolBarButton = new javax.swing.JButton();
        pauseToggleButton = new javax.swing.JToggleButton();
        holdToggleButton = new javax.swing.JToggleButton();
        skipToolBarButton = new javax.swing.JButton();
        statusPanel = new javax.swing.JPanel();
        statusMessageLabel = new javax.swing.JLabel();
        statusAnimationLabel = new javax.swing.JLabel();
        progressBar = new javax.swing.JProgressBar();

        mainPanel.setName("mainPanel"); // NOI18N
        mainPanel.setPreferredSize(new java.awt.Dimension(529, 300));
        mainPanel.setLayout(new javax.swing.BoxLayout(mainPanel, javax.swing.BoxLayout.Y_AXIS));

        jTabbedPane1.setName("jTabbedPane1"); // NOI18N
        jTabbedPane1.setPreferredSize(new java.awt.Dimension(2000, 1000));

        scrollPane1.setName("scrollPane1"); // NOI18N

        textArea.setColumns(20);
        textArea.setRows(20);
        // This resource map belongs to f100View, and it supplies the border colours and tab titles
        // used below.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(f100.f100App.class).getContext().getResourceMap(f100View.class);
        textArea.setBorder(javax.swing.BorderFactory.createLineBorder(resourceMap.getColor("textArea.border.lineColor"), 5));
        textArea.setName("textArea"); // NOI18N
        scrollPane1.setViewportView(textArea);

        jTabbedPane1.addTab(resourceMap.getString("scrollPane1.TabConstraints.tabTitle"), scrollPane1); // NOI18N

        mainPanel.add(jTabbedPane1);

        jTabbedPane2.setName("jTabbedPane2"); // NOI18N
        jTabbedPane2.setPreferredSize(new java.awt.Dimension(2000, 1000));

        scrollPane2.setName("scrollPane2"); // NOI18N

        statusTextArea.setColumns(20);
        statusTextArea.setRows(5);
        statusTextArea.setBorder(javax.swing.BorderFactory.createLineBorder(resourceMap.getColor("statusTextArea.border.lineColor"), 5));
        statusTextArea.setName("statusTextArea"); // NOI18N
        scrollPane2.setViewportView(statusTextArea);

        jTabbedPane2.addTab(resourceMap.getString("scrollPane2.TabConstraints.tabTitle"), scrollPane2); // NOI18N

        mainPanel.add(jTabbedPane2);

        // Injection runs after the panel is assembled, so every named child gets its resources.
        resourceMap.injectComponents(mainPanel);

        menuBar.setName("menuBar"); // NOI18N

        fileMenu.setName("fileMenu"); // NOI18N

        // The action map binds each key to the @Action method of the same name, so renaming a
        // method means changing its key too. The keys "quit", "cut", "copy" and "paste" are not
        // defined in this class and come from the framework's map.
        javax.swing.ActionMap actionMap = org.jdesktop.application.Application.getInstance(f100.f100App.class).getContext().getActionMap(f100View.class, this);
        newMenuItem.setAction(actionMap.get("newFile")); // NOI18N
        newMenuItem.setName("newMenuItem"); // NOI18N
        fileMenu.add(newMenuItem);

        openMenuItem.setAction(actionMap.get("open")); // NOI18N
        openMenuItem.setName("openMenuItem"); // NOI18N
        fileMenu.add(openMenuItem);

        // Inserted between Open and Save. This menu and its items were created in the constructor
        // before this method ran.
        fileMenu.add(openRecentMenu);

        saveMenuItem.setAction(actionMap.get("save")); // NOI18N
        saveMenuItem.setName("saveMenuItem"); // NOI18N
        fileMenu.add(saveMenuItem);

        saveAsMenuItem.setAction(actionMap.get("saveAs")); // NOI18N
        saveAsMenuItem.setName("saveAsMenuItem"); // NOI18N
        fileMenu.add(saveAsMenuItem);

        gotoLineMenuItem.setAction(actionMap.get("gotoLine")); // NOI18N
        gotoLineMenuItem.setName("gotoLineMenuItem"); // NOI18N
        fileMenu.add(gotoLineMenuItem);

        fileMenuSeparator1.setName("fileMenuSeparator"); // NOI18N
        fileMenu.add(fileMenuSeparator1);

        runMenuItem.setAction(actionMap.get("runAction")); // NOI18N
        runMenuItem.setName("runMenuItem"); // NOI18N
        fileMenu.add(runMenuItem);

        stopMenuItem.setAction(actionMap.get("stopAction")); // NOI18N
        stopMenuItem.setName("stopMenuItem"); // NOI18N
        fileMenu.add(stopMenuItem);

        pauseMenuItem.setAction(actionMap.get("pauseAction")); // NOI18N
        pauseMenuItem.setName("pauseMenuItem"); // NOI18N
        fileMenu.add(pauseMenuItem);

        holdMenuItem.setAction(actionMap.get("holdAction")); // NOI18N
        holdMenuItem.setName("holdMenuItem"); // NOI18N
        fileMenu.add(holdMenuItem);

        skipMenuItem.setAction(actionMap.get("skipAction")); // NOI18N
        skipMenuItem.setName("skipMenuItem"); // NOI18N
        fileMenu.add(skipMenuItem);

        fileMenuSeparator2.setName("fileMenuSeparator"); // NOI18N
        fileMenu.add(fileMenuSeparator2);

        exitMenuItem.setAction(actionMap.get("quit")); // NOI18N
        exitMenuItem.setName("exitMenuItem"); // NOI18N
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        editMenu.setName("editMenu"); // NOI18N

        cutMenuItem.setAction(actionMap.get("cut")); // NOI18N
        cutMenuItem.setName("cutMenuItem"); // NOI18N
        editMenu.add(cutMenuItem);

        copyMenuItem.setAction(actionMap.get("copy")); // NOI18N
        copyMenuItem.setName("copyMenuItem"); // NOI18N
        editMenu.add(copyMenuItem);

        pasteMenuItem.setAction(actionMap.get("paste")); // NOI18N
        pasteMenuItem.setName("pasteMenuItem"); // NOI18N
        editMenu.add(pasteMenuItem);

        menuBar.add(editMenu);

        toolsMenu.setName("toolsMenu"); // NOI18N

        copy2FGenMenuItem.setAction(actionMap.get("copy2FGen")); // NOI18N
        copy2FGenMenuItem.setName("copy2FGenMenuItem"); // NOI18N
        toolsMenu.add(copy2FGenMenuItem);

        delAutoRunMenuItem.setAction(actionMap.get("delAutoRun")); // NOI18N
        delAutoRunMenuItem.setName("delAutoRun"); // NOI18N
        // Text set here can still be replaced by the later menuBar injection if the resources
        // define text for the name delAutoRun.
        delAutoRunMenuItem.setText("Delete auto run");
        toolsMenu.add(delAutoRunMenuItem);

        deviceInfoMenuItem.setAction(actionMap.get("deviceInfo")); // NOI18N
        deviceInfoMenuItem.setName("deviceInfoMenuItem"); // NOI18N
        toolsMenu.add(deviceInfoMenuItem);

        licenseKeyMenuItem.setAction(actionMap.get("licenseKey")); // NOI18N
        licenseKeyMenuItem.setName("licenseKeyMenuItem"); // NOI18N
        toolsMenu.add(licenseKeyMenuItem);

        menuBar.add(toolsMenu);

        helpMenu.setName("helpMenu"); // NOI18N

        aboutMenuItem.setAction(actionMap.get("showAboutBox")); // NOI18N
        aboutMenuItem.setName("aboutMenuItem"); // NOI18N
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        resourceMap.injectComponents(menuBar);

        toolBar.setFloatable(false);
        toolBar.setRollover(true);
        toolBar.setName("toolBar"); // NOI18N

        openToolBarButton.setAction(actionMap.get("open")); // NOI18N
        openToolBarButton.setIcon(resourceMap.getIcon(""));
        openToolBarButton.setFocusable(false);
        openToolBarButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        openToolBarButton.setName("openToolBarButton"); // NOI18N
        openToolBarButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(openToolBarButton);

        saveToolBarButton.setAction(actionMap.get("save")); // NOI18N
        saveToolBarButton.setIcon(resourceMap.getIcon(""));
        saveToolBarButton.setFocusable(false);
        saveToolBarButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        saveToolBarButton.setName("saveToolBarButton"); // NOI18N
        saveToolBarButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(saveToolBarButton);

        jSeparator1.setName("jSeparator1"); // NOI18N
        toolBar.add(jSeparator1);

        runToggleButton.setAction(actionMap.get("runAction")); // NOI18N
        runToggleButton.setFocusable(false);
        runToggleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        runToggleButton.setName("runToggleButton"); // NOI18N
        runToggleButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(runToggleButton);

        stopToolBarButton.setAction(actionMap.get("stopAction")); // NOI18N
        stopToolBarButton.setFocusable(false);
        stopToolBarButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        stopToolBarButton.setName("stopToolBarButton"); // NOI18N
        stopToolBarButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(stopToolBarButton);

        pauseToggleButton.setAction(actionMap.get("pauseAction")); // NOI18N
        pauseToggleButton.setFocusable(false);
        pauseToggleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        pauseToggleButton.setName("pauseToggleButton"); // NOI18N
        pauseToggleButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(pauseToggleButton);

        holdToggleButton.setAction(actionMap.get("holdAction")); // NOI18N
        holdToggleButton.setFocusable(false);
        holdToggleButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        holdToggleButton.setName("holdToggleButton"); // NOI18N
        holdToggleButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(holdToggleButton);

        skipToolBarButton.setAction(actionMap.get("skipAction")); // NOI18N
        skipToolBarButton.setFocusable(false);
        skipToolBarButton.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        skipToolBarButton.setName("skipToolBarButton"); // NOI18N
        skipToolBarButton.setVerticalTextPosition(javax.swing.SwingConstants.BOTTOM);
        toolBar.add(skipToolBarButton);

        resourceMap.injectComponents(toolBar);

        statusPanel.setName("statusPanel"); // NOI18N
        // The preferred width of 2000 lets the status bar stretch across the frame. Its height is
        // kept at 30.
        statusPanel.setPreferredSize(new java.awt.Dimension(2000, 30));
        statusPanel.setRequestFocusEnabled(false);

        statusMessageLabel.setName("statusMessageLabel"); // NOI18N
        statusMessageLabel.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);

        statusAnimationLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        statusAnimationLabel.setName("statusAnimationLabel"); // NOI18N

        progressBar.setName("progressBar"); // NOI18N

        // Left-aligned flow layout, with 10-pixel horizontal and 5-pixel vertical gaps between the
        // status items.
        java.awt.FlowLayout statusPanelLayout = new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 10, 5);

        statusPanel.setLayout(statusPanelLayout);
        statusPanel.add(statusMessageLabel);
        statusPanel.add(new javax.swing.JSeparator(javax.swing.SwingConstants.HORIZONTAL));
        statusPanel.add(statusAnimationLabel);
        statusPanel.add(progressBar);

        resourceMap.injectComponents(statusPanel);

        // Hands the built components to FrameView, which places them in the application frame.
        setComponent(mainPanel);
        setMenuBar(menuBar);
        setStatusBar(statusPanel);
        setToolBar(toolBar);
    }// </editor-fold>

    private void encryptMenuItemActionPerformed(java.awt.event.ActionEvent evt) {
    }
    // Variables declaration - do not modify
    private javax.swing.JPanel mainPanel;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JProgressBar progressBar;
    private javax.swing.JScrollPane scrollPane1;
    private javax.swing.JScrollPane scrollPane2;
    private javax.swing.JTextArea textArea;
    private javax.swing.JTextArea statusTextArea;
    private javax.swing.JLabel statusAnimationLabel;
    private javax.swing.JLabel statusMessageLabel;
    private javax.swing.JPanel statusPanel;
    private javax.swing.JToolBar toolBar;
    private javax.swing.JToolBar.Separator jSeparator1;
    private javax.swing.JToolBar.Separator jSeparator2;
    private javax.swing.JButton openToolBarButton;
    private javax.swing.JButton saveToolBarButton;
    private javax.swing.JButton stopToolBarButton;
    private javax.swing.JButton skipToolBarButton;
    private javax.swing.JMenuItem delAutoRunMenuItem;
    private javax.swing.JToggleButton holdToggleButton;
    private javax.swing.JToggleButton pauseToggleButton;
    private javax.swing.JToggleButton runToggleButton;
    private javax.swing.JMenuItem runMenuItem;
    private javax.swing.JMenuItem stopMenuItem;
    private javax.swing.JMenuItem pauseMenuItem;
    private javax.swing.JMenuItem holdMenuItem;
    private javax.swing.JMenuItem skipMenuItem;
    private javax.swing.JMenuItem deviceInfoMenuItem;
    private javax.swing.JMenuItem newMenuItem;
    private javax.swing.JMenuItem licenseKeyMenuItem;
    private javax.swing.JMenuItem copy2FGenMenuItem;
    private javax.swing.JMenu toolsMenu;
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JTabbedPane jTabbedPane2;
    // End of variables declaration
    private final Icon[] busyIcons = new Icon[15];
    private int busyIconIndex = 0;
    private JDialog aboutBox;
    /**
     * The timers and idle icon are final, so each is assigned exactly once in the constructor.
     */
    private final Timer messageTimer;
    private final Timer busyIconTimer;
    private final Icon idleIcon;
    private static final Logger logger = Logger.getLogger(f100View.class.getName());
}
