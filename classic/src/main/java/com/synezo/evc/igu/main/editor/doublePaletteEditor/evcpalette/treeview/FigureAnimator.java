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

/**
 * A utility class to animate the state of an IFigure.  The location of
 * an anchor figure, an IFigure, and a Viewport should be provided.
 *
 */
public class FigureAnimator {

    /**
     * All state is static, so only one animation can run at a time, and a new start replaces the
     * previous anchor and state maps. Duration is in milliseconds.
     */
    static final long DURATION_MS = 210;
    static long nextTime;

    static double progress;

    static long startTime = -1;
    static long endTime;
    static Viewport viewport;
    static IFigure anchor;
    static IFigure lastFigure;
    static Point anchorLocation;
    static boolean playing;
    static boolean recording;

    static Map startStates, endStates;

    /**
     * Ends the animation immediately.
     */
    static void finish() {
        // Revalidating each animated figure lets a normal layout replace the interpolated bounds.
        // startStates must exist, so call this only after start.
        for (Iterator iter = startStates.keySet().iterator(); iter.hasNext();) {
            IFigure key = (IFigure)iter.next();
            key.revalidate();
        }
        startStates = null;
        endStates = null;
        playing = false;
        anchor = null;
        lastFigure = null;
        viewport = null;
    }

    /**
     * Starts animating a figure with an anchor figure.  The anchor figure is
     * needed because layout is done asynchronously, and is not done when
     * the view location is changed.  The anchor is used to determine when directly
     * modify the view location.
     * @param anchor the anchor figure
     */
    static void start(IFigure anchor) {
        FigureAnimator.anchor = anchor;
        anchorLocation = anchor.getBounds().getLocation();
        IFigure parent = anchor;
        // Walks up to the nearest Viewport. An anchor with no Viewport ancestor fails once parent
        // becomes null.
        while (!(parent instanceof org.eclipse.draw2d.Viewport)) {

            parent = parent.getParent();
        }
        viewport = (Viewport)parent;
        startStates = new HashMap();
        endStates = new HashMap();
        startTime = System.currentTimeMillis();
        endTime = startTime + DURATION_MS;
        // The first frame is due 20 ms after start, and the animation ends 210 ms after start.
        nextTime = startTime + 20;
    }

    /**
     * Records the final state of the tree.
     * @param figure an IFigure contained in a tree
     */
    static void recordEnd(IFigure figure) {
        // While recording is true, storeStartState captures bounds during the validation below.
        // The first capture per figure wins, so the stored bounds are those from before this
        // layout pass.
        recording = true;
        while (figure.getParent() != null) {
            figure = figure.getParent();
        }
        // The tree is validated from its topmost ancestor, so it reaches its final layout before
        // end bounds are read.
        figure.validate();
        for (Iterator iter = startStates.keySet().iterator(); iter.hasNext();) {
            IFigure key = (IFigure)iter.next();
            storeEndState(key);
        }
        recording = false;
        // Playback is enabled only once end states exist for every recorded figure.
        playing = true;
    }

    /**
     * Based on the current animation progress, sets the bounds of the children of
     * the given IFigure.
     * @param figure the figure to be animated
     * @return {@code true} if the bounds of the children were set
     */
    static boolean interpolate(IFigure figure) {
        if (!playing) {
            return false;
        }
        // Start and end lists are indexed like the children, so the child count must not change
        // between recording and playback.
        List start = (List)startStates.get(figure);
        if (start == null) {
            System.out.println("Error playing back state");
            return false;
        }
        List end = (List)endStates.get(figure);
        List kids = figure.getChildren();
        IFigure child;
        Rectangle kidStart, kidEnd;
        for (int i = 0; i < kids.size(); i++) {
            child = (IFigure)kids.get(i);
            kidStart = (Rectangle)start.get(i);
            kidEnd = (Rectangle)end.get(i);
            // Linear blend per field; for example, at progress 0.5 an x moving from 0 to 100 gives
            // 50.
            Rectangle bounds = new Rectangle(
                (int)Math.round(progress * kidEnd.x + (1.0d - progress) * kidStart.x),
                (int)Math.round(progress * kidEnd.y + (1.0d - progress) * kidStart.y),
                (int)Math.round(progress * kidEnd.width + (1.0d - progress)
                                * kidStart.width),
                (int)Math.round(progress * kidEnd.height + (1.0d - progress)
                                * kidStart.height));
            child.setBounds(bounds);
        }
        return true;
    }

    /**
     * Stores the ending state of all of the children in the given IFigure.
     * @param figure the IFigure whose children will be stored
     */
    static void storeEndState(IFigure figure) {
        List endState = new ArrayList();
        // Any earlier end state for this figure is replaced.
        endStates.put(figure, endState);
        List kids = figure.getChildren();
        endState.clear();
        for (int i = 0; i < kids.size(); i++) {
            Rectangle oldBounds = ((IFigure)kids.get(i)).getBounds();
            endState.add(oldBounds.getCopy());
        }
    }

    /**
     * Stores the children's bounds for the current state.
     * @param figure the IFigure whose children will be stored
     */
    static void storeStartState(IFigure figure) {
        // Ignored outside recordEnd, so layouts run at other times record nothing.
        if (!recording) {
            return;
        }

        List startState = (List)startStates.get(figure);

        //if they've already been stored, don't override
        if (startState != null) {
            return;
        }
        startState = new ArrayList();
        startStates.put(figure, startState);

        List kids = figure.getChildren();
        startState.clear();
        for (int i = 0; i < kids.size(); i++) {
            Rectangle oldBounds = ((IFigure)kids.get(i)).getBounds();
            // The copy keeps the stored rectangle independent of later setBounds calls on the
            // child.
            startState.add(oldBounds.getCopy());
        }
    }

    /**
     * Swaps the data stored in the starting state and the ending state.
     */
    static void swapStates() {
        // After the swap, interpolate runs from the former end bounds back to the former start
        // bounds.
        Map swap = endStates;
        endStates = startStates;
        startStates = swap;
    }

    /**
     * Sets to the next state in the animation.
     */
    static boolean step() {
        nextTime = System.currentTimeMillis() + 30;
        // Progress is computed for the frame 30 ms ahead and capped below 1. For example, 120 ms
        // after start gives (120+30)/210 ≈ 0.714.
        progress = (nextTime - startTime) / (double)(endTime - startTime);
        progress = Math.min(progress, .999);

        for (Iterator iter = startStates.keySet().iterator(); iter.hasNext();) {
            ((IFigure)iter.next()).revalidate();
        }
        viewport.validate();

        // The view shifts by however far the anchor moved this frame, which keeps the anchor still
        // on screen.
        Point viewLocation = viewport.getViewLocation();
        viewLocation.translate(anchor.getBounds().getLocation().getDifference(
                                   anchorLocation));
        viewport.setViewLocation(viewLocation);
        anchorLocation = anchor.getBounds().getLocation();

        // Returns false once the next frame would fall at or after endTime.
        if (nextTime < endTime) {
            return true;
        }
        return false;
    }
}
