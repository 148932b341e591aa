package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractFunctionEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Edit part for the business logic diagram where the expression is placed
 * 
 */
public class SumDataFunctionEditPart extends AbstractFunctionEditPart
{

    /**
     * Method to get the icon associated to the operator for the figure representation
     * 
     * @return Image The base icon of the operator
     */
    @Override
    protected Image getIcon()
    {
        // The path is dialogsDir followed by expressions, functions and fsumdata.png, joined with
        // File.separator. It is shown next to the parameter slots.
        return ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
                + "expressions" + File.separator + "functions" + File.separator + "fsumdata.png")); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
