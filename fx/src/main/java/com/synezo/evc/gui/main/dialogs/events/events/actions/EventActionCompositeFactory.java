/*
 * Turns an event action, or just its action type, into one of nineteen panel categories, then
 * builds the matching editor panel for that category through ComponentFactory. The nested enum's
 * two getActionType overloads pick the category, and their result is the input createComposite
 * expects. After creation, the viewer container is passed on only to panels that are
 * AbstractEventsViewer instances. Both mappers fall back to LINK when nothing matches.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions;

import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.action.ExecuteActionDefinition;
import com.synezo.evc.gui.main.dialogs.events.events.actions.audio.PlayAudioAction;
import com.synezo.evc.gui.main.dialogs.events.events.actions.changeCursor.ChangeCursorAction;
import com.synezo.evc.gui.main.dialogs.events.events.actions.delay.DelayPanel;
import com.synezo.evc.gui.main.dialogs.events.events.actions.display.HidePanel;
import com.synezo.evc.gui.main.dialogs.events.events.actions.display.ShowPanel;
import com.synezo.evc.gui.main.dialogs.events.events.actions.enable.EnablePanel;
import com.synezo.evc.gui.main.dialogs.events.events.actions.insertInto.InsertIntoAction;
import com.synezo.evc.gui.main.dialogs.events.events.actions.linkTo.LinkToAction;
import com.synezo.evc.gui.main.dialogs.events.events.actions.move.MoveActionPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.pagination.PaginationActionPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.resize.ResizeActionPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.rotate.RotateElementPane;
import com.synezo.evc.gui.main.dialogs.events.events.actions.scrollTo.ScrollToAction;
import com.synezo.evc.gui.main.dialogs.events.events.actions.selectValue.SelectValueAction;
import com.synezo.evc.gui.main.dialogs.events.events.actions.setActivePanel.SetActivePanelDialog;
import com.synezo.evc.gui.main.dialogs.events.events.actions.setFocus.SetFocusDialog;
import com.synezo.evc.gui.main.dialogs.events.events.actions.setValue.SetValueDialog;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StyleEventActionPane;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.AbstractEventsViewer;
import com.synezo.evc.gui.main.dialogs.events.events.viewer.ViewerContainer;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventActionType;
import com.synezo.evc.model.events.ExecCommandAction;

public class EventActionCompositeFactory {

    /**
     * Every enum constant has its own case, each creating a different panel class, so the default
     * branch and the null return are reached only if a constant has no case here. A null type
     * throws NullPointerException at the switch before anything is created.
     */
    public EventActionBase createComposite(ActionCompositeTypes type, ViewerContainer viewerContainer) {
        EventActionBase eventPanel = null;
        switch (type) {
            case LINK:
                eventPanel = ComponentFactory.create(LinkToAction.class);
                break;
            case STYLE:
                eventPanel = ComponentFactory.create(StyleEventActionPane.class);
                break;
            case SHOW:
                eventPanel = ComponentFactory.create(ShowPanel.class);
                break;
            case HIDE:
                eventPanel = ComponentFactory.create(HidePanel.class);
                break;
            case SET_PANEL:
                eventPanel = ComponentFactory.create(SetActivePanelDialog.class);
                break;
            case SET_VALUE:
                eventPanel = ComponentFactory.create(SetValueDialog.class);
                break;
            case SELECT_VALUE:
                eventPanel = ComponentFactory.create(SelectValueAction.class);
                break;
            case DELAY:
                eventPanel = ComponentFactory.create(DelayPanel.class);
                break;
            case MOVE:
                eventPanel = ComponentFactory.create(MoveActionPane.class);
                break;
            case RESIZE:
                eventPanel = ComponentFactory.create(ResizeActionPane.class);
                break;
            case ROTATE:
                eventPanel = ComponentFactory.create(RotateElementPane.class);
                break;
            case INSERT:
                eventPanel = ComponentFactory.create(InsertIntoAction.class);
                break;
            case EXEC:
                eventPanel = ComponentFactory.create(ExecuteActionDefinition.class);
                break;
            case FOCUS:
                eventPanel = ComponentFactory.create(SetFocusDialog.class);
                break;
            case SCROLL_TO:
                eventPanel = ComponentFactory.create(ScrollToAction.class);
                break;
            case ENABLE:
                eventPanel = ComponentFactory.create(EnablePanel.class);
                break;
            case PAGINATION:
                eventPanel = ComponentFactory.create(PaginationActionPane.class);
                break;
            case PLAY_AUDIO:
                eventPanel = ComponentFactory.create(PlayAudioAction.class);
                break;
            case CHANGE_CURSOR:
                eventPanel = ComponentFactory.create(ChangeCursorAction.class);
                break;
            default:
                break;
        }
        // The viewer container is handed over only when the created panel is an
        // AbstractEventsViewer; other panels ignore the argument. A null eventPanel fails the
        // instanceof test, so nothing is called on it.
        if (eventPanel instanceof AbstractEventsViewer) {
            ((AbstractEventsViewer) eventPanel).setViewerContainer(viewerContainer);
        }
        return eventPanel;
    }

    /**
     * The categories are coarser than EventActionType: several navigation types share LINK, while
     * EXEC_ACTION can land on either EXEC or PAGINATION.
     */
    public enum ActionCompositeTypes {LINK, STYLE, SHOW, HIDE, SET_PANEL, SET_VALUE, SELECT_VALUE, DELAY, MOVE, RESIZE, ROTATE, INSERT, EXEC, FOCUS, SCROLL_TO, ENABLE, PAGINATION, PLAY_AUDIO, CHANGE_CURSOR;

        /**
         * Maps a concrete action by switching on event.i(), whose case labels are EventActionType
         * constants. Because type starts as LINK, any constant without a case here also comes back
         * as LINK. A null event throws NullPointerException at the switch.
         */
        public static ActionCompositeTypes getActionType(EventAction event) {
            ActionCompositeTypes type = LINK;

            switch (event.i()) {
                case NAVIGATE_LINK:
                case NAVIGATE_PREVIOUS_SCREEN:
                case NAVIGATE_URL:
                // NAVIGATE_SCENARIO is listed here but not in the type-only overload, which still
                // returns LINK for it through its final return.
                case NAVIGATE_SCENARIO:
                    type = LINK;
                    break;
                // For example, an ExecCommandAction whose b() is an FBOData yields EXEC, and
                // createComposite builds an ExecuteActionDefinition. The same action type with
                // anything else yields PAGINATION and a PaginationActionPane.
                case EXEC_ACTION:
                    // EXEC_ACTION splits in two: EXEC only for an ExecCommandAction whose b() is an
                    // FBOData, PAGINATION in every other case.
                    if (event instanceof ExecCommandAction && ((ExecCommandAction) event).b() instanceof FBOData) {
                        type = EXEC;
                    } else {
                        type = PAGINATION;
                    }
                    break;
                case SHOW_ELEMENT:
                    type = SHOW;
                    break;
                case HIDE_ELEMENT:
                    type = HIDE;
                    break;
                case SET_ACTIVE_PANEL:
                    type = SET_PANEL;
                    break;
                case STYLE_ELEMENT:
                    type = STYLE;
                    break;
                case ENABLE_ELEMENT:
                    type = ENABLE;
                    break;
                case FOCUS_ELEMENT:
                    type = FOCUS;
                    break;
                case SCROLL_TO_ELEMENT:
                    type = SCROLL_TO;
                    break;
                case VALUE_ELEMENT:
                    type = SET_VALUE;
                    break;
                case DELAY_TIME:
                    type = DELAY;
                    break;
                case SELECT_ELEMENT:
                    type = SELECT_VALUE;
                    break;
                case MOVE_ELEMENT:
                    type = MOVE;
                    break;
                case RESIZE_ELEMENT:
                    type = RESIZE;
                    break;
                case INSERT_INTO_ELEMENT:
                    type = INSERT;
                    break;
                // The label PLAY_AUDIO is the EventActionType constant; only the assigned
                // PLAY_AUDIO is the category of the same name.
                case PLAY_AUDIO:
                    type = PLAY_AUDIO;
                    break;
                case ROTATE_ELEMENT:
                    type = ROTATE;
                    break;
                case CHANGE_CURSOR:
                    type = CHANGE_CURSOR;
                    break;
            }

            return type;

        }

        /**
         * Maps from the action type alone, with no instance to inspect, so EXEC_ACTION always
         * yields EXEC here and never PAGINATION. Callers that hold the EventAction get the finer
         * split from the other overload. A null actionType throws NullPointerException at the
         * switch.
         */
        public static ActionCompositeTypes getActionType(EventActionType actionType) {

            switch (actionType) {

                case NAVIGATE_LINK:
                case NAVIGATE_PREVIOUS_SCREEN:
                case NAVIGATE_URL:
                    return LINK;

                case EXEC_ACTION:
                    return EXEC;

                case SHOW_ELEMENT:
                    return SHOW;
                case HIDE_ELEMENT:
                    return HIDE;
                case SET_ACTIVE_PANEL:
                    return SET_PANEL;
                case STYLE_ELEMENT:
                    return STYLE;
                case ENABLE_ELEMENT:
                    return ENABLE;
                case FOCUS_ELEMENT:
                    return FOCUS;
                case SCROLL_TO_ELEMENT:
                    return SCROLL_TO;
                case VALUE_ELEMENT:
                    return SET_VALUE;
                case DELAY_TIME:
                    return DELAY;
                case SELECT_ELEMENT:
                    return SELECT_VALUE;
                case MOVE_ELEMENT:
                    return MOVE;
                case RESIZE_ELEMENT:
                    return RESIZE;
                case INSERT_INTO_ELEMENT:
                    return INSERT;
                case PLAY_AUDIO:
                    return PLAY_AUDIO;
                case ROTATE_ELEMENT:
                    return ROTATE;
                case CHANGE_CURSOR:
                    return CHANGE_CURSOR;
            }
            // Reached by any constant without a return above, such as NAVIGATE_SCENARIO, which
            // gives the same LINK fallback as the other overload.
            return LINK;
        }
    }

}
