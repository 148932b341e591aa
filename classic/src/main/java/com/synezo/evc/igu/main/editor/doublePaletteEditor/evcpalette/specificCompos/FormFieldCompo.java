/*
 * Builds the properties panel for a single form-field look, with rows laid out in a two-column
 * grid. The rows are a default-value editor, a style combo, an attribute-binding combo (only in an
 * unrestricted edition) and an editable check box. setLook copies the AttributeForm's state into
 * fields, then refreshValueEditor shows the matching editor and fills it, and then
 * refreshStyleCombo sets up the style row. The loading flag is raised while the code fills
 * controls itself, and other classes read it through isLoading. getParameters turns the current
 * state into OperationParameters, and the static accessors at the end give other classes in the
 * package access to the private fields.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.model.IModelComponent.ModelComponentType;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.Date;
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.TextObj;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.DateText;
import com.synezo.pcontrols.ptext.DateTimeText;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.ptext.TimeText;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;

/**
 * Composite which shows the attributes of a form model component (text, password, textarea, number, checkbox, date,
 * time or file field). It also has an option to make this component editable or not.
 */
public class FormFieldCompo extends AbstractSpecificPropertiesCompo {

	/** Parametres resource bundle */
	private static final ResourceBundle parametersBundle =
		ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());

	private static final String CLASS_NAME =
		"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ke";

	/** Message resource bundle */
	private static final ResourceBundle mainWindowBundle =
		ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	/** Editable check box */
	private PButton editableButton;

	/** Container composite */
	private PComposite container;

	/**
	 * Shared by all instances and handed out through getDateFormat; the pattern is
	 * month/day/four-digit year.
	 */
	private static DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

	/** Store the default value selected*/
	private Object defaultValue;

	/** Store the editable value selected*/
	private boolean editable;

	/** Real FormField representated */
	private AttributeForm attributeForm;

	/** Store the selected style*/
	private Style style4;

	/** Label for the default value */
	private PLabel defaultLabel;

	/**
	 * Styles of the attribute type, in the same order as the names getStyleNames puts into the
	 * style combo, so a combo selection index maps straight to an entry here; it is rebuilt each
	 * time getStyleNames finds more than one style.
	 */
	private Style[] styles;

	/** Text field to enter the default value of text-like form fields. */
	private PText textField;

	/**
	 * Default-value editor shown only for INPUTDATE looks.
	 */
	private DateText dateField;

	/**
	 * Default-value editor shown for INPUTTIME looks, or on demand through setTimeBarVisible.
	 */
	private TimeText timeField;

	/**
	 * Default-value editor shown only for INPUTDATETIME looks.
	 */
	private DateTimeText dateTimeField;

	/** Combo box used to determine the value of boolean type attributes */
	private FontStyleComposite booleanCombo;

	/** Combo box used to choose a style */
	private FontStyleComposite styleCombo;

	/**
	 * Caption of the style row, shown and hidden together with the style combo by
	 * setStyleRowVisible.
	 */
	private PLabel styleLabel;

	/**
	 * Created only when the edition is not restricted, so it stays null otherwise; every use
	 * checks for null or tests the edition first.
	 */
	private FontStyleComposite attributeCombo;

	/** Business object and attribute names, in the order of the attribute combo items */
	private Pair<String, String>[] attributePairs;

	protected int refreshCount;

	/**
	 * True while the code fills controls itself (value editors, style combo, attribute combo);
	 * readable through isLoading.
	 */
	private boolean loading = false;

	/**
	 * This class never sets this flag itself; it is read and written only through isBindingActive
	 * and setBindingActive.
	 */
	private boolean bindingActive;

	/** Set while the boolean combo's value is being committed. */
	private boolean updating;

	/**
	 * The ComboIndexChangeListener registered on the attribute combo in createAttributeCombo.
	 */
	private ModifyListener attributeListener;

	/**
	 * Index in attributePairs of the form's bound attribute as found by setLook, or -1 when the
	 * form has no object attribute or no pair matches; index 0 is the empty entry.
	 */
	int selectedIndex = -1;

	/**
	 * All controls are built here, so once construction returns every control field is non-null
	 * except attributeCombo in a restricted edition.
	 */
	public FormFieldCompo(PComposite parent) {
		super(parent);
		createLayout();

	}

	@Override
	protected void createLayout() {

		// Two columns, with a caption on the left and its editor on the right; rows that fill both
		// columns use horizontalSpan 2.
		GridLayout layoutInput = new GridLayout(2, false);
		layoutInput.marginWidth = 0;
		layoutInput.marginHeight = 0;
		layoutInput.horizontalSpacing = 5;

		// On Carbon the vertical gap between rows is removed.
		if (GefUtilities.carbonPlatform)
			layoutInput.verticalSpacing = 0;

		setLayout(layoutInput);

		// The order of these calls is the row order of the grid: header, default value, style,
		// attribute binding, footer, then the container.
		createHeader();

		// Default value controls
		createAttributeControls();

		// Style
		createStyleCombo();

		if (!Application.edition.isRestricted())
			createAttributeCombo();

		createFooter();

		// Container
		container = new PComposite(this);

		// The container spans both columns and holds the editable check box; getContentComposite
		// returns it.
		GridData gridData = new GridData(GridData.FILL, GridData.FILL, false, false);
		gridData.horizontalSpan = 2;
		container.setLayoutData(gridData);

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		container.setLayout(gridLayout);

		// Editable check box
		editableButton = new PButton(container, SWT.CHECK, ToggleImageType.CHECK_SQUARED);
		// Toggling is handled by OperationToggleListener, which is given this composite.
		editableButton.setText(Messages2.getMessage("SpecificPropertiesCompo.11"));
		GridData gridData4 = new GridData(GridData.FILL, GridData.FILL, false, false);
		gridData4.horizontalSpan = 2;
		editableButton.setLayoutData(gridData4);
		editableButton.addSelectionListener(new OperationToggleListener(this));

		finishControls();

	}

	/**
	 * Lays the built controls out.
	 */
	private void finishControls() {
		layout();
	}

	/**
	 * Shows the time field (for an InputTime style) or hides it.
	 */
	public void setTimeBarVisible(boolean visible) {
		((GridData) timeField.getLayoutData()).exclude = !visible;
		// Setting exclude removes the cell from the grid, so a hidden field leaves no empty gap;
		// layout() applies the change.
		timeField.setVisible(visible);
		layout();
	}

	/**
	 * Builds the default-value row: one caption and several editors that compete for the
	 * right-hand cell. showEditorFor later keeps exactly one of them in the layout, or none for
	 * file fields.
	 */
	private void createAttributeControls() {

		// Label
		defaultLabel = new PLabel(this, SWT.NONE);
		defaultLabel.setText(Messages2.getMessage("SpecificPropertiesCompo.1"));
		GridData gridDataLabel1 = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		defaultLabel.setLayoutData(gridDataLabel1);

		// Combo
		booleanCombo = new FontStyleComposite(this, SWT.READ_ONLY);
		booleanCombo.setEditable(false);

		GridData gridData31 = new GridData(GridData.FILL, GridData.CENTER, true, false);
		booleanCombo.setLayoutData(gridData31);

		// Item 0 and item 1: refreshValueEditor selects 0 for a stored "false" and 1 for anything
		// else.
		booleanCombo.add(Messages2.getMessage("FormFieldCompo.2"));
		booleanCombo.add(Messages2.getMessage("FormFieldCompo.3"));

		booleanCombo.setVisibleItemCount(50);
		// BooleanComboModifyListener reacts to selection changes and receives this composite.
		booleanCombo.addModifyListener(new BooleanComboModifyListener(this));

		// The date and time fields are created before the text field, so they come first in the
		// composite's child order.
		createDateFields();

		createTextField();

	}

	private void createTextField() {

		// Textbox
		textField = new PText(this, SWT.BORDER);
		GridData gridData21 = new GridData(GridData.FILL, GridData.CENTER, true, false);
		textField.setLayoutData(gridData21);
		((GridData) textField.getLayoutData()).exclude = true;
		textField.setVisible(false);

		// Typing and focus changes are both reported to listeners that receive this composite.
		textField.addKeyListener(new OperationKeyListener(this));
		textField.addFocusListener(new OperationFocusListener(this));

	}

	private void createDateFields() {

		// Textbox
		timeField = new TimeText(this, SWT.NONE);
		GridData gridData21_TIME = new GridData(GridData.FILL, GridData.CENTER, true, false);
		timeField.setLayoutData(gridData21_TIME);
		// Each date or time field has its own modify listener class.
		timeField.addModifyListener(new FirstTextModifyListener(this));

		// Textbox
		dateField = new DateText(this, SWT.NONE);
		dateField.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		dateField.addModifyListener(new SecondTextModifyListener(this));

		// Textbox
		dateTimeField = new DateTimeText(this, SWT.NONE);
		dateTimeField.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		dateTimeField.addModifyListener(new ThirdTextModifyListener(this));

	}

	/**
	 * Hides every value editor first and then reveals only the one matching the type, so switching
	 * between looks never leaves two editors shown. For example, INPUTDATE shows the caption and
	 * dateField, INPUTFILE hides even the caption and leaves the row empty, and any unlisted type
	 * such as INPUTTEXT gets the text field.
	 */
	private void showEditorFor(ModelComponentType type) {

		((GridData) defaultLabel.getLayoutData()).exclude = false;
		defaultLabel.setVisible(true);

		((GridData) textField.getLayoutData()).exclude = true;
		textField.setVisible(false);

		((GridData) timeField.getLayoutData()).exclude = true;
		timeField.setVisible(false);

		((GridData) dateField.getLayoutData()).exclude = true;
		dateField.setVisible(false);

		((GridData) dateTimeField.getLayoutData()).exclude = true;
		dateTimeField.setVisible(false);

		((GridData) booleanCombo.getLayoutData()).exclude = true;
		booleanCombo.setVisible(false);

		if (type == ModelComponentType.INPUTTIME) {
			((GridData) timeField.getLayoutData()).exclude = false;
			timeField.setVisible(true);
		}
		else if (type == ModelComponentType.INPUTDATE) {
			((GridData) dateField.getLayoutData()).exclude = false;
			dateField.setVisible(true);
		}
		else if (type == ModelComponentType.INPUTDATETIME) {
			((GridData) dateTimeField.getLayoutData()).exclude = false;
			dateTimeField.setVisible(true);
		}
		else if (type == ModelComponentType.CHECKBOX) {
			((GridData) booleanCombo.getLayoutData()).exclude = false;
			booleanCombo.setVisible(true);
		}
		else if (type == ModelComponentType.INPUTFILE) {
			((GridData) defaultLabel.getLayoutData()).exclude = true;
			defaultLabel.setVisible(false);
		}
		else {

			((GridData) textField.getLayoutData()).exclude = false;
			textField.setVisible(true);

		}

		// Needed because exclude flags only take effect on the next layout pass.
		layout();

	}

	/**
	 * Shows the style row only for text-like and date/time looks. When the attribute type has more
	 * than one style, it lists their names and selects the current one. When there are zero or one
	 * styles, it shows the type's name as a single disabled entry. Other types, such as CHECKBOX
	 * or INPUTFILE, leave the row hidden.
	 */
	private void refreshStyleCombo(GraphicalLook look) {

		loading = true;

		// Reset to hidden first, so a look without a style row clears the row left by the previous
		// look.
		setStyleRowVisible(false);

		switch (look.getModelComponentType()) {

			case INPUTTEXT:
			case PASSWORD:
			case INPUTNUMBER:
			case TEXTAREA: {

				// Style
				setStyleRowVisible(true);

				// Calling getStyleNames also rebuilds the styles array, which keeps it in step
				// with the names given to the combo.
				if (getStyleNames() != null) {

					if (!styleCombo.equals(getStyleNames()))
						styleCombo.setNames(getStyleNames());

					// Text-like styles are matched by id here, while the date/time branch below
					// matches by locale name.
					if (!styleCombo.getText2().equals(style4.getId()))
						styleCombo.setText(style4.getId());

				}
				else {
					// With one style or none, the combo only names the attribute type and is
					// disabled so no choice can be made.
					String[] temp_styles = new String[1];
					temp_styles[0] = attributeForm.getAttType().getName();

					if (!styleCombo.equals(temp_styles))
						styleCombo.setNames(temp_styles);

					styleCombo.select(0);
					styleCombo.setEnabled(false);

				}
				break;
			}

			case INPUTDATE:
			case INPUTTIME:
			case INPUTDATETIME: {

				setStyleRowVisible(true);

				if (getStyleNames() != null) {

					if (!styleCombo.equals(getStyleNames()))
						styleCombo.setNames(getStyleNames());

					// Date and time styles are matched by locale name.
					if (!styleCombo.getText2().equals(style4.getLocaleName()))
						styleCombo.setText(style4.getLocaleName());
				}
				else {

					String[] temp_styles = new String[1];
					temp_styles[0] = attributeForm.getAttType().getName();

					if (!styleCombo.equals(temp_styles))
						styleCombo.setNames(temp_styles);

					styleCombo.select(0);
					styleCombo.setEnabled(false);
				}
				break;
			}
			default: {
				break;
			}

		}

		loading = false;

	}

	private void setStyleRowVisible(boolean visible) {

		((GridData) styleLabel.getLayoutData()).exclude = !visible;
		styleLabel.setVisible(visible);

		((GridData) styleCombo.getLayoutData()).exclude = !visible;
		styleCombo.setVisible(visible);
		// Enabling follows visibility; the fallback branches in refreshStyleCombo disable the
		// combo again after showing it.
		styleCombo.setEnabled(visible);
	}

	private void createStyleCombo() {

		// Label for combo
		styleLabel = new PLabel(this);
		styleLabel.setText(Messages2.getMessage("SpecificPropertiesCompo.3"));
		GridData gdCombo = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		styleLabel.setLayoutData(gdCombo);

		((GridData) styleLabel.getLayoutData()).exclude = true;
		styleLabel.setVisible(false);

		styleCombo = new FontStyleComposite(this, SWT.READ_ONLY);
		styleCombo.setEditable(false);
		styleCombo.setData("name",
			"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.FormFieldCompo.ComboStyles");

		styleCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
		styleCombo.setVisibleItemCount(50);
		// NameModifyListener handles changes of the style selection.
		styleCombo.addModifyListener(new NameModifyListener(this));

		((GridData) styleCombo.getLayoutData()).exclude = true;
		styleCombo.setVisible(false);

	}

	// The style is taken from the combo selection; the name is not used
	private Style getSelectedStyle(String name) {
		// The combo index doubles as the index into styles, which getStyleNames filled in the same
		// order; a selection must be present.
		int selectedIndex = styleCombo.getSelectionIndex();
		return styles[selectedIndex];
	}

	private void createAttributeCombo() {

		// Label
		PLabel attLabel = new PLabel(this);
		attLabel.setText(Messages2.getMessage("SpecificPropertiesCompo.2"));
		GridData gridDataLabel = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
		attLabel.setLayoutData(gridDataLabel);

		// Combo
		attributeCombo = new FontStyleComposite(this, SWT.READ_ONLY);
		attributeCombo.setEditable(false);
		attributeCombo.setData("name",
			"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.FormFieldCompo.comboOA");
		attributeCombo.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		((GridData) attributeCombo.getLayoutData()).widthHint = 130;

		attributeCombo.setVisibleItemCount(50);
		attributeListener = new ComboIndexChangeListener(this);
		attributeCombo.addModifyListener(attributeListener);

	}

	/**
	 * Returns null unless the attribute type exists and has at least two styles; in that case it
	 * returns their locale names and also replaces styles with the same styles in the same order.
	 * For example, three styles give a three-name array and a styles array of length 3, while one
	 * style gives null and leaves styles unchanged.
	 */
	private String[] getStyleNames() {

		String[] styleName = null;

		if (attributeForm.getAttType() != null && attributeForm.getAttType().getStyles().size() > 1) {

			styleName = new String[attributeForm.getAttType().getStyles().size()];
			styles = new Style[attributeForm.getAttType().getStyles().size()];

			for (int i = 0; i < styleName.length; i++) {
				styleName[i] = attributeForm.getAttType().getStyles().get(i).getLocaleName();
				styles[i] = attributeForm.getAttType().getStyles().get(i);
			}
		}

		return styleName;

	}

	/**
	 * Walks every attribute of every business object in the project and keeps those whose
	 * attribute type class equals the class matching the look's component type, for example
	 * TextObj for INPUTTEXT or Date for INPUTTIME. The result always begins with an empty entry,
	 * so with no project or no match it is {""}. Each further entry reads "BoName.attName", and
	 * attributePairs receives the matching (BoName, attName) pair at the same index.
	 */
	private String[] buildAttributeOptions() {

		List<String> listAttributeName = new ArrayList<String>();
		List<String> listAttributeBOName = new ArrayList<String>();
		// Stays null for component types outside the switch; then no attribute matches, since
		// equals(null) on a Class is false.
		Class tipo = null;

		EVCProjectModel project = attributeForm.getProject();

		if (project != null) {

			// Fill a list with all possible values (<Object& attribute>)
			for (BusinessObject bo : project.getBusiness_objects_manager().getBusinessObjectsList()) {
				for (ObjectAttribute oa : bo.getlistObjectAttribute()) {
					// Filtrar los que son compatibles con el tipo del
					// componente
					switch (getLook().getModelComponentType()) {
						case INPUTTEXT:
						case PASSWORD:
						case INPUTNUMBER:
						case TEXTAREA:
							tipo = TextObj.class;
							break;
						case CHECKBOX:
							tipo = com.synezo.evc.model.businessObjects.Boolean.class;
							break;
						case INPUTDATE:
						case INPUTTIME:
						case INPUTDATETIME:
							tipo = Date.class;
							break;
						case INPUTFILE:
							tipo = FileAttributeType.class;
							break;
						default:
							break;
					}

					// Exact class comparison, so subclasses of the wanted type do not match.
					if (oa.getAttributeType().getClass().equals(tipo)) {
						listAttributeName.add(oa.getName());
						listAttributeBOName.add(bo.getName());
					}

				}
			}

		}

		// Create String[] from ArrayList
		String[] options = new String[listAttributeName.size() + 1];
		// Same length and order as options, so a combo index maps straight to a pair.
		attributePairs = new Pair[listAttributeName.size() + 1];

		// First element is empty
		options[0] = "";
		attributePairs[0] = new Pair("", "");

		// Fill array with attributes
		for (int i = 0; i < listAttributeName.size(); i++) {
			options[i + 1] = listAttributeBOName.get(i) + "." + listAttributeName.get(i);
			attributePairs[i + 1] = new Pair(listAttributeBOName.get(i), listAttributeName.get(i));
		}

		return options;

	}

	/**
	 * Packs the panel state into five parameters in this order: default value, style, editable
	 * flag, attribute name and business object name.
	 */
	@SuppressWarnings("boxing")
	@Override
	public List<OperationParameter> getParameters() {

		List<OperationParameter> parameters = new ArrayList<OperationParameter>();

		// Default value
		OperationParameter defaultValueParam = new OperationParameter();
		defaultValueParam.setName("defaultValue");
		defaultValueParam.setType(String.class);

		defaultValueParam.setValue(defaultValue);
		parameters.add(defaultValueParam);

		// Style
		OperationParameter styleParam = new OperationParameter();
		styleParam.setName("");
		styleParam.setType(Style.class);

		// The style parameter is given an empty name and carries the Style object itself.
		styleParam.setValue(style4);
		parameters.add(styleParam);

		// Editable
		OperationParameter editableParam = new OperationParameter();
		editableParam.setName("editable");
		editableParam.setType(Boolean.class);
		editableParam.setValue(editable);
		parameters.add(editableParam);

		// AttField
		OperationParameter attParam = new OperationParameter();
		attParam.setName("attField");
		attParam.setType(String.class);

		// In a restricted edition the attribute combo was never created; testing the edition first
		// keeps the null combo from being touched. An empty combo text (the first entry) also
		// means no binding and yields null.
		if (Application.edition.isRestricted() || attributeCombo.getText2().equals("")) {

			attParam.setValue(null);

		}
		else {

			// A disabled combo, as set by setLooks when several looks are selected, yields an
			// empty string instead of null.
			if (attributeCombo.isEnabled()) {

				int index = attributeCombo.getSelectionIndex();

				// The selection index maps straight into attributePairs; second holds the
				// attribute name.
				attParam.setValue(attributePairs[index].second);

			}
			else {

				attParam.setValue("");

			}

		}

		parameters.add(attParam);

		// BoField
		OperationParameter boParam = new OperationParameter();
		boParam.setName("boField");
		boParam.setType(String.class);

		if (Application.edition.isRestricted() || attributeCombo.getText2().equals("")) {

			boParam.setValue(null);

		}
		else {

			if (attributeCombo.isEnabled()) {
				int index = attributeCombo.getSelectionIndex();

				// first holds the business object name of the same pair.
				boParam.setValue(attributePairs[index].first);

			}
			else {

				boParam.setValue("");

			}

		}
		parameters.add(boParam);

		return parameters;
	}

	@Override
	public int getOperationType() {
		return 2;
	}

	/**
	 * With more than one look, the binding combo is disabled and shows "-", so getParameters then
	 * sends empty strings for both binding parameters.
	 */
	@Override
	public void setLooks(List<GraphicalLook> models) {
		super.setLooks(models);

		if ((models.size() > 1) && (attributeCombo != null)) {
			if (!attributeCombo.isDisposed()) {
				attributeCombo.setEnabled(false);
				attributeCombo.setText("-");
			}
		}
	}

	@Override
	public void setLook(GraphicalLook model) {
		super.setLook(model);

		// The look must be an AttributeForm; any other GraphicalLook throws ClassCastException
		// here.
		attributeForm = (AttributeForm) model;
		editable = attributeForm.isEditable();
		style4 = attributeForm.getAttributeStyle();
		defaultValue = attributeForm.getDefaultValue();

		// Fills the value editor and the style row; for a checkbox this may also rewrite
		// defaultValue to "false" or "true".
		refreshValueEditor(model);

		// Attribute combo
		if (attributeCombo != null) {

			// Rebuilt for each look because the options depend on the look's component type and
			// project.
			refreshAttributeCombo();

			if (attributeForm.getObjectAttribute() != null) {

				selectedIndex = -1;
				// Holds the name of the attribute's parent business object, which is compared
				// against the pair's first element.
				String attName = attributeForm.getObjectAttribute().getParent().getName();
				String objectAtt = attributeForm.getObjectAttribute().getName();

				// Linear search for the pair equal to (parent name, attribute name); when nothing
				// matches, the index stays -1.
				for (int i = 0; i < attributePairs.length; i++) {
					Pair<String , String> object = attributePairs[i];
					if (object.first.equals(attName) && object.second.equals(objectAtt)) {
						selectedIndex = i;
						break;
					}
				}

			}
			else {

				selectedIndex = -1;

			}

			// The combo is only touched when the found index differs from its current selection;
			// -1 clears the text.
			if (attributeCombo != null && selectedIndex != attributeCombo.getSelectionIndex()) {

				if (selectedIndex == -1)
					attributeCombo.setText("");
				else
					attributeCombo.setText(attributeCombo.getItemText(selectedIndex));
			}
		}

		editable = attributeForm.isEditable();
		// The check box is synced to the form's own editable flag.
		editableButton.setSelection(editable);

	}

	/**
	 * Shows the editor for the look's type, then loads the stored default value into it while
	 * loading is raised.
	 */
	private void refreshValueEditor(GraphicalLook model) {

		showEditorFor(model.getModelComponentType());

		loading = true;

		switch (model.getModelComponentType()) {

			case INPUTTEXT:
			case PASSWORD:
			case INPUTNUMBER:
			case TEXTAREA:

				// For these types the default value is cast to String, so it must be a String or
				// null.
				textField.setText((String) ((AttributeForm) model).getDefaultValue());
				break;

			case CHECKBOX:

				// Only the exact text "false" selects item 0. Any other string, such as "true" or
				// "", selects item 1 and sets defaultValue to "true". A null default value throws
				// here.
				if (((String) ((AttributeForm) model).getDefaultValue()).equals("false")) {
					booleanCombo.select(0);
					defaultValue = "false";
				}
				else {
					if (booleanCombo.getSelectionIndex() != 1)
						booleanCombo.select(1);
					defaultValue = "true";
				}

				break;
			case INPUTDATE:
				dateField.setText((String) ((AttributeForm) model).getDefaultValue());
				break;
			case INPUTTIME:
				timeField.setText((String) ((AttributeForm) model).getDefaultValue());
				break;
			case INPUTDATETIME:
				dateTimeField.setText((String) ((AttributeForm) model).getDefaultValue());
				break;

			default:
				break;
		}

		loading = false;

		// Called after loading is lowered; refreshStyleCombo raises and lowers the flag on its
		// own.
		refreshStyleCombo(model);

	}

	@Override
	protected PComposite getContentComposite() {
		return container;
	}

	/**
	 * Reloads the options for the current look; enabling the combo whenever it has items undoes
	 * any disabling left by setLooks.
	 */
	private void refreshAttributeCombo() {
		loading = true;

		attributeCombo.setNames(buildAttributeOptions());

		if (attributeCombo.getItemCount() == 0) {
			attributeCombo.setEnabled(false);
		}
		else {
			attributeCombo.setEnabled(true);
		}

		loading = false;

	}

	/**
	 * Static accessors take the composite explicitly and give other classes in this package access
	 * to its private state.
	 */
	static boolean isEditable(FormFieldCompo formFieldCompo) {
		return formFieldCompo.editable;
	}

	static void setEditable(FormFieldCompo formFieldCompo, boolean value) {
		formFieldCompo.editable = value;
	}

	static FontStyleComposite getBooleanCombo(FormFieldCompo formFieldCompo) {
		return formFieldCompo.booleanCombo;
	}

	static boolean isBindingActive(FormFieldCompo formFieldCompo) {
		return formFieldCompo.bindingActive;
	}

	static void setBindingActive(FormFieldCompo formFieldCompo, boolean value) {
		formFieldCompo.bindingActive = value;
	}

	static void setDefaultValue(FormFieldCompo formFieldCompo, Object object) {
		formFieldCompo.defaultValue = object;
	}

	static boolean isLoading(FormFieldCompo formFieldCompo) {
		return formFieldCompo.loading;
	}

	static PText getTextField(FormFieldCompo formFieldCompo) {
		return formFieldCompo.textField;
	}

	/**
	 * Returns the stored default value, whose type depends on what was last set.
	 */
	static Object getDefaultValue2(FormFieldCompo formFieldCompo) {
		return formFieldCompo.defaultValue;
	}

	static TimeText getTimeField(FormFieldCompo formFieldCompo) {
		return formFieldCompo.timeField;
	}

	static DateText getDateField(FormFieldCompo formFieldCompo) {
		return formFieldCompo.dateField;
	}

	static DateTimeText getDateTimeField(FormFieldCompo formFieldCompo) {
		return formFieldCompo.dateTimeField;
	}

	static Style getStyle(FormFieldCompo formFieldCompo) {
		return formFieldCompo.style4;
	}

	static FontStyleComposite getStyleCombo(FormFieldCompo formFieldCompo) {
		return formFieldCompo.styleCombo;
	}

	static Style getStyleByName(FormFieldCompo formFieldCompo, String name) {
		// The name is passed through but getSelectedStyle ignores it and uses the combo selection.
		return formFieldCompo.getSelectedStyle(name);
	}

	static void setStyle(FormFieldCompo formFieldCompo, Style value) {
		formFieldCompo.style4 = value;
	}

	static FontStyleComposite getAttributeCombo(FormFieldCompo formFieldCompo) {
		return formFieldCompo.attributeCombo;
	}

	static boolean isUpdating(FormFieldCompo formFieldCompo) {
		return formFieldCompo.updating;
	}

	static void setUpdating(FormFieldCompo formFieldCompo, boolean value) {
		formFieldCompo.updating = value;
	}

	/**
	 * Every instance shares this one formatter.
	 */
	static DateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * The shown editor of the default value: the boolean combo, a date or time field, else the
	 * text field.
	 */
	static Control getValueControl(FormFieldCompo formFieldCompo) {
		// Checks these editors in order and returns the first visible one; otherwise it returns
		// the text field. For an INPUTFILE look the text field is returned even though it is
		// hidden.
		Control[] editors = { formFieldCompo.booleanCombo, formFieldCompo.dateField,
				formFieldCompo.timeField, formFieldCompo.dateTimeField };
		for (Control editor : editors) {
			if (editor.getVisible()) {
				return editor;
			}
		}
		return formFieldCompo.textField;
	}

}
