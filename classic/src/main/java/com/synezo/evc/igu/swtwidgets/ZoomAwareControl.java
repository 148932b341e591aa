package com.synezo.evc.igu.swtwidgets;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.icons.IconType;

import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;

/**
 * A class encapsulating a {@link Control} in order to enable zooming.
 *
 */
public class ZoomAwareControl<T extends Control> {

	protected T control;
	private ZoomManager zoomManager;
	/**
	 * -1 is only a placeholder: the constructor replaces it with the zoom manager's current zoom.
	 * needsUpdate compares against the last zoom that was applied.
	 */
	private double zoomFactor = -1d;
	private Point viewLocation;
	private Rectangle bounds;
	private Image image;

	public ZoomAwareControl(T control, ZoomManager zoomManager) {
		this.control = control;
		this.zoomManager = zoomManager;
		// Raises this control above the first Browser sibling in the z-order so the browser does
		// not cover it. This runs before the zoom and scroll snapshot is taken.
		moveAboveBrowser();
		init();
	}

	/**
	 * Moves the control above the first {@link Browser} found among its siblings, if any.
	 */
	private void moveAboveBrowser() {
		Control[] controls = control.getParent().getChildren();

		Control browser = null;
		for (Control child : controls) {
			if (child instanceof Browser) {
				browser = child;
				break;
			}
		}

		if (browser != null) {
			control.moveAbove(browser);
		}
	}

	/**
	 * Snapshots the zoom and the scroll position. bounds starts empty, so the first needsUpdate
	 * call with a non-empty rectangle returns true.
	 */
	private void init() {
		bounds = new Rectangle();
		zoomFactor = zoomManager.getZoom();
		viewLocation = zoomManager.getViewport().getViewLocation();
	}

	public T getControl() {
		return control;
	}

	public ZoomManager getZoomManager() {
		return zoomManager;
	}

	/**
	 * Checks whether the control has to be redrawn again.
	 *
	 * @param rectangle
	 *        The new bounds for the control
	 * @return
	 *         <code>true</code> if the control has to be redrawn again
	 */
	public boolean needsUpdate(Rectangle rectangle) {
		// On Mac every call reports a change. Elsewhere only a change of zoom, scroll position or
		// model bounds does.
		if (GefUtilities.macPlatform || zoomFactor != zoomManager.getZoom() || !viewLocation.equals(zoomManager.getViewport().getViewLocation())
			|| !rectangle.equals(bounds)) {
			return true;
		}
		return false;
	}

	/**
	 * Updates the control based on the new bounds.
	 *
	 * @param bounds
	 *        The new bounds for the control
	 * @param insets
	 *        The margins of the control within the visible area
	 */
	public void update(Rectangle bounds, Insets insets) {
		// The stored zoom and view location must be refreshed before the bounds are set, because
		// both bound setters read these fields.
		this.bounds = bounds;
		zoomFactor = zoomManager.getZoom();
		viewLocation = zoomManager.getViewport().getViewLocation();

		if (GefUtilities.macPlatform) {
			setClippedBounds(bounds, insets);
		} else {
			setControlBounds(bounds);
		}

	}

	/**
	 * Sets the control's bounds provided by the bounds parameter.
	 *
	 * @param bounds
	 *        The new bounds for the control
	 */
	public void setControlBounds(Rectangle bounds) {
		// Model to screen: scale by the zoom, then subtract the scroll offset, with casts
		// truncating toward zero. Example: x=100, zoom 1.5, view x=30 gives 120; width 40 gives
		// 60.
		control.setBounds(
			(int) (bounds.x * zoomFactor - viewLocation.x),
			(int) (bounds.y * zoomFactor - viewLocation.y),
			(int) (bounds.width * zoomFactor),
			(int) (bounds.height * zoomFactor));

	}

	/**
	 * Sets the control's bounds and clips them based on the bounds of the viewport.
	 *
	 * @param bounds
	 *        The new bounds for the control
	 * @param padding
	 *        The margins of the control within the visible area
	 */
	public void setClippedBounds(Rectangle bounds, Insets padding) {
		int x = (int) (bounds.x * zoomFactor - viewLocation.x);
		int y = (int) (bounds.y * zoomFactor - viewLocation.y);
		int x2 = x + (int) (bounds.width * zoomFactor);
		int y2 = y + (int) (bounds.height * zoomFactor);

		// A control lying wholly outside the viewport is shrunk to an empty rectangle rather than
		// hidden.
		if (x2 >= 0 && y2 >= 0 && x <= zoomManager.getViewport().getBounds().width && y <= zoomManager.getViewport().getBounds().height) {
			if (x >= 0 && y >= 0) {
				if (x2 <= zoomManager.getViewport().getBounds().width && y2 <= zoomManager.getViewport().getBounds().height) {
					setControlBounds(bounds);
				} else {
					// The control overhangs the right or bottom edge, so it is trimmed to end at
					// that edge. Example: viewport width 500, x=450, scaled width 100 gives width
					// 50.
					int width = (int) (bounds.width * zoomFactor);
					int height = (int) (bounds.height * zoomFactor);
					if (x2 > zoomManager.getViewport().getBounds().width) {
						width = zoomManager.getViewport().getBounds().width - x;
					}
					if (y2 > zoomManager.getViewport().getBounds().height) {
						height = zoomManager.getViewport().getBounds().height - y;
					}
					control.setBounds(x, y, width, height);
				}
			} else {
				int xRemoved = 0;
				int yRemoved = 0;
				if (x >= 0) {
					xRemoved = (int) (bounds.x * zoomFactor - viewLocation.x);
					x = 0;
				}
				if (y >= 0) {
					yRemoved = (int) (bounds.y * zoomFactor - viewLocation.y);
					y = 0;
				}
				control.setBounds(xRemoved, yRemoved, (int) (bounds.width * zoomFactor) + x, (int) (bounds.height * zoomFactor) + y);
				// padding is changed in place, so the caller's Insets object sees the new values.
				padding.top -= y;
				padding.left -= x;
			}

		} else {
			control.setBounds(0, 0, 0, 0);
		}
	}

	/**
	 * Disposes the control and the image.
	 */
	public void dispose() {

		try {
			if (control != null && !control.isDisposed()) {
				control.dispose();
			}
		} catch (NullPointerException npE) {
			// retry the dispose if the state check failed
			control.dispose();
		}

		// The control and the image are disposed independently; an already disposed one is
		// skipped.
		if (image != null && !image.isDisposed()) {
			image.dispose();
		}

	}

	/**
	 * Sets the control enabled.
	 *
	 * @param enabled
	 */
	public void setControlEnabled(boolean enabled) {
		// SWT throws on a disposed widget, so this setter and setControlVisible become no-ops
		// instead.
		if (control.isDisposed()) {
			return;
		}
		control.setEnabled(enabled);
	}

	/**
	 * Sets the control visible.
	 *
	 * @param visible
	 */
	public void setControlVisible(boolean visible) {
		if (control.isDisposed()) {
			return;
		}
		control.setVisible(visible);
	}

	/** The icons shown over the control, one flag per IconType; none until drawIcons. */
	private boolean[] iconsActive;

	/**
	 * Shows the active icons over the control, as a look figure paints them over its border: from
	 * the top-left corner, side by side in IconType order. The native control covers the figure's
	 * own painting, so the icons are painted on the control.
	 */
	public void drawIcons(boolean[] iconsActive) {
		if (control.isDisposed()) {
			return;
		}
		if (this.iconsActive == null) {
			control.addPaintListener(event -> paintIcons(event.gc));
		}
		this.iconsActive = iconsActive;
		control.redraw();
	}

	private void paintIcons(GC gc) {
		int x = 0;
		for (IconType iconType : IconType.values()) {
			if (iconsActive[iconType.ordinal()]) {
				Image icon = iconType.getIcon();
				gc.drawImage(icon, x, 0);
				x += icon.getBounds().width;
			}
		}
	}
}
