/*
 * Keeps a tabbed box's selection feedback in step with its figure's layout by registering as a
 * layout listener on the host figure and redrawing any present feedback when layout runs.
 */
package com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutListener;
import org.eclipse.gef.EditPart;

import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;

/**
 * Listens to the host figure's layout in order to update the feedback when it is 
 * present
 */
public class FormLayoutListenerPolicy extends NavigationResizeEditPolicy implements LayoutListener{

	@Override
	public void setHost(EditPart host) {
		// Detaches from the previous host's figure first, so that figure stops notifying this
		// policy.
		if(getHost() instanceof TabbedBoxEditPart){
			((TabbedBoxEditPart)getHost()).getFigure().removeLayoutListener(this);
		}
		super.setHost(host);
		if(host instanceof TabbedBoxEditPart){
			((TabbedBoxEditPart)host).getFigure().addLayoutListener(this);
		}
	}

	@Override
	public void deactivate() {
		if(getHost() instanceof TabbedBoxEditPart){
			((TabbedBoxEditPart)getHost()).getFigure().removeLayoutListener(this);
		}
		super.deactivate();
	}

	@Override
	public boolean layout(IFigure container) {
		if(this.selectionFeedback != null){
			showSelectionFeedback();
		}
		// Returning false lets the figure's layout manager still perform the layout.
		return false;
	}

	@Override
	public void invalidate(IFigure container) {
		// do nothing
		
	}

	@Override
	public void postLayout(IFigure container) {
		// do nothing
		
	}

	@Override
	public void remove(IFigure child) {
		// do nothing
		
	}

	@Override
	public void setConstraint(IFigure child, Object constraint) {
		// do nothing
		
	}

}
