package iptja;

import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import album.export.AlbumExporter2;

/** Starts the exporter window. */
public final class Main {
	/** Holds the remembered input and output paths between runs. */
	public static final Preferences preferences = Preferences.userNodeForPackage(Main.class);
	
	public static void main(String[] args) {
		// Swing parts are made on the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new AlbumExporter2().setVisible(true);
			}
		});
	}
}
