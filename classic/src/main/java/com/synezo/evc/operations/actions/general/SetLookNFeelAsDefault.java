/*
 * Makes a clone of the target's current look-and-feel its template. Undo sets back the template
 * the target had when this operation was constructed. isValid returns false and both focus models
 * are null.
 */
package com.synezo.evc.operations.actions.general;

import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class SetLookNFeelAsDefault extends Operation {

    private GraphicalLook target;
    private LookNFeel originalTemplate;
    private LookNFeel newTemplate;

    protected static ResourceBundle operationResources = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

    public SetLookNFeelAsDefault(AbstractModel absModel) {
        super(absModel);
        target = (GraphicalLook) absModel;
        // Captured at construction, not in doOperation, so undo restores the template from that
        // moment even if it changed before execution.
        originalTemplate = target.getLnFTemplateFor();
    }

    @Override
    public int doOperation(List<OperationParameter> param) {
        newTemplate = target.getLookNFeel().getClone();
        target.setLnFTemplateFor(newTemplate);

        return 0;
    }

    @Override
    public String getDescription() {
        return operationResources.getString("setAsDefaultLookNFeel");
    }

    @Override
    public String getName() {
        return "asDefaultStyle";
    }

    @Override
    public List<OperationParameter> getParametersToShow() {
        return new ArrayList<OperationParameter>();
    }

    @Override
    public int getType() {
        return 32;
    }

    @Override
    public int undo() {
        target.setLnFTemplateFor(originalTemplate);
        return 0;
    }

    @Override
    public boolean hasMetrics() {
        return true;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    @Override
    public AbstractModel getFocusModelRedo() {
        return null;
    }

    @Override
    public AbstractModel getFocusModelUndo() {
        return null;
    }
}
