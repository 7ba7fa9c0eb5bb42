package album.export;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/** Draws an album tree row as a tick box with the node's name. */
public class AlbumCellRenderer extends JCheckBox implements TreeCellRenderer {
	public AlbumCellRenderer() {
		// Not opaque, so the tree's background shows behind each row.
		setOpaque(false);
	}
	
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		// One box draws every row, so text and tick are set anew on each call.
		setText(value.toString());
		setSelected(isChecked(value));
		return this;
	}
	
	/**
	 * value must be an AlbumNode here; subclasses read the tick from their own node type.
	 */
	protected boolean isChecked(Object value) {
		return ((AlbumNode)value).checked;
	}
}
