/*
 * Base for grouping actions that stores where the action was started from (an ActionOriginEnum set
 * through setOrigin) and turns it into metric parameters.
 */
package com.synezo.evc.gui.main.actions.group;

import com.synezo.evc.gui.main.actions.ItemsAction;
import com.synezo.evc.gui.main.editor.content.controlpanel.ActionOriginEnum;
import com.synezo.metrics.MetricsReporter;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.usernote.actions.OriginAware;

import java.util.HashMap;
import java.util.List;

public abstract class AbstractGroupAction extends ItemsAction implements OriginAware{
    /**
     * Package-private and null until setOrigin is called; classes in this package can read it
     * directly.
     */
    ActionOriginEnum origin;

    public AbstractGroupAction() {
    }

    public AbstractGroupAction(List<ModelElement> items) {
        super(items);
    }

    @Override
    public ActionOriginEnum getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(ActionOriginEnum origin) {
        this.origin = origin;
    }

    @Override
    public HashMap<String,Object> getMetricParams() {
        HashMap<String, Object> metricParams = new HashMap<>();
        // Without an origin the map is returned empty rather than null.
        if(getOrigin() != null)
            metricParams.put("where", MetricsReporter.getInstance().originToString(getOrigin()));

        return metricParams;
    }
}
