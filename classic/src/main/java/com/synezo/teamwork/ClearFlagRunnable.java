/*
 * Runnable that turns redraw off for the applier it was built with, through
 * setRedrawEnabledOf(owner, false).
 */
package com.synezo.teamwork;

class ClearFlagRunnable implements Runnable
{
    final TeamworkUpdateApplier owner;

    ClearFlagRunnable(TeamworkUpdateApplier applier)
    {
	owner = applier;
    }

    @Override
    public void run()
    {
	TeamworkUpdateApplier.setRedrawEnabledOf(owner, false);
    }
}
