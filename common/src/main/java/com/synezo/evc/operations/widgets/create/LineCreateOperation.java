/*
 * Creates a line widget as an ArrowLine with no start marker and a block marker at its end.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.siteXmlDef.model.ModelElement;

/**
 * Creates a line as an ArrowLine.
 */
public class LineCreateOperation extends WidgetCreateOperation<ArrowLine> {
    public LineCreateOperation(ModelElement template) {
        super(template);
    }

    @Override
    protected ArrowLine createInstance() {
        return new ArrowLine();
    }

    @Override
    protected void configure(ArrowLine w) {
        // The markers are set in configure, so they come after the template look has been applied.
        w.setStartMarker(LineMarkerType.NONE);
        w.setEndMarker(LineMarkerType.BLOCK);
    }
}
