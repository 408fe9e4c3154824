/*
 * Builds an HTML document listing every article of a collection as one boxed table, in the
 * collection's order. Each article's fields are escaped and placed into a fixed template that is
 * appended to the end of the body, and the style rules put one pixel of black padding around each
 * white table.
 */
package evdara.tentation.gui;

import evdara.tentation.Util;
import evdara.tentation.data.Article;
import evdara.tentation.data.ArticleCollection;

import java.io.File;
import java.io.IOException;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

/**
 * Outil pour transformer une collection en rendu HTML
 */
public class Display
{
	public static HTMLDocument createFromCollection(ArticleCollection coll)
	{
		HTMLEditorKit kit = new HTMLEditorKit();
		kit.getStyleSheet().addRule("div {padding: 1 1 1 1; background: black;}");
		kit.getStyleSheet().addRule("table {background: white;}");
		HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();
		Element body = doc.getDefaultRootElement().getElement(0);
		for(Article art : coll.getArticles())
		{
			// No picture gives an empty src; otherwise the path becomes a file URI in ASCII form,
			// with spaces and non-ASCII characters percent-encoded.
			String picUri = art.pictureFile == null ? "" : new File(art.pictureFile).toURI().toASCIIString();
			// The doubled percent sign prints a literal one; the six %s take picture URI, name,
			// reference, description, price and tags in that order.
			String html = String.format("<div>" +
				"<table border='0' width='100%%'>" +
				"  <tr>" +
				"    <td rowspan='4' width='70px'>" +
				"      <img src='%s' height='70px' />" +
				"    </td>" +
				"    <td colspan='2' align='center' >" +
				"      <p>%s (%s)</p>" +
				"    </td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td colspan='2'>" +
				"      <p>%s</p>" +
				"    </td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td width='30px'>" +
				"      <p>prix :</p>" +
				"    </td>" +
				"    <td>" +
				"      <p>%s €</p>" +
				"    </td>" +
				"  </tr>" +
				"  <tr>" +
				"    <td width='30px'>" +
				"      <p>tags :</p>" +
				"    </td>" +
				"    <td>" +
				"      <p>%s</p>" +
				"    </td>" +
				"  </tr>" +
				"</table>" +
				"</div>", escape(picUri), escape(art.name), escape(art.reference), escape(art.description),
				escape(Util.encodePrice(art.price)), escape(Util.encodeTags(art.tags)));

			try
			{
				// Each insert goes last in the body, so articles appear in collection order.
				doc.insertBeforeEnd(body, html);
			}
			catch(BadLocationException ex)
			{
				// Checked exceptions are turned into AssertionError, so a failure would end the
				// call with an Error rather than return a partial document.
				throw new AssertionError("not reached");
			}
			catch(IOException ex)
			{
				throw new AssertionError("not reached");
			}
		}

		return doc;
	}

	/**
	 * Echappe les caractères spéciaux HTML d'un texte (null reste null).
	 */
	private static String escape(String text)
	{
		// A null value is passed on, and String.format then prints it as "null".
		if(text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); ++i)
		{
			char c = text.charAt(i);
			switch(c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				// Both quote kinds are escaped because values sit inside quoted attributes as well
				// as text; each character is read once, so "a<b" becomes "a&lt;b" and no entity is
				// escaped twice.
				case '\'': sb.append("&#39;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
