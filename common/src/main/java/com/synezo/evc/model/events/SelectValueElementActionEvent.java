package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.IMutableSelectedValueItem;
import com.synezo.evc.model.businessLogic.ModelVariable;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.prototyper.api.ui.event.action.ISetSelection;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

/**
 * Event action that changes the value of an element element which implements the options interface.
 *
 */
public class SelectValueElementActionEvent extends AbstractValuedActionEvent implements ISetSelection {

	
	/**
	 * Constructor for literal values.
	 * @param item Item whose value will be assigned.
	 * @param value Value to set to the item.
	 */
	public SelectValueElementActionEvent(AbstractModel item, String value) {
		// The item must be set before the value.
		super();
		setItem(item);
		
		//Converting value in expression
		setValue(new ExpressionConstantText(null,value));
		// The literal is wrapped in a constant expression, so value always holds an expression.
		// valueType records which constructor was used.
		valueType = "simple";
	}
	
	/**
	 * Constructor for expressions.
	 * @param item Item whose value will be assigned.
	 * @param value Value to set to the item. It can a simple string or an expression. If 
	 * it is an expression, the evaluation result will be set.  
	 */
	public SelectValueElementActionEvent(AbstractModel item, AbstractExpressionItem value) {
		super();
		setItem(item);
		setValue(value);
		valueType = "calculated";
	}
	
	@Override
	public void setItem(AbstractModel newItem) {
		// The item may be a GraphicalLook or a Variable. Registration goes to whichever type it
		// is, and any other type is left unregistered.
		assert(newItem instanceof CategoryItem);
		if (item!=null) {
			if (item instanceof GraphicalLook) ((GraphicalLook)item).removeTargetEventAction(this);
			else if (item instanceof ModelVariable) {
				((ModelVariable)item).removeEventListener(this);
			}
		}
		item = newItem;
		if (newItem!=null) {
			if (item instanceof GraphicalLook) ((GraphicalLook)item).addTargetEventAction(this);
			else if (item instanceof ModelVariable) {
				((ModelVariable)item).addEventListener(this);
			}
		}
	}

	@Override
	public EventAction getClone() {
		// The expression constructor sets valueType to "calculated". The value type is therefore
		// copied back afterwards, so a clone of a literal action stays "simple".
		SelectValueElementActionEvent ev = new SelectValueElementActionEvent(item,value.resolve());
		ev.setValueType(this.getValueType());
		return ev;
	}

	@Override
	public boolean equals(EventAction event) {
		if (!(event instanceof SelectValueElementActionEvent)) return false;
		SelectValueElementActionEvent action = (SelectValueElementActionEvent)event;
		// Only the item is compared; the selected values are ignored.
		return action.getItem().equals(item);
	}

	@Override
	public boolean compatibleType(AbstractModel item) {
		if (item instanceof IMutableSelectedValueItem) return true;
		return false;
	}
	
	@Override
	public EventActionType getType() {
		return EventActionType.SELECT_ELEMENT;
	}

}
