/*
 * Swing panel that holds an article collection, edits it through a CollectionEditor, and saves it
 * to or loads it from a file through Util.serialize and Util.deserialize. The coll field and the
 * editor share the same collection object. saveFile holds the last path that was written or
 * successfully read, so the plain save button can reuse it without asking. Both save paths first
 * call saveSelected on the editor before writing coll. Creating from images turns each chosen file
 * into a new Article, and display renders the collection as HTML in a separate window.
 */
package evdara.tentation.gui;

import evdara.tentation.Util;
import evdara.tentation.data.Article;
import evdara.tentation.data.ArticleCollection;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.text.Document;

public class MainGui extends JPanel
{
  private CollectionEditor collectionEditor; // edit or visualize a collection

  private JButton btnSave; // save to the current file, ask for filename if none
  private JButton btnSaveTo; // save, ask for filename
  private JButton btnLoad;
  private JButton btnCreate; // create the collection from a set of images
  private JButton btnDisplay; // display as HTML


  /**
   * This is the same object passed to the editor, and it is what gets serialized; loadFrom
   * replaces it and hands the new one to the editor so both stay in step.
   */
  private ArticleCollection coll;
  private String saveFile; // file for collection, initially nothing

  public MainGui()
  {
    collectionEditor= new CollectionEditor();
    btnSave= new JButton();
    btnSaveTo= new JButton();
    btnLoad= new JButton();
    btnCreate= new JButton();
    btnDisplay= new JButton();

    coll= new ArticleCollection();
    saveFile= null;

    btnSave.setText("Sauver");
    btnSaveTo.setText("Sauver sous");
    btnLoad.setText("Charger");
    btnCreate.setText("Créer à partir d'images");
    btnDisplay.setText("Afficher");

    JToolBar tb= new JToolBar();
    tb.setFloatable(false); // cannot move the toolbar
    tb.setBorderPainted(false); // no draw around toolbar
    tb.add(btnSave);
    tb.add(btnSaveTo);
    tb.add(btnLoad);
    tb.add(btnCreate);
    tb.add(btnDisplay);

    collectionEditor.setBorder(BorderFactory.createEmptyBorder(5,5,5,5)); // some padding
    collectionEditor.setCollection(coll);

    btnSave.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
	saveDirect();
      }
    });

    btnSaveTo.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
	saveTo();
      }
    });

    btnLoad.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
	loadFrom();
      }
    });

    btnCreate.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
	JFileChooser fc= new JFileChooser();
	fc.setMultiSelectionEnabled(true);
	
	int res= fc.showOpenDialog(MainGui.this);

	if (res==JFileChooser.APPROVE_OPTION)
	  {
	    File[] fs= fc.getSelectedFiles();
	    
	    // deal with reference:
	    // includes only name of file, without absolute path + without extension	    

	    List<Article> arts= new ArrayList<Article>(fs.length);

	    // Ids start at the value getAvailableId returns and rise by one per file, so three files
	    // with a starting id of 10 get ids 10, 11 and 12.
	    long id= collectionEditor.getCollection().getAvailableId();
	    for (File f : fs)
	      {
		Article art= new Article();

		art.id= id++;
		art.pictureFile= f.getAbsolutePath();

		String simpleFileName= f.getName();
		art.reference= removeExtension(simpleFileName);

		arts.add(art);
	      }

	    // The new articles are handed to the editor in one call, after every selected file has
	    // been turned into an Article.
	    collectionEditor.addToCollection(arts);
	  }
      }
    });

    btnDisplay.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
	// The document is built from the editor's current collection, so it reflects edits made since
	// the last save.
	Document doc= Display.createFromCollection(collectionEditor.getCollection());
	JEditorPane ed= new JEditorPane();
	ed.setContentType("text/html");
	ed.setDocument(doc);
	
	JFrame f= new JFrame();
	f.setContentPane(new JScrollPane(ed));
	// Closing this preview frame only disposes of it; the main frame in main exits the application
	// instead.
	f.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	
	f.setSize(1024,768);
	f.setVisible(true);
      }
    });

    setLayout(new BorderLayout());
    add(tb, BorderLayout.NORTH);
    add(collectionEditor, BorderLayout.CENTER);
  }

  /**
   * The first save, with no file yet, falls through to saveTo so the user picks a path; later
   * saves write straight to saveFile and only report a failure in a dialog.
   */
  private void saveDirect()
  {
    collectionEditor.saveSelected();

    if (saveFile==null)
      saveTo();
    else if (!Util.serialize(coll, saveFile))
      JOptionPane.showMessageDialog(this, "Impossible d'écrire " + saveFile, "Erreur", JOptionPane.ERROR_MESSAGE);
  }

  private void saveTo()
  {
    collectionEditor.saveSelected();

    JFileChooser fc= new JFileChooser();
    
    // The chooser starts on the last used file, if there is one.
    if (saveFile!=null)
      fc.setSelectedFile(new File(saveFile));

    int res= fc.showSaveDialog(this);
    if (res==JFileChooser.APPROVE_OPTION)
      {
	File f= fc.getSelectedFile();
	String path= f.getAbsolutePath();

	// saveFile is updated before writing, so even if serialize fails, later plain saves target
	// this newly chosen path.
	saveFile= path;
	if (!Util.serialize(coll, path))
	  JOptionPane.showMessageDialog(this, "Impossible d'écrire " + path, "Erreur", JOptionPane.ERROR_MESSAGE);
      }
  }

  private void loadFrom()
  {
    JFileChooser fc= new JFileChooser();

    if (saveFile!=null)
      fc.setSelectedFile(new File(saveFile));

    int res= fc.showOpenDialog(this);
          
    if (res==JFileChooser.APPROVE_OPTION)
      {
	File f= fc.getSelectedFile();
	String path= f.getAbsolutePath();

	// A null result is treated as a failed read.
	ArticleCollection loaded= Util.deserialize(path);
	if (loaded==null)
	  {
	    // The collection and its file stay, so that saving does not write over the unread file.
	    JOptionPane.showMessageDialog(this, "Impossible de lire " + path, "Erreur", JOptionPane.ERROR_MESSAGE);
	    return;
	  }
	saveFile= path;
	coll= loaded;
	// The editor is pointed at the loaded collection, and the previous collection is dropped
	// without being saved.
	collectionEditor.setCollection(coll);
      }
  }

  /**
   * Starts the application in a 1024 by 768 frame that ends the program when closed.
   */
  public static void main(String[] args)
  {
    JFrame frame= new JFrame();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.setSize(1024,768);
    frame.setContentPane(new MainGui());
    frame.setVisible(true);
  }

  /**
   * Cuts only at the last dot, so "photo.big.jpg" gives "photo.big", while a name without a dot
   * comes back unchanged.
   */
  private static String removeExtension(String file)
  {
    int dotIndex= file.lastIndexOf('.');
    if (dotIndex==-1) return file;
    else return file.substring(0, dotIndex);
  }
}
