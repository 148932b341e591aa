package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.FunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa la función Lower
 */
public class LowerFunctionEditPart extends FunctionEditPart {

    /**
     * Obtiene el icono de la funcion
     *
     * @return icono de la funcion
     */
    @Override
    protected Image getIcon() {
        // The icon resolves to icons/EVCConstants icons/Lower.gif with the platform separator.
        // ResourceManager hands out a cached image that this part must not dispose.
        return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" +
                File.separator +
                "EVCConstants icons" +
                File.separator +
                "Lower.gif"));
    }

}
