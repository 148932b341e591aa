/*
 * Read-only integer edges and size of a rectangular component.
 */
package com.synezo.evc.model.actions.interfaces;

public interface BoundsProvider {
    int getLeft();

    int getTop();

    int getWidth();

    int getHeight();

    int getRight();

    int getBottom();
}
