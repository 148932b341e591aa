/*
 * Lets the user check screens, templates and scenarios of a project in a checkbox tree and choose
 * a destination folder. Once OK passes validation, both are handed back through getSelectedModels
 * and getDestination. The model lists are gathered in the constructor, and the tree is built in
 * createDialogArea with one root per category; templates and scenarios appear only when their
 * feature flags are on. A checked child is mapped back to its model by its position under the root
 * and by the root's localized text, so child order must stay aligned with list order. Package
 * listener classes reach the private state through the static accessors at the end.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.FeatureFlags;
import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.folders.AbstractFolder;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.folders.Folder;
import com.synezo.evc.model.actions.folders.RootFolder;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class OptionsPanel extends TitleAreaDialog {

    /**
     * Shared by every instance for the category root labels and created once, when the class
     * loads.
     */
    private static final Font titleFont = ResourceManager.getFont("Arial", 10, SWT.BOLD);

    private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.jh";

    /* Resource bundles */
    private ResourceBundle operationsBundle;

    private ResourceBundle errorBundle;

    private ResourceBundle mainBundle;

    private Shell shell;

    private EVCProjectModel projectModel;

    // The models checked in the tree when OK was pressed
    private List<AbstractModel> selectedModels;

    /**
     * Set by chooseDirectory or by the static setDestination; okPressed rejects null or empty.
     */
    private String destination;

    private Tree tree;

    /**
     * Index i in this list corresponds to child i under the actions root. The template and
     * scenario lists follow the same rule for their roots.
     */
    private List<ScreenAction> screens;

    private List<TemplateAction> templates;

    private List<ActivityScenarioModel> scenarios;

    /**
     * Snapshot of the list sizes taken in initData; the fill loops run up to these counts.
     */
    private int screenCount;

    private int scenarioCount;

    private int templateCount;

    // -------------------------------------------------------------------

    /**
     * Dialog's constructor
     */
    public OptionsPanel(Shell shell, EVCProjectModel projectModel) {
        super(shell);

        this.shell = shell;

        this.projectModel = projectModel;

        operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

        errorBundle = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent());

        mainBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

        // Loads the lists before any widget is created. projectModel must be a VpProjectModel, or
        // the cast in initData throws ClassCastException.
        initData();
    }

    private void initData() {
        screens = collectScreens(projectModel.getFolderManager().getRootFolder());
        templates = projectModel.getTemplates();
        scenarios = ((VpProjectModel) projectModel).getScenarioManager().getScenarios();

        screenCount = screens.size();
        templateCount = templates.size();
        scenarioCount = scenarios.size();
    }

    /**
     * Walks the folder tree depth-first: a CanvasFolder adds its own canvas before the screens of
     * its children, while Folder and RootFolder only recurse, and any other folder kind adds
     * nothing. For example, root → A(canvas s1) → B(canvas s2) and root → C(folder) → D(canvas s3)
     * give [s1, s2, s3]. Each canvas must be a ScreenAction, or the cast throws.
     */
    private List<ScreenAction> collectScreens(AbstractFolder folder) {
        List<ScreenAction> modelsList = new ArrayList<ScreenAction>();
        if (folder instanceof CanvasFolder) {
            modelsList.add((ScreenAction) ((CanvasFolder) folder).getAbstractCanvas());
            for (AbstractFolder child : (List<AbstractFolder>) (List) ((CanvasFolder) folder).getChildFolders()) {
                modelsList.addAll(collectScreens(child));
            }
        } else if (folder instanceof Folder) {
            for (AbstractFolder child : (List<AbstractFolder>) (List) ((Folder) folder).getChildFolders()) {
                modelsList.addAll(collectScreens(child));
            }
        } else if (folder instanceof RootFolder) {
            for (AbstractFolder child : (List<AbstractFolder>) (List) ((RootFolder) folder).getChildFolders()) {
                modelsList.addAll(collectScreens(child));
            }
        }
        return modelsList;
    }

    // -------------------------------------------------------------------

    /** return the selected Models */
    public List<AbstractModel> getSelectedModels() {
        return selectedModels;
    }

    /** returns the chosen destination path */
    public String getDestination() {
        return destination;
    }

    /** Creates the content of the dialog area */
    @Override
    protected Control createDialogArea(Composite composite) {

        setTitle(Messages2.getMessage("SaveAsImagesDialog.title"));
        setMessage(Messages2.getMessage("SaveAsImagesDialog.message"));

        Composite dialogArea = (Composite) super.createDialogArea(composite);
        dialogArea.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        Composite mainComposite = new Composite(dialogArea, SWT.NULL);
        mainComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        mainComposite.setBackground(GefResources.BUTTON_FACE);
        mainComposite.setLayout(new GridLayout());
        if (GefResources.isWindows7OrVista) {
            ((GridLayout) mainComposite.getLayout()).marginHeight = 0;
        }

        Group topComposite = new Group(mainComposite, SWT.NULL);
        topComposite.setBackground(GefResources.BUTTON_FACE);
        topComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        topComposite.setLayout(new GridLayout(2, false));
        if (GefResources.isWindows7OrVista) {
            ((GridLayout) topComposite.getLayout()).marginHeight = 0;
        }

        Group leftComposite = new Group(topComposite, SWT.NULL);
        leftComposite.setText(operationsBundle.getString("projectParts"));
        leftComposite.setBackground(GefResources.BUTTON_FACE);
        leftComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        leftComposite.setLayout(new GridLayout());

        // The tree stays disabled until fillTree has populated it and enables it at the end.
        tree = new Tree(leftComposite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.CHECK);
        tree.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        tree.setEnabled(false);

        Group rightComposite = new Group(topComposite, SWT.NULL);
        rightComposite.setText(Messages2.getMessage("SaveAsImagesDialog.buttonGroupTitle"));
        rightComposite.setBounds(320, 10, 190, 270);
        rightComposite.setBackground(GefResources.BUTTON_FACE);
        rightComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, true));
        rightComposite.setLayout(new GridLayout());

        Button buttonAllSelected = new Button(rightComposite, SWT.NO_FOCUS);
        buttonAllSelected.setText(operationsBundle.getString("addAll"));
        buttonAllSelected.setBounds(13, 150, 165, 30);
        buttonAllSelected.setData("name", "com.synezo.evc.igu.dialogs.SaveAsImagesDialog.buttonAllSelected");
        GridData gridData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
        gridData.minimumWidth = 100;
        buttonAllSelected.setLayoutData(gridData);

        Button buttonNoneSelected = new Button(rightComposite, SWT.NO_FOCUS);
        buttonNoneSelected.setText(operationsBundle.getString("removeAll"));
        buttonNoneSelected.setBounds(13, 190, 165, 30);
        buttonNoneSelected.setData("name", "com.synezo.evc.igu.dialogs.SaveAsImagesDialog.buttonNoneSelected");
        buttonNoneSelected.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
        buttonAllSelected.addSelectionListener(new ToggleTrueSelectionListener(this));
        buttonNoneSelected.addSelectionListener(new SelectionResetListener(this));

        Group bottomComposite = new Group(mainComposite, SWT.NULL);
        bottomComposite.setBackground(GefResources.BUTTON_FACE);
        bottomComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
        bottomComposite.setLayout(new GridLayout());
        if (GefResources.isWindows7OrVista) {
            ((GridLayout) bottomComposite.getLayout()).marginHeight = 0;
        }

        Composite botComposite = new Composite(bottomComposite, SWT.NULL);
        botComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
        botComposite.setBackground(GefResources.BUTTON_FACE);
        // Four columns hold the label, text field, browse button and erase button, which
        // createDestinationRow adds in that order.
        botComposite.setLayout(new GridLayout(4, false));

        createDestinationRow(botComposite);

        fillTree();

        return dialogArea;
    }

    /**
     * Roots are added in the order actions, templates, scenarios, each gated as shown.
     * collectCheckedModels identifies roots by their text rather than by position, so a missing
     * root does not shift the mapping of the others.
     */
    private void fillTree() {
        fillActions();

        if (FeatureFlags.isEnabled("1")) {
            fillTemplates();
        }

        if (FeatureFlags.isEnabled("2")) {
            fillScenarios();
        }

        tree.setEnabled(true);
        // Calling showItem on every child expands each root so all children are visible; the
        // scroll bars are then reset to the top-left corner.
        for (int i = 0; i < tree.getItems().length; i++) {
            for (int j = 0; j < tree.getItem(i).getItemCount(); j++) {
                tree.showItem(tree.getItem(i).getItem(j));
            }
        }

        tree.getVerticalBar().setSelection(0);
        tree.getHorizontalBar().setSelection(0);

        tree.addListener(SWT.Selection, new TreeKeyListener(this));

    }

    /**
     * Child i shows scenarios.get(i) as "name (lastDate)". The grayed root has no model of its
     * own.
     */
    private void fillScenarios() {
        // Set up the root item
        TreeItem root = new TreeItem(tree, SWT.NONE);
        root.setText(mainBundle.getString("scenarios"));
        root.setFont(titleFont);
        root.setGrayed(true);

        // To fill the tree with all the scenarios
        for (int i = 0; i < scenarioCount; i++) {
            TreeItem item = new TreeItem(root, SWT.CHECK);
            item.setText(scenarios.get(i).getName() + " (" + scenarios.get(i).getLastDate() + ")");
        }

    }

    /**
     * Uses the same layout as fillScenarios for screens, keeping child i aligned with
     * screens.get(i).
     */
    private void fillActions() {
        // Set up the root item
        TreeItem root = new TreeItem(tree, SWT.NONE);
        root.setText(mainBundle.getString("actions"));
        root.setFont(titleFont);
        root.setGrayed(true);

        // To fill the tree with all the actions
        for (int i = 0; i < screenCount; i++) {
            TreeItem item = new TreeItem(root, SWT.CHECK);
            item.setText(screens.get(i).getName() + " (" + screens.get(i).getLastDate() + ")");
        }
    }

    private void fillTemplates() {
        // Set up the root item
        TreeItem rootT = new TreeItem(tree, SWT.NONE);
        rootT.setText(mainBundle.getString("templates"));
        rootT.setFont(titleFont);
        rootT.setGrayed(true);

        // Fill the node with all templates
        Iterator<TemplateAction> iter = templates.iterator();
        int j = 0;
        // Stops at templateCount even if the list has grown since initData. Child j is the j-th
        // template in iteration order, which matches the toArray order used in
        // collectCheckedModels.
        while ((iter.hasNext()) && (j < templateCount)) {
            TemplateAction template = iter.next();
            TreeItem itemT = new TreeItem(rootT, SWT.CHECK);
            itemT.setText(template.getName());
            j++;
        }
    }

    /**
     * Creates the output file row.
     */
    public void createDestinationRow(Composite parent) {
        Label label = new Label(parent, SWT.NULL);
        label.setText(Messages2.getMessage("SaveAsImagesDialog.destination"));
        label.setBackground(GefResources.BUTTON_FACE);

        final Text outputFileText = new Text(parent, SWT.BORDER);
        outputFileText.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
        // The path field is read-only and disabled, so the destination changes only through the
        // browse and erase buttons beside it.
        outputFileText.setEditable(false);
        outputFileText.setEnabled(false);

        Button outputFileButton = new Button(parent, SWT.NONE);
        outputFileButton.setText("...");
        outputFileButton.setBackground(GefResources.BUTTON_FACE);
        outputFileButton.setLayoutData(new GridData());
        ((GridData) outputFileButton.getLayoutData()).heightHint = 25;
        ((GridData) outputFileButton.getLayoutData()).widthHint = 25;
        outputFileButton.addSelectionListener(new TextActionAdapter(this, outputFileText));
        outputFileButton.setData("name", "com.synezo.evc.igu.dialogs.SaveAsImagesDialog.outputFileButton");

        Button outputFileErase = new Button(parent, SWT.NONE);
        outputFileErase.setBackground(GefResources.BUTTON_FACE);
        outputFileErase.setLayoutData(new GridData());
        ((GridData) outputFileErase.getLayoutData()).heightHint = 25;
        ((GridData) outputFileErase.getLayoutData()).widthHint = 25;
        outputFileErase.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator
            + "Dialogs images" + File.separator + "delete_findForm.gif")));
        outputFileErase.addSelectionListener(new OutputEraseListener(this, outputFileText));
        outputFileErase.setData("name", "com.synezo.evc.igu.dialogs.SaveAsImagesDialog.outputEraseButton");
    }

    /* Method that launches a dialog to choose the folder to save the picture */
    private void chooseDirectory(Text text) {
        // Choose a directory
        DirectoryDialog dd = new DirectoryDialog(shell.getDisplay().getActiveShell(), SWT.SAVE);
        dd.setText(operationsBundle.getString("chooseFile"));
        dd.setMessage(Messages2.getMessage("SaveAsImagesDialog.selectfoldermessage"));

        // open returns null when the user cancels, and then the text field and destination keep
        // their previous values.
        String dir = dd.open();
        if (dir != null) {
            text.setText(dir);
            destination = dir;
        }
    }

    /* Creates a Model list with all the checked models in the tree */
    private List<AbstractModel> collectCheckedModels() {
        // Only children are inspected. Each checked child is resolved by comparing its root's text
        // with the bundle labels and indexing the matching list with the child's position; for
        // example, checking the third child under the templates root adds list[2]. A root's own
        // check state adds nothing.
        List<AbstractModel> checkedModels = new ArrayList<AbstractModel>();
        // The template array is built once so it can be indexed, and its order follows the
        // iteration order of templates.
        Object[] list = templates.toArray();
        for (int i = 0; i < tree.getItemCount(); i++) {
            for (int j = 0; j < tree.getItem(i).getItemCount(); j++) {
                if (tree.getItem(i).getItem(j).getChecked()) {
                    if (tree.getItem(i).getText().equals(mainBundle.getString("actions"))) {
                        checkedModels.add((AbstractModel) screens.get(j));
                    } else if (tree.getItem(i).getText().equals(mainBundle.getString("templates"))) {
                        checkedModels.add((TemplateAction) list[j]);
                    } else if (tree.getItem(i).getText().equals(mainBundle.getString("scenarios"))) {
                        checkedModels.add((AbstractModel) scenarios.get(j));
                    }
                }
            }
        }
        return checkedModels;
    }

    /**
     * Updates the state of the parent node, taking into account the states of
     * its children.
     */
    protected void updateParentChecked(TreeItem node) {
        // Looks at the siblings of node, node included: if any is unchecked the parent is
        // unchecked, and if none is the parent is checked. With three children and two checked,
        // the parent ends unchecked; with all three checked, it ends checked. A top-level node has
        // no parent item, so the instanceof test is false and nothing happens.
        boolean unchecked = false;
        if (node.getParentItem() instanceof TreeItem) {
            TreeItem[] items = node.getParentItem().getItems();
            for (int i = 0; i < items.length; i++) {
                if (!items[i].getChecked()) {
                    unchecked = true;
                    break;
                }
                ;
            }
            if (unchecked) {
                node.getParentItem().setChecked(false);
            }
            unchecked = false;
            for (int i = 0; i < items.length; i++) {
                if (!items[i].getChecked()) {
                    unchecked = true;
                    break;
                }
                ;
            }
            if (!unchecked) {
                node.getParentItem().setChecked(true);
            }
        }
    }

    /* Method that sets all the Tree nodes to be checked or unchecked */
    private void setAllChecked(boolean check) {
        // Applies the state to every root and child and clears the data of each to null.
        for (int i = 0; i < tree.getItems().length; i++) {
            tree.getItem(i).setData(null);
            tree.getItem(i).setChecked(check);
            for (int j = 0; j < tree.getItem(i).getItemCount(); j++) {
                tree.getItem(i).getItem(j).setChecked(check);
                tree.getItem(i).getItem(j).setData(null);
            }
        }
    }

    /* Method that sets the models to be exported */
    @Override
    protected void okPressed() {
        // I collect (in the form of a list) the models to be exported
        if ((destination == null) || destination.isEmpty()) {
            // The destination is checked before the tree, and on either failure only an error
            // message is shown while the dialog stays open. A checked root alone passes
            // hasCheckedItem, but collectCheckedModels adds nothing for roots, so selectedModels
            // can then be empty.
            setErrorMessage(Messages2.getMessage("SaveAsImagesDialog.errorMessage"));
        } else {
            if (!hasCheckedItem()) {
                setErrorMessage(errorBundle.getString("badParameters"));
            } else {
                // Models are collected here, while the tree widgets still exist, because
                // super.okPressed closes the dialog.
                selectedModels = collectCheckedModels();
                super.okPressed();
            }
        }
    }

    /* Method that checks if there is at least one item checked in the tree */
    private boolean hasCheckedItem() {
        // Returns at the first checked root or child, and returns false when nothing in the tree
        // is checked.
        for (int i = 0; i < tree.getItems().length; i++) {
            if (tree.getItem(i).getChecked()) {
                return true;
            } else {
                for (int j = 0; j < tree.getItem(i).getItemCount(); j++) {
                    if (tree.getItem(i).getItem(j).getChecked()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Creates the buttons for the button bar */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        parent.setBackground(GefResources.BUTTON_FACE);
        createButton(parent, IDialogConstants.OK_ID, operationsBundle.getString("dialogOk"), true);
        createButton(parent, IDialogConstants.CANCEL_ID, operationsBundle.getString("dialogCancel"), false);
    }

    /** Method that creates a button bar */
    @Override
    protected Control createButtonBar(Composite parent) {
        Control composite;
        composite = super.createButtonBar(parent);
        composite.setBackground(GefResources.BUTTON_FACE);
        return composite;
    }

    /** Method that sets the dialog size */
    @Override
    protected Point getInitialSize() {
        // The same size is set as the shell's minimum, so the user can enlarge the window but
        // cannot shrink it below 543 by 545.
        this.getShell().setMinimumSize(543, 545);
        return new Point(543, 545);
    }

    /** Method that sets the title of the shell */
    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        if (operationsBundle != null) {
            newShell.setText(Messages2.getMessage("SaveAsImagesDialog.title"));
        }
    }

    @Override
    protected void setShellStyle(int newShellStyle) {
        // Maximize and resize are added to whatever style the caller requests.
        super.setShellStyle(newShellStyle | SWT.MAX | SWT.RESIZE);
    }

    /**
     * These static accessors let the package's listener classes call private members of a given
     * panel.
     */
    static void setAllChecked(OptionsPanel optionsPanel, boolean b) {
        optionsPanel.setAllChecked(b);
    }

    static void chooseDirectory(OptionsPanel optionsPanel, Text outputFileText) {
        optionsPanel.chooseDirectory(outputFileText);
    }

    /**
     * Writes the field directly without touching the text field. A null or empty string makes OK
     * show the destination error.
     */
    static void setDestination(OptionsPanel optionsPanel, String string) {
        optionsPanel.destination = string;
    }

}
