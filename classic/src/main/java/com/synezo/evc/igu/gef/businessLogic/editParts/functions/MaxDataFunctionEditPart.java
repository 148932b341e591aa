package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.FunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Clase para visualizar el nodo que representa la función MaxData
 */
public class MaxDataFunctionEditPart extends FunctionEditPart {

    /**
     * Obtiene el icono de la funcion
     *
     * @return icono de la funcion
     */
    @Override
    protected Image getIcon() {
        // This icon is a PNG, unlike the GIF icons of most functions. Keep the extension in step
        // with the file under "EVCConstants icons".
        return ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" +
                File.separator +
                "EVCConstants icons" +
                File.separator +
                "MaxData.png"));
    }
}
