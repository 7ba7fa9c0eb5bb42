package album.export;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import iptja.Main;

/** The test library (AlbumData.xml and its image files) and helpers that work the window as a user does. */
final class TestLibrary {
	static final String ARCHIVE = "/Users/anna/Pictures/iPhoto Library";
	/**
	 * Relative to the Archive Path and to the folder make writes into.
	 */
	static final String[] IMAGES = { "Originals/2006/beach.jpg", "Originals/2006/dunes.jpg",
		"Originals/2007/roses.jpg", "Originals/2007/lily.jpg" };

	/**
	 * Writes the library into the folder under the given file name. moved keeps the Mac's Archive
	 * Path in the ImagePaths, as in a library copied off its Mac; otherwise they point into the folder.
	 */
	static File make(File folder, String fileName, boolean moved) throws Exception {
		String xml = new String(Files.readAllBytes(Paths.get(TestLibrary.class.getResource("/AlbumData.xml").toURI())), UTF_8);
		if (!moved) {
			// Every ImagePath then points into the folder.
			xml = xml.replace(ARCHIVE, folder.getAbsolutePath());
		}
		Files.write(new File(folder, fileName).toPath(), xml.getBytes(UTF_8));
		for (String image : IMAGES) {
			File file = new File(folder, image);
			file.getParentFile().mkdirs();
			// Each image file holds its own name, for the tests to read back.
			Files.write(file.toPath(), file.getName().getBytes(UTF_8));
		}
		return folder;
	}

	static void onEdt(Runnable task) throws Exception {
		SwingUtilities.invokeAndWait(task);
	}

	/** Makes the window; fails when a dialog shows meanwhile, which close then closes. */
	static AlbumExporter2 window() throws Exception {
		// Set on the event thread and polled here.
		AtomicReference<AlbumExporter2> frame = new AtomicReference<>();
		SwingUtilities.invokeLater(() -> frame.set(new AlbumExporter2()));
		// Polls every 20 ms for at most 20 s.
		for (long end = System.currentTimeMillis() + 20000; frame.get() == null; Thread.sleep(20)) {
			// A dialog shown while the window is made would block the event thread, so fail
			// instead of waiting.
			assertFalse("a dialog showed while the window was made", dialogShowing() || System.currentTimeMillis() > end);
		}
		return frame.get();
	}

	/** Closes the window and any dialog a failed test left open. */
	static void close(AlbumExporter2 frame) throws Exception {
		onEdt(() -> {
			for (Window w : Window.getWindows()) {
				// Other frames stay open.
				if (w instanceof Dialog || w == frame) {
					w.dispose();
				}
			}
		});
	}

	/** A window, with no stored paths, and the library loaded as a drop on the input field loads it. */
	static AlbumExporter2 window(File library) throws Exception {
		// No stored paths, so the constructor loads nothing itself.
		Main.preferences.clear();
		AlbumExporter2 frame = window();
		onEdt(() -> {
			AlbumExporter2.getInputField(frame).setText(library.getPath());
			AlbumExporter2.loadInputFolder(frame, false);
		});
		return frame;
	}

	/** The first component of the type, with the text if one is given, inside the container. */
	static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			// When text is given, a component of the type must be a button, or the cast fails.
			if (type.isInstance(c) && (text == null || text.equals(((AbstractButton)c).getText()))) {
				return type.cast(c);
			}
			// Depth first, in component order.
			if (c instanceof Container) {
				T found = find((Container)c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for a showing dialog that holds a component of the type, and returns that component. */
	static <T extends Component> T waitFor(Class<T> type) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			for (Window w : Window.getWindows()) {
				// Only showing dialogs are searched.
				T found = w instanceof Dialog && w.isShowing() ? find(w, type, null) : null;
				if (found != null) {
					return found;
				}
			}
		}
		fail("no dialog with a " + type.getSimpleName() + " showed");
		return null;
	}

	private static boolean dialogShowing() {
		for (Window w : Window.getWindows()) {
			if (w instanceof Dialog && w.isShowing()) {
				return true;
			}
		}
		return false;
	}

	/** Waits for a folder chooser, picks the folder in it as Open or Save does, and returns the chooser. */
	static JFileChooser choose(File folder) throws Exception {
		JFileChooser chooser = waitFor(JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(folder);
			chooser.approveSelection();
		});
		// A round trip through the event thread, so work queued by the approval runs before the
		// caller reads the window.
		onEdt(() -> {});
		return chooser;
	}

	/** Waits for a message, closes it as OK does, and returns its text. */
	static String closeMessage() throws Exception {
		JOptionPane pane = waitFor(JOptionPane.class);
		// Disposing ends showMessageDialog as OK would.
		onEdt(() -> SwingUtilities.getWindowAncestor(pane).dispose());
		return String.valueOf(pane.getMessage());
	}

	/** Clicks the row that shows the text. */
	static void click(JTree tree, String text) throws Exception {
		onEdt(() -> {
			// Only visible rows: a collapsed row can't be clicked.
			for (int row = 0; row < tree.getRowCount(); row++) {
				if (tree.getPathForRow(row).getLastPathComponent().toString().equals(text)) {
					Rectangle r = tree.getRowBounds(row);
					// Clicks near the row's left end, where the tick box is drawn.
					tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
						0, r.x + 5, r.y + r.height / 2, 1, false));
					return;
				}
			}
			fail("no row " + text);
		});
	}

	/** The texts of the tree's visible rows. */
	static String rows(JTree tree) {
		StringBuilder rows = new StringBuilder();
		for (int row = 0; row < tree.getRowCount(); row++) {
			// Visible rows only, in display order.
			rows.append(row > 0 ? ", " : "").append(tree.getPathForRow(row).getLastPathComponent());
		}
		return rows.toString();
	}
}
