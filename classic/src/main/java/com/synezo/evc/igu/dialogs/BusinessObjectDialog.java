/*
 * Builds and runs the dialog that creates or edits a business object: its name, its typed
 * attributes, the actions it offers, its descriptor attributes and, outside create mode, its table
 * of records. Everything comes in and goes out through one positional parameter list: index 0
 * name, 1 type, 2 attribute list, 3 to 7 action flags, 8 descriptors and 9 records.
 * createDialogArea builds the details tab first and the records tab second, because the record
 * columns are made from the attributes the details tab has just loaded. Attribute and record edits
 * are routed through static accessors called by separate listener and modifier classes, and they
 * change the shared attribute lists and the record columns together. okPressed validates the
 * input, writes it back into the parameters and closes only when no error was found.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.gui.dialogs.CsvImportDialog;
import com.synezo.evc.gui.dialogs.StringList;
import com.synezo.evc.FeatureFlags;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.EVCWorkbenchWindowAdvisor;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.style.InputText;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.synezo.util.widgets.SwapListsWidget;
import com.synezo.util.xml.XMLUtils;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.util.DelegatingDropAdapter;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableLayout;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerEditor;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class BusinessObjectDialog extends TitleAreaDialog implements ISelectionChangedListener {
	
	
	/**
	 * Stored on the shell under the "name" key when the dialog area is built.
	 */
	public static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.kg";

	// Hashtable for looking up attributes
	private Hashtable<String, Object> attributeKeys = new Hashtable<String, Object>();
	/**
	 * Names of the other business objects, used by the duplicate-name checks in okPressed. While
	 * it is null those checks are skipped, so it must be set before OK is pressed.
	 */
	private Vector boNames;
	private StyledText descriptionText;

	Operation operation;

	// Operation mode
	private int mode;
	public static final int MODE_CREATE = 0;
	public static final int MODE_MODIFY = 1;
	public static final int MODE_VIEW   = 2;
	
	private Table attributesTable;
	private Text nameText;
	private String actionLabel;
	
	private Button addActionButton;
	private Button removeActionButton;
	private Button modifyActionButton;
	private Button viewDetailsButton;
	private Button viewListButton;
	private Button deleteAttributeButton;
	private Button addAttributeButton;

	TableEditor tableEditor;
	
	private TableViewer attributesViewer;
	/**
	 * These bundles are static and so shared by every instance. Each call to the parameter
	 * constructor reloads them for the current locale.
	 */
	private static ResourceBundle paramsBundle;
	private static ResourceBundle errorsBundle;
	private static ResourceBundle operationsBundle;

	private ComboCellEditor attributeEditor;
	private ComboBoxCellEditor typeCellEditor;
	private TextCellEditor nameCellEditor;
	private String originalName;
	/**
	 * One ItemDescriptor per row of the attributes table, kept in row order. Index i in this list
	 * is assumed to match table item i when rows are removed.
	 */
	private List<ItemDescriptor> attributes = new ArrayList<ItemDescriptor>();
	/**
	 * In modify mode this becomes the same list object as the value of parameter 2, so adding or
	 * removing entries here changes that parameter's list directly.
	 */
	private List attributeValues = new ArrayList();
	/**
	 * Number of attributes loaded from the parameters. removeSelectedAttributes uses it to refuse
	 * deleting every attribute of an existing object.
	 */
	private int initialAttributeCount;
	private String[] attributeTypeNames;

	private List<String> unusedNames;
	/**
	 * Set when a caller-supplied message is shown. okPressed then also requires at least one
	 * attribute.
	 */
	private boolean hasCustomMessage = false;

	List parameters;
	private String message;
	/**
	 * Both flags must be set through their setters before the dialog area is built, because
	 * createObjectTab reads them only once.
	 */
	boolean altaDisabled = false;
	boolean bajaDisabled = false;
	private SwapListsWidget tagList;
	private Button modifyStyleButton;
	private Image addImage;
	private Image editImage;
	private Image deleteImage;
	/**
	 * Tab selected when the records tab exists. It is 1 (records) for view mode and 0 (details)
	 * otherwise.
	 */
	public int initialTab = 0;

	private Table instancesTable;
	private TableLayout instancesLayout;
	private TableViewer instancesViewer;
	private List<StringList> instances;
	private List<String> instanceKeys;
	/**
	 * Cleared in view mode. The listener classes read it to block attribute edits.
	 */
	protected boolean attributesEnabled = true;

	private Button okButton;

	private CTabFolder tabFolder;
	
	
	
	/**
	 * Sets no parameters, bundles, type names or record lists, although the tab-building methods
	 * read all of them.
	 */
	public BusinessObjectDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * The parameter list must contain at least the ten positional entries that the tab builders
	 * and okPressed index into.
	 */
	public BusinessObjectDialog(Shell parentShell, List parameters, int mode) {
		super(parentShell);
		this.parameters = parameters;
		instances = new ArrayList<StringList>();
		instanceKeys = new ArrayList<String>();
		paramsBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
		errorsBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());
		operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());	

		// Localised type names in the fixed order text, date, category, boolean, file,
		// multicategory. Index 0 is the default type for new attributes, and the same strings are
		// compared with each attribute's type text.
		attributeTypeNames = new String[] {
				paramsBundle.getString("objAttTypeText"),
				paramsBundle.getString("objAttTypeDate"),
				paramsBundle.getString("objAttTypeCategory"),
				paramsBundle.getString("objAttTypeBoolean"),
				paramsBundle.getString("objAttTypeFile"),
				paramsBundle.getString("objAttTypeMulticategory")
		};
		
		actionLabel = paramsBundle.getString("boActionLabelName");
		
		this.mode = mode;

		// View mode is modify mode with the attributes locked and the records tab selected first.
		// Callers that check getMode() therefore see MODE_MODIFY after construction.
		if(mode == MODE_VIEW){
			initialTab = 1;
			attributesEnabled = false;
			this.mode = MODE_MODIFY;
		}
	}
	
	public BusinessObjectDialog(Shell parentShell, List parameters, int mode, String message) {
		this(parentShell, parameters, mode);
		this.message = message;
	}
	
	/**
	 * Builds the tabs in a fixed order: the details tab loads the attributes into the attributes
	 * list, and the records tab then creates one column per named attribute from that list.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite)super.createDialogArea(parent);

		composite.setBackground(GefResources.BUTTON_FACE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	
		// Tags the shell with an identifier and the numeric mode, so that code looking at the
		// shell can tell which dialog and which operation it holds.
		getShell().setData("name", CLASS_NAME);
		getShell().setData("operation", Integer.valueOf(mode));
		
		tabFolder = new CTabFolder(composite, SWT.NONE);
		tabFolder.setBackground(GefResources.GRAY_150);
		tabFolder.setForeground(GefResources.WHITE);
		tabFolder.setSelectionForeground(GefResources.BLACK);
		if(!GefResources.isMacPlatform){
			tabFolder.setSelectionBackground(GefResources.BUTTON_FACE);
		}
		
		CTabItem tabPropieties = new CTabItem(tabFolder,SWT.NONE);
		tabPropieties.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.TabItemProperties");
		tabPropieties.setText(paramsBundle.getString("boTabDetails"));

		Composite compositeProperties = createObjectTab(tabFolder);
		
		tabPropieties.setControl(compositeProperties);
		
		// A new object has no records yet, so the records tab and the initial tab selection exist
		// only outside create mode.
		if(mode != MODE_CREATE){			
			CTabItem tabRecords = new CTabItem(tabFolder,SWT.NONE);
			tabRecords.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.TabItemRecords");
			tabRecords.setText(paramsBundle.getString("boTabRecords"));
			
			Composite compositeInstance = createRecordsTab(tabFolder);
			tabRecords.setControl(compositeInstance);			

			tabFolder.setSelection(initialTab);
		}
		
		tabFolder.addSelectionListener(new TabSwitchListener(this));
		
		// Enables external drop
		Transfer[] types2 = new Transfer[] {FileTransfer.getInstance()};
		// Lets files be dropped onto the whole dialog shell. The drop is passed to the workbench's
		// shared drop listener through a delegating adapter.
		DropTarget dropTarget = new DropTarget(getShell(), DND.DROP_DEFAULT|DND.DROP_MOVE|DND.DROP_COPY);
		dropTarget.setTransfer(types2);
		DelegatingDropAdapter delegatingDropAdapter = new DelegatingDropAdapter();
		delegatingDropAdapter.addDropTargetListener(EVCWorkbenchWindowAdvisor.getDropListener());
		dropTarget.addDropListener(delegatingDropAdapter);
		
		return composite;
		
	}

	/**
	 * Builds the records tab. The grid has two columns: buttons stack in the first, and the table
	 * spans five rows in the second. The columns and rows come from parameter 9 and the current
	 * attribute list.
	 */
	private Composite createRecordsTab(Composite composite){
		Composite instancesComp = new Composite(composite, SWT.NONE);
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 5;
		gridLayout.marginHeight = 5;
		
		instancesComp.setLayout(gridLayout);
		
		if(!GefResources.isMacPlatform){
			instancesComp.setBackground(GefResources.BUTTON_FACE);
		}
		
		// The import and export buttons appear only when this feature flag is enabled.
		if (FeatureFlags.isEnabled("8")){	
			Group importGroup = new Group(instancesComp, SWT.NONE);
			if(!GefResources.isMacPlatform){
				importGroup.setBackground(GefResources.BUTTON_FACE);
			}
			GridData importData = new GridData(GridData.FILL_HORIZONTAL);
			importData.heightHint = 50;
			importGroup.setLayoutData(importData);
			importGroup.setText(paramsBundle.getString("tabRecordsButtons"));
			RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
			rowLayout.marginWidth = 10;
			rowLayout.marginHeight = 10;
			rowLayout.spacing = 5;
			importGroup.setLayout(rowLayout);
			
			Button importRecordsButton = new Button(importGroup, SWT.NONE);
			importRecordsButton.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonImport");
			importRecordsButton.setText(paramsBundle.getString("importRecords"));
			importRecordsButton.setToolTipText(paramsBundle.getString("importRecordsToolTip"));
			importRecordsButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "report-excel.png")));
			importRecordsButton.addSelectionListener(new ImportRecordsListener(this));
			
			//EXPORT TO EXCEL
			Button exportRecordsButton = new Button(importGroup, SWT.NONE);
			exportRecordsButton.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonExport");
			exportRecordsButton.setText(paramsBundle.getString("exportRecords"));
			exportRecordsButton.setToolTipText(paramsBundle.getString("exportRecordsToolTip"));
			exportRecordsButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "report-excel.png")));
			exportRecordsButton.addSelectionListener(new ApplyCommandListener(this));
		}
		
		Group instancesGroup = new Group(instancesComp, SWT.SHADOW_ETCHED_IN);
		GridData instancesData = new GridData(GridData.FILL_BOTH);
		instancesData.heightHint = 300;	
		instancesGroup.setLayoutData(instancesData);
		instancesGroup.setText(paramsBundle.getString("tabRecordsTable"));
		instancesGroup.setBackground(GefResources.BUTTON_FACE);
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 2;
		gridLayout3.marginWidth = 10;
		gridLayout3.marginHeight = 20;
		instancesGroup.setLayout(gridLayout3);

		
		
		// One GridData object is shared by all the side buttons so that they get the same width
		// hint.
		GridData buttonsLayoutData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		if(GefResources.isMacPlatform){
			buttonsLayoutData.widthHint = 50;
		}else{
			buttonsLayoutData.widthHint = 29;
		}
		
		// panel buttons
		Button addInstanceButton = new Button(instancesGroup, SWT.NONE);
		addInstanceButton.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonAddRecord");
		addInstanceButton.setLayoutData(buttonsLayoutData);
		addInstanceButton.setToolTipText(paramsBundle.getString("objectAddRecord"));
		addInstanceButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "plus.png")));
		addInstanceButton.addSelectionListener(new ResetListener(this));

		// SWT.CHECK gives every row a checkbox. The delete button acts on checked rows, not on the
		// selected row.
		instancesTable = new Table(instancesGroup, SWT.CHECK | SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		GridData instancesTabData = new GridData(GridData.FILL_BOTH);
		instancesTabData.verticalSpan = 5;
		instancesTable.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.TableInstances");
		instancesTable.setLayoutData(instancesTabData);
		instancesTable.setLinesVisible(true);
		instancesTable.setHeaderVisible(true);

		instancesLayout = new TableLayout();

		instancesTable.setLayout(instancesLayout);
		// Row height and the erase-background painting are handled by listeners that call back
		// into this dialog.
		instancesTable.addListener(SWT.MeasureItem, new RowHeightListener(this));
		
		instancesViewer = new TableViewer(instancesTable);
		instancesViewer.setContentProvider(new DataContentProvider(this, null));
		instancesViewer.setLabelProvider(new FileColumnLabelProvider(this, null));

		ColumnViewerEditorActivationStrategy activationSupport = new ColumnViewerEditorActivationStrategy(instancesViewer);

		TableViewerEditor.create(instancesViewer, activationSupport, ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.KEYBOARD_ACTIVATION);

		instancesTable.addListener(SWT.EraseItem, new BannerPaintListener(this));

		if(GefResources.isMacPlatform){
			SpaceKeyBlocker2 spaceKeyBlocker = new SpaceKeyBlocker2(this);
			instancesTable.addKeyListener(spaceKeyBlocker);
		}

		// Parameter 9 holds one OperationParameter per record, and each value is a list of cell
		// strings. The attribute list must already be filled by createObjectTab at this point.
		loadInstanceColumns((List<OperationParameter>) ((OperationParameter)parameters.get(9)).getValue(), attributes);

		// Cell editors are made only after the columns exist, because createCellEditors makes one
		// editor per current column.
		CellEditor editors[] = createCellEditors();


		instancesViewer.setCellEditors(editors);
		
		instancesViewer.setCellModifier(new TableCellModifier(this));

		Button upButton = new Button(instancesGroup, SWT.NONE);
		upButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "arrow-thick-up.png")));
		upButton.setEnabled(true);
		upButton.setLayoutData(buttonsLayoutData);
		upButton.addSelectionListener(new MoveUpSelectionListener2(this));

		Button downButton = new Button(instancesGroup, SWT.NONE);
		downButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "arrow-thick-down.png")));
		downButton.setEnabled(true);
		downButton.setLayoutData(buttonsLayoutData);
		downButton.addSelectionListener(new MoveItemUpListener(this));
		
		Button deleteInstanceButton = new Button(instancesGroup, SWT.NONE);
		deleteInstanceButton.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonDeleteRecords");
		deleteInstanceButton.setLayoutData(buttonsLayoutData);
		deleteInstanceButton.setToolTipText(paramsBundle.getString("objectDeleteSelRecords"));
		deleteInstanceButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "cross.png")));
		deleteInstanceButton.addSelectionListener(new ButtonSelectionListener(this));
		
		Button deleteAllInstancesButton = new Button(instancesGroup, SWT.NONE);
		deleteAllInstancesButton.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonDeleteAllRecords");
		deleteAllInstancesButton.setLayoutData(buttonsLayoutData);
		deleteAllInstancesButton.setToolTipText(paramsBundle.getString("objectDeleteAllRecords"));
		deleteAllInstancesButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "double_cross.png")));
		deleteAllInstancesButton.addSelectionListener(new DeleteAllRecordsListener(this));
		
		return instancesComp;
	}

	/**
	 * Builds the details tab with the settings, actions and descriptor groups. In modify mode it
	 * also fills the name, the attributes, the action checkboxes and the selected descriptors from
	 * parameters 0 and 2 to 8.
	 */
	private Composite createObjectTab(Composite parent) {		
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setLayout(new GridLayout());
		if(!GefResources.isMacPlatform){
			composite.setBackground(GefResources.BUTTON_FACE);
		}
		
		
		/* SETTING GROUP*/
		Group settingGroup = new Group(composite, SWT.NONE);
		settingGroup.setText(paramsBundle.getString("objectSetting"));
		if(!GefResources.isMacPlatform){
			settingGroup.setBackground(GefResources.BUTTON_FACE);
		}
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginTop = 15;
		gridLayout.marginWidth = 5;
		gridLayout.horizontalSpacing = 0;
		settingGroup.setLayout(gridLayout);
		settingGroup.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, true));
		

		
		/*ACTION GROUP*/
		Group actionGroup = new Group(composite, SWT.NONE);
		actionGroup.setText(actionLabel);
		if(!GefResources.isMacPlatform){
			actionGroup.setBackground(GefResources.BUTTON_FACE);
		}
		GridLayout actionGroupLayout = new GridLayout(5, false);
		actionGroupLayout.marginHeight = 7;
		actionGroupLayout.marginWidth = 25;
		actionGroup.setLayout(actionGroupLayout);
		actionGroup.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, true));
		GridData buttonLayoutData = new GridData(SWT.FILL, GridData.CENTER, true, true);
		
		/*DESCRIPTOR GROUP*/
	
		Group descriptorGroup = new Group(composite, SWT.NONE);
		GridLayout descriptorGroupLayout = new GridLayout(3, false);
		if(GefResources.isMacPlatform){
			descriptorGroupLayout.marginHeight = 0;
		}
		
		descriptorGroup.setLayout(descriptorGroupLayout);
		descriptorGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		if(!GefResources.isMacPlatform){
			descriptorGroup.setBackground(GefResources.BUTTON_FACE);
		}
		// Two-list picker for descriptors. loadAttributes adds every attribute name to it, and
		// names that are already descriptors are moved to the selected side at the end of this
		// method.
		tagList = new SwapListsWidget(descriptorGroup, SWT.NONE);
		GridData tagListData = new GridData(SWT.BEGINNING, SWT.FILL, true, true);
		tagList.setLayoutData(tagListData);
		
		if(!GefResources.isMacPlatform){
			tagList.setBackground(GefResources.BUTTON_FACE);
		}else{
			tagListData.heightHint = 150;
		}
		
		Label lbltagInfo = new Label(descriptorGroup, SWT.SEPARATOR);
		if(!GefResources.isMacPlatform){
			lbltagInfo.setBackground(GefResources.BUTTON_FACE);
		}
		lbltagInfo.setLayoutData(new GridData(GridData.CENTER, SWT.FILL, false, true));
		
		descriptionText = new StyledText(descriptorGroup, SWT.WRAP | SWT.READ_ONLY);
		descriptionText.setText(paramsBundle.getString("objectDescriptor"));
		if(!GefResources.isMacPlatform){
			descriptionText.setBackground(GefResources.BUTTON_FACE);
		}else{
			descriptionText.setBackground(GefResources.GRAY_219);
		}
		descriptionText.setDoubleClickEnabled(false);
		descriptionText.setEditable(false);
		descriptionText.setLayoutData(new GridData(GridData.CENTER, SWT.FILL, false, true));
		
		((GridData)descriptionText.getLayoutData()).widthHint = 160;
		
		descriptorGroup.layout();
		
		// Parameter 8 supplies the descriptor group's label here and, later, the names to
		// preselect.
		OperationParameter descriptorParam = (OperationParameter)parameters.get(8);
		descriptorGroup.setText(descriptorParam.getName());
		
		setTitleImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator + "bo.gif")));
		setTitle(operationsBundle.getString("newOrModdifyBO"));
		// A custom message replaces the default prompt and also makes okPressed reject an object
		// that has no attributes.
		if(message == null){
			setMessage(operationsBundle.getString("NewOrModdifyBOMsg"));
		}else{
			hasCustomMessage = true;
			setMessage(message);
		}
		
		
		/* FIRST ROW*/
		
		Label nameLabel = new Label(settingGroup, SWT.NONE);
		OperationParameter param = (OperationParameter)parameters.get(0);
		GridData gridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		gridData.horizontalIndent = 10;
		nameLabel.setLayoutData(gridData);
		nameLabel.setText(param.getName() + "*");	
		if(!GefResources.isMacPlatform){
			nameLabel.setBackground(GefResources.BUTTON_FACE);
		}
		nameText = new Text(settingGroup, SWT.BORDER);
		GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		layoutData.horizontalIndent = 5;
		nameText.setLayoutData(layoutData);
		nameText.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.InputBOName");
		nameText.setEditable(true);
		
		// originalName is only set in modify mode. The duplicate-name checks in okPressed compare
		// against it.
		if (mode == MODE_MODIFY) {
			originalName = (String)param.getValue();
			nameText.setText((String)param.getValue());
		}
		/* SECOND ROW*/
		Label attributesLabel = new Label(settingGroup, SWT.NONE);
		param = (OperationParameter)parameters.get(2);
		attributesLabel.setText(param.getName());
		if(!GefResources.isMacPlatform){
			attributesLabel.setBackground(GefResources.BUTTON_FACE);
		}
		gridData = new GridData(SWT.BEGINNING, GridData.CENTER, true, false);
		gridData.horizontalSpan = 2;
		gridData.verticalIndent = 5;
		gridData.horizontalIndent = 10;
		attributesLabel.setLayoutData(gridData);		
		
		
		
		Composite nameAndTable = new Composite(settingGroup, SWT.NONE);
		if(!GefResources.isMacPlatform){
			nameAndTable.setBackground(GefResources.BUTTON_FACE);
		}
		GridLayout nameAndTableLayout = new GridLayout(2, false);
		nameAndTableLayout.marginWidth = 0;
		nameAndTableLayout.marginHeight = 0;
		
		nameAndTable.setLayout(nameAndTableLayout);
		GridData nameAndTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		nameAndTableData.horizontalSpan = 2;
		nameAndTable.setLayoutData(nameAndTableData);
		
		
		// Uses three width hints: non-Mac 35, Carbon 58, other Mac 45.
		Composite buttonsComposite = new Composite(nameAndTable, SWT.NONE);
		GridLayout grid4layout = new GridLayout(1, true);
		buttonsComposite.setLayout(grid4layout);

		GridData buttonsCompLayout = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		if(!GefResources.isMacPlatform){
			buttonsCompLayout.widthHint = 35;
		}else if(GefResources.isCarbon){
			buttonsCompLayout.widthHint = 58; 
		}else{
			buttonsCompLayout.widthHint = 45;
		}
		
		buttonsComposite.setLayoutData(buttonsCompLayout);

		
		
		if(!GefResources.isMacPlatform){
			buttonsComposite.setBackground(GefResources.BUTTON_FACE);
		}
		addAttributeButton = new Button(buttonsComposite, SWT.NONE);

		
		addAttributeButton.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonAddAttribute");
		addAttributeButton.setToolTipText(paramsBundle.getString("objectAddAttribute"));
		addImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "plus.png"));
		addAttributeButton.setImage(addImage);

		
		addAttributeButton.addSelectionListener(new AddAttributeListener(this));
		
	
		editImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "pencil.png"));

		modifyStyleButton = new Button(buttonsComposite, SWT.NONE);
		modifyStyleButton.setImage(editImage);
		modifyStyleButton.setBounds(3, 153, 28, 28);
		modifyStyleButton.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonModifyStyle");
		modifyStyleButton.setToolTipText(Messages2.getMessage("BusinessObjectDialog.0"));
		if(GefResources.isMacPlatform){
			modifyStyleButton.setBounds(1, 187, 42, 28);
		}
		// Starts disabled. selectionChanged enables it only when the selected attribute's type
		// offers more than one style.
		modifyStyleButton.setEnabled(false);
		modifyStyleButton.addSelectionListener(new AttributeSelectionListener(this));

		Button upAttributeButton = new Button(buttonsComposite, SWT.NONE);
		upAttributeButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "arrow-thick-up.png")));
		upAttributeButton.setEnabled(true);
		upAttributeButton.addSelectionListener(new MoveUpListener(this));
		
		Button downAttributeButton = new Button(buttonsComposite, SWT.NONE);
		downAttributeButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "arrow-thick-down.png")));
		downAttributeButton.setEnabled(true);
		downAttributeButton.addSelectionListener(new MoveUpSelectionListener(this));		
		
		
		deleteImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "cross.png"));


		deleteAttributeButton = new Button(buttonsComposite, SWT.NONE);
		deleteAttributeButton.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonDeleteAttribute");
		deleteAttributeButton.setToolTipText(paramsBundle.getString("objectRemoveAttribute"));
		deleteAttributeButton.setImage(deleteImage);
		deleteAttributeButton.setBounds(3, 187, 28, 28);
		if(GefResources.isMacPlatform){
			deleteAttributeButton.setBounds(1, 153, 42, 28);
		}
		deleteAttributeButton.addSelectionListener(new PrimaryActionListener(this));
		
		Composite attributesComposite = new Composite(nameAndTable, SWT.NONE);
		if(!GefResources.isMacPlatform){
			attributesComposite.setBackground(GefResources.BUTTON_FACE);
		}
		GridLayout attributesCompositeLayout = new GridLayout(1, false);
		attributesComposite.setLayout(attributesCompositeLayout);
		attributesComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, true));
		
		attributesTable = new Table(attributesComposite, SWT.CHECK | SWT.SINGLE | SWT.BORDER | SWT.FULL_SELECTION);
		GridData attributesTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Chooses the table's height hint for each platform, checking Cocoa, then Windows 7/Vista,
		// then Carbon, with 150 as the fallback.
		if(GefResources.isCocoa){
			attributesTableData.heightHint = 145;
		}else if(GefResources.isWindows7OrVista){
			attributesTableData.heightHint = 140;
		}else if(GefResources.isCarbon){
			attributesTableData.heightHint = 130;
		}else{
			attributesTableData.heightHint = 150;		
		}
		attributesTable.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.TableAttributes");
		attributesTable.setLayoutData(attributesTableData);
		
		attributesTable.setLinesVisible(true);
		attributesTable.setHeaderVisible(true);
		
		TableLayout layout = new TableLayout();
		layout.addColumnData(new ColumnWeightData(1, 145, false));
		layout.addColumnData(new ColumnWeightData(1, 144, false));
		layout.addColumnData(new ColumnWeightData(1, 144, false));
		attributesTable.setLayout(layout);
		
		
		TableColumn attributesColumnName = new TableColumn(attributesTable, SWT.NONE);
		attributesColumnName.setResizable(false);
		attributesColumnName.setWidth(305);
		attributesColumnName.setText(paramsBundle.getString("name"));
		

		TableColumn attributesColumnType = new TableColumn(attributesTable, SWT.NONE);
		attributesColumnType.setResizable(false);
		attributesColumnType.setWidth(170);
		attributesColumnType.setText(paramsBundle.getString("attributeType"));
		
		
		attributesViewer = new TableViewer(attributesTable);
		attributesViewer.setContentProvider(new ObjectArrayContentProvider(this));
		attributesViewer.setLabelProvider(new ParameterLabelProvider(this));
		attributesViewer.addSelectionChangedListener(this);
		ColumnViewerEditorActivationStrategy activationSupport = new ColumnViewerEditorActivationStrategy(attributesViewer);
		TableViewerEditor.create(attributesViewer, activationSupport, ColumnViewerEditor.TABBING_HORIZONTAL | ColumnViewerEditor.KEYBOARD_ACTIVATION);

		attributesTable.addListener(SWT.EraseItem, new DisableSelectionPaintListener(this));
		
		if(GefResources.isMacPlatform){
			SpaceKeyIgnoreListener spaceKeyBlocker = new SpaceKeyIgnoreListener(this);
			attributesTable.addKeyListener(spaceKeyBlocker);
		}
		
		nameCellEditor = new TextCellEditor(attributesTable);
		typeCellEditor = new ComboBoxCellEditor(attributesTable, attributeTypeNames, SWT.READ_ONLY);
				
		attributeEditor = new ComboCellEditor(attributesTable);
		// The editor order matches the column properties "name", "type", "values" set below.
		CellEditor editors[] = new CellEditor[] { nameCellEditor, typeCellEditor, attributeEditor };
		
		typeCellEditor.setActivationStyle(ComboBoxCellEditor.DROP_DOWN_ON_MOUSE_ACTIVATION | ComboBoxCellEditor.DROP_DOWN_ON_TRAVERSE_ACTIVATION);
		
		attributesViewer.setCellEditors(editors);
		// At this point param is still parameter 2, so attributeValues and the loaded rows both
		// come from the stored attribute list.
		if (mode == MODE_MODIFY) {
			attributeValues = (List)param.getValue();
			loadAttributes((List)param.getValue());
		}
		attributesViewer.setCellModifier(new AttributeCellModifier(this));

		attributesViewer.setColumnProperties(new String[] { "name", "type", "values" });
		
		/* THIRD ROW*/
		
		addActionButton = new Button(actionGroup, SWT.CHECK);
		addActionButton.setLayoutData(buttonLayoutData);
		addActionButton.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonAltaAction");
		addActionButton.addSelectionListener(new NoOpSelectionListener(this));
		param = (OperationParameter)parameters.get(3);
		addActionButton.setText(param.getName());
		if(!GefResources.isMacPlatform){
			addActionButton.setBackground(GefResources.BUTTON_FACE);
		}
		// A disabled flag wins over the stored value. In modify mode an action that is already on
		// is shown checked and locked, so it cannot be turned off here.
		if(altaDisabled){
			addActionButton.setEnabled(false);
		}else if(mode == MODE_MODIFY){
			addActionButton.setSelection((Boolean)param.getValue());
			if(((Boolean)param.getValue()).booleanValue()){
				addActionButton.setEnabled(false);
			}
		}
		
		
		removeActionButton = new Button(actionGroup, SWT.CHECK);
		removeActionButton.setLayoutData(buttonLayoutData);
		removeActionButton.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonBajaAction");
		removeActionButton.addSelectionListener(new NoOpSelectionListener(this));
		
		param = (OperationParameter)parameters.get(4);
		removeActionButton.setText(param.getName());
		if(!GefResources.isMacPlatform){
			removeActionButton.setBackground(GefResources.BUTTON_FACE);
		}
		if(bajaDisabled){
			removeActionButton.setEnabled(false);
		}else if(mode == MODE_MODIFY){
			removeActionButton.setSelection((Boolean)param.getValue());
			if(((Boolean)param.getValue()).booleanValue()){
				removeActionButton.setEnabled(false);
			}
		}
	
		
		modifyActionButton = new Button(actionGroup, SWT.CHECK);
		modifyActionButton.setLayoutData(buttonLayoutData);
		modifyActionButton.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonModifyAction");
		param = (OperationParameter)parameters.get(5);
		modifyActionButton.setText(param.getName());
		if(!GefResources.isMacPlatform){
			modifyActionButton.setBackground(GefResources.BUTTON_FACE);
		}
		
		// The remaining three actions have no disabling flag. Only the stored value locks them.
		if(mode == MODE_MODIFY){
		
			modifyActionButton.setSelection((Boolean)param.getValue());
			if(((Boolean)param.getValue()).booleanValue()){
				modifyActionButton.setEnabled(false);
			}
		}
		
		viewDetailsButton = new Button(actionGroup, SWT.CHECK);
		GridData viewDetailsButtonData = new GridData(GridData.CENTER,GridData.CENTER,true, true);
		viewDetailsButtonData.widthHint = 100;
		viewDetailsButton.setLayoutData(viewDetailsButtonData);
		viewDetailsButton.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonViewDetails");
		param = (OperationParameter)parameters.get(6);
		
		viewDetailsButton.setText(param.getName());
		if(!GefResources.isMacPlatform){
			viewDetailsButton.setBackground(GefResources.BUTTON_FACE);
		}
		
		if(mode == MODE_MODIFY){
		
			viewDetailsButton.setSelection((Boolean)param.getValue());
			if(((Boolean)param.getValue()).booleanValue()){
				viewDetailsButton.setEnabled(false);
			}
		}
		
		viewListButton = new Button(actionGroup, SWT.CHECK);
		viewListButton.setLayoutData(buttonLayoutData);
		
		
		viewListButton.setData("name", "com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonViewList");
		viewListButton.addSelectionListener(new NoOpSelectionListener(this));
		param = (OperationParameter)parameters.get(7);	
		
		viewListButton.setText(param.getName());
		if(!GefResources.isMacPlatform){
			viewListButton.setBackground(GefResources.BUTTON_FACE);
		}
		
		if(mode == MODE_MODIFY){
		
			viewListButton.setSelection((Boolean)param.getValue());
			if(((Boolean)param.getValue()).booleanValue()){
				viewListButton.setEnabled(false);
			}
		}
		
		actionGroup.layout();
		
		// Move the stored descriptor attributes to the selected list
		List descriptors = (List) descriptorParam.getValue();
		// Each stored descriptor is taken off the available side of tagList before the whole set
		// is marked selected, so no name shows on both sides.
		if (!descriptors.isEmpty()) {
			String[] selectedDescriptors = new String[descriptors.size()];
			int index = 0;
			for (String descriptor : (List<String>) descriptors) {
				selectedDescriptors[index] = descriptor;
				tagList.removeItem(descriptor);
				index++;
			}
			tagList.setSelectedItems(selectedDescriptors);
		}

		return composite;
	}

	/**
	 * Each entry is a four-element parameter list: name, type, tags (read only for category and
	 * multicategory types) and style. The list object itself stays on the descriptor so that
	 * okPressed can write back into it.
	 */
	private void loadAttributes(List<OperationParameter> attributes)
	{
		for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
			List parameterList = (List) iterator.next();			
			OperationParameter param =  (OperationParameter)parameterList.get(0);
			
			String nameValue = (String)param.getValue();
			// The untrimmed name goes into tagList, while the descriptor and attributeKeys get the
			// trimmed name.
			tagList.addItem(nameValue);
			nameValue = nameValue.trim();
			param =  (OperationParameter)parameterList.get(1);
			String typeValue = (String)param.getValue();
			List tags = new ArrayList();
			Style style = null;
			if (typeValue.equals(paramsBundle.getString("objAttTypeCategory")) 
					|| typeValue.equals(paramsBundle.getString("objAttTypeMulticategory"))
				){
				param =  (OperationParameter)parameterList.get(2);
				tags = (List) param.getValue();
			}
			param =  (OperationParameter)parameterList.get(3);
			style= (Style)param.getValue();
			
			
			ItemDescriptor descriptor = new ItemDescriptor(nameValue, typeValue, style, tags, parameterList);
			// Points the values editor at each descriptor in turn, so after loading it refers to
			// the last attribute.
			attributeEditor.setModel(descriptor);
			attributesViewer.add(descriptor);
			this.attributes.add(descriptor);
			attributeKeys.put(nameValue, new Object());
		}
		
		// Counted after the loop, so it equals the number of stored attributes.
		initialAttributeCount = this.attributes.size();
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		okButton = createButton(parent, IDialogConstants.OK_ID,operationsBundle.getString("dialogOk"), true);
		createButton(parent, IDialogConstants.CANCEL_ID, operationsBundle.getString("dialogCancel"), false);
		parent.setBackground(GefResources.BUTTON_FACE);
	}

	@Override
	protected Control createButtonBar(Composite parent) {
		Control buttonBar = super.createButtonBar(parent);
		 
		buttonBar.setBackground(GefResources.BUTTON_FACE);
		
		return buttonBar;
	}

	 /**
	  * Uses a fixed starting size: 620x695 on Mac and 583x675 elsewhere.
	  */
	 protected Point getInitialSize() {
		 if(GefResources.isMacPlatform){
			 return new Point(620, 695);
		 }
		 return new Point(583, 675);
	 }

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// configureShell can run before any parameter constructor has loaded the bundles, so the
		// title is set only when they exist.
		if (operationsBundle != null) {
			newShell.setText(operationsBundle.getString("newOrModdifyBO"));
		}
	}

	public List getParameters() {
		return parameters;
	}

	public List getAttributes() {
		return attributes;
	}

	/**
	 * Stops at the first failing check. Name errors are collected into errorMessage and shown at
	 * the end, while descriptor and attribute errors are set directly. The parameters are written
	 * only after every name check passes.
	 */
	@Override
	public void okPressed() {
		if(GefResources.isMacPlatform){
			okButton.forceFocus();
		}
		
		// Records are gathered before validation, so getInstances and getInstanceKeys reflect the
		// table even when the dialog stays open.
		if (mode != MODE_CREATE) {
			instances = collectInstances();
			instanceKeys = collectColumnNames();
		}
		String errorMessage = "";
		String nombre = nameText.getText().trim();
		String type = "None";							
		
		// For example, a name of 80 characters fails the length check and the later checks are not
		// run.
		if (nombre.equals("")){
			errorMessage = errorMessage + errorsBundle.getString("nameBOCantBeNull") + "\n";
		} else if (nombre.length() > 75){
			errorMessage = errorMessage + errorsBundle.getString("nameLength") + "\n";
		} else if (XMLUtils.containsUnsupportedChars(nombre)) {
			errorMessage = errorMessage + errorsBundle.getString("invalidXMLChars") + "\n";
		} else if(mode == MODE_CREATE && boNames != null && isDuplicateName(originalName, nombre)){
			errorMessage = errorMessage + errorsBundle.getString("nameBOCantRepeat") + "\n";
		} else if(mode == MODE_MODIFY && boNames != null && !originalName.equals(nombre) && isDuplicateName(originalName, nombre)){
			errorMessage = errorMessage + errorsBundle.getString("nameBOCantRepeat") + "\n";
		} else if(hasCustomMessage && attributes.isEmpty()){
			errorMessage = errorMessage + errorsBundle.getString("boNeedAttribute") + "\n";
		} else if (tagList.getSelectedItems().length <= 0){
			setErrorMessage(errorsBundle.getString("emptyDescriptorMessage"));
		}else {
			((OperationParameter)parameters.get(0)).setValue(nombre);
			((OperationParameter)parameters.get(1)).setValue(type);
			
			// Parameter 2 receives the attributeValues list itself, after each entry's parameters
			// have been updated in place below.
			List attributeList = attributeValues;		
			boolean errorInAttributes = false;
			
			if (attributes != null) {
				// The labelled break lets a duplicate found in the inner loop end both loops at
				// once.
				out:
				for (Iterator iter = attributes.iterator(); iter.hasNext();) {
					ItemDescriptor descriptor = (ItemDescriptor)iter.next();
					String name = descriptor.name;
					
					if (name.equals("")) {
						setErrorMessage(errorsBundle.getString("errorAttrNameEmpty"));
						errorInAttributes = true;
						break;
					}
					for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
						ItemDescriptor d2 = (ItemDescriptor)iterator.next();
						
						// Compares each descriptor with every other one, so any pair of names
						// equal after trimming and lower-casing, such as " Code" and "code", is
						// rejected.
						if (d2.equals(descriptor)) continue;
						
						String name2 = d2.name.trim().toLowerCase();
						if (name.trim().toLowerCase().equals(name2)) {
							setErrorMessage(errorsBundle.getString("errorAttributeRepeat"));
							errorInAttributes = true;
							break out;
						}
					}
					
					// The type text is written into both the name and the value of parameter 1.
					String type2 = descriptor.description;
					OperationParameter param = descriptor.parameters.get(0);
					param.setReadOnly(false);
					param.setRequired(true);
					param.setValue(name);
					param.setType(String.class);
					param = descriptor.parameters.get(1);
					param.setName(type2);
					param.setReadOnly(false);
					param.setRequired(true);
					param.setValue(type2);
					param.setType(String.class);
					// Only category-style attributes get their tag list written to parameter 2.
					// Other types leave that slot as it was.
					if (type2.equals(paramsBundle.getString("objAttTypeCategory")) || type2.equals(paramsBundle.getString("objAttTypeMulticategory"))) {
						List tags = descriptor.tags;
						if (tags.isEmpty()) {
						}
						
						param = descriptor.parameters.get(2);
						param.setName(type2);
						param.setReadOnly(false);
						param.setRequired(true);
						param.setValue(tags);
						param.setType(List.class);
					}
					// Parameter 3 always receives the descriptor's current style under the name
					// "style".
					param = descriptor.parameters.get(3);
					param.setName("style");
					param.setReadOnly(false);
					param.setRequired(true);
					param.setValue(descriptor.style);
					
				}
			}
			((OperationParameter)parameters.get(2)).setValue(attributeList);
			
			
			// A disabled checkbox is written as false whatever its check state. For example, an
			// action that was locked on in modify mode is stored as false.
			if(addActionButton.getEnabled())
				((OperationParameter)parameters.get(3)).setValue(Boolean.valueOf(addActionButton.getSelection()));
			else ((OperationParameter)parameters.get(3)).setValue(Boolean.valueOf(false));		
			
			if(removeActionButton.getEnabled())
				((OperationParameter)parameters.get(4)).setValue(Boolean.valueOf(removeActionButton.getSelection()));
			else ((OperationParameter)parameters.get(4)).setValue(Boolean.valueOf(false));	
			
			if(modifyActionButton.getEnabled())
				((OperationParameter)parameters.get(5)).setValue(Boolean.valueOf(modifyActionButton.getSelection()));
			else ((OperationParameter)parameters.get(5)).setValue(Boolean.valueOf(false));	
			
			if(viewDetailsButton.getEnabled())
				((OperationParameter)parameters.get(6)).setValue(Boolean.valueOf(viewDetailsButton.getSelection()));
			else ((OperationParameter)parameters.get(6)).setValue(Boolean.valueOf(false));
			
			if(viewListButton.getEnabled())
				((OperationParameter)parameters.get(7)).setValue(Boolean.valueOf(viewListButton.getSelection()));
			else ((OperationParameter)parameters.get(7)).setValue(Boolean.valueOf(false));
			
			// Descriptors are saved in the order tagList reports its selected items.
			List descriptorsList = new ArrayList();
			
			Collections.addAll(descriptorsList, tagList.getSelectedItems());

			((OperationParameter)parameters.get(8)).setValue(descriptorsList);
			
			// Parameters 0 to 8 have already been written at this point even when an attribute
			// error was found. Only the closing of the dialog depends on this flag.
			if (!errorInAttributes) {
				super.okPressed();
			}
		}
					
		// Shows the collected name errors as one error message, one per line.
		if(!errorMessage.equalsIgnoreCase("")){
			setMessage(errorMessage, IMessageProvider.ERROR);
		}		
		
	}

	/**
	 * Skips any entry that is the very same String object as originalName, then compares the rest
	 * ignoring case. With a null originalName no entry is skipped.
	 */
	private boolean isDuplicateName(String originalName, String nombre) {
		for(int i=0; i < boNames.size(); i++){
			if(((String)boNames.get(i)) != originalName && ((String)boNames.get(i)).equalsIgnoreCase(nombre)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Deletes the checked attribute rows unless that would leave no named attribute. Each removed
	 * attribute is also taken out of the value list, the key table, the descriptor picker and,
	 * outside create mode, the records table.
	 */
	private void removeSelectedAttributes() {
		
		List attributesToDelete = new Vector();
		List itemsToDelete = new ArrayList();
		boolean selected = false;
		for (int i = 0; i < attributesTable.getItemCount(); i++) {
			TableItem item = attributesTable.getItem(i);
			if (item.getChecked()) {
				// Uses the row index into the attributes list, which relies on both being in the
				// same order.
				itemsToDelete.add(attributes.get(i));
				attributesToDelete.add(attributesTable.getItem(i));
				selected = true;
			}
		}
		
		// Counts only rows left unchecked that still have a non-empty first-column text, so blank
		// new rows do not count as remaining attributes.
		List <TableItem> tableItemsNotToDelete = new ArrayList<TableItem>();
		for (int i = 0; i < attributesTable.getItemCount(); i++) {
			TableItem item = attributesTable.getItem(i);
			if (!item.getChecked() && 
					!attributesTable.getItem(i).getText().equals("") 
			) {
				tableItemsNotToDelete.add(attributesTable.getItem(i));
			}
		}
		// Because && binds first, this refuses either when a loaded object would lose every row,
		// or when no named row would remain. For example, with three rows, one checked and two
		// named left, deletion proceeds. With only one named row, and that row checked, it is
		// refused.
		if (initialAttributeCount > 0 && itemsToDelete.size() == attributesTable.getItemCount() ||
				tableItemsNotToDelete.size() == 0) {
			setMessage(errorsBundle.getString("cantRemoveAllAttributes") +"\n", IMessageProvider.ERROR);
		} else {
		
			// With nothing checked it shows a prompt, and the loops below find nothing to remove.
			if (!selected) {
				setErrorMessage(errorsBundle.getString("removeAttributeMsg")); 
			}
		
			//Remove from TableViewer
			for (Iterator iter = attributesToDelete.iterator(); iter.hasNext();) {
				TableItem item = (TableItem) iter.next();
				item.dispose();
			}
		
			//Remove from Attribute List and attributeValues list
			for (Iterator iter = itemsToDelete.iterator(); iter.hasNext();) {
				ItemDescriptor itemDescriptor = (ItemDescriptor) iter.next();
				OperationParameter opParam  = itemDescriptor.parameters.get(0);
				// New attributes have unnamed parameters, so their whole list is dropped from
				// attributeValues. Loaded ones keep their slot, and their name value is set to
				// null.
				if (opParam.getName() == null)
				{
					attributeValues.remove(itemDescriptor.parameters);
				}
				else {
					opParam.setValue(null);
				}
				
				attributes.remove(itemDescriptor);
				attributeKeys.remove(itemDescriptor.name);
				tagList.removeItem(itemDescriptor.name);
				// The records table exists only outside create mode, so its column is removed only
				// then.
				if(mode!= MODE_CREATE){					
					removeInstanceColumn(itemDescriptor.name);
				}
			}
		}
	}
	
	/**
	 * Adds a blank attribute of the first type name with the InputText style. Four empty
	 * parameters are made to receive values in okPressed, and the name cell is opened for editing
	 * right away.
	 */
	private void addAttribute() {
		List auxTags = new ArrayList();
		List auxParameterList = new ArrayList();
		OperationParameter auxOP = new OperationParameter();
		OperationParameter auxOP2 = new OperationParameter();
		OperationParameter auxOP3 = new OperationParameter();
		OperationParameter auxOP4 =  new OperationParameter();
		auxParameterList.add(auxOP);
		auxParameterList.add(auxOP2);
		auxParameterList.add(auxOP3);
		auxParameterList.add(auxOP4);
		ItemDescriptor auxDesc = new ItemDescriptor("", attributeTypeNames[0], InputText.getInstance(),  auxTags, auxParameterList);
		// In modify mode this list is parameter 2's value, so the new entry's parameters become
		// part of the stored attribute list.
		attributeValues.add(auxParameterList);
		
		
		
		attributesViewer.add(auxDesc);
		attributesViewer.editElement(auxDesc, 0);		
		attributes.add(auxDesc);
	}

	/**
	 * Uses an exact, case-sensitive comparison. It returns true when the list is null or empty.
	 */
	private boolean isAttributeNameUnique(ItemDescriptor item) {
		if (attributes != null) {
			for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
				ItemDescriptor attribute = (ItemDescriptor)iterator.next();

				if (attribute.name.equals(item.name)) {
					return false;
				}
			}
		}
		return true;
	}


	/**
	 * Falls back to the first checked row when nothing is selected. The style button is then
	 * enabled only if that attribute's type offers more than one style.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		StructuredSelection selection = ((StructuredSelection)event.getSelection());
		Object descriptor = selection.getFirstElement();
		if (descriptor == null) {
			TableViewer current = (TableViewer)event.getSource();
			Table table = current.getTable();
			TableItem[] items = table.getItems();
			TableItem checkedItem = null;
			for (int i = 0; i < items.length && (checkedItem == null); i++) {
				TableItem item = items[i];
				if (item.getChecked()) {
					checkedItem = item;
				}
			}
			if (checkedItem != null) {
				descriptor = checkedItem.getData();
			}
		}
		if (descriptor != null) {
			attributeEditor.setModel((ItemDescriptor)descriptor);
			// The type is resolved from its translated name, so a description that matches no
			// known type depends on what StyleUtils returns.
			if(StyleUtils.getTypeFromTranslatedName(((ItemDescriptor)descriptor).description).getStyles().size() > 1){
				modifyStyleButton.setEnabled(true);
			}else{
				modifyStyleButton.setEnabled(false);
			}
			
		} else {
			modifyStyleButton.setEnabled(false);
		}
	}
	
	public boolean isAltaDisabled() {
		return altaDisabled;
	}
	public void setAltaDisabled(boolean altaDisabled) {
		this.altaDisabled = altaDisabled;
	}
	
	public boolean isBajaDisabled() {
		return bajaDisabled;
	}
	public void setBajaDisabled(boolean bajaDisabled) {
		this.bajaDisabled = bajaDisabled;
	}

	@Override
	public boolean close() {
		boolean result = super.close();
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell().forceActive();
		return result;
	}

	public Vector getBoNames() {
		return boNames;
	}

	public void setBoNames(Vector boNames) {
		this.boNames = boNames;
	}

	public Operation getOperation() {
		return operation;
	}
	public void setOperation(Operation operation) {
		this.operation = operation;
	}


	/**
	 * Makes one column per attribute whose trimmed name is not empty, stores the descriptor on
	 * that column and uses the name as its column property. It then adds one row per stored
	 * record.
	 */
	private void loadInstanceColumns(List<OperationParameter> instances, List<ItemDescriptor> attributes) {
		int i = 0;
		int t = 0;
		for (Iterator<ItemDescriptor> iterator = attributes.iterator(); iterator.hasNext();) {
			ItemDescriptor itemDescriptor = iterator.next();
			String attrName = itemDescriptor.name;
			if (!attrName.trim().equals("")){
				t++;
			}
		}

		String keys[] = new String[t];

		for (Iterator<ItemDescriptor> iterator = attributes.iterator(); iterator.hasNext();) {
			ItemDescriptor itemDescriptor = iterator.next();
			String attrName = itemDescriptor.name;
			if (attrName.trim().equals("")){
				continue;
			}
			TableColumn column = new TableColumn(instancesTable, SWT.NONE);
			
			column.setText(attrName);
			column.setData(itemDescriptor);
			keys[i] = attrName;
			i++;
		}
		// The minimum column width stays 0 unless there are at least six columns, in which case
		// every column gets 130. For example, four columns get weight 10 with minimum 0, and seven
		// get weight 10 with minimum 130.
		int width = 0;
		int x = i;
		int max = 6;
		while (x > 0) {
			if(i >= max){
				width = 130;
			}
			x--;
			instancesLayout.addColumnData(new ColumnWeightData(10, width, false));
		}

		for (Iterator iterator = instances.iterator(); iterator.hasNext();) {			
			OperationParameter elem =  (OperationParameter)iterator.next();
			ArrayList value = (ArrayList)elem.getValue() ;
			// Each record's value list is wrapped as-is, so its cells must follow the column order
			// created above.
			StringList holder = new StringList(value);
			instancesViewer.add(holder);
		}
		
		
		instancesViewer.setColumnProperties(keys);

	}

	/**
	 * The new row takes a starting value for each column from collectRowValues.
	 */
	private void addInstance() {
		List<String> newRowValues = collectRowValues();
		StringList newRow = new StringList(newRowValues);
		addInstanceRow(newRow);
	}

	private void addInstanceRow(StringList newRow) {
		instancesViewer.add(newRow);
	}

	/**
	 * Only checked rows are removed. Disposing the items takes the rows out of the table without
	 * going through the viewer.
	 */
	private void removeSelectedInstances() {
		boolean selected = false;
		List toErase = new Vector();
		for (int i = 0; i < instancesTable.getItemCount(); i++) {
			TableItem item = instancesTable.getItem(i);
			if (item.getChecked()) {
				toErase.add(instancesTable.getItem(i));
				selected = true;
			}
		}
		if (selected) {
			for (int j = 0; j < toErase.size(); j++) {
				TableItem item = (TableItem) toErase.get(j);
				item.dispose();
			}

		} else {
			setErrorMessage(errorsBundle.getString("removeInstanceMsg"));
		}

	}

	/**
	 * Walks from the last index down, so removing a row never shifts the ones still to be visited.
	 */
	private void removeAllInstances() {
		for (int i = instancesTable.getItemCount() -1; i >= 0; i--){
			Object row = instancesViewer.getElementAt(i);
			instancesViewer.remove(row);
		}
	}

	/**
	 * Appends a column at the end, resizes all columns to share the previous total width, adds the
	 * name to the column properties, adds the type's default value to every existing row and
	 * rebuilds the cell editors.
	 */
	private void addInstanceColumn(ItemDescriptor itemDescriptor) {
		String attrName = itemDescriptor.name;
		
		TableColumn column = new TableColumn(instancesTable, SWT.NONE);
		column.setText(attrName);
		column.setData(itemDescriptor);

		AttributeType type = toAttributeType(itemDescriptor.description);

		// The count now includes the new column. Only the earlier columns' widths are summed, so
		// the new column takes an equal share of the old total. For example, 300 plus a border of
		// 1 over 3 columns gives 100 each.
		int c = instancesTable.getColumnCount();
		int w = 0;
		for(int i = 0; i < c - 1; i++){
			TableColumn col = instancesTable.getColumn(i);
			w = w + col.getWidth();
		}
		
		w = w + instancesTable.getBorderWidth();
		resizeColumns(w, c);
		
		//update the column properties
		String keys[] = (String[]) instancesViewer.getColumnProperties();
		String newKeys[] = new String[keys.length + 1];
		for (int i = 0; i < keys.length; i++) {
			newKeys[i] = keys[i];
		}
		newKeys[keys.length] = attrName;
		instancesViewer.setColumnProperties(newKeys);
		
		String defaultValue = defaultValueOf(type);
		
		//update the records data
		int numRows = instancesTable.getItemCount();
		for (int i = 0; i < numRows; i++) {
			StringList row = (StringList) instancesViewer.getElementAt(i);
			row.addValue(defaultValue);
			instancesViewer.update(instancesViewer.getElementAt(i), new String[]{attrName});
		}
		
		
		CellEditor editors[] = createCellEditors();
		
		instancesViewer.setCellEditors(editors);
		
		instancesTable.redraw();
	}

	/**
	 * Only the first column whose header matches is removed. Its width is added back before
	 * resizing, so the remaining columns share the old total width.
	 */
	private void removeInstanceColumn(String attrName) {
		int removedWidth = 0;
		int positionToRemove = -1;
		boolean removed = false;
		TableColumn cols[] = instancesTable.getColumns();
		for (int i = 0; i < cols.length && removed == false; i++) {
			TableColumn column = cols[i];
			if (column.getText().equals(attrName)){
				removedWidth = column.getWidth();
				column.dispose();
				removed = true;
				positionToRemove = i;
			}
		}
		
		if(removed){
			int c = instancesTable.getColumnCount();
			int w = 0;
			for(int i = 0; i < c; i++){
				TableColumn col = instancesTable.getColumn(i);
				w = w + col.getWidth();
			}
			
			w = w + removedWidth + instancesTable.getBorderWidth();
			resizeColumns(w, c);
			
			//update the column properties
			String keys[] = (String[]) instancesViewer.getColumnProperties();
			// The new array is one shorter, so attrName is expected to appear exactly once in the
			// properties.
			String newKeys[] = new String[keys.length - 1];
			int j = 0;
			for (int i = 0; i < keys.length; i++) {
				if(!keys[i].equals(attrName)){
					newKeys[j] = keys[i];
					j++;
				}
			}
			instancesViewer.setColumnProperties(newKeys);
			
			//update the records data
			int numRows = instancesTable.getItemCount();
			for (int i = 0; i < numRows; i++) {
				StringList row = (StringList) instancesViewer.getElementAt(i);
				// Removes the cell at the removed column's position from every row, so the row
				// values stay aligned with the columns.
				row.removeValue(positionToRemove);			
			}
			
			CellEditor editors[] = createCellEditors();
			
			instancesViewer.setCellEditors(editors);
			
			instancesTable.redraw();
		}
	}

	/**
	 * Renames the first matching column header and writes the new name into the properties array
	 * returned by the viewer at that position.
	 */
	private void renameInstanceColumn(String oldName, String newName) {
		if(oldName.equals(newName)){
			return;
		}
		
		int positionToRename = -1;
		boolean renamed = false;
		TableColumn cols[] = instancesTable.getColumns();
		for (int i = 0; i < cols.length && renamed == false; i++) {
			TableColumn column = cols[i];
			if (column.getText().equals(oldName)){
				column.setText(newName);
				renamed = true;
				positionToRename = i;
			}
		}
		
		if(positionToRename != -1){
			String[] keys = (String[]) instancesViewer.getColumnProperties();
			keys[positionToRename] = newName;
		}
		
		instancesTable.redraw();
	}

	/**
	 * Rebuilds the editors, puts the updated descriptor on the column that has the descriptor's
	 * name and clears every cell in that column that the type no longer accepts.
	 */
	private void refreshInstanceColumn(ItemDescriptor instanceDescriptor){
		
		CellEditor editors[] = createCellEditors();
		
		instancesViewer.setCellEditors(editors);
		String columnType = instanceDescriptor.description;
		String oldName = instanceDescriptor.name;
		
		AttributeType type = toAttributeType(columnType);
		
		boolean refreshed = false;
		TableColumn cols[] = instancesTable.getColumns();
		int colNum = -1;
		for (int i = 0; i < cols.length && refreshed == false; i++) {
			TableColumn column = cols[i];
			if (column.getText().equals(oldName)){
				column.setData(instanceDescriptor);
				refreshed = true;
			}
			// colNum is increased on every pass, including the pass that finds the match. Starting
			// from -1, it ends at the matching column's index. For example, a match at index 2
			// leaves colNum at 2.
			colNum++;
		}
		
		for (int i = 0; i < instancesTable.getItemCount(); i++) {
			TableItem item = instancesTable.getItem(i);
			if (refreshed){
				// Cells that fail the new type or tag list are set to an empty string and the row
				// is refreshed.
				if(!isValueAllowed(type, item.getText(colNum), instanceDescriptor.tags)){
					StringList data = (StringList) item.getData();
					data.setValue("", colNum);
					instancesViewer.update(data, null);
				}
			}
		}
	}
	
	/**
	 * Gives one starting value per column in column order: the first tag for category types (or an
	 * empty string when there are no tags) and the type's default value for other types.
	 */
	private List<String> collectRowValues() {
		List<String> row = new ArrayList<String>();
		TableColumn columns[] = instancesTable.getColumns();
		for (int l = 0; l < columns.length; l++) {
			ItemDescriptor attrDesc = (ItemDescriptor) columns[l].getData();
			
			String initValue;
			AttributeType type = toAttributeType(attrDesc.description);		
			// Compared against the translated type names used elsewhere.
			if( (attrDesc.description.equals(paramsBundle.getString("objAttTypeCategory"))) ||
				(attrDesc.description.equals(paramsBundle.getString("objAttTypeMulticategory")))){
				initValue = firstCategoryValue(attrDesc);
			}else{
				initValue = defaultValueOf(type);
			}
			row.add(initValue);
		}
		return row;
	}

	/**
	 * Uses "sampletext" when the type has no default value.
	 */
	private String defaultValueOf(AttributeType type) {
		String defaultValue = type.getDefaultValue(); 
		if(defaultValue == null){
			defaultValue = "sampletext";
		}
		return defaultValue;
	}

	private String firstCategoryValue(ItemDescriptor attrDesc) {
		String value;
		if(attrDesc.tags.isEmpty()){
			value = "";
		}else{
			value = attrDesc.tags.get(0);
		}
		return value;
	}

	/**
	 * Category needs a case-insensitive match to one tag. MultiCategory needs every
	 * comma-separated, trimmed part to match a tag. Other types defer to checkValue.
	 */
	private boolean isValueAllowed(AttributeType type, String value, List attrDesc){
		boolean allowed = false;
		if(type.getName().equalsIgnoreCase("Category")){
			for(Iterator iter = attrDesc.iterator(); iter.hasNext() && !allowed;){
				String category = (String) iter.next();
				if(value.equalsIgnoreCase(category)){
					allowed = true;
				}
			}
		}else if(type.getName().equalsIgnoreCase("MultiCategory")){
			// Starts as allowed so the first part is tested. Each part resets it, so a single part
			// with no match ends the loop. For example, with tags Red and Blue, "red, blue" passes
			// and "red, pink" fails.
			allowed = true;
			String subValues[] = value.trim().split(",");
			for (String sValue : subValues) {
				if(!allowed){
					break;
				}
				allowed = false;
				for(Iterator iter = attrDesc.iterator(); iter.hasNext() && !allowed;){
					String category = (String) iter.next();
					if(sValue.trim().equalsIgnoreCase(category)){
						allowed = true;
					}
				}
			}
			// split always returns at least one element, so an empty tag list rejects every
			// multicategory value, including an empty one.
			if(attrDesc.isEmpty() && subValues.length != 0){
				allowed = false;
			}
		}else{
			if(type.checkValue(value)){
				allowed = true;
			}
		}
		
		return allowed;
	}
	
	/**
	 * Returns the row data objects in table order, which are the same StringList objects the table
	 * shows.
	 */
	private List<StringList> collectInstances() {
		List<StringList> instances = new ArrayList<StringList>();
		for (int i = 0; i < instancesTable.getItemCount(); i++) {
			TableItem item = instancesTable.getItem(i);
			StringList row = new StringList();
			row = (StringList) item.getData();
			instances.add(row);
		}
		return instances;
	}
	
	/**
	 * Returns the column property names, which follow the column order of the records.
	 */
	private List<String> collectColumnNames() {
		List<String> keys = new ArrayList<String>();
		String columns[] = (String[]) instancesViewer.getColumnProperties();
		for (int i = 0; i < columns.length; i++) {
			keys.add(columns[i]);
		}
		
		return keys;
	}

	public List<StringList> getInstances(){
		return instances;
	}
	
	public List<String> getInstanceKeys(){
		return instanceKeys;
	}

	/**
	 * Creates the cell editors for the records table columns.
	 */
	private CellEditor[] createCellEditors() {
		// Makes one editor per current column: a file editor for the file attribute type and a
		// text editor for every other type. It must be called again whenever columns are added or
		// removed.
		CellEditor editors[] = new CellEditor[instancesTable.getColumnCount()]; 
		for(int i=0; i < instancesTable.getColumnCount(); i++){
			AttributeType type = toAttributeType(((ItemDescriptor)instancesTable.getColumn(i).getData()).description);
			
			if(type.equals(FileAttributeType.getInstance())){
				editors[i] = new ImageFileCellEditor(instancesTable);
			}else{
				editors[i] = new TextCellEditor(instancesTable);
			}
		}
		return editors;
	}

	/**
	 * Resizes the table columns equally
	 */
	private void resizeColumns(int width, int columnNum) {
		int colWidth;
		if(columnNum < 6){
			if(columnNum != 0){
				colWidth = width / columnNum;				
			}else{
				colWidth = width;
			}
		}else{
			colWidth = width / 6;
		}
		
		for(int i=0; i < columnNum; i++){
			instancesTable.getColumn(i).setWidth(colWidth);
		}
		
	}

	private AttributeType toAttributeType(String strType) {
		return StyleUtils.getTypeFromTranslatedName(strType);
	}
	
	/**
	 * Lists the names of all attributes in list order, including empty names of new rows. This
	 * list is passed as the header names to the import dialog.
	 */
	private List<String> collectAttributeNames() {
		List<String> attributeNames = new ArrayList<String>();
		for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
			ItemDescriptor attributeDescriptor = (ItemDescriptor) iterator.next();
			attributeNames.add(attributeDescriptor.name);
		}
		return attributeNames;
	}

	/**
	 * Opens the import dialog for the given file and adds the imported records.
	 */
	public void importRecords(File selectedExcel) {
			
		// Switches to the records tab, at index 1, so the imported rows are visible.
		tabFolder.setSelection(1);
		
		List<AttributeType> attributeTypeList = new ArrayList<AttributeType>();
		List<List> tagsList = new ArrayList<List>();
		TableColumn columns[] = instancesTable.getColumns();
		
		// Collects the type and tag list of each column in column order, so the import dialog can
		// check values against the matching column.
		for (int l = 0; l < columns.length; l++){
			attributeTypeList.add(toAttributeType(((ItemDescriptor) columns[l].getData()).description));
			tagsList.add(((ItemDescriptor) columns[l].getData()).tags);					
		}
		CsvImportDialog importDialog = new CsvImportDialog(getShell(), attributeTypeList, tagsList, collectAttributeNames(), selectedExcel);
		if(importDialog.openDialog() == Dialog.OK){
			// Existing rows are cleared only when the import dialog asks for replacement.
			// Otherwise the imported rows are appended.
			if (importDialog.isReplaceExisting()) {
				removeAllInstances();
			}
			for (StringList row : importDialog.getRows()) {
				addInstanceRow(row);
			}
		}
	}
	

	// Accessors for the dialog's listeners, providers and cell modifiers

	static Table getAttributesTable(BusinessObjectDialog dialog) {
		return dialog.attributesTable;
	}

	static TableViewer getAttributesViewer(BusinessObjectDialog dialog) {
		return dialog.attributesViewer;
	}

	static Table getInstancesTable(BusinessObjectDialog dialog) {
		return dialog.instancesTable;
	}

	static TableViewer getInstancesViewer(BusinessObjectDialog dialog) {
		return dialog.instancesViewer;
	}

	static List<ItemDescriptor> getAttributeList(BusinessObjectDialog dialog) {
		return dialog.attributes;
	}

	static List getAttributeValues(BusinessObjectDialog dialog) {
		return dialog.attributeValues;
	}

	static Hashtable<String, Object> getAttributeKeys(BusinessObjectDialog dialog) {
		return dialog.attributeKeys;
	}

	static String[] getAttributeTypeNames(BusinessObjectDialog dialog) {
		return dialog.attributeTypeNames;
	}

	static List<String> getUnusedNames(BusinessObjectDialog dialog) {
		return dialog.unusedNames;
	}

	/**
	 * Returns the descriptor picker, the same widget that attribute adds, renames and removals
	 * keep in step.
	 */
	static SwapListsWidget getBoNameList(BusinessObjectDialog dialog) {
		return dialog.tagList;
	}

	/**
	 * Returns the mode after construction, so a dialog opened in view mode reports MODE_MODIFY.
	 */
	static int getMode(BusinessObjectDialog dialog) {
		return dialog.mode;
	}

	static Button getModifyStyleButton(BusinessObjectDialog dialog) {
		return dialog.modifyStyleButton;
	}

	static ResourceBundle getParamsBundle() {
		return paramsBundle;
	}

	static ResourceBundle getErrorsBundle() {
		return errorsBundle;
	}

	static ResourceBundle getOperationsBundle() {
		return operationsBundle;
	}

	static void removeSelectedAttributesOf(BusinessObjectDialog dialog) {
		dialog.removeSelectedAttributes();
	}

	static void removeSelectedInstancesOf(BusinessObjectDialog dialog) {
		dialog.removeSelectedInstances();
	}

	static void addInstanceOf(BusinessObjectDialog dialog) {
		dialog.addInstance();
	}

	static List<StringList> collectInstancesOf(BusinessObjectDialog dialog) {
		return dialog.collectInstances();
	}

	static List<String> collectAttributeNamesOf(BusinessObjectDialog dialog) {
		return dialog.collectAttributeNames();
	}

	static void addInstanceColumnOf(BusinessObjectDialog dialog, ItemDescriptor item) {
		dialog.addInstanceColumn(item);
	}

	static void refreshInstanceColumnOf(BusinessObjectDialog dialog, ItemDescriptor item) {
		dialog.refreshInstanceColumn(item);
	}

	static void renameInstanceColumnOf(BusinessObjectDialog dialog, String oldName, String newName) {
		dialog.renameInstanceColumn(oldName, newName);
	}

	static AttributeType getAttributeTypeFor(BusinessObjectDialog dialog, String typeName) {
		return dialog.toAttributeType(typeName);
	}

	/**
	 * Passes the tag list for category types as the constraint. isValueAllowed ignores it for
	 * other types.
	 */
	static boolean isValueAllowedFor(BusinessObjectDialog dialog, AttributeType type, String value, List constraint) {
		return dialog.isValueAllowed(type, value, constraint);
	}

	static void addAttributeOf(BusinessObjectDialog dialog) {
		dialog.addAttribute();
	}

	static void removeAllInstancesOf(BusinessObjectDialog dialog) {
		dialog.removeAllInstances();
	}

	public Button getModifyStyleButton() {
		return modifyStyleButton;
	}

	public TableViewer getAttributesViewer() {
		return attributesViewer;
	}

	public Table getAttributesTable() {
		return attributesTable;
	}

	public int getMode() {
		return mode;
	}
}
