/*
 * Serializes a Slice to a "slice" element and rebuilds it. The element carries the slice id and a
 * "formats" list, where each entry pairs a size label with an export extension and an optional
 * file name. It also holds the trim and background flags with the background color, the nested
 * item-group element for the slice's delegate, and component-reference data. Reading mirrors that
 * layout, links the rebuilt item group back to the slice, and registers the slice in the
 * ProjectState under its id.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ActionWrapper;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.settings.images.ExportImagesSettings.ImageExportExtension;
import com.synezo.evc.model.site.translator.hierarchy.ComponentRefTranslator;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Element;

public class ImageSliceTranslator implements ComponentRefTranslator<Slice> {

    protected static ImageSliceTranslator instance;

    static {
        instance = null;
    }

    public static ImageSliceTranslator getInstance() {
        if (instance == null) {
            instance = new ImageSliceTranslator();
        }
        return instance;
    }

    @Override
    public Element toElement(Slice slice, List<Exception> errors, ProjectState state) throws SiteXmlSchemaException {
        Element sliceElem = new Element("slice");
        DocumentWriter.writeId(slice, sliceElem, errors, state);

        Element formatsElem = new Element("formats");

        // Exports and image names are parallel lists by index, and a format gets a name element
        // only when the name list reaches that index. For example, three exports with two names
        // leave the third format unnamed.
        for (int i = 0; i < slice.getImageExports().size(); i++) {
            Pair<String, ImageExportExtension> imgExpt = slice.getImageExports().get(i);
            Element formatElem = new Element("format");

            // "1x" and "PNG" are the fallback values passed to DocumentWriter for size and
            // extension.
            DocumentWriter.addTextElement(
                    "size",
                    formatElem,
                    () -> {
                        return imgExpt.first;
                    },
                    "1x",
                    errors);
            DocumentWriter.addTextElement(
                    "extension",
                    formatElem,
                    () -> {
                        return imgExpt.second.name();
                    },
                    "PNG",
                    errors);
            if (slice.getImageNames().size() > i) {
                final int index = i;
                DocumentWriter.addTextElement(
                        "name",
                        formatElem,
                        () -> {
                            return slice.getImageNames().get(index);
                        },
                        "",
                        errors);
            }
            formatsElem.addContent(formatElem);
        }

        sliceElem.addContent(formatsElem);

        DocumentWriter.addTextElement(
                "trim",
                sliceElem,
                () -> {
                    return Boolean.toString(slice.isTrim());
                },
                "false",
                errors);

        // The background flag's element is kept so that the color can be placed on it as an
        // attribute rather than as a separate element.
        Element bg =
                DocumentWriter.addTextElement(
                        "background",
                        sliceElem,
                        () -> {
                            return Boolean.toString(slice.isBackground());
                        },
                        "false",
                        errors);
        DocumentWriter.setAttribute(
                "color",
                bg,
                () -> {
                    return slice.getColor().toString();
                },
                new EVCColor().toString(),
                errors);

        // The delegate's item group is written as a nested child of the slice, and fromElement
        // reads it back from the same slice element.
        sliceElem.addContent(ItemGroupTranslator.getInstance().toElement(slice.getDelegate(), errors, state));

        writeComponentRef(slice, sliceElem);

        return sliceElem;
    }

    @Override
    public Slice fromElement(Element element, Object helper, ProjectState content) throws SiteXmlSchemaException {
        // The helper must be the ComponentContainer that will own the slice.
        Slice slice = new Slice((ComponentContainer) helper);
        slice.setUuid(element.getAttributeValue("id"));

        List<Pair<String, ImageExportExtension>> list = new ArrayList<Pair<String, ImageExportExtension>>();

        List<Element> childrenExportList = element.getChild("formats").getChildren();

        try {
            // Names are appended in format order, and only for formats that carry one. Writing
            // omits names only past the end of the name list, so this keeps each name at its
            // export's index.
            for (Element format : childrenExportList) {
                // The "1x"/PNG pair is overwritten at once. A missing size child leaves first
                // null, and an unknown extension name makes valueOf throw
                // IllegalArgumentException, which is not a SiteXmlSchemaException.
                Pair<String, ImageExportExtension> pair =
                        new Pair<String, ImageExportExtension>("1x", ImageExportExtension.PNG);

                pair.first = format.getChildText("size");
                pair.second = ImageExportExtension.valueOf(format.getChildText("extension"));
                list.add(pair);
                if (format.getChildText("name") != null) {
                    slice.addImageName(format.getChildText("name"));
                }
            }

            slice.setImageExports(list);
            slice.setTrim(Boolean.parseBoolean(element.getChild("trim").getText()));
            slice.setBackground(Boolean.parseBoolean(element.getChild("background").getText()));
            // The color is read from the attribute that toElement placed on the background
            // element.
            slice.setColor(EVCColor.fromRgbaString(element.getChild("background").getAttributeValue("color")));
        } catch (SiteXmlSchemaException e) {
            throw wrapException(e);
        }

        ((ItemGroup) ItemGroupTranslator.getInstance()
                .fromElement(element, slice, content))
                .setItem((ActionWrapper) slice);

        // Before this, the item group is read with the slice as helper and pointed back at the
        // slice through setItem.
        readComponentRef(slice, element, content);

        // Registered last, under the same id given to setUuid.
        content.putElement(element.getAttributeValue("id"), slice);

        return slice;
    }

    @Override
    public List<Slice> fromElementList(Element documentNode, Object helper, ProjectState content) {
        return null;
    }

    // Returns the given exception unchanged so it can be rethrown.
    private static SiteXmlSchemaException wrapException(SiteXmlSchemaException e) {
        return e;
    }
}
