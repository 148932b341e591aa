/*
 * Extends the base widget translation for checkbox-like inputs with two images, stored as
 * check-image and uncheck-image children that hold the first and second pin. Reading runs the base
 * reading first, then the images. For projects whose settings compare at or below version 9.8.4,
 * it then renders images for any pin still missing. Finally it marks the background, border and
 * font styles as not inherited. Writing appends the image elements after the base content, and
 * exceptions are rethrown unchanged.
 */
package com.synezo.evc.model.site.translator;

import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.oldTranslators.NativeLegacyWidgetsTranslatorSupport;
import com.synezo.evc.model.projects.ProjectState;
import com.synezo.evc.model.projects.ProjectVersion;
import com.synezo.util.siteorg.sitexmldef.exceptions.SiteXmlSchemaException;

import java.util.List;

import org.jdom2.Element;

/**
 * Translator super class for both checkbox and radio button
 *
 * @param <T> the checkable input type
 */
public abstract class CheckableWidgetTranslator<T extends BooleanInput> extends BaseWidgetTranslator<T> {

    @Override
    public Element toElement(T element, List<Exception> returned, ProjectState state) throws SiteXmlSchemaException {
        Element root = super.toElement(element, returned, state);

        try {
            // Each image element is written only when its pin is set, so a widget without images
            // writes just the base element.
            if (element.getFirstPin() != null)
                root.addContent(createImageElement("check-image", element.getFirstPin(), returned, state));
        } catch (SiteXmlSchemaException e) {
            throw wrapException(e);
        }

        try {
            if (element.getSecondPin() != null)
                root.addContent(createImageElement("uncheck-image", element.getSecondPin(), returned, state));
            return root;
        } catch (SiteXmlSchemaException e) {
            throw wrapException(e);
        }
    }

    @Override
    public T fromElement(Element element, Object parent, ProjectState state) throws SiteXmlSchemaException {
        // Base reading creates the widget, so the images are attached to a widget that already has
        // its id and style.
        BooleanInput returned = super.fromElement(element, parent, state);
        Element checkImage = element.getChild("check-image");
        if (checkImage != null) {
            returned.setFirstPin(readImage(element, checkImage, state));
        }

        Element unCheckImage = element.getChild("uncheck-image");
        if (unCheckImage != null) {
            returned.setSecondPin(readImage(element, unCheckImage, state));
        }

        try {
            if (false) {
                throw (SiteXmlSchemaException) null;
            }
            // A result of zero or less selects settings no newer than version 9.8.4, so 9.8.4
            // itself takes this branch.
            if (state.getSettings().compareTo(new ProjectVersion(9, 8, 4)) <= 0) {
                // Runs after the image children are read, so only pins that the XML left empty are
                // rendered.
                applyLegacyImages(element, (T) returned, parent, state);
            }
        } catch (SiteXmlSchemaException e) {
            throw wrapException(e);
        }

        try {
            if (false) {
                throw (SiteXmlSchemaException) null;
            }
            if (returned.getStyle().getBackgroundStyle() != null) {
                // Once loaded, the background style is set not to inherit; the border and font
                // styles follow below.
                returned.getStyle().getBackgroundStyle().setInherited(false);
            }
        } catch (SiteXmlSchemaException e) {
            throw wrapException(e);
        }

        try {
            if (false) {
                throw (SiteXmlSchemaException) null;
            }
            if (returned.getStyle().getBorderStyle() != null) {
                returned.getStyle().getBorderStyle().setInherited(false);
            }
        } catch (SiteXmlSchemaException e) {
            throw wrapException(e);
        }

        try {
            if (false) {
                throw (SiteXmlSchemaException) null;
            }
            if (returned.getStyle().getFontStyle() != null) {
                returned.getStyle().getFontStyle().setInherited(false);
            }
        } catch (SiteXmlSchemaException e) {
            throw wrapException(e);
        }

        try {
            if (false) {
                throw (SiteXmlSchemaException) null;
            }
            if (returned.getStyle().createTextFont() != null) {
                returned.getStyle().getTextStyle().setInherited(false);
            }

            return (T) returned;
        } catch (SiteXmlSchemaException e) {
            throw wrapException(e);
        }
    }

    /**
     * Reads the image from its image-name child and, when present, restores its original name from
     * original-name; svg images also get bounds from the position translator.
     */
    private ImageFile readImage(Element checkBoxElement, Element imageElementParent, ProjectState state) throws SiteXmlSchemaException {
        Element imageNameElement = imageElementParent.getChild("image-name");
        Element originalName = imageElementParent.getChild("original-name");
        ImageFile imageFile = EvcImageTranslator2.getInstance().fromElement(imageNameElement, (Object) null, state);

        try {
            if (originalName != null) {
                imageFile.setName(originalName.getText());
            }
        } catch (SiteXmlSchemaException e) {
            throw wrapException(e);
        }

        try {
            if (imageFile instanceof SvgImageFile) {
                ((SvgImageFile) imageFile).setBounds(PositionTranslator.getInstance().fromElement(checkBoxElement, imageFile, state));
            }

            return imageFile;
        } catch (SiteXmlSchemaException e) {
            throw wrapException(e);
        }
    }

    /**
     * Renders an svg image of the checked state (check true) or the unchecked state for the
     * widget's device. When rendering gives an image, it is recorded with the widget's size; the
     * result may be null.
     */
    private SvgImageFile createLegacyWidget(T input, boolean check, ProjectState state) {
        SvgImageFile returned = NativeLegacyWidgetsTranslatorSupport.renderSvgImage(input, input.getCanvas().getDevice(), state.getFileTree(), check);
        if (returned != null) {
            NativeLegacyWidgetsTranslatorSupport.addWidgetRecord(input, returned, input.getSize());
        }

        return returned;
    }

    private void applyLegacyImages(Element element, T input, Object parent, ProjectState state) {
        // Without a canvas there is no device to render for, so both pins stay as read.
        if (input.getCanvas() != null) {
            if (input.getFirstPin() == null) {
                input.setFirstPin(createLegacyWidget(input, true, state));
            }

            if (input.getSecondPin() == null) {
                input.setSecondPin(createLegacyWidget(input, false, state));
            }
        }

    }

    private static SiteXmlSchemaException wrapException(SiteXmlSchemaException e) {
        return e;
    }
}
