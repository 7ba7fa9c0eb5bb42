/*
 * Drives the exporter window as a user would, using the TestLibrary helpers: each test makes a
 * window, works its trees, fields and buttons on the event thread, and checks the result or the
 * stored preferences. Stored paths are cleared before each test, and the window and any dialog are
 * disposed after it, so no test sees another's settings or windows. A handler that opens a modal
 * chooser or dialog is started with invokeLater and not invokeAndWait, because the test thread
 * must stay free to find and answer that dialog.
 */
package album.export;

import static album.export.TestLibrary.*;
import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JRadioButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import iptja.Main;

/** The window's jobs: start, load a library, tick albums, keyword filter, folders, options, remember. */
public class AlbumExporter2Test {
	/**
	 * A fresh folder for each test, deleted after it; make rewrites the library's ImagePaths to
	 * point into it.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	/**
	 * Set by each test for closeWindows; close also disposes leftover dialogs when it is null.
	 */
	private AlbumExporter2 frame;

	@Before
	public void forgetSettings() throws Exception {
		// Main.preferences outlives the test run, so paths stored by an earlier test or a real
		// start would otherwise be loaded at start.
		Main.preferences.clear();
	}

	@After
	public void closeWindows() throws Exception {
		close(frame);
	}

	@Test
	public void startLoadsTheStoredLibrarySilentlyAndTicksRemember() throws Exception {
		// The stored pathInput is the folder that make returns, not the XML file inside it.
		File library = make(temp.newFolder(), "AlbumData.xml", false);
		Main.preferences.put("pathInput", library.getPath());
		Main.preferences.put("pathOutput", "/out");
		// window() fails if any dialog shows while the window is made, which is what "silently"
		// checks.
		frame = window();
		AlbumNode root = (AlbumNode)AlbumExporter2.getAlbumTree(frame).getModel().getRoot();
		assertEquals("iPhoto Albums", root.getChildAt(0).name);
		// The second top row is iPhoto Events; its first entry is the roll.
		assertEquals("June 2006", root.getChildAt(1).getChildAt(0).name);
		assertEquals("/out", AlbumExporter2.getOutputField(frame).getText());
		// Remember is ticked because stored paths were found.
		assertTrue(AlbumExporter2.getRememberSettingsCheckBox(frame).isSelected());
	}

	@Test
	public void startLoadsTheDefaultLibraryWhenNoneIsStored() throws Exception {
		// The default library lies under the real user.home, so the finally block empties and
		// deletes it even when an assertion fails.
		File library = new File(System.getProperty("user.home"), "Pictures/iPhoto Library");
		library.mkdirs();
		try {
			make(library, "AlbumData.xml", false);
			frame = window();
			assertEquals(library.getPath(), AlbumExporter2.getInputField(frame).getText());
			// Five rows are shown: iPhoto Albums, Years, Garden, iPhoto Events and June 2006;
			// Years stays collapsed, so Trips and Sea-Sun get no rows.
			assertEquals(5, AlbumExporter2.getAlbumTree(frame).getRowCount());
			assertFalse(AlbumExporter2.getRememberSettingsCheckBox(frame).isSelected());
		} finally {
			FileDialogs.emptyFolder(library);
			library.delete();
		}
	}

	@Test
	public void startWithAStoredFolderWithoutAlbumDataShowsNothing() throws Exception {
		// The folder is empty, so the tree gets no rows and no message may show.
		Main.preferences.put("pathInput", temp.newFolder().getPath());
		frame = window();
		assertEquals(0, AlbumExporter2.getAlbumTree(frame).getRowCount());
	}

	@Test
	public void browseLoadsAlbumDataInAnyLetterCaseOrSaysItIsMissing() throws Exception {
		frame = window();
		// The file name is in capitals, so the lookup must ignore letter case.
		File library = make(temp.newFolder(), "ALBUMDATA.xml", false);
		SwingUtilities.invokeLater(() -> AlbumExporter2.onBrowseInput(frame, null));
		assertEquals(JFileChooser.OPEN_DIALOG, choose(library).getDialogType());
		JTree tree = AlbumExporter2.getAlbumTree(frame);
		assertEquals("iPhoto Albums, Years, Garden, iPhoto Events, June 2006", rows(tree));
		AlbumNode years = ((AlbumNode)tree.getModel().getRoot()).getChildAt(0).getChildAt(0);
		assertEquals("Sea-Sun", years.getChildAt(0).getChildAt(0).name);

		File empty = temp.newFolder();
		SwingUtilities.invokeLater(() -> AlbumExporter2.onBrowseInput(frame, null));
		choose(empty);
		// The same browse on a folder with no such file shows this message; closeMessage dismisses
		// it.
		assertEquals("'AlbumData.xml' was not found.", closeMessage());
	}

	@Test
	public void clickTicksTheRowWithAllBeneathAndSetsItsParents() throws Exception {
		frame = window(make(temp.newFolder(), "AlbumData.xml", false));
		JTree tree = AlbumExporter2.getAlbumTree(frame);
		AlbumNode albums = ((AlbumNode)tree.getModel().getRoot()).getChildAt(0);
		AlbumNode garden = albums.getChildAt(1);
		// Ticking iPhoto Albums also ticks Sea-Sun, three levels down, although its row is
		// collapsed.
		click(tree, "iPhoto Albums");
		assertTrue(albums.getChildAt(0).getChildAt(0).getChildAt(0).checked);
		assertEquals(5, IPhotoTreeBuilder.getTreePaths(tree).length);
		// Unticking Garden unticks its parent but leaves its sibling Years ticked, and the path
		// count drops from 5 to 3.
		click(tree, "Garden");
		assertFalse(garden.checked);
		assertFalse(albums.checked);
		assertTrue(albums.getChildAt(0).checked);
		assertEquals(3, IPhotoTreeBuilder.getTreePaths(tree).length);
		// Once every child of iPhoto Albums is ticked again, the parent is ticked too.
		click(tree, "Garden");
		assertTrue(albums.checked);
	}

	@Test
	public void setFilterListsEveryKeywordAndKeepsTicks() throws Exception {
		frame = window(make(temp.newFolder(), "AlbumData.xml", false));
		SwingUtilities.invokeLater(() -> AlbumExporter2.onSetFilter(frame, null));
		JTree keywords = waitFor(JTree.class);
		// Three keyword rows, although the keyword ids have a gap.
		assertEquals("Family, Vacation, Work", rows(keywords));
		click(keywords, "Work");
		onEdt(() -> SwingUtilities.getWindowAncestor(keywords).dispose());
		// Reopening the filter must keep the tick set before the first dialog closed; Work is at
		// row 2 and keeps id 4.
		SwingUtilities.invokeLater(() -> AlbumExporter2.onSetFilter(frame, null));
		JTree again = waitFor(JTree.class);
		onEdt(() -> SwingUtilities.getWindowAncestor(again).dispose());
		FilterNode work = (FilterNode)again.getPathForRow(2).getLastPathComponent();
		assertTrue(work.checked);
		assertEquals(4, work.id);
	}

	@Test
	public void filterOfAFreshWindowHasNoKeywords() throws Exception {
		frame = window();
		// With no library loaded, the filter tree is empty.
		assertEquals(0, AlbumExporter2.getFilterTree(frame).getRowCount());
	}

	@Test
	public void browseOutputNamesTheFolderInASaveDialog() throws Exception {
		frame = window();
		File output = temp.newFolder();
		SwingUtilities.invokeLater(() -> AlbumExporter2.onBrowseOutput(frame, null));
		// The output folder is picked in a save dialog, and the field gets its absolute path.
		assertEquals(JFileChooser.SAVE_DIALOG, choose(output).getDialogType());
		assertEquals(output.getAbsolutePath(), AlbumExporter2.getOutputField(frame).getText());
	}

	@Test
	public void optionsEnableWhatDependsOnThem() throws Exception {
		frame = window();
		JCheckBox separate = find(frame, JCheckBox.class, "Use separate files");
		JComboBox<?> language = find(frame, JComboBox.class, null);
		// Both start disabled: separate files depends on Export comments, and the language box on
		// the date hierarchy.
		assertFalse(separate.isEnabled() || language.isEnabled());
		onEdt(() -> {
			find(frame, JCheckBox.class, "Export comments").doClick();
			find(frame, JRadioButton.class, "Date hierarchy (year / month)").doClick();
		});
		assertTrue(separate.isEnabled() && language.isEnabled());
		// Every available locale is offered, and the default locale is preselected.
		assertEquals(Locale.getAvailableLocales().length, language.getItemCount());
		assertEquals(Locale.getDefault(), language.getSelectedItem());
	}

	@Test
	public void closingStoresThePathsWithRememberAndRemovesThemWithout() throws Exception {
		frame = window();
		JCheckBox remember = AlbumExporter2.getRememberSettingsCheckBox(frame);
		// Everything runs in one event-thread task, so the listeners see the text and box set just
		// before them.
		onEdt(() -> {
			AlbumExporter2.getInputField(frame).setText("/in");
			AlbumExporter2.getOutputField(frame).setText("/out");
			remember.setSelected(true);
			closeWindow();
			assertEquals("/in", Main.preferences.get("pathInput", null));
			assertEquals("/out", Main.preferences.get("pathOutput", null));
			remember.setSelected(false);
			closeWindow();
		});
		// Closing with remember unticked removes both stored paths.
		assertNull(Main.preferences.get("pathInput", null));
		assertNull(Main.preferences.get("pathOutput", null));
	}

	/** Runs the window's close listeners without the exit that closing the real window ends in. */
	private void closeWindow() {
		// Each listener gets its own WINDOW_CLOSING event; the frame stays open, so a test can
		// close it more than once.
		for (WindowListener listener : frame.getWindowListeners()) {
			listener.windowClosing(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		}
	}
}
