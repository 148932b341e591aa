/*
 * Builds a FILE browser item whose default content is the absolute path of a sample document that
 * the plugin bundles.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Operation for creating a document content in the edited instance.
 */
public class NewBrowserDocumentOperation  extends NewBrowserAbstractOperation{

	/**
	 * A path relative to the plugin, built with the platform separator.
	 */
	private final static String DEFAULT_PATH = "etc" + File.separator + "sample.pdf"; //$NON-NLS-1$
	
	public NewBrowserDocumentOperation(AbstractModel model){
		super(model);
	}
	
	@Override
	protected BrowserItem.Type getItemType() {
		return BrowserItem.Type.FILE;
	}

	@Override
	protected String getDefaultContent() {
		try {
			// Either failure returns null, and the base constructor then passes that null content
			// to the BrowserItem.
			File defaultDocument = EVCPlugin.getFile(DEFAULT_PATH);
			return defaultDocument.getAbsolutePath();
			
		} catch (URISyntaxException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		
	}
}
