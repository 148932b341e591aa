package com.synezo.evc.model.actions;

/**
 * Marks the canvases the HTML generator writes pages for: screens, templates and masters (a
 * scenario is generated apart, see the generator's ContextController).
 */
public interface GenerableCanvas {
}
