package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IMove;
import com.synezo.prototyper.api.ui.event.effect.IEffect;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ModelDataUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Event action that moves an element (top, left).
 * The amount and the type of the move are defined by the parameters.
 */
public class MoveElementAction extends TargetedEventAction implements IMove {

	/**
	 * Value dependent parameter for the top of the element.
	 */
	public static final String TOP_KEY = "top_key";

	/**
	 * Value dependent parameter for the left of the element.
	 */
	public static final String LEFT_KEY = "left_key";

	/** EffectModel applied to the action */
	private EffectModel effect;

	/** The containment option of the move. */
	private boolean containment;

	/** The float option of the move. */
	private boolean floating;

	/**
	 * Creates a new MoveElementAction with specified values for its fields.
	 *
	 * @param targets the targets of the action
	 * @param top the expression of the top value
	 * @param topType the type of the top value
	 * @param left the expression of the left value
	 * @param leftType the type of the left value
	 * @param floating the float value
	 * @param containment the containment value
	 */
	public MoveElementAction(List<ModelElement> targets, AbstractExpressionItem top,
			MoveActionValueType topType, AbstractExpressionItem left,
			MoveActionValueType leftType, boolean floating, boolean containment) {
		// The superclass's targets list must already exist here, because setTargets first walks
		// the old targets to unregister handlers. On a new action that list is empty.
		super();
		this.setTargets(targets);
		this.containment = containment;
		this.floating = floating;
		// Both holders have to be registered before the getTopItem and getLeftItem calls below,
		// since those only cast whatever getParameter returns for the key.
		this.setParameter(TOP_KEY, new MoveActionHolder(this));
		this.setParameter(LEFT_KEY, new MoveActionHolder(this));
		this.getTopItem().setExpression(top);
		this.getTopItem().setValue(topType);
		this.getLeftItem().setExpression(left);
		this.getLeftItem().setValue(leftType);
	}

	/**
	 * @return the parameter holder of the top value
	 */
	public MoveActionHolder getTopItem() {
		return (MoveActionHolder) this.getParameter(TOP_KEY);
	}

	/**
	 * @return the parameter holder of the left value
	 */
	public MoveActionHolder getLeftItem() {
		return (MoveActionHolder) this.getParameter(LEFT_KEY);
	}

	/**
	 * @return the containment option
	 */
	public boolean isContainment() {
		return containment;
	}

	/**
	 * @return the float option
	 */
	public boolean isFloating() {
		return floating;
	}

	@Override
	public List<ModelElement> getTargets() {
		return targets;
	}

	/**
	 * Sets the new targets for the event action. The targets' event
	 * listeners are updated accordingly.
	 *
	 * @param newTargets the new targets list
	 */
	@Override
	public void setTargets(List<ModelElement> newTargets) {

		// Targets are rebuilt into a separate list before this.targets is cleared. This still
		// works when newTargets is this.targets itself.
		List<ModelElement> parsedTargets = new ArrayList<ModelElement>();
		ModelElement targetElement = null;

		// remove old targets (if needed)
		for (ModelElement target : targets) {
			((CanvasComponentModel) target).removeEventHandler(this);
		}
		// fix the targets
		for (ModelElement target : newTargets) {
			// Targets are stored in the order given, and duplicates are kept.
			targetElement = target;
			// A TabPanel whose buildDisplayName() is non-null is stored as that result instead of
			// the panel. The stored targets can therefore differ from the list passed in. Every
			// stored target must be a CanvasComponentModel, or the handler loops throw
			// ClassCastException.
			if (target instanceof TabPanel && ((TabPanel) target).getDynamicPanel() != null) {
				targetElement = ((TabPanel) target).getDynamicPanel();
			}
			parsedTargets.add(targetElement);
		}
		// set the new targets
		this.targets.clear();
		// The new targets are registered as event handlers only after the list is replaced. The
		// old ones were already unregistered, so no element keeps a stale handler.
		this.targets.addAll(parsedTargets);
		// add listeners to the new targets
		for (ModelElement target : parsedTargets) {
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
		// The copy shares the same target elements and registers itself as a handler on each of
		// them. The top and left expressions must be non-null here, because resolve() is called on
		// them directly.
		MoveElementAction newEvent = new MoveElementAction(this.targets, this.getTopItem()
				.getExpression().resolve(), this.getTopItem().getValue(), this.getLeftItem()
				.getExpression().resolve(), this.getLeftItem().getValue(), this.isFloating(), this
				.isContainment());
		if (getEffect() != null) {
			// The copy gets its own effect through EffectModel.copy(). With no effect, the copy
			// has none.
			EffectModel effect = this.effect.copy();
			newEvent.setEffect(effect);
		}
		return newEvent;
	}

	/**
	 * Checks if the move described by this action matches the move described by the given move action.
	 *
	 * @param move The action to match
	 * @return true if the same elements are moved with the same value types and the same containment and float options.
	 */
	public boolean matchesMove(MoveElementAction move) {

		// Matching ignores target order and compares by contains(). For example, targets [a, a, b]
		// and [a, b, b] have equal sizes and each element is contained in the other, so they
		// match.
		if (move.getTargets().size() != targets.size()) {
			return false;
		}

		for (ModelElement me : targets){
			if (!move.getTargets().contains(me)){
				return false;
			}
		}


		// Only the value types and the two options are compared. The top and left expressions and
		// the effect are ignored, so moving by 10 and moving by 50 of the same type are
		// equivalent. Top and left value types must be non-null for equals().
		if (move.getTopItem().getValue().equals(this.getTopItem().getValue()) && move.getLeftItem().getValue().equals(this.getLeftItem().getValue())
				&& move.isContainment() == isContainment() && move.isFloating() == this.isFloating()){
			return true;
		}

		return false;
	}

	@Override
	public boolean isSameAs( EventAction other) {
		if (!(other instanceof MoveElementAction)) {
			return false;
		}
		MoveElementAction move = (MoveElementAction) other;
		return matchesMove(move);
	}

	/**
	 * Checks if the given element can be target of an event action of the corresponding type.
	 *
	 * @param element the element to be checked
	 * @return true if the element can be target of this event action
	 */
	@Override
	public boolean accepts(ModelElement element) {
		boolean result = true;
		// An ItemGroup wrapping an AbstractCanvas is rejected before the CanvasComponentModel
		// check. A null element fails every instanceof and is rejected.
		if ((element instanceof ItemGroup)&&(((ItemGroup) element).getItem() instanceof AbstractCanvas)){
			result = false;
		} else if (element instanceof CanvasComponentModel){
			// Since result starts true, this is simply the style's movable flag.
			result &= ((CanvasComponentModel) element).getStyle().getPositioningStyle().isMovable();
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public EventActionType getActionType() {
		return EventActionType.MOVE_ELEMENT;
	}

	/** {@inheritDoc} */
	@Override
	public List<ITarget> getApiTargets() {
		return ComponentUtils.resolveTargets((List) targets);
	}

	/*  (non-Javadoc)
	 * @see com.synezo.prototyper.api.ui.event.action.IMove#getApiTop()
	 */
	@Override
	public IExpression getApiTop() {
		return ModelDataUtils.unwrapExpression(getExpression(MoveElementAction.TOP_KEY));
	}

	/*  (non-Javadoc)
	 * @see com.synezo.prototyper.api.ui.event.action.IMove#getApiLeft()
	 */
	@Override
	public IExpression getApiLeft() {
		return ModelDataUtils.unwrapExpression(getExpression(MoveElementAction.LEFT_KEY));
	}

	/*  (non-Javadoc)
	 * @see com.synezo.prototyper.api.ui.event.action.IMove#getApiTopMoveType()
	 */
	@Override
	public ApiMoveType getApiTopMoveType() {
		// Any value type not listed here, including null, is reported as EXPR_VALUE.
		if (this.getTopItem().getValue() == MoveActionValueType.NO_MOVE) {
			return ApiMoveType.NO_MOVE;
		} else if (this.getTopItem().getValue() == MoveActionValueType.FIXED) {
			return ApiMoveType.MOVE_TO_POSITION;
		} else if (this.getTopItem().getValue() == MoveActionValueType.OFFSET) {
			return ApiMoveType.MOVE_BY_OFFSET;
		} else if (this.getTopItem().getValue() == MoveActionValueType.CURSOR_CURRENT) {
			return ApiMoveType.MOVE_WITH_CURSOR;
		} else if (this.getTopItem().getValue() == MoveActionValueType.CURSOR_START) {
			return ApiMoveType.MOVE_TO_DRAGSTART;
		} else if (this.getTopItem().getValue() == MoveActionValueType.PIN_BEGINNING) {
			return ApiMoveType.PIN_BEGINNING;
		} else if (this.getTopItem().getValue() == MoveActionValueType.PIN_CENTER) {
			return ApiMoveType.PIN_CENTER;
		} else if (this.getTopItem().getValue() == MoveActionValueType.PIN_END) {
			return ApiMoveType.PIN_END;
		} else {
			return ApiMoveType.EXPR_VALUE;
		}
	}

	/*  (non-Javadoc)
	 * @see com.synezo.prototyper.api.ui.event.action.IMove#getApiLeftMoveType()
	 */
	@Override
	public ApiMoveType getApiLeftMoveType() {
		// Same mapping as the top type, applied to the left holder.
		if (this.getLeftItem().getValue() == MoveActionValueType.NO_MOVE) {
			return ApiMoveType.NO_MOVE;
		} else if (this.getLeftItem().getValue() == MoveActionValueType.FIXED) {
			return ApiMoveType.MOVE_TO_POSITION;
		} else if (this.getLeftItem().getValue() == MoveActionValueType.OFFSET) {
			return ApiMoveType.MOVE_BY_OFFSET;
		} else if (this.getLeftItem().getValue() == MoveActionValueType.CURSOR_CURRENT) {
			return ApiMoveType.MOVE_WITH_CURSOR;
		} else if (this.getLeftItem().getValue() == MoveActionValueType.CURSOR_START) {
			return ApiMoveType.MOVE_TO_DRAGSTART;
		} else if (this.getLeftItem().getValue() == MoveActionValueType.PIN_BEGINNING) {
			return ApiMoveType.PIN_BEGINNING;
		} else if (this.getLeftItem().getValue() == MoveActionValueType.PIN_CENTER) {
			return ApiMoveType.PIN_CENTER;
		} else if (this.getLeftItem().getValue() == MoveActionValueType.PIN_END) {
			return ApiMoveType.PIN_END;
		} else {
			return ApiMoveType.EXPR_VALUE;
		}
	}

	/*  (non-Javadoc)
	 * @see com.synezo.prototyper.api.ui.event.action.IMove#getApiMoveOptions()
	 */
	@Override
	public Map<ApiMoveOption, Object> getApiMoveOptions() {
		// The LinkedHashMap keeps CONTAINMENT before FLOAT when the options are iterated.
		final Map<ApiMoveOption, Object> resultMap = new LinkedHashMap<ApiMoveOption, Object>();
		resultMap.put(ApiMoveOption.CONTAINMENT, this.containment);
		resultMap.put(ApiMoveOption.FLOAT, this.floating);
		return resultMap;
	}

	/*  (non-Javadoc)
	 * @see com.synezo.prototyper.api.ui.event.action.IMove#getApiEffect()
	 */
	@Override
	public IEffect getApiEffect() {
		// Null when no effect is set.
		return effect;
	}

	/** The vertical position settings (getTopItem). */
	public MoveActionHolder a() {
		return getTopItem();
	}

	/** The horizontal position settings (getLeftItem). */
	public MoveActionHolder b() {
		return getLeftItem();
	}

	/** The effect shown with the move, or null (getEffect). */
	public EffectModel e() {
		return getEffect();
	}
}
