package com.synezo.evc.igu.dialogs;

/**
 * A simple {@link Runnable} run by {@link DisplayFlagRunnable#run()} on the display thread to clear its flag.
 * @see DisplayFlagRunnable
 * 
 */
class ClearFlagRunnable implements Runnable {

    /**
     * Constructor.
     * @param flag to be cleared
     */
    ClearFlagRunnable(DisplayFlagRunnable displayFlagRunnable, boolean[] flag) {

        this.owner = displayFlagRunnable;
        this.flags = flag;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    public void run() {
        // Only the first element is written. The array is shared with DisplayFlagRunnable, so that
        // this change is seen there, and it must have at least one element.
        flags[0] = false;
    }

    /**
     * Flag whose first element is cleared
     */
    private final boolean[] flags;

    final DisplayFlagRunnable owner;
}
