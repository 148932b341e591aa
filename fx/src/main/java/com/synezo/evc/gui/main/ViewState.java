package com.synezo.evc.gui.main;

/**
 * How the main window shows the open project. In presentation mode the editors' menus leave out
 * the entry that starts the presentation.
 */
public class ViewState {

    private boolean presentationMode;

    public boolean isPresentationMode() {
        return presentationMode;
    }

    public void setPresentationMode(boolean presentationMode) {
        this.presentationMode = presentationMode;
    }
}
