/*
 * Starts a timed scroll animation on a mouse press: the scroll bar is marked busy in the host's
 * shared state map, and a FadeScrollTask gets the press time, the horizontal selection and its own
 * Timer. Presses while the mark is true return early.
 */
package com.synezo.pcontrols.snippets;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

import com.synezo.pcontrols.scroll.ScrollableComposite2;

class ScrollAnimationListener implements MouseListener {

	final ScrollDemo host;
	private final ScrollableComposite2 scrollBar;

	ScrollAnimationListener(ScrollDemo host, ScrollableComposite2 scrollBar) {
		this.host = host;
		this.scrollBar = scrollBar;
	}

	@Override
	public void mouseUp(MouseEvent e) {
		// Nothing
	}

	@Override
	public void mouseDown(MouseEvent e) {
		// Ignore the click while an animation for this scroll bar is already running
		if ((Boolean) ScrollDemo.getScrollStates(host).get(scrollBar))
			return;

		ScrollDemo.getScrollStates(host).put(scrollBar, true);

		final long r = System.currentTimeMillis();
		final float left = scrollBar.getHorizontalScrollBar().getSelection();

		Timer timer = new Timer();

		// 1000 / 150 is integer division, so the task runs every 6 ms, about 167 times a second.
		TimerTask tt = new FadeScrollTask(this, r, timer, scrollBar, left);

		// 150 frames per second
		timer.scheduleAtFixedRate(tt, 00, 1000 / 150);
	}

	@Override
	public void mouseDoubleClick(MouseEvent e) {
		// Nothing
	}

	static ScrollDemo getHost(ScrollAnimationListener listener) {
		return listener.host;
	}

}
