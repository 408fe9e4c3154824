/*
 * Holds the plain public fields of one article; tags start as an empty list, and price may be
 * null.
 */
package evdara.tentation.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Représentation de base d'un article
 */
public class Article
{
	public long id;
	public String name;
	public String reference;
	public String description;
	public Integer price;
	public List<String> tags = new ArrayList<String>();
	public String pictureFile;
}
