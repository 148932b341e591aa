package com.synezo.evc.gui.main.actions.order;

import com.synezo.evc.gui.main.actions.IconBearing;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

/**
 * The OrderAction is the parent action for every 'order' action available.
 */
public abstract class OrderAction extends ItemsAction implements IconBearing {

    public OrderAction() {
    }

    public OrderAction(List<ModelElement> items) {
        super(items);
    }

}
