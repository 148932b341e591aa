package com.synezo.evc.igu.gef.businessLogic.editParts.functions;

import com.synezo.evc.igu.gef.businessLogic.editParts.AbstractOperatorEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.graphics.Image;

/**
 * Edit part for the business logic diagram where the expression is placed
 * 
 */
public class XorFunctionEditPart extends AbstractOperatorEditPart
{

    /**
     * Method to get the operator icon to be linked with this abstract model
     * 
     * @return Image The operator icon to be shown
     */
    @Override
    protected Image getOperatorIcon()
    {
        // The path is dialogsDir followed by expressions, functions and fxor.png, joined with
        // File.separator. It is the icon drawn between the left and right operands.
        return ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir
                + "expressions" + File.separator + "functions" + File.separator + "fxor.png")); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
