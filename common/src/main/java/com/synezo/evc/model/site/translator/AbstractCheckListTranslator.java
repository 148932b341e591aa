/*
 * Converts check-box and radio-button list widgets to and from XML elements. On top of what the
 * choice translator handles, it adds layout attributes and a custom-images block. toElement and
 * fromElement each call the superclass first, then handle horizontal, spacing and the checked and
 * unchecked pin images. On reading, when no custom-images block exists and the project is not
 * newer than 9.8.4, the widget gets generated SVG pin images. The widget is then added to
 * ItemRegistry. Subclasses supply the tag name and the concrete widget.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.ImageSelectInput;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.oldTranslators.ItemRegistry;
import com.synezo.evc.model.oldTranslators.NativeLegacyWidgetsTranslatorSupport;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

/**
 * Abstract class to translate CHECK TYPES (Check Box list, Radio list)
 */
public abstract class AbstractCheckListTranslator<T extends ImageSelectInput>
        extends AbstractChoiceTranslator<T> {

    @Override
    protected String getTagName() {
        return "check-list";
    }

    @Override
    public Element toElement(T widget, List<Exception> lostAttributes, ProjectState projectState) throws SiteXmlSchemaException {

        Element newElement = super.toElement(widget, lostAttributes, projectState);

        DocumentWriter.setAttribute("horizontal", newElement,
                () -> String.valueOf(widget.isHorizontal()), "true", lostAttributes);

        DocumentWriter.setAttribute("spacing", newElement,
                () -> String.valueOf(widget.getSpacing()), "0", lostAttributes);

        // The custom-images block is written only when the widget has pins. Its size comes from
        // getSize2, with "10" passed as the default for each side. Each image child is added only
        // for a pin that is set: the first pin becomes check-image and the second becomes
        // uncheck-image.
        if (widget.hasPins()) {
            Element customImages = new Element("custom-images");
            DocumentWriter.setAttribute("width", customImages,
                    () -> String.valueOf(widget.getSize2().width), "10", lostAttributes);
            DocumentWriter.setAttribute("height", customImages,
                    () -> String.valueOf(widget.getSize2().height), "10", lostAttributes);
            newElement.addContent(customImages);

            if (widget.getFirstPin() != null) {
                customImages.addContent(createImageElement("check-image", widget.getFirstPin(), lostAttributes, projectState));
            }

            if (widget.getSecondPin() != null) {
                customImages.addContent(createImageElement("uncheck-image", widget.getSecondPin(), lostAttributes, projectState));
            }
        }

        return newElement;
    }

    @Override
    public T fromElement(Element element, Object parent, ProjectState projectState) throws SiteXmlSchemaException {
        T widget = super.fromElement(element, parent, projectState);

        // An absent attribute leaves whatever value the superclass read. Boolean.parseBoolean maps
        // any text other than "true" (in any case) to false.
        String horizontal = element.getAttributeValue("horizontal");
        if (horizontal != null) {
            widget.setHorizontal(Boolean.parseBoolean(horizontal));
        }

        String spacing = element.getAttributeValue("spacing");
        if (spacing != null) {
            // Integer.parseInt throws NumberFormatException for a non-integer such as "2.5", which
            // ends the read.
            widget.setSpacing(Integer.parseInt(spacing));
        }

        Element customImagesElement = element.getChild("custom-images");
        // Both width and height must be present. A missing attribute gives null, and
        // Double.parseDouble(null) throws NullPointerException.
        if (customImagesElement != null) {
            double width = Double.parseDouble(customImagesElement.getAttributeValue("width"));
            double height = Double.parseDouble(customImagesElement.getAttributeValue("height"));

            widget.setSize(new Size(width, height));

            Element checkImage = customImagesElement.getChild("check-image");
            if (checkImage != null) {
                widget.setFirstPin(readImage(customImagesElement, checkImage, projectState));
            }

            Element uncheckImage = customImagesElement.getChild("uncheck-image");
            if (uncheckImage != null) {
                widget.setSecondPin(readImage(customImagesElement, uncheckImage, projectState));
            }
        }

        // The comparison is strict, so a project at exactly 9.8.4 still goes on to the
        // default-image and registry steps. Only later versions return here.
        if (projectState.getSettings().compareTo(new ProjectVersion(9, 8, 4)) > 0) {
            return widget;
        }

        // Default images are filled in only when no custom-images block was read, so pins taken
        // from the document are not replaced.
        if (customImagesElement == null) {
            applyDefaultImages(element, widget, parent, projectState);
        }
        ItemRegistry.addItem(widget);

        return widget;
    }

    /**
     * Builds an ImageFile from the image-name child and, when present, renames it with the
     * original-name text. For SVG images, PositionTranslator reads the bounds from the
     * custom-images element, so both pins in one block get their bounds from the same container.
     */
    private ImageFile readImage(Element customImagesElement,
                                Element element,
                                ProjectState projectState) throws SiteXmlSchemaException {

        Element imageElement = element.getChild("image-name");
        Element imageNameElement = element.getChild("original-name");

        ImageFile image = EvcImageTranslator2.getInstance().fromElement(imageElement, null, projectState);

        if (imageNameElement != null) {
            image.setName(imageNameElement.getText());
        }

        if (image instanceof SvgImageFile) {
            ((SvgImageFile) image).setBounds(PositionTranslator.getInstance().fromElement(customImagesElement, image, projectState));
        }

        return image;
    }

    /**
     * Renders the pin as SVG for the widget's device and the project's file tree; the selected
     * flag picks the checked or unchecked look. A null render is returned as is and adds no
     * record. A record, when added, takes the widget's size at the moment of the call.
     */
    private SvgImageFile createNativeWidget(T widget, boolean selected, ProjectState projectState) {
        SvgImageFile imageFile = NativeLegacyWidgetsTranslatorSupport.renderSvgImage(
                widget, widget.getCanvas().getDevice(), projectState.getFileTree(),
                selected
        );

        if (imageFile != null) {
            NativeLegacyWidgetsTranslatorSupport.addWidgetRecord(widget, imageFile, widget.getSize());
        }

        return imageFile;
    }

    /**
     * Does nothing when the widget has no canvas. Each missing pin is rendered, then the size is
     * set to 19 by 19 on an iOS device and 13 by 13 otherwise. For the first pin, the render and
     * its record happen before that size is set.
     */
    private void applyDefaultImages(Element element, T widget, Object parent, ProjectState projectState) {
        if (widget.getCanvas() != null) {
            boolean isMobile = Device.isiOSDevice(widget.getCanvas().getDevice());

            if (widget.getFirstPin() == null) {
                widget.setFirstPin(createNativeWidget(widget, true, projectState));
                widget.setSize(new Size(isMobile ? 19 : 13, isMobile ? 19 : 13));
            }

            if (widget.getSecondPin() == null) {
                widget.setSecondPin(createNativeWidget(widget, false, projectState));
                widget.setSize(new Size(isMobile ? 19 : 13, isMobile ? 19 : 13));
            }
        }
    }
}
