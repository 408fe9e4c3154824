/*
 * Swing list model backed by an ArrayList of articles; each change updates the list first and then
 * fires the matching event, so listeners read the new contents.
 */
package evdara.tentation.gui;

import evdara.tentation.data.Article;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;

/**
 * Implémentation du ListModel qui va réellement contenir les articles
 *
 */
public class ListModel extends AbstractListModel
{
	private final List<Article> backend = new ArrayList<Article>();

	@Override
	public int getSize()
	{
		return backend.size();
	}

	@Override
	public Object getElementAt(int index)
	{
		return backend.get(index);
	}

	public void addArticle(Article article)
	{
		int insPos = backend.size();
		backend.add(article);
		// The new row's index is the size before adding.
		fireIntervalAdded(this, insPos, insPos);
	}

	public void removeArticle(int index)
	{
		backend.remove(index);
		fireIntervalRemoved(this, index, index);
	}

	public void updateArticle(int index, Article article)
	{
		backend.set(index, article);
		fireContentsChanged(this, index, index);
	}
	public void clear()
	{
		int size = backend.size();
		if(size > 0)
		{
			backend.clear();
			// Fired after clearing, with the old range 0 to size - 1; an empty model fires
			// nothing.
			fireIntervalRemoved(this, 0, size - 1);
		}
	}

	public void addAll(List<Article> articles)
	{
		if(articles.isEmpty())
			return;
		int firstIndex = backend.size();
		// With 3 rows held and 2 added, the event covers rows 3 to 4.
		int lastIndex = firstIndex + articles.size() - 1;
		backend.addAll(articles);
		fireIntervalAdded(this, firstIndex, lastIndex);
	}
	
	
}
