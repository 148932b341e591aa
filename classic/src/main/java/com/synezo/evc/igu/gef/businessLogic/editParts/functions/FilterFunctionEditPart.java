/*
 * Supplies the Filter.gif icon to the argument layout inherited from FunctionEditPart.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.FunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

public class FilterFunctionEditPart extends FunctionEditPart
{
	
	@Override
	protected Image getIcon()
	{
		// Joins the path with File.separator under the plugin's icon folders and resolves it
		// through ResourceManager, called once per figure.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"+File.separator+"EVCConstants icons"+File.separator+"Filter.gif"));
	}
	
}
