package com.synezo.pcontrols.scroll;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * A scroll bar built from a track composite with a thumb child. The position is a float kept
 * between 0 and maxScroll.
 */
public class PScrollBar extends PComposite {

	private static final int MIN_THUMB_SIZE = 15;

	private int trackThickness = 13, thumbThickness = 7;

	private static final int BORDER_WIDTH = 2;

	private boolean vertical;

	private boolean hovered = false;

	private Composite thumb;

	private Color thumbColor, thumbHoverColor;

	private ScrollPolicy policy = ScrollPolicy.AUTOMATIC;

	private List<ScrollBarListener> listeners = new ArrayList<ScrollBarListener>();

	/**
	 * The scroll position. Must range from 0 to
	 * <code>{@link #maxScroll}</code>.
	 */
	private float scrollPosition = 0;

	/** The maximum possible scroll position. */
	private int maxScroll = 0;

	/** The snapping value. */
	private int snapIncrement = 0;

	/** The size of the viewport. */
	private int viewportSize = 0;

	/** The viewport ratio. */
	private float viewportRatio = 0;

	private boolean stepEnabled = true;

	/** The gap between the track's ends and the thumb's travel. */
	private int barMargin = BORDER_WIDTH;

	private Color thumbBorderColor;

	public PScrollBar(Composite parent, ThemeVariant themeVariant,
			boolean vertical) {
		super(parent, SWT.NONE, themeVariant);
		this.vertical = vertical;
	}

	public void addListener(ScrollBarListener l) {
		listeners.add(l);
	}

	public void removeListener(ScrollBarListener l) {
		listeners.remove(l);
	}

	public void fireScrollEvent(ScrollEventType type) {
		for (ScrollBarListener l : listeners) {
			switch (type) {
			case SCROLL:
				l.scrolled(this);
				break;
			case VISIBILITY:
				l.visibilityChanged(this);
				break;
			default:
				break;
			}

		}
	}

	@Override
	protected void createComposition() {
		thumb = new Composite(this, SWT.NONE);
		// Clicking the track starts repeated scrolling. Dragging is handled on the thumb itself.
		addMouseListener(new MouseRepeatScroller(this));

		ScrollThumbDragListener scrollThumbListener = new ScrollThumbDragListener(
				this);
		thumb.addMouseListener(scrollThumbListener);
		thumb.addMouseMoveListener(scrollThumbListener);
		thumb.addPaintListener(new ThumbBorderPaintListener(this));

	}

	@Override
	protected void setThemeStyles() {
		super.setThemeStyles();
		background = getTheme().getScrollbarColor();
		thumbColor = getTheme().getScrollThumbColor();
		thumbHoverColor = getTheme().getScrollThumbHoverColor();
	}

	@Override
	protected void refreshStyle() {
		super.refreshStyle();
		thumb.setBackground(hovered ? thumbHoverColor : thumbColor);
	}

	public Color getThumbColor() {
		return thumbColor;
	}

	public Color getThumbHoverColor() {
		return thumbHoverColor;
	}

	public void setThumbColor(Color thumbColor) {
		this.thumbColor = thumbColor;
		refreshStyle();
	}

	public void setThumbHoverColor(Color thumbHoverColor) {
		// Unlike setThumbColor this does not refresh, so the change shows on the next
		// refreshStyle.
		this.thumbHoverColor = thumbHoverColor;
	}

	protected boolean canShow() {
		return isEnabled() && policy != ScrollPolicy.NEVER;
	}

	public boolean isVertical() {
		return vertical;
	}

	public boolean isHorizontal() {
		return !isVertical();
	}

	public Composite getThumb() {
		return thumb;
	}

	public int getSnapIncrement() {
		return snapIncrement;
	}

	public void setSnapIncrement(int snapIncrement) {
		this.snapIncrement = snapIncrement;
	}

	/** the step the bar scrolls by: its snap increment */
	public int getIncrement() {
		return snapIncrement;
	}

	public void setIncrement(int increment) {
		setSnapIncrement(increment);
	}

	/** the scroll position, as a scroll bar's selection */
	public float getSelection() {
		return scrollPosition;
	}

	public void setSelection(float selection) {
		setScrollPosition(selection);
	}

	/** the room the bar takes across its direction: its track's thickness */
	public int getThickness() {
		return trackThickness;
	}

	public int getViewportSize() {
		return viewportSize;
	}

	public int getMaxScroll() {
		return maxScroll;
	}

	public float getScrollPosition() {
		return scrollPosition;
	}

	public int getTrackThickness() {
		return trackThickness;
	}

	public void setTrackThickness(int trackThickness) {
		this.trackThickness = trackThickness;
	}

	public int getThumbThickness() {
		return thumbThickness;
	}

	public void setThumbThickness(int thumbThickness) {
		this.thumbThickness = thumbThickness;
	}

	public ScrollPolicy getPolicy() {
		return policy;
	}

	/**
	 * Always fires VISIBILITY, even when visibility does not change.
	 */
	public void setPolicy(ScrollPolicy policy) {
		this.policy = policy;
		boolean newVisible = true;
		switch (policy) {
		case NEVER:
			newVisible = false;
			break;
		case ALWAYS:
			newVisible = true;
			break;
		case AUTOMATIC:
			newVisible = maxScroll > 0;
			break;
		default:
			break;
		}
		setVisibleNotifying(newVisible, true);
	}

	private void setVisibleNotifying(boolean visible, boolean notify) {
		this.setVisible(visible);
		if (notify) {
			fireScrollEvent(ScrollEventType.VISIBILITY);
		}
	}

	public boolean isStepEnabled() {
		return stepEnabled;
	}

	public void setStepEnabled(boolean stepEnabled) {
		this.stepEnabled = stepEnabled;
	}

	/**
	 * Sets the scroll position. If the assigned value is beyond the maximum
	 * scroll, the maximum scroll is assigned.
	 * 
	 * @param scrollPosition
	 *            the new position of the scroll.
	 */
	public void setScrollPosition(float scrollPosition) {
		setScrollPositionInternal(scrollPosition, false);
	}

	/**
	 * With stepping enabled, in-range values snap down to the increment: snap 10, 37 becomes 30.
	 * Out-of-range values clamp to 0 or exactly maxScroll. force stores the value without moving
	 * the thumb or firing SCROLL.
	 */
	private void setScrollPositionInternal(float scrollPosition, boolean force) {
		float realScroll;

		if (scrollPosition <= 0) {
			realScroll = 0;
		} else if (scrollPosition >= maxScroll) {
			realScroll = maxScroll;
		} else {
			realScroll = scrollPosition
					- (isStepEnabled() && getSnapIncrement() > 0 ? scrollPosition % getSnapIncrement()
							: 0);

		}
		
		// Nothing happens if the clamped value equals the current one.
		if (this.scrollPosition != realScroll) {
			this.scrollPosition = realScroll;
			if (!force) {
				layoutThumb();
				fireScrollEvent(ScrollEventType.SCROLL);
			}
		}
	}

	/**
	 * Sets the bounds due to the scroll size and position, and its location in
	 * the composite's grid.
	 * 
	 * @param location
	 *            The location of the scroll in composite's grid
	 * @param size
	 *            The size that the scroll will have
	 */
	public void setBoundsFor(Point location, int size) {
		// When isHorizontal() is true the bar is trackThickness wide and size tall. Otherwise it
		// is size wide and trackThickness tall.
		setBounds(location.x, location.y, isHorizontal() ? getTrackThickness()
				: size, isHorizontal() ? size : getTrackThickness());
		layoutThumb();
	}

	/**
	 * Moves the thumb to the appropriate location.
	 */
	protected void layoutThumb() {
		// The track is the long side minus a 2-pixel border at each end, and the thumb is at least
		// 15. Example: size 204, ratio 0.25, fraction 0.5 gives track 200, thumb 50, position 77.
		// The cross offset (13 - 7) / 2 = 3 centres the thumb.
		int trackLength = (isHorizontal() ? getSize().y : getSize().x)
				- barMargin - barMargin;
		int thumbLength = Math.max(MIN_THUMB_SIZE,
				(int) (viewportRatio * trackLength));
		int thumbPosition = barMargin
				+ (int) (getScrollFraction() * (trackLength - thumbLength));
		int offset = (getTrackThickness() - thumbThickness) / 2;
		thumb.setBounds(isHorizontal() ? offset : thumbPosition,
				isHorizontal() ? thumbPosition : offset, isHorizontal() ? thumbThickness
						: thumbLength,
				isHorizontal() ? thumbLength
						: thumbThickness);

	}

	/**
	 * Sets the range for the scroll bar and returns whether the scroll bar
	 * should be shown according to its policy.
	 * 
	 * @param min
	 *            the minimum value
	 * @param max
	 *            the maximum value
	 */
	protected boolean updateRange(int min, int max) {
		// Only stores maxScroll and reports whether the bar should show. It changes no visibility
		// and fires no event.
		maxScroll = Math.max(0, max - min);
		
		if (getPolicy()==ScrollPolicy.AUTOMATIC) {
			return maxScroll > 0;
		}

		if (getPolicy()==ScrollPolicy.NEVER) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the size of the viewport with respect to the total content size.
	 * 
	 * @param viewportSize
	 *            the viewport size
	 * @param contentSize
	 *            the content size
	 */
	protected void updateViewport(int viewportSize, int contentSize) {
		// Example: viewport 100 and content 400 give maxScroll 300 and ratio 0.25. Empty content
		// gives ratio 0, so the thumb falls back to its minimum size.
		maxScroll = Math.max(0, contentSize - viewportSize);
		if (contentSize==0) {
			viewportRatio = 0;
		} else {
			viewportRatio = Math.min(1, (float) viewportSize / contentSize);
		}
		this.viewportSize = viewportSize;
		// Clamp the scroll position to the maximum.
		if (scrollPosition >= maxScroll)
			setScrollPositionInternal(this.getMaxScroll(), true);

		// Under ALWAYS with nothing to scroll the bar stays visible but its thumb is hidden.
		boolean wouldBeHidden = this.getPolicy() == ScrollPolicy.ALWAYS && maxScroll == 0;
		thumb.setVisible(!wouldBeHidden);
		
		if (getPolicy()==ScrollPolicy.AUTOMATIC) {
			// AUTOMATIC visibility changes made here do not fire VISIBILITY.
			setVisibleNotifying(maxScroll > 0, false);
		}
	}

	protected float getScrollFraction() {
		int max = getMaxScroll();
		// Returns 0 when there is nothing to scroll, which avoids dividing by zero.
		if (max == 0)
			return 0;
		return Math.min(scrollPosition / max, 1);
	}

	protected void setHovered(boolean hovered) {
		this.hovered = hovered;
		refreshStyle();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The thumb is a separate child, so its enabled state has to be set too.
		thumb.setEnabled(enabled);
	}

	/**
	 * Sets the gap, in pixels, between each end of the track and the thumb's travel.
	 */
	public void setBarMargin(int barMargin) {
		this.barMargin = barMargin;
		layoutThumb();
	}

	/**
	 * An inactive bar is disabled: it takes no input and does not show.
	 */
	public void setActive(boolean active) {
		setEnabled(active);
	}

	public Color getThumbBorderColor() {
		return thumbBorderColor;
	}

	/**
	 * Sets the colour of the line drawn round the thumb; null draws none.
	 */
	public void setThumbBorderColor(Color thumbBorderColor) {
		this.thumbBorderColor = thumbBorderColor;
		thumb.redraw();
	}

	// Accessors used by the listener classes of this package

	static Composite thumbOf(PScrollBar scrollBar) {
		return scrollBar.thumb;
	}

	static float scrollPositionOf(PScrollBar scrollBar) {
		return scrollBar.scrollPosition;
	}
}
