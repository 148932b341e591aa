package com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.textFlow;

/**
 * Walks the split points of a run of text, giving the width offset after each one.
 */
interface TextOffsetIterator {

    /** The width offset after the current split point. */
    int nextOffset();

    /** Moves to the split point after the part at the given index. */
    void setIndex(int index);
}
