/*
 * Shows the current project's requirements in a sortable tree table, with a search toolbar above
 * it and a details panel beside it, and keeps both in step with project property changes. The
 * constructor builds the split layout, and createTable adds the columns that the project's field
 * settings make visible, recording each column's sort key and field name in columnFields. The
 * sorter and the package-level helper classes read that shared state through the static accessors
 * at the end. propertyChange refreshes, reselects or fully rebuilds the table depending on the
 * event, and selectionChanged decides what the details panel shows.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.actions.CategoryChangeAction;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.psashform.PSashForm;
import com.synezo.pcontrols.ptable.PTreeViewer;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.siteXmlDef.Igu.model.IRequirementsElement;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.Pair;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class RequirementsTreePanel extends PComposite implements PropertyChangeListener, ISelectionChangedListener {
    /**
     * Sort keys handed to ColumnSortSelectionListener and RequirementSorter; keys 4 and up are
     * assigned at runtime from nextColumnIndex.
     */
    public static final int CODE_COLUMN = 2;
    public static final int VERSION_COLUMN = 3;
    public static final int DATE_COLUMN = 6;
    /**
     * Pseudo field names stored in columnFields for the two columns that are not requirement
     * fields.
     */
    public static final String RELATED_ELEMENT_KEY = "_relatedElement";
    public static final String INTEGRATION_URL_KEY = "_integrationURL";
    private static final ResourceBundle MESSAGES;
    private static final DateFormat DATE_FORMAT;
    private EVCProjectModel project;
    private RequirementsSearchComposite toolbar;
    private PTreeViewer table;
    private PTree tree;
    private RequirementModelCache treeInput;
    private RequirementTabGroup detailsPanel;
    private RequirementModel selectedRequirement;
    private boolean sortAscending;
    private Menu contextMenu;
    /**
     * Maps each dynamic column's sort key to the field name it shows; filled by createTable,
     * cleared by rebuild, and passed to the sorter.
     */
    private HashMap<Integer, String> columnFields = new HashMap();
    /**
     * Running counter for the next sort key while columns are added; after createTable it is one
     * past the integration column's key.
     */
    private int nextColumnIndex;
    private PComposite tableHost;
    private PSashForm splitForm;
    private PComposite leftPane;
    /**
     * Sort key of the integration URL column, which is always added last.
     */
    private int integrationColumn;

    /**
     * Builds a horizontal split with the toolbar and table host on the left and the details panel
     * on the right, weighted 15 to 4. The toolbar must exist before createTable runs, because
     * createTable calls toolbar.setViewer at its end. The panel registers itself as a project
     * listener only once every widget exists, so no event can arrive while the widgets are half
     * built.
     */
    public RequirementsTreePanel(PComposite parent, int style, EVCProjectModel project) {
        super(parent, style);
        this.project = project;
        this.sortAscending = true;
        GridLayout gridLayout1 = new GridLayout();
        gridLayout1.marginWidth = 0;
        gridLayout1.marginHeight = 0;
        this.setLayout(gridLayout1);
        this.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getBackgroundColor());
        this.splitForm = new PSashForm(this, 0);
        GridData gridData1 = new GridData(SWT.FILL, SWT.FILL, true, true);
        this.splitForm.setLayoutData(gridData1);
        this.splitForm.setOrientation(256);
        this.splitForm.setBackground(this.getBackground());
        this.leftPane = new PComposite(this.splitForm, 0);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.marginBottom = 0;
        gridLayout.marginTop = 0;
        this.leftPane.setLayout(gridLayout);
        this.leftPane.setBackground(this.getBackground());
        this.toolbar = new RequirementsSearchComposite(this.leftPane, 0, this);
        GridData gridData = new GridData(768);
        this.toolbar.setLayoutData(gridData);
        GridData gridData6 = new GridData(1808);
        this.tableHost = new PComposite(this.leftPane, 0);
        this.tableHost.setLayoutData(gridData6);
        this.tableHost.setLayout(new FillLayout());
        this.createTable(this.tableHost);
        this.detailsPanel = new RequirementTabGroup(this.splitForm, 0, this.project);
        this.splitForm.setPaneWeights(new int[]{15, 4});
        this.toolbar.setViewer(this.table);
        this.project.addPropertyChangeListener(this);
    }

    /**
     * Recreates the toolbar, table and details panel so a new column set takes effect; columns are
     * fixed once createTable has built them. The requirement and version shown in the old details
     * panel are kept and shown again in the new one. treeInput is kept, so refreshTree inside
     * createTable finds the new viewer without input and calls setInput with the cached model.
     */
    private void rebuild() {
        RequirementModel requirement = null;
        RequirementVersionModel version = null;
        if (this.tree != null && !this.tree.isDisposed()) {
            this.tree.dispose();
            // Clearing the reference is enough here; createTable assigns a new viewer below.
            this.table = null;
        }

        // Emptied because createTable refills the map with keys starting again at 4.
        this.columnFields.clear();
        if (this.detailsPanel != null) {
            requirement = this.detailsPanel.getRequirement();
            version = this.detailsPanel.getVersion();
            this.detailsPanel.dispose();
            this.detailsPanel = null;
        }

        if (this.toolbar != null && !this.toolbar.isDisposed()) {
            this.toolbar.dispose();
            this.toolbar = null;
        }

        this.toolbar = new RequirementsSearchComposite(this.leftPane, 0, this);
        GridData gridData = new GridData(768);
        this.toolbar.setLayoutData(gridData);
        // A new child is appended after tableHost, so it is moved to the front to put it back
        // above the table in the grid layout.
        this.toolbar.moveAbove(null);
        this.createTable(this.tableHost);
        this.toolbar.setViewer(this.table);
        this.leftPane.layout();
        this.tableHost.layout();
        this.detailsPanel = new RequirementTabGroup(this.splitForm, 0, this.project);
        // Both values are needed to restore the view; if only one was known, the new panel stays
        // empty.
        if (requirement != null && version != null) {
            this.detailsPanel.showRequirement(requirement, version);
        }

        this.splitForm.layout();
    }

    /**
     * Removes both project listeners before the widgets go away, so no further project event
     * reaches this panel or its details panel. It then detaches the details panel from the project
     * and drops the reference.
     */
    @Override
    public void dispose() {
        this.project.removePropertyChangeListener(this);
        this.project.removePropertyChangeListener(this.detailsPanel);
        super.dispose();
        this.toolbar.dispose();
        this.detailsPanel.setProject((EVCProjectModel)null);
        this.project = null;
    }

    /**
     * Builds a new viewer and tree in the given container, applies theme colours, then adds the
     * columns. The field settings are read from the project that the project manager currently
     * reports, not from this.project. Code and version columns always get keys 2 and 3. Each
     * optional fixed field, then each visible custom field, gets the next key only when it is
     * visible. For example, with NAME visible and DESCRIPTION hidden, NAME gets 4, the date column
     * advances the counter to 6, and the element column gets 6.
     */
    private void createTable(PComposite treeContainer) {
        RequirementsManagerModel requirementsManager = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirements_manager();
        this.table = new PTreeViewer(treeContainer, 2);
        this.table.setContentProvider(new RequirementTreeContentProvider(this));
        this.table.setLabelProvider(new RequirementLabelProvider2(this));
        this.tree = this.table.getPTree();
        this.tree.setHeaderVisible(true);
        // Three colour sets: NORMAL, WHITE, and every other contrast mode.
        if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL) {
            this.tree.setOddRowBackground(ThemeResources.colorHex34363A);
            this.tree.setEvenRowBackground(ThemeResources.colorHex3B3D41);
            this.tree.setSelectionBackground(ThemeResources.colorHex242424);
            this.tree.setSelectionForeground(ThemeResources.colorHex21C0C0);
            this.tree.setLineColor(ThemeResources.colorHex2B2B2B);
        } else if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE) {
            this.tree.setOddRowBackground(ThemeResources.colorHexFFFFFF);
            this.tree.setEvenRowBackground(ThemeResources.colorHexEEEEEE);
            this.tree.setSelectionBackground(ThemeResources.colorHex03C1C4);
            this.tree.setSelectionForeground(ThemeResources.colorHexFFFFFF);
            this.tree.setLineColor(ThemeResources.colorHex82888C);
        } else {
            this.tree.setOddRowBackground(ThemeResources.colorHex242424);
            this.tree.setEvenRowBackground(ThemeResources.colorHex1B1C1E);
            this.tree.setSelectionBackground(ThemeResources.colorHexD9DBDC);
            this.tree.setSelectionForeground(ThemeResources.colorHex151617);
            this.tree.setLineColor(ThemeResources.colorHexB2B2B4);
        }

        this.tree.setGridLinesVisible(true);
        this.tree.setLineAlpha(170);
        // The context menu and key listener attach to the new tree, so a rebuild must go through
        // this method to get them back.
        this.setupContextMenu(this.tree);
        this.table.addSelectionChangedListener(this);
        this.tree.addKeyListener(new RequirementsTreeKeyListener(this));
        this.tree.addColumn(MESSAGES.getString("tableCode"), 100, true, 16384).addSelectionListener(new ColumnSortSelectionListener(this, 2));
        this.tree.addColumn(MESSAGES.getString("tableVersion"), 90, true, 16384).addSelectionListener(new ColumnSortSelectionListener(this, 3));
        this.nextColumnIndex = 4;
        if (requirementsManager.getProject().getRequirementsManagerModel().getField(RequirementFixField.NAME.getName()).isVisible()) {
            this.tree.addColumn(MESSAGES.getString("tableName"), 130, true, 16384).addSelectionListener(new ColumnSortSelectionListener(this, this.nextColumnIndex));
            this.columnFields.put(this.nextColumnIndex, RequirementFixField.NAME.getName());
            ++this.nextColumnIndex;
        }

        if (requirementsManager.getProject().getRequirementsManagerModel().getField(RequirementFixField.DESCRIPTION.getName()).isVisible()) {
            this.tree.addColumn(MESSAGES.getString("description"), 250, true, 16384).addSelectionListener(new ColumnSortSelectionListener(this, this.nextColumnIndex));
            this.columnFields.put(this.nextColumnIndex, RequirementFixField.DESCRIPTION.getName());
            ++this.nextColumnIndex;
        }

        // The date column's sort key is the constant 6 whatever optional columns come before it;
        // nextColumnIndex still advances by one.
        this.tree.addColumn(MESSAGES.getString("tableRequirementsDate"), 150, true, 16384).addSelectionListener(new ColumnSortSelectionListener(this, 6));
        ++this.nextColumnIndex;
        this.tree.addColumn(MESSAGES.getString("tableElement"), 280, true, 16384).addSelectionListener(new ColumnSortSelectionListener(this, this.nextColumnIndex));
        this.columnFields.put(this.nextColumnIndex, "_relatedElement");
        ++this.nextColumnIndex;
        if (requirementsManager.getProject().getRequirementsManagerModel().getField(RequirementFixField.AUTHOR.getName()).isVisible()) {
            this.tree.addColumn(MESSAGES.getString("tableAuthor"), 130, true, 16384).addSelectionListener(new ColumnSortSelectionListener(this, this.nextColumnIndex));
            this.columnFields.put(this.nextColumnIndex, RequirementFixField.AUTHOR.getName());
            ++this.nextColumnIndex;
        }

        if (requirementsManager.getProject().getRequirementsManagerModel().getField(RequirementFixField.TYPE.getName()).isVisible()) {
            this.tree.addColumn(MESSAGES.getString("tableType"), 130, true, 16384).addSelectionListener(new ColumnSortSelectionListener(this, this.nextColumnIndex));
            this.columnFields.put(this.nextColumnIndex, RequirementFixField.TYPE.getName());
            ++this.nextColumnIndex;
        }

        if (requirementsManager.getProject().getRequirementsManagerModel().getField(RequirementFixField.SOURCE.getName()).isVisible()) {
            this.tree.addColumn(MESSAGES.getString("source"), 130, true, 16384).addSelectionListener(new ColumnSortSelectionListener(this, this.nextColumnIndex));
            this.columnFields.put(this.nextColumnIndex, RequirementFixField.SOURCE.getName());
            ++this.nextColumnIndex;
        }

        if (requirementsManager.getProject().getRequirementsManagerModel().getField(RequirementFixField.JUSTIFICATION.getName()).isVisible()) {
            this.tree.addColumn(MESSAGES.getString("justification"), 250, true, 16384).addSelectionListener(new ColumnSortSelectionListener(this, this.nextColumnIndex));
            this.columnFields.put(this.nextColumnIndex, RequirementFixField.JUSTIFICATION.getName());
            ++this.nextColumnIndex;
        }

        if (requirementsManager.getProject().getRequirementsManagerModel().getField(RequirementFixField.COMMENTS.getName()).isVisible()) {
            this.tree.addColumn(MESSAGES.getString("comments"), 250, true, 16384).addSelectionListener(new ColumnSortSelectionListener(this, this.nextColumnIndex));
            this.columnFields.put(this.nextColumnIndex, RequirementFixField.COMMENTS.getName());
            ++this.nextColumnIndex;
        }

        if (requirementsManager.getProject().getRequirementsManagerModel().getField(RequirementFixField.FIT_CRITERIA.getName()).isVisible()) {
            this.tree.addColumn(MESSAGES.getString("fitCriteria"), 250, true, 16384).addSelectionListener(new ColumnSortSelectionListener(this, this.nextColumnIndex));
            this.columnFields.put(this.nextColumnIndex, RequirementFixField.FIT_CRITERIA.getName());
            ++this.nextColumnIndex;
        }

        if (requirementsManager.getProject().getRequirementsManagerModel().getField(RequirementFixField.TEST.getName()).isVisible()) {
            this.tree.addColumn(MESSAGES.getString("test"), 250, true, 16384).addSelectionListener(new ColumnSortSelectionListener(this, this.nextColumnIndex));
            this.columnFields.put(this.nextColumnIndex, RequirementFixField.TEST.getName());
            ++this.nextColumnIndex;
        }

        // Custom fields from getVisibleFields are still filtered by isVisible before a column is
        // added.
        Iterator fieldIterator = requirementsManager.getProject().getRequirementsManagerModel().getVisibleFields().iterator();

        while(fieldIterator.hasNext()) {
            RequirementField field = (RequirementField)fieldIterator.next();
            if (field.isVisible()) {
                this.tree.addColumn(field.getName(), 130, true, 16384).addSelectionListener(new ColumnSortSelectionListener(this, this.nextColumnIndex));
                this.columnFields.put(this.nextColumnIndex, field.getName());
                ++this.nextColumnIndex;
            }
        }

        // The only header that does not come from the message bundle.
        this.tree.addColumn("Integration tool URL", 280, true, 16384).addSelectionListener(new ColumnSortSelectionListener(this, this.nextColumnIndex));
        this.columnFields.put(this.nextColumnIndex, "_integrationURL");
        this.integrationColumn = this.nextColumnIndex;
        ++this.nextColumnIndex;
        // Loads data before the listeners below are added; refreshTree also installs the sorter,
        // because a new viewer has none.
        this.refreshTree();
        this.toolbar.setViewer(this.table);
        this.tree.getTree().addMouseListener(new TreeItemTextCopyListener(this));
        this.tree.getTree().addMouseMoveListener(new TreeItemHoverCursorListener(this));
        this.table.refresh(true);
    }

    /**
     * Reloads rows without losing state: drawing is suspended, expanded paths are saved and
     * restored, and the details panel is updated for the current selection. If the cached input is
     * already set on the viewer, it is asked to refresh its data. If a different input is set,
     * which happens after a rebuild, the cache is set as input. If there is no cache yet, one is
     * created and set.
     */
    public void refreshTree() {
        this.table.getControl().setRedraw(false);
        TreePath[] expandedPaths = this.table.getExpandedTreePaths();
        if (this.treeInput != null) {
            if ((RequirementModelCache)this.table.getInput() != this.treeInput) {
                this.table.setInput(this.treeInput);
            } else {
                ((RequirementModelCache)this.table.getInput()).refresh();
            }
        } else {
            this.treeInput = new RequirementModelCache(this);
            this.table.setInput(this.treeInput);
        }

        this.table.refresh();
        // A sorter is installed only once per viewer, keyed on the code column with the current
        // direction; sort changes made later by the column listeners are not overwritten here.
        if (this.table.getSorter() == null) {
            this.table.setSorter(new RequirementSorter(2, this.sortAscending, this.columnFields));
        }

        // A synthetic event makes selectionChanged run as if the user had reselected, so the
        // details panel matches rows that may have changed.
        this.selectionChanged(new SelectionChangedEvent(this.table, this.table.getSelection()));
        this.table.setExpandedTreePaths(expandedPaths);
        this.table.getControl().setRedraw(true);
    }

    /**
     * The menu belongs to the inner SWT tree; its items are built by populateContextMenu, not
     * here.
     */
    private void setupContextMenu(PTree treeOrTable) {
        this.contextMenu = new Menu(treeOrTable.getTree());
        treeOrTable.getTree().setMenu(this.contextMenu);
        treeOrTable.getTree().addListener(35, new TreeRefreshListener(this));
    }

    /**
     * Rebuilds the menu from scratch each time: old items are disposed first so entries never pile
     * up between openings. Every row's data is cast to ICategorizableItem. With one row selected
     * the order is modify, show, category and delete; with several rows, only category and delete.
     * With no selection the menu stays empty and is not shown.
     */
    protected void populateContextMenu() {
        MenuItem[] menuItems;
        int menuItemCount = (menuItems = this.contextMenu.getItems()).length;

        for(int i = 0; i < menuItemCount; ++i) {
            MenuItem item = menuItems[i];
            item.dispose();
        }

        TreeItem[] selectedTreeItems = this.tree.getSelection();
        ICategorizableItem categorizable;
        // Modify and show make sense for one requirement only; they are skipped for
        // multi-selection.
        if (selectedTreeItems.length == 1) {
            categorizable = (ICategorizableItem)selectedTreeItems[0].getData();
            this.addModifyCommentItem(this.contextMenu, categorizable);
            this.addShowCommentItem(this.contextMenu, categorizable);
        } else {
            int selectedCount = selectedTreeItems.length;
        }

        if (selectedTreeItems.length > 0) {
            ArrayList<ICategorizableItem> categorizables = new ArrayList();
            TreeItem[] selection = selectedTreeItems;
            int selectionCount = selectedTreeItems.length;

            for(int i = 0; i < selectionCount; ++i) {
                TreeItem treeItem = selection[i];
                categorizables.add((ICategorizableItem)treeItem.getData());
            }

            this.addCategoryMenu(this.contextMenu, categorizables);
            this.addDeleteCommentItem(this.contextMenu, categorizables);
            this.contextMenu.setVisible(true);
        }

    }

    /**
     * Works out the requirement and version pair to edit. A requirement row edits its current
     * version, and a version row edits itself within its owning requirement. Any other item type
     * adds no entry.
     */
    private void addModifyCommentItem(Menu menu, ICategorizableItem categorizable) {
        RequirementModel requirement = null;
        RequirementVersionModel rvm = null;
        if (categorizable instanceof RequirementModel) {
            requirement = (RequirementModel)categorizable;
            rvm = requirement.getCurrent();
        } else if (categorizable instanceof RequirementVersionModel) {
            rvm = (RequirementVersionModel)categorizable;
            requirement = rvm.getRequirement();
        }

        if (requirement != null && rvm != null) {
            // Copies made for the listener constructor; the values are the same as above.
            RequirementModel finalRequirement = requirement;
            RequirementVersionModel finalRvm = rvm;
            MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.addSelectionListener(new EditRequirementVersionListener(this, finalRequirement, finalRvm));
            item.setText(Messages2.getMessage("CommentsTab.modifyComment"));
        }

    }

    /**
     * Adds a cascade submenu with one entry per legend item of the "RequirementModel" legend, each
     * with a swatch built from the item's RGB. The legend item is stored as each entry's data,
     * while its listener is given only the selected items. Selecting an entry, "None" or the
     * legend editor acts on the same selection list captured now.
     */
    private void addCategoryMenu(Menu contextMenu, ArrayList<ICategorizableItem> categorizables) {
        MenuItem categoryMenuItem = new MenuItem(contextMenu, SWT.CASCADE);
        categoryMenuItem.setText(Messages2.getMessage("CommentsTab.category"));
        Menu categoryMenu = new Menu(contextMenu);
        categoryMenuItem.setMenu(categoryMenu);
        EVCProjectModel projectModel = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        Legend legend = projectModel.getLegendManager().getLegend("RequirementModel");
        Iterator legendIterator = legend.getLegendItems().iterator();

        while(legendIterator.hasNext()) {
            LegendItem legendItem = (LegendItem)legendIterator.next();
            MenuItem categorizeRequirementsLegendItem = new MenuItem(categoryMenu, SWT.PUSH);
            categorizeRequirementsLegendItem.addSelectionListener(new LegendItemMenuListener2(this, categorizables));
            BorderedImageDescriptor imgDesc = new BorderedImageDescriptor(new RGB(legendItem.getRed(), legendItem.getGreen(), legendItem.getBlue()));
            categorizeRequirementsLegendItem.setText(legendItem.getName());
            categorizeRequirementsLegendItem.setImage(ResourceManager.a(imgDesc));
            categorizeRequirementsLegendItem.setData(legendItem);
        }

        // After the legend items come "None" to clear the category, a separator and the
        // legend editor entry.
        MenuItem clearLegendCategoryItem = new MenuItem(categoryMenu, SWT.PUSH);
        clearLegendCategoryItem.setText("None");
        clearLegendCategoryItem.addSelectionListener(new ClearLegendItemListener(this, categorizables));
        new MenuItem(categoryMenu, SWT.SEPARATOR);
        MenuItem editLegendsItem = new MenuItem(categoryMenu, SWT.PUSH);
        editLegendsItem.addSelectionListener(new EditLegendsListener(this, legend, projectModel));
        editLegendsItem.setText(Messages2.getMessage("CommentsTab.editLegends"));
    }

    /**
     * Applies the legend item to every given item through a CategoryChangeAction run against the
     * project the manager currently reports.
     */
    protected void applyCategory(List<ICategorizableItem> categorizables, LegendItem legendItem) {
        CategoryChangeAction action = new CategoryChangeAction("", null, legendItem);
        action.setItems(categorizables);
        action.executeForProject(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
    }

    /**
     * Offered for any non-empty selection; the listener receives the whole list captured when the
     * menu opened.
     */
    private void addDeleteCommentItem(Menu menu, ArrayList<ICategorizableItem> categorizables) {
        MenuItem menuItemDeleteComment = new MenuItem(menu, SWT.PUSH);
        menuItemDeleteComment.addSelectionListener(new DeleteRequirementListener(this, categorizables));
        menuItemDeleteComment.setText(Messages2.getMessage("CommentsTab.deleteComment"));
    }

    /**
     * Finds the element the requirement is attached to: the current version's element for a
     * requirement row, or the version's own element. The entry is added only when that element
     * wraps an AbstractCommentableModel, the type showComment needs.
     */
    private void addShowCommentItem(Menu menu, ICategorizableItem categorizable) {
        IRequirementsElement reqElement = null;
        if (categorizable instanceof RequirementModel) {
            reqElement = ((RequirementModel)categorizable).getCurrent().getElement();
        } else if (categorizable instanceof RequirementVersionModel) {
            reqElement = ((RequirementVersionModel)categorizable).getElement();
        }

        if (reqElement != null && reqElement.getItem() instanceof AbstractCommentableModel) {
            IRequirementsElement finalReqElement = reqElement;
            MenuItem menuItemShowComment = new MenuItem(menu, SWT.PUSH);
            menuItemShowComment.addSelectionListener(new RequirementsElementSelectionListener(this, finalReqElement));
            menuItemShowComment.setText(Messages2.getMessage("CommentsTab.showComment"));
        }

    }

    /**
     * Reacts to project events by event name; names not listed below are ignored. Category changes
     * reload and clear the selection. Element create and delete events, requirement deletion,
     * version changes and associations only relabel rows. Field visibility and custom field
     * changes need a full rebuild, because columns are fixed when created.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        if (event.getPropertyName().equals("_categoryChanged")) {
            // After deselectAll, selectionChanged sees an empty viewer selection, takes the branch
            // that clears the details panel, and never reads the null event.
            this.refreshTree();
            ((Tree)this.table.getControl()).deselectAll();
            this.selectionChanged(null);
        } else if (!event.getPropertyName().equals("create_element") && !event.getPropertyName().equals("delete_element")) {
            // The new value can be a requirement or one of its versions; either way the owning
            // requirement is remembered and its current version is shown.
            if (event.getPropertyName().equals("create_requirement") && event.getNewValue() != null) {
                if (event.getNewValue() instanceof RequirementModel) {
                    this.selectedRequirement = (RequirementModel)event.getNewValue();
                } else {
                    this.selectedRequirement = ((RequirementVersionModel)event.getNewValue()).getRequirement();
                }

                // Filters are cleared first so the new requirement is not hidden when the code
                // tries to select it.
                this.toolbar.clearFilters();
                this.table.refresh(true);
                this.selectVersionRow(this.selectedRequirement.getCurrent());
                this.detailsPanel.showRequirement(this.selectedRequirement, this.selectedRequirement.getCurrent());
            } else if (event.getPropertyName().equals("delete_requirement")) {
                this.table.refresh(true);
            } else if (event.getPropertyName().equals("activateVersion")) {
                this.refreshTree();
                // The event's old value carries the requirement whose active version changed, and
                // its current version is then reselected.
                RequirementModel requirementModel = (RequirementModel)event.getOldValue();
                this.selectVersionRow(requirementModel.getCurrent());
            } else if (event.getPropertyName().equals("changeVersion")) {
                this.table.refresh(true);
            } else if (event.getPropertyName().equals("associate_requirement")) {
                this.table.refresh(true);
            } else if (event.getPropertyName().equals("requirement_focus")) {
                // Focus is taken only when the requirements editor is active, but the tree is
                // refreshed in every case.
                if (EditorManager.isEditorActive(EditorType.REQUIREMENTS)) {
                    this.tree.setFocus();
                }

                this.refreshTree();
            } else if (event.getPropertyName().equals("field_visibility_requirement")) {
                this.rebuild();
            } else if (event.getPropertyName().equals("custom_fields_modified_requirement")) {
                this.rebuild();
            }
        } else {
            this.table.refresh(true);
        }

    }

    /**
     * Selects a top-level row by requirement code and does nothing while the panel is hidden.
     * Column 2's text has spaces removed and is compared case-insensitively, so "REQ 01" matches
     * the code "req01". If no row matches, index stays 0 and the first row is selected. Child
     * version rows are not searched, so the requirement row itself is selected.
     */
    private void selectVersionRow(RequirementVersionModel requirementVersion) {
        if (this.isVisible()) {
            TreeItem[] arr = this.table.getTree().getItems();
            if (arr.length > 0) {
                int i = 0;
                int index = 0;

                for(boolean found = false; i < arr.length && !found; ++i) {
                    if (arr[i].getText(2).replace(" ", "").equalsIgnoreCase(requirementVersion.getRequirement().getCode())) {
                        index = i;
                        found = true;
                    }
                }

                this.table.getTree().setSelection(new TreeItem[]{arr[index]});
            }
        }

    }

    @Override
    public void selectionChanged(SelectionChangedEvent evt) {
        if (((TreeSelection)this.table.getSelection()).size() > 1) {
            this.detailsPanel.clear();
        } else if (((TreeSelection)this.table.getSelection()).size() == 1) {
            if (((TreeSelection)evt.getSelection()).getFirstElement() != null) {
                if (((TreeSelection)evt.getSelection()).getFirstElement() instanceof RequirementModel) {
                    RequirementModel requirementModel = (RequirementModel)((TreeSelection)evt.getSelection()).getFirstElement();
                    this.detailsPanel.showRequirement(requirementModel, requirementModel.getCurrent());
                } else {
                    // A row that is not a requirement is taken to be a version, and the first
                    // segment of its parent path gives the owning requirement.
                    RequirementVersionModel requirementVersionModel = (RequirementVersionModel)((StructuredSelection)evt.getSelection()).getFirstElement();
                    TreePath[] paths = ((TreeSelection)evt.getSelection()).getPaths();
                    RequirementModel parentRequirementModel = (RequirementModel)paths[0].getParentPath().getFirstSegment();
                    this.detailsPanel.showRequirement(parentRequirementModel, requirementVersionModel);
                }
            }
        } else if (this.detailsPanel != null) {
            this.detailsPanel.clear();
        }

    }

    /**
     * Opens the model in its editor and then fires "p_select_item" with null values so listeners
     * on the model can select it.
     */
    protected void showComment(AbstractCommentableModel commentableModel) {
        EditorManager.revealModel(commentableModel);
        commentableModel.firePropertyChange("p_select_item", null, null);
    }

    public RequirementModel getSelectedRequirement() {
        return this.selectedRequirement;
    }

    public EVCProjectModel getProject() {
        return this.project;
    }

    /**
     * A new Pair each call, holding the current viewer and tree, which change after a rebuild.
     */
    public Pair<PTreeViewer, PTree> getTableAndTree() {
        return new Pair(this.table, this.tree);
    }

    static {
        // Messages follow the locale current when the class loads; the date pattern gives
        // day/month/year with 24-hour time, such as 05/03/2021 14:07.
        MESSAGES = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    }

    /**
     * Static accessors through which the package's listeners, providers and sorter read or change
     * this panel's private state.
     */
    static EVCProjectModel projectOf(RequirementsTreePanel requirementsTreePanel) {
        return requirementsTreePanel.project;
    }

    static DateFormat dateFormat() {
        return DATE_FORMAT;
    }

    static HashMap columnFieldsOf(RequirementsTreePanel requirementsTreePanel) {
        return requirementsTreePanel.columnFields;
    }

    static ResourceBundle messages() {
        return MESSAGES;
    }

    static PTreeViewer tableOf(RequirementsTreePanel requirementsTreePanel) {
        return requirementsTreePanel.table;
    }

    static boolean isSortAscending(RequirementsTreePanel requirementsTreePanel) {
        return requirementsTreePanel.sortAscending;
    }

    /**
     * Stores the direction only; it is applied when a sorter reads it.
     */
    static void setSortAscending(RequirementsTreePanel requirementsTreePanel, boolean ascending) {
        requirementsTreePanel.sortAscending = ascending;
    }

    static PTree treeOf(RequirementsTreePanel requirementsTreePanel) {
        return requirementsTreePanel.tree;
    }

    static int integrationColumnOf(RequirementsTreePanel requirementsTreePanel) {
        return requirementsTreePanel.integrationColumn;
    }
}
