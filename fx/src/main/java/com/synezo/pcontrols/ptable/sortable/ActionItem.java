/*
 * Holds an enabled flag, a label and a Runnable for one action entry; the constructor sets only
 * the flag and label, so getAction returns null until setAction is called.
 */
package com.synezo.pcontrols.ptable.sortable;

public class ActionItem {
    private boolean enabled;
    private String label;
    private Runnable action;

    public ActionItem(boolean enabled, String label) {
        setEnabled(enabled);
        setLabel(label);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setAction(Runnable action) {
        this.action = action;
    }

    public Runnable getAction() {
        return action;
    }
}
