/*
 * Creates an HTML browser item and sizes it to 565 by 360 after the template look is applied.
 */
package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.items.BrowserItem;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.IOException;

/**
 * Strategy that can create a {@link BrowserItem.Type#HTML} {@link BrowserItem}
 * The item will have an empty URL
 */
public class HtmlItemCreateOperation extends WidgetCreateOperation<BrowserItem> {

    public HtmlItemCreateOperation(ModelElement template) {
        super(template);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BrowserItem createInstance() {
        BrowserItem result = null;
        // An IOException is printed and null is returned, which the inherited doExecute turns into
        // FAILURE.
        try {
            result = new BrowserItem(null, BrowserItem.Type.HTML, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void applyLookAndFeel() {
        super.applyLookAndFeel();
        // Each call keeps the other dimension, so the width is set first and the height second.
        widget.setSize(565.0, widget.getSize().height);
        widget.setSize(widget.getSize().width, 360.0);
    }
}
