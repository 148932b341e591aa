/*
 * Resets an item's look-and-feel to its template while keeping its bounds, and sets the previous
 * look back on undo. The constructor resolves the target: a non-canvas ItemGroup stands for its
 * item, and anything else must be a GraphicalLook. Both directions record "_name" and "_children"
 * changes on the target, and the target is the selection after undo and redo alike.
 */
package com.synezo.evc.operations.actions.general;

import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.commands.PropertyChangeRecord;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

public class RestoreLookNFeelToDefault extends Operation {
    protected GraphicalLook target;
    private LookNFeel previousLookNFeel;
    /**
     * Loaded once when the class initialises, in the locale current at that moment.
     */
    protected static ResourceBundle operationResources = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent());

    public RestoreLookNFeelToDefault(AbstractModel absModel) {
        super(absModel);

        // A canvas group is not unwrapped and is cast to GraphicalLook itself.
        if (absModel instanceof ItemGroup && !((ItemGroup) absModel).isCanvas()) {
            target = ((ItemGroup) absModel).getItem();
        } else {
            target = (GraphicalLook) absModel;
        }
    }

    @Override
    public int doOperation(List<OperationParameter> param) {
        // The look object itself is kept and handed back to the target by undo, without copying.
        previousLookNFeel = target.getLookNFeel();

        target.restoreLnFToTemplateMaintainingBounds();

        addRedoProperty(new PropertyChangeRecord(target, "_name", null, target));
        addRedoProperty(new PropertyChangeRecord(target, "_children", null, target));

        return 0;
    }

    @Override
    public String getDescription() {
        return operationResources.getString("restoreToDefaultLookNFeel");
    }

    @Override
    public String getName() {
        return "restoreByDefaultStyle";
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
        target.setLookNFeel(previousLookNFeel);

        addUndoProperty(new PropertyChangeRecord(target, "_name", null, target));
        addUndoProperty(new PropertyChangeRecord(target, "_children", null, target));
        return 0;
    }

    @Override
    public boolean hasMetrics() {
        return true;
    }

    @Override
    public List<AbstractModel> getSelectionModels() {
        List<AbstractModel> models = new ArrayList<AbstractModel>();
        models.add(target);
        return models;
    }

    @Override
    public List<AbstractModel> getSelectionModelsUndo() {
        return getSelectionModels();
    }

}
