package album.export;

/** Draws a keyword row as a tick box with the keyword. */
public class FilterCellRenderer extends AlbumCellRenderer {
	@Override
	protected boolean isChecked(Object value) {
		// Same drawing as the album tree; only the node type read for the tick differs.
		return ((FilterNode)value).checked;
	}
}
