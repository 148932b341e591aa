/*
 * Runnable that disconnects the owner's project: each run builds a new TeamworkDesyncAction for
 * CommitAction's project, using the localized desynch label, and runs it at once.
 */
package com.synezo.teamwork;

import com.synezo.evc.Messages2;

class DesynchRunnable implements Runnable
{
    final CommitAction owner;
    
    DesynchRunnable( CommitAction owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void run()
    {
        TeamworkDesyncAction desync = new TeamworkDesyncAction(
                owner.project, Messages2.getMessage("TeamworkDisconnectAction.desynch"), null);
        desync.run();
    }
}
