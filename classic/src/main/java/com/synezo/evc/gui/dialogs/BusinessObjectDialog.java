/*
 * Builds the dialog that creates or edits a business object. The caller passes a list of
 * OperationParameters that is read by position: 0 is the name, 1 is the attribute lists, 2 to 6
 * are the five action flags and 7 is the stored records. The details tab edits the name, the
 * attributes (name, type, categories, style) and the action checkboxes. Outside MODE_NEW a records
 * tab shows one column per attribute, and attribute changes reach it through addRecordColumn,
 * removeRecordColumn, renameRecordColumn and refreshColumn. okPressed validates the input, writes
 * it back into the same parameter objects and collects the records that getInstanceResults and
 * getInstanceNames return.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.style.InputText;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.businessObjects.style.StyleUtils;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.pcolumn.ColumnItemListener;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptabfolder.ButtonType;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptable.ComboCellEditor;
import com.synezo.pcontrols.ptable.FixedColumnSpec;
import com.synezo.pcontrols.ptable.FocusAwareTextCellEditor;
import com.synezo.pcontrols.ptable.OwnedTableViewer;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.ptable.SizedColumnSpec;
import com.synezo.pcontrols.ptable.TableColumnLayout;
import com.synezo.pcontrols.ptable.TableColumnViewerEditor;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;
import com.synezo.util.xml.XMLUtils;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.util.DelegatingDropAdapter;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Implements ColumnItemListener so that a check change in either table calls onItemAction, which
 * enables or disables the toolbar buttons of the tab that is showing.
 */
public class BusinessObjectDialog extends PTitleAreaDialog implements
		ColumnItemListener {
	/**
	 * Stored on the shell under the "name" data key by createDialogArea, next to the operation
	 * mode under "operation".
	 */
	public static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.pj"; //$NON-NLS-1$

	/**
	 * Keys are attribute names and values are placeholder objects. loadAttributes fills it,
	 * removeSelectedAttributes removes names from it, and other classes in the package reach it
	 * through getAttributeNameMap.
	 */
	private Hashtable attributeNames;
	/**
	 * Names of other business objects, checked case-insensitively by isDuplicateName. While it is
	 * null, okPressed skips the duplicate-name checks entirely.
	 */
	private Vector existingNames;
	Operation operation;
	/**
	 * Holds MODE_NEW or MODE_EDIT for the dialog's controls. The three-argument constructor stores
	 * a MODE_VIEW argument as MODE_EDIT, so the view case is expressed through selectedTab and
	 * canEdit instead.
	 */
	private int operationMode;
	/** Constant that represents NEW operation mode */
	public static final int MODE_NEW = 0;
	/** Constant that represents EDIT operation mode */
	public static final int MODE_EDIT = 1;
	/** Constant that represents VIEW operation mode */
	public static final int MODE_VIEW = 2;

	private PTable attributesTable;
	private PText nameText;
	/**
	 * Localized text of the label above the five action checkboxes, read from the
	 * "boActionLabelName" key.
	 */
	private String attributesLabelText;

	private PButton addActionButton;
	private PButton removeActionButton;
	private PButton modifyActionButton;
	private PButton viewDetailsButton;
	private PButton viewListButton;
	private ToolItem deleteAttributeButton;
	private ToolItem addAttributeButton;

	TableEditor tableEditor;
	private OwnedTableViewer attributesViewer;

	/**
	 * The three bundles are static so that the static accessors getParametersBundle and
	 * getErrorMessagesBundle can serve other classes. Each call to the three-argument constructor
	 * reloads them for the current SXDLocale, and they stay null until that constructor has run at
	 * least once.
	 */
	private static ResourceBundle parametersBundle;
	private static ResourceBundle errorMessagesBundle;
	private static ResourceBundle operationsBundle;
	/**
	 * Read-only combo editor for the type column (index 2) of the attributes table, listing
	 * typeNames.
	 */
	private ComboCellEditor typeEditor;
	/**
	 * Text editor for the name column (index 1) of the attributes table.
	 */
	private FocusAwareTextCellEditor textEditor;

	/**
	 * The name the object had when the dialog opened in MODE_EDIT. okPressed compares it with the
	 * edited name so that a renamed object is checked for duplicates and an unchanged one is not.
	 * In MODE_NEW it stays null.
	 */
	private String originalName;

	/**
	 * Every loaded or added ActionDescriptor in row order. okPressed validates it, onItemAction
	 * uses an element's index to enable the move buttons, and removeSelectedAttributes assumes
	 * that row i of the attributes table shows element i.
	 */
	private List<ActionDescriptor> attributes;
	/**
	 * Receives the same additions and removals as attributes. It is passed to initRecordsTable to
	 * build the record columns, so it has to be filled by loadAttributes before createRecordsTab
	 * runs.
	 */
	private List<ActionDescriptor> attributeList;

	/**
	 * In MODE_EDIT this is the very list held by parameter 1, and addNewAttribute appends each new
	 * four-parameter list to it. okPressed writes it back into parameter 1 after updating the
	 * inner parameters through each descriptor.
	 */
	private List attributeParameters;

	/**
	 * Number of attributes that loadAttributes loaded; it stays zero in MODE_NEW.
	 * removeSelectedAttributes uses it when deciding whether every row may be removed.
	 */
	private int attributeCount;

	/**
	 * Six localized type names in the order text, date, category, boolean, file, multicategory.
	 * Index 0 is the type given to new attributes.
	 */
	private String[] typeNames;
	private List<String> pendingNames;
	/**
	 * The positional parameter list described above. The dialog updates the OperationParameter
	 * objects inside it rather than replacing them.
	 */
	List parameters;

	private String extraParameter;

	/**
	 * Indicates whether the add button should be disabled
	 */
	boolean addDisabled = false;
	/**
	 * Indicates whether the remove button should be disabled
	 */
	boolean removeDisabled = false;

	private ToolItem modifyStyleButton;
	ToolItem moveAttributeUpButton;
	private ToolItem moveAttributeDownButton;
	ToolItem moveRecordUpButton;
	ToolItem moveRecordDownButton;

	private ToolItem deleteRecordsButton;

	private Image addImage;

	private Image editImage;

	private Image deleteImage;

	/**
	 * Tab selected after the records tab is built. The three-argument constructor sets it to 1
	 * (records) for MODE_VIEW, and it has no effect in MODE_NEW because there is only one tab.
	 */
	public int selectedTab = 0;
	private PTable instancesTable;
	private TableColumnLayout instancesLayout;
	private OwnedTableViewer instancesViewer;
	/**
	 * Records without their check-column placeholder, as collected by okPressed outside MODE_NEW.
	 * The three-argument constructor starts it as an empty list.
	 */
	private List<StringList> instanceResults;
	/**
	 * Record column names, excluding the check column, collected together with instanceResults.
	 */
	private List<String> instanceNames;

	/**
	 * Set to false when the dialog is opened in MODE_VIEW.
	 */
	protected boolean canEdit = true;

	private PButton okButton;

	private PTabFolder tabFolder;

	private Color highlightColor;

	protected int extraCount;

	/**
	 * Creates the collections that loading and editing rely on. This constructor leaves parameters
	 * null, and createAttributesTab reads parameters.get(0), so the dialog is built through one of
	 * the longer constructors.
	 */
	public BusinessObjectDialog(Shell parent) {
		super(parent, 1088);

		attributeNames = new Hashtable();
		attributes = new ArrayList<ActionDescriptor>();
		attributeList = new ArrayList<ActionDescriptor>();
		attributeParameters = new ArrayList();
	}

	/**
	 * Loads the localized bundles, builds the type names and records the mode. The record lists
	 * start empty so that getInstanceResults has a list to return even when okPressed does not
	 * collect records.
	 */
	public BusinessObjectDialog(Shell parent, List parameters, int operationMode) {
		this(parent);
		this.parameters = parameters;
		instanceResults = new ArrayList<StringList>();
		instanceNames = new ArrayList<String>();

		parametersBundle = ResourceBundle.getBundle("locale.Parameters", //$NON-NLS-1$
				SXDLocale.getCurrent());

		errorMessagesBundle = ResourceBundle.getBundle("locale.ErrorMessages", //$NON-NLS-1$
				SXDLocale.getCurrent());

		operationsBundle = ResourceBundle.getBundle("locale.Operations", //$NON-NLS-1$
				SXDLocale.getCurrent());
		typeNames = new String[] { parametersBundle.getString("objAttTypeText"), //$NON-NLS-1$
				parametersBundle.getString("objAttTypeDate"), //$NON-NLS-1$
				parametersBundle.getString("objAttTypeCategory"), //$NON-NLS-1$
				parametersBundle.getString("objAttTypeBoolean"), //$NON-NLS-1$
				parametersBundle.getString("objAttTypeFile"), //$NON-NLS-1$
				parametersBundle.getString("objAttTypeMulticategory") }; //$NON-NLS-1$

		attributesLabelText = parametersBundle.getString("boActionLabelName"); //$NON-NLS-1$

		this.operationMode = operationMode;
		// Viewing is carried out as editing with the records tab selected and canEdit false. This
		// is why the rest of the class only tests for MODE_NEW and MODE_EDIT.
		if (this.operationMode == MODE_VIEW) {
			selectedTab = 1;
			canEdit = false;
			this.operationMode = MODE_EDIT;
		}
	}

	/**
	 * Same as the three-argument constructor, and it also stores extraParameter.
	 */
	public BusinessObjectDialog(Shell parent, List parameters,
			int operationMode, String extraParameter) {
		this(parent, parameters, operationMode);
		this.extraParameter = extraParameter;
	}

	/**
	 * The details tab is built before the records tab. This order matters because
	 * createAttributesTab fills attributeList through loadAttributes, and createRecordsTab builds
	 * its columns from that list.
	 */
	@Override
	public PComposite createDialogArea(PComposite parent) {
		PComposite dlgArea = super.createDialogArea(parent);

		tabFolder = new PTabFolder(dlgArea, SWT.NONE, ButtonType.NORMAL);
		GridData tabFolderGridData = new GridData(SWT.FILL, SWT.FILL, true,
				true);
		tabFolder.setLayoutData(tabFolderGridData);

		// Tags the shell with the dialog's class key and numeric mode so that code holding only
		// the shell can identify it.
		getShell().setData("name", CLASS_NAME); //$NON-NLS-1$
		getShell().setData("operation", Integer.valueOf(operationMode)); //$NON-NLS-1$

		PTabItem tabItemProperties = new PTabItem(tabFolder, SWT.NONE);
		tabItemProperties.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.TabItemProperties"); //$NON-NLS-1$
		tabItemProperties.setText(parametersBundle.getString("boTabDetails")); //$NON-NLS-1$
		tabItemProperties.setControl(createAttributesTab(tabFolder));

		// The records tab exists only for an existing object, so every records method here runs
		// only when operationMode is not MODE_NEW.
		if (operationMode != MODE_NEW) {
			PTabItem tabItemRecords = new PTabItem(tabFolder, SWT.NONE);
			tabItemRecords.setData("name", //$NON-NLS-1$
					"com.synezo.evc.igu.dialogs.BusinessObjectDialog.TabItemRecords"); //$NON-NLS-1$
			tabItemRecords.setText(parametersBundle.getString("boTabRecords")); //$NON-NLS-1$
			tabItemRecords.setControl(createRecordsTab(tabFolder));
			tabFolder.setSelection(selectedTab);
		}
		tabFolder.addTabSelectionListener(new DeferredSelectionListener(this));

		// Inicializacion bindeos de los eventos de D&D...
		final Transfer[] transfers = { FileTransfer.getInstance() };

		// File drops are accepted anywhere on the shell. The drop is handed to the workbench's
		// shared file drop listener through a DelegatingDropAdapter rather than handled by this
		// dialog.
		DropTarget target = new DropTarget(getShell(), DND.DROP_DEFAULT
				| DND.DROP_MOVE | DND.DROP_COPY);
		target.setTransfer(transfers);

		DelegatingDropAdapter adapter = new DelegatingDropAdapter();
		adapter.addDropTargetListener(ApplicationWorkbenchWindowAdvisor
				.getFileDropListener());
		target.addDropListener(adapter);

		return dlgArea;
	}

	/**
	 * Lays out the records tab from top to bottom: an import/export button row, a one-pixel
	 * separator, and then a checkable records table with a vertical toolbar to its right. It reads
	 * parameters.get(7) and attributeList, so it is only valid once the attributes tab exists.
	 */
	private Composite createRecordsTab(Composite parent) {
		PComposite tabComposite = new PComposite(parent, SWT.NONE, (ThemeVariant) null);
		tabComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 25;
		layout.marginLeft = 15;
		layout.marginRight = 15;
		tabComposite.setLayout(layout);

		// Zona de botones de importación y exportación...
		PComposite recordsButtonsComposite = new PComposite(tabComposite,
				SWT.NONE);
		recordsButtonsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, false));
		PLabel tabRecordsButtons = new PLabel(recordsButtonsComposite, SWT.NONE);
		tabRecordsButtons.setText(parametersBundle
				.getString("tabRecordsButtons")); //$NON-NLS-1$
		tabRecordsButtons.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		recordsButtonsComposite.setLayout(new GridLayout(3, false));
		// The import and export buttons share one GridData, so both are 100 pixels wide.
		GridData buttonLayoutData = new GridData();
		buttonLayoutData.widthHint = 100;

		PButton buttonImport = new PButton(recordsButtonsComposite, SWT.NONE);
		buttonImport.setLayoutData(buttonLayoutData);
		buttonImport.setPriority(PriorityLevel.LOW);
		buttonImport.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonImport"); //$NON-NLS-1$
		buttonImport.setText(parametersBundle.getString("importRecords")); //$NON-NLS-1$
		buttonImport.setToolTipText(parametersBundle
				.getString("importRecordsToolTip")); //$NON-NLS-1$
		buttonImport.addSelectionListener(new BrowseSelectionListener(this));

		PButton buttonExport = new PButton(recordsButtonsComposite, SWT.NONE);
		buttonExport.setLayoutData(buttonLayoutData);
		buttonExport.setPriority(PriorityLevel.LOW);
		buttonExport.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonExport"); //$NON-NLS-1$
		buttonExport.setText(parametersBundle.getString("exportRecords")); //$NON-NLS-1$
		buttonExport.setToolTipText(parametersBundle
				.getString("exportRecordsToolTip")); //$NON-NLS-1$
		buttonExport
				.addSelectionListener(new ParametersDialogOpener(this));

		// Separador...
		PComposite separator = new PComposite(tabComposite, SWT.NONE);
		// A composite only one pixel high with a background colour draws the separator line
		// between the button row and the table.
		separator.setBackground(ThemeResources.colorHexC7CED2);
		GridData separatorData = new GridData(SWT.FILL, SWT.FILL, true, false);
		separatorData.grabExcessHorizontalSpace = true;
		separatorData.heightHint = 1;
		separator.setLayoutData(separatorData);

		// Zona de tabla de instancias...
		PComposite recordsTableComposite = new PComposite(tabComposite,
				SWT.NONE);
		recordsTableComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true));
		GridLayout splitLayout = new GridLayout();
		splitLayout.numColumns = 2;
		recordsTableComposite.setLayout(splitLayout);

		PLabel labelTabRecordsTable = new PLabel(recordsTableComposite,
				SWT.NONE);
		GridData tabRecordsTableData = new GridData();
		tabRecordsTableData.horizontalSpan = 2;
		labelTabRecordsTable.setLayoutData(tabRecordsTableData);
		labelTabRecordsTable.setText(parametersBundle
				.getString("tabRecordsTable")); //$NON-NLS-1$

		// SWT.CHECK gives the table a check column at index 0. Data columns therefore start at
		// index 1, and every record StringList carries a blank first value so that its positions
		// match the column indices.
		int flags = SWT.CHECK;
		instancesTable = new PTable(recordsTableComposite, flags);
		instancesTable.setAutoSelect(false);
		GridData tableDataLayout = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableDataLayout.grabExcessHorizontalSpace = true;
		tableDataLayout.grabExcessVerticalSpace = true;
		instancesTable.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.TableInstances"); //$NON-NLS-1$
		instancesTable.setLayoutData(tableDataLayout);
		instancesTable.setSortEnabled(true);
		instancesTable.setHeaderVisible(true);

		// Keeps the check column at its current width while the data columns are laid out
		// separately.
		instancesLayout = new TableColumnLayout(instancesTable);
		instancesTable.setLayout(instancesLayout);
		instancesLayout
				.setColumnLayoutData(
						instancesTable.getColumnAt(0),
						new FixedColumnSpec(instancesTable.getColumnAt(0)
								.getWidth()));

		// Checking or unchecking a record calls onItemAction, which enables the move and delete
		// buttons.
		instancesTable.getCheckColumn().addItemListener(this);

		instancesViewer = new OwnedTableViewer(instancesTable);

		instancesViewer.setContentProvider(new IdArrayContentProvider(this,
				null));
		instancesViewer.setLabelProvider(new RowLabelProvider(this, null));

		ColumnViewerEditorActivationStrategy strategy = new ColumnViewerEditorActivationStrategy(
				instancesViewer);
		new TableColumnViewerEditor(instancesViewer, strategy,
				ColumnViewerEditor.TABBING_HORIZONTAL
						| ColumnViewerEditor.KEYBOARD_ACTIVATION);

		instancesTable.addListener(SWT.EraseItem,
				new SelectionHighlightListener(this));

		if (GefUtilities.macPlatform) {
			SpaceKeySuppressor spaceKeySuppressor = new SpaceKeySuppressor(this);
			instancesTable.addKeyListener(spaceKeySuppressor);
		}

		// Parameter 7 holds one OperationParameter per stored record, and each value is an
		// ArrayList of that record's cell values in attribute order.
		initRecordsTable((List<OperationParameter>) ((OperationParameter) parameters
				.get(7)).getValue(), attributeList);

		// Editors are created after initRecordsTable has added the columns, because
		// createCellEditors sizes its array by the column count and reads each column's
		// ActionDescriptor.
		CellEditor[] recordsEditors = createCellEditors();
		instancesViewer.setCellEditors(recordsEditors);
		instancesViewer
				.setCellModifier(new SelectedLeftToRightListener(
						this));

		// Toolbar actions are add record, move up, move down, delete checked records and delete
		// all records. The move buttons start disabled and only onItemAction enables them.
		ToolBar toolBar = new ToolBar(recordsTableComposite, SWT.FLAT
				| SWT.VERTICAL);
		toolBar.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false));
		ToolItem addRecordButton = new ToolItem(toolBar, SWT.NONE);
		addRecordButton.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonAddRecord"); //$NON-NLS-1$
		addRecordButton.setToolTipText(parametersBundle
				.getString("objectAddRecord")); //$NON-NLS-1$
		Image addRecordImage = ResourceManager
				.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator //$NON-NLS-1$
						+ "dialogs" + File.separator + "add.png")); //$NON-NLS-1$ //$NON-NLS-2$
		addRecordButton.setImage(addRecordImage);
		addRecordButton.addSelectionListener(new SelectedRightToLeftListener(this));

		moveRecordUpButton = new ToolItem(toolBar, SWT.NONE);
		Image upArrowImage = ResourceManager
				.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator //$NON-NLS-1$
						+ "dialogs" + File.separator + "arrow-up.png")); //$NON-NLS-1$ //$NON-NLS-2$
		moveRecordUpButton.setImage(upArrowImage);
		moveRecordUpButton.setEnabled(false);
		moveRecordUpButton
				.addSelectionListener(new MoveUpSelectionListener2(this));

		moveRecordDownButton = new ToolItem(toolBar, SWT.NONE);
		Image downArrowImage = ResourceManager
				.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator //$NON-NLS-1$
						+ "dialogs" + File.separator + "arrow-down.png")); //$NON-NLS-1$ //$NON-NLS-2$
		moveRecordDownButton.setImage(downArrowImage);
		moveRecordDownButton.setEnabled(false);
		moveRecordDownButton.addSelectionListener(new MoveUpListener(this));

		deleteRecordsButton = new ToolItem(toolBar, SWT.NONE);
		deleteRecordsButton.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonDeleteRecords"); //$NON-NLS-1$
		// Stays disabled until onItemAction finds at least one checked record.
		deleteRecordsButton.setEnabled(false);
		deleteRecordsButton.setToolTipText(parametersBundle
				.getString("objectDeleteSelRecords")); //$NON-NLS-1$
		Image deleteImage = ResourceManager
				.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator //$NON-NLS-1$
						+ "dialogs" + File.separator + "delete.png")); //$NON-NLS-1$ //$NON-NLS-2$
		deleteRecordsButton.setImage(deleteImage);
		deleteRecordsButton
				.addSelectionListener(new ResetSelectionListener2(this));

		ToolItem deleteAllRecordsButton = new ToolItem(toolBar, SWT.NONE);
		deleteAllRecordsButton.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonDeleteAllRecords"); //$NON-NLS-1$
		deleteAllRecordsButton.setToolTipText(parametersBundle
				.getString("objectDeleteAllRecords")); //$NON-NLS-1$
		Image deleteAllRecordsImage = ResourceManager
				.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator //$NON-NLS-1$
						+ "dialogs" + File.separator + "deleteall.png")); //$NON-NLS-1$ //$NON-NLS-2$
		deleteAllRecordsButton.setImage(deleteAllRecordsImage);
		deleteAllRecordsButton
				.addSelectionListener(new ClearSelectionListener2(this));

		return tabComposite;

	}

	/**
	 * Builds the details tab: the required name field, the attributes table with its toolbar, and
	 * the five action checkboxes. Labels come from the names of parameters 0 to 6, and in
	 * MODE_EDIT the controls are filled from their values.
	 */
	private Composite createAttributesTab(Composite parent) {
		PComposite dialogArea = new PComposite(parent, SWT.NONE, (ThemeVariant) null);

		dialogArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 25;
		layout.marginLeft = 15;
		layout.marginRight = 15;
		layout.marginTop = 10;

		dialogArea.setLayout(layout);

		GridData textData = new GridData(SWT.FILL, SWT.FILL, true, false);
		textData.minimumWidth = 220;

		PLabel labelBOName = new PLabel(dialogArea, SWT.NONE);
		OperationParameter boNameParam = (OperationParameter) parameters.get(0);
		// The asterisk marks the name as required, which okPressed enforces.
		labelBOName.setText(boNameParam.getName() + "*"); //$NON-NLS-1$

		nameText = new PText(dialogArea, SWT.BORDER);
		nameText.setLayoutData(textData);
		nameText.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.InputBOName"); //$NON-NLS-1$
		nameText.setEditable(true);
		// Only an existing object has a name to show and to remember for the duplicate check.
		if (operationMode == MODE_EDIT) {
			originalName = (String) boNameParam.getValue();
			nameText.setText((String) boNameParam.getValue());
		}

		final PLabel labelBOAttributes = new PLabel(dialogArea, SWT.NONE);
		OperationParameter boAttributesParam = (OperationParameter) parameters
				.get(1);
		labelBOAttributes.setText(boAttributesParam.getName());

		GridData boAttributesData = new GridData(GridData.BEGINNING, GridData.CENTER, true,
				false);
		boAttributesData.horizontalSpan = 2;
		boAttributesData.verticalIndent = 5;
		labelBOAttributes.setLayoutData(boAttributesData);

		PComposite tableComposite = new PComposite(dialogArea, SWT.NONE);
		GridLayout tableLayout = new GridLayout(2, false);
		tableLayout.marginWidth = 0;
		tableLayout.marginHeight = 0;
		tableComposite.setLayout(tableLayout);

		GridData tableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tableData.horizontalSpan = 2;
		tableComposite.setLayoutData(tableData);

		PComposite composite = new PComposite(tableComposite, SWT.NONE);
		GridLayout compositeLayout = new GridLayout(1, false);
		compositeLayout.marginWidth = 0;
		compositeLayout.marginHeight = 0;
		composite.setLayout(compositeLayout);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		int flags = SWT.CHECK | SWT.SINGLE;
		attributesTable = new PTable(composite, flags);
		attributesTable.setAutoSelect(false);
		GridData tableDataLayout = new GridData(SWT.FILL, SWT.FILL, true, true);
		attributesTable.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.TableAttributes"); //$NON-NLS-1$
		attributesTable.setLayoutData(tableDataLayout);
		attributesTable.setSortEnabled(true);

		attributesTable.setHeaderVisible(true);

		// With the implicit check column at index 0, the name and type columns are 1 and 2. These
		// positions match the property names "check", "name", "type" and the editor array {null,
		// textEditor, typeEditor} set below.
		TableColumn column1 = attributesTable.addColumn(
				parametersBundle.getString("name"), //$NON-NLS-1$
				145, false, SWT.NONE);

		TableColumn column2 = attributesTable.addColumn(
				parametersBundle.getString("attributeType"), //$NON-NLS-1$
				100, false, SWT.NONE);

		TableColumnLayout columnLayout = new TableColumnLayout(attributesTable);
		attributesTable.setLayout(columnLayout);
		// The check column and the type column get fixed widths (the type column 145 pixels),
		// while the name column gets a sized spec of 100.
		columnLayout
				.setColumnLayoutData(
						attributesTable.getColumnAt(0),
						new FixedColumnSpec(attributesTable.getColumnAt(0)
								.getWidth()));
		columnLayout.setColumnLayoutData(column1,
				new SizedColumnSpec(100));
		columnLayout.setColumnLayoutData(column2, new FixedColumnSpec(
				145));

		attributesViewer = new OwnedTableViewer(attributesTable);

		attributesViewer.setContentProvider(new ArrayContentProvider(this));
		attributesViewer
				.setLabelProvider(new ParameterTableLabelProvider(this));

		attributesTable.getCheckColumn().addItemListener(this);

		ColumnViewerEditorActivationStrategy strategy = new ColumnViewerEditorActivationStrategy(
				attributesViewer);
		new TableColumnViewerEditor(attributesViewer, strategy,
				ColumnViewerEditor.TABBING_HORIZONTAL
						| ColumnViewerEditor.KEYBOARD_ACTIVATION);

		attributesTable.addListener(SWT.EraseItem,
				new SelectionPaintListener(this));

		if (GefUtilities.macPlatform) {
			SpaceKeyBlocker3 spaceKeyBlocker = new SpaceKeyBlocker3(this);
			attributesTable.addKeyListener(spaceKeyBlocker);
		}

		textEditor = new FocusAwareTextCellEditor(attributesTable.getTable());
		typeEditor = new ComboCellEditor(attributesTable.getTable(), typeNames,
				SWT.READ_ONLY);
		typeEditor.selectIndex(typeNames.length);
		typeEditor.setVisibleItems(100);

		typeEditor.setActivationFlags(9);

		// The null entry leaves the check column without an editor, so only the name and type
		// cells can be edited.
		attributesViewer.setCellEditors(new CellEditor[] { null, textEditor,
				typeEditor });
		// In MODE_EDIT, attributeParameters aliases the list stored in parameter 1, so changes
		// written into its inner parameters are changes to the caller's data. loadAttributes adds
		// the rows before the cell modifier is installed.
		if (operationMode == MODE_EDIT) {
			attributeParameters = (List) boAttributesParam.getValue();
			loadAttributes((List) boAttributesParam.getValue());
		}
		attributesViewer.setCellModifier(new AttributeCellModifier(this));
		attributesViewer.setColumnProperties(new String[] { "check", "name", //$NON-NLS-1$ //$NON-NLS-2$
				"type" }); //$NON-NLS-1$

		// Toolbar actions are add attribute, modify style, move up, move down and delete. All
		// except add start disabled and are enabled by onItemAction according to how many rows are
		// checked.
		ToolBar toolBar = new ToolBar(tableComposite, SWT.FLAT | SWT.VERTICAL);
		toolBar.setLayoutData(new GridData(SWT.CENTER, SWT.BEGINNING, false, false));
		addAttributeButton = new ToolItem(toolBar, SWT.NONE);
		addAttributeButton.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonAddAttribute"); //$NON-NLS-1$
		addAttributeButton.setToolTipText(parametersBundle
				.getString("objectAddAttribute")); //$NON-NLS-1$
		addImage = ResourceManager
				.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator //$NON-NLS-1$
						+ "dialogs" + File.separator + "add.png")); //$NON-NLS-1$ //$NON-NLS-2$
		addAttributeButton.setImage(addImage);
		addAttributeButton.addSelectionListener(new SelectionRefreshAdapter(
				this));

		editImage = ResourceManager
				.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator //$NON-NLS-1$
						+ "dialogs" + File.separator + "edit.png")); //$NON-NLS-1$ //$NON-NLS-2$

		// modificar estilo
		modifyStyleButton = new ToolItem(toolBar, SWT.NONE);
		modifyStyleButton.setImage(editImage);
		modifyStyleButton.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonModifyStyle"); //$NON-NLS-1$

		modifyStyleButton.setToolTipText(Messages2.getMessage("BusinessObjectDialog.0")); //$NON-NLS-1$
		// onItemAction enables this button only when exactly one attribute is checked and its type
		// offers more than one style.
		modifyStyleButton.setEnabled(false);

		modifyStyleButton.addSelectionListener(new StyleEditSelectionListener(
				this));

		moveAttributeUpButton = new ToolItem(toolBar, SWT.NONE);
		Image upImage = ResourceManager
				.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator //$NON-NLS-1$
						+ "dialogs" + File.separator + "arrow-up.png")); //$NON-NLS-1$ //$NON-NLS-2$
		moveAttributeUpButton.setImage(upImage);
		moveAttributeUpButton.setEnabled(false);
		moveAttributeUpButton
				.addSelectionListener(new MoveUpSelectionListener(this));

		moveAttributeDownButton = new ToolItem(toolBar, SWT.NONE);
		Image downImage = ResourceManager
				.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator //$NON-NLS-1$
						+ "dialogs" + File.separator + "arrow-down.png")); //$NON-NLS-1$ //$NON-NLS-2$
		moveAttributeDownButton.setImage(downImage);
		moveAttributeDownButton.setEnabled(false);
		moveAttributeDownButton.addSelectionListener(new RowMoveDownListener(
				this));

		deleteAttributeButton = new ToolItem(toolBar, SWT.NONE);
		deleteAttributeButton.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonDeleteAttribute"); //$NON-NLS-1$
		deleteAttributeButton.setToolTipText(parametersBundle
				.getString("objectRemoveAttribute")); //$NON-NLS-1$
		deleteImage = ResourceManager
				.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator //$NON-NLS-1$
						+ "dialogs" + File.separator + "delete.png")); //$NON-NLS-1$ //$NON-NLS-2$
		deleteAttributeButton.setEnabled(false);
		deleteAttributeButton.setImage(deleteImage);
		deleteAttributeButton
				.addSelectionListener(new DisableButtonsSelectionListener(this));

		PLabel labelActions = new PLabel(dialogArea, SWT.NONE);
		GridData actionsData = new GridData();
		actionsData.horizontalSpan = 2;
		actionsData.verticalIndent = 5;
		labelActions.setLayoutData(actionsData);
		labelActions.setText(attributesLabelText);

		PComposite actionsComposite = new PComposite(dialogArea, SWT.NONE);
		GridLayout actionsCompositeLayout = new GridLayout(5, false);
		actionsCompositeLayout.marginHeight = 0;
		actionsCompositeLayout.horizontalSpacing = 15;
		actionsComposite.setLayout(actionsCompositeLayout);

		GridData actionsCompositeData = new GridData(SWT.FILL, SWT.FILL, true,
				false);
		actionsCompositeData.horizontalSpan = 2;
		actionsComposite.setLayoutData(actionsCompositeData);

		// Each of the five checkboxes is tied to one parameter: add to 2, remove to 3, modify to
		// 4, view details to 5 and view list to 6. okPressed reads them back into those same
		// positions.
		addActionButton = new PButton(actionsComposite, SWT.CHECK);
		GridData addActionData = new GridData(GridData.BEGINNING, GridData.CENTER, false, true);
		addActionButton.setLayoutData(addActionData);
		addActionButton.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonAltaAction"); //$NON-NLS-1$
		OperationParameter addBOParam = (OperationParameter) parameters.get(2);
		addActionButton.setText(addBOParam.getName());

		if (!GefUtilities.macPlatform) {
			addActionButton.setBackground(GefUtilities.greyPale);
		}
		// setAddDisabled has to be called before the dialog area is created, because the flag is
		// read only here. In MODE_EDIT an action that is already on is shown checked and locked so
		// it cannot be cleared in the dialog.
		if (addDisabled) {
			addActionButton.setEnabled(false);
		} else if (operationMode == MODE_EDIT) {
			addActionButton.setSelection(((Boolean) addBOParam.getValue())
					.booleanValue());
			if (((Boolean) addBOParam.getValue()).booleanValue()) {
				addActionButton.setEnabled(false);
			}
		}

		removeActionButton = new PButton(actionsComposite, SWT.CHECK);
		GridData removeActionData = new GridData(GridData.BEGINNING, GridData.CENTER, false,
				true);
		removeActionButton.setLayoutData(removeActionData);
		removeActionButton.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonBajaAction"); //$NON-NLS-1$
		OperationParameter removeBOParam = (OperationParameter) parameters
				.get(3);
		removeActionButton.setText(removeBOParam.getName());

		if (!GefUtilities.macPlatform) {
			removeActionButton.setBackground(GefUtilities.greyPale);
		}
		// Follows the same rule as the add checkbox, using removeDisabled and parameter 3.
		if (removeDisabled) {
			removeActionButton.setEnabled(false);
		} else if (operationMode == MODE_EDIT) {
			removeActionButton.setSelection(((Boolean) removeBOParam.getValue())
					.booleanValue());
			if (((Boolean) removeBOParam.getValue()).booleanValue()) {
				removeActionButton.setEnabled(false);
			}
		}

		modifyActionButton = new PButton(actionsComposite, SWT.CHECK);
		GridData modifyActionData = new GridData(GridData.BEGINNING, GridData.CENTER, false,
				true);
		modifyActionButton.setLayoutData(modifyActionData);
		modifyActionButton.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonModifyAction"); //$NON-NLS-1$
		OperationParameter modifyBOParam = (OperationParameter) parameters
				.get(4);
		modifyActionButton.setText(modifyBOParam.getName());
		if (!GefUtilities.macPlatform) {
			modifyActionButton.setBackground(GefUtilities.greyPale);
		}
		// The modify, view details and view list checkboxes have no disable flag. They are only
		// locked when their stored value is already true.
		if (operationMode == MODE_EDIT) {
			modifyActionButton.setSelection(((Boolean) modifyBOParam.getValue())
					.booleanValue());
			if (((Boolean) modifyBOParam.getValue()).booleanValue()) {
				modifyActionButton.setEnabled(false);
			}
		}

		viewDetailsButton = new PButton(actionsComposite, SWT.CHECK);
		GridData viewDetailsActionData = new GridData(GridData.BEGINNING, GridData.CENTER,
				false, true);
		viewDetailsButton.setLayoutData(viewDetailsActionData);
		viewDetailsButton
				.setData("name", //$NON-NLS-1$
						"com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonViewDetails"); //$NON-NLS-1$
		OperationParameter viewDetailsBOParam = (OperationParameter) parameters
				.get(5);
		viewDetailsButton.setText(viewDetailsBOParam.getName());

		if (!GefUtilities.macPlatform) {
			viewDetailsButton.setBackground(GefUtilities.greyPale);
		}
		if (operationMode == MODE_EDIT) {
			viewDetailsButton.setSelection(((Boolean) viewDetailsBOParam.getValue())
					.booleanValue());
			if (((Boolean) viewDetailsBOParam.getValue()).booleanValue()) {
				viewDetailsButton.setEnabled(false);
			}
		}

		viewListButton = new PButton(actionsComposite, SWT.CHECK);
		GridData viewListActionData = new GridData(GridData.BEGINNING, GridData.CENTER, false,
				true);
		viewListButton.setLayoutData(viewListActionData);
		viewListButton.setData("name", //$NON-NLS-1$
				"com.synezo.evc.igu.dialogs.BusinessObjectDialog.ButtonViewList"); //$NON-NLS-1$
		OperationParameter viewListBOParam = (OperationParameter) parameters
				.get(6);
		viewListButton.setText(viewListBOParam.getName());
		if (!GefUtilities.macPlatform) {
			viewListButton.setBackground(GefUtilities.greyPale);
		}
		if (operationMode == MODE_EDIT) {
			viewListButton.setSelection(((Boolean) viewListBOParam.getValue())
					.booleanValue());
			if (((Boolean) viewListBOParam.getValue()).booleanValue()) {
				viewListButton.setEnabled(false);
			}
		}

		// Lays out the action row once all five checkboxes exist.
		actionsComposite.layout();

		return dialogArea;
	}

	/**
	 * Initializes the attributes table with the data extracted from the
	 * descriptions of the attributes.
	 */
	private void loadAttributes(List<OperationParameter> boList) {
		// Each element is a list of four OperationParameters: the name, the localized type name,
		// the category list and the Style.
		for (Iterator i = boList.iterator(); i.hasNext();) {
			List list = (List) i.next();

			String name = ((String) ((OperationParameter) list.get(0)).getValue())
					.trim();

			String TypeName = (String) ((OperationParameter) list.get(1)).getValue();

			// A category list is read only for category and multicategory types. Every other type
			// gets a fresh empty list, so index 2 of its parameter list is ignored here.
			List categories = null;
			if (TypeName.equals(parametersBundle
					.getString("objAttTypeCategory")) //$NON-NLS-1$
					|| TypeName
							.equals(parametersBundle
									.getString("objAttTypeMulticategory"))) { //$NON-NLS-1$
				categories = (List) ((OperationParameter) list.get(2)).getValue();
			} else {
				categories = new ArrayList();
			}
			Style style = (Style) ((OperationParameter) list.get(3)).getValue();
			// An empty option list gets one blank entry, so every loaded descriptor has at least
			// one value. For example, a text attribute ends up with values [""].
			if (categories.size() <= 0) {
				categories.add(""); //$NON-NLS-1$
			}
			// The descriptor keeps the raw parameter list so that okPressed can write the edited
			// values back into the same objects.
			ActionDescriptor ac = new ActionDescriptor(name, TypeName, style,
					categories, list);
			attributesViewer.add(ac);
			attributes.add(ac);
			attributeList.add(ac);
			attributeNames.put(name, new Object());
		}
		// Records how many attributes came from the stored object, for use by
		// removeSelectedAttributes.
		attributeCount = attributes.size();

	}

	@Override
	public void createButtonsForButtonArea(PComposite parent) {

		// The OK button is the default button, so pressing Enter triggers the validation in
		// okPressed.
		okButton = createButton(parent, IDialogConstants.OK_ID,
				operationsBundle.getString("dialogOk"), true); //$NON-NLS-1$
		createButton(parent, IDialogConstants.CANCEL_ID,
				operationsBundle.getString("dialogCancel"), false); //$NON-NLS-1$
	}

	@Override
	protected Point getInitialSize() {
		// 650 by 560 is both the starting size and the minimum size of the shell, so the dialog
		// cannot be shrunk below its opening size.
		int minimumWidth = 650;
		int minimumHeight = 560;
		getShell().setMinimumSize(minimumWidth, minimumHeight);

		return new Point(minimumWidth, minimumHeight);
	}

	@Override
	public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);

		setTitle(operationsBundle.getString("newOrModdifyBO")); //$NON-NLS-1$
	}

	public List getParameters() {
		return parameters;
	}

	public List getAttributes() {
		return attributes;
	}

	@Override
	public void okPressed() {
		// On macOS, focus is moved to the tab folder or to the OK button before any value is read.
		// Which one depends on GefUtilities.macVersionRange.
		if (GefUtilities.macPlatform) {
			if (GefUtilities.macVersionRange) {
				tabFolder.forceFocus();
			} else {
				getButton(IDialogConstants.OK_ID).forceFocus();
			}
		}
		// Records are collected before validation. A failed OK press therefore still replaces
		// instanceResults and instanceNames with the table's current contents.
		if (operationMode != MODE_NEW) {
			instanceResults = collectRecords();
			instanceNames = collectRecordColumnNames();
		}

		// The border is reset first, and the else-if chain reports only the first failing name or
		// attribute check. For example, an empty name produces only nameBOCantBeNull, even when
		// there are also no attributes.
		nameText.setBorderColor(ThemeResources.defaultBorderColor);
		String objectName = nameText.getText().trim();

		String errorMessage = ""; //$NON-NLS-1$
		if (objectName.equals("")) { //$NON-NLS-1$
			errorMessage += errorMessagesBundle.getString("nameBOCantBeNull") //$NON-NLS-1$
					+ "\n"; //$NON-NLS-1$
			nameText.setBorderColor(ThemeResources.errorBorderColor);
		} else if (objectName.length() > 75) {
			errorMessage += errorMessagesBundle.getString("nameLength") + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			nameText.setBorderColor(ThemeResources.errorBorderColor);
		} else if (XMLUtils.containsUnsupportedChars(objectName)) {

			errorMessage += errorMessagesBundle
					.getString("invalidXMLChars") + "\n"; //$NON-NLS-1$ //$NON-NLS-2$
			nameText.setBorderColor(ThemeResources.errorBorderColor);
		} else if (operationMode == MODE_NEW && existingNames != null
				&& isDuplicateName(originalName, objectName)) {

			errorMessage += errorMessagesBundle
					.getString("nameBOCantRepeat") //$NON-NLS-1$
					+ "\n"; //$NON-NLS-1$
			nameText.setBorderColor(ThemeResources.errorBorderColor);
		} else if (operationMode == MODE_EDIT && existingNames != null
				&& !originalName.equals(objectName)
				&& isDuplicateName(originalName, objectName)) {
			errorMessage += errorMessagesBundle
					.getString("nameBOCantRepeat") //$NON-NLS-1$
					+ "\n"; //$NON-NLS-1$
			nameText.setBorderColor(ThemeResources.errorBorderColor);
		} else if (attributes.isEmpty()) {
			errorMessage += errorMessagesBundle.getString("boNeedAttribute") //$NON-NLS-1$
					+ "\n"; //$NON-NLS-1$
		} else {
			((OperationParameter) parameters.get(0))
					.setValue(objectName);
			// This is the list whose inner parameter lists the loop below updates through
			// ac.parameters, and it is written back as parameter 1 afterwards.
			List attributesBefore = attributeParameters;
			boolean error = false;
			String message;
			String currentAttrName, comparationAttrName;
			if (attributes != null) {
				for (ActionDescriptor ac : attributes) {
					currentAttrName = ac.name;
					// The name is tested untrimmed, so an empty name is rejected. Attribute errors
					// go straight to setErrorMessage and leave errorMessage empty, so the final
					// block does not overwrite them.
					if (currentAttrName.equals("")) { //$NON-NLS-1$
						message = errorMessagesBundle
								.getString("errorAttrNameEmpty"); //$NON-NLS-1$
						setErrorMessage(message);
						error = true;
						break;
					}

					// Names are compared trimmed and in lower case. For example, "Price" and "
					// price " clash. The comparison with every other descriptor makes the check
					// quadratic in the number of attributes.
					for (ActionDescriptor comparisonAC : attributes) {
						if (!ac.equals(comparisonAC)) {
							comparationAttrName = comparisonAC.name.trim()
									.toLowerCase();
							if (currentAttrName.trim().toLowerCase()
									.equals(comparationAttrName)) {
								message = errorMessagesBundle
										.getString("errorAttributeRepeat"); //$NON-NLS-1$
								setErrorMessage(message);
								error = true;
								break;
							}
						}
					}
					if (error) {
						break;
					}

					// The descriptor's description is the localized type name chosen in the type
					// column.
					String attrType = ac.description;

					OperationParameter param = ac.parameters.get(0);
					param.setOptional(false);
					param.setReadOnly(false);
					param.setValue(currentAttrName);
					param.setType(String.class);

					// The type parameter carries the localized type name both as its name and as
					// its value.
					param = ac.parameters.get(1);
					param.setName(attrType);
					param.setOptional(false);
					param.setReadOnly(false);
					param.setValue(attrType);
					param.setType(String.class);

					// Only category types get their option list written to parameter 2. An empty
					// list is first given one blank entry, as in loadAttributes.
					if (attrType.equals(parametersBundle
							.getString("objAttTypeCategory")) //$NON-NLS-1$
							|| attrType
									.equals(parametersBundle
											.getString("objAttTypeMulticategory"))) { //$NON-NLS-1$
						List categories = ac.values;
						if (categories != null) {

							if (categories.size() <= 0) {
								categories.add(""); //$NON-NLS-1$
							}

							param = ac.parameters.get(2);
							param.setName(attrType);
							param.setOptional(false);
							param.setReadOnly(false);
							param.setValue(categories);
							param.setType(List.class);
						}
					}

					// Parameter 3 always receives the descriptor's current style under the name
					// "style".
					param = ac.parameters.get(3);
					param.setName("style"); //$NON-NLS-1$
					param.setOptional(false);
					param.setReadOnly(false);
					param.setValue(ac.style);
				}

			}
			((OperationParameter) parameters.get(1))
					.setValue(attributesBefore);
			// Each action parameter takes the checkbox state when the checkbox is enabled, and
			// false when it is disabled.
			if (addActionButton.getEnabled()) {
				((OperationParameter) parameters.get(2))
						.setValue(Boolean.valueOf(addActionButton.getSelection()));
			} else {
				((OperationParameter) parameters.get(2))
						.setValue(Boolean.valueOf(false));
			}

			if (removeActionButton.getEnabled()) {
				((OperationParameter) parameters.get(3))
						.setValue(Boolean.valueOf(removeActionButton.getSelection()));
			} else {
				((OperationParameter) parameters
						.get(3)).setValue(Boolean
						.valueOf(false));
			}

			if (modifyActionButton.getEnabled()) {
				((OperationParameter) parameters.get(4))
						.setValue(Boolean.valueOf(modifyActionButton.getSelection()));
			} else {
				((OperationParameter) parameters
						.get(4)).setValue(Boolean
						.valueOf(false));
			}

			if (viewDetailsButton.getEnabled()) {
				((OperationParameter) parameters
						.get(5)).setValue(Boolean
						.valueOf(viewDetailsButton.getSelection()));
			} else {
				((OperationParameter) parameters
						.get(5)).setValue(Boolean
						.valueOf(false));
			}

			if (viewListButton.getEnabled()) {
				((OperationParameter) parameters
						.get(6)).setValue(Boolean
						.valueOf(viewListButton.getSelection()));
			} else {
				((OperationParameter) parameters
						.get(6)).setValue(Boolean
						.valueOf(false));
			}
			// The dialog closes only when no attribute error was found. A name error never reaches
			// this branch.
			if (!error) {
				super.okPressed();
			}
		}
		// Name errors end with a newline, which is stripped before display. For example, "Name is
		// required\n" is shown as "Name is required".
		if (!errorMessage.equalsIgnoreCase("")) { //$NON-NLS-1$
			if (errorMessage.endsWith("\n")) { //$NON-NLS-1$
				errorMessage = errorMessage.substring(0,
						errorMessage.lastIndexOf("\n")); //$NON-NLS-1$
			}
			setErrorMessage(errorMessage);
		}
	}

	/**
	 * Looks for an entry in existingNames that equals name while ignoring case; for example,
	 * "CLIENT" matches "Client". Callers check that existingNames is not null before calling.
	 */
	private boolean isDuplicateName(String originalName, String name) {
		boolean duplicate = false;
		String currentName;
		for (int i = 0; i < existingNames.size(); i++) {
			currentName = (String) existingNames.get(i);
			if (currentName != originalName
					&& currentName.equalsIgnoreCase(name)) {
				duplicate = true;
				break;
			}
		}
		return duplicate;
	}

	/**
	 * Removes the checked attribute rows together with their descriptors and, outside MODE_NEW,
	 * their record columns. It returns false when the removal is refused. Row i is matched to
	 * attributes.get(i), so the table order must match the list order.
	 */
	private boolean removeSelectedAttributes() {
		List<TableItem> tableItemsToRemove = new Vector<TableItem>();
		List<ActionDescriptor> attributesToRemove = new ArrayList<ActionDescriptor>();
		boolean removedItems = false;
		for (int i = 0; i < attributesTable.getItemCount(); i++) {
			if (attributesTable.getCheckColumn().isChecked(
					attributesTable.getItem(i))) {
				attributesToRemove.add(attributes.get(i));
				tableItemsToRemove.add(attributesTable.getItem(i));
				removedItems = true;
			}
		}
		List<TableItem> tableItemsLeft = new ArrayList<TableItem>();

		// Counts the unchecked rows that still have a name in the name column. These are the
		// attributes that would remain after the removal.
		for (int i = 0; i < attributesTable.getItemCount(); i++) {
			if (!attributesTable.getCheckColumn().isChecked(
					attributesTable.getItem(i))) {
				if (!attributesTable.getItem(i).getText(1).equals("")) { //$NON-NLS-1$
					tableItemsLeft.add(attributesTable.getItem(i));
				}
			}
		}

		// The removal is refused when no named attribute would remain, or when every row is
		// checked and attributes were loaded. The message is shown and nothing is removed.
		if (attributeCount > 0
				&& attributesToRemove.size() == attributesTable.getItemCount()
				|| tableItemsLeft.size() == 0) {
			setErrorMessage(errorMessagesBundle
					.getString("cantRemoveAllAttributes") + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		} else if (!removedItems) {
			setErrorMessage(errorMessagesBundle
					.getString("removeAttributeMsg")); //$NON-NLS-1$
		}

		// Table items are disposed before the model lists are updated, so the table no longer
		// shows the removed rows.
		for (TableItem tableItem : tableItemsToRemove) {
			tableItem.dispose();
		}
		for (ActionDescriptor ac : attributesToRemove) {
			OperationParameter param = ac.parameters.get(0);
			// A parameter without a name has never been stored, so it is dropped
			if (param.getName() == null) {
				attributeParameters.remove(ac.parameters);
			} else {
				// An attribute that was already stored stays in attributeParameters with its name
				// value set to null instead of being dropped from the list.
				param.setValue(null);
			}
			attributes.remove(ac);
			attributeList.remove(ac);
			attributeNames.remove(ac.name);
			// Only existing objects have a records tab, so the matching record column is removed
			// only outside MODE_NEW.
			if (operationMode != MODE_NEW) {
				removeRecordColumn(ac.name);
			}
		}
		return true;
	}

	/**
	 * Creates a blank attribute with four empty parameters, the first type name, the InputText
	 * style and one blank category. It then opens the name cell for editing. Appending its
	 * parameter list to attributeParameters is what lets okPressed store it as part of parameter
	 * 1.
	 */
	private void addNewAttribute() {
		List categories = new ArrayList();
		categories.add(""); //$NON-NLS-1$
		List parameters = new ArrayList();
		OperationParameter param1 = new OperationParameter();
		OperationParameter param2 = new OperationParameter();
		OperationParameter param3 = new OperationParameter();
		OperationParameter param4 = new OperationParameter();
		parameters.add(param1);
		parameters.add(param2);
		parameters.add(param3);
		parameters.add(param4);
		ActionDescriptor ac = new ActionDescriptor("", typeNames[0], //$NON-NLS-1$
				InputText.getInstance(), categories, parameters);

		attributeParameters.add(parameters);

		attributesViewer.add(ac);
		// Column 1 is the name column, so the user starts typing the new attribute's name right
		// away.
		attributesViewer.editElement(ac, 1);
		attributesViewer.reveal(ac);
		attributes.add(ac);
		attributeList.add(ac);
	}

	private boolean isAttributeNameUnique(ActionDescriptor ac) {
		boolean isUnique = true;
		if (attributes != null) {
			for (ActionDescriptor actualAC : attributes) {
				if (actualAC.name.equals(ac.name)) {
					isUnique = false;
					break;
				}
			}
		}
		return isUnique;
	}

	@Override
	public void onItemAction(Item item) {
		List selectedItems = new ArrayList();
		int selectedIndex = -1;
		PTable selectedTable;
		if (attributesTable.getTable() == ((TableItem) item).getParent()) {
			selectedTable = attributesTable;
		} else {
			selectedTable = instancesTable;
		}

		TableItem[] itemList = selectedTable.getItems();

		TableItem selectedItem = (TableItem) item;
		for (int i = 0; i < itemList.length; i++) {
			TableItem currentItem = itemList[i];
			if (currentItem == item
					&& selectedTable.getCheckColumn().isChecked(item)) {
				selectedItems.add(currentItem.getData());
				// selectedIndex ends as the index of the last checked row; with none checked it
				// stays -1.
				selectedIndex = i;
			} else if (selectedTable.getCheckColumn().isChecked(currentItem)) {
				selectedItems.add(currentItem.getData());
				selectedIndex = i;
			}
		}

		// Attributes tab: the style and move buttons need exactly one checked row. For example,
		// with three attributes and only the middle one checked, both move buttons are enabled,
		// while checking the last one disables the move-down button.
		if (tabFolder.getItem(0).getParent().getSelectionIndex() == 0) {
			if (selectedItems.size() == 1) {
				AttributeType desc = StyleUtils
						.getTypeFromTranslatedName(((ActionDescriptor) selectedItems
								.get(0)).description);

				// The modify-style button is useful only when the attribute's type offers a choice
				// among more than one style.
				if (desc.getStyles().size() > 1) {
					modifyStyleButton.setEnabled(true);
				} else {
					modifyStyleButton.setEnabled(false);
				}

				int index = attributes
						.indexOf((ActionDescriptor) selectedItems.get(0));

				if (index == 0) {
					moveAttributeUpButton.setEnabled(false);
				} else {
					moveAttributeUpButton.setEnabled(true);
				}

				if (index == attributes.size() - 1) {
					moveAttributeDownButton.setEnabled(false);
				} else {
					moveAttributeDownButton.setEnabled(true);
				}
			} else {
				modifyStyleButton.setEnabled(false);
				moveAttributeUpButton.setEnabled(false);
				moveAttributeDownButton.setEnabled(false);
			}

			if (selectedItems.size() > 0) {
				deleteAttributeButton.setEnabled(true);
			} else {
				deleteAttributeButton.setEnabled(false);
			}
		} else {
			// Records tab: selectedIndex is the only checked row here, so the move buttons follow
			// its position in the table.
			if (selectedItems.size() == 1) {
				if (selectedIndex == 0) {
					moveRecordUpButton.setEnabled(false);
				} else {
					moveRecordUpButton.setEnabled(true);
				}

				if (selectedIndex == instancesTable.getItemCount() - 1) {
					moveRecordDownButton.setEnabled(false);
				} else {
					moveRecordDownButton.setEnabled(true);
				}
			} else {
				moveRecordUpButton.setEnabled(false);
				moveRecordDownButton.setEnabled(false);
			}

			if (selectedItems.size() > 0) {
				deleteRecordsButton.setEnabled(true);
			} else {
				deleteRecordsButton.setEnabled(false);
			}
		}
	}

	public boolean isAddDisabled() {
		return addDisabled;
	}

	/**
	 * Takes effect only when called before the dialog area is created, because createAttributesTab
	 * reads the flag once.
	 */
	public void setAddDisabled(boolean addDisabled) {
		this.addDisabled = addDisabled;
	}

	public boolean isRemoveDisabled() {
		return removeDisabled;
	}

	/**
	 * Same timing rule as setAddDisabled, for the remove checkbox.
	 */
	public void setRemoveDisabled(boolean removeDisabled) {
		this.removeDisabled = removeDisabled;
	}

	public Vector getExistingNames() {
		return existingNames;
	}

	/**
	 * The elements are cast to String by isDuplicateName. Passing null turns off the
	 * duplicate-name checks.
	 */
	public void setExistingNames(Vector existingNames) {
		this.existingNames = existingNames;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	/**
	 * Builds one 130-pixel column for each attribute with a non-blank name, and stores the
	 * descriptor in the column's data. createCellEditors, createDefaultRecord and importRecords
	 * read that descriptor back.
	 */
	private void initRecordsTable(List<OperationParameter> parameters,
			List<ActionDescriptor> aList) {
		int increment = 1;

		int count = 0;

		String[] columns;

		for (ActionDescriptor ac : aList) {
			String name = ac.name;

			if (!name.trim().equals("")) { //$NON-NLS-1$
				count++;
			}
		}
		// One slot more than the named attributes, so that slot 0 can hold the check column's
		// empty property.
		columns = new String[count + 1];
		columns[0] = ""; //$NON-NLS-1$
		for (ActionDescriptor ac : aList) {
			String name = ac.name;
			if (!name.trim().equals("")) { //$NON-NLS-1$
				TableColumn column = instancesTable.addColumn(name,
						130, true, SWT.NONE);
				((TableColumnLayout) instancesTable.getLayout())
						.setColumnLayoutData(column, new FixedColumnSpec(
								130, true));
				column.setData(ac);
				columns[increment] = name;
				increment++;
			}
		}

		List list;
		for (OperationParameter operationParameter : parameters) {
			// Each row starts with the blank check-column value, followed by the stored values.
			// Rows with fewer values than there are attributes are then padded with type defaults.
			// For example, with 3 attributes and 2 stored values the list is ["",a,b] of size 3,
			// so i starts at 2 and one default is appended.
			list = new LinkedList();
			list.add(""); //$NON-NLS-1$
			list.addAll((ArrayList) operationParameter.getValue());
			for (int i = list.size() - 1; i < aList.size(); i++) {
				list.add(getDefaultValue(getAttributeType(aList.get(i).description)));
			}
			StringList value = new StringList(list);
			instancesViewer.add(value);
		}
		// Column properties are set last, once the array holds every column name.
		instancesViewer.setColumnProperties(columns);
	}

	private void addRecord() {
		// New rows get type defaults, with the first option for category types, and are scrolled
		// into view.
		List record = createDefaultRecord();

		StringList value = new StringList(record);
		addRecordRow(value);
		instancesViewer.reveal(value);
	}

	private void addRecordRow(StringList value) {
		instancesViewer.add(value);
	}

	/**
	 * Disposes the table items of all checked records. When nothing is checked, an error message
	 * asks the user to select a record instead.
	 */
	private void deleteSelectedRecords() {
		boolean deleted = false;
		List selectedElements = new Vector();
		for (int i = 0; i < instancesTable.getItemCount(); i++) {
			if (instancesTable
					.getCheckColumn()
					.isChecked(instancesTable.getItem(i))) {
				selectedElements.add(instancesTable.getItem(i));
				deleted = true;
			}
		}
		if (deleted) {
			for (int i = 0; i < selectedElements.size(); i++) {
				((TableItem) selectedElements.get(i)).dispose();
			}
		} else {
			setErrorMessage(errorMessagesBundle
					.getString("removeInstanceMsg")); //$NON-NLS-1$
		}
	}

	private void deleteAllRecords() {
		// Removal runs from the last index down to 0, so the indices still to be visited stay
		// valid while earlier rows remain in place.
		for (int i = instancesTable.getItemCount() - 1; i >= 0; i--) {
			instancesViewer.remove(instancesViewer.getElementAt(i));
		}
	}

	/**
	 * Adds a record column for a new attribute and stores its descriptor as the column data. It
	 * then spreads the data columns' total width again and appends the type's default value to
	 * every row so that row length keeps matching the column count.
	 */
	private void addRecordColumn(ActionDescriptor ac) {
		String name = ac.name;
		TableColumn column = instancesTable.addColumn(name,
				130, true, SWT.NONE);
		((TableColumnLayout) instancesTable.getLayout()).setColumnLayoutData(
				column, new FixedColumnSpec(
						130, true));
		column.setData(ac);

		AttributeType type = getAttributeType(ac.description);

		int columnCount = instancesTable.getColumnCount();
		int totalColumnsWidth = 0;
		// Sums only the data columns; index 0 is the check column.
		for (int i = 1; i < columnCount; i++) {
			totalColumnsWidth += instancesTable.getColumnAt(i).getWidth();
		}
		resizeColumns(
				totalColumnsWidth + instancesTable.getBorderWidth(),
				columnCount);

		// The viewer's property list grows by the new name in the last position, matching the
		// column that was just appended.
		String[] columns = (String[]) instancesViewer.getColumnProperties();
		String[] newColumns = new String[columns.length + 1];
		for (int i = 0; i < columns.length; i++) {
			newColumns[i] = columns[i];
		}
		newColumns[newColumns.length - 1] = name;
		instancesViewer.setColumnProperties(newColumns);

		String defaultValue = getDefaultValue(type);

		int count = instancesTable.getItemCount();

		for (int i = 0; i < count; i++) {
			((StringList) instancesViewer.getElementAt(i))
					.addValue(defaultValue);
			String[] properties = new String[] { name };
			instancesViewer.update(instancesViewer.getElementAt(i),
					properties);
		}
		// Editors are rebuilt because createCellEditors makes one editor per column, and the old
		// array is one column short.
		CellEditor[] editors = createCellEditors();
		instancesViewer.setCellEditors(editors);

		instancesTable.redraw();
	}

	/**
	 * Removes the first data column whose title equals name, drops that position from every row
	 * and rebuilds the editors. For example, with columns [check, A, B, C], removing B gives index
	 * 2, so each row ["",a,b,c] becomes ["",a,c].
	 */
	private void removeRecordColumn(String name) {
		TableColumn[] columns;
		int index, count;
		int columnWidth = 0;

		index = -1;
		boolean removed = false;
		columns = instancesTable.getTableColumns();
		for (int i = 1; i < columns.length && !removed; i++) {
			TableColumn column = columns[i];
			if (column.getText().equals(name)) {
				columnWidth = column.getWidth();

				column.dispose();
				removed = true;
				index = i;
			}
		}

		if (removed) {
			int columnCount = instancesTable.getColumnCount();
			int totalColumnsWidth = 0;
			for (int i = 1; i < columnCount; i++) {
				totalColumnsWidth += instancesTable.getColumnAt(i)
						.getWidth();
			}
			// The removed column's width is added back, so the remaining data columns share the
			// space it freed.
			resizeColumns(
					totalColumnsWidth + columnWidth
							+ instancesTable.getBorderWidth(),
					columnCount);

			String[] columns2;
			columns2 = (String[]) instancesViewer.getColumnProperties();

			String[] newColumns = new String[columns2.length - 1];
			// Slot 0 stays the check column's empty property, and the other names keep their order
			// without the removed one.
			newColumns[0] = ""; //$NON-NLS-1$
			int newColumnsIndex = 1;
			for (int i = 1; i < columns2.length; i++) {
				if (!columns2[i].equals(name)) {
					newColumns[newColumnsIndex] = columns2[i];
					newColumnsIndex++;
				}
			}
			instancesViewer.setColumnProperties(newColumns);

			count = instancesTable.getItemCount();

			for (int i = 0; i < count; i++) {

				((StringList) instancesViewer.getElementAt(i)).removeValue(index);
			}

			CellEditor[] editors = createCellEditors();
			instancesViewer.setCellEditors(editors);

			instancesTable.redraw();
		}
	}

	/**
	 * Renames the first column titled originalName and replaces the matching entry, after index 0,
	 * in the array returned by getColumnProperties. It returns at once when the name is unchanged.
	 */
	private void renameRecordColumn(String originalName, String name) {
		if (originalName.equals(name)) {
			return;
		}
		
		TableColumn[] columns;
		columns = instancesTable.getTableColumns();
		int index = -1;
		for (int i = 0; i < columns.length && index == -1; i++) {
			TableColumn column = columns[i];
			if (column.getText().equals(originalName)) {
				instancesTable.setColumnTitle(column, name);
				index = i;
			}
		}

		if (index != -1) {
			String[] array = (String[]) instancesViewer
					.getColumnProperties();
			int length = array.length;
			for (int i = 1; i < length; i++) {
				if (array[i].equals(originalName)) {
					array[i] = name;
					break;
				}
			}
		}
		instancesTable.redraw();
	}

	/**
	 * Re-applies an attribute's current type and options to its record column. Editors are rebuilt
	 * first, the descriptor is stored on the column with the same name, and any cell that fails
	 * isValidValue for the new type is blanked.
	 */
	private void refreshColumn(ActionDescriptor ac) {
		CellEditor[] editors = createCellEditors();
		instancesViewer.setCellEditors(editors);

		String originalTypeName = ac.description;
		String newColumnName = ac.name;

		AttributeType newType = getAttributeType(originalTypeName);
		boolean found = false;
		TableColumn[] columns = instancesTable.getTableColumns();
		TableColumn column = null;
		int index = -1;
		for (int i = 0; i < columns.length && !found; i++) {
			column = columns[i];
			if (column.getText().equals(newColumnName)) {
				column.setData(ac);
				found = true;
			}
			// Index is incremented in the same pass that finds the column, and it starts at -1, so
			// it ends equal to the matching column's position.
			index++;
		}
		for (int i = 0; i < instancesTable.getItemCount(); i++) {
			TableItem item = instancesTable.getItem(i);
			// For example, after an attribute changes from text to a category type, cells that
			// match none of its options are set to "" and the row is redrawn.
			if (found
					&& !isValidValue(newType,
							item.getText(index), ac.values)) {

				((StringList) item.getData()).setValue("", index); //$NON-NLS-1$
				instancesViewer.update(((StringList) item.getData()),
						null);
			}
		}
	}

	/**
	 * Builds a row with the blank check-column value followed by one value per data column, in
	 * column order. Category and multicategory columns take their first option, which may be ""
	 * because loaded descriptors always have at least one entry.
	 */
	private List<String> createDefaultRecord() {
		List values = new ArrayList();
		values.add(""); //$NON-NLS-1$
		TableColumn[] columns;
		columns = instancesTable.getTableColumns();
		for (int i = 1; i < columns.length; i++) {
			ActionDescriptor ad = (ActionDescriptor) columns[i].getData();
			AttributeType type = getAttributeType(ad.description);
			String value;
			if (type.getName().equalsIgnoreCase("Category") //$NON-NLS-1$
					|| type.getName()
							.equalsIgnoreCase("MultiCategory")) { //$NON-NLS-1$
				value = getFirstCategory(ad);
			} else {
				value = getDefaultValue(type);
			}
			values.add(value);
		}
		return values;
	}

	private String getDefaultValue(AttributeType type) {
		// A type without a default value falls back to the literal "sampletext".
		String value = type.getDefaultValue();

		if (value == null) {
			value = "sampletext"; //$NON-NLS-1$
		}
		return value;
	}

	private String getFirstCategory(ActionDescriptor ac) {
		String value;
		if (ac.values.isEmpty()) {
			value = ""; //$NON-NLS-1$
		} else {
			value = ac.values.get(0);
		}
		return value;
	}

	/**
	 * Decides whether a cell value is acceptable for a type. Category needs a case-insensitive
	 * match with one option, or an empty value when at least one option exists. MultiCategory
	 * needs every comma-separated part to match an option. Any other type defers to
	 * AttributeType.checkValue.
	 */
	private boolean isValidValue(AttributeType type, String value,
			List categories) {
		boolean isValid = false;
		if (type.getName().equalsIgnoreCase("Category")) { //$NON-NLS-1$
			// With an empty option list the loop never runs, so every value, including "", is
			// invalid.
			for (Iterator iter = categories.iterator(); iter.hasNext()
					&& !isValid;) {
				String category = (String) iter.next();
				if (value.equalsIgnoreCase(category)) {
					isValid = true;
				} else if (value.equals("")) { //$NON-NLS-1$
					isValid = true;
				}
			}
		} else if (type.getName().equalsIgnoreCase("MultiCategory")) { //$NON-NLS-1$
			isValid = true;
			// For example, with options [Red, Blue], "red, blue" is valid because each trimmed
			// part matches, while "red,green" fails at "green" and stops the outer loop.
			String[] splitValues = value.trim().split(","); //$NON-NLS-1$
			for (String splitValue : splitValues) {
				if (!isValid) {
					break;
				}

				isValid = false;
				for (Iterator iter = categories.iterator(); iter.hasNext()
						&& !isValid;) {
					String category = (String) iter.next();
					if (splitValue.trim().equalsIgnoreCase(category)) {
						isValid = true;
					} else if (value.equals("")) { //$NON-NLS-1$
						isValid = true;
					}
				}
			}
			// A multicategory attribute with no options accepts nothing. split always returns at
			// least one element, so this check always applies to an empty option list.
			if ((categories.isEmpty()) && (splitValues.length != 0)) {
				isValid = false;
			}
		} else {
			if (type.checkValue(value)) {
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * Copies each row in table order without its leading check-column blank. For example, ["",a,b]
	 * becomes [a,b].
	 */
	private List<StringList> collectRecords() {
		List<StringList> lista = new ArrayList<StringList>();
		for (int i = 0; i < instancesTable.getItemCount(); i++) {
			TableItem ti = instancesTable.getItem(i);
			StringList newRecord = new StringList();
			StringList current = (StringList) ti.getData();
			for (int j = 1; j < current.getValues().size(); j++)
				newRecord.addValue(current.getValues().get(j));
			lista.add(newRecord);
		}
		return lista;
	}

	private List<String> collectRecordColumnNames() {
		List<String> names = new ArrayList<String>();
		// The first property belongs to the check column, so only the names from index 1 onwards
		// are returned.
		String[] aux = ((String[]) instancesViewer.getColumnProperties());
		for (int i = 1; i < aux.length; i++)
			names.add(aux[i]);
		return names;
	}

	public List<StringList> getInstanceResults() {
		return instanceResults;
	}

	public List<String> getInstanceNames() {
		return instanceNames;
	}

	/**
	 * Makes one editor per table column: none for the check column, and for data columns an editor
	 * chosen by the type of the descriptor stored on the column. The category combo lists a blank
	 * option first, so a cell can be cleared.
	 */
	private CellEditor[] createCellEditors() {
		CellEditor[] result = new CellEditor[instancesTable
				.getColumnCount()];
		result[0] = null;
		for (int i = 1; i < instancesTable.getColumnCount(); i++) {
			ActionDescriptor ad = (ActionDescriptor) instancesTable.getColumnAt(i)
					.getData();
			AttributeType type = getAttributeType(ad.description);
			if (type.equals(FileAttributeType.getInstance())) {

				result[i] = new FileCellEditor(instancesTable.getTable());

			} else if (type.equals(Category.getInstance())) {
				List categories = new LinkedList();
				categories.add(""); //$NON-NLS-1$
				categories.addAll(ad.values);

				ComboBoxCellEditor2 combo = new ComboBoxCellEditor2(instancesTable.getTable(),
						(String[]) categories.toArray(new String[0]));

				combo.selectIndex(6);

				result[i] = combo;

			} else if (type.equals(MultiCategory.getInstance())) {

				CheckListCellEditor checkListEditor = new CheckListCellEditor(
						instancesTable.getTable());
				checkListEditor.setOptionsSource(ad);
				result[i] = checkListEditor;
			} else if (type.equals(com.synezo.evc.model.businessObjects.Boolean.getInstance())) {

				// Boolean cells offer just the two literal values "true" and "false".
				result[i] = new SimpleValueTable(instancesTable.getTable(),
						new String[] { "true", "false" }); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				result[i] = new FocusAwareTextCellEditor(instancesTable.getTable());
			}
		}
		return result;
	}

	/**
	 * Sets every data column to the same width. Below 6 columns the total is divided by
	 * columnCount, and from 6 columns on it is divided by 6. For example, a total of 390 with 4
	 * columns gives 97 per column through integer division, and with only the check column the
	 * loop sets nothing.
	 */
	private void resizeColumns(int totalColumnsWidth, int columnCount) {
		int widthPerColumn;
		if (columnCount < 6) {
			if (columnCount - 1 != 0) {
				widthPerColumn = totalColumnsWidth / columnCount;
			} else {
				widthPerColumn = totalColumnsWidth;
			}

		} else {
			widthPerColumn = totalColumnsWidth
					/ 6;
		}

		for (int i = 1; i < columnCount; i++) {
			instancesTable.getColumnAt(i).setWidth(widthPerColumn);
		}
	}

	/**
	 * Turns the localized type name kept in a descriptor's description into its AttributeType.
	 */
	private AttributeType getAttributeType(String description) {
		return StyleUtils.getTypeFromTranslatedName(description);
	}

	/**
	 * Returns the names in the order of attributes, which is the order shown in the attributes
	 * table.
	 */
	private List<String> getAttributeNames() {
		List<String> names = new ArrayList<String>();
		for (ActionDescriptor ac : attributes) {
			names.add(ac.name);
		}
		return names;
	}

	/**
	 * Switches to the records tab and opens the CSV import dialog with each data column's type and
	 * option list, in column order. Imported rows get the blank check-column value at index 0
	 * before they are added. When the user chose to replace existing records, all current rows are
	 * removed first.
	 */
	public void importRecords(File file) {
		tabFolder.setSelection(1);
		List<AttributeType> types = new ArrayList<AttributeType>();
		List<List> optionsLists = new ArrayList<List>();
		TableColumn[] columns;
		columns = instancesTable.getTableColumns();
		for (int i = 1; i < columns.length; i++) {
			ActionDescriptor ad = (ActionDescriptor) columns[i].getData();
			AttributeType type = getAttributeType(ad.description);
			types.add(type);
			optionsLists.add(ad.values);
		}
		CsvImportDialog csvImportDialog = new CsvImportDialog(getShell(),
				types, optionsLists, getAttributeNames(), file);
		if (csvImportDialog.openDialog() == Window.OK) {
			if (csvImportDialog.isReplaceExisting()) {
				deleteAllRecords();
			}
			for (StringList row : csvImportDialog.getRows()) {
				row.insertValue(0, ""); //$NON-NLS-1$
				addRecordRow(row);
			}
		}
	}

	// Accessors for the dialog's listeners, providers and cell modifiers

	static PTable getAttributesTable(BusinessObjectDialog dialog) {
		return dialog.attributesTable;
	}

	static OwnedTableViewer getAttributesViewer(BusinessObjectDialog dialog) {
		return dialog.attributesViewer;
	}

	static PTable getInstancesTable(BusinessObjectDialog dialog) {
		return dialog.instancesTable;
	}

	static OwnedTableViewer getInstancesViewer(BusinessObjectDialog dialog) {
		return dialog.instancesViewer;
	}

	static List getAttributes(BusinessObjectDialog dialog) {
		return dialog.attributes;
	}

	static List getAttributeParameters(BusinessObjectDialog dialog) {
		return dialog.attributeParameters;
	}

	static Hashtable getAttributeNameMap(BusinessObjectDialog dialog) {
		return dialog.attributeNames;
	}

	static int getOperationMode(BusinessObjectDialog dialog) {
		return dialog.operationMode;
	}

	static String[] getTypeNames(BusinessObjectDialog dialog) {
		return dialog.typeNames;
	}

	static PTabFolder getTabFolder(BusinessObjectDialog dialog) {
		return dialog.tabFolder;
	}

	static ToolItem getModifyStyleButton(BusinessObjectDialog dialog) {
		return dialog.modifyStyleButton;
	}

	static ToolItem getDeleteAttributeButton(BusinessObjectDialog dialog) {
		return dialog.deleteAttributeButton;
	}

	static ToolItem getMoveAttributeDownButton(BusinessObjectDialog dialog) {
		return dialog.moveAttributeDownButton;
	}

	static ToolItem getDeleteRecordsButton(BusinessObjectDialog dialog) {
		return dialog.deleteRecordsButton;
	}

	/**
	 * Returns null until a three-argument constructor has loaded the bundle.
	 */
	static ResourceBundle getParametersBundle() {
		return parametersBundle;
	}

	static ResourceBundle getErrorMessagesBundle() {
		return errorMessagesBundle;
	}

	/**
	 * These wrappers let other classes in the package run the dialog's private operations, so that
	 * the attribute and record changes go through the same code that keeps the lists and the
	 * record columns in step.
	 */
	static void addNewAttributeFor(BusinessObjectDialog dialog) {
		dialog.addNewAttribute();
	}

	static boolean removeSelectedAttributesFor(BusinessObjectDialog dialog) {
		return dialog.removeSelectedAttributes();
	}

	static void addRecordFor(BusinessObjectDialog dialog) {
		dialog.addRecord();
	}

	static void deleteSelectedRecordsFor(BusinessObjectDialog dialog) {
		dialog.deleteSelectedRecords();
	}

	static void deleteAllRecordsFor(BusinessObjectDialog dialog) {
		dialog.deleteAllRecords();
	}

	static List<StringList> collectRecordsFor(BusinessObjectDialog dialog) {
		return dialog.collectRecords();
	}

	static List<String> getAttributeNamesFor(BusinessObjectDialog dialog) {
		return dialog.getAttributeNames();
	}

	static AttributeType getAttributeTypeFor(BusinessObjectDialog dialog, String description) {
		return dialog.getAttributeType(description);
	}

	static boolean isValidValueFor(BusinessObjectDialog dialog, AttributeType type, String value, List categories) {
		return dialog.isValidValue(type, value, categories);
	}

	/**
	 * Used when an attribute gets a record column after the records table was built, so that
	 * existing rows receive a default value for it.
	 */
	static void addRecordColumnFor(BusinessObjectDialog dialog, ActionDescriptor ac) {
		dialog.addRecordColumn(ac);
	}

	static Composite createRecordsTabFor(BusinessObjectDialog dialog, Composite parent) {
		return dialog.createRecordsTab(parent);
	}

	/**
	 * Called after an attribute's type or options change so that the record cells are checked
	 * again against the new type.
	 */
	static void refreshColumnFor(BusinessObjectDialog dialog, ActionDescriptor ac) {
		dialog.refreshColumn(ac);
	}

	static void renameRecordColumnFor(BusinessObjectDialog dialog, String originalName, String name) {
		dialog.renameRecordColumn(originalName, name);
	}

	/**
	 * Public counterparts of some of the static accessors, for callers outside the package.
	 */
	public ToolItem getModifyStyleButton() {
		return modifyStyleButton;
	}

	public OwnedTableViewer getAttributesViewer() {
		return attributesViewer;
	}

	public PTable getAttributesTable() {
		return attributesTable;
	}
}
