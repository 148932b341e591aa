/*
 * Lists the kinds of event action the dialogs work with and maps the model's EventActionType
 * values onto them. Both getActionType overloads use the same table: the three navigation types
 * fold into LINK, and each element action maps to its own kind. They differ only for EXEC_ACTION,
 * where the action overload looks at the action's value and the type overload always answers EXEC.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.ExecEvent;

public enum ActionKind {
	LINK, STYLE, SHOW, HIDE, SET_PANEL, SET_VALUE, SELECT_VALUE, DELAY, MOVE, RESIZE, ROTATE, INSERT, EXEC, FOCUS, SCROLL_TO, ENABLE, PAGINATION;
	
	private static final ActionKind[] actionTypes = {
		LINK, 
		STYLE, 
		SHOW, 
		HIDE, 
		SET_PANEL, 
		SET_VALUE, 
		SELECT_VALUE, 
		DELAY, 
		MOVE, 
		RESIZE, 
		ROTATE, 
		INSERT,
		EXEC,
		FOCUS,
		SCROLL_TO,
		ENABLE,
		PAGINATION};
	
	
	/**
	 * Starts from LINK, so any action type without a case below also yields LINK.
	 */
	public static ActionKind getActionType(EventAction eventAction) {
		ActionKind type = LINK;
		
		// The action and its type must be non-null; switching on a null enum throws
		// NullPointerException.
		switch (eventAction.getType()) {
		case NAVIGATE_LINK:
		case NAVIGATE_PREVIOUS_SCREEN:
		case NAVIGATE_URL: {
			type = LINK;
			break;
		}
		case EXEC_ACTION: {
			// Only an ExecEvent whose value is an FBOData gives EXEC; any other EXEC_ACTION,
			// including a null value or an action that isn't an ExecEvent, gives PAGINATION.
			if (eventAction instanceof ExecEvent && ((ExecEvent)eventAction).getValue() instanceof FBOData) {
				type = ActionKind.EXEC;
			} else {
				type = ActionKind.PAGINATION;
			}
			
			break;
		}
		case SHOW_ELEMENT: {
			type = SHOW;
			break;
		}
		case HIDE_ELEMENT: {
			type = HIDE;
			break;
		}
		case SET_ACTIVE_PANEL: {
			type = SET_PANEL;
			break;
		}
		case STYLE_ELEMENT: {
			type = STYLE;
			break;
		}
		case ENABLE_ELEMENT: {
			type = ENABLE;
			break;
		}
		case FOCUS_ELEMENT: {
			type = FOCUS;
			break;
		}
		case SCROLL_TO_ELEMENT: {
			type = SCROLL_TO;
			break;
		}
		case VALUE_ELEMENT: {
			type = SET_VALUE;
			break;
		}
		case DELAY_TIME: {
			type = DELAY;
			break;
		}
		case SELECT_ELEMENT: {
			type = SELECT_VALUE;
			break;
		}
		case MOVE_ELEMENT: {
			type = MOVE;
			break;
		}
		case RESIZE_ELEMENT: {
			type = RESIZE;
			break;
		}
		case INSERT_INTO_ELEMENT: {
			type = INSERT;
			break;
		}
		case ROTATE_ELEMENT: {
			type = ROTATE;
			break;
		}
		
		}
		
		return type;
	}

	/**
	 * Type-only variant for when there is no action instance; it can never return PAGINATION,
	 * since EXEC_ACTION maps straight to EXEC, and a null type throws NullPointerException.
	 */
	public static ActionKind getActionType(EventActionType type) {
		ActionKind actionType = LINK;

		switch (type) {
		case NAVIGATE_LINK:
		case NAVIGATE_PREVIOUS_SCREEN:
		case NAVIGATE_URL: {
			actionType = LINK;
			break;
		}
		case EXEC_ACTION: {
			actionType = ActionKind.EXEC;
			break;
		}
		case SHOW_ELEMENT: {
			actionType = SHOW;
			break;
		}
		case HIDE_ELEMENT: {
			actionType = HIDE;
			break;
		}
		case SET_ACTIVE_PANEL: {
			actionType = SET_PANEL;
			break;
		}
		case STYLE_ELEMENT: {
			actionType = STYLE;
			break;
		}
		case ENABLE_ELEMENT: {
			actionType = ENABLE;
			break;
		}
		case FOCUS_ELEMENT: {
			actionType = FOCUS;
			break;
		}
		case SCROLL_TO_ELEMENT: {
			actionType = SCROLL_TO;
			break;
		}
		case VALUE_ELEMENT: {
			actionType = SET_VALUE;
			break;
		}
		case DELAY_TIME: {
			actionType = DELAY;
			break;
		}
		case SELECT_ELEMENT: {
			actionType = SELECT_VALUE;
			break;
		}
		case MOVE_ELEMENT: {
			actionType = MOVE;
			break;
		}
		case RESIZE_ELEMENT: {
			actionType = RESIZE;
			break;
		}
		case INSERT_INTO_ELEMENT: {
			actionType = INSERT;
			break;
		}
		case ROTATE_ELEMENT: {
			actionType = ROTATE;
			break;
		}

		}

		return actionType;
	}
}
