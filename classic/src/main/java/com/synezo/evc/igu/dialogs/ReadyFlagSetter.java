/*
 * Runnable that sets the first element of a shared boolean array to false, so the change is
 * visible to every holder of that array.
 */
package com.synezo.evc.igu.dialogs;

/**
Clears the first flag when run
 */

class ReadyFlagSetter
  implements Runnable {

  ReadyFlagSetter(FrameRenderTask owner, boolean[] flags) {
    this.owner = owner;
    this.flags = flags;
  }

  public void run() {
    // Only element 0 is written; the array must have at least one element.
    flags[0] = false;
  }

  final FrameRenderTask owner;
  private final boolean[] flags;
}
