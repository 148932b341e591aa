/*
 * Models a form field bound to an object attribute, with an editable flag, an optional explicit
 * style and type that take precedence over the attribute's own, a String default value, and a
 * MutableValue that starts from that default. Setting the attribute registers the form with it,
 * and remove and restore unregister and re-register it, so the attribute's list of forms follows
 * the field. A boolean type, or in setLookNFeel a check box style with a boolean type, switches
 * off the look's background, border, text, font, padding and resizing. The IInput methods expose
 * the field, input kind, default value and read-only flag to the API.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.MutableValue;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.style.Style;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LnFTemplate;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.teamwork.ITeamworkUnit;
import com.synezo.prototyper.api.ui.component.IInput;
import com.synezo.prototyper.api.ui.data.IField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Form input item bound to an object attribute, with a style and a mutable value.
 */
public class AttributeForm extends AbstractItem implements IFormItem, IMutableValueItem, IInput {

	private boolean editable;
	protected ObjectAttribute objectAttribute;
	protected AttributeType attType;
	protected Style attributeStyle;
	private String id;
	
	/**
	 * setDefaultValue stores only Strings here, and getDefaultValue casts the value back to
	 * String.
	 */
	protected Object defaultValue;
	
	/**
	 * Created once in the constructor; later calls change its contents but never replace it.
	 */
	private MutableValue value;
	
	public AttributeForm(boolean editable){
		this(editable, null);
	}

	public AttributeForm(boolean editable, AbstractItemGroup parent) {
		super(parent);
		this.editable = editable;
		// Runs before any style, type or attribute is set, so the check box test inside
		// createLookNFeel cannot match here.
		this.createLookNFeel();
		setCommentable(true);
		setEventFirer(true);
		// The default must exist before the MutableValue is built from it; for this class it is an
		// empty string.
		initDefaultValue();
		this.value = new MutableValue(this, defaultValue, null);
	}
	
	protected void initDefaultValue() {
		this.defaultValue = "";
	}

	/**
	 * The template's default field look, which a new field copies (applyLookNFeel takes the same one); null while
	 * the field is on no canvas or the template holds none.
	 */
	@Override
	public LookNFeel getLnFTemplateFor() {
		LnFTemplate template = getCanvasObject() != null ? getCanvasObject().getLnFTemplate() : null;
		return template != null ? template.getDefaultByLookNFeelClass(LnFAttributeForm.class) : null;
	}

	@Override
	protected void createLookNFeel() {
		super.createLookNFeel();
		
		// Only a check box style combined with a boolean type keeps its size fixed.
		if (getAttributeStyle() instanceof com.synezo.evc.model.businessObjects.style.CheckBox && getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) {
			getLookNFeel().getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.NONE);
		}
	}
	
	@Override
	public void setLookNFeel(LookNFeel lnf) {
		super.setLookNFeel(lnf);
		// Tested after the new look is stored. When it matches, lnf is changed directly and must
		// not be null.
		if (getAttributeStyle() instanceof com.synezo.evc.model.businessObjects.style.CheckBox && getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) {
			lnf.getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.NONE);
			lnf.getBackgroundStyle().setCanHaveBackground(false);
			lnf.getBorderStyle().setHasBorder(false);
			lnf.getTextStyle().setHasText(false);
			lnf.getFontStyle().setHasFont(false);
			lnf.getPaddingStyle().setHasPadding(false);
		}
	}

	public Style getAttributeStyle(){
		// An explicit style comes first, then the attribute's default style; otherwise the result
		// is null.
		if (attributeStyle != null){
			return attributeStyle;
		} else if (getObjectAttribute() != null) {
			return 	getObjectAttribute().getDefaultStyle();
		} else {
			return null;
		}		
	}
	
	public void setStyle (Style style){
		this.attributeStyle = style;
		this.firePropertyChange("_name", null, null);
	}
	
	public boolean isEditable() {
		return editable;
	}

	public String getId() {
		return id;
	}
	
	public ObjectAttribute getObjectAttribute() {
		return objectAttribute;
	}
	
	public void setObjectAttribute(ObjectAttribute objectAttribute) {
		// A non-null attribute records this form through addItemForm. Null unregisters the form
		// from the current attribute before clearing it.
		if (objectAttribute != null) {
			this.objectAttribute = objectAttribute;
			this.objectAttribute.addItemForm(this);
		} else {
			// if object attribute is already set, should remove the AttributeForm reference from it.
			if (this.objectAttribute != null)
				this.objectAttribute.removeItemForm(this);
			this.objectAttribute = null;
		}
		
		firePropertyChange("_name", null, null);
	}
	
	@Override
	public void remove(){
		remove(true);
	}
	
	@Override
	public void remove(boolean fireEvent){
		// The form is removed first and then dropped from its attribute; restore runs in the
		// reverse order, re-registering before the base restore.
		super.remove(fireEvent);
		
		removeReferences();
	}
	
	@Override
	public void removeReferences(){
		if (objectAttribute != null)
			objectAttribute.removeItemForm(this);
	}
	
	@Override
	public void restore(){
		restoreReferences();
		super.restore();
	}
	
	@Override
	public void restoreReferences() {
		if (objectAttribute != null)
			objectAttribute.addItemForm(this);
	}
		
	public void setEditable(boolean editable) {
		this.editable = editable;
		firePropertyChange("_name", null, null);
	}
	
	public AbstractItemGroup getParentItemGroup() {
		return parent;
	}
	
	public AttributeType getAttType() {
		// An explicit type comes before the attribute's type.
		if (attType != null)
			return attType;
		else if (objectAttribute != null)
			return objectAttribute.getAttType();
		else
		      return null;
	}

	public void setAttType(AttributeType attType) {
		 // attType must not be null, since its value type is pushed into the MutableValue.
		 this.attType = attType;
		 this.value.setType(attType.getValueType());
		 
		 if (attType instanceof com.synezo.evc.model.businessObjects.Boolean) {
			getLookNFeel().getDimensionStyle().setResizeDimension(DimensionStyle.ResizeProperties.NONE);
			getLookNFeel().getBackgroundStyle().setCanHaveBackground(false);
			getLookNFeel().getBorderStyle().setHasBorder(false);
			getLookNFeel().getTextStyle().setHasText(false);
			getLookNFeel().getFontStyle().setHasFont(false);
			getLookNFeel().getPaddingStyle().setHasPadding(false);
			
			// A boolean field with an empty default gets "false": "" becomes "false", while "true"
			// stays as it is.
			if (getDefaultValue().equals(""))
				setDefaultValue("false");
		}
		 
		firePropertyChange("_name", null, null);
	}
    
	public AttributeForm getClone(AbstractItemGroup aig) {
		// The copy is built inside aig and then given this form's style, type, attribute, look,
		// default and flags.
		AttributeForm copiedAttForm =  new AttributeForm(isEditable(), aig);
		
		copiedAttForm.setPosition(getPosition());
		copiedAttForm.setSize(getSize());
		if (this.attributeStyle != null)
			copiedAttForm.setStyle(attributeStyle);
		if (getAttType() != null)
			copiedAttForm.setAttType(getAttType());
		if (getObjectAttribute() != null)
			copiedAttForm.setObjectAttribute(getObjectAttribute());
		// Applied after setAttType, so the look that a boolean type stripped on the new form is
		// replaced by a clone of this form's look.
		copiedAttForm.setLookNFeel(getLookNFeel().getClone());
		copiedAttForm.setDefaultValue(getDefaultValue());
		copiedAttForm.setLocked(isLocked());
		copiedAttForm.setHidden(isHidden());
		copiedAttForm.setToolTip(getToolTip());
		copiedAttForm.setInfo(getInfo());
		
        return copiedAttForm;
	}
	
	@Override
	public boolean checkCondition(String condition) {
		// condition must not be null. Each key listed here is answered locally, and any other key
		// goes to the base class.
		if (condition.equals("TRANSPARENCY")) {
			if ((getAttributeStyle() instanceof com.synezo.evc.model.businessObjects.style.RadioButton) && (getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean))
				return true;
			else
				return false;
		} else if (condition.equals("ORDER") || condition.equals("DISTRIBUTE")) {
			// Ordering and distributing are allowed only in a FREE layout, and the form must have
			// a parent group at this point.
			if (getParentItemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE))
				return true;
			else
				return false;
		} else if (condition.equals("HAS_OBJECT")) {
			if (getObjectAttribute() != null)
				return true;
			else
				return false;
		} else if (condition.equals("ISINGROUP")) {
			if (getParentItemGroup()instanceof GroupContainer)
				return true;
			else 
				return false;
		} else
			return super.checkCondition(condition);
	}
	
	public void setParentItemGroup(AbstractItemGroup parent) {
		super.setParentItemGroup(parent);
	}

	public void setId(String idAttribute) {
		this.id = idAttribute;		
	}
	
	public LookNFeel applyLookNFeel(LnFTemplate lnftemplate, HashMap<Object, LookNFeel> undo) {
		// The previous look is returned. The form takes a clone of the template's default
		// LnFAttributeForm look, but keeps clones of its current dimension and positioning styles,
		// so its size and placement carry over.
		LookNFeel result = getLookNFeel();
		LookNFeel lnfByDefault = null;
		
		AttributeType type = getAttType();
		Style style = getAttributeStyle();
		
		// Whichever style matches, the same default look class is looked up, and lnftemplate must
		// hold one.
		if (((style instanceof com.synezo.evc.model.businessObjects.style.MultiSelectBox) || 
			(style instanceof com.synezo.evc.model.businessObjects.style.SelectBox) || 
			(style instanceof com.synezo.evc.model.businessObjects.style.RadioButton) ||
			 ((style instanceof com.synezo.evc.model.businessObjects.style.CheckBox) &&
			  !(type instanceof com.synezo.evc.model.businessObjects.Boolean)))) {
			lnfByDefault = lnftemplate.getDefaultByLookNFeelClass(LnFAttributeForm.class);
		} else {
			lnfByDefault = lnftemplate.getDefaultByLookNFeelClass(LnFAttributeForm.class);
		}
		
		setLookNFeel(lnfByDefault.getClone());
		getLookNFeel().setDimensionStyle(result.getDimensionStyle().getClone());
		getLookNFeel().setPositioningStyle(result.getPositioningStyle().getClone());
			
		return result;
	}
	
	public boolean canGroup() {
		return true;
	}
	
	@Override
	public String getLocaleKey() {
		AttributeType type = getAttType();
		if (type != null)
			return type.getLocalKey();
		else
			return "attributeForm";
	}

	public AttributeType getRawAttType() {
		return attType;
	}
	
	@Override
	public Object getDefaultValue() {
		return (String) defaultValue;
	}
	
	public void setDefaultValue(Object defaultValue) {
		// Non-String values are ignored, which leaves both the default and the current value
		// unchanged.
		if (defaultValue instanceof String) {
			this.defaultValue= (String) defaultValue;
			value.setValue(defaultValue);
		}
	}
	
	public String getLocalKey(){ 
		return null; }

	public MutableValue getMutableValue() {
		return this.value;
	}

	public void setMutableValue(Object value) {
		// Only String values are accepted; others are ignored.
		if(value instanceof String)
			this.value.setValue(value);
	}

	public void resetValue() {
		// Sets the current value back to the default.
		getMutableValue().setValue(getDefaultValue());
	}

	/**
	 * @return the component type belonging to the style
	 */
	@Override
    public IModelComponent.ModelComponentType getModelComponentType() {
		// Reads the explicit style only, which must be set; the attribute's default style is not
		// consulted.
		return attributeStyle.getModelComponentType();
    }
	
	@Override
	public ILnFComponent.LnFComponentType getLnFComponentType() {
		// A field in a repeater item group whose item is a data row, with an LnFAttributeForm
		// look, is drawn as a text row. The group's item must then be a RowCell.
		if(getParentItemGroup() instanceof ItemGroup
				&& ((ItemGroup)getParentItemGroup()).isRepeaterItem() 
				&& ((RowCell) ((ItemGroup)getParentItemGroup()).getItem()).isDataRow() 
				&& getLookNFeel() instanceof LnFAttributeForm){
			 return ILnFComponent.LnFComponentType.TEXT_ROW;
		}
		return attributeStyle.getLnFComponentType();
	}
	
	/**
	 * @return String with the base name of the graphical representation of the
	 * component: eg. "Table", "DropList", etc
	 */
	@Override
	public String getBaseId(){
		return "Input";		
	}

	@Override
	public List<ITeamworkUnit> getRelatedTWUnits(List<ITeamworkUnit> includeList, List<ITeamworkUnit> visitedList) {
		List<ITeamworkUnit> listObjects = new ArrayList<ITeamworkUnit>();
		
		listObjects = super.getRelatedTWUnits(includeList, visitedList);
		
		if (getObjectAttribute() != null){
			// Adds the bound attribute's data master to the units collected by the base class.
			listObjects.add(getObjectAttribute().getDataMaster());
		}
		
		return listObjects;
	}
	
	//----------- IInput ------------
	
	@Override
	public String getApiValue() {
		// Reports the default value, not the current MutableValue.
		return (String) defaultValue;
	}
	
	@Override
	public IField getApiField() {
		return objectAttribute;
	}
	
	@Override
	public ApiInputType getApiInputType() {
		ApiInputType type = null;
		
		// Maps the explicit style to an API input kind; a null or unlisted style gives TEXT.
		if (attributeStyle instanceof com.synezo.evc.model.businessObjects.style.CheckBox) {
			type = ApiInputType.CHECKBOX;
		} else if (attributeStyle instanceof com.synezo.evc.model.businessObjects.style.InputDate) {
			type = ApiInputType.DATE;
		} else if (attributeStyle instanceof com.synezo.evc.model.businessObjects.style.InputFile) {
			type = ApiInputType.FILE;
		} else if (attributeStyle instanceof com.synezo.evc.model.businessObjects.style.InputTime) {
			type = ApiInputType.TIME;
		} else if (attributeStyle instanceof com.synezo.evc.model.businessObjects.style.Password) {
			type = ApiInputType.PASSWORD;
		} else if (attributeStyle instanceof com.synezo.evc.model.businessObjects.style.RadioButton) {
			type = ApiInputType.RADIOBUTTON;
		} else if (attributeStyle instanceof com.synezo.evc.model.businessObjects.style.TextArea) {
			type = ApiInputType.TEXTAREA;
		} else {
			type = ApiInputType.TEXT;
		}
		
		return type;
	}
	
	@Override
	public Boolean isApiReadOnly() {
		// Read-only is the inverse of the editable flag.
		return !editable;
	}
	

	@Override
	public AbstractItem cloneForParent(ComponentContainer parent) {
		// Copies the form into the given container through getClone.
		return getClone(parent);
	}

	/**
	 * A classic input has no placeholder and sets no colours of its own for the selection (null:
	 * none set).
	 */
	@Override
	public String getApiPlaceholder() {
		return "";
	}

	@Override
	public String getApiPlaceholderColor() {
		return null;
	}

	@Override
	public String getApiSelectedBackgroundColor() {
		return null;
	}

	@Override
	public String getApiSelectedForegroundColor() {
		return null;
	}
}
