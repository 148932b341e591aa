package com.synezo.pcontrols.ptree;

/**
 * Callbacks for updating and resetting tree content.
 */
public interface TreeUpdater {
    void update();

    void reset();
}
