package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.FunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa la función MinData
 */
public class MinDataFunctionEditPart extends FunctionEditPart {

	/**
	 * Obtiene el icono de la funcion
	 * @return icono de la funcion
	 */
	@Override
	protected Image getIcon() {
		// This uses a PNG icon, like MaxData, rather than a GIF. The path is icons/EVCConstants
		// icons/MinData.png.
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons"
				+ File.separator + "EVCConstants icons" + File.separator
				+ "MinData.png"));
	}
}
