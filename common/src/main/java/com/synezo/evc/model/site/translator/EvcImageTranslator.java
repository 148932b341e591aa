/*
 * Maps a FontFile to an element whose text is its file name, registering the file with the project
 * state on writing. On reading, it rebuilds a FontFile from that text and the state's file tree.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.FontFile;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

public class EvcImageTranslator implements ComponentRefTranslator<FontFile> {
    protected static EvcImageTranslator instance = null;

    public static EvcImageTranslator getInstance() {
        if (instance == null) {
            instance = new EvcImageTranslator();
        }

        return instance;
    }

    @Override
    public Element toElement(FontFile imageFile, List<Exception> errors, ProjectState state) throws SiteXmlSchemaException {
        return toNamedElement(imageFile, "evc-image", errors, state);
    }

    public Element toNamedElement(FontFile imageFile, String elementName, List<Exception> errors, ProjectState state) throws SiteXmlSchemaException {
        Element returned = new Element(elementName);

        try {
            returned.setText(imageFile.getFileName());
        } catch (Exception e) {
            // If reading the file name throws, the element gets empty text rather than failing.
            returned.setText("");
        }

        // The file is added to the state even when its name could not be read.
        state.addFile(imageFile);
        return returned;
    }

    @Override
    public List<FontFile> fromElementList(Element element, Object parent, ProjectState state) {
        // Always null; elements are read one at a time through fromElement.
        return null;
    }

    @Override
    public FontFile fromElement(Element element, Object parent, ProjectState state) {
        String fileName = element.getText();
        return new FontFile(fileName, state.getFileTree());
    }
}
