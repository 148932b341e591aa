/*
 * Lists UnitReference blocks in a TeamworkBlocksComposite under an intro label, with at most one
 * button. The constructor copies the given blocks, and createDialogArea hands that copy to the
 * composite through setBlocks. The single button is created with id 1, so buttonPressed routes it
 * to cancelPressed. When okText is null, no button is created at all.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.teamwork.model.UnitReference;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that shows a list of blocks
 *
 */
public class TeamworkBlocksDialog extends PTitleAreaDialog {
    
    ResourceBundle bundle = ResourceBundle.getBundle( "locale.Operations", SXDLocale.getCurrent());

    /**
     * Holds a separate list filled from the constructor argument. Changes to the caller's list
     * after construction do not reach the composite.
     */
    private List<UnitReference> blocks;
    private List<UnitReference> selectedBlocks;
    /**
     * Created with full-row, single selection and vertical scrolling, and sized to fill the panel
     * in both directions.
     */
    private TeamworkBlocksComposite blockList;
    private String title;
    private String okText;
    
    /**
     * @param parentShell
     * @param initialBlocks
     * @param title
     * @param okText
     */
    public TeamworkBlocksDialog(Shell parentShell, List<UnitReference> initialBlocks, String title, String okText) {
        // SWT.MAX allows maximizing, and the block list grabs excess space so it grows with the
        // window.
        super(parentShell, SWT.CLOSE | SWT.MAX);
        blocks = new ArrayList<UnitReference>();
        blocks.addAll(initialBlocks);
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
     * Override to add the block list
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
        label.setText( Messages2.getMessage( "TeamworkBlocksDialog.intro"));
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
        
        
        blockList = new TeamworkBlocksComposite( tablePanel, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE, true);
        // The blocks are passed after the composite is built, so it shows exactly the copy taken
        // in the constructor.
        blockList.setBlocks(blocks);
        
        GridData tableData = new GridData();
        tableData.horizontalAlignment = GridData.FILL;
        tableData.grabExcessHorizontalSpace = true;
        tableData.verticalAlignment = GridData.FILL;
        tableData.grabExcessVerticalSpace = true;
        blockList.setLayoutData( tableData);
        
        // Packing sizes the area to its preferred size before the base class places it.
        parentArea.pack();
        
        return parentArea;
    }
    
    
   
    @Override
    public void createButtonsForButtonArea(PComposite parent) {
        // A null okText leaves the button area empty. The button's label is okText even though its
        // id routes to cancel.
        if (okText != null) {
            createButton(parent, 1, okText, false);      // Tricky: Cancel button == OK button
        }
    }
    
    @Override
    protected void buttonPressed(int buttonId) {
        // Only id 1 is ever created here, so pressing the button always takes the cancelPressed
        // branch.
        if (1 == buttonId) {
            cancelPressed();
        } else if (buttonId == 0) {
            okPressed();
        }
    }
    
  
    @Override
    protected Point getInitialSize() {
        Point initialSize = new Point(450, 400);
        // The minimum size is taken from the initial Point, so the two always stay equal at 450 by
        // 400 pixels.
        getShell().setMinimumSize(initialSize.x, initialSize.y);
        return initialSize;
    }
    
    
    public List<UnitReference> getSelectedBlocks() {
        return selectedBlocks;
    }

}
