package com.synezo.evc.model.events;

import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.prototyper.api.ui.event.IExpression;
import com.synezo.prototyper.api.ui.event.ITarget;
import com.synezo.prototyper.api.ui.event.effect.IEffect;
import com.synezo.prototyper.api.ui.event.action.IMove;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class MoveElementActionEvent
		extends EventAction implements IMove {
	
	/**
	 * Type of movement.
	 */
	private MoveType type;
	
	/**
	 * Item that will be moved.
	 */ 
	private IItem item;
	
	/** Position to which the element will be displaced.
	 *    - For MoveType.TO and MoveType.BY_OFFSET it can be absolute or relative.
	 *    - For the rest of movements types will be ignored.
	*/
	private PositioningStyle position;
	
	/**
	 * Specifies if the position is absolute or relative
	 * (only for MoveType.TO and MoveType.BY_OFFSET)
	 */
	private boolean absolutePosition;
	
	/**
	 * Specifies whether the position must be constraint to the parent viewport reference or not.
	 */
	private boolean constraint;
	
	/** 
	 * Specifies whether a clone of the element is moved or the original is moved. 
	 */
	private boolean clone;

	/**
	 * Constructor.
	 * @param item Item to move.
	 * @param mType Type of move.
	 * @param pos Reference position to move the item (if it applies depending on the move type).
	 * @param constr Whether the movement is constrained to the parent.
	 */
	public MoveElementActionEvent(IItem item, MoveType mType, PositioningStyle pos, boolean constr) {
		super();
		setItem((GraphicalLook)item);
		type = mType;
		position = pos;
		constraint = constr;
	}
	
	/**
	 * Constructor.
	 * @param item Item to move.
	 * @param mType Type of move.
	 * @param pos Reference position to move the item (if it applies depending on the move type).
	 * @param absolute Is this an absolute position to which the item will be move?
	 * @param constr Whether the movement is constrained to the parent.
	 */
	public MoveElementActionEvent(IItem item, MoveType mType, PositioningStyle pos, boolean absolute, boolean constr) {
		// The four-argument constructor leaves absolutePosition false, which means the position is
		// relative.
		this(item, mType, pos, constr);
		absolutePosition = absolute;
	}
	
	/**
	 * Gets the type of movement.
	 * @return Type of movement.
	 */
	public MoveType getMoveType() {
		return type;
	}
	
	/**
	 * Is it taken into account the constraint specified when the element is moved?
	 * @return <code>true</code> if the constraint is taken into account, <code>false</code> otherwise.
	 */
	public boolean getIsConstraint() {
		return constraint;
	}
	
	/**
	 * Gets the reference position to move the item.
	 * @return Reference position to move the item.
	 */
	public PositioningStyle getPosition() {
		return position;
	}
	
	/**
	 * Is it an absolute position to which the item will be moved (or relative)?
	 * @return <code>true</code> if it is an absolute position, <code>false</code> otherwise.
	 */
	public boolean getIsAbsolute() {
		return absolutePosition;
	}
	
    @Override
    public AbstractModel getItem() {
        return (AbstractModel) item;
    }

    @Override
    public void setItem(AbstractModel newItem) {
        assert (newItem instanceof IItem);
        IItem item_ = (IItem) newItem;
        // A Tab is swapped for its tabbed box, so moving a tab moves the whole box. If the tab has
        // no box, the tab itself is kept as the target.
        if (item_ instanceof Tab) {
            if (((Tab) item_).getTabbedBox() != null) {
                item_ = (IItem) ((Tab) item_).getTabbedBox();
            }
        }
        // Unregister from the previous item before replacing it, then register with the new one,
        // so the items' target-action lists stay in step with this field.
        if (this.item != null) {
            ((GraphicalLook) this.item).removeTargetEventAction(this);
        }
        this.item = item_;
        if (item_ != null) {
            ((GraphicalLook) item_).addTargetEventAction(this);
        }
    }

    @Override
    public EventAction getClone() {
        // The copy shares the item and the PositioningStyle instance, and it registers itself with
        // the item.
        return new MoveElementActionEvent(item, getMoveType(), getPosition(), getIsAbsolute(),
                getIsConstraint());
    }

    public boolean equals(MoveElementActionEvent action) {
        if ((action.getItem().equals(item)) && action.getMoveType().equals(getMoveType())
                && action.getPosition().equals(getPosition()) && (action.getIsConstraint() == getIsConstraint())
                && (action.getIsAbsolute() == getIsAbsolute())) {
            return true;
        }
        return false;
    }

    /**
     * Only the item is compared; move type, position and flags are ignored here. The typed
     * overload above compares all of them.
     */
    @Override
    public boolean equals(EventAction event) {
        if (!(event instanceof MoveElementActionEvent)) {
            return false;
        }
        MoveElementActionEvent action = (MoveElementActionEvent) event;
        return (action.getItem().equals(item));
    }

    @Override
    public boolean compatibleType(AbstractModel item) {
        // Throws if the look-and-feel or its positioning style is null.
        if (item instanceof GraphicalLook) {
            // Only type with position can be moved
            return ((GraphicalLook) item).getLookNFeel().getPositioningStyle().getCanHavePosition();
        }
        return false;
    }

    @Override
    public EventActionType getType() {
        return EventActionType.MOVE_ELEMENT;
    }

    @Override
    public ITarget getApiTarget() {
        return Utils.getApiEnsureValidTarget((ITarget) item);
    }

    /** The move type of both axes; the API names it per axis (getApiTopMoveType/getApiLeftMoveType). */
    public ApiMoveType getApiMoveType() {
        switch (type) {
        case TO:
            return ApiMoveType.MOVE_TO_POSITION;
        case TO_DRAG_START:
            return ApiMoveType.MOVE_TO_DRAGSTART;
        case BY_OFFSET:
            return ApiMoveType.MOVE_BY_OFFSET;
        // Every other move type, including both cursor-axis variants, maps to following the
        // cursor.
        default:
            return ApiMoveType.MOVE_WITH_CURSOR;
        }
    }

    @Override
    public Map<ApiMoveOption, Object> getApiMoveOptions() {
        // The insertion order is kept, so for TO the options come out as POSITION, TOP, LEFT,
        // CONTAINMENT.
        Map<ApiMoveOption, Object> opts = new LinkedHashMap<>();
        switch (type) {
        case TO:
        // position must be non-null for TO and BY_OFFSET. Its top and left are passed through
        // unchanged.
        case BY_OFFSET:
            opts.put(ApiMoveOption.TOP, position.getTop());
            opts.put(ApiMoveOption.LEFT, position.getLeft());
            break;
        case WITH_CURSOR_AXIS_X:
            opts.put(ApiMoveOption.AXSIS, "x");
            break;
        case WITH_CURSOR_AXIS_Y:
            opts.put(ApiMoveOption.AXSIS, "y");
            break;
        default:
            break;
        }
        // CONTAINMENT is added for every move type, including those with no other options.
        opts.put(ApiMoveOption.CONTAINMENT, constraint);
        return opts;
    }

    @Override
    public ApiMoveType getApiTopMoveType() {
        // Following the cursor on the x axis only leaves the top where it is.
        return type == MoveType.WITH_CURSOR_AXIS_X ? ApiMoveType.NO_MOVE : getApiMoveType();
    }

    @Override
    public ApiMoveType getApiLeftMoveType() {
        return type == MoveType.WITH_CURSOR_AXIS_Y ? ApiMoveType.NO_MOVE : getApiMoveType();
    }

    @Override
    public IExpression getApiTop() {
        // Only a move to a position or by an offset has a top.
        return (type == MoveType.TO || type == MoveType.BY_OFFSET) ? new ExpressionConstantText(null, String.valueOf(position.getTop())) : null;
    }

    @Override
    public IExpression getApiLeft() {
        return (type == MoveType.TO || type == MoveType.BY_OFFSET) ? new ExpressionConstantText(null, String.valueOf(position.getLeft())) : null;
    }

    @Override
    public IEffect getApiEffect() {
        // The older move has no effect.
        return null;
    }
}
