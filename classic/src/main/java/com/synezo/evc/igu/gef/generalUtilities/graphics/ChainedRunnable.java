/*
 * Linked list of runnables where runChain runs the rest of the chain first, so the head runs last.
 */
package com.synezo.evc.igu.gef.generalUtilities.graphics;

class ChainedRunnable {

    ChainedRunnable next;


    Runnable runnable;

    ChainedRunnable(Runnable runnable, ChainedRunnable next) {
        this.runnable = runnable;
        this.next = next;
    }

    void runChain() {
        if (next != null) {
            next.runChain();
        }
        runnable.run();
    }
}
