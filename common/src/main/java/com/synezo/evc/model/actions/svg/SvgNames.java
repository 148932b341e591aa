/*
 * Gathers SVG element names, attribute names, attribute values and namespace URIs as public static
 * strings, so writers such as SvgActionIcons build elements and attributes from one shared set.
 * The strings follow the SVG and XLink vocabularies, except for the internal shadow keys, and a
 * few spellings appear under two field names.
 */
package com.synezo.evc.model.actions.svg;

/**
 * Has no instance state; members are read through the class name, as SvgActionIcons does with
 * idAttr, fillAttr, dyAttr, xAttr and tspanElement.
 */
public class SvgNames {

    // --- Elements names ----------------------------------------------------------------------------------------------

    // basic shapes
    public static String svgElement = "svg";
    public static String groupElement = "g";
    /**
     * defs holds content that is not drawn directly; buildActionElements adds each non-boolean
     * input's shape there.
     */
    public static String defsElement = "defs";

    public static String textElement = "text";
    /**
     * tspan is the per-line child of text written by appendTextSpans2.
     */
    public static String tspanElement = "tspan";

    public static String rectElement = "rect";
    public static String lineElement = "line";
    public static String markerElement = "marker";
    public static String polygonElement = "polygon";
    public static String ellipseElement = "ellipse";
    public static String imageElement = "image";

    public static String pathElement = "path";
    public static String clipPathElement = "clipPath";

    public static String linearGradientElement = "linearGradient";
    public static String radialGradientElement = "radialGradient";
    public static String stopElement = "stop";

    /**
     * feOffset is also a filter primitive, one that shifts its input by dx and dy.
     */
    public static String feOffsetElement = "feOffset";

    // filters
    public static String filterElement = "filter";
    public static String feGaussianBlurElement = "feGaussianBlur";
    public static String feBlendElement = "feBlend";
    public static String feFloodElement = "feFlood";
    public static String feCompositeElement = "feComposite";
    public static String feDropShadowElement = "feDropShadow";

    // advanced
    public static String useElement = "use";
    public static String patternElement = "pattern";
    /**
     * Same string as feGaussianBlurElement, so both fields give an identical element name.
     */
    public static String feGaussianBlurFilter = "feGaussianBlur";
    public static String feComponentTransferElement = "feComponentTransfer";
    public static String feFuncRElement = "feFuncR";
    public static String feFuncGElement = "feFuncG";
    public static String feFuncBElement = "feFuncB";
    public static String feFuncAElement = "feFuncA";
    public static String feColorMatrixElement = "feColorMatrix";
    /**
     * Same string as feCompositeElement.
     */
    public static String feCompositeFilter = "feComposite";

    // --- Attributes names --------------------------------------------------------------------------------------------

    // general
    public static String viewBoxAttr = "viewBox";
    public static String xmlnsAttr = "xmlns";
    public static String idAttr = "id";
    /**
     * Alias of idAttr, set from it when the class loads; it must stay declared after idAttr,
     * because static fields initialise in textual order and an earlier declaration would leave it
     * null.
     */
    public static String ID = idAttr;
    public static String xAttr = "x";
    public static String yAttr = "y";
    public static String x1Attr = "x1";
    public static String x2Attr = "x2";
    public static String y1Attr = "y1";
    public static String y2Attr = "y2";
    public static String rAttr = "r";
    public static String cxAttr = "cx";
    public static String cyAttr = "cy";
    public static String rxAttr = "rx";
    public static String ryAttr = "ry";
    public static String widthAttr = "width";
    public static String heightAttr = "height";
    public static String offsetAttr = "offset";
    public static String textAnchorAttr = "text-anchor";
    public static String textDecorationAttr = "text-decoration";

    // style
    public static String styleAttr = "style";
    public static String fillAttr = "fill";
    public static String fillRuleAttr = "fill-rule";
    public static String fillOpacityAttr = "fill-opacity";
    public static String strokeAttr = "stroke";
    public static String strokeWidthAttr = "stroke-width";
    public static String strokeOpacityAttr = "stroke-opacity";
    public static String strokeLinecapAttr = "stroke-linecap";
    public static String strokeLinejoinAttr = "stroke-linejoin";
    public static String strokeDasharrayAttr = "stroke-dasharray";
    public static String clipPathAttr = "clip-path";
    public static String opacityAttr = "opacity";

    public static String stopColorAttr = "stop-color";
    public static String stopOpacityAttr = "stop-opacity";

    // gradients
    public static String gradientTransformAttr = "gradientTransform";
    public static String gradientUnitsAttr = "gradientUnits";

    // elements
    public static String dAttr = "d";
    public static String transformAttr = "transform";
    public static String dxAttr = "dx";
    public static String dyAttr = "dy";
    /**
     * Plain href as in SVG 2; the xlink form uses xlinkNamespaceUri and xlinkPrefix below.
     */
    public static String hrefAttr = "href";

    // filters
    public static String resultAttr = "result";
    public static String inAttr = "in";
    public static String in2Attr = "in2";
    public static String stdDeviationAttr = "stdDeviation";
    /**
     * k2 and k3 are coefficients of the feComposite arithmetic operator, result = k1*i1*i2 + k2*i1
     * + k3*i2 + k4; this class names no field for k1 or k4.
     */
    public static String k2Attr = "k2";
    public static String k3Attr = "k3";
    public static String operatorAttr = "operator";
    public static String floodColorAttr = "flood-color";
    public static String floodOpacityAttr = "flood-opacity";
    public static String typeAttr = "type";
    public static String slopeAttr = "slope";
    public static String interceptAttr = "intercept";
    public static String valuesAttr = "values";
    public static String tableValuesAttr = "tableValues";
    public static String colorInterpolationFiltersAttr = "color-interpolation-filters";
    public static String inputAttr = "input";
    public static String modeAttr = "mode";
    public static String filterUnitsAttr = "filterUnits";

    // patterns
    public static String patternUnitsAttr = "patternUnits";
    public static String patternContentUnitsAttr = "patternContentUnits";
    public static String preserveAspectRatioAttr = "preserveAspectRatio";
    // --- Internal Values ---------------------------------------------------------------------------------------------

    public static String shadowBlurAttr = "shadowBlurAtt";
    /**
     * Unlike the names above, these shadow keys are not SVG attribute names, and their values end
     * in "Att", for example "shadowDXAtt".
     */
    public static String shadowDxAttr = "shadowDXAtt";
    public static String shadowDyAttr = "shadowDYAtt";

    /**
     * Values for text-anchor; start, the SVG default, has no constant.
     */
    public static String textAnchorEnd = "end";
    public static String textAnchorMiddle = "middle";
    /**
     * Values for text-decoration.
     */
    public static String underlineValue = "underline";
    public static String lineThroughValue = "line-through";
    public static String evenoddValue = "evenodd";
    /**
     * Cap and join values for stroke-linecap and stroke-linejoin; roundValue serves both, since
     * SVG accepts round for each.
     */
    public static String squareCap = "square";
    public static String buttCap = "butt";
    public static String roundValue = "round";
    public static String miterJoin = "miter";
    public static String bevelJoin = "bevel";

    /**
     * userSpaceOnUse fits the gradientUnits, patternUnits, patternContentUnits and filterUnits
     * attributes above, giving absolute coordinates instead of ones relative to the bounding box.
     */
    public static String userSpaceOnUseValue = "userSpaceOnUse";
    /**
     * linear, table and discrete are feFunc type values; hueRotate, saturate and matrix are
     * feColorMatrix type values.
     */
    public static String linearValue = "linear";
    public static String hueRotateValue = "hueRotate";
    public static String saturateValue = "saturate";
    public static String matrixValue = "matrix";
    public static String tableValue = "table";
    public static String discreteValue = "discrete";
    /**
     * sRGB is a color-interpolation-filters value, normal a feBlend mode, and arithmetic the
     * feComposite operator that uses k2 and k3.
     */
    public static String sRgbValue = "sRGB";
    public static String normalValue = "normal";
    public static String arithmeticValue = "arithmetic";

    /**
     * SVG namespace URI, the same one the inline icons in SvgActionIcons declare.
     */
    public static String svgNamespaceUri = "http://www.w3.org/2000/svg";

    // --- XLINK -------------------------------------------------------------------------------------------------------

    public static String xlinkNamespaceUri = "http://www.w3.org/1999/xlink";
    /**
     * Prefix bound to xlinkNamespaceUri; the inline icons declare the same prefix and URI.
     */
    public static String xlinkPrefix = "xlink";

}
