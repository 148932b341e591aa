/*
 * Lets the user pick one member as owner from a one-column table. Each row shows a member's
 * display name and subtitle and carries the Page as its data. The current owner's row, matched by
 * id, is marked with an icon. Pressing OK reads the single selected row into selectedOwner. With
 * no such row and nothing chosen before, it shows an error and keeps the dialog open. Callers then
 * read the result through getSelectedOwner.
 */
package com.synezo.evc.igu.dialogs.usernote.teamwork;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdialog.SeparatedTitleDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.PTable;
import com.synezo.pcontrols.ptable.SizedColumnSpec;
import com.synezo.pcontrols.ptable.TableColumnLayout;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.usernote.model.Page;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * 
 * Lists the members and allows to choose the owner among them
 * 
 */
public class TeamworkOwnerSelectorDialog extends SeparatedTitleDialog {

    /**
     * A copy of the caller's list, so the caller's list is never changed here.
     */
    private List<Page> members;
    /**
     * Stays null until okPressed finds exactly one selected row.
     */
    private Page selectedOwner;
    private String title;
    ResourceBundle messages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    private PTable memberTable;
    private String okLabel, cancelLabel;
    private Page currentOwner;
    /**
     * Loaded when the dialog object is built, before any table exists.
     */
    private Image ownerIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "dialogs"
            + File.separator + "owner.png"));

    /**
     * Constructor
     * 
     * @param parentShell
     *            the parent shell
     */
    public TeamworkOwnerSelectorDialog( Shell parentShell, List<Page> members, Page currentOwner, String title,
                                        String okLabel, String cancelLabel ) {
        // Only the members list is copied; currentOwner and the labels are kept as given.
        super(parentShell, SWT.CLOSE | SWT.MAX);
        this.members = new ArrayList<Page>();
        this.members.addAll(members);
        this.title = title;
        this.okLabel = okLabel;
        this.cancelLabel = cancelLabel;
        this.currentOwner = currentOwner;

    }

    @Override
    public void createTitleArea( PComposite parent ) {
        super.createTitleArea(parent);
        setTitle(title);
    }

    @Override
    public PComposite createDialogArea( PComposite parent ) {
        PComposite dialogArea = super.createDialogArea(parent);
        GridLayout gridLayout1 = (GridLayout) dialogArea.getLayout();
        gridLayout1.marginLeft = 15;
        gridLayout1.marginRight = 15;
        gridLayout1.marginTop = 10;
        gridLayout1.verticalSpacing = 15;

        PLabel lblIntro = new PLabel(dialogArea, SWT.WRAP);
        lblIntro.setText(Messages2.getMessage("TeamworkOwnerSelectorDialog.intro")); //$NON-NLS-1$
        lblIntro.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        PComposite memberSection = new PComposite(dialogArea, SWT.NONE);
        GridLayout gridLayout2 = new GridLayout(1, false);
        gridLayout2.marginWidth = 0;
        gridLayout2.marginHeight = 0;
        memberSection.setLayout(gridLayout2);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        memberSection.setLayoutData(gd);

        PComposite pcompContainer = new PComposite(memberSection);
        pcompContainer.setBackground(ThemeResources.colorHexE7E7E7);
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 1;
        gridLayout.marginHeight = 1;
        pcompContainer.setLayout(gridLayout);
        pcompContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        memberTable = new PTable(pcompContainer, SWT.FULL_SELECTION);
        GridData gdTable = new GridData(SWT.FILL, SWT.FILL, true, true);
        gdTable.heightHint = 200;
        memberTable.setLayoutData(gdTable);
        memberTable.setOddRowColor(ThemeResources.colorHexEEEEEE);
        memberTable.setSortEnabled(false);
        memberTable.setHeaderVisible(false);
        // A fixed row height of 40 pixels per member.
        memberTable.setRowHeight(40);

        TableColumn nameColumn = memberTable.addColumn("", 100, false, SWT.NONE);
        TableColumnLayout tableLayout = new TableColumnLayout(memberTable);
        tableLayout.setColumnLayoutData(nameColumn, new SizedColumnSpec(100));
        memberTable.setLayout(tableLayout);

        fillMemberTable(members);

        return dialogArea;
    }

    /**
     * Rebuilds every row from the list, clearing old items first. The row whose Page id equals
     * currentOwner's non-null id gets ownerIcon. A member with a null id never gets the icon.
     */
    protected void fillMemberTable( List<Page> members ) {
        memberTable.clearAll();
        memberTable.removeAllItems();

        String item;
        for (int i = 0; i < members.size(); i++) {
            TableItem dialogItem = memberTable.addItem("", 0);
            item = "";
            if (members.get(i) instanceof Page) {
                Page user = members.get(i);
                item = user.getDisplayName() + " (" + user.getSubtitle() + ")";
                if (currentOwner != null && user.getId() != null && user.getId().equals(currentOwner.getId()))
                    dialogItem.setImage(ownerIcon);
            }
            dialogItem.setText(0, item);
            dialogItem.setData(members.get(i));
        }
    }

    /**
     * OK is made the default button, so Enter triggers it, and it uses the caller's labels.
     */
    @Override
    public void createButtonsForButtonArea( PComposite parent ) {
        // Create the OK button
        createButton(parent, IDialogConstants.OK_ID, okLabel, true);

        // Create the cancel button
        createButton(parent, IDialogConstants.CANCEL_ID, cancelLabel, false);

    }

    /**
     * Only the OK and cancel ids are acted on; any other button id is ignored.
     */
    @Override
    protected void buttonPressed( int buttonId ) {
        if (IDialogConstants.CANCEL_ID == buttonId) {
            cancelPressed();
        } else if (buttonId == IDialogConstants.OK_ID) {
            okPressed();
        }
    }

    @Override
    protected Point getInitialSize() {
        return new Point(360, 300);
    }

    /**
     * A single selected row sets selectedOwner. With no selection or several, the earlier value is
     * kept, and the error appears only when no owner has been chosen yet.
     */
    @Override
    protected void okPressed() {
        if (memberTable.getSelectionCount() == 1) {
            selectedOwner = (Page) memberTable.getSelectedItems()[0].getData();
        }
        if (selectedOwner == null) {
            setErrorMessage(Messages2.getMessage("TeamworkOwnerSelectorDialog.noSelection")); //$NON-NLS-1$
            return;
        }
        super.okPressed();
    }

    /**
     * Null unless an OK press found exactly one selected row.
     */
    public Page getSelectedOwner() {
        return selectedOwner;
    }
}
