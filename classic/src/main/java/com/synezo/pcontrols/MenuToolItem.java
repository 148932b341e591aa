/*
 * A tool bar item that shows a drop-down menu from a lazily created menu creator. Native clicks go
 * to the internal listener registered in the constructor, which opens the menu; listeners passed
 * to addSelectionListener are kept in a separate list and are notified only by fireSelected, each
 * with a fresh event naming this item.
 */
package com.synezo.pcontrols;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public abstract class MenuToolItem extends ToolItem {

	IMenuCreator menuCreator;

	private List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

	public MenuToolItem(ToolBar parent) {
		super(parent, SWT.NONE);

		// Calls super directly because this class's addSelectionListener only records listeners in
		// its own list.
		super.addSelectionListener(new MenuToolItemSelectionListener(this));
		addDisposeListener(new MenuToolItemDisposeListener(this));
	}

	protected IMenuCreator getMenuCreator() {
		if (menuCreator == null) {
			menuCreator = createMenuCreator();
		}
		return menuCreator;
	}

	protected IMenuCreator createMenuCreator() {
		return new FolderTransfer(this);
	}

	protected abstract void populateMenu(Menu menu);

	@Override
	public void dispose() {
		if (menuCreator != null) {
			menuCreator.dispose();
		}

		super.dispose();
	}

	/**
	 * SWT throws on subclasses of its widgets outside its own package unless checkSubclass is
	 * overridden; the empty body allows this subclass.
	 */
	@Override
	protected void checkSubclass() {
	}

	@Override
	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		selectionListeners.remove(listener);
	}

	protected void fireSelected() {
		for (SelectionListener selectionListener : selectionListeners) {
			Event ev = new Event();
			ev.widget = this;
			selectionListener.widgetSelected(new SelectionEvent(ev));
		}
	}

	/**
	 * Returns the data associated with the "name" tag
	 */
	public String getName() {
		Object data = getData("name");
		if (data instanceof String)
			return (String) data;

		return "";
	}

}
