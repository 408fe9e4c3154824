/*
 * Draws each list row as the article's name, or "sans nom" when it is null or empty, with a
 * 48-pixel thumbnail when it has a picture.
 */
package evdara.tentation.gui;

import evdara.tentation.Util;
import evdara.tentation.data.Article;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Composant graphique permettant de visualiser les articles dans une liste.
 *
 */
public class ArticleRenderer extends DefaultListCellRenderer
{
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// Sets the selection colours and focus border first; text and icon are then replaced.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		Article article = (Article)value;
		boolean empty = article.name == null || article.name.isEmpty();
		String text = empty ? "sans nom" : article.name;
		this.setText(text);
		// An unreadable file gives a null icon, so the row shows text only.
		Icon icon = article.pictureFile == null ? null : Util.createThumbnail(article.pictureFile, 48);
		setIcon(icon);
		return this;
	}
}
