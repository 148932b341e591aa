package com.synezo.evc.operations.businessLogic;

import com.synezo.evc.gui.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.AbstractValue;
import com.synezo.evc.model.businessLogic.FArea;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.functions.FEmpty;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.widgets.ExpressionWidgetTool;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.util.Vector;

import org.eclipse.gef.commands.Command;

/**
 * GEF command that drops a variable, object attribute, widget property or tool into the expression
 * tree. The dropped element either replaces the target item or wraps a target inside a new
 * function. The value and placeholders built in execute are kept so undo and redo move the same
 * instances.
 */
public class ExpressionReplaceCommand extends Command {
	private AbstractExpressionItem item;
	private AbstractExpressionItem value;
	private AbstractModel model;
	
	private AbstractExpressionItem firstItem;
	private AbstractExpressionItem secondItem;
	
	private boolean singleMode;	//True when the command was created without first and second items
	/**
	 * Fills the free slot when a target is wrapped in a function that takes more than one
	 * parameter. It is created only in execute and reused by redo.
	 */
	private EmptyValue emptyPlaceholder;
	/**
	 * Set only when the cloned tool function takes exactly three parameters. insertItem places it
	 * at index 2.
	 */
	private EmptyValue extraPlaceholder;
	/**
	 * Widget property references switched to their AREA property in execute, with their original
	 * and AREA properties at the same index.
	 */
	private Vector<MutableExpressionValue> areaValues = new Vector<MutableExpressionValue>();
	private Vector<ExpressionProperty> originalProperties = new Vector<ExpressionProperty>();
	private Vector<ExpressionProperty> areaProperties = new Vector<ExpressionProperty>();
	
	/**
	 * Single-target form. firstItem and secondItem stay null, so only the replace branches in
	 * execute can apply.
	 */
	public ExpressionReplaceCommand(AbstractExpressionItem item, AbstractModel model) {
		this.item = item;
		this.model = model;
		singleMode = true;
	}
	
	/**
	 * Wrap form. item should be null so that the firstItem/secondItem branches are reached. A
	 * non-null firstItem makes the target parameter 0; a null firstItem with a non-null secondItem
	 * makes it parameter 1.
	 */
	public ExpressionReplaceCommand(AbstractExpressionItem item,
			AbstractModel model,
			AbstractExpressionItem firstItem,
			AbstractExpressionItem secondItem) {
		this.item = item;
		this.model = model;
		this.firstItem = firstItem;
		this.secondItem = secondItem;
		singleMode = false;
	}
	
	@Override
	public void execute() {
		/**
		 * We can drag variables and properties from the expression tree into the expression
		 **/
		if(model instanceof Variable) {
			// The value starts with a null parent. The parent is assigned when the value is placed
			// into the tree.
			value = new VariableExpressionValue(null, (Variable)model);
		}
		if(model instanceof ObjectAttribute) {
			value = new ObjectAttributeExpressionValue(null, (ObjectAttribute)model);
		}
		else if(model instanceof PropertyHolder 
				&& !((PropertyHolder)model).getProperties().isEmpty()) {

			ExpressionProperty mutable = null;
			// Keep the property type of the item being replaced when the dropped element supports
			// it. For example, dropping a widget onto a width reference keeps WIDTH.
			if(item instanceof MutableExpressionValue) {
				MutablePropertyType type = ((MutableExpressionValue)item).getExpressionProperty().getPropertyType();
				if(((PropertyHolder)model).hasProperty(type)) {
					mutable = ((PropertyHolder)model).getProperty(type);
				}
			}
			if(mutable == null) {
				// The first listed mutable is the default when none of the types below is
				// supported. Otherwise the first supported type in this order wins.
				mutable = ((PropertyHolder)model).getProperties().get(0);
				
				// AREA is preferred only when the target sits inside an FArea. Elsewhere it is the
				// last choice.
				if(item.getParent() instanceof FArea
						&& ((PropertyHolder)model).hasProperty(MutablePropertyType.AREA)) {
					mutable = ((PropertyHolder)model).getProperty(MutablePropertyType.AREA);
				}
				else if(((PropertyHolder)model).hasProperty(MutablePropertyType.SELECTED_VALUE)) {
					mutable = ((PropertyHolder)model).getProperty(MutablePropertyType.SELECTED_VALUE);
				}
				else if(((PropertyHolder)model).hasProperty(MutablePropertyType.VALUE)) {
					mutable = ((PropertyHolder)model).getProperty(MutablePropertyType.VALUE);
				}
				else if(((PropertyHolder)model).hasProperty(MutablePropertyType.POSITION_X)) {
					mutable = ((PropertyHolder)model).getProperty(MutablePropertyType.POSITION_X);
				}
				else if(((PropertyHolder)model).hasProperty(MutablePropertyType.POSITION_Y)) {
					mutable = ((PropertyHolder)model).getProperty(MutablePropertyType.POSITION_Y);
				}
				else if(((PropertyHolder)model).hasProperty(MutablePropertyType.POSITION_ABSOLUTE_X)) {
					mutable = ((PropertyHolder)model).getProperty(MutablePropertyType.POSITION_ABSOLUTE_X);
				}
				else if(((PropertyHolder)model).hasProperty(MutablePropertyType.POSITION_ABSOLUTE_Y)) {
					mutable = ((PropertyHolder)model).getProperty(MutablePropertyType.POSITION_ABSOLUTE_Y);
				}
				else if(((PropertyHolder)model).hasProperty(MutablePropertyType.WIDTH)) {
					mutable = ((PropertyHolder)model).getProperty(MutablePropertyType.WIDTH);
				}
				else if(((PropertyHolder)model).hasProperty(MutablePropertyType.HEIGHT)) {
					mutable = ((PropertyHolder)model).getProperty(MutablePropertyType.HEIGHT);
				}
				else if(((PropertyHolder)model).hasProperty(MutablePropertyType.VISIBLE)) {
					mutable = ((PropertyHolder)model).getProperty(MutablePropertyType.VISIBLE);
				}
				else if(((PropertyHolder)model).hasProperty(MutablePropertyType.ANGLE)) {
					mutable = ((PropertyHolder)model).getProperty(MutablePropertyType.ANGLE);
				}
				else if(((PropertyHolder)model).hasProperty(MutablePropertyType.AREA)) {
					mutable = ((PropertyHolder)model).getProperty(MutablePropertyType.AREA);
				}
			}
			
			value = new MutableExpressionValue(null, mutable);
		}
		/**
		 * Tools dropped into the expression are cloned
		 */
		else if(model instanceof ExpressionWidgetTool) {
			value = ((ExpressionWidgetTool)model).getExpressionItem().getClone();
			
			if(value instanceof AbstractFunction) {
				// Only three-parameter functions get a second placeholder.
				if(((AbstractFunction)value).getNumParams() == 3) {
					extraPlaceholder = new EmptyValue((AbstractFunction)value);
				}
			}
		}
		
		/**
		 * If we dropped the item on top of another item we just swap it around
		 */
		if(item instanceof AbstractExpressionItem){
			// For any non-null item this outer branch is the one taken, so the
			// firstItem/secondItem branches run only when item is null. Value over value is a
			// plain swap, and a function replaces only an FEmpty. Any other combination leaves the
			// tree unchanged.
			if(item instanceof AbstractValue && value instanceof AbstractValue) {
				replaceItem(item,value);	
			}
			else if(item instanceof FEmpty && value instanceof AbstractFunction) {
				replaceFunction((AbstractFunction)item,(AbstractFunction)value);
			}
		}
		/**
		 * Otherwise the target is wrapped inside the new function
		 */
		else if(firstItem == null && secondItem != null){
			/**
			 * The target becomes the second parameter of the new function
			 **/
			if(secondItem instanceof AbstractValue
					|| (secondItem.getParent() != null && secondItem.getParent().getParameters().size() == 1 ) 
					&& value instanceof AbstractFunction ) {
				
				// Both branches do the same work: placeholder at index 0, target at index 1. value
				// must be a function here.
				emptyPlaceholder = new EmptyValue((AbstractFunction)value);
				insertItem(secondItem,value,1);
			}
			else {
				emptyPlaceholder = new EmptyValue((AbstractFunction)value);
				insertItem(secondItem,value,1);
			}
		}
		/**
		 * The target becomes the first parameter of the new function
		 */
		else if(firstItem instanceof AbstractFunction){
			// Both outcomes are the same: target at index 0, placeholder at index 1.
			if(secondItem instanceof AbstractFunction 
					&& secondItem.getParent() != null) {
				emptyPlaceholder = new EmptyValue((AbstractFunction)value);
				insertItem(firstItem,value,0);
			}
			else {
				emptyPlaceholder = new EmptyValue((AbstractFunction)value);
				insertItem(firstItem,value,0);
			}
 		}
		else if(firstItem instanceof AbstractValue){
			//always dropping the item as a parameter
			/**
			 * A placeholder is only needed when the function takes more than one parameter
			 */
			if(((AbstractFunction)value).getNumParams() > 1) {
				// For a one-parameter function emptyPlaceholder stays null, and insertItem does
				// not read it in that case.
				emptyPlaceholder = new EmptyValue((AbstractFunction)value);
				insertItem(firstItem,value,0);
			} else {
				insertItem(firstItem,value,0);
			}
		}
		
		/**
		 * Area type functions need to have its list of items synchronized for area mutable changes
		 */
		if(value instanceof FArea) {
			// Each widget property reference wrapped by the new area function is switched to its
			// holder's AREA property, if the holder has one.
			Vector<AbstractExpressionItem> items = ((FArea)value).getParameters();
			// This loop variable hides the item field inside the loop.
			for(AbstractExpressionItem item : items) {
				if(item instanceof MutableExpressionValue) {
					if(((PropertyHolder)((MutableExpressionValue) item).getExpressionProperty().getHolder()).hasProperty(MutablePropertyType.AREA)) {
						// References are removed before the property changes and re-added
						// afterwards, so they follow the new property. The type is updated to the
						// AREA value type.
						ExpressionProperty areaMutable = ((PropertyHolder)((MutableExpressionValue) item).getExpressionProperty().getHolder()).getProperty(MutablePropertyType.AREA);
						areaValues.add((MutableExpressionValue) item);
						originalProperties.add(((MutableExpressionValue) item).getExpressionProperty());
						areaProperties.add(areaMutable);
						((MutableExpressionValue) item).removeExpressionReferences();
						((MutableExpressionValue) item).setExpressionProperty(areaMutable);
						((MutableExpressionValue) item).setValueType(areaMutable.getValueType());
						((MutableExpressionValue) item).addExpressionReferences();
					}
				}
			}
		}
	}

	/**
	 * Reverses execute using the same fields. item, firstItem and secondItem must not change
	 * between the two calls, or a different branch is taken. A wrap is undone by putting the
	 * original target back where the new function sits.
	 */
	@Override
	public void undo() {
		/**
		 * If we dropped the item on top of another item we just swap it around
		 */
		if(item instanceof AbstractExpressionItem){
			if(item instanceof AbstractValue && value instanceof AbstractValue) {
				replaceItem(value,item);	
			}
			else if(item instanceof FEmpty && value instanceof AbstractFunction) {
				replaceFunction((AbstractFunction)value,(AbstractFunction)item);
			}
		}
		else if(firstItem == null && secondItem != null){
			
			if(secondItem instanceof AbstractValue
					|| (secondItem.getParent() != null && secondItem.getParent().getParameters().size() == 1 ) 
					&& value instanceof AbstractFunction ) {
				// replaceItem also strips the function's parameters, detaching the target and
				// placeholders. redo adds them back.
				replaceItem(value,secondItem);
			}
			else {
				replaceItem(value,secondItem);
			}
		}
		else if(firstItem instanceof AbstractFunction){
			
			if(secondItem instanceof AbstractFunction 
					&& secondItem.getParent() != null) {
				replaceItem(value,firstItem);
			}
			else {
				replaceItem(value,firstItem);
			}
 		}
		else if(firstItem instanceof AbstractValue){
			if(((AbstractFunction)value).getNumParams() > 1) {
				replaceItem(value,firstItem);
			} else {
				replaceItem(value,firstItem);
			}
		}		
		for(int i = 0; i < areaValues.size(); i++) {
			setProperty(areaValues.get(i), originalProperties.get(i));
		}
	}
	
	/**
	 * Repeats the placement from execute without rebuilding value or placeholders. The FArea
	 * property switch is applied again to the references recorded in execute.
	 */
	@Override
	public void redo() {
		if(item instanceof AbstractExpressionItem){
			if(item instanceof AbstractValue && value instanceof AbstractValue) {
				replaceItem(item,value);	
			}
			else if(item instanceof FEmpty && value instanceof AbstractFunction) {
				replaceFunction((AbstractFunction)item,(AbstractFunction)value);
			}
		}
		else if(firstItem == null && secondItem != null){
			
			if(secondItem instanceof AbstractValue
					|| (secondItem.getParent() != null && secondItem.getParent().getParameters().size() == 1 ) 
					&& value instanceof AbstractFunction ) {
				insertItem(secondItem,value,1);
			}
			else {
				insertItem(secondItem,value,1);
			}
		}
		else if(firstItem instanceof AbstractFunction){
			
			if(secondItem instanceof AbstractFunction 
					&& secondItem.getParent() != null) {
				insertItem(firstItem,value,0);
			}
			else {
				insertItem(firstItem,value,0);
			}
 		}
		else if(firstItem instanceof AbstractValue){
			// Both branches insert the same way; insertItem checks the parameter count itself.
			if(((AbstractFunction)value).getNumParams() == 2) {
				insertItem(firstItem,value,0);
			} else {
				insertItem(firstItem,value,0);
			}
		}		
		for(int i = 0; i < areaValues.size(); i++) {
			setProperty(areaValues.get(i), areaProperties.get(i));
		}
	}
	
	private void setProperty(MutableExpressionValue mutableValue, ExpressionProperty property) {
		mutableValue.removeExpressionReferences();
		mutableValue.setExpressionProperty(property);
		mutableValue.setValueType(property.getValueType());
		mutableValue.addExpressionReferences();
	}
	
	@Override
	public void dispose() {
		
	}
	
	/**
	 * Puts newItem where oldItem was. With a parent, the parent's parameter list changes; without
	 * one, newItem becomes the dialog's root expression. A function oldItem loses its parameters
	 * in both cases.
	 */
	private void replaceItem(AbstractExpressionItem oldItem, AbstractExpressionItem newItem) {
		/**
		 * If the old item has a parent, the new item takes its place among the parent's parameters
		 **/
		if(oldItem.getParent() != null) {
			oldItem.getParent().replaceParameters(oldItem, newItem);
			
			if(oldItem instanceof AbstractFunction) {
				((AbstractFunction)oldItem).removeParameters();
			}
				
			/**
			 * If the target place of the operation has a parent then we can refresh the EPart of that parent to correctly update all its contents
			 **/
			if(newItem.getParent() != null) {
				newItem.getParent().firePropertyChange("_refresh", null, null);
			}
			/**
			 * Otherwise we have to refresh all the expression builder itself
			 **/
			else {
				ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
			}
		}
		/**
		 * If the source doesn't have a parent then we aren't reworking the expression tree as much as creating a new one or replacing an existing one
		 **/
		else {
			/**
			 * The new expression item shouldn't have a parent so we reset it
			 */
			newItem.setParent(null);
			
			/**
			 * We remove the parameters of the old item if it was a function
			 */
			if(oldItem instanceof AbstractFunction) {
				((AbstractFunction)oldItem).removeParameters();
			}
			
			ExpressionBuilderDialog.expressionContainer.setExpressionItem(newItem);
			/**
			 * And refresh the whole expression builder
			 **/
			ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
		}
	}
	
	/**
	 * Delegates the swap to oldFunction. With no parent, newFunction also becomes the root
	 * expression.
	 */
	private void replaceFunction(AbstractFunction oldFunction, AbstractFunction newFunction) {
		if(oldFunction.getParent() != null) {
			/**
			 * The parent doesn't change so we don't need to modify that
			 */
			oldFunction.replaceFunction(newFunction);
			oldFunction.getParent().firePropertyChange("_refresh", null, null);
		}
		else {
			oldFunction.replaceFunction(newFunction);
			
			ExpressionBuilderDialog.expressionContainer.setExpressionItem(newFunction);
			/**
			 * And refresh the whole expression builder
			 **/
			ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
		}
	}
	
	/**
	 * Wraps item in newFunction at position 0 or 1. For multi-parameter functions other positions
	 * add nothing. emptyPlaceholder must be set when the function takes more than one parameter,
	 * and extraPlaceholder when it takes exactly three.
	 */
	private void insertItem(AbstractExpressionItem item, AbstractExpressionItem newFunction, int position) {
		/**
		 * If the item has a parent, the new function takes its place among the parent's parameters
		 **/
		if(item.getParent() != null) {
			newFunction.setParent(item.getParent());
			// The replace runs only when the parent has parameters.
			if(newFunction.getParent().getParameters().size() > 0) {
				newFunction.getParent().replaceParameters(item, newFunction);
			}
			// This must come after newFunction takes item's old parent. From here on,
			// item.getParent() is newFunction.
			item.setParent((AbstractFunction)newFunction);
			
			// Example: a two-parameter function at position 0 ends with [item, placeholder]; at
			// position 1 it ends with [placeholder, item]. A three-parameter function then gets
			// extraPlaceholder at index 2.
			if(((AbstractFunction)newFunction).getNumParams() > 1) {
				/**
				 * The item and the placeholder are placed according to the requested position
				 */
				emptyPlaceholder.setParent((AbstractFunction)newFunction);
				if(position == 0) {
					((AbstractFunction)newFunction).addParameter(position, item);
					((AbstractFunction)newFunction).addParameter(1, emptyPlaceholder);
				}
				else if(position == 1) {
					((AbstractFunction)newFunction).addParameter(0, emptyPlaceholder);
					((AbstractFunction)newFunction).addParameter(position, item);
				}
			} else {
				((AbstractFunction)newFunction).addParameter(0, item);
			}
			
			if(((AbstractFunction)newFunction).getNumParams() == 3) {
				((AbstractFunction)newFunction).addParameter(2, extraPlaceholder);
			}
			newFunction.getParent().firePropertyChange("_refresh", null, null);
		}
		/**
		 * If the source doesn't have a parent then we aren't reworking the expression tree as much as creating a new one or replacing an existing one
		 **/
		else {
			/**
			 * At this point we are wrapping the old function expression inside a new one, so the old one will have a parent now
			 */
			newFunction.setParent(null);
			// item was the root; after wrapping, newFunction is the root and item is its child.
			item.setParent((AbstractFunction)newFunction);
			
			if(((AbstractFunction)newFunction).getNumParams() > 1) {
				/**
				 * The item and the placeholder are placed according to the requested position
				 */
				emptyPlaceholder.setParent((AbstractFunction)newFunction);
				if(position == 0) {
					((AbstractFunction)newFunction).addParameter(position, item);
					((AbstractFunction)newFunction).addParameter(1, emptyPlaceholder);
				}
				else if(position == 1) {
					((AbstractFunction)newFunction).addParameter(0, emptyPlaceholder);
					((AbstractFunction)newFunction).addParameter(position, item);
				}
			} else {
				((AbstractFunction)newFunction).addParameter(0, item);
			}
			
			if(((AbstractFunction)newFunction).getNumParams() == 3) {
				((AbstractFunction)newFunction).addParameter(2, extraPlaceholder);
			}
			
			ExpressionBuilderDialog.expressionContainer.setExpressionItem(newFunction);
			/**
			 * And refresh the whole expression builder
			 **/
			ExpressionBuilderDialog.expressionContainer.firePropertyChange("_refresh", null, null);
		}
	}

	/**
	 * True only for commands built with the single-target constructor.
	 */
	public boolean isSingleMode() {
		return singleMode;
	}
}
