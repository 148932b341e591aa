/*
 * Keeps the IDE's recent-files list in recentFiles.xml under the user directory's etc folder. The
 * file has a <recent> root, and each of its <value> children holds one escaped path and may carry
 * teamwork="true". loadRecentFiles turns those children into ItemHolder entries, creating an empty
 * file first when none exists, and asks PrototypeIO to parse the teamwork entries. saveRecentFiles
 * rewrites the same file from a list of holders in their given order. When the stored file cannot
 * be parsed, it copies the default list from the plugin root's etc folder instead.
 */
package com.synezo.evc.persistence;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.ItemHolder;
import com.synezo.evc.persistence.usernote.PrototypeIO;
import com.synezo.teamwork.model.TeamworkItem;
import com.synezo.util.file.FileUtils;
import com.synezo.util.siteorg.sitexmldef.exceptions.MalformedSiteXml;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;
import com.synezo.util.xml.XMLUtil;
import com.synezo.util.xml.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jdom2.Content;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Text;

/**
 * Class for manipulating this IDE's recent files.
 */
public class RecentFiles {

    /**
     * Returns holders in document order. Content that is not an element, such as text between the
     * values, is ignored, and an empty <recent> root yields an empty list.
     */
    public static List<ItemHolder> loadRecentFiles() 
    	throws JDOMException, IOException, MalformedSiteXml {
		List<ItemHolder> recentFiles = new ArrayList<ItemHolder>();
		Loader loader = LoaderFactory.getLoaderFactory().getLoader();
	
		File file = new File(EVCPlugin.getUserDirPath() + "etc" 
				+ File.separator + "recentFiles.xml");
		// On first use the file is missing, so an empty <recent> document is written before
		// loading and the load below has a file to read.
		if (file == null || !file.exists()) {
			file = createRecentFilesFile(file);
		}
		Document doc = loader.loadFile(file.getAbsolutePath());
		Element rootElement = doc.getRootElement();
		List<Content> elements = rootElement.getContent();
		for (Object currentElementObject : elements) {
			if (currentElementObject instanceof Element) {
				Element currentElement = (Element) currentElementObject;
				// A value element with no children, such as <value/>, has no path and is skipped
				// rather than added as an empty entry.
				if (currentElement.getContent().isEmpty() || currentElement.getContent().get(0) == null) {
					continue;
				}
				
				// The first child must be a Text node, otherwise the cast throws. The text was
				// escaped by saveRecentFiles and is unescaped back here.
				String url = XMLUtils.unescapeXml(((Text)currentElement.getContent().get(0)).getValue());
				// The teamwork route is taken only when the attribute parses as true and the
				// edition allows teamwork. In a disabled edition a teamwork entry falls to the
				// else branch and is kept as a plain path.
				if (currentElement.getAttribute("teamwork") != null
						&& Boolean.parseBoolean(currentElement.getAttribute("teamwork").getValue())
						&& !Application.edition.isTeamworkDisabled()) {
					// A teamwork entry whose prototype info fails to parse, or parses to null, is
					// left out of the list instead of failing the whole load.
					try {
						TeamworkItem prototypeInfo = PrototypeIO.parsePrototypeInfo(url);
						if (prototypeInfo != null) {
							recentFiles.add(new ItemHolder(url, true, prototypeInfo));
						}
					} catch (Exception e) {
						// error inesperat llegint el fitxer...
					}
				} else {
					recentFiles.add(new ItemHolder(url, false, null));
				}
			}
		}
		return recentFiles;
	}

    public static void saveRecentFiles(List<ItemHolder> recentFiles) 
    	throws JDOMException, IOException, MalformedSiteXml {

		Loader loader = LoaderFactory.getLoaderFactory().getLoader();
		File file = null;
		try {
			file = new File(EVCPlugin.getUserDirPath() + "etc"
					+ File.separator + "recentFiles.xml");
			// Nothing is written when the file does not exist yet, because loadRecentFiles is
			// where it gets created.
			if (file.exists()) {
				Document doc = loader.loadFile(file.getAbsolutePath());

				Element rootElement = doc.getRootElement();
				JiMWriter writer = WriterFactory.getWriterFactory().getWriter();
				// The old values are removed so the list is replaced rather than appended to. The
				// document is written here while empty, and written again after refilling.
				rootElement.removeContent();
				writer.writeFile(file.getAbsolutePath(), doc);
				for (ItemHolder myListener : recentFiles) {
					Element element = new Element("value");
					// Only teamwork holders get the attribute. Plain ones carry none, which
					// loadRecentFiles reads as not teamwork.
					if (myListener.getFlag()) {
						element.setAttribute("teamwork", Boolean.toString(true));
					}
					element.addContent(XMLUtils.escapeXml(myListener.getLabel()));
					rootElement.addContent(element);
				}
				
				writer.writeFile(file.getAbsolutePath(), doc);
			}
		} catch (JDOMException e1) {
			// the stored list is unreadable: restore the default one
			try {
				FileUtils.copyFileTo(EVCPlugin.getRootPath() + File.separator
						+ "etc" + File.separator + "recentFiles.xml",
						file.getAbsolutePath());
			} catch (IOException e2) {
				// IO failures, including a failed copy of the default list, reach callers as an
				// unchecked RuntimeException.
				throw new RuntimeException(e2);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

    private static File createRecentFilesFile(File file) throws IOException {
    	Element rootElement = new Element("recent");
		Document doc = new Document(rootElement);
		XMLUtil.writeXMLDocument(file, doc);
		return file;
	}
}
