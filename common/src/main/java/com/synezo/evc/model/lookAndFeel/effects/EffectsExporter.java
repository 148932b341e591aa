/*
 * Turns a component's list of visual effects into a single SVG filter element made of filter
 * primitives, and can serialize that filter as pretty-printed XML. buildFilterElement walks the
 * effects in order and asks buildEffectElements for the primitives of each one. Each effect's
 * primitives end with a result named after its type and position, and that name becomes the input
 * of the next shadow effect, so the primitives form one chain. Drop and inner shadows expand into
 * several primitives through their own builders. The other effects map to a single primitive,
 * built from the effect's numeric value. When an export context with bounds is supplied, the
 * filter region is widened so drop shadows are not clipped.
 */
package com.synezo.evc.model.lookAndFeel.effects;

import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.svg.SvgExporter;
import com.synezo.evc.model.actions.svg.SvgNames;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.shadow.BoxShadow;
import com.synezo.evc.model.lookAndFeel.shadow.ShadowOffset;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Purpose: Builds SVG effects to be exported
 */
public class EffectsExporter {


    /**
     * Return inner shadow effect string
     *
     * @return inner shadow svg
     */
    public static String buildInnerShadowFilter(CanvasComponentModel component, String id) {
        // A component without an effect style yields an empty string rather than an empty filter
        // element.
        if (component.getLookAndFeel().getEffectStyle() == null) {
            return "";
        }
        // A fresh style holds at most one copied inner shadow, so the component's own effect list
        // is never modified and any other effects are left out of this filter.
        EffectStyle innerShadowStyle = new EffectStyle();
        // Effects are scanned in list order, so when several inner shadows exist the earliest one
        // wins.
        for (JPEffect jpEffect : component.getLookAndFeel().getEffectStyle().getEffects()) {
            if (jpEffect.getType() == JPEffect.JPEffects.INNER_SHADOW) {
                innerShadowStyle.getEffects().add(jpEffect.copy());
                //only the first inner shadow is used
                break;
            }
        }

        // Build FE filter element
        Element innerShadowFilter = buildFilterElement(
                innerShadowStyle,
                new SvgExporter.SvgContext(),
                component,
                Namespace.getNamespace(SvgNames.svgNamespaceUri)
        );
        // The caller-supplied id is what SVG content uses to reference this filter, for example
        // through a filter url reference.
        innerShadowFilter.setAttribute("id", id);
        // Arrow lines get user-space filter units, so any filter region is read in the canvas
        // coordinate space rather than as fractions of the element's bounding box.
        if (component instanceof ArrowLine) {
            innerShadowFilter.setAttribute(SvgNames.filterUnitsAttr,
                    SvgNames.userSpaceOnUseValue);
        }
        // No children means no inner shadow was found. The empty string then lets callers skip
        // emitting a filter.
        if (!innerShadowFilter.getChildren().isEmpty()) {
            Document document = new Document();
            document.setRootElement(innerShadowFilter);
            XMLOutputter outputter = new XMLOutputter();
            // Expanding empty elements writes every primitive with an explicit closing tag instead
            // of a self-closing form.
            outputter.setFormat(Format.getPrettyFormat().setExpandEmptyElements(true));
            return outputter.outputString(document);
        } else {
            return "";
        }
    }

    /**
     * Serializes a whole effect style as a filter for a project rather than for a concrete
     * component. Because the context is null, the drop shadow region is never added. Returns an
     * empty string when the style produces no primitives.
     */
    public static String buildFilterXml(final EffectStyle style, final EVCProjectModel project) {
        Namespace namespace = Namespace.getNamespace(SvgNames.svgNamespaceUri);
        // The anonymous component only supplies the project, which the shadow builders need to
        // resolve each shadow's angle through getAngleFor. Its message key is null.
        Element filter = buildFilterElement(
                style,
                null,
                new CanvasComponentModel() {
                    @Override
                    public EVCProjectModel getProject() {
                        return project;
                    }

                    @Override
                    public String getMessageKey() {
                        return null;
                    }
                },
                namespace
        );

        // A style with no effects, or only effects without a matching case, gives a filter with no
        // children and therefore an empty string.
        if (filter == null || filter.getChildren().isEmpty()) {
            return "";
        }

        Document document = new Document();
        document.setRootElement(filter);
        XMLOutputter outputputter = new XMLOutputter();
        outputputter.setFormat(Format.getPrettyFormat().setExpandEmptyElements(true));
        return outputputter.outputString(document);
    }


    /**
     * Build a FE filter element
     *
     * @param style     effect style
     * @param context   export context
     * @param component canvas component
     * @param namespace SVG namespace
     * @return built FE filter element
     */
    public static Element buildFilterElement(EffectStyle style, SvgExporter.SvgContext context,
                                             CanvasComponentModel component, Namespace namespace) {
        // The element gets the caller's namespace before any primitive is added; every primitive
        // built below receives the same namespace.
        Element filterElement = new Element(SvgNames.filterElement);
        filterElement.setNamespace(namespace);
        //handle drop shadow spread out of component bounds
        double maxShadowOffsetX = 0;
        // The minimum and maximum offsets both start at zero, so the widened region always covers
        // the unshifted bounds even when every shadow points the same way.
        double maxShadowOffsetY = 0;
        double minShadowOffsetX = 0;
        double minShadowOffsetY = 0;
        double maxShadowBlur = 0;
        boolean containsDropShadow = false;
        // The count is used only to make result ids unique within this filter. It advances for
        // every effect, including ones that produce no primitives.
        int count = 0;
        // Null for the first effect, which makes the shadow builders read SourceGraphic instead of
        // a previous result.
        String lastId = null;
        for (JPEffect effect : style.getEffects()) {
            // Ids look like BLUR_0 or DROP_SHADOW_2. The enum name plus the index keeps two
            // effects of the same type from sharing a result name.
            final String id = effect.getType().name() + "_" + count;
            // Primitives are appended in effect order. In SVG, a primitive without an in attribute
            // reads the previous primitive's result, so order here decides how effects stack.
            List<Element> elements = buildEffectElements(
                    effect,
                    component,
                    namespace,
                    id,
                    lastId
            );
            // Bounds tracking only considers effects that actually produced primitives.
            if (!elements.isEmpty()) {
                filterElement.addContent(elements);
                containsDropShadow = containsDropShadow ||
                        effect.getType() == JPEffect.JPEffects.DROP_SHADOW;
                // Only drop shadows feed the region math. Inner shadows stay inside the shape, so
                // they never need extra room.
                if (effect.getType() == JPEffect.JPEffects.DROP_SHADOW) {
                    maxShadowBlur = Math.max(
                            maxShadowBlur,
                            ((DropShadowEffect) effect).getShadow().getBlur()
                    );
                    // The distance and the project-resolved angle are turned into x and y offsets,
                    // the same way buildDropShadowElements computes its dx and dy, so the region
                    // matches the rendered shadow.
                    ShadowOffset scaledOffset = new ShadowOffset(
                            ((DropShadowEffect) effect).getShadow().getDistance(),
                            ((DropShadowEffect) effect).getShadow().getAngleFor(component.getProject())
                    );
                    maxShadowOffsetX = Math.max(
                            maxShadowOffsetX,
                            scaledOffset.getOffsetX()
                    );
                    maxShadowOffsetY = Math.max(
                            maxShadowOffsetY,
                            scaledOffset.getOffsetY()
                    );
                    minShadowOffsetX = Math.min(minShadowOffsetX, scaledOffset.getOffsetX());
                    minShadowOffsetY = Math.min(minShadowOffsetY, scaledOffset.getOffsetY());
                }
            }
            // Recorded even when the effect produced nothing, so the next effect's input id is
            // always the previous position's id.
            lastId = id;
            count++;
        }
        // Handle drop shadow offset
        if ((context != null || !containsDropShadow)
                && context != null && context.bounds != null && containsDropShadow) {
            // Only reached with a context that has bounds and at least one drop shadow that
            // produced elements. The region grows by the blur on every side plus the range from
            // the lowest offset (at most 0) to the highest (at least 0). Example: bounds
            // 10,20,100x50, offsets (4,6) and (-8,-2), blur 3 gives x=-1, y=15, width=118,
            // height=64.
            filterElement.setAttribute(SvgNames.filterUnitsAttr, "userSpaceOnUse");
            filterElement.setAttribute(SvgNames.xAttr, String.valueOf(context.bounds.x
                    + minShadowOffsetX
                    - maxShadowBlur));
            filterElement.setAttribute(SvgNames.yAttr, String.valueOf(context.bounds.y
                    + minShadowOffsetY
                    - maxShadowBlur));
            filterElement.setAttribute(SvgNames.widthAttr, String.valueOf(context.bounds.width
                    + maxShadowOffsetX - minShadowOffsetX + maxShadowBlur * 2));
            filterElement.setAttribute(SvgNames.heightAttr, String.valueOf(context.bounds.height
                    + maxShadowOffsetY - minShadowOffsetY + maxShadowBlur * 2));
        }
        // sRGB interpolation is set on every filter, whether or not the region was widened.
        // Without it, SVG defaults to linearRGB and colors from the matrices and transfer
        // functions would render differently.
        filterElement.setAttribute(SvgNames.colorInterpolationFiltersAttr, SvgNames.sRgbValue);

        return filterElement;
    }


    /**
     * Build an SVG Element for an effect (There can be more than one, e.g. drop shadow)
     *
     * @param jpEffect  effect
     * @param component canvas component
     * @param ns        svg namespace
     * @return return built filter effect e.g. feColorMatrix
     */
    public static List<Element> buildEffectElements(
            final JPEffect jpEffect,
            final CanvasComponentModel component,
            final Namespace ns,
            final String effectId, final String inId) {
        // The returned list is empty for an effect type with no case below. Callers use that
        // emptiness to decide whether the effect counts.
        List<Element> elements = new ArrayList<Element>();
        // Holds the attributes shared by the red, green and blue transfer functions. It is filled
        // only by the component-transfer cases.
        List<Pair<String, String>> channelsAttributes = new ArrayList<Pair<String, String>>();
        Element feElement = null;
        // Shadow cases add their own finished primitives and leave feElement null. Every other
        // case builds one feElement, which is finished after the switch.
        switch (jpEffect.getType()) {
            case DROP_SHADOW:
                elements.addAll(buildDropShadowElements((DropShadowEffect) jpEffect, ns, component, inId, effectId));
                break;
            case INNER_SHADOW:
                elements.addAll(buildInnerShadowElements((InnerShadowEffect) jpEffect, ns, component, inId, effectId));
                break;
            case BLUR:
                /* Script
                    <feGaussianBlur in="SourceGraphic" stdDeviation="0-..."/>
                */
                feElement = new Element(SvgNames.feGaussianBlurFilter);
                // The effect value is used directly as the blur's standard deviation. There is no
                // in attribute, so the blur reads the previous result.
                feElement.setAttribute(SvgNames.stdDeviationAttr, "" + ((ValueEffect) jpEffect).getValue());
                break;

            case BRIGHTNESS:
                /* Script
                    <feComponentTransfer>
                        <feFuncR type="linear" slope="0-..."/>
                        <feFuncG type="linear" slope="0-..."/>
                        <feFuncB type="linear" slope="0-..."/>
                    </feComponentTransfer>
                */

                feElement = new Element(SvgNames.feComponentTransferElement);
                channelsAttributes.add(new Pair<String, String>(SvgNames.typeAttr, SvgNames.linearValue));
                channelsAttributes.add(new Pair<String, String>(SvgNames.slopeAttr,
                        "" + ((ValueEffect) jpEffect).getValue()));
                feElement.addContent(createTripleElement(channelsAttributes, ns));
                break;

            case CONTRAST:
                feElement = new Element(SvgNames.feComponentTransferElement);
                channelsAttributes.add(new Pair<String, String>(SvgNames.typeAttr, SvgNames.linearValue));
                channelsAttributes.add(new Pair<String, String>(SvgNames.slopeAttr,
                        "" + ((ValueEffect) jpEffect).getValue()));
                // The intercept keeps mid-gray fixed at 0.5 for any slope. For example, value 2
                // gives slope 2 and intercept -0.5, so an input of 0.5 maps to 2*0.5-0.5=0.5,
                // while 0.25 maps to 0.
                channelsAttributes.add(new Pair<String, String>(SvgNames.interceptAttr,
                        "" + (-(0.5 * ((ValueEffect) jpEffect).getValue()) + 0.5)));
                feElement.addContent(createTripleElement(channelsAttributes, ns));
                break;

            case GRAYSCALE:
                /* Script
                <feColorMatrix type="matrix"
                    values="
                    0.2126 + 0.7874 * (1-[Amount]) 0.7152 - 0.7152 * (1-[Amount]) 0.0722 - 0.0722 * (1-[Amount]) 0 0
                    0.2126 - 0.2126 * (1-[Amount]) 0.7152 + 0.2848 * (1-[Amount]) 0.0722 - 0.0722 * (1-[Amount]) 0 0
                    0.2126 - 0.2126 * (1-[Amount]) 0.7152 - 0.7152 * (1-[Amount]) 0.0722 + 0.9278 * (1-[Amount]) 0 0
                    0 0 0 1 0">
                </feColorMatrix>
                */

                feElement = new Element(SvgNames.feColorMatrixElement);
                feElement.setAttribute(SvgNames.typeAttr, SvgNames.matrixValue);
                // The matrix text is computed in grayscaleMatrix from the effect's amount.
                feElement.setAttribute(SvgNames.valuesAttr,
                        grayscaleMatrix(((ValueEffect) jpEffect).getValue()));
                break;

            case HUE:
                /* Script

                    <feColorMatrix type="hueRotate" values="0-.."/>
                */
                feElement = new Element(SvgNames.feColorMatrixElement);
                feElement.setAttribute(SvgNames.typeAttr, SvgNames.hueRotateValue);
                // With type hueRotate, SVG reads the single value as a rotation in degrees.
                feElement.setAttribute(SvgNames.valuesAttr, "" + ((ValueEffect) jpEffect).getValue());
                break;

            case INVERT:
                /* Script
                <feComponentTransfer>
                    <feFuncR type="table" tableValues="0-... (1-[Amount])-.."/>
                    <feFuncG type="table" tableValues="0-... (1-[Amount])-.."/>
                    <feFuncB type="table" tableValues="0-... (1-[Amount])-.."/>
                </feComponentTransfer>
                    */
                feElement = new Element(SvgNames.feComponentTransferElement);
                channelsAttributes.add(new Pair<String, String>(SvgNames.typeAttr, SvgNames.tableValue));
                // The two-entry table maps an input of 0 to amount and 1 to 1-amount,
                // interpolating in between. Amount 1 gives "1.0 0.0", a full inversion, and amount
                // 0 gives "0.0 1.0", no change.
                double amount = ((ValueEffect) jpEffect).getValue();
                channelsAttributes.add(new Pair<String, String>(SvgNames.tableValuesAttr,
                        amount + " " + (1 - amount)));
                feElement.addContent(createTripleElement(channelsAttributes, ns));
                break;

            case SATURATE:
                /* Script

                    <feColorMatrix type="saturate" values="0-.."/>
                */
                feElement = new Element(SvgNames.feColorMatrixElement);
                feElement.setAttribute(SvgNames.typeAttr, SvgNames.saturateValue);
                // SVG's saturate type takes one value, where 0 removes all color and 1 leaves the
                // input unchanged.
                feElement.setAttribute(SvgNames.valuesAttr, "" + ((ValueEffect) jpEffect).getValue());
                break;

            case SEPIA:
                /* Script
                <feColorMatrix type="matrix"
                values="
                 0.393 + 0.607 * (1 - [Amount]) 0.769 - 0.769 * (1 - [Amount]) 0.189 - 0.189 * (1 - [Amount])       0 0
                 0.349 - 0.349 * (1 - [Amount]) 0.686 + 0.314 * (1 - [Amount]) 0.168 - 0.168 * (1 - [Amount])       0 0
                 0.272 - 0.272 * (1 - [Amount]) 0.534 - 0.534 * (1 - [Amount]) 0.131 + 0.869 * (1 - [Amount])       0 0
                                             0                                             0                       0 0 1 0"/>
                */

                feElement = new Element(SvgNames.feColorMatrixElement);
                feElement.setAttribute(SvgNames.typeAttr, SvgNames.matrixValue);
                feElement.setAttribute(SvgNames.valuesAttr,
                        sepiaMatrix(((ValueEffect) jpEffect).getValue()));
                break;

        }

        // Only single-primitive effects reach this block. Shadow primitives already carry their
        // namespace and result ids.
        if (feElement != null) {
            feElement.setNamespace(ns);
            // Naming the result with the effect id lets a following shadow effect reference this
            // output through its inId.
            feElement.setAttribute(SvgNames.resultAttr, effectId);
            elements.add(feElement);
        }
        return elements;
    }


    /**
     * Builds feFuncR, feFuncG and feFuncB children that get identical attributes, so the transfer
     * applies equally to all three color channels and leaves alpha untouched.
     */
    private static List<Element> createTripleElement(List<Pair<String, String>> attributes, Namespace ns) {
        Element r = new Element(SvgNames.feFuncRElement);
        Element g = new Element(SvgNames.feFuncGElement);
        Element b = new Element(SvgNames.feFuncBElement);
        r.setNamespace(ns);
        g.setNamespace(ns);
        b.setNamespace(ns);

        // Pairs are applied in list order. If two pairs share a name, the later value replaces the
        // earlier one on each channel.
        for (Pair<String, String> attribute : attributes) {
            r.setAttribute(attribute.first, attribute.second);
            g.setAttribute(attribute.first, attribute.second);
            b.setAttribute(attribute.first, attribute.second);
        }
        // The returned list has a fixed size; it is only passed to addContent, which reads it.
        return Arrays.asList(r, g, b);
    }

    /**
     * Produces the 20 numbers of a 4x5 color matrix, row by row. At amount 0 every diagonal term
     * is 1 and every other term is 0, so the image is unchanged. At amount 1 all three color rows
     * become 0.2126 0.7152 0.0722, giving equal channels.
     */
    private static String grayscaleMatrix(double amount) {
        StringBuilder sb = new StringBuilder();
        sb.append((0.2126 + 0.7874 * (1 - amount)) + " ");
        sb.append((0.7152 - 0.7152 * (1 - amount)) + " ");
        sb.append((0.0722 - 0.0722 * (1 - amount)) + " 0 0 ");
        sb.append((0.2126 - 0.2126 * (1 - amount)) + " ");
        sb.append((0.7152 + 0.2848 * (1 - amount)) + " ");
        sb.append((0.0722 - 0.0722 * (1 - amount)) + " 0 0 ");
        sb.append((0.2126 - 0.2126 * (1 - amount)) + " ");
        sb.append((0.7152 - 0.7152 * (1 - amount)) + " ");
        sb.append((0.0722 + 0.9278 * (1 - amount)));
        // Closes the third row's offset columns and adds the fourth row, which passes alpha
        // through unchanged.
        sb.append(" 0 0 0 0 0 1 0");
        return sb.toString();
    }

    /**
     * Same layout as grayscaleMatrix. At amount 0 the terms reduce to the identity matrix, for
     * example 0.393+0.607=1 on the first diagonal, and at amount 1 the rows use the coefficients
     * without the (1-amount) terms.
     */
    private static String sepiaMatrix(double amount) {
        StringBuilder sb = new StringBuilder();
        sb.append((0.393 + 0.607 * (1 - amount)) + " ");
        sb.append((0.769 - 0.769 * (1 - amount)) + " ");
        sb.append((0.189 - 0.189 * (1 - amount)) + " 0 0 ");
        sb.append((0.349 - 0.349 * (1 - amount)) + " ");
        sb.append((0.686 + 0.314 * (1 - amount)) + " ");
        sb.append((0.168 - 0.168 * (1 - amount)) + " 0 0 ");
        sb.append((0.272 - 0.272 * (1 - amount)) + " ");
        sb.append((0.534 - 0.534 * (1 - amount)) + " ");
        sb.append((0.131 + 0.869 * (1 - amount)));
        sb.append(" 0 0 0 0 0 1 0");
        return sb.toString();
    }

    /**
     * Builds a five-step drop shadow chain. The source alpha is shifted, blurred and tinted with
     * the shadow color, and the effect's input is then drawn over it. Primitives that have no in
     * attribute take the previous primitive's output, so the order of the returned list is
     * essential.
     */
    public static List<Element> buildDropShadowElements(final DropShadowEffect jpEffect, final Namespace ns,
                                                        CanvasComponentModel component, final String inId,
                                                        final String effectId) {
        List<Element> results = new ArrayList<Element>();

        BoxShadow boxShadow = jpEffect.getShadow();
        //<feOffset in="SourceAlpha" dx="1" dy="1"/>
        Element offOut = new Element(SvgNames.feOffsetElement);
        offOut.setNamespace(ns);

        //<feGaussianBlur result="blurOut" stdDeviation="2"/>
        Element blurOut = new Element(SvgNames.feGaussianBlurElement);
        blurOut.setNamespace(ns);

        //<feFlood flood-color="#000000" flood-opacity="0.2"/>
        Element floodOut = new Element(SvgNames.feFloodElement);
        floodOut.setNamespace(ns);

        //<feComposite in2="blurOut" operator="in"/>
        Element compOut = new Element(SvgNames.feCompositeElement);
        compOut.setNamespace(ns);

        //<feComposite in="SourceGraphic" result="effectId"/>
        Element compOut2 = new Element(SvgNames.feCompositeElement);
        compOut2.setNamespace(ns);

        // Elements are added to the list before their attributes are set. This works because the
        // list holds the same element objects that are configured below.
        results.addAll(Arrays.asList(offOut, blurOut, floodOut, compOut, compOut2));

        //handle component tranformation offset
        final ShadowOffset shadowOffset = new ShadowOffset(
                boxShadow.getDistance(),
                boxShadow.getAngleFor(component.getProject())
        );
        // first feElement
        offOut.setAttribute(SvgNames.dxAttr,
                String.valueOf(shadowOffset.getOffsetX()));
        offOut.setAttribute(SvgNames.dyAttr,
                String.valueOf(shadowOffset.getOffsetY()));
        // Starting from SourceAlpha means the shadow takes only the shape's silhouette, not its
        // colors.
        offOut.setAttribute(SvgNames.inAttr, "SourceAlpha");

        //second feElement
        blurOut.setAttribute(SvgNames.resultAttr, effectId + "_blur");
        // The blur result gets its own suffixed name because the composite below reads it through
        // in2 instead of implicitly.
        blurOut.setAttribute(SvgNames.stdDeviationAttr, "" + boxShadow.getBlur());

        //third feElement
        floodOut.setAttribute(SvgNames.floodColorAttr, boxShadow.getColor().toHexString());
        // Alpha is read on a 0 to 100 scale where larger means more transparent. For example,
        // alpha 20 gives flood opacity (100-20)/100.0 = 0.8.
        floodOut.setAttribute(SvgNames.floodOpacityAttr,
                String.valueOf((100 - boxShadow.getColor().getAlpha()) / 100.0));

        //fourth feElement
        compOut.setAttribute(SvgNames.operatorAttr, "in");
        // The operator is in and the input defaults to the flood output, so the flood color is
        // kept only where the blurred silhouette is opaque, which produces the tinted shadow.
        compOut.setAttribute(SvgNames.in2Attr, effectId + "_blur");

        //fifth feElement
        compOut2.setAttribute(SvgNames.inAttr, inId == null ? "SourceGraphic" : inId);
        compOut2.setAttribute(SvgNames.resultAttr, effectId);
        return results;
    }

    /**
     * Builds an eight-primitive inner shadow. The shape is kept aside, a hard silhouette is offset
     * and blurred, and the shifted blur is subtracted from the silhouette so only the inner edge
     * remains. That edge is tinted with the shadow color and blended over the kept shape, and the
     * final result is named with the given id.
     */
    public static List<Element> buildInnerShadowElements(final InnerShadowEffect jpEffect, final Namespace ns,
                                                         CanvasComponentModel component, String inId, String id) {
        List<Element> results = new ArrayList<Element>();

        BoxShadow boxShadow = jpEffect.getShadow();

        //handle component tranformation offset
        final ShadowOffset shadowOffset = new ShadowOffset(
                boxShadow.getDistance(),
                boxShadow.getAngleFor(component.getProject())
        );

        //<feFlood flood-opacity="0" result="BackgroundImageFix"/>
        Element contentFlood = new Element(SvgNames.feFloodElement);
        contentFlood.setNamespace(ns);
        // A fully transparent flood gives a neutral backdrop, so the following blend simply
        // reproduces its input.
        contentFlood.setAttribute(SvgNames.floodOpacityAttr, "0");
        contentFlood.setAttribute(SvgNames.resultAttr, id + "_BackgroundImageFix");

        //<feBlend mode="normal" in="SourceGraphic" in2="BackgroundImageFix" result="shape"/>
        Element shapeBlend = new Element(SvgNames.feBlendElement);
        shapeBlend.setNamespace(ns);
        shapeBlend.setAttribute(SvgNames.modeAttr, SvgNames.normalValue);
        // The chained input, or SourceGraphic for the first effect, is saved here as the shape.
        // The final blend puts the shadow on top of it.
        shapeBlend.setAttribute(SvgNames.inAttr,
                inId == null ? "SourceGraphic" : inId);
        shapeBlend.setAttribute(SvgNames.in2Attr, id + "_BackgroundImageFix");
        shapeBlend.setAttribute(SvgNames.resultAttr, id + "_shape");

        //<feColorMatrix in="SourceAlpha" type="matrix" values="
        // 0 0 0 0 0
        // 0 0 0 0 0
        // 0 0 0 0 0
        // 0 0 0 127 0" result="hardAlpha"/>
        Element alphaColorBlend = new Element(SvgNames.feColorMatrixElement);
        alphaColorBlend.setNamespace(ns);
        // This step reads SourceAlpha, not the chained result, so the inner shadow follows the
        // original silhouette even after earlier effects.
        alphaColorBlend.setAttribute(SvgNames.inAttr, "SourceAlpha");
        alphaColorBlend.setAttribute(SvgNames.typeAttr, SvgNames.matrixValue);
        alphaColorBlend.setAttribute(
                SvgNames.valuesAttr,
                "0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 127 0"
        );
        alphaColorBlend.setAttribute(SvgNames.resultAttr, id + "_hardAlpha");

        //handle offset via offset fx
        //<feOffset dx="0" dy="7"/>
        Element offOut = new Element(SvgNames.feOffsetElement);
        offOut.setNamespace(ns);
        // This step has no in attribute, so it shifts the hard-alpha result that comes just before
        // it in the list.
        offOut.setAttribute(SvgNames.dxAttr, String.valueOf(shadowOffset.getOffsetX()));
        offOut.setAttribute(SvgNames.dyAttr, String.valueOf(shadowOffset.getOffsetY()));

        //blur via gaussian blur effect
        //<feGaussianBlur stdDeviation="5"/>
        Element gaussianBlurr = new Element(SvgNames.feGaussianBlurFilter);
        // The blur reads the shifted silhouette implicitly and uses the shadow's blur value
        // unchanged as its standard deviation.
        gaussianBlurr.setNamespace(ns);
        //use original blur, without scaling
        gaussianBlurr.setAttribute(SvgNames.stdDeviationAttr, "" + boxShadow.getBlur());

        //<feComposite in2="hardAlpha" operator="arithmetic" k2="-1" k3="1"/>
        Element alphaComposite = new Element(SvgNames.feCompositeFilter);
        alphaComposite.setNamespace(ns);
        alphaComposite.setAttribute(SvgNames.in2Attr, id + "_hardAlpha");
        // With the arithmetic operator, the output is k2*in + k3*in2, which is hardAlpha minus the
        // shifted blur. What is left is the band inside the shape that the shifted copy no longer
        // covers.
        alphaComposite.setAttribute(SvgNames.operatorAttr, SvgNames.arithmeticValue);
        alphaComposite.setAttribute(SvgNames.k2Attr, "-1");
        alphaComposite.setAttribute(SvgNames.k3Attr, "1");

        //<feColorMatrix type="matrix" values="0 0 0 0 0.101961 0 0 0 0 0.101961 0 0 0 0 0.101961 0 0 0 0.5 0"/>
        Element contentColor = new Element(SvgNames.feColorMatrixElement);
        contentColor.setNamespace(ns);
        contentColor.setAttribute(SvgNames.typeAttr, SvgNames.matrixValue);
        // Every color channel is replaced by a constant from the shadow color, and alpha is scaled
        // by 1 - alpha/100. For example, red 255 gives 1.0 and alpha 30 gives 0.7, the same
        // opacity rule as the drop shadow's flood.
        contentColor.setAttribute(
                SvgNames.valuesAttr,
                "0 0 0 0 " + boxShadow.getColor().getRed() / 255.0 + " 0 0 0 0 "
                        + boxShadow.getColor().getGreen() / 255.0 + " 0 0 0 0 "
                        + boxShadow.getColor().getBlue() / 255.0 + " 0 0 0 "
                        + (1 - boxShadow.getColor().getAlpha() / 100.0) + " 0"
        );

        //<feBlend mode="normal" in2="shape" result="effectId"/>
        Element blend = new Element(SvgNames.feBlendElement);
        blend.setNamespace(ns);
        blend.setAttribute(SvgNames.modeAttr, SvgNames.normalValue);
        // The tinted inner band is the implicit input and is painted over the saved shape, so the
        // shadow sits on top of the content.
        blend.setAttribute(SvgNames.in2Attr, id + "_shape");
        blend.setAttribute(SvgNames.resultAttr, id);


        // This order matches the implicit-input chain above. Reordering would make the offset,
        // blur, composite or recolor read the wrong previous result.
        results.addAll(Arrays.asList(contentFlood, shapeBlend, alphaColorBlend, offOut, gaussianBlurr,
                alphaComposite, contentColor, blend));
        return results;
    }

}
