package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.FunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.gef.DragTracker;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Image;

/**
 * FirstPage function part that takes no drops, shows no feedback and cannot be dragged.
 */
public class FirstPageFunctionEditPart extends FunctionEditPart
{
	
	@Override
	protected Image getIcon()
	{
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"EVCConstants icons"+File.separator+"FirstPage.gif"));
	}
	
	@Override
	protected void createEditPolicies()
	{
		//nothing to do. Is not possible drop anything in a first page
	}
	
	/**
	 * super is not called, so the inherited highlight never appears on this part.
	 */
	public void showTargetFeedback(Request r)
	{
		//nothing to do. Is not possible drop anything in a first page
	}
	
	public void eraseTargetFeedback(Request r)
	{
		//nothing to do. Is not possible drop anything in a first page
	}
	
	/**
	 * A null tracker means this part cannot be dragged.
	 */
	public DragTracker getDragTracker(Request r)
	{
		//a first page cannot be dragged
		return null;
	}
	
	
}
