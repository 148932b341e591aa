/*
 * Lets the user pick one prototype from a two-level tree where each notebook is a root item and
 * its notes are child items, and also collects a description and a yes/no answer. createDialogArea
 * builds the tree, preselects the first note of the first notebook, then overrides that with the
 * note whose name equals initialPrototype. Pressing OK calls readState, which copies the tree
 * selection, description text and Yes state into fields; the dialog closes only when a note is
 * selected. Callers read the results through the getters afterwards, and setOkLabel must be called
 * before the buttons are created.
 */
package com.synezo.evc.igu.dialogs.usernote;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.StyledTextPanel;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.usernote.model.Note;
import com.synezo.usernote.model.Notebook;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

public class PrototypeSelectorDialog
        extends PTitleAreaDialog {
    /**
     * Both icons are loaded once when the class is initialized and shared by every instance.
     */
    private static final Image folderIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "palettes" + File.separator + "folder_icon_normal.png"));
    private static final Image fileIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator + "palettes" + File.separator + "file_icon_normal.png"));
    private final static String EMPTY = "";
    /**
     * A private copy of the caller's list, so later changes to that list do not change what the
     * tree shows.
     */
    private List<Notebook> prototypes;
    private Note selectedPrototype;
    private PTree prototypeTree;
    private String introText;
    private String title;
    private String initialPrototype;
    private StyledTextPanel descriptionField;
    /**
     * Filled from the description field only when OK is pressed.
     */
    private String description;
    ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
    private String okLabel;
    private String descriptionLabel;
    private String questionText;
    private PButton yesButton;
    private PButton noButton;
    private boolean yesSelected;

    /**
     * initialPrototype is matched against note names when the dialog area is built; the labels and
     * texts are only stored here.
     */
    public PrototypeSelectorDialog(Shell parentShell, String initialPrototype, List<Notebook> usernotes, String introText, String title, String descriptionLabel, String questionText) {
        super(parentShell, 1088);
        this.prototypes = new ArrayList<Notebook>();
        this.prototypes.addAll(usernotes);
        this.introText = introText;
        this.title = title;
        this.initialPrototype = initialPrototype;
        this.setDescriptionLabel(descriptionLabel);
        this.setQuestionText(questionText);
    }

    public void createTitleArea(PComposite parent) {
        super.createTitleArea(parent);
        this.setTitle(this.title);
    }

    public PComposite createDialogArea(PComposite parent) {
        PComposite dialogPanel = super.createDialogArea(parent);
        GridLayout dialogLayout = (GridLayout)dialogPanel.getLayout();
        dialogLayout.marginLeft = 15;
        dialogLayout.marginRight = 15;
        dialogLayout.marginTop = 20;
        dialogLayout.verticalSpacing = 10;
        PLabel introLabel = new PLabel(dialogPanel, 64);
        introLabel.setText(this.introText);
        GridData layoutData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        introLabel.setLayoutData(layoutData);
        this.prototypeTree = new PTree(dialogPanel, 0);
        this.prototypeTree.setOddRowBackground(ThemeResources.tableBackground);
        this.prototypeTree.setEvenRowBackground(ThemeResources.tableBackground);
        this.prototypeTree.setItemImagesVisible(true);
        GridData treeData = new GridData(SWT.FILL, SWT.FILL, true, true);
        this.prototypeTree.setLayoutData(treeData);
        // The tree has a single column, which shows the notebook and note names.
        this.prototypeTree.addColumn("", 200, false, 0);
        // Must run before selectPrototype, which searches the items this creates.
        this.populatePrototypes(this.prototypes);
        PLabel descriptionLabelComp = new PLabel(dialogPanel, 64);
        descriptionLabelComp.setText(this.descriptionLabel);
        descriptionLabelComp.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        this.descriptionField = new StyledTextPanel(dialogPanel, 64);
        GridData descriptionData = new GridData(SWT.FILL, SWT.FILL, true, false);
        descriptionData.heightHint = 100;
        this.descriptionField.setLayoutData(descriptionData);
        // Runs after the description field exists, so selecting an item during this call happens
        // with the full dialog built.
        this.selectPrototype(this.initialPrototype);
        PComposite textComposite = new PComposite(dialogPanel, 0);
        GridLayout textLayout = new GridLayout(2, false);
        textLayout.marginHeight = 0;
        textLayout.marginWidth = 0;
        textLayout.horizontalSpacing = 12;
        textComposite.setLayoutData(new GridData(3, 1, true, false));
        textComposite.setLayout(textLayout);
        PLabel textLabel = new PLabel(textComposite, 64);
        textLabel.setText(this.questionText);
        textLabel.setLayoutData(new GridData(3, 2, false, false));
        this.addYesNoButtons(textComposite);
        return dialogPanel;
    }

    private void addYesNoButtons(PComposite dialogPanel) {
        PComposite loginComposite = new PComposite(dialogPanel, 0);
        GridLayout loginLayout = new GridLayout(2, true);
        loginLayout.marginHeight = 0;
        loginLayout.marginWidth = 0;
        loginLayout.horizontalSpacing = 10;
        loginComposite.setLayout(loginLayout);
        loginComposite.setLayoutData(new GridData(16384, 0, false, false));
        this.yesButton = new PButton(loginComposite, 16);
        this.yesButton.setText("Yes");
        this.yesButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
        this.noButton = new PButton(loginComposite, 16);
        this.noButton.setText("No");
        this.noButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
        // No starts selected, so isYesSelected returns false unless the user picks Yes before
        // pressing OK.
        this.noButton.setSelection(true);
    }

    private void selectPrototype(String initialPrototype) {
        // Searches only child items, so a notebook whose name equals initialPrototype is never
        // matched.
        for (TreeItem projectItem : this.prototypeTree.getItems()) {
            for (TreeItem prototypeItem : projectItem.getItems()) {
                // The first note whose name matches exactly (case-sensitive) is checked and
                // selected and the search stops; with no match the default selection from
                // populatePrototypes stays.
                if (!prototypeItem.getText().equals(initialPrototype)) continue;
                prototypeItem.setChecked(true);
                this.prototypeTree.selectItem(prototypeItem);
                return;
            }
        }
    }

    private void populatePrototypes(List<Notebook> prototypes) {
        if (!this.prototypeTree.isDisposed()) {
            int projectIx = 0;
            for (Notebook project : prototypes) {
                TreeItem projectItem = this.prototypeTree.addRootItem(0, project.getName(), projectIx);
                // Each item carries its model object under the EMPTY key, which
                // readSelectedPrototype reads back.
                projectItem.setData(EMPTY, project);
                this.prototypeTree.setItemImage(projectItem, folderIcon);
                int prototypeIx = 0;
                for (Note prototype : project.getChildren()) {
                    TreeItem prototypeItem = this.prototypeTree.addChildItem(projectItem, 0, prototype.getName(), prototypeIx);
                    prototypeItem.setData(EMPTY, prototype);
                    this.prototypeTree.setItemImage(prototypeItem, fileIcon);
                    ++prototypeIx;
                }
                // Every notebook is expanded so its notes are visible without a click.
                projectItem.setExpanded(true);
                ++projectIx;
            }
            // Preselects the first note of the first notebook; an empty list or a first notebook
            // with no notes leaves nothing selected.
            if (this.prototypeTree.getItemCount2() > 0 && this.prototypeTree.getItemAt(0).getItemCount() > 0) {
                this.prototypeTree.selectItem(this.prototypeTree.getItemAt(0).getItem(0));
            }
        }
    }

    public void createButtonsForButtonArea(PComposite parent) {
        this.createButton(parent, 0, this.okLabel, true);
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
        // A fixed size, independent of how many notebooks or notes are listed.
        return new Point(500, 500);
    }

    protected void okPressed() {
        this.readState();
        // Without a selected note the error is shown and the dialog stays open.
        if (this.selectedPrototype == null) {
            this.setErrorMessage(Messages2.getMessage("UsernotePrototypeSelectorDialog.errorSelection"));
        } else {
            super.okPressed();
        }
    }

    private void readState() {
        this.readSelectedPrototype();
        // Each value is copied only while its widget is alive; otherwise the field keeps its
        // previous value.
        if (!this.descriptionField.isDisposed()) {
            this.description = this.descriptionField.getText();
        }
        if (!this.yesButton.isDisposed()) {
            this.yesSelected = this.yesButton.getSelection();
        }
    }

    // Only prototype (child) items count as a selection; project items are ignored.
    private void readSelectedPrototype() {
        if (!this.prototypeTree.isDisposed()) {
            if (this.prototypeTree.getSelection().length == 0) {
                this.selectedPrototype = null;
            } else {
                TreeItem selectedItem = this.prototypeTree.getSelection()[0];
                if (selectedItem.getData(EMPTY) instanceof Note) {
                    this.selectedPrototype = (Note)selectedItem.getData(EMPTY);
                } else {
                    this.selectedPrototype = null;
                }
            }
        }
    }

    public Note getSelectedPrototype() {
        return this.selectedPrototype;
    }

    public void setOkLabel(String okLabel) {
        this.okLabel = okLabel;
    }

    public StyledTextPanel getTextField() {
        return this.descriptionField;
    }

    public void setTextField(StyledTextPanel textField) {
        this.descriptionField = textField;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isYesSelected() {
        return this.yesSelected;
    }

    public void setYesSelected(boolean yesSelected) {
        this.yesSelected = yesSelected;
    }

    public String getDescriptionLabel() {
        return this.descriptionLabel;
    }

    public void setDescriptionLabel(String descriptionLabel) {
        this.descriptionLabel = descriptionLabel;
    }

    public String getQuestionText() {
        return this.questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }
}
