/*
 * Lists the steps of the events dialog walkthrough, each pairing an optional badge image name, a
 * message key and an EventTipType. The tip type supplies both the color and the preferred arrow
 * direction, so steps sharing a type look and point alike. EventStepTip reads the type to size the
 * popup and to offset its position.
 */
package com.synezo.evc.igu.dialogs.events.steps;

import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.dialogs.walkthrough.Direction;
import com.synezo.evc.model.lookAndFeel.EVCColor;

/**
 * Enum with the info for each step in the events dialog walkthrough.
 *
 */
public enum EventStep implements StepInfo {
	/**
	 * Trigger step of the events walkthrough.
	 */
	TRIGGER(null, "EventsTrigger", EventTipType.EVENT),
	/**
	 * Key trigger step of the events walkthrough.
	 */
	KEY(null, "EventsKeyTrigger", EventTipType.EVENT),
	/**
	 * Drop trigger step of the events walkthrough.
	 */
	DROP(null, "EventsDropTrigger", EventTipType.EVENT),
	/**
	 * The steps below follow the same pattern: the tip type, not the constant's name, decides how
	 * each step is drawn and placed.
	 */
	VARIABLE_CHANGE(null, "EventsVariableTrigger", EventTipType.EVENT),
	ACTIONTYPE(null, "EventsActionType", EventTipType.EVENT),
	STYLE_VIEWER(null, "StyleElementComposite.viewer", EventTipType.VIEWER),
	SHOW_VIEWER(null, "ShowElementComposite.viewer", EventTipType.VIEWER),
	HIDE_VIEWER(null, "HideElementComposite.viewer", EventTipType.VIEWER),
	SET_ACTIVE_PANEL_VIEWER(null, "SetActivePanelComposite.viewer", EventTipType.VIEWER),
	SET_VALUE_VIEWER(null, "SetValueElementComposite.viewer", EventTipType.VIEWER),
	
	SELECT_VALUE_VIEWER(null, "SelectValueElementComposite.viewer", EventTipType.VIEWER),

	INSERTINTO(null, "InsertIntoElementComposite.viewer", EventTipType.VIEWER),
	/**
	 * INSERTINTO2 is typed SPECIFIC while INSERTINTO is VIEWER. Both types share the color, the
	 * LEFT preference and the flipped 35 px offset in EventStepTip.
	 */
	INSERTINTO2(null, "InsertIntoElementComposite2.viewer", EventTipType.SPECIFIC),
	FOCUS_VIEWER(null, "SetFocusElementComposite.viewer", EventTipType.VIEWER),
	PAGINATE_VIEWER(null, "ExecutePaginationComposite.viewer", EventTipType.VIEWER),
	ENABLE_VIEWER(null, "EnableElementComposite.viewer", EventTipType.VIEWER),

	VIEWER(null, "EventsActionViewer", EventTipType.VIEWER),
	STYLE_OPTIONS(null, "StyleElementComposite.options", EventTipType.OPTIONS),
	SET_VALUE_OPTIONS(null, "SetValueElementComposite.options", EventTipType.OPTIONS),

	SELECT_VALUE_OPTIONS(null, "SelectValueElementComposite.options", EventTipType.OPTIONS),

	MOVE_OPTIONS(null, "MoveElementComposite.options", EventTipType.OPTIONS),
	RESIZE_OPTIONS(null, "ResizeElementComposite.options", EventTipType.OPTIONS),
	PAGINATE_OPTIONS(null, "ExecutePaginationComposite.options", EventTipType.OPTIONS),
	ROTATE_OPTIONS(null, "RotateElementComposite.options", EventTipType.OPTIONS),

	OPTIONS(null, "EventsActionOptions", EventTipType.OPTIONS),
	LINKTO(null, "EventsActionLinkTo", EventTipType.SPECIFIC),
	DELAY(null, "EventsActionDelay", EventTipType.SPECIFIC),
	 DATAMASTER(null, "EventsActionDataMaster", EventTipType.SPECIFIC),
	 /**
	  * FINISH is the only step with a badge image. It is also the only type that gets the taller
	  * 143 px popup and no flipped vertical offset.
	  */
	 FINISH("badge-final-event.png", "EventsEnd", EventTipType.FINISH);
    
	/**
	 * Null for every step except FINISH.
	 */
	private final String imageName;

    private final String messageKey;

	private final EventTipType tipType;

	EventStep(String imageName, String messageKey, EventTipType tipType) {
        this.imageName = imageName;
        this.messageKey = messageKey;
		this.tipType = tipType;
    }

	@Override
	public EVCColor getColor() {
		// Delegates to the tip type; all five types use RGB (33, 192, 192), so every step has the
		// same color.
		return getTipType().getColor();
	}

	@Override
	public String getImageName() {
		return imageName;
	}

	@Override
	public String getMessageKey() {
		return messageKey;
	}

	/**
	 * @return the type of the tip of this event step.
	 */
	public EventTipType getTipType() {
		return tipType;
	}
	
	/**
	 * @return the preferred orientation of this event step.
	 */
	public Direction getPreferredOrientation() {
		// EVENT and FINISH steps prefer UP and all other types prefer LEFT; EventStepTip.show may
		// still change the direction to fit the screen.
		return getTipType().getPreferredOrientation();
	}
}
