package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AggregateFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa el operador Equals
 *
 */
public class EqualsOperatorEditPart extends AggregateFunctionEditPart {

    /**
     * Obtiene el icono del operador Equals
     *
     * @return icono del operador Equals
     */
    @Override
    protected Image getIcon() {
        // This returns the Equals operator icon. The path resolves to icons/EVCConstants
        // icons/Equals.gif on Unix-like systems, and the name must match the shipped file exactly.
        return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" +
                File.separator +
                "EVCConstants icons" +
                File.separator +
                "Equals.gif"));
    }

}
