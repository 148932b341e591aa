package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.ComponentCloner;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ModelUtils;

import java.util.ArrayList;
import java.util.List;

public class MasterWidgetCreator extends WidgetCreateOperation<CustomComponentItem> 
{
    public MasterWidgetCreator(ModelElement originator) {
        super(originator);
    }

    //<editor-fold desc="build">

    @Override
    protected CustomComponentItem createInstance() {
        CustomComponentItem ret = new CustomComponentItem();

        // The MASTER setting must hold a CustomComponent: another type fails this cast, and null
        // fails at master.c() below.
        CustomComponent master = (CustomComponent) getSettings().get(ParameterKeyType.MASTER.name());

        // The raw cast is unchecked, so a wrong element type only surfaces at the ActionComponent
        // cast in the loop.
        List<ActionComponent> clones = (List<ActionComponent>) (List) ComponentCloner.a(master.c(),
                new ArrayList(),
                true,
                ComponentCloner.CloneProcess.MASTERINSTANCE).getFirst();
        for (ActionComponent clone : clones) {
            ret.a(clone);
            clone.a(ret.a());
        }

        ret.a(master);
        ModelUtils.a(master.a(), ret.a());

        ret.refreshMasterIdentifier();
        
        return ret;
    }

    @Override
    protected void applyName()
    {
        // The instance is labelled with its master's name instead of the base naming step.
        widget.setLabel(widget.getName());
    }
    //</editor-fold>
}
