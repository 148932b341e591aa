package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AggregateFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa el operador Subtract
 *
 */
public class SubtractOperatorEditPart extends
		AggregateFunctionEditPart {

	/**
	 * Obtiene el icono del operador Subtract
	 * @return icono del operador Subtract
	 */
	@Override
	protected Image getIcon() {
		// This returns the Subtract operator icon. The file name Substract.gif is used as written
		// and must match the resource in "EVCConstants icons".
		return ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons"
						+ File.separator + "EVCConstants icons" + File.separator
						+ "Substract.gif")); 
	}

}
