package com.synezo.evc.igu.main;

import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Drop-down tool item of the border panels that picks a line style by index, numbered as
 * LineStyleDropdown numbers them: 0 none (offered only for a full border), 1 solid, 2 dotted,
 * 3 dashed. Pressing the item opens the style menu under it; choosing an entry shows that style
 * and notifies the item's SWT.Selection listeners.
 */
public class BorderStyleToolItem extends ToolItem {

	protected final static ResourceBundle messages = ResourceBundle.getBundle("locale.MainWindow", SXDLocale.getCurrent());

	/** Image file prefixes and label keys of the styles, in index order */
	private static final String[] STYLE_FILES = {"lines_none", "lines_solid", "lines_doted", "lines_dashed"};
	private static final String[] STYLE_KEYS = {"none", "solid", "dotted", "dashed"};

	private final Menu menu;

	/** Index of the shown style; -1 until a style is selected */
	private int selectedStyle = -1;

	private final List<Listener> styleListeners = new ArrayList<Listener>();

	public BorderStyleToolItem(ToolBar parent, int style, BorderStyle2 borderStyle) {
		super(parent, style);
		ListenerForwarder forwarder = new ListenerForwarder(this);
		menu = new Menu(parent.getShell(), SWT.POP_UP);
		int first = borderStyle == BorderStyle2.FULL_BORDER ? 0 : 1;
		for (int index = first; index < STYLE_FILES.length; index++) {
			MenuItem item = new MenuItem(menu, SWT.NONE);
			item.setText(messages.getString(STYLE_KEYS[index]));
			item.setImage(styleImage(index, "_dropdown.png"));
			item.setData(Integer.valueOf(index));
			item.addListener(SWT.Selection, forwarder);
		}
		super.addListener(SWT.Selection, forwarder);
		super.addListener(SWT.Dispose, forwarder);
	}

	private static Image styleImage(int index, String suffix) {
		return ResourceManager.a(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir + STYLE_FILES[index] + suffix));
	}

	/**
	 * Selection listeners hear the style choices of the menu; other event types go to the item.
	 */
	@Override
	public void addListener(int eventType, Listener listener) {
		if (eventType == SWT.Selection) {
			styleListeners.add(listener);
		} else {
			super.addListener(eventType, listener);
		}
	}

	/**
	 * Handles the events ListenerForwarder passes on: a menu entry selects its style, a press on the
	 * item opens the menu under it, and disposing the item disposes the menu.
	 */
	void handleEvent(Event event) {
		if (event.type == SWT.Dispose) {
			menu.dispose();
		} else if (event.widget instanceof MenuItem) {
			selectStyle(((Integer) event.widget.getData()).intValue());
			Event selection = new Event();
			selection.widget = this;
			selection.type = SWT.Selection;
			for (Listener listener : new ArrayList<Listener>(styleListeners)) {
				listener.handleEvent(selection);
			}
		} else {
			Rectangle bounds = getBounds();
			Point location = getParent().toDisplay(bounds.x, bounds.y + bounds.height);
			menu.setLocation(location);
			menu.setVisible(true);
		}
	}

	/**
	 * Shows the style of the given index (0 to 3) on the item; no listener is notified.
	 */
	public void selectStyle(int index) {
		setImage(styleImage(index, "_normal.png"));
		setDisabledImage(styleImage(index, "_disabled.png"));
		selectedStyle = index;
	}

	public boolean hasSelection() {
		return selectedStyle >= 0;
	}

	public int getSelectedStyle() {
		return selectedStyle;
	}

	@Override
	protected void checkSubclass() {
	}
}
