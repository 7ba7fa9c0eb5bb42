package album.export;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/**
 * Copies the images of the ticked albums into a folder tree for jAlbum, with their captions,
 * comments and ratings in comments.properties, the sort order in albumfiles.txt and the folder
 * thumbnail in meta.properties.
 */
public final class AlbumExporter {
	/** DateAsTimerInterval counts seconds from 2001-01-01 00:00:00 UTC, 978307200 s after 1970. */
	private final static long TIMER_INTERVAL_START = 978307200L;
	
	public boolean showCaptions = false;
	public boolean showComments = false;
	/** With showComments: each comment goes into a text file beside its image. */
	public boolean commentsAsFiles = false;
	public boolean showRatings = false;
	public boolean writeFolderIcons = false;
	public boolean writeAlbumFiles = false;
	/** true: one folder per album; false: year and month folders. */
	public boolean byAlbum = true;
	/** The language of the month names in the date hierarchy. */
	public Locale locale = Locale.getDefault();
	/** Ids of the keywords whose images are left out, or null. */
	public int[] excludedKeywords = null;
	
	/** The folder that holds iPhoto.db in iPhoto 4 mode, otherwise null. */
	private File libraryFolder = null;
	/**
	 * The top dict's Archive Path, read at each export start; null when the library has none.
	 */
	private String archivePath = null;
	private int exported = 0;
	private int skipped = 0;
	
	/**
	 * In iPhoto 4 mode this receives the library's iPhoto.db: image paths under the library's
	 * Archive Path are then read from the folder that holds it. null uses image paths as written.
	 */
	public void setIPhotoDb(File iPhotoDb) {
		libraryFolder = iPhotoDb != null ? iPhotoDb.getParentFile() : null;
	}
	
	/**
	 * Exports the ticked nodes of the album tree off the event thread, with the frame's glass pane
	 * shown, and reports the result in a message.
	 */
	public void startExport(final AlbumExporter2 frame, JTree albumTree, final File outputFolder) {
		// Tree paths and the root are read on the calling thread, before the worker starts.
		final Vector topNodes = IPhotoTreeBuilder.selectTopNodes(IPhotoTreeBuilder.getTreePaths(albumTree));
		final AlbumNode root = frame.albumRoot;
		// Child 0 of the plist node is the top dict.
		archivePath = root.getChildAt(0).getAttribute("Archive Path");
		// The glass pane blocks the window until the finally block hides it.
		frame.glassPane.setVisible(true);
		new Thread() {
			@Override
			public void run() {
				String message = null;
				int type = JOptionPane.ERROR_MESSAGE;
				try {
					// Folders keep their first-use order. In date mode one folder can collect
					// images of several albums.
					LinkedHashMap<File, Vector> folders = new LinkedHashMap<File, Vector>();
					for (int i=0; i<topNodes.size(); i++) {
						collect(root, (AlbumNode)topNodes.get(i), outputFolder, folders);
					}
					// A folder is written only after all images are collected, so its
					// duplicate-name check sees them all.
					for (Map.Entry<File, Vector> folder : folders.entrySet()) {
						writeFolder(folder.getKey(), folder.getValue());
					}
					message = exported + " images were exported.";
					if (skipped > 0) {
						message += "\n" + skipped + " images were skipped because their file was missing.";
					}
					type = JOptionPane.INFORMATION_MESSAGE;
				} catch (IOException e) {
					message = "The export stopped at an error:\n" + e;
				} finally {
					final String text = message;
					final int messageType = type;
					// The pane and dialog are touched only on the event thread.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							frame.glassPane.setVisible(false);
							if (text != null) {
								JOptionPane.showMessageDialog(frame, text, "Export", messageType);
							}
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * Adds the node's images, and those of all beneath it, to the folders they go into, in the
	 * library's order. folders keeps them in the order they are first used.
	 */
	private void collect(AlbumNode root, AlbumNode node, File parent, LinkedHashMap<File, Vector> folders) {
		// The album name is used as a folder name as it stands.
		File albumFolder = new File(parent, node.name);
		Vector images = IPhotoTreeBuilder.getMatchingImages(root, node, excludedKeywords);
		for (int i=0; i<images.size(); i++) {
			AlbumNode image = (AlbumNode)images.get(i);
			// In date mode the image's own date picks its folder, and subalbums keep the same
			// parent, so all albums share one year/month tree.
			File folder = byAlbum ? albumFolder : dateFolder(parent, image);
			if (!folders.containsKey(folder)) {
				folders.put(folder, new Vector());
			}
			folders.get(folder).add(image);
		}
		for (int i=0; i<node.getChildCount(); i++) {
			collect(root, node.getChildAt(i), byAlbum ? albumFolder : parent, folders);
		}
	}
	
	/** <year>/<MM> <month> by the image's DateAsTimerInterval, e.g. 2006/06 June. */
	private File dateFolder(File parent, AlbumNode image) {
		// Year and month are taken in the default time zone.
		Calendar date = Calendar.getInstance(locale);
		// The sum is a long, so times 1000 can't overflow. E.g. 236210156 + 978307200 = 1214517356
		// s. An absent date gives -1, one second before the start.
		date.setTimeInMillis((TIMER_INTERVAL_START + image.getIntAttribute("DateAsTimerInterval")) * 1000);
		String month = IPhotoTreeBuilder.formatTwoDigits(date.get(Calendar.MONTH) + 1) + " "
			+ new SimpleDateFormat("LLLL", locale).format(date.getTime());
		return new File(new File(parent, "" + date.get(Calendar.YEAR)), month);
	}
	
	/** Where the image's file lies now. */
	private File imageFile(AlbumNode image) {
		String path = image.getAttribute("ImagePath");
		// Only paths under the Archive Path are moved; others, and all when either is null, are
		// read as written.
		if (libraryFolder != null && archivePath != null && path.startsWith(archivePath)) {
			// E.g. Archive Path /A/Lib and ImagePath /A/Lib/Originals/x.jpg give
			// <libraryFolder>/Originals/x.jpg.
			return new File(libraryFolder, path.substring(archivePath.length()));
		}
		return new File(path);
	}
	
	/** Copies the images into the folder, each file name once, and writes jAlbum's files there. */
	private void writeFolder(File folder, Vector images) throws IOException {
		Vector names = new Vector();
		Properties comments = new Properties();
		for (int i=0; i<images.size(); i++) {
			AlbumNode image = (AlbumNode)images.get(i);
			File source = imageFile(image);
			String name = source.getName();
			// Only the first image with a given file name is copied; later ones are dropped and
			// not counted as skipped.
			if (names.contains(name)) {
				continue;
			}
			if (!source.isFile()) {
				skipped++;
				continue;
			}
			// The folder is made with the first copy, so a folder whose files are all missing is
			// never created.
			if (names.isEmpty()) {
				Files.createDirectories(folder.toPath());
			}
			// A file already there, e.g. from an earlier export, is overwritten.
			Files.copy(source.toPath(), new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
			names.add(name);
			exported++;
			
			String comment = image.getAttribute("Comment");
			boolean commentFile = showComments && commentsAsFiles;
			if (commentFile && comment != null && !comment.equals("")) {
				// beach.jpg gives beach.txt; a name without a dot gets .txt added.
				int dot = name.lastIndexOf('.');
				Files.write(new File(folder, (dot >= 0 ? name.substring(0, dot) : name) + ".txt").toPath(),
					comment.getBytes(StandardCharsets.UTF_8));
			}
			// Order: caption, comment, rating, joined by <br>.
			StringBuilder text = new StringBuilder();
			append(text, showCaptions ? image.getAttribute("Caption") : null);
			append(text, showComments && !commentsAsFiles ? comment : null);
			int rating = image.getIntAttribute("Rating");
			// Rating 3 gives "***"; 0, and -1 when absent, give nothing.
			append(text, showRatings && rating > 0 ? new String(new char[rating]).replace('\0', '*') : null);
			if (text.length() > 0) {
				comments.setProperty(name, text.toString());
			}
		}
		// Nothing could be copied: no jAlbum files are written.
		if (names.isEmpty()) {
			return;
		}
		if (writeAlbumFiles) {
			// One name per line, in library order.
			Files.write(new File(folder, "albumfiles.txt").toPath(), names, StandardCharsets.UTF_8);
		}
		if (!comments.isEmpty()) {
			store(comments, new File(folder, "comments.properties"));
		}
		if (writeFolderIcons) {
			Properties meta = new Properties();
			// The first copied image is the folder's thumbnail.
			meta.setProperty("folderThumbnailPath", (String)names.get(0));
			store(meta, new File(folder, "meta.properties"));
		}
	}
	
	/** Adds a part of an image's text, after a <br> when there is text already. */
	private static void append(StringBuilder text, String part) {
		if (part != null && !part.equals("")) {
			// E.g. caption "Dunes" and rating 2 give "Dunes<br>**".
			text.append(text.length() > 0 ? "<br>" : "").append(part);
		}
	}
	
	private static void store(Properties properties, File file) throws IOException {
		try (OutputStream out = Files.newOutputStream(file.toPath())) {
			properties.store(out, null);
		}
	}
}
