package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AggregateFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa el operador OR
 *
 *
 */
public class OrOperatorEditPart extends AggregateFunctionEditPart {

	/**
	 * Obtiene el icono del operador OR
	 * @return icono del operador OR
	 */
	@Override
	protected Image getIcon() {
		// This returns the OR operator icon, read from icons/EVCConstants icons/Or.gif with the
		// platform separator.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"
				+ File.separator + "EVCConstants icons" + File.separator
				+ "Or.gif"));
	}

}
