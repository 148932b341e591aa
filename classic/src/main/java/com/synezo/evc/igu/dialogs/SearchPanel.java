package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The search panel is a component with a search field and a tree per group of elements.
 * Items matching the search are shown in the last tree.
 */
public class SearchPanel extends Composite {

	/**
	 * HashMap relating a title to the corresponding panel.
	 */
	private HashMap panelsByTitle = new HashMap();
	/**
	 * Name of the group of elements selected.
	 */
	private String selectedItemName = "";
	/**
	 * Vector with the groups of elements, each of which
	 * will be shown in a separate composite.
	 */
	private Vector groups;
	/**
	 * Height of the panel, which is the same
	 * for all categories.
	 */
	private int panelHeight = 0;
	/**
	 * Array of trees, ordered by category.
	 */
	private Tree[] trees;
	/**
	 * Indicates if the panel has to be expanded or not.
	 */
	private boolean autoExpand = true;
	/**
	 * Final search result label.
	 */
	private final String searchResultLabel;
	/**
	 * Width of the search panel and consequently of all its elements.
	 */
	private int width;
	/**
	 * Height of the search panel, considering the total number of categories.
	 */
	private int height;
	/**
	 * Element selected among those displayed in the Tree.
	 */
	private Object selection;
	/**
	 * The search text field.
	 */
	Text searchText;
	/**
	 * Auxiliary table.
	 */
	Hashtable table;
	/** the translation. */
	private ResourceBundle parameterBundle;
	/** the main translation. */
	private ResourceBundle mainBundle;
	/** the search icon. */
	private Image searchIcon;

	/**
	 * Constructor of the class generating the search panel.
	 * @param parent composite that will host the search panel
	 * @param style style of specific widgets
	 * @param width width of the panel
	 * @param height height of the panel
	 */
	public SearchPanel(final Composite parent, final int style, final int width, final int height) {
		// Sets up a zero-margin grid. buildPanel applies the same layout again.
		super(parent, style);

		groups = new Vector();

		this.width = width;
		this.height = height;

		// Both bundles follow the current SXDLocale. getBundle throws MissingResourceException if
		// a bundle is absent.
		this.parameterBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		this.mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginBottom = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;
		this.setLayout(gridLayout);
		this.setLayoutData(new GridData(GridData.FILL_BOTH));

		table = new Hashtable();

		// getString throws MissingResourceException when the key is missing.
		this.searchResultLabel = parameterBundle.getString("searchResult");
	}

	/**
	 * In charge of deploying the panel with all of its elements.
	 * @param parent composite that will host the search panel
	 * @return the panel not yet visible
	 */
	protected Control buildPanel(final Composite parent) {
		// Groups must be added before this call, because trees are built from the groups vector
		// only here. Each call appends another search-result category to groups.
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginTop = 0;
		gridLayout.marginBottom = 0;
		gridLayout.verticalSpacing = 0;
		gridLayout.horizontalSpacing = 0;

		this.setLayout(gridLayout);
		this.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite composite0 = new Composite(this, SWT.CENTER);
		composite0.setLayout(new RowLayout());
		composite0.setLayoutData(new GridData(GridData.FILL_BOTH));

		composite0.setBackground(GefResources.BUTTON_FACE);

		final Label searchLabel = new Label(composite0, SWT.CENTER | SWT.V_SCROLL);
		RowData rowData = new RowData();
		rowData.height = 22;
		// The label takes a third of the width and the text field two thirds minus 20. For
		// example, width 300 gives 100 and 180, or 160 on Mac.
		rowData.width = width / 3;
		searchLabel.setLayoutData(rowData);
		searchLabel.setText(mainBundle.getString("searchEngine"));

		searchLabel.setBackground(GefResources.BUTTON_FACE);

		searchText = new Text(composite0, SWT.BORDER);
		rowData = new RowData();
		rowData.width = 2 * width / 3 - 20;

		if (GefResources.isMacPlatform) {
			rowData.width -= 20;
		}

		searchText.setLayoutData(rowData);

		final Button searchButton = new Button(composite0, SWT.NONE);
		rowData = new RowData();
		rowData.height = 22;
		rowData.width = 22;

		if (GefResources.isMacPlatform) {
			rowData.height = 32;
			rowData.width = 42;
		}

		searchButton.setLayoutData(rowData);

		searchIcon = new Image(getDisplay(), ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons" + File.separator + "Dialogs images"
						+ File.separator + "search2.gif")), SWT.IMAGE_COPY);


		searchButton.setImage(searchIcon);

		final ScrolledComposite scrolledComposite = new ScrolledComposite(composite0,
				SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		rowData = new RowData();
		rowData.width = width;


		if (!GefResources.isMacPlatform) {
			rowData.height = height;
		} else {
			rowData.height = height + 20;
		}

		scrolledComposite.setLayoutData(rowData);

		Composite composite = new Composite(scrolledComposite, SWT.NONE);

		composite.setBackground(GefResources.BUTTON_FACE);
		RowLayout rowLayout1 = new RowLayout();
		rowLayout1.spacing = 0;
		rowLayout1.marginBottom = 0;
		rowLayout1.marginTop = 0;
		rowLayout1.marginRight = 0;
		rowLayout1.marginLeft = 0;
		composite.setLayout(rowLayout1);
		composite.setLocation(0, 0);

		searchText.addKeyListener(new SearchKeyListener(this, composite));

		searchButton.addSelectionListener(new SectionToggleListener(this, composite));

		// The search-result category is added last, so its tree is always trees[trees.length - 1].
		// filterItems and the TreeEventFilter check rely on that.
		groups.add(new ValueCategory(searchResultLabel));

		// Sized after the result category is added, so there is one tree per category, including
		// the result tree.
		trees = new Tree[groups.size()];
		// one toggle button and one tree per group
		for (int i=0;i<groups.size();i++) {
			ValueCategory cd = (ValueCategory) groups.get(i);

			Composite composite1 = new Composite(composite, SWT.NONE);
			composite1.setBackground(GefResources.BUTTON_FACE);
			RowData rowData1 = new RowData();
			// Shrinks by 20 per category to leave room for each toggle button. For example, height
			// 300 with 3 categories gives 275, and panelHeight becomes 255.
			rowData1.height = height - 20 * groups.size() + 35;

			panelHeight = rowData1.height - 20;

			rowData1.width = width + 15;

			composite1.setLayoutData(rowData1);
			RowLayout rowLayout2 = new RowLayout();
			rowLayout2.spacing = 0;
			composite1.setLayout(rowLayout2);

			Button button2 = new Button(composite1, SWT.TOGGLE);
			button2.addSelectionListener(new ToggleRowListener(this, button2, composite));
			RowData rowData2 = new RowData();

			if (!GefResources.isMacPlatform) {
				rowData2.height = 18;
				rowData2.width = width + 13;
			} else {
				rowData2.height = 30;
				rowData2.width = width;
			}

			button2.setLayoutData(rowData2);
			button2.setText(cd.getName());

			trees[i] = new Tree(composite1, SWT.BORDER);

			RowData rowData3 = new RowData();
			if (!GefResources.isMacPlatform) {
				// With panelHeight 255 the tree is 233 high outside Mac.
				rowData3.height = panelHeight - 22;
				rowData3.width = width - 11;
			} else {
				rowData3.height = panelHeight - 20;
				rowData3.width = width;
			}

			trees[i].setLayoutData(rowData3);

			if (GefResources.isMacPlatform) {
				Listener maintainSelection = new SpaceEventFilter(this);
				trees[i].addListener(SWT.KeyDown, maintainSelection);
			}

			for (int j=0;j<cd.getItems().size();j++) {
				TreeItem treeItem = new TreeItem(trees[i], SWT.NONE);
				TreeNodeItem nodeItem = (TreeNodeItem) cd.getItems().get(j);
				treeItem.setText(nodeItem.getText());
				treeItem.setImage(nodeItem.getImage());
				treeItem.setData(nodeItem.getData());
				if (nodeItem.getChildren() != null) {
					addTreeItems(treeItem, nodeItem.getChildren());
				}
			}
			// Every tree except the result tree gets a TreeEventFilter on selection.
			if (i != trees.length - 1) {
				// set up a TreeEventFilter on every Tree except the filtered one
				Listener empty = new TreeEventFilter(this);
				trees[i].addListener(SWT.Selection, empty);
			}
			// Only the first panel stays open. The others collapse to 20 pixels, which holds the
			// 18-pixel toggle button outside Mac.
			if (i != 0) {
				rowData1.height = rowData1.height - (rowData1.height - 20);
			} else {
				// The first category starts selected, and its name is recorded as the selected
				// item name.
				button2.setSelection(true);
				selectedItemName = button2.getText();
			}
			// Keyed by category name, so a later category with the same name replaces the earlier
			// panel.
			panelsByTitle.put(cd.getName(), composite1);
		}

		if (!GefResources.isMacPlatform) {
			// ScrolledComposite scrolls by its content's size, so the size is set explicitly
			// before setContent.
			composite.setSize(width + 17, height + 17);
		} else {
			composite.setSize(width + 17, height + 25);
		}

		scrolledComposite.setContent(composite);

		return this;
	}

	/**
	 * Adds all treeItems as children for the treeItem root.
	 * @param root tree in which the items will be inserted
	 * @param treeNodeItems children to be inserted
	 */
	private void addTreeItems(TreeItem root, Vector treeNodeItems) {
		// Copies the node tree depth-first, keeping child order. A null children vector marks a
		// leaf, and an empty vector adds nothing.
		for (int i=0;i<treeNodeItems.size();i++) {
			TreeItem treeItem = new TreeItem(root, SWT.NONE);
			TreeNodeItem nodeItem = (TreeNodeItem) treeNodeItems.get(i);
			treeItem.setText(nodeItem.getText());
			treeItem.setImage(nodeItem.getImage());
			treeItem.setData(nodeItem.getData());
			if (nodeItem.getChildren() != null) {
				addTreeItems(treeItem, nodeItem.getChildren());
			}
		}
	}

	/**
	 * Adds to the last Tree in the search panel a copy of every item, searched recursively,
	 * whose text matches the regular expression.
	 * @param searchText text from current search panel
	 * @param filteredItems items to search
	 * @param regex regular expression
	 */
	protected void filterItems(String searchText, TreeItem[] filteredItems, Pattern regex) {
		// Matching copies are appended flat to the result tree whatever their depth. The result
		// tree is not cleared here. Matcher.matches needs the whole text to match, so without
		// wildcards only exact text matches.
		for (int i=0;i<filteredItems.length;i++) {
			TreeItem ti = filteredItems[i];
			Matcher matcher = regex.matcher(ti.getText());
			if (matcher.matches()) {
				TreeItem treeItem;
				Tree tree = trees[trees.length - 1]; //filtered Tree of the search panel
				treeItem = new TreeItem(tree, SWT.NONE);
				treeItem.setText(ti.getText());
				treeItem.setData(ti.getData());
				// The image is copied only when present. Text and data are always copied.
				if (ti.getImage() != null) {
					treeItem.setImage(ti.getImage());
				}
			}
			// Children are searched whether or not their parent matched, so a parent and its child
			// can both appear.
			filterItems(searchText, ti.getItems(), regex);
		}
	}

	/**
	 * Highlights the items of all trees corresponding to the specified object.
	 * @param selectedItems objects that have been selected
	 * @param highlight indicates if selected or not
	 */
	public void highlightItems(Object selectedItems, boolean highlight) {
		for (int i=0;i<trees.length;i++) {
			highlightMatchingItems(selectedItems, trees[i].getItems(), highlight);
		}
	}

	/**
	 * Highlights all items in the second argument, and their descendants, having as data the first argument.
	 * @param selectedItems objects that have been selected
	 * @param items items of the group
	 * @param highlight indicates if selected or not
	 */
	public void highlightMatchingItems(Object selectedItems, TreeItem[] items, boolean highlight) {
		for (int i=0;i<items.length;i++) {
			TreeItem ti = items[i];
			// Data is compared by identity. Equal but distinct objects are not highlighted.
			if (ti.getData() == selectedItems) {
				if (highlight) {
					// Only column 0 is recoloured. Turning the highlight off sets white, not the
					// item's earlier background.
					ti.setBackground(0, Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
				} else {
					ti.setBackground(0, Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
				}
			}
			highlightMatchingItems(selectedItems, ti.getItems(), highlight);
		}
	}

	/**
	 * Converts a searchable text to a regular expression. A searchable text has wildcard characters
	 * * which correspond in regular expressions to (.)*.
	 * @param stringToSearch search criteria
	 * @return text converted to regular expressions
	 *
	 */
	public String toSearchRegex(String stringToSearch) {
		// we have to transform the wildcard * in is equivalent in a regex which is (.)* 
		String regex = "";
		// Only '*' is translated. Any other regex metacharacter in the search text is passed
		// through unescaped and acts as regex syntax. For example, "a*b" gives "a(.)*b", "*" gives
		// "(.)*", and "" gives "", which matches only empty text.
		int start = 0;
		// locate every wildcard and start setting up the regex string
		for (int i=0;i<stringToSearch.length();i++) {
			if (stringToSearch.charAt(i) == '*') {
				regex += stringToSearch.substring(start, i);
				regex += "(.)*";
				// start over from here
				start = i + 1;
			}
		}
		// now complete the end of the search text to the regex string
		regex += stringToSearch.substring(start, stringToSearch.length());

		return regex;
	}

	/**
	 * Add a new category to the group.
	 * @param category new category to add
	 */
	public void addGroup(ValueCategory category) {
		// A category added after buildPanel gets no tree or panel.
		groups.add(category);
	}

	/**
	 * Remove a category from the group.
	 * @param category the category to remove
	 */
	public void removeGroup(ValueCategory category) {
		groups.remove(category);
	}

	/**
	 * Returns all current categories added to the group.
	 * @return the elements (group categories)
	 */
	public Vector getGroups() {
		return groups;
	}

	/**
	 * Sets the categorized groups.
	 * @param groups the new categorized groups to set
	 */
	public void setGroups(Vector groups) {
		// The vector is kept by reference, so buildPanel later adds the result category into the
		// caller's vector.
		this.groups = groups;
	}

	/**
	 * Returns the selected object from all contained in the trees.
	 * @return This object could be any object contained in the tree.
	 */
	public Object getSelection() {
		return selection;
	}

	/**
	 * Returns the text in this search bar.
	 * @return the current text input.
	 */
	public Text getSearchText() {
		return searchText;
	}

	/**
	 * The selected object among the items in the tree.
	 * @param selection the selected object
	 */
	public void setSelection(Object selection) {
		this.selection = selection;
	}

	/**
	 * Disposes the search icon and the panel.
	 */
	@Override
	public void dispose() {
		searchIcon.dispose();
		super.dispose();
	}

	/**
	 * Getter. Returns the panels by title.
	 * @param searchPanel
	 * @return the panelsByTitle
	 */
	static HashMap getPanelsByTitle(final SearchPanel searchPanel) {
		// These static accessors give the listeners in this package access to private state.
		return searchPanel.panelsByTitle;
	}

	/**
	 * Getter. Returns the selectedItemName.
	 * @param searchPanel
	 * @return the selectedItemName
	 */
	static String getSelectedItemName(final SearchPanel searchPanel) {
		return searchPanel.selectedItemName;
	}

	/**
	 * Getter. Returns the searchResultLabel.
	 * @param searchPanel
	 * @return the searchResultLabel
	 */
	static String getSearchResultLabel(final SearchPanel searchPanel) {
		return searchPanel.searchResultLabel;
	}

	/**
	 * Getter. Returns panel height.
	 * @param searchPanel
	 * @return the panelHeight
	 */
	static int getPanelHeight(final SearchPanel searchPanel) {
		return searchPanel.panelHeight;
	}

	/**
	 * Setter. Sets the selectedItemName.
	 * @param searchPanel
	 * @param selectedItemName the selectedItemName to set
	 */
	static void setSelectedItemName(final SearchPanel searchPanel, final String selectedItemName) {
		searchPanel.selectedItemName = selectedItemName;
	}

	/**
	 * Getter. Returns the autoExpand.
	 * @param searchPanel
	 * @return the autoExpand
	 */
	static boolean isAutoExpand(final SearchPanel searchPanel) {
		return searchPanel.autoExpand;
	}

	/**
	 * Setter. Sets the autoExpand.
	 * @param searchPanel
	 * @param autoExpand the autoExpand to set
	 */
	static void setAutoExpand(final SearchPanel searchPanel, final boolean autoExpand) {
		searchPanel.autoExpand = autoExpand;
	}

	/**
	 * Getter. Returns the trees.
	 * @param searchPanel
	 * @return the trees
	 */
	static Tree[] getTrees(final SearchPanel searchPanel) {
		return searchPanel.trees;
	}


	/**
	 * Setter. Sets the selection.
	 * @param searchPanel
	 * @param selection the selection to set
	 */
	static void setSelection(final SearchPanel searchPanel, final Object selection) {
		searchPanel.selection = selection;
	}
}
