/*
 * Persists the ids held in a DirtySliceRegistry as slice elements under resources/slices in an XML
 * file, and reads them back into the registry. saveSlices and loadSlices must agree on that
 * layout.
 */
package com.synezo.evc.persistence.slices;

import com.synezo.evc.utils.slices.DirtySliceRegistry;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.WriterFactory;

import java.io.File;
import java.io.IOException;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;

/**
 * Helpers to persist the dirty slice registry into application resources.
 */
public class SliceXmlStore {

    public static void saveSlices(String absolutePath, DirtySliceRegistry sliceRegistry) throws IOException {
        Element resources = new Element("resources");
        Element slices = new Element("slices");
        resources.addContent(slices);

        // The document is rebuilt from scratch on every save; an empty registry still writes an
        // empty slices element.
        for (String id : sliceRegistry.getDirtyUuids()) {
            Element slice = new Element("slice");
            slice.setAttribute("id", id);
            slices.addContent(slice);
        }

        Document doc = new Document(resources);
        WriterFactory.getWriterFactory().getWriter().writeFile(absolutePath, doc);
    }

    public static void loadSlices(String absolutePath, DirtySliceRegistry sliceRegistry)
            throws IOException, JDOMException {
        File target = new File(absolutePath);
        // A missing file leaves the registry untouched rather than cleared.
        if (!target.exists()) {
            return;
        }

        Loader loader = LoaderFactory.getLoaderFactory().getLoader();
        Document resourcesDoc = loader.loadFile(absolutePath);
        Element resources = resourcesDoc.getRootElement();
        // Clearing happens only after the file has parsed, so a parse failure keeps the old dirty
        // set, while a file without a slices element leaves the set empty.
        sliceRegistry.clearDirty();
        Element slicesElement = resources.getChild("slices");
        if (slicesElement != null) {
            for (Object obj : slicesElement.getChildren("slice")) {
                Element slice = (Element) obj;
                // A slice without an id attribute passes null to markDirty.
                String id = slice.getAttributeValue("id");
                sliceRegistry.markDirty(id);
            }
        }
    }
}
