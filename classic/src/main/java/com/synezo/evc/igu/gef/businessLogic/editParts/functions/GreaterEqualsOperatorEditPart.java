package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AggregateFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa el operador GreatherEquals
 */
public class GreaterEqualsOperatorEditPart extends
        AggregateFunctionEditPart {

    /**
     * Obtiene el icono del operador GreatherEquals
     *
     * @return icono del operador GreatherEquals
     */
    @Override
    protected Image getIcon() {
        // This returns the icon for the greater-or-equal operator. The file name is used exactly
        // as written, GreatherEquals.gif, inside the "EVCConstants icons" folder.
        return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" +
                File.separator +
                "EVCConstants icons" +
                File.separator +
                "GreatherEquals.gif"));
    }

}
