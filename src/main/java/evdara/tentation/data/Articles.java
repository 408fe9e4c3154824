package evdara.tentation.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Container d'articles destiné à être sérialisé.
 * Pourrait servir de base pour d'autres attributs de container.
 * Séparé des autres données pour ne pas entacher la structure
 */
public class Articles
{
	/**
	 * The field name is the JSON key that serialize writes and deserialize reads.
	 */
	public List<Article> articles = new ArrayList<Article>();
}
