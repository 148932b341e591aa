/*
 * Runs on the UI thread at each repeat tick and stops an auto-repeating spin once none of the
 * numeric field, its right icon or its inner text control has focus.
 */
package com.synezo.pcontrols.ptext;

class FocusCheckTask implements Runnable {
    final RepeatTimerTask owner;

    FocusCheckTask(RepeatTimerTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // stops repeating once the field has lost the focus
        if (!SpinMouseAdapter.getSpinField(RepeatTimerTask.getOwner(this.owner)).isFocusControl() && !SpinMouseAdapter.getSpinField(RepeatTimerTask.getOwner(this.owner)).rightIcon.isFocusControl() && !SpinMouseAdapter.getSpinField(RepeatTimerTask.getOwner(this.owner)).textControl.isFocusControl()) {
            SpinMouseAdapter.stopRepeat(RepeatTimerTask.getOwner(this.owner));
            return;
        }
    }
}
