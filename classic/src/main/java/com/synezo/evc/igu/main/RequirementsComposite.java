/*
 * Shows the project's requirements in a multi-column tree with a toolbar, and keeps that tree and
 * the toolbar in step with both the project and the editors. The composite listens to property
 * changes on the project model and to selection changes, both from its own tree viewer and from
 * graphical viewers. Both paths feed the shared selectedModel field, which decides whether a new
 * requirement can be created. Most changes end in refreshTree, which reloads the input, keeps the
 * expanded rows and re-derives which buttons are enabled. Package-level static accessors give the
 * separate listener and provider classes access to this state.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.listeners.LegendToolItemListener;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICommentable;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.util.Pair;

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

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class RequirementsComposite extends Composite implements PropertyChangeListener,ISelectionChangedListener
{
	/**
	 * Created once when the class loads and shared by every instance; the paths are built with
	 * File.separator so they resolve on any platform.
	 */
	private static final Image newRequirementImage = EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "report-plus.png").createImage();
	private static final Image modifyImage = EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "report-pencil.png").createImage();
	private static final Image deleteImage = EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "report-minus.png").createImage();
	private static final Image viewElementImage = EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "magnifier-arrow.png").createImage();
	private static final Image viewModeImage = EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "reports.png").createImage();
	private static final Image legendImage = EVCPlugin.getImageDescriptor("icons" + File.separator + "category.png").createImage();
	
	
	private static final String className = "com.synezo.evc.igu.main.eh";
	
	/**
	 * The bundles take the locale current at class-load time, so a later locale change does not
	 * relabel new instances.
	 */
	private static final ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	private static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	/**
	 * One formatter shared by every instance and handed out through getDateFormat.
	 */
	private static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
	
	public static final int VIEW_NONE = 0;
	public static final int VIEW_ELEMENTS = 1;
	public static final int VIEW_SCENARIOS = 2;
	public static final int VIEW_ITEMS = 3;
	public static final int VIEW_CANVAS = 4;
	public static final int VIEW_ALL_MODES = 5;
	/**
	 * filterMode is compared with == against FILTER_SELECTION, so callers must store these exact
	 * constants for the selection-filter checks to match.
	 */
	public static final String FILTER_ALL = "all";
	public static final String FILTER_SELECTION = "selection";
	
	/**
	 * Fired on an item's model by openInEditor after its canvas is opened.
	 */
	public static final String REVEAL_ITEM_EVENT = "revealItem";
	
	public static final String INDENT = "       ";
	
	private EVCProjectModel project;
	/**
	 * Null until the first refreshTree; after that the same loader is kept and only asked to
	 * reload its requirements.
	 */
	private RequirementArrayLoader treeInput;
	private TreeViewer treeViewer;
	private Tree table;
	
	private ToolItem newRequirementItem;
	private ToolItem modifyVersionItem;
	private ToolItem deleteItem;
	private ToolItem viewElementItem;
	private ToolItem viewModeItem;
	
	/**
	 * The element a new requirement would attach to; a null value leaves the new-requirement
	 * button disabled once the tree path of selectionChanged runs.
	 */
	private AbstractCommentableModel selectedModel;
	private String filterMode;
	/**
	 * Only read when refreshTree creates the default sorter.
	 */
	private boolean sortAscending;
	private Composite contentComposite;
	
	/**
	 * Its image is disposed in dispose when present.
	 */
	private LegendToolItemListener legendListener;
	private ToolItem categoryItem;
	
	/** Set for the scenarios editor's palette */
	private boolean scenarios;

	/**
	 * Creates the requirements list of the scenarios editor's palette or of the user interface editor's
	 * @param scenarios true for the scenarios editor's palette
	 */
	public RequirementsComposite(Composite parent, int style, EVCProjectModel project, boolean scenarios)
	{
		// Chains to the other constructor, so the whole UI, including the first refreshTree, is
		// built while scenarios is still false.
		this(parent, style, project);
		this.scenarios = scenarios;
	}

	public RequirementsComposite(Composite parent, int style, EVCProjectModel project)
	{
		super(parent, style);
		
		this.project = project;
		this.filterMode = FILTER_SELECTION; //initially customized to selection
		this.sortAscending = true;
		// createLayout must run first, because createTable adds its tree to contentComposite and
		// refreshTree needs treeViewer.
		createLayout();
		createTable();		
	}
	
	private void createLayout()
	{
		GridLayout layoutThis = new GridLayout();
		layoutThis.numColumns = 1;
		layoutThis.marginHeight = 0;
		layoutThis.marginWidth = 0;
		setLayout(layoutThis);
		setBackground(GefResources.BUTTON_FACE);
		
		// Scrolls vertically only and stretches its single content composite to fill both
		// directions.
		final ScrolledComposite scrolledComposite = new ScrolledComposite(this, SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		FillLayout fl = new FillLayout();
		scrolledComposite.setLayout(fl);
		scrolledComposite.setBackground(GefResources.BUTTON_FACE);
		scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		contentComposite = new Composite(scrolledComposite, SWT.NONE);
		scrolledComposite.setContent(contentComposite);
		
		GridLayout layout = new GridLayout();
		layout.marginHeight = 2;
		layout.marginWidth = 2;
		contentComposite.setLayout(layout);
		contentComposite.setBackground(GefResources.BUTTON_FACE);
		
		Composite menuContainer = new Composite(contentComposite, SWT.NONE);
		menuContainer.setBackground(GefResources.BUTTON_FACE);
		// Three columns hold the main toolbar, the custom toolbar and the trailing separator
		// composite.
		GridLayout buttonBarLayout = new GridLayout(3, false);
		buttonBarLayout.marginHeight = 0;
		buttonBarLayout.marginWidth = 0;
		buttonBarLayout.horizontalSpacing = 0;
		menuContainer.setLayout(buttonBarLayout);
		menuContainer.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		
		ToolBar buttonBar = new ToolBar(menuContainer,SWT.WRAP | SWT.HORIZONTAL | SWT.FLAT | SWT.RIGHT);
		buttonBar.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		buttonBar.setBackground(GefResources.BUTTON_FACE);
		
		newRequirementItem = new ToolItem(buttonBar, SWT.PUSH);
		newRequirementItem.setImage(newRequirementImage);
		newRequirementItem.setText( operationsBundle.getString("newRequirementTip"));
		newRequirementItem.setToolTipText(operationsBundle.getString("newRequirementTip"));
		newRequirementItem.setData("name","com.synezo.evc.igu.main.RequirementsComposite.newRequeriment");
		// Starts disabled; it is enabled only once propertyChange, setSelectedModel or
		// selectionChanged records a usable selected model.
		newRequirementItem.setEnabled(false);
		newRequirementItem.addSelectionListener(new RequirementsActionListener2(this));
		
		modifyVersionItem = new ToolItem(buttonBar, SWT.PUSH);
		modifyVersionItem.setImage(modifyImage);
		modifyVersionItem.setToolTipText(operationsBundle.getString("viewRequirementDetailsTip"));
		// Modify, delete and view-element stay disabled until selectionChanged sees rows selected
		// in the tree.
		modifyVersionItem.setEnabled(false);
		modifyVersionItem.setData("name","com.synezo.evc.igu.main.RequirementsComposite.modifyVersion");
		modifyVersionItem.addSelectionListener(new EditRequirementVersionListener(this));
		
		deleteItem = new ToolItem(buttonBar, SWT.PUSH);
		deleteItem.setImage(deleteImage);
		deleteItem.setToolTipText(operationsBundle.getString("deleteRequirementTip"));
		deleteItem.setEnabled(false);
		deleteItem.setData("name","com.synezo.evc.igu.main.RequirementsComposite.removeRequirement");
		deleteItem.addSelectionListener(new DeleteRequirementSelectionListener(this));
		
		viewElementItem = new ToolItem(buttonBar, SWT.PUSH);
		viewElementItem.setImage(viewElementImage);
		viewElementItem.setToolTipText(operationsBundle.getString("viewRequirementElementTip"));
		viewElementItem.setEnabled(false);
		viewElementItem.setData("name","com.synezo.evc.igu.main.RequirementsComposite.viewElementRequirement");
		viewElementItem.addSelectionListener(new ShowElementSelectionListener(this));
				
		@SuppressWarnings("unused")
		ToolItem separator = new ToolItem(buttonBar, SWT.SEPARATOR);
		
		// A CHECK item, so it keeps a pressed or released state between clicks.
		viewModeItem = new ToolItem(buttonBar, SWT.CHECK);
		viewModeItem.setImage(viewModeImage);
		viewModeItem.setText(operationsBundle.getString("viewModeTip"));
		viewModeItem.setToolTipText(operationsBundle.getString("viewModeTip"));
		viewModeItem.setData("name","com.synezo.evc.igu.main.RequirementsComposite.selectView");
		viewModeItem.addSelectionListener(new SelectionFilterListener(this));
		
		@SuppressWarnings("unused")
		ToolItem separator2 = new ToolItem(buttonBar, SWT.SEPARATOR);
		
		//CUSTOM TOOLBAR
		ToolBar customToolBar = new ToolBar(menuContainer,SWT.WRAP | SWT.HORIZONTAL | SWT.FLAT | SWT.RIGHT);
		customToolBar.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		customToolBar.setBackground(GefResources.BUTTON_FACE);
		
		ToolItem editLegend = new ToolItem(customToolBar,SWT.PUSH);
		editLegend.setImage(legendImage);
		editLegend.setToolTipText(operationsBundle.getString("legendToolTip"));
		editLegend.setData("name","com.synezo.evc.igu.main.RequirementsComposite.editLegend");
		editLegend.addSelectionListener(new ShowRequirementLegendListener(this));
		
		// A DROP_DOWN item whose listener receives the project and this composite.
		categoryItem = new ToolItem(customToolBar,SWT.DROP_DOWN);
		legendListener = new LegendToolItemListener(categoryItem,project,this);
		categoryItem.addSelectionListener(legendListener);
		categoryItem.setToolTipText(operationsBundle.getString("lgCategoryToolTip"));
		
		buttonBar.layout();
		//SEPARADOR
		Composite reportSeparator = new Composite(menuContainer, SWT.NONE);
		reportSeparator.setBackground(GefResources.BUTTON_FACE);
		reportSeparator.setLayout(new RowLayout());
		GridData gd = new GridData(SWT.FILL, GridData.CENTER, false, false);
		reportSeparator.setLayoutData(gd);
		
		contentComposite.pack();
		scrolledComposite.pack();
	}
	
	private void createTable()
	{
		Composite reportContainer = new Composite(contentComposite, SWT.NONE);
		reportContainer.setBackground(GefResources.BUTTON_FACE);
		reportContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout tableLayout = new GridLayout();
		tableLayout.marginWidth = 0;
		tableLayout.marginHeight = 0;
		reportContainer.setLayout(tableLayout);
		
		
		// SWT.MULTI allows several rows to be selected, which is the case where selectionChanged
		// leaves only delete enabled.
		treeViewer = new TreeViewer(reportContainer, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);		
		treeViewer.setContentProvider(new RequirementTreeContentProvider(this));
		treeViewer.setLabelProvider(new TableContentProvider(this));
		table = treeViewer.getTree();
		table.setToolTipText("Relate a requirement to a screen component or scenario via drag-and-drop");
		treeViewer.getTree().setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);	
		// Registered on the project here and removed again in dispose.
		project.addPropertyChangeListener(this);
		treeViewer.addSelectionChangedListener(this);
		table.addKeyListener(new RequirementsKeyListener(this));
		
		table.addMouseListener(new VersionDoubleClickListener(this));
		table.setCursor(GefResources.GRAB_CURSOR);
		
		// Rows can only be dragged as moves and carry RequirementTransfer data; a null drag effect
		// means no drag image is shown.
		int operations = DND.DROP_MOVE;
		DragSource source = new DragSource(treeViewer.getTree(), operations);
		Transfer[] transferTypes = new Transfer[] {RequirementTransfer.getInstance()};
		source.setTransfer(transferTypes);
		source.setDragSourceEffect(null);
		source.addDragListener(new RequirementDragSourceListener(this));
		
		
		TreeColumn tableCode = new TreeColumn(table, SWT.LEFT);
		tableCode.setText(mainWindowBundle.getString("tableCode"));
		tableCode.setMoveable(true);
		tableCode.setWidth(90);
		tableCode.addSelectionListener(new SortToggleListener(this));
		tableCode.setData("name","com.synezo.evc.igu.main.RequirementsComposite.codeTableColumn");
		
		TreeColumn tableAuthor = new TreeColumn(table, SWT.LEFT);
		tableAuthor.setText(mainWindowBundle.getString("tableAuthor"));
		tableAuthor.setMoveable(true);
		tableAuthor.setWidth(120);
		tableAuthor.addSelectionListener(new SortToggleListener2(this));
		tableAuthor.setData("name","com.synezo.evc.igu.main.RequirementsComposite.authorTableColumn");
		
		TreeColumn tableDate = new TreeColumn(table, SWT.LEFT);
		tableDate.setText(mainWindowBundle.getString("tableRequirementsDate"));
		tableDate.setMoveable(true);
		tableDate.setWidth(130);
		tableDate.addSelectionListener(new FontSizeSelectionListener(this));
		tableDate.setData("name","com.synezo.evc.igu.main.RequirementsComposite.dateTableColumn");
		
		TreeColumn tableVersion = new TreeColumn(table, SWT.LEFT);
		tableVersion.setText(mainWindowBundle.getString("tableVersion"));
		tableVersion.setMoveable(true);
		tableVersion.setWidth(110);
		tableVersion.addSelectionListener(new SortToggleAdapter(this));
		tableVersion.setData("name","com.synezo.evc.igu.main.RequirementsComposite.versionTableColumn");
		
		TreeColumn tableCreation = new TreeColumn(table, SWT.LEFT);
		tableCreation.setText(mainWindowBundle.getString("tableName"));
		tableCreation.setMoveable(true);
		tableCreation.setWidth(220);
		tableCreation.addSelectionListener(new SortToggleListener3(this));
		tableCreation.setData("name","com.synezo.evc.igu.main.RequirementsComposite.nameTableColumn");
		
		TreeColumn tableName = new TreeColumn(table, SWT.LEFT);
		tableName.setText(mainWindowBundle.getString("tableDescription"));
		tableName.setMoveable(true);
		tableName.setWidth(900);
		tableName.addSelectionListener(new SortToggleSelectionListener(this));
		tableName.setData("name","com.synezo.evc.igu.main.RequirementsComposite.descriptionTableColumn");
		
		//Add options for the sorter
		refreshTree();
		contentComposite.pack();
	}
	
		
	/**
	 * Picks the editor from the model's type. A scenario activates the scenarios editor and loads
	 * its diagram; a PartInitException is only printed. A canvas activates the user-interface
	 * editor, is opened and gets a "selected" event. An item opens its parent group's canvas and
	 * gets REVEAL_ITEM_EVENT. Any other type does nothing. Each branch activates the editor before
	 * opening anything.
	 */
	public static void openInEditor(AbstractCommentableModel model)
	{
		if (model instanceof ActivityScenarioModel)
		{
			EditorManager.activateEditor(EditorType.SCENARIOS);
			Resource res = ((ActivityScenarioModel) model).loadDiagram();
			try
			{
				ActivityScenariosDiagramEditorUtil.changeDiagram(res,false);
			}
			catch (PartInitException e)
			{
				e.printStackTrace();
			}
		}
		else if (model instanceof AbstractCanvas)
		{
			EditorManager.activateEditor(EditorType.USER_INTERFACE);
			EditorManager.openCanvas((AbstractCanvas) model);
			model.firePropertyChange("selected",null,null);
		}
		else if(model instanceof IItem)
		{
			IItem item = (IItem) model;			
			EditorManager.activateEditor(EditorType.USER_INTERFACE);
			
			EditorManager.openCanvas(item.getParentItemGroup().getCanvasObject());
			model.firePropertyChange(REVEAL_ITEM_EVENT,null,null);
		}
	}
	
	/**
	 * Matches only top-level rows. A row's first-column text, with spaces removed, is compared
	 * case-insensitively with the requirement code: "REQ 12" matches "req12". If nothing matches,
	 * index stays 0 and the first row is selected. An empty tree is left alone.
	 */
	private void selectRequirementRow(RequirementVersionModel version)
	{
		TreeItem[] items = treeViewer.getTree().getItems();
		if (items.length > 0)
		{
			boolean found = false;
			int index = 0;
			for (int i = 0; i < items.length && !found; i++)
			{
				if (items[i].getText().replace(" ", "").equalsIgnoreCase(version.getRequirement().getCode()))
				{
					found = true;
					index = i;
				}
			}
			// Sets the widget selection directly, which does not send SWT selection events, so the
			// button states are not recomputed here.
			table.setSelection(items[index]);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// result is true only for a non-null old value that is commentable; the cast expects the
		// old value to be an AbstractModel.
		boolean result;
		if(evt.getOldValue() != null && ((AbstractModel) evt.getOldValue()).isCommentable())
			result = true;
		else
			result = false;
		
		// Events can still arrive after the widgets are disposed; returning here avoids touching
		// them.
		if(newRequirementItem.isDisposed())
			return;

		if (evt.getPropertyName().equals("_categoryChanged"))
		{
			refreshTree();
		}
		
		else if (evt.getPropertyName().equals("create_element"))
		{
			if(result)
			{
				selectedModel = (AbstractCommentableModel) evt.getOldValue();
				// In selection-filter mode, custom components and their items cannot receive a new
				// requirement.
				if((selectedModel instanceof CustomComponent || selectedModel instanceof CustomComponentItem) && filterMode == FILTER_SELECTION)
					newRequirementItem.setEnabled(false);
				else
					newRequirementItem.setEnabled(true);
			}
			//editor requirements might be altered, with linked modules in toolbar deleted
			refreshTree();
		}
		else if (evt.getPropertyName().equals("delete_element"))
		{
			if(selectedModel != null && result)
			{
				// When the deleted element is the selected one (UUIDs compared case-insensitively)
				// in selection-filter mode, the selection is cleared. Otherwise the current
				// selection is kept.
				if(((AbstractModel)evt.getOldValue()).getUuid().equalsIgnoreCase(selectedModel.getUuid()) && filterMode == FILTER_SELECTION)
				{
					selectedModel = null;
					newRequirementItem.setEnabled(false);
				}
				else
				{
					newRequirementItem.setEnabled(true);
				}
			}
			else
			{
				selectedModel = null;
				newRequirementItem.setEnabled(false);
			}
			refreshTree();
		}
		else if (evt.getPropertyName().equals("selected_element"))
		{
			// Handled only while the scenarios editor is active; user-interface selections arrive
			// through selectionChanged from a GraphicalViewer.
			if (EditorManager.isEditorActive(EditorType.SCENARIOS))
			{
				setSelectedModel((AbstractModel) evt.getNewValue());
				refreshTree();
			}
		}
		else if (evt.getPropertyName().equals("create_requirement"))
		{
			// The new value may be a RequirementModel, whose current version is used, or a version
			// itself. A linked element becomes the selection and is opened only when it fits the
			// active editor: scenarios in the scenarios editor, anything else in the
			// user-interface editor. Refreshing before selectRequirementRow makes sure the new row
			// exists.
			if (evt.getNewValue() != null)
			{
				RequirementVersionModel modelVersion = null;
				if (evt.getNewValue() instanceof RequirementModel)
				{
					modelVersion = ((RequirementModel)evt.getNewValue()).getCurrent(); 
				}
				else
				{
					modelVersion = (RequirementVersionModel)evt.getNewValue();
				}
				if (modelVersion.getElement() != null)
				{
					selectedModel = modelVersion.getElement().getItem();
					refreshTree();
					if (EditorManager.isEditorActive(EditorType.SCENARIOS) && selectedModel instanceof ActivityScenarioModel)
					{
						openInEditor(selectedModel);
					}
					else if (EditorManager.isEditorActive(EditorType.USER_INTERFACE) && !(selectedModel instanceof ActivityScenarioModel))
					{
						openInEditor(selectedModel);
					}
				}
				else
				{
					refreshTree();
				}
				selectRequirementRow(modelVersion);
			}
		}
		else if (evt.getPropertyName().equals("delete_requirement"))
		{
			if (evt.getNewValue() != null)
			{
				// Refreshes first so the removed row disappears, then applies the same
				// editor-matching rule to the version's element. No row is selected afterwards.
				refreshTree();
				RequirementVersionModel modelVersion = null;
				if (evt.getNewValue() instanceof RequirementModel)
				{
					modelVersion = ((RequirementModel)evt.getNewValue()).getCurrent(); 
				}
				else
				{
					modelVersion = (RequirementVersionModel)evt.getNewValue();
				}
				if (modelVersion.getElement() != null)
				{
					selectedModel = modelVersion.getElement().getItem();
					if (EditorManager.isEditorActive(EditorType.SCENARIOS) && selectedModel instanceof ActivityScenarioModel)
					{
						openInEditor(selectedModel);
					}
					else if (EditorManager.isEditorActive(EditorType.USER_INTERFACE) && !(selectedModel instanceof ActivityScenarioModel))
					{
						openInEditor(selectedModel);
					}
				}
			}
		}
		
		//if a version has been specifically modified
		else if(evt.getPropertyName().equals("changeVersion"))
		{
			refreshTree();
		}
		
		//when selecting a version between versions
		else if (evt.getPropertyName().equals("activateVersion"))
		{
			refreshTree();
			
			//selects the desired row of the table
			RequirementModel requirement = (RequirementModel)evt.getOldValue();
			selectRequirementRow(requirement.getCurrent());						
		}
		else if (evt.getPropertyName().equals("associate_requirement"))
		{
			if(evt.getNewValue() != null)
			{			
				// The new value is expected to be an ICommentable; its item becomes the selection.
				ICommentable itemModel = (ICommentable)evt.getNewValue();
				selectedModel = itemModel.getItem();
				
				//opens canvas or scenario if not already opened
				openInEditor(selectedModel);
			}
		
			// Re-derives the button states from the tree's current selection now that
			// selectedModel has changed.
			selectionChanged(new SelectionChangedEvent(treeViewer,treeViewer.getSelection()));
			refreshTree();
		}
		else if (evt.getPropertyName().equals("requirement_focus"))
		{
			// Both editors focus the table the same way; with neither editor active only the
			// refresh runs.
			if (EditorManager.isEditorActive(EditorType.USER_INTERFACE))
			{
				table.setFocus();
			}
			else if (EditorManager.isEditorActive(EditorType.SCENARIOS))
			{
				table.setFocus();
			}
			refreshTree();
		}
	}
	
	/**
	 * While the scenarios editor is active, only a commentable model replaces the selection;
	 * anything else leaves both the selection and the button as they were. In other editors, a
	 * commentable model is stored, with the same custom-component rule. A canvas ItemGroup is
	 * replaced by its canvas object. Anything else clears the selection but enables the button. A
	 * later refreshTree then re-derives the button from whether selectedModel is null.
	 */
	void setSelectedModel(AbstractModel selectedModel)
	{
		boolean result;
		if(selectedModel != null && selectedModel.isCommentable())
			result = true;
		else
			result = false;
		

		if (EditorManager.isEditorActive(EditorType.SCENARIOS))
		{
			if(result)
			{
				this.selectedModel = (AbstractCommentableModel) selectedModel;
				newRequirementItem.setEnabled(true);
			}
		}
		else if (result)
		{
			this.selectedModel = (AbstractCommentableModel) selectedModel;
			if((this.selectedModel instanceof CustomComponent || this.selectedModel instanceof CustomComponentItem) && filterMode == FILTER_SELECTION)
				newRequirementItem.setEnabled(false);
			else
				newRequirementItem.setEnabled(true);
		}
		else
		{
			if(selectedModel instanceof ItemGroup)
			{
				if(((ItemGroup)selectedModel).isCanvas())
				{
					this.selectedModel = ((ItemGroup)selectedModel).getItem().getCanvasObject();
					newRequirementItem.setEnabled(true);
				}
				else
				{
					this.selectedModel = null;
					newRequirementItem.setEnabled(true);
				}
			}
			else
			{
				this.selectedModel = null;
				newRequirementItem.setEnabled(true);
			}
		}
	}

	/**
	 * Handles two sources: a graphical editor viewer, and the tree viewer (including events that
	 * this class builds itself).
	 */
	public void selectionChanged(SelectionChangedEvent event) 
	{	
		if (event.getSource() instanceof GraphicalViewer)
		{
			GraphicalViewer viewer = (GraphicalViewer) event.getSource();
			List<EditPart> filteredParts = filterEditParts(viewer.getSelectedEditParts());
			// Only exactly one remaining edit part becomes the selection; none, or several, clears
			// it.
			if (filteredParts.isEmpty() || filteredParts.size() > 1)
			{
				newRequirementItem.setEnabled(false);
				selectedModel = null;
				refreshTree();
			}
			else
			{
				setSelectedModel((AbstractCommentableModel) filteredParts.get(0).getModel());
				refreshTree();
			}
		}
		else
		{
			if (selectedModel == null)
			{
				newRequirementItem.setEnabled(false);
			}
			else
			{
				newRequirementItem.setEnabled(true);
			}
			
			// No rows disables all three row actions. One row enables modify and delete, and
			// enables view-element only for a requirement whose current version has a linked
			// element. Several rows leave only delete enabled.
			if (((TreeSelection)event.getSelection()).size() == 0)
			{
				modifyVersionItem.setEnabled(false);
				deleteItem.setEnabled(false);
				viewElementItem.setEnabled(false);
			}
			else if (((TreeSelection)event.getSelection()).size() == 1)
			{
				modifyVersionItem.setEnabled(true);
				deleteItem.setEnabled(true);
				viewElementItem.setEnabled(false);
				if (((StructuredSelection)event.getSelection()).getFirstElement() instanceof RequirementModel)
				{
					if (((RequirementModel)((StructuredSelection)event.getSelection()).getFirstElement()).getCurrent().getElement() != null)
					{
						viewElementItem.setEnabled(true);
					}
				}
				else
				{
					if (((TreeSelection)event.getSelection()).getFirstElement() != null)
					{
						viewElementItem.setEnabled(false);
					}
				}
			}
			else
			{
				modifyVersionItem.setEnabled(false);
				viewElementItem.setEnabled(false);
				deleteItem.setEnabled(true);
			}
		}
	}
	
	/**
	 * Keeps parts whose model is a GraphicalLook but not a TableLine. A GroupContainer is kept
	 * only when it is the sole selected part. For example, a container selected together with one
	 * button yields just the button, so that button becomes the selection.
	 */
	private List filterEditParts(List<EditPart> selectedEditParts) 
	{		
		List<EditPart> returnList = new ArrayList<EditPart>();
		
		for(EditPart part : selectedEditParts)
		{
			if(!(part.getModel() instanceof TableLine) && part.getModel() instanceof GraphicalLook)
			{
				if(part.getModel() instanceof GroupContainer)
				{
					if(selectedEditParts.size() == 1)
						returnList.add(part);
				}
				else
					returnList.add(part);
			}
		}
		
		return returnList;
	}

	/**
	 * Runs with redraw off so the reload and re-sort paint once.
	 */
	@SuppressWarnings("deprecation")
	protected void refreshTree()
	{
		treeViewer.getControl().setRedraw(false);
		// Captured before reloading and restored afterwards, so rows the user had expanded stay
		// open.
		TreePath[] treePaths = treeViewer.getExpandedTreePaths();
		if (treeInput != null)
		{
			((RequirementArrayLoader)treeViewer.getInput()).loadRequirements();
		}
		else
		{
			treeInput = new RequirementArrayLoader(this);
			treeViewer.setInput(treeInput);
		}
		treeViewer.refresh();
		
		//If no sorter has been set then add the default one
		if (treeViewer.getSorter() == null)
		{
			RequirementSorter sorter = new RequirementSorter(0, sortAscending, sortFields());
			treeViewer.setSorter(sorter);
		}
		
		// Re-derives the button states through the tree path of selectionChanged. As a result,
		// newRequirementItem ends up enabled exactly when selectedModel is non-null.
		selectionChanged(new SelectionChangedEvent(treeViewer,treeViewer.getSelection()));
		treeViewer.setExpandedTreePaths(treePaths);
		treeViewer.getControl().setRedraw(true);
	}

	@Override
	public void dispose() 
	{
		// After this call project is null, so getProject returns null for a disposed composite.
		super.dispose();
		project.removePropertyChangeListener(this);
		treeViewer.removeSelectionChangedListener(this);
		project = null;
		
		// Disposes only the legend listener's image; the shared static images are left in place.
		if(legendListener != null)
			if(legendListener.getImage() != null)
				legendListener.getImage().dispose();
	}
	
	public Pair<TreeViewer, Tree> getTreeAndTable()
	{
		// Builds a new Pair on every call.
		return new Pair<TreeViewer, Tree>(treeViewer, table);
	}
	
	/**
	 * @return Editor Shell
	 */
	private Shell getEditorShell()
	{
		// Reaches the active editor through the active workbench window and page. An active editor
		// that is not an IEVCEditor makes the cast throw.
		IEVCEditor editor = (IEVCEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		return editor.getMainViewer().getControl().getShell();		
	}

	/**
	 * Accessors for the listeners and providers of this view.
	 */
	static EVCProjectModel getProject(RequirementsComposite composite)
	{
		return composite.project;
	}

	static TreeViewer getTreeViewer(RequirementsComposite composite)
	{
		return composite.treeViewer;
	}

	static Tree getTable3(RequirementsComposite composite)
	{
		return composite.table;
	}

	static ToolItem getNewRequirementItem(RequirementsComposite composite)
	{
		return composite.newRequirementItem;
	}

	static AbstractCommentableModel getSelectedModel(RequirementsComposite composite)
	{
		return composite.selectedModel;
	}

	static String getFilterMode(RequirementsComposite composite)
	{
		return composite.filterMode;
	}

	/**
	 * Store FILTER_ALL or FILTER_SELECTION themselves, because the checks compare by reference.
	 */
	static void setFilterMode(RequirementsComposite composite, String filterMode)
	{
		composite.filterMode = filterMode;
	}

	static boolean isSortAscending(RequirementsComposite composite)
	{
		return composite.sortAscending;
	}

	/**
	 * Takes effect only when refreshTree next creates a default sorter, that is, when no sorter is
	 * installed.
	 */
	static void setSortAscending(RequirementsComposite composite, boolean sortAscending)
	{
		composite.sortAscending = sortAscending;
	}

	static LegendToolItemListener getLegendListener(RequirementsComposite composite)
	{
		return composite.legendListener;
	}

	static DateFormat getDateFormat()
	{
		return dateFormat;
	}

	/**
	 * The fields the sorter compares for the columns that have no fixed sort: the owner (1) and the
	 * description (7); the code column's index (0) names no field, so those rows keep their order.
	 */
	private static HashMap<Integer, String> sortFields()
	{
		// A new map is built for each default sorter, so sorters never share one.
		HashMap<Integer, String> fields = new HashMap<Integer, String>();
		fields.put(0, "");
		fields.put(1, RequirementFixField.AUTHOR.getName());
		fields.put(7, RequirementFixField.DESCRIPTION.getName());
		return fields;
	}
}
