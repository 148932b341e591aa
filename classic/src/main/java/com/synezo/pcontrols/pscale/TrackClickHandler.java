/*
 * Handles left-button presses on the track. It starts a timer that steps the value every 50 ms
 * toward the clicked side of the thumb. It stops on release or once the thumb reaches the cursor,
 * and sends a final selection when a repeat ends.
 */
package com.synezo.pcontrols.pscale;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;

class TrackClickHandler extends MouseAdapter {

	private TimerTask repeatTask;

	private Timer repeatTimer;

	final PScale scale;

	public TrackClickHandler(PScale scale) {
		this.scale = scale;
	}

	/**
	 * Start and length are the thumb's position and size along the axis, which ScrollStep compares
	 * with the cursor.
	 */
	protected int getTrackStart() {
		return scale.isVertical() ? scale.thumb.getLocation().y : scale.thumb.getLocation().x;
	}
	protected int getTrackLength() {
		return scale.isVertical() ? scale.thumb.getSize().y : scale.thumb.getSize().x;
	}

	protected void scrollStep(boolean forward) {

		// Timer tasks run on a background thread, so the step runs synchronously on the SWT
		// display thread.
		Display.getDefault().syncExec(new ScrollStep(this, forward));
	}

	private void cancelRepeat() {
		// Only a running repeat is cancelled and reported, so repeated calls send at most one
		// final selection.
		if (repeatTask != null){
			repeatTask.cancel();
			repeatTask = null;
			if (repeatTimer != null) {
				repeatTimer.cancel();
				repeatTimer = null;
			}
			scale.fireSelection(true);
		}
	}

	@Override
	public void mouseDown(MouseEvent e) {
		if (e.button == 1) {	//left button only
			cancelRepeat();

			// Forward when the press lies past the thumb's midpoint.
			boolean forward = (scale.isVertical() ? e.y : e.x) > getTrackStart() + getTrackLength() / 2;

			Timer t = new Timer();
			repeatTimer = t;
			repeatTask = new RepeatScrollTask(this, forward);
			t.schedule(repeatTask, 0, 50);
		}
	}

	@Override
	public void mouseUp(MouseEvent e) {
		cancelRepeat();
	}

	static void stopRepeat(TrackClickHandler owner) {
		owner.cancelRepeat();
	}

	static PScale getScale(TrackClickHandler owner) {
		return owner.scale;
	}

}
