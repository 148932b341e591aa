/*
 * A slider built from a track composite that holds a one-pixel track line and a thumb canvas drawn
 * from images. setValue clamps the float value to minimum..maximum, snaps it to the increment and
 * repositions the thumb. Package helpers for keys, dragging, track clicks, resizing and painting
 * read and change that state through package access and the static read methods. Scale listeners
 * get non-final events while the value changes and a final one, with data true, when the
 * interaction ends.
 */
package com.synezo.pcontrols.pscale;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * 
 * <b>EVENTS</b><br>
 * <i>SWT.Selection</i> type and data is given when the button is released or, in case of keyboard events, dropped.
 */
public class PScale extends PComposite {

	//images
	private static final String resourceDir = ThemeResources.pcontrolsDir + "pscale" + File.separator;
	private static final Image thumbImage = ResourceManager.getImage(resourceDir + "thumb.png");
	private static final Image thumbDragImage = ResourceManager.getImage(resourceDir + "thumb_drag.png");
	private static final Image thumbDisabledImage = ResourceManager.getImage(resourceDir + "thumb_disabled.png");

	//some options, better to be static
	private static final int UNIT = 1;
	/**
	 * Inset in pixels of the track line from each end of the track.
	 */
	private static final int MARGIN = 5 * UNIT;	//track margin around the scale

	private boolean horizontal;

	private boolean dragging = false;

	//value settings

	private float value = 0;
	private int maximum = 100, minimum = 0;
	private int increment = 1, pageIncrement = 10;


	//graphic controls composition

	protected Composite track;
	protected Canvas thumb;
	protected Composite trackLine;

	//MISC

	private List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();

	public PScale(PComposite parent, int swtStyle) {
		super(parent, swtStyle, false, null);

		//listeners

		this.addKeyListener(keyForceTraverseListener);
		// The same inherited mouse listener is attached to the scale and to every child control,
		// so a press on any part of the scale reaches it.
		this.addMouseListener(mouseForceFocusListener);
		this.track.addMouseListener(mouseForceFocusListener);
		this.trackLine.addMouseListener(mouseForceFocusListener);
		this.thumb.addMouseListener(mouseForceFocusListener);

		this.addPaintListener(new FocusPainter(this));
	}

	@Override
	protected void checkSWTStyle() {
		// Horizontal unless the SWT.VERTICAL bit is set in the style.
		horizontal = (style & SWT.VERTICAL) == 0;
	}

	@Override
	protected void createComposition() {
		GridLayout l = new GridLayout();
		l.marginWidth = 3;
		l.marginHeight = 3;
		setLayout(l);

		// The track fills the scale. Its cross-axis hint, 10 wide when vertical or 11 high when
		// horizontal, sets the scale's thickness and leaves the length free.
		this.track = new Composite(this, SWT.NONE);
		this.track.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		((GridData)this.track.getLayoutData()).widthHint = (isVertical() ? 10 : 0);
		((GridData)this.track.getLayoutData()).heightHint = (isVertical() ? 0 : 11);

		this.thumb = new Canvas(this.track, SWT.NONE);
		this.thumb.addPaintListener(new ThumbPainter(this));

		this.trackLine = new Composite(this.track, SWT.NONE);

		// Dragging is handled on the thumb only, and track clicks on the scale, track and track
		// line, so a press on the thumb drags instead of stepping.
		ThumbDragger d = new ThumbDragger(this);

		this.thumb.addMouseListener(d);
		this.thumb.addMouseMoveListener(d);
		TrackClickHandler tch = new TrackClickHandler(this);
		this.addMouseListener(tch);
		this.track.addMouseListener(tch);
		this.trackLine.addMouseListener(tch);

		this.addControlListener(new ThumbResizeListener(this));

		this.addKeyListener(new KeyStepper(this));
	}

	@Override
	protected boolean isTraversable() {
		return true;
	}

	@Override
	protected void refreshStyle() {
		super.refreshStyle();

		this.trackLine.setBackground(isEnabled() ? ThemeResources.colorHex82888C : ThemeResources.colorHexCBD3D3);
	}

	@Override
	protected void setInternalBackground(Color color) {
		super.setInternalBackground(color);

		this.track.setBackground(color);
		this.thumb.setBackground(color);
	}

	/* SCALE LISTENERS MANAGEMENT */

	public void addScaleListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void removeScaleListener(SelectionListener listener) {
		selectionListeners.remove(listener);
	}

	/**
	 * Each listener gets a new event. data is Boolean true only for final notifications and null
	 * otherwise, which lets listeners tell an ongoing change from the end of an interaction.
	 */
	protected void fireSelection(boolean isFinal) {
		for (SelectionListener listener : selectionListeners) {
			Event evt = new Event();
			evt.widget = this;
			if (isFinal)
				evt.data = true;
			listener.widgetSelected(new SelectionEvent(evt));
		}
	}

	public void notifyChanged() {
		fireSelection(false);
	}

	/* VALUES MANAGEMENT */

	public boolean isHorizontal() {
		return horizontal;
	}

	public boolean isVertical() {
		return !isHorizontal();
	}

	public int getIncrement() {
		return this.increment;
	}

	public int getPageIncrement() {
		return this.pageIncrement;
	}

	public int getMaximum() {
		return this.maximum;
	}

	public int getMinimum() {
		return this.minimum;
	}

	public float getValue() {
		return this.value;
	}

	private int getRange() {
		return this.maximum - this.minimum;
	}

	public void setIncrement(int increment) {
		this.increment = increment;
	}

	public void setPageIncrement(int pageIncrement) {
		this.pageIncrement = pageIncrement;
	}

	/**
	 * If minimum is above maximum, the value is reset to 0 without moving the thumb. Otherwise a
	 * value above the new maximum is clamped down and the thumb is moved. No listener is notified.
	 */
	public void setMaximum(int maximum) {
		this.maximum = maximum;
		if (this.minimum > this.maximum)		//invalid values
			this.value = 0;
		else if (this.value > this.maximum) {
			this.value = this.maximum;
			this.placeThumb();
		}
	}

	public void setMinimum(int minimum) {
		this.minimum = minimum;
		if (this.minimum > this.maximum)		//invalid values
			this.value = 0;
		else if (this.value < this.minimum) {
			this.value = this.minimum;
			this.placeThumb();
		}
	}

	public void setValue(float value) {
		setValue(value, false);
	}

	/**
	 * Clamps to the range, or forces 0 when minimum exceeds maximum, then snaps values strictly
	 * inside the range to the nearest multiple of the increment. When isFinal is true, a real
	 * change calls notifyChanged, which sends a non-final event. The final event comes from the
	 * interaction handlers.
	 */
	protected void setValue(float value, boolean isFinal) {
		//control value validity wrt the increment

		if (this.minimum > this.maximum)
			value = 0;
		else if (value <= this.minimum)
			value = this.minimum;
		else if (value >= this.maximum)
			value = this.maximum;
		else {
			// Non-negative remainder of value by the increment. With increment 5, value 12.3 gives
			// 2.3 and value -3 gives 2.
			float d = ((value % getIncrement()) + getIncrement()) % getIncrement();
			// Rounds to the nearest multiple, half up: 12.3 becomes 10 because 2.3 < 2.5, 13
			// becomes 15, and -3 becomes -5.
			value = d < getIncrement() / 2.0f ?  value - d : value - d + getIncrement();
			// Rounding up can pass the maximum, so the result is clamped again.
			value = Math.max(this.minimum, Math.min(value, this.maximum));
		}

		// An unchanged value skips repositioning and notification, so repeated steps at a bound
		// send nothing.
		if (this.value != value) {
			this.value = value;
			this.placeThumb();
			if (isFinal)
				notifyChanged();
		}
	}


	/* DRAWING */

	protected void layoutTrackLine() {

		Point s = this.track.getSize();

		// Centers a one-pixel line across the track and insets it by MARGIN at both ends. A
		// horizontal 100x11 track gives bounds (5, 4, 90, 1).
		this.trackLine.setBounds(
			this.isVertical() ? (s.x - 1) / 2 : MARGIN, this.isVertical() ? MARGIN : (s.y - 1) / 2 - 1,
			this.isVertical() ? 1 : s.x - MARGIN - MARGIN, this.isVertical() ? s.y - MARGIN - MARGIN : 1
		);

		this.placeThumb();
	}

	private void placeThumb() {

		//hide the track for a short time (see the track layout later on)
		this.track.setRedraw(false);

		int trackLength = this.isVertical() ? this.track.getSize().y : this.track.getSize().x;
		int width = thumbImage.getBounds().width;
		int height = thumbImage.getBounds().height;

		int partialLenght = this.isVertical() ? height : width;
		int staticPos = this.isVertical() ? (this.track.getSize().x - width) / 2 : (this.track.getSize().y - height) / 2;
		// The thumb travels the track length minus its own length. Fraction 0.25 on a 200-pixel
		// track with a 20-pixel thumb puts it at 45.
		int mobilePos = (int)(this.getFraction() * (trackLength - partialLenght));

		this.thumb.setBounds(this.isVertical() ? staticPos : mobilePos, this.isVertical() ? mobilePos : staticPos,
				width, height);

		this.track.setRedraw(true);
	}

	protected float getFraction() {

		int trackSpan = this.getRange();
		if ( trackSpan == 0 )
			return 0;
		// Share of the range covered: minimum 0, maximum 100 and value 25 give 0.25. A zero range
		// gives 0, and the result is capped at 1.
		return Math.min((this.value - this.minimum) / trackSpan, 1.0f);
	}

	/* Enabling */

	@Override
	protected void drawTraverseFeedback() {
		// FocusPainter draws the focus outline during a repaint, so gaining or losing traversal
		// focus only needs a redraw.
		this.redraw();
	}

	@Override
	protected void removeTraverseFeedback() {
		this.redraw();
	}

	/**
	 * Repaints the thumb so ThumbPainter switches to or from the drag image.
	 */
	protected void setDragging(boolean dragging) {
		this.dragging = dragging;
		this.thumb.redraw();
	}

	/**
	 * These static accessors give the package helper classes read access to private state.
	 */
	static float readValue(PScale scale) {
		return scale.value;
	}

	static int readIncrement(PScale scale) {
		return scale.increment;
	}

	static int readRange(PScale scale) {
		return scale.getRange();
	}

	static boolean readFocused(PScale scale) {
		return scale.isFocusedByTraverse();
	}

	static boolean readDragging(PScale scale) {
		return scale.dragging;
	}

	static Image getThumbDragImage() {
		return thumbDragImage;
	}

	static Image getThumbImage() {
		return thumbImage;
	}

	static Image getThumbDisabledImage() {
		return thumbDisabledImage;
	}
}
