/*
 * Runnable that asks the owner's host to show the decision dialog for its expression, which must
 * be an ExpressionConstantText or the cast fails.
 */
package com.synezo.evc.igu.Commands.events;

import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.values.ExpressionConstantText;

class DecisionTask implements Runnable
{
  final EventCaseRunner owner;
  private final AbstractExpressionItem exp;

  DecisionTask ( EventCaseRunner owner, AbstractExpressionItem exp )
  {
    this.owner = owner;
    this.exp = exp;
  }
  @Override
  public void run()
  {
      owner.host.showDecisionDialog( ( ExpressionConstantText ) exp );
  }
}
