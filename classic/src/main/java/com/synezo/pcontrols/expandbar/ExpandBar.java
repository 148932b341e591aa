/*
 * Vertical scrolling stack of ExpandBarItem panels that live in an inner body composite and can
 * keep the focused control in view. Whenever an item expands or collapses, updateLayout
 * re-measures the body into cachedSize and hands off to the scrolling parent, which reads it
 * through the content size getters. With autoScroll on, a display-wide FocusIn filter
 * (FocusScrollListener) calls scrollToControl for focused descendants, and FilterRemovalListener
 * drops that filter on dispose.
 */
package com.synezo.pcontrols.expandbar;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.scroll.ScrollableComposite;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ExpandBar extends ScrollableComposite {

	// real container
	private PComposite body;
	// scroll to the focused control when set
	private boolean autoScroll = false;
	/**
	 * Shared with FilterRemovalListener through getFocusListener so the same instance can be
	 * removed from the display on dispose.
	 */
	private Listener focusListener;
	/**
	 * Preferred size of body, or null until updateLayout or updateSizeIfChanged has run with a
	 * body present; the content size getters report 0 while it is null.
	 */
	private Point cachedSize;

	public ExpandBar(PComposite parent) {
		super(parent);
		getHorizontalScrollBar().setIncrement(10);
		getVerticalScrollBar().setIncrement(10);
		focusListener = new FocusScrollListener(this);
		addDisposeListener(new FilterRemovalListener(this));
	}

	protected PComposite getBody() {
		return body;
	}

	@Override
	protected void installContents(PComposite content) {
		// The body is top-aligned and grabs only horizontal space, so its height stays at its
		// preferred size, which is what cachedSize measures.
		body = new PComposite(content);
		body.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		GridLayout bl = new GridLayout();
		bl.marginWidth = 10;
		bl.marginHeight = 5;
		bl.verticalSpacing = 5;
		body.setLayout(bl);
	}

	@Override
	public int getContentWidth() {
		if (cachedSize == null) {
			return 0;
		}
		return cachedSize.y;
	}

	@Override
	public int getContentHeight() {
		if (cachedSize == null) {
			return 0;
		}
		return cachedSize.x;
	}

	public void updateSizeIfChanged() {
		// The contents changed. Perhaps because of an expand or collapse.
		Point oldCachedSize = cachedSize;
		if (body != null) {
			cachedSize = body.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		}
		// Relayouts only on the first measurement or a real size change; if body is still null and
		// nothing was cached, oldCachedSize is null and the layout runs anyway.
		if (oldCachedSize == null || !oldCachedSize.equals(cachedSize)) {
			super.updateLayout();
		}
	}

	@Override
	public void updateLayout() {
		// The contents changed. Perhaps because of an expand or collapse.
		if (body != null) {
			cachedSize = body.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		}
		super.updateLayout();
	}

	@Override
	public void layoutVerticalBar() {
		super.layoutVerticalBar();
	}

	private Point getScrollOrigin() {
		// Scroll bar selections are floats; the int cast drops any fraction.
		return new Point((int) getHorizontalScrollBar().getSelection(),
				(int) getVerticalScrollBar().getSelection());
	}

	private void setScrollOrigin(Point p) {
		getHorizontalScrollBar().setSelection((float) p.x);
		getVerticalScrollBar().setSelection((float) p.y);
	}

	boolean containsControl(Control control) {
		if (control == null || control.isDisposed()) {
			return false;
		}
		// true if the control is a descendant of this expand bar
		// within the same shell
		for (Composite parent = control.getParent(); parent != null
				&& !(parent instanceof Shell); parent = parent.getParent()) {
			if (this == parent) {
				return true;
			}
		}
		return false;
	}

	public void scrollToControl(Control control) {
		checkWidget();
		if (control == null) {
			SWT.error(SWT.ERROR_NULL_ARGUMENT);
		}
		if (control.isDisposed()) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}
		if (!containsControl(control)) {
			SWT.error(SWT.ERROR_INVALID_ARGUMENT);
		}

		Rectangle controlRect = getDisplay().map(control.getParent(), this,
				control.getBounds());
		Rectangle body = getClientArea();
		Point scroll = getScrollOrigin();
		// Example: client width 200, scroll.x 30, control at x 150 width 100 overflows right, so
		// scroll.x becomes 30+150+100-200 = 80 and its right edge meets the view edge; for a
		// control wider than the view, min caps the width so its left edge aligns instead.
		if (controlRect.x < 0) {
			scroll.x = Math.max(0, scroll.x + controlRect.x);
		} else if (body.width < controlRect.x + controlRect.width) {
			scroll.x = Math.max(
					0,
					scroll.x + controlRect.x
							+ Math.min(controlRect.width, body.width)
							- body.width);
		}
		if (controlRect.y < 0) {
			scroll.y = Math.max(0, scroll.y + controlRect.y);
		} else if (body.height < controlRect.y + controlRect.height) {
			scroll.y = Math.max(
					0,
					scroll.y + controlRect.y
							+ Math.min(controlRect.height, body.height)
							- body.height);
		}
		setScrollOrigin(scroll);
	}

	/**
	 * Get the autoScroll property.
	 * 
	 * @return the autoScroll
	 */
	public boolean isAutoScroll() {
		return autoScroll;
	}

	/**
	 * Set the autoScroll property.
	 * 
	 * @param autoScroll
	 *            the autoScroll to set
	 */
	public void setAutoScroll(boolean autoScroll) {
		checkWidget();
		if (this.autoScroll == autoScroll) {
			return;
		}
		// install or remove focus listener
		Display display = getDisplay();
		// Removing before adding keeps the filter registered at most once.
		display.removeFilter(SWT.FocusIn, focusListener);
		this.autoScroll = autoScroll;
		if (!this.autoScroll) {
			return;
		}
		display.addFilter(SWT.FocusIn, focusListener);
		// Scrolls at once to the control that already has focus, since no FocusIn event will come
		// for it.
		Control focusControl = display.getFocusControl();
		if (containsControl(focusControl)) {
			scrollToControl(focusControl);
		}
	}

	static Listener getFocusListener(ExpandBar expandBar) {
		return expandBar.focusListener;
	}
}
