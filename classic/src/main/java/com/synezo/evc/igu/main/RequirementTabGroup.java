/*
 * Builds and runs the details panel for one requirement version. It holds a tab folder with header
 * labels, a grid of editable version fields, optional rich-text tabs for the fixed text fields,
 * and a row of three buttons. The constructor builds every widget once and reads field visibility
 * from the project's requirements model, so hidden fields get no control and their references stay
 * null. showRequirement fills the widgets, clear empties and disables them, and saveChanges copies
 * the widget contents into a save operation run on the application command stack. Edit listeners
 * receive this group and flip its edited flags through the package-level static accessors; the
 * group also listens on the project for activation and deletion events.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.igu.activityscenarios.ActivityScenarioModel;
import com.synezo.evc.igu.gef.generalUtilities.commands.OperationCommand;
import com.synezo.evc.igu.gmf.activityscenarios.part.ActivityScenariosDiagramEditorUtil;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.operations.requirements.RequirementSaveChangesOperation;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.AbstractCommentableModel;
import com.synezo.siteXmlDef.Igu.model.IRequirementsElement;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.Gui.model.requirements.FieldValue;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementVersionModel;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;

/**
 * All state is private: widget references, the requirement and version on show, and a set of
 * boolean edit flags; outside code reaches it only through the public methods and the static
 * accessors at the end.
 */
public class RequirementTabGroup implements PropertyChangeListener {
    private EVCProjectModel project;
    /**
     * Taken from the project once in the constructor; every field-definition lookup here goes
     * through its project's requirements manager model.
     */
    private RequirementsManagerModel requirementsManager;
    /**
     * Null until showRequirement and again after clear; fillVersionFields and saveChanges use the
     * version without a null check, so they assume one is shown.
     */
    private RequirementModel requirement;
    private RequirementVersionModel version;
    /**
     * The composite passed to the constructor; rootComposite is built inside it, and dispose
     * removes only rootComposite.
     */
    private PComposite parent;
    private PComposite rootComposite;


    /**
     * The two-column grid built by createDetailsSection; versionPanel is nested inside it, and its
     * preferred height sets the scroll area's height hint.
     */
    private PComposite detailsPanel;
    private PLabel dateLabel;
    private PLabel codeLabel;
    /**
     * Created only when the AUTHOR field is visible, so every use is null-checked.
     */
    private PText authorText;
    private PLabel versionLabel;
    /**
     * The URL row pair, shown only when the version has both an integration tool and an
     * integration URL.
     */
    private PLabel urlToolLabel;
    private PLabel urlLabel;

    private PComposite versionPanel;
    private PLabel versionDateLabel;





    /**
     * General change flag written by listeners through setDirty; saveChanges goes ahead when it or
     * any flag counted by hasPendingChanges is set.
     */
    private boolean dirty;
    private boolean nameEdited;
    private PButton activeVersionButton;
    private PButton newVersionButton;
    private PButton saveButton;
    /**
     * Holds the text tabs in creation order; sized to the number of visible text fields and left
     * null when there are none.
     */
    private com.synezo.pcontrols.ptabfolder.PTabItem[] tabItems;
    /**
     * The inner folder for the text tabs, built only when at least one text field is visible; the
     * outer folder made in buildLayout is a separate local variable.
     */
    private com.synezo.pcontrols.ptabfolder.PTabFolder tabFolder;


    /**
     * Each text panel and its tab exist only when the matching fixed field was visible at
     * construction; otherwise both stay null.
     */
    private com.synezo.pcontrols.ptabfolder.PTabItem descriptionTab;
    private com.synezo.pcontrols.ptext.StyledTextPanel descriptionText;
    private com.synezo.pcontrols.ptabfolder.PTabItem commentsTab;
    private com.synezo.pcontrols.ptext.StyledTextPanel commentsText;
    private com.synezo.pcontrols.ptabfolder.PTabItem fitCriteriaTab;
    private com.synezo.pcontrols.ptext.StyledTextPanel fitCriteriaText;
    private com.synezo.pcontrols.ptabfolder.PTabItem testTab;
    private com.synezo.pcontrols.ptext.StyledTextPanel testText;
    private com.synezo.pcontrols.ptabfolder.PTabItem justificationTab;
    private com.synezo.pcontrols.ptext.StyledTextPanel justificationText;


    /**
     * Per-field edit flags set by listeners through the static setters and cleared all together by
     * clear, fillVersionFields, saveChanges and the activateVersion event.
     */
    private boolean versionEdited;
    private boolean authorEdited;
    private boolean typeEdited;
    private boolean sourceEdited;
    private boolean descriptionEdited;
    private boolean justificationEdited;
    private boolean commentsEdited;
    private boolean fitCriteriaEdited;

    /**
     * Maps a field name to its editor, either a PText or a FontStyleComposite; clear,
     * fillVersionFields and saveChanges branch on the control's type. Only visible fields are
     * added, and a later put under the same name replaces the earlier control in the map.
     */
    private HashMap<String, PComposite> fieldControls = new HashMap<String, PComposite>();

    private ScrollableComposite2 detailsScroll;
    private PComposite tabsComposite;
    /**
     * Counted by hasPendingChanges; reset only by fillVersionFields and saveChanges, not by clear
     * or by the activateVersion event.
     */
    private boolean versionDirty;
    /**
     * Formats both the requirement date and the version date as day/month/year followed by 24-hour
     * hour and minute; one instance is shared by all groups.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    /**
     * Both bundles are loaded once, in the locale current when the class is initialised; a later
     * locale change does not reload them.
     */
    private static final ResourceBundle mainBundle = ResourceBundle.getBundle(
            "locale.MainWindow", SXDLocale.getCurrent());
    private static final ResourceBundle operationsBundle = ResourceBundle.getBundle(
            "locale.Operations", SXDLocale.getCurrent());
    /**
     * Property name that selectElement fires on an item with null old and new values, so listeners
     * on the item can react to the name alone.
     */
    public static final String SELECT_ITEM_EVENT = "selectItem";
	public static final String CLASS_NAME = "com.synezo.evc.igu.main.ge";

    /**
     * Registers this group on the project before building, so dispose must be called to unregister
     * it. All edit flags start false, and buildLayout reads field visibility through the project's
     * requirements manager, which must already be set on the project.
     */
    public RequirementTabGroup(PComposite par, int style, EVCProjectModel project){

        parent = par;
        requirement = null;
        this.project = project;
        project.addPropertyChangeListener(this);
        requirementsManager = project.getRequirements_manager();
        dirty = false;
        nameEdited = false;
        versionEdited = false;
        authorEdited = false;
        typeEdited = false;
        sourceEdited = false;
        descriptionEdited = false;
        justificationEdited = false;
        commentsEdited = false;
        fitCriteriaEdited = false;

        // Afterwards no requirement is shown: every editor is empty and disabled and all three
        // buttons are off until showRequirement.
        buildLayout();

    }

    public void dispose(){
        // The listener is removed first so project events cannot reach this group after its
        // widgets are gone; disposing rootComposite disposes all of its child widgets with it.
        project.removePropertyChangeListener(this);

        rootComposite.dispose();

    }

    private void buildLayout(){
        // Checked once here; in white contrast mode an extra framing composite goes between the
        // root and the tab folder.
        boolean whiteContrast = ApplicationWorkbenchWindowAdvisor.currentTheme.equals(
				ContrastMode.WHITE);

        // Root grid with a 10-pixel top margin and thin right and bottom margins, filling and
        // grabbing all space in the parent.
        rootComposite = new PComposite(parent);

        GridLayout layout = new GridLayout();
        layout.marginTop      = 10;
        layout.marginBottom   = 2;
        layout.marginRight    = 2;
        layout.marginWidth    = 0;
        layout.marginHeight   = 0;
        rootComposite.setLayout(layout);
        rootComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        rootComposite.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor
				.currentTheme).getBackgroundColor());

        PComposite   contrastRootComposite = null;

        // The wrapper's 1-pixel margins on all four sides leave a 1-pixel border of the skin's
        // panel colour visible around the tab folder.
        if (whiteContrast) {

            contrastRootComposite = new PComposite(rootComposite);
            contrastRootComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

            GridLayout contrastLayout = new GridLayout(1, false);
            contrastLayout.marginHeight = 0;
            contrastLayout.marginWidth = 0;
            contrastLayout.verticalSpacing = 0;
            contrastLayout.horizontalSpacing = 0;
            contrastLayout.marginTop = 1;
            contrastLayout.marginRight = 1;
            contrastLayout.marginBottom = 1;
            contrastLayout.marginLeft = 1;

            contrastRootComposite.setLayout(contrastLayout);
            contrastRootComposite.setBackground(SkinFactory.forSkin(
					ApplicationWorkbenchWindowAdvisor.getThemeVariant()).getPanelColor());
        }

        // The outer folder holds a single details tab, and its reference is kept only in this
        // local variable, unlike the inner text-tab folder.
        com.synezo.pcontrols.ptabfolder.PTabFolder tabFolder = new com.synezo.pcontrols.ptabfolder.PTabFolder((whiteContrast
						? contrastRootComposite : rootComposite),
						SWT.NONE,
						com.synezo.pcontrols.ptabfolder.ButtonType.MINI);
        tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // tabsComposite is both the control of the single tab and the parent of the details scroll
        // area, the inner text folder and the button row, which stack in that order in its
        // one-column grid.
        tabsComposite = new PComposite(tabFolder, (ThemeVariant) null);
        tabsComposite.setLayout(new GridLayout());
        tabsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        com.synezo.pcontrols.ptabfolder.PTabItem tab1 = new com.synezo.pcontrols.ptabfolder.PTabItem(tabFolder, SWT.NONE);
        tab1.setText(mainBundle.getString("requirementDetails"));
        tab1.setControl(tabsComposite);

        // Index 0 is the only tab in this folder.
        tabFolder.setSelection(0);

        // Order matters: createVersionSection nests its panel inside detailsPanel, so the details
        // section must exist first. The height hint is computed after both, so it covers the
        // version fields too; a preferred panel height of 520 gives min(400, 520) = 400 and the
        // rest scrolls, while 300 gives 300.
        createDetailsSection(tabsComposite);
        createVersionSection();
        ((GridData)detailsScroll.getLayoutData()).heightHint = Math.min(400,
                detailsPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);

    }

    /**
     * Builds the scrollable two-column grid of label and value pairs: code, date, optional author,
     * version and the hidden URL row, closed by a separator. Labels and values alternate so
     * GridLayout pairs each label with the value to its right; the value labels start empty and
     * showRequirement fills them.
     */
    private void createDetailsSection(PComposite parent) {

        detailsScroll = new ScrollableComposite2(parent);
        // No vertical grab: the scroll area's height comes from the height hint set at the end of
        // buildLayout.
        detailsScroll.setLayoutData(
                new GridData(SWT.FILL, SWT.BEGINNING, true, false));

        // The grid is the scroll area's content, so anything added to it later, such as the
        // version panel, scrolls with it.
        PComposite  composite = new PComposite(detailsScroll.getContents(), SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);

        GridLayout layout = new GridLayout();
        layout.numColumns       = 2;
        layout.verticalSpacing   = 15;
        layout.horizontalSpacing = 10;
        composite.setLayoutData(gd);
        composite.setLayout(layout);
        detailsScroll.setContent(composite);

        PLabel label =  new PLabel(composite, SWT.NONE);
        label.setText(mainBundle.getString("requirementCode"));
        codeLabel = new PLabel(composite, SWT.NONE);
        codeLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        label =  new PLabel(composite, SWT.NONE);
        label.setText(mainBundle.getString("requirementDate"));
        dateLabel = new PLabel(composite, SWT.NONE);
        dateLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // The author row is built only when the AUTHOR field is visible; otherwise authorText
        // stays null.
        if(requirementsManager.getProject().getRequirementsManagerModel().getField(RequirementFixField.AUTHOR
			.getName()).isVisible()) {
            label =  new PLabel(composite, SWT.NONE);
            label.setText(mainBundle.getString("author"));
            // Starts disabled; showRequirement enables it and puts the requirement's creator in
            // it.
            authorText = new PText(composite, SWT.NONE);
            authorText.setEnabled(false);
            authorText.setText("");
            authorText.setToolTipText(mainBundle.getString("authorTip"));
            authorText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            authorText.addModifyListener(new CreatorTextModifyListener(this));
            authorText.setData("name", "com.synezo.evc.igu.main.RequirementTabGroup.authorCurrentVersion");

        }

        label =  new PLabel(composite, SWT.NONE);
        label.setText(mainBundle.getString("version"));
        versionLabel = new PLabel(composite, SWT.NONE);
        versionLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // This label's text later becomes the integration tool name, replacing the URL
        // placeholder.
        urlToolLabel = new PLabel(composite, SWT.NONE);
        urlToolLabel.setText("URL");
        urlToolLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL,
                false, true));
        urlLabel = new PLabel(composite, SWT.NONE);
        urlLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        // The hand cursor marks the URL value as clickable; the mouse listener added below
        // receives the clicks.
        urlLabel.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND));

        // The integration URL row stays hidden until a version with an API link is shown
        urlToolLabel.setVisible(false);
        ((GridData)urlToolLabel.getLayoutData()).exclude = true;
        urlLabel.setVisible(false);
        ((GridData)urlLabel.getLayoutData()).exclude = true;
        urlLabel.addMouseListener(new TextCopyMouseListener(this));

        // A 1-pixel-high composite spanning both columns in the theme's separator colour acts as a
        // rule between the header rows and the version panel added after it.
        PComposite separator = new PComposite(composite);
        gd = new GridData(SWT.FILL, SWT.END, true, false);
        gd.heightHint = 1;
        gd.horizontalSpan = 2;
        separator.setLayoutData(gd);
        separator.setBackground(ContrastBase.forContrast(
				ApplicationWorkbenchWindowAdvisor.currentTheme).getSeparatorColor());

        // Kept so createVersionSection can nest the version panel in this grid and buildLayout can
        // measure it.
        detailsPanel = composite;
    }

    /**
     * Fills the version panel with the fixed fields author, name, type and source, then one text
     * box per visible model field, then the optional text tabs and the button row. Every editor
     * starts empty and disabled; field visibility is read only here, so the set of controls is
     * fixed for this group's lifetime.
     */
    private void createVersionSection(){

        GridLayout gl = new GridLayout();
        gl.numColumns = 2;
        gl.marginWidth = 0;
        gl.verticalSpacing = 15;
        gl.horizontalSpacing = 10;

        // Spans both columns of the details grid; marginWidth 0 lines its columns up with the
        // header rows above.
        versionPanel = new PComposite(detailsPanel, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        gd.horizontalSpan = 2;
        versionPanel.setLayoutData(gd);
        versionPanel.setLayout(gl);

        // A heading spanning both columns, followed by the version date row.
        PLabel lb = new PLabel(versionPanel, SWT.NONE);
        lb.setText(mainBundle.getString("versionDetails"));
        GridData gdl = new GridData(GridData.BEGINNING);
        gdl.horizontalSpan = 2;
        lb.setLayoutData(gdl);

        lb =  new PLabel(versionPanel, SWT.NONE);
        lb.setText(mainBundle.getString("versionDate"));
        versionDateLabel = new PLabel(versionPanel, SWT.NONE);
        versionDateLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));


        // addField and addComboField create nothing for a hidden field, so the order of these
        // calls is the on-screen order of whichever of them are visible.
        addField(requirementsManager.getProject().getRequirementsManagerModel().getField(RequirementFixField
			.AUTHOR.getName()));

        addField(requirementsManager.getProject().getRequirementsManagerModel().getField(RequirementFixField
			.NAME.getName()));

        // Built from the same fifteen bundle keys that fillVersionFields puts back on the combo;
        // the functional entry is the default selection.
        String[] typeValues = new String[] {
            mainBundle.getString("functional"), mainBundle.getString("administrative"),
            mainBundle.getString("cost"), mainBundle.getString("documentation"),
            mainBundle.getString("development"), mainBundle.getString("interface"),
            mainBundle.getString("maintenance"), mainBundle.getString("operational"),
            mainBundle.getString("performance"), mainBundle.getString("portability"),
            mainBundle.getString("quality"), mainBundle.getString("resources"),
            mainBundle.getString("security"), mainBundle.getString("testing"),
            mainBundle.getString("usability") };
        addComboField(
				requirementsManager.getProject().getRequirementsManagerModel().getField(RequirementFixField
						.TYPE.getName()), typeValues, mainBundle
						.getString("functional"));

        addField(requirementsManager.getProject().getRequirementsManagerModel().getField(RequirementFixField
			.SOURCE.getName()));


        // The raw list from getVisibleFields is cast through the raw List type; each element must
        // be a RequirementField or the loop throws ClassCastException. Visibility is checked again
        // by looking the field up by name in the model.
        for(RequirementField field : (List<RequirementField>) (List) requirementsManager
			.getProject().getRequirementsManagerModel().getVisibleFields()) {
            if(requirementsManager.getProject().getRequirementsManagerModel().getField(field.getName())
					.isVisible()) {
                // Captured for the listener; the label text below may be shortened, but the
                // listener and the map key both use the full name.
                final String name = field.getName();
                PLabel lab = new PLabel(versionPanel, SWT.NONE);

                // Long field names are shortened; the full name goes to the tooltip
                String text = field.getName();
                // Names longer than 16 characters are cut to 13 plus three dots, 16 in all; a
                // 20-character name such as AcceptanceThresholds shows as AcceptanceThr... with
                // the full name as tooltip, while a 16-character name is shown unchanged.
                if (text.length() > 16) {
                    lab.setToolTipText(text);
                    text = text.substring(0, 13).concat("...");
                }
                lab.setText(text);
                // Custom fields always get a plain text box, disabled and empty until a version is
                // shown.
                PText comp = new PText(versionPanel, SWT.NONE);
                comp.setEnabled(false);
                comp.setText("");
                comp.setToolTipText(getFieldTooltip(field));
                comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
                comp.setData("name", getFieldDataName(field));
                // Registered under the full field name, which is also the key fillVersionFields
                // uses to read the version's value.
                fieldControls.put(field.getName(), comp);

                comp.addModifyListener(new FieldTextModifyListener(this, name,
							comp));
            }
        }

        // Counts the visible text fields; the count sizes tabItems and decides whether the inner
        // folder and its composite are built at all. With only description and test visible it is
        // 2, giving description at index 0 and test at index 1.
        int nTabs = 0;

        final boolean description = requirementsManager.getProject().getRequirementsManagerModel().getField(
				RequirementFixField.DESCRIPTION.getName()).isVisible();
        final boolean justification = requirementsManager.getProject().getRequirementsManagerModel().getField(
				RequirementFixField.JUSTIFICATION.getName()).isVisible();
        final boolean comments = requirementsManager.getProject().getRequirementsManagerModel().getField(
				RequirementFixField.COMMENTS.getName()).isVisible();
        final boolean fitCriteria = requirementsManager.getProject().getRequirementsManagerModel().getField(
				RequirementFixField.FIT_CRITERIA.getName()).isVisible();
        final boolean test = requirementsManager.getProject().getRequirementsManagerModel().getField(
				RequirementFixField.TEST.getName()).isVisible();

        if(description) {
            nTabs++;
        }
        if(justification) {
            nTabs++;
        }
        if(comments) {
            nTabs++;
        }
        if(fitCriteria) {
            nTabs++;
        }
        if(test) {
            nTabs++;
        }

        // With no visible text field nothing is built here, and descriptionText through testText
        // all stay null.
        if(nTabs > 0) {
            PComposite composite = new PComposite(tabsComposite);
            composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            composite.setLayout(new GridLayout());

            // Assigns the field, so this folder stays reachable after construction.
            tabFolder = new com.synezo.pcontrols.ptabfolder.PTabFolder(composite,
            		SWT.NONE, com.synezo.pcontrols.ptabfolder.ButtonType.NORMAL_INVERSE);

            // The text panels are created as children of the folder before any tab item exists;
            // the items built further down attach them with setControl.
            if(description) {
                descriptionText = new com.synezo.pcontrols.ptext.StyledTextPanel(
                		tabFolder, SWT.WRAP);
                descriptionText.addTextModifyListener(
						new DescriptionModifyListener(this));
                descriptionText.setData("name", "com.synezo.evc.igu.main.RequirementTabGroup.descriptionText");
            }

            if(justification) {
                justificationText = new com.synezo.pcontrols.ptext.StyledTextPanel(
                		tabFolder, SWT.WRAP);
                justificationText.addTextModifyListener(new JustificationModifyListener(
						this));
                justificationText.setData("name",
						"com.synezo.evc.igu.main.RequirementTabGroup.justificationText");
            }

            if(comments) {
                commentsText = new com.synezo.pcontrols.ptext.StyledTextPanel(
                		tabFolder, SWT.WRAP);
                commentsText.addTextModifyListener(new CommentsModifyListener(
						this));
                commentsText.setData("name", "com.synezo.evc.igu.main.RequirementTabGroup.commentsText");
            }

            if(fitCriteria) {
                fitCriteriaText = new com.synezo.pcontrols.ptext.StyledTextPanel(
                		tabFolder, SWT.WRAP);
                fitCriteriaText.addTextModifyListener(
						new FitCriteriaModifyListener(this));
                fitCriteriaText.setData("name", "com.synezo.evc.igu.main.RequirementTabGroup.fitCriteriaText");
            }

            if(test) {
                testText = new com.synezo.pcontrols.ptext.StyledTextPanel(
                		tabFolder, SWT.WRAP);
                testText.addTextModifyListener(new TestCriteriaModifyListener(
						this));
                testText.setData("name", "com.synezo.evc.igu.main.RequirementTabGroup.testText");
            }
        }

        // Leaves header labels and text panels empty and the panels disabled, the same empty state
        // clear produces for them.
        versionLabel.setText("");
        dateLabel.setText("");
        if(authorText != null) {
            authorText.setText("");
        }
        codeLabel.setText("");
        versionDateLabel.setText("");

        if(descriptionText != null) {
            descriptionText.setText("");
            descriptionText.setEnabled(false);
        }
        if(justificationText != null) {
            justificationText.setText("");
            justificationText.setEnabled(false);
        }
        if(commentsText != null) {
            commentsText.setText("");
            commentsText.setEnabled(false);
        }
        if(fitCriteriaText != null) {
            fitCriteriaText.setText("");
            fitCriteriaText.setEnabled(false);
        }
        if(testText != null) {
            testText.setText("");
            testText.setEnabled(false);
        }

        if(nTabs > 0) {
            // Tabs are created and stored in the fixed order description, justification, comments,
            // fit criteria, test, skipping hidden ones, so i never exceeds nTabs.
            tabItems = new com.synezo.pcontrols.ptabfolder.PTabItem[nTabs];
            int i = 0;
            if(description) {
                descriptionTab = new com.synezo.pcontrols.ptabfolder.PTabItem(tabFolder, SWT.NONE);
                descriptionTab.setText(mainBundle.getString("description"));
                descriptionTab.setToolTipText(mainBundle
						.getString("descriptionTip"));
                descriptionTab.setControl(descriptionText);
                tabItems[i++] = descriptionTab;
            }
            if(justification) {
                justificationTab = new com.synezo.pcontrols.ptabfolder.PTabItem(tabFolder, SWT.NONE);
                justificationTab.setText(mainBundle.getString("justification"));
                justificationTab.setToolTipText(mainBundle
						.getString("justificationTip"));
                justificationTab.setControl(justificationText);
                tabItems[i++] = justificationTab;
            }
            if(comments) {
                commentsTab = new com.synezo.pcontrols.ptabfolder.PTabItem(tabFolder, SWT.NONE);
                commentsTab.setText(mainBundle.getString("comments"));
                commentsTab.setToolTipText(mainBundle.getString("commentsTip"));
                commentsTab.setControl(commentsText);
                tabItems[i++] = commentsTab;
            }
            if(fitCriteria) {
                fitCriteriaTab = new com.synezo.pcontrols.ptabfolder.PTabItem(tabFolder, SWT.NONE);
                fitCriteriaTab.setText(mainBundle.getString("fitCriteria"));
                fitCriteriaTab.setToolTipText(mainBundle
						.getString("fitCriteriaTip"));
                fitCriteriaTab.setControl(fitCriteriaText);
                tabItems[i++] = fitCriteriaTab;
            }
            if(test) {
                testTab = new com.synezo.pcontrols.ptabfolder.PTabItem(tabFolder, SWT.NONE);
                testTab.setText(mainBundle.getString("test"));
                testTab.setToolTipText(mainBundle.getString("testTip"));
                testTab.setControl(testText);
                tabItems[i++] = testTab;
            }
            // Selects the first visible text tab, whichever field that is.
            tabFolder.setSelection(0);

            gd = new GridData(GridData.FILL_BOTH);
            gd.horizontalSpan = 2;
            tabFolder.setLayoutData(gd);
        }


        // Three columns, one per button, with no spacing and widths set by each button's fill.
        GridLayout buttonsLayout = new GridLayout();
        buttonsLayout.numColumns = 3;
        buttonsLayout.marginWidth = 0;
        buttonsLayout.horizontalSpacing = 0;
        buttonsLayout.makeColumnsEqualWidth = false;

        PComposite buttonsComposite = new PComposite(tabsComposite, SWT.NONE);

        // The button row grabs vertical space only when there are no text tabs; with END alignment
        // that keeps the buttons at the bottom of the tab rather than right under the fields.
        gd = new GridData(SWT.FILL, GridData.END, true, nTabs <= 0);
        gd.horizontalSpan = 2;
        gd.grabExcessHorizontalSpace = true;
        buttonsComposite.setLayoutData(gd);
        buttonsComposite.setLayout(buttonsLayout);

        // Each button's selection adapter is given this group.
        newVersionButton = new PButton(buttonsComposite, 1);
        newVersionButton.setText(operationsBundle.getString("newVersion"));
        newVersionButton.setToolTipText(operationsBundle.getString("newVersionTip"));
        newVersionButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        newVersionButton.addSelectionListener(new NewVersionSelectionAdapter(this));

        saveButton = new PButton(buttonsComposite, 1);
        saveButton.setText(operationsBundle.getString("saveRequirementChanges"));
        saveButton.setToolTipText(operationsBundle.getString("viewRequirementElementTip"));
        saveButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        saveButton.addSelectionListener(new SaveChangesSelectionAdapter(this));

        activeVersionButton = new PButton(buttonsComposite, 2);
        activeVersionButton.setText(operationsBundle.getString("activeVersion"));
        activeVersionButton.setToolTipText(operationsBundle.getString("activeVersionTip"));
        activeVersionButton.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        activeVersionButton.addSelectionListener(new SaveRequirementSelectionAdapter(this));
        activeVersionButton.setEnabled(false);

        // All three buttons start disabled. Inside this class only showRequirement enables a
        // button, the active-version one; the new-version and save buttons are reached from
        // outside through newVersionButtonOf and saveButtonOf.
        newVersionButton.setEnabled(false);
        saveButton.setEnabled(false);

    }

    /**
     * Maps a fixed field name to its localised label by comparing against each fixed field in
     * turn; any other field, such as a custom one named Priority, is labelled with its own name.
     */
    private String getFieldLabel(RequirementField field) {
        if(field.getName().equals(RequirementFixField.NAME.getName())) {
            return mainBundle.getString("name");
        } else
            if(field.getName().equals(RequirementFixField.AUTHOR.getName())) {
                return mainBundle.getString("versionAuthor");
            } else
                if(field.getName().equals(RequirementFixField.TYPE.getName())) {
                    return mainBundle.getString("type");
                } else
                    if(field.getName().equals(RequirementFixField.SOURCE.getName())) {
                        return mainBundle.getString("source");
                    } else
                        if(field.getName().equals(RequirementFixField.DESCRIPTION.getName())) {
                            return mainBundle.getString("description");
                        } else
                            if(field.getName().equals(RequirementFixField.JUSTIFICATION.getName())) {
                                return mainBundle.getString("justification");
                            } else
                                if(field.getName().equals(RequirementFixField.COMMENTS.getName())) {
                                    return mainBundle.getString("comments");
                                } else
                                    if(field.getName().equals(RequirementFixField.FIT_CRITERIA.getName())) {
                                        return mainBundle.getString("fitCriteria");
                                    } else
                                        if(field.getName().equals(RequirementFixField.TEST.getName())) {
                                            return mainBundle.getString("test");
                                        } else {
                                            return field.getName();
                                        }
    }

    /**
     * Same comparison chain as getFieldLabel but returns the tip text; the TYPE field uses the
     * typeSearch key, and any other field's tooltip is its name.
     */
    private String getFieldTooltip(RequirementField field) {
        if(field.getName().equals(RequirementFixField.NAME.getName())) {
            return mainBundle.getString("nameTip");
        } else
            if(field.getName().equals(RequirementFixField.AUTHOR.getName())) {
                return mainBundle.getString("versionAuthorTip");
            } else
                if(field.getName().equals(RequirementFixField.TYPE.getName())) {
                    return mainBundle.getString("typeSearch");
                } else
                    if(field.getName().equals(RequirementFixField.SOURCE.getName())) {
                        return mainBundle.getString("sourceTip");
                    } else
                        if(field.getName().equals(RequirementFixField.DESCRIPTION.getName())) {
                            return mainBundle.getString("descriptionTip");
                        } else
                            if(field.getName().equals(RequirementFixField.JUSTIFICATION.getName())) {
                                return mainBundle.getString("justificationTip");
                            } else
                                if(field.getName().equals(RequirementFixField.COMMENTS.getName())) {
                                    return mainBundle.getString("commentsTip");
                                } else
                                    if(field.getName().equals(RequirementFixField.FIT_CRITERIA.getName())) {
                                        return mainBundle.getString("fitCriteriaTip");
                                    } else
                                        if(field.getName().equals(RequirementFixField.TEST.getName())) {
                                            return mainBundle.getString("testTip");
                                        } else {
                                            return field.getName();
                                        }
    }

    /**
     * Returns the widget identifier stored under the name data key. Fixed fields get fixed
     * identifiers; any other field gets the class prefix plus its name, so a field named Priority
     * becomes com.synezo.evc.igu.main.RequirementTabGroup.Priority.
     */
    private String getFieldDataName(RequirementField field) {
        if(field.getName().equals(RequirementFixField.NAME.getName())) {
            return "com.synezo.evc.igu.main.RequirementTabGroup.nameRequeriment";
        } else
            if(field.getName().equals(RequirementFixField.AUTHOR.getName())) {
                return "com.synezo.evc.igu.main.RequirementTabGroup.authorNewVersion";
            } else
                if(field.getName().equals(RequirementFixField.TYPE.getName())) {
                    return "com.synezo.evc.igu.main.RequirementTabGroup.typeCombo";
                } else
                    if(field.getName().equals(RequirementFixField.SOURCE.getName())) {
                        return "com.synezo.evc.igu.main.RequirementTabGroup.sourceRequeriment";
                    } else
                        if(field.getName().equals(RequirementFixField.DESCRIPTION.getName())) {
                            return "com.synezo.evc.igu.main.RequirementTabGroup.descriptionText";
                        } else
                            if(field.getName().equals(RequirementFixField.JUSTIFICATION.getName())) {
                                return "com.synezo.evc.igu.main.RequirementTabGroup.justificationText";
                            } else
                                if(field.getName().equals(RequirementFixField.COMMENTS.getName())) {
                                    return "com.synezo.evc.igu.main.RequirementTabGroup.commentsText";
                                } else
                                    if(field.getName().equals(RequirementFixField.FIT_CRITERIA.getName())) {
                                        return "com.synezo.evc.igu.main.RequirementTabGroup.fitCriteriaText";
                                    } else
                                        if(field.getName().equals(RequirementFixField.TEST.getName())) {
                                            return "com.synezo.evc.igu.main.RequirementTabGroup.testText";
                                        } else {
                                            return "com.synezo.evc.igu.main.RequirementTabGroup." + field.getName();
                                        }
    }

    /**
     * Plain text editor with the label, tooltip and identifier derived from the field.
     */
    private void addField(RequirementField field) {
        addFieldControl(field, getFieldLabel(field), getFieldTooltip(field),
				getFieldDataName(field), false);
    }

    private void addComboField(RequirementField field, String[] items,
			String defaultSelection) {
        PComposite comp = addFieldControl(field, getFieldLabel(field),
				getFieldTooltip(field), getFieldDataName(field), true);
        // comp is null when the field is hidden, so items and the default selection are applied
        // only to a combo that was actually created.
        if(comp != null) {
            ((com.synezo.pcontrols.pcombo.FontStyleComposite)comp).setNames(items);
            ((com.synezo.pcontrols.pcombo.FontStyleComposite)comp).selectItem(defaultSelection);
        }
    }

    /**
     * Both kinds are children of versionPanel; calling this right after the label keeps the label
     * to the editor's left in the two-column grid.
     */
    private PComposite createControl(boolean useCombo) {
        if(useCombo) {
            return new com.synezo.pcontrols.pcombo.FontStyleComposite(versionPanel, 27);
        } else {
            return new PText(
					versionPanel, SWT.NONE);
        }
    }

    /**
     * Creates a label and an editor in the version panel for a visible field and returns the
     * editor, or returns null and creates nothing when the field is hidden. The editor starts
     * empty and disabled, gets a FieldModifyListener told which kind of control it is, and is
     * registered in fieldControls under the field's name.
     */
    private PComposite addFieldControl(RequirementField field,
			String labelText, String tooltipText, String dataName,
			boolean useCombo) {
        if(field.isVisible()) {
            PLabel lab = new PLabel(versionPanel, SWT.NONE);
            lab.setText(labelText);

            PComposite comp = createControl(useCombo);
            // The empty value is set before the modify listener is added, so setting it cannot
            // reach the listener.
            if(useCombo) {
                ((com.synezo.pcontrols.pcombo.FontStyleComposite)comp).selectItem("");
            } else {
                ((PText)comp).setText("");
            }
            comp.setEnabled(false);
            comp.setToolTipText(tooltipText);
            comp.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            FieldModifyListener modifyListener = new FieldModifyListener(this,
					useCombo, comp, field);

            if(useCombo) {
            	((com.synezo.pcontrols.pcombo.FontStyleComposite)comp).addModifyListener(
						modifyListener);
            } else {
            	((PText)comp).addModifyListener(modifyListener);
            }

            // Stored under the same name key as the other widgets so each editor carries a fixed
            // identifier string.
            comp.setData("name", dataName);

            fieldControls.put(field.getName(), comp);

            return comp;
        }
        return null;
    }

    /**
     * Returns the group to its no-selection state: drops the requirement and version, blanks and
     * disables every editor, resets dirty and the per-field edit flags but not versionDirty,
     * disables the three buttons and hides the URL row.
     */
    public void clear(){
        requirement = null;
        version = null;
        codeLabel.setText("");
        dateLabel.setText("");
        if(authorText != null) {
            authorText.setEnabled(false);
            authorText.setText("");
        }
        versionLabel.setText("");
        versionDateLabel.setText("");


        Iterator<String> it = fieldControls.keySet().iterator();
        while(it.hasNext()) {
            String fName = it.next();
            PComposite comp = fieldControls.get(fName);
            comp.setEnabled(false);
            // Anything that is not a PText is treated as a FontStyleComposite, the only other kind
            // createControl builds. The combo is left with a single empty item; fillVersionFields
            // restores the full type list.
            if(comp instanceof PText) {
                ((PText)comp).setText("");
            } else  {
                ((com.synezo.pcontrols.pcombo.FontStyleComposite)comp).selectItem("");
                ((com.synezo.pcontrols.pcombo.FontStyleComposite)comp).setNames(new String[] { "" });
            }
        }

        if(descriptionText != null) {
            descriptionText.setText("");
            descriptionText.setEnabled(false);
        }
        if(justificationText != null) {
            justificationText.setText("");
            justificationText.setEnabled(false);
        }
        if(commentsText != null) {
            commentsText.setText("");
            commentsText.setEnabled(false);
        }
        if(fitCriteriaText != null) {
            fitCriteriaText.setText("");
            fitCriteriaText.setEnabled(false);
        }
        if(testText != null) {
            testText.setText("");
            testText.setEnabled(false);
        }

        // Flags are reset after the controls are blanked, so any flag a modify listener raises
        // while they are blanked does not survive.
        dirty = false;
        nameEdited = false;
        versionEdited = false;
        authorEdited = false;
        typeEdited = false;
        sourceEdited = false;
        descriptionEdited = false;
        justificationEdited = false;
        commentsEdited = false;
        fitCriteriaEdited = false;


        activeVersionButton.setEnabled(false);
        newVersionButton.setEnabled(false);
        saveButton.setEnabled(false);
        urlToolLabel.setVisible(false);
        ((GridData)urlToolLabel.getLayoutData()).exclude = true;
        urlLabel.setVisible(false);
        ((GridData)urlLabel.getLayoutData()).exclude = true;
        // The URL row's exclude flags take effect only on relayout; layout(true, true) recomputes
        // the scroll contents and all their descendants.
        detailsScroll.layout(true, true);
    }

    /**
     * Both arguments must be non-null: the header comes from the requirement and the field editors
     * from the version. The active-version button is enabled only when the shown version is not
     * the requirement's current one, compared by identity.
     */
    public void showRequirement(RequirementModel requirement,
			RequirementVersionModel version) {

        this.requirement = requirement;
        this.version = version;

        codeLabel.setText(requirement.getCode());
        dateLabel.setText(dateFormat.format(requirement.getDate()));
        if(authorText != null) {
            authorText.setEnabled(true);
            authorText.setText(requirement.getCreator());
        }

        // A version number of 2 gives the text 2.0; when that version is the current one, a space
        // and the localised current marker are appended.
        String text = Double.toString(this.version.getVersionNumber());
        if (this.requirement.getCurrent() == this.version) {
            text += (" " + mainBundle.getString("current"));
            activeVersionButton.setEnabled(false);
        } else {
            activeVersionButton.setEnabled(true);
        }

        versionLabel.setText(text);

        // Fills the editors, then disables the new-version button and resets versionDirty, dirty
        // and all edit flags.
        fillVersionFields();

        // True only when both the integration URL and tool are non-null and non-empty; the null
        // checks come first so isEmpty is never called on null. With the tool set but the URL
        // empty it is false, which hides the row and resets the tool label to URL.
        final boolean hasAPI = version.getApiIntegrationURL() != null && version
				.getApiIntegrationTool() != null && !version
				.getApiIntegrationURL().isEmpty() && !version
				.getApiIntegrationTool().isEmpty();
        urlToolLabel.setText(hasAPI ? version.getApiIntegrationTool() : "URL");
        urlLabel.setText(hasAPI ? version.getApiIntegrationURL() : "");
        urlToolLabel.setVisible(hasAPI);
        ((GridData)urlToolLabel.getLayoutData()).exclude = !hasAPI;
        urlLabel.setVisible(hasAPI);
        ((GridData)urlLabel.getLayoutData()).exclude = !hasAPI;
        // Relayout so the URL row's new exclude state takes effect.
        detailsScroll.layout(true, true);

    }

    /**
     * Both getters return null before the first showRequirement and after clear.
     */
    public RequirementModel getRequirement() {
        return requirement;
    }

    public RequirementVersionModel getVersion() {
        return version;
    }

    /**
     * Copies the shown version into every editor and enables it, then disables the new-version
     * button and clears versionDirty, dirty and all edit flags. It needs version to be set, and
     * every registered control name must resolve through version.getField, whose result is used
     * without a null check.
     */
    protected void fillVersionFields() {

        versionDateLabel.setText(dateFormat.format(version.getVersionDate()));
        Iterator<String> it = fieldControls.keySet().iterator();

        while(it.hasNext()) {
            String fName = it.next();
            PComposite comp = fieldControls.get(fName);
            // The type list is rebuilt here because clear reduces it to a single empty item; the
            // stored value is then selected by its text.
            if(comp instanceof PText) {
                ((PText)comp).setText(version.getField(fName).getValue());
                comp.setEnabled(true);
            } else
                if(comp instanceof com.synezo.pcontrols.pcombo.FontStyleComposite) {
                    ((com.synezo.pcontrols.pcombo.FontStyleComposite)comp).setNames(new String[] {
                    		mainBundle.getString("functional"),
                    		mainBundle.getString("administrative"),
                    		mainBundle.getString("cost"),
                    		mainBundle.getString("documentation"),
                    		mainBundle.getString("development"),
                    		mainBundle.getString("interface"),
                    		mainBundle.getString("maintenance"),
                    		mainBundle.getString("operational"),
                    		mainBundle.getString("performance"),
                    		mainBundle.getString("portability"),
                    		mainBundle.getString("quality"),
                    		mainBundle.getString("resources"),
                    		mainBundle.getString("security"),
                    		mainBundle.getString("testing"),
                    		mainBundle.getString("usability") });
                    ((com.synezo.pcontrols.pcombo.FontStyleComposite)comp).selectItem(
							version.getField(fName).getValue());
                    comp.setEnabled(true);
                }
        }

        // Each text panel that was built takes the version's value for its fixed field and becomes
        // editable.
        if(descriptionText != null) {
            descriptionText.setText(version
					.getFixFieldValue(RequirementFixField.DESCRIPTION));
            descriptionText.setEnabled(true);
        }

        if(justificationText != null) {
            justificationText.setText(version
					.getFixFieldValue(RequirementFixField.JUSTIFICATION));
            justificationText.setEnabled(true);
        }

        if(commentsText != null) {
            commentsText.setText(version
					.getFixFieldValue(RequirementFixField.COMMENTS));
            commentsText.setEnabled(true);
        }

        if(fitCriteriaText != null) {
            fitCriteriaText.setText(version
					.getFixFieldValue(RequirementFixField.FIT_CRITERIA));
            fitCriteriaText.setEnabled(true);
        }

        if(testText != null) {
            testText.setText(version.getFixFieldValue(RequirementFixField.TEST));
            testText.setEnabled(true);
        }

        // Resetting the flags last discards anything set while the editors were filled, so a
        // freshly shown version counts as unchanged.
        newVersionButton.setEnabled(false);
        versionDirty = false;

        dirty = false;
        nameEdited = false;
        versionEdited = false;
        authorEdited = false;
        typeEdited = false;
        sourceEdited = false;
        descriptionEdited = false;
        justificationEdited = false;
        commentsEdited = false;
        fitCriteriaEdited = false;

    }

    /**
     * True when versionDirty or any per-field edit flag is set; dirty is not counted here, so
     * saveChanges checks it separately.
     */
    private boolean hasPendingChanges() {
        return versionDirty || nameEdited || versionEdited || authorEdited ||
				typeEdited || sourceEdited || fitCriteriaEdited ||
				descriptionEdited || justificationEdited || commentsEdited;
    }

    /**
     * Does nothing unless hasPendingChanges or dirty is set. Otherwise it copies the widget
     * contents into a new requirement object and a new version object, records the last author,
     * and runs a RequirementSaveChangesOperation wrapped in an OperationCommand on the application
     * command stack. All flags are cleared only after execute returns, so an exception from
     * execute leaves them set.
     */
    private void saveChanges() {

        if (!hasPendingChanges() && !dirty) {
            return;
        }

        // Only the creator is copied into this requirement object; it is the empty string when the
        // author row was not built.
        RequirementModel requirementBefore = new RequirementModel();
        requirementBefore.setCreator(authorText != null ? authorText.getText()
				: "");

        RequirementVersionModel versionBefore = new RequirementVersionModel();
        // First pass: one value per visible field definition, taken from the control registered
        // under that field's name.
        for(RequirementField fieldDef : (List<RequirementField>) (List) requirementsManager
				.getProject().getRequirementsManagerModel().getVisibleFields()) {
            if(fieldDef.isVisible()) {
                FieldValue fv = versionBefore.getField(fieldDef
						.getName());
                PComposite comp = fieldControls.get(fieldDef.getName());
                if(comp instanceof PText) {
                    fv.setValue(((PText)comp).getText());
                } else  {
                    fv.setValue(((com.synezo.pcontrols.pcombo.FontStyleComposite)comp).getValue());
                }
            }
        }

        // Text fields that have no panel are stored as empty strings instead of being left unset.
        versionBefore.setFixFieldValue(RequirementFixField.DESCRIPTION,
				descriptionText != null ? descriptionText.getText() : "");
        versionBefore.setFixFieldValue(RequirementFixField.JUSTIFICATION,
				justificationText != null ? justificationText.getText() : "");
        versionBefore.setFixFieldValue(RequirementFixField.COMMENTS,
				commentsText != null ? commentsText.getText() : "");
        versionBefore.setFixFieldValue(RequirementFixField.FIT_CRITERIA,
				fitCriteriaText != null ? fitCriteriaText.getText() : "");
        versionBefore.setFixFieldValue(RequirementFixField.TEST, testText != null
				? testText.getText() : "");

        // Second pass over every registered control, including any registered under names outside
        // the visible list; for names covered in the first pass it writes the same text again.
        Iterator<String> it = fieldControls.keySet().iterator();

        while(it.hasNext()) {
            String fName = it.next();
            FieldValue fv = versionBefore.getField(fName);
            PComposite comp = fieldControls.get(fName);
            if(comp instanceof PText) {
                fv.setValue(((PText)comp).getText());
            } else  {
                fv.setValue(((com.synezo.pcontrols.pcombo.FontStyleComposite)comp).getValue());
            }
        }

        // The version author entered here becomes the manager's last author, but only when an
        // AUTHOR control exists; the cast assumes that control is a PText.
        if(fieldControls.get(RequirementFixField.AUTHOR.getName()) != null) {
            requirementsManager.setLastAuthor(((PText)fieldControls
					.get(RequirementFixField.AUTHOR.getName())).getText());
        }

        EditorManager.getEditor(
				EditorType.USER_INTERFACE).getCurrentEditDomain();

        // The operation receives the shown requirement and version along with the copies built
        // above from the widgets.
        RequirementSaveChangesOperation operation =
                new RequirementSaveChangesOperation(
                        project.getRequirements_manager(), requirement,
                        requirementBefore, version, versionBefore);

        OperationCommand command = new OperationCommand(operation);
        Application.commandStack.execute(command);


        // Every flag is cleared, versionDirty and dirty included, so a second call returns at once
        // until something is edited again.
        versionDirty = false;
        dirty = false;
        nameEdited = false;
        versionEdited = false;
        authorEdited = false;
        typeEdited = false;
        sourceEdited = false;
        descriptionEdited = false;
        justificationEdited = false;
        commentsEdited = false;
        fitCriteriaEdited = false;
    }

    /**
     * Reacts to two property names fired by the project: activateVersion clears dirty and the
     * per-field edit flags and leaves versionDirty and the widgets as they are, while
     * delete_requirement calls clear. Any other property name is ignored.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        if(evt.getPropertyName().equals("activateVersion")) {
            dirty = false;
            nameEdited = false;
            versionEdited = false;
            authorEdited = false;
            typeEdited = false;
            sourceEdited = false;
            descriptionEdited = false;
            justificationEdited = false;
            commentsEdited = false;
            fitCriteriaEdited = false;

        } else
            if(evt.getPropertyName().equals("delete_requirement")) {
                clear();
            }
    }

    /**
     * Opens the editor where the element's item lives. A Screen opens in the user interface
     * editor; an IItem opens its parent group's canvas when that is an AbstractCanvas and then
     * fires SELECT_ITEM_EVENT on the item; an ActivityScenarioModel has its diagram loaded into
     * the scenarios editor. The scenario check is a separate if, so it is tested even after one of
     * the first two branches matched.
     */
    protected void selectElement(IRequirementsElement element) {
        AbstractCommentableModel sxdItem = element.getItem();
        if(sxdItem instanceof Screen) {
            EditorManager.activateEditor(EditorType.USER_INTERFACE);
            EditorManager.openCanvas((Screen)sxdItem);
        } else
            if(sxdItem instanceof IItem) {
                EditorManager.activateEditor(EditorType.USER_INTERFACE);
                // The item's parent group must be non-null; the canvas is opened only when its
                // canvas object is an AbstractCanvas.
                if(((IItem)sxdItem).getParentItemGroup().getCanvasObject() instanceof AbstractCanvas) {
                    EditorManager.openCanvas(((IItem)sxdItem)
							.getParentItemGroup().getCanvasObject());
                }

                // Fired whether or not a canvas was opened.
                sxdItem.firePropertyChange(SELECT_ITEM_EVENT, null, null);
            }

        if(sxdItem instanceof ActivityScenarioModel) {
            EditorManager.activateEditor(EditorType.SCENARIOS);
            Resource resource = ((ActivityScenarioModel)sxdItem).loadDiagram();
            // A PartInitException from changing the diagram is printed and swallowed, leaving the
            // scenarios editor active.
            try {
                ActivityScenariosDiagramEditorUtil.changeDiagram(resource,
						false);
            } catch(PartInitException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the composite given to the constructor, not rootComposite.
     */
    public Composite getParentComposite() {
        return parent;
    }

    /**
     * Only the project reference changes; requirementsManager and the property listener
     * registration stay with the project given to the constructor.
     */
    public void setProject(EVCProjectModel newProject) {
        this.project = newProject;
    }

    /**
     * Accessors for the listeners of this group's fields and buttons.
     */
    static RequirementModel requirementOf(RequirementTabGroup group) {
        // These package-level static methods read and write the private state directly, with no
        // checks and no side effects; setting a flag does not enable a button or refresh any
        // widget.
        return group.requirement;
    }

    static RequirementVersionModel versionOf(RequirementTabGroup group) {
        return group.version;
    }

    static RequirementsManagerModel requirementsManagerOf(RequirementTabGroup group) {
        return group.requirementsManager;
    }

    static PButton newVersionButtonOf(RequirementTabGroup group) {
        return group.newVersionButton;
    }

    static PButton saveButtonOf(RequirementTabGroup group) {
        return group.saveButton;
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect clear, fillVersionFields
     * and saveChanges.
     */
    static HashMap<String, PComposite> fieldControlsOf(RequirementTabGroup group) {
        return group.fieldControls;
    }

    /**
     * Null when the AUTHOR field was hidden at construction.
     */
    static PText authorTextOf(RequirementTabGroup group) {
        return group.authorText;
    }

    /**
     * Each text-panel accessor returns null when that field's tab was not built.
     */
    static com.synezo.pcontrols.ptext.StyledTextPanel descriptionTextOf(RequirementTabGroup group) {
        return group.descriptionText;
    }

    static com.synezo.pcontrols.ptext.StyledTextPanel commentsTextOf(RequirementTabGroup group) {
        return group.commentsText;
    }

    static com.synezo.pcontrols.ptext.StyledTextPanel fitCriteriaTextOf(RequirementTabGroup group) {
        return group.fitCriteriaText;
    }

    static com.synezo.pcontrols.ptext.StyledTextPanel testTextOf(RequirementTabGroup group) {
        return group.testText;
    }

    static com.synezo.pcontrols.ptext.StyledTextPanel justificationTextOf(RequirementTabGroup group) {
        return group.justificationText;
    }

    /**
     * hasPendingChangesOf and saveChangesOf expose the private methods unchanged; saveChangesOf
     * still returns early when nothing is pending.
     */
    static boolean hasPendingChangesOf(RequirementTabGroup group) {
        return group.hasPendingChanges();
    }

    static void saveChangesOf(RequirementTabGroup group) {
        group.saveChanges();
    }

    static boolean isDirtyOf(RequirementTabGroup group) {
        return group.dirty;
    }

    static boolean isNameEditedOf(RequirementTabGroup group) {
        return group.nameEdited;
    }

    /**
     * Only the dirty field changes; buttons and widgets are left as they are.
     */
    static void setDirty(RequirementTabGroup group, boolean dirty) {
        group.dirty = dirty;
    }

    static void setVersionDirty(RequirementTabGroup group, boolean versionDirty) {
        group.versionDirty = versionDirty;
    }

    static void setTypeEdited(RequirementTabGroup group, boolean typeEdited) {
        group.typeEdited = typeEdited;
    }

    static void setSourceEdited(RequirementTabGroup group, boolean sourceEdited) {
        group.sourceEdited = sourceEdited;
    }

    static void setDescriptionEdited(RequirementTabGroup group, boolean descriptionEdited) {
        group.descriptionEdited = descriptionEdited;
    }

    static void setFitCriteriaEdited(RequirementTabGroup group, boolean fitCriteriaEdited) {
        group.fitCriteriaEdited = fitCriteriaEdited;
    }

    static PLabel urlLabelOf(RequirementTabGroup group) {
        return group.urlLabel;
    }

    static void setCommentsEdited(RequirementTabGroup group, boolean commentsEdited) {
        group.commentsEdited = commentsEdited;
    }

    static void setJustificationEdited(RequirementTabGroup group, boolean justificationEdited) {
        group.justificationEdited = justificationEdited;
    }
    /**
     * These four look up a fixed field in fieldControls and return null when no control is
     * registered under that name, as happens for a hidden field.
     */
    static PText nameTextOf(RequirementTabGroup group) {
        return (PText) group.fieldControls.get(RequirementFixField.NAME.getName());
    }

    static PText versionAuthorTextOf(RequirementTabGroup group) {
        return (PText) group.fieldControls.get(RequirementFixField.AUTHOR.getName());
    }

    static com.synezo.pcontrols.pcombo.FontStyleComposite typeComboOf(RequirementTabGroup group) {
        return (com.synezo.pcontrols.pcombo.FontStyleComposite) group.fieldControls.get(RequirementFixField.TYPE.getName());
    }

    static PText sourceTextOf(RequirementTabGroup group) {
        return (PText) group.fieldControls.get(RequirementFixField.SOURCE.getName());
    }

    static void setNameEdited(RequirementTabGroup group, boolean nameEdited) {
        group.nameEdited = nameEdited;
    }

    static void setVersionEdited(RequirementTabGroup group, boolean versionEdited) {
        group.versionEdited = versionEdited;
    }

    static void setAuthorEdited(RequirementTabGroup group, boolean authorEdited) {
        group.authorEdited = authorEdited;
    }
}
