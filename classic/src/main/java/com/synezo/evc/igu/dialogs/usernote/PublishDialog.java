/*
 * Asks the user where to publish: an existing project picked from a combo, or a new project named
 * in a text field, chosen by two radio buttons. The two listener classes switch which input is
 * enabled through this class's static accessors. Pressing OK calls readSelection, which sets
 * sourceType and selectedProject (building a new Notebook for a new name), then validates them
 * before closing. Callers read getSelectedProject, getSourceType and getNewProjectName after the
 * dialog closes.
 */
package com.synezo.evc.igu.dialogs.usernote;

import com.synezo.evc.Messages2;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.usernote.model.Container;
import com.synezo.usernote.model.Notebook;

import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class PublishDialog
        extends PTitleAreaDialog {
    static final String LIST_PROJECTS_URL = "http://www.vendor.example/usernote/listProjects.action";
    ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    /**
     * The existing projects; used both to fill the combo and to reject a new name that repeats one
     * of them.
     */
    private List<Container> projects;
    private FontStyleComposite projectCombo;
    private PButton existingButton;
    private PButton newButton;
    private Container selectedProject;
    private PText newProjectText;
    /**
     * Null until OK is pressed, because only readSelection sets it.
     */
    private ProjectSource sourceType;
    /**
     * Keeps the untrimmed text; getNewProjectName trims it on each call.
     */
    private String newProjectName;

    public PublishDialog(Shell parentShell, List<Container> projects) {
        super(parentShell, 64);
        this.projects = projects;
    }

    public void createTitleArea(PComposite parent) {
        super.createTitleArea(parent);
        this.setTitle(Messages2.getMessage("UsernotePublishDialog.title"));
    }

    public PComposite createDialogArea(PComposite parent) {
        PComposite dialogPanel = super.createDialogArea(parent);
        GridLayout gridLayout = (GridLayout)dialogPanel.getLayout();
        gridLayout.marginLeft = 15;
        gridLayout.marginRight = 15;
        gridLayout.marginTop = 20;
        PComposite projectGroup = new PComposite(dialogPanel, 0);
        projectGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout groupLayout = new GridLayout();
        groupLayout.marginWidth = 0;
        groupLayout.verticalSpacing = 13;
        groupLayout.horizontalSpacing = 25;
        projectGroup.setLayout(groupLayout);
        PLabel introLabel = new PLabel(projectGroup, 64);
        introLabel.setText(Messages2.getMessage("UsernoteProjectsDialog.intro"));
        GridData data = new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false);
        data.widthHint = 300;
        introLabel.setLayoutData(data);
        PComposite optionsComposite = new PComposite(projectGroup, 0);
        GridLayout compositeLayout = new GridLayout();
        compositeLayout.marginHeight = 5;
        compositeLayout.verticalSpacing = 5;
        compositeLayout.marginWidth = 0;
        optionsComposite.setLayout(compositeLayout);
        optionsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        PLabel label = new PLabel(optionsComposite, 0);
        label.setText(Messages2.getMessage("UsernoteProjectsDialog.intro2"));
        this.existingButton = new PButton(optionsComposite, 16);
        this.existingButton.setText(Messages2.getMessage("UsernoteProjectsDialog.select"));
        this.projectCombo = new FontStyleComposite(optionsComposite, 8);
        this.projectCombo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Items are added from index 0 in list order, matching the index-keyed lookup in
        // readSelection, and the first project is then preselected.
        this.populateProjects(this.projects);
        this.projectCombo.selectIndex(0);
        this.newButton = new PButton(optionsComposite, 16);
        this.newButton.setText(Messages2.getMessage("UsernoteProjectsDialog.create"));
        this.newProjectText = new PText(optionsComposite, 0);
        this.newProjectText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // The dialog opens in existing-project mode: the radio is selected and the name field is
        // disabled until the new-project radio is chosen.
        this.newProjectText.setEnabled(false);
        this.existingButton.setSelection(true);
        this.addListeners();
        return dialogPanel;
    }

    private void addListeners() {
        this.newButton.addSelectionListener(new NewProjectListener(this));
        this.existingButton.addSelectionListener(new ExistingProjectListener(this));
    }

    // Each project is stored on the combo under its item index as key.
    private void populateProjects(List<Container> projects) {
        if (!this.projectCombo.isDisposed()) {
            int i = 0;
            for (Container project : projects) {
                this.projectCombo.addItem(project.getName());
                this.projectCombo.setData(Integer.toString(i), project);
                ++i;
            }
        }
    }

    public void createButtonsForButtonArea(PComposite parent) {
        this.createButton(parent, 0, Messages2.getMessage("UsernoteProjectsDialog.publish"), true);
        this.createButton(parent, 1, this.operationsBundle.getString("dialogCancel"), false);
    }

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
        // Rejects a missing selection or an empty name; in new mode, a field holding only spaces
        // becomes a Notebook named "" and fails here.
        if (this.selectedProject == null || this.selectedProject.getName().equals("")) {
            this.setErrorMessage(Messages2.getMessage("UsernoteProjectsDialog.errorSelection"));
        } else if (this.newButton.getSelection() && this.containsProject(this.selectedProject)) {
            this.setErrorMessage(Messages2.getMessage("UsernoteProjectsDialog.errorRepetition"));
        } else {
            super.okPressed();
        }
    }

    private boolean containsProject(Container project) {
        for (Container usernotePrj : this.projects) {
            // Compares names case-insensitively and returns true on the first match.
            if (!usernotePrj.getName().equalsIgnoreCase(project.getName())) continue;
            return true;
        }
        return false;
    }

    private void readSelection() {
        if (this.existingButton.getSelection()) {
            this.sourceType = ProjectSource.EXISTING_PROJECT;
            int selectedIndex = this.projectCombo.getSelectionIndex();
            // Looks up the project stored under the selected index as a string key; a negative
            // index gives null, which okPressed rejects.
            this.selectedProject = selectedIndex < 0 ? null : (Container)this.projectCombo.getData(Integer.toString(selectedIndex));
        } else {
            this.sourceType = ProjectSource.NEW_PROJECT;
            this.newProjectName = this.newProjectText.getText();
            // The new project is a Notebook with a null first argument and the trimmed name.
            this.selectedProject = new Notebook(null, this.newProjectText.getText().trim());
        }
    }

    public Container getSelectedProject() {
        return this.selectedProject;
    }

    public ProjectSource getSourceType() {
        return this.sourceType;
    }

    public String getNewProjectName() {
        // Trims on every call.
        return this.newProjectName.trim();
    }

    // Accessors used by the radio button listeners.
    static PText getNewProjectText(PublishDialog dialog) {
        return dialog.newProjectText;
    }

    static FontStyleComposite getProjectCombo(PublishDialog dialog) {
        return dialog.projectCombo;
    }
}
