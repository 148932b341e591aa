package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.operations.ParameterKeyType;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.File;
import java.io.IOException;

/**
 * Strategy that can create a {@link BrowserItem} of file type
 * The item will point to the sample PDF in the resources folder
 */
public class PdfItemCreateOperation extends WidgetCreateOperation<BrowserItem> {

    /**
     * Relative to the PATH setting, e.g. PATH "/app" gives "/app/resources/sample.pdf" on Unix.
     */
    private static final String samplePdfPath = "resources" + File.separator + "sample.pdf";

    public PdfItemCreateOperation(ModelElement template) {
        super(template);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected BrowserItem createInstance() {
        BrowserItem result = null;
        try {
            // An IOException leaves the result null, so doExecute reports FAILED.
            result = new BrowserItem(null, BrowserItem.Type.FILE, getSettings().get(ParameterKeyType.PATH.name()) + File.separator + samplePdfPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void applyName() {
        super.applyName();
        // Runs only when the widget has no layout; the first space becomes " / ", e.g. "A B C"
        // gives "A / B C".
        this.widget.setLabel(this.widget.getLabel().replaceFirst(" ", " / "));
    }
}
