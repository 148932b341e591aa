package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.igu.main.Application;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.DropButton;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;

/**
 * Abstracts the execution of text actions linked to a menu.
 */
public abstract class TextAction extends EventHeaderDragListener {
	/**
	 * Created on the application shell in the constructor and owned by this object; dispose()
	 * releases it.
	 */
	protected final Menu menu;
	protected final PComposite composite;
	final AbstractEventsComposite owner;

	/**
	 * Subclasses build their items in their own constructors; this constructor only creates the
	 * empty menu.
	 */
	public TextAction(AbstractEventsComposite owner1, PComposite composite1) {
		super();
		this.owner = owner1;
		this.composite = composite1;
		menu = new Menu(Application.getShell());
	}

	/**
	 * Method that builds menu items.
	 */
	protected abstract void buildItems();

	/**
	 * Getter for the menu.
	 * 
	 * @return this the {@link Menu} to return
	 */
	public Menu getMenu() {
		return menu;
	}

	/**
	 * Forces the menu to be visible.
	 */
	public void show() {
		menu.setVisible(true);
	}

	/**
	 * Shows the menu at the given location.
	 * 
	 * @param x
	 *            the horizontal display coordinate
	 * @param y
	 *            the vertical display coordinate
	 */
	public void showAt(int x, int y) {
		menu.setLocation(x, y);
		menu.setVisible(true);
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		// Only selections whose detail is SWT.NONE open the menu; all other details are ignored.
		if ((e.detail == SWT.NONE)) {
			DropButton img = (DropButton) e.widget;
			Rectangle r = img.getBounds();
			// Uses the bottom-left corner of the button, raised 3 pixels, converted to display
			// coordinates. Example: bounds y=20 and height=24 give y=41 in parent coordinates.
			Point p = img.getParent().toDisplay(new Point(r.x, r.y + r.height - 3));
			showAt(p.x, p.y);
		}
	}

	/**
	 * Disposes the menu.
	 */
	public void dispose() {
		menu.dispose();
	}
}
