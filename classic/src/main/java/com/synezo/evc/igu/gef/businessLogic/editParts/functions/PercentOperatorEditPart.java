package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AggregateFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa el operador Percent
 *
 */
public class PercentOperatorEditPart extends
		AggregateFunctionEditPart {

	/**
	 * Obtiene el icono del operador Percent
	 * @return icono del operador Percent
	 */
	@Override
	protected Image getIcon() {
		// This returns the Percent operator icon from icons/EVCConstants icons/Percent.gif. The
		// name must match the file exactly, including case.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"
				+ File.separator + "EVCConstants icons" + File.separator
				+ "Percent.gif"));
	}
}
