package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AggregateFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa el operador Multiply
 * 
 */
public class MultiplyOperatorEditPart extends AggregateFunctionEditPart {

	/**
	 * Obtiene el icono del operador Multiply
	 * @return icono del operador Multiply
	 */
	@Override
	protected Image getIcon() {
		// This returns the Multiply operator icon from icons/EVCConstants icons/Multiply.gif. The
		// name must match the shipped file exactly.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"
				+ File.separator + "EVCConstants icons" + File.separator
				+ "Multiply.gif"));
	}

}
