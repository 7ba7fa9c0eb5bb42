/*
 * Parses the bundled AlbumData.xml once with AlbumDataHandler, then checks the keyword list, the
 * album tree and the image matching on the library's edge cases, named in the class comment.
 */
package album.export;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;

/** The builders on the test library, where keywords have a gap, folders come after their album and an image id equals a keyword id. */
public class IPhotoTreeBuilderTest {
	private static AlbumNode root;

	@BeforeClass
	public static void parse() throws Exception {
		AlbumDataHandler handler = new AlbumDataHandler();
		// AlbumDataHandler.resolveEntity reads the DTD as empty, so parsing needs no network.
		SAXParserFactory.newInstance().newSAXParser().parse(IPhotoTreeBuilderTest.class.getResourceAsStream("/AlbumData.xml"), handler);
		root = handler.albumRoot;
	}

	@Test
	public void keywordsAfterAGapKeepTheirIds() {
		FilterNode keywords = IPhotoTreeBuilder.buildKeywordList(root);
		assertEquals(3, keywords.getChildCount());
		FilterNode work = (FilterNode)keywords.getChildAt(2);
		assertEquals("Work", work.toString());
		// Work is the third node but keeps its id of 4.
		assertEquals(4, work.id);
	}

	@Test
	public void albumInAFolderOfAFolderListedBeforeBothIsPlaced() {
		AlbumNode years = IPhotoTreeBuilder.buildAlbumsTree(root).getChildAt(0);
		assertEquals("Years", years.name);
		// Sea-Sun lies under Trips, so it is Years' grandchild.
		assertEquals("Sea-Sun", years.getChildAt(0).getChildAt(0).name);
	}

	@Test
	public void imageWhoseIdIsAnotherImagesKeywordIdIsFound() {
		AlbumNode sea = IPhotoTreeBuilder.buildAlbumsTree(root).getChildAt(0).getChildAt(0).getChildAt(0);
		Vector images = IPhotoTreeBuilder.getMatchingImages(root, sea, null);
		// Sea-Sun's first match is dunes.jpg, the same first name that the export test finds in
		// albumfiles.txt.
		assertTrue(((AlbumNode)images.get(0)).getAttribute("ImagePath").endsWith("/dunes.jpg"));
	}
}
