package com.synezo.evc.model.businessObjects;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.interfaces.AttributedComponent;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.data.IDataMaster;
import com.synezo.prototyper.api.ui.data.IField;
import com.synezo.siteXmlDef.model.AbstractIdentifiedComponent;

import java.util.ArrayList;
import java.util.List;
import com.synezo.evc.model.businessObjects.style.StyleUtils;

/**
 * A field of a data master. Two attributes are equal when name and type match, whatever their data
 * master.
 */
public class ObjectAttribute extends AbstractIdentifiedComponent implements IField {

	public static final String TYPE_KEY = "_attType";
	public static final String VALUES_KEY = "_attValues";

	protected BusinessObject dataMaster;
	protected List<String> values = new ArrayList<String>();
	private String name;
	private ObjectAttributeType type;
	private ArrayList<AttributedComponent> actions;
	private List<ObjectAttributeExpressionValue> expressionValues = new ArrayList<ObjectAttributeExpressionValue>();

	private List<FBOData> fboDataList = new ArrayList<FBOData>();

	public ObjectAttribute(String name, ObjectAttributeType type,
			BusinessObject dataMaster) {
		this.name = name;
		this.dataMaster = dataMaster;
		this.type = type;
		// Gives each existing record a placeholder value so that no record lacks this field.
		// dataMaster and type must be non-null here.
		for (BusinessObjectInstance r : dataMaster.getRecords())
			r.setFieldValue(this, getDefaultValue());
		actions = new ArrayList<AttributedComponent>();

	}

	/**
	 * NUMBER gives "1234" and BOOLEAN gives "true". Every other type, DATE included, gets "sample
	 * text".
	 */
	public String getDefaultValue() {
		if (type.equals(ObjectAttributeType.NUMBER))
			return "1234";
		if (type.equals(ObjectAttributeType.BOOLEAN))
			return "true";
		return "sample text";
	}

	/**
	 * Creates an attribute that is not yet attached to a data master.
	 */
	/**
	 * An attribute of the data master whose type is the one the given field type stands for (as
	 * setAttributeType reads it); text when none does.
	 */
	public ObjectAttribute(String name, AttributeType attributeType, BusinessObject dataMaster) {
		this(name, typeOf(attributeType), dataMaster);
	}

	private static ObjectAttributeType typeOf(AttributeType attributeType) {
		for (ObjectAttributeType t : ObjectAttributeType.values()) {
			if (AttributeType.of(t) == attributeType) {
				return t;
			}
		}
		return ObjectAttributeType.TEXT;
	}

	public ObjectAttribute(String name, ObjectAttributeType type) {
		// dataMaster stays null, and getId, delete and addAt dereference it, so call setDataMaster
		// before using them.
		this.name = name;
		this.type = type;
		actions = new ArrayList<AttributedComponent>();
		values = new ArrayList<String>();
	}

	@Override
	public boolean equals(Object o) {
		// A null name on this attribute throws a NullPointerException in the comparison below.
		if (!(o instanceof ObjectAttribute))
			return false;
		ObjectAttribute other = (ObjectAttribute) o;
		if (getName().equals(other.getName()) && getType().equals(other.getType()))
			return true;
		return false;
	}

	public String getName() {
		return name;
	}

	public void setName(String n) {
		name = n;
	}

	public void setDataMaster(BusinessObject dm) {
		dataMaster = dm;
	}

	/**
	 * A data master named "Orders" with attribute "total" gives "Orders.total".
	 */
	public String getId() {
		return dataMaster.getName() + "." + name;
	}

	public BusinessObject getDataMaster() {
		return dataMaster;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		// Copies first so that setValues(getValues()) survives the clear below. A null argument
		// just empties the list.
		List<String> newValues = new ArrayList<String>();
		if (values != null)
			newValues.addAll(values);
		this.values.clear();
		this.values.addAll(newValues);
	}

	public void setValuesOrCreate(List<String> values) {
		if (this.values == null)
			this.values = new ArrayList<String>();
		setValues(values);
	}

	/**
	 * Duplicates, judged by equals, are ignored. The same holds for expression values and FBO
	 * data.
	 */
	public void addAction(AttributedComponent a) {
		if (!actions.contains(a))
			actions.add(a);
	}

	public void removeAction(AttributedComponent a) {
		actions.remove(a);
	}

	public List<AttributedComponent> getActions() {
		return actions;
	}

	/**
	 * Loops over a copy because the body adds to actions, which would otherwise break iteration.
	 */
	public void delete() {
		if (actions != null)
			for (AttributedComponent a : new ArrayList<AttributedComponent>(
					actions))
				if (a.getAttributeBinding() != null
						&& a.getAttributeBinding().equals(this)) {
					a.setAttributeBinding((ObjectAttribute) null);
					// kept so that addAt can bind the action again
					actions.add(a);
				}
		// Detaches from the data master only after the bound actions have been unbound.
		dataMaster.removeField(this);
	}

	public void add() {
		addAt(-1);
	}

	/**
	 * An index outside 0..size-1, including -1 from add(), appends the field. With 3 fields,
	 * addAt(1) inserts second and addAt(3) appends.
	 */
	public void addAt(int index) {
		if (index > -1 && index < dataMaster.getFields().size())
			dataMaster.addFieldAt(this, index);
		else
			dataMaster.addField(this);
		// Rebinds every kept action over a copy, so that changes to actions during binding cannot
		// break the loop.
		List<AttributedComponent> actionsCopy = new ArrayList<AttributedComponent>();
		actionsCopy.addAll(actions);
		for (AttributedComponent a : actionsCopy)
			a.setAttributeBinding(this);
	}

	/**
	 * The copy keeps only name, type and values. It has no data master, actions, expression values
	 * or FBO data.
	 */
	public ObjectAttribute copy() {
		ObjectAttribute copy = new ObjectAttribute(name, type);
		copy.setValues(values);
		return copy;
	}

	@Override
	public String toString() {
		return getId();
	}

	public void addExpressionValue(ObjectAttributeExpressionValue expressionValue) {
		if (!expressionValues.contains(expressionValue))
			expressionValues.add(expressionValue);
	}

	public List<ObjectAttributeExpressionValue> getExpressionValues() {
		return expressionValues;
	}

	/**
	 * Keeps the given list itself, so later add and remove calls change the caller's list.
	 */
	public void setExpressionValues(List<ObjectAttributeExpressionValue> expressionValues) {
		this.expressionValues = expressionValues;
	}

	public void removeExpressionValue(ObjectAttributeExpressionValue expressionValue) {
		if (expressionValues.contains(expressionValue))
			expressionValues.remove(expressionValue);
	}

	public void addFboData(FBOData fboData) {
		if (!fboDataList.contains(fboData))
			fboDataList.add(fboData);
	}

	public void removeFboData(FBOData fboData) {
		fboDataList.remove(fboData);
	}
	
	public List<FBOData> getFboData() {
		return fboDataList;
	}

	
	/**
	 * Returns -1 if absent. Since equals compares name and type, it finds the first field that
	 * matches both.
	 */
	public int indexInCategory() {
		return getDataMaster().getFields().indexOf(this);
	}

	public void setType(ObjectAttributeType type) {
		this.type = type;
	}

	public ObjectAttributeType getType() {
		return type;
	}

	/** The name most callers use for getType. */
	public ObjectAttributeType getAttributeType() {
		return getType();
	}

	@Override
	public IModelComponent.ModelComponentType getModelComponentType() {
		return IModelComponent.ModelComponentType.OBJECTATTRIBUTE;
	}

	@Override
	public EVCProjectModel getProject() {
		if (getDataMaster() != null)
			return getDataMaster().getProject();
		else
			return null;
	}
	
	@Override
	public String getDefaultName() {
		return "Data_Master_Attribute";
	}
	// -------------------------------------------------------------------//
	// API implementation
	// -------------------------------------------------------------------//
	
	@Override
	public String getLabel() {
		return name;
	}
	
	@Override
	public String getApiId() {
		return name;
	}

	@Override
	public IDataMaster getApiDataMaster() {
		return dataMaster;
	}

	/**
	 * NATIVE_DROP_DOWN maps to CATEGORY here. TEXT, TEXTAREA, PASSWORD, NUMBER, EMAIL and URL all
	 * reach the default.
	 */
	@Override
	public ApiFieldType getApiFieldType() {
		switch (type) {
			case BOOLEAN:
				return ApiFieldType.BOOLEAN;
			case CHECKBOX_LIST:
			case MULTI_SELECT_LIST:
				return ApiFieldType.MULTICATEGORY;
			case DATE:
			case DATE_TIME:
			case TIME:
				return ApiFieldType.DATE;
			case DROP_DOWN:
			case NATIVE_DROP_DOWN:
			case RADIOBUTTON_LIST:
			case SELECT_LIST:
				return ApiFieldType.CATEGORY;
			case FILE:
				return ApiFieldType.FILE;
			default:
				return ApiFieldType.TEXT;
		}
	}
	
	/**
	 * Returns a new detached copy on each call, so changes to it never reach this attribute.
	 */
	@Override
	public Object getReferenced() {
		return this.copy();
	}

	// The classic forms bound to this attribute, and the display style they take by default.
	private List<com.synezo.evc.model.actions.interfaces.IFormItem> itemForms = new ArrayList<com.synezo.evc.model.actions.interfaces.IFormItem>();
	private Style defaultStyle;

	public void addItemForm(com.synezo.evc.model.actions.interfaces.IFormItem form) {
		if (!itemForms.contains(form)) {
			itemForms.add(form);
		}
	}

	public void removeItemForm(com.synezo.evc.model.actions.interfaces.IFormItem form) {
		itemForms.remove(form);
	}

	/** The style set, or, when none is, the style that shows the field's type. */
	public Style getDefaultStyle() {
		return defaultStyle != null ? defaultStyle : StyleUtils.getStyleInstance(type);
	}

	/** The field keeps the style and takes the type it shows; a style that shows none leaves the type as it is. */
	public void setDefaultStyle(Style defaultStyle) {
		this.defaultStyle = defaultStyle;
		ObjectAttributeType styleType = StyleUtils.getObjectAttributeType(defaultStyle);
		if (styleType != null)
			type = styleType;
	}


	/** The callers' names for the bound components, kept as actions. */
	public List<AttributedComponent> getBoundComponents() {
		return getActions();
	}


	public void addBoundComponent(AttributedComponent component) {
		addAction(component);
	}


	public void removeBoundComponent(AttributedComponent component) {
		removeAction(component);
	}


	/** The data master the field belongs to, under the name the older callers use. */
	public BusinessObject getParent() {
		return getDataMaster();
	}


	/** The older name of addFboData. */
	public void addExpressionTarget(FBOData fboData) {
		addFboData(fboData);
	}


	/** The field type (one shared AttributeType instance) that forms and category items carry for this field's type. */
	public AttributeType getAttType() {
		if (type == null)
			return null;
		if (type.isCategory())
			return Category.getInstance();
		if (type.isMultiCategory())
			return MultiCategory.getInstance();
		if (type.isDate())
			return Date.getInstance();
		switch (type) {
			case BOOLEAN:
				return Boolean.getInstance();
			case FILE:
				return FileAttributeType.getInstance();
			case NUMBER:
				return Number.getInstance();
			case EMAIL:
				return com.synezo.evc.model.businessObjects.attTypes.Email.getInstance();
			default:
				return TextObj.getInstance();
		}
	}


	/** The data master of the field, under the name the teamwork references use. */
	public BusinessObject getOwner() {
		return getDataMaster();
	}

	/** The classic forms bound to this field (the other copy's name for them). */
	public List<com.synezo.evc.model.actions.interfaces.IFormItem> getIFormList() {
		return itemForms;
	}

	/**
	 * The older setter (the other copy's): the field takes the first kind whose older type is the given
	 * one; a field already of such a kind keeps its kind.
	 */
	public void setAttributeType(AttributeType attributeType) {
		if (type != null && AttributeType.of(type) == attributeType)
			return;
		for (ObjectAttributeType t : ObjectAttributeType.values()) {
			if (AttributeType.of(t) == attributeType) {
				setType(t);
				return;
			}
		}
	}

	/** The attribute's type (getAttributeType). */
	public ObjectAttributeType a() {
		return getAttributeType();
	}

	/** The data master the attribute belongs to (getParent). */
	public BusinessObject c() {
		return getParent();
	}
}
