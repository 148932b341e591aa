package com.synezo.evc.model.events;

import com.synezo.evc.model.projects.TranslatorsUtilities;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.xml.JiMWriter;
import com.synezo.util.xml.LoaderFactory;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.osgi.framework.Version;

/**
 * Writes the clipboard file of copied elements: the items they refer to, and the file again with
 * a properties.xml beside it that records the version the content was made with.
 */
public class ClipboardXmlWriter {

    /** Name of the version file kept beside the clipboard file. */
    public static final String PROPERTIES_FILE_NAME = "properties.xml";

    /**
     * Adds a "references" child to the root with one "reference" (uuid and name) for each
     * referenced model element.
     */
    public static void appendReferences(Element root, List<Object> references, TranslatorsUtilities changeSet) {
        Element referencesNode = new Element("references");
        for (Object reference : references) {
            if (reference instanceof ModelElement) {
                ModelElement element = (ModelElement) reference;
                Element referenceNode = new Element("reference");
                if (element.getUuid() != null) {
                    referenceNode.setAttribute("uuid", element.getUuid());
                }
                if (element.getName() != null) {
                    referenceNode.setAttribute("name", element.getName());
                }
                referencesNode.addContent(referenceNode);
            }
        }
        root.addContent(referencesNode);
    }

    /**
     * Writes the clipboard file at filePath again and, beside it, properties.xml with the version
     * the change set says the content was made with.
     */
    public void write(String filePath, TranslatorsUtilities changeSet) throws IOException, JDOMException {
        JiMWriter writer = new JiMWriter();
        Document document = LoaderFactory.getLoaderFactory().getLoader().loadFile(filePath);
        writer.writeFile(filePath, document);

        Version version = changeSet.getMadeWithVersion();
        if (version != null) {
            Element properties = new Element("properties");
            properties.addContent(new Element("version")
                    .setText(version.getMajor() + "." + version.getMinor() + "." + version.getMicro()));
            String folder = new File(filePath).getParent();
            writer.writeFile(folder + File.separator + PROPERTIES_FILE_NAME, new Document(properties));
        }
    }

    /**
     * Reads a file written by {@link #write}: its document, the change set taking the version
     * that properties.xml beside it names, when there is one, and the events the file holds put
     * on their owners (read once the elements their actions name are all loaded).
     */
    public Document read(TranslatorsUtilities changeSet, File file) throws Exception {
        Document document = LoaderFactory.getLoaderFactory().getLoader().loadFile(file.getPath());
        File properties = new File(file.getParent(), PROPERTIES_FILE_NAME);
        if (properties.exists()) {
            Element version = LoaderFactory.getLoaderFactory().getLoader().loadFile(properties.getPath())
                    .getRootElement().getChild("version");
            if (version != null) {
                changeSet.setMadeWithVersion(new Version(version.getTextTrim()));
            }
        }
        new EventsFileHandler().loadEventsFile(changeSet.getProjectState(), file);
        return document;
    }
}
