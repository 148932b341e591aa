/*
 * Supplies the Concat.gif icon to the parenthesis layout inherited from AggregateFunctionEditPart.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AggregateFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class ConcatAggregateEditPart extends AggregateFunctionEditPart
{
	@Override
	protected Image getIcon()
	{
		// Joins the path with File.separator under the plugin's icon folders and resolves it
		// through ResourceManager.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"EVCConstants icons"+File.separator+"Concat.gif"));
	}
	
}
