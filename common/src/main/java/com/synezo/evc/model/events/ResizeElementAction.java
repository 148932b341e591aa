package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RadioButton;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.events.effects.EffectModel;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.action.IResize;
import com.synezo.prototyper.api.ui.event.effect.IEffect;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.ModelDataUtils;

import java.util.List;

/**
 * Event action that resizes an element (width, height).
 * The amount and the type of the resize are defined by the parameters.
 */
public class ResizeElementAction extends TargetedEventAction implements IResize {

	/**
	 * Value dependent parameter for the width of the element.
	 */
	public static final String WIDTH_KEY = "width_key";

	/**
	 * Value dependent parameter for the height of the element.
	 */
	public static final String HEIGHT_KEY = "height_key";
	private EffectModel effect;

	/**
	 * Creates a new ResizeElementAction with specified values for its fields, using FIXED resize type for both width and height.
	 *
	 * @param targets the targets of the action
	 * @param newWidth the new width of the element
	 * @param newHeight the new height of the element
	 */
	public ResizeElementAction(List<ModelElement> targets, double newWidth, double newHeight){
		// Each double becomes constant text through String.valueOf. For example, 120 and 45.5
		// become "120.0" and "45.5", and both are marked FIXED.
		this(targets, new ExpressionConstantText(null, String.valueOf(newWidth)), ResizeActionValueType.FIXED,
				new ExpressionConstantText(null, String.valueOf(newHeight)), ResizeActionValueType.FIXED);
	}

	/**
	 * Creates a new ResizeElementAction with specified values for its fields.
	 *
	 * @param targets the targets of the action
	 * @param width the expression of the width
	 * @param widthType the resize type for the width
	 * @param height the expression of the height
	 * @param heightType the resize type for the height
	 */
	public ResizeElementAction(List<ModelElement> targets, AbstractExpressionItem width,
			ResizeActionValueType widthType, AbstractExpressionItem height,
			ResizeActionValueType heightType) {
		super();

		// Targets are set before the parameters, the same order as in MoveElementAction. Unlike
		// move, targets are stored as given, without TabPanel substitution.
		this.setTargets(targets);
		// The holders must be registered before getWidthItem and getHeightItem cast them.
		this.setParameter(WIDTH_KEY, new ResizeActionHolder(this));
		this.setParameter(HEIGHT_KEY, new ResizeActionHolder(this));
		this.getWidthItem().setExpression(width);
		this.getWidthItem().setValue(widthType);
		this.getHeightItem().setExpression(height);
		this.getHeightItem().setValue(heightType);
	}

	/**
	 * @return the parameter holder of the width
	 */
	public ResizeActionHolder getWidthItem() {
		return (ResizeActionHolder) this.getParameter(WIDTH_KEY);
	}

	/**
	 * @return the parameter holder of the height
	 */
	public ResizeActionHolder getHeightItem() {
		return (ResizeActionHolder) this.getParameter(HEIGHT_KEY);
	}

	/**
	 * Every target must be a CanvasComponentModel, or the casts in both loops throw. Handlers are
	 * removed from the old targets before the new ones are added.
	 */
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
		// A null width or height expression is carried into the copy as null instead of being
		// resolved. The value types are copied as they are.
		ResizeElementAction newEvent = new ResizeElementAction(this.targets,
				this.getExpression(WIDTH_KEY) != null ? this.getExpression(WIDTH_KEY).resolve() : null,
						this.getWidthItem().getValue(),
						this.getExpression(HEIGHT_KEY) != null ? this.getExpression(HEIGHT_KEY).resolve() : null,
								this.getHeightItem().getValue());
		if (getEffect() != null) {
			EffectModel effect = this.effect.copy();
			newEvent.setEffect(effect);
		}
		return newEvent;
	}

	/**
	 * Checks if the resize described by this action matches the resize described by the given resize action.
	 *
	 * @param resize The action to match
	 * @return true if both actions have the same targets.
	 */
	public boolean matchesResize(ResizeElementAction resize) {
		// Only the target sets are compared. The sizes, their types and the effect are ignored, so
		// any two resizes of the same elements are equivalent. Order is ignored, and duplicates
		// are only checked through contains().
		if (resize.getTargets().size() != targets.size()) {
			return false;
		}

		for (ModelElement me : targets){
			if (!resize.getTargets().contains(me)){
				return false;
			}
		}

		return true;
	}

	@Override
	public boolean isSameAs( EventAction other) {
		if (!(other instanceof ResizeElementAction)) {
			return false;
		}
		ResizeElementAction resize = (ResizeElementAction) other;
		return matchesResize(resize);
	}

	/**
	 * Checks if the given element can be target of an event action of the corresponding type.
	 *
	 * @param element the element to be checked
	 * @return true if the element can be target of this event action
	 */
	@Override
	public boolean accepts(ModelElement element) {
		boolean canTarget = true;
		// The ItemGroup wrapping a canvas is tested first. Null and the listed element kinds are
		// rejected. Anything else is accepted, with no CanvasComponentModel check, unlike move and
		// rotate.
		if ((element instanceof ItemGroup)&&(((ItemGroup) element).getItem() instanceof AbstractCanvas)){
			canTarget = false;
		} else if ((element == null)
				|| (element instanceof AbstractCanvas)
				|| (element instanceof TabbedBox)
				|| (element instanceof NavigationMenuItem)
				|| (element instanceof NavigationTreeNode)
				|| (element instanceof GroupContainer)
				|| (element instanceof CustomComponentItem)
				|| (element instanceof CheckBox2)
				|| (element instanceof RadioButton)
				) {
			canTarget = false;
		}

		return canTarget;
	}

	@Override
	public EventActionType getActionType() {
		return EventActionType.RESIZE_ELEMENT;
	}

	/** {@inheritDoc} */
	@Override
	public List<ITarget> getApiTargets() {
		return ComponentUtils.resolveTargets((List) targets);
	}

	/*  (non-Javadoc)
	 * @see com.synezo.prototyper.api.ui.event.action.IResize#getApiWidth()
	 */
	@Override
	public IExpression getApiWidth() {
		return ModelDataUtils.unwrapExpression(getExpression(ResizeElementAction.WIDTH_KEY));
	}

	/*  (non-Javadoc)
	 * @see com.synezo.prototyper.api.ui.event.action.IResize#getApiHeight()
	 */
	@Override
	public IExpression getApiHeight() {
		return ModelDataUtils.unwrapExpression(getExpression(ResizeElementAction.HEIGHT_KEY));
	}

	/*  (non-Javadoc)
	 * @see com.synezo.prototyper.api.ui.event.action.IResize#getApiWidthResizeType()
	 */
	@Override
	public ApiResizeType getApiWidthResizeType() {
		// PERCENTAGE and NO_RESIZE map directly. FIXED and every other type, including null,
		// become EXPR_VALUE.
		if (this.getWidthItem().getValue() == ResizeActionValueType.PERCENTAGE) {
			return ApiResizeType.PERCENTAGE;
		} else if (this.getWidthItem().getValue() == ResizeActionValueType.NO_RESIZE) {
			return ApiResizeType.NO_RESIZE;
		} else {
			return ApiResizeType.EXPR_VALUE;
		}
	}

	/*  (non-Javadoc)
	 * @see com.synezo.prototyper.api.ui.event.action.IResize#getApiHeightResizeType()
	 */
	@Override
	public ApiResizeType getApiHeightResizeType() {
		// Same mapping as the width type, applied to the height holder.
		if (this.getHeightItem().getValue() == ResizeActionValueType.PERCENTAGE) {
			return ApiResizeType.PERCENTAGE;
		} else if (this.getHeightItem().getValue() == ResizeActionValueType.NO_RESIZE) {
			return ApiResizeType.NO_RESIZE;
		} else {
			return ApiResizeType.EXPR_VALUE;
		}
	}

	/*  (non-Javadoc)
	 * @see com.synezo.prototyper.api.ui.event.action.IResize#getApiEffect()
	 */
	@Override
	public IEffect getApiEffect() {
		return effect;
	}

	/** The width settings (getWidthItem). */
	public ResizeActionHolder a() {
		return getWidthItem();
	}

	/** The height settings (getHeightItem). */
	public ResizeActionHolder b() {
		return getHeightItem();
	}

	/** The effect shown with the resize, or null (getEffect). */
	public EffectModel c() {
		return getEffect();
	}
}
