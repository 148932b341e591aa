/*
 * Writes a DocumentFile as an evc-file element whose text is the file name and whose name child
 * holds the file's name, and reads both back. Writing never throws from its own steps: any
 * exception goes into the caller's list, and the element is returned even if it is only partly
 * filled.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.files.DocumentFile;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

public class EvcFileTranslator implements ComponentRefTranslator<DocumentFile> {

    protected static EvcFileTranslator instance = null;

    public static EvcFileTranslator getInstance() {
        if (instance == null) {
            instance = new EvcFileTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(final DocumentFile component, final List<Exception> exceptions, final ProjectState writeContext) throws SiteXmlSchemaException {
        final Element element = new Element("evc-file");// NON-NLS
        try {
            element.setText(component.getFileName());

            Element nameElement = new Element("name");

            nameElement.setText(component.getName());
            element.addContent(nameElement);

            // This line is reached only after both texts were set, so a failure above leaves the
            // file unregistered with the write context.
            writeContext.addFile(component);
        } catch (Exception ex) {
            exceptions.add(ex);
        }

        return element;
    }

    @Override
    public DocumentFile fromElement(final Element element, final Object context, final ProjectState readContext) {
        // Unlike the directory translator, this trims the text. The name is set only when a name
        // child exists, so a file without one keeps whatever name the constructor gave it.
        final DocumentFile ret = new DocumentFile(element.getTextTrim(), readContext.getFileTree());
        if (element.getChild("name") != null) {
            ret.setName(element.getChildText("name"));
        }
        return ret;
    }

    @Override
    public List<DocumentFile> fromElementList(final Element element, final Object context, final ProjectState readContext) {
        return null;
    }

}
