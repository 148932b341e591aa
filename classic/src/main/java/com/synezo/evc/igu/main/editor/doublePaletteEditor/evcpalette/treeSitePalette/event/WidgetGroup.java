/*
 * Groups the widgets built for one event so they can be disposed together and checked for
 * disposal. disposeAll disposes each widget that was set and resets the page body, and
 * hasDisposedWidget reports whether any of those widgets is already gone.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.event;

import com.synezo.evc.model.events.Event;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;

import org.eclipse.swt.widgets.Label;

class WidgetGroup {
	final AbstractEventsComposite owner;
	protected PComposite panel;
	protected PComposite headerPanel;
	protected PComposite footerPanel;
	protected Label label;
	protected PLabel titleLabel;
	protected EventHeaderDragListener pageBody;
	protected Event event;
	
	public WidgetGroup(AbstractEventsComposite owner, Event event) {
		this.owner = owner;
		this.event = event;
	}
	
	/**
	 * Fields are not cleared after disposal, so hasDisposedWidget returns true after this call if
	 * any widget had been set.
	 */
	public void disposeAll() {
		if (panel != null) {
			panel.dispose();
		}
		if (headerPanel != null) {
			headerPanel.dispose();
		}
		if (footerPanel != null) {
			footerPanel.dispose();
		}
		if (label != null) {
			label.dispose();
		}
		if (titleLabel != null) {
			titleLabel.dispose();
		}
		if (pageBody != null) {
			// The page body is reset rather than disposed, and the event is left untouched.
			pageBody.reset();
		}
	}
	
	public boolean hasDisposedWidget() {
		// Null fields count as not disposed, and pageBody and event are not checked, so a group
		// with no widgets set returns false.
		boolean accum = false;
		if ((panel != null && panel.isDisposed()) || (headerPanel != null && headerPanel.isDisposed())
				|| (footerPanel != null && footerPanel.isDisposed()) || (label != null && label.isDisposed())
				|| (titleLabel != null && titleLabel.isDisposed())) {
			accum = true;
		}
		return accum;
	}
}
