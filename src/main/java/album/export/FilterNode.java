package album.export;

import javax.swing.tree.DefaultMutableTreeNode;

/** A keyword row of the filter tree. Images with a checked keyword are left out of the export. */
public class FilterNode extends DefaultMutableTreeNode {
	/**
	 * A ticked keyword leaves its images out.
	 */
	public boolean checked = false;
	/** The keyword's id in "List of Keywords", as images list it. */
	public int id;
	
	public FilterNode(String keyword, int id) {
		// The keyword is the user object, so it is the row text.
		super(keyword);
		this.id = id;
	}
}
