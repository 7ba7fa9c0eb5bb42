package album.export;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the parsed AlbumData.xml, and a row of the album tree. A dict's scalar values are
 * kept as attributes by their keys.
 */
public class AlbumNode extends DefaultMutableTreeNode {
	/** What the tree shows: a dict's or array's key, an array entry's text, or an album's name. */
	public String name = "";
	/** Set on event rolls, so they hold images although they have no "Album Type". */
	public boolean attributesSet = false;
	/** Read by IPhotoTreeBuilder.getAllPaths: the node is exported. */
	public boolean marked = false;
	/** Drawn as the row's tick box. */
	public boolean checked = false;
	
	/**
	 * Maps names to String values; getAttribute casts them back.
	 */
	private Hashtable attributes;
	
	/** The size is the attribute table's starting size. */
	public AlbumNode(int size) {
		attributes = new Hashtable(size);
	}
	
	/** The type is the plist element name (string, integer, real, ...); only the value is kept. */
	public void setAttribute(String name, String type, String value) {
		// A key repeated in one dict keeps its last value.
		attributes.put(name, value);
	}
	
	/** Returns null when the attribute is absent. */
	public String getAttribute(String name) {
		return (String)attributes.get(name);
	}
	
	public boolean hasAttribute(String name) {
		return attributes.containsKey(name);
	}
	
	/** The attribute names, in no particular order. */
	public Enumeration getAttributeNames() {
		return attributes.keys();
	}
	
	/**
	 * Returns -1 when the attribute is absent or not a number. A real gives its whole part, e.g.
	 * "236210156.000000" gives 236210156.
	 */
	public int getIntAttribute(String name) {
		String value = getAttribute(name);
		if (value == null) {
			return -1;
		}
		// Text from the first dot on is dropped, so "-1.5" gives -1 and "1e5" fails.
		int dot = value.indexOf('.');
		try {
			// A value beyond int range fails too and gives -1, as does a stored -1.
			return Integer.parseInt(dot >= 0 ? value.substring(0, dot) : value);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	@Override
	public AlbumNode getChildAt(int index) {
		return (AlbumNode)super.getChildAt(index);
	}
	
	@Override
	public AlbumNode getParent() {
		return (AlbumNode)super.getParent();
	}
	
	/** Keeps name, flags and attributes, but neither parent nor children. */
	@Override
	public AlbumNode clone() {
		// super.clone leaves out parent and children; the table is copied so the clone's
		// attributes change apart.
		AlbumNode node = (AlbumNode)super.clone();
		node.attributes = (Hashtable)attributes.clone();
		return node;
	}
	
	/** Ticks or unticks the node for export and, when withChildren is true, all beneath it. */
	public void setChecked(boolean checked, boolean withChildren) {
		this.checked = checked;
		// marked follows checked here.
		marked = checked;
		// withChildren false stops at this node; children always pass true on down.
		for (int i=0; withChildren && i<getChildCount(); i++) {
			getChildAt(i).setChecked(checked, true);
		}
	}
	
	@Override
	public String toString() {
		// The tree, and the tests' row lookups, show name.
		return name;
	}
}
