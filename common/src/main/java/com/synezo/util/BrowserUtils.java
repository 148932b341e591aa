package com.synezo.util;

import com.synezo.prototyper.api.ui.component.IDataList;
import com.synezo.prototyper.api.ui.component.IDataRow;
import com.synezo.prototyper.api.ui.component.IDataView;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.utils.logs.AppLoggers;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
 * model's own items build their markup with {@link MediaEmbedHelper}. It also hands web addresses,
 * files and mail addresses to the system's browser, applications and mail client.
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

	/**
	 * Opens a web address (any text that starts with a scheme, such as http: or file:) or a local
	 * file, given by its path, in the system's browser. Failures are logged, not thrown.
	 * @param url (String)
	 */
	public static void openUrl(String url) {
		// on a thread of its own: the system's opener may take long or never answer (a display
		// without a desktop session), and the callers run on the UI thread
		Thread opener = new Thread(() -> {
		try {
			URI uri = url.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*") ? URI.create(url) : new File(url).toURI();
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(uri);
			} else {
				runSystemOpener(uri.toString());
			}
		} catch (Exception e) {
			AppLoggers.prototyperLogger.error("The browser could not open " + url, e);
		}
		}, "open " + url);
		opener.setDaemon(true);
		opener.start();
	}

	/**
	 * Opens a file with the application the system gives its type, or a folder in the file
	 * manager. Failures are logged, not thrown.
	 * @param path (String)
	 */
	public static void open(String path) {
		// on a thread of its own, as openUrl
		Thread opener = new Thread(() -> {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(new File(path));
			} else {
				runSystemOpener(path);
			}
		} catch (Exception e) {
			AppLoggers.prototyperLogger.error("The system could not open " + path, e);
		}
		}, "open " + path);
		opener.setDaemon(true);
		opener.start();
	}

	/**
	 * Opens the system's mail client on a new message to the mailto: address.
	 * @param mailto (String) a mailto: URI
	 * @throws IOException when no mail client can be started
	 */
	public static void openMailClient(String mailto) throws IOException {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
			Desktop.getDesktop().mail(URI.create(mailto));
		} else {
			runSystemOpener(mailto);
		}
	}

	/** Hands the address or path to the system's own opener: open on Mac OS, the URL handler on Windows, xdg-open elsewhere. */
	private static void runSystemOpener(String target) throws IOException {
		String osName = System.getProperty("os.name", "");
		if (osName.startsWith("Mac OS")) {
			new ProcessBuilder("open", target).start();
		} else if (osName.startsWith("Windows")) {
			new ProcessBuilder("rundll32", "url.dll,FileProtocolHandler", target).start();
		} else {
			new ProcessBuilder("xdg-open", target).start();
		}
	}

	/**
	 * Starts another instance of the running program (the same Java command, and the same jar or
	 * class path and main class) that opens the project file at path; false when it could not be started.
	 */
	public static boolean openInNewInstance(String path) {
		List<String> command = new ArrayList<>();
		command.add(ProcessHandle.current().info().command().orElse("java"));
		String main = System.getProperty("sun.java.command", "").split(" ")[0];
		if (main.endsWith(".jar")) {
			command.add("-jar");
			command.add(main);
		} else {
			command.add("-cp");
			command.add(System.getProperty("java.class.path"));
			command.add(main);
		}
		command.add(path);
		try {
			new ProcessBuilder(command).inheritIO().start();
			return true;
		} catch (IOException e) {
			AppLoggers.prototyperLogger.error(e.getMessage(), e);
			return false;
		}
	}
}
