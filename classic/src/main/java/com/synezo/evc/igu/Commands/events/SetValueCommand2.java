/*
 * Applies a set-value event to a model item. execute records the item's current value and computes
 * a new one, either from a constant or from an evaluated expression. It converts that value to the
 * type the item accepts and stores it. When the item sits in a table row, it also copies the value
 * to the matching item of every data row instance. undo writes the recorded value back. target and
 * previousValue are set only by execute, so undo, refresh and getLook depend on it having run.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.IMutableSelectedValueItem;
import com.synezo.evc.model.businessLogic.IMutableValueItem;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.StringUtils;
import com.synezo.util.datamanage.Utils;

import java.util.ArrayList;
import java.util.List;

public class SetValueCommand2 extends EventActionCommand {
	
	private AbstractModel target;
	private Object previousValue;
	

	public SetValueCommand2(EventAction pEvent, AbstractExpressionItem pItem, EventThread pTask) {
		super(pTask);
		
		this.action = pEvent;
	}
	
	public boolean canUndo() {
		return false;	
	}
	
	public void execute() {
		 	
		 	//Get the target item
		 	target = ((SetValueElementActionEvent)action).getItem();
		 	
		 	//Get the previous value for the undo operation, in the case of simulation
		 	//Its value is stored in the EditorManager
		 	if (target instanceof IMutableValueItem) {
		 		// The list is copied shallowly, so a later in-place change to the live list does
		 		// not alter the recorded value.
		 		previousValue = copyList(((IMutableValueItem)target).getMutableValue().getValue());
		 	}
		 	else if (target instanceof Variable) {
		 		previousValue = ((Variable)target).getValue();
		 	}
		 	else
		 		previousValue = EditorManager.getEditorModel().getRuntimeValue(target.getUuid());
		 	// A missing previous value is recorded as the empty string, so undo then writes ""
		 	// rather than null.
		 	if (previousValue==null) previousValue = "";
		 	
		 	//Retrive the new value...
		 	
		 	SetValueElementActionEvent actionEvent = (SetValueElementActionEvent)action;
		 	 	
		 	Object newValue = null;
		 	//From simple expression
		 	if (actionEvent.getValueType().equals("simple")) {
		 		ExpressionConstant value = (ExpressionConstant)(Object)actionEvent.getValue();
		 		newValue = value.getValue();
		 	}
		 	//Takes the expression returned value
		 	else {	 		
		 		AbstractExpressionItem expression = ((SetValueElementActionEvent)action).getValue();
		 		// When the event's source item belongs to a row instance, the expression runs
		 		// against that row's business object; otherwise it gets null.
		 		RowInstance rowInstance = (RowInstance)Utils.returnItem(action.getEvent().getModel().getItem(), RowInstance.class);
		 		if(rowInstance!=null) {
		 			newValue = expression.exec(GefHelpers.getBusinessObjectOf(rowInstance));
		 		}
		 		else {
		 			newValue = expression.exec(null);
		 		}		 		
		 	}
		 	
		 	//Convert the value to an accepted one (when needed)
		 	if (target instanceof IMutableValueItem) {
		 		Class valueType = ((IMutableValueItem)target).getMutableValue().getValueType();
		 		// convertValue returns null for unsupported input. An EVCImage item is cleared
		 		// with that null here, while other items keep their value because execute returns
		 		// before storing.
		 		newValue = convertValue(newValue, valueType);
		 		if(newValue==null && valueType==EVCImage.class) {
		 			((IMutableValueItem)target).setMutableValue(newValue);
		 		}
		 	}
		 	
		 	//Sets the new value
		 	if (newValue==null)
		 		return;
		 	if (target instanceof IMutableValueItem)
		 	{
	 			((IMutableValueItem)target).setMutableValue(newValue);
	 			if (target instanceof IMutableSelectedValueItem)
	 				((IMutableSelectedValueItem)target).setMutableSelectedValue(null);
		 	}
		 	else if (target instanceof Variable)
		 		((Variable)target).setValue(newValue);
	 		
		 	propagateToRows(newValue);
		 	
	}
	
	private Object copyList(Object pValue)
	{
		if (pValue instanceof List)
		{
			List l = new ArrayList();
			for (Object item : (List) pValue)
				l.add(item);
			return l;
		}
		else
		return pValue;
	}
	
	protected Object convertValue(Object pValue, Class pClass)
	{
		Object retValue = null;
		try
		{
			//unwrap single-element lists
			Object raw = new Object();
			// A one-element list is unwrapped, so ["abc"] becomes "abc" and converts like a single
			// value; empty or longer lists stay lists.
			if (pValue instanceof List && ((List) pValue).size()==1)
				raw = ((List) pValue).get(0);
			else
				raw = pValue;
			
			if (pClass==String.class)
			{
				if (raw instanceof String)
					retValue = (String) raw;
				else if (raw instanceof Integer)
				{
					retValue = Integer.toString((Integer) raw);
				}
				else if (raw instanceof Float)
					retValue = stripTrailingZero(Float.toString((Float) raw));
				else if (raw instanceof List)
				{
					// Reached only for empty lists or lists with two or more elements, since
					// one-element lists were unwrapped above.
					retValue = StringUtils.getStringFromList((List<? extends Object>) raw);
				}
				else if(raw instanceof EVCImage){
					retValue = ((EVCImage)raw).getPath(); 
				}
			}
			else if(pClass==Boolean.class){
				
				if(raw instanceof Boolean){
					// A Boolean target still receives a String, "true" or "false".
					retValue = Boolean.toString((Boolean) raw); 
				}
				else if (raw instanceof String){
					retValue = (String) raw;
				}
				else if (raw instanceof List)
				{
					// The first Boolean or EVCImage element wins; an empty list, or one containing
					// neither, gives null.
					for (Object obj : (List<Object>) raw) {
						if (obj instanceof Boolean) {
							retValue = obj; 
							break;
						}
						else if(obj instanceof EVCImage){
							retValue = obj;
							break;
						}
						else
							retValue = null;
					}		
				}
				else
					retValue = null;
			}
			else if(pClass==List.class) {
				List objlist = new ArrayList();
				if (raw instanceof String){
					// For a GridView, an empty string becomes an empty list, so the grid gets no
					// entries instead of one blank entry.
					if( target instanceof GridView && ((String)raw).equals("")) {						
						retValue = new ArrayList<EVCImage>();
					}
					else {
						objlist.add((String)raw);
						retValue = objlist; 
					}					
				}
				else if (raw instanceof Integer){
					objlist.add(Integer.toString((Integer) raw));
					retValue = objlist; 
				}
				else if (raw instanceof Float){
					objlist.add(stripTrailingZero(Float.toString((Float) raw)));
					retValue = objlist; 
				}
				else if (raw instanceof BusinessObjectInstance){
					objlist.add(raw);
					retValue = objlist; 
				}
				else if (raw instanceof List){
					// Reached only for empty lists or lists longer than one; a one-element list of
					// an unsupported type, such as [true], gives null.
					retValue = (List<Object>) raw;
				}
				else
					retValue = null;
			}
			else if(pClass==EVCImage.class){
				
				if(raw instanceof String || raw instanceof EVCImage){
					retValue = raw;	
				}
				else if (raw instanceof List)
				{
					for (Object obj : (List<Object>) raw) {
						if (obj instanceof String || obj instanceof EVCImage) {
							retValue = obj; 
							break;
						}
						else
							retValue = null;
					}		
				}
				else
					retValue = null;
			}
		}
		catch (Exception e)
		{
			retValue = null;
		}
		
		return retValue;
	}
	
	private String stripTrailingZero(String pValue)
	{
		// Removes a lone .0 fraction: "3.0" splits into ["3", "0"] and returns "3", while "3.5"
		// and "1.0E10" stay as they are because their fraction part is not exactly "0".
		String[] tmp = pValue.split("\\.");
		if (tmp.length==2 && tmp[1].length()==1 && tmp[1].equals("0"))
			return tmp[0];
		else
			return pValue;
	}


	/**
	 * Mutable items are restored through their mutable value holder; items that are neither
	 * mutable nor variables get the value stored back under their UUID in the editor model.
	 */
	public void undo() {
		if (target instanceof IMutableValueItem)
		{
			((IMutableValueItem)target).getMutableValue().setValue(previousValue);
		}
		else if (target instanceof Variable)
			((Variable)target).setValue(previousValue);
		else
			EditorManager.getEditorModel().setRuntimeValue(target.getUuid(), previousValue);
	}


	/**
	 * target is null until execute has run, so calling this first throws NullPointerException.
	 */
	public void refresh() {
		//Refresh for the new value
		target.firePropertyChange("simulateEvent", null, null);
		target.firePropertyChange("_layout", null, null);
		target.firePropertyChange("_property", null, null);
		//Forms also refresh their style
		if (target instanceof AttributeForm)
			((AttributeForm)target).getAttributeStyle().firePropertyChange("_layout", null, null);
	}
	
	
	private void propagateToRows(Object newValue){
		//Only propagate when the event is not raised inside a non-header row
		Row sourceRow = (Row)Utils.returnItemByClass(target, Row.class);
		// sourceRow is the Row found for the target; rowInstance is the Row found for the event's
		// own source item.
		Row rowInstance = (Row)Utils.returnItemByClass(action.getEvent().getModel().getItem(), Row.class);
		
		// An event fired from a row other than the header row never propagates; events from the
		// header row, or from outside any row, do.
		if (sourceRow != null && rowInstance != null && !rowInstance.equals(rowInstance.getTable().getHeaderRow()))
			return;
		
		if (sourceRow != null) {
			// The target's index in the row's look list selects the item at the same index in each
			// data row instance; for example, index 2 updates the third item of every instance.
			int index = sourceRow.getGraphicalLookList(true).indexOf(target);
			for (RowInstance ri : (List<RowInstance>)(List) sourceRow.getTable().getDataRow().getRowInstances())
			{
				IMutableValueItem sourcevalueItem = (IMutableValueItem) ri.getSimulationGraphicalLookList(true).get(index);
				// Each updated copy fires _layout itself, since refresh notifies only the target.
				sourcevalueItem.setMutableValue(newValue);
				((GraphicalLook)sourcevalueItem).firePropertyChange("_layout",null, null);
				
			}
				
		}		
	}
	
	 
	public GraphicalLook getLook() {
		return (GraphicalLook)target;
	}
}
