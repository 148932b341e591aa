/*
 * Translates drop-down widgets. To the shared drop-down handling it adds an optional drop image
 * with its own size, plus background and foreground colors. toElement and fromElement call the
 * superclass first, so options and selection are settled before the image and colors are written
 * or read. readImage rebuilds the drop image from its image-name and original-name children.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.ComponentContainer;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.DocumentWriter;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

/**
 * Used to translate Drop down widgets.
 *
 */
public class DropdownTranslator extends AbstractDropdownTranslator<DropDownAttributeForm> {

    /**
     * Instance of translator
     */
    protected static DropdownTranslator instance = null;

    /**
     * The instance is created on the first call and reused afterward.
     */
    public static DropdownTranslator getInstance() {
        if (instance == null) {
            instance = new DropdownTranslator();
        }
        return instance;
    }

    @Override
    protected String getTagName() {
        return "dropdown";
    }

    @Override
    protected DropDownAttributeForm createWidget(Element existingElement,
                                           Object parent) {
        return new DropDownAttributeForm((ComponentContainer) parent);
    }

    @Override
    public Element toElement(DropDownAttributeForm widget, List<Exception> lostAttributes,
                             ProjectState projectState) throws SiteXmlSchemaException {
        Element newElement = super.toElement(widget, lostAttributes, projectState);

        // The drop-image element is written only when an image is set. Its width and height come
        // from getImageSize, with "10" passed as the default for each.
        if (widget.getDropImage() != null) {
            Element imageFile = createImageElement("drop-image", widget.getDropImage(), lostAttributes, projectState);
            DocumentWriter.setAttribute("width", imageFile,
                    () -> String.valueOf(widget.getImageSize().width), "10", lostAttributes);
            DocumentWriter.setAttribute("height", imageFile,
                    () -> String.valueOf(widget.getImageSize().height), "10", lostAttributes);
            newElement.addContent(imageFile);
        }

        // Each color is written through its style property as a string. The default passed is new
        // EVCColor() for bgcolor and EVCColor(255, 255, 255) for fgcolor.
        writeStyleElement(widget.backgroundProperty(), "bgcolor", newElement, () -> widget.getBackgroundColor().toString(), new EVCColor().toString(), lostAttributes);
        writeStyleElement(widget.foregroundProperty(), "fgcolor", newElement, () -> widget.getForegroundColor().toString(), new EVCColor(255, 255, 255).toString(), lostAttributes);

        return newElement;
    }

    @Override
    public DropDownAttributeForm fromElement(Element element, Object parent, ProjectState projectState) throws SiteXmlSchemaException {
        DropDownAttributeForm widget = super.fromElement(element, parent, projectState);

        Element dropImage = element.getChild("drop-image");
        // When drop-image exists, its width and height attributes must both be present, since
        // Double.parseDouble(null) throws NullPointerException. The image size is set before the
        // image itself is read.
        if (dropImage != null) {
            double width = Double.parseDouble(dropImage.getAttributeValue("width"));
            double height = Double.parseDouble(dropImage.getAttributeValue("height"));

            widget.setImageSize(new Size(width, height));
            // The whole drop-down element, not the drop-image child, is passed as the source for
            // SVG bounds.
            widget.setDropImage(readImage(element, dropImage, projectState));
        }

        // Colors are read after the superclass and the drop image, in the same order they are
        // written.
        readStyleElement(widget.backgroundProperty(), "bgcolor", element, widget, projectState);
        readStyleElement(widget.foregroundProperty(), "fgcolor", element, widget, projectState);

        return widget;
    }

    /**
     * Reads the image-name child through EvcImageTranslator2 and renames the image from
     * original-name when present. For an SVG image, PositionTranslator reads its bounds from
     * customImagesElement.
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
}
