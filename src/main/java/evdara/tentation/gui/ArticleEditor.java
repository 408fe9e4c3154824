/*
 * Shows one article as a form of labelled fields under a picture button, and turns the form back
 * into an article. setData copies an article into the widgets, formatting price and tags through
 * Util, and keeps the id and picture path, which have no editable field. getData builds a fresh
 * Article from the widgets plus those two kept values. Choosing a file through the button replaces
 * the kept path and the button's thumbnail.
 */
package evdara.tentation.gui;

import evdara.tentation.Util;
import evdara.tentation.data.Article;

import javax.swing.plaf.nimbus.NimbusLookAndFeel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * Composant graphique pour choisir, visualiser et modifier le contenu d'un article.
 *
 */
public class ArticleEditor extends JPanel
{
	private final JLabel lblName = new JLabel("Nom :");
	private final JTextField valName = new JTextField();
	private final JLabel lblReference = new JLabel("ref :");
	private final JTextField valReference = new JTextField();
	private final JLabel lblDescription = new JLabel("Description :");
	private final JTextArea valDescription = new JTextArea();
	private final JButton btnPicture = new JButton();
	private final JLabel lblPrice = new JLabel("prix :");
	private final JTextField valPrice = new JTextField();
	private final JLabel lblTags = new JLabel("Mots-clés :");
	private final JFormattedTextField valTags = new JFormattedTextField();
	/**
	 * Copied from setData and returned unchanged by getData, since no widget shows it; 0 until
	 * setData is first called.
	 */
	private long id;
	/**
	 * Path of the shown picture, or null; changed only through setPictureFile so that the button
	 * always matches it.
	 */
	private String pictureFile;
	public ArticleEditor()
	{
		JScrollPane spDescription = new JScrollPane(valDescription);
		valDescription.setLineWrap(true);
		valDescription.setWrapStyleWord(true);
		// Keeps the description row at least 70 pixels tall when the panel is short on height.
		spDescription.setMinimumSize(new Dimension(0, 70));

		// Puts the "pas d'image" text on the button before any article is loaded.
		setPictureFile(null);
		btnPicture.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// on ouvre un sélecteur de fichier.
				JFileChooser chooser = new JFileChooser();
				int result = chooser.showOpenDialog(ArticleEditor.this);
				if(result == JFileChooser.APPROVE_OPTION)
				{
					// The absolute path is kept and its thumbnail shown at once; cancelling the
					// dialog leaves the previous picture.
					setPictureFile(chooser.getSelectedFile().getAbsolutePath());
				}
			}
		});

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		layout.setHorizontalGroup(layout.createParallelGroup()
			.addGroup(layout.createSequentialGroup()
				.addComponent(btnPicture)
			)
			.addGroup(layout.createSequentialGroup()
				.addComponent(lblName)
				.addComponent(valName)
			)
			.addGroup(layout.createSequentialGroup()
				.addComponent(lblReference)
				.addComponent(valReference)
			)
			.addGroup(layout.createSequentialGroup()
				.addComponent(lblDescription)
				.addComponent(spDescription)
			)
			.addGroup(layout.createSequentialGroup()
				.addComponent(lblPrice)
				.addComponent(valPrice)
			)
			.addGroup(layout.createSequentialGroup()
				.addComponent(lblTags)
				.addComponent(valTags)
			)
		);
		// The trailing gap can grow without limit, so spare height goes below the last row.
		layout.setVerticalGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup()
				.addComponent(btnPicture)
			)
			.addGroup(layout.createParallelGroup()
				.addComponent(lblName)
				.addComponent(valName)
			)
			.addGroup(layout.createParallelGroup()
				.addComponent(lblReference)
				.addComponent(valReference)
			)
			.addGroup(layout.createParallelGroup()
				.addComponent(lblDescription)
				.addComponent(spDescription)
			)
			.addGroup(layout.createParallelGroup()
				.addComponent(lblPrice)
				.addComponent(valPrice)
			)
			.addGroup(layout.createParallelGroup()
				.addComponent(lblTags)
				.addComponent(valTags)
			)
			.addContainerGap(Integer.MAX_VALUE, Integer.MAX_VALUE)
		);
		// Gives all five labels the width of the widest, so the fields start in one column.
		layout.linkSize(SwingConstants.HORIZONTAL, lblDescription, lblName, lblPrice, lblReference, lblTags);
	}

	/**
	 * A readable image shows a thumbnail at most 200 pixels on its longer side, an unreadable path
	 * shows "fichier manquant", and null shows "pas d'image". Clearing the text when an icon is
	 * found removes the previous article's message.
	 */
	private void setPictureFile(String file)
	{
		final int MAX_DEST = 200;
		pictureFile = file;
		Icon icon = null;
		String text = null;
		if(file != null)
		{
			icon = Util.createThumbnail(file, MAX_DEST);
			text = icon == null ? "fichier manquant" : null;
		}
		else
		{
			icon = null;
			text = "pas d'image";
		}
		btnPicture.setIcon(icon);
		btnPicture.setText(text);
	}
	/**
	 * Charge les informations d'un article dans l'éditeur.
	 * @param article
	 */
	public void setData(Article article)
	{
		id = article.id;
		valName.setText(article.name);
		valReference.setText(article.reference);
		valDescription.setText(article.description);
		// A null price becomes an empty field; a negative price makes encodePrice throw
		// IllegalArgumentException, leaving the earlier fields already filled.
		valPrice.setText(Util.encodePrice(article.price));
		// Tags are joined with ", ", which decodeTags splits back on, so a tag holding a comma
		// comes back as two tags.
		valTags.setText(Util.encodeTags(article.tags));
		// Done last so the button shows this article's picture.
		setPictureFile(article.pictureFile);
	}
	public Article getData()
	{
		Article article = new Article();
		article.id = id;
		article.name = valName.getText();
		article.reference = valReference.getText();
		article.description = valDescription.getText();
		// An empty field gives a null price; "12,5" gives 1250 and "3.456" gives 345, since only
		// two decimals are kept.
		article.price = Util.decodePrice(valPrice.getText());
		// An empty field gives no tags. The list is fixed-size.
		article.tags = Util.decodeTags(valTags.getText());
		// Taken from the kept path rather than a widget.
		article.pictureFile = pictureFile;

		return article;
	}

	/**
	 * TEST
	 * @param args
	 * @throws java.lang.Exception
	 */
	public static void main(String[] args) throws Exception
	{
		// Set before any component is built, so the whole test frame uses Nimbus.
		UIManager.setLookAndFeel(NimbusLookAndFeel.class.getName());
		JFrame frame = new JFrame("test frame");
		frame.setContentPane(new ArticleEditor());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1024, 768);
		frame.setVisible(true);
	}
}
