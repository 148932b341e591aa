package com.synezo.evc.runtimeinfo;

import com.synezo.evc.model.actions.AbstractCanvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Data structure to hold the pages visited
 */
public class CanvasHistory {

    /** The list to store the pages. The current page is the element at currentIndex */
    LinkedList<AbstractCanvas> canvases = new LinkedList<AbstractCanvas>();

    /** The index of the current page **/
    int currentIndex = -1; // We start with no pages

    /** History capacity */
    public int capacity = 10;

    /**
     * Null while the history is empty (index -1).
     */
    public AbstractCanvas getCurrent() {
        return (currentIndex < 0)? null : canvases.get(currentIndex);
    }

    public AbstractCanvas getPrevious(){
        return !hasPrevious()? getCurrent(): canvases.get(currentIndex-1); //should return the current page if there is no previous page
    }

    /**
     * Returns a subList view backed by the history, not a copy.
     */
    public List<AbstractCanvas> getPastCanvases(){
        return !hasPrevious()? Collections.EMPTY_LIST:canvases.subList(0, currentIndex);
    }

    public List<AbstractCanvas> getFutureCanvases(){
        return !hasNext()? Collections.EMPTY_LIST:canvases.subList(currentIndex+1, canvases.size());
    }

    /**
     * Example at capacity 10: ten entries with the index at 9; the push makes eleven, the oldest
     * is dropped, and index 9 now points at the new page. Pushing from index 2 of five entries
     * first drops entries 3 and 4.
     */
    public void pushCanvas(AbstractCanvas canvas) {

        // When there is a new page, future pages will not be accessible
        while (canvases.size() - 1 > currentIndex) {
            canvases.removeLast();
        }
        // Adding the page
        canvases.add(canvas);

        // If the history is full, removing the oldest page
        if (canvases.size() > capacity) {
            canvases.removeFirst();
        } else {
            currentIndex++;
        }
    }

    /**
     * Moves the current pointer N positions and returns the new canvas at that position.
     * @param index
     * @return
     */

    public AbstractCanvas move(int index){
        // Clamped to the valid range; on an empty history the index ends at -1 and null is
        // returned.
        currentIndex+=index;
        if(currentIndex<0){
            currentIndex=0;
        }
        if(currentIndex>=canvases.size()){
            currentIndex=canvases.size()-1;
        }
        return getCurrent();
    }

    public boolean hasPrevious() {

        if (currentIndex > 0)
            return true;
        else
            return false;
    }
    public AbstractCanvas goPrevious() {

        if (!hasPrevious()) {
            return null;
        } else {
            currentIndex--;
            return canvases.get(currentIndex);
        }
    }

    public boolean hasNext() {

        if (currentIndex < canvases.size() - 1)
            return true;
        else
            return false;
    }

    public AbstractCanvas goNext() {

        if (!hasNext()) {
            return null;
        } else {
            currentIndex++;
            return canvases.get(currentIndex);
        }
    }

    /**
     * Removes every occurrence; the index is only clamped to the new last entry, or to -1 when
     * nothing is left.
     */
    public void removeCanvas(AbstractCanvas canvas) {

        List<AbstractCanvas> canvasList = new ArrayList<AbstractCanvas>();
        canvasList.add(canvas);
        canvases.removeAll(canvasList);

        if (canvases.size() <= currentIndex) {
            currentIndex = canvases.size() - 1;
        }
        if (currentIndex < -1) {
            currentIndex = -1;
        }
    }
}
