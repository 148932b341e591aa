/*
 * Builds the popup menu for one event. The items are add case, detailed, a change-type cascade,
 * reset and remove, at indices 0 to 4. The change-type submenu lists every event type the owner
 * allows for the selected look, except the event's current type. Types are grouped into
 * per-category submenus created first, and types outside the three categories sit directly in the
 * submenu after those groups. Labels use the mobile name keys when the simulation device is not
 * WEB.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.events.Event;
import com.synezo.pcontrols.PComposite;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.EventTypeCategory;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Abstracts the menu for the actions to build, remove or reset.
 */
class EventMenu extends TextAction {
		private final Event event;

		/**
		 * Maps each category to its cascade submenu; it is filled once in addCategoryMenus and
		 * read by getMenuFor.
		 */
		private HashMap<EventTypeCategory, Menu> categoryMenus = new HashMap<EventTypeCategory, Menu>();
		final AbstractEventsComposite owner;
		
		/**
		 * Constructor of the class.
		 * 
		 * @param abstractEventsComposite
		 *            the parent
		 * @param composite
		 *            the {@link PComposite} containing the event menu
		 * @param event
		 *            the event to store as reference
		 */
		public EventMenu(AbstractEventsComposite abstractEventsComposite, PComposite composite, Event event) {
			// buildItems runs after owner and event are assigned because it reads both; the
			// categoryMenus initializer has already run by then.
			super(abstractEventsComposite, composite);
			owner = abstractEventsComposite;
			this.event = event;
			buildItems();
		}

		@Override
		protected void buildItems() {
			// Item order fixes the indices used elsewhere, such as index 3 in setThirdItemEnabled,
			// which is the reset item.
			MenuItem addCaseItem = new MenuItem(menu, SWT.NONE, 0);
			addCaseItem.setText(Messages2.getMessage("EventsComposite.27")); //$NON-NLS-1$
			addCaseItem.addSelectionListener(new EventTypeSelectionListener2(this));

			MenuItem detailedItem = new MenuItem(menu, SWT.NONE);
			detailedItem.setText(Messages2.getMessage("EventsComposite.23")); //$NON-NLS-1$
			detailedItem.addSelectionListener(new RefreshSelectionListener(this));

			MenuItem changeTypeItem = new MenuItem(menu, SWT.CASCADE);
			changeTypeItem.setText(Messages2.getMessage("EventsComposite.25")); //$NON-NLS-1$

			Menu changeTypeMenu = new Menu(menu);
			changeTypeItem.setMenu(changeTypeMenu);

			// Availability is tested per type against the owner and selected look, so the list can
			// be empty and leave the submenu with no entries.
			List<EventType> availableTypes = new ArrayList<EventType>();
			for (EventType type : Arrays.asList(EventType.values())) {
				if(AbstractEventsComposite.isEventTypeAvailable(owner, type, (GraphicalLook) owner.selectedLook)) {
					availableTypes.add(type);
				}
			}
			// Category submenus are created before any type item, so they come first in the
			// change-type submenu, in the order their categories first appear.
			addCategoryMenus(availableTypes, changeTypeMenu);

			for (EventType type : availableTypes) {
				// The event's own type is skipped, since changing to it would change nothing.
				if (!event.getType().equals(type)) {

					MenuItem eventTypeItem = new MenuItem(getMenuFor(type, changeTypeMenu), SWT.NONE);
					String key = type.getName();
					// Example: on a non-WEB device a type's label comes from getNameForMobile
					// instead of getName, looked up in operationsBundle; the same text is stored
					// as "name" data.
					if (owner.projectModel.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB) {
						key = type.getNameForMobile();
					}
					eventTypeItem.setData("name", owner.operationsBundle.getString(key)); //$NON-NLS-1$
					
					eventTypeItem.setText(owner.operationsBundle.getString(key));
					eventTypeItem.addSelectionListener(new EventCasesSelectionListener(this,type));
				}
			}

			MenuItem resetItem = new MenuItem(menu, SWT.NONE);
			resetItem.setText(Messages2.getMessage("EventsComposite.24")); //$NON-NLS-1$
			
			// Reset is enabled only when the owner reports that cases can be pasted.
			if(!AbstractEventsComposite.canPasteCases(owner)){
				resetItem.setEnabled(false);
			} else {
				resetItem.setEnabled(true);
			}
			
			resetItem.addSelectionListener(new CaseCollectionSelectionListener(this));

			MenuItem removeItem = new MenuItem(menu, SWT.NONE);
			removeItem.setText(Messages2.getMessage("EventsComposite.26")); //$NON-NLS-1$
			removeItem.addSelectionListener(new CaseSelectionListener(this));
		}

		private void addCategoryMenus(List<EventType> availableEvents, Menu menu) {
			for (EventType type : availableEvents) {
				EventTypeCategory category = EventTypeCategory.getEventTypeCategory(type, owner.projectModel.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB);
				// NONE never gets a submenu, and a duplicate category is skipped, so each category
				// gets at most one cascade.
				if (!categoryMenus.containsKey(category) && category != EventTypeCategory.NONE) {
					MenuItem cItem = new MenuItem(menu, SWT.CASCADE);
					cItem.setText(getCategoryName(category));
					Menu cMenu = new Menu(menu);
					cItem.setMenu(cMenu);
					categoryMenus.put(category, cMenu);
				}
			}
		}

		public String getCategoryName(EventTypeCategory category) {
			switch (category) {
			case MOUSE:
				if (owner.projectModel.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB) {
					return Messages2.getMessage("EventTypeCategory.tap"); //$NON-NLS-1$
				} else {
					return Messages2.getMessage("EventTypeCategory.mouse"); //$NON-NLS-1$
				}
			case KEYBOARD:
				return Messages2.getMessage("EventTypeCategory.keyboard"); //$NON-NLS-1$
			case GESTURE:
				return Messages2.getMessage("EventTypeCategory.gesture"); //$NON-NLS-1$
			// Categories other than MOUSE, KEYBOARD and GESTURE get an empty label.
			default:
				return "";
			}
		}

		private Menu getCategoryMenu(EventTypeCategory category) {
			return categoryMenus.get(category);
		}

		private Menu getMenuFor(EventType type, Menu changeTypeMenu) {
			EventTypeCategory category = EventTypeCategory.getEventTypeCategory(type, owner.projectModel.getSimulationSettings().getApiSimulationDevice() != SimulationDevice.WEB);
			// The device check matches the one in addCategoryMenus, so each lookup finds the
			// submenu that was created for that category.
			switch (category) {
			case MOUSE:
			case KEYBOARD:
			case GESTURE:
				return getCategoryMenu(category);
			default:
				return changeTypeMenu;
			}
		}

		/**
		 * Enables or disables the item at index 3.
		 * 
		 * @param selected
		 *            sets if it is enabled or not
		 */
		protected void setThirdItemEnabled(boolean selected) {
			// Index 3 is the reset item built in buildItems.
			menu.getItem(3).setEnabled(selected);
		}

		static Event getEvent(EventMenu eventMenu) {
			return eventMenu.event;
		}

		static AbstractEventsComposite getOwner(EventMenu eventMenu) {
			return eventMenu.owner;
		}
	}
