/*
 * Translates a FileFolder to and from an evc-dir XML element whose text is the folder's file name.
 * Writing also hands the folder to the write context through addFile. Callers get a shared
 * instance that is created on first use, and the list form returns null.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.files.FileFolder;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

public class EvcDirTranslator implements ComponentRefTranslator<FileFolder> {

    protected static EvcDirTranslator instance = null;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static EvcDirTranslator getInstance() {
        if (instance == null) {
            instance = new EvcDirTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(final FileFolder component, final List<Exception> exceptions, final ProjectState writeContext) throws SiteXmlSchemaException {
        Element element = DocumentWriter.addTextElement("evc-dir", null, () -> component.getFileName(), "", exceptions);
        // The folder is added to the write context after its element is built.
        writeContext.addFile(component);
        return element;
    }

    @Override
    public FileFolder fromElement(final Element element, final Object context, final ProjectState readContext) {
        // getText is not trimmed, so any whitespace around the element's text stays part of the
        // folder name.
        return new FileFolder(element.getText(), readContext.getFileTree());
    }

    @Override
    public List<FileFolder> fromElementList(final Element element, final Object context, final ProjectState readContext) {
        return null;
    }

}
