/*
 * Lists every step of the event wizard with the message key for its label, an optional image and a
 * tip type that groups it as event, viewer, options, specific or finish. Step controls return one
 * of these constants from getStepInfo. A step's color comes from its tip type. In the shown code
 * every tip type returns the same theme accent blue, so all steps share one color.
 */
package com.synezo.evc.gui.main.dialogs.events.events.steps;

import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.utils.ThemeColors;

public enum EventStepsEnum implements StepInfo {

    /**
     * Only FINISH has an image. getImageName returns null for every other constant, so callers
     * need to accept a null image.
     */
    TRIGGER(null, "EventsTrigger", EventTipTypeEnum.EVENT),
    KEY(null, "EventsKeyTrigger", EventTipTypeEnum.EVENT),
    DROP(null, "EventsDropTrigger", EventTipTypeEnum.EVENT),
    VARIABLE_CHANGE(null, "EventsVariableTrigger", EventTipTypeEnum.EVENT),
    ACTIONTYPE(null, "EventsActionType", EventTipTypeEnum.EVENT),
    STYLE_VIEWER(null, "StyleElementComposite.viewer", EventTipTypeEnum.VIEWER),
    SHOW_VIEWER(null, "ShowElementComposite.viewer", EventTipTypeEnum.VIEWER),
    HIDE_VIEWER(null, "HideElementComposite.viewer", EventTipTypeEnum.VIEWER),
    SET_ACTIVE_PANEL_VIEWER(null, "SetActivePanelComposite.viewer", EventTipTypeEnum.VIEWER),
    SET_VALUE_VIEWER(null, "SetValueElementComposite.viewer", EventTipTypeEnum.VIEWER),
    SELECT_VALUE_VIEWER(null, "SelectValueElementComposite.viewer", EventTipTypeEnum.VIEWER),
    INSERTINTO(null, "InsertIntoElementComposite.viewer", EventTipTypeEnum.VIEWER),
    INSERTINTO2(null, "InsertIntoElementComposite2.viewer", EventTipTypeEnum.SPECIFIC),
    FOCUS_VIEWER(null, "SetFocusElementComposite.viewer", EventTipTypeEnum.VIEWER),
    PAGINATE_VIEWER(null, "ExecutePaginationComposite.viewer", EventTipTypeEnum.VIEWER),
    ENABLE_VIEWER(null, "EnableElementComposite.viewer", EventTipTypeEnum.VIEWER),
    VIEWER(null, "EventsActionViewer", EventTipTypeEnum.VIEWER),
    //ACTIONS OPTIONS
    STYLE_OPTIONS(null, "StyleElementComposite.options", EventTipTypeEnum.OPTIONS),
    SET_VALUE_OPTIONS(null, "SetValueElementComposite.options", EventTipTypeEnum.OPTIONS),
    SELECT_VALUE_OPTIONS(null, "SelectValueElementComposite.options", EventTipTypeEnum.OPTIONS),
    MOVE_OPTIONS(null, "MoveElementComposite.options", EventTipTypeEnum.OPTIONS),
    RESIZE_OPTIONS(null, "ResizeElementComposite.options", EventTipTypeEnum.OPTIONS),
    PAGINATE_OPTIONS(null, "ExecutePaginationComposite.options", EventTipTypeEnum.OPTIONS),
    ROTATE_OPTIONS(null, "RotateElementComposite.options", EventTipTypeEnum.OPTIONS),
    OPTIONS(null, "EventsActionOptions", EventTipTypeEnum.OPTIONS),
    //ACTIONS SPECIFICS
    LINKTO(null, "EventsActionLinkTo", EventTipTypeEnum.SPECIFIC),
    DELAY(null, "EventsActionDelay", EventTipTypeEnum.SPECIFIC),
    PLAY_AUDIO(null, "EventsActionPlayAudio", EventTipTypeEnum.SPECIFIC),
    CHANGE_CURSOR(null, "EventsActionChangeCursor", EventTipTypeEnum.SPECIFIC),
    DATAMASTER(null, "EventsActionDataMaster", EventTipTypeEnum.SPECIFIC),
    //ACCEPT
    FINISH("badge-final-event.png", "EventsEnd", EventTipTypeEnum.FINISH);

    private final String imageName;

    private final String messageKey;

    private final EventTipTypeEnum tipType;

    /**
     * Delegates to the tip type, so giving a step its own color means changing
     * EventTipTypeEnum.getColor.
     */
    @Override
    public EVCColor getColor() {
        return getTipType().getColor();
    }

    /**
     * Groups steps by role; it holds no per-type data, and getColor ignores the constant it is
     * called on.
     */
    public static enum EventTipTypeEnum {
        EVENT, SPECIFIC, VIEWER, OPTIONS, FINISH;

        /**
         * Returns the color for the type
         */
        public EVCColor getColor() {
            // Converts the theme accent color into an EVCColor on each call.
            return FxStyleUtils.toEVCColor(ThemeColors.accentBlue);
        }
    }

    /**
     * Called once per constant with the values listed above; all three fields are final.
     */
    EventStepsEnum(String image, String messageKey, EventTipTypeEnum eventTipType) {
        this.imageName = image;
        this.messageKey = messageKey;
        this.tipType = eventTipType;
    }

    @Override
    public String getImageName() {
        return imageName;
    }

    @Override
    public String getMessageKey() {
        return messageKey;
    }

    public EventTipTypeEnum getTipType() {
        return tipType;
    }

}
