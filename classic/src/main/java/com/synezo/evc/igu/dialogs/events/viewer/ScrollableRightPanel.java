package com.synezo.evc.igu.dialogs.events.viewer;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.scroll.SmoothScrollCanvas;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Extension of the {@link SmoothScrollCanvas} which adds a panel on the right of the horizontal scroll bar.
 */
public class ScrollableRightPanel extends SmoothScrollCanvas {

	protected PComposite contentPanel;

	/**
	 * Constructor.
	 *
	 * @param parent
	 *            the parent of this {@link Canvas}.
	 * @param lws
	 *            the {@link LightweightSystem} owning this canvas.
	 * @param theme
	 *            the currently used themed.
	 */
	public ScrollableRightPanel(Composite parent, LightweightSystem lws, ThemeVariant theme) {
		super(parent, lws, theme);
	}

	/**
	 * Updates the horizontal scroll bar's location, leaving room for the panel on its right.
	 */
	@Override
	public void positionVerticalBar() {
		int offset = 0;
		if (verticalBar.isVisible()) {
			offset = verticalBar.getThickness();
		}

		// Fallback width used before createChildren has built the panel.
		int panelWidth = 100;
		if (contentPanel != null) {
			panelWidth = contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		}

		// The bar starts at x=0 and leaves room on the right for the panel and the vertical bar.
		// With width 500, panel 120 and vertical bar 16, the bar is 364 long.
		horizontalBar.setBoundsFor(new Point(0, this.getSize().y - horizontalBar
				.getThickness()), getSize().x - offset - panelWidth);
	}

	/**
	 * Updates both the scroll bars size.
	 */
	@Override
	public void updateScrollBars() {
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

		// The negative vertical indent below pulls the panel contents up 3 px.
		contentPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		((GridData) contentPanel.getLayoutData()).verticalIndent = -3;

		// The horizontal bar's thickness also sets the panel's height in positionPanel.
		horizontalBar.setTrackThickness(20);
		horizontalBar.setBackground(ThemeResources.colorHexEEEEEE);
		horizontalBar.setThumbColor(ThemeResources.colorHexB2B2B4);
	}

	/**
	 * Updates the position of the external panel.
	 */
	public void positionPanel() {
		// Reads the bar's current bounds, so this must run after the bar is positioned. The panel
		// starts where the bar ends, which holds only because the bar starts at x=0.
		Rectangle barLocation = horizontalBar.getBounds();

		int viewWidth = contentPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		contentPanel.setBounds(barLocation.width, getSize().y - horizontalBar.getThickness(),
				viewWidth, horizontalBar.getThickness());
	}

	/**
	 * @return The panel on the right of the scrollbar.
	 */
	public PComposite getContentPanel() {
		return contentPanel;
	}
}
