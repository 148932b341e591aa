/*
 * Lists the zoom tools in toolbar order and pairs each with one action object created when the
 * enum initializes, so every lookup of a constant returns that same shared instance. endsGroup
 * marks where a group ends: ZOOM_OUT closes ZOOM, ZOOM_IN and ZOOM_OUT, and ZOOM_200 closes the
 * fixed levels from ZOOM_10 onward.
 */
package com.synezo.evc.gui.main.toolbars;

import com.synezo.evc.gui.main.actions.Action;
import com.synezo.evc.gui.main.actions.ZoomAction;
import com.synezo.evc.gui.main.actions.tools.ZoomTool;
import com.synezo.evc.gui.main.actions.zoom.ZoomTo100Action;
import com.synezo.evc.gui.main.actions.zoom.ZoomFullSizeAction;
import com.synezo.evc.gui.main.actions.zoom.ZoomInAction;
import com.synezo.evc.gui.main.actions.zoom.ZoomOutAction;

/**
 * Enumeration for Zoom tools
 */
public enum ZoomToolEnum {

    ZOOM(false, new ZoomTool()),
    ZOOM_IN(false, new ZoomInAction()),
    ZOOM_OUT(true, new ZoomOutAction()),
    /**
     * Fixed levels pass the number in their name to ZoomAction, for example 0.25 for ZOOM_25, and
     * every ZoomAction here passes false as the second argument.
     */
    ZOOM_10(false, new ZoomAction(0.1, false)),
    ZOOM_25(false, new ZoomAction(0.25, false)),
    ZOOM_50(false, new ZoomAction(0.5, false)),
    ZOOM_100(false, new ZoomAction(1.0, false)),
    ZOOM_200(true, new ZoomAction(2.0, false)),
    ZOOM_TO_FULL_SIZE(false, new ZoomFullSizeAction()),
    ZOOM_TO_100(false, new ZoomTo100Action()),
    ZOOM_TO_FIT_HEIGHT(false, new ZoomAction(-3.0, false)),
    ZOOM_TO_FIT_WIDTH(false, new ZoomAction(-2.0, false));

    private boolean endsGroup;
    private Action action;

    ZoomToolEnum(boolean endsGroup, Action action) {
        this.endsGroup = endsGroup;
        this.action = action;
    }

    /**
     * Checks if the tool ends a group.
     *
     * @return The ends group value.
     */
    public boolean endsGroup() {
        return this.endsGroup;
    }

    /**
     * Gets the tool associated action.
     *
     * @return The action.
     */
    public Action getAction() {
        return this.action;
    }

}
