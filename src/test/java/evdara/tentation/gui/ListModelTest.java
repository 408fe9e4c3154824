/*
 * Registers a listener that records each ListDataEvent as its kind and index range, then drives
 * ListModel through clear, add, update and remove calls. The expected log shows that clearing an
 * empty model and adding an empty list fire no event, that addAll appends at the end, and that
 * clearing two rows fires a single removal over rows 0 to 1.
 */
package evdara.tentation.gui;

import evdara.tentation.data.Article;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

import static org.junit.Assert.*;

public class ListModelTest
{
	@Test
	public void eventsMatchChangedRows()
	{
		final List<String> events = new ArrayList<String>();
		ListModel model = new ListModel();
		model.addListDataListener(new ListDataListener()
		{
			public void intervalAdded(ListDataEvent e)
			{
				events.add("add " + e.getIndex0() + ".." + e.getIndex1());
			}
			public void intervalRemoved(ListDataEvent e)
			{
				events.add("remove " + e.getIndex0() + ".." + e.getIndex1());
			}
			public void contentsChanged(ListDataEvent e)
			{
				events.add("change " + e.getIndex0() + ".." + e.getIndex1());
			}
		});
		model.clear();
		model.addAll(Collections.<Article>emptyList());
		model.addArticle(new Article());
		model.addAll(Arrays.asList(new Article(), new Article()));
		Article updated = new Article();
		model.updateArticle(1, updated);
		// Removing row 0 shifts the updated article from row 1 to row 0, which the next assertion
		// checks.
		model.removeArticle(0);
		assertSame(updated, model.getElementAt(0));
		model.clear();
		assertEquals(0, model.getSize());
		assertEquals(Arrays.asList("add 0..0", "add 1..2", "change 1..1", "remove 0..0", "remove 0..1"), events);
	}
}
