/*
 * Sets slot 0 of a shared one-element boolean array to false when run, so every holder of that
 * array sees the reset.
 */
package com.synezo.evc.igu.main;

class ResetFlagRunnable implements Runnable
{
    final Runnable eclipseStub_outerClass;
    private final boolean flag[];

    ResetFlagRunnable(Runnable eclipseStub, boolean flag[])
    {
        eclipseStub_outerClass = eclipseStub;
        this.flag = flag;
    }

    public void run()
    {
        flag[0] = false;
    }
}
