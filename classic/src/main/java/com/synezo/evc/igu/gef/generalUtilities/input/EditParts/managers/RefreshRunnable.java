/*
 * When run, resizes the feedback figure of the manager from ControlMoveListener.getHandler to the
 * editor control's current bounds.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

class RefreshRunnable implements Runnable {
  final ControlMoveListener owner;

  RefreshRunnable(ControlMoveListener owner) {
    this.owner = owner;
  }

  public void run() {
    BaseDirectEditManager.updateFeedbackOf(ControlMoveListener.getHandler(this.owner));
  }
}
