/*
 * Builds a scrollable search panel of label and input pairs for filtering requirements, and
 * applies the entered values to a structured viewer as a RequirementFilter. Fixed inputs for code,
 * version, date range, view type and element are created first. Then one input is created per
 * visible requirement field, stored by field name in fieldControls with its label in fieldLabels.
 * applyFilter reads every stored input into a name-to-value map, replaces the viewer's filter with
 * a new one and refreshes; clearFilters resets all inputs and reapplies. setViewer must be called
 * before either of them, since both use the viewer.
 */
package com.synezo.evc.igu.main;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptable.PTreeViewer;
import com.synezo.pcontrols.ptext.DateText;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.util.Pair;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

public class RequirementsSearchComposite extends PComposite {

	/**
	 * Two groups share the values 1 to 3: VIEW_ALL to VIEW_TEMPLATES and VIEW_MASTERS to
	 * VIEW_FREES. A bare value therefore does not tell which group it belongs to.
	 */
	public static final int VIEW_ALL = 1;

	public static final int VIEW_SCREENS = 2;

	public static final int VIEW_TEMPLATES = 3;

	public static final int VIEW_MASTERS = 1;

	public static final int VIEW_SCENARIOS = 2;

	public static final int VIEW_FREES = 3;

	/**
	 * FILTER_FIELD_4 to FILTER_FIELD_6 take the values 4 to 6, matching their suffixes.
	 */
	public static final int FILTER_FIELD_4 = 4;

	public static final int FILTER_FIELD_5 = 5;

	public static final int FILTER_FIELD_6 = 6;

	/**
	 * Both bundles are loaded once, at class load, for the locale current at that moment. Labels
	 * built from them do not follow later locale changes.
	 */
	private static final ResourceBundle mainBundle = ResourceBundle.getBundle(
			"locale.MainWindow", SXDLocale.getCurrent());

	private static final ResourceBundle operationsBundle = ResourceBundle
			.getBundle("locale.Operations", SXDLocale.getCurrent());

	/**
	 * Target of applyFilter. It stays null until setViewer is called, and both applyFilter and
	 * clearFilters dereference it.
	 */
	private StructuredViewer viewer;

	/**
	 * Filter last handed to the viewer. The constructor starts it as a no-argument
	 * RequirementFilter, so applyFilter always has an instance to remove or disable.
	 */
	private RequirementFilter filter;

	private PComposite filterArea;

	private PComposite buttonArea;

	private PText codeText;

	private PText versionText;

	private PText elementText;

	private FontStyleComposite viewTypeCombo;

	private DateText searchDateFromText;

	private DateText searchDateToText;

	/**
	 * Panel whose table and tree pair getTablePair returns.
	 */
	private RequirementsTreePanel owner;

	private RequirementsManagerModel requirementsManager;

	/**
	 * Input widget per requirement field name, filled by createFieldControl for visible fields
	 * only. A second field with the same name replaces the earlier entry, so only the last widget
	 * is read or cleared.
	 */
	private HashMap<String, PComposite> fieldControls = new HashMap<String, PComposite>();

	/**
	 * Label of each widget in fieldControls, keyed by the widget itself rather than by field name.
	 */
	private HashMap<PComposite, PLabel> fieldLabels = new HashMap<PComposite, PLabel>();

	private static final String CLASS_NAME = "com.synezo.evc.igu.main.ai";

	public RequirementsSearchComposite(PComposite parent, int style,
			RequirementsTreePanel owner) {
		super(parent, style);
		this.owner = owner;
		this.filter = new RequirementFilter();
		// Requires an open current project. The manager must be set before initLayout, because the
		// field inputs are built from its project's field definitions.
		this.requirementsManager = EVCProjectManagerModel
				.getEvcProjectManagerModel().getCurrentProject()
				.getRequirements_manager();

		initLayout();

		addDisposeListener(new CacheDisposeListener(this));
	}

	/**
	 * One column with no margins or spacing, so the scroll area and the button row stack flush.
	 * Controls are built only after this layout is in place.
	 */
	protected void initLayout() {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 0;
		this.setLayout(layout);
		buildFilterControls();
	}

	private void buildFilterControls() {
		// Filter inputs go inside a scroller that fills the width but does not grab vertical
		// space. Its height is capped at the end of this method.
		ScrollableComposite2 scrollComposite = new ScrollableComposite2(this);
		GridData scrollData = new GridData(GridData.FILL, GridData.BEGINNING,
				true, false);
		scrollComposite.setLayoutData(scrollData);

		filterArea = new PComposite(scrollComposite.getContents(), this
				.getTheme().getCompositeStyle());
		filterArea.setLayoutData(new GridData(GridData.FILL_BOTH));
		GridLayout layout = new GridLayout();
		// Eight columns hold four label and input pairs per row. Code, version, date-from and
		// date-to fill the first row, view type and element start the second, and each visible
		// field adds one more pair.
		layout.numColumns = 8;
		layout.horizontalSpacing = 15;
		layout.verticalSpacing = 10;
		filterArea.setLayout(layout);
		filterArea.setBackground(ContrastBase
				.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme)
				.getBackgroundColor());

		scrollComposite.setContent(filterArea);

		// Each label copies its parent's background so it blends with the filter area whatever the
		// contrast mode.
		PLabel activeTextLabel = new PLabel(filterArea, SWT.NONE);
		activeTextLabel.setText(mainBundle.getString("requirementCode"));
		activeTextLabel.setBackground(activeTextLabel.getParent()
				.getBackground());
		codeText = new PText(filterArea, SWT.BORDER);
		// The input colour is applied only in normal contrast mode; other modes keep the widget's
		// default background.
		if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL)
			codeText.setBackground(getTheme().getInputColor());
		codeText.setToolTipText(mainBundle.getString("codeSearch"));
		GridData data = new GridData(GridData.FILL_HORIZONTAL);
		data.minimumWidth = 100;
		codeText.setLayoutData(data);
		codeText.addKeyListener(new EnterKeyCommitListener(this));
		// The name tag uses the RequirementsTabToolCompo prefix, which fieldControlName also uses
		// for every per-field input.
		codeText
				.setData("name",
						"com.synezo.evc.igu.main.RequirementsTabToolCompo.codeText");

		PLabel currentTextLabel = new PLabel(filterArea, SWT.NONE);
		currentTextLabel.setText(mainBundle.getString("activeVersion"));
		currentTextLabel.setBackground(currentTextLabel.getParent()
				.getBackground());
		this.versionText = new PText(filterArea, SWT.BORDER);
		if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL)
			versionText.setBackground(getTheme().getInputColor());
		versionText.setToolTipText(mainBundle.getString("versionSearch"));
		data = new GridData(GridData.FILL_HORIZONTAL);
		data.minimumWidth = 100;
		versionText.setLayoutData(data);
		versionText.addKeyListener(new EnterKeyCommitAdapter(this));
		versionText
				.setData("name",
						"com.synezo.evc.igu.main.RequirementsTabToolCompo.curentText");

		PLabel searchDateTextLabel = new PLabel(filterArea, SWT.NONE);
		searchDateTextLabel.setText(mainBundle.getString("searchDate"));
		searchDateTextLabel.setBackground(searchDateTextLabel.getParent()
				.getBackground());
		// The date inputs pass their raw text to the RequirementFilter constructor, whose
		// ParseException applyFilter catches.
		searchDateFromText = new DateText(filterArea, 0);
		if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL)
			searchDateFromText.setBackground(getTheme().getInputColor());
		searchDateFromText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		searchDateFromText
				.setToolTipText(mainBundle.getString("dateSearch1"));
		searchDateFromText.addKeyListener(new EnterKeyCommitAdapter(this));

		PLabel toLabel = new PLabel(filterArea, SWT.NONE);
		toLabel.setText(mainBundle.getString("to"));
		toLabel.setBackground(toLabel.getParent().getBackground());
		searchDateToText = new DateText(filterArea, 0);
		if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL)
			searchDateToText.setBackground(getTheme().getInputColor());
		searchDateToText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		searchDateToText.setToolTipText(mainBundle.getString("dateSearch2"));
		searchDateToText.addKeyListener(new EnterKeyListener3(this));

		PLabel viewTypeLabel = new PLabel(filterArea, SWT.NONE);
		viewTypeLabel.setText(mainBundle.getString("viewType"));
		viewTypeLabel.setBackground(viewTypeLabel.getParent().getBackground());
		viewTypeCombo = new FontStyleComposite(filterArea, 0);
		if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL)
			viewTypeCombo.setBackground(getTheme().getInputColor());
		// These six labels are the combo's only items. The visible item count is then set to that
		// count, and 'byAll' is both the initial selection and the one clearFilters restores.
		String[] viewOptions = { mainBundle.getString("byAll"),
				mainBundle.getString("byScreens"),
				mainBundle.getString("byTemplates"),
				mainBundle.getString("byMasters"),
				mainBundle.getString("byScenarios"),
				mainBundle.getString("byFrees") };
		viewTypeCombo.setNames(viewOptions);
		viewTypeCombo.setVisibleItemCount(viewTypeCombo.getItemCount());
		viewTypeCombo.selectItem(mainBundle.getString("byAll"));
		viewTypeCombo.setToolTipText(operationsBundle
				.getString("viewModeTip"));
		viewTypeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		viewTypeCombo.addKeyListener(new EnterKeyAdapter2(this));

		PLabel elementTextLabel = new PLabel(filterArea, SWT.NONE);
		elementTextLabel.setText(mainBundle.getString("element"));
		elementTextLabel.setBackground(elementTextLabel.getParent()
				.getBackground());
		elementText = new PText(filterArea, SWT.NONE);
		if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL)
			elementText.setBackground(getTheme().getInputColor());
		elementText.setToolTipText(mainBundle.getString("elementSearch"));
		elementText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		elementText.addKeyListener(new EnterKeyAdapter3(this));
		elementText
				.setData("name",
						"com.synezo.evc.igu.main.RequirementsTabToolCompo.elementText");

		// filter by name
		addFieldControl(requirementsManager
				.getProject().getRequirementsManagerModel().getField(RequirementFixField.NAME.getName()));

		// filter by author
		addFieldControl(requirementsManager
				.getProject().getRequirementsManagerModel().getField(RequirementFixField.AUTHOR.getName()));

		// filter by type
		String[] typeOptions = { mainBundle.getString("all"),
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
				mainBundle.getString("usability") };
		// Type is the only fixed field shown as a combo. Its first option, 'all', is also the
		// value clearFilters selects again.
		addComboField(requirementsManager
				.getProject().getRequirementsManagerModel().getField(RequirementFixField.TYPE.getName()),
				typeOptions, mainBundle.getString("all"));

		// filter by source
		addFieldControl(requirementsManager
				.getProject().getRequirementsManagerModel().getField(RequirementFixField.SOURCE.getName()));

		// filter by description
		addFieldControl(requirementsManager
				.getProject().getRequirementsManagerModel().getField(RequirementFixField.DESCRIPTION.getName()));

		// filter by justification
		addFieldControl(requirementsManager
				.getProject().getRequirementsManagerModel().getField(RequirementFixField.JUSTIFICATION
						.getName()));

		// filter by comments
		addFieldControl(requirementsManager
				.getProject().getRequirementsManagerModel().getField(RequirementFixField.COMMENTS.getName()));

		// filter by fit criteria
		addFieldControl(requirementsManager
				.getProject().getRequirementsManagerModel().getField(RequirementFixField.FIT_CRITERIA
						.getName()));

		// filter by test
		addFieldControl(requirementsManager
				.getProject().getRequirementsManagerModel().getField(RequirementFixField.TEST.getName()));

		// Each visible field is looked up again by name through getField. If a visible field
		// shares a name with one added above, a second label and input are created and the new
		// input replaces the old one in fieldControls.
		List<RequirementField> customFields = requirementsManager
				.getProject().getRequirementsManagerModel().getVisibleFields();
		for (RequirementField customField : customFields) {
			addFieldControl(requirementsManager
					.getProject().getRequirementsManagerModel().getField(customField.getName()));
		}

		// The buttons sit outside the scroller, directly in this composite, so they stay in view
		// when the filter area scrolls.
		buttonArea = new PComposite(this, SWT.NONE);
		buttonArea.setBackground(filterArea.getBackground());
		GridData buttonAreaGD = new GridData(GridData.FILL_HORIZONTAL);
		buttonAreaGD.horizontalSpan = 8;
		buttonArea.setLayoutData(buttonAreaGD);
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.numColumns = 2;
		buttonLayout.marginTop = 15;
		buttonLayout.marginHeight = 5;
		buttonLayout.marginWidth = 0;
		buttonArea.setLayout(buttonLayout);

		// Both buttons get a 90-pixel width hint in a two-column row, and each gets a selection
		// listener built with this composite.
		PButton clearFiltersButton = new PButton(buttonArea, 1);
		clearFiltersButton.setText(operationsBundle
				.getString("clearSearch"));
		GridData clearGD = new GridData(GridData.BEGINNING, 8, false,
				false);
		clearGD.widthHint = 90;
		clearFiltersButton.setLayoutData(clearGD);
		clearFiltersButton
				.addSelectionListener(new ToolbarActionSelectionListener(this));

		PButton applyFiltersButton = new PButton(buttonArea, 2);
		applyFiltersButton.setText(operationsBundle
				.getString("searchRequirement"));
		GridData applyGD = new GridData(GridData.BEGINNING, 8, false,
				false);
		applyGD.widthHint = 90;
		applyFiltersButton.setLayoutData(applyGD);
		applyFiltersButton
				.addSelectionListener(new ToolbarSelectionListener(this));

		// limit the height of the scrollable filter area
		GridData gridData = (GridData) scrollComposite.getLayoutData();
		Point filterAreaSize = filterArea.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		// The scroller's height is capped at 180 pixels. For example, a natural filter-area height
		// of 400 gives 180 and the rest scrolls, while 120 stays 120.
		gridData.heightHint = Math.min(180, filterAreaSize.y);

	}

	/**
	 * Maps each fixed field to its localized label by comparing names. Any other field shows its
	 * raw name; for example, a custom field 'Priority' is labelled 'Priority'.
	 */
	private String fieldLabelText(RequirementField field) {
		if (field.getName().equals(RequirementFixField.NAME.getName())) {
			return mainBundle.getString("name");
		} else if (field.getName().equals(
				RequirementFixField.AUTHOR.getName())) {
			return mainBundle.getString("author");
		} else if (field.getName().equals(RequirementFixField.TYPE.getName())) {
			return mainBundle.getString("type");
		} else if (field.getName()
				.equals(RequirementFixField.SOURCE.getName())) {
			return mainBundle.getString("source");
		} else if (field.getName().equals(
				RequirementFixField.DESCRIPTION.getName())) {
			return mainBundle.getString("description");
		} else if (field.getName().equals(
				RequirementFixField.JUSTIFICATION.getName())) {
			return mainBundle.getString("justification");
		} else if (field.getName().equals(
				RequirementFixField.COMMENTS.getName())) {
			return mainBundle.getString("comments");
		} else if (field.getName().equals(
				RequirementFixField.FIT_CRITERIA.getName())) {
			return mainBundle.getString("fitCriteria");
		} else if (field.getName().equals(RequirementFixField.TEST.getName())) {
			return mainBundle.getString("test");
		}
		return field.getName();
	}

	/**
	 * Uses the same name matching as fieldLabelText, but returns tooltip text; a custom field's
	 * tooltip is its raw name. createFieldControl sets it only when it shortens the label.
	 */
	private String fieldTooltipText(RequirementField field) {
		if (field.getName().equals(RequirementFixField.NAME.getName())) {
			return mainBundle.getString("nameTip");
		} else if (field.getName().equals(
				RequirementFixField.AUTHOR.getName())) {
			return mainBundle.getString("authorSearch");
		} else if (field.getName().equals(RequirementFixField.TYPE.getName())) {
			return mainBundle.getString("typeSearch");
		} else if (field.getName()
				.equals(RequirementFixField.SOURCE.getName())) {
			return mainBundle.getString("sourceTip");
		} else if (field.getName().equals(
				RequirementFixField.DESCRIPTION.getName())) {
			return mainBundle.getString("descriptionTip");
		} else if (field.getName().equals(
				RequirementFixField.JUSTIFICATION.getName())) {
			return mainBundle.getString("justificationTip");
		} else if (field.getName().equals(
				RequirementFixField.COMMENTS.getName())) {
			return mainBundle.getString("commentsTip");
		} else if (field.getName().equals(
				RequirementFixField.FIT_CRITERIA.getName())) {
			return mainBundle.getString("fitCriteriaTip");
		} else if (field.getName().equals(RequirementFixField.TEST.getName())) {
			return mainBundle.getString("testTip");
		}
		return field.getName();
	}

	/**
	 * Builds the widget name tag. Fixed fields get fixed suffixes, and any other field gets the
	 * shared prefix plus its name, so 'Priority' ends in '.Priority'.
	 */
	private String fieldControlName(RequirementField field) {
		if (field.getName().equals(RequirementFixField.NAME.getName())) {
			return "com.synezo.evc.igu.main.RequirementsTabToolCompo.nameText";
		} else if (field.getName().equals(
				RequirementFixField.AUTHOR.getName())) {
			return "com.synezo.evc.igu.main.RequirementsTabToolCompo.authorText";
		} else if (field.getName().equals(RequirementFixField.TYPE.getName())) {
			return "com.synezo.evc.igu.main.RequirementsTabToolCompo.typeCombo";
		} else if (field.getName()
				.equals(RequirementFixField.SOURCE.getName())) {
			return "com.synezo.evc.igu.main.RequirementsTabToolCompo.sourceText";
		} else if (field.getName().equals(
				RequirementFixField.DESCRIPTION.getName())) {
			return "com.synezo.evc.igu.main.RequirementsTabToolCompo.descriptionText";
		} else if (field.getName().equals(
				RequirementFixField.JUSTIFICATION.getName())) {
			return "com.synezo.evc.igu.main.RequirementsTabToolCompo.justificationText";
		} else if (field.getName().equals(
				RequirementFixField.COMMENTS.getName())) {
			return "com.synezo.evc.igu.main.RequirementsTabToolCompo.commentsText";
		} else if (field.getName().equals(
				RequirementFixField.FIT_CRITERIA.getName())) {
			return "com.synezo.evc.igu.main.RequirementsTabToolCompo.fitCriteriaText";
		} else if (field.getName().equals(RequirementFixField.TEST.getName())) {
			return "com.synezo.evc.igu.main.RequirementsTabToolCompo.testText";
		}
		return "com.synezo.evc.igu.main.RequirementsTabToolCompo."
				+ field.getName();
	}

	/**
	 * Text-input path for a field. Nothing is created when the field is not visible.
	 */
	private void addFieldControl(RequirementField field) {
		addField(field, fieldLabelText(field), fieldTooltipText(field),
				fieldControlName(field));
	}

	private void addComboField(RequirementField field, String[] options,
			String defaultOption) {
		PComposite control = createFieldControl(field, this.fieldLabelText(field),
				this.fieldTooltipText(field), this.fieldControlName(field), true);
		// createFieldControl returns null for an invisible field, so options are set only when a
		// widget exists. The casts hold because passing combo as true makes newFieldWidget build a
		// FontStyleComposite.
		if (control != null) {
			((FontStyleComposite) control).setNames(options);
			((FontStyleComposite) control).selectItem(defaultOption);
		}
	}

	private void addField(RequirementField field, String fieldLabel,
			String fieldTooltip, String dataName) {
		createFieldControl(field, fieldLabel, fieldTooltip, dataName, false);
	}

	private PComposite createFieldControl(RequirementField field,
			String fieldLabel, String fieldTooltip, String dataName, boolean combo) {
		// Invisible fields get neither a label nor an input and are absent from both maps, so
		// applyFilter never sends a value for them.
		if (field.isVisible()) {
			PLabel fieldLabelControl = new PLabel(filterArea, SWT.NONE);
			// Labels over 16 characters are cut to 13 plus '...' (16 in total), and the full text
			// goes to the tooltip. For example, 'Acceptance criteria notes' shows as 'Acceptance
			// cr...'; shorter labels get no tooltip.
			if (fieldLabel.length() > 16) {
				fieldLabelControl.setToolTipText(fieldTooltip);
				fieldLabel = fieldLabel.substring(0, 13).concat("...");
			}
			fieldLabelControl.setText(fieldLabel);
			fieldLabelControl.setBackground(fieldLabelControl.getParent()
					.getBackground());
			PComposite fieldControl = newFieldWidget(combo);
			if (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.NORMAL)
				fieldControl.setBackground(getTheme().getInputColor());
			fieldControl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			fieldControl.addKeyListener(new EnterKeyListener2(this));
			fieldControl.setData("name", dataName);
			// Registering the input here is what makes applyFilter read it and clearFilters reset
			// it.
			this.fieldControls.put(field.getName(), fieldControl);
			this.fieldLabels.put(fieldControl, fieldLabelControl);
			return fieldControl;
		}
		return null;
	}

	private PComposite newFieldWidget(boolean combo) {
		// The combo branch is reached only from addComboField.
		if (combo)
			return new FontStyleComposite(filterArea, 27);
		return new PText(filterArea, SWT.BORDER);
	}

	protected int applyFilter() {
		// Removing the old filter first keeps a single filter on the viewer across repeated
		// searches.
		viewer.removeFilter(filter);
		try {
			// Collects each field's current value by field name: the text for PText and the
			// selected item for combos. Widgets of any other type are left out of the map.
			HashMap<String, String> fieldValues = new HashMap<String, String>();
			for (String key : fieldControls.keySet()) {
				PComposite control = fieldControls.get(key);
				if (control instanceof PText) {
					fieldValues.put(key, ((PText) control).getText());
				} else if (control instanceof FontStyleComposite) {
					fieldValues.put(key, ((FontStyleComposite) control).getSelectedText());
				}
			}
			// All fixed inputs are passed as raw text. The filter field is replaced only if this
			// construction succeeds.
			filter = new RequirementFilter(codeText.getText(),
					versionText.getText(), elementText.getText(),
					viewTypeCombo.getSelectedText(), searchDateFromText.getText(),
					searchDateToText.getText(), fieldValues);
		} catch (ParseException ex) {
			// On a ParseException, filter still holds the previous instance. That instance is
			// disabled and added back below, so the refresh uses it rather than the new values.
			filter.setEnabled(false);
		}
		viewer.addFilter(filter);
		// The refresh re-runs the viewer's filters over its elements. The method always returns 0.
		viewer.refresh();
		return 0;
	}

	/**
	 * Empties the text inputs and sets the view combo to 'byAll' and the field combos to 'all'. It
	 * then reapplies the filter, so the viewer shows the result of an empty search.
	 */
	public void clearFilters() {
		codeText.setText("");
		versionText.setText("");
		elementText.setText("");
		viewTypeCombo.selectItem(RequirementsSearchComposite.mainBundle
				.getString("byAll"));
		searchDateFromText.setText("");
		searchDateToText.setText("");
		for (String key : fieldControls.keySet()) {
			PComposite control = fieldControls.get(key);
			if (control instanceof PText) {
				((PText) control).setText("");
			} else if (control instanceof FontStyleComposite) {
				((FontStyleComposite) control)
						.selectItem(RequirementsSearchComposite.mainBundle
								.getString("all"));
			}
		}
		applyFilter();
	}

	/**
	 * Must be called before applyFilter or clearFilters.
	 */
	public void setViewer(StructuredViewer viewer) {
		this.viewer = viewer;
	}

	public Pair<PTreeViewer, PTree> getTablePair() {
		return owner.getTableAndTree();
	}

	/**
	 * These package accessors return the live maps, not copies, so changes made through them alter
	 * what applyFilter and clearFilters iterate.
	 */
	static HashMap getLabelMap(RequirementsSearchComposite cls) {
		return cls.fieldLabels;
	}

	static HashMap getControlMap(RequirementsSearchComposite cls) {
		return cls.fieldControls;
	}
}
