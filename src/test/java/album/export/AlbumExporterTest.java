/*
 * Runs whole exports through the window and checks the files written into a fresh, empty "out"
 * folder. export loads a library written by make, ticks rows, sets options on the event thread,
 * then starts the export with invokeLater, because the result arrives in a modal message that
 * closeMessage must answer from the test thread. AlbumExporter hides the glass pane on the event
 * thread just before it shows that message, so the pane must be hidden once the message is closed.
 * read, list and properties take paths relative to the output folder.
 */
package album.export;

import static album.export.TestLibrary.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Exports through the window's Start export, in each mode, into an empty output folder. */
public class AlbumExporterTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	private AlbumExporter2 frame;
	private File output;

	@After
	public void closeWindows() throws Exception {
		close(frame);
	}

	/** Loads the library, ticks the rows, sets the options on the event thread, starts the export and returns its message. */
	private String export(File library, String[] rows, Runnable options) throws Exception {
		frame = window(library);
		// TemporaryFolder refuses a name that already exists, so export can run only once per
		// test.
		output = temp.newFolder("out");
		JTree tree = AlbumExporter2.getAlbumTree(frame);
		for (String row : rows) {
			click(tree, row);
		}
		onEdt(() -> AlbumExporter2.getOutputField(frame).setText(output.getPath()));
		onEdt(options);
		SwingUtilities.invokeLater(() -> AlbumExporter2.onStartExport(frame, null));
		String message = closeMessage();
		assertFalse(frame.glassPane.isVisible());
		return message;
	}

	private void press(String text) {
		find(frame, AbstractButton.class, text).doClick();
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(output, path).toPath()), UTF_8);
	}

	private List<String> list(String path) {
		String[] names = new File(output, path).list();
		// File.list gives no fixed order, so the names are sorted before they are compared.
		Arrays.sort(names);
		return Arrays.asList(names);
	}

	private Properties properties(String path) throws Exception {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(new File(output, path))) {
			properties.load(in);
		}
		return properties;
	}

	@Test
	public void albumHierarchyWritesFoldersWithJAlbumsFiles() throws Exception {
		String message = export(make(temp.newFolder(), "AlbumData.xml", false), new String[] { "iPhoto Albums", "iPhoto Events" }, () -> {
			press("Export comments");
			press("Use separate files");
			press("Export ratings");
		});
		// exported counts each copy, so dunes.jpg counts once in Sea-Sun and once in June 2006.
		assertEquals("6 images were exported.", message);
		String sea = "iPhoto Albums/Years/Trips/Sea-Sun/";
		// make writes each image's own file name as its content, so reading the name back proves
		// that the library file was copied.
		assertEquals("beach.jpg", read(sea + "beach.jpg"));
		// The names keep the library's order, dunes before beach; the file is written without
		// pressing its option.
		assertEquals(Arrays.asList("dunes.jpg", "beach.jpg"), Files.readAllLines(new File(output, sea + "albumfiles.txt").toPath()));
		assertEquals("First day", read(sea + "beach.txt"));
		Properties comments = properties(sea + "comments.properties");
		// The comment went into beach.txt, so the entry is the caption, a <br>, then one star per
		// rating point (3).
		assertEquals("Beach & Sea<br>***", comments.get("beach.jpg"));
		assertEquals("Dunes", comments.get("dunes.jpg"));
		assertEquals("dunes.jpg", properties(sea + "meta.properties").get("folderThumbnailPath"));
		// Years holds only the Trips folder, with no files of its own.
		assertEquals(Arrays.asList("Trips"), list("iPhoto Albums/Years"));
		Properties garden = properties("iPhoto Albums/Garden/comments.properties");
		assertEquals("Roses<br>*****", garden.get("roses.jpg"));
		// lily.jpg has no text for the properties, so it gets no key.
		assertFalse(garden.containsKey("lily.jpg"));
		// The roll's id is Garden's album id.
		assertTrue(new File(output, "iPhoto Events/June 2006/dunes.jpg").isFile());
	}

	@Test
	public void dateHierarchyNamesMonthsInTheChosenLanguage() throws Exception {
		String message = export(make(temp.newFolder(), "AlbumData.xml", false), new String[] { "Garden", "June 2006" }, () -> {
			press("Date hierarchy (year / month)");
			press("Export comments");
			press("Use 'albumfiles.txt' for sorting");
			find(frame, JComboBox.class, null).setSelectedItem(Locale.GERMAN);
		});
		assertEquals("4 images were exported.", message);
		// In the date hierarchy, only year folders lie at the top of the output folder.
		assertEquals(Arrays.asList("2006", "2007"), list(""));
		// German month names; without separate files, the comment follows the caption in the
		// entry.
		assertEquals("Beach & Sea<br>First day", properties("2006/06 Juni/comments.properties").get("beach.jpg"));
		assertTrue(new File(output, "2006/06 Juni/dunes.jpg").isFile());
		assertEquals("roses.jpg", properties("2007/05 Mai/meta.properties").get("folderThumbnailPath"));
		// Pressing the albumfiles.txt option here turns it off.
		assertFalse(new File(output, "2007/05 Mai/albumfiles.txt").exists());
	}

	/** Garden also lists image 5, which the master image list lacks. */
	@Test
	public void imagesWithAKeywordTickedInTheFilterAreLeftOut() throws Exception {
		String message = export(make(temp.newFolder(), "AlbumData.xml", false), new String[] { "Garden" }, () -> {
			// The tick is set on the node directly, not by a click; child 2 is Work.
			FilterNode keywords = (FilterNode)AlbumExporter2.getFilterTree(frame).getModel().getRoot();
			((FilterNode)keywords.getChildAt(2)).checked = true;
		});
		// Roses has the filtered keyword and image 5 has no master entry, so one image is copied
		// and no skipped line is added.
		assertEquals("1 images were exported.", message);
		assertEquals(Arrays.asList("albumfiles.txt", "lily.jpg", "meta.properties"), list("Garden"));
	}

	@Test
	public void iPhoto4ModeReadsImagesFromWhereTheLibraryLiesNow() throws Exception {
		// moved keeps the Mac's Archive Path in the ImagePaths, so the images exist only under
		// this folder; the empty iPhoto.db marks it as the library folder.
		File library = make(temp.newFolder(), "AlbumData.xml", true);
		new File(library, "iPhoto.db").createNewFile();
		String message = export(library, new String[] { "Garden" }, () -> press("iPhoto 4 Mode (experimental)"));
		// Both Garden images are found by taking the path after the Archive Path and resolving it
		// from the library folder.
		assertEquals("2 images were exported.", message);
		assertEquals("lily.jpg", read("Garden/lily.jpg"));
	}

	@Test
	public void missingImageFilesAreSkippedAndCounted() throws Exception {
		File library = make(temp.newFolder(), "AlbumData.xml", false);
		// IMAGES[2] is roses.jpg; its copy is skipped and counted, and albumfiles.txt lists only
		// the copied files.
		new File(library, IMAGES[2]).delete();
		String message = export(library, new String[] { "Garden" }, () -> {});
		assertEquals("1 images were exported.\n1 images were skipped because their file was missing.", message);
		assertEquals(Arrays.asList("lily.jpg"), Files.readAllLines(new File(output, "Garden/albumfiles.txt").toPath()));
	}
}
