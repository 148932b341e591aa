package com.synezo.evc.gef.viewers.layout.handlers;

import com.synezo.evc.gef.handlers.ClickDeselectHandler;

/**
 * Clears the selection on a click on the root part, whatever tool is active.
 */
public class RootPartHandler extends ClickDeselectHandler {
}
