/*
 * Holds, in static fields, the state of a single viewport animation that moves figures' children
 * from recorded start bounds to end bounds over 210 ms. The caller starts with start, which finds
 * the enclosing Viewport. Then captureStartStates runs one validation with recording on, so that
 * recordStartBounds can store bounds, and it stores end bounds afterwards. While ready is set,
 * tick advances progress and interpolateBounds places children between the two states. finish
 * revalidates and clears everything. Only one animation can run at a time, because all state is
 * shared.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

public class ViewportAnimator {
	static Viewport viewport;
	static IFigure sourceFigure;
	static IFigure targetFigure;
	static Map startStates, endStates;

	static final long DURATION_MS = 210;
	static long startTime = -1, endTime;
	static long nextFrameTime;
	static double progress;
	static Point lastLocation;
	static boolean ready, recording;

	/**
	 * Revalidating after ready is cleared lets the layouts place each figure at its final bounds
	 * without interpolation.
	 */
	static void finish() {
		for (Iterator itfig = startStates.keySet().iterator(); itfig.hasNext();) {
			IFigure figure = (IFigure) itfig.next();
			figure.revalidate();
		}
		startStates = endStates = null;
		ready = false;
		sourceFigure = targetFigure = null;
		viewport = null;
	}

	static void start(IFigure source) {
		sourceFigure = source;
		lastLocation = sourceFigure.getBounds().getLocation();
		// The source must sit inside a Viewport; the loop climbs parents until it finds one.
		while (!(source instanceof Viewport))
			source = source.getParent();
		viewport = (Viewport) source;
		startStates = new HashMap();
		endStates = new HashMap();
		startTime = System.currentTimeMillis();
		endTime = startTime + DURATION_MS;
		// The first frame is due 20 ms after the start.
		nextFrameTime = startTime + 20;
	}
	
	/**
	 * Validates the whole figure tree while recording is on, then stores the resulting bounds
	 * of every recorded figure's children as the end states.
	 */
	static void captureStartStates(IFigure target) {
		recording = true;
		// Validates from the topmost ancestor so the whole figure tree is laid out during
		// recording.
		while (target.getParent() != null)
			target = target.getParent();
		target.validate();
		for (Iterator itfig = startStates.keySet().iterator(); itfig.hasNext();) {
			IFigure figure = (IFigure) itfig.next();
			recordEndBounds(figure);
		}
		recording = false;
		ready = true;
	}
	
	/**
	 * Returns false when no animation is ready or no start state was recorded for this figure.
	 * Otherwise each child is set to a linear blend, for example start x 0, end x 100 and progress
	 * 0.5 give x 50. The child order must match the order used when the lists were recorded.
	 */
	static boolean interpolateBounds(IFigure fig) {
		if (!ready)
			return false;
		List start = (List) startStates.get(fig);
		if (start == null) {
			System.out.println("Error playing back state");
			return false;
		}
		List end = (List) endStates.get(fig);
		List children = fig.getChildren();
		for (int i = 0; i < children.size(); i++) {
			IFigure child = (IFigure) children.get(i);
			Rectangle startBounds = (Rectangle) start.get(i);
			Rectangle endBounds = (Rectangle) end.get(i);
			child.setBounds(new Rectangle(
				(int) Math.round(progress * endBounds.x + (1 - progress) * startBounds.x), 
				(int) Math.round(progress * endBounds.y + (1 - progress) * startBounds.y), 
				(int) Math.round(progress * endBounds.width + (1 - progress) * startBounds.width),
				(int) Math.round(progress * endBounds.height + (1 - progress) * startBounds.height)
			));
		}
		return true;
	}

	static void recordEndBounds(IFigure fig) {
		List list = new ArrayList();
		endStates.put(fig, list);
		List children = fig.getChildren();
		list.clear();
		for (int i = 0; i < children.size(); i++) {
			list.add(((IFigure) children.get(i)).getBounds().getCopy());
		}
	}
	
	/**
	 * Records only while recording is on, and only the first time for each figure, so a second
	 * layout pass in the same validation cannot overwrite the start state.
	 */
	static void recordStartBounds(IFigure fig) {
		if (!recording)
			return;
		if (((List) startStates.get(fig)) != null)
			return;
		List list;
		startStates.put(fig, list = new ArrayList());
		List children = fig.getChildren();
		list.clear();
		for (int i = 0; i < children.size(); i++) {
			list.add(((IFigure) children.get(i)).getBounds().getCopy());
		}
	}
	
	static void swapStates() {
		Map tmp = endStates;
		endStates = startStates;
		startStates = tmp;
	}
	
	/**
	 * Advances the animation by one frame and keeps the source figure in place inside the viewport.
	 * @return <code>true</code> while frames remain
	 */
	static boolean tick() {
		// Progress is computed for the time the next frame will show. For example, 90 ms after
		// start it is (90 + 30) / 210 ≈ 0.571, and it is capped just below 1.
		nextFrameTime = System.currentTimeMillis() + 30;
		progress = (double) (nextFrameTime - startTime) / (double) (endTime - startTime);
		progress = Math.min(progress, .999);
		for (Iterator itfig = startStates.keySet().iterator(); itfig.hasNext();) {
			IFigure figure = (IFigure) itfig.next();
			figure.revalidate();
		}
		viewport.validate();
		Point location = viewport.getViewLocation();
		// Shifts the view by however far the source figure moved since the last frame, so it stays
		// at the same place on screen.
		location.translate(sourceFigure.getBounds().getLocation().getDifference(lastLocation));
		viewport.setViewLocation(location);
		lastLocation = sourceFigure.getBounds().getLocation();
		// Reports false once now + 30 reaches the end time, so the last frame starts from 180 ms.
		if (nextFrameTime < endTime)
			return true;
		return false;
	}
}
