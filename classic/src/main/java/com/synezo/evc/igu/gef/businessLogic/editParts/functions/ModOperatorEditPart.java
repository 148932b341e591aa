package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AggregateFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa el operador Mod
 *
 */
public class ModOperatorEditPart extends
		AggregateFunctionEditPart {

	/**
	 * Obtiene el icono del operador Mod
	 * @return icono del operador Mod
	 */
	@Override
	protected Image getIcon() {
		// This returns the Mod operator icon. The path joins icons, EVCConstants icons and Mod.gif
		// with the platform separator.
		return ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons"
						+ File.separator + "EVCConstants icons" + File.separator
						+ "Mod.gif")
		);
	}

}
