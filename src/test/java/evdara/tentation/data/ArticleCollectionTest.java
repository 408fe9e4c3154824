/*
 * Traces how ArticleCollection hands out the next free id as articles with ids 1 to 3 are added
 * and removed, and checks that updateArticle replaces the article with the same id in place.
 */
package evdara.tentation.data;

import org.junit.Test;

import static org.junit.Assert.*;

public class ArticleCollectionTest
{
	@Test
	public void availableIdFollowsAddAndRemove()
	{
		ArticleCollection coll = new ArticleCollection();
		assertEquals(1, coll.getAvailableId());
		for(long id = 1; id <= 3; ++id)
		{
			Article a = new Article();
			a.id = id;
			coll.addArticle(a);
		}
		assertEquals(4, coll.getAvailableId());
		// Removing id 2, below the highest, keeps 4; removing id 3 then gives back 3 even though 2
		// is already gone.
		coll.removeArticle(2);
		assertEquals(4, coll.getAvailableId());
		coll.removeArticle(3);
		assertEquals(3, coll.getAvailableId());
		assertEquals(1, coll.getArticles().size());
		Article replaced = new Article();
		replaced.id = 1;
		replaced.name = "x";
		coll.updateArticle(replaced);
		assertEquals("x", coll.getArticles().get(0).name);
		assertEquals(1, coll.getArticles().size());
	}
}
