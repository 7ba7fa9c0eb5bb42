package album.export;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Builds export trees from a parsed iPhoto library, where root.getChildAt(0) is the top dict
 * holding the named lists.
 */
public final class IPhotoTreeBuilder {

	// Copies a roll's attributes under the album attribute names so rolls can be
	// handled like albums.
	private static void applyRollAttributes(AlbumNode node) {

		// Marks the node so getMatchingImages treats a roll as holding images even without an
		// "Album Type".
		node.attributesSet = true;
		node.setAttribute("AlbumId", "integer", "" + node.getIntAttribute("RollID"));
		node.setAttribute("AlbumName", "string", node.getAttribute("RollName"));
		node.setAttribute("DateAsTimerInterval", "real", "" + node.getIntAttribute("RollDateAsTimerInterval"));

	}

	public static final FilterNode buildKeywordList(AlbumNode root) {

		FilterNode keywordListTree = new FilterNode("root", -1);
		AlbumNode keywordList;

		// Navigate to the "List of Keywords" dict.
		if ((keywordList = findNodeByName(root.getChildAt(0), "List of Keywords")) == null)
			return keywordListTree;

		// Keywords are stored under their ids as attribute names, which may have gaps: all of
		// them are read, in the order of their ids.
		Vector ids = new Vector();
		for (Enumeration names = keywordList.getAttributeNames(); names.hasMoreElements();)
			ids.add(Integer.valueOf((String) names.nextElement()));
		Collections.sort(ids);
		for (int i = 0; i < ids.size(); i++) {

			int pos = (Integer) ids.get(i);
			FilterNode emptyFilter = new FilterNode(keywordList.getAttribute("" + pos), pos); // Make a filter to search for
			keywordListTree.add(emptyFilter);

		}

		return keywordListTree;

	}

	public static final AlbumNode buildEventsTree(AlbumNode root) {

		AlbumNode eventsList = new AlbumNode(0);
		eventsList.name = "iPhoto Events";
		AlbumNode rollList;

		// Navigate to the "List of Rolls" dict.
		if ((rollList = findNodeByName(root.getChildAt(0), "List of Rolls")) == null)
			return eventsList;

		Vector hold = new Vector();

		// Add top level albums first, hold back those whose parent isn't placed yet.
		for (int i = 0; i < rollList.getChildCount(); i++) {

			AlbumNode node = rollList.getChildAt(i);
			if (node.getAttribute("RollName") == null)
				continue;
			applyRollAttributes(node);

			// Cloned after applyRollAttributes, so the clone carries AlbumId and the search in
			// findNodeById can place children under it.
			AlbumNode albumNode = rollList.getChildAt(i).clone();
			albumNode.name = sanitizeFileName(rollList.getChildAt(i).getAttribute("RollName"));

			if (!albumNode.hasAttribute("Master")) { // Skip master albums

				int folderId = albumNode.getIntAttribute("Parent");
				if (folderId == -1)
					eventsList.add(albumNode);
				else {
					AlbumNode parent = null;
					if ((parent = findNodeById(eventsList, folderId)) != null)
						parent.add(albumNode);
					else
						hold.add(albumNode); // Not added yet
				}

			}

		}

		// Now we go back and get what we missed before when we were so impatient.
		placeHeldNodes(eventsList, hold);

		return eventsList;
	}

	public static final AlbumNode buildAlbumsTree(AlbumNode root) {

		AlbumNode albumList = new AlbumNode(0);
		albumList.name = "iPhoto Albums";
		AlbumNode xmlAlbumList;

		// Navigate to the "List of Albums" dict.
		if ((xmlAlbumList = findNodeByName(root.getChildAt(0), "List of Albums")) == null)
			return albumList;

		Vector hold = new Vector();

		// Add top level albums first, hold back those whose parent isn't placed yet.
		for (int i = 0; i < xmlAlbumList.getChildCount(); i++) {

			AlbumNode albumNode = null;

			if (xmlAlbumList.getChildAt(i).getAttribute("AlbumName") == null)
				continue;

			albumNode = xmlAlbumList.getChildAt(i).clone();
			albumNode.name = sanitizeFileName(xmlAlbumList.getChildAt(i).getAttribute("AlbumName"));

			if (!albumNode.hasAttribute("Master")) { // Skip master albums

				int folderId = albumNode.getIntAttribute("Parent");
				if (folderId == -1)
					albumList.add(albumNode);
				else {
					AlbumNode parent = null;
					if ((parent = findNodeById(albumList, folderId)) != null)
						parent.add(albumNode);
					else
						hold.add(albumNode); // Not added yet
				}

			}

		}

		// Now we go back and get what we missed before when we were so impatient.
		placeHeldNodes(albumList, hold);

		return albumList;
	}

	/**
	 * Retries the held nodes until a pass places nothing more, so an album whose parent folder is
	 * itself held is placed too. Nodes whose parent never turns up are dropped.
	 */
	private static final void placeHeldNodes(AlbumNode tree, Vector hold) {
		boolean placed = true;
		while (placed) {
			placed = false;
			for (int i = 0; i < hold.size(); i++) {
				AlbumNode missing = (AlbumNode) hold.get(i);
				AlbumNode parent = findNodeById(tree, missing.getIntAttribute("Parent"));
				if (parent != null) {
					parent.add(missing);
					hold.remove(i--);
					placed = true;
				}
			}
		}
	}

	/**
	 * Keeps names usable as file names, e.g. "Trip 1/2: Rome" becomes "Trip 1-2  Rome"; input must
	 * not be null.
	 */
	private static final String sanitizeFileName(String input) {
		return input.replace('/', '-').replace('\\', '-').replace(':', ' ');
	}

	// Remove subtrees
	public static final Vector selectTopNodes(TreePath[] paths) {

		Vector topNodes = new Vector();

		// A selected node is kept only when no ancestor up to the root is also selected, so no
		// subtree is exported twice. Cost is depth times selection count per path.
		for (int i = 0; i < paths.length; i++) {
			AlbumNode child = (AlbumNode) paths[i].getLastPathComponent();
			AlbumNode parent = child;
			boolean add = true;
			while (!parent.isRoot()) {
				parent = parent.getParent();
				for (int x = 0; x < paths.length; x++)
					if (parent == paths[x].getLastPathComponent()) {
						add = false; // There's a higher up parent, let's not add.
						break;
					}
			}
			if (add)
				topNodes.add(child);
		}

		// Special case: If top node = root
		if (topNodes.size() == 1 && ((AlbumNode) topNodes.get(0)).isRoot()) {
			AlbumNode root = (AlbumNode) topNodes.get(0);
			topNodes.removeAllElements();
			for (int i = 0; i < root.getChildCount(); i++) // Skip the root node
				topNodes.add(root.getChildAt(i));
		}

		return topNodes;

	}

	private static AlbumNode foundNode = null;

	/**
	 * Not reentrant: the result goes through the shared static foundNode, so concurrent or nested
	 * searches overwrite each other.
	 */
	private static final AlbumNode findNodeById(AlbumNode base, int albumId) {
		foundNode = null;
		searchById(base, albumId);
		return foundNode;
	}

	private static final void searchById(AlbumNode base, int albumId) {

		// Once a match is set, every remaining branch returns at once, so the first match in
		// depth-first order wins.
		if (foundNode != null)
			return;

		if (base.getIntAttribute("AlbumId") == albumId) {
			foundNode = base;
			return;
		}
		else if (base.getChildCount() > 0)
			for (int i = 0; i < base.getChildCount(); i++)
				searchById(base.getChildAt(i), albumId);

	}

	/**
	 * Same shared-state rule as findNodeById; the first node in depth-first order whose name
	 * equals the given name wins.
	 */
	private static final AlbumNode findNodeByName(AlbumNode base, String name) {
		foundNode = null;
		searchByName(base, name);
		return foundNode;
	}

	private static final void searchByName(AlbumNode base, String name) {

		if (foundNode != null)
			return;
		// Every visited node must have a non-null name, or this throws.
		if (base.name.equals(name)) {
			foundNode = base;
			return;
		}
		else if (base.getChildCount() > 0)
			for (int i = 0; i < base.getChildCount(); i++)
				searchByName(base.getChildAt(i), name);

	}

	public static final Vector getMatchingImages(AlbumNode root, AlbumNode albumNode, int keywords[]) {

		Vector matchingImageList = new Vector();

		// Folders and untyped nodes hold no images, except for event rolls.
		if ((albumNode.getAttribute("Album Type") == null || albumNode.getAttribute("Album Type").equals("Folder")) && !albumNode.attributesSet) {
			return matchingImageList; // Return empty list
		}

		int albumId = -1;

		// Get the album id so we can get the actual xml node.
		if ((albumId = albumNode.getIntAttribute("AlbumId")) == -1)
			return matchingImageList; // Return empty list

		AlbumNode iPhotoAlbum;

		// Get the album's "Album data" dict so we can get contents, from the list the node comes
		// from: a roll's id may equal an album's.
		if ((iPhotoAlbum = findNodeById(findNodeByName(root.getChildAt(0), albumNode.attributesSet ? "List of Rolls" : "List of Albums"), albumId)) == null || iPhotoAlbum.getChildCount() == 0)
			return matchingImageList; // Return empty list

		AlbumNode albumData = iPhotoAlbum.getChildAt(0);
		AlbumNode photoData;

		// Navigate to list of images in album!
		for (int i = 0; i < albumData.getChildCount(); i++) {

			if (albumData.getChildAt(i).name != null && !albumData.getChildAt(i).name.trim().equals("")) {

				// Look up each image in the master image list; one that is missing there is left out.
				photoData = findMasterImage(root, albumData.getChildAt(i).name);
				if (photoData == null)
					continue;

				boolean keywordMatch = true;

				// Leave out images that carry any of the given keywords.
				for (int x = 0; keywords != null && x < photoData.getChildCount(); x++) {

					if ("Keywords".equals(photoData.getChildAt(x).name)) {
						AlbumNode list = photoData.getChildAt(x);
						for (int k = 0; k < list.getChildCount(); k++) {
							String id = list.getChildAt(k).name;
							try {
								// Keyword entries that are not integers are skipped by the empty
								// catch below.
								int num = Integer.parseInt(id);
								for (int scanner = 0; scanner < keywords.length; scanner++)
									if (num == keywords[scanner]) {
										keywordMatch = false;
										// This break only leaves the scan of the given keywords;
										// the outer loops keep running, harmlessly.
										break;
									}
							}
							catch (Exception e) {
							}
						}
					}

				}

				// Add the image only if it carries none of the given keywords.
				if (keywordMatch)
					matchingImageList.add(photoData);

			}

		}

		return matchingImageList;

	}

	// Helper method to get photo dict from config file given name.
	private static AlbumNode findMasterImage(AlbumNode root, String id) {

		// Navigate to "Master Image List" dict.
		AlbumNode masterList;
		if ((masterList = findNodeByName(root, "Master Image List")) == null)
			return null;

		// From "Master Image List" get desired dict, among its own entries only: a deeper node
		// such as a keyword id in an image's "Keywords" may carry the same name.
		for (int i = 0; i < masterList.getChildCount(); i++)
			if (masterList.getChildAt(i).name.equals(id))
				return masterList.getChildAt(i);

		return null;

	}

	/* --------------------- HELPER METHODS FOR NODE SELECTION --------------------- */

	public static final TreePath[] getTreePaths(JTree atree) {
		return getAllPaths((AlbumNode) atree.getModel().getRoot());
	}

	public static final TreePath[] getAllPaths(AlbumNode root) {
		Vector pathVector = new Vector();
		// Get paths
		if (root != null)
			collectMarkedPaths(root, pathVector);
		// Paths come out in depth-first pre-order, parents before their children.
		TreePath[] list = new TreePath[pathVector.size()];
		for (int i = 0; i < list.length; i++)
			list[i] = (TreePath) pathVector.get(i);
		return list;
	}

	private static final void collectMarkedPaths(AlbumNode root, Vector pathVector) {

		if (root.marked)
			pathVector.add(new TreePath(root.getPath()));
		if (root.getChildCount() > 0)
			for (int i = 0; i < root.getChildCount(); i++)
				collectMarkedPaths(root.getChildAt(i), pathVector);

	}

	/**
	 * Pads only one-digit values, e.g. 7 gives "07" and 12 gives "12"; negative numbers get the 0
	 * too, e.g. -3 gives "0-3".
	 */
	public static final String formatTwoDigits(int num) {
		if (num < 10)
			return "0" + num;
		else
			return "" + num;
	}

}
