package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.commands;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.PropertyHolder;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;

import org.eclipse.gef.commands.Command;

/**
 * Points a mutable expression value at another property of its holder (the property of the chosen
 * type) and takes that property's value; undo points it back at the previous property.
 */
public class MutablePropertyCommand extends Command {

	private MutableExpressionValue target;
	private MutablePropertyType type;
	private ExpressionProperty previousProperty;
	private ExpressionProperty newProperty;

	public MutablePropertyCommand(MutableExpressionValue target, MutablePropertyType type) {
		this.target = target;
		this.type = type;
	}

	public boolean canUndo() {
		return newProperty != null;
	}

	public void execute() {
		previousProperty = target.getMutableValue();
		// Nothing changes when the value already reads a property of that type.
		if (previousProperty.getPropertyType() != type) {
			newProperty = ((PropertyHolder) previousProperty.getHolder()).getProperty(type);
			redo();
		}
	}

	public void redo() {
		apply(newProperty);
	}

	public void undo() {
		apply(previousProperty);
	}

	private void apply(ExpressionProperty property) {
		target.beginUpdate();
		target.setMutableValue(property);
		target.setValue(property.getValue());
		target.endUpdate();
		target.notifyChange(AbstractExpressionItem.REFRESH_EVENT, null, null);
	}

}
