/*
 * Validation check part: its label is the localized name for the constant's value type, picked
 * once when the visual is created. Its style classes also include the value type's enum name, so
 * each check can be styled separately.
 */
package com.synezo.evc.gef.viewers.expression.parts.values;

import com.synezo.evc.gef.messages.Messages;
import com.synezo.evc.gef.viewers.expression.visuals.StyledLabelVisual;
import com.synezo.evc.model.businessLogic.values.ExpressionConstant;

import java.util.List;

public class ValidationPart extends SystemValuePart {

	@Override
	protected StyledLabelVisual doCreateVisual() {
		// Getting the superclass element and adding some text
		StyledLabelVisual visual = super.doCreateVisual();
		visual.setText(getValidationMessage());

		return visual;
	}

	private String getValidationMessage() {
		// Obtaining the expression constant
		ExpressionConstant value = (ExpressionConstant) getContent();

		// Each REGEXP_IS_* type has its own message key, and any other type gets an empty label; a
		// null value type throws NullPointerException at this switch.
		switch (value.getValueType()) {
			case REGEXP_IS_CREDITCARD:
				return Messages.getMessage("ExpressionConstants.isCreditCard");
			case REGEXP_IS_MAIL:
				return Messages.getMessage("ExpressionConstants.isEmail");
			case REGEXP_IS_MONEY:
				return Messages.getMessage("ExpressionConstants.isMoney");
			case REGEXP_IS_NUMBER:
				return Messages.getMessage("ExpressionConstants.isNumber");
			case REGEXP_IS_PERCENTAGE:
				return Messages.getMessage("ExpressionConstants.isPercentage");
			case REGEXP_IS_PHONE:
				return Messages.getMessage("ExpressionConstants.isPhone");
			case REGEXP_IS_POSTALCODE:
				return Messages.getMessage("ExpressionConstants.isPostalCode");
			case REGEXP_IS_URL:
				return Messages.getMessage("ExpressionConstants.isUrl");
			default:
				return "";
		}

	}

	@Override
	protected List<String> getStyleClasses() {
		List<String> classes = super.getStyleClasses();

		ExpressionConstant value = (ExpressionConstant) getContent();
		// The enum name, for example REGEXP_IS_MAIL, follows "value".
		// SystemValuePart.doCreateVisual calls this method, so the content must be set before the
		// visual is created.
		classes.add(value.getValueType().name());
		return classes;
	}
}
