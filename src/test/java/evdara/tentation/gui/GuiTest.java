/*
 * Builds a fresh MainGui before each test, locates its collection editor, article list and article
 * editor by walking the component tree, and drives them as a user would: clicking buttons by their
 * text, changing the list selection and typing into the editor's fields. Because the tests run
 * headless, a handler that would open a dialog or frame is detected by the HeadlessException it
 * throws. The private saveFile field and the static removeExtension method are reached through
 * reflection.
 */
package evdara.tentation.gui;

import evdara.tentation.Util;
import evdara.tentation.UtilTest;
import evdara.tentation.data.Article;
import evdara.tentation.data.ArticleCollection;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.plaf.nimbus.NimbusLookAndFeel;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

/**
 * The program's windows: MainGui as the program builds it, and the two TEST frames (headless: the
 * file dialogs and frames are reached through the code their handlers call).
 */
public class GuiTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Built again for each test by setUp, so no state carries over between tests.
	 */
	private MainGui gui;
	private CollectionEditor collectionEditor;
	/**
	 * Points at the main window's list; the standalone editor test reassigns it to its own list.
	 */
	private JList list;
	private ArticleEditor editor;

	@Before
	public void setUp()
	{
		gui = new MainGui();
		// Each lookup takes the first match in depth-first order, so the main window must hold
		// exactly the components the tests expect first.
		collectionEditor = find(gui, CollectionEditor.class).get(0);
		list = find(gui, JList.class).get(0);
		editor = find(gui, ArticleEditor.class).get(0);
	}

	@Test
	public void startShowsToolbarOverEmptyCollection()
	{
		// The toolbar sits in the NORTH region; button texts are collected in component order.
		BorderLayout layout = (BorderLayout) gui.getLayout();
		List<String> texts = new ArrayList<String>();
		for(JButton b : find((Container) layout.getLayoutComponent(BorderLayout.NORTH), JButton.class))
			texts.add(b.getText());
		assertEquals(Arrays.asList("Sauver", "Sauver sous", "Charger", "Créer à partir d'images", "Afficher"), texts);
		assertSame(collectionEditor, layout.getLayoutComponent(BorderLayout.CENTER));
		assertTrue(collection().getArticles().isEmpty());
		assertEquals(0, list.getModel().getSize());
		// With nothing selected the article editor stays hidden.
		assertFalse(editor.isVisible());
	}

	@Test
	public void addGivesNextFreeIdUnnamed()
	{
		// Each + on an empty collection takes the next free id, giving ids 1 then 2.
		click("+");
		click("+");
		assertEquals(2, list.getModel().getSize());
		assertEquals(2, article(1).id);
		assertEquals(Arrays.asList(1L, 2L), ids());
		// An article without a name is rendered as sans nom.
		assertEquals("sans nom", rendered(0).getText());
	}

	@Test
	public void removeTakesSelectedOutOfListAndCollection()
	{
		click("+");
		click("+");
		// With no row selected, - removes nothing, so the size stays 2.
		click("-");
		assertEquals(2, list.getModel().getSize());
		select(0);
		// Removing row 0 takes out id 1 from both the list and the collection, leaving id 2.
		click("-");
		assertEquals(1, list.getModel().getSize());
		assertEquals(2, article(0).id);
		assertEquals(Arrays.asList(2L), ids());
	}

	@Test
	public void movingSelectionSavesEditedArticle()
	{
		click("+");
		click("+");
		click("+");
		select(0);
		assertTrue(editor.isVisible());
		type("Tasse", "T1", "Une tasse", "12,5", "a ,b");
		// Moving from row 0 to row 2 writes the editor's fields into the article object the list
		// and collection share, then loads the empty row 2, clearing the name field.
		select(2);
		Article saved = collection().getArticles().get(0);
		assertSame(saved, article(0));
		assertEquals("Tasse", saved.name);
		assertEquals("T1", saved.reference);
		assertEquals("Une tasse", saved.description);
		assertEquals(Integer.valueOf(1250), saved.price);
		assertEquals(Arrays.asList("a", "b"), saved.tags);
		assertEquals("", fields().get(0).getText());
		// moving up saves the row left, and an empty price means no price
		type("Bol", "B", "", "", "");
		select(0);
		assertEquals("Bol", collection().getArticles().get(2).name);
		assertNull(article(2).price);
		// Returning to row 0 reloads its values formatted for display: 1250 as 12,50 and the tags
		// joined as a, b.
		assertEquals("Tasse", fields().get(0).getText());
		assertEquals("12,50", fields().get(2).getText());
		assertEquals("a, b", fields().get(3).getText());
		// the arrow keys save the row left too
		fields().get(0).setText("Tasse 2");
		// The list's selectNextRow action is what the Down arrow key triggers; it moves from row 0
		// to row 1.
		list.getActionMap().get("selectNextRow").actionPerformed(new ActionEvent(list, 0, null));
		assertEquals("Tasse 2", article(0).name);
		// pressing on row 0 and dragging to row 2 saves only row 1, the row left
		fields().get(0).setText("Pot");
		// The selection is on row 1 when the drag starts, so only row 1 receives the typed name.
		select(0, 2);
		assertEquals("Tasse 2", article(0).name);
		assertEquals("Pot", article(1).name);
		assertEquals("Pot", collection().getArticles().get(1).name);
	}

	@Test
	public void pictureButtonShowsThumbnailOrText() throws Exception
	{
		// The picture button is the first JButton inside the article editor.
		JButton btnPicture = find(editor, JButton.class).get(0);
		assertEquals("pas d'image", btnPicture.getText());
		Article a = new Article();
		a.pictureFile = UtilTest.image(tmp.getRoot(), "p.png", 400, 300);
		editor.setData(a);
		// With a picture the button shows only an icon, so its text is null.
		assertNull(btnPicture.getText());
		// 400 by 300 fits width 200 with the 4:3 ratio kept, giving 200 by 150.
		assertEquals(200, btnPicture.getIcon().getIconWidth());
		assertEquals(150, btnPicture.getIcon().getIconHeight());
		assertEquals(a.pictureFile, editor.getData().pictureFile);
		a.pictureFile = new File(tmp.getRoot(), "gone.png").getPath();
		editor.setData(a);
		// A path with no file behind it shows fichier manquant with no icon, but the path itself
		// is kept in the data read back.
		assertEquals("fichier manquant", btnPicture.getText());
		assertNull(btnPicture.getIcon());
		assertEquals(a.pictureFile, editor.getData().pictureFile);
	}

	@Test
	public void rowsShowNameAndSmallThumbnail() throws Exception
	{
		click("+");
		click("+");
		// The articles are changed directly; the renderer reads them each time it draws a row.
		article(0).name = "Bol";
		article(1).name = "";
		article(1).pictureFile = UtilTest.image(tmp.getRoot(), "r.png", 100, 200);
		assertEquals("Bol", rendered(0).getText());
		assertNull(rendered(0).getIcon());
		assertEquals("sans nom", rendered(1).getText());
		// The 100 by 200 image is bounded by its taller side at 48, so its width halves to 24.
		assertEquals(24, rendered(1).getIcon().getIconWidth());
		assertEquals(48, rendered(1).getIcon().getIconHeight());
	}

	@Test
	public void saveWritesEditsToCurrentFile() throws Exception
	{
		click("+");
		select(0);
		type("Tasse", "", "", "3", "");
		try
		{
			click("Sauver");
			// With no save file set, Sauver opens a file chooser, which throws in headless mode.
			fail("with no file, Sauver asks for one");
		}
		catch(HeadlessException asked)
		{
		}
		File file = new File(tmp.getRoot(), "c.json");
		// Setting the private field stands in for choosing a file, so the next Sauver writes
		// without asking.
		saveFile().set(gui, file.getPath());
		// The article is still selected, so Sauver must first take these edits from the editor
		// into the collection.
		type("Bol", "", "", "3", "");
		click("Sauver");
		ArticleCollection back = Util.deserialize(file.getPath());
		assertEquals("Bol", back.getArticles().get(0).name);
		// The price text 3 is read as 3 units, 300 hundredths.
		assertEquals(Integer.valueOf(300), back.getArticles().get(0).price);
		// The folder none does not exist, so writing fails and the failure is reported through a
		// window, again throwing headless.
		saveFile().set(gui, new File(tmp.getRoot(), "none/c.json").getPath());
		try
		{
			click("Sauver");
			fail("a file that cannot be written is told");
		}
		catch(HeadlessException told)
		{
		}
	}

	@Test
	public void saveAsAlwaysAsksAfterKeepingEdits() throws Exception
	{
		click("+");
		select(0);
		saveFile().set(gui, new File(tmp.getRoot(), "c.json").getPath());
		type("Tasse", "", "", "", "");
		try
		{
			click("Sauver sous");
			fail("Sauver sous asks for a file");
		}
		catch(HeadlessException asked)
		{
		}
		// The edits are taken into the collection before the chooser opens, yet nothing is written
		// to the old save file.
		assertEquals("Tasse", collection().getArticles().get(0).name);
		assertFalse(new File(tmp.getRoot(), "c.json").exists());
	}

	@Test
	public void loadShowsArticlesAndIdsContinue() throws Exception
	{
		File file = new File(tmp.getRoot(), "l.json");
		Files.write(file.toPath(), "{\"articles\":[{\"id\":10,\"name\":\"Bol\",\"tags\":[]},{\"id\":3,\"tags\":[]}]}".getBytes());
		click("+");
		select(0);
		// An article is selected when the new collection is set, so loading happens while the
		// editor is showing an article.
		collectionEditor.setCollection(Util.deserialize(file.getPath()));
		assertEquals(2, list.getModel().getSize());
		assertEquals("Bol", rendered(0).getText());
		click("+");
		// After loading ids 10 and 3, the next + gives 11, one past the highest.
		assertEquals(11, article(2).id);
		File bad = tmp.newFile("b.json");
		// An empty file and a truncated document both deserialize to null.
		assertNull(Util.deserialize(bad.getPath()));
		Files.write(bad.toPath(), "{\"articles\":[".getBytes());
		assertNull(Util.deserialize(bad.getPath()));
	}

	@Test
	public void imagesBecomeOneArticleEach() throws Exception
	{
		// removeExtension is private and static, so it is fetched by reflection and invoked with a
		// null target.
		Method removeExtension = MainGui.class.getDeclaredMethod("removeExtension", String.class);
		removeExtension.setAccessible(true);
		// Only the last extension is cut, so a name with two dots keeps the first; a name without
		// a dot is returned unchanged.
		assertEquals("tasse.bleue", removeExtension.invoke(null, "tasse.bleue.png"));
		assertEquals("vert", removeExtension.invoke(null, "vert"));
		click("+");
		Article img = new Article();
		img.id = collection().getAvailableId();
		img.reference = "vert";
		img.pictureFile = UtilTest.image(tmp.getRoot(), "vert.png", 10, 10);
		// The image article brings its own id, taken from getAvailableId, and is appended as the
		// same object.
		collectionEditor.addToCollection(Arrays.asList(img));
		assertEquals(Arrays.asList(1L, 2L), ids());
		assertSame(img, article(1));
		assertNotNull(rendered(1).getIcon());
		click("+");
		assertEquals(3, article(2).id);
	}

	@Test
	public void displayRendersEscapedArticles() throws Exception
	{
		click("+");
		Article a = article(0);
		a.name = "Tasse <b>";
		a.reference = "T&1";
		a.description = "d'eau \"fraîche\"";
		a.price = 1250;
		a.tags = Arrays.asList("a", "b");
		a.pictureFile = "/tmp/t.png";
		// The name, reference and description hold markup characters, so the document text must
		// show them literally, not as tags or entities.
		HTMLDocument doc = Display.createFromCollection(collection());
		String text = doc.getText(0, doc.getLength());
		assertTrue(text, text.contains("Tasse <b> (T&1)"));
		assertTrue(text, text.contains("d'eau \"fraîche\""));
		// HTML layout may break or pad lines, so whitespace is collapsed before matching the price
		// and tag lines.
		String spaced = text.replaceAll("\\s+", " ");
		assertTrue(text, spaced.contains("prix : 12,50 €"));
		assertTrue(text, spaced.contains("tags : a, b"));
		Element img = null;
		// Keeps the last IMG element; with a single article there is only one.
		for(HTMLDocument.Iterator it = doc.getIterator(HTML.Tag.IMG); it.isValid(); it.next())
			img = doc.getCharacterElement(it.getStartOffset());
		// The image source must be the picture path turned into a file URI.
		assertEquals(new File("/tmp/t.png").toURI().toASCIIString(), img.getAttributes().getAttribute(HTML.Attribute.SRC));
	}

	@Test
	public void articleEditorFrameUsesNimbus() throws Exception
	{
		LookAndFeel before = UIManager.getLookAndFeel();
		try
		{
			// main sets the Nimbus look and feel before creating its frame, which is where the
			// headless exception comes from.
			ArticleEditor.main(new String[0]);
			fail("headless: no frame");
		}
		catch(HeadlessException noFrame)
		{
			assertTrue(UIManager.getLookAndFeel() instanceof NimbusLookAndFeel);
		}
		finally
		{
			// Restores the previous look and feel so later tests see it unchanged.
			UIManager.setLookAndFeel(before);
		}
	}

	@Test
	public void collectionEditorFrameAddsAndRemoves()
	{
		CollectionEditor ce = new CollectionEditor();
		ce.setCollection(new ArticleCollection());
		// Reassigns the shared list field so select and the helpers work on this editor's own
		// list.
		list = find(ce, JList.class).get(0);
		clickIn(ce, "+");
		clickIn(ce, "+");
		list.setSelectedIndex(1);
		clickIn(ce, "-");
		assertEquals(1, list.getModel().getSize());
		assertEquals(1, ce.getCollection().getArticles().size());
		// Removing id 2, the highest, gives 2 back as the next free id.
		assertEquals(2, ce.getCollection().getAvailableId());
	}

	private void click(String text)
	{
		clickIn(gui, text);
	}

	private static void clickIn(Container c, String text)
	{
		// Takes the first button whose text matches in depth-first order; doClick(0) fires it
		// without a visible press delay.
		for(AbstractButton b : find(c, AbstractButton.class))
			if(text.equals(b.getText()))
			{
				b.doClick(0);
				return;
			}
		fail("no button " + text);
	}

	/**
	 * Selects rows as a mouse click and drag do: adjusting, then final.
	 */
	private void select(int... rows)
	{
		list.setValueIsAdjusting(true);
		for(int row : rows)
			list.setSelectedIndex(row);
		list.setValueIsAdjusting(false);
	}

	private void type(String name, String ref, String description, String price, String tags)
	{
		// The editor's text fields are, in order, name, reference, price and tags; the description
		// is the separate text area.
		List<JTextField> f = fields();
		f.get(0).setText(name);
		f.get(1).setText(ref);
		find(editor, JTextArea.class).get(0).setText(description);
		f.get(2).setText(price);
		f.get(3).setText(tags);
	}

	private List<JTextField> fields()
	{
		return find(editor, JTextField.class);
	}

	private Article article(int row)
	{
		return (Article) list.getModel().getElementAt(row);
	}

	private JLabel rendered(int row)
	{
		// Asks the list's renderer for an unselected, unfocused row and casts the component to
		// JLabel, so the renderer must return a label.
		return (JLabel) list.getCellRenderer().getListCellRendererComponent(list, article(row), row, false, false);
	}

	private ArticleCollection collection()
	{
		return collectionEditor.getCollection();
	}

	private List<Long> ids()
	{
		List<Long> ids = new ArrayList<Long>();
		for(Article a : collection().getArticles())
			ids.add(a.id);
		return ids;
	}

	private Field saveFile() throws Exception
	{
		Field f = MainGui.class.getDeclaredField("saveFile");
		f.setAccessible(true);
		return f;
	}

	/**
	 * Searches depth-first through every nested container, listing each parent before its
	 * children; c itself is never included.
	 */
	static <T> List<T> find(Container c, Class<T> type)
	{
		List<T> found = new ArrayList<T>();
		for(Component child : c.getComponents())
		{
			if(type.isInstance(child))
				found.add(type.cast(child));
			if(child instanceof Container)
				found.addAll(find((Container) child, type));
		}
		return found;
	}
}
