/*
 * Read-only holder for the parts of a case's condition: the block, an expression, a drop target, a
 * key code and the Alt, Control and Shift flags. The constructor fixes all of them, and the
 * ICondition getters hand them out. The expression and the drop target pass through the shared
 * helpers on the way out, and the drop target is cast to ICanvasComponent.
 */
package com.synezo.evc.model.events;

import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.component.IComponent;
import com.synezo.prototyper.api.ui.event.IBlock;
import com.synezo.prototyper.api.ui.event.ICondition;
import com.synezo.prototyper.api.ui.data.IVariable;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.util.datamanage.EventsUtils;
import com.synezo.util.datamanage.Utils;

public class Condition implements ICondition {
	private transient IBlock block;
	private transient IExpression expression;
	private transient IComponent dropTarget;
	private transient Integer keyCode;
	private transient Boolean hasAltKey;
	private transient Boolean hasCrtlKey;
	private transient Boolean hasShiftKey;


	/**
	 * Every argument is stored as given, nulls included; the key flags are Boolean, so a getter
	 * may return null rather than false.
	 */
	public Condition(IBlock block, IExpression expression,
			IComponent dropTarget, Integer keyCode, Boolean hasAltKey,
			Boolean hasCrtlKey, Boolean hasShiftKey) {
		super();
		this.block = block;
		this.expression = expression;
		this.dropTarget = dropTarget;
		this.keyCode = keyCode;
		this.hasAltKey = hasAltKey;
		this.hasCrtlKey = hasCrtlKey;
		this.hasShiftKey = hasShiftKey;
	}

	@Override
	public IBlock getApiBlock() {
		return this.block;
	}

	@Override
	public IExpression getApiExpression() {
		return EventsUtils.ensureAPIValue(this.expression);
	}

	@Override
	public ICanvasComponent getApiDropTarget() {
		return (ICanvasComponent)Utils.getApiEnsureValidTarget(this.dropTarget);
	}

	/**
	 * The older cases have no variable cases, so no variable target.
	 */
	@Override
	public IVariable getApiVariableTarget() {
		// Always null, whatever the other fields hold.
		return null;
	}

	@Override
	public Integer getApiKeyCode() {
		return this.keyCode;
	}

	@Override
	public Boolean hasApiAltKey() {
		return this.hasAltKey;
	}

	@Override
	public Boolean hasApiControlKey() {
		return this.hasCrtlKey;
	}

	@Override
	public Boolean hasApiShiftKey() {
		return this.hasShiftKey;
	}
}
