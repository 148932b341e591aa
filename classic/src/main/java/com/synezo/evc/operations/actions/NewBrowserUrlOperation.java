package com.synezo.evc.operations.actions;

import com.synezo.evc.model.items.BrowserItem.Type;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

public class NewBrowserUrlOperation extends NewBrowserAbstractOperation {

    /**
     * Returned by getDefaultContent as the initial URL of items created without a dialog.
     */
    private static final String defaultUrl = "http://www.default-page.example";

    /**
     * Creation of a browser URL operation
     * 
     * @param model
     *            The {@link ItemContainer} model to which the new browserItem
     *            will be attached
     */
    public NewBrowserUrlOperation(AbstractModel model) {
        super(model);
    }

    @Override
    protected Type getItemType() {
        return Type.URL;
    }

    @Override
    protected String getDefaultContent() {
        return defaultUrl;
    }
}
