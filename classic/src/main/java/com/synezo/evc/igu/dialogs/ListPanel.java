/*
 * Shows a modal dialog for exporting parts of a project: the project's screens, scenarios,
 * business objects, templates and custom components are listed as checkable children under five
 * fixed top-level tree items, and the user also picks a target .vp path. The constructor loads and
 * sorts the five model lists, and createDialogArea builds tree children in that same order, so
 * child i under group j always stands for element i of the matching list. Listener objects reach
 * the private state through the static accessors at the end, to check, mark, save or restore tree
 * items. A marked item is one whose TreeItem data holds warningIcon. On OK the checked models,
 * plus every global variable, are kept for getSelectedModels.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.Pair;
import com.synezo.util.datamanage.BeanComparer;
import com.synezo.util.importexport.ProjectImporter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

public class ListPanel extends TitleAreaDialog {
	/**
	 * Marker image stored as TreeItem data; hasMarkedChildren treats any non-null data as a mark,
	 * so this icon or null are the only values the dialog stores there.
	 */
	public static final Image warningIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "EVCConstants icons" + File.separator +"warning.gif"));
	
	/**
	 * Display.getCurrent() returns null off the UI thread, so this class must first be loaded on
	 * the SWT UI thread or class initialisation fails.
	 */
	private static final Font systemFont = Display.getCurrent().getSystemFont();
	/**
	 * Bold font for the five group items; smallFont (italic, 9pt on Mac, 8pt elsewhere) is applied
	 * to templates that markItems pulls in as dependencies.
	 */
	private static final Font boldFont = ResourceManager.getFont(systemFont.getFontData()[0].getName(), 10, SWT.BOLD);
	private static final Font smallFont = ResourceManager.getFont(systemFont.getFontData()[0].getName(), (GefResources.isMacPlatform)?9:8, SWT.ITALIC);
	private Shell shell;
	private EVCProjectModel projectModel;
	/**
	 * Bundles are resolved per instance with the current locale; a missing key in any later
	 * getString call throws MissingResourceException.
	 */
	private ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	private ResourceBundle errorBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
	private ResourceBundle mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	/**
	 * Stays null until browseFile or setSelectedFile assigns it; okPressed refuses to close while
	 * it is null.
	 */
	private String selectedFile;
	
	private Tree partsTree;
	
	/**
	 * Null until okPressed accepts the input, so callers must read it only after the dialog
	 * returns OK.
	 */
	private List<AbstractModel> selectedModels;
	/**
	 * Each list is sorted by name once, and its index order is the child order of the matching
	 * tree group; reordering a list after the tree is built would map checks to the wrong models.
	 */
	private List<ScreenAction> screens;
	private List<ActivityScenarioModel> scenarios;
	private List<BusinessObject> businessObjects;
	private List<TemplateAction> templates;
	private List<CustomComponent> customComponents;
	/**
	 * Sizes captured at construction; the tree is built from these counts, not from the live
	 * lists.
	 */
	private int screenCount;
	private int scenarioCount;
	private int businessObjectCount;
	private int templateCount;
	private int customComponentCount;
	
	public ListPanel(Shell parent, EVCProjectModel projectModel) {
		super(parent);
		this.shell = parent;
		this.projectModel = projectModel;
		
		// Loading here, before open() creates the dialog area, guarantees the lists and counts
		// exist when createDialogArea builds the tree.
		loadProjectModels();
	}

	private void loadProjectModels() {
		screens = projectModel.getScreens();
		screens = sortByName(screens, ScreenAction.class);
		
		templates = projectModel.getTemplates();
		templates = sortByName(templates, TemplateAction.class);
		
		customComponents = projectModel.getCustomComponents();
		customComponents = sortByName(customComponents, CustomComponent.class);	
		
		// The cast requires the project model to be a VpProjectModel; any other subtype throws
		// ClassCastException here.
		scenarios = ((VpProjectModel)projectModel).getScenarioManager().getScenarios();
		scenarios = sortByName(scenarios, ActivityScenarioModel.class);
		
		businessObjects = projectModel.getBusiness_objects_manager().getBusinessObjectsList();
		businessObjects = sortByName(businessObjects, BusinessObject.class);
		
		screenCount = screens.size();
		templateCount = templates.size();
		customComponentCount = customComponents.size();
		scenarioCount = scenarios.size();
		businessObjectCount = businessObjects.size();
	}
	
	/**
	 * Sorts the given list in place with a BeanComparer keyed on the nameToLowerCase field of the
	 * given class, and returns the same list object.
	 */
	private List sortByName(List items, Class clazz) {
		BeanComparer comp = new BeanComparer();
		comp.setBeanName(clazz.getName());
		comp.setFieldName("nameToLowerCase");
		Collections.sort(items, comp);
		return items;
	}
	
	public String getSelectedFile() {
		return selectedFile;
	}
	
	public List<AbstractModel> getSelectedModels(){
		return selectedModels;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		setTitle(operationsBundle.getString("exportProjectPart"));
		setMessage(operationsBundle.getString("exportProjectPartDescription"));
		setTitleImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Dialogs images"+File.separator+"exportProject.gif")));
		// Title, message and image are set before the parent builds its area; the returned
		// composite hosts all custom content.
		Composite composite = (Composite) super.createDialogArea(parent);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		Composite container = new Composite(composite, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		if(!GefResources.isMacPlatform)
			container.setBackground(GefResources.BUTTON_FACE);
		container.setLayout(new GridLayout());
		
		// On Windows 7 or Vista the container's top and bottom margins are removed.
		if(GefResources.isWindows7OrVista)
			((GridLayout) container.getLayout()).marginHeight = 0;
		
		Group projectGroup = new Group(container, SWT.NONE);
		if(!GefResources.isMacPlatform)
			projectGroup.setBackground(GefResources.BUTTON_FACE);
		projectGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		projectGroup.setLayout(new GridLayout(2, false));
		
		Group partsGroup = new Group(projectGroup, SWT.NONE);
		partsGroup.setText(operationsBundle.getString("projectParts"));
		if(!GefResources.isMacPlatform)
			partsGroup.setBackground(GefResources.BUTTON_FACE);
		partsGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		partsGroup.setLayout(new GridLayout());
		
		// SWT.CHECK gives every item a checkbox. The five groups are added in a fixed order (0
		// actions, 1 scenarios, 2 objects, 3 templates, 4 masters), and those index numbers are
		// hard-coded in collectSelectedModels, hasCheckedAction, markItems and checkItems.
		partsTree = new Tree(partsGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL | SWT.CHECK);
		partsTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		TreeItem actions = new TreeItem(partsTree, SWT.NONE);
		actions.setText(mainBundle.getString("actions"));
		actions.setFont(boldFont);
		// A grayed group checkbox is drawn in the mixed state; its checked flag is driven by
		// updateParentChecked and the listeners.
		actions.setGrayed(true);
		TreeItem scenarios = new TreeItem(partsTree, SWT.NONE);
		scenarios.setText(mainBundle.getString("scenarios"));
		scenarios.setFont(boldFont);
		scenarios.setGrayed(true);
		TreeItem objects = new TreeItem(partsTree, SWT.NONE);
		objects.setText(mainBundle.getString("objects"));
		objects.setFont(boldFont);
		objects.setGrayed(true);
		TreeItem templates = new TreeItem(partsTree, SWT.NONE);
		templates.setText(mainBundle.getString("templates"));
		templates.setFont(boldFont);
		templates.setGrayed(true);		
		TreeItem masters = new TreeItem(partsTree, SWT.NONE);
		masters.setText(mainBundle.getString("masters"));
		masters.setFont(boldFont);
		masters.setGrayed(true);
		
		// Each child label is "name (lastDate)"; String.valueOf makes a null name print as "null"
		// instead of failing.
		for (int i = 0; i < screenCount; i++) {
			TreeItem item = new TreeItem(actions, SWT.CHECK);
			item.setText(new StringBuilder(String.valueOf(this.screens.get(i).getName())).append(" (")
					.append(this.screens.get(i).getLastDate()).append(")").toString());
		}
		
		for (int i = 0; i < scenarioCount; i++) {
			TreeItem item = new TreeItem(scenarios, SWT.CHECK);
			item.setText(new StringBuilder(String.valueOf(this.scenarios.get(i).getName())).append(" (")
					.append(this.scenarios.get(i).getLastDate()).append(")").toString());
		}
		
		for (int i = 0; i < businessObjectCount; i++) {
			TreeItem item = new TreeItem(objects, SWT.CHECK);
			item.setText(new StringBuilder(String.valueOf(businessObjects.get(i).getName())).append(" (")
					.append(businessObjects.get(i).getLastDate()).append(")").toString());
		}
		
		for (int i = 0; i < templateCount; i++) {
			TreeItem item = new TreeItem(templates, SWT.CHECK);
			item.setText(new StringBuilder(String.valueOf(this.templates.get(i).getName())).append(" (")
					.append(this.templates.get(i).getLastDate()).append(")").toString());
		}
		
		for (int i = 0; i < customComponentCount; i++) {
			TreeItem item = new TreeItem(masters, SWT.CHECK);
			item.setText(new StringBuilder(String.valueOf(this.customComponents.get(i).getName())).append(" (")
					.append(this.customComponents.get(i).getLastDate()).append(")").toString());
		}
		
		// showItem expands each group so that every child becomes visible; the scroll position is
		// then reset to the top.
		for (int j = 0; j < partsTree.getItems().length; j++) {
			for (int k = 0; k < partsTree.getItem(j).getItemCount(); k++) {
				partsTree.showItem(partsTree.getItem(j).getItem(k));
			}
		}
		partsTree.getVerticalBar().setSelection(0);
		// Selection events go to the check listener and PaintItem events to the image painter;
		// both receive this dialog and reach it through the static accessors below.
		partsTree.addListener(SWT.Selection, new TreeCheckListener3(this));
		partsTree.addListener(SWT.PaintItem , new TreeItemImagePainter(this));
		
		Group helpGroup = new Group(projectGroup, SWT.NONE);
		helpGroup.setText(operationsBundle.getString("help"));
		// helpGroup gets no layout, so its children are placed only by the per-platform setBounds
		// calls that follow.
		helpGroup.setBounds(320, 10, 190, 270);
		if(!GefResources.isMacPlatform)
			helpGroup.setBackground(GefResources.BUTTON_FACE);
		helpGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		
		Label warning = new Label(helpGroup, SWT.NONE);
		warning.setImage(warningIcon);
		if(GefResources.isCocoa)
			warning.setBounds(130, 62, 16, 16);
		else if(GefResources.isCarbon)
			warning.setBounds(150, 90, 16, 16);
		else
			warning.setBounds(132, 62, 16, 16);
		if(!GefResources.isMacPlatform)
			warning.setBackground(GefResources.BUTTON_FACE);
		Label vcmHelpLabel = new Label(helpGroup, SWT.NONE);
		vcmHelpLabel.setText(operationsBundle.getString("dependenciesWarningMessage"));
		
		if(GefResources.isCocoa)
			vcmHelpLabel.setBounds(10, 13, 190, 100);
		else if(GefResources.isCarbon)
			vcmHelpLabel.setBounds(20, 25, 158, 100);
		else if(GefResources.isWindows7OrVista)
			vcmHelpLabel.setBounds(10, 18, 168, 100);
		else
			vcmHelpLabel.setBounds(20, 25, 158, 100);
		if(!GefResources.isMacPlatform)
			vcmHelpLabel.setBackground(GefResources.BUTTON_FACE);
		Button getImmediateDepend = new Button(helpGroup, SWT.NO_FOCUS);
		getImmediateDepend.setText(operationsBundle.getString("immediateDependencies"));
		
		if(GefResources.isCocoa)
			getImmediateDepend.setBounds(13, 110, 195, 30);
		else if(GefResources.isCarbon)
			getImmediateDepend.setBounds(13, 140, 195, 30);
		else
			getImmediateDepend.setBounds(13, 150, 165, 30);
		Button getAllDepend = new Button(helpGroup, SWT.NO_FOCUS);
		getAllDepend.setText(operationsBundle.getString("allDependencies"));		
		
		if(GefResources.isCocoa)
			getAllDepend.setBounds(13, 150, 195, 30);
		else if(GefResources.isCarbon)
			getAllDepend.setBounds(13, 180, 195, 30);
		else 
			getAllDepend.setBounds(13, 190, 165, 30);
		
		// The immediate-dependencies and all-dependencies buttons each get their own listener,
		// which works on this dialog through the accessors.
		getImmediateDepend.addSelectionListener(new RefreshSelectionListener2(this));
		getAllDepend.addSelectionListener(new PairSelectionListener(this));
		
		//// FILE CHOOSER ////
		Group fileGroup = new Group(container, SWT.NONE);
		if(!GefResources.isMacPlatform)
			fileGroup.setBackground(GefResources.BUTTON_FACE);
		fileGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		fileGroup.setLayout(new GridLayout());
		
		Composite fileComposite = new Composite(fileGroup,SWT.NONE);
		fileComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		if(!GefResources.isMacPlatform)
			fileComposite.setBackground(GefResources.BUTTON_FACE);
		fileComposite.setLayout(new GridLayout(4,false));
						
		Label lblChooseFile = new Label(fileComposite,SWT.NONE);
		lblChooseFile.setText(operationsBundle.getString("chooseFile"));
		if(!GefResources.isMacPlatform)
			lblChooseFile.setBackground(GefResources.BUTTON_FACE);
		
		// Fills the remaining three columns of the four-column row with the path field, browse
		// button and clear button.
		createFileChooser(fileComposite);		
		
		return composite;
	}

	
	/**
	 * If a child is checked, check the parent if all others are checked
	 * If a child is unchecked, uncheck the parent
	 */
	protected void updateParentChecked(TreeItem item) {
		// The instanceof test also rejects null, so top-level items, which have no parent, are
		// skipped.
		if(item.getParentItem() instanceof TreeItem) {
			boolean unchecked = false;
			TreeItem parentItems[] = item.getParentItem().getItems();
			for (int i = 0; i < parentItems.length; i++) {
				if(!parentItems[i].getChecked()) {
					unchecked = true;
					break;
				}
			}
			// First pass: any unchecked sibling unchecks the parent.
			if(unchecked) item.getParentItem().setChecked(false);
			boolean unchecked2 = false;
			for (int i = 0; i < parentItems.length; i++) {
				if(!parentItems[i].getChecked()) {
					unchecked2 = true;
					break;
				}
			}
			// Second pass: the parent is checked only if no sibling is unchecked. Example: three
			// children all checked gives a checked parent; if one is unchecked, the parent stays
			// unchecked.
			if(!unchecked2) item.getParentItem().setChecked(true);
		}
	}
	
	/**
	 * Applies a check change and then recomputes dependency marks: markItems flags every unchecked
	 * item that a checked model references, and the item itself loses its mark once checked. Its
	 * parent's mark then follows whether any sibling still carries one.
	 */
	protected void setItemChecked(Widget item, boolean checked) {
		TreeItem itemC = (TreeItem)item;
		itemC.setChecked(checked);
		markItems(collectExportModels(), true);
		if(itemC.getChecked()) itemC.setData(null);
		if(itemC.getParentItem() instanceof TreeItem) {
			if(hasMarkedChildren(itemC.getParentItem())) {
				itemC.getParentItem().setData(warningIcon);
			} else {
				itemC.getParentItem().setData(null);
			}
		}
	}
	
	public void createFileChooser(Composite contextComposite){		
		// The browse and clear buttons are 25x25 pixels, or 45x30 on Mac.
		int widthHint = 25;
		int heightHint = 25;
		if(GefResources.isMacPlatform){
			widthHint = 45;
			heightHint = 30;
		}
		
		final Text txtPath= new Text(contextComposite, SWT.BORDER);
		txtPath.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
		
		// The path field is read-only and disabled; its text changes only through the browse and
		// clear listeners.
		txtPath.setEditable(false);
		txtPath.setEnabled(false);
		
		Button btnBrowse= new Button(contextComposite, SWT.NONE);
		btnBrowse.setText("...");
		if(!GefResources.isMacPlatform)
			btnBrowse.setBackground(GefResources.BUTTON_FACE);
		btnBrowse.setLayoutData(new GridData());
		((GridData) btnBrowse.getLayoutData()).heightHint = heightHint;
		((GridData) btnBrowse.getLayoutData()).widthHint = widthHint;
		btnBrowse.addSelectionListener(new TextFieldSelectionAdapter(this, txtPath));
		
		Button btnClearPath= new Button(contextComposite, SWT.NONE);
		if(!GefResources.isMacPlatform)
			btnClearPath.setBackground(GefResources.BUTTON_FACE);
		btnClearPath.setLayoutData(new GridData());
		((GridData) btnClearPath.getLayoutData()).heightHint = heightHint;
		((GridData) btnClearPath.getLayoutData()).widthHint = widthHint;
		btnClearPath.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"Dialogs images"+File.separator+"delete_findForm.gif")));
		btnClearPath.addSelectionListener(new ClearTextSelectionAdapter2(this, txtPath));	
	}
	
	private void browseFile(Text txtPath){
		// A save dialog with overwrite confirmation and a *.vp filter; open() returns null on
		// cancel, so cancelling leaves both the field and selectedFile unchanged.
		FileDialog fileChooser = new FileDialog(shell.getDisplay().getActiveShell(), SWT.SAVE);
		String[] extension = {"*.vp"};
		fileChooser.setText(operationsBundle.getString("chooseFile"));
		fileChooser.setFilterExtensions(extension);
		fileChooser.setOverwrite(true);
			 
		String summaryFile = fileChooser.open();
		if(summaryFile != null){
			
			// Put the .vp extension in mac
			if(GefResources.isMacPlatform && !summaryFile.endsWith(".vp")){
				summaryFile += ".vp";
			}
			
			txtPath.setText(summaryFile);
			selectedFile = summaryFile;
		}
	}
	
	/**
	 * Maps each checked child back to its model through its group index j and child index i; group
	 * checkboxes themselves are ignored. All project global variables are always appended,
	 * whatever is checked.
	 */
	private List<AbstractModel> collectSelectedModels() {
		List<AbstractModel> selected = new ArrayList<AbstractModel>();
		for (int j = 0; j < partsTree.getItemCount(); j++) {
			for (int i = 0; i < partsTree.getItem(j).getItemCount(); i++) {
				TreeItem item = partsTree.getItem(j).getItem(i);
				if(item.getChecked()) {
					if(j == 0) 
						selected.add(screens.get(i));
					else if(j == 1) 
						selected.add(scenarios.get(i));
					else if(j == 2) 
						selected.add(businessObjects.get(i));
					else if(j == 3) 
						selected.add(templates.get(i));
					else if(j == 4) 
						selected.add(customComponents.get(i));				
				}
			}
		}
		selected.addAll(projectModel.getGlobalVariablesManager().getVariables());
		return selected;
	}
	
	/**
	 * Looks only at group 0 (actions); okPressed requires at least one checked action.
	 */
	private boolean hasCheckedAction() {	
		for (int i = 0; i < partsTree.getItem(0).getItemCount(); i++) {
			TreeItem item = partsTree.getItem(0).getItem(i);
			if(item.getChecked()) return true;
		}		
		return false;
	}
	
	/**
	 * Marks the unchecked items of the given models with the warning icon;
	 * templates are also checked and shown grayed.
	 */
	private void markItems(List<AbstractModel> markedModels, boolean markedItem) {
		List<ScreenAction> markedActions = new ArrayList<ScreenAction>();
		List<ActivityScenarioModel> markedScenarios = new ArrayList<ActivityScenarioModel>();
		List<BusinessObject> markedObjects = new ArrayList<BusinessObject>();
		List<TemplateAction> markedTemplates = new ArrayList<TemplateAction>();
		List<CustomComponent> markedMasters = new ArrayList<CustomComponent>();
		Image icon = (markedItem) ? warningIcon : null;
	
		for (AbstractModel model : markedModels) {
			if(model instanceof ScreenAction) {
				markedActions.add((ScreenAction)model);
			} else if(model instanceof ActivityScenarioModel) {
				markedScenarios.add((ActivityScenarioModel)model);
			} else if(model instanceof BusinessObject) {
				markedObjects.add((BusinessObject)model);
			} else if(model instanceof TemplateAction) {
				markedTemplates.add((TemplateAction)model);
			} else if(model instanceof CustomComponent) {
				markedMasters.add((CustomComponent)model);
			}
		}
		
		if(markedActions.size() > 0) {
			for (int i = 0; i < partsTree.getItem(0).getItems().length; i++) {
				for (int k = 0; k < markedActions.size(); k++) {
					// Nested scan compares every row with every marked model, so the cost grows
					// with rows times marked models.
					if(screens.get(i) == markedActions.get(k)) {
						if(partsTree.getItem(0).getItem(i).getChecked()) {
							partsTree.getItem(0).getItem(i).setData(null);
						} else {
							partsTree.getItem(0).getItem(i).setData(icon);
						}
					}
				}
			}
			if(!hasMarkedChildren(partsTree.getItem(0))) partsTree.getItem(0).setData(null);
			else partsTree.getItem(0).setData(warningIcon);
		}
		if(markedScenarios.size() > 0) {
			for (int i = 0; i < partsTree.getItem(1).getItems().length; i++) {
				for (int k = 0; k < markedScenarios.size(); k++) {
					if(scenarios.get(i) == markedScenarios.get(k)) {
						if(partsTree.getItem(1).getItem(i).getChecked()) {
							partsTree.getItem(1).getItem(i).setData(null);
						} else {
							partsTree.getItem(1).getItem(i).setData(icon);
						}
					}
				}
			}
			if(!hasMarkedChildren(partsTree.getItem(1))) partsTree.getItem(1).setData(null);
			else partsTree.getItem(1).setData(warningIcon);
		}
		if(markedObjects.size() > 0) {
			for (int i = 0; i < partsTree.getItem(2).getItems().length; i++) {
				for (int k = 0; k < markedObjects.size(); k++) {
					if(businessObjects.get(i) == markedObjects.get(k)) {
						if(partsTree.getItem(2).getItem(i).getChecked()) {
							partsTree.getItem(2).getItem(i).setData(null);
						} else {
							partsTree.getItem(2).getItem(i).setData(icon);
						}
					}
				}
			}
			if(!hasMarkedChildren(partsTree.getItem(2))) partsTree.getItem(2).setData(null);
			else partsTree.getItem(2).setData(warningIcon);
		}
		if(markedTemplates.size() > 0) {
			for (int i = 0; i < partsTree.getItem(3).getItems().length; i++) {
				for (int k = 0; k < markedTemplates.size(); k++) {
					if(templates.get(i) == markedTemplates.get(k)) {
						// Referenced templates are forced to the markedItem check state and
						// greyed. With markedItem true they end up checked, so the test below
						// clears their data and a referenced template never shows the warning
						// icon.
						partsTree.getItem(3).getItem(i).setChecked(markedItem);
						partsTree.getItem(3).getItem(i).setFont(smallFont);
						partsTree.getItem(3).getItem(i).setForeground(GefResources.DISABLED_GRAY);
						updateParentChecked(partsTree.getItem(3).getItem(i));
						if(partsTree.getItem(3).getItem(i).getChecked()) {
							partsTree.getItem(3).getItem(i).setData(null);
						} else {
							partsTree.getItem(3).getItem(i).setData(icon);
						}
					}
				}
			}
			if(!hasMarkedChildren(partsTree.getItem(3))) partsTree.getItem(3).setData(null);
			else partsTree.getItem(3).setData(warningIcon);
		}
		if(markedMasters.size() > 0) {
			for (int i = 0; i < partsTree.getItem(4).getItems().length; i++) {
				for (int k = 0; k < markedMasters.size(); k++) {
					if(customComponents.get(i) == markedMasters.get(k)) {
						if(partsTree.getItem(4).getItem(i).getChecked()) {
							partsTree.getItem(4).getItem(i).setData(null);
						} else {
							partsTree.getItem(4).getItem(i).setData(icon);
						}
					}
				}
			}
			if(!hasMarkedChildren(partsTree.getItem(4))) partsTree.getItem(4).setData(null);
			else partsTree.getItem(4).setData(warningIcon);
		}
		// Marks live only in item data, so a redraw is needed for the paint listener to show them.
		partsTree.redraw();
	}
	
	/**
	 * Checks every still-unchecked row whose model is in the list, clears its mark and updates its
	 * parent; rows already checked are left untouched. Models are matched by identity, as in
	 * markItems.
	 */
	private void checkItems(List<AbstractModel> selectedModels) {
		List<ScreenAction> selectedActions = new ArrayList<ScreenAction>();
		List<ActivityScenarioModel> selectedScenarios = new ArrayList<ActivityScenarioModel>();
		List<BusinessObject> selectedObjects = new ArrayList<BusinessObject>();
		List<TemplateAction> selectedTemplates = new ArrayList<TemplateAction>();
		List<CustomComponent> selectedMasters = new ArrayList<CustomComponent>();
		
		for (AbstractModel model : selectedModels) {
			if(model instanceof ScreenAction) {
				selectedActions.add((ScreenAction)model);
			} else if(model instanceof ActivityScenarioModel) {
				selectedScenarios.add((ActivityScenarioModel)model);
			} else if(model instanceof BusinessObject) {
				selectedObjects.add((BusinessObject)model);
			} else if(model instanceof TemplateAction) {
				selectedTemplates.add((TemplateAction)model);
			} else if(model instanceof CustomComponent) {
				selectedMasters.add((CustomComponent)model);
			}
		}
		
		if(selectedActions.size() > 0) {
			for (int i = 0; i < partsTree.getItem(0).getItems().length; i++) {
				for (int k = 0; k < selectedActions.size(); k++) {
					if(screens.get(i) == selectedActions.get(k)) {
						if(!partsTree.getItem(0).getItem(i).getChecked()) {
							partsTree.getItem(0).getItem(i).setChecked(true);
							partsTree.getItem(0).getItem(i).setData(null);
							updateParentChecked(partsTree.getItem(0).getItem(i));
						}
					}
				}
			}
			if(!hasMarkedChildren(partsTree.getItem(0))) partsTree.getItem(0).setData(null);
			else partsTree.getItem(0).setData(warningIcon);
		}
		if(selectedScenarios.size() > 0) {
			for (int i = 0; i < partsTree.getItem(1).getItems().length; i++) {
				for (int k = 0; k < selectedScenarios.size(); k++) {
					if(scenarios.get(i) == selectedScenarios.get(k)) {
						if(!partsTree.getItem(1).getItem(i).getChecked()) {
							partsTree.getItem(1).getItem(i).setChecked(true);
							partsTree.getItem(1).getItem(i).setData(null);
							updateParentChecked(partsTree.getItem(1).getItem(i));
						}
					}
				}
			}
			if(!hasMarkedChildren(partsTree.getItem(1))) partsTree.getItem(1).setData(null);
			else partsTree.getItem(1).setData(warningIcon);
		}
		if(selectedObjects.size() > 0) {
			for (int i = 0; i < partsTree.getItem(2).getItems().length; i++) {
				for (int k = 0; k < selectedObjects.size(); k++) {
					if(businessObjects.get(i) == selectedObjects.get(k)) {
						if(!partsTree.getItem(2).getItem(i).getChecked()) {
							partsTree.getItem(2).getItem(i).setChecked(true);
							partsTree.getItem(2).getItem(i).setData(null);
							updateParentChecked(partsTree.getItem(2).getItem(i));
						}
					}
				}
			}
			if(!hasMarkedChildren(partsTree.getItem(2))) partsTree.getItem(2).setData(null);
			else partsTree.getItem(2).setData(warningIcon);
		}
		if(selectedTemplates.size() > 0) {
			for (int i = 0; i < partsTree.getItem(3).getItems().length; i++) {
				for (int k = 0; k < selectedTemplates.size(); k++) {
					if(templates.get(i) == selectedTemplates.get(k)) {
						if(!partsTree.getItem(3).getItem(i).getChecked()) {
							partsTree.getItem(3).getItem(i).setChecked(true);
							partsTree.getItem(3).getItem(i).setData(null);
							updateParentChecked(partsTree.getItem(3).getItem(i));
						}
					}
				}
			}
			if(!hasMarkedChildren(partsTree.getItem(3))) partsTree.getItem(3).setData(null);
			else partsTree.getItem(3).setData(warningIcon);
		}
		if(selectedMasters.size() > 0) {
			for (int i = 0; i < partsTree.getItem(4).getItems().length; i++) {
				for (int k = 0; k < selectedMasters.size(); k++) {
					if(customComponents.get(i) == selectedMasters.get(k)) {
						if(!partsTree.getItem(4).getItem(i).getChecked()) {
							partsTree.getItem(4).getItem(i).setChecked(true);
							partsTree.getItem(4).getItem(i).setData(null);
							updateParentChecked(partsTree.getItem(4).getItem(i));
						}
					}
				}
			}
			if(!hasMarkedChildren(partsTree.getItem(4))) partsTree.getItem(4).setData(null);
			else partsTree.getItem(4).setData(warningIcon);
		}
	}
	
	/**
	 * True when any direct child carries data; only children are examined, not the item itself.
	 */
	private boolean hasMarkedChildren(TreeItem item) {
		for (int i = 0; i < item.getItemCount(); i++) {
			if(item.getItem(i).getData() != null)
				return true;
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	private Pair<List<Object>, List<Boolean>> saveCheckState() {
		Pair<List<Object>, List<Boolean>> data;
		data = new Pair(new ArrayList<Object>(), new ArrayList<Boolean>());
		
		for (int i = 0; i < partsTree.getItemCount(); i++) {
			data.second.add(partsTree.getItem(i).getChecked());
			for (int k = 0; k < partsTree.getItem(i).getItemCount(); k++) {
				data.second.add(partsTree.getItem(i).getItem(k).getChecked());
			}
		}
		return data;
	}
	
	/**
	 * Reads booleans back in the same order saveCheckState wrote them, so the tree must have the
	 * same shape as when the state was saved; fewer entries raise IndexOutOfBoundsException.
	 */
	private void restoreCheckState(Pair<List<Object>, List<Boolean>> data) {
		int idx = 0;
		for (int i = 0; i < partsTree.getItemCount(); i++) {
			partsTree.getItem(i).setChecked(data.second.get(idx));
			idx++;
			for (int k = 0; k < partsTree.getItem(i).getItemCount(); k++) {
				partsTree.getItem(i).getItem(k).setChecked(data.second.get(idx));
				idx++;
			}
		}
	}
	
	/**
	 * Besides setting every check state, this clears all marks and restores the system font and
	 * black text that markItems changes on templates.
	 */
	private void setAllChecked(boolean state) {
		for (int i = 0; i < partsTree.getItems().length; i++) {
			partsTree.getItem(i).setData(null);
			partsTree.getItem(i).setChecked(state);
			for (int k = 0; k < partsTree.getItem(i).getItemCount(); k++) {
				partsTree.getItem(i).getItem(k).setFont(systemFont);
				partsTree.getItem(i).getItem(k).setForeground(GefResources.BLACK);
				partsTree.getItem(i).getItem(k).setChecked(state);
				partsTree.getItem(i).getItem(k).setData(null);
			}
		}
	}
	
	/**
	 * Concatenates the direct references of every selected model, global variables included. The
	 * selected models themselves are not added unless referenced, and a model referenced twice
	 * appears twice.
	 */
	private List<AbstractModel> collectExportModels(){
		List<AbstractModel> exportModels = new ArrayList<AbstractModel>();
		List<AbstractModel> selectedModels = collectSelectedModels();
		for (AbstractModel model : selectedModels) {
			exportModels.addAll(ProjectImporter.getReferencedModels(model));
		}
		return exportModels;	
	}
	
	/**
	 * selectedModels grows inside the loop and its size is re-read each pass, so references of
	 * references are also visited. Example: A references B and B references C; [A] becomes [A,B]
	 * and then [A,B,C], and the result is [B,C]. The loop ends once no new model is appended.
	 */
	private List<AbstractModel> collectAllDependencies() {
		List<AbstractModel> allModels = new ArrayList<AbstractModel>();
		List<AbstractModel> selectedModels = collectSelectedModels();
		for (int i = 0; i < selectedModels.size(); i++) {
			allModels.addAll(ProjectImporter.getReferencedModels(selectedModels.get(i)));
			selectedModels = mergeNewModels(selectedModels, allModels);
		}
		return allModels;
	}
	
	/**
	 * Appends the entries of allModels not yet contained (by equals) in selected, then returns
	 * selected itself, mutated, rather than a copy.
	 */
	private List<AbstractModel> mergeNewModels(List<AbstractModel> selected, List<AbstractModel> allModels) {
		List<AbstractModel> newModels = new ArrayList<AbstractModel>();
		for (int i = 0; i < allModels.size(); i++) {
			AbstractModel model = allModels.get(i);
			if(!selected.contains(model)) {
				newModels.add(model);
			}
		}
		selected.addAll(newModels);
		return selected;
	}
		
	@Override
	protected void okPressed(){
		// Checks run in order: a file must be chosen, at least one child must be checked, and at
		// least one action must be checked. Each failure shows an error and keeps the dialog open;
		// only success stores selectedModels and closes with OK.
		if(selectedFile == null || selectedFile == "") {
			setErrorMessage(errorBundle.getString("badParameters"));
		} else if(countCheckedItems() == 0) {
			setErrorMessage(errorBundle.getString("badParameters"));
		} else if(!hasCheckedAction()) {
			setErrorMessage(Messages2.getMessage("ExportProjectPartsDialog.36"));
		} else {
			selectedModels = collectSelectedModels();
			super.okPressed();
		}
	}
	
	/**
	 * Counts checked children only; group checkboxes are not counted.
	 */
	private int countCheckedItems() {
		int items = 0;
		for (int j = 0; j < partsTree.getItemCount(); j++) {
			for (int i = 0; i < partsTree.getItem(j).getItemCount(); i++) {
				if(partsTree.getItem(j).getItem(i).getChecked()) items++;
			}
		}
		return items;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		parent.setBackground(GefResources.BUTTON_FACE);
		
		createButton(parent, IDialogConstants.OK_ID, operationsBundle.getString("dialogOk"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, operationsBundle.getString("dialogCancel"), false);
	}
	
	@Override
	protected Control createButtonBar(Composite parent) {
		Control c = super.createButtonBar(parent);
		c.setBackground(GefResources.BUTTON_FACE);
		return c;
	}

	@Override
	protected Point getInitialSize() {
		// Fixed starting size in pixels; setShellStyle makes the shell resizable and maximizable.
		return new Point(543, 480);
	}
	
	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		// The window title comes from mainBundle; JFace calls this when the shell is created,
		// after the constructor has set the bundles.
		if(operationsBundle != null)
			shell.setText(mainBundle.getString("exportProjectParts"));
	}
	
	@Override
	protected void setShellStyle(int newShellStyle) {
		super.setShellStyle(newShellStyle | SWT.MAX | SWT.RESIZE);
	}
	

	// Accessors for the listeners of this class

	static void setSelectedFile(ListPanel owner, String value) {
		// The static accessors give the listener classes in this package access to private state
		// and methods without widening their visibility.
		owner.selectedFile = value;
	}

	static Pair<List<Object>, List<Boolean>> callSaveCheckState(ListPanel owner) {
		return owner.saveCheckState();
	}

	static void callSetAllChecked(ListPanel owner, boolean state) {
		owner.setAllChecked(state);
	}

	static void callBrowseFile(ListPanel owner, Text txtPath) {
		owner.browseFile(txtPath);
	}

	// Accessors for the listeners of this class

	static List<AbstractModel> callCollectExportModels(ListPanel owner) {
		return owner.collectExportModels();
	}

	static List<AbstractModel> callCollectAllDependencies(ListPanel owner) {
		return owner.collectAllDependencies();
	}

	static void callCheckItems(ListPanel owner, List<AbstractModel> selectedModels) {
		owner.checkItems(selectedModels);
	}

	static void callMarkItems(ListPanel owner, List<AbstractModel> markedModels, boolean markedItem) {
		owner.markItems(markedModels, markedItem);
	}

	/**
	 * Exposes the live tree, so listeners can read and change check states directly.
	 */
	static Tree getPartsTree(ListPanel owner) {
		return owner.partsTree;
	}

	static void callRestoreCheckState(ListPanel owner, Pair<List<Object>, List<Boolean>> data) {
		owner.restoreCheckState(data);
	}
}
