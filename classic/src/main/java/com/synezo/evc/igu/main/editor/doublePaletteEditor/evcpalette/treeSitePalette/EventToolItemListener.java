/*
 * Drives a drop-down tool item that picks which event type the events composite shows. Clicking
 * the item opens a menu filled by addMenuItem, one entry per event. Each entry is labeled with the
 * localized type name plus the model's action count for that type when it is above zero. Each
 * entry's SubmenuItemListener puts that event's name and large icon on the tool item. updateItem
 * and refreshItem keep the labels current, and disposeMenu releases the menu.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.model.events.Event;
import com.synezo.prototyper.api.ui.event.EventType;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

class EventToolItemListener extends SelectionAdapter {
	final EventsComposite eventsComposite;

	private final ToolItem toolItem;
	
	private final Menu dropdownMenu;

	public EventToolItemListener(EventsComposite eventsComposite, ToolItem toolItem) {
		this.eventsComposite = eventsComposite;
		this.toolItem = toolItem;
		// The menu's parent is the tool bar's shell, not the tool item, so disposing the item
		// leaves it alive; disposeMenu releases it.
		dropdownMenu = new Menu(toolItem.getParent().getShell());
	}

	/**
	 * Unlike refreshItem, this also asks the composite to redisplay the event.
	 */
	public void updateItem(Event event) {
		toolItem.setText(eventsComposite.operationsBundle
				.getString(event.getType().getName()));
		toolItem.setImage(getToolIcon(event));
		EventsComposite.refreshEvent(eventsComposite, event);
	}

	public void addMenuItem(Event event) {
		MenuItem menuItem = new MenuItem(dropdownMenu, SWT.NONE);
		menuItem.setText(buildLabel((event)));
		// The localized name is stored under the key "name" so refreshItem can find this entry
		// again by matching it.
		menuItem.setData("name", eventsComposite.operationsBundle
				.getString(event.getType().getName()));
		menuItem.setImage(getMenuIcon(event));
		menuItem.addSelectionListener(new SubmenuItemListener(this, event));
	}

	/**
	 * Relabels each menu entry whose stored name equals this event's localized name, which updates
	 * its action count. It then sets the tool item's text and large icon without redisplaying the
	 * event.
	 */
	public void refreshItem(Event event) {
		for (MenuItem item : dropdownMenu.getItems()) {
			if (item.getData("name").equals(
					eventsComposite.operationsBundle.getString(event.getType().getName()))) {
				item.setText(buildLabel(event));
			}
		}
		toolItem.setText(eventsComposite.operationsBundle.getString(event.getType().getName()));
		toolItem.setImage(getToolIcon(event));
	}

	public void widgetSelected(SelectionEvent e) {
		// A click on the drop-down arrow gives detail SWT.ARROW and a click on the item body gives
		// 0, so both open the menu.
		if (e.detail == SWT.ARROW || e.detail == 0) {
			ToolItem item = (ToolItem) e.widget;
			Rectangle itemBounds = item.getBounds();
			// The menu opens at the item's top-left corner, converted from tool bar coordinates to
			// display coordinates.
			Point point = item.getParent().toDisplay(
					new Point(itemBounds.x, itemBounds.y));
			dropdownMenu.setLocation(point.x, point.y);
			dropdownMenu.setVisible(true);
		}
	}

	private String buildLabel(Event event) {
		String result = eventsComposite.operationsBundle
				.getString(event.getType().getName());
		int numberOfActions = countActions(event.getType());
		if (numberOfActions > 0) {
			// A type labeled "Click" with 3 actions becomes "Click  (3)", with two spaces before
			// the count. With 0 actions the count is left off.
			result = result + "  (" + numberOfActions + ")";
		}
		return result;
	}

	private int countActions(EventType eType) {
		// Counts the actions the model's event firer holds for the event type, not for this
		// particular Event object.
		return EventsComposite.getModel(eventsComposite).getEventFirer().getEventActions(eType).size();
	}

	/**
	 * Small icon for a menu entry; any type not listed gets null, so its entry shows no image.
	 */
	private Image getMenuIcon(Event event) {
		if (event.getType().equals(EventType.ON_CLICK))
			return EventsComposite.mouseEventIcon;
		if (event.getType().equals(EventType.ON_DOUBLE_CLICK))
			return EventsComposite.mouseDblClickEventIcon;
		if (event.getType().equals(EventType.ON_KEY_DOWN))
			return EventsComposite.keyPressedEventIcon;
		if (event.getType().equals(EventType.ON_RIGHT_CLICK))
			return EventsComposite.mouseEventRightClickIcon;
		if (event.getType().equals(EventType.ON_MOUSE_OVER))
			return EventsComposite.mouseMoveEventIcon;
		if (event.getType().equals(EventType.ON_MOUSE_ENTER))
			return EventsComposite.mouseEnterEventIcon;
		if (event.getType().equals(EventType.ON_MOUSE_LEAVE))
			return EventsComposite.mouseLeaveEventIcon;
		if (event.getType().equals(EventType.ON_PAGE_LOAD))
			return EventsComposite.pageLoadEventIcon;
		if (event.getType().equals(EventType.ON_PAGE_UNLOAD))
			return EventsComposite.pageUnloadEventIcon;
		if (event.getType().equals(EventType.ON_CHANGE))
			return EventsComposite.changeEventIcon;
		if (event.getType().equals(EventType.ON_DRAG_START))
			return EventsComposite.dragStartedEventIcon;
		if (event.getType().equals(EventType.ON_DRAG))
			return EventsComposite.dragEventIcon;
		if (event.getType().equals(EventType.ON_DRAG_END))
			return EventsComposite.dropEventIcon;
		return null;
	}

	/**
	 * Large icon for the tool item itself, using the same type mapping and the same null fallback.
	 */
	private Image getToolIcon(Event event) {
		if (event.getType().equals(EventType.ON_CLICK))
			return EventsComposite.mouseEventLargeIcon;
		if (event.getType().equals(EventType.ON_DOUBLE_CLICK))
			return EventsComposite.mouseDblClickEventLargeIcon;
		if (event.getType().equals(EventType.ON_KEY_DOWN))
			return EventsComposite.keyPressedEventLargeIcon;
		if (event.getType().equals(EventType.ON_RIGHT_CLICK))
			return EventsComposite.mouseEventRightClickLargeIcon;
		if (event.getType().equals(EventType.ON_MOUSE_OVER))
			return EventsComposite.mouseMoveEventLargeIcon;
		if (event.getType().equals(EventType.ON_MOUSE_ENTER))
			return EventsComposite.mouseEnterEventLargeIcon;
		if (event.getType().equals(EventType.ON_MOUSE_LEAVE))
			return EventsComposite.mouseLeaveEventLargeIcon;
		if (event.getType().equals(EventType.ON_PAGE_LOAD))
			return EventsComposite.pageLoadEventLargeIcon;
		if (event.getType().equals(EventType.ON_PAGE_UNLOAD))
			return EventsComposite.pageUnloadEventLargeIcon;
		if (event.getType().equals(EventType.ON_CHANGE))
			return EventsComposite.changeEventLargeIcon;
		if (event.getType().equals(EventType.ON_DRAG_START))
			return EventsComposite.dragStartedEventLargeIcon;
		if (event.getType().equals(EventType.ON_DRAG))
			return EventsComposite.dragEventLargeIcon;
		if (event.getType().equals(EventType.ON_DRAG_END))
			return EventsComposite.dropEventLargeIcon;
		return null;
	}

	public void disposeMenu() {
		dropdownMenu.dispose();
	}

	/**
	 * These static accessors let SubmenuItemListener reach the private tool item, the icon lookup
	 * and the owning composite.
	 */
	static ToolItem getToolItem(EventToolItemListener listener) {
		return listener.toolItem;
	}

	static Image getToolIconFor(EventToolItemListener listener, Event event) {
		return listener.getToolIcon(event);
	}

	static EventsComposite getOwner(EventToolItemListener listener) {
		return listener.eventsComposite;
	}
}
