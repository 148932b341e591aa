package com.synezo.evc.gui.main.palettes;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;

/**
 * A palette that follows the layout of the editor's viewer: its size, scroll offsets and zoom.
 */
public interface ViewerLayoutListener {

    /**
     * Called with the viewer whose layout the palette starts following.
     */
    void onViewerLayout(LayoutViewer layoutViewer);
}
