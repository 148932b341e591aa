/*
 * Runnable that turns redraw back on for the applier it was built with, through
 * setRedrawEnabledOf(owner, true).
 */
package com.synezo.teamwork;

class SetFlagRunnable implements Runnable
{
    final TeamworkUpdateApplier owner;

    SetFlagRunnable(TeamworkUpdateApplier applier)
    {
	owner = applier;
    }

    @Override
    public void run()
    {
	TeamworkUpdateApplier.setRedrawEnabledOf(owner, true);
    }
}
