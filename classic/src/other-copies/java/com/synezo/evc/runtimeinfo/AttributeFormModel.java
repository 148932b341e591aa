/*
 * Holds an attribute form's current value and writes each change back to the form: into the
 * default value when the runtime is not active, into the mutable value when it is. Category items
 * keep a list of selected strings instead of a single value. Each change can fire "_property" on
 * this model and "refreshComposite" on the form. While the runtime is active, some styles also
 * call EditorManager.refreshModel, but only when the value has really changed.
 */
package com.synezo.evc.runtimeinfo;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.InputDate;
import com.synezo.evc.model.businessObjects.style.InputFile;
import com.synezo.evc.model.businessObjects.style.InputTime;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.ArrayList;
import java.util.List;

public class AttributeFormModel extends AbstractModel{

	AttributeForm attributeForm;

	/**
	 * Starts as an empty string, then the constructor replaces it with the form's default value.
	 */
	Object value = "";

	List<String> selectedItems = new ArrayList<String>();


	public AttributeFormModel(final AttributeForm attributeFormParam) {
		super();
		attributeForm = attributeFormParam;
		value = attributeFormParam.getDefaultValue();
	}

	public AttributeForm getAttributeForm(){
		return this.attributeForm;
	}
	
	public Object getCurrentValue() {
		return value;
	}

	public void setCurrentValue(Object value2) {
		setValueAndFire(value2, true);

	}

	public void setValueAndFire(Object newValue, boolean fire){
		// Category items send every value to setSelectedItems; a single value is cast to String
		// and wrapped in a one-element list.
		if(attributeForm instanceof CategoryItem){
			if(newValue instanceof List<?>){
				setSelectedItems((List<String>)newValue);
			} else {
				List<String> list = new ArrayList<String>();
				list.add((String) newValue);
				setSelectedItems(list);
			}
			return;
		}
		// The previous value comes from the mutable value, cast to String; it is null when the
		// form has no mutable value.
		Object previousValue = getAttributeForm().getMutableValue()!=null ? (String)getAttributeForm().getMutableValue().getValue() : null;
		// A null value keeps the previous one: if the mutable value is "a", passing null stores
		// "a" again.
		if(newValue == null) newValue = previousValue;
		value = newValue;
		
		if(!EditPartUtilities.isRuntimeActive()) {
			attributeForm.setDefaultValue(newValue);
		} else
		if(attributeForm.getMutableValue()!=null) attributeForm.getMutableValue().setValue(newValue);

		// disparo evento para que el observador pueda actualizar la pantalla
		if(fire){
			this.firePropertyChange("_property",  null, newValue);
			getAttributeForm().firePropertyChange("refreshComposite", null, null);
		}

		if (EditPartUtilities.isRuntimeActive() && 
				(attributeForm.getStyle() instanceof InputDate ||
				attributeForm.getStyle() instanceof InputTime ||
				attributeForm.getStyle() instanceof InputFile)){
			
			// Refresh only on a real change: previous "x" and new "y" refresh, while a null
			// previous or an equal value returns early.
			if(previousValue == null || previousValue.equals(newValue)) return;

			EditorManager.refreshModel(attributeForm);
		}
	}

	@Override
	public String getId() {
		return null;
	}

	public void setSelectedItems(List<String> items) {
		if(!(attributeForm instanceof CategoryItem)) return;
		// Copies the old selection before any write so the comparison below still sees the earlier
		// items.
		List<String> previousSelectedItems = new ArrayList<String>();
		if(((CategoryItem)attributeForm).getMutableSelectedValue()!=null)
			previousSelectedItems.addAll(((CategoryItem)attributeForm).getMutableSelectedValue().getValue());
		
			this.selectedItems.clear();
			this.selectedItems.addAll(items);

			if (!EditPartUtilities.isRuntimeActive()) {
				((CategoryItem)attributeForm).setDefaultSelectedValue(selectedItems);

			} else if(((CategoryItem)attributeForm).getMutableSelectedValue()!=null)
				((CategoryItem)attributeForm).setMutableSelectedValue(selectedItems);
			
			// Fires on every call, since this method takes no fire flag.
			this.firePropertyChange("_property",  null, null);
			getAttributeForm().firePropertyChange("refreshComposite", null, null);
			
			if (EditPartUtilities.isRuntimeActive() &&
					!(attributeForm.getStyle() instanceof DropDown)){
				
				// Compares the lists as sets: [a, b] against [b, a] counts as unchanged and skips
				// the refresh.
				if(previousSelectedItems.containsAll(selectedItems) && selectedItems.containsAll(previousSelectedItems)) return;
				EditorManager.refreshModel(attributeForm);
			}	
	}

	public List<String> getSelectedItems() {
		return selectedItems;
	}
}
