package com.synezo.evc.gui.main.actions.order;

import com.synezo.evc.gui.main.actions.IconBearing;
import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.siteXmlDef.Igu.model.ModelItem;

import java.util.List;

/**
 * The OrderAction is the parent action for every 'order' action available.
 */
public abstract class OrderAction extends ItemsAction implements IconBearing {

    public OrderAction() {
    }

    public OrderAction(List<ModelItem> items) {
        super(items);
    }

}
