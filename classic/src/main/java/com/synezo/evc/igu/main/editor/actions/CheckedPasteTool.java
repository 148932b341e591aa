/*
 * Paste tool that keeps a toolbar toggle checked only while the tool is active.
 */
package com.synezo.evc.igu.main.editor.actions;

class CheckedPasteTool extends PasteTool {

    final ToolAction toggle;

    CheckedPasteTool(ToolAction action) {
        this.toggle = action;
    }

    public void activate() {
        this.toggle.setChecked(true);
        super.activate();
    }

    public void deactivate() {
        this.toggle.setChecked(false);
        super.deactivate();
    }
}
