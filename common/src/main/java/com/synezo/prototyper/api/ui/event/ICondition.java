package com.synezo.prototyper.api.ui.event;

import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.data.IVariable;

/**
 * A condition that should be verified to fully resolve an expression.
 * For instance, if we have this condition (labelX.text = "foo") and we give labelX as
 * the targetId and "text" as the mutablePropertyType, the condition will resolve to true if:
 * 		currentValue(labelX.text) = "foo"
 */
public interface ICondition {
	/**
	 * Marker key code that stands for any key, separate from a real key code from getApiKeyCode.
	 * It is a boxed Integer outside the small cached range, so compare it with equals: == between
	 * two separately boxed values of it can be false.
	 */
	public static final Integer API_ANYKEY = 10101010;

	/**
	 * Condition are Canvas elements inside the block of a case.
	 * 	< If { @code } > <br>
	 *		ValueExpression1: <br>
	 *				OperatorType: the type of operand (Numeric, DateTime, String, ExternalFunction, etc). <br>
	 *				Mode: LeftOperand, RightOperand, BinaryExpression. <br>
	 *				LeftOperand: with source of data. <br>
	 *						OperatorId: the identifier of the component or variable. <br>
	 *						MutablePropertyType: Value (List, string, numeric), Properties(Location, size, rot, ...). <br>
	 *				RightOperand: it does not exist for unary operators. <br>
	 *						OperandType: Constant, MutableProperty, nullexpression. <br>
	 *						OperandValue: constant value, blank string if it is null expression <br>
	 *						OperandValueType: CNumber, CDate, CString, COther, CTime, etc. <br>
	 *				BinaryExpression: it indicates that there is a subexpression. <br>
	 *				ExpressionOperator: *, /, +, -, div, mod <br>
	 *				right-Part Val Expression: Reference an @subexpression. <br>
	 *		Operator: <,>,<=,>=,=,<> <br>
	 *		ValueExpression2: The same structure for the second expression. <br>
	 * < / If >
	 */
	IBlock getApiBlock();
	
	/**
	 * The expression that the condition evaluates. It is separate from the keyboard fields, the
	 * drop target and the variable target below, each of which applies only to its own kind of
	 * event or statement.
	 */
	IExpression getApiExpression();
	
	/**
	 * In case the event type is ON_DROP and there is a clause that should
	 * check the drop target, this should be the instance.
	 * E.g1 : If { Mouse.CurrentTarget = "myDropTarget1" } { dropAction }
	 * E.g2 : If { (Mouse.CurrentTarget = "myDropTarget1" || Mouse.CurrentTarget = myDropTarget2") && Keyboard.CurrentKey = SHIFT } { dropAction }
	 * @return the drop target to appear in a condition
	 */
	ICanvasComponent getApiDropTarget();
	
	/**
	 * In case the event type is Keyboard and we are using the Keyboard CurrentKey.
	 * value this should be the key code which was tested.
	 * If this property is set and Id value is null → Anykey is considered.
	 * @return the key code used as a condition or null.
	 * @see java.awt.event.KeyEvent
	 */
	Integer getApiKeyCode();
	
	/**
	 * In case the event type is a keyboard one, this indicates if the control key is considered.
	 * @return true if the control key is considered, false if not, null otherwise
	 */
	Boolean hasApiControlKey();
	
	/**
	 * In case the event type is a keyboard one, this indicates if the shift key is considered.
	 * @return true if the shift key is considered, false if not, null otherwise
	 */
	Boolean hasApiShiftKey();
	
	/**
	 * In case the event type is a keyboard one, this indicates if the alt key is considered.
	 * @return true if the alt key is considered, false if not, null otherwise
	 */
	Boolean hasApiAltKey();
	
	/**
	 * If the condition is to test against a variable statement. 
	 * E.g. Variables.varCounter < 1
	 * In this case, the type of target is a variable.
	 */
	IVariable getApiVariableTarget();
}
