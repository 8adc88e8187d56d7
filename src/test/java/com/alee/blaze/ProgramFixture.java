package com.alee.blaze;

import com.alee.blaze.cm.gui.dialogs.DialogHeadband;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Starts the program as a user does (mainStarterBlaze.main with a conf folder) in a fresh folder:
 * a copy of conf/ and help/, and its own user home, so the settings file and the unpacked
 * default site belong to this test run alone. Each test class runs in its own JVM.
 */
public final class ProgramFixture {

    private static File root;

    private ProgramFixture() {
    }

    /** The folder that holds conf/, help/, home/ and, after the first start, tutorial/. */
    public static File root() {
        return root;
    }

    /** Makes the folder for a start without starting: conf/, help/ and home/ (user.home). */
    public static File prepare() throws IOException {
        root = Files.createTempDirectory("blaze").toFile();
        copy(new File("conf").toPath(), new File(root, "conf").toPath());
        copy(new File("help").toPath(), new File(root, "help").toPath());
        File home = new File(root, "home");
        home.mkdirs();
        System.setProperty("user.home", home.getAbsolutePath());
        return root;
    }

    /** Prepares a folder and starts in it; returns the main frame once the headband is passed. */
    public static BlazeMainFrame start() throws Exception {
        prepare();
        return launch();
    }

    /** Starts again in a folder that an earlier start (maybe in another JVM) has used. */
    public static BlazeMainFrame restart(File folder) throws Exception {
        root = folder;
        System.setProperty("user.home", new File(folder, "home").getAbsolutePath());
        return launch();
    }

    /**
     * Runs mainStarterBlaze.main(root/conf) on a thread of its own, as the launcher's main thread,
     * presses the evaluation headband's OK once it is enabled, and waits for the main frame.
     */
    public static BlazeMainFrame launch() throws Exception {
        Thread main = new Thread(() -> mainStarterBlaze.main(new String[]{new File(root, "conf").getAbsolutePath()}), "main");
        main.start();
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            DialogHeadband headband = mainStarterBlaze.getHeadband();
            if (headband != null && headband.isShowing()) {
                AbstractButton ok = button(headband, LanguageManager.getValue("cm.BlazeMainFrame.dialogs.property.buttons", "OK"));
                if (ok != null && ok.isEnabled() && ok.isShowing()) {
                    onEdt(() -> ok.doClick());
                }
            }
            if (!main.isAlive()) {
                break;
            }
            Thread.sleep(200);
        }
        main.join(1000);
        BlazeMainFrame frame = mainStarterBlaze.getBlazeMainFrame();
        idle();
        return frame;
    }

    public static void onEdt(Runnable r) throws Exception {
        onEdt(() -> {
            r.run();
            return null;
        });
    }

    public static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /** Starts r later on the event thread, for actions that open a modal dialog. */
    public static void later(Runnable r) {
        SwingUtilities.invokeLater(r);
    }

    /** Waits until the event queue has run what is in it now. */
    public static void idle() throws Exception {
        onEdt(() -> {
        });
        Thread.sleep(100);
        onEdt(() -> {
        });
    }

    /** The first showing window of the given kind that matches, waited for up to ten seconds. */
    public static <T extends Window> T waitForWindow(Class<T> type, Predicate<T> match) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing() && match.test(type.cast(w))) {
                    return type.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no showing " + type.getSimpleName());
    }

    /** A showing dialog whose title contains the text. */
    public static Dialog waitForDialog(String titlePart) throws Exception {
        return waitForWindow(Dialog.class, d -> d.getTitle() != null && d.getTitle().contains(titlePart));
    }

    /** The first component of the type below c (c included) that matches, or null. */
    public static <T extends Component> T find(Component c, Class<T> type, Predicate<T> match) {
        if (type.isInstance(c) && match.test(type.cast(c))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The button below c with this text, or null. */
    public static AbstractButton button(Component c, String text) {
        return find(c, AbstractButton.class, b -> text.equals(b.getText()));
    }

    /** The menu item below c (menus' items included) with this text, or null. */
    public static javax.swing.JMenuItem menuItem(Component c, String text) {
        return menuItem(c, x -> text.equals(x.getText()));
    }

    /** The menu item below c (menus' items included) that matches, or null. */
    public static javax.swing.JMenuItem menuItem(Component c, Predicate<javax.swing.JMenuItem> match) {
        if (c instanceof javax.swing.JMenuItem && !(c instanceof javax.swing.JMenu) && match.test((javax.swing.JMenuItem) c)) {
            return (javax.swing.JMenuItem) c;
        }
        Component[] children = c instanceof javax.swing.JMenu ? ((javax.swing.JMenu) c).getMenuComponents()
                : c instanceof Container ? ((Container) c).getComponents() : new Component[0];
        for (Component child : children) {
            javax.swing.JMenuItem found = menuItem(child, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits up to twenty seconds until the condition holds; fails the test otherwise. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() >= end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(100);
        }
    }

    /** The file's text (UTF-8). */
    public static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }

    private static void copy(Path from, Path to) throws IOException {
        if (!Files.exists(from)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
