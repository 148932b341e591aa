/*
 * Shows a dialog where the user picks one usernote from a read-only list and, when publishing,
 * types a prototype name that must not be blank. The constructor only stores its arguments and the
 * widgets are built later in createDialogArea, so setPrototypeVisible has effect only if called
 * before the dialog area is created. Pressing OK calls readSelection, which copies the combo
 * selection and the text field into selectedUsernote and prototypeName. Callers read those two
 * values through the getters once the dialog has closed.
 */
package com.synezo.evc.igu.dialogs.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.dialogs.ParameterTextField;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.usernote.model.Annotation;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class AccountSelectionDialog extends PTitleAreaDialog {
    /**
     * Resolved once per dialog for the current locale and used only for the Cancel button label.
     */
    ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    private List<Annotation> usernotes;
    private FontStyleComposite usernoteCombo;
    /**
     * Stays null until OK is pressed, because only readSelection writes it; the same holds for
     * prototypeName.
     */
    private Annotation selectedUsernote;
    private ParameterTextField prototypeText;
    private String prototypeName;
    private String initialPrototypeName;
    private boolean hideUsernotes;
    private String title;
    private String okLabel;
    private boolean publish;
    /**
     * Read only in createDialogArea, where false excludes the prototype row from the layout.
     */
    private boolean showPrototype;
    private String introText;

    /**
     * Stores arguments only; showPrototype defaults to true, so the prototype row is shown unless
     * setPrototypeVisible(false) or publish=false hides it.
     */
    public AccountSelectionDialog(Shell parentShell, String title, String okLabel, List<Annotation> usernotes, String initialPrototypeName, boolean hideUsernotes, boolean publish) {
        super(parentShell, 64);
        this.usernotes = usernotes;
        this.initialPrototypeName = initialPrototypeName;
        this.hideUsernotes = hideUsernotes;
        this.publish = publish;
        this.title = title;
        this.okLabel = okLabel;
        this.showPrototype = true;
    }

    /**
     * A non-empty introText replaces the default intro message chosen from the publish flag.
     */
    public AccountSelectionDialog(Shell parentShell, String title, String introText, String okLabel, List<Annotation> usernotes, String initialPrototypeName, boolean hideUsernotes, boolean publish) {
        this(parentShell, title, okLabel, usernotes, initialPrototypeName, hideUsernotes, publish);
        this.introText = introText;
    }

    public void createTitleArea(PComposite parent) {
        super.createTitleArea(parent);
        this.setTitle(title);
    }

    public PComposite createDialogArea(PComposite parent) {
        PComposite dialogPanel = super.createDialogArea(parent);
        GridLayout gridLayout = (GridLayout)dialogPanel.getLayout();
        gridLayout.marginLeft = 15;
        gridLayout.marginRight = 15;
        gridLayout.marginTop = 20;
        PComposite usernoteGroup = new PComposite(dialogPanel, 0);
        GridLayout groupLayout = new GridLayout();
        groupLayout.marginHeight = 5;
        groupLayout.verticalSpacing = 5;
        usernoteGroup.setLayout(groupLayout);
        usernoteGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        PLabel label = new PLabel(usernoteGroup, 64);
        // Intro text priority: a non-empty introText wins; otherwise publish=true picks the
        // publish intro and publish=false picks the plain intro.
        if (this.introText != null && !this.introText.equals("")) {
            label.setText(this.introText);
        } else if (this.publish) {
            label.setText(Messages2.getMessage("UsernoteAccountSelectionDialog.introPublish"));
        } else {
            label.setText(Messages2.getMessage("UsernoteAccountSelectionDialog.intro"));
        }
        label.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
        this.usernoteCombo = new FontStyleComposite(usernoteGroup, 2056);
        this.usernoteCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Items are added in list order starting at index 0, which the index-keyed lookup in
        // readSelection relies on; the first usernote is then preselected.
        this.populateUsernotes(this.usernotes);
        this.usernoteCombo.selectIndex(0);
        // Setting exclude and hiding the group removes it from the layout, so the combo still
        // exists and readSelection still reads the preselected first item.
        if (this.hideUsernotes) {
            ((GridData)usernoteGroup.getLayoutData()).exclude = true;
            usernoteGroup.setVisible(false);
        }
        PComposite prototypeGroup = new PComposite(dialogPanel, 0);
        GridLayout prototypeLayout = new GridLayout(2, false);
        prototypeLayout.marginHeight = 5;
        prototypeLayout.verticalSpacing = 5;
        prototypeGroup.setLayout(prototypeLayout);
        prototypeGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        PLabel prototypeLabel = new PLabel(prototypeGroup, 64);
        prototypeLabel.setText(Messages2.getMessage("UsernoteAccountSelectionDialog.prototypeName"));
        prototypeLabel.setLayoutData(new GridData(1, 2, false, false));
        OperationParameter prototypeParam = new OperationParameter();
        this.prototypeText = new ParameterTextField(prototypeGroup, 2048, prototypeParam);
        this.prototypeText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        ((GridData)this.prototypeText.getLayoutData()).minimumWidth = 190;
        // The initial name is shown even when the row is later hidden, so a hidden row still
        // yields that name on OK.
        this.prototypeText.setValue(this.initialPrototypeName);
        if (!this.showPrototype) {
            ((GridData)prototypeGroup.getLayoutData()).exclude = true;
            prototypeGroup.setVisible(false);
        }
        // Without publishing the prototype name is not required, so the row is hidden and excluded
        // the same way as when showPrototype is false.
        if (!this.publish) {
            prototypeGroup.setVisible(false);
            ((GridData)prototypeGroup.getLayoutData()).exclude = true;
        }
        return dialogPanel;
    }

    // Each usernote is stored on the combo under its item index as key.
    private void populateUsernotes(List<Annotation> usernotes) {
        // Adds nothing when the combo is already disposed.
        if (!this.usernoteCombo.isDisposed()) {
            int i = 0;
            for (Annotation usernote : usernotes) {
                this.usernoteCombo.addItem(usernote.getText());
                this.usernoteCombo.setData(Integer.toString(i), usernote);
                ++i;
            }
        }
    }

    public void createButtonsForButtonArea(PComposite parent) {
        this.createButton(parent, 0, this.okLabel, true);
        this.createButton(parent, 1, this.operationsBundle.getString("dialogCancel"), false);
    }

    /**
     * Id 0 runs the OK path and id 1 runs the cancel path; any other id is ignored and leaves the
     * dialog open.
     */
    protected void buttonPressed(int buttonId) {
        if (1 == buttonId) {
            this.cancelPressed();
        } else if (buttonId == 0) {
            this.okPressed();
        }
    }

    protected Point getInitialSize() {
        return super.getInitialSize();
    }

    protected void okPressed() {
        this.readSelection();
        // The error shows only when publish is true and the name is null or blank; for example,
        // publish=true with "  " trims to "" and fails, while publish=false always closes the
        // dialog.
        if (!(this.prototypeName != null && !this.prototypeName.trim().equals("") || !this.publish)) {
            // Flags the field and shows the error without calling super.okPressed, so the dialog
            // stays open for a retry.
            this.prototypeText.setRequired(true);
            this.setErrorMessage(Messages2.getMessage("UsernoteAccountSelectionDialog.prototypeNameError"));
        } else {
            super.okPressed();
        }
    }

    private void readSelection() {
        int selectedIndex = this.usernoteCombo.getSelectionIndex();
        // Uses the combo index as a string key into the data stored by populateUsernotes; a
        // negative index means nothing is selected and gives null.
        this.selectedUsernote = selectedIndex < 0 ? null : (Annotation)this.usernoteCombo.getData(Integer.toString(selectedIndex));
        this.prototypeName = this.prototypeText.getValue2() != null ? (String)this.prototypeText.getValue2() : null;
    }

    public Annotation getSelectedUsernote() {
        return this.selectedUsernote;
    }

    public String getPrototypeName() {
        return this.prototypeName;
    }

    /**
     * Takes effect only if called before the dialog area is created.
     */
    public void setPrototypeVisible(boolean showPrototype) {
        this.showPrototype = showPrototype;
    }
}
