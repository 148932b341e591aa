/*
 * Shows the SumData operator node, inheriting all aggregate-function behaviour and supplying only
 * its icon.
 */
package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AggregateFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa el operador SumData
 */
public class SumDataOperatorEditPart extends AggregateFunctionEditPart {

	/**
	 * Joins the icon path with File.separator; this icon is a PNG, unlike most GIF operator icons.
	 */
	@Override
	protected Image getIcon() {
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"
				+ File.separator + "EVCConstants icons" + File.separator
				+ "SumData.png"));
	}
}
