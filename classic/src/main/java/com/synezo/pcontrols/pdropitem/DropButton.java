/*
 * Adds a pop-up menu to the toggle item. Each toggle, by mouse or space bar, first notifies the
 * selection listeners through the parent class and then shows the menu under the control. The menu
 * is created on the shell during construction and can be replaced with setDropMenu. It is filled
 * through addAction, addSubmenu and addSeparator, or by item name for actions and separators
 * placed inside a submenu.
 */
package com.synezo.pcontrols.pdropitem;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * El modo de uso de esta clase es diferente: No es dropdown, sino que cuenta con el (o los) menú que se le asocien.
 * Al igual que el DropItem, podemos capturar eventos de seleccion con el DropItem Listener, que se le asocia.
 * 
 */
public class DropButton extends DropItem2 {

	public static final String menuImageDir = ThemeResources.pcontrolsDir + "pdropbutton" + File.separator;

	/**
	 * Declared without an initializer, so the menu assigned by initLayoutStyle while the parent
	 * constructor runs is not reset afterwards.
	 */
	protected Menu menu;

	public DropButton(PComposite parent, int style) {
		super(parent, style);
	}

	/**
	 * Además crea el menú desplegable.
	 */
	protected void initLayoutStyle() {
		super.initLayoutStyle();
		this.menu = new Menu(getShell(), SWT.NONE);
		this.addDisposeListener(new DisposeCleanupListener(this));
	}

	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// Runs after the parent has stored the state and notified listeners, so the menu opens on
		// every toggle, whether it checks or unchecks.
		updateMenuPosition();
		this.dropped = false;
	}

	protected void updateMenuPosition() {
		if (this.menu != null && !this.menu.isDisposed()) {
			// Bottom-left corner in display coordinates: for a control 29 pixels high whose origin
			// maps to (200, 50), the menu opens at (200, 79).
			Point lE1 = this.toDisplay(0, this.getSize().y);
			this.menu.setLocation(lE1);
			this.menu.setVisible(true);
		}
	}

	/**************************************************************************/
	// API PUBLICO
	/**************************************************************************/

	public void setDropMenu(Menu menu) {
		// The old menu is disposed only when it is a different, still live menu; passing the
		// current menu again keeps it.
		if (this.menu != null && this.menu != menu && !this.menu.isDisposed()) {
			this.menu.dispose();
		}
		this.menu = menu;
	}

	public MenuItem addAction(Action action) {
		MenuItem mnI = new MenuItem(this.menu, SWT.CASCADE);
		mnI.addSelectionListener(new MenuActionListener(this, action));
		mnI.setText(action.getText());
		return mnI;
	}

	public void addSubmenu(String name) {
		Menu subenu = new Menu(this.menu);
		MenuItem mnI = new MenuItem(this.menu, SWT.CASCADE);
		mnI.setText(name);
		mnI.setMenu(subenu);
	}

	/**
	 * Every top-level item whose text equals itemName gets the action, and the matched item must
	 * carry a submenu, as those from addSubmenu do.
	 */
	public void addActionToItem(String itemName, Action action) {
		for (MenuItem item : this.menu.getItems()) {
			if (item.getText().equals(itemName)) {
				addActionToMenu(item, action);
			}
		}
	}

	public void addSeparatorTo(String itemName) {
		for (MenuItem item : this.menu.getItems()) {
			if (item.getText().equals(itemName)) {
				appendSeparator(item);
			}
		}
	}

	private void appendSeparator(MenuItem item) {
		Menu menu = item.getMenu();
		new MenuItem(menu, SWT.SEPARATOR);
	}

	private void addActionToMenu(MenuItem item, Action action) {
		Menu subMenu = item.getMenu();
		MenuItem mnI = new MenuItem(subMenu, SWT.CASCADE);
		mnI.addSelectionListener(new ToolActionListener(this, action));
		mnI.setText(action.getText());
		mnI.setEnabled(action.isEnabled());
	}

	public void clearItems() {
		// Items are gathered first and disposed afterwards, so disposing does not shift the
		// indices still being read.
		MenuItem[] items = new MenuItem[this.menu.getItemCount()];
		for (int i = 0; i < this.menu.getItemCount(); i++) {
			items[i] = this.menu.getItem(i);
		}
		for (MenuItem mni : items) {
			mni.dispose();
		}
	}

	public void addSeparator() {
		new MenuItem(this.menu, SWT.SEPARATOR);
	}

}
