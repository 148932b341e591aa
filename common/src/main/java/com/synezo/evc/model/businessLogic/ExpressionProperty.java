/*
 * Holds one changeable property of a model element: a starting value, a current value, and a list
 * of expression values that depend on it. applyValue is the single point that turns an incoming
 * value into the stored one, and the kind of owner decides how. A select input parses the value, a
 * plain input takes only strings, and a canvas component turns a path into an image file. A data
 * list filters the incoming instances and then adds and removes rows of its data row to match.
 * setInitialValue and resetValue both go through applyValue, while setValue stores a value with no
 * conversion.
 */
package com.synezo.evc.model.businessLogic;

import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ModelDataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExpressionProperty extends ModelElement {

    /**
     * The element whose class, together with propertyType, picks the conversion branch in
     * applyValue.
     */
    protected ModelElement owner;
    /**
     * The value resetValue restores; it is changed only by the constructor and setInitialValue.
     */
    protected Object initialValue;
    /**
     * The current value; the constructor stores the starting value here as it is, without passing
     * it through applyValue.
     */
    protected Object value;
    /**
     * Stored and returned here, but no branch of applyValue reads it.
     */
    protected Class valueType;
    protected MutablePropertyType propertyType;
    /**
     * Null until the first addDependent call.
     */
    protected List<MutableExpressionValue> dependents;

    public ExpressionProperty(MutablePropertyType type, ModelElement owner, Object initialValue, Class valueType) {
        this.propertyType = type;
        this.owner = owner;
        this.initialValue = initialValue;
        this.value = this.initialValue;
        this.valueType = valueType;
    }

    public ModelElement getOwner() {
        return owner;
    }
    
    
    public void setOwner(ModelElement owner) {
    	this.owner = owner;
    }

    @Override
    public String getId() {
        return null;
    }

    public Object getValue() {
        return value;
    }

    public void setInitialValue(Object initialValue) {
        this.initialValue = initialValue;
        // The new starting value also becomes the current value, converted for the owner.
        applyValue(initialValue);
    }

    public void applyValue(Object newValue) {
        // The branches are tested in order, so an owner that matches the select-input test never
        // reaches the later branches.
        if((getPropertyType() == MutablePropertyType.VALUE|| getPropertyType() == MutablePropertyType.SELECTED_VALUE)
        		&& owner instanceof SelectInput) {
        	this.value = ((SelectInput)owner).parseValues(newValue);
        }
        else if(getPropertyType() == MutablePropertyType.VALUE && owner instanceof AbstractInput) {
        	// A value that is not a String is ignored here, and the previous value is kept.
        	if(newValue instanceof String) {
        		value = newValue;
        	}
        }
        else if(getPropertyType() == MutablePropertyType.VALUE && owner instanceof CanvasComponentModel
        		&& newValue instanceof String) {
        	// A path to a missing file or an unsupported format falls back to the owner's default
        	// image (the image the component is given in the editor).
        	File image = new File((String)newValue);
        	if(image.exists() && ImageFile.isSupportedFormat((String)newValue))
        		this.value = new ImageFile(image);
        	else
        		this.value = ((CanvasComponentModel)owner).getImageFile();
        }
        else if(getPropertyType() == MutablePropertyType.VALUE && owner instanceof DataListComponent) {
        	DataListComponent dataX = (DataListComponent)owner;
        	List<BusinessObjectInstance> objInsts = new ArrayList<BusinessObjectInstance>();
        	BusinessObject lastBusObj = null;
        	// newValue must be a list of business object instances; a null or non-list value makes
        	// this loop throw. All items must share the definition of the first one. For example,
        	// two Customer instances followed by an Order instance leave objInsts empty.
        	for(BusinessObjectInstance boi : (List<BusinessObjectInstance>)newValue) {
        		if(lastBusObj == null) {
        			lastBusObj = boi.getDefinition();
        		}
        		if(!lastBusObj.equals(boi.getDefinition())) {
        			objInsts.clear();
        			break;
        		}
        		
        		objInsts.add(boi);
        	}
        	// The previous value must already be a list, because its items are compared with the
        	// new ones to find the rows to drop.
        	List<BusinessObjectInstance> prevList = (List<BusinessObjectInstance>)getValue();
        	List<BusinessObjectInstance> finalList = new ArrayList<BusinessObjectInstance>();
        	for(BusinessObjectInstance boi : objInsts) {
        		finalList.add(boi);
        	}
        	objInsts.clear();
        	value = finalList;
        	
        	//remove deleted items from list
        	for(int i = prevList.size() -1; i >= 0; i--) {
        		boolean valid = false;
        		BusinessObjectInstance bInst = prevList.get(i);
        		for(int j = 0; j < finalList.size(); j++) {
        			if(finalList.get(j).equals(bInst)) {
        				valid = true;
        				break;
        			}
        		}
        		if(valid == false) {
        			dataX.getDataRow().removeRowInstance(dataX.getDataRow().getRowInstances().get(i));
        		}
        	}

        	//add a row for each new item
        	List<BusinessObjectInstance> prevListClone = new ArrayList<BusinessObjectInstance>();
        	prevListClone.addAll(prevList);
        	for(int i = 0; i < finalList.size(); i++) {
        		boolean hasInst = false;
        		BusinessObjectInstance finalObjInst = finalList.get(i);
        		for(int j = 0; j < prevListClone.size(); j++) {
        			if(finalObjInst.equals(prevListClone.get(j))) {
        				hasInst = true;
        				break;
        			}
        		}
        		if(hasInst == false) {
        			RowInstance rowInst = new RowInstance(dataX.getDataRow());
        			ModelDataUtils.remapElement(dataX.getDataRow(), rowInst);
        		}
        		else {
        			// Each matched previous item is taken out of the clone, so a duplicate needs
        			// its own earlier occurrence. With a previous list of [A] and a new list of
        			// [A, A], the first A matches and the second A gets a new row.
        			prevListClone.remove(finalObjInst);
        		}
        	}
        }
        else {
        	// Any other pairing of property type and owner stores the value unchanged.
        	this.value = newValue;
        }
    }

    public void resetValue() {
        applyValue(this.initialValue);
    }

    public Class getValueType() {
        return valueType;
    }

    public void setValueType(Class valueType) {
        this.valueType = valueType;
    }

    /** The property's type (getPropertyType). */
    public MutablePropertyType e() {
        return getPropertyType();
    }

    public MutablePropertyType getPropertyType() {
        return this.propertyType;
    }

    /**
     * Duplicates, judged by equals, are not added twice.
     */
    public void addDependent(MutableExpressionValue value) {
        if(dependents == null) {
            dependents = new ArrayList<MutableExpressionValue>();
        }
        if(!dependents.contains(value)) {
            dependents.add(value);
        }
    }

    public void removeDependent(MutableExpressionValue value) {
        if(dependents != null) {
            if(dependents.contains(value)) {
                dependents.remove(value);
            }
        }
    }

    public List<MutableExpressionValue> getDependents() {
        // The empty list returned here is a fresh list, so adding to it does not register a
        // dependent. Once the list exists, the live list is returned.
        if(dependents == null) {
            return new ArrayList<MutableExpressionValue>();
        }
        return dependents;
    }

    /* the names the callers use for the owner, the value and the dependents */

    public ModelElement getHolder() {
        return owner;
    }

    public ModelElement getBinding() {
        return owner;
    }

    public ModelElement getComponent() {
        return owner;
    }

    /** Stores the value as it is, with no conversion (applyValue converts). */
    public void setValue(Object value) {
        this.value = value;
    }

    /** 0 for the value of an element, 1 for the selected value of a list. */
    public int getMutableType() {
        return propertyType == MutablePropertyType.SELECTED_VALUE ? 1 : 0;
    }

    public List<MutableExpressionValue> getListExpressionItems() {
        return getDependents();
    }

    /** The element that owns this property (getOwner). */
    public ModelElement a() {
        return getOwner();
    }
}
