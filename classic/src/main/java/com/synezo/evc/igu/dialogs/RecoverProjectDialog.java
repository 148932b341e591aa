package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.actions.OpenProjectAction;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.BackupManager;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ImportListener;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

/**
 * Recover project dialog. Which shows the list of backup to delete or restore any of
 * them.
 */
public class RecoverProjectDialog
	extends TitleAreaDialog
{
	/** Fully qualified class name */
	private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.hh";
	
	/** Application general messages bundle */
	private final ResourceBundle generalMessages;

	/** Main window messages bundle */
	private final ResourceBundle mainMessages;

	/** Application parameters messages bundle */
	private final ResourceBundle parameterMessages;

	/** Backups list */
	private final List<TimestampedFile> backups;

	/** Backup list */
	private Table backupTable;
	
	/** Backups list viewer */
	private TableViewer viewer;
	
	/** Dialog content panel */
	private Composite contentArea;
	
	/** Window where project will be restored */
	private final IWorkbenchWindow window;

	/** Label for total file backup directory size */
	private Label sizeLabel;

	/** Total size of file backup directory */
	private double totalSize;
	
	/** Names of the deleted backups */
	private final List<String> deletedNames;
	
	/** Number of days to use as filter when showing the files */
	private int filterDays;
	
	/** Project context passed to the open project action */
	private final ImportListener projectContext;

	/** Workbench action passed to the open project action */
	private final IWorkbenchAction restoreAction;

	/** Button to delete selected backups */
	private Button deleteButton;
	
	private TableColumn dateColumn;
	private TableColumn nameColumn;
	
	private boolean dateSortAscending;
	private boolean nameSortAscending;
	
	/**
	 * Creates a new recover project dialog
	 *
	 * @param window Main window
	 * @param params Operation parameters, first a list of pairs, then the total
	 *               backup size.
	 * @param projectContext Project context passed to the open project action
	 * @param restoreAction Workbench action passed to the open project action
	 */
	public RecoverProjectDialog(
		IWorkbenchWindow window, List<OperationParameter> params,
		ImportListener projectContext, IWorkbenchAction restoreAction)
	{
		// The window must be non-null, because its shell becomes the dialog's parent.
		super(window.getShell());

		// RESIZE lets the user enlarge the dialog. getInitialSize stops it from shrinking below
		// 450x380.
		setShellStyle(getShellStyle() | SWT.RESIZE);
		
		// Members' initialization
		this.window = window;
		// Holds the file name of every backup removed while this dialog is open. updateTotalSize
		// and getDeletedNames read it.
		this.deletedNames = new ArrayList<String>();
		this.projectContext = projectContext;
		this.restoreAction = restoreAction;
		// Both sort flags start false. Each sort method flips its own flag after sorting.
		this.dateSortAscending = false;
		this.nameSortAscending = false;

		// Fill backup list from operation parameters
		this.backups = toBackupEntries((List<Pair<String, String>>) params.get(0).getValue());

		// Get total size from file backup directory
		this.totalSize = ((Long) params.get(1).getValue()).doubleValue();

		// Obtain resource bundles
		generalMessages = ResourceBundle.getBundle(
			"locale.GeneralMessages", SXDLocale.getCurrent());
		mainMessages = ResourceBundle.getBundle(
			"locale.MainWindow", SXDLocale.getCurrent());
		parameterMessages = ResourceBundle.getBundle(
			"locale.Parameters", SXDLocale.getCurrent());
	}

	/** Converts the list of pairs to a list of backup entries */
	private List<TimestampedFile> toBackupEntries(List<Pair<String, String>> rawParams)
	{
		// Each pair becomes one entry, built from its first and second values in that order. An
		// empty list gives an empty backup list.
		List<TimestampedFile> entries = new ArrayList<TimestampedFile>();
		for (Pair<String, String> pair : rawParams)
		{
			entries.add(new TimestampedFile(pair.getFirst(), pair.getSecond()));
		}
		return entries;
	}

	/** Creates the dialog's area */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		setTitleImage(ResourceManager.a(
			EVCPlugin.getImageDescriptor(			
				"icons" + File.separator + "Dialogs images" + File.separator + "restoreBackup.gif")));
		setMessage(mainMessages.getString("recoverProjectDescription"));
		setTitle(mainMessages.getString("recoverProjectTitle"));
		
		Composite contentContainer = (Composite)super.createDialogArea(parent);
		contentContainer.setBackground(GefResources.BUTTON_FACE);

		contentArea = new Composite(contentContainer, SWT.NONE);
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 0;
		gridLayout.marginTop = 10;
		contentArea.setLayout(gridLayout);
		contentArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		contentArea.setBackground(GefResources.BUTTON_FACE);

		Composite filterPanel = new Composite(contentArea, SWT.NONE);
		RowLayout layout = new RowLayout(SWT.HORIZONTAL);
		layout.center = true;
		layout.spacing = 3;
		GridData spanData = new GridData();
		spanData.horizontalSpan = 2;
		filterPanel.setLayoutData(spanData);
		filterPanel.setLayout(layout);
		filterPanel.setBackground(GefResources.BUTTON_FACE);

		Label label1 = new Label(filterPanel, SWT.NONE);
		label1.setText(parameterMessages.getString("backupsDayFilter1"));
		label1.setBackground(GefResources.BUTTON_FACE);

		final Spinner filterInput = new Spinner(filterPanel, SWT.BORDER);
		// The filter starts at 5 days. The spinner accepts 0 to 999, and the 3-character text
		// limit matches the 3-digit maximum.
		filterDays = 5;
		filterInput.setMaximum(999);
		filterInput.setTextLimit(3);
		filterInput.setSelection(filterDays);		
		filterInput.setData("name", "com.synezo.evc.igu.dialogs.RecoverProjectDialog.filterText");

		RowData filterData = new RowData();
		// On Mac the spinner is given twice the width (60 instead of 30).
		if (!GefResources.isMacPlatform)
		{
			filterData.width = 30;
		}
		else
		{
			filterData.width = 60;
		}
		filterInput.setLayoutData(filterData);
		filterInput.addModifyListener(new SpinnerModifyListener(this, filterInput));

		Label label2 = new Label(filterPanel, SWT.NONE);
		label2.setText(parameterMessages.getString("backupsDayFilter2"));
		label2.setBackground(GefResources.BUTTON_FACE);

		// ---------------
		// Delete buttons
		// ---------------
		Composite restoreArea = new Composite(contentArea, SWT.NONE);
		restoreArea.setBackground(GefResources.BUTTON_FACE);
		GridLayout restoreAreaLayout = new GridLayout(1, true);
		restoreAreaLayout.marginHeight = 0;
		restoreAreaLayout.marginWidth = 0;
		restoreAreaLayout.verticalSpacing = 0;
		GridData restoreAreaData = new GridData(GridData.CENTER, GridData.BEGINNING, false, false);
		restoreArea.setLayoutData(restoreAreaData);
		restoreArea.setLayout(restoreAreaLayout);

		// Both buttons share this one GridData instance, so they get the same size hints. The
		// hints depend on which button style flag is set.
		final GridData reButtonGridData = new GridData(GridData.BEGINNING);
		if (GefResources.LARGE_BUTTONS)
		{
			reButtonGridData.widthHint = 40;
			reButtonGridData.heightHint = 40;
		}
		else if (GefResources.WIDE_BUTTONS)
		{
			reButtonGridData.widthHint = 52;
			reButtonGridData.heightHint = 35;
		}
		else
		{
			reButtonGridData.widthHint = 35;
			reButtonGridData.heightHint = 35;
		}
		deleteButton = new Button(restoreArea, SWT.NONE);
		deleteButton.setLayoutData(reButtonGridData);
		// The delete button starts disabled.
		deleteButton.setEnabled(false);
		deleteButton.setToolTipText(parameterMessages.getString("backupsToolTipDelete"));
		Image deleteIcon = ResourceManager.a(EVCPlugin.getImageDescriptor(
			"icons" + File.separator+ "Actions images" + File.separator + "cross.png"));
		deleteButton.setImage(deleteIcon);
		deleteButton.addSelectionListener(new DisableControlsListener(this));
		deleteButton.setData("name", "com.synezo.evc.igu.dialogs.RecoverProjectDialog.buttonDelete");
		
		Button deleteAllButton = new Button(restoreArea, SWT.NONE);
		deleteAllButton.setLayoutData(reButtonGridData);
		deleteAllButton.setToolTipText(parameterMessages.getString("backupsToolTipDeleteAll"));
		Image deleteAllIcon = ResourceManager.a(EVCPlugin.getImageDescriptor(
			"icons" + File.separator+ "Actions images" + File.separator + "double_cross.png"));
		deleteAllButton.setImage(deleteAllIcon);
		deleteAllButton.addSelectionListener(new EnableToggleListener(this));
		deleteAllButton.setData("name",
			"com.synezo.evc.igu.dialogs.RecoverProjectDialog.buttonDeleteAll");
		
		// ---------------
		// Backup list
		// ---------------
		Composite listArea = new Composite(contentArea, SWT.NONE);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		listArea.setLayoutData(gridData);

		// CHECK adds a checkbox to every row. Restoring and deleting act on the checked rows, not
		// on the highlighted row.
		backupTable = new Table(listArea, SWT.SINGLE | SWT.CHECK | SWT.BORDER
			| SWT.FULL_SELECTION);
		backupTable.setLinesVisible(true);
		backupTable.setHeaderVisible(true);
		gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		backupTable.setLayoutData(gridData);
		
		// ---------------
		// Columns creation
		// ---------------
		dateColumn = new TableColumn(backupTable, SWT.NONE);
		dateColumn.setResizable(true);
		dateColumn.setText(parameterMessages.getString("backupsDateTime"));
		
		nameColumn = new TableColumn(backupTable, SWT.NONE);
		// Column widths come from the weights set below, so only the date column can be resized by
		// hand.
		nameColumn.setResizable(false);
		nameColumn.setText(parameterMessages.getString("backupsName"));

		// -------------------------------------

		viewer = new TableViewer(backupTable);
		viewer.setContentProvider(new BackupContentProvider(this));
		viewer.setLabelProvider(new ItemTableLabelProvider(this));

		backupTable.addListener(SWT.EraseItem, new BannerPaintListener2(this));
		viewer.addSelectionChangedListener(new CheckedItemsListener(this));
		
		// Extra key listener for the table
		if (GefResources.isMacPlatform)
		{
			SpaceKeyGuard checker = new SpaceKeyGuard(this);
			backupTable.addKeyListener(checker);
		}

		// -------------------------------------
		
		// Set column width to use a percentage of the available space
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		listArea.setLayout(tableColumnLayout);
		// Weights 65 and 35 split the table width. For example, 400 px gives 260 px for the date
		// column and 140 px for the name column.
		ColumnWeightData cLayout1 = new ColumnWeightData(65);
		ColumnWeightData cLayout2 = new ColumnWeightData(35);
		tableColumnLayout.setColumnData(dateColumn, cLayout1);
		tableColumnLayout.setColumnData(nameColumn, cLayout2);
		
		// -------------------------------------
		
		// Reload list with current backups
		dateSortAscending = false;
		// sortByDate reorders the backups list but does not touch the table, so the table is
		// rebuilt again after the sort. The sort also flips dateSortAscending from false to true.
		reloadTable(backups, filterDays);
		sortByDate();
		reloadTable(backups, filterDays);
		dateColumn.addListener(SWT.Selection, new ColumnSortListener(this));
		nameColumn.addListener(SWT.Selection, new ColumnSortListener2(this));
		// The header shows the date column as sorted, with an upward indicator.
		backupTable.setSortColumn(dateColumn);
		backupTable.setSortDirection(SWT.UP);
		
		// Backup size display
		sizeLabel = new Label(contentArea, SWT.NONE);
		sizeLabel.setBackground(GefResources.BUTTON_FACE);
		GridData gridData2 = new GridData(GridData.HORIZONTAL_ALIGN_END);
		gridData2.horizontalSpan = 2;
		sizeLabel.setLayoutData(gridData2);
		
		// Converts bytes to megabytes rounded to two decimals. For example, 5,500,000 bytes gives
		// 524.52, which rounds to 525, which is shown as 5.25.
		double tmp = 100.0 * totalSize / (1024 * 1024);
		tmp = Math.round(tmp) / 100.0;
		sizeLabel.setText(
			parameterMessages.getString("backupsTotalSize") + " " + tmp + " MBytes");

		return contentContainer;
	}
	
	/** Invoked if Date column is clicked. */
	private void sortByDate()
	{
		// Sorts the backups list in place. Callers must reload the table to show the new order.
		Collections.sort(backups, new DateOrderComparator(this));
		// The flag is toggled after the sort, so while the comparator runs it still holds the
		// previous value.
		dateSortAscending = !dateSortAscending;
	}
	
	/** Invoked if Name column is clicked. */
	private void sortByName()
	{
		Collections.sort(backups, new CollatorComparator(this));
		nameSortAscending = !nameSortAscending;
	}
	
	/** Reloads backup table with the entries that pass the day filter. */
	private void reloadTable(List<TimestampedFile> apBackups, int filter)
	{
		// Items are disposed from last to first, so removing one does not shift the indexes still
		// to be visited.
		int nCount = backupTable.getItemCount() - 1;
		while (nCount >= 0)
		{
			backupTable.getItem(nCount).dispose();
			nCount--;
		}
		for (TimestampedFile backup : apBackups)
		{
			// Entries that fail the day filter are skipped. The rest are appended in list order.
			if (backup.isRecent(filter))
			{
				viewer.add(backup);
			}
		}
	}

	/** Returns the initial dialog size. */
	protected Point getInitialSize()
	{
		// The minimum size equals the initial size, so the dialog can grow but never shrink below
		// 450x380.
		getShell().setMinimumSize(450, 380);
		return new Point(450, 380);
	}

	/** Configures main dialog's shell */
	@Override
	protected void configureShell(Shell shell)
	{
		super.configureShell(shell);
		shell.setText(mainMessages.getString("recoverProjectTitle"));
	}

	/**
	 * Restores a backup copy.
	 *
	 * @param backup Backup copy to restore
	 */
	private void restoreBackup(TimestampedFile backup)
	{
		String backupFileName = backup.fileName;

		// Call open project action using the backup file
		OpenProjectAction action = new OpenProjectAction(
			window, backupFileName);
		// The dialog is closed before the open-project action runs.
		close();
		action.run();
	}

	/** Restores selected backup file */
	private void restoreSelected()
	{
		// Collects the checked rows. A restore happens only when exactly one row is checked; zero
		// or several checked rows do nothing.
		List<TableItem> selection = new ArrayList<TableItem>();
		for (int i = 0; i < backupTable.getItemCount(); i++)
		{
			if (backupTable.getItem(i).getChecked() == true)
			{
				selection.add(backupTable.getItem(i));
			}
		}
		
		// Check if there is a selection
		if (selection.size() == 1)
		{
			// Restore the backup
			restoreBackup((TimestampedFile)selection.get(0).getData());
		}
	}

	/** Deletes all the backup files */
	private boolean deleteAllBackups()
	{
		// If the user declines, nothing is removed and false is returned.
		boolean codeAction = MessageDialogs.confirm(
			window.getShell(),
			generalMessages.getString("msgConfirmDeleteBackupTitle"),
			generalMessages.getString("msgConfirmDeleteBackup"));
			
			if ( codeAction == true )
			{			
			// Remove deleted backups from list
				int i = backupTable.getItemCount() - 1;
				// Walks the table backwards and removes every row. Only rows that pass the day
				// filter are in the table, so backups hidden by the filter are kept.
				while (i >= 0)
				{
					TimestampedFile backup = (TimestampedFile)backupTable.getItem(i).getData();
					backups.remove(backup);
					// Only the name is recorded here. The file is deleted through BackupManager in
					// updateTotalSize.
					deletedNames.add(backup.fileName);
					backupTable.getItem(i).dispose();
					i--;
				}

				// Update size...
				updateTotalSize();

				
			}
			
		return codeAction;
	}

	/** Deletes the checked backup files **/
	protected boolean deleteCheckedBackups()
	{
	
	boolean codeAction = MessageDialogs.confirm(
	window.getShell(),
	generalMessages.getString("msgConfirmDeleteBackupTitle"),
	generalMessages.getString("msgConfirmDeleteBackup"));
	
	if ( codeAction == true )
	{

		// Checked rows are gathered first and disposed afterwards, so disposing does not disturb
		// the index loop.
		List<TableItem> selection = new Vector<TableItem>();
		for (int i=0; i<backupTable.getItemCount(); i++)
		{
			if (backupTable.getItem(i).getChecked() == true)
			{
				selection.add(backupTable.getItem(i));	
			}
		}
		
		 // Remove deleted backups from list
		for (int i=0; i < selection.size(); i++)
		{
			TimestampedFile backup = (TimestampedFile)selection.get(i).getData();
			backups.remove(backup);
			deletedNames.add(backup.fileName);
			selection.get(i).dispose();
		}

		// Update size...
		updateTotalSize();

	}
	return codeAction;
	}

	/** Updates the displayed backup size */
	private void updateTotalSize()
	{
		// deleteBackup is called for every name collected so far in this dialog, including names
		// from earlier deletions. The total is then read again from the manager rather than
		// recalculated here.
		BackupManager manager = BackupManager.getInstance();
		for (String name : deletedNames)
		{
			manager.deleteBackup(name);
		}
		totalSize = manager.getBackupsSize();
		// Uses the same two-decimal megabyte rounding as createDialogArea.
		double tmp = 100.0 * totalSize / (1024 * 1024);
		tmp = Math.round(tmp) / 100.0;
		sizeLabel.setText(
			parameterMessages.getString("backupsTotalSize") + " " + tmp + " MBytes");
	}
	
	/** Retrieves the deleted backups list. */
	public List<String> getDeletedNames()
	{
		// Returns the live list, not a copy.
		return deletedNames;
	}

	/**
	 * Customizes the default behavior for the close signal.
	 * <p>
	 * If the event is a "close", first the selected files must be restored into the
	 * project file.
	 * </p>
	 */
	@Override
	public void okPressed()
	{
		// restoreSelected runs first. When exactly one backup is checked, it has already closed
		// the dialog and run the open action before super.okPressed is reached.
		restoreSelected();
		super.okPressed();
	}
	
	/** Creates the dialog's bottom buttons */
	@Override
	protected Control createButtonBar(Composite parent)
	{
		Control control = super.createButtonBar(parent);
		control.setBackground(GefResources.BUTTON_FACE);
		return control;
	}
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		parent.setBackground(GefResources.BUTTON_FACE);

		super.createButtonsForButtonBar(parent);

		getButton(IDialogConstants.OK_ID).setText(mainMessages.getString("recoverButton"));
		// On Mac, when the bar holds exactly two buttons, the second one is moved to the top of
		// the z-order. This swaps the order of the two buttons.
		if (GefResources.isMacPlatform && parent.getChildren().length == 2)
		{
			parent.getChildren()[1].moveAbove(null);
		}
		// Recover starts disabled.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	/** Creates buttons without a default button */
	@Override
	protected Button createButton(Composite parent, int id, String label, boolean defaultButton)
	{
		// defaultButton is forced to false, so no button is the default and pressing Enter does
		// not press one.
		return super.createButton(parent, id, label, false);
	}
	
	/**
	 * These static accessors give the package's listener classes access to the dialog's private
	 * state and methods.
	 */
	static int getFilterDays(RecoverProjectDialog owner)
	{
		return owner.filterDays;
	}
	
	static void setFilterDays(RecoverProjectDialog owner, int filterDays)
	{
		owner.filterDays = filterDays;
	}
	
	static List getBackups(RecoverProjectDialog owner)
	{
		return owner.backups;
	}
	
	static void reloadTableWith(RecoverProjectDialog owner, List apBackups, int filter)
	{
		owner.reloadTable(apBackups, filter);
	}
	
	static Button getDeleteButton(RecoverProjectDialog owner)
	{
		return owner.deleteButton;
	}
	
	static Button getButton2(RecoverProjectDialog owner, int id)
	{
		return owner.getButton(id);
	}
	
	static boolean invokeDeleteAll(RecoverProjectDialog owner)
	{
		return owner.deleteAllBackups();
	}
	
	static Table getBackupTable(RecoverProjectDialog owner)
	{
		return owner.backupTable;
	}
	
	static void invokeSortByDate(RecoverProjectDialog owner)
	{
		owner.sortByDate();
	}
	
	static boolean isDateSortAscending(RecoverProjectDialog owner)
	{
		return owner.dateSortAscending;
	}
	
	static void invokeSortByName(RecoverProjectDialog owner)
	{
		owner.sortByName();
	}
	
	static boolean isNameSortAscending(RecoverProjectDialog owner)
	{
		return owner.nameSortAscending;
	}
}
