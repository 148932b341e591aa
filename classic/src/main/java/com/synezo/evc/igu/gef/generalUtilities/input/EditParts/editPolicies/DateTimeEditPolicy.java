/*
 * Navigation policy bound to one figure. A navigation or move whose target is that figure, or lies
 * inside it, yields a DateTimeEditCommand. Every other target goes to the base
 * NavigationEditPolicy.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.editPolicies;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.commands.Command;

import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationContext;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationEditPolicy;

public class DateTimeEditPolicy extends NavigationEditPolicy
{


	IFigure figure = null;
	boolean active;


	public DateTimeEditPolicy(IFigure figAux)
	{
		super();
		figure = figAux;
	}

  // Walks up the parent chain to check whether the figure is (inside) the edited one
  private boolean containsFigure(IFigure aux)
  {
    // The figure is compared by reference. The walk ends at null or at a self-parented figure, so
    // a detached figure returns false.
    if (aux == this.figure)
    {
      return true;
    }
    else if (aux != null && aux.getParent() != aux)
      return containsFigure(aux.getParent());

    return false;
  }

  @Override
  public Command getNavigationCommand(NavigationContext context)
  {
    IFigure target = context.getFigure();
    if (containsFigure(target))
    {
      return new DateTimeEditCommand(this, context);
    }
    else
    {
      return super.getNavigationCommand(context);
    }
  }



  /**
   * Move requests reuse the navigation logic unchanged.
   */
  @Override
  public Command getMoveCommand(NavigationContext context)
  {
    return getNavigationCommand(context);
  }

	public IFigure getFigure()
	{
		return figure;
	}

	/**
	 * Rebinding changes which figure's subtree triggers the dialog from the next request on.
	 */
	public void setFigure(IFigure figure)
	{
		this.figure = figure;
	}

}
