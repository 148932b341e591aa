package com.synezo.evc.gui.main;

/**
 * What the program allows at the moment: tips are shown while both switches are on (the
 * default); the templates and masters tip has its own switch.
 */
public class ApplicationState {

    private boolean tipsAllowed = true;
    private boolean templatesMastersTipAllowed = true;

    public boolean isTipsAllowed() {
        return tipsAllowed;
    }

    public void setTipsAllowed(boolean tipsAllowed) {
        this.tipsAllowed = tipsAllowed;
    }

    public boolean isTemplatesMastersTipAllowed() {
        return templatesMastersTipAllowed;
    }

    public void setTemplatesMastersTipAllowed(boolean templatesMastersTipAllowed) {
        this.templatesMastersTipAllowed = templatesMastersTipAllowed;
    }
}
