/*
 * Runs a Swing window that loads an iPhoto library's AlbumData.xml, shows its albums and events as
 * a checkable tree, and hands the checked albums and chosen options to AlbumExporter. The
 * constructor builds the components, restores stored paths and tries a silent load.
 * loadInputFolder finds the XML file and calls parseAlbumData, which fills albumTree and replaces
 * filterTree's root with a keyword list. startExport checks the input and output, copies the
 * option boxes and checked keywords into an AlbumExporter and starts it. The fields albumDataFile
 * and albumRoot carry state from loading to export, and anonymous listeners reach private members
 * through the static accessors near the end.
 */
package album.export;

import iptja.Main;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class AlbumExporter2 extends JFrame {
	/**
	 * Platform path separator, used below to build the default library path under the user's home
	 * folder.
	 */
	public final static String FILE_SEPARATOR = System.getProperty("file.separator");
	public final static String LINE_SEPARATOR = System.getProperty("line.separator");
	
	/**
	 * Set by loadInputFolder when an AlbumData.xml is found and reset to null when none is.
	 * parseAlbumData parses it, and startExport needs it to exist and looks for iPhoto.db in the
	 * same folder.
	 */
	private File albumDataFile = null;
	/**
	 * Worked out again at every export: the iPhoto.db beside AlbumData.xml, or null when that file
	 * is absent.
	 */
	private File iPhotoDbFile = null;
	
	/**
	 * Assigned from the output field in startExport before the folder's existence is checked, so
	 * it can hold a path that failed the check.
	 */
	public File outputFolder = null;
	
	/**
     * Root node of the internal AlbumData representation.
     */
    public AlbumNode albumRoot = null;
	/**
	 * Created in the constructor with a placeholder root. Each parse replaces the root with a
	 * keyword list whose direct children are FilterNodes; their checked flags and ids become the
	 * export's excluded keywords.
	 */
	private JTree filterTree = null;
	
	/** Glass pane that swallows key events. */
	public final JComponent glassPane = new JComponent() {
		@Override
		public final void processKeyEvent(KeyEvent e) {
			// Consuming the event keeps key presses from acting while the pane is shown.
			e.consume();
		}
	};
	
    /** Creates the exporter window. */
    public AlbumExporter2() {
        // Must run first: every component used below, such as albumTree, inputField and
        // languageComboBox, is created there.
        initComponents();
		
		// The root stays hidden, and the album and event trees added by parseAlbumData show as its
		// top-level rows, each with a handle.
		albumTree.setRootVisible(false);
		albumTree.setShowsRootHandles(true);
		// This node stays the model root for the window's whole life; later loads replace only its
		// children.
		AlbumNode root = new AlbumNode(10);
		DefaultTreeModel model = (DefaultTreeModel)albumTree.getModel();
		model.setRoot(root);
		
		// Placeholder root so the tree has a model before any library is parsed; setFilterRoot
		// replaces it.
		filterTree = new JTree(new FilterNode("root", -1));
		filterTree.setShowsRootHandles(false);
		filterTree.setRootVisible(false);
		filterTree.setCellRenderer(new FilterCellRenderer());
		filterTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		filterTree.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(MouseEvent e) {
				// A single click toggles the keyword under the pointer. Clicking below the last
				// row gives row -1, getPathForRow then returns null, and nothing is toggled.
				if (e.getClickCount() == 1) {
					int selRow = getFilterTree(AlbumExporter2.this).getRowForLocation(e.getX(), e.getY());
					TreePath selPath;
					if ((selPath = getFilterTree(AlbumExporter2.this).getPathForRow(selRow)) != null) {
						FilterNode node = (FilterNode)selPath.getLastPathComponent();
						// nodeChanged repaints only this row, which is enough because a keyword's
						// flag affects no other node.
						node.checked = !node.checked;
						((DefaultTreeModel)getFilterTree(AlbumExporter2.this).getModel()).nodeChanged(node);
					}
				}
			}
		});
		
		addWindowListener(new WindowAdapter() {
			@Override
			public final void windowClosing(WindowEvent e) {
				// Runs before the process ends (the frame uses EXIT_ON_CLOSE). It stores both
				// paths when the remember box is ticked and otherwise removes them, so an unticked
				// box also clears earlier stored values.
				if (getRememberSettingsCheckBox(AlbumExporter2.this).isSelected()) {
					Main.preferences.put("pathInput", getInputField(AlbumExporter2.this).getText());
					Main.preferences.put("pathOutput", getOutputField(AlbumExporter2.this).getText());
				} else {
					Main.preferences.remove("pathInput");
					Main.preferences.remove("pathOutput");
				}
			}
		});
		
		boolean setDefault = true;
		// A stored but blank input path still ticks the remember box below, while the
		// default location is tried as though no path had been stored.
		if (Main.preferences.get("pathInput", null) != null) {
			if (!Main.preferences.get("pathInput", "").trim().equals("")) {
				inputField.setText(Main.preferences.get("pathInput", ""));
				setDefault = false;
				// Silent load: a stored path that no longer holds AlbumData.xml shows no error at
				// startup, and the default library location is then not tried.
				loadInputFolder(true);
			}
			// The output path is restored only with a non-blank input key present, because this
			// check sits inside the input branch.
			if (!Main.preferences.get("pathOutput", "").trim().equals("")) {
				outputField.setText(Main.preferences.get("pathOutput", ""));
			}
			rememberSettingsCheckBox.setSelected(true);
		}
		
		if (setDefault) {
			// Default library location, for example the Pictures/iPhoto Library folder inside the
			// home folder on the current platform.
			String iPhotoFolder = System.getProperty("user.home") + FILE_SEPARATOR 
				+ "Pictures" + FILE_SEPARATOR + "iPhoto Library";
			File f = new File(iPhotoFolder);
			// Setting the same root again makes DefaultTreeModel announce a structure change, so
			// the tree redraws with whatever children the root has.
			if (!f.exists()) {
				((DefaultTreeModel)albumTree.getModel()).setRoot(root);
			} else {
				inputField.setText(iPhotoFolder);
				// A failed silent load leaves the input field showing the default path while the
				// tree gets refreshed.
				if (!loadInputFolder(true)) {
					((DefaultTreeModel)albumTree.getModel()).setRoot(root);
				}
			}
		} else {
			((DefaultTreeModel)albumTree.getModel()).setRoot(root);
		}
		
		DropTargetListener listener = new DropTargetListener() {
			public final void dragEnter(DropTargetDragEvent dtde) {
			}
			
			public final void dragExit(DropTargetEvent dte) {
			}
			
			public final void dragOver(DropTargetDragEvent dtde) {
			}
			
			// Accepts the first flavor that is a Java file list and puts the first dropped file's
			// path into the input field. Any other drop, or an exception while reading the data,
			// ends in rejectDrop.
			public final void drop(DropTargetDropEvent dtde) {
				try {
					Transferable tr = dtde.getTransferable();
					DataFlavor[] flavors = tr.getTransferDataFlavors();
					for (int i=0; i<flavors.length; i++) {
						if (flavors[i].isFlavorJavaFileListType()) {
							dtde.acceptDrop(dtde.getDropAction());
							java.util.List li =
								(java.util.List)tr.getTransferData(flavors[i]);
							getInputField(AlbumExporter2.this).setText(li.get(0).toString());
							dtde.dropComplete(true);
							// Not silent, so dropping a folder without AlbumData.xml shows the
							// error dialog. It runs after dropComplete so the drag source is
							// released before the parse starts.
							loadInputFolder(false);
							return;
						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
				dtde.rejectDrop();
				return;
			}
			
			public final void dropActionChanged(DropTargetDragEvent dtde) {
			}
		};
		new DropTarget(inputField, listener);
		
		listener = new DropTargetListener() {
			public final void dragEnter(DropTargetDragEvent dtde) {
			}
			
			public final void dragExit(DropTargetEvent dte) {
			}
			
			public final void dragOver(DropTargetDragEvent dtde) {
			}
			
			// Same handling as the input drop, but only the output field is filled. The path is
			// not checked until export.
			public final void drop(DropTargetDropEvent dtde) {
				try {
					Transferable tr = dtde.getTransferable();
					DataFlavor[] flavors = tr.getTransferDataFlavors();
					for (int i=0; i<flavors.length; i++) {
						if (flavors[i].isFlavorJavaFileListType()) {
							dtde.acceptDrop(dtde.getDropAction());
							java.util.List li =
								(java.util.List)tr.getTransferData(flavors[i]);
							getOutputField(AlbumExporter2.this).setText(li.get(0).toString());
							dtde.dropComplete(true);
							return;
						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
				dtde.rejectDrop();
				return;
			}
			
			public final void dropActionChanged(DropTargetDragEvent dtde) {
			}
		};
		new DropTarget(outputField, listener);
		
		albumTree.setCellRenderer(new AlbumCellRenderer());
		// Single selection, because clicks toggle check marks rather than select a set of rows.
		albumTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		albumTree.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 1) {
					int selRow = getAlbumTree(AlbumExporter2.this).getRowForLocation(e.getX(), e.getY());
					TreePath selPath;
					if ((selPath = getAlbumTree(AlbumExporter2.this).getPathForRow(selRow)) != null) {
						AlbumNode node = (AlbumNode)selPath.getLastPathComponent();
						// The new state is applied to the node first, then ancestors are brought
						// into line: unchecking clears every ancestor, while checking marks a
						// parent only when all its children end up checked.
						boolean checked = !node.checked;
						node.setChecked(checked, true);
						if (!checked) {
							uncheckAncestors(node);
						} else {
							checkAncestors(node);
						}
						// Redraws every row, because the click may have changed rows beneath and
						// above the clicked one.
						getAlbumTree(AlbumExporter2.this).repaint();
					}
				}
			}
		});
		
		// Replaces the placeholder string model set in initComponents. The combo now holds Locale
		// objects, which startExport casts the selected item to.
		languageComboBox.setModel(new DefaultComboBoxModel<Locale>(Locale.getAvailableLocales()));
		languageComboBox.setSelectedItem(Locale.getDefault());
		
		glassPane.addMouseListener(new MouseAdapter() {});
		glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setGlassPane(glassPane);
		
		// Sizes the window to the layout's preferred sizes; a null argument centres it on the
		// screen.
		pack();
		setLocationRelativeTo(null);
    }
	
	/**
	 * Walks up to the root, clearing each ancestor's flag with false as the second argument.
	 * Example: unchecking X in root > F > X clears F, then the root, then stops because the root
	 * has no parent.
	 */
	public final void uncheckAncestors(AlbumNode node) {
		if (!node.isRoot()) {
			node.getParent().setChecked(false, false);
			uncheckAncestors(node.getParent());
		}
	}
	
	/**
	 * A parent is checked only when every child is checked, and the walk continues upward either
	 * way. Example: F holds X and Y and X is checked; checking Y marks F, and the root is marked
	 * only if all of its children are now checked too.
	 */
	public final void checkAncestors(AlbumNode node) {
		if (!node.isRoot()) {
			boolean all = true;
			for (int i=0, n=node.getParent().getChildCount(); i<n; i++) {
				if (!node.getParent().getChildAt(i).checked) {
					all = false; break;
				}
			}
			if (all) {
				node.getParent().setChecked(true, false);
			}
			checkAncestors(node.getParent());
		}
	}
	
	/**
	 * Clears the hidden root and adds the album tree as its first child. No model event is fired
	 * here, so the caller must call nodeStructureChanged afterwards.
	 */
	private void setAlbumRoot(AlbumNode node) {
		((DefaultMutableTreeNode)((DefaultTreeModel)albumTree.getModel()).getRoot()).removeAllChildren();
		((DefaultMutableTreeNode)((DefaultTreeModel)albumTree.getModel()).getRoot()).add(node);
	}
	
	/**
	 * Appends after the existing children, so called after setAlbumRoot this node becomes the
	 * second top-level row.
	 */
	private void addAlbumNode(AlbumNode node) {
		((DefaultMutableTreeNode)((DefaultTreeModel)albumTree.getModel()).getRoot()).add(node);
	}
	
	/**
	 * DefaultTreeModel.setRoot fires its own structure event, so the filter tree needs no further
	 * notification.
	 */
	private void setFilterRoot(DefaultMutableTreeNode node) {
		((DefaultTreeModel)filterTree.getModel()).setRoot(node);
	}
	
	/**
	 * Parses albumDataFile with SAX into handler.albumRoot, then rebuilds the album tree's two
	 * top-level branches and the keyword filter list from it. Any Throwable is caught and shown in
	 * a dialog, so callers cannot see whether parsing succeeded. counter counts the finished steps
	 * so the dialog shows how far the load got.
	 */
	private void parseAlbumData() {
		AlbumDataHandler handler = null;
	    SAXParser saxParser = null;
		int counter = 0;
		
		try {
			handler = new AlbumDataHandler();
			counter++; //1
	        saxParser = SAXParserFactory.newInstance().newSAXParser();
			counter++; //2
	        // If this fails, albumRoot keeps the value from any earlier successful load, and the
	        // error path below builds from that value.
	        saxParser.parse(albumDataFile, handler);
			counter++; //3
			
			albumRoot = handler.albumRoot;
			counter++; //4
			
			setAlbumRoot(IPhotoTreeBuilder.buildAlbumsTree(albumRoot));
			counter++; //5
			addAlbumNode(IPhotoTreeBuilder.buildEventsTree(albumRoot));
			counter++; //6
			
			((DefaultTreeModel)albumTree.getModel()).nodeStructureChanged((AlbumNode)((DefaultTreeModel)albumTree.getModel()).getRoot());
			counter++; //7
			
			// Expands the events row first while both rows are collapsed, so rows are still 0 =
			// albums and 1 = events. Expanding row 0 first would push events further down, and row
			// 1 would then be the first album.
			albumTree.expandRow(1);
			counter++; //8
			albumTree.expandRow(0);
			counter++; //9
			
			setFilterRoot(IPhotoTreeBuilder.buildKeywordList(albumRoot));
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				// Tries again to give the filter tree a keyword list built from whatever albumRoot
				// holds, so the filter dialog matches the albums still shown.
				setFilterRoot(IPhotoTreeBuilder.buildKeywordList(albumRoot));
			} catch (Exception ex) {
				// Marks a failed retry in the dialog. Example: COUNTER=1003 means the parse itself
				// failed and rebuilding the keyword list failed too.
				counter += 1000;
			}
			// Dumps the state of each step, with "%" standing for a null object. The album and
			// event trees are built again here only to print them.
			JOptionPane.showMessageDialog(null,
				"An error occured: *"+t.toString()+"\n\n"+
				"1="+handler+"\n"+
				"2="+saxParser+"\n"+
				"3="+albumDataFile+"\n"+
				"4="+albumRoot+"\n"+
				"5="+(albumRoot != null ? IPhotoTreeBuilder.buildAlbumsTree(albumRoot)+"\n" : "%\n")+
				"6="+(albumRoot != null ? IPhotoTreeBuilder.buildEventsTree(albumRoot)+"\n" : "%\n")+
				"8="+(albumTree != null ? albumTree.getModel() : "%")+"\n"+
				"A="+(filterTree != null ? filterTree.getModel() : "%")+"\n"+
				"B="+(albumRoot != null ? albumRoot.getChildAt(0) : "%")+"\n"+
				"COUNTER="+counter+"\n"+
				t.getMessage(),
				"Error", JOptionPane.ERROR_MESSAGE
			);
		}
	}
    
    /** Creates the form's components and lays them out. */
    private void initComponents()
    {
        // Every component is created before any layout is built, because the layout groups refer
        // to all of them.
        buttonGroup = new javax.swing.ButtonGroup();
        inputPanel = new javax.swing.JPanel();
        inputLabel = new javax.swing.JLabel();
        inputField = new javax.swing.JTextField();
        browseInputButton = new javax.swing.JButton();
        outputLabel = new javax.swing.JLabel();
        outputField = new javax.swing.JTextField();
        browseOutputButton = new javax.swing.JButton();
        generalOptionsPanel = new javax.swing.JPanel();
        deleteOutputCheckBox = new javax.swing.JCheckBox();
        rememberSettingsCheckBox = new javax.swing.JCheckBox();
        useAlbumFilesCheckBox = new javax.swing.JCheckBox();
		iPhoto4ModeCheckBox = new javax.swing.JCheckBox();
        archivePanel = new javax.swing.JPanel();
        albumScrollPane = new javax.swing.JScrollPane();
        albumTree = new javax.swing.JTree();
        startExportButton = new javax.swing.JButton();
        exportOptionsPanel = new javax.swing.JPanel();
        exportCaptionsCheckBox = new javax.swing.JCheckBox();
        exportCommentsCheckBox = new javax.swing.JCheckBox();
        separateFilesCheckBox = new javax.swing.JCheckBox();
        exportRatingsCheckBox = new javax.swing.JCheckBox();
        setFolderIconCheckBox = new javax.swing.JCheckBox();
        exportModePanel = new javax.swing.JPanel();
        albumHierarchyRadio = new javax.swing.JRadioButton();
        dateHierarchyRadio = new javax.swing.JRadioButton();
        languageLabel = new javax.swing.JLabel();
        languageComboBox = new javax.swing.JComboBox<Locale>();
        setFilterButton = new javax.swing.JButton();

        // Closing the window ends the JVM after the window listeners have run, including the one
        // that saves paths.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("iPhoto to JAlbum Exporter");
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        inputPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Input / output"));
        inputLabel.setText("Path to \'iPhoto Library\'");

        // Read-only, so the input path comes only from Browse, a drop or a stored preference, and
        // each of these goes through loadInputFolder.
        inputField.setEditable(false);

        browseInputButton.setText("Browse...");
        browseInputButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {onBrowseInput(AlbumExporter2.this, evt);}
        });
        outputLabel.setText("Output folder");

        browseOutputButton.setText("Browse...");
        browseOutputButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {onBrowseOutput(AlbumExporter2.this, evt);}
        });
        // GroupLayout from the swing-layout library (org.jdesktop.layout). Both text fields start
        // at 334 pixels and take the extra width as the window grows.
        org.jdesktop.layout.GroupLayout inputPanelLayout = new org.jdesktop.layout.GroupLayout(inputPanel);
        inputPanel.setLayout(inputPanelLayout);
        inputPanelLayout.setHorizontalGroup(
            inputPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(inputPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(inputPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, outputLabel)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, inputLabel))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(inputPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(inputPanelLayout.createSequentialGroup()
                        .add(inputField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(browseInputButton))
                    .add(inputPanelLayout.createSequentialGroup()
                        .add(outputField, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(browseOutputButton)))
                .addContainerGap())
        );
        inputPanelLayout.setVerticalGroup(
            inputPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(inputPanelLayout.createSequentialGroup()
                .add(inputPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(inputLabel)
                    .add(browseInputButton)
                    .add(inputField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(inputPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(outputLabel)
                    .add(browseOutputButton)
                    .add(outputField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        generalOptionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("General options"));
        deleteOutputCheckBox.setText("Delete output folder");
        deleteOutputCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        deleteOutputCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rememberSettingsCheckBox.setText("Remember input/output settings");
        rememberSettingsCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rememberSettingsCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Sorting by albumfiles.txt is on by default and is passed to the exporter as
        // writeAlbumFiles.
        useAlbumFilesCheckBox.setSelected(true);
        useAlbumFilesCheckBox.setText("Use 'albumfiles.txt' for sorting");
        useAlbumFilesCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        useAlbumFilesCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		iPhoto4ModeCheckBox.setText("iPhoto 4 Mode (experimental)");
        iPhoto4ModeCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        iPhoto4ModeCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        org.jdesktop.layout.GroupLayout generalOptionsPanelLayout = new org.jdesktop.layout.GroupLayout(generalOptionsPanel);
        generalOptionsPanel.setLayout(generalOptionsPanelLayout);
        generalOptionsPanelLayout.setHorizontalGroup(
            generalOptionsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(generalOptionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(generalOptionsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(deleteOutputCheckBox)
                    .add(rememberSettingsCheckBox)
                    .add(useAlbumFilesCheckBox)
					.add(iPhoto4ModeCheckBox))
                .addContainerGap(41, Short.MAX_VALUE))
        );
        generalOptionsPanelLayout.setVerticalGroup(
            generalOptionsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(generalOptionsPanelLayout.createSequentialGroup()
                .add(deleteOutputCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rememberSettingsCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(useAlbumFilesCheckBox)
				.addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
				.add(iPhoto4ModeCheckBox)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        archivePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("iPhoto photo archive"));
        albumScrollPane.setViewportView(albumTree);

        org.jdesktop.layout.GroupLayout archivePanelLayout = new org.jdesktop.layout.GroupLayout(archivePanel);
        archivePanel.setLayout(archivePanelLayout);
        archivePanelLayout.setHorizontalGroup(
            archivePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(archivePanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(albumScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 267, Short.MAX_VALUE)
                .addContainerGap())
        );
        archivePanelLayout.setVerticalGroup(
            archivePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(archivePanelLayout.createSequentialGroup()
                .add(albumScrollPane, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 405, Short.MAX_VALUE)
                .addContainerGap())
        );
        startExportButton.setText("Start export");
        startExportButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {onStartExport(AlbumExporter2.this, evt);}
        });
        exportOptionsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Export options"));
        exportCaptionsCheckBox.setSelected(true);
        exportCaptionsCheckBox.setText("Export captions");
        exportCaptionsCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        exportCaptionsCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        exportCommentsCheckBox.setText("Export comments");
        exportCommentsCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        exportCommentsCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Keeps the separate-files box enabled only while comments are exported.
        exportCommentsCheckBox.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {onExportCommentsChanged(AlbumExporter2.this, evt);}
        });
		
        separateFilesCheckBox.setText("Use separate files");
        separateFilesCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Disabled at start to match the unticked comments box; updateSeparateFilesEnabled keeps
        // them in step later.
        separateFilesCheckBox.setEnabled(false);
        separateFilesCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        exportRatingsCheckBox.setText("Export ratings");
        exportRatingsCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        exportRatingsCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        setFolderIconCheckBox.setSelected(true);
        setFolderIconCheckBox.setText("Set album folder icon");
        setFolderIconCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        setFolderIconCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        org.jdesktop.layout.GroupLayout exportOptionsPanelLayout = new org.jdesktop.layout.GroupLayout(exportOptionsPanel);
        exportOptionsPanel.setLayout(exportOptionsPanelLayout);
        exportOptionsPanelLayout.setHorizontalGroup(
            exportOptionsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(exportOptionsPanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(exportOptionsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(exportOptionsPanelLayout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(separateFilesCheckBox))
                    .add(exportCaptionsCheckBox)
                    .add(exportCommentsCheckBox)
                    .add(exportRatingsCheckBox)
                    .add(setFolderIconCheckBox))
                .addContainerGap(114, Short.MAX_VALUE))
        );
        // Gives the three option boxes the same width.
        exportOptionsPanelLayout.linkSize(new java.awt.Component[] {exportCaptionsCheckBox, exportCommentsCheckBox, exportRatingsCheckBox}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        exportOptionsPanelLayout.setVerticalGroup(
            exportOptionsPanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(exportOptionsPanelLayout.createSequentialGroup()
                .add(exportCaptionsCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(exportCommentsCheckBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(separateFilesCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(exportRatingsCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(setFolderIconCheckBox)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        exportModePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("Export mode"));
        // The button group makes the two hierarchy radios exclusive, and album hierarchy is the
        // default. startExport reads only albumHierarchyRadio.
        buttonGroup.add(albumHierarchyRadio);
        albumHierarchyRadio.setSelected(true);
        albumHierarchyRadio.setText("iPhoto album hierarchy");
        albumHierarchyRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        albumHierarchyRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        buttonGroup.add(dateHierarchyRadio);
        dateHierarchyRadio.setText("Date hierarchy (year / month)");
        dateHierarchyRadio.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        dateHierarchyRadio.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // ItemListener fires on both selecting and deselecting the radio, so the language combo
        // follows the date-hierarchy state either way.
        dateHierarchyRadio.addItemListener(new java.awt.event.ItemListener()
        {
            public void itemStateChanged(java.awt.event.ItemEvent evt)
            {onDateHierarchyChanged(AlbumExporter2.this, evt);}
        });
        languageLabel.setText("Language:");

        // Placeholder model, replaced by the locale list in the constructor. The combo starts
        // disabled because album hierarchy is selected.
        languageComboBox.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        languageComboBox.setEnabled(false);
        org.jdesktop.layout.GroupLayout exportModePanelLayout = new org.jdesktop.layout.GroupLayout(exportModePanel);
        exportModePanel.setLayout(exportModePanelLayout);
        exportModePanelLayout.setHorizontalGroup(
            exportModePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(exportModePanelLayout.createSequentialGroup()
                .addContainerGap()
                .add(exportModePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(albumHierarchyRadio)
                    .add(exportModePanelLayout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(languageLabel)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(languageComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(dateHierarchyRadio))
                .addContainerGap(63, Short.MAX_VALUE))
        );
        exportModePanelLayout.setVerticalGroup(
            exportModePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(exportModePanelLayout.createSequentialGroup()
                .add(albumHierarchyRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(dateHierarchyRadio)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(exportModePanelLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(languageLabel)
                    .add(languageComboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        setFilterButton.setText("Set filter...");
        setFilterButton.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {onSetFilter(AlbumExporter2.this, evt);}
        });
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(inputPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(archivePanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(setFilterButton)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 104, Short.MAX_VALUE)
                                .add(startExportButton))
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, generalOptionsPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(exportOptionsPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(exportModePanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Gives the three option panels on the right the same width.
        layout.linkSize(new java.awt.Component[] {generalOptionsPanel, exportOptionsPanel, exportModePanel}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(20, 20, 20)
                .add(inputPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(generalOptionsPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(exportOptionsPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(exportModePanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 61, Short.MAX_VALUE)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(startExportButton)
                            .add(setFilterButton)))
                    .add(archivePanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
    }
	
	/**
	 * Builds a new modal dialog on each call around the one shared filterTree. setVisible blocks
	 * until the dialog is closed. Check marks persist between openings because the tree's nodes
	 * are kept, and adding the tree to a new scroll pane takes it out of the previous one.
	 */
	private void showFilterDialog() {
		JLabel label = new JLabel("Exclude images with keywords:");
		label.setBorder(BorderFactory.createEmptyBorder(0,0,5,0));
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(label, BorderLayout.NORTH);
		panel.add(new JScrollPane(filterTree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);
		panel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		JDialog dialog = new JDialog(this, "Filter", true);
		dialog.getContentPane().add(panel);
		dialog.pack();
		dialog.setLocationRelativeTo(this);
		dialog.setVisible(true);
	}
	
	/**
	 * Locale choice matters only for the date hierarchy, so the combo is enabled only while that
	 * radio is selected.
	 */
	private void updateLanguageEnabled() {
		languageComboBox.setEnabled(dateHierarchyRadio.isSelected());
	}
	
	private void updateSeparateFilesEnabled() {
		separateFilesCheckBox.setEnabled(exportCommentsCheckBox.isSelected());
	}
	
	/**
	 * Checks run in order, each stopping with an error dialog: AlbumData.xml must still exist, at
	 * least one tree path must be selected, and the output path must be non-blank and existing.
	 * The delete or overwrite question comes next, and only then are the options copied into a new
	 * AlbumExporter.
	 */
	private void startExport() {
		if (!(albumDataFile == null || !albumDataFile.exists())) {
			// iPhoto.db is looked for beside AlbumData.xml and is used only when the iPhoto 4 box
			// is ticked.
			File iPhotoDb = new File(albumDataFile.getParentFile(), "iPhoto.db");
			
			if (iPhotoDb.exists()) {
				iPhotoDbFile = iPhotoDb;
			} else {
				iPhotoDbFile = null;
			}
			
			TreePath[] p = IPhotoTreeBuilder.getTreePaths(albumTree);
			// An empty array from the tree builder means nothing in the tree is marked for export.
			if (p.length == 0) {
				 JOptionPane.showMessageDialog(null,
					"No albums are selected for export.",
					"Error", JOptionPane.ERROR_MESSAGE
				);
				return;
			}
			if (outputField.getText().trim().equals("")) {
				JOptionPane.showMessageDialog(null,
					"Output folder is not set yet.",
					"Error", JOptionPane.ERROR_MESSAGE
				);
				return;
			} else {
				outputFolder = new File(outputField.getText());
				if (!outputFolder.exists()) {
					JOptionPane.showMessageDialog(null,
						"Output folder does not exist.",
						"Error", JOptionPane.ERROR_MESSAGE
					);
					return;
				} else {
					if (deleteOutputCheckBox.isSelected()) {
						int n = JOptionPane.showConfirmDialog(null,
							"All files in the output folder will be deleted. Do you really want to continue?",
							"Warning",
							JOptionPane.YES_NO_OPTION);
						if (n == JOptionPane.YES_OPTION) {
							// The folder is emptied right after confirmation, before the exporter
							// is built or started.
							FileDialogs.emptyFolder(outputFolder);
						} else {
							return;
						}
					} else {
						// Without the delete option, a non-empty folder needs the user's consent.
						if (!confirmOutputFolder(outputFolder)) {
							return;
						}
					}
					
					AlbumExporter exporter = new AlbumExporter();
					exporter.showCaptions = exportCaptionsCheckBox.isSelected();
					exporter.showComments = exportCommentsCheckBox.isSelected();
					exporter.commentsAsFiles = separateFilesCheckBox.isSelected();
					exporter.showRatings = exportRatingsCheckBox.isSelected();
					exporter.writeFolderIcons = setFolderIconCheckBox.isSelected();
					exporter.writeAlbumFiles = useAlbumFilesCheckBox.isSelected();
					exporter.byAlbum = albumHierarchyRadio.isSelected();
					// Read even in album-hierarchy mode; it holds the combo's selection, by
					// default the JVM's default locale.
					exporter.locale = (Locale)languageComboBox.getSelectedItem();
					
					exporter.setIPhotoDb(iPhoto4ModeCheckBox.isSelected() ? iPhotoDbFile : null);
					
					// ids of the checked keywords in the filter tree
					Vector v = new Vector();
					// Only the root's direct children are inspected, so keyword nodes are expected
					// one level below the root.
					DefaultTreeModel model = (DefaultTreeModel)filterTree.getModel();
					if (model != null && model.getRoot() != null) {
						FilterNode root = (FilterNode)model.getRoot();
						for (int i=0; i<root.getChildCount(); i++) {
							FilterNode node = (FilterNode)root.getChildAt(i);
							if (node.checked) {
								v.add(node.id);
							}
						}
					}
					// Copies the ids into an int array, unboxing each as an Integer. Example:
					// checked ids 3 and 7 give {3, 7}, while no checked keyword gives null rather
					// than an empty array.
					if (v.size() > 0) {
						int[] ids = new int[v.size()];
						for (int i=0; i<ids.length; i++) {
							ids[i] = (Integer)v.get(i);
						}
						exporter.excludedKeywords = ids;
					} else {
						exporter.excludedKeywords = null;
					}
					
					// The exporter receives this window, the album tree with its check marks, and
					// the confirmed output folder.
					exporter.startExport(this, albumTree, outputFolder);
				}
			}
		} else {
			JOptionPane.showMessageDialog(null,
				"\'AlbumData.xml\' was not found.",
				"Error", JOptionPane.ERROR_MESSAGE
			);
		}
	}
	
	/**
	 * A null result means the chooser was cancelled, and a plain file is ignored; the field
	 * changes only for a folder.
	 */
	private void browseOutputFolder() {
		File f;
		if ((f = FileDialogs.chooseFolder("Select output folder", true)) == null) {
			return;
		}
		if (f.isFile()) {
			return;
		}
		outputField.setText(f.getAbsolutePath());
	}
	
	/**
	 * An empty folder needs no question. Otherwise only Yes returns true; No or closing the dialog
	 * returns false.
	 */
	private static boolean confirmOutputFolder(File f) {
		if (!FileDialogs.isEmptyFolder(f)) {
			int n = JOptionPane.showConfirmDialog(
				null,
				"Output folder is not empty. Files will be overwritten if they exist already!!\n" +
				"Use this folder anyway?",
				"Warning",
				JOptionPane.YES_NO_OPTION
			);
			if (n != JOptionPane.YES_OPTION) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
	
	/**
	 * Scans only the folder's direct entries for a file whose name matches albumdata.xml in any
	 * case, for example AlbumData.XML, and parses the first match. true means the file was found;
	 * parseAlbumData reports parse errors itself. A null from listFiles ends the loop, and on any
	 * miss albumDataFile is cleared and an error shown unless silent.
	 */
	private boolean loadInputFolder(boolean silent) {
		File file;
		String pathInput = inputField.getText();
		if (!pathInput.trim().equals("")) {
			file = new File(pathInput);
			if (file.exists() && file.isDirectory()) {
				File[] f = file.listFiles();
				for (int i=0; f != null && i<f.length; i++) {
					if (!f[i].isDirectory()) {
						if (f[i].getName().toLowerCase().equals("albumdata.xml")) {
							albumDataFile = f[i];
							parseAlbumData();
							return true;
						}
					}
				}
			}
		}
		albumDataFile = null;
		if (!silent) {
			JOptionPane.showMessageDialog(null,
				"\'AlbumData.xml\' was not found.",
				"Error", JOptionPane.ERROR_MESSAGE
			);
		}
		return false;
	}
	
	/**
	 * Unlike the startup load, a folder chosen here is loaded non-silently, so a missing
	 * AlbumData.xml shows an error.
	 */
	private void browseInputFolder() {
		File f;
		if ((f = FileDialogs.chooseFolder("Select 'iPhoto Library' folder", false)) == null) {
			return;
		}
		if (f.isFile()) {
			return;
		}
		inputField.setText(f.getAbsolutePath());
		loadInputFolder(false);
	}

	/**
	 * Static accessors let the anonymous listeners in the constructor reach private members of a
	 * given window.
	 */
	public static JTree getFilterTree(AlbumExporter2 window) {
		return window.filterTree;
	}

	public static JCheckBox getRememberSettingsCheckBox(AlbumExporter2 window) {
		return window.rememberSettingsCheckBox;
	}

	public static JTextField getInputField(AlbumExporter2 window) {
		return window.inputField;
	}

	public static JTextField getOutputField(AlbumExporter2 window) {
		return window.outputField;
	}

	public static boolean loadInputFolder(AlbumExporter2 window, boolean silent) {
		return window.loadInputFolder(silent);
	}

	public static JTree getAlbumTree(AlbumExporter2 window) {
		return window.albumTree;
	}

	/**
	 * Handlers wired up in initComponents; each forwards to the matching private method, and the
	 * event argument is not read.
	 */
	public static void onBrowseInput(AlbumExporter2 window, java.awt.event.ActionEvent evt)
	{
		window.browseInputFolder();
	}

	public static void onBrowseOutput(AlbumExporter2 window, java.awt.event.ActionEvent evt)
	{
		window.browseOutputFolder();
	}

	public static void onStartExport(AlbumExporter2 window, java.awt.event.ActionEvent evt)
	{
		window.startExport();
	}

	public static void onExportCommentsChanged(AlbumExporter2 window, java.awt.event.ItemEvent evt)
	{
		window.updateSeparateFilesEnabled();
	}

	public static void onDateHierarchyChanged(AlbumExporter2 window, java.awt.event.ItemEvent evt)
	{
		window.updateLanguageEnabled();
	}

	public static void onSetFilter(AlbumExporter2 window, java.awt.event.ActionEvent evt)
	{
		window.showFilterDialog();
	}

	/**
	 * Components created in initComponents. languageComboBox is declared without a type argument,
	 * so it accepts both the placeholder String model and the Locale model set in the constructor.
	 */
	private javax.swing.JRadioButton albumHierarchyRadio;
	private javax.swing.JTree albumTree;
	private javax.swing.JScrollPane albumScrollPane;
	private javax.swing.JPanel archivePanel;
	private javax.swing.ButtonGroup buttonGroup;
	private javax.swing.JButton browseInputButton;
	private javax.swing.JButton browseOutputButton;
	private javax.swing.JRadioButton dateHierarchyRadio;
	private javax.swing.JCheckBox deleteOutputCheckBox;
	private javax.swing.JCheckBox exportCaptionsCheckBox;
	private javax.swing.JCheckBox exportCommentsCheckBox;
	private javax.swing.JPanel exportModePanel;
	private javax.swing.JCheckBox exportRatingsCheckBox;
	private javax.swing.JPanel exportOptionsPanel;
	private javax.swing.JCheckBox separateFilesCheckBox;
	private javax.swing.JPanel generalOptionsPanel;
	private javax.swing.JLabel inputLabel;
	private javax.swing.JPanel inputPanel;
	private javax.swing.JTextField inputField;
	private javax.swing.JLabel outputLabel;
	private javax.swing.JTextField outputField;
	private javax.swing.JLabel languageLabel;
	private javax.swing.JComboBox languageComboBox;
	private javax.swing.JCheckBox rememberSettingsCheckBox;
	private javax.swing.JCheckBox setFolderIconCheckBox;
	private javax.swing.JButton setFilterButton;
	private javax.swing.JButton startExportButton;
	private javax.swing.JCheckBox useAlbumFilesCheckBox;
	private javax.swing.JCheckBox iPhoto4ModeCheckBox;
	
}
