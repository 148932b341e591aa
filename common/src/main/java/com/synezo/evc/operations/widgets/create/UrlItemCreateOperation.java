package com.synezo.evc.operations.widgets.create;

import com.synezo.evc.model.items.BrowserItem;
import com.synezo.siteXmlDef.model.ModelElement;

import java.io.IOException;

/**
 * Strategy that can create a {@link BrowserItem} of URL type
 * The item will have a 'wikipedia.com' URL
 */
public class UrlItemCreateOperation extends WidgetCreateOperation<BrowserItem> {

    /**
     * Every item created by this operation starts with this URL.
     */
    private static final String wikipediaUrl = "https://www.wikipedia.com";

    public UrlItemCreateOperation(ModelElement template) {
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
            result = new BrowserItem(null, BrowserItem.Type.URL, wikipediaUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
