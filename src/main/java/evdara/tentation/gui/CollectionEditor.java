package evdara.tentation.gui;

import evdara.tentation.data.Article;
import evdara.tentation.data.ArticleCollection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Composant graphique de base du logiciel.
 * Ce composant comprend toutes les actions possibles sur une collection d'articles.
 */
public class CollectionEditor extends JPanel
{
	private final JButton btnAdd = new JButton("+");
	private final JButton btnRemove = new JButton("-");
	private final ListModel listModel = new ListModel();
	private final JList list = new JList(listModel);
	private final ArticleEditor editor = new ArticleEditor();
	/**
	 * This is null until setCollection is called. Adding, removing and saving all dereference it.
	 */
	private ArticleCollection collection;

	public CollectionEditor()
	{
		list.setCellRenderer(new ArticleRenderer());
		btnAdd.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				Article article = new Article();
				// The id is taken before addArticle, because addArticle raises highestId.
				article.id = collection.getAvailableId();
				// The model and the collection receive the article in the same order.
				listModel.addArticle(article);
				collection.addArticle(article);
			}
		});
		btnRemove.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				int sel = list.getSelectedIndex();
				if(sel != -1)
				{
					// The article is read before removal so its id is still available.
					Article article = (Article)listModel.getElementAt(sel);
					listModel.removeArticle(sel);
					collection.removeArticle(article.id);
				}
			}
		});
		list.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				int sel = list.getSelectedIndex();

				// While the selection is adjusting, the article that loses the selection is saved
				// before the final event loads the new one into the editor. Moving from 2 to 5
				// gives first 2, last 5 and sel 5, so row 2 is saved.
				if(e.getValueIsAdjusting())
				{
					// N.B 1 : ce mécanisme évite le mécanisme de sélection/DéSélection souvent signalé
					// pendant l'ajustement, on sauve l'élément qui perd la sélection
					int first = e.getFirstIndex();
					int last = e.getLastIndex();
					// When both indexes are equal, only one row changed and there is nothing to
					// save.
					if(first != last)
					{
						int old = (sel == first) ? last : first;
						save(old);
					}


				}
				else
				{
					// The arrow keys fire only this final event, so the row left is saved here too.
					// After a mouse click it was saved while adjusting, and saving it again changes
					// nothing.
					int old = (sel == e.getFirstIndex()) ? e.getLastIndex() : e.getFirstIndex();
					if(old != sel)
						save(old);
					if(sel != -1)
					{
						// un élément de la liste a été choisi,
						// on charge ce choix, puis on rend visible l'éditeur
						Article article = (Article)listModel.getElementAt(sel);
						editor.setData(article);
						editor.setVisible(true);
					}
					else
					{
						// il n'y a pas d'élément de liste sélectionné, on cache l'éditeur
						editor.setVisible(false);
					}
				}

			}
		});
		editor.setVisible(false);

		// ajout des composants
		JScrollPane spList = new JScrollPane(list);

		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateGaps(true);
		// Space is kept for the hidden editor so the list does not resize when it appears.
		layout.setHonorsVisibility(false);
		layout.setHorizontalGroup(layout.createParallelGroup()
			.addGroup(layout.createSequentialGroup()
				.addComponent(btnAdd)
				.addComponent(btnRemove)
			)
			.addGroup(layout.createSequentialGroup()
				.addComponent(spList, 300, 300, 300)
				.addComponent(editor, 0, 0, Integer.MAX_VALUE)
			)
		);
		layout.setVerticalGroup(layout.createSequentialGroup()
			.addGroup(layout.createParallelGroup()
				.addComponent(btnAdd)
				.addComponent(btnRemove)
			)
			.addGroup(layout.createParallelGroup()
				.addComponent(spList, 0, 1, Integer.MAX_VALUE)
				.addComponent(editor, 0, 0, Integer.MAX_VALUE)
			)
		);
		layout.linkSize(SwingConstants.HORIZONTAL, btnAdd, btnRemove);
	}

	/**
	 * Sauvegarde l'élément choisi. Permet le mécanisme d'autosauvegarde lors d'un changement de sélection
	 */
	private void save(int index)
	{
		Article article = editor.getData();
		// Only the row whose article the editor holds is saved, so that no other row gets
		// overwritten. A drag across rows, a removal or a load reaches here with other rows.
		if(index != -1 && index < listModel.getSize()
			&& ((Article)listModel.getElementAt(index)).id == article.id)
		{
			listModel.updateArticle(index, article);
			// The collection entry is replaced by id.
			collection.updateArticle(article);
		}
	}

	/**
	 * Sauvegarde l'élément choisi. Permet la possibilité d'enregistré volontairement une modification
	 */
	public void saveSelected()
	{
		int sel = list.getSelectedIndex();
		save(sel);
	}
	public ArticleCollection getCollection()
	{
		return collection;
	}


	/**
	 * TEST
	 * @param args
	 */
	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(1024, 768);
		CollectionEditor editor = new CollectionEditor();
		editor.setCollection(new ArticleCollection());
		frame.setContentPane(editor);
		frame.setVisible(true);
	}

	/**
	 * Affecte une collection. Cela a pour conséquence de vider et de re-init le modèle de liste.
	 * @param coll
	 */
	public void setCollection(ArticleCollection coll)
	{
		this.collection = coll;
		// The model is cleared before refilling so that it matches the order of coll.
		listModel.clear();
		listModel.addAll(coll.getArticles());
	}

	/**
	 * Ajoute des articles à la liste. <b>Les articles seront retenus</b>.
	 * @param articles
	 */
	public void addToCollection(List<Article> articles)
	{
		for(Article art : articles)
		{
			// The articles go into the collection first so their ids raise highestId.
			collection.addArticle(art);
		}
		listModel.addAll(articles);
	}
}
