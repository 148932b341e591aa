/*
 * Lists teamwork prototypes in a TeamworkPrototypesComposite and exposes per-item operations:
 * rename, change owner, delete and re-invite. Each operation wraps a teamwork action. Listeners
 * bound in createDialogArea receive this dialog and the table, and the protected item methods are
 * the operations they can reach. Rename and delete change the table only when the action's result
 * code is zero or more. allItems, a copy of the constructor list, tells deleteItem whether a
 * prototype already existed. The button area has only the OK button.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.teamwork.InviteAction;
import com.synezo.teamwork.RemovePrototypeAction;
import com.synezo.teamwork.RenamePrototypeAction;
import com.synezo.teamwork.TeamworkChangeOwnerAction;
import com.synezo.teamwork.TeamworkManager;
import com.synezo.teamwork.model.TeamworkItem;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;

/**
 * Dialog to manage the teamwork prototypes
 *
 */
public class ManagePrototypesDialog extends PTitleAreaDialog {
    
    ResourceBundle bundle = ResourceBundle.getBundle( "locale.Operations", SXDLocale.getCurrent());

    /**
     * This list is handed to the composite when the dialog area is built. setDisplayItems later
     * replaces only this field, not the reference the composite already holds.
     */
    private List<TeamworkItem> displayItems = new ArrayList<TeamworkItem>();
    /**
     * Holds a separate copy of the initial items. deleteItem uses membership in it to tell
     * existing prototypes from new ones.
     */
    private List<TeamworkItem> allItems;
    private TeamworkItem selectedItem;
    private TeamworkPrototypesComposite itemTable;
    private String title;
    private String okText;
    
    // Newly added items
    private List<TeamworkItem> addedItems = new ArrayList<TeamworkItem>();
    
    // Newly removed items
    private List<TeamworkItem> removedItems = new ArrayList<TeamworkItem>();
    
    
    /**
     * @param parentShell
     * @param initialItems
     * @param scenariosItems
     * @param title
     * @param okText
     */
    public ManagePrototypesDialog(Shell parentShell, List<TeamworkItem> initialItems, List<TeamworkItem> scenariosItems, String title, String okText) {
        // SWT.MAX allows maximizing. The composite fills and grabs excess space, so it grows with
        // the window.
        super(parentShell, SWT.CLOSE | SWT.MAX);
        allItems = new ArrayList<TeamworkItem>();
        allItems.addAll(initialItems);
        this.title = title;
        this.okText = okText;
    }

    
    /** 
     * Sets the dialog title
     * 
     * @param parent the parent control
     */
    @Override
    public void createTitleArea( PComposite parent) {
        super.createTitleArea(parent);
        setTitle(title);
    }


    /**
     * Override to add the prototypes table
     */
    @Override
    public PComposite createDialogArea(PComposite parent) {
        
        PComposite parentArea = super.createDialogArea(parent);
        
        GridLayout layout = (GridLayout) parentArea.getLayout();
        layout.marginLeft = 15;
        layout.marginRight = 15;
        layout.marginTop = 10;
        layout.verticalSpacing = 15;
        
        // Label
        PLabel label = new PLabel( parentArea, SWT.WRAP);
        label.setText( Messages2.getMessage( "TeamworkManagePrototypesDialog.intro"));
        GridData labelData = new GridData(SWT.FILL,SWT.BEGINNING,true,false);
        label.setLayoutData(labelData);

        
        // Composite
        PComposite compositePanel = new PComposite( parentArea, SWT.NONE);
        // Two columns with zero margins and spacing let the composite's parts sit flush against
        // each other on the shared background colour.
        GridLayout grid = new GridLayout(2, false);
        grid.marginHeight = 0;
        grid.marginWidth = 0;
        grid.verticalSpacing = 0;
        grid.horizontalSpacing = 0;
        compositePanel.setLayout(grid);
        
        GridData compositeData = new GridData();
        compositeData.horizontalAlignment = GridData.FILL;
        compositeData.grabExcessHorizontalSpace = true;
        compositeData.verticalAlignment = GridData.FILL;
        compositeData.grabExcessVerticalSpace = true;
        compositePanel.setLayoutData( compositeData);
        compositePanel.setBackground( GefUtilities.BACKGROUND_COLOR);
        
        itemTable = new TeamworkPrototypesComposite( compositePanel, SWT.NONE, allItems, displayItems, true, false);

        GridData tableData = new GridData();
        tableData.horizontalAlignment = GridData.FILL;
        tableData.grabExcessHorizontalSpace = true;
        tableData.verticalAlignment = GridData.FILL;
        tableData.grabExcessVerticalSpace = true;
        itemTable.setLayoutData( tableData);
                
        // Bind listeners
        bindMouseListener();
        // The listeners get this dialog so they can call back into the item methods below. They
        // need itemTable to exist, so they are bound after it is created.
        bindListeners();
        
        return parentArea;
    }
  
        
    /**
     * Bind listeners.
     */
    private void bindListeners() {
        itemTable.setEditListener(new ItemActionListener(this));
        itemTable.setDeleteListener(new ItemRemoveListener(this));
    }
    
    /**
     * Binds Mouse listener
     */
    private void bindMouseListener() {
        PTable table = itemTable.getTable();
        // The table reference is passed in so the listener can work out which row was
        // double-clicked.
        table.addMouseListener(new TableDoubleClickListener(this, table));
    }
    
    
    /**
     * Edit name of teamwork item.
     */
    protected void editItem(TableItem item) {
        // Rows with no TeamworkItem attached are ignored.
        TeamworkItem teamworkItem = (TeamworkItem) item.getData();
        if (teamworkItem != null) {
            // Edit name in a new dialog
            EditNameDialog dialog = new EditNameDialog(getShell(), teamworkItem.getName(), Messages2.getMessage(  "TeamworkManagePrototypesDialog.editButtonText"));
            // A result of 0 is taken as confirmation. Any other result leaves the prototype
            // untouched.
            int result = dialog.openDialog();
            if (result == 0) {
                // Get name
                String newName = dialog.getName();
                // An unchanged name skips the rename action entirely, so no request is made for a
                // no-op edit.
                if (!newName.equals( teamworkItem.getName())) {
                    
                    // Launch event
                    RenamePrototypeAction action = new RenamePrototypeAction( teamworkItem, newName);
                    action.run();
                    
                    // A negative result code means the rename failed. The model, row text and
                    // details then keep the old name.
                    if (action.getResultCode() >= 0) {
                        // Set new name
                        teamworkItem.setName(newName);
                        // TableItem.setText(String) changes only the first column, so the name is
                        // expected to be shown there.
                        item.setText(newName);
                        
                        // Re-showing the details makes the details area pick up the new name.
                        itemTable.showDetails( teamworkItem);
                    }
                    
                }
            }
        }
    }
    
    /**
     * Set the opposite value of the current item
     * 
     * @param item
     */
    protected void copyItem(TableItem item) {
        TeamworkItem teamworkItem = (TeamworkItem) item.getData();
        if (teamworkItem != null) {
            
            // The owner change runs without checking a result code, and the details are refreshed
            // whatever the outcome.
            new TeamworkChangeOwnerAction( teamworkItem).run();
            
            // Refresh large details
            itemTable.refreshDetails();
                        
        }
    }
    
    
    /**
     * Delete a teamwork item
     * 
     * @param item
     */
    protected void deleteItem(TableItem item) {
        TeamworkItem teamworkItem = (TeamworkItem) item.getData();
        
        //  Test if it is a new item or an existing one
        boolean isNewTeamworkItem = true;
        // Items not in the initial copy count as new. That flag is passed to
        // RemovePrototypeAction.
        if (allItems.contains( teamworkItem)) {
            // Existing item
            isNewTeamworkItem = false;  
        }
        
        // Don't allow to delete the current prototype
        if (EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject() != null) {
            // The current project is cast to ScenarioProjectModel, so this dialog assumes the open
            // project is of that kind.
            TeamworkManager manager = ((ScenarioProjectModel)(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject())).getTeamworkManager();
            if (manager.isEnabled() ) {
                Long currentId = manager.getTeamworkModel().getId();
                Long itemId = teamworkItem.getId();
                // For example, if the enabled teamwork model has id 7 and the chosen item also has
                // id 7, a warning is shown and nothing is removed. When teamwork is disabled or no
                // project is open, this check is skipped.
                if (itemId.equals(currentId)) {
                    //Show warning
                    String message = Messages2.getMessage("TeamworkManagePrototypesDialog.deleteCurrentWarning");
                    MessageDialog2.showWarning( getShell(), Messages2.getMessage("TeamworkDialog.title"), message);
                    return;
                }
            }
        }
        
        // Launch event
        RemovePrototypeAction action = new RemovePrototypeAction(teamworkItem, isNewTeamworkItem);
        action.run();
        
        // The row is disposed and the details cleared only on a non-negative result code. A failed
        // removal leaves the row visible.
        if (action.getResultCode() >= 0) {
            // Dispose item
            item.dispose();
            
            // Update details composite (select none)
            itemTable.showDetails( (TeamworkItem) null);
        }
    }
    
    
    /**
     * Re-synchronize protoype with server
     * 
     * @param item
     */
    protected void reloadItem(TableItem item) {
        TeamworkItem teamworkItem = (TeamworkItem) item.getData();
        
        if (teamworkItem != null) {
            
            // Re-synchronizing uses the current project and the chosen prototype, with false as
            // the last argument.
            InviteAction action = new InviteAction( (ScenarioProjectModel) EVCProjectManagerModel.
                    getEvcProjectManagerModel().getCurrentProject(), teamworkItem, false);
            action.run();
        }
    }
    
    
    
    /**
     * Button for buttons area
     */
    @Override
    public void createButtonsForButtonArea(PComposite parent) {
        // Only button id 0 is created, so the id 1 branch of buttonPressed is not reached from
        // this button area.
        createButton(parent, 0, okText, true);
    }
    
    @Override
    protected void buttonPressed(int buttonId) {
        if (1 == buttonId) {
            cancelPressed();
        } else if (buttonId == 0) {
            okPressed();
        }
    }
    
  
    @Override
    protected Point getInitialSize() {
        Point initialSize = new Point( 550, 400);
        // The minimum size equals the initial size, so the dialog can grow but never shrink below
        // 550 by 400 pixels.
        getShell().setMinimumSize(550, 400);
        return initialSize;
    }
    
    /**
     * Return selected item
     * 
     * @return
     */
    public TeamworkItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Returns the list currently held in the field, which is the one given to the composite unless
     * setDisplayItems replaced it.
     */
    public List<TeamworkItem> getDisplayItems() {
        return displayItems;
    }

    /**
     * Call this before the dialog area is created if the composite should receive the new list.
     */
    public void setDisplayItems(List<TeamworkItem> items) {
        displayItems = items;
    }
    
    /**
     * Returns the live list, not a copy.
     */
    public List<TeamworkItem> getAddedItems() {
        return addedItems;
    }
    
    /**
     * Returns the live list, not a copy.
     */
    public List<TeamworkItem> getRemovedItems() {
        return removedItems;
    }
}
