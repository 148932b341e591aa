/*
 * Runs the given apply-update operation once through execute2 with a fresh empty list and false.
 * If it throws, the applier's redraw is switched back on and its result code becomes -1.
 */
package com.synezo.teamwork;

import com.synezo.evc.operations.teamwork.TeamworkApplyUpdateOperation;

import java.util.ArrayList;

class ApplyUpdateRunnable implements Runnable
{
    final TeamworkUpdateApplier owner;
    private final TeamworkApplyUpdateOperation operation;

  ApplyUpdateRunnable(TeamworkUpdateApplier applier, TeamworkApplyUpdateOperation operation) {
     owner = applier;
     this.operation = operation;
  }

  @Override
  public void run()
  {
     try {
        this.operation.execute2(new ArrayList(), false);
     } catch (Exception e) {
        TeamworkUpdateApplier.setRedrawEnabledOf(owner, true);
        owner.setResultCode(Integer.valueOf(-1));
     } 
  }
}
