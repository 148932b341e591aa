package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.FunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa la función Min
 * 
 */
public class MinFunctionEditPart extends FunctionEditPart {

	/**
	 * Obtiene el icono de la funcion
	 * @return icono de la funcion
	 */
	@Override
	protected Image getIcon() {
		// The icon resolves to icons/EVCConstants icons/Min.gif. The returned image is cached by
		// ResourceManager, so this part must not dispose it.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"
				+ File.separator + "EVCConstants icons" + File.separator
				+ "Min.gif"));
	}
}
