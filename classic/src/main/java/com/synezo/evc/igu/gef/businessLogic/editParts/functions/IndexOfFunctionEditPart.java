package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.FunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa la función IndexOf
 */
public class IndexOfFunctionEditPart extends FunctionEditPart {

    /**
     * Obtiene el icono de la funcion
     *
     * @return icono de la funcion
     */
    @Override
    protected Image getIcon() {
        // The icon is read from the plugin under "icons", then "EVCConstants icons" (with its
        // space), then IndexOf.gif, joined with the platform separator.
        return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" +
                File.separator +
                "EVCConstants icons" +
                File.separator +
                "IndexOf.gif"));
    }

}
