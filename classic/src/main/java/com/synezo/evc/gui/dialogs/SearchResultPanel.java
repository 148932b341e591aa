/*
 * A panel with a search field, an expand button and a scrolled column of collapsible sections,
 * each section a toggle button above a tree. Sections are gathered in order through addSection or
 * setSections before createControl runs. createControl then appends a final search-result section,
 * so the last tree in trees holds search results. Listeners receive the panel and the inner
 * composite, and they reach its state through the static accessors at the end. copyMatchingItems
 * fills the last tree with items whose text matches a pattern, and highlightItems marks every item
 * bound to a given object.
 */
package com.synezo.evc.gui.dialogs;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;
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
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

public class SearchResultPanel extends Composite {

  /**
   * Maps each section name to its container composite. A second section with the same name
   * replaces the earlier entry.
   */
  private HashMap tabComposites = new HashMap();
  /**
   * Text of the section button that is currently open; createControl sets it to the first section.
   */
  private String selectedTab = "";
  private Vector sections;
  private int treeHeight = 0;
  /**
   * One tree per section, in section order; the last entry is the search-result tree.
   */
  private Tree[] trees;
  private boolean filterEnabled = true;
  private final String searchResultTitle;

  private int panelWidth;
  private int panelHeight;

  private Object selectedObject;
  Text searchField;
  Hashtable cache;
  private ResourceBundle parameterStrings;
  //Strings traducidos
  private ResourceBundle mainWindowStrings;
  private Image backgroundImage;

  public SearchResultPanel(Composite fondoMiniVentana, int style, int w, int h) {
    super(fondoMiniVentana, style);
    sections = new Vector();
    panelWidth = w;
    panelHeight = h;
    parameterStrings = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
    mainWindowStrings = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

    GridLayout gridLayout = new GridLayout();
    gridLayout.marginHeight = 0;
    gridLayout.marginWidth = 0;
    gridLayout.marginTop = 0;
    gridLayout.marginBottom = 0;
    gridLayout.verticalSpacing = 0;
    gridLayout.horizontalSpacing = 0;
    this.setLayout(gridLayout);
    this.setLayoutData(new GridData(GridData.FILL_BOTH));

    cache = new Hashtable();
    this.searchResultTitle = parameterStrings.getString("searchResult");
  }

  /**
   * Must be called after all sections are added, because it appends the search-result section and
   * sizes every section from the final count.
   */
  protected Control createControl(Composite fondoMiniVentana) {

    GridLayout gridLayout = new GridLayout();
    gridLayout.marginHeight = 0;
    gridLayout.marginWidth = 0;
    gridLayout.marginTop = 0;
    gridLayout.marginBottom = 0;
    gridLayout.verticalSpacing = 0;
    gridLayout.horizontalSpacing = 0;
    this.setLayout(gridLayout);
    this.setLayoutData(new GridData(GridData.FILL_BOTH));

    //Composite para los paneles deslizantes
    Composite composite = new Composite(this, SWT.CENTER);
    composite.setLayout(new RowLayout());
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
    composite.setBackground(GefUtilities.greyPale);

    Label searchEngineLabel = new Label(composite, SWT.CENTER | SWT.VERTICAL);
    RowData rowDataEI = new RowData();
    rowDataEI.height = 22;
    // The label takes a third of the panel width and the field the remaining two thirds less 20
    // pixels. For example, with a width of 300 they get 100 and 180, and on Mac the field drops to
    // 160.
    rowDataEI.width = panelWidth / 3;
    searchEngineLabel.setLayoutData(rowDataEI);
    searchEngineLabel.setText(mainWindowStrings.getString("searchEngine"));
    searchEngineLabel.setBackground(GefUtilities.greyPale);

    searchField = new Text(composite, SWT.BORDER);
    RowData rowDataSF = new RowData();
    rowDataSF.width = panelWidth * 2 / 3 - 20;
    if (GefUtilities.macPlatform) {
      rowDataSF.width = rowDataSF.width - 20;
    }
    searchField.setLayoutData(rowDataSF);

    Button expandButton = new Button(composite, SWT.NONE);
    RowData rowDataEB = new RowData();
    rowDataEB.height = 22;
    rowDataEB.width = 22;
    if (GefUtilities.macPlatform) {
      rowDataEB.height = 32;
      rowDataEB.width = 42;
    }
    expandButton.setLayoutData(rowDataEB);

    ScrolledComposite sComposite = new ScrolledComposite(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
    RowData sCRd = new RowData();
    sCRd.width = panelWidth;
    if (!GefUtilities.macPlatform)
      sCRd.height = panelHeight;
    else
      sCRd.height = panelHeight + 20;
    sComposite.setLayoutData(sCRd);

    // This composite is the scrolled content. It is given an explicit size at the end, since a
    // ScrolledComposite shows its content at the content's own size.
    Composite buttonComposite = new Composite(sComposite, SWT.NONE);
    buttonComposite.setBackground(GefUtilities.greyPale);
    RowLayout refreshLayout = new RowLayout();
    refreshLayout.spacing = 0;
    refreshLayout.marginBottom = 0;
    refreshLayout.marginTop = 0;
    refreshLayout.marginRight = 0;
    refreshLayout.marginLeft = 0;
    buttonComposite.setLayout(refreshLayout);
    buttonComposite.setLocation(0, 0);

    //formulario realmente de busqueda en tabla
    searchField.addKeyListener(new ItemSelectionKeyListener(this, buttonComposite));

    //se asigna el listener
    expandButton.addSelectionListener(new CommentsPanel(this, buttonComposite));

    // The search-result section is added last, which makes it the target of copyMatchingItems and
    // keeps it without a tree selection listener.
    sections.add(new DialogItemGroup(this.searchResultTitle));

    trees = new Tree[sections.size()];
    for (int i = 0; i < sections.size(); i++) {
      DialogItemGroup section = (DialogItemGroup)sections.get(i);
      Composite cajaDesplaz = new Composite(buttonComposite, SWT.NONE);
      cajaDesplaz.setBackground(GefUtilities.greyPale);
      RowData rDataDesp = new RowData();
      // Each section container starts at panelHeight minus 20 per section plus 35. For example, a
      // height of 300 with two sections gives 295, a treeHeight of 275 and, off Mac, a tree 253
      // high.
      rDataDesp.height = panelHeight - (sections.size() * 20) + 35;

      treeHeight = rDataDesp.height - 20;

      rDataDesp.width = panelWidth + 15;
      cajaDesplaz.setLayoutData(rDataDesp);
      RowLayout rLayoutDesp = new RowLayout();
      rLayoutDesp.spacing = 0;
      cajaDesplaz.setLayout(rLayoutDesp);

      //se crea el boton de la sección
      Button cajaDesp = new Button(cajaDesplaz, SWT.TOGGLE);

      cajaDesp.addSelectionListener(new SectionToggleAdapter(this, cajaDesp, buttonComposite));

      RowData rData = new RowData();
      if (GefUtilities.macPlatform) {
        rData.height = 30;
        rData.width = panelWidth;
      }
      else {
        rData.height = 18;
        rData.width = panelWidth + 13;
      }
      cajaDesp.setLayoutData(rData);
      cajaDesp.setText(section.getName());
      trees[i] = new Tree(cajaDesplaz, SWT.BORDER);

      RowData rDatatrees = new RowData();

      if (GefUtilities.macPlatform) {
        rDatatrees.height = treeHeight - 20;
        rDatatrees.width = panelWidth;

      }
      else {
        rDatatrees.height = treeHeight - 22;
        rDatatrees.width = panelWidth - 11;
      }

      trees[i].setLayoutData(rDatatrees);
      if (GefUtilities.macPlatform) {
        trees[i].addListener(SWT.KeyDown, new SpaceKeyBlocker2(this));
      }

      for (int j = 0; j < section.getItems().size(); j++) {
        TreeItem item = new TreeItem(trees[i], SWT.NONE);
        TreeNode node = (TreeNode)section.getItems().get(j);
        item.setText(node.getText());
        item.setImage(node.getImage());
        item.setData(node.getData());
        if (node.getChildren() != null)
          addTreeItems(item, node.getChildren());
      }
      // Every tree except the search-result one reports selections through TreeSelectionListener.
      if (i != trees.length -1) {
        trees[i].addListener(SWT.Selection, new TreeSelectionListener(this));
      }

      if (i != 0) {
        // This sets the height to exactly 20, so every section after the first starts collapsed to
        // its button row. The first stays open and becomes selectedTab.
        rDataDesp.height -= rDataDesp.height - 20;
      }

      else {
        cajaDesp.setSelection(true);
        selectedTab = cajaDesp.getText();
      }
      tabComposites.put(section.getName(), cajaDesplaz);
    }
    //se actualiza para que compense los tamaños del scroll bar
    if (!GefUtilities.macPlatform)
      buttonComposite.setSize(panelWidth + 17, panelHeight + 17);
    else
      buttonComposite.setSize(panelWidth + 17, panelHeight + 25);
    sComposite.setContent(buttonComposite);
    return this;
  }

  /**
   * Recursively mirrors a node subtree into TreeItems depth-first; a node with null children is
   * treated as a leaf.
   */
  private void addTreeItems(TreeItem parent, Vector children) {
    for (int i = 0; i < children.size(); i++) {
      TreeItem item = new TreeItem(parent, SWT.NONE);
      TreeNode node = (TreeNode)children.get(i);
      item.setText(node.getText());
      item.setImage(node.getImage());
      item.setData(node.getData());
      if (node.getChildren() != null)
        addTreeItems(item, node.getChildren());
    }
  }

  /**
   * Pre-order walk that copies each item whose whole text matches the pattern (matches, not find)
   * into the last tree as a flat top-level item. Only text, data and image are copied, not
   * children. The walk still descends into an item's children after it matches, so a matching
   * parent and a matching child both appear.
   */
  protected void copyMatchingItems(String idField, TreeItem[] items, Pattern pattern) {
    for (int i = 0; i < items.length; i++) {
      TreeItem item = items[i];
      if (pattern.matcher(item.getText()).matches()) {
        Tree auxTree = trees[trees.length -1];
        TreeItem newItem = new TreeItem(auxTree, SWT.NONE);
        newItem.setText(item.getText());
        newItem.setData(item.getData());
        if (item.getImage() != null)
          newItem.setImage(item.getImage());
      }
      //seguir recorriendo lo que haya dentro
      copyMatchingItems(idField, item.getItems(), pattern);
    }
  }

  public void highlightItems(Object itemSEL, boolean val) {
    for (int i = 0; i < trees.length; i++) {
      highlightMatchingItems(itemSEL, trees[i].getItems(), val);
    }
  }

  /**
   * Items are compared to itemSEL by identity, not equals, and every matching item in every tree,
   * search results included, is recoloured. Column 0 turns gray when val is true and white
   * otherwise.
   */
  public void highlightMatchingItems(Object itemSEL, TreeItem[] items, boolean val) {
    for (int i = 0; i < items.length; i++) {
      TreeItem item = items[i];
      if (item.getData() == itemSEL) {
        if (val)
          item.setBackground(0, Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
        else
          item.setBackground(0, Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
      }
      // recorrer también los posibles subítems de este control
      highlightMatchingItems(itemSEL, item.getItems(), val); //pa seguir recorriendo recursivamente
    }
  }

  /**
   * Transforma un string con wilcards '*' a expresión regular
   * @param str cadena con wilcards
   * @return cadena en forma de expresión regular
   */
  public String wildcardToRegex(String str) {
    // Each '*' becomes "(.)*" and the text between stars is kept as it is, so "ab*c*" gives
    // "ab(.)*c(.)*". Other characters pass through unchanged and keep any regex meaning they have.
    String toReturn = "";
    int lastPos = 0;
    for (int i = 0; i < str.length(); i++) {
      if (str.charAt(i) == '*') {
        toReturn += str.substring(lastPos, i)+"(.)*";
        lastPos = i + 1;
      }
    }
    toReturn+=str.substring(lastPos, str.length());
    return toReturn;
  }

  public void addSection(DialogItemGroup tg) {
    sections.add(tg);
  }

  public void removeSection(DialogItemGroup tg) {
    sections.remove(tg);
  }

  public Vector getSections() {
    return sections;
  }

  public void setSections(Vector sections) {
    this.sections = sections;
  }

  public Object getSelectedObject() {
    return selectedObject;
  }

  public Text getSearchField(){
    return searchField;
  }

  public void setSelectedObject(Object itemSelected) {
    this.selectedObject = itemSelected;
  }

  @Override
  public void dispose() {
    // The panel's own background image, if one is set, is disposed before the widget itself.
    if (this.backgroundImage != null)
      this.backgroundImage.dispose();
    super.dispose();
  }

  // Accessors for the panel's listeners

  static HashMap getTabComposites(SearchResultPanel panel) {
    return panel.tabComposites;
  }

  static String getSelectedTab(SearchResultPanel panel) {
    return panel.selectedTab;
  }

  static void setSelectedTab(SearchResultPanel panel, String tab) {
    panel.selectedTab = tab;
  }

  static String getSearchResultTitle(SearchResultPanel panel) {
    return panel.searchResultTitle;
  }

  static int getTreeHeight(SearchResultPanel panel) {
    return panel.treeHeight;
  }

  static Tree[] getTrees(SearchResultPanel panel) {
    return panel.trees;
  }

  static boolean isFilterEnabled(SearchResultPanel panel) {
    return panel.filterEnabled;
  }

  static void setFilterEnabled(SearchResultPanel panel, boolean enabled) {
    panel.filterEnabled = enabled;
  }

  static void setSelectedObjectOf(SearchResultPanel panel, Object selected) {
    panel.selectedObject = selected;
  }
}
