package com.synezo.util.siteorg.sitexmldef.operations.common;

import java.util.List;

/**
 * A parameter of an operation, with its type, value and display options.
 * 
 */
public class OperationParameter {
	/**
	 * String forms of the two boolean values. Nothing in this class reads them.
	 */
	public static final String TRUE_VALUE = "true";
	public static final String FALSE_VALUE = "false";

	private String name;
	private String description;

	private Class type;

	private Object value;
	private Object defaultValue;
	private boolean required;
	private boolean readOnly;
	/**
	 * visible defaults to true, while required and readOnly default to false.
	 */
	private boolean visible = true;

	/**
	 * Null until set. The factory fills it with the choices a list parameter offers.
	 */
	private List possibleValues;

	public OperationParameter() {
	}

	/**
	 * OperationParameter
	 * 
	 * @param parameterName
	 *            String
	 * @param parameterType
	 *            Class
	 * @param parameterValue
	 *            Object
	 * @param defaultValue
	 *            Object
	 * @param requiredParameter
	 *            boolean
	 * @param readOnly
	 *            boolean
	 */
	public OperationParameter(String parameterName, Class parameterType,
			Object parameterValue, Object defaultValue,
			boolean requiredParameter, boolean readOnly) {
		// Leaves description and possibleValues null, and visible stays true.
		this.setName(parameterName);
		this.setType(parameterType);
		this.setValue(parameterValue);
		this.setDefaultValue(defaultValue);
		this.setRequired(requiredParameter);
		this.setReadOnly(readOnly);

	}

	/**
	 * getDescription
	 * 
	 * @return String
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * setDescription
	 * 
	 * @param string
	 *            String
	 */
	public void setDescription(String string) {
		description = string;
	}

	/**
	 * getName
	 * 
	 * @return String
	 */
	public String getName() {
		return name;
	}

	/**
	 * setName
	 * 
	 * @param string
	 *            String
	 */
	public void setName(String string) {
		name = string;
	}

	/**
	 * isReadOnly
	 * 
	 * @return boolean
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * setReadOnly
	 * 
	 * @param b
	 *            boolean
	 */
	public void setReadOnly(boolean b) {
		readOnly = b;
	}

	/**
	 * isRequired
	 * 
	 * @return boolean
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * setRequired
	 * 
	 * @param b
	 *            boolean
	 */
	public void setRequired(boolean b) {
		required = b;
	}

	/**
	 * getDefaultValue
	 * 
	 * @return Object
	 */
	public Object getDefaultValue() {
		return defaultValue;
	}

	/**
	 * setDefaultValue
	 * 
	 * @param object
	 *            Object
	 */
	public void setDefaultValue(Object object) {
		defaultValue = object;
	}

	/**
	 * getPossibleValues
	 * 
	 * @return List
	 */
	public List getPossibleValues() {
		return possibleValues;
	}

	/**
	 * setPossibleValues
	 * 
	 * @param list
	 *            List
	 */
	public void setPossibleValues(List list) {
		possibleValues = list;
	}

	/**
	 * getType
	 * 
	 * @return Class
	 */
	public Class getType() {
		return type;
	}

	/**
	 * setType
	 * 
	 * @param cls
	 *            Class
	 */
	public void setType(Class cls) {
		type = cls;
	}

	/**
	 * getValue
	 * 
	 * @return Object
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * setValue
	 * 
	 * @param object
	 *            Object
	 */
	public void setValue(Object object) {
		value = object;
	}

	/**
	 * isVisible
	 * 
	 * @return boolean
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * setVisible
	 * 
	 * @param visible
	 *            boolean
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * toString
	 * 
	 * @return String
	 */
	@Override
	public String toString() {
		// Omits type, description and flags, and puts no space before "Possible Values:". For
		// example: "name:size value:3Possible Values:null".
		StringBuilder sb = new StringBuilder();
		sb.append("name:");
		sb.append(name);
		sb.append(" value:");
		sb.append(value);
		sb.append("Possible Values:");
		sb.append(possibleValues);
		return sb.toString();
	}


	// Whether the parameter is optional and whether it is enabled (the callers set them).
	private boolean optional;
	private boolean enabled = true;

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// Display hints the operations set on their parameters; kept with the parameter as given.
	private boolean visibleOverModel;
	private String constraint;
	private boolean userDefined;
	private boolean multiSelection;
	private boolean managerAccess;
	private boolean sensibleData;
	private boolean showAsString;
	private boolean canBeNull;

	public void setShowAsString(boolean showAsString) {
		this.showAsString = showAsString;
	}

	public void setCanBeNull(boolean canBeNull) {
		this.canBeNull = canBeNull;
	}

	public void setVisibleOverModel(boolean visibleOverModel) {
		this.visibleOverModel = visibleOverModel;
	}

	public void setConstraint(String constraint) {
		this.constraint = constraint;
	}

	public void setUserDefined(boolean userDefined) {
		this.userDefined = userDefined;
	}

	public void setMultiSelection(boolean multiSelection) {
		this.multiSelection = multiSelection;
	}

	/** Whether the parameter may be changed through the API. */
	public void setManagerAccess(boolean managerAccess) {
		this.managerAccess = managerAccess;
	}

	public void setSensibleData(boolean sensibleData) {
		this.sensibleData = sensibleData;
	}

	// Further hints the operations set on their parameters (editor use, validation, history, file
	// filters, toolbar display); kept with the parameter as given.
	private boolean useEditor;
	private boolean constant;
	private boolean changeValue;
	private Object fileDescription;
	private boolean enableHistory;
	private boolean recalculate;
	private boolean onlyLast;
	private boolean autoApply;
	private Object expression;
	private boolean conditional;
	private Object originalValue;
	private boolean active;
	private boolean keepValue;
	private Object text;
	private String nameKey;
	private boolean emptyValidation;
	private boolean internal;
	private boolean list;
	private List selectedItems;
	private boolean lastVersion;
	private boolean allowCreate;
	private boolean attach;
	private Object filter;
	private boolean validate;
	private boolean validateEmpty;
	private boolean multivalued;
	private Object permittedTypes;
	private boolean showInToolbar;

	public void setUseEditor(boolean useEditor) {
		this.useEditor = useEditor;
	}

	public void setConstant(boolean constant) {
		this.constant = constant;
	}

	public void setChangeValue(boolean changeValue) {
		this.changeValue = changeValue;
	}

	public void setFileDescription(Object fileDescription) {
		this.fileDescription = fileDescription;
	}

	public Object getFileDescription() {
		return fileDescription;
	}

	public void setEnableHistory(boolean enableHistory) {
		this.enableHistory = enableHistory;
	}

	public void setRecalculate(boolean recalculate) {
		this.recalculate = recalculate;
	}

	public void setOnlyLast(boolean onlyLast) {
		this.onlyLast = onlyLast;
	}

	public void setAutoApply(boolean autoApply) {
		this.autoApply = autoApply;
	}

	public void setExpression(Object expression) {
		this.expression = expression;
	}

	public void setConditional(boolean conditional) {
		this.conditional = conditional;
	}

	public void setOriginalValue(Object originalValue) {
		this.originalValue = originalValue;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setKeepValue(boolean keepValue) {
		this.keepValue = keepValue;
	}

	public void setText(Object text) {
		this.text = text;
	}

	public void setNameKey(String nameKey) {
		this.nameKey = nameKey;
	}

	public void setEmptyValidation(boolean emptyValidation) {
		this.emptyValidation = emptyValidation;
	}

	public void setInternal(boolean internal) {
		this.internal = internal;
	}

	public void setList(boolean list) {
		this.list = list;
	}

	public void setSelectedItems(List selectedItems) {
		this.selectedItems = selectedItems;
	}

	public void setLastVersion(boolean lastVersion) {
		this.lastVersion = lastVersion;
	}

	public void setAllowCreate(boolean allowCreate) {
		this.allowCreate = allowCreate;
	}

	public void setAttach(boolean attach) {
		this.attach = attach;
	}

	public void setFilter(Object filter) {
		this.filter = filter;
	}

	public Object getFilter() {
		return filter;
	}

	public void setValidate(boolean validate) {
		this.validate = validate;
	}

	public void setValidateEmpty(boolean validateEmpty) {
		this.validateEmpty = validateEmpty;
	}

	public void setMultivalued(boolean multivalued) {
		this.multivalued = multivalued;
	}

	public void setPermittedTypes(Object permittedTypes) {
		this.permittedTypes = permittedTypes;
	}

	public void setShowInToolbar(boolean showInToolbar) {
		this.showInToolbar = showInToolbar;
	}

	/** The column titles of a table parameter, in the order of the value's columns. */
	private List columnNames;

	public List getColumnNames() {
		return columnNames;
	}

	public void setColumnNames(List columnNames) {
		this.columnNames = columnNames;
	}

	// The message the parameter form shows when the value is rejected; null when there is none.
	private String errorMessage;

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	// Short forms the operations call; each one does what the named member beside it does.

	public String b() {
		return getName();
	}

	public Object h() {
		return getValue();
	}

	public void b(String name) {
		setName(name);
	}

	public void a(Class type) {
		setType(type);
	}

	public void b(Object value) {
		setValue(value);
	}

	public void a(Object defaultValue) {
		setDefaultValue(defaultValue);
	}

	public void b(boolean required) {
		setRequired(required);
	}

	// Hides the parameter from the form when true.
	public void a(boolean hidden) {
		setVisible(!hidden);
	}

	public void c(boolean enabled) {
		setEnabled(enabled);
	}

	public void a(String errorMessage) {
		setErrorMessage(errorMessage);
	}

	public void a(List possibleValues) {
		setPossibleValues(possibleValues);
	}

	public Class g() {
		return getType();
	}

	public boolean i() {
		return isEnabled();
	}

	/**
	 * True when the operation fills the value itself (a point or size taken from the selection);
	 * the form then generates it before the operation runs.
	 */
	private boolean autoGenerated;

	public boolean isAutoGenerated() {
		return autoGenerated;
	}

	public void setAutoGenerated(boolean autoGenerated) {
		this.autoGenerated = autoGenerated;
	}

	public List f() {
		return getPossibleValues();
	}

	/** Whether the parameter is the first one of its form (the field that takes the focus). */
	private boolean first;

	public void setFirst(boolean first) {
		this.first = first;
	}
}
