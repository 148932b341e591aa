/*
 * A combo of event triggers grouped by category, kept in step with the event type in
 * EventActionSettings. populateItems builds a header entry for each category and puts each trigger
 * under its header. Labels and category titles change when the active canvas targets a mobile
 * device. apply shows the settings' event type, setData clears it or presets a click trigger, and
 * onRemove copies the current selection back into the settings.
 */
package com.synezo.evc.gui.main.dialogs.events.events.controls;

import com.synezo.evc.gef.EditorContext;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.events.events.actions.EventActionSettings;
import com.synezo.evc.gui.main.dialogs.events.events.steps.EventStepsEnum;
import com.synezo.evc.gui.main.dialogs.steps.StepInfo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.prototyper.api.ui.canvas.IMaster;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The triger combo.
 */
public class TriggerCombo extends EventCombo<EventType> {

    @Override
    public StepInfo getStepInfo() {
        return EventStepsEnum.TRIGGER;
    }

    @Override
    protected void onRemove(EventActionSettings settings) {
        // The selection is copied even when it is null, which clears the event type in the
        // settings.
        settings.eventType = getValue();
    }

    @Override
    public void apply(Object data) {
        EventActionSettings settings = (EventActionSettings) data;
        // With no trigger yet, the prompt text is shown and nothing is selected.
        if (settings.eventType == null) {
            setText("CHOOSE TRIGGER");
        } else {
            select(settings.eventType);
        }
    }

    @Override
    public void setData(Object data, boolean full) {
        if (data instanceof EventActionSettings) {
            EventActionSettings settings = (EventActionSettings) data;
            if (full) {
                // A full reset clears the trigger; a partial one presets ON_CLICK.
                settings.setEventType((EventType) null);
            } else {
                settings.setEventType(EventType.ON_CLICK);
            }
        }
    }

    /**
     * The first pass creates one header per distinct category other than NONE, in the order first
     * seen. The second pass nests each event under its header, or places it at the top level when
     * its category is NONE. For example, events A (MOUSE), B (NONE) and C (MOUSE) give the entries
     * [MOUSE header, B], with A and C under the header.
     */
    public void populateItems(List<EventType> events) {

        Map<EventTypeCategory, MenuEntry> currentCategories = new HashMap<>();
        List<MenuEntry> buildItems = new ArrayList<>();

        // Read once, so both passes and all style classes use the same device mode.
        boolean mobile = isMobile();

        for (EventType eventType : events) {
            EventTypeCategory category = EventTypeCategory.getEventTypeCategory(eventType, mobile);
            if (!currentCategories.containsKey(category) && category != EventTypeCategory.NONE) {
                // Headers carry a null value, so choosing one cannot become a trigger.
                MenuEntry categoryItem = new MenuEntry(null, getCategoryTitle(category));
                if (mobile) {
                    categoryItem.getStyleClasses().add("mobile");
                }
                currentCategories.put(category, categoryItem);
                buildItems.add(categoryItem);
            }
        }

        for (EventType eventType : events) {
            EventTypeCategory category = EventTypeCategory.getEventTypeCategory(eventType, mobile);
            // The entry text is the lower-cased event name; the shown label comes from toText.
            MenuEntry item = new MenuEntry(eventType, eventType.getName().toLowerCase());
            if (currentCategories.containsKey(category)) {
                currentCategories.get(category).children.add(item);
            } else {
                buildItems.add(item);
            }
            if (mobile) {
                item.getStyleClasses().add("mobile");
            }
        }

        buildItems.forEach(this::addEntry);
    }


    @Override
    public EventType fromText(String str) {
        return null;
    }

    @Override
    public String toText(EventType item) {
        // On mobile, the mobile name is used as the message key instead of the regular name.
        String label = item.getName();
        if (isMobile()) {
            label = item.getNameForMobile();
        }

        return Messages.getMessage(label);
    }

    /**
     * Method for getting category label.
     *
     * @param category the category type
     * @return the category label
     */
    public String getCategoryTitle(EventTypeCategory category) {
        // The MOUSE title reads tap on mobile devices; categories not listed get an empty title.
        switch (category) {
            case MOUSE:
                if (isMobile()) {
                    return Messages.getMessage("EventTypeCategory.tap");
                } else {
                    return Messages.getMessage("EventTypeCategory.mouse");
                }
            case KEYBOARD:
                return Messages.getMessage("EventTypeCategory.keyboard");
            case GESTURE:
                return Messages.getMessage("EventTypeCategory.gesture");
            default:
                return "";
        }
    }

    private boolean isMobile() {
        // For a master canvas, the project's device decides the mode; for any other canvas, the
        // canvas answers for itself.
        if ((Object) EditorContext.getActiveCanvas() instanceof IMaster) {
            return Application.instance.getEditorManager().getProject().getDevice().isMobile();
        }
        return EditorContext.getActiveCanvas().isMobileDevice();
    }
}
