package com.synezo.teamwork;

/**
 * Turns the editor's redraw on again after a revision failed to apply.
 */
class UpdateFailedRunnable implements Runnable
{
    final TeamworkUpdateApplier owner;

    UpdateFailedRunnable(TeamworkUpdateApplier applier)
    {
        owner = applier;
    }

    @Override
    public void run()
    {
        TeamworkUpdateApplier.setRedrawEnabledOf(owner, true);
    }
}
