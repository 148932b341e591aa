/*
 * Creates a FlashItem rather than a BrowserItem by replacing doOperation. Because of that, the
 * null type and content returned to the base constructor are never used to build anything. It
 * loads the bundled default movie, applies the default parameters, position and a fixed size, and
 * then uses the base redo and undo.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;
import com.synezo.evc.model.actions.ComponentContainer;

public class NewBrowserFlashOperation extends NewBrowserAbstractOperation {
    
	private static final String DEFAULT_PATH = "etc" + File.separator + "index.swf"; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String[][] DEFAULT_PARAMS = FlashItem.DEFAULT_PARAMETERS;
    /**
     * Every item created here gets this size; a size parameter is never read.
     */
    public static EVCDimension DEFAULT_SIZE = new EVCDimension(200, 200);

	public NewBrowserFlashOperation(AbstractModel model)
	{
		super(model);
	}

	@Override
	protected BrowserItem.Type getItemType() {
		return null;
	}

	@Override
	protected String getDefaultContent() {
		return null;
	}

	@Override
	public int doOperation(List<OperationParameter> parameters) {
		this.item = new FlashItem((ComponentContainer) container.itemGroup());
		
		// A failure to resolve or load the default file returns -2 without reporting, and the item
		// is not added.
		try {
			((FlashItem) item).loadFile(EVCPlugin.getFile(DEFAULT_PATH));
		} catch (URISyntaxException e) {
			return -2;
		} catch (IOException e) {
			return -2;
		}
		
		((FlashItem) item).setParameters(FlashItem.toParameterMap(DEFAULT_PARAMS));
		
		item.setPosition((EVCPoint)parameters.get(1).getValue());
		item.setSize(DEFAULT_SIZE);
		
		// Same rule as the base class: a preceding item is kept only in non-free layouts.
		if ((!container.itemGroup().getLayoutType().equals(LayoutStyle.LayoutType.FREE))&&
    			(parameters.get(0).getValue() instanceof IItem)){
    		previousItem = (IItem)parameters.get(0).getValue();
    	}
		
		return redo();
	}
}
