/*
 * Converts an ImageFile, or its SvgImageFile subtype, to and from an XML element whose text is the
 * file name. SVG images carry a type attribute and store their linked flag in preserveRatio.
 * toElement fixes the tag to evc-image, while toXmlNamed lets callers choose the tag. On reading,
 * any type attribute selects the SVG subtype, and projects at version 7.2.1 or older always get
 * the linked flag set on.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

public class EvcImageTranslator2 implements ComponentRefTranslator<ImageFile> {


    protected static EvcImageTranslator2 instance = null;

    public static EvcImageTranslator2 getInstance() {
        if (instance == null) {
            instance = new EvcImageTranslator2();
        }
        return instance;
    }

    @Override
    public Element toElement(final ImageFile component, final List<Exception> exceptions, final ProjectState writeContext) throws SiteXmlSchemaException {
        return toXmlNamed(component, "evc-image", exceptions, writeContext);// NON-NLS
    }

    public Element toXmlNamed(final ImageFile image, final String name, final List<Exception> exceptions, final ProjectState writeContext) throws SiteXmlSchemaException {
        final Element element = new Element(name);
        try {
            element.setText(image.getFileName());
            if (image instanceof SvgImageFile) {
                element.setAttribute("type", "svg");// NON-NLS
                element.setAttribute("preserveRatio", String.valueOf(((SvgImageFile) image).isLinked()));// NON-NLS
            }
        } catch (Exception ex) {
            // If anything above fails, the text is cleared and the error is dropped rather than
            // collected.
            element.setText("");
        }
        // This runs even when the try block failed, so the image is registered with the write
        // context in every case.
        writeContext.addFile(image);
        return element;
    }

    @Override
    public ImageFile fromElement(final Element element, final Object context, final ProjectState readContext) {
        final String fname = element.getText();
        // Any type value, not only svg, produces an SvgImageFile.
        if (element.getAttributeValue("type") != null) {// NON-NLS
            SvgImageFile ret = new SvgImageFile(fname, readContext.getFileTree());
            // Example: a 7.2.1 file compares at 0, so the flag is forced to true whatever the
            // attribute says. A 7.3.0 file parses preserveRatio instead, and a missing attribute
            // parses to false.
            if (readContext.getSettings().compareTo(new ProjectVersion(7, 2, 1)) <= 0) {
                ret.setLinked(true);
            } else {
                ret.setLinked(Boolean.parseBoolean(element.getAttributeValue("preserveRatio")));// NON-NLS
            }
            return ret;
        }
        return new ImageFile(fname, readContext.getFileTree());
    }


    @Override
    public List<ImageFile> fromElementList(final Element element, final Object context, final ProjectState readContext) {
        return null;
    }
}
