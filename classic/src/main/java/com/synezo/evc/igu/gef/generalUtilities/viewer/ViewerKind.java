package com.synezo.evc.igu.gef.generalUtilities.viewer;

/**
 * Where a NavigationViewer shows its pages: the main editor canvas, the viewers of the events and
 * expression dialogs, or the off-screen viewer that saves pages as images.
 */
public enum ViewerKind {
    MAIN, EVENTS_DIALOG, EXPRESSION_DIALOG, SAVE_IMAGE_UTIL
}
