/*
 * Builds a searchable set of collapsible sections: a search field and, in a scrolled area, one
 * section per ListenerGroup with a toggle button above a tree of its TreeNode entries, plus a
 * final results section. One section at a time is expanded; selectedCategory names it,
 * categoryPanels finds its composite, and expanding or collapsing adds or removes treeHeight on
 * that composite's RowData height. Pressing Enter in the field expands the results section, turns
 * each * into a wildcard, highlights matching items in every category tree and copies them into
 * the results tree. Categories must be registered before createPanel, which builds everything from
 * them.
 */
package com.synezo.util.widgets;

import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class FilterTreeComposite extends Composite {

	/**
	 * Maps each category name, the results title included, to the composite holding its toggle
	 * button (child 0) and its tree; createPanel fills it and both handlers use it to find panels
	 * to expand or collapse.
	 */
	private HashMap categoryPanels = new HashMap();
	
	/**
	 * Name of the expanded category, or "" when all are collapsed; "" is no key in categoryPanels,
	 * so looking it up yields null.
	 */
	private String selectedCategory = "";
	private Vector categories;
	/**
	 * Height added to a panel's RowData to expand it and subtracted to collapse it; createPanel
	 * sets it to the expanded panel height minus the 20-pixel button row, the same value for every
	 * category.
	 */
	private int treeHeight = 0;
	/**
	 * One tree per category, in categories order; the last slot is the results tree, because
	 * createPanel appends the results category before sizing this array.
	 */
	private Tree[] trees;
	/**
	 * Direction of the next one-pixel width nudge of the scrolled content: true shrinks it, false
	 * widens it, so the width keeps returning to its starting value.
	 */
	private boolean expanded = true;
	
	/**
	 * Used both as the results button text and as its key in categoryPanels.
	 */
	private static final String RESULTS_TITLE = "Resultados de la B\u00ef\u00bf\u00bdsqueda";
	private int width;
	private int height;
	private boolean changed = false;
	
	
	public boolean getChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	/**
	 * Sets a grid layout with no margins or spacing and asks the parent to fill it both ways;
	 * width and height are kept to size the panels built in createPanel.
	 */
	public FilterTreeComposite(Composite parent, int style, int width, int height) {
		super(parent, style);
		categories = new Vector();
		this.width = width;
		this.height = height;
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		this.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_BOTH);
		this.setLayoutData(gridData);
	}
	
	/**
	 * Builds the search UI inside a new FilterTreeComposite child of parent, not inside this
	 * instance; the listeners it installs read and change this instance's trees, categoryPanels,
	 * selectedCategory, treeHeight and expanded.
	 */
	protected Control createPanel(Composite parent) {
		// The search label text comes from the locale.Operations bundle for the current SXDLocale;
		// a missing bundle or key throws MissingResourceException.
		ResourceBundle res = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
		
		FilterTreeComposite panel = new FilterTreeComposite(parent, this.getStyle(), width, height);

		// Establecemos el layout que va a contener todo el panel
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		panel.setLayout(gridLayout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		panel.setLayoutData(gridData);

		final Composite filterComposite = new Composite(panel, SWT.CENTER);
		RowLayout layout = new RowLayout();
		filterComposite.setLayout(layout);
		filterComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Label searchLabel = new Label(filterComposite, SWT.CENTER);
		RowData rowData = new RowData();
		rowData.height = 18;
		rowData.width = this.width/2;
		searchLabel.setLayoutData(rowData);
		searchLabel.setText(res.getString("search"));
		
		final Text text = new Text(filterComposite, SWT.BORDER);
		RowData rowData1 = new RowData();
		rowData1.width = width/2;
		text.setLayoutData(rowData1);
		
		// Creo un ScrolledComposite para ajustar la altura y la anchura de los elementos del panel a la anchura de este composite (width y height).
		ScrolledComposite scrollComposite = new ScrolledComposite(filterComposite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		RowData scrollCompoositeRowData = new RowData();
		scrollCompoositeRowData.width = width;
		scrollCompoositeRowData.height = height;
		scrollComposite.setLayoutData(scrollCompoositeRowData);
		
		// El ScrolledComposite debe de tener un objeto dentro para poder hacer el scroll
		final Composite scrollObject = new Composite(scrollComposite, SWT.NONE);
		RowLayout scrollObjectLayout = new RowLayout();
		scrollObjectLayout.spacing = 0;
		scrollObjectLayout.marginBottom = 0;
		scrollObjectLayout.marginTop = 0;
		scrollObjectLayout.marginRight = 0;
		scrollObjectLayout.marginLeft = 0;
		scrollObject.setLayout(scrollObjectLayout);
		
		//Las dimensiones del scrollObject las tengo que fijar manualmente
		scrollObject.setLocation(0,0);
		
		// Al pulsar Enter en este text se realiza el filtrado
		text.addKeyListener(new KeyAdapter(){

			public void keyReleased(KeyEvent key){
				/**
				 * 13: Enter
				 * 16777296: Enter del teclado numérico
				 */
				if(key.keyCode == SWT.CR || key.keyCode == SWT.KEYPAD_CR){
					
					// With selectedCategory "", this gives null, meaning no panel is open.
					Composite selectedPanel = (Composite) categoryPanels.get(selectedCategory);

					// Three cases: results already open (no resizing), no panel open (expand
					// results), another panel open (collapse it, then expand results).
					if (selectedCategory.equalsIgnoreCase(RESULTS_TITLE) || selectedPanel == null) {
						if (selectedPanel == null) {
							// Doy altura a la categoria de resultados
							selectedPanel = ((Composite) categoryPanels.get(RESULTS_TITLE));
							((Button)selectedPanel.getChildren()[0]).setSelection(true);
							RowData newPanelSize = (RowData) selectedPanel.getLayoutData();
							newPanelSize.height += treeHeight;
							selectedPanel.setSize(newPanelSize.width, newPanelSize.height);
							selectedCategory = RESULTS_TITLE;
						}
						
					} else {
						RowData selectedPanelSize = (RowData) selectedPanel.getLayoutData();
						// Es necesario retraer la categoria seleccionada
						((Button)selectedPanel.getChildren()[0]).setSelection(false);
						selectedPanelSize = (RowData) selectedPanel.getLayoutData();
						selectedPanelSize.height -= treeHeight;
						selectedPanel.setSize(selectedPanelSize.width, selectedPanelSize.height);
						// Desplegar el panel de resultados
						selectedPanel = (Composite) categoryPanels.get(RESULTS_TITLE);
						((Button)selectedPanel.getChildren()[0]).setSelection(true);
						RowData newPanelSize = (RowData) selectedPanel.getLayoutData();
						// A panel taller than 100 pixels is taken as expanded, so this test
						// chooses between collapsing and expanding; a collapsed panel is 20 high.
						if (newPanelSize.height > 100) {
							newPanelSize.height -= treeHeight;	
						} else {
							newPanelSize.height += treeHeight;
						}
						selectedPanel.setSize(newPanelSize.width, newPanelSize.height);
						selectedCategory = RESULTS_TITLE;
					}
					
					/**
					 * Cambia el ancho del contenido en un píxel, alternando entre encoger y ensanchar
					 */
					if (expanded) {
						// Resizing the content makes its row layout run again, so the panels are
						// re-placed after their heights changed.
						scrollObject.setSize(scrollObject.getSize().x - 1, scrollObject.getSize().y);						
					} else {
						scrollObject.setSize(scrollObject.getSize().x + 1, scrollObject.getSize().y);
					}
					
					expanded = !expanded;
					
					//Borro el contenido del último arbol
					trees[trees.length-1].removeAll();
					
					// Only `*` is translated. Other regex metacharacters pass through, and a
					// malformed pattern falls back to a literal match of the search text.
					String regex = toRegex(text.getText());
					Pattern p;
					try {
						p = Pattern.compile(regex);
					} catch (PatternSyntaxException e) {
						// e.g. the text "a[" does not compile as a pattern, so the search becomes
						// the literal text a[.
						regex = Pattern.quote(text.getText());
						p = Pattern.compile(regex);
					}
					// Stops before the last tree, so the results tree is never searched into
					// itself.
					for (int i = 0; i<trees.length - 1 ; i++) {
						filterItems(regex, trees[i].getItems(), p);
					}					
				}				
			}
		});
		
		// Appended last, so its tree takes the final slot of trees.
		categories.add(new ListenerGroup(RESULTS_TITLE));
		
		// Inicializo el vector que contiene los treeComponent
		trees= new Tree[categories.size()];

		for (int i = 0; i < categories.size(); i++) {
			
			ListenerGroup treeCategory = (ListenerGroup) categories.get(i);

			final Composite treeComposite = new Composite(scrollObject, SWT.NONE);
			RowData treeCompositeData = new RowData();
			// Example: height 400 with 3 categories (results included) gives 400-60+35 = 375 for
			// an expanded panel, so treeHeight is 355 and each tree is 355-22 = 333 high.
			treeCompositeData.height = this.height - 20 * categories.size() + 35;
			treeHeight = treeCompositeData.height - 20;
			treeCompositeData.width = this.width + 15;
			treeComposite.setLayoutData(treeCompositeData);
			
			RowLayout treeCompositeLayout = new RowLayout();
			treeCompositeLayout.spacing = 0;
			treeComposite.setLayout(treeCompositeLayout);
			
			// Creo un botón por cada categoria
			final Button catButton = new Button(treeComposite, SWT.TOGGLE);
			catButton.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent selectionEvent) {
					
					// Collapses the open panel, if any, then expands the clicked one unless it was
					// the open one; a second click on an open category therefore leaves all panels
					// collapsed.
					Composite selectedPanel = (Composite) categoryPanels.get(selectedCategory);
					Composite newPanel = null;
					
					if (selectedPanel != null) {
						RowData newPanelSize = (RowData) selectedPanel.getLayoutData();
						// Es necesario retraer la categoria seleccionada
						((Button)selectedPanel.getChildren()[0]).setSelection(false);
						newPanelSize = (RowData) selectedPanel.getLayoutData();
						newPanelSize.height -= treeHeight;
						selectedPanel.setSize(newPanelSize.width, newPanelSize.height);
					}
					
					if (!selectedCategory.equalsIgnoreCase(catButton.getText())) {
						// Desplegar el nuevo panel
						newPanel = (Composite) categoryPanels.get(catButton.getText());
						RowData newPanelSize = (RowData) newPanel.getLayoutData();
						if (newPanelSize.height > 100) {
							newPanelSize.height -= treeHeight;	
						} else {
							newPanelSize.height += treeHeight;
						}
						newPanel.setSize(newPanelSize.width, newPanelSize.height);
						selectedCategory = catButton.getText();
					} else {
						// The open category was clicked, so none stays selected.
						selectedCategory = "";
					}
					
					/**
					 * Cambia el ancho del contenido en un píxel, alternando entre encoger y ensanchar
					 */
					if (expanded) {
						// Same one-pixel nudge as in the Enter handler, so the layout runs again.
						scrollObject.setSize(scrollObject.getSize().x - 1, scrollObject.getSize().y);						
					} else {
						scrollObject.setSize(scrollObject.getSize().x + 1, scrollObject.getSize().y);
					}
					
					expanded = !expanded;
				}
			});
			RowData buttonRowData = new RowData();
			buttonRowData.height = 18;
			buttonRowData.width = this.width + 13;
			catButton.setLayoutData(buttonRowData);
			catButton.setText(treeCategory.getName());
		
			trees[i] = new Tree(treeComposite, SWT.BORDER);
			RowData treeRowData = new RowData();
			treeRowData.height = treeHeight - 22;
			treeRowData.width = this.width - 11;
			trees[i].setLayoutData(treeRowData);
	
			//Crear arbol con elementos de arbol
			for (int j = 0; j < treeCategory.getListeners().size(); j++) {
				TreeItem item = new TreeItem(trees[i], SWT.NULL);
				TreeNode treeEntry = (TreeNode) treeCategory.getListeners().get(j);
				item.setText(treeEntry.getText());
				item.setImage(treeEntry.getImage());
				if (treeEntry.getChildren() != null) {					
					addItems(item, treeEntry.getChildren());
				}
			}
			
			// Every category but the first starts collapsed: height - (height - 20) leaves 20, the
			// button row only. treeCompositeData is the object already set as layout data, so the
			// change takes effect. The first category starts expanded and selected.
			if (i != 0) {
				treeCompositeData.height -= treeCompositeData.height - 20;
			} else {
				catButton.setSelection(true);
				selectedCategory = catButton.getText();
			}
			
			// Almaceno la información que me permitirá recuperar la información de cada uno de los paneles.
			this.categoryPanels.put(treeCategory.getName(), treeComposite);
		}

		scrollObject.setSize(this.width + 17, this.height + 17);
		scrollComposite.setContent(scrollObject);
		
		return panel;
	}
	
	/**
	 * Mirrors `TreeNode` children recursively. A null child vector ends the branch.
	 */
	private void addItems(TreeItem parentItem, Vector children) {
		for (int j = 0; j < children.size(); j++) {
			TreeItem item = new TreeItem(parentItem, SWT.NULL);
			TreeNode treeEntry = (TreeNode) children.get(j);
			item.setText(treeEntry.getText());
			item.setImage(treeEntry.getImage());
			if (treeEntry.getChildren() != null) {					
				addItems(item, treeEntry.getChildren());
			}
		}
	}

	/**
	 * Walks items depth-first: each item whose whole text matches p (matches, not find) gets a
	 * flat copy, text and image only, at the end of the results tree and a cyan background; each
	 * other item is reset to white, which clears highlights from an earlier search. Children are
	 * searched whether or not their parent matched.
	 */
	private void filterItems(String regex, TreeItem[] items, Pattern p) {
		for (int i = 0; i<items.length; i++) {
			TreeItem item = items[i];
			Matcher m = p.matcher(item.getText());
			if (m.matches()) {
				Tree tree = trees[trees.length - 1];
				TreeItem treeItem = new TreeItem(tree, SWT.NULL);
				treeItem.setText(item.getText());
				if (item.getImage() != null) {
					treeItem.setImage(item.getImage());	
				}
				item.setBackground(0, Display.getDefault().getSystemColor(SWT.COLOR_CYAN));
			} else {
				item.setBackground(0, Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
			}
			filterItems(regex, item.getItems(), p);
		}
	}
	
	/**
	 * Copies the text between asterisks and puts (.)* in place of each asterisk; e.g. "ab*c" gives
	 * "ab(.)*c", which matches "abc" and "abXYc". Without an asterisk an item's whole text must
	 * equal the search, and an empty search matches only items with empty text.
	 */
	public String toRegex(String regex) {
		String newRegex = "";
		int from = 0;
		for (int i = 0; i<regex.length(); i++) {
			if (regex.charAt(i) == '*') {
				newRegex += regex.substring(from, i);
				newRegex += "(.)*";
				from = i+1;
			}
		}
		newRegex += regex.substring(from, regex.length());
		return newRegex;
	}

	/**
	 * A category added here appears only in panels built by later createPanel calls.
	 */
	public void addCategory(ListenerGroup treeCategory) {
		this.categories.add(treeCategory);
	}
		
	public void removeCategory(ListenerGroup treeCategory) {
		this.categories.remove(treeCategory);
	}

	public Vector getCategories() {
		return this.categories;
	}

	/**
	 * Replaces the vector itself, so createPanel then appends the results category to the caller's
	 * vector.
	 */
	public void setCategories(Vector argCategories) {
		this.categories = argCategories;
	}
}
