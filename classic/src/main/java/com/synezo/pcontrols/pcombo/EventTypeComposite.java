/*
 * Step control for choosing an event trigger from a cascading popup menu. setEventTypes first
 * builds one cascade submenu for each event category it finds, then adds an item for each type,
 * either to that category's submenu or to the top menu. Labels come from the resource bundle and
 * use the mobile name whenever the project's simulation device is not WEB. The submenus are kept
 * in a map that disposeMenus frees when the control is disposed. setContext and setModel move the
 * selected type between the control and the EventActionData.
 */
package com.synezo.pcontrols.pcombo;

import com.synezo.evc.igu.dialogs.events.EventActionData;
import com.synezo.evc.igu.dialogs.events.steps.EventStep;
import com.synezo.evc.igu.dialogs.steps.StepInfo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event.EventIcons;
import com.synezo.pcontrols.PComposite;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public class EventTypeComposite extends AbstractStepComposite
{
    /**
     * Maps each category to the cascade submenu made for it; addCategoryMenus fills it, and
     * getMenuFor reads it, so it must be filled before any items are added.
     */
    private HashMap<EventTypeCategory, Menu> categoryMenus;
    /**
     * Stays null until a type is shown or a package listener sets it through setSelectedTypeOf.
     */
    private EventType selectedType;
    
    public EventTypeComposite(PComposite parent, int style, GraphicalLook graphicalLook, int stepType)
    {
        super(parent, style, graphicalLook, stepType);
        this.categoryMenus = new HashMap<EventTypeCategory, Menu>();
        // Frees the submenus and the top menu together with this control.
        addDisposeListener(new EventTypeDisposeListener(this));
    }
    
    public EventType getSelectedType()
    {
        return selectedType;
    }

    public void showEventType(EventType eventType)
    {
        // A null type leaves both the title and the current selection unchanged.
        if (eventType != null)
        {
            String name = eventType.getName();
            
            // Any device other than WEB switches to the mobile name key before the bundle lookup.
            if (project.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB)
            {
                name = eventType.getNameForMobile();
            }
            // ResourceBundle.getString throws MissingResourceException for a key the bundle lacks.
            String label = resourceBundle.getString(name);
            titleLabel.setText(label.toUpperCase());
            selectedType = eventType;
        }
    }
    
    private void addCategoryMenus(List<EventType> availableEventTypes)
    {
        for (EventType eventType : availableEventTypes)
        {
            // The second argument tells the category lookup whether the device is a non-WEB one.
            EventTypeCategory category = EventTypeCategory.getEventTypeCategory(eventType, project.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB);

            // At most one submenu is made per category, and NONE gets none, so types in NONE later
            // land in the top menu.
            if (!categoryMenus.containsKey(category) && category != EventTypeCategory.NONE)
            {
                MenuItem item = new MenuItem(this.menu, SWT.CASCADE);
                item.setText(getCategoryLabel(category));
                item.setImage(EventIcons.getCategoryIcon(category, project.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB));

                Menu menu = new Menu(this.menu);
                item.setMenu(menu);
                categoryMenus.put(category, menu);
            }
        }
        registerListeners();
    }

    /**
     * Returns the localized label of an event category.
     */
    public String getCategoryLabel(EventTypeCategory cat)
    {
        // Only MOUSE depends on the device: non-WEB devices get the tap label. Any other category,
        // NONE included, gives an empty string.
        switch(cat)
        {
            case MOUSE:
                
                if(project.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB)
                {
                    return com.synezo.evc.Messages2.getMessage("EventTypeCategory.tap");
                }
                
                return com.synezo.evc.Messages2.getMessage("EventTypeCategory.mouse");
                
            case KEYBOARD:
                return com.synezo.evc.Messages2.getMessage("EventTypeCategory.keyboard");
                
            case GESTURE:
                return com.synezo.evc.Messages2.getMessage("EventTypeCategory.gesture");

            default:
                return "";
        }
    }
    
    public void setEventTypes(List<EventType> availableEventTypes)
    {
        // Submenus must exist before the loop, since getMenuFor reads them from categoryMenus.
        this.addCategoryMenus(availableEventTypes);
        
        for (EventType eventType : availableEventTypes)
        {
            // The item goes into its category's submenu, or straight into the top menu for any
            // other category.
            Menu menu = getMenuFor(eventType);
            MenuItem item = new MenuItem(menu, SWT.NONE);
            item.setText(getEventTypeLabel(eventType));
            
            String name = eventType.getName();
            
            if (project.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB)
            {
                name = eventType.getNameForMobile();
            }
            
            // The "name" data holds the same localized text that getEventTypeLabel computes for
            // the item's label.
            item.setData("name", resourceBundle.getString(name));
            item.setImage(EventIcons.getEventIcon(eventType, project.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB));
            // The adapter receives this composite and the type, so it can act on the choice.
            item.addSelectionListener(new EventTypeSelectAdapter(this, eventType));
        }
    }
    
    private String getEventTypeLabel(EventType eventType)
    {
        String name = eventType.getName();
        
        if (project.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB)
        {
            name = eventType.getNameForMobile();
        }
        return resourceBundle.getString(name);
    }

    private Menu getCategoryMenu(EventTypeCategory category)
    {
        return categoryMenus.get(category);
    }

    private Menu getMenuFor(EventType eventType)
    {
        EventTypeCategory category = EventTypeCategory.getEventTypeCategory(eventType, project.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB);
        Menu result;
        // Only the three categories that get submenus are routed to them; everything else falls
        // back to the top menu.
        switch (category)
        {
            case MOUSE:
            case KEYBOARD:
            case GESTURE:
                result = getCategoryMenu(category);
                break;
            default:
                result = menu;
        }

        return result;
    }

    
    
    public EventType getEventType()
    {
        return selectedType;
    }
    
    /**
     * Disposes each submenu's items and then the submenu, then the top menu, but skips all of this
     * if the top menu is already disposed. The map is cleared in either case, so no stale menu
     * references remain.
     */
    void disposeMenus()
    {
        if (!menu.isDisposed())
        {
            for (EventTypeCategory category : categoryMenus.keySet())
            {
                for (MenuItem item : categoryMenus.get(category).getItems())
                {
                    item.dispose();
                }
                categoryMenus.get(category).dispose();
            }
            menu.dispose();
        }
        
        categoryMenus.clear();

    }
    
    @Override
    protected void toggleDropdown()
    {
        if (menu != null && !menu.isDisposed())
        {
            // Anchors the popup 20 pixels left of this control's left edge and 5 pixels above its
            // bottom edge. For example, a control at display (100, 200) with height 30 opens the
            // menu at (80, 225).
            final Point loc = toDisplay(0, 0);
            menu.setLocation(loc.x - 20, loc.y + getBounds().height - 5);
            
            menu.setVisible(true);
        }
    }

	@Override
	public StepInfo getInfo() {
		return EventStep.TRIGGER;
	}

	@Override
	public void setModel(Object model) {
		((EventActionData)model).eventType = getEventType();		
	}

	@Override
	public void setContext(Object context) {
		EventActionData data = (EventActionData)context;
		// With no event type, a fixed prompt is shown in place of a type name.
		if (data.eventType == null) {
			titleLabel.setText("CHOOSE TRIGGER");
		} else {
			showEventType(data.eventType);			
		}
	}

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public void setHighlighted(Object model, boolean isHighlight) {
		// Highlighting clears the data's event type, and removing the highlight sets it to
		// ON_CLICK; models of any other class are ignored.
		if (model instanceof EventActionData) {
			EventActionData data = (EventActionData)model;
			if (isHighlight) {
				data.setEventType((EventType)null);
			} else {
				data.setEventType(EventType.ON_CLICK);
			}
		}
	}

	@Override
	public Object getValue() {
		return getSelectedType();
	}
	
	
	

    // Accessors used by the listener classes of this package

    static void setSelectedTypeOf(EventTypeComposite combo, EventType eventType)
    {
        // Lets package listeners set the selection without touching the title label.
        combo.selectedType = eventType;
    }
}
