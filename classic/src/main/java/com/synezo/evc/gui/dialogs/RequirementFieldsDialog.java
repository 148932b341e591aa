/*
 * Lets the user choose which requirement fields of a project are visible, with one check button
 * per field in a scrollable two-column grid. The dialog copies the given operation parameters,
 * reads its fields from the project's requirements manager and listens to the project, rebuilding
 * the buttons when custom fields change. On OK, only the fields whose checked state differs from
 * the model go into a name-to-boolean map. That map is stored as the value of the parameter named
 * mapFieldsVisibility. getParameterCount opens the dialog and returns its result, so callers use
 * it to show the dialog.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.scroll.ScrollableComposite2;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementField;
import com.synezo.siteXmlDef.Igu.model.requirements.RequirementsManagerModel;
import com.synezo.siteXmlDef.Gui.model.requirements.RequirementsManagerModel.RequirementFixField;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class RequirementFieldsDialog extends PTitleAreaDialog implements ParameterEditor, PropertyChangeListener {

	/**
	 * ID params
	 */
	private final static String DIALOG_ID = "com.synezo.evc.igu.dialogs.pk";
	/**
	 * Both bundles are loaded once, with the locale that is current when the class loads; later
	 * locale changes do not reach them.
	 */
	private static final ResourceBundle operationsBundle = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());
	private static final ResourceBundle mainWindowBundle = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());
	private static final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");

	/**
	 * Model
	 */
	private RequirementsManagerModel requirementsModel;

	/**
	 * The constructor fills this list by copying, but setParameters replaces it with the caller's
	 * own list.
	 */
	public List<OperationParameter> parameters = new ArrayList<OperationParameter>();

	/**
	 * Map with the field and its buttons
	 */
	private HashMap<String, PButton> fieldButtons = new HashMap<String, PButton>();

	// SWT vars
	private PComposite contentComposite;
	/**
	 * fieldsArea is the grid that each refresh disposes and recreates; contentComposite is its
	 * lasting parent inside scrollArea.
	 */
	private PComposite fieldsArea;
	private ScrollableComposite2 scrollArea;

	/**
	 * Constructor
	 * 
	 * @param parentShell
	 * @param parameters
	 */
	public RequirementFieldsDialog(Shell parentShell, List<OperationParameter> parameters, EVCProjectModel project) {
		super(parentShell, SkinFactory.forSkin(ThemeVariant.ULTRALIGHT), SWT.CLOSE);

		// The list itself is copied but the OperationParameter objects are shared, so values set
		// in applyFieldVisibility reach the caller's parameters.
		this.parameters.addAll(parameters);
		// Field lookups go through requirementsModel.getProject().getRequirementsManagerModel(),
		// so this reference is mainly used to reach the project.
		requirementsModel = project.getRequirements_manager();

		// register to check updates
		project.addPropertyChangeListener(this);
		// This class never removes the project listener added above itself; any cleanup on dispose
		// is left to the dispose listener built with this dialog.
		addDisposeListener(new RegisterLinkListener(this));
	}

	@Override
	protected Point getInitialSize() {
		// Fixed starting size of 400 by 400 pixels; the field list scrolls when it does not fit.
		return new Point(400, 400);
	}

	@Override
	public PComposite createDialogArea(PComposite parentShell) {

		final PComposite content2 = super.createDialogArea(parentShell);
		content2.setBackground(ThemeResources.backgroundColor);

		// Adjust layout
		GridLayout l = (GridLayout) content2.getLayout();
		// The margins are changed on the layout the superclass installed, so the cast above relies
		// on that layout being a GridLayout.
		l.marginLeft = 15;
		l.marginRight = 10;
		l.marginTop = 0;

		// Separator
		PComposite simpleSep = new PComposite(content2);
		// A composite 1 pixel high, filled with the separator colour, serves as a horizontal rule
		// under the title.
		simpleSep.setBackground(ThemeResources.separatorColor);

		GridData gd_simpleSep = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		simpleSep.setLayoutData(gd_simpleSep);
		((GridData) simpleSep.getLayoutData()).heightHint = 1;

		// Description label
		PLabel auxLabel = new PLabel(content2, SWT.WRAP);

		GridData gd_auxLabel = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		auxLabel.setLayoutData(gd_auxLabel);
		((GridData) auxLabel.getLayoutData()).verticalIndent = 12;

		// Scrollable composite to have a scrollable list
		scrollArea = new ScrollableComposite2(content2);
		// Layout data for this panel
		GridData gd_sc = new GridData(SWT.FILL, SWT.FILL, true, true);
		scrollArea.setLayoutData(gd_sc);
		((GridData) scrollArea.getLayoutData()).verticalIndent = 12;

		// Composite holding the field buttons
		contentComposite = new PComposite(scrollArea.getContents(), SWT.NONE);

		GridData gd_vlc = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		contentComposite.setLayoutData(gd_vlc);
		GridLayout gl_vlc = new GridLayout(1, false);
		gl_vlc.marginWidth = 0;
		gl_vlc.marginHeight = 0;
		gl_vlc.marginTop = 0;
		contentComposite.setLayout(gl_vlc);

		// The scroll area must be told which child is its content: the single-column composite
		// that later holds fieldsArea.
		scrollArea.setContent(contentComposite);

		auxLabel.setText("Select the fields you want to display in palettes, tables and requirements dialogs (missing fields on this list are always displayed):");

		// Create field buttons
		createFieldButtons(this.contentComposite);

		return content2;
	}

	/**
	 * Creates the check buttons for every field
	 * 
	 * @param parent
	 */
	private void createFieldButtons(PComposite parent) {
		// A new grid is made on every call, and refreshFields disposes the previous one first so
		// the old buttons do not remain beside the new ones.
		this.fieldsArea = new PComposite(parent, SWT.NONE);
		GridData gd_fieldsArea = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		this.fieldsArea.setLayoutData(gd_fieldsArea);
		// Two equal-width columns fill row by row, so five fields take three rows.
		GridLayout gl_composite_1 = new GridLayout(2, true);
		gl_composite_1.marginWidth = 2;
		gl_composite_1.marginHeight = 5;
		fieldsArea.setBackground(ThemeResources.backgroundColor);
		gl_composite_1.verticalSpacing = 7;
		fieldsArea.setLayout(gl_composite_1);

		// The model returns an untyped list, so the cast assumes every element is a
		// RequirementField.
		Iterator<RequirementField> itFields = ((List<RequirementField>) (List) requirementsModel.getProject().getRequirementsManagerModel().getFields()).iterator();
		// Fields are read from the project's current manager model on each call, so a refresh
		// picks up custom fields that were added or removed.
		while (itFields.hasNext()) {
			RequirementField field = itFields.next();
			PButton fieldButton = new PButton(fieldsArea, SWT.CHECK, ThemeVariant.LIGHT);
			String fieldLabelText = getFieldLabel(field);
			// Labels longer than 16 characters are cut to 13 characters plus three dots, keeping
			// them at 16; a 20-character label becomes its first 13 characters followed by "...".
			// The tooltip is set separately and is not cut.
			if (fieldLabelText.length() > 16) {
				fieldLabelText = fieldLabelText.substring(0, 13).concat("...");
			}
			fieldButton.setText(fieldLabelText);
			fieldButton.setToolTipText(getFieldTooltip(field));
			fieldButton.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
			// The data key links the button to a RequirementsDialog control id. Fixed fields have
			// their own ids, and other fields use the common prefix plus the field name.
			fieldButton.setData(getFieldKey(field));
			fieldButton.setBackground(ThemeResources.backgroundColor);
			// The check state starts from the model's visibility, and applyFieldVisibility later
			// compares against that visibility.
			fieldButton.setSelection(field.isVisible());
			// Buttons are keyed by field name, so a duplicate name replaces the earlier map entry
			// even though both buttons stay on screen.
			fieldButtons.put(field.getName(), fieldButton);
		}
	}

	/**
	 * Regenerates the fields
	 */
	private void refreshFields() {
		// The null and disposed checks let a rebuild run when the grid was never built or is
		// already gone.
		if (fieldsArea != null && !fieldsArea.isDisposed()) {
			fieldsArea.dispose();
		}
		// The map is emptied before rebuilding so it holds only the buttons currently on screen.
		fieldButtons.clear();
		createFieldButtons(contentComposite);
		// A deep layout of the scroll area is needed for the new buttons to be sized and shown.
		scrollArea.layout(true, true);
	}

	/**
	 * Returns the label for a field set in MainWindow.properties
	 * 
	 * @param field
	 * @return
	 */
	private String getFieldLabel(RequirementField field) {
		// Each fixed field maps to a MainWindow bundle key, and a key missing from the bundle
		// makes getString throw MissingResourceException. Names that match no fixed field, such as
		// custom fields, are shown unchanged.
		if (field.getName().equals(RequirementFixField.NAME.getName()))
			return mainWindowBundle.getString("name");
		if (field.getName().equals(RequirementFixField.AUTHOR.getName()))
			return mainWindowBundle.getString("versionAuthor");
		if (field.getName().equals(RequirementFixField.TYPE.getName()))
			return mainWindowBundle.getString("type");
		if (field.getName().equals(RequirementFixField.SOURCE.getName()))
			return mainWindowBundle.getString("source");
		if (field.getName().equals(RequirementFixField.DESCRIPTION.getName()))
			return mainWindowBundle.getString("description");
		if (field.getName().equals(RequirementFixField.JUSTIFICATION.getName()))
			return mainWindowBundle.getString("justification");
		if (field.getName().equals(RequirementFixField.COMMENTS.getName()))
			return mainWindowBundle.getString("comments");
		if (field.getName().equals(RequirementFixField.FIT_CRITERIA.getName()))
			return mainWindowBundle.getString("fitCriteria");
		if (field.getName().equals(RequirementFixField.TEST.getName()))
			return mainWindowBundle.getString("test");
		return field.getName();
	}

	/**
	 * Returns the tooltip for a field set in MainWindow.properties
	 * 
	 * @param field
	 * @return
	 */
	private String getFieldTooltip(RequirementField field) {
		// Uses the same name checks as getFieldLabel but different keys; the type field reads
		// typeSearch instead of a key ending in Tip.
		if (field.getName().equals(RequirementFixField.NAME.getName()))
			return mainWindowBundle.getString("nameTip");
		if (field.getName().equals(RequirementFixField.AUTHOR.getName()))
			return mainWindowBundle.getString("versionAuthorTip");
		if (field.getName().equals(RequirementFixField.TYPE.getName()))
			return mainWindowBundle.getString("typeSearch");
		if (field.getName().equals(RequirementFixField.SOURCE.getName()))
			return mainWindowBundle.getString("sourceTip");
		if (field.getName().equals(RequirementFixField.DESCRIPTION.getName()))
			return mainWindowBundle.getString("descriptionTip");
		if (field.getName().equals(RequirementFixField.JUSTIFICATION.getName()))
			return mainWindowBundle.getString("justificationTip");
		if (field.getName().equals(RequirementFixField.COMMENTS.getName()))
			return mainWindowBundle.getString("commentsTip");
		if (field.getName().equals(RequirementFixField.FIT_CRITERIA.getName()))
			return mainWindowBundle.getString("fitCriteriaTip");
		if (field.getName().equals(RequirementFixField.TEST.getName()))
			return mainWindowBundle.getString("testTip");
		return field.getName();
	}

	/**
	 * Returns the data key for a field
	 * 
	 * @param field
	 * @return
	 */
	private String getFieldKey(RequirementField field) {
		// Fixed fields get constant ids; any other field gets the common prefix followed by its
		// name, so a custom field Priority becomes
		// com.synezo.evc.igu.dialogs.RequirementsDialog.Priority.
		if (field.getName().equals(RequirementFixField.NAME.getName()))
			return "com.synezo.evc.igu.dialogs.RequirementsDialog.nameRequeriment";
		if (field.getName().equals(RequirementFixField.AUTHOR.getName()))
			return "com.synezo.evc.igu.dialogs.RequirementsDialog.authorNewVersion";
		if (field.getName().equals(RequirementFixField.TYPE.getName()))
			return "com.synezo.evc.igu.dialogs.RequirementsDialog.typeCombo";
		if (field.getName().equals(RequirementFixField.SOURCE.getName()))
			return "com.synezo.evc.igu.dialogs.RequirementsDialog.sourceRequeriment";
		if (field.getName().equals(RequirementFixField.DESCRIPTION.getName()))
			return "com.synezo.evc.igu.dialogs.RequirementsDialog.descriptionText";
		if (field.getName().equals(RequirementFixField.JUSTIFICATION.getName()))
			return "com.synezo.evc.igu.dialogs.RequirementsDialog.justificationText";
		if (field.getName().equals(RequirementFixField.COMMENTS.getName()))
			return "com.synezo.evc.igu.dialogs.RequirementsDialog.commentsText";
		if (field.getName().equals(RequirementFixField.FIT_CRITERIA.getName()))
			return "com.synezo.evc.igu.dialogs.RequirementsDialog.fitCriteriaText";
		if (field.getName().equals(RequirementFixField.TEST.getName()))
			return "com.synezo.evc.igu.dialogs.RequirementsDialog.testText";
		return "com.synezo.evc.igu.dialogs.RequirementsDialog." + field.getName();
	}

	/**
	 * Creates a link in a StyledText
	 * 
	 * @param parent
	 * @param text
	 * @param foreground
	 * @return
	 */
	protected StyledText createLinkText(PComposite parent, final String text, Color foreground) {

		final StyledText styledText = new StyledText(parent, SWT.NONE);
		styledText.setFont(ThemeResources.openSansRegularBold8);
		styledText.setText(text);

		// A single style range over the whole text gives it a link underline in the given colour.
		final StyleRange styleRange = new StyleRange();
		styleRange.start = 0;
		styleRange.foreground = foreground;
		// The length is read from the widget after setText, so an empty text gives an empty range.
		styleRange.length = styledText.getText().length();
		styleRange.underline = true;
		styleRange.underlineStyle = SWT.UNDERLINE_LINK;
		styledText.setStyleRange(styleRange);
		styledText.setAlignment(SWT.RIGHT);
		// With no caret, no editing and no mouse capture, the text acts as a clickable label
		// rather than an input field.
		styledText.setCaret(null);
		styledText.setEditable(false);
		styledText.setCapture(false);

		// The background is copied from the parent so the link blends into its container; the
		// widget's own foreground is set apart from the range colour.
		styledText.setBackground(parent.getBackground());
		styledText.setForeground(ThemeResources.colorHex21C0C0);
		styledText.setAlignment(SWT.RIGHT);
		return styledText;
	}

	/**
	 * Creates OK and Cancel buttons
	 * 
	 * @param parent
	 */
	private void createOkCancelButtons(PComposite parent) {
		// The order in which OK and Cancel are created depends on the platform flag: Cancel first
		// on Mac, OK first everywhere else.
		if (GefUtilities.macPlatform) {
			createButton(parent, IDialogConstants.CANCEL_ID, operationsBundle.getString("dialogCancel"), false);
			createButton(parent, IDialogConstants.OK_ID, operationsBundle.getString("dialogOk"), true);
		} else {
			createButton(parent, IDialogConstants.OK_ID, operationsBundle.getString("dialogOk"), true);
			createButton(parent, IDialogConstants.CANCEL_ID, operationsBundle.getString("dialogCancel"), false);
		}
	}

	@Override
	public void createButtonsForButtonArea(PComposite parent) {

		// enable multicolumn
		((GridLayout) buttonsArea.getLayout()).numColumns = 2;

		// create a link to open the field window.
		StyledText editCustomCols = createLinkText(buttonsArea, "Edit Custom Fields", ThemeResources.colorHex21C0C0);
		// moveAbove(null) makes the link the first child of buttonsArea, so it is laid out before
		// the buttons in the two-column layout set just above.
		editCustomCols.moveAbove(null);
		GridData gd_fileText = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
		editCustomCols.setLayoutData(gd_fileText);
		((GridData) editCustomCols.getLayoutData()).horizontalIndent = 15;
		// Mouse events on the link go to OpenCustomFieldsListener, which is given this dialog.
		editCustomCols.addMouseListener(new OpenCustomFieldsListener(this));
		createOkCancelButtons(parent);

	}

	@Override
	public void createTitleArea(PComposite parent) {

		super.createTitleArea(parent);
		setTitle("Requirements configuration");
	}

	/**
	 * Applies the required visibility to each field
	 */
	public void applyFieldVisibility() {

		// collect data
		HashMap<String, Boolean> fieldsmap = new HashMap<String, Boolean>();

		// Only fields whose button state differs from the model go into the map. Unchecking one
		// visible field out of nine gives a one-entry map {name=false}.
		Set<String> fieldsNames = fieldButtons.keySet();
		for (String name : fieldsNames) {
			// get button and status
			PButton button = fieldButtons.get(name);
			boolean status = button.getSelection();
			// Is status different from current status?
			if (status != requirementsModel.getProject().getRequirementsManagerModel().getField(name).isVisible()) {
				fieldsmap.put(name, status);
			}
		}

		// Every parameter named mapFieldsVisibility receives the same map; if no parameter has
		// that name, the choices are not stored anywhere.
		Iterator<OperationParameter> itParams = parameters.iterator();
		while (itParams.hasNext()) {
			OperationParameter parameter = itParams.next();

			if (parameter.getName().equals("mapFieldsVisibility")) {
				parameter.setValue(fieldsmap);
			}
		}

	}

	@Override
	public List<OperationParameter> getParameters() {
		return parameters;
	}

	@Override
	public void setParameters(List<OperationParameter> parameters) {
		// Keeps the caller's list reference instead of copying it, unlike the constructor.
		this.parameters = parameters;
	}

	@Override
	protected void okPressed() {

		// The map is built before super.okPressed closes the dialog, while the buttons can still
		// be read.
		applyFieldVisibility();
		super.okPressed();

	}

	/**
	 * Returns the dialog's open result rather than a count of parameters, so calling it shows the
	 * dialog.
	 */
	@Override
	public int getParameterCount() {
		// Open the dialog
		return openDialog();
	}

	/**
	 * Notifications of model
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only the custom-field change event rebuilds the buttons; other project property events
		// are ignored.
		if (evt.getPropertyName().equals("custom_fields_modified_requirement")) {
			refreshFields();
		}
	}

	/**
	 * Static accessor that gives other classes in this package the dialog's requirements model.
	 */
	static RequirementsManagerModel getRequirementsModel(RequirementFieldsDialog dialog) {
		return dialog.requirementsModel;
	}

}
