package evdara.tentation;

import evdara.tentation.data.Article;
import evdara.tentation.data.ArticleCollection;
import evdara.tentation.data.Articles;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Divers utilitaires graphiques ou autres fonctionnalités communes
 *
 */
public class Util
{
	/**
	 * Encodage du prix sous forme de texte
	 */
	public static String encodePrice(Integer price) throws IllegalArgumentException
	{
		// A null price encodes as empty text, and decodePrice turns empty text back into null.
		if(price == null)
			return "";
		if(price < 0)
			throw new IllegalArgumentException();
		// The price is in hundredths: 1234 gives "12,34", 45 gives "0,45" and 7 gives "0,07".
		String digits = Integer.toString(price);
		if(price < 10)
		{
			return "0,0" + digits;
		}
		else if(price < 100)
		{
			return "0," + digits;
		}
		else
		{
			// This branch is reached only with at least three digits, so the whole part is never
			// empty.
			String whole = digits.substring(0, digits.length() - 2);
			String fraction = digits.substring(digits.length() - 2);
			return whole + "," + fraction;
		}
	}
	/**
	 * Decodage du prix
	 */
	public static Integer decodePrice(String text) throws IllegalArgumentException
	{
		// The text must not be null. Empty text means there is no price.
		if(text.isEmpty())
			return null;
		// on souhaite extraire ce format : (entier).(decimales)
		// (entier) = peut être vide
		// . est une des deux virgules autorisée (française et anglophone)
		// (decimales) peut être vide mais seules des decimales sont extraites. Si plus de 2 chiffres, ils seront ignorés
		// Leading text such as a space or a currency sign is skipped, but not a minus sign. The
		// pattern can match zero characters, so text such as "abc" or "-5" gives empty groups and
		// decodes to 0.
		Pattern pattern = Pattern.compile("[^\\d\\.,-]*(\\d*)([\\.,](\\d+))?");
		Matcher matcher = pattern.matcher(text);
		if(matcher.find())
		{
			String intPart = matcher.group(1);
			String fracPart = matcher.group(3);
			if(fracPart == null)
				fracPart = "00";
			else if(fracPart.length() == 1)
				fracPart = fracPart + "0";
			else
				fracPart = fracPart.substring(0, 2);

			// "12.5" gives "1250", ",7" gives "070" and "3.456" gives "345". Extra decimals are
			// cut, not rounded.
			String digits = intPart + fracPart;
			try
			{
				return Integer.parseInt(digits);
			}
			catch(NumberFormatException nfex)
			{
				// A value past Integer.MAX_VALUE decodes as 0. For example, "99999999" becomes
				// "9999999900".
				return 0;
			}
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Encodage des mots-clés sous forme de texte
	 */
	public static String encodeTags(List<String> tags)
	{
		// The list must not be null. Tags are joined with ", " so that decodeTags can split them
		// back.
		int size  = tags.size();
		if(size == 0)
		{
			return "";
		}
		else if(size == 1)
		{
			return tags.get(0);
		}
		else
		{
			StringBuilder sb = new StringBuilder();
			sb.append(tags.get(0));
			for(int i = 1; i < size; ++i)
			{
				sb.append(", ").append(tags.get(i));
			}
			return sb.toString();
		}
	}
	public static List<String> decodeTags(String text)
	{
		// Spaces around each comma are dropped. Empty text gives no tags.
		// Arrays.asList returns a fixed-size list, so callers cannot add or remove tags.
		if(text.isEmpty())
			return Collections.emptyList();
		String[] split = text.split("\\s*,\\s*");
		return Arrays.asList(split);
	}

	/**
	 * Ecrit une liste d'articles dans un fichier
	 * It returns false when the file could not be written.
	 */
	public static boolean serialize(ArticleCollection data, String filename)
	{
		Gson gson = new Gson();
		Articles articles = new Articles();
		// The Articles wrapper makes the JSON an object with an "articles" array.
		articles.articles = data.getArticles();
		String json = gson.toJson(articles);
		FileOutputStream fos = null;
		try
		{
			try
			{
				fos = new FileOutputStream(filename);
				// getBytes uses the platform default charset, the same one FileReader uses in
				// deserialize.
				fos.write(json.getBytes());
			}
			finally
			{
				// A failure in either the write or the close ends in the catch below, and the
				// caller is told by the false result.
				if(fos != null)
					fos.close();
			}
			return true;
		}
		catch(IOException ioex)
		{
			/* TODO : système de log */
			return false;
		}
	}

	/**
	 * Charge une liste d'articles depuis un fichier
	 * It returns null when the file cannot be read or holds no list of articles.
	 */
	public static ArticleCollection deserialize(String filename)
	{
		FileReader fr = null;
		try
		{
			try
			{
				fr = new FileReader(filename);
				Gson gson = new Gson();
				Articles articles = gson.fromJson(fr, Articles.class);
				// An empty file gives null, and "{}" gives no list.
				if(articles == null || articles.articles == null)
					return null;

				ArticleCollection ac = new ArticleCollection();
				for(Article a : articles.articles)
				{
					// addArticle rebuilds highestId from the stored ids, so new ids continue after
					// the largest loaded one.
					ac.addArticle(a);
				}

				return ac;
			}
			finally
			{
				if(fr != null)
				{
					try
					{
						fr.close();
					}
					catch(IOException closeex)
					{
						// une erreur de fermeture n'invalide pas les données lues
					}
				}
			}
		}
		catch(IOException | JsonParseException ex)
		{
			/* TODO : système de log */
			return null;
		}

	}


	/**
	 * This is the cache key. The same file at two sizes (48 and 200) is cached as two entries.
	 */
	private static class ThumbDesc
	{
		String file;
		int maxSize;

		@Override
		public boolean equals(Object obj)
		{
			if(obj == null)
			{
				return false;
			}
			if(getClass() != obj.getClass())
			{
				return false;
			}
			final ThumbDesc other = (ThumbDesc) obj;
			if((this.file == null) ? (other.file != null) : !this.file.equals(other.file))
			{
				return false;
			}
			if(this.maxSize != other.maxSize)
			{
				return false;
			}
			return true;
		}

		@Override
		public int hashCode()
		{
			int hash = 7;
			hash = 29 * hash + (this.file != null ? this.file.hashCode() : 0);
			hash = 29 * hash + this.maxSize;
			return hash;
		}
	}
	/**
	 * The cache is static and never cleared, so an image changed on disk keeps its first thumbnail
	 * for the whole run.
	 */
	private static Map<ThumbDesc, Icon> thumbnailsCache = new HashMap<ThumbDesc, Icon>();

	/**
	 * Creation d'une icone miniature avec le fichier donné.
	 * Cet utilitaire maintient un cache pour éviter de re-créer la miniature de fichiers déjà chargés.
	 */
	public static Icon createThumbnail(String file, int maxSize)
	{
		ThumbDesc desc = new ThumbDesc();
		desc.file = file;
		desc.maxSize = maxSize;
		Icon cached = thumbnailsCache.get(desc);
		if(cached != null)
			return cached;

		Icon result = createThumbnailNoCache(file, maxSize);
		// A null result is not cached, so a missing file is tried again on the next call.
		if(result != null)
			thumbnailsCache.put(desc, result);

		return result;
	}
	private static Icon createThumbnailNoCache(String file, int maxSize)
	{
		Icon icon = null;
		try
		{
			BufferedImage originImg = ImageIO.read(new File(file));
			// ImageIO.read returns null when no reader handles the file format.
			if(originImg == null)
				icon = null;
			else
			{
				// on récupère la taille originale.
				// si elle est supérieure au maxSize souhaité, on va mettre la version miniature, sinon on met l'image telle quelle.
				int wOrigin = originImg.getWidth();
				int hOrigin = originImg.getHeight();
				int maxOrigin = Math.max(wOrigin, hOrigin);
				if(maxOrigin > maxSize)
				{
					// on créé une version miniature de l'image originale
					double factor = maxSize / (double) maxOrigin;
					// A side never goes under 1 pixel, so a long thin image still gets a thumbnail.
					int wDest = Math.max(1, (int) (wOrigin * factor));
					int hDest = Math.max(1, (int) (hOrigin * factor));
					Image destImg = originImg.getScaledInstance(wDest, hDest, Image.SCALE_DEFAULT);
					icon = new ImageIcon(destImg);
				}
				else
				{
					// on n'a pas besoin de faire de version miniature, on renvoit l'image originale
					icon = new ImageIcon(originImg);
				}
			}
		}
		catch(IOException ex)
		{
			icon = null;
		}
		catch(IllegalArgumentException ex)
		{
			icon = null;
		}
		return icon;
	}
}
