/*
 * Expression function that writes new field values into every business object instance of a list.
 * Item 0 yields the instance list, and items 1..n hold one expression per field of businessObject
 * in field order. expressionItems maps each field to its expression, so every item-editing
 * override keeps it in step with the operand list, offset by one for the list slot. At evaluation
 * each field expression is evaluated once per instance, with that instance as context, and stored
 * only when the converted result is a String. putExpressionItem and getExpressionItem move a
 * field's expression into or out of the operands and adjust operandCount.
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
import com.synezo.util.datamanage.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FModify extends FBOData {

	/**
	 * Operand i (i > 0) is also recorded under field i-1; setItemAt only updates fields already in
	 * the map, so this explicit put is what first fills it.
	 */
	public FModify(final BusinessObject obj, final List<AbstractExpressionItem> operands){
		this(obj);
		for(int i = 0 ; i < operands.size() ; i++){
			this.setItemAt(i, operands.get(i));
			if(i > 0)
				expressionItems.put(obj.getFields().get(i-1), operands.get(i));
		}
	}

	public FModify(final BusinessObject obj){
		// One slot per field plus slot 0 for the instance list; three fields give four operands.
		setArgumentCount(obj.getFields().size()+1);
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

		if(idx > 0){
			// item 0 is the instance list, fields start at index 1
			ObjectAttribute field = businessObject.getFields().get(idx-1);

			// Only an existing mapping is replaced; a field with no entry stays unmapped here.
			if(expressionItems.get(field) != null){
				expressionItems.remove(field);
				expressionItems.put(field, item);
			}
		}
	}

	@Override
	public void replaceItem(final AbstractExpressionItem oldNode, final AbstractExpressionItem newNode) {
		// The index is read before super.replaceItem, because afterwards oldNode can no longer be
		// found in items.
		final int idx = items.indexOf(oldNode);
		super.replaceItem(oldNode, newNode);
		if(idx > 0){
			ObjectAttribute field = businessObject.getFields().get(idx-1);
			expressionItems.remove(field);
			expressionItems.put(field, newNode);			
		}
	}

	@Override
	public void swapItems(final AbstractExpressionItem firstNode, final AbstractExpressionItem secondNode) {		
		// Both indexes are read before super.swapItems so each field ends up mapped to the node
		// that will occupy its slot after the swap; index 0 is the list slot and has no field.
		final int idxFirst = items.indexOf(firstNode);
		final int idxSecond = items.indexOf(secondNode);
		if(idxFirst > 0){
			ObjectAttribute field = businessObject.getFields().get(idxFirst-1);
			expressionItems.remove(field);
			expressionItems.put(field, secondNode);
		}
		if(idxSecond > 0){
			ObjectAttribute field = businessObject.getFields().get(idxSecond-1);
			expressionItems.remove(field);
			expressionItems.put(field, firstNode);
		}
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
		// Goes through setParameters, re-points each child's parent at this node, then rebuilds
		// the map with field i taking item i+1, so items needs at least one more entry than there
		// are fields.
		setParameters(items);
		//repair parent
		for(final AbstractExpressionItem it : this.items)
			it.setParent(this);
		for(int i = 0 ; i < businessObject.getFields().size() ; i++){
			ObjectAttribute field = businessObject.getFields().get(i);
			expressionItems.put(field, this.items.elementAt(i+1));	
		}
	}

	@Override
	public Object evaluate(final BusinessObjectInstance contextObject){
		final List<Object> args= new ArrayList<Object>(this.getOperands().size());
		Object ar = this.getOperands().get(0).evaluate(contextObject);
		// A null instance list makes the whole modify return null without touching anything.
		if(ar == null)
			return null;
		
		List<?> filterSet = (List<?>) this.getOperands().get(0).evaluate(contextObject);
		args.add(ar);
		// Field operands are passed as unevaluated expression items, because compute evaluates
		// them again for each instance with that instance as context.
		for(int i = 1 ; i < this.getOperands().size() ; i++){
			args.add(this.getItem(i));
		}
		return compute(args);	
	}

	@Override
	protected Object compute(final List<Object> args) {
		List<?> objectsList = (List<?>) args.get(0);
		for(int n = 0 ; n<objectsList.size() ; n++){
			//instance to modify
			BusinessObjectInstance instance = (BusinessObjectInstance) objectsList.get(n);
			int i = 1;
			Object convertedArg;
			for(final ObjectAttribute x : this.getBusinessObject().getFields()){
				convertedArg = convertArgument(((AbstractExpressionItem) args.get(i)).evaluate(instance), i);
				// Values that are not Strings after conversion are skipped, leaving that field
				// unchanged.
				if(convertedArg instanceof String){
					instance.setFieldValue(x, (String)convertedArg);
					if(instance.getField(x) instanceof FileRecordFieldValue){
						((FileRecordFieldValue) instance.getField(x)).loadFile(false);
					}
				}
				i++;
			}
		}
		// The result is only the side effect on the instances.
		return null;
	}

	@Override
	protected AbstractFunction newInstance() {
		return new FModify(businessObject);
	}

	@Override
	public String getLabel() {
		return "Modify";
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
	public List<Class> getArgumentTypes(int pos){
		// Position 0 accepts only List; every other position accepts List, String, Float, Boolean
		// or ImageFile.
		List<Class> types = new ArrayList<Class>();
		types.add(List.class);
		if(pos == 0) return types;
		types.add(String.class);
		types.add(Float.class);
		types.add(Boolean.class);
		types.add(ImageFile.class);
		return types;
	}

	@Override
	public AbstractExpressionItem getExpressionItem(ObjectAttribute field) {
		// Takes the field's expression out of the operand list at its field index plus one for the
		// list slot, calls onAttach on it, drops its map entry and decrements operandCount;
		// putExpressionItem is the reverse.
		final int attrIdx = field.indexInCategory();
		final AbstractExpressionItem ret = getItem(attrIdx+1);
		ret.onAttach();
		expressionItems.remove(field);
		operandCount--;
		return items.remove(attrIdx+1);
	}

	@Override
	public AbstractExpressionItem getExpressionItemAt(ObjectAttribute field, final int from, final int to) {
		// from and to are field positions; adding one skips the list slot.
		final AbstractExpressionItem ret = this.items.remove(from+1);
		items.add(to+1, ret);
		return ret;
	}

	@Override
	public void putExpressionItem(ObjectAttribute field, AbstractExpressionItem item) {
		// operandCount is raised before inserting at the field index plus one; the map is then
		// written explicitly because setItemAt only updates existing entries.
		final int idx = field.indexInCategory();
		operandCount++;
		setItemAt(idx+1, item);
		item.onDetach();
		expressionItems.put(field, item);
	}

	@Override
	public FunctionType getFunctionType() {
		return FunctionType.FMODIFY;
	}

	@Override
	public Class getArgumentType(int position) {
		if(position==0) return List.class;
		return String.class;		
	}

	@Override
	public String getTypeName() {
		// Builds modify(list, f1 = e1, ..., fn = en); with fields a and b this is modify(L, a = x,
		// b = y), the last name taken from the end of getFieldNames.
		String result = "modify(" + this.items.get(0).getTypeName() + ", ";
		for(int i = 1 ; i < (items.size() - 1) ; i++){
			result += businessObject.getFieldNames().get(i-1) + " = " + this.items.get(i).getTypeName() + ", ";
		}
		result += businessObject.getFieldNames().get(businessObject.getFieldNames().size()-1) + " = " +this.items.get(this.items.size()-1).getTypeName() + ")"; 
		return result;
	}

	@Override
	public Object[] getArguments() {
		// Seven fixed tokens (type, '(', list, ',', last name, last value, ')') plus three per
		// middle field; items of size 3 (list and two fields) give 7 + 3 = 10 entries.
		Object[] ret = new Object[7 + ((items.size()-2) * 3)];
		ret[0] = this.getFunctionType();
		ret[1] = ExpressionItems.PARENTHESI_LEFT;
		ret[2] = this.items.get(0).getArguments();
		ret[3] = ExpressionItems.COMMA;
		int pos = 3;
		for(int i = 1 ; i < items.size() - 1; i++){
			ret[pos+1] = businessObject.getFieldNames().get(i-1) + " = ";
			ret[pos+2] = this.items.get(i).getArguments();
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
		// Strings pass through, Floats go through formatNumber, lists are joined, booleans become
		// true or false, and any other type gives null.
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

	@Override
	public AbstractFunction copy() {
		FModify ret = (FModify)newInstance();
		for(int i = 0; i < getOperands().size(); i++){
			ObjectAttribute attribute = null;
			for(ObjectAttribute attr: getExpressionItems().keySet()){
				if(getExpressionItems().get(attr).equals(getOperands().get(i))){
					attribute = attr;
					break;
				}
			}
			final AbstractExpressionItem item = getOperands().get(i).resolve();
			item.setParent(ret);
			ret.setItemAt(i, item);
			if(i>0)
				ret.getExpressionItems().put(attribute, item);
		}
		return ret;
	}
	
	@Override
	public Object getReferenced() {
		// Both getReferenced and resolve hand out a copy rather than this node.
		return this.copy();
	}
	
	@Override
	public AbstractExpressionItem resolve(){
		return this.copy();
	}
}
