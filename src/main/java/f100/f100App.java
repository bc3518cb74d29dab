package f100;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.Task;

/**
 * The main class of the application.
 */
public class f100App extends SingleFrameApplication {

    /**
     * Creates the main frame, then the device thread that the view drives.
     */
    @Override
    protected void startup() {
        f100View view = new f100View(this);
        show(view);
        view.initFrame();
        devThread dt = new devThread();
        dt.start();
        view.setdt(dt);
    }

    public static f100App getApplication() {
        return Application.getInstance(f100App.class);
    }

    public static void main(String[] args) {
        launch(f100App.class, args);
    }

    /**
     * Reads a whole file as text in the background. A read error reaches failed().
     */
    public static class LoadTextFileTask extends Task<String, Void> {

        private final File file;

        public LoadTextFileTask(Application app, File file) {
            super(app);
            this.file = file;
        }

        public final File getFile() {
            return file;
        }

        @Override
        protected String doInBackground() throws IOException {
            return new String(Files.readAllBytes(file.toPath()));
        }
    }

    /**
     * Writes the text to a file in the background. A write error reaches failed().
     */
    public static class SaveTextFileTask extends Task<Void, Void> {

        private final File file;
        private final String text;

        public SaveTextFileTask(Application app, File file, String text) {
            super(app);
            this.file = file;
            this.text = text;
        }

        public final File getFile() {
            return file;
        }

        @Override
        protected Void doInBackground() throws IOException {
            Files.write(file.toPath(), text.getBytes());
            return null;
        }
    }
}
