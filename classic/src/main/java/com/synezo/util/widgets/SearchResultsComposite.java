package com.synezo.util.widgets;

import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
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

/**
 * Header with a search label and field above a scrolled column of collapsible group panels, each
 * holding one tree of listener nodes.
 */
public class SearchResultsComposite extends Composite {

  private HashMap /* <String, Composite> */groupPanels = new HashMap();
  private String selectedGroupName = "";
  private Vector groups = new Vector();
  private int treeHeight = 0;
  private Tree[] trees;
  private boolean resultsVisible = true;
  private static final String defaultGroupTitle = "Resultados de la B\ufffdsqueda";
  private int contentWidth;
  private int contentHeight;
  private boolean filterActive = false;

  public boolean getFilterActive() {
    return this.filterActive;
  }

  public void setFilterActive(boolean filterActive) {
    this.filterActive = filterActive;
  }

  public SearchResultsComposite(Composite parent, int style, int contentWidth, int contentHeight) {
    super(parent, style);
    this.contentWidth = contentWidth;
    this.contentHeight = contentHeight;

    GridLayout gl = new GridLayout();
    gl.marginHeight = 0;
    gl.marginWidth = 0;
    gl.verticalSpacing = 0;
    gl.horizontalSpacing = 0;
    this.setLayout(gl);
    this.setLayoutData(new GridData(GridData.FILL_BOTH));
  }

  protected Control createControl(Composite parent) {
    // getString throws MissingResourceException if the "search" key is absent for the current
    // locale.
    ResourceBundle translation = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    // Builds a new composite under parent instead of filling this one; its constructor's layout
    // and layout data are then replaced.
    SearchResultsComposite container = new SearchResultsComposite(parent, this.getStyle(), this.contentWidth, this.contentHeight);
    GridLayout mainLayout = new GridLayout();
    mainLayout.marginHeight = 0;
    mainLayout.marginWidth = 0;
    mainLayout.verticalSpacing = 0;
    mainLayout.horizontalSpacing = 0;
    container.setLayout(mainLayout);
    container.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

    //header with search label and text field
    final Composite headerContainer = new Composite(container, SWT.CENTER);
    headerContainer.setLayout(new RowLayout());
    headerContainer.setLayoutData(new GridData(GridData.FILL_BOTH));

    //search label
    Label searchLabel = new Label(headerContainer, SWT.CENTER);
    RowData searchLabelData = new RowData();
    searchLabelData.height = 18;
    // Label and field each take half the content width, e.g. 400 gives 200 and 200.
    searchLabelData.width = this.contentWidth / 2;
    searchLabel.setLayoutData(searchLabelData);
    searchLabel.setText(translation.getString("search"));
    
    //search field
    final Text searchField = new Text(headerContainer, SWT.BORDER);
    RowData searchFieldData = new RowData();
    searchFieldData.width = this.contentWidth / 2;
    searchField.setLayoutData(searchFieldData);

    //container for all search listener group panels
    final ScrolledComposite groupPanelsScrollerContainer = new ScrolledComposite(headerContainer, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
    RowData groupPanelsScrollerContainerData = new RowData();
    groupPanelsScrollerContainerData.width = this.contentWidth;
    groupPanelsScrollerContainerData.height = this.contentHeight;
    groupPanelsScrollerContainer.setLayoutData(groupPanelsScrollerContainerData);

    //container that stores all search listener group panels
    final Composite groupPanelsContainer = new Composite(groupPanelsScrollerContainer, SWT.NONE);
    RowLayout groupPanelsLayout = new RowLayout();
    groupPanelsLayout.spacing = 0;
    groupPanelsLayout.marginBottom = 0;
    groupPanelsLayout.marginTop = 0;
    groupPanelsLayout.marginRight = 0;
    groupPanelsLayout.marginLeft = 0;
    groupPanelsContainer.setLayout(groupPanelsLayout);
    groupPanelsContainer.setLocation(0, 0);

    // The key listener receives this composite, not the returned container.
    searchField.addKeyListener(new SearchKeyListener(this, groupPanelsContainer, searchField));

    //Creates a default ListenerGroup in the groups vector;
    groups.add(new ListenerGroup(SearchResultsComposite.defaultGroupTitle));

    // trees that show the results of searching
    this.trees = new Tree[this.groups.size()];

    for (int i = 0; i < this.groups.size(); i++) {
      ListenerGroup group = (ListenerGroup) this.groups.get(i);

      //search listener group panel placed in groupPanelsContainer
      Composite groupPanel = new Composite(groupPanelsContainer, SWT.NONE);
      // Panel height = contentHeight - 20 * groups + 35; with 300 and one group: 315, so
      // treeHeight 295 and tree 273. Panels other than the first are later cut to height 20, h -
      // (h - 20), leaving only the title.
      RowData groupPanelData = new RowData();
      groupPanelData.height = this.contentHeight - 20 * this.groups.size() + 35;
      // treeHeight is a field overwritten on every pass, so the last group's value remains.
      treeHeight = groupPanelData.height - 20;
      groupPanelData.width = this.contentWidth + 15;
      groupPanel.setLayoutData(groupPanelData);
      RowLayout panelLayout = new RowLayout();
      panelLayout.spacing = 0;
      groupPanel.setLayout(panelLayout);

      //collapsible group panel title
      Button groupText = new Button(groupPanel, SWT.TOGGLE);
      groupText.addSelectionListener(new SectionToggleListener(this, groupText, groupPanelsContainer));
      RowData groupTextData = new RowData();
      groupTextData.height = 18;
      groupTextData.width = this.contentWidth + 13;
      groupText.setLayoutData(groupTextData);
      groupText.setText(group.getName());

      //search listener group panel content: tree
      trees[i] = new Tree(groupPanel, SWT.BORDER);
      RowData treeData = new RowData();
      treeData.height = this.treeHeight - 22;
      treeData.width = this.contentWidth - 11;
      trees[i].setLayoutData(treeData);

      /**
       * ADD ALL OF THE NODES OF THIS LISTENERGROUP TO THE TREE
       */
      for (int j = 0; j < group.getListeners().size(); j++) {
        TreeItem listenerEntry = new TreeItem(trees[i], SWT.NONE);
        TreeNode listenerEntryValues = (TreeNode) group.getListeners().get(j);
        listenerEntry.setText(listenerEntryValues.getText());
        listenerEntry.setImage(listenerEntryValues.getImage());

        /**ADD recursively the children if any*/
        if (listenerEntryValues.getChildren() != null) {
          this.addTreeItems(listenerEntry, listenerEntryValues.getChildren());
        }
      }

      //only the first panel is selected by default
      if (i != 0) {
        //collapse the panels that are not selected to the height of their title
        groupPanelData.height -= groupPanelData.height - 20;
      } else {
        // The first panel starts expanded with its toggle pressed and its name remembered as
        // selected.
        groupText.setSelection(true);
        this.selectedGroupName = groupText.getText();
      }

      //list of search listener group panels
      this.groupPanels.put(group.getName(), groupPanel);
    }

    int groupPanelsHeight = this.contentHeight;

    // Fixed size of content plus 17 each way, e.g. 400x300 gives 417x317; it does not grow with
    // the number of groups.
    groupPanelsContainer.setSize(this.contentWidth + 17, groupPanelsHeight + 17);
    groupPanelsScrollerContainer.setContent(groupPanelsContainer);

    return container;
  }

  /**
   * Add recursively all the nodes of a tree
   * @param parent
   */
  private void addTreeItems(TreeItem parent, Vector items) {
    /**ADD recursively the children if any*/
    for (int k = 0; k < items.size(); k++) {
      // Depth-first copy; a null children vector marks a leaf, an empty one adds nothing.
      TreeItem child = new TreeItem(parent, SWT.NONE);
      TreeNode childNode = (TreeNode) items.get(k);
      child.setText(childNode.getText());
      child.setImage(childNode.getImage());

      if (childNode.getChildren() != null) {
        this.addTreeItems(child, childNode.getChildren());
      }
    }
  }

  /**
   * Recursive method to highlight all the nodes of a Tree which matched the filter
   * and copy them into the last tree
   * @param filterValue The words which will be filtered
   * @param elements TreeItems or children of the tree
   * @param pattern The compiled pattern for the matching
   */
  private void highlightMatches(String filterValue, TreeItem[] elements, Pattern pattern) {
    TreeItem result;
    TreeItem element;
    for (int i = 0; i < elements.length; i++) {
      element = elements[i];
      Matcher matcher = pattern.matcher(element.getText());
      // matches() must cover the whole text, so a filter without '*' only hits items whose text
      // equals it exactly.
      if (matcher.matches()) {
        // Matches are appended as flat top-level items of the last tree, losing their hierarchy.
        Tree result_holder = this.trees[this.trees.length - 1];
        result = new TreeItem(result_holder, SWT.NONE);
        result.setText(element.getText());

        if (element.getImage() != null) {
          result.setImage(element.getImage());
        }
        // Only column 0 is coloured; non-matches are reset to white so earlier highlights clear.
        element.setBackground(0, Display.getDefault().getSystemColor(SWT.COLOR_CYAN));
      } else {
        element.setBackground(0, Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
      }

      // Children are searched whether or not their parent matched.
      this.highlightMatches(filterValue, element.getItems(), pattern);
    }
  }

  /**
   * Converts a filter value into a regular expression, replacing each '*' with "(.)*"
   * @param filterValue the filter typed by the user
   * @return the regular expression
   */
  public String toRegex(String filterValue) {
    // "ab*c" becomes "ab(.)*c"; an empty filter gives "". Other regex characters pass through, so
    // '.' still matches any character.
    String result = "";
    int lastAsteriskPosition = 0;

    for (int i = 0; i < filterValue.length(); i++) {
      if (filterValue.charAt(i) == '*') {
        // Copies the literal run since the previous '*'; a leading '*' copies nothing.
        result += filterValue.substring(lastAsteriskPosition, i);
        result += "(.)*";
        lastAsteriskPosition = i + 1;
      }
    }

    result += filterValue.substring(lastAsteriskPosition, filterValue.length());
    return result;
  }

  public void addGroup(ListenerGroup group) {
    this.groups.add(group);
  }

  public void removeGroup(ListenerGroup group) {
    this.groups.remove(group);
  }

  /**
   * Returns the live vector, so caller changes affect this composite.
   */
  public Vector getGroups() {
    return groups;
  }

  /**
   * Keeps the caller's vector; later addGroup and removeGroup modify it.
   */
  public void setGroups(Vector groups) {
    this.groups = groups;
  }

  // Accessors used by the listener classes of this package

  static HashMap getGroupPanels(SearchResultsComposite owner) {
    return owner.groupPanels;
  }

  static boolean getResultsVisible(SearchResultsComposite owner) {
    return owner.resultsVisible;
  }

  static void setResultsVisible(SearchResultsComposite owner, boolean resultsVisible) {
    owner.resultsVisible = resultsVisible;
  }

  static String getSelectedGroupName(SearchResultsComposite owner) {
    return owner.selectedGroupName;
  }

  static void setSelectedGroupName(SearchResultsComposite owner, String selectedGroupName) {
    owner.selectedGroupName = selectedGroupName;
  }

  static int getTreeHeight(SearchResultsComposite owner) {
    return owner.treeHeight;
  }

  static Tree[] getTrees(SearchResultsComposite owner) {
    return owner.trees;
  }

  static void highlightMatches(SearchResultsComposite owner, String filterValue, TreeItem[] elements, Pattern pattern) {
    owner.highlightMatches(filterValue, elements, pattern);
  }
}
