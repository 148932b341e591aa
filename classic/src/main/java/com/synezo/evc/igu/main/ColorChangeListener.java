/*
 * Reacts to a property change from the pipette action by reading the picked colour, setting it on
 * the owning item and saving it as a recent custom colour. It then marks the menu as shown and
 * fires the custom capture event on the capture menu item.
 */
package com.synezo.evc.igu.main;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;

/**
 * Listener to handle color change events.
 */
class ColorChangeListener implements IPropertyChangeListener {

	final ColorChooserItem owner;

	private ColorChangeListener(ColorChooserItem item) {
		owner = item;
	}

	public void propertyChange(PropertyChangeEvent event) {
		RGB rgb = owner.captureAction.getPickedColor();
		// A change that carries no picked colour is ignored, so nothing on the item changes.
		if (rgb == null)
			return;
		owner.setColor(rgb);

		ColorChooserItem.applyCustomColor(owner, rgb);

		ColorChooserItem.setMenuShown(owner, true);

		// notify listeners of the captured color (custom event type 56789)
		Event firstEvent = new Event();
		firstEvent.widget = owner.captureItem;
		// The event is sent only if the capture item is not disposed.
		if (!owner.captureItem.isDisposed())
			owner.captureItem.notifyListeners(
					56789, firstEvent);
	}

	ColorChangeListener(ColorChooserItem owner2, ColorChangeListener colorchangelistener) {
		this(owner2);
	}
}
