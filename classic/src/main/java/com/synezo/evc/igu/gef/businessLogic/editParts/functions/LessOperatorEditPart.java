package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AggregateFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa el operador Less
 *
 */
public class LessOperatorEditPart extends AggregateFunctionEditPart {

	/**
	 * Obtiene el icono del operador Less
	 * @return icono del operador Less
	 */
	@Override
	protected Image getIcon() {
		// This returns the Less operator icon, loaded from icons/EVCConstants icons/Less.gif with
		// the platform separator between the segments.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"
				+ File.separator + "EVCConstants icons" + File.separator
				+ "Less.gif"));
	}

}
