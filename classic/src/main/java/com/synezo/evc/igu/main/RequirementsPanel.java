/*
 * Shows the current project's requirements in a sortable, multi-select tree table and keeps it in
 * step with editor selections and project events. The constructor calls createToolBars, which
 * creates mainComposite, before buildTable places the table under it. buildTable gives each column
 * a sort id and records the field behind most ids in columnFieldNames. refreshTable reloads the
 * input and then re-runs selectionChanged, which enables the new-requirement button.
 * propertyChange dispatches project and teamwork events by name to refreshTable, rebuildTable or
 * the teamwork toolbars, and static accessors let the package's listener, provider and sorter
 * classes read and change the panel's state.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.actions.CategoryChangeAction;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.listeners.LegendToolItemListener;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.legend.Legend;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptable.PTreeViewer;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICategorizableItem;
import com.synezo.siteXmlDef.Igu.model.IRequirementsElement;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.util.Pair;
import com.swtdesigner.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.PlatformUI;

public class RequirementsPanel extends PComposite implements PropertyChangeListener,ISelectionChangedListener{
	/**
	 * Loaded once when the class is loaded; under the WHITE theme the file name gets a "_disabled"
	 * suffix before ".png".
	 */
	private static final Image allRequirementsIcon = ResourceManager.getImage(EVCPlugin
			.getImageDescriptor(ThemeResources.palettesDir+"allrequirements"+(ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE)?"_disabled":"")+".png"));
	private static final String className = "com.synezo.evc.igu.main.yh"; 
	private static final ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	private static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	private static final ResourceBundle mainWindowTextBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	/**
	 * Pattern day/month/year hour:minute, shared through getDateFormat by every panel.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	/**
	 * Values for viewMode; a new panel starts in SELECTION_MODE.
	 */
	public static final String ALL_MODE = "all";
	public static final String SELECTION_MODE = "selection";
	
	private ToolItem newRequirementItem;
	private ToolItem viewModeItem;
	private ToolItem lockItem;
	private PTree tree;
	private EVCProjectModel project;
	private PTreeViewer table;
	private RequirementsListHolder treeInput;
	private AbstractCommentableModel selectedCommentable;
	private String viewMode;
	private boolean ascending;
	private PComposite mainComposite;
	private LegendToolItemListener paletteListener;
	private ItemGroup mainGroup;
	private EVCProjectModel currentProject;
	private ToolBar mainToolBar;
	private TeamworkMenu filterPanel;
	private ToolBar lockToolBar;
	private ToolBar secondaryToolBar;
	private Menu contextMenu;
	private boolean canvasMode;
	private PComposite tableComposite;
	/**
	 * Maps a column's sort id to the field name the sorter reads; buildTable fills it and
	 * rebuildTable clears it so ids from a previous column layout are dropped.
	 */
	private HashMap<Integer,String> columnFieldNames = new HashMap<Integer,String>();
	/**
	 * columnIndex is the next free sort id while columns are added; integrationUrlColumn is the
	 * display index of the URL column, not a sort id.
	 */
	private int columnIndex, integrationUrlColumn;
	
	/**
	 * project2 must be a ScenarioProjectModel, since the teamwork listener is registered through
	 * that cast; mainGroup, however, comes from the manager's current project, not from project2.
	 */
	public RequirementsPanel(PComposite parent, int style,EVCProjectModel project2, boolean fromCanvas) {
		super(parent, style);
		
		this.project = project2;
		viewMode = SELECTION_MODE;
		ascending = true;
		currentProject = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		mainGroup = currentProject.getInitialScreen().getItemGroup();
		canvasMode = fromCanvas;
		createToolBars();
		tableComposite = new PComposite(mainComposite,SWT.NONE);
		tableComposite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		GridLayout tableLayout = new GridLayout();
		tableLayout.numColumns = 1;
		tableLayout.marginWidth = 0;
		tableLayout.marginHeight = 0;
		tableComposite.setLayout(tableLayout);
		buildTable(tableComposite);
		this.project.addPropertyChangeListener(this);
		((ScenarioProjectModel)project).getTeamworkManager().addPropertyChangeListener(this);

	}
	
	/**
	 * Rebuilds the table after the set of visible columns changes. treeInput is nulled so
	 * refreshTable sets a fresh input on the new viewer; otherwise it would call loadRequirements
	 * on the new viewer's input, which has not been set.
	 */
	private void rebuildTable(){
		if(tree!=null && !tree.isDisposed()){
			tree.dispose();
			table = null;
		}
		columnFieldNames.clear();
		treeInput = null;
		buildTable(tableComposite);
		layout(true,true);
	}

	/**
	 * Lays out the panel as one column holding mainComposite, whose top row is a 5-column bar with
	 * the lock, secondary and main toolbars in that order.
	 */
	private void createToolBars() {
		GridLayout buttonsBarLayout = new GridLayout();
		buttonsBarLayout.numColumns = 1;
		buttonsBarLayout.marginHeight = 0;
		buttonsBarLayout.marginWidth = 0;
		this.setLayout(buttonsBarLayout);
		mainComposite = new PComposite(this);
		GridLayout buttonsBarLayoutMain = new GridLayout();
		buttonsBarLayoutMain.marginHeight = 0;
		buttonsBarLayoutMain.marginBottom = 2;
		buttonsBarLayoutMain.marginWidth = 2;
		buttonsBarLayoutMain.verticalSpacing = 0;
		mainComposite.setLayout(buttonsBarLayoutMain);
		mainComposite.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		PComposite bar = new PComposite(mainComposite,SWT.NONE);
		GridLayout layout = new GridLayout(5,false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginLeft = 5;
		layout.horizontalSpacing = 0;
		bar.setLayout(layout);
		bar.setLayoutData(new GridData(SWT.FILL,SWT.BEGINNING,true,false));
		((GridData) bar.getLayoutData()).heightHint = 27;
		
		// The lock and secondary toolbars start hidden and excluded; showLockButton and
		// showFilterPanel reveal them when teamwork is enabled, and propertyChange hides them
		// again.
		lockToolBar = new ToolBar(bar,SWT.FLAT|SWT.RIGHT|SWT.HORIZONTAL);
		GridData lockLayout = new GridData(SWT.FILL,SWT.BEGINNING,false,true);
		lockLayout.verticalIndent = 4;
		// exclude keeps a hidden bar from taking grid space; both flags must be switched together
		// to show or hide the bar.
		lockLayout.exclude = true;
		lockToolBar.setVisible(false);
		lockToolBar.setLayoutData(lockLayout);
		lockToolBar.setBackground(bar.getBackground());
			
		secondaryToolBar =new ToolBar(bar,SWT.FLAT|SWT.RIGHT|SWT.HORIZONTAL);
		GridData secLayout = new GridData(SWT.FILL,SWT.BEGINNING,false,true);
		secLayout.verticalIndent = 4;
		secLayout.exclude = true;
		secondaryToolBar.setVisible(false);
		secondaryToolBar.setLayoutData(secLayout);
		secondaryToolBar.setBackground(bar.getBackground());
		

		mainToolBar = new ToolBar(bar,SWT.FLAT|SWT.RIGHT|SWT.HORIZONTAL|SWT.WRAP);
		GridData layoutData = new GridData(SWT.FILL,SWT.BEGINNING,false,true);
		layoutData.verticalIndent = 4;
		mainToolBar.setLayoutData(layoutData);
		mainToolBar.setBackground(bar.getBackground());
		
		{ // new requirement button
			// Starts disabled; updateSelectedModel and selectionChanged enable it once there is
			// something to attach a requirement to.
			newRequirementItem = new ToolItem(mainToolBar, SWT.PUSH);
			FigureStyleUtil.setToolItemImagesAlt(newRequirementItem, 
					"presources"+File.separator+"palettes"+File.separator, "requirement_new");
			newRequirementItem.setToolTipText(operationsBundle.getString("newRequirementTip"));
			newRequirementItem.setData("name", "com.synezo.evc.igu.main.RequirementsComposite.newRequeriment");
			newRequirementItem.setEnabled(false);
			newRequirementItem.addSelectionListener(new ShowRequirementsListener(this));
		}
		
		{ // toggle between all requirements and those of the selection
			// A CHECK item, so its selection state holds the toggle that
			// ToggleAllSelectionListener reads.
			viewModeItem = new ToolItem(mainToolBar, SWT.CHECK);
			viewModeItem.setImage(allRequirementsIcon);
			viewModeItem.setToolTipText(operationsBundle.getString("viewModeTip"));
			viewModeItem.setData("name", "com.synezo.evc.igu.main.RequirementsComposite.selectView");
			viewModeItem.addSelectionListener(new ToggleAllSelectionListener(this));
		}
		
		
		
		
		mainToolBar.layout();
		mainComposite.pack();
	}

	/**
	 * Creates the viewer, its theme colours, context menu, listeners and drag source, then the
	 * columns. Sort ids are fixed at 2 for code, 3 for version, 6 for date and 7 for element; the
	 * name and description columns, when visible, take 4 and 5. For example, with name hidden and
	 * description visible, description gets 4, date 6, element 7, and a visible author column 8.
	 * Ids 2, 3 and 6 get no entry in columnFieldNames.
	 */
	private void buildTable(PComposite root) {
		// create table
		RequirementsManagerModel requirements_manager = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().getRequirements_manager();
		table = new PTreeViewer(root, SWT.MULTI);
		table.setContentProvider(new RequirementTreeContentProvider2(this));
		table.setLabelProvider(new RequirementTableLabelProvider2(this));
		tree = table.getPTree();
		tree.setToolTipText(Messages2.getMessage("CommentsComposite.27"));
		tree.setHeaderVisible(true);
		// NORMAL and WHITE have their own palettes; any other contrast mode falls through to the
		// last branch.
		if(ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL){
			tree.setOddRowBackground(ThemeResources.colorHex34363A);
			tree.setEvenRowBackground(ThemeResources.colorHex3B3D41);
			tree.setSelectionBackground(ThemeResources.colorHex242424);
			tree.setSelectionForeground(ThemeResources.colorHex21C0C0);
			tree.setLineColor(ThemeResources.colorHex2B2B2B);
		}else if(ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE){
			tree.setOddRowBackground(ThemeResources.colorHexFFFFFF);
			tree.setEvenRowBackground(ThemeResources.colorHexEEEEEE);
			tree.setSelectionBackground(ThemeResources.colorHex03C1C4);
			tree.setSelectionForeground(ThemeResources.colorHexFFFFFF);
			tree.setLineColor(ThemeResources.colorHex82888C);
		}else{
			tree.setOddRowBackground(ThemeResources.colorHex242424);
			tree.setEvenRowBackground(ThemeResources.colorHex1B1C1E);
			tree.setSelectionBackground(ThemeResources.colorHexBDC1C3);
			tree.setSelectionForeground(ThemeResources.colorHex151617);
			tree.setLineColor(ThemeResources.colorHexB2B2B4);
		}
		tree.setHighlightRows(true);
		// Grid lines drawn at 170 of 255 opacity.
		tree.setLineAlpha(170);
		
		initContextMenu(tree);
		
		GridData tableGD = new GridData(SWT.FILL,SWT.FILL,true,true);
		table.getPTree().setLayoutData(tableGD);
		table.addSelectionChangedListener(this);
		tree.addKeyListener(new TreeKeyListener(this));
		tree.addMouseListener(new TreeMouseListener(this));
		tree.getTree().setCursor(GefUtilities.grabCursor);
		// Rows can only be moved, carried as RequirementTransfer data; a null effect leaves no
		// drag image.
		DragSource dragSource = new DragSource(table.getTree(),
				DND.DROP_MOVE);
		dragSource.setTransfer(new Transfer[] { RequirementTransfer
				.getInstance() });
		dragSource.setDragSourceEffect(null);
		dragSource.addDragListener(new RequirementDragListener(this));
		
		// code, version and date columns use fixed sort ids; the other columns take the next free index
		TreeColumn tcolumn;
		tcolumn = tree.addColumn(mainWindowBundle.getString("tableCode"), 100, true, SWT.LEFT);
		tcolumn.addSelectionListener(new SortColumnSelectionListener(this,2));
		tcolumn.setData("name", "com.synezo.evc.igu.main.RequirementsComposite.codeTableColumn");
		tcolumn = tree.addColumn(mainWindowBundle.getString("tableVersion"), 90, true, SWT.LEFT);
		tcolumn.addSelectionListener(new SortColumnSelectionListener(this,3));
		tcolumn.setData("name", "com.synezo.evc.igu.main.RequirementsComposite.versionTableColumn");
		// First id after the fixed code (2) and version (3) columns.
		columnIndex = 4;
		if(requirements_manager.getProject().getRequirementsManagerModel().getField(RequirementFixField.NAME.getName()).isVisible()){
			tcolumn = tree.addColumn(mainWindowBundle.getString("tableName"), 130, true, SWT.LEFT);
			tcolumn.addSelectionListener(new SortColumnSelectionListener(this,columnIndex));
			columnFieldNames.put(columnIndex, RequirementFixField.NAME.getName());
			columnIndex++;
			tcolumn.setData("name", "com.synezo.evc.igu.main.RequirementsComposite.nameTableColumn");
		}
		if(requirements_manager.getProject().getRequirementsManagerModel().getField(RequirementFixField.DESCRIPTION.getName()).isVisible()){
			tcolumn = tree.addColumn(mainWindowBundle.getString("description"), 250, true, SWT.LEFT);
			tcolumn.addSelectionListener(new SortColumnSelectionListener(this,columnIndex));
			columnFieldNames.put(columnIndex, RequirementFixField.DESCRIPTION.getName());
			columnIndex++;
		}
		// The date column always sorts by id 6, so the columns after it take ids from 7 on, whether
		// name and description are visible or not.
		tcolumn = tree.addColumn(mainWindowBundle.getString("tableRequirementsDate"), 150, true, SWT.LEFT);
		tcolumn.addSelectionListener(new SortColumnSelectionListener(this,6));
		tcolumn.setData("name", "com.synezo.evc.igu.main.RequirementsComposite.dateTableColumn");
		columnIndex = 7;
		tcolumn = tree.addColumn(mainWindowBundle.getString("tableElement"), 280, true, SWT.LEFT);
		tcolumn.addSelectionListener(new SortColumnSelectionListener(this,columnIndex));
		columnFieldNames.put(columnIndex, "_relatedElement");
		columnIndex++;
		
		if(requirements_manager.getProject().getRequirementsManagerModel().getField(RequirementFixField.AUTHOR.getName()).isVisible()){
			tcolumn = tree.addColumn(mainWindowBundle.getString("tableAuthor"), 130, true, SWT.LEFT);
			tcolumn.addSelectionListener(new SortColumnSelectionListener(this,columnIndex));
			columnFieldNames.put(columnIndex, RequirementFixField.AUTHOR.getName());
			columnIndex++;
			tcolumn.setData("name", "com.synezo.evc.igu.main.RequirementsComposite.authorTableColumn");
		}
		if(requirements_manager.getProject().getRequirementsManagerModel().getField(RequirementFixField.TYPE.getName()).isVisible()){
			tcolumn = tree.addColumn(mainWindowBundle.getString("tableType"), 130, true, SWT.LEFT);
			tcolumn.addSelectionListener(new SortColumnSelectionListener(this,columnIndex));
			columnFieldNames.put(columnIndex, RequirementFixField.TYPE.getName());
			columnIndex++;
		}
		if(requirements_manager.getProject().getRequirementsManagerModel().getField(RequirementFixField.SOURCE.getName()).isVisible()){
			tcolumn = tree.addColumn(mainWindowBundle.getString("source"), 130, true, SWT.LEFT);
			tcolumn.addSelectionListener(new SortColumnSelectionListener(this,columnIndex));
			columnFieldNames.put(columnIndex, RequirementFixField.SOURCE.getName());
			columnIndex++;
		}
		if(requirements_manager.getProject().getRequirementsManagerModel().getField(RequirementFixField.JUSTIFICATION.getName()).isVisible()){
			tcolumn = tree.addColumn(mainWindowBundle.getString("justification"), 250, true, SWT.LEFT);
			tcolumn.addSelectionListener(new SortColumnSelectionListener(this,columnIndex));
			columnFieldNames.put(columnIndex, RequirementFixField.JUSTIFICATION.getName());
			columnIndex++;
		}
		if(requirements_manager.getProject().getRequirementsManagerModel().getField(RequirementFixField.COMMENTS.getName()).isVisible()){
			tcolumn = tree.addColumn(mainWindowBundle.getString("comments"), 250, true, SWT.LEFT);
			tcolumn.addSelectionListener(new SortColumnSelectionListener(this,columnIndex));
			columnFieldNames.put(columnIndex, RequirementFixField.COMMENTS.getName());
			columnIndex++;
		}
		if(requirements_manager.getProject().getRequirementsManagerModel().getField(RequirementFixField.FIT_CRITERIA.getName()).isVisible()){
			tcolumn = tree.addColumn(mainWindowBundle.getString("fitCriteria"), 250, true, SWT.LEFT);
			tcolumn.addSelectionListener(new SortColumnSelectionListener(this,columnIndex));
			columnFieldNames.put(columnIndex, RequirementFixField.FIT_CRITERIA.getName());
			columnIndex++;
		}
		
		if(requirements_manager.getProject().getRequirementsManagerModel().getField(RequirementFixField.TEST.getName()).isVisible()){
			tcolumn = tree.addColumn(mainWindowBundle.getString("test"), 250, true, SWT.LEFT);
			tcolumn.addSelectionListener(new SortColumnSelectionListener(this,columnIndex));
			columnFieldNames.put(columnIndex, RequirementFixField.TEST.getName());
			columnIndex++;
		}
		
		
		
		// Custom fields follow the fixed fields in the order getVisibleFields returns them; each
		// field name is both the header and the value the sorter reads.
		for(RequirementField field : requirements_manager.getProject().getRequirementsManagerModel().getVisibleFields()){
			if(field.isVisible()){
				tcolumn = tree.addColumn(field.getName(), 130, true, SWT.LEFT);
				tcolumn.addSelectionListener(new SortColumnSelectionListener(this,columnIndex));
				columnFieldNames.put(columnIndex, field.getName());
				columnIndex++;
			}
		}
		//Integration url
		tcolumn = tree.addColumn("Integration tool URL", 280, true, SWT.LEFT);
		tcolumn.addSelectionListener(new SortColumnSelectionListener(this,columnIndex));
		columnFieldNames.put(columnIndex, "_integrationURL");
		// This is always the last column. Its position moves with the number of visible optional
		// and custom columns.
		integrationUrlColumn =  tree.getTree().indexOf(tcolumn);
		columnIndex++;
		
		// Needs every column in place first, because refreshTable installs the sorter with
		// columnFieldNames and sets the input that the label provider renders.
		refreshTable();
		tree.getTree().addMouseListener(new TreeItemCopyListener(this));
		tree.getTree().addMouseMoveListener(new TreeItemCursorListener(this));
		table.refresh(true);
		mainComposite.pack();
		mainComposite.layout(true, true);
	}

	/**
	 * The menu widget is created once per tree; its items are rebuilt on each MenuDetect through
	 * RefreshOnEventListener.
	 */
	private void initContextMenu(PTree menuTree){
		contextMenu = new Menu(menuTree.getTree());
		menuTree.getTree().setMenu(contextMenu);
		menuTree.getTree().addListener(SWT.MenuDetect, new RefreshOnEventListener(this));
	}
	
	/**
	 * Disposes the previous items, then adds edit and show entries only for a single selected row,
	 * and category and delete entries for any non-empty selection. On an empty selection the menu
	 * stays empty and is not made visible. Every row's data must be an ICategorizableItem.
	 */
	protected void refreshContextMenu() {
		for(MenuItem item:contextMenu.getItems()){
			item.dispose();
		}
		TreeItem[] values = tree.getSelection();
		if(values.length == 1){
			ICategorizableItem item = (ICategorizableItem)values[0].getData();
			addModifyCommentItem(contextMenu,item);
			addShowCommentItem(contextMenu,item);
		}
		if(values.length > 0){
			ArrayList<ICategorizableItem> items = new ArrayList<ICategorizableItem>();
			for (TreeItem treeItem : values) {
				items.add((ICategorizableItem)treeItem.getData());
			}
			addCategoryMenu(contextMenu,items);
			addDeleteCommentItem(contextMenu,items);
			contextMenu.setVisible(true);
		}
	}

	
	/**
	 * Resolves a requirement/version pair: a RequirementModel pairs with its current version, a
	 * version with its owning requirement. Any other item, or a pair with a null part, adds no
	 * entry.
	 */
	private void addModifyCommentItem(Menu contextMenu2,
			ICategorizableItem item) {
		RequirementModel req = null;
		RequirementVersionModel ver = null;
		if(item instanceof RequirementModel){
			req = (RequirementModel)item;
			ver = req.getCurrent();
		}else if(item instanceof RequirementVersionModel){
			req = ((RequirementVersionModel) item).getRequirement();
			ver = (RequirementVersionModel) item;
		}
		if(req!=null && ver!=null){
			final RequirementModel newreq = req;
			final RequirementVersionModel newver = ver;
			MenuItem newReqItem = new MenuItem(contextMenu2,SWT.PUSH);
			newReqItem.addSelectionListener(new EditVersionSelectionListener(this,newreq, newver));
			newReqItem.setText(Messages2.getMessage("CommentsTab.modifyComment"));
		}
	}
	/**
	 * Builds a cascade with one entry per item of the "RequirementModel" legend, each with a
	 * swatch image of its RGB colour and the LegendItem as its data, then a "None" entry that
	 * clears the category, a separator and an entry that opens legend editing.
	 */
	private void addCategoryMenu(Menu menu,final ArrayList<ICategorizableItem> items){
		MenuItem categoryItem = new MenuItem(menu,SWT.CASCADE);
		categoryItem.setText(Messages2.getMessage("CommentsTab.category"));
		Menu categoryMenu = new Menu(menu);
		categoryItem.setMenu(categoryMenu);
		EVCProjectModel project = EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
		Legend legend = project.getLegendManager().getLegend("RequirementModel");
		for(LegendItem item:legend.getLegendItems()){
			MenuItem menuItem = new MenuItem(categoryMenu,SWT.PUSH);
			menuItem.addSelectionListener(new LegendMenuItemListener(this,items));
			BorderedImageDescriptor desc = new BorderedImageDescriptor(new RGB(item.getRed(),item.getGreen(),item.getBlue()));
			menuItem.setText(item.getName());
			menuItem.setImage(ResourceManager.getImage(desc));
			menuItem.setData(item);
		}
		MenuItem noneLegend = new MenuItem(categoryMenu,SWT.PUSH);
		noneLegend.setText("None");
		noneLegend.addSelectionListener(new LegendMenuClearItemListener(this,items));
		
		new MenuItem(categoryMenu,SWT.SEPARATOR);
		MenuItem editLegends = new MenuItem(categoryMenu,SWT.PUSH);
		editLegends.addSelectionListener(new EditLegendListener(this,legend,project));
		editLegends.setText(Messages2.getMessage("CommentsTab.editLegends"));

		
		
	}
	
	/**
	 * Called by the legend menu listeners; the category change runs as a CategoryChangeAction on
	 * the current project for all given items at once.
	 */
	protected void applyLegendItem(List<ICategorizableItem> canvasObjects,
			LegendItem value) {
		CategoryChangeAction categoryChangeAction = new CategoryChangeAction(
				"", null, value);// NOI18N
		categoryChangeAction.setItems(canvasObjects);
		categoryChangeAction.executeForProject(EVCProjectManagerModel
				.getEvcProjectManagerModel().getCurrentProject());
		
	}
	
	/**
	 * One delete entry acts on every selected item.
	 */
	private void addDeleteCommentItem(Menu contextMenu2,final ArrayList<ICategorizableItem> items) {
		MenuItem cancel = new MenuItem(contextMenu2,SWT.PUSH);
		cancel.addSelectionListener(new DeleteRequirementListener2(this,items));
		cancel.setText(Messages2.getMessage("CommentsTab.deleteComment"));
	}
	/**
	 * Resolves the element of the requirement's current version, or of the given version, and adds
	 * the entry only when that element's item is an AbstractCommentableModel.
	 */
	private void addShowCommentItem(Menu contextMenu2,
			ICategorizableItem item) {
		IRequirementsElement myel = null;
		if(item instanceof RequirementModel){
			RequirementModel req = (RequirementModel)item;
			RequirementVersionModel v = req.getCurrent();
			IRequirementsElement el = v.getElement();
			myel = el;
		}else if(item instanceof RequirementVersionModel){
			myel = ((RequirementVersionModel) item).getElement();
		}
		if(myel!=null && myel.getItem() instanceof AbstractCommentableModel){
			final IRequirementsElement selectedElement = myel;
			MenuItem newReqItem = new MenuItem(contextMenu2,SWT.PUSH);
			newReqItem.addSelectionListener(new ElementSelectionListener(this,selectedElement));
			newReqItem.setText(Messages2.getMessage("CommentsTab.showComment"));
		}
	}

	/**
	 * Reveals the model in its editor first, then fires "p_select_item" with null old and new
	 * values.
	 */
	public static void fireSelectItem(AbstractCommentableModel item){
		EditorManager.revealModel(item);
		item.firePropertyChange("p_select_item", null, null);
	}
	
	/**
	 * Runs only while the panel is visible and looks only at top-level rows. A row matches when
	 * its first-column text, with spaces removed, equals the code ignoring case, so a row "REQ 01"
	 * matches code "req01". The loop stops at the first match; with no match itemindex stays 0 and
	 * the first row is selected.
	 */
	private void selectRequirementInTree(RequirementVersionModel req) {
		// selects the row whose text matches the requirement code, or the first row
		if( this.isVisible() ) {
			TreeItem[] treeItems = table.getTree().getItems();
			if( treeItems.length > 0 ) {
				boolean found = false;
				int i = 0, itemindex = 0;
				while( i < treeItems.length && found == false ) {
					if( treeItems[i].getText().replace( " ", "" ).equalsIgnoreCase( req.getRequirement().getCode() ) ) {
						found = true;
						itemindex = i ;
					}
					i++;
				}
				table.getTree().setSelection( treeItems[itemindex] );
			}
		}
	}

	/**
	 * Dispatches on the property name; unknown names do nothing.
	 */
	public void propertyChange(PropertyChangeEvent e) { 
		// Any event with a non-null old value must carry an AbstractModel, or the cast throws
		// before dispatch.
		if(e.getOldValue() != null){
			AbstractModel rawModel = (AbstractModel) e.getOldValue();
			rawModel.isCommentable();
		}
		// The panel can still receive events after its widgets are disposed; this stops any widget
		// access then.
		if(newRequirementItem.isDisposed()){
			return;
		}
		// A null event takes selectionChanged's short path, which only syncs the button with
		// selectedCommentable.
		if( e.getPropertyName().equals("_categoryChanged") ) {
			refreshTable();
			tree.markForRefresh();
			selectionChanged(null);
		} else if(canvasMode &&  e.getPropertyName().equals("_open_scenario")){
			updateSelectedModel((AbstractModel)(ActivityScenarioModel)e.getNewValue());
			refreshTable();
		}else if(e.getPropertyName().equals("create_element")){
			refreshTable();
		}else if(e.getPropertyName().equals("delete_element")){
			refreshTable();
		}else if(e.getPropertyName().equals("create_requirement") && e.getNewValue()!=null){
			RequirementVersionModel selectedVersion;
			if(e.getNewValue() instanceof RequirementModel){
				RequirementModel selected = (RequirementModel) e.getNewValue();
				selectedVersion = selected.getCurrent();
			}else{
				selectedVersion = (RequirementVersionModel) e.getNewValue();
			}
			refreshTable();
			selectRequirementInTree(selectedVersion);

		}else if(e.getPropertyName().equals("delete_requirement") && e.getNewValue() != null){
			
			refreshTable();
			RequirementVersionModel selectedVersion;
			if(e.getNewValue() instanceof RequirementModel){
				RequirementModel selected = (RequirementModel) e.getNewValue();
				selectedVersion = selected.getCurrent();
			}else{
				selectedVersion = (RequirementVersionModel) e.getNewValue();
			}			
			
		}else if(e.getPropertyName().equals("changeVersion")){
			refreshTable();
		}else if(e.getPropertyName().equals("activateVersion")){
			refreshTable();
			RequirementModel selected = (RequirementModel) e.getOldValue();
			RequirementVersionModel selectedVersion = selected.getCurrent();
			selectRequirementInTree(selectedVersion);
		}else if( e.getPropertyName().equals("associate_requirement") ) {
			// The event's source is the table, not a GraphicalViewer, so this only re-syncs the
			// button before the refresh.
			selectionChanged(new SelectionChangedEvent(table, table.getSelection()));
			refreshTable();
		}else if ( e.getPropertyName().equals("requirement_focus")){
			if(EditorManager.isEditorActive(EditorType.USER_INTERFACE)){
				tree.setFocus();
			}else if(EditorManager.isEditorActive(EditorType.SCENARIOS)){
				tree.setFocus();
			}
			refreshTable();
		}else if( e.getPropertyName().equals("p_teamwork_state_change") ) { 
			ScenarioProjectModel project = (ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			if(project.getTeamworkManager().isEnabled()){
				showLockButton(project.getTeamworkManager().isTeamworkUnit(project.getRequirements_manager()));
				showFilterPanel(project.getTeamworkManager().isTeamworkUnit(project.getRequirements_manager()));
				mainToolBar.getParent().layout(true,true);
			}else{
				if(lockItem!=null && !lockItem.isDisposed()){
					lockItem.dispose();
					((GridData)lockToolBar.getLayoutData()).exclude = true;
					lockToolBar.setVisible(false);
				}
				if(filterPanel != null && !filterPanel.isDisposed()){
					filterPanel.dispose();
					((GridData)secondaryToolBar.getLayoutData()).exclude = true;
					secondaryToolBar.setVisible(false);
				}
				mainToolBar.getParent().layout(true,true);
			}
		}else if(e.getPropertyName().equals("field_visibility_requirement")){
			rebuildTable();
		}else if(e.getPropertyName().equals("custom_fields_modified_requirement")){
			rebuildTable();
		}
		
	}
	
	/**
	 * Creates the TeamworkMenu once, reveals its toolbar, and on every call only updates whether
	 * it is enabled.
	 */
	private void showFilterPanel(boolean requirementsShared) {
		if(filterPanel == null || filterPanel.isDisposed() ){
			ScenarioProjectModel project = (ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
			filterPanel = new TeamworkMenu(secondaryToolBar, project, project.getRequirements_manager());
			((GridData)secondaryToolBar.getLayoutData()).exclude = false;
			secondaryToolBar.setVisible(true);
			secondaryToolBar.layout();
		}
		filterPanel.setEnabled(requirementsShared);
	}

	/**
	 * Creates the lock check item at position 0 only when absent; its initial selection comes from
	 * requirementsShared at creation only, later calls do not change it. Image and tooltip are set
	 * on every call: "twUnblock" when shared, "twBlock" otherwise.
	 */
	private void showLockButton(boolean requirementsShared) {
		if(lockItem==null || lockItem.isDisposed()){
			lockItem = new ToolItem(lockToolBar,SWT.CHECK,0);
			((GridData)lockToolBar.getLayoutData()).exclude = false;
			if(requirementsShared){
				lockItem.setSelection(true);
			}
			lockToolBar.setVisible(true);
			lockToolBar.layout();
			lockItem.addSelectionListener(new RequirementsDialogListener(this));
		}
		if(!ApplicationWorkbenchWindowAdvisor.currentTheme.equals(ContrastMode.WHITE)){
			lockItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources"+File.separator+"palettes"+File.separator+"requirement_lock.png")));
		}else{
			lockItem.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources"+File.separator+"palettes"+File.separator+"requirement_lock_disabled.png")));

		}
		if(requirementsShared){
			lockItem.setToolTipText(mainWindowTextBundle.getString("twUnblock"));
		}else{
			lockItem.setToolTipText(mainWindowTextBundle.getString("twBlock"));
		}
		mainToolBar.redraw();
		lockItem.getParent().getParent().layout(true,true);
	
	}

	/**
	 * In the scenarios editor only a commentable value changes anything; other values keep the
	 * previous selectedCommentable and button state. Elsewhere a commentable value is kept, with
	 * the button disabled for custom components in selection mode; a canvas ItemGroup maps to its
	 * canvas object; anything else clears the selection but leaves the button enabled.
	 */
	void updateSelectedModel(AbstractModel value) {
		
		boolean isCommentable = (value!=null && value.isCommentable());
		if(EditorManager.isEditorActive(EditorType.SCENARIOS)){
			if(isCommentable){
				selectedCommentable = (AbstractCommentableModel) value;
				newRequirementItem.setEnabled(true);
			}
		}else{
			if(isCommentable){
				selectedCommentable = (AbstractCommentableModel) value;
				// viewMode is compared by reference, so this matches only when it holds the
				// SELECTION_MODE constant itself.
				if((selectedCommentable instanceof CustomComponent  || selectedCommentable instanceof CustomComponentItem )
						&& (viewMode == SELECTION_MODE)){
					newRequirementItem.setEnabled(false);
				}else{
					newRequirementItem.setEnabled(true);
				}
			}else if(value instanceof ItemGroup){
				if(((ItemGroup) value).isCanvas()){
					selectedCommentable = ((ItemGroup) value).getItem().getCanvasObject();
					newRequirementItem.setEnabled(true);
				}else{
					selectedCommentable = null;
					newRequirementItem.setEnabled(true);
				}
			}else{
				selectedCommentable = null;
				newRequirementItem.setEnabled(true);
			}

		}
		
	}

	/**
	 * Events from anything but a GraphicalViewer, null events and any event in canvas mode only
	 * sync the button with selectedCommentable. This is also why refreshTable, which passes the
	 * table as source, does not loop back into refreshTable here.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		if(canvasMode || event == null || !(event.getSource() instanceof GraphicalViewer)){
			if(selectedCommentable == null){
				newRequirementItem.setEnabled(false);
			}else{
				newRequirementItem.setEnabled(true);
			}
			return;
		}
		// More than one part clears the target and disables the button; exactly one part selects
		// its model; none falls back to mainGroup while its canvas object is still among the
		// project's canvas objects.
		List results = filterEditParts(((GraphicalViewer)event.getSource()).getSelectedEditParts());
		if(results.size()>1){
			newRequirementItem.setEnabled(false);
			selectedCommentable = null;
			refreshTable();
		}else if(results.size()==1){
			AbstractCommentableModel value = (AbstractCommentableModel)((EditPart)results.get(0)).getModel();
			if(value instanceof ItemGroup){
				if(((ItemGroup) value).isCanvas()){
					// A selected canvas group becomes the fallback target for later empty
					// selections.
					this.mainGroup = (ItemGroup) value;
				}
			}
			if(results.get(0) instanceof TabbedBoxEditPart){
				// For a tabbed box the selected tab, not the box, receives requirements.
				value = ((TabbedBoxEditPart)results.get(0)).getSelectedTab();
			}
			updateSelectedModel((AbstractModel) value);
			refreshTable();
		}else{
			if(mainGroup!=null){
				if(mainGroup.getCanvasObject()!=null && currentProject.getCanvasObjects().contains(mainGroup.getCanvasObject())){
					updateSelectedModel(mainGroup);
				}else{
					newRequirementItem.setEnabled(false);
					selectedCommentable = null;
				}
			}else{
				newRequirementItem.setEnabled(false);
				selectedCommentable = null;
			}
			refreshTable();
		}
	}
	
	/**
	 * Drops table lines and any model that is not a GraphicalLook, and keeps a GroupContainer only
	 * when it is the sole selected part. Example: a group container selected together with one
	 * button yields just the button, so the selection counts as single.
	 */
	private List filterEditParts(List value) {
		List<EditPart> result = new ArrayList<EditPart>();
		for(Object temp:value){
			EditPart part = (EditPart) temp; 
			if(part.getModel() instanceof TableLine){
				continue;
			}else{
				if(part.getModel() instanceof GraphicalLook){
					if(part.getModel() instanceof GroupContainer){
						if(value.size() == 1){
							result.add(part);
						}
						continue;
					}else{
						result.add(part);
					}
					
				}else{
					continue;
				}
			}
		}
		return result;
	}
	
	/**
	 * Turns redraw off while working and restores expanded paths afterwards so the refresh does
	 * not collapse rows. The first call sets a new input; later calls reload the same holder. The
	 * sorter is created only once, on sort id 2 (code) with the ascending value current at that
	 * time.
	 */
	protected void refreshTable() {
		table.getControl().setRedraw(false);
		TreePath[] exp = table.getExpandedTreePaths();
		if(treeInput!=null){
			((RequirementsListHolder)table.getInput()).loadRequirements();
		}else{
			treeInput = new RequirementsListHolder(this);
			table.setInput(treeInput);
		}
		table.refresh();
		if(table.getSorter()==null){
			table.setSorter(new RequirementSorter(2,ascending,columnFieldNames));
		}
		selectionChanged(new SelectionChangedEvent(table,table.getSelection()));
		table.setExpandedTreePaths(exp);
		table.getControl().setRedraw(true);
	}
	

	/**
	 * Disposes the teamwork widgets and unregisters from the project, the viewer and the teamwork
	 * manager after the superclass disposes the children.
	 */
	public void dispose() {
		super.dispose();
		if(lockItem != null){
			lockItem.dispose();
		}
		if(filterPanel != null){
			filterPanel.dispose();
		}
		this.project.removePropertyChangeListener(this);
		this.table.removeSelectionChangedListener(this);
		((ScenarioProjectModel)project).getTeamworkManager().removePropertyChangeListener(this);
		this.project = null;
		if(paletteListener != null){
			if(paletteListener.getImage() != null){
				paletteListener.getImage().dispose();
			}
		}
		this.table = null;
	}
	
	public Pair<PTreeViewer, PTree> getTableAndTree(){
		return (new Pair<PTreeViewer, PTree>(table,tree));
	}

	/**
	 * Requires the active editor to be an IEVCEditor; otherwise the cast throws.
	 */
	private Shell getMainShell() {
		return ((IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor()).getMainViewer().getControl().getShell();
	}

	/**
	 * Package accessors through which the panel's helper classes read and change its state.
	 */
	static EVCProjectModel getProject(RequirementsPanel panel) {
		return panel.project;
	}

	static String getViewMode(RequirementsPanel panel) {
		return panel.viewMode;
	}

	static AbstractCommentableModel getSelectedCommentable(RequirementsPanel panel) {
		return panel.selectedCommentable;
	}

	static DateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * Returns the panel's own map, so changes made through it affect later sorting.
	 */
	static HashMap getColumnFieldNames(RequirementsPanel panel) {
		return panel.columnFieldNames;
	}

	static ResourceBundle getMainWindowBundle() {
		return mainWindowBundle;
	}

	static PTreeViewer getTable(RequirementsPanel panel) {
		return panel.table;
	}

	static boolean isAscending(RequirementsPanel panel) {
		return panel.ascending;
	}

	/**
	 * Only stores the flag; refreshTable reads it only when it creates the sorter, which it does
	 * only when none is set.
	 */
	static void setAscending(RequirementsPanel panel, boolean flag) {
		panel.ascending = flag;
	}

	static PTree getTree(RequirementsPanel panel) {
		return panel.tree;
	}

	static void setViewMode(RequirementsPanel panel, String s) {
		panel.viewMode = s;
	}

	static ToolItem getNewRequirementItem(RequirementsPanel panel) {
		return panel.newRequirementItem;
	}


	/**
	 * A display index in the tree, valid until the next rebuild.
	 */
	static int getIntegrationUrlColumn(RequirementsPanel panel) {
		return panel.integrationUrlColumn;
	}

}
