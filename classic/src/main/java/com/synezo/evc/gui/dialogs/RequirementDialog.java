/*
 * Presents a form for entering a new requirement, preparing one from a comment, or editing an
 * existing requirement version, with the mode chosen by the RequestType given to the constructor.
 * The form is built from the project's requirements model: a fixed or custom field gets a control
 * only when the model marks it visible, so many control fields can be null and later code checks
 * them before use. In new and comment modes the dialog reads and writes a list of
 * OperationParameter objects. In modify mode it loads a RequirementVersionModel and, on OK, builds
 * a new version and runs it as a NewVersionOperation through the application command stack.
 * Listener classes in the package reach the controls and the per-field change flags through static
 * accessors, and hasChanges folds those flags into one answer.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.swtwidgets.LegendComboBox;
import com.synezo.evc.model.legend.LegendItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.requirements.NewVersionOperation;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptabfolder.ButtonType;
import com.synezo.pcontrols.ptabfolder.PTabFolder;
import com.synezo.pcontrols.ptabfolder.PTabItem;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.ptext.StyledTextPanel;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.Gui.model.requirements.FieldValue;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

/**
 * As a ParameterEditor, callers can supply a parameter list through setParameters, open the dialog
 * through getParameterCount and read the edited list back through getParameters.
 */
public class RequirementDialog extends PTitleAreaDialog implements ParameterEditor {

    private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs." + "pk"; //$NON-NLS-1$

    /**
     * Bundles are resolved once per class load for the current locale; this one supplies button
     * labels and titles, while the main window bundle below supplies field labels and tab names.
     */
    private static final ResourceBundle operationsBundle = ResourceBundle.getBundle(
            "locale.Operations", SXDLocale.getCurrent());

    private static final ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", //$NON-NLS-1$
            SXDLocale.getCurrent());

    /**
     * Shared by every instance; formats both the requirement creation date and the version date as
     * day/month/year followed by 24-hour hour and minute.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

    /**
     * Source of the project's field definitions, which decide in createDialogArea which controls
     * exist, and of the last author used to prefill a new requirement.
     */
    private RequirementsManagerModel requirementsManager;

    /**
     * Requirement being edited; assigned only in the modify-mode branch of the first constructor,
     * so it stays null in new and comment modes.
     */
    private RequirementModel requirement;

    /**
     * Version whose values are displayed; saveNewVersion hands it to NewVersionOperation as the
     * version the new one starts from, and createModifyButtons compares it by reference with the
     * requirement's current version.
     */
    private RequirementVersionModel requirementVersion;

    // GUI controls
    private PLabel codeLabel;

    private PLabel dateLabel;

    private PText authorText;

    private PLabel versionLabel;

    private PLabel versionDateLabel;

    private PText versionAuthorText;

    private PText nameText;

    private PLabel elementLabel;

    private FontStyleComposite typeCombo;

    private PText sourceText;

    private PTabFolder tabFolder;

    /**
     * Tab items in display order; the array is sized to the number of visible multi-line fields
     * and stays null when none is visible.
     */
    private PTabItem[] tabItems;

    private PTabItem descriptionTab;

    private StyledTextPanel descriptionText;

    private PTabItem commentsTab;

    private StyledTextPanel commentsText;

    private PTabItem fitCriteriaTab;

    private StyledTextPanel fitCriteriaText;

    private PTabItem testTab;

    private StyledTextPanel testText;

    private PTabItem justificationTab;

    private StyledTextPanel justificationText;

    /**
     * Category selector; unlike the optional fields it is created in every mode, so the code uses
     * it without null checks.
     */
    private LegendComboBox legendWidget;

    private PButton activeVersionButton;

    /**
     * Bound to OK_ID in modify mode, so pressing it goes through okPressed to saveNewVersion.
     */
    private PButton newVersionButton;

    /**
     * Decides whether the activate-version button is shown; createModifyButtons reads it once, so
     * it only matters if set before the buttons are built.
     */
    private boolean activeVersionAllowed;

    /**
     * These flags record which fields the user edited; the listener classes set them through the
     * static setters at the end of the class and hasChanges combines them.
     */
    private boolean authorChanged;

    private boolean nameChanged;

    private boolean typeChanged;

    private boolean sourceChanged;

    private boolean descriptionChanged;

    private boolean justificationChanged;

    private boolean commentsChanged;

    private boolean fitCriteriaChanged;

    private boolean testChanged;

    private boolean versionAuthorChanged;

    private boolean customFieldsChanged;

    // Values
    private RequestType dialogMode;// Type of dialog (modify, new or comment requirement)

    /**
     * Assigned only in the modify-mode branch of the first constructor; populateVersionFields and
     * saveNewVersion read it.
     */
    private EVCProjectModel evcProject;

    /**
     * Parameters exchanged with the caller; the second constructor copies the given list into this
     * one, while setParameters replaces the reference outright.
     */
    public List<OperationParameter> operationParameters = new ArrayList<OperationParameter>();

    /**
     * General change flag that hasChanges ORs together with the per-field flags.
     */
    protected boolean modified;

    private PComposite detailsComposite;

    /**
     * Names from this bundle serve both as label text and as the keys matched against parameter
     * names, so the parameters must be named with the same locale.
     */
    private static final ResourceBundle parametersBundle = ResourceBundle.getBundle("locale.Parameters", //$NON-NLS-1$
            SXDLocale.getCurrent());

    // Map for associate each custom field with it's corresponding texts
    private HashMap<String, PText> customFieldTexts;

    // Constructors
    public RequirementDialog(Shell parentShell, RequirementModel requirement,
            RequirementVersionModel version, EVCProjectModel evcProject, RequestType dialogMode2) {

        // In modify mode the requirement, version, manager and project are kept and every change
        // flag is cleared; for any other mode only the mode and the empty custom-field map are
        // stored, so the manager stays null.
        super(parentShell, SWT.CLOSE | SWT.MAX);
        customFieldTexts = new HashMap<String, PText>();

        this.dialogMode = dialogMode2;
        if (dialogMode2.equals(RequestType.MODREQ)) {
            this.requirement = requirement;
            this.requirementVersion = version;
            this.requirementsManager = evcProject.getRequirements_manager();
            this.evcProject = evcProject;

            activeVersionAllowed = true;
            this.authorChanged = false;
            this.nameChanged = false;
            this.typeChanged = false;
            this.sourceChanged = false;
            this.descriptionChanged = false;
            this.justificationChanged = false;
            this.commentsChanged = false;
            this.fitCriteriaChanged = false;
            this.testChanged = false;
            this.versionAuthorChanged = false;
            this.customFieldsChanged = false;
        }
    }

    public RequirementDialog(Shell parentShell, List<OperationParameter> parameters, RequestType dialogMode,
            EVCProjectModel evcProject2) {
        // Used for new and comment modes; addAll copies the references, so collectFieldValues
        // later writes into the same OperationParameter objects the caller passed, though not into
        // the caller's list.
        super(parentShell, SWT.CLOSE | SWT.MAX);
        customFieldTexts = new HashMap<String, PText>();

        this.operationParameters.addAll(parameters);

        this.dialogMode = dialogMode;
        activeVersionAllowed = true;

        this.authorChanged = false;
        this.nameChanged = false;
        this.typeChanged = false;
        this.sourceChanged = false;
        this.descriptionChanged = false;
        this.justificationChanged = false;
        this.commentsChanged = false;
        this.fitCriteriaChanged = false;
        this.testChanged = false;
        this.versionAuthorChanged = false;
        this.customFieldsChanged = false;

        // Only the manager is kept from the project; createDialogArea needs it to decide which
        // fields are visible.
        requirementsManager = evcProject2.getRequirements_manager();
    }

    // Methods
    /**
     * {@inheritDoc}
     */
    @Override
    public PComposite createDialogArea(PComposite parent) {

        // Builds the form in three layers, a two-column scrollable block of single-line fields, an
        // element label, and a tab folder of multi-line fields, then fills them according to the
        // mode.
        PComposite main = super.createDialogArea(parent);
        GridLayout layout = (GridLayout) main.getLayout();
        layout.marginLeft = 15;
        layout.marginRight = 15;
        layout.marginTop = 20;

        // Holds the scroll area, the element label and the tab folder, and grows in both
        // directions with the dialog.
        detailsComposite = new PComposite(main, SWT.NONE);
        GridData gdata = new GridData(SWT.FILL, SWT.FILL, true, true);
        detailsComposite.setLayoutData(gdata);
        GridLayout detailsLayout = new GridLayout(2, false);
        detailsLayout.marginWidth = 0;
        detailsLayout.verticalSpacing = 15;
        detailsLayout.horizontalSpacing = 25;

        detailsComposite.setLayout(detailsLayout);

        // This single GridData is reused by the code, date, version and version-date value labels,
        // all wanting the same fill with a 220-pixel minimum width.
        GridData gd2 = new GridData(SWT.FILL, SWT.FILL, false, false);
        gd2.grabExcessHorizontalSpace = true;
        gd2.minimumWidth = 220;

        // Spans both columns and is not asked to grow vertically; its height hint is set further
        // down from hPrefer.
        final ScrollableComposite2 scrollableComposite = new ScrollableComposite2(detailsComposite);
        scrollableComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
        ((GridData) scrollableComposite.getLayoutData()).horizontalSpan = 2;

        PComposite requirementsDetailsComposite = new PComposite(scrollableComposite.getContents());
        GridLayout requirementsDetailsCompositeLayout = new GridLayout(2, false);
        requirementsDetailsCompositeLayout.marginWidth = 0;
        requirementsDetailsCompositeLayout.marginRight = 5;
        requirementsDetailsCompositeLayout.verticalSpacing = 13;
        requirementsDetailsCompositeLayout.horizontalSpacing = 25;

        requirementsDetailsComposite.setLayout(requirementsDetailsCompositeLayout);
        scrollableComposite.setContentWithLayout(requirementsDetailsComposite, new GridData(SWT.FILL, SWT.BEGINNING,
                true, false));

        // Section heading spanning both columns; its GridData is reused for the version heading
        // and the element label.
        PLabel requirementDetails = new PLabel(requirementsDetailsComposite, SWT.NONE);
        requirementDetails.setText(mainWindowBundle.getString("requirementDetails"));
        GridData requirementDetailsLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
        requirementDetailsLayoutData.horizontalSpan = 2;
        requirementDetails.setLayoutData(requirementDetailsLayoutData);

        PLabel codeLabelTitle = new PLabel(requirementsDetailsComposite, SWT.NONE);
        codeLabelTitle.setText(mainWindowBundle.getString("requirementCode"));
        codeLabel = new PLabel(requirementsDetailsComposite, SWT.NONE);
        codeLabel.setLayoutData(gd2);
        // Placeholder until populateFromRequirement writes the code; in new and comment modes it
        // stays a dash.
        codeLabel.setText("-");

        PLabel requirementDateLabel = new PLabel(requirementsDetailsComposite, SWT.NONE);
        requirementDateLabel.setText(mainWindowBundle.getString("requirementDate"));
        dateLabel = new PLabel(requirementsDetailsComposite, SWT.NONE);
        dateLabel.setLayoutData(gd2);
        dateLabel.setText("-");

        // Each optional fixed field is guarded by the same visibility lookup; when the field is
        // hidden the control is never built and its field stays null.
        if (requirementsManager
                .getProject().getRequirementsManagerModel().getField(RequirementFixField.AUTHOR.getName()).isVisible()) {
            PLabel authorLabel = new PLabel(requirementsDetailsComposite, SWT.NONE);
            authorLabel.setText(mainWindowBundle.getString("author"));
            authorText = new PText(requirementsDetailsComposite, SWT.NONE);

            // In modify mode the requirement's creator is shown but can't be edited; the editable
            // author in that mode is the per-version one built below.
            if (dialogMode.equals(RequestType.MODREQ)) {
                authorText.setEditable(false);
                authorText.setEnabled(false);
            } else {
                authorText.setEnabled(true);
            }

            authorText.setText("");
            authorText.setToolTipText(mainWindowBundle.getString("authorTip"));
            GridData data3 = new GridData(SWT.FILL, SWT.FILL, false, false);
            data3.grabExcessHorizontalSpace = true;
            data3.minimumWidth = 220;
            authorText.setLayoutData(data3);
            authorText.setData("name", "com.synezo.evc.igu.dialogs.RequirementsDialog.authorRequirementsDetailsGroup");
        }

        PLabel versionLabelTitle = new PLabel(requirementsDetailsComposite, SWT.NONE);
        versionLabelTitle.setText(mainWindowBundle.getString("version"));
        versionLabel = new PLabel(requirementsDetailsComposite, SWT.NONE);
        versionLabel.setLayoutData(gd2);
        // Default for a requirement with no version yet; populateVersionFields replaces it in
        // modify mode with the real version number.
        versionLabel.setText("1.0");

        // Composite separator
        PComposite separatorComposite = new PComposite(requirementsDetailsComposite, SWT.NONE);
        // A one-pixel-high coloured composite spanning both columns draws the line between
        // requirement details and version details.
        separatorComposite.setBackground(ThemeResources.colorHexC7CED2);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
        data.grabExcessHorizontalSpace = true;
        data.horizontalSpan = 2;
        data.heightHint = 1;
        separatorComposite.setLayoutData(data);

        // This local shadows the versionLabel field for the rest of the method; it is only the
        // section heading, while the field created above keeps the version number.
        PLabel versionLabel = new PLabel(requirementsDetailsComposite, SWT.NONE);
        versionLabel.setText(mainWindowBundle.getString("versionDetails"));
        versionLabel.setLayoutData(requirementDetailsLayoutData);

        // Version date and version author exist only in modify mode, so in the other modes both
        // stay null.
        if (dialogMode.equals(RequestType.MODREQ)) {
            PLabel versionDateLabelTitle = new PLabel(requirementsDetailsComposite, SWT.NONE);
            versionDateLabelTitle.setText(mainWindowBundle.getString("requirementDate"));
            versionDateLabel = new PLabel(requirementsDetailsComposite, SWT.NONE);
            versionDateLabel.setLayoutData(gd2);
            versionDateLabel.setText("-");

            if (requirementsManager.getProject().getRequirementsManagerModel().getField(
                    RequirementFixField.AUTHOR.getName()).isVisible()) {
                PLabel versionAuthorLabel = new PLabel(requirementsDetailsComposite, SWT.NONE);
                versionAuthorLabel.setText(mainWindowBundle.getString("author"));

                versionAuthorText = new PText(requirementsDetailsComposite, SWT.NONE);
                versionAuthorText.setToolTipText(mainWindowBundle.getString("versionAuthorTip"));
                GridData data4 = new GridData(SWT.FILL, SWT.FILL, false, false);
                data4.grabExcessHorizontalSpace = true;
                data4.minimumWidth = 220;
                versionAuthorText.setLayoutData(data4);
                versionAuthorText.setData("name",
                        "com.synezo.evc.igu.dialogs.RequirementsDialog.authorVersionDetailsGroup");
            }
        }

        if (requirementsManager.getProject().getRequirementsManagerModel().getField(
                RequirementFixField.NAME.getName()).isVisible()) {
            PLabel versionNameLabel = new PLabel(requirementsDetailsComposite, SWT.NONE);
            versionNameLabel.setText(mainWindowBundle.getString("name"));

            nameText = new PText(requirementsDetailsComposite, SWT.NONE);
            nameText.setBackground(ThemeResources.inputColor);
            nameText.setToolTipText(mainWindowBundle.getString("nameTip"));
            GridData data5 = new GridData(SWT.FILL, SWT.FILL, false, false);
            data5.grabExcessHorizontalSpace = true;
            data5.minimumWidth = 220;
            nameText.setLayoutData(data5);
        }

        if (requirementsManager.getProject().getRequirementsManagerModel().getField(
                RequirementFixField.TYPE.getName()).isVisible()) {
            GridData data6 = new GridData(SWT.FILL, SWT.FILL, false, false);
            data6.grabExcessHorizontalSpace = true;
            data6.minimumWidth = 220;
            PLabel typeLabel = new PLabel(requirementsDetailsComposite, SWT.NONE);
            typeLabel.setText(mainWindowBundle.getString("type"));
            // Read-only selector listing the fifteen localized requirement types.
            typeCombo = new FontStyleComposite(requirementsDetailsComposite, SWT.READ_ONLY);
            typeCombo.setToolTipText(mainWindowBundle.getString("typeTip"));
            typeCombo.addItem(mainWindowBundle.getString("functional"));
            typeCombo.addItem(mainWindowBundle.getString("administrative"));
            typeCombo.addItem(mainWindowBundle.getString("cost"));
            typeCombo.addItem(mainWindowBundle.getString("documentation"));
            typeCombo.addItem(mainWindowBundle.getString("development"));
            typeCombo.addItem(mainWindowBundle.getString("interface"));
            typeCombo.addItem(mainWindowBundle.getString("maintenance"));
            typeCombo.addItem(mainWindowBundle.getString("operational"));
            typeCombo.addItem(mainWindowBundle.getString("performance"));
            typeCombo.addItem(mainWindowBundle.getString("portability"));
            typeCombo.addItem(mainWindowBundle.getString("quality"));
            typeCombo.addItem(mainWindowBundle.getString("resources"));
            typeCombo.addItem(mainWindowBundle.getString("security"));
            typeCombo.addItem(mainWindowBundle.getString("testing"));
            typeCombo.addItem(mainWindowBundle.getString("usability"));
            typeCombo.setLayoutData(data6);
            // Starts on the first type; in modify mode populateVersionFields replaces it with the
            // stored type text.
            typeCombo.setText(typeCombo.getItemText(0));
        }
        if (requirementsManager.getProject().getRequirementsManagerModel().getField(
                RequirementFixField.SOURCE.getName()).isVisible()) {
            PLabel sourceLabel = new PLabel(requirementsDetailsComposite, SWT.NONE);
            sourceLabel.setText(mainWindowBundle.getString("source"));

            sourceText = new PText(requirementsDetailsComposite, SWT.NONE);
            sourceText.setBackground(ThemeResources.inputColor);
            sourceText.setToolTipText(mainWindowBundle.getString("sourceTip"));
            GridData data7 = new GridData(SWT.FILL, SWT.FILL, false, false);
            data7.grabExcessHorizontalSpace = true;
            data7.minimumWidth = 220;
            sourceText.setLayoutData(data7);
            sourceText.setData("name", "com.synezo.evc.igu.dialogs.RequirementsDialogsourceText");
        }

        // Legend
        PLabel legendNameLabel = new PLabel(requirementsDetailsComposite, SWT.NONE);
        legendNameLabel.setText(parametersBundle.getString("categoryParam"));
        // Created without a parameter; it receives one from populateFromParameters or
        // populateVersionFields.
        legendWidget = new LegendComboBox(requirementsDetailsComposite, SWT.NONE, null);
        legendWidget.setToolTipText(parametersBundle.getString("categoryParam"));

        GridData data8 = new GridData(SWT.FILL, SWT.FILL, false, false);
        data8.grabExcessHorizontalSpace = true;
        data8.minimumWidth = 220;

        legendWidget.setLayoutData(data8);

        // Custom fields
        List<RequirementField> customFields = requirementsManager.getProject().getRequirementsManagerModel().getVisibleFields();
        // Each visible custom field gets a label and a text box. The map is keyed by the full
        // field name, so a second definition with the same name would replace the first entry and
        // only the later text box would be read back.
        for (RequirementField fieldDef : customFields) {
            if (fieldDef.isVisible()) {
                PLabel customFieldLabel = new PLabel(requirementsDetailsComposite, SWT.NONE);
                String name = fieldDef.getName();
                // Names longer than 16 characters are cut to their first 13 and three dots are
                // appended, giving 16 again; a 20-character name shows its first 13 characters
                // plus the dots, with the whole name in the tooltip.
                if (name.length() > 16) {
                    customFieldLabel.setToolTipText(name);
                    name = name.substring(0, 13).concat("...");
                }
                customFieldLabel.setText(name);
                PText customFieldText = new PText(requirementsDetailsComposite, SWT.NONE);
                customFieldText.setText("");
                GridData data10 = new GridData(SWT.FILL, SWT.FILL, false, false);
                data10.grabExcessHorizontalSpace = true;
                data10.minimumWidth = 220;
                customFieldText.setLayoutData(data10);
                customFieldText.setData("name",
                        "com.synezo.evc.igu.dialogs.RequirementsDialog." + fieldDef.getName());
                // Registered under the full name even when the label was shortened, since the
                // other methods look it up by the field definition's name.
                customFieldTexts.put(fieldDef.getName(), customFieldText);
            }
        }

        // Preferred height of the scroll area: 325 pixels for new and comment modes and 385 for
        // modify mode, which has the extra version rows.
        int hPrefer;
        if (dialogMode.equals(RequestType.NEWREQ) || dialogMode.equals(RequestType.COMMENTREQ)) {
            hPrefer = 325;
        } else {
            hPrefer = 385;

        }
        // Capped by the content's natural height so short content leaves no blank space: content
        // measuring 300 gives 300, while content of 500 in modify mode gives 385 and scrolls.
        hPrefer = Math.min(hPrefer, requirementsDetailsComposite.computeSize(-1, -1).y);
        ((GridData) scrollableComposite.getLayoutData()).heightHint = hPrefer;

        // Sits outside the scroll area; the populate methods add a colon and the element name to
        // its heading text.
        elementLabel = new PLabel(detailsComposite, SWT.NONE);
        elementLabel.setText(mainWindowBundle.getString("element"));
        elementLabel.setLayoutData(requirementDetailsLayoutData);

        // Visibility of the five multi-line fields decides whether a tab folder is built and how
        // many tabs it holds.
        boolean showDescription = requirementsManager.getProject().getRequirementsManagerModel().getField(
                RequirementFixField.DESCRIPTION.getName()).isVisible();
        boolean showJustification = requirementsManager.getProject().getRequirementsManagerModel().getField(
                RequirementFixField.JUSTIFICATION.getName()).isVisible();
        boolean showComments = requirementsManager.getProject().getRequirementsManagerModel().getField(
                RequirementFixField.COMMENTS.getName()).isVisible();
        boolean showFitCriteria = requirementsManager.getProject().getRequirementsManagerModel().getField(
                RequirementFixField.FIT_CRITERIA.getName()).isVisible();
        boolean showTest = requirementsManager.getProject().getRequirementsManagerModel().getField(
                RequirementFixField.TEST.getName()).isVisible();

        // First pass counts the visible tabs to size tabItems; with only description and test
        // visible, index ends at 2.
        int index = 0;

        if (showDescription) {
            index++;
        }
        if (showJustification) {
            index++;
        }
        if (showComments) {
            index++;
        }
        if (showFitCriteria) {
            index++;
        }
        if (showTest) {
            index++;
        }

        // When no multi-line field is visible no tab folder is built, and tabFolder, tabItems and
        // all five text panels stay null.
        if (index > 0) {
            PComposite tabFolderComposite = new PComposite(detailsComposite, SWT.NONE);
            GridLayout gl_tabFolderComposite = new GridLayout();
            gl_tabFolderComposite.marginHeight = 0;
            gl_tabFolderComposite.marginWidth = 0;
            tabFolderComposite.setLayout(gl_tabFolderComposite);
            GridData gd_tabFolderComposite = new GridData(SWT.FILL, SWT.FILL, true, true);
            gd_tabFolderComposite.minimumHeight = 200;
            gd_tabFolderComposite.horizontalSpan = 2;
            tabFolderComposite.setLayoutData(gd_tabFolderComposite);

            tabFolder = new PTabFolder(tabFolderComposite, SWT.NONE, ButtonType.NORMAL_INVERSE);

            tabItems = new PTabItem[index];
            // Reset so the second pass can use it as the next free slot; tabs are added in the
            // fixed order description, justification, comments, fit criteria, test.
            index = 0;

            if (showDescription) {
                descriptionText = new StyledTextPanel(tabFolder, SWT.WRAP);
                descriptionText.setBackgroundColor(ThemeResources.textAreaBackground);
                descriptionText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
                descriptionText.setData("name",
                        "com.synezo.evc.igu.dialogs.RequirementsDialog.descriptionText");

                descriptionTab = new PTabItem(tabFolder, SWT.NONE);
                descriptionTab.setText(mainWindowBundle.getString("description"));
                descriptionTab.setToolTip(mainWindowBundle.getString("descriptionTip"));
                descriptionTab.setControl(descriptionText);
                tabItems[index] = descriptionTab;
                index = index + 1;
            }
            if (showJustification) {
                justificationText = new StyledTextPanel(tabFolder, SWT.WRAP);
                justificationText.setBackgroundColor(ThemeResources.textAreaBackground);
                justificationText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
                justificationText.setData("name",
                        "com.synezo.evc.igu.dialogs.RequirementsDialog.justificationText");

                justificationTab = new PTabItem(tabFolder, SWT.NONE);
                justificationTab.setText(mainWindowBundle.getString("justification"));
                justificationTab.setToolTip(mainWindowBundle.getString("justificationTip"));
                justificationTab.setControl(justificationText);
                tabItems[index] = justificationTab;
                index = index + 1;
            }
            if (showComments) {
                commentsText = new StyledTextPanel(tabFolder, SWT.WRAP);
                commentsText.setData("name",
                        "com.synezo.evc.igu.dialogs.RequirementsDialog.commentsText");
                commentsText.setBackgroundColor(ThemeResources.textAreaBackground);

                commentsTab = new PTabItem(tabFolder, SWT.NONE);
                commentsTab.setText(mainWindowBundle.getString("comments"));
                commentsTab.setToolTip(mainWindowBundle.getString("commentsTip"));
                commentsTab.setControl(commentsText);
                tabItems[index] = commentsTab;
                index = index + 1;
            }
            if (showFitCriteria) {
                fitCriteriaText = new StyledTextPanel(tabFolder, SWT.WRAP);
                fitCriteriaText.setBackgroundColor(ThemeResources.textAreaBackground);
                fitCriteriaText.setData("name",
                        "com.synezo.evc.igu.dialogs.RequirementsDialog.fitCriteriaText");

                fitCriteriaTab = new PTabItem(tabFolder, SWT.NONE);
                fitCriteriaTab.setText(mainWindowBundle.getString("fitCriteria"));
                fitCriteriaTab.setToolTip(mainWindowBundle.getString("fitCriteriaTip"));
                fitCriteriaTab.setControl(fitCriteriaText);
                tabItems[index] = fitCriteriaTab;
                index = index + 1;
            }
            if (showTest) {
                testText = new StyledTextPanel(tabFolder, SWT.WRAP);
                testText.setBackgroundColor(ThemeResources.textAreaBackground);
                testText.setData("name",
                        "com.synezo.evc.igu.dialogs.RequirementsDialog.testText");

                testTab = new PTabItem(tabFolder, SWT.NONE);
                testTab.setText(mainWindowBundle.getString("test"));
                testTab.setToolTip(mainWindowBundle.getString("testTip"));
                testTab.setControl(testText);
                tabItems[index] = testTab;
                index = index + 1;
            }
            // Selects whichever tab was created first.
            tabFolder.setSelection(0);

            tabFolder.setLayoutData(new GridData(1808));

        }

        // Filling comes after all controls exist, since each populate method writes into them; a
        // mode other than these three leaves the controls at their defaults.
        if (dialogMode.equals(RequestType.MODREQ)) {
            populateFromRequirement();
        } else if (dialogMode.equals(RequestType.NEWREQ)) {
            populateFromParameters();
        } else if (dialogMode.equals(RequestType.COMMENTREQ)) {
            populateForComment();
        }

        return main;
    }

    /**
     * Starts like a new requirement, then prefills source and description from a map of fix-field
     * names to text. The third operation parameter must hold a HashMap<String, String>; a key
     * missing from the map yields null, which is passed on to setText.
     */
    public void populateForComment() {
        populateFromParameters();

        HashMap<String, String> values = (HashMap<String, String>) operationParameters.get(2).getValue();

        if (sourceText != null) {
            sourceText.setText(values.get(RequirementFixField.SOURCE.getName()));
            sourceText.setEnabled(true);
        }

        if (descriptionText != null) {
            descriptionText
                    .setText(values.get(RequirementFixField.DESCRIPTION.getName()));
            descriptionText.setEnabled(true);
        }
    }

    /**
     * Parameters are recognised by comparing their names with localized strings. The category
     * parameter becomes the legend widget's parameter and value; the element parameter's value,
     * cast to String, is added to the element label after a colon.
     */
    public void populateFromParameters() {
        for (OperationParameter param : this.operationParameters) {
            if (param.getName().equals(parametersBundle.getString("categoryParam"))) {
                legendWidget.setParameter(param);
                legendWidget.setValue(param.getValue());
            } else if (param.getName().equals(parametersBundle.getString("reqElement"))) {
                elementLabel.setText(elementLabel.getText() + ": " + (String) param.getValue());
            }
        }
        // A new requirement's author defaults to the last author recorded by the requirements
        // manager.
        if (authorText != null) {
            authorText.setText(this.requirementsManager.getLastAuthor());
        }
    }

    /**
     * Modify mode only: fills the requirement-level rows, then leaves the version-specific values
     * to populateVersionFields. The element line shows the element's class name, or the localized
     * withoutAssociating text when the version has no element.
     */
    public void populateFromRequirement() {
        codeLabel.setText(requirement.getCode());
        dateLabel.setText(dateFormat.format(requirement.getDate()));
        if (authorText != null) {
            authorText.setText(requirement.getCreator());
        }

        if (requirementVersion.getElement() != null) {
            elementLabel.setText(mainWindowBundle.getString("element") + ": "
                    + requirementVersion.getElement().getClassName());
        } else {
            elementLabel.setText(mainWindowBundle.getString("element") + ": "
                    + mainWindowBundle.getString("withoutAssociating"));
        }
        populateVersionFields();
    }

    /**
     * Writes each visible field from the version and enables it. The number goes through
     * Double.toString, so version 2.0 appears as 2.0 and 1.5 as 1.5. versionDateLabel exists only
     * in modify mode, so this method relies on being called in that mode.
     */
    protected void populateVersionFields() {
        versionLabel.setText(Double.toString(requirementVersion.getVersionNumber()));
        versionDateLabel.setText(dateFormat.format(requirementVersion.getVersionDate()));

        if (versionAuthorText != null) {
            versionAuthorText.setText(requirementVersion
                    .getFixFieldValue(RequirementFixField.AUTHOR));
            versionAuthorText.setEnabled(true);

        }

        if (nameText != null) {
            nameText.setText(requirementVersion
                    .getFixFieldValue(RequirementFixField.NAME));
            nameText.setEnabled(true);
        }

        if (typeCombo != null) {
            typeCombo.setText(requirementVersion
                    .getFixFieldValue(RequirementFixField.TYPE));
            typeCombo.setEnabled(true);
        }

        if (sourceText != null) {
            sourceText.setText(requirementVersion
                    .getFixFieldValue(RequirementFixField.SOURCE));
            sourceText.setEnabled(true);
        }

        if (descriptionText != null) {
            descriptionText.setText(requirementVersion
                    .getFixFieldValue(RequirementFixField.DESCRIPTION));
            descriptionText.setEnabled(true);
        }

        if (justificationText != null) {
            justificationText.setText(requirementVersion
                    .getFixFieldValue(RequirementFixField.JUSTIFICATION));
            justificationText.setEnabled(true);
        }

        if (commentsText != null) {
            commentsText.setText(requirementVersion
                    .getFixFieldValue(RequirementFixField.COMMENTS));
            commentsText.setEnabled(true);
        }

        if (fitCriteriaText != null) {
            fitCriteriaText.setText(requirementVersion
                    .getFixFieldValue(RequirementFixField.FIT_CRITERIA));
            fitCriteriaText.setEnabled(true);
        }

        if (testText != null) {
            testText.setText(requirementVersion
                    .getFixFieldValue(RequirementFixField.TEST));
            testText.setEnabled(true);
        }

        // Custom fields
        List<RequirementField> customFields = requirementsManager.getProject().getRequirementsManagerModel().getVisibleFields();
        // Custom values are looked up by field name in the version; only fields that got a text
        // box in createDialogArea are filled.
        for (RequirementField fieldDef : customFields) {
            if (fieldDef.isVisible()) {
                FieldValue fieldValue = requirementVersion.getField(fieldDef.getName());
                PText customText = customFieldTexts.get(fieldDef.getName());
                if (customText != null) {
                    customText.setEnabled(true);
                    customText.setText(fieldValue.getValue());
                }
            }
        }

        // A fresh parameter is built for the legend widget: its possible values hold just this
        // version's legend, and its value is the project's legend for requirement models.
        OperationParameter param = new OperationParameter();

        List<LegendItem> values = new ArrayList<LegendItem>();
        values.add(requirementVersion.getLegend());

        param.setPossibleValues(values);
        param.setValue(evcProject.getLegendManager().getLegend("RequirementModel"));

        legendWidget.setParameter(param);
        legendWidget.setValue(param.getValue());

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createButtonsForButtonArea(PComposite parent) {
        // Modify mode gets activate-version, new-version and cancel buttons; the other modes get
        // plain OK and cancel.
        if (dialogMode.equals(RequestType.MODREQ)) {
            createModifyButtons(parent);
        } else {
            createStandardButtons(parent);
        }
    }

    private void createStandardButtons(PComposite parent) {
        // create OK and Cancel buttons by default
        if (GefUtilities.macPlatform) {
            createButton(parent, IDialogConstants.CANCEL_ID,
                    operationsBundle.getString("dialogCancel"), false);
            createButton(parent, IDialogConstants.OK_ID, operationsBundle.getString("dialogOk"), true);
        } else {
            createButton(parent, IDialogConstants.OK_ID, operationsBundle.getString("dialogOk"), true);
            createButton(parent, IDialogConstants.CANCEL_ID,
                    operationsBundle.getString("dialogCancel"), false);
        }
    }

    private void createModifyButtons(PComposite parent) {
        if (GefUtilities.macPlatform) {
            createButton(parent, IDialogConstants.CANCEL_ID,
                    operationsBundle.getString("dialogCancel"), false);
            // Activate-version uses RETRY_ID, while new version takes OK_ID so it goes through
            // okPressed; neither is created as the default button.
            activeVersionButton = createButton(parent, IDialogConstants.RETRY_ID,
                    operationsBundle.getString("activeVersion"), false);
            newVersionButton = createButton(parent, IDialogConstants.OK_ID,
                    operationsBundle.getString("newVersion"), false);
        } else {
            activeVersionButton = createButton(parent, IDialogConstants.RETRY_ID,
                    operationsBundle.getString("activeVersion"), false);
            newVersionButton = createButton(parent, IDialogConstants.OK_ID,
                    operationsBundle.getString("newVersion"), false);
            createButton(parent, IDialogConstants.CANCEL_ID,
                    operationsBundle.getString("dialogCancel"), false);
        }

        // Only this button gets an explicit listener; the new-version button is handled by the
        // dialog's OK path.
        activeVersionButton.addSelectionListener(new SaveRequirementListener(this));

        // If is not possible to active the version the button will not be visible
        if (!activeVersionAllowed) {
            activeVersionButton.setVisible(false);
        }

        // If is not the current version, the button will be available
        if (requirementVersion != requirement.getCurrent()) {
            activeVersionButton.setEnabled(true);
        } else {
            activeVersionButton.setEnabled(false);
        }
        // Starts disabled; the static getNewVersionButton accessor exposes it to the listener
        // classes attached below.
        newVersionButton.setEnabled(false);

        // ModifyListeners
        if (versionAuthorText != null) {
            versionAuthorText.addModifyListener(new AuthorFieldModifyListener(this));
        }
        if (nameText != null) {
            nameText.addModifyListener(new NameFieldModifyListener(this));
        }

        if (typeCombo != null) {
            typeCombo.addModifyListener(new TypeFieldModifyListener(this));
        }
        if (sourceText != null) {
            sourceText.addModifyListener(new SourceFieldModifyListener(this));
        }

        if (descriptionText != null) {
            descriptionText.addTextModifyListener(new DescriptionModifyListener(this));
        }

        if (justificationText != null) {
            justificationText.addTextModifyListener(new JustificationModifyListener(this));
        }

        if (commentsText != null) {
            commentsText.addTextModifyListener(new CommentsModifyListener(this));
        }

        if (fitCriteriaText != null) {
            fitCriteriaText.addTextModifyListener(new FitCriteriaListener(this));
        }

        if (testText != null) {
            testText.addTextModifyListener(new TestFieldModifyListener(this));
        }
        // The legend widget always exists, so its listener is added without a check.
        legendWidget.addModifyListener(new LegendNameListener(this));

        // Custom fields
        Set<String> keys = customFieldTexts.keySet();
        // Each custom text box gets its own listener carrying the field name, so that listener can
        // tell which entry changed.
        for (String key : keys) {
            PText customText = customFieldTexts.get(key);
            customText.addModifyListener(new FieldModifyListener(this, key, customText));
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createTitleArea(PComposite parent) {
        super.createTitleArea(parent);
        // Comment mode shares the new-requirement title.
        if (dialogMode.equals(RequestType.MODREQ)) {
            setTitle(operationsBundle.getString("requirements"));
        } else {
            setTitle(operationsBundle.getString("newRequirement"));
        }

    }

    /**
     * Returns false only when the general modified flag and every per-field flag are clear; any
     * single flag set, for example just typeChanged, makes it true.
     */
    private boolean hasChanges() {
        boolean okay = true;
        if (!modified && !nameChanged && !typeChanged && !sourceChanged && !descriptionChanged
                && !justificationChanged &&
                !versionAuthorChanged && !commentsChanged && !fitCriteriaChanged && !testChanged
                && !authorChanged  && !customFieldsChanged) {
            okay = false;
        }
        return okay;
    }

    /**
     * Takes effect only if called before the buttons are created, because createModifyButtons
     * reads the flag once.
     */
    public void setActiveVersionAllowed(boolean activeVersionAllowed) {
        this.activeVersionAllowed = activeVersionAllowed;
    }

    /**
     * Gathers each fixed field into a map keyed by the fix-field names, with an empty string for a
     * hidden field, then adds custom fields by full name; a custom field sharing a fixed field's
     * name would overwrite that value since it is put later. The map and the legend value are then
     * stored into the matching parameters, and if no parameter is named fieldMap the map is
     * dropped.
     */
    public void collectFieldValues() {
        HashMap<String, String> fields = new HashMap<String, String>();
        fields.put(RequirementFixField.NAME.getName(), nameText != null ? nameText.getText() : "");
        fields.put(RequirementFixField.AUTHOR.getName(), authorText != null ? authorText.getText() : "");
        fields.put(RequirementFixField.TYPE.getName(), typeCombo != null ? typeCombo.getText2() : "");
        fields.put(RequirementFixField.SOURCE.getName(), sourceText != null ? sourceText.getText() : "");
        fields.put(RequirementFixField.DESCRIPTION.getName(), descriptionText != null ? descriptionText
                .getText() : "");
        fields.put(RequirementFixField.JUSTIFICATION.getName(), justificationText != null ? justificationText
                .getText() : "");
        fields.put(RequirementFixField.COMMENTS.getName(), commentsText != null ? commentsText.getText()
                : "");
        fields.put(RequirementFixField.FIT_CRITERIA.getName(), fitCriteriaText != null ? fitCriteriaText
                .getText() : "");
        fields.put(RequirementFixField.TEST.getName(), testText != null ? testText.getText() : "");

        Set<String> keys = customFieldTexts.keySet();
        for (String key : keys) {
            PText customText = customFieldTexts.get(key);
            fields.put(key, customText.getText());
        }

        for (OperationParameter param : operationParameters) {
            // fieldMap is matched literally, while the category parameter is matched through the
            // localized bundle text.
            if (param.getName().equals("fieldMap")) {
                param.setValue(fields);
            } else if (param.getName().equals(parametersBundle.getString("categoryParam"))) {
                param.setValue(legendWidget.getValue());
            }
        }
    }

    @Override
    public List<OperationParameter> getParameters() {
        return operationParameters;
    }

    @Override
    public void setParameters(List<OperationParameter> parameters) {
        operationParameters = parameters;
    }

    @Override
    protected void okPressed() {
        if (dialogMode.equals(RequestType.NEWREQ) || dialogMode.equals(RequestType.COMMENTREQ)) {
            collectFieldValues();
        } else {
            saveNewVersion();
        }
        super.okPressed();
    }

    /**
     * Builds a complete new version from the controls, not a copy of the displayed one: hidden
     * fields become empty strings and the number comes from the requirement. The version author
     * text, not the requirement's creator, becomes the owner. The result is wrapped in a
     * NewVersionOperation with the requirement and its starting version and run through
     * Application's shared command stack rather than changing the model directly.
     */
    private void saveNewVersion() {
        // New Version
        RequirementVersionModel newVersion = new RequirementVersionModel();

        // Update of version and date
        newVersion.setVersionNumber(requirement.getNewVersionNumber());
        // The timestamp is taken when the version is saved, not when the dialog opened.
        newVersion.setVersionDate(new Date(System.currentTimeMillis()));

        // Saving fields

        // Author: if the version author is visible, it will use the contents of the
        // field text.
        newVersion.setOwner(versionAuthorText != null ? versionAuthorText.getText() : "");

        newVersion.setName(nameText != null ? nameText.getText() : "");

        newVersion.setType(typeCombo != null ? typeCombo.getText2() : "");

        newVersion.setSource(sourceText != null ? sourceText.getText() : "");

        newVersion.setDescription(descriptionText != null ? descriptionText.getText() : "");

        newVersion.setMotivation(justificationText != null ? justificationText.getText() : "");

        newVersion.setComments(commentsText != null ? commentsText.getText() : "");

        newVersion.setFitCriteria(fitCriteriaText != null ? fitCriteriaText.getText() : "");

        newVersion.setTestScenarios(testText != null ? testText.getText() : "");

        newVersion.setLegend(legendWidget.getValue());

        // Custom values go into FieldValue entries fetched from the new version by name; only
        // fields with a text box are set.
        List<RequirementField> customFields = requirementsManager.getProject().getRequirementsManagerModel().getVisibleFields();
        for (RequirementField fieldDef : customFields) {
            if (fieldDef.isVisible()) {
                FieldValue fieldValue = newVersion.getField(fieldDef.getName());
                PText customText = customFieldTexts.get(fieldDef.getName());
                if (customText != null) {
                    fieldValue.setValue(customText.getText());
                }
            }
        }

        NewVersionOperation op = new NewVersionOperation(evcProject.getRequirements_manager(), requirement,
                requirementVersion, newVersion);

        OperationCommand noc = new OperationCommand(op);
        Application.commandStack.execute(noc);
    }

    @Override
    public int getParameterCount() {
        return openDialog();
    }

    // Accessors for the dialog's listeners

    static RequirementsManagerModel getRequirementsManager(RequirementDialog dialog) {
        // Package-level static accessors like this one let the listener classes created in
        // createModifyButtons read and update the dialog's private state.
        return dialog.requirementsManager;
    }

    static RequirementModel getRequirement(RequirementDialog dialog) {
        return dialog.requirement;
    }

    static RequirementVersionModel getRequirementVersion(RequirementDialog dialog) {
        return dialog.requirementVersion;
    }

    static PButton getNewVersionButton(RequirementDialog dialog) {
        return dialog.newVersionButton;
    }

    static PText getAuthorText(RequirementDialog dialog) {
        return dialog.authorText;
    }

    static PText getVersionAuthorText(RequirementDialog dialog) {
        return dialog.versionAuthorText;
    }

    static PText getNameText(RequirementDialog dialog) {
        return dialog.nameText;
    }

    static FontStyleComposite getTypeCombo(RequirementDialog dialog) {
        return dialog.typeCombo;
    }

    static PText getSourceText(RequirementDialog dialog) {
        return dialog.sourceText;
    }

    static StyledTextPanel getDescriptionText(RequirementDialog dialog) {
        return dialog.descriptionText;
    }

    static StyledTextPanel getJustificationText(RequirementDialog dialog) {
        return dialog.justificationText;
    }

    static StyledTextPanel getCommentsText(RequirementDialog dialog) {
        return dialog.commentsText;
    }

    static StyledTextPanel getFitCriteriaText(RequirementDialog dialog) {
        return dialog.fitCriteriaText;
    }

    static StyledTextPanel getTestText(RequirementDialog dialog) {
        return dialog.testText;
    }

    static LegendComboBox getLegendWidget(RequirementDialog dialog) {
        return dialog.legendWidget;
    }

    static HashMap<String, PText> getCustomFieldTexts(RequirementDialog dialog) {
        return dialog.customFieldTexts;
    }

    static boolean isAnyChanged(RequirementDialog dialog) {
        // Exposes hasChanges to the listener classes so they can read the combined state of all
        // flags.
        return dialog.hasChanges();
    }

    static boolean isNameChanged(RequirementDialog dialog) {
        // The name flag is the only one with a getter here; the others can only be set from
        // outside.
        return dialog.nameChanged;
    }

    static void setNameChanged(RequirementDialog dialog, boolean changed) {
        // These setters each write one change flag; clearing one leaves hasChanges true while any
        // other flag is still set.
        dialog.nameChanged = changed;
    }

    static void setTypeChanged(RequirementDialog dialog, boolean changed) {
        dialog.typeChanged = changed;
    }

    static void setSourceChanged(RequirementDialog dialog, boolean changed) {
        dialog.sourceChanged = changed;
    }

    static void setDescriptionChanged(RequirementDialog dialog, boolean changed) {
        dialog.descriptionChanged = changed;
    }

    static void setCommentsChanged(RequirementDialog dialog, boolean changed) {
        dialog.commentsChanged = changed;
    }

    static void setFitCriteriaChanged(RequirementDialog dialog, boolean changed) {
        dialog.fitCriteriaChanged = changed;
    }

    static void setTestChanged(RequirementDialog dialog, boolean changed) {
        dialog.testChanged = changed;
    }

    static void setVersionAuthorChanged(RequirementDialog dialog, boolean changed) {
        dialog.versionAuthorChanged = changed;
    }

    static void setCustomFieldsChanged(RequirementDialog dialog, boolean changed) {
        dialog.customFieldsChanged = changed;
    }

    public RequirementModel getRequirement() {
        // Null in new and comment modes, where no requirement is stored.
        return requirement;
    }

    public StyledTextPanel getCommentsText() {
        return commentsText;
    }

    public PButton getNewVersionButton() {
        // Null until createModifyButtons has run, and stays null outside modify mode.
        return newVersionButton;
    }

    public PText getVersionAuthorText() {
        // Null outside modify mode or when the author field is hidden.
        return versionAuthorText;
    }

    public RequirementVersionModel getRequirementVersion() {
        return requirementVersion;
    }
}
