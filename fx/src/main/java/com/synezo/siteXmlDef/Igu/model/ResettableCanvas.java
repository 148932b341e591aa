package com.synezo.siteXmlDef.Igu.model;

import com.synezo.evc.model.actions.AbstractCanvas;

/**
 * An element that keeps the canvas it stands on, set again when it is placed on another one.
 */
public interface ResettableCanvas {

    void setCanvas(AbstractCanvas canvas);
}
