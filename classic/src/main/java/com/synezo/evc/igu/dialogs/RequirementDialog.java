/*
 * Shows a JFace title-area dialog that either gathers the fields of a new requirement or shows one
 * version of an existing requirement, depending on the newRequirement flag passed to the
 * constructor. In creation mode it copies a list of operation parameters, prefills its widgets
 * from them in fillFromParameters, and writes the widget text back into the same parameter objects
 * in writeToParameters. In edit mode it reads a requirement, one of its versions and the project,
 * fills the widgets in populate and populateVersion, and then attaches listener objects that
 * receive the dialog. Package-level static accessors expose its widgets, model objects and eleven
 * change flags, and hasChanges reports whether any flag is set. JFace builds the dialog area
 * before the button bar, so the widgets are filled before any listener is attached, and open
 * returns the result value stored through setResult.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.swtwidgets.CategorySelector;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog used for creating requirements and editing their properties.
 */
public class RequirementDialog extends TitleAreaDialog {

    private static final String className = "com.synezo.evc.igu.dialogs.ih";

    //Formats para todo el diálogo
    private static final ResourceBundle op = ResourceBundle.getBundle("locale.Operations",
            SXDLocale.getCurrent());
    /**
     * title and dialog both load locale.MainWindow. title supplies field captions, tooltips and
     * the fifteen type names; dialog supplies only the shell caption.
     */
    private static final ResourceBundle title = ResourceBundle.getBundle("locale.MainWindow",
            SXDLocale.getCurrent());

    /**
     * Shared by every instance. It renders day, month, four-digit year and 24-hour time,
     * zero-padding single-digit days, months, hours and minutes.
     */
    private static final DateFormat date = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    // General
    private RequirementsManagerModel requirementsManager;
    /**
     * requirement, requirementVersion, requirementsManager and project are set only by the first
     * constructor when newRequirement is false. In creation mode they stay null, so populate,
     * populateVersion and createEditButtons must only run in edit mode.
     */
    private RequirementModel requirement;
    private RequirementVersionModel requirementVersion;
    /**
     * Header widgets are display-only, except authorText, which the user can type into only in
     * creation mode.
     */
    private Group detailsGroup;
    private Label codeLabel;
    private Label dateLabel;
    private Text authorText;
    private Label versionLabel;

    // Details Version
    private Group versionGroup;
    /**
     * versionDateLabel and versionAuthorText are created only in edit mode and remain null when
     * newRequirement is true.
     */
    private Label versionDateLabel;
    private Text versionAuthorText;
    private Text nameText;
    /**
     * Starts with the localized element caption; populate or fillFromParameters later append the
     * associated element after a space.
     */
    private Label elementLabel;
    private Combo typeCombo;
    private Text sourceText;

    // Tabs
    private TabFolder tabFolder;
    /**
     * Holds the five tab items in display order: description, justification, comments, fit
     * criteria, test.
     */
    private TabItem[] tabItems;

    // Description
    private TabItem descriptionTab;
    private Text descriptionText;

    // Comments
    private TabItem commentsTab;
    private Text commentsText;

    // Criteria
    private TabItem fitCriteriaTab;
    private Text fitCriteriaText;

    // Test
    private TabItem testTab;
    private Text testText;

    // Justification
    private TabItem justificationTab;
    private Text justificationText;

    // Categoría
    private CategorySelector categorySelector;

    // Botones
    private Button activeVersionButton;
    /**
     * activeVersionButton and newVersionButton are created only by createEditButtons, so they stay
     * null in creation mode; cancelButton is created in both modes.
     */
    private Button newVersionButton;
    private Button cancelButton;

    //Flags
    private boolean activeVersionAllowed;
    /**
     * When activeVersionAllowed is false, the activate-version button is hidden, but only if the
     * flag is set before the button bar is built. editable is only read and written through the
     * static accessors.
     */
    private boolean editable;
    /**
     * Each change flag starts false and changes only through its static setter. hasChanges turns
     * true as soon as any one of them is set.
     */
    private boolean requirementChanged;
    private boolean detailsChanged;
    private boolean typeChanged;
    private boolean sourceChanged;
    private boolean nameChanged;
    private boolean authorChanged;
    private boolean justificationChanged;
    private boolean commentsChanged;
    private boolean fitCriteriaChanged;
    private boolean versionChanged;
    private boolean testChanged;
    /**
     * Selects creation or edit mode for the titles, the rows built, the buttons, and how the
     * fields are filled.
     */
    private boolean newRequirement;

    ///Result for ok pressed
    private int result;

    // El proyecto actual.
    private EVCProjectModel project;

    // Parameters.
    private List<OperationParameter> parameters = new ArrayList<OperationParameter>();

    // Formats para el manejo de los requerimientos.
    private static final ResourceBundle param = ResourceBundle.getBundle(
            "locale.Parameters", SXDLocale.getCurrent());

    // Propiedades del diálogo.
    private static final ResourceBundle dialog = ResourceBundle.getBundle(
            "locale.MainWindow", SXDLocale.getCurrent());

    /**
     * Constructor used for requirements edition.
     */
    public RequirementDialog(Shell parentShell, RequirementModel requirement,
                             RequirementVersionModel requirementVersion, EVCProjectModel model, boolean newRequirement) {
        super(parentShell);
        this.newRequirement = newRequirement;
        // The requirement, version and project are kept only when newRequirement is false. With
        // true, every model field stays null and activeVersionAllowed keeps Java's default of
        // false, a flag read only by createEditButtons.
        if (!newRequirement) {
            this.requirement = requirement;
            this.requirementVersion = requirementVersion;
            // The model must be non-null here; its requirements manager is fetched once and kept
            // for the static accessor.
            this.requirementsManager = model.getRequirements_manager();
            this.project = model;

            activeVersionAllowed = true;
            editable = false;
            requirementChanged = false;
            detailsChanged = false;
            typeChanged = false;
            sourceChanged = false;
            nameChanged = false;
            authorChanged = false;
            justificationChanged = false;
            commentsChanged = false;
            fitCriteriaChanged = false;
            versionChanged = false;
            testChanged = false;
        }

        // RESIZE and MAX are OR-ed onto the inherited style so the window can be resized and
        // maximised.
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
        // result stays 0 unless something calls setResult before open returns.
        result = 0;
    }

    /**
     * Constructor used for requirements creation.
     */
    public RequirementDialog(Shell parentShell, List<OperationParameter> parameters, boolean newRequirement) {
        super(parentShell);
        this.newRequirement = newRequirement;

        activeVersionAllowed = true;
        editable = false;
        requirementChanged = false;
        detailsChanged = false;
        typeChanged = false;
        sourceChanged = false;
        nameChanged = false;
        authorChanged = false;
        justificationChanged = false;
        commentsChanged = false;
        fitCriteriaChanged = false;
        versionChanged = false;
        testChanged = false;

        // The list itself is new, but addAll copies references, so the OperationParameter objects
        // are the caller's own and writeToParameters updates them in place. A null list throws
        // NullPointerException.
        this.parameters.addAll(parameters);

        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
        result = 0;
    }

    /**
     * Configura los controles para la visualización del diálogo.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        // Creation mode adds a descriptive message under the title; edit mode shows only the
        // title.
        if (!newRequirement) {
            setTitle(op.getString("requirements"));
        } else {
            setTitle(op.getString("newRequirement"));
            setMessage(op.getString("newRequirementDescription"));
        }
        //Imagen
        setTitleImage(ResourceManager.getImage(EVCPlugin
                .getImageDescriptor("icons" + File.separator + "Dialogs images"
                        + File.separator + "Properties.jpg")));
        //container
        Composite area = (Composite) super.createDialogArea(parent);
        // All content lives in a one-column container inside the JFace area. Its hints of 410 high
        // and 200 wide are requests to the grid layout, while the window itself opens at the 550
        // by 600 size from getInitialSize.
        Composite container = new Composite(area, SWT.NONE);
        GridLayout innerLayout = new GridLayout();
        innerLayout.numColumns = 1;
        container.setLayout(innerLayout);
        GridData innerData = new GridData(SWT.FILL, SWT.FILL, true, true);
        innerData.heightHint = 410;
        innerData.widthHint = 200;
        container.setLayoutData(innerData);
        // When GefResources.isMacPlatform is set, controls keep the platform default
        // background; otherwise they take the button-face colour.
        if (!GefResources.isMacPlatform) {
            container.setBackground(GefResources.BUTTON_FACE);
        }

        //Cabecera
        detailsGroup = new Group(container, SWT.NONE);
        if (!GefResources.isMacPlatform) {
            detailsGroup.setBackground(GefResources.BUTTON_FACE);
        }
        detailsGroup.setText(title.getString("requirementDetails"));
        // The header is a two-column grid in which each row is a caption followed by its value
        // widget: code, date, author and version.
        GridData detailsData = new GridData(GridData.FILL_HORIZONTAL);
        GridLayout detailsLayout = new GridLayout();
        detailsLayout.numColumns = 2;
        detailsLayout.marginLeft = 5;
        detailsLayout.marginRight = 5;
        detailsLayout.marginTop = 5;
        detailsLayout.marginBottom = 0;
        detailsGroup.setLayoutData(detailsData);
        detailsGroup.setLayout(detailsLayout);

        Label label = new Label(detailsGroup, SWT.NONE);
        label.setText(title.getString("requirementCode"));
        if (!GefResources.isMacPlatform) {
            label.setBackground(GefResources.BUTTON_FACE);
        }
        label.setLayoutData(new GridData(SWT.FILL, GridData.END,
                false, false));
        ((GridData) label.getLayoutData()).heightHint = 17;
        // Code and date show "-" until populate or fillFromParameters replace them.
        // fillFromParameters never sets the date, so a new requirement keeps "-" there.
        codeLabel = new Label(detailsGroup, SWT.NONE);
        codeLabel.setLayoutData(new GridData(SWT.FILL, GridData.END, true, true));
        ((GridData) codeLabel.getLayoutData()).heightHint = 17;
        if (!GefResources.isMacPlatform) {
            codeLabel.setBackground(GefResources.BUTTON_FACE);
        }
        codeLabel.setText("-");

        label = new Label(detailsGroup, SWT.NONE);
        label.setText(title.getString("requirementDate"));
        if (!GefResources.isMacPlatform) {
            label.setBackground(GefResources.BUTTON_FACE);
        }
        label.setLayoutData(new GridData(SWT.FILL, GridData.END,
                false, false));
        ((GridData) label.getLayoutData()).heightHint = 17;
        dateLabel = new Label(detailsGroup, SWT.NONE);
        dateLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
        if (!GefResources.isMacPlatform) {
            dateLabel.setBackground(GefResources.BUTTON_FACE);
        }
        ((GridData) dateLabel.getLayoutData()).heightHint = 17;
        dateLabel.setText("-");

        label = new Label(detailsGroup, SWT.NONE);
        label.setText(title.getString("author"));
        if (!GefResources.isMacPlatform) {
            label.setBackground(GefResources.BUTTON_FACE);
        }
        label.setLayoutData(new GridData(SWT.FILL, GridData.END,
                false, false));
        ((GridData) label.getLayoutData()).heightHint = 17;
        authorText = new Text(detailsGroup, SWT.BORDER);
        authorText.setBackground(GefResources.WHITE);
        // In edit mode the creator is shown read-only and disabled; only a new requirement lets
        // the user type an author.
        if (!newRequirement) {
            authorText.setEditable(false);
            authorText.setEnabled(false);
        } else {
            authorText.setEnabled(true);
        }
        authorText.setText("");
        authorText.setToolTipText(title.getString("authorTip"));
        authorText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        ((GridData) label.getLayoutData()).heightHint = 17;
        // Tags the widget with a fixed string under the key "name", which can be read back through
        // getData("name").
        authorText.setData("name", "com.synezo.evc.igu.dialogs.RequirementsDialog.authorRequirementsDetailsGroup");

        label = new Label(detailsGroup, SWT.NONE);
        label.setText(title.getString("version"));
        if (!GefResources.isMacPlatform) {
            label.setBackground(GefResources.BUTTON_FACE);
        }
        label.setLayoutData(new GridData(SWT.FILL, GridData.END,
                false, false));
        ((GridData) label.getLayoutData()).heightHint = 17;

        versionLabel = new Label(detailsGroup, SWT.NONE);
        versionLabel.setLayoutData(new GridData(SWT.FILL, GridData.END, true, true));
        ((GridData) versionLabel.getLayoutData()).heightHint = 17;
        if (!GefResources.isMacPlatform) {
            versionLabel.setBackground(GefResources.BUTTON_FACE);
        }
        // A new requirement shows 1.0; populateVersion overwrites it with the stored version
        // number.
        versionLabel.setText("1.0");

        //Detalles de la versión
        GridLayout groupLayout = new GridLayout();
        groupLayout.numColumns = 1;
        // The version group stacks three rows in a single column: the field grid, the element
        // caption and the tab folder.
        versionGroup = new Group(container, SWT.NONE);
        if (!GefResources.isMacPlatform) {
            versionGroup.setBackground(GefResources.BUTTON_FACE);
        }
        versionGroup.setText(title.getString("versionDetails"));
        GridData groupData = new GridData(GridData.FILL_BOTH);
        groupData.heightHint = 320;
        versionGroup.setLayoutData(groupData);
        versionGroup.setLayout(groupLayout);

        //Grid de la izquierda
        Composite col = new Composite(versionGroup, SWT.NONE);
        col.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        col.setLayout(gridLayout);
        if (!GefResources.isMacPlatform) {
            col.setBackground(GefResources.BUTTON_FACE);
        }

        // The version author and version date rows exist only in edit mode, so any code touching
        // versionAuthorText or versionDateLabel must run in that mode.
        if (!newRequirement) {
            label = new Label(col, SWT.NONE);
            label.setText(title.getString("author"));
            if (!GefResources.isMacPlatform) {
                label.setBackground(GefResources.BUTTON_FACE);
            }

            versionAuthorText = new Text(col, SWT.BORDER);
            versionAuthorText.setBackground(GefResources.WHITE);
            versionAuthorText.setToolTipText(title.getString("versionAuthorTip"));
            versionAuthorText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            versionAuthorText.setData("name", "com.synezo.evc.igu.dialogs.RequirementsDialog.authorVersionDetailsGroup");

            label = new Label(col, SWT.NONE);
            label.setText(title.getString("requirementDate"));
            if (!GefResources.isMacPlatform) {
                label.setBackground(GefResources.BUTTON_FACE);
            }

            versionDateLabel = new Label(col, SWT.NONE);
            if (!GefResources.isMacPlatform) {
                versionDateLabel.setBackground(GefResources.BUTTON_FACE);
            }
            versionDateLabel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_CENTER));
            versionDateLabel.setText("-");
        }

        label = new Label(col, SWT.NONE);
        label.setText(title.getString("type"));
        if (!GefResources.isMacPlatform) {
            label.setBackground(GefResources.BUTTON_FACE);
        }

        typeCombo = new Combo(col, 27);
        typeCombo.setBackground(GefResources.WHITE);
        typeCombo.setToolTipText(title.getString("typeTip"));
        // Fifteen localized type names, in this order, make up the combo's items; populateVersion
        // later replaces the text with the version's stored type.
        String[] values = new String[]{
                title.getString("functional"),
                title.getString("administrative"),
                title.getString("cost"),
                title.getString("documentation"),
                title.getString("development"),
                title.getString("interface"),
                title.getString("maintenance"),
                title.getString("operational"),
                title.getString("performance"),
                title.getString("portability"),
                title.getString("quality"),
                title.getString("resources"),
                title.getString("security"),
                title.getString("testing"),
                title.getString("usability")};
        typeCombo.setItems(values);
        typeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // Preselecting item 0 means a new requirement never starts with a blank type.
        typeCombo.setText(typeCombo.getItem(0));

        label = new Label(col, SWT.NONE);
        label.setText(title.getString("source"));
        if (!GefResources.isMacPlatform) {
            label.setBackground(GefResources.BUTTON_FACE);
        }

        sourceText = new Text(col, SWT.BORDER);
        sourceText.setBackground(GefResources.WHITE);
        sourceText.setToolTipText(title.getString("sourceTip"));
        sourceText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        sourceText.setData("name", "com.synezo.evc.igu.dialogs.RequirementsDialogsourceText");

        label = new Label(col, SWT.NONE);
        label.setText(title.getString("name"));
        if (!GefResources.isMacPlatform) {
            label.setBackground(GefResources.BUTTON_FACE);
        }

        nameText = new Text(col, SWT.BORDER);
        nameText.setBackground(GefResources.WHITE);
        nameText.setToolTipText(title.getString("nameTip"));
        nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        label = new Label(col, SWT.NONE);
        label.setText(param.getString("categoryParam"));
        if (!GefResources.isMacPlatform) {
            label.setBackground(GefResources.BUTTON_FACE);
        }

        // The selector starts without input; fillFromParameters or populateVersion later give it a
        // parameter and then an input, in that order.
        categorySelector = new CategorySelector(col, SWT.BORDER, null);
        categorySelector.setToolTipText(param.getString("categoryParam"));
        categorySelector.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        //Elemento al que se asocia el requerimiento
        elementLabel = new Label(versionGroup, SWT.NONE);
        if (!GefResources.isMacPlatform) {
            elementLabel.setBackground(GefResources.BUTTON_FACE);
        }
        elementLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        ((GridData) elementLabel.getLayoutData()).heightHint = 25;
        ((GridData) elementLabel.getLayoutData()).horizontalIndent = 5;
        // Only the caption is set here; the element itself is appended after a space once the data
        // is known.
        elementLabel.setText(title.getString("element"));

        tabFolder = new TabFolder(versionGroup, SWT.NONE);
        GridData data = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        data.heightHint = 100;
        tabFolder.setLayoutData(data);
        if (!GefResources.isMacPlatform) {
            tabFolder.setBackground(GefResources.BUTTON_FACE);
        }

        //Campos de texto
        descriptionText = new Text(tabFolder, SWT.V_SCROLL | SWT.WRAP);
        // Five wrapping, vertically scrolling text fields are created as children of the folder
        // and are bound to tab items below through setControl.
        descriptionText.setBackground(GefResources.WHITE);
        descriptionText.setData("name", "com.synezo.evc.igu.dialogs.RequirementsDialog.descriptionText");
        justificationText = new Text(tabFolder, SWT.V_SCROLL | SWT.WRAP);
        justificationText.setBackground(GefResources.WHITE);
        justificationText.setData("name", "com.synezo.evc.igu.dialogs.RequirementsDialog.justificationText");
        commentsText = new Text(tabFolder, SWT.V_SCROLL | SWT.WRAP);
        commentsText.setBackground(GefResources.WHITE);
        commentsText.setData("name", "com.synezo.evc.igu.dialogs.RequirementsDialog.commentsText");
        fitCriteriaText = new Text(tabFolder, SWT.V_SCROLL | SWT.WRAP);
        fitCriteriaText.setBackground(GefResources.WHITE);
        fitCriteriaText.setData("name", "com.synezo.evc.igu.dialogs.RequirementsDialog.fitCriteriaText");
        testText = new Text(tabFolder, SWT.V_SCROLL | SWT.WRAP);
        testText.setBackground(GefResources.WHITE);
        testText.setData("name", "com.synezo.evc.igu.dialogs.RequirementsDialog.testText");

        // Items are created and stored in a fixed order, so index 0 is description, 1
        // justification, 2 comments, 3 fit criteria and 4 test.
        tabItems = new TabItem[5];
        descriptionTab = new TabItem(tabFolder, SWT.NONE);
        descriptionTab.setText(title.getString("description"));
        descriptionTab.setToolTipText(title.getString("descriptionTip"));
        descriptionTab.setControl(descriptionText);
        tabItems[0] = descriptionTab;

        justificationTab = new TabItem(tabFolder, SWT.NONE);
        justificationTab.setText(title.getString("justification"));
        justificationTab.setToolTipText(title.getString("justificationTip"));
        justificationTab.setControl(justificationText);
        tabItems[1] = justificationTab;

        commentsTab = new TabItem(tabFolder, SWT.NONE);
        commentsTab.setText(title.getString("comments"));
        commentsTab.setToolTipText(title.getString("commentsTip"));
        commentsTab.setControl(commentsText);
        tabItems[2] = commentsTab;

        fitCriteriaTab = new TabItem(tabFolder, SWT.NONE);
        fitCriteriaTab.setText(title.getString("fitCriteria"));
        fitCriteriaTab.setToolTipText(title.getString("fitCriteriaTip"));
        fitCriteriaTab.setControl(fitCriteriaText);
        tabItems[3] = fitCriteriaTab;

        testTab = new TabItem(tabFolder, SWT.NONE);
        testTab.setText(title.getString("test"));
        testTab.setToolTipText(title.getString("testTip"));
        testTab.setControl(testText);
        tabItems[4] = testTab;

        tabFolder.setSelection(tabItems);
        // Selecting index 0 after the array call leaves the description tab in front.
        tabFolder.setSelection(0);
        // This replaces the earlier layout data, so the folder fills the rest of the version group
        // and the 100-pixel height hint set above no longer applies.
        tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Filling happens inside the dialog area, which JFace builds before the button bar. The
        // edit-mode modify listeners are attached only later, in createEditButtons, so the setText
        // calls in populate neither fire them nor set change flags.
        if (!newRequirement) {
            //Rellena los campos del diálogo
            populate();
        } else {
            fillFromParameters();
        }

        // The JFace area composite, not the inner container, is returned as the dialog's content
        // control.
        return area;
    }

    /**
     * Rellena los campos del diálogo a partir de los parámetros de entrada.
     */
    private void fillFromParameters() {
        // Each parameter is matched by name against keys from the Parameters bundle; the first
        // matching branch wins, and names that match no branch are ignored. Code replaces the
        // label text and element appends after a space. Author, name, source and description
        // append to what the field already holds, so two parameters sharing a name concatenate:
        // values "Req" and "Login" give "ReqLogin".
        for (OperationParameter parameter : parameters) {
            if (parameter.getName().equals(param.getString("reqCode"))) {
                // The value is cast to String, so a parameter holding another type throws
                // ClassCastException here.
                codeLabel.setText((String) parameter.getValue());
            } else if (parameter.getName().equals(param.getString("reqElement"))) {
                elementLabel.setText(elementLabel.getText() + " " + (String) parameter.getValue());
            } else if (parameter.getName().equals(param.getString("reqAuthor"))) {
                authorText.setText(authorText.getText() + (String) parameter.getValue());
            } else if (parameter.getName().equals(param.getString("reqName"))) {
                nameText.setText(nameText.getText() + (String) parameter.getValue());
            } else if (parameter.getName().equals(param.getString("reqSource"))) {
                sourceText.setText(sourceText.getText() + (String) parameter.getValue());
            } else if (parameter.getName().equals(param.getString("reqDescription"))) {
                descriptionText.setText(descriptionText.getText() + (String) parameter.getValue());
            } else if (parameter.getName().equals(param.getString("categoryParam"))) {
                // The category parameter is handed over whole, then its value becomes the
                // selector's input, in the same order populateVersion uses.
                categorySelector.setParameter(parameter);
                categorySelector.setInput(parameter.getValue());
            }
        }
    }

    @Override
    /**
     * Establece el tamaño inicial del diálogo.
     */
    protected Point getInitialSize() {
        // A fixed starting size of 550 wide by 600 high, whatever the layout would prefer.
        return new Point(550, 600);
    }

    /**
     * Rellena los campos con los valores del requerimiento.
     */
    public void populate() {
        // Reads the requirement's code, creation date and creator. A null date would make the
        // shared formatter throw, and SWT's setText rejects null, so these values must be present.
        codeLabel.setText(requirement.getCode());
        dateLabel.setText(date.format(requirement.getDate()));
        authorText.setText(requirement.getCreator());
        // The version's element decides the caption: with an element, its class name follows the
        // caption after a space; without one, the localized "without associating" text does.
        if (requirementVersion.getElement() != null) {
            elementLabel.setText(title.getString("element") + " "
                    + requirementVersion.getElement().getClassName());
        } else {
            elementLabel.setText(title.getString("element") + " "
                    + title.getString("withoutAssociating"));
        }

        if (!newRequirement) {
            populateVersion();
        }
    }

    /**
     * Rellena los controles de la versión del requerimiento.
     */
    protected void populateVersion() {
        // Double.toString renders the number, so 1.0 shows as "1.0" and 2.5 as "2.5".
        versionLabel.setText(Double.toString(requirementVersion.getVersionNumber()));
        // Every setText below needs a non-null string, because SWT throws IllegalArgumentException
        // on null. Each field is also enabled for editing.
        versionDateLabel.setText(date.format(requirementVersion.getVersionDate()));
        versionAuthorText.setText(requirementVersion.getOwner());
        versionAuthorText.setEnabled(true);
        nameText.setText(requirementVersion.getName());
        nameText.setEnabled(true);
        typeCombo.setText(requirementVersion.getType());
        typeCombo.setEnabled(true);
        sourceText.setText(requirementVersion.getSource());
        sourceText.setEnabled(true);
        descriptionText.setText(requirementVersion.getDescription());
        descriptionText.setEnabled(true);
        justificationText.setText(requirementVersion.getJustification());
        justificationText.setEnabled(true);
        commentsText.setText(requirementVersion.getComments());
        commentsText.setEnabled(true);
        fitCriteriaText.setText(requirementVersion.getFitCriteria());
        fitCriteriaText.setEnabled(true);
        testText.setText(requirementVersion.getTestScenarios());
        testText.setEnabled(true);

        // A fresh parameter is built for the selector: its selected items list holds only this
        // version's legend item, and its value is the project's legend looked up under
        // "RequirementModel", which the selector then receives as input.
        OperationParameter p = new OperationParameter();
        List<Object> selection = new ArrayList<Object>();
        selection.add(requirementVersion.getLegendItem());
        p.setSelectedItems(selection);
        p.setValue(project.getLegendManager().getLegend("RequirementModel"));
        categorySelector.setParameter(p);
        categorySelector.setInput(p.getValue());
    }

    /**
     * Configura los botones en la barra inferior.
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // No super call is made, so JFace's standard OK and Cancel buttons are never created; only
        // the buttons built by the chosen method appear.
        parent.setBackground(GefResources.BUTTON_FACE);
        if (!newRequirement) {
            createEditButtons(parent);
        } else {
            createNewButtons(parent);
        }
    }

    /**
     * Crea los botones para la creación.
     */
    private void createNewButtons(Composite parent) {
        // Sets its own two-column, equal-width layout on the bar, replacing the one JFace gave it.
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginHeight = 10;
        layout.marginWidth = 10;
        layout.makeColumnsEqualWidth = true;
        parent.setLayout(layout);
        parent.setBackground(GefResources.BUTTON_FACE);

        Button okButton;
        // Creation order fixes grid position: on Mac, Cancel comes first and OK second; elsewhere
        // OK comes first.
        if (GefResources.isMacPlatform) {
            cancelButton = new Button(parent, SWT.NONE);
            okButton = new Button(parent, SWT.NONE);
        } else {
            okButton = new Button(parent, SWT.NONE);
            cancelButton = new Button(parent, SWT.NONE);
        }

        okButton.setBackground(GefResources.BUTTON_FACE);
        okButton.setText(op.getString("dialogOk"));
        okButton.setLayoutData(new GridData(GridData.FILL_BOTH));
        ((GridData) okButton.getLayoutData()).heightHint = 21;
        ((GridData) okButton.getLayoutData()).widthHint = 74;
        // These are plain buttons with their own listeners rather than JFace button ids, so
        // buttonPressed, okPressed and cancelPressed are not involved. Each listener is given the
        // dialog itself.
        okButton.addSelectionListener(new OkButtonListener(this));

        cancelButton.setBackground(GefResources.BUTTON_FACE);
        cancelButton.setText(op.getString("dialogCancel"));
        cancelButton.setLayoutData(new GridData(GridData.FILL_BOTH));
        cancelButton.addSelectionListener(new CloseAdapter(this));
    }

    /**
     * Crea los botones para la edición.
     */
    private void createEditButtons(Composite parent) {
        // Three equal columns hold activate-version, new-version and cancel; on Mac, Cancel is
        // created first and so sits leftmost.
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        layout.marginHeight = 10;
        layout.marginWidth = 10;
        layout.makeColumnsEqualWidth = true;
        parent.setLayout(layout);
        parent.setBackground(GefResources.BUTTON_FACE);

        if (GefResources.isMacPlatform) {
            cancelButton = new Button(parent, SWT.NONE);
            activeVersionButton = new Button(parent, SWT.NONE);
            newVersionButton = new Button(parent, SWT.NONE);
        } else {
            activeVersionButton = new Button(parent, SWT.NONE);
            newVersionButton = new Button(parent, SWT.NONE);
            cancelButton = new Button(parent, SWT.NONE);
        }

        activeVersionButton.setBackground(GefResources.BUTTON_FACE);
        activeVersionButton.setText(op.getString("activeVersion"));
        activeVersionButton.setToolTipText(op.getString("activeVersionTip"));
        activeVersionButton.setLayoutData(new GridData(GridData.FILL_BOTH));
        ((GridData) activeVersionButton.getLayoutData()).heightHint = 21;
        ((GridData) activeVersionButton.getLayoutData()).widthHint = 74;
        activeVersionButton.addSelectionListener(new ActivateVersionListener(this));

        // The button is hidden rather than removed, so it still takes its grid cell and the bar
        // keeps three columns.
        if (!activeVersionAllowed) {
            activeVersionButton.setVisible(false);
        }

        newVersionButton.setBackground(GefResources.BUTTON_FACE);
        newVersionButton.setText(op.getString("newVersion"));
        newVersionButton.setToolTipText(op.getString("newVersionTip"));
        newVersionButton.setLayoutData(new GridData(GridData.FILL_BOTH));
        newVersionButton.addSelectionListener(new NewVersionListener(this));

        cancelButton.setBackground(GefResources.BUTTON_FACE);
        cancelButton.setText(op.getString("dialogCancel"));
        cancelButton.setLayoutData(new GridData(GridData.FILL_BOTH));
        cancelButton.addSelectionListener(new CloseListener(this));

        //Se desactivan los botones y se habilitan dependiendo del estado del diálogo
        if (requirementVersion != requirement.getCurrent()) {
            // Activation is offered only when the shown version is not the requirement's current
            // one, compared by object identity rather than content.
            activeVersionButton.setEnabled(true);
        } else {
            activeVersionButton.setEnabled(false);
        }
        // New version starts disabled; the dialog exposes this button through getNewVersionButton
        // to the code that may enable it later.
        newVersionButton.setEnabled(false);
        cancelButton.setEnabled(true);

        //Listeners de los campos
        authorText.addModifyListener(new AuthorModifyListener(this));
        // These listeners are attached only after populate has filled the widgets, so the initial
        // values do not count as edits. versionAuthorText is non-null here because this method
        // runs only in edit mode.
        versionAuthorText.addModifyListener(new TextChangeListener(this));
        nameText.addModifyListener(new NameMatchListener(this));
        typeCombo.addModifyListener(new TypeTextModifyListener(this));
        sourceText.addModifyListener(new SourceModifyListener(this));
        descriptionText.addModifyListener(new DescriptionModifyListener(this));
        justificationText.addModifyListener(new JustificationModifyListener(this));
        commentsText.addModifyListener(new CommentsModifyListener(this));
        fitCriteriaText.addModifyListener(new FitCriteriaModifyListener(this));
        testText.addModifyListener(new TestScenarioTextListener(this));
        categorySelector.addCategoryListener(new LegendItemModifyListener(this));
    }

    @Override
    /**
     * Configura el panel de botones.
     */
    protected Control createButtonBar(Composite parent) {
        // super.createButtonBar calls createButtonsForButtonBar, so the buttons already exist when
        // the bar's background is set.
        Control bar = super.createButtonBar(parent);
        bar.setBackground(GefResources.BUTTON_FACE);
        return bar;
    }

    @Override
    /**
     * Configura el shell de la ventana.
     */
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        // The window caption comes from the MainWindow bundle, separately from the title-area text
        // set from the Operations bundle.
        newShell.setText(dialog.getString("requirements"));
    }

    /**
     * Comprueba que se haya modificado algún propiedad de los requerimientos.
     */
    private boolean hasChanges() {
        // Returns true if any of the eleven change flags is set, and false only when all are
        // false.
        if (!detailsChanged && !typeChanged && !sourceChanged && !nameChanged && !authorChanged && !versionChanged
                && !justificationChanged && !commentsChanged && !fitCriteriaChanged && !requirementChanged && !testChanged) {
            return false;
        }
        return true;
    }

    @Override
    public int open() {
        // With JFace's default block-on-open, super.open waits until the dialog closes. Its return
        // code is discarded, and the caller receives result instead, which is 0 unless set through
        // setResult.
        super.open();
        return result;
    }

    public void setAllowActiveVersion(boolean allow) {
        // Must be called before open, because createEditButtons reads this flag once, while the
        // button bar is built.
        activeVersionAllowed = allow;
    }

    /**
     * Escribe todos los campos en los correspondientes parámetros.
     */
    public void writeToParameters() {
        // Copies widget text back into the parameters by name, including type, justification,
        // comments, fit criteria and test, which fillFromParameters never reads; code and element
        // are never written. The widgets are read directly, so this must run before they are
        // disposed, or SWT throws.
        for (OperationParameter parameter : parameters) {
            if (parameter.getName().equals(param.getString("reqName"))) {
                parameter.setValue((Object) nameText.getText());
            } else if (parameter.getName().equals(param.getString("reqAuthor"))) {
                parameter.setValue((Object) authorText.getText());
            } else if (parameter.getName().equals(param.getString("reqType"))) {
                parameter.setValue((Object) typeCombo.getText());
            } else if (parameter.getName().equals(param.getString("reqSource"))) {
                parameter.setValue((Object) sourceText.getText());
            } else if (parameter.getName().equals(param.getString("reqDescription"))) {
                parameter.setValue((Object) descriptionText.getText());
            } else if (parameter.getName().equals(param.getString("reqJustification"))) {
                parameter.setValue((Object) justificationText.getText());
            } else if (parameter.getName().equals(param.getString("reqComments"))) {
                parameter.setValue((Object) commentsText.getText());
            } else if (parameter.getName().equals(param.getString("reqFitCriteria"))) {
                parameter.setValue((Object) fitCriteriaText.getText());
            } else if (parameter.getName().equals(param.getString("reqTest"))) {
                parameter.setValue((Object) testText.getText());
            } else if (parameter.getName().equals(param.getString("categoryParam"))) {
                // The category parameter's value becomes the selector's current selection,
                // replacing the input value that fillFromParameters gave it.
                parameter.setValue(categorySelector.getSelection());
            }
        }
    }

    /**
     * Getter of the parameters
     */
    public List<OperationParameter> getParameters() {
        // Returns the dialog's own list rather than a copy, so callers see the same parameter
        // objects that writeToParameters updates.
        return parameters;
    }

    // Accessors used by the dialog's listeners.
    static void setResult(RequirementDialog instance, int result) {
        // Each static accessor takes the dialog as an argument and reads or writes one private
        // field directly, with no validation or notification; setting a flag changes only what
        // hasChanges or isEditable return.
        instance.result = result;
    }

    static boolean checkChanges(RequirementDialog instance) {
        // Delegates to the private hasChanges so that code in the package can ask whether anything
        // was edited.
        return instance.hasChanges();
    }


    static boolean isEditable(RequirementDialog instance) {
        // editable starts false and only setEditable changes it; nothing else in this class reads
        // it.
        return instance.editable;
    }


    static Text getAuthorText(RequirementDialog instance) {
        // Widget getters return the live controls, which are null before createDialogArea has run.
        return instance.authorText;
    }


    static Text getVersionAuthorText(RequirementDialog instance) {
        // Null in creation mode, where the version author row is never built.
        return instance.versionAuthorText;
    }


    static Text getNameText(RequirementDialog instance) {
        return instance.nameText;
    }


    static Combo getTypeCombo(RequirementDialog instance) {
        return instance.typeCombo;
    }


    static Text getSourceText(RequirementDialog instance) {
        return instance.sourceText;
    }


    static Text getDescriptionText(RequirementDialog instance) {
        return instance.descriptionText;
    }


    static Text getJustificationText(RequirementDialog instance) {
        return instance.justificationText;
    }


    static Text getCommentsText(RequirementDialog instance) {
        return instance.commentsText;
    }


    static Text getFitCriteriaText(RequirementDialog instance) {
        return instance.fitCriteriaText;
    }


    static Text getTestText(RequirementDialog instance) {
        return instance.testText;
    }


    static CategorySelector getCategorySelector(RequirementDialog instance) {
        return instance.categorySelector;
    }


    static RequirementsManagerModel getRequirementsManager(RequirementDialog instance) {
        // Model getters return null in creation mode, since only the edit constructor stores these
        // objects.
        return instance.requirementsManager;
    }


    static RequirementModel getRequirement(RequirementDialog instance) {
        return instance.requirement;
    }


    static RequirementVersionModel getRequirementVersion(RequirementDialog instance) {
        return instance.requirementVersion;
    }


    static EVCProjectModel getProject(RequirementDialog instance) {
        return instance.project;
    }


    static void setEditable(RequirementDialog instance, boolean editable) {
        // Stores the flag only; no widget is enabled or disabled here.
        instance.editable = editable;
    }


    static void setDetailsChanged(RequirementDialog instance, boolean detailsChanged) {
        instance.detailsChanged = detailsChanged;
    }


    static Button getNewVersionButton(RequirementDialog instance) {
        // Null in creation mode and before the button bar is built.
        return instance.newVersionButton;
    }


    static void setTypeChanged(RequirementDialog instance, boolean typeChanged) {
        instance.typeChanged = typeChanged;
    }


    static void setSourceChanged(RequirementDialog instance, boolean sourceChanged) {
        instance.sourceChanged = sourceChanged;
    }


    static void setRequirementChanged(RequirementDialog instance, boolean requirementChanged) {
        // requirementChanged is one of the eleven flags hasChanges combines; it takes part in the
        // check exactly like the per-field flags.
        instance.requirementChanged = requirementChanged;
    }


    static void setNameChanged(RequirementDialog instance, boolean nameChanged) {
        instance.nameChanged = nameChanged;
    }


    static void setAuthorChanged(RequirementDialog instance, boolean authorChanged) {
        instance.authorChanged = authorChanged;
    }


    static void setVersionChanged(RequirementDialog instance, boolean versionChanged) {
        instance.versionChanged = versionChanged;
    }


    static void setJustificationChanged(RequirementDialog instance, boolean justificationChanged) {
        instance.justificationChanged = justificationChanged;
    }


    static void setCommentsChanged(RequirementDialog instance, boolean commentsChanged) {
        instance.commentsChanged = commentsChanged;
    }


    static void setFitCriteriaChanged(RequirementDialog instance, boolean fitCriteriaChanged) {
        instance.fitCriteriaChanged = fitCriteriaChanged;
    }


    static void setTestChanged(RequirementDialog instance, boolean testChanged) {
        instance.testChanged = testChanged;
    }

    /**
     * Public getters mirror some of the static accessors for callers outside the package.
     * getRequirement and getRequirementVersion return null in creation mode, as do
     * getVersionAuthorText and getNewVersionButton.
     */
    public RequirementModel getRequirement() {
        return requirement;
    }

    public Text getCommentsText() {
        return commentsText;
    }

    public Button getNewVersionButton() {
        return newVersionButton;
    }

    public Text getVersionAuthorText() {
        return versionAuthorText;
    }

    public RequirementVersionModel getRequirementVersion() {
        return requirementVersion;
    }
}
