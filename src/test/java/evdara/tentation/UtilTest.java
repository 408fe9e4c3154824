/*
 * Checks Util's conversions between stored values and the text shown in fields: prices held as
 * whole hundredths, tags joined by commas, collections written to and read back from JSON files,
 * and image thumbnails scaled to a maximum size. Files and images are made in a JUnit temporary
 * folder, and the image helper at the end is shared with the GUI tests.
 */
package evdara.tentation;

import evdara.tentation.data.Article;
import evdara.tentation.data.ArticleCollection;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.imageio.ImageIO;
import javax.swing.Icon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class UtilTest
{
	/**
	 * Gives each test a fresh folder that JUnit removes after the test, so files written here do
	 * not leak between tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pricesAreHundredths()
	{
		// No price encodes as an empty string, and decoding an empty string gives null back, so an
		// empty field stands for no price.
		assertEquals("", Util.encodePrice(null));
		assertEquals("0,07", Util.encodePrice(7));
		assertEquals("0,45", Util.encodePrice(45));
		// The last two digits are the hundredths: 1234 becomes 12,34, and values under 100 get a
		// leading 0, as 7 gives 0,07.
		assertEquals("12,34", Util.encodePrice(1234));
		assertNull(Util.decodePrice(""));
		assertEquals(Integer.valueOf(1250), Util.decodePrice("12,5"));
		// A dot is read as the separator too, and digits past the second are dropped, not rounded:
		// 3.456 gives 3 units and 45 hundredths, 345, where rounding would give 346.
		assertEquals(Integer.valueOf(345), Util.decodePrice("3.456"));
		// A missing whole part counts as zero and a single decimal digit is tenths, so ,7 gives
		// 70; the next lines show a leading space or euro sign is skipped.
		assertEquals(Integer.valueOf(70), Util.decodePrice(",7"));
		assertEquals(Integer.valueOf(1200), Util.decodePrice("12"));
		assertEquals(Integer.valueOf(1200), Util.decodePrice(" 12"));
		assertEquals(Integer.valueOf(1250), Util.decodePrice("€12,5"));
		assertEquals(Integer.valueOf(0), Util.decodePrice("99999999"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void negativePriceIsRefused()
	{
		// Negative hundredths have no text form, so encoding one must throw.
		Util.encodePrice(-1);
	}

	@Test
	public void tagsAreCommaSeparated()
	{
		assertEquals("", Util.encodeTags(Collections.<String>emptyList()));
		assertEquals("a", Util.encodeTags(Arrays.asList("a")));
		assertEquals("a, b, c", Util.encodeTags(Arrays.asList("a", "b", "c")));
		// Encoding joins with a comma and a space; decoding splits on commas and trims each tag,
		// and an empty string gives an empty list rather than one empty tag.
		assertEquals(Arrays.asList("a", "b", "c"), Util.decodeTags("a , b,c"));
		assertTrue(Util.decodeTags("").isEmpty());
	}

	@Test
	public void jsonRoundTripKeepsArticlesAndIds() throws Exception
	{
		ArticleCollection coll = new ArticleCollection();
		Article a = new Article();
		a.id = 10;
		a.name = "Bol";
		a.reference = "B10";
		a.description = "en <terre>";
		a.price = 1250;
		a.tags = Arrays.asList("a", "b");
		a.pictureFile = "/tmp/bol.png";
		Article b = new Article();
		b.id = 3;
		coll.addArticle(a);
		coll.addArticle(b);
		String file = new File(tmp.getRoot(), "c.json").getPath();

		// serialize reports success as a boolean, and the file must begin with the articles array
		// that the load test in GuiTest writes by hand.
		assertTrue(Util.serialize(coll, file));
		assertTrue(new String(Files.readAllBytes(new File(file).toPath())).startsWith("{\"articles\":["));
		ArticleCollection back = Util.deserialize(file);

		assertEquals(2, back.getArticles().size());
		Article a2 = back.getArticles().get(0);
		assertEquals(10, a2.id);
		assertEquals("Bol", a2.name);
		assertEquals("B10", a2.reference);
		assertEquals("en <terre>", a2.description);
		assertEquals(Integer.valueOf(1250), a2.price);
		assertEquals(Arrays.asList("a", "b"), a2.tags);
		assertEquals("/tmp/bol.png", a2.pictureFile);
		// Article b set no price, so it must come back as null, not 0.
		assertNull(back.getArticles().get(1).price);
		// The next id is 11, one past the highest id 10, even though the article with id 3 was
		// added last.
		assertEquals(11, back.getAvailableId());
		// A file that does not exist yields null instead of an exception.
		assertNull(Util.deserialize(new File(tmp.getRoot(), "none.json").getPath()));
	}

	@Test
	public void thumbnailsFitTheMaximumSize() throws Exception
	{
		String wide = image(tmp.getRoot(), "wide.png", 400, 100);
		String small = image(tmp.getRoot(), "small.png", 100, 50);
		String line = image(tmp.getRoot(), "line.png", 1000, 2);
		File text = tmp.newFile("text.png");
		Files.write(text.toPath(), "no image".getBytes());

		// 400 by 100 scaled to width 200 keeps the 4:1 ratio, giving height 50.
		Icon icon = Util.createThumbnail(wide, 200);
		assertEquals(200, icon.getIconWidth());
		assertEquals(50, icon.getIconHeight());
		// The same path and size must return the very same Icon instance.
		assertSame(icon, Util.createThumbnail(wide, 200));
		assertEquals(48, Util.createThumbnail(wide, 48).getIconWidth());
		// An image already within the limit keeps its own size; it is not enlarged.
		assertEquals(100, Util.createThumbnail(small, 200).getIconWidth());
		// 1000 by 2 at width 200 would be 0.4 pixels high; the height is kept at 1 pixel.
		assertEquals(1, Util.createThumbnail(line, 200).getIconHeight());
		// Bytes that are not an image, like a missing file on the next line, give null.
		assertNull(Util.createThumbnail(text.getPath(), 200));
		assertNull(Util.createThumbnail(new File(tmp.getRoot(), "none.png").getPath(), 200));
	}

	public static String image(File dir, String name, int w, int h) throws Exception
	{
		File f = new File(dir, name);
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getPath();
	}
}
