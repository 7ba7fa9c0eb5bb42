package album.export;

import java.io.StringReader;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads AlbumData.xml, an Apple property list, into AlbumNodes. albumRoot is the plist node and
 * its child 0 the top dict. In a dict, a scalar value becomes an attribute named by its key, and
 * a dict or array a child named by its key. In an array, a scalar becomes a child named by its
 * text, and a dict or array a child named "".
 */
public class AlbumDataHandler extends DefaultHandler {
	/**
	 * Set by the first container element, the plist; stays null if none is seen.
	 */
	public AlbumNode albumRoot = null;
	
	/** The open plist, dict and array nodes, the innermost on top. */
	private final Stack open = new Stack();
	/** The key whose value comes next, or null inside an array. */
	private String key = null;
	private final StringBuilder text = new StringBuilder();
	
	/** The DOCTYPE names Apple's DTD by URL: it is read as empty, so parsing stays offline. */
	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		return new InputSource(new StringReader(""));
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Each element starts with empty text, so whitespace between tags never reaches a value.
		text.setLength(0);
		if (isContainer(qName)) {
			// Only a dict gets attributes; an array or the plist holds children, so its table
			// starts empty.
			AlbumNode node = new AlbumNode(qName.equals("dict") ? 16 : 0);
			if (open.isEmpty()) {
				albumRoot = node;
			} else {
				// Inside an array key is null, so the child's name is "".
				node.name = key != null ? key : "";
				((AlbumNode)open.peek()).add(node);
			}
			// This container uses up the key; the next key element sets a new one.
			key = null;
			open.push(node);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equals("key")) {
			// The key waits for the next value element, scalar or container.
			key = text.toString();
		} else if (isContainer(qName)) {
			open.pop();
		} else if (key != null) {
			((AlbumNode)open.peek()).setAttribute(key, qName, text.toString());
			// Cleared so the key is used by one value only.
			key = null;
		} else {
			// An array's scalar becomes a child named by its text, e.g. an image id.
			AlbumNode node = new AlbumNode(0);
			node.name = text.toString();
			((AlbumNode)open.peek()).add(node);
		}
	}
	
	/** plist, dict and array hold other values; every other element but key is a scalar. */
	private static boolean isContainer(String qName) {
		return qName.equals("plist") || qName.equals("dict") || qName.equals("array");
	}
}
