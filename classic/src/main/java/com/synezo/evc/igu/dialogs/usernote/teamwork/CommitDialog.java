/*
 * Shows a sortable three-column table of file changes above a free-text comment field, and keeps
 * the typed comment when the first button is pressed. The constructor copies the given changes,
 * and createDialogArea builds the layout and then calls populateTable to turn that copy into rows.
 * buttonPressed sends button 0 to okPressed and button 1 to cancelPressed. okPressed reads the
 * comment field before handing on to the base class. getComment therefore returns null unless the
 * dialog was confirmed.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.FixedColumnSpec;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.ptable.SizedColumnSpec;
import com.synezo.pcontrols.ptable.TableColumnLayout;
import com.synezo.pcontrols.ptext.StyledTextPanel;
import com.synezo.util.teamwork.FileChangeType;
import com.synezo.teamwork.model.FileChange;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Dialog that shows a list of file changes and asks for a comment
 *
 */
public class CommitDialog extends PTitleAreaDialog {
    
    /**
     * Both icon descriptors are resolved when the dialog object is built. populateTable turns them
     * into images through ResourceManager, once per ADD or DELETE row.
     */
    private ImageDescriptor addIcon = EVCPlugin.getImageDescriptor("presources" +
            File.separator + "dialogs" + File.separator + "add.png");

    private ImageDescriptor deleteIcon = EVCPlugin.getImageDescriptor("presources" +
            File.separator + "dialogs" + File.separator + "delete.png");

    
    ResourceBundle bundle = ResourceBundle.getBundle( "locale.Operations", SXDLocale.getCurrent());

    /**
     * Holds a separate list filled from the constructor argument, so later adding to or removing
     * from the caller's list does not change what the table shows. The FileChange objects
     * themselves are shared.
     */
    private List<FileChange> changes;
    private String title;
    private String okText;
    private String cancelText;
    /**
     * Stays null until okPressed copies the field text, so a cancelled or closed dialog leaves it
     * null.
     */
    private String comment;
    
    private PTable table;
    private StyledTextPanel commentField; 
    
    /**
     * @param parentShell
     * @param initialChanges
     * @param title
     * @param okText
     * @param cancelText
     */
    public CommitDialog(Shell parentShell, List<FileChange> initialChanges, String title, String okText, String cancelText) {
        // SWT.MAX gives the dialog a maximize button, and the table and comment field stretch to
        // fill the larger window.
        super(parentShell, SWT.CLOSE | SWT.MAX);
        changes = new ArrayList<FileChange>();
        // addAll on a null list throws a NullPointerException, so callers must pass a list, even
        // an empty one.
        changes.addAll(initialChanges);
        this.title = title;
        this.okText = okText;
        this.cancelText = cancelText;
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
     * Override to add the changes table and the comment field
     */
    @Override
    public PComposite createDialogArea(PComposite parent) {
        
        // The cast assumes the base class gives its dialog area a GridLayout. Any other layout
        // would fail here with a ClassCastException.
        PComposite parentArea = super.createDialogArea(parent);
        
        GridLayout layout = (GridLayout) parentArea.getLayout();
        layout.marginLeft = 15;
        layout.marginRight = 15;
        layout.marginTop = 10;
        layout.verticalSpacing = 15;
        
        // Label
        PLabel label = new PLabel( parentArea, SWT.WRAP);
        label.setText( Messages2.getMessage( "TeamworkCommitDialog.intro"));
        GridData labelData = new GridData(SWT.FILL,SWT.BEGINNING,true,false);
        label.setLayoutData(labelData);
        
        // Panel
        PComposite tablePanel = new PComposite( parentArea, SWT.NONE);
        GridLayout grid = new GridLayout();
        grid.marginWidth = 0;
        grid.marginHeight = 0;
        tablePanel.setLayout( grid);
        
        GridData panelData = new GridData();
        panelData.horizontalAlignment = GridData.FILL;
        panelData.grabExcessHorizontalSpace = true;
        panelData.verticalAlignment = GridData.FILL;
        panelData.grabExcessVerticalSpace = true;
        tablePanel.setLayoutData( panelData);
        
        // The panel and table both fill and grab excess space in both directions, so resizing the
        // dialog mostly resizes the table.
        table = new PTable( tablePanel, SWT.NONE);
        GridData tableData = new GridData( GridData.FILL_BOTH);
        table.setLayoutData( tableData);
        table.setSortEnabled(true);
        
        // Enable header
        table.setHeaderVisible( true);
        
        // Add Columns
        TableColumn typeColumn = table.addColumn( Messages2.getMessage( "TeamworkCommitDialog.0"), 80, false, SWT.CENTER);
        
        // Column order matters: populateTable writes type, category and name into indices 0, 1 and
        // 2, matching the order the columns are added here.
        TableColumn categoryColumn = table.addColumn( Messages2.getMessage( "TeamworkCommitDialog.1"), 90, false, SWT.LEFT);
        
        TableColumn nameColumn = table.addColumn( Messages2.getMessage( "TeamworkCommitDialog.2"), 220, true, SWT.LEFT);
                
       
        // Add the table into the Panel
        TableColumnLayout tableColumnLayout = new TableColumnLayout( table );
        // The TableColumnLayout replaces the widths passed to addColumn. Type and category are
        // pinned at 80 and 90 pixels, and the name column uses a SizedColumnSpec.
        table.setLayout(tableColumnLayout);
        
        tableColumnLayout.setColumnLayoutData(typeColumn, new FixedColumnSpec( 80));
        tableColumnLayout.setColumnLayoutData(categoryColumn, new FixedColumnSpec( 90));
        tableColumnLayout.setColumnLayoutData(nameColumn, new SizedColumnSpec( 100));
        

        // This must run after the three columns exist, because each row sets text in columns 0 to
        // 2.
        populateTable(changes);
        

        // Comments label
        PLabel labelComm = new PLabel( parentArea, SWT.NONE);
        labelComm.setText( Messages2.getMessage( "TeamworkCommitDialog.comments"));
        GridData labelCommData = new GridData(SWT.FILL,SWT.BEGINNING,true,false);
        labelComm.setLayoutData(labelCommData);
        
        // Comments field
        commentField = new StyledTextPanel(parentArea, SWT.WRAP);
        GridData commentData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // The comment field asks for 50 pixels of height and does not grab vertical space, so any
        // extra height in the dialog goes to the table panel.
        commentData.heightHint = 50;
        commentField.setLayoutData(commentData);
        
        
        parentArea.pack();
        
        return parentArea;
    }
    
    /**
     * Add items to the table
     * @param changes
     */
    protected void populateTable(List<FileChange> changes) {
        table.clearAll();
        table.removeAllItems();
        
        // Para cada cambio, añadir un TableItem al Table
        for (int i=0; i<changes.size(); i++) {
            // Each row is created with empty text and then filled column by column from the
            // matching FileChange.
            TableItem item = table.addItem("", 0);
                      
            FileChange change = changes.get(i);
            String type = change.getChangeType().toString();
            String category = change.getElementType().getType(); 
            String name = change.getElementName();
            
            item.setText(0, type);
            item.setText(1, category);
            item.setText(2, name);
             
            // Only ADD and DELETE changes get an icon, and every other change type shows text
            // only. The type column text comes from toString of the change type.
            if (change.getChangeType().equals(FileChangeType.ADD)) {
                item.setImage(ResourceManager.getImage(addIcon));    
            } else if (change.getChangeType().equals(FileChangeType.DELETE)) {
                item.setImage(ResourceManager.getImage(deleteIcon));
            }
        }
    }
    

    /**
     * Buttons
     */
    @Override
    public void createButtonsForButtonArea(PComposite parent) {
        // The ids passed here (0 for OK, the default button, and 1 for cancel) must match the ids
        // that buttonPressed checks.
        createButton(parent, 0, okText, true);
        createButton(parent, 1, cancelText, false);
    }

   
    /**
     * Handle cancel
     */
    @Override
    protected void buttonPressed(int buttonId) {
        // Ids other than 0 and 1 fall through and do nothing.
        if (1 == buttonId) {
            cancelPressed();
        } else if (buttonId == 0) {
            okPressed();
        }
    }
    
  
    @Override
    protected Point getInitialSize() {
        // The dialog opens at 450 by 400 pixels. No minimum size is set, unlike the other teamwork
        // dialogs.
        return new Point(450, 400);
    }
    
    
    @Override
    protected void okPressed() {
        // The text is copied while the field still exists, so getComment can return it after the
        // base okPressed has run.
        comment = commentField.getText();
        super.okPressed();
    }
    
    /**
     * Return the string
     * @return
     */
    public String getComment() {
        return comment;
    }
}
