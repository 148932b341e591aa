package com.synezo.teamwork;

/**
 * Turns the editor's redraw off before the revisions are applied.
 */
class BeforeUpdateRunnable implements Runnable
{
    final TeamworkUpdateApplier owner;

    BeforeUpdateRunnable(TeamworkUpdateApplier applier)
    {
        owner = applier;
    }

    @Override
    public void run()
    {
        TeamworkUpdateApplier.setRedrawEnabledOf(owner, false);
    }
}
