package album.export;

import java.io.File;

import javax.swing.JFileChooser;

/** Folder choosing and clearing for the input and output folders. */
public final class FileDialogs {
	/**
	 * Returns the chosen folder, or null when cancelled. The output folder is chosen in a save
	 * dialog, so a new folder can be named there.
	 */
	public static File chooseFolder(String title, boolean output) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		// No parent window: the dialog is not tied to the frame.
		int result = output ? chooser.showSaveDialog(null) : chooser.showOpenDialog(null);
		if (result != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		// From the save dialog this may be a folder that does not exist yet.
		return chooser.getSelectedFile();
	}
	
	/** A folder that can't be read does not count as empty. */
	public static boolean isEmptyFolder(File folder) {
		String[] names = folder.list();
		// list() is null when the path is no readable folder.
		return names != null && names.length == 0;
	}
	
	/** Deletes everything inside the folder, subfolders included, and keeps the folder. */
	public static void emptyFolder(File folder) {
		File[] files = folder.listFiles();
		// listFiles is null when the folder can't be read; nothing is deleted then.
		for (int i=0; files != null && i<files.length; i++) {
			if (files[i].isDirectory()) {
				// Contents first, since a folder that still holds files can't be deleted.
				emptyFolder(files[i]);
			}
			// A failed delete is not reported.
			files[i].delete();
		}
	}
}
