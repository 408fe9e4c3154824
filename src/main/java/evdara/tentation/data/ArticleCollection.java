package evdara.tentation.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conteneur d'articles. Les ID sont connues donc doivent être retenues.
 * Elle fournit un identifiant libre.
 *
 */
public class ArticleCollection
{
	/**
	 * highestId stays at least the largest live id, so highestId + 1 never names a live article. A
	 * removed top id can be handed out again.
	 */
	private long highestId = 0;
	private Map<Long,Article> collection = new LinkedHashMap<Long, Article>();

	public void addArticle(Article article)
	{
		// Adding an id that is already present replaces that article.
		highestId = Math.max(highestId, article.id);
		collection.put(article.id, article);
	}
	public void removeArticle(long id)
	{
		if(id == highestId)
		{
			// TODO : voir s'il ne serait pas possible de boucher les 'trous' éventuels.
			// problème de faire ça : on risque d'avoir des articles archivés/effacés
			// et donc d'autres consultants qui ont dans leur historique l'article (représenté par son id)
			// mais qui ne le trouveront plus lors d'une requête de consultation.
			// et même pire : certains ID seront réutilisés mais ce n'est pas le bon article ce coup-ci
			--highestId;
		}
		collection.remove(id);
	}
	public List<Article> getArticles()
	{
		// This returns a copy in insertion order. Changing the list does not change the
		// collection.
		return new ArrayList<Article>(collection.values());
	}

	/**
	 * Renvoit une id libre dans la collection
	 */
	public long getAvailableId()
	{
		return highestId + 1;
	}

	public void updateArticle(Article article)
	{
		// An unknown id is added without raising highestId.
		collection.put(article.id, article);
	}
}
