package com.synezo.evc.igu.dialogs.events.viewer;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.scroll.SmoothScrollCanvas;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Extension of the {@link SmoothScrollCanvas} which adds a panel on the bottom left, beside the horizontal scroll bar.
 */
public class ScrollableBottomPanel extends SmoothScrollCanvas {
	/**
	 * Null until createChildren runs.
	 */
	protected PComposite contentPanel;

	/**
	 * Constructor
	 *
	 * @param parent
	 *            the parent of this {@link Canvas}.
	 * @param lws
	 *            the {@link LightweightSystem} owning this canvas.
	 * @param theme
	 *            the currently used themed.
	 */
	public ScrollableBottomPanel(Composite parent, LightweightSystem lws, ThemeVariant theme) {
		super(parent, lws, theme);
	}

	/**
	 * Updates the horizontal scroll bar's location, leaving room for the panel on its left.
	 */
	@Override
	public void positionVerticalBar() {
		// Keeps the horizontal bar clear of the vertical bar when it is visible.
		int offset = 0;
		if (verticalBar.isVisible()) {
			offset = verticalBar.getThickness();
		}
		// Fallback width used before createChildren has built the panel.
		int panelWidth = 100;
		if (contentPanel != null) {
			panelWidth = contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		}

		// The bar starts right after the panel and stops at the vertical bar. With width 500,
		// panel 120 and vertical bar 16, the bar sits at x=120 with length 364.
		horizontalBar.setBoundsFor(new Point(panelWidth, this.getSize().y - horizontalBar
				.getThickness()), getSize().x - offset - panelWidth);
	}

	/**
	 * Updates both the scroll bars size.
	 */
	@Override
	public void updateScrollBars() {
		// Repositions the panel after every scroll bar update so it tracks size changes.
		super.updateScrollBars();
		positionPanel();
	}

	/**
	 * Creates the content panel.
	 */
	@Override
	protected void createChildren() {
		super.createChildren();

		contentPanel = new PComposite(this, this.getTheme());

		contentPanel.setLayout(new GridLayout(1, false));
		((GridLayout) contentPanel.getLayout()).marginHeight = 0;
		((GridLayout) contentPanel.getLayout()).marginWidth = 0;

		contentPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

		// The horizontal bar's thickness also sets the panel's height in positionPanel.
		horizontalBar.setTrackThickness(18);
		verticalBar.setTrackThickness(16);
	}

	/**
	 * Updates the position of the external panel.
	 */
	public void positionPanel() {
		int viewWidth = contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		// The panel sits in the bottom-left corner at its preferred width, as tall as the
		// horizontal bar.
		contentPanel.setBounds(0, getSize().y - horizontalBar.getThickness(),
				viewWidth, horizontalBar.getThickness());
	}

	/**
	 * @return The panel beside the horizontal scroll bar
	 */
	public PComposite getContentPanel() {
		return contentPanel;
	}

}
