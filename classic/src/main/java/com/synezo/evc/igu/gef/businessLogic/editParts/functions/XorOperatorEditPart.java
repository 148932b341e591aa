package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AggregateFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa el operador XOR
 *
 *
 */
public class XorOperatorEditPart extends
		AggregateFunctionEditPart {

	/**
	 * Obtiene el icono del operador XOR
	 * @return icono del operador XOR
	 */
	@Override
	protected Image getIcon() {
		// This returns the XOR operator icon, loaded from icons/EVCConstants icons/Xor.gif with
		// the platform separator between segments.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"
		+ File.separator + "EVCConstants icons" + File.separator
		+ "Xor.gif"));
	}

}
