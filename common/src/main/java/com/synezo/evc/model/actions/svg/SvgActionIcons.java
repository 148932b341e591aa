/*
 * Turns input actions into SVG elements for export. buildActionElements handles each input:
 * boolean inputs go to buildCheckableElements, which picks a checked or unchecked image and
 * renders it through a new ImageComponent carrying the input's position, size and styles. That
 * image is a configured pin image, or else one of four inline SVG documents for checkboxes and
 * radio buttons. Other inputs get a shape stored in defs plus a group container. appendTextSpans2
 * writes one tspan per laid-out text line, using the placeholder colour when an InputText is
 * empty, and computeBorderOffset works out the text an input shows.
 */
package com.synezo.evc.model.actions.svg;

import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.BooleanInput;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.RadioButton;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.TextLine;
import com.synezo.util.datamanage.ComponentUtils;
import com.synezo.util.datamanage.DataFormatter;
import com.synezo.util.xml.LoaderFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;

/**
 * Holds only static members; createGroupElement, createRectangle and applyFontStyle are not
 * declared here and are called unqualified, so they come from the SvgComponentWriter superclass
 * chain.
 */
public class SvgActionIcons extends SvgComponentWriter {

    /**
     * Unchecked checkbox icon, used when a BooleanInput reads as unchecked and has no first pin
     * image; it is a full 26 by 26 SVG document, parsed by LoaderFactory on each use.
     */
    private static final String checkboxOffSvg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" +
            "<svg width=\"26px\" height=\"26px\" viewBox=\"0 0 26 26\" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">\r\n" +
            "    <title>checkbutton-basic-widgets-off</title>\r\n" +
            "    <g id=\"Page-1\" stroke=\"none\" stroke-width=\"1\" fill=\"none\" fill-rule=\"evenodd\">\r\n" +
            "        <g id=\"NOU\" transform=\"translate(-475.000000, -338.000000)\" fill=\"#000000\" fill-rule=\"nonzero\">\r\n" +
            "            <g id=\"IOS\" transform=\"translate(438.000000, 284.149902)\">\r\n" +
            "                <g id=\"Elements\" transform=\"translate(0.000000, 53.850098)\">\r\n" +
            "                    <g id=\"checkbutton-ios-off\" transform=\"translate(37.000000, 0.000000)\">\r\n" +
            "                        <path d=\"M20,0 C23.3137085,0 26,2.6862915 26,6 L26,20 C26,23.3137085 23.3137085,26 20,26 L6,26 C2.6862915,26 0,23.3137085 0,20 L0,6 C0,2.6862915 2.6862915,0 6,0 L20,0 Z M20,2 L6,2 C3.85780461,2 2.10892112,3.68396847 2.00489531,5.80035966 L2,6 L2,20 C2,22.1421954 3.68396847,23.8910789 5.80035966,23.9951047 L6,24 L20,24 C22.1421954,24 23.8910789,22.3160315 23.9951047,20.1996403 L24,20 L24,6 C24,3.85780461 22.3160315,2.10892112 20.1996403,2.00489531 L20,2 Z\"></path>\r\n" +
            "                    </g>\r\n" +
            "                </g>\r\n" +
            "            </g>\r\n" +
            "        </g>\r\n" +
            "    </g>\r\n" +
            "</svg>";
    /**
     * Checked checkbox icon, used when the input reads as checked and has no second pin image.
     */
    private static final String checkboxOnSvg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" +
            "<svg width=\"26px\" height=\"26px\" viewBox=\"0 0 26 26\" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">\r\n" +
            "    <title>checkbutton-basic-widgets-on</title>\r\n" +
            "    <g id=\"Page-1\" stroke=\"none\" stroke-width=\"1\" fill=\"none\" fill-rule=\"evenodd\">\r\n" +
            "        <g id=\"NOU\" transform=\"translate(-438.000000, -338.000000)\">\r\n" +
            "            <g id=\"IOS\" transform=\"translate(438.000000, 284.149902)\">\r\n" +
            "                <g id=\"checkbutton-ios-on\" transform=\"translate(0.000000, 53.850098)\">\r\n" +
            "                    <rect stroke=\"#000000\" stroke-width=\"4.65\" fill=\"#000000\" x=\"2.325\" y=\"2.325\" width=\"21.35\" height=\"21.35\" rx=\"5.5\"></rect>\r\n" +
            "                    <path d=\"M21.0033439,7.83688702 L11.7385998,20.5754372 C11.2205035,21.0738341 10.443359,21.0738341 9.92526275,20.5754372 L4.99665607,15.3086676 C4.47855978,14.8102707 4.47855978,14.0626753 4.99665607,13.5642784 C5.51475236,13.0658815 6.2918968,13.0658815 6.8099931,13.5642784 L10.9614553,17.8342543 L19.1900069,5.84329941 C19.7081032,5.34490251 20.4852476,5.34490251 21.0033439,5.84329941 C21.5214402,6.34169632 21.5214402,7.33849012 21.0033439,7.83688702 Z\" id=\"checkbox_arrow\" stroke=\"#FFFFFF\" stroke-width=\"0.5\" fill=\"#FFFFFF\"></path>\r\n" +
            "                </g>\r\n" +
            "            </g>\r\n" +
            "        </g>\r\n" +
            "    </g>\r\n" +
            "</svg>";
    /**
     * Unchecked radio icon; it replaces checkboxOffSvg for RadioButton inputs.
     */
    private static final String radioOffSvg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" +
            "<svg width=\"26px\" height=\"26px\" viewBox=\"0 0 26 26\" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">\r\n" +
            "    <title>radio-basic-widgets-off</title>\r\n" +
            "    <g id=\"Page-1\" stroke=\"none\" stroke-width=\"1\" fill=\"none\" fill-rule=\"evenodd\">\r\n" +
            "        <g id=\"NOU\" transform=\"translate(-554.000000, -338.000000)\" fill=\"#000000\" fill-rule=\"nonzero\">\r\n" +
            "            <g id=\"IOS\" transform=\"translate(438.000000, 284.149902)\">\r\n" +
            "                <g id=\"Elements\" transform=\"translate(0.000000, 53.850098)\">\r\n" +
            "                    <g id=\"radio-ios-off\" transform=\"translate(117.000000, 1.000000)\">\r\n" +
            "                        <path d=\"M12,-1 C4.82026614,-1 -1,4.82011598 -1,11.9995212 C-1,19.1790844 4.82042411,25 12,25 C19.1795759,25 25,19.1790844 25,11.9995212 C25,4.82011598 19.1797339,-1 12,-1 Z M12,1 C18.0751759,1 23,5.92469703 23,11.9995212 C23,18.0745527 18.0749686,23 12,23 C5.92503142,23 1,18.0745527 1,11.9995212 C1,5.92469703 5.92482409,1 12,1 Z\"></path>\r\n" +
            "                    </g>\r\n" +
            "                </g>\r\n" +
            "            </g>\r\n" +
            "        </g>\r\n" +
            "    </g>\r\n" +
            "</svg>";
    /**
     * Checked radio icon; it replaces checkboxOnSvg for RadioButton inputs.
     */
    private static final String radioOnSvg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" +
            "<svg width=\"26px\" height=\"26px\" viewBox=\"0 0 26 26\" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">\r\n" +
            "    <title>radio-basic-widgets-on</title>\r\n" +
            "    <g id=\"Page-1\" stroke=\"none\" stroke-width=\"1\" fill=\"none\" fill-rule=\"evenodd\">\r\n" +
            "        <g id=\"NOU\" transform=\"translate(-514.000000, -338.000000)\">\r\n" +
            "            <g id=\"IOS\" transform=\"translate(438.000000, 284.149902)\">\r\n" +
            "                <g id=\"Elements\" transform=\"translate(0.000000, 53.850098)\">\r\n" +
            "                    <g id=\"radio-ios-on\" transform=\"translate(77.040000, 1.040000)\">\r\n" +
            "                        <path d=\"M11.96,23.92 C5.35455229,23.92 0,18.5644627 0,11.9595228 C0,5.35458282 5.35455229,0 11.96,0 C18.5654477,0 23.92,5.35458282 23.92,11.9595228 C23.92,18.5644627 18.5654477,23.92 11.96,23.92 Z\" stroke=\"#000000\" stroke-width=\"2\" fill=\"#000000\"></path>\r\n" +
            "                        <circle fill=\"#FFFFFF\" cx=\"11.96\" cy=\"11.96\" r=\"5.72\"></circle>\r\n" +
            "                    </g>\r\n" +
            "                </g>\r\n" +
            "            </g>\r\n" +
            "        </g>\r\n" +
            "    </g>\r\n" +
            "</svg>";

    /**
     * Returns the SVG elements for one input. Boolean inputs return whatever
     * buildCheckableElements produces. For other inputs the list holds at most two entries, shape
     * group first and container second, so under SVG document order the container paints above the
     * shape. Either entry is left out when its builder returns null, so the list is empty when
     * both do.
     */
    public static Collection<? extends Element> buildActionElements(AbstractInput action, SvgExporter.SvgContext svgContext, Namespace namespace, Element defs) {
        List<Element> actionElements = new ArrayList<>();
        Element container = createGroupElement(action, svgContext, namespace);
        if (container != null) {
            // The container id is the prefix of the shape id built below: if buildId gives "a1",
            // the shape gets "a1-path".
            container.setAttribute(SvgNames.idAttr, SvgExporter.buildId(action));
        }
        if (action instanceof BooleanInput) {
            return buildCheckableElements((BooleanInput) action, svgContext, namespace, defs);
        } else {
            Element shapeElement = createRectangle(action, namespace, defs);
            if (shapeElement != null) {
                String shapeId = SvgExporter.buildId(action) + "-path";
                shapeElement.setAttribute(SvgNames.idAttr, shapeId);
                // The raw shape is stored in defs under its own id, and createShapeGroup receives
                // it together with shapeId and defs to build the visible group.
                defs.getChildren().add(shapeElement);
                Element shapeGroup = SvgExporter.createShapeGroup(shapeElement, container, action, shapeId, defs, namespace, svgContext);
                actionElements.add(shapeGroup);
            }
            if (container != null) {
                actionElements.add(container);
            }
            return actionElements;
        }
    }

    /**
     * Renders a boolean input as an image. A checked state selects the second pin image and an
     * unchecked state the first. With no pin image, a built-in SVG document is parsed and passed
     * instead. If parsing throws, document stays null and the exception is dropped, so the
     * component is exported with neither an image file nor a document.
     */
    public static Collection<? extends Element> buildCheckableElements(BooleanInput action, SvgExporter.SvgContext svgContext, Namespace namespace, Element defs) {
        // Position is read once from the input's positioning style and copied onto the new
        // component below.
        Point point = new Point(action.getStyle().getPositioningStyle().getX(), action.getStyle().getPositioningStyle().getY());
        Size anchor = action.getAnchor();
        String svgFile;
        int value;
        // 1 only when the value is explicitly "false"; anything else is shown as checked
        if (action.getValueObject() instanceof String && action.getValueObject().equals("false")) {
            value = 1;
        } else {
            value = 0;
        }
        // Example: a value object of "false" gives value 1 and the first pin; null, "true" or a
        // Boolean FALSE (not a String) give value 0 and the second pin.
        ImageFile imageFile = value == 0 ? action.getSecondPin() : action.getFirstPin();
        Document document = null;
        if(imageFile == null) {
            // Default assets
            if(value == 0){
                svgFile = checkboxOnSvg;
            } else {
                svgFile = checkboxOffSvg;
            }

            // Special cases for radio buttons
            if (action instanceof RadioButton){
                if(value == 0){
                    svgFile = radioOnSvg;
                } else {
                    svgFile = radioOffSvg;
                }
            }

            try {
                // getBytes uses the platform default charset; the icon text is plain ASCII, so the
                // bytes match the UTF-8 named in its XML declaration.
                document = LoaderFactory.getLoaderFactory().getLoader().loadFileFromBytes(svgFile.getBytes());
            } catch (Exception ignored) { }
        }
        // The new ImageComponent takes the input's label, names, uuid, position and styles so
        // SvgElementExporter can render it as an image; the anchor size becomes its dimension.
        ImageComponent canvas = new ImageComponent();
        canvas.setLabel(action.getLabel());
        canvas.setDisplayName(action.getDisplayName());
        canvas.setUuid(action.getUuid());
        canvas.getStyle().getPositioningStyle().setX(point.x);
        canvas.getStyle().getPositioningStyle().setY(point.y);
        canvas.getStyle().getDimensionStyle().setSize(anchor);
        canvas.setImageFile(imageFile);
        // The parent is set to the input's action type value, not to the input itself.
        canvas.setParent(action.getActionType());
        canvas.getStyle().setStyle(action.getStyle().getBorderStyle().copy());
        canvas.getStyle().setStyle(action.getStyle().getBackgroundStyle().copy());
        canvas.getStyle().setStyle(action.getStyle().getFontStyle().copy());
        canvas.getStyle().setStyle(action.getStyle().getEffectStyle().copy());
        canvas.getStyle().setStyle(action.getStyle().getTransparencyStyle().copy());
        // Effects are switched on after the effect style is copied over, replacing whatever
        // enabled flag the input's effect style carried.
        canvas.getStyle().getEffectStyle().setEnabled(true);
        // A new empty map is passed on each call, so nothing the exporter stores in it carries
        // over between inputs.
        return SvgElementExporter.toSvgElements(canvas, document, svgContext, namespace, defs, new HashMap<>());
    }

    /**
     * Adds one tspan to textElement for each entry in linesArray, holding text.substring(start,
     * end) for that line; start and end must lie within text, or substring throws. Each dy is the
     * gap from the previous line's y, starting from prevTextLineY. Every span repeats x, so each
     * line starts at the same x. An empty linesArray adds nothing.
     */
    public static void appendTextSpans2(CanvasComponentModel component, Element textElement, String text,
                                       String x, List<TextLine> linesArray, double prevTextLineY, Namespace namespace) {
        EVCColor placeholderColor = null;
        // The placeholder colour applies only to an InputText whose value is null or prints as
        // empty and whose placeholder is non-empty; in every other case placeholderColor stays
        // null and spans get no fill override here.
        if (component instanceof InputText && (((InputText) component).getValueObject() == null
                || ((InputText) component).getValueObject().toString().isEmpty())) {
            String placeholderText = ((InputText) component).getPlaceholder();
            // Use the placeholder color when the input is empty and has a placeholder
            if (placeholderText != null && !placeholderText.isEmpty()) {
                placeholderColor = ((InputText) component).getPlaceholderColor();
            }
        }
        // Apply placeholder style to spans if needed
        for(TextLine line : linesArray) {
            Element tspan = new Element(SvgNames.tspanElement);
            tspan.setNamespace(namespace);
            applyFontStyle(component.getStyle().getFontStyle(), component.getStyle().getTextStyle(), tspan);
            if (placeholderColor != null) {
                // Set after applyFontStyle, so it replaces any fill that call wrote, because JDOM
                // setAttribute overwrites an attribute of the same name.
                tspan.setAttribute(SvgNames.fillAttr, placeholderColor.toRgbHexString());
            }
            // Example: with prevTextLineY 0 and lines at y 12 and 26, the spans get dy "12.0" then
            // "14.0", since the difference is a double.
            String dy = String.valueOf(line.y - prevTextLineY);
            prevTextLineY = line.y;
            tspan.setAttribute(SvgNames.dyAttr, dy);
            tspan.setAttribute(SvgNames.xAttr, x);
            tspan.setText(text.substring(line.start, line.end));
            textElement.addContent(tspan);
        }
    }

    /**
     * Returns the text an input displays, not an offset: empty for components that are not an
     * AbstractInput, otherwise the value text with fallbacks. It returns null when an InputText
     * has an empty value, a null placeholder and no usable binding.
     */
    public static String computeBorderOffset(CanvasComponentModel element) {
        String text = "";
        if (element instanceof AbstractInput) {
            if (element instanceof InputText) {
                Object inputValue = ((InputText) element).getValueObject();
                text = inputValue == null ? "" : inputValue.toString();
                // An empty value falls back to the placeholder, which may itself be null or empty.
                if (text == null || text.isEmpty()) {
                    text = ((InputText) element).getPlaceholder();
                }
            } else if (element instanceof InputDate) {
                // The value is cast to String, so a date value of another type throws
                // ClassCastException; formatting uses the input's own format and date type.
                text = DataFormatter.formatDate((String) ((InputDate) element).getValueObject(), ((InputDate) element).getFormat(), ((InputDate) element).getDateType());
            } else if (element instanceof AbstractInput) {
                text = ((AbstractInput) element).getValueObject() == null ? "" : ((AbstractInput) element).getValueObject().toString();
            }
            // When an input inside a data view has no text, it shows its binding: data master
            // "Order" and attribute "total" give "[Order.total]". Outside a data view, or without
            // a binding, the empty or null text is returned as is.
            if (text == null || text.isEmpty()) {
                AbstractDataView parentDataView = (AbstractDataView) ComponentUtils.findAncestorOfClass((ModelElement) element, AbstractDataView.class);
                final AbstractInput abstractInput = (AbstractInput) element;
                if (parentDataView != null) {
                    // getDataMaster() is used without a null check, so a binding here is expected
                    // to carry a data master.
                    if (abstractInput.getAttributeBinding() != null) {
                        String attrName = abstractInput.getAttributeBinding().getDataMaster().getName()
                                        + '.'
                                        + abstractInput.getAttributeBinding().getName();
                        text = "[" + attrName + "]";
                    }
                }
            }
        }
        return text;
    }
}
