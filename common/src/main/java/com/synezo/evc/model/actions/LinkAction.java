package com.synezo.evc.model.actions;

/**
 * An element that shows a link; the resize action leaves its width and height as they are.
 */
public interface LinkAction {
}
