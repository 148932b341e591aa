/*
 * Adds a website item showing the HTML folder bundled under the plugin's etc directory and opens
 * index.htm. The item gets the position and size passed as the first two parameters, and the
 * inherited redo then attaches it.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.items.BrowserItem.Type;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;
import com.synezo.evc.model.actions.ComponentContainer;

/**
 * Operation to add a website item showing the bundled HTML resources
 */
public class NewBrowserWebsiteOperation extends NewBrowserAbstractOperation {

    /**
     * Joined with the platform separator; EVCPlugin.getFile resolves this relative path.
     */
    private static final String htmlResourceDir = "etc" + File.separator + "eclipse_html";
    private static final String entryFileName = "index.htm";

    /**
     * Creation of a browserItem website operation
     * 
     * @param model
     *            The {@link ItemContainer} model to which the new browserItem will
     *            be attached
     */
    public NewBrowserWebsiteOperation(AbstractModel model) {
        super(model);
    }

    @Override
    protected Type getItemType() {
        // The doOperation below builds a WebsiteItem directly and reads neither this value nor
        // getDefaultContent.
        return null;
    }

    @Override
    protected String getDefaultContent() {
        return null;
    }

    @Override
    public int doOperation(final List<OperationParameter> parameters) {
        item = new WebsiteItem((ComponentContainer) container.itemGroup());
        try {
            ((WebsiteItem) item).loadFolder(EVCPlugin.getFile(htmlResourceDir));
        } catch (final URISyntaxException e) {
            // A failure to locate or read the folder returns -2 before position, size or index
            // file are set and before redo runs.
            return -2;
        } catch (final IOException e) {
            return -2;
        }
        ((WebsiteItem) item).setIndexFile(entryFileName);
        // Entry 0 must hold an EVCPoint and entry 1 an EVCDimension, or the casts throw.
        final OperationParameter positionOpP = parameters.get(0);
        final EVCPoint point = (EVCPoint) positionOpP.getValue();
        item.setPosition(point);
        final OperationParameter dimensionOpP = parameters.get(1);
        final EVCDimension dimension = (EVCDimension) dimensionOpP.getValue();
        item.setSize(dimension);
        return redo();
    }
}
