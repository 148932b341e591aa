/*
 * Builds an HTML browser item whose default content is a whole HTML document wrapping a fixed
 * sentence. It falls back to the bare sentence when serialisation fails.
 */
package com.synezo.evc.operations.actions;

import com.synezo.evc.model.items.BrowserItem;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.BrowserUtils;

import java.io.IOException;

import org.jdom2.Text;

/**
 * Operation for creating an html content in the edited instance.
 */
public class NewBrowserHtmlOperation extends NewBrowserAbstractOperation{

	private final static String DEFAULT_HTML_TEXT = "The content of the body element is displayed in your browser.";
	
	public NewBrowserHtmlOperation(AbstractModel model) {
		super(model);
	}

	@Override
	protected BrowserItem.Type getItemType() {
		return BrowserItem.Type.HTML;
	}

	@Override
	protected String getDefaultContent() {
		// The bare sentence is the fallback if building or serialising the document throws
		// IOException.
		String htmlDefaultContent = DEFAULT_HTML_TEXT;
		try {
			// The sentence is wrapped as a JDOM text node, placed in a document by BrowserUtils,
			// and turned back into a string.
			htmlDefaultContent = BrowserUtils.getHtmlAsString(
				BrowserUtils.getHtmlDocument(
						new Text(DEFAULT_HTML_TEXT),
						true));
		
		} catch (IOException e1) {
			return htmlDefaultContent;
		}
		
		return htmlDefaultContent;
	}
}
