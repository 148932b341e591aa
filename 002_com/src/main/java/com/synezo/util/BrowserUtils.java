package com.synezo.util;

import com.synezo.prototyper.api.ui.component.IDataList;
import com.synezo.prototyper.api.ui.component.IDataRow;
import com.synezo.prototyper.api.ui.component.IDataView;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Arrays;

import org.jdom2.Attribute;
import org.jdom2.Content;
import org.jdom2.DocType;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Text;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * The editor's checks on browser widgets (a browser cannot go into an element that repeats data)
 * and the HTML page built around a browser's content, in the JDOM 1 form the editor uses. The
 * model's own items build their markup with {@link MediaEmbedHelper}.
 */
public class BrowserUtils {

	/**
	 * Says if the model is a browser widget: a browser (url, document or html), a flash movie or a
	 * website.
	 * @param model (Object)
	 * @return (boolean)
	 */
	public static boolean isBrowser(Object model) {
		return MediaEmbedHelper.isWebItem(model);
	}

	/**
	 * Says if the model is an element that repeats data (a data view: list, grid, …, or one of its
	 * rows), or stands inside one.
	 * @param model (Object)
	 * @return (boolean)
	 */
	public static boolean isDataViewElement(Object model) {
		return isOrIsInside(model, IDataView.class) || isOrIsInside(model, IDataRow.class);
	}

	/**
	 * Says if the model is a data list (listado), or stands inside one.
	 * @param model (Object)
	 * @return (boolean)
	 */
	public static boolean isListadoElement(Object model) {
		return isOrIsInside(model, IDataList.class);
	}

	private static boolean isOrIsInside(Object model, Class<?> type) {
		if (type.isInstance(model))
			return true;
		if (model instanceof ModelElement) {
			for (ModelElement parent : ComponentUtils.getParentChain((ModelElement) model)) {
				if (type.isInstance(parent))
					return true;
			}
		} else if (model instanceof CanvasComponentModel) {
			CanvasComponentModel parent = ((CanvasComponentModel) model).getParentComponent();
			while (parent != null) {
				if (type.isInstance(parent))
					return true;
				parent = parent.getParentComponent();
			}
		}
		return false;
	}

	/**
	 * Wraps a content into a standalone XHTML page, with no borders, paddings or margins.
	 * @param content (Content) The content of the page's body
	 * @param scrollable (boolean) Whether the page scrolls when its content does not fit
	 * @return (Document) The page
	 */
	public static Document getHtmlDocument(Content content, boolean scrollable) {
		Element html = new Element("html");
		Element head = new Element("head");
		Element meta = new Element("meta");
		Element style = new Element("style");
		Element body = new Element("body");

		body.addContent(content);
		head.addContent(new Element("title"));
		meta.setAttributes(Arrays.asList(new Attribute("http-equiv", "Content-Type"),
				new Attribute("content", "text/html; charset=UTF-8")));
		head.addContent(meta);
		style.setAttribute("type", "text/css");
		style.addContent(new Text("* { border: 0px; padding: 0px; margin: 0px; outline: none; zoom: 1; }"
				+ (scrollable ? "html { overflow: auto; }" : "html { overflow: hidden; }")));
		head.addContent(style);
		html.addContent(head);
		html.addContent(body);

		Document doc = new Document(html);
		doc.setDocType(new DocType("html", "-//W3C//DTD XHTML 1.0 Transitional//EN",
				"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd"));
		return doc;
	}

	/**
	 * Writes a page as an indented string, without the XML declaration.
	 * @param doc (Document)
	 * @return (String)
	 * @throws IOException when the page cannot be written
	 */
	public static String getHtmlAsString(Document doc) throws IOException {
		StringWriter writer = new StringWriter();
		Format format = Format.getPrettyFormat();
		format.setEncoding("UTF-8");
		format.setExpandEmptyElements(true);
		format.setOmitEncoding(true);
		format.setOmitDeclaration(true);
		new XMLOutputter(format).output(doc, writer);
		return writer.toString();
	}
}
