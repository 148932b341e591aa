package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AggregateFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa el operador LessEquals
 *
 */
public class LessEqualsOperatorEditPart extends
		AggregateFunctionEditPart {

	/**
	 * Obtiene el icono del operador LessEquals
	 * @return icono del operador LessEquals
	 */
	@Override
	protected Image getIcon() {
		// This returns the LessEquals operator icon, read from icons/EVCConstants
		// icons/LessEquals.gif. The name is case-sensitive on case-sensitive file systems.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"
				+ File.separator + "EVCConstants icons" + File.separator
				+ "LessEquals.gif"));
	}

}
