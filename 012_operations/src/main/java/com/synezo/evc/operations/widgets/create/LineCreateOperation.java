package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.GroupElement;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Creates a line as a GroupElement.
 */
public class LineCreateOperation extends WidgetCreateOperation<GroupElement> {
    public LineCreateOperation(ModelElement template) {
        super(template);
    }

    @Override
    protected GroupElement createInstance() {
        return new GroupElement();
    }

    @Override
    protected void configure(GroupElement w) {
        // A new line has no start marker and a block marker at its end.
        w.setStartMarker(LineMarkerType.NONE);
        w.setEndMarker(LineMarkerType.BLOCK);
    }
}
