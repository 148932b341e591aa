package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IRotate;
import com.synezo.prototyper.api.ui.event.effect.IEffect;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ModelDataUtils;

import java.util.List;

/**
 * Event action that rotates an element.
 */
public class RotateElementAction extends TargetedEventAction implements IRotate {

	/**
	 * Value dependent parameter for the angle of the element.
	 */
	public static final String ANGLE_KEY = "angle_key";

	private EffectModel effect;

	/**
	 * Creates a new RotateElementAction with specified values for its fields,
	 * using TO type by default.
	 *
	 * @param angle the new angle of the element
	 * @param targets the targets of this action
	 */
	public RotateElementAction(List<ModelElement> targets, double angle) {
		// The angle becomes constant text, so 90 becomes "90.0", and the rotation type defaults to
		// TO.
		this(targets, new ExpressionConstantText(null, String.valueOf(angle)), RotateActionValueType.TO);
	}

	/**
	 * Creates a new RotateElementAction with specified values for its fields.
	 *
	 * @param angle the angle
	 * @param angleType the type of rotation
	 * @param targets the targets of this action
	 */
	public RotateElementAction(List<ModelElement> targets, AbstractExpressionItem angle,
			RotateActionValueType angleType) {
		// The implicit super() has already created the empty targets list that setTargets walks.
		// The parameter must be registered before getAngleItem casts it.
		this.setTargets(targets);
		this.setParameter(ANGLE_KEY, new RotateActionHolder(this));
		this.getAngleItem().setExpression(angle);
		this.getAngleItem().setValue(angleType);
	}

	/**
	 * @return the parameter holder of the angle of rotation
	 */
	public RotateActionHolder getAngleItem() {
		return (RotateActionHolder) this.getParameter(ANGLE_KEY);
	}

	@Override
	public void setTargets(List<ModelElement> newTargets) {
		// remove old targets (if needed)
		for (ModelElement target : targets) {
			((CanvasComponentModel) target).removeEventHandler(this);
		}
		// set the new targets
		this.targets.clear();
		this.targets.addAll(newTargets);
		// add listeners to the new targets
		for (ModelElement target : newTargets) {
			((CanvasComponentModel) target).addEventHandler(this);
		}
	}

	/**
	 * @return the EffectModel of this action, null if the action does not have an effect
	 */
	public EffectModel getEffect() {
		return effect;
	}

	/**
	 * Sets the new EffectModel of this action.
	 *
	 * @param effect the new effect
	 */
	public void setEffect(EffectModel effect) {
		this.effect = effect;
	}

	/** {@inheritDoc} */
	@Override
	public EventAction copy() {
		// The angle expression must be non-null, because resolve() is called on it directly. The
		// copy registers itself as a handler on the same target elements.
		RotateElementAction newEvent = new RotateElementAction(this.targets, this.getExpression(ANGLE_KEY).resolve(), this.getAngleItem().getValue());
		if (getEffect() != null) {
			EffectModel effect = this.effect.copy();
			newEvent.setEffect(effect);
		}
		return newEvent;
	}

	/**
	 * Checks if the rotation described by this action matches the rotation described by the given rotate action.
	 *
	 * @param rotate The action to match
	 * @return true if both actions have the same targets.
	 */
	public boolean matchesRotate(RotateElementAction rotate) {
		// Only the target sets are compared. The angle, its type and the effect are ignored.
		if (rotate.getTargets().size() != targets.size()) {
			return false;
		}

		for (ModelElement me : targets){
			if (!rotate.getTargets().contains(me)){
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean isSameAs( EventAction other) {
		if (!(other instanceof RotateElementAction)) {
			return false;
		}
		RotateElementAction rotate = (RotateElementAction) other;
		return matchesRotate(rotate);
	}

	/**
	 * Checks if the given element can be target of an event action of the corresponding type.
	 *
	 * @param element the element to be checked
	 * @return true if the element can be target of this event action
	 */
	@Override
	public boolean accepts(ModelElement element) {
		// An ItemGroup wrapping a canvas and anything that is not a CanvasComponentModel,
		// including null, are rejected. A TabbedBox reads its rotation from getOwnStyle2() rather
		// than getOwnStyle().
		boolean canTarget = true;
		if ((element instanceof ItemGroup)&&(((ItemGroup) element).getItem() instanceof AbstractCanvas)){
			canTarget = false;
		} else if ((element instanceof CanvasComponentModel)){
			// elements whose style has no rotation value cannot be rotated
			if (((element instanceof TabbedBox)
					? ((TabbedBox) element).getOwnStyle2()
					: ((CanvasComponentModel) element).getStyle()).getRotationStyle() == null) {
				canTarget = false;
			}
		} else {
			canTarget = false;
		}
		return canTarget;
	}

	@Override
	public EventActionType getActionType() {
		return EventActionType.ROTATE_ELEMENT;
	}

	/** {@inheritDoc} */
	@Override
	public List<ITarget> getApiTargets() {
		return ComponentUtils.resolveTargets((List) targets);
	}

	/*  (non-Javadoc)
	 * @see com.synezo.prototyper.api.ui.event.action.IRotate#getApiAngle()
	 */
	@Override
	public IExpression getApiAngle() {
		return ModelDataUtils.unwrapExpression(getExpression(RotateElementAction.ANGLE_KEY));
	}

	/*  (non-Javadoc)
	 * @see com.synezo.prototyper.api.ui.event.action.IRotate#getApiRotateType()
	 */
	@Override
	public ApiRotateType getApiRotateType() {
		// TO and BY map directly. Any other type, including null, becomes EXPR_VALUE.
		if (this.getAngleItem().getValue() == RotateActionValueType.TO) {
			return ApiRotateType.ROTATE_TO;
		} else if (this.getAngleItem().getValue() == RotateActionValueType.BY) {
			return ApiRotateType.ROTATE_BY;
		} else {
			return ApiRotateType.EXPR_VALUE;
		}
	}

	/*  (non-Javadoc)
	 * @see com.synezo.prototyper.api.ui.event.action.IRotate#getApiEffect()
	 */
	@Override
	public IEffect getApiEffect() {
		return effect;
	}

	/** The angle settings (getAngleItem). */
	public RotateActionHolder a() {
		return getAngleItem();
	}

	/** The effect shown with the rotation, or null (getEffect). */
	public EffectModel b() {
		return getEffect();
	}
}
