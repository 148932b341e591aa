/*
 * Lets the user pick one saved backup to recover, or delete backups, from a checkbox table
 * filtered to backups within a number of days. The constructor turns the first parameter's list of
 * string pairs into BackupEntry rows and reads the total backup size in bytes from the second.
 * createDialogArea then builds the day filter, the sortable table, the delete tool items and the
 * size label. Companion listener classes, each built with this dialog, reach its private state
 * through the static accessors at the end, and the check marks decide which buttons are enabled.
 * Deletions go through ProjectBackupManager, and OK recovers the single checked backup through
 * RecoverPrototypeAction.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.actions.RecoverPrototypeAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ProjectBackupManager;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.FixedColumnSpec;
import com.synezo.pcontrols.ptable.TableColumnLayout;
import com.synezo.pcontrols.ptable.SizedColumnSpec;
import com.synezo.pcontrols.ptext.NumericText;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * A dialog to select the prototype to recover
 */
public class RecoverProjectDialog extends PTitleAreaDialog {

	private static final String DIALOG_CLASS_NAME = "com.synezo.evc.igu.dialogs.mk";
	
    /**
     * The window
     */
    final private IWorkbenchWindow window;

    // Messages bundles
    private final ResourceBundle generalMessages;
    private final ResourceBundle mainWindowMessages;
    private final ResourceBundle parametersMessages;

    // Message keys for tool tips
    final private static String KEY_DELETE_BACKUP = "backupsToolTipDelete";
    final private static String KEY_DELETE_ALL_BACKUPS = "backupsToolTipDeleteAll";

    // Backups list and table
    private final List<BackupEntry> backups;
    /**
     * Each table row's data is the BackupEntry it shows; recover and delete use this to get from a
     * checked TableItem back to its entry.
     */
    private com.synezo.pcontrols.ptable.PTable backupTable;
    private com.synezo.pcontrols.ptable.OwnedTableViewer backupViewer;

    // Names of the deleted backups
    final private List<String> deletedNames;

    // Filter days
    private int filterDays;

    // Buttons
    private ToolItem deleteItem;

    // Column headers
    private TableColumn dateColumn;
    private TableColumn nameColumn;

    // Column sort directions
    private boolean dateSortAscending;
    private boolean nameSortAscending;

    // Composite area
    private PComposite listComposite;

    /**
     * Total size
     */
    private double totalBytes;

    /**
     * Label for total size
     */
    private PLabel totalSizeLabel;

    /**
     * Create the constructor
     * 
     * @param window
     *            the window
     */
    public RecoverProjectDialog(IWorkbenchWindow window, List<OperationParameter> parameters) {
        super(window.getShell(), 64);
        
        this.window = window;
        this.deletedNames = new ArrayList<String>();
        this.dateSortAscending = false;
        this.nameSortAscending = false;

        // The list cast is unchecked. Parameter 1 must hold a Long, and a null there throws when
        // it is unboxed into the double field.
        backups = toBackupEntries((List<Pair<String, String>>) parameters.get(0).getValue());
        this.totalBytes = (Long) parameters.get(1).getValue();
        
        // Message bundles
        generalMessages = ResourceBundle.getBundle("locale.GeneralMessages", SXDLocale.getCurrent());
        mainWindowMessages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
        parametersMessages = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
    }

    /**
     * Builds a new modifiable list with one BackupEntry per pair, in the same order, which the
     * in-place sorts and removals below need. An empty input gives an empty list.
     */
    private List<BackupEntry> toBackupEntries(List<Pair<String, String>> backupList) {
    	List<BackupEntry> result = new ArrayList<>();
    	for (Pair<String, String> p : backupList) {
    		result.add(new BackupEntry(p.getFirst(), p.getSecond()));
    	}
    	return result;
    }

    @Override
    public PComposite createDialogArea(PComposite parent) {
        final PComposite dialogArea = super.createDialogArea(parent);
        GridLayout dialogAreaLayout = (GridLayout) dialogArea.getLayout();
        dialogAreaLayout.marginLeft = 10;
        dialogAreaLayout.marginTop = 20;

        // Composite for the filter, the table and the buttons
        listComposite = new PComposite(dialogArea, SWT.NONE);
        GridLayout compositeLayout = new GridLayout(2, false);
        compositeLayout.marginWidth = 10;
        compositeLayout.marginHeight = 0;
        compositeLayout.marginTop = 5;
        listComposite.setLayout(compositeLayout);
        GridData compositeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
        listComposite.setLayoutData(compositeLayoutData);

        // Create composite to contain the days filter
        PComposite rowComposite = new PComposite(listComposite, SWT.NONE);
        RowLayout rowLayout = new RowLayout(SWT.HORIZONTAL);
        rowLayout.center = true;
        rowLayout.spacing = 3;
        GridData rowCompLayoutData = new GridData();
        // The filter row spans both grid columns, so the table and toolbar below start on a fresh
        // row.
        rowCompLayoutData.horizontalSpan = 2;
        rowComposite.setLayoutData(rowCompLayoutData);
        rowComposite.setLayout(rowLayout);

        // Filter label '1'
        PLabel filterLabel = new PLabel(rowComposite, SWT.NONE);
        filterLabel.setText(parametersMessages.getString("backupsDayFilter1"));

        // Filter field
        final NumericText filterText = new NumericText(rowComposite, SWT.NONE);
        // The filter defaults to 5 days, and the 999 maximum with a 3-character limit keeps the
        // field to three digits. The modify listener receives this dialog and the field, and the
        // static accessors below expose filterDays and refreshRows to listener classes.
        filterDays = 5;
        filterText.setMax(999);
        filterText.setTextLimit(3);
        filterText.setSelection(filterDays);
        filterText.setData("name", "com.synezo.evc.igu.dialogs.RecoverProjectDialog.filterText");
        filterText.setLayoutData(new RowData());
        filterText.addModifyListener(new IntegerFieldListener(this, filterText));

        // Filter label '2'
        filterLabel = new PLabel(rowComposite, SWT.NONE);
        filterLabel.setText(parametersMessages.getString("backupsDayFilter2"));

        // Build the table
        backupTable = new com.synezo.pcontrols.ptable.PTable(listComposite, SWT.CHECK);
        backupTable.setSortEnabled(true);
        backupTable.setHeaderVisible(true);
        backupTable.setAutoSelect(false);
        GridData layoutDataBrowseTable = new GridData(SWT.FILL, SWT.FILL, true, true);
        backupTable.setLayoutData(layoutDataBrowseTable);
        backupViewer = new com.synezo.pcontrols.ptable.OwnedTableViewer(backupTable);

        // Add the columns for the table
        dateColumn = backupTable.addColumn(parametersMessages.getString("backupsDateTime"), 100, false, SWT.NONE);
        nameColumn = backupTable.addColumn(parametersMessages.getString("backupsName"), 100, false, SWT.NONE);

        // First column keeps its width, date and name share the rest
        TableColumnLayout layout = new TableColumnLayout(backupTable);
        layout.setColumnLayoutData(backupTable.getColumnAt(0), new FixedColumnSpec(backupTable.getColumnAt(0).getWidth()));
        layout.setColumnLayoutData(dateColumn, new SizedColumnSpec(50, false));
        layout.setColumnLayoutData(nameColumn, new SizedColumnSpec(50, false));
        backupTable.setLayout(layout);

        // Set content and label providers for the table
        backupViewer.setContentProvider(new BackupContentProvider(this));
        backupViewer.setLabelProvider(new TableItemLabelProvider(this));

        // Cell background painting, not on Mac
        if (!GefUtilities.macPlatform) {
            backupTable.addListener(SWT.EraseItem, new ColorPaintListener(this));
        }

        // Check changes reach RecoverSelectionListener, which enables delete and recover from the
        // count of checked rows.
        backupViewer.addSelectionChangedListener(new RecoverSelectionListener(this));
        
        // The key listener is added only on Mac, where the EraseItem painter above is not added.
        if (GefUtilities.macPlatform) {
            SpaceKeyBlocker5 keyBlocker = new SpaceKeyBlocker5(this); 
            backupTable.addKeyListener(keyBlocker);
        }

        // Fill in the rows
        dateSortAscending = false;
        // The first refresh fills the table from the unsorted list. Sorting only reorders the
        // backups list, so the second refresh rebuilds the rows in the new order. sortByDate
        // leaves dateSortAscending true after its flip.
        refreshRows(backups, filterDays);
        sortByDate();
        refreshRows(backups, filterDays);

        // Header clicks on each column go to a separate listener built with this dialog. The
        // sortByDateOf, sortByNameOf and sort-direction accessors expose the sorts and their flags
        // to them.
        dateColumn.addListener(SWT.Selection, new TableColumnSortListener(this));
        nameColumn.addListener(SWT.Selection, new ColumnSortListener(this));

        backupTable.setSortColumn(dateColumn);
        backupTable.setSortDirection(SWT.UP);

        // Create tool bar and tools
        ToolBar windowButtons = new ToolBar(listComposite, 8389121);
        GridData windowButtonsLayoutData = new GridData(GridData.CENTER, GridData.BEGINNING, false, false);
        windowButtons.setLayoutData(windowButtonsLayoutData);

        // Delete button
        deleteItem = new ToolItem(windowButtons, SWT.NONE);
        // Starts disabled because no row is checked yet; RecoverSelectionListener turns it on once
        // at least one row is checked.
        deleteItem.setEnabled(false);
        deleteItem.setToolTipText(parametersMessages.getString(KEY_DELETE_BACKUP));
        Image imageDeleteButton = ResourceManager.a(EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "delete.png"));
        deleteItem.setImage(imageDeleteButton);
        deleteItem.addSelectionListener(new ButtonStateListener(this));
        deleteItem.setData("name", "com.synezo.evc.igu.dialogs.RecoverProjectDialog.buttonDelete");

        // Delete all
        ToolItem deleteAllItem = new ToolItem(windowButtons, SWT.NONE);
        deleteAllItem.setToolTipText(parametersMessages.getString(KEY_DELETE_ALL_BACKUPS));
        Image imageDeleteAllButton = ResourceManager.a(EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs" + File.separator + "deleteall.png"));
        deleteAllItem.setImage(imageDeleteAllButton);
        // This listener is also handed the tool item itself, and deleteAllBackupsOf exposes the
        // confirm-and-delete step to listener code.
        deleteAllItem.addSelectionListener(new ToolItemMenuListener(this, deleteAllItem));
        deleteAllItem.setData("name", "com.synezo.evc.igu.dialogs.RecoverProjectDialog.buttonDeleteAll");

        // Total size label
        totalSizeLabel = new PLabel(listComposite, SWT.NONE);
        GridData layoutData = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING);
        layoutData.horizontalSpan = 2;
        totalSizeLabel.setLayoutData(layoutData);
        
		// Converts bytes to megabytes rounded to two decimals: 1,000,000 bytes gives 100,000,000 /
		// 1,048,576 ≈ 95.37, which rounds to 95 and then divides to 0.95.
		double doubleMB = (double)Math.round(totalBytes * 100.0 / (1024.0 * 1024.0)) / 100.0;
        totalSizeLabel.setText(parametersMessages.getString("backupsTotalSize")
        		+ " " + doubleMB + " " + "MBytes");
        
        // Delete all is only enabled when there are backups
        deleteAllItem.setEnabled(backups.size() > 0);

        return dialogArea;
    }
    
    /**
     * Sorts the shared backups list in place, then flips dateSortAscending, so consecutive calls
     * alternate the flag. The table shows the new order only after refreshRows.
     */
    private void sortByDate() {
        Collections.sort(backups, new DateOrderComparator(this));
        dateSortAscending = !dateSortAscending; // To reverse order
    }

    /**
     * Works like sortByDate but flips nameSortAscending. The two flags are independent, so
     * switching columns leaves the other column's flag as it was.
     */
    private void sortByName() {
        Collections.sort(backups, new SortDirectionComparator(this));
        nameSortAscending = !nameSortAscending; // To reverse order
    }

    /**
     * Removes rows from the last index down, so each getElementAt(i) still refers to an existing
     * row. It then re-adds, in list order, only the entries whose isWithinDays(days) is true. The
     * list is not changed, so lowering the day count hides rows that a higher value brings back.
     */
    private void refreshRows(List<BackupEntry> list, int days) {
        // Delete previous rows and items
        for (int i = backupTable.getItemCount() - 1; i >= 0; i--) {
            backupViewer.remove(backupViewer.getElementAt(i));
        }
        for (BackupEntry b : list) {
        	if (b.isWithinDays(days)) {
        		backupViewer.add(b);
        	}
        }
    }

    @Override
    protected Point getInitialSize() {
        return new Point(450, 350);
    }

    @Override
    public void createTitleArea(PComposite parent) {
        super.createTitleArea(parent);
        setTitle(mainWindowMessages.getString("recoverProjectTitle"));
    }

    /**
     * Closes the dialog and recovers the prototype from the given backup
     */
    private void recoverBackup(BackupEntry entry) {
    	// The action receives the window, whether a project is currently open, and the entry's
    	// file name. The dialog closes before the action runs.
    	String fileName = entry.fileName;
    	RecoverPrototypeAction recoverPrototypeAction = new RecoverPrototypeAction(window, EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != null, fileName);
    	close();
    	recoverPrototypeAction.run();
    }

    /**
     * Recover the selected backup
     */
    private void recoverSelected() {
        List<TableItem> checked = new ArrayList<>();
        for (int i = 0; i < backupTable.getItemCount(); i++) {
            if (backupTable.getCheckColumn().isChecked(backupTable.getItem(i))) {
                checked.add(backupTable.getItem(i));
            }
        }
        // Recovers only when exactly one row is checked. With none or several checked, nothing
        // happens and the dialog stays open, since okPressed does not call the base
        // implementation.
        if (checked.size() == 1) {
            recoverBackup((BackupEntry) checked.get(0).getData());
        }
    }

    /**
     * Deletes all the backup
     * 
     * @return True if user agree to delete all backups, false if user cancel now
     */
    private boolean deleteAllBackups() {
        // Nothing changes unless the user confirms. The entries are copied first so that removal
        // from backups does not happen on the list being iterated. Each file name goes into
        // deletedNames before the table is emptied and updateTotalSize deletes them.
        boolean confirm = MessageDialog2.showConfirm(window.getShell(), generalMessages.getString("msgConfirmDeleteBackupTitle"), 
                generalMessages.getString("msgConfirmDeleteAllBackup"));
        if (confirm) {
        	List<BackupEntry> tmp = new ArrayList<>();
        	tmp.addAll(backups);
        	for (BackupEntry e : tmp) {
        		backups.remove(e);
        		deletedNames.add(e.fileName);
        	}
        	backupTable.removeAllItems();
        	tmp.clear();
        	updateTotalSize();
        }
        return confirm;
    }

    /**
     * Deletes the selected backups
     * 
     * @return True if user agree to delete the selected backups, false if user cancel now
     */
    protected boolean deleteSelectedBackups() {
        boolean confirmDelete = MessageDialog2.showConfirm(window.getShell(), generalMessages.getString("msgConfirmDeleteBackupTitle"), 
                generalMessages.getString("msgConfirmDeleteBackup"));
        if (confirmDelete) {
            // Checked items are collected in a first pass and disposed in a second, so disposing
            // does not shift the indices the scan relies on.
            List<TableItem> checkeds = new Vector<>();
            for (int i = 0; i < backupTable.getItemCount(); i++) {
                if (backupTable.getCheckColumn().isChecked(backupTable.getItem(i))) {
                    checkeds.add(backupTable.getItem(i));
                }
            }
            for (int i = 0; i < checkeds.size(); i++) {
            	BackupEntry entry = (BackupEntry) checkeds.get(i).getData();
            	backups.remove(entry);
            	deletedNames.add(entry.fileName);
            	checkeds.get(i).dispose();
            }
            updateTotalSize();
        }
        return confirmDelete;
    }
    
    /**
     * Deletes the backups marked as deleted and shows the new total size
     */
    private void updateTotalSize() {
    	// Passes every name in deletedNames to deleteBackup, including names recorded by earlier
    	// deletions in this dialog. It then reads the new total from the manager and reformats it
    	// with the same two-decimal megabyte rounding as the initial label.
    	ProjectBackupManager backupManager = ProjectBackupManager.getInstance();
    	for (String s : deletedNames) {
    		backupManager.deleteBackup(s);
    	}
    	totalBytes = backupManager.totalBackupSize();
		double doubleMB = (double)Math.round(totalBytes * 100.0 / (1024.0 * 1024.0)) / 100.0;
        totalSizeLabel.setText(parametersMessages.getString("backupsTotalSize")
        		+ " " + doubleMB + " " + "MBytes");
    }

    /**
     * Gets the names of the deleted backups
     * 
     * @return List of deleted names
     */
    public List<String> getDeletedNames() {
        // Returns the live list, not a copy, so callers also see names added by later deletions.
        return deletedNames;
    }

    @Override
    public void okPressed() {
        // Call recovery to recover the selected prototype
        recoverSelected();
    }

    /**
     * Equal column widths are turned off so the recover button can size to its new text, and
     * layout is redone for the button and its parent after the text change. On Mac with exactly
     * two buttons, the second child is moved to the top of the sibling order.
     */
    @Override
    public void createButtonsForButtonArea(PComposite parent) {
        super.createButtonsForButtonArea(parent);
        ((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;
        // Set the text for the Open button
        PButton l_button = this.getButton(IDialogConstants.OK_ID);
        l_button.setText(mainWindowMessages.getString("recoverButton"));
        l_button.layout();
        parent.layout();
        if (GefUtilities.macPlatform && parent.getChildren().length == 2) parent.getChildren()[1].moveAbove(null);

        // Disable open button because nothing is selected
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    // Accessors for the dialog's listeners

    static int getFilterDays(RecoverProjectDialog dialog) {
        return dialog.filterDays;
    }

    static void setFilterDays(RecoverProjectDialog dialog, int days) {
        dialog.filterDays = days;
    }

    /**
     * Returns the live backups list as a raw List, so any listener that changes it changes the
     * dialog's data directly.
     */
    static List getBackups(RecoverProjectDialog dialog) {
        return dialog.backups;
    }

    static void refreshRowsOf(RecoverProjectDialog dialog, List list, int days) {
        dialog.refreshRows(list, days);
    }

    static com.synezo.pcontrols.ptable.PTable getBackupTable(RecoverProjectDialog dialog) {
        return dialog.backupTable;
    }

    static ToolItem getDeleteItem(RecoverProjectDialog dialog) {
        return dialog.deleteItem;
    }

    static void sortByDateOf(RecoverProjectDialog dialog) {
        dialog.sortByDate();
    }

    static boolean isDateSortAscending(RecoverProjectDialog dialog) {
        return dialog.dateSortAscending;
    }

    static void sortByNameOf(RecoverProjectDialog dialog) {
        dialog.sortByName();
    }

    static boolean isNameSortAscending(RecoverProjectDialog dialog) {
        return dialog.nameSortAscending;
    }

    static boolean deleteAllBackupsOf(RecoverProjectDialog dialog) {
        return dialog.deleteAllBackups();
    }
}
