/*
 * Expression function that creates one new instance of a business object and appends it to that
 * object's VALUE list. Operand i holds the expression for field i, with no list slot, and
 * setItemAt keeps expressionItems in step with each slot. evaluate evaluates and converts every
 * operand against the context object; compute then builds the instance from the resulting strings,
 * adds it to the list and writes the list back to the VALUE property. putExpressionItem and
 * getExpressionItem move a field's expression into or out of the operands and adjust operandCount.
 */
package com.synezo.evc.model.businessLogic.functions;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.FileRecordFieldValue;
import com.synezo.evc.model.businessObjects.BusinessObjectInstance;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.prototyper.api.ui.event.FunctionType;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.util.datamanage.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FNew extends FBOData {

	public FNew(final BusinessObject obj, final List<AbstractExpressionItem> operands){
		// One operand slot per field; three fields give three operands.
		setArgumentCount(obj.getFields().size());
		setParameters(new Vector<AbstractExpressionItem>(operandCount));
		parent = null;
		businessObject = obj;
		for(int i = 0 ; i < operands.size() ; i++)
			this.setItemAt(i, operands.get(i));
	}

	public FNew(final BusinessObject obj){
		setArgumentCount(obj.getFields().size());
		setParameters(new Vector<AbstractExpressionItem>(operandCount));
		parent = null;
		businessObject = obj;
	}

	@Override
	public void setItemAt(int idx, final AbstractExpressionItem item) {
		// A negative index or one past the end turns into an append at the current end.
		if ((idx < 0) || (idx > items.size()))
			idx = items.size();		

		super.setItemAt(idx, item);

		// The clamped index is used directly as the field index, and the mapping is replaced every
		// time.
		ObjectAttribute field = businessObject.getFields().get(idx);
		expressionItems.remove(field);
		expressionItems.put(field, item);		
	}

	@Override
	public void replaceItem(final AbstractExpressionItem oldNode, final AbstractExpressionItem newNode) {	
		final int idx = items.indexOf(oldNode);
		// A node that isn't found, or whose slot has no matching field, leaves everything
		// unchanged.
		if((idx > businessObject.getFields().size()-1) || (idx < 0))
			return;
		else{
			super.replaceItem(oldNode, newNode);
			ObjectAttribute field = businessObject.getFields().get(idx);
			expressionItems.remove(field);
			expressionItems.put(field, newNode);
		}		
	}

	@Override
	public void swapItems(final AbstractExpressionItem firstNode, final AbstractExpressionItem secondNode) {		
		// Both indexes are read before super.swapItems so each field ends up mapped to the node
		// that will occupy its slot after the swap.
		final int idxFirst = items.indexOf(firstNode);
		final int idxSecond = items.indexOf(secondNode);
		ObjectAttribute field = businessObject.getFields().get(idxFirst);
		expressionItems.remove(field);
		expressionItems.put(field, secondNode);
		field = businessObject.getFields().get(idxSecond);
		expressionItems.remove(field);
		expressionItems.put(field, firstNode);
		super.swapItems(firstNode, secondNode);
	}

	@Override
	public void removeItem(final AbstractExpressionItem item) {
		super.removeItem(item);
		//find object attribute that has this expression
		for(final Map.Entry<ObjectAttribute,AbstractExpressionItem> entry :  expressionItems.entrySet()){
			if(entry.getValue().equals(item)){
				expressionItems.remove(entry.getKey());
				break;
			}
		}				
	}

	@Override
	public void clearItems() {
		super.clearItems();
		expressionItems.clear();
	}

	@Override
	public void setItems(final Vector<AbstractExpressionItem> items) {
		// After super.setItems, the map is rebuilt with field i taking item i.
		super.setItems(items);
		for(int i = 0 ; i < businessObject.getFields().size() ; i++){
			ObjectAttribute field = businessObject.getFields().get(i);
			expressionItems.put(field, this.items.elementAt(i));	
		}
	}

	@Override
	public Object evaluate(final BusinessObjectInstance contextObject){
		final List<Object> args= new ArrayList<Object>(this.getOperands().size());
		Object arg;
		for(int i = 0 ; i < this.getOperands().size() ; i++){
			arg = this.getOperands().get(i).evaluate(contextObject);
			// Each argument is converted for its position here, before compute.
			args.add(i, convertArgument(arg, i));
		}
		return compute(args);
	}

	@Override
	protected Object compute(final List<Object> args) {
		final BusinessObjectInstance newInstance = new BusinessObjectInstance(this.getBusinessObject());
		List<BusinessObjectInstance> objects = ((List<BusinessObjectInstance>)this.getBusinessObject().getProperty(MutablePropertyType.VALUE).getValue());
		for(int i = 0 ; i < this.getBusinessObject().getFields().size() ; i++){
			ObjectAttribute field = this.getBusinessObject().getFields().get(i);
			// Each converted argument is cast to String, and null becomes the empty string, so
			// every field of the new instance receives a value.
			String value = (String)args.get(i);
			if(value == null) value = "";
			newInstance.setFieldValue(field, value);
			if(newInstance.getField(field) instanceof FileRecordFieldValue){
				((FileRecordFieldValue) newInstance.getField(field)).loadFile(false);
			}
		}
		objects.add(newInstance);
		// The list is written back through setValue after the append.
		this.getBusinessObject().getProperty(MutablePropertyType.VALUE).setValue(objects);
		return null;
	}

	@Override
	protected AbstractFunction newInstance() {
		return new FNew(businessObject);
	}

	@Override
	public String getLabel() {
		return "New";
	}

	@Override
	public String getName() {
		return getLabel();
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public List<Class> getArgumentTypes(final int pos){
		// Every position accepts List, String, Float, Boolean or ImageFile.
		List<Class> types = new ArrayList<Class>();
		types.add(List.class);
		types.add(String.class);
		types.add(Float.class);
		types.add(Boolean.class);
		types.add(ImageFile.class);
		return types;
	}

	@Override
	public AbstractExpressionItem getExpressionItem(ObjectAttribute field) {
		// Takes the operand at the field's index out of the list, calls onAttach on it and
		// decrements operandCount.
		final int attrIdx = field.indexInCategory();
		final AbstractExpressionItem ret = getItem(attrIdx);
		ret.onAttach();
		operandCount--;
		return items.remove(attrIdx);
	}

	@Override
	public AbstractExpressionItem getExpressionItemAt(ObjectAttribute field, final int from, final int to) {
		final AbstractExpressionItem ret = this.items.remove(from);
		items.add(to, ret);
		return ret;
	}

	@Override
	public void putExpressionItem(ObjectAttribute field, AbstractExpressionItem item) {
		// operandCount is raised before the insert; setItemAt records the field mapping itself.
		final int idx = field.indexInCategory();
		operandCount++;
		setItemAt(idx, item);
		item.onDetach();
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FNEW;
	}

	@Override
	public Class getArgumentType(int position) {
		return String.class;
	}
	
	@Override
	public String getTypeName() {
		// Builds new(f1 = e1, ..., fn = en); with fields a and b this is new(a = x, b = y).
		String result = "new(";
		for(int i = 0 ; i < (items.size() - 1) ; i++){
			result += businessObject.getFieldNames().get(i) + " = " + this.items.get(i).getTypeName() + ", ";
		}
		result += businessObject.getFieldNames().get(businessObject.getFieldNames().size()-1) + " = " +this.items.get(this.items.size()-1).getTypeName() + ")"; 
		return result;
	}

	@Override
	public Object[] getArguments() {
		// Five fixed tokens plus three per field before the last; two items give 5 + 3 = 8
		// entries: type, '(', a = , x, ',', b = , y, ')'.
		Object[] ret = new Object[5 + ((items.size()-1) * 3)];
		ret[0] = this.getFunctionType();
		ret[1] = ExpressionItems.PARENTHESI_LEFT;
		int pos = 1;
		for(int i = 1 ; i < items.size(); i++){
			ret[pos+1] = businessObject.getFieldNames().get(i-1) + " = ";
			ret[pos+2] = this.items.get(i-1).getArguments();
			ret[pos+3] = ExpressionItems.COMMA;
			pos = pos+3;
		}
		ret[pos+1] = businessObject.getFieldNames().get(businessObject.getFieldNames().size()-1) + " = ";
		ret[pos+2] = this.items.get(this.items.size()-1).getArguments();
		ret[pos+3] = ExpressionItems.PARENTHESI_RIGHT;
		return ret;
	}
	
	@Override
	protected String toText(Object value){
		String text = null;
		if(value instanceof String ){
			text = (String)value; 
		}
		else if (value instanceof Float){
			Float floatValue = (Float)value;
			text = formatNumber(Float.toString(floatValue));
		}
		else if (value instanceof List<?>){
			text = CollectionUtils.join((List<?>)value);
		}
		else if (value instanceof Boolean){
			Boolean boolValue = (Boolean)value;
			text = Boolean.toString(boolValue);
		}
		return text;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		int i =1;
		// Registers this function with every field of its business object; onAttach removes the
		// registration.
		for(ObjectAttribute attr :this.getBusinessObject().getFields()){
			attr.addFboData(this);
			i++;
		}		
	}

	@Override
	public void onAttach() {
		super.onAttach();
		int i=1;
		for(ObjectAttribute attr :this.getBusinessObject().getFields()){
			attr.removeFboData(this);
			i++;
		}		
	}
}
