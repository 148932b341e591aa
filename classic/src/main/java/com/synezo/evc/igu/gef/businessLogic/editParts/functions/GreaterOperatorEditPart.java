package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AggregateFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa el operador Greater
 *
 */
public class GreaterOperatorEditPart extends AggregateFunctionEditPart {

    /**
     * Obtiene el icono del operador Greather
     *
     * @return icono del operador Greather
     */
    @Override
    protected Image getIcon() {
        // This returns the Greater operator icon. The file name Greather.gif must match the
        // resource in the "EVCConstants icons" folder character for character.
        return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" +
                File.separator +
                "EVCConstants icons" +
                File.separator +
                "Greather.gif"));
    }
}
