/*
 * A combo for choosing the kind of action an event performs, keeping EventActionSettings in step
 * with the selection. apply shows the settings' composite type, or a prompt when it has none.
 * setData either clears the settings or presets them to a link navigation. onRemove, reached
 * through the inherited setValue, writes the selected composite type and a matching
 * EventActionType back into the settings, and keeps any link navigation type that is already
 * chosen. Shown labels come from messages keyed by the lower-cased enum name.
 */
package com.synezo.evc.gui.main.dialogs.events.events.controls;

import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionCompositeFactory;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.model.events.EventActionType;

import java.util.List;

/**
 * The action combo.
 */
public class ActionCombo extends EventCombo<EventActionCompositeFactory.ActionCompositeTypes> {

    /**
     * Basic constructor.
     */
    public ActionCombo() {
        super();
        getStyleClass().add("action-combo");
    }

    /**
     * Entries are appended in list order, and nothing is cleared first, so a second call adds the
     * entries again.
     */
    public void populateItems(List<EventActionCompositeFactory.ActionCompositeTypes> allowedActions) {
        // Item text is the lower-cased enum name; the shown label comes from toText.
        allowedActions.forEach(action -> addEntry(new MenuEntry(action, action.name().toLowerCase())));
    }

    @Override
    public void apply(Object data) {
        EventActionSettings settings = (EventActionSettings) data;
        // With no composite type yet, the prompt text is shown and nothing is selected.
        if (settings.compositeType == null) {
            setText("CHOOSE ACTION");
        } else {
            select(settings.compositeType);
        }
    }

    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.ACTIONTYPE;
    }

    @Override
    public void setData(Object data, boolean full) {
        // Data of any other type is left untouched.
        if (data instanceof EventActionSettings) {
            EventActionSettings settings = (EventActionSettings) data;
            // A full reset clears both fields, while a partial one presets LINK together with
            // NAVIGATE_LINK, so the two fields always agree.
            if (full) {
                settings.setActionType((EventActionType) null);
                settings.setCompositeType((EventActionCompositeFactory.ActionCompositeTypes) null);
            } else {
                settings.setCompositeType(EventActionCompositeFactory.ActionCompositeTypes.LINK);
                settings.setActionType(EventActionType.NAVIGATE_LINK);
            }
        }
    }

    @Override
    protected void onRemove(EventActionSettings settings) {
        EventActionCompositeFactory.ActionCompositeTypes type = getValue();
        // With nothing selected, the settings keep whatever they already hold.
        if (type == null) {
            return; //do nothing
        }

        // For LINK, the four link navigation types are kept as they are; for example NAVIGATE_URL
        // stays NAVIGATE_URL, while STYLE_ELEMENT left over from an earlier choice becomes
        // NAVIGATE_LINK.
        if (type.equals(EventActionCompositeFactory.ActionCompositeTypes.LINK)) {
            //don't overwrite if link type
            if (settings.actionType == null) {
                settings.actionType = EventActionType.NAVIGATE_LINK;
            } else {
                //control the cases
                if (!settings.actionType.equals(EventActionType.NAVIGATE_LINK)
                        && !settings.actionType.equals(EventActionType.NAVIGATE_PREVIOUS_SCREEN)
                        && !settings.actionType.equals(EventActionType.NAVIGATE_URL)
                        && !settings.actionType.equals(EventActionType.NAVIGATE_SCENARIO)) {
                    settings.actionType = mapActionType(type);
                }
            }
        } else {
            // Every other composite type always overwrites the action type with its mapped value.
            settings.actionType = mapActionType(type);
        }

        settings.compositeType = type;
    }

    @Override
    public String toText(EventActionCompositeFactory.ActionCompositeTypes item) {
        if (item == null) {
            return "CHOOSE ACTION";
        } else {
            // The message key is built from the enum name, so SET_PANEL looks up
            // "ActionCompositeTypes.set_panel".
            return Messages.getMessage("ActionCompositeTypes." + item.name().toLowerCase());
        }
    }

    @Override
    public EventActionCompositeFactory.ActionCompositeTypes fromText(String text) {
        return null;
    }

    /**
     * Converts a composite type to the event action type stored in the settings, returning null
     * for any type not listed here.
     */
    private EventActionType mapActionType(EventActionCompositeFactory.ActionCompositeTypes comp) {
        switch (comp) {
            case LINK:
                return EventActionType.NAVIGATE_LINK;
            case STYLE:
                return EventActionType.STYLE_ELEMENT;
            case SHOW:
                return EventActionType.SHOW_ELEMENT;
            case HIDE:
                return EventActionType.HIDE_ELEMENT;
            case SET_PANEL:
                return EventActionType.SET_ACTIVE_PANEL;
            case SET_VALUE:
                return EventActionType.VALUE_ELEMENT;
            case SELECT_VALUE:
                return EventActionType.SELECT_ELEMENT;
            case DELAY:
                return EventActionType.DELAY_TIME;
            case MOVE:
                return EventActionType.MOVE_ELEMENT;
            case RESIZE:
                return EventActionType.RESIZE_ELEMENT;
            case ROTATE:
                return EventActionType.ROTATE_ELEMENT;
            case INSERT:
                return EventActionType.INSERT_INTO_ELEMENT;
            case EXEC:
                return EventActionType.EXEC_ACTION;
            case FOCUS:
                return EventActionType.FOCUS_ELEMENT;
            case SCROLL_TO:
                return EventActionType.SCROLL_TO_ELEMENT;
            case ENABLE:
                return EventActionType.ENABLE_ELEMENT;
            // PAGINATION maps to the same EXEC_ACTION as EXEC, so the action type alone cannot
            // tell the two apart; the composite type keeps the difference.
            case PAGINATION:
                return EventActionType.EXEC_ACTION;
            case PLAY_AUDIO:
                return EventActionType.PLAY_AUDIO;
            case CHANGE_CURSOR:
                return EventActionType.CHANGE_CURSOR;
            default:
                return null;
        }
    }
}
