package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.SvgImageFile;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PijamaStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.RotationStyle;
import com.synezo.evc.model.lookAndFeel.SVGBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.SpacingStyle;
import com.synezo.evc.model.lookAndFeel.TableStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.lookAndFeel.effects.EffectCss;
import com.synezo.evc.model.lookAndFeel.effects.EffectsExporter;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.ModifiableBackgroundStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.siteXmlDef.Igu.model.AbstractStyledComponent;
import com.synezo.util.Pair;
import java.util.Arrays;
import java.util.List;

/**
 * Converts model look-and-feel styles into CSS style properties. addStyleProperty gets the filter
 * list, while direct add calls write their values whatever the filter holds.
 */
public class ComponentUtils
{
    private static volatile int[] cachedCounts = null;
    private static volatile int[] blendingModeOrdinals = null;

    /**
     * Builds the CSS style properties of a CssStyle.
     *
     * @param component   The component that owns the style, or null.
     * @param style       The {@link com.synezo.evc.model.lookAndFeel.CssStyle CssStyle}
     * @param stylesenums The properties to include, or null for all of them.
     * @param proj        The project model.
     * @return the built style properties
     */
    public static StyleProperties buildStyleProperties(AbstractStyledComponent component,
                                                       CssStyle style,
                                                       List<StyleProperty> stylesenums,
                                                       EVCProjectModel proj)
    {
        StyleProperties toReturn = new StyleProperties();
        // The style type must match the concrete class each case casts to, or a ClassCastException
        // follows. A null style throws NullPointerException.
        switch (style.getStyleType())
        {
            case POSITIONING:
            {
                Point pos = ((PositioningStyle) style).getPosition();
                // The position is written as a relative offset, with y going to top and x going to
                // left. It is not filtered.
                toReturn.add(StyleProperty.POSITION, "relative");
                toReturn.add(StyleProperty.TOP, pos.y + "px");
                toReturn.add(StyleProperty.LEFT, pos.x + "px");
                break;
            }
            case DIMENSION:
            {
                DimensionStyle dim = (DimensionStyle) style;
                Size size = dim.getSize();

                // Custom component items take their size from bounds computed against the parent
                // size, replacing the size stored in the style.
                if (component instanceof CustomComponentItem)
                {
                    Size parentSize = component.getParentSize();
                    size = ((CustomComponentItem) component).computeBounds(parentSize, new Point(), true).toSize();
                }

                // Negative sizes are clamped to zero, so -5.0 is written as "0.0". The value
                // carries no unit because the unit goes in WIDTH_UNIT.
                toReturn.add(StyleProperty.WIDTH, String.valueOf(Math.max(size.width, 0.0)));
                // Every width type except PERCENTAGE is written in pixels.
                toReturn.add(StyleProperty.WIDTH_UNIT, (!dim.getWidthType().equals(DimensionStyle.DimensionType.PERCENTAGE)) ? "px" : "%");
                toReturn.add(StyleProperty.HEIGHT, String.valueOf(Math.max(size.height, 0.0)));
                toReturn.add(StyleProperty.HEIGHT_UNIT, (!dim.getHeightType().equals(DimensionStyle.DimensionType.PERCENTAGE)) ? "px" : "%");

                break;
            }
            case BACKGROUND:
            {
                BackgroundStyle bg = (BackgroundStyle) style;
                if (!bg.isNoBackground())
                {
                    BackgroundImage img = bg.getBackgroundImage();
                    if (img != null)
                    {
                        // SVG images are referenced by their SVG name and other images by file
                        // name. A missing image gives an empty string.
                        String imageFileProp = (img.getImage() == null) ?
                            "" :
                            ((img.getImage() instanceof SvgImageFile) ? ((SvgImageFile) img.getImage()).getSvgName() : img.getImage().getFileName());
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_IMAGE, imageFileProp, stylesenums);
                        // The path and pixel-size properties are written only for styles with no
                        // owner. They are added directly, so the filter does not apply.
                        if (img.getImage() != null && style.getOwner() == null)
                        {
                            toReturn.add(StyleProperty.PATH_BACKGROUND_IMAGE, img.getImage().getPath());
                            toReturn.add(StyleProperty.PATH_BACKGROUND_IMAGE_HEIGHT, String.valueOf(img.getImage().getHeight()));
                            toReturn.add(StyleProperty.PATH_BACKGROUND_IMAGE_WIDTH, String.valueOf(img.getImage().getWidth()));
                        }
                        // This reads back what the block above wrote, so it is true only when an
                        // image exists and the style has no owner. It must stay after that block.
                        boolean hasImagePath = toReturn.getProperty(StyleProperty.PATH_BACKGROUND_IMAGE) != null;
                        // Repeat and size are also written when the image path is present, even if
                        // the filter excludes BACKGROUND_SIZE.
                        if (stylesenums == null || stylesenums.contains(StyleProperty.BACKGROUND_SIZE) || hasImagePath)
                        {
                            toReturn.add(StyleProperty.BACKGROUND_REPEAT,
                                StyleProperties.backgroundRepeatToCss(img));
                            toReturn.add(StyleProperty.BACKGROUND_SIZE, (img.getType2() == BackgroundImage.BackgroundImageType.STRETCH)
                                ? "cover" : (img.getType2() == BackgroundImage.BackgroundImageType.CONTAIN) ? "contain" : "auto");
                            // This copies the BACKGROUND_SIZE value added just above, so it must
                            // come after that add.
                            if (hasImagePath)
                                toReturn.add(StyleProperty.PATH_BACKGROUND_SIZE,
                                    toReturn.getProperty(StyleProperty.BACKGROUND_SIZE));
                        }

                        // BEGINNING maps to left and CENTER maps to center. Any other value maps
                        // to right.
                        String posArrayX = (img.getHorizontalAlignment() == BackgroundImage.BackgroundImageAlignment.BEGINNING)
                            ? "left" : (img.getHorizontalAlignment() == BackgroundImage.BackgroundImageAlignment.CENTER)
                            ? "center" : "right";
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_POSITION_X, posArrayX, stylesenums);
                        if (hasImagePath) toReturn.add(StyleProperty.PATH_BACKGROUND_POSITION_X, posArrayX);
                        String posArrayY = (img.getVerticalAlignment() == BackgroundImage.BackgroundImageAlignment.BEGINNING)
                            ? "top" : (img.getVerticalAlignment() == BackgroundImage.BackgroundImageAlignment.CENTER)
                            ? "center" : "bottom";
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_POSITION_Y, posArrayY, stylesenums);
                        if (hasImagePath) toReturn.add(StyleProperty.PATH_BACKGROUND_POSITION_Y, posArrayY);
                        // Combined shorthand, for example "left top".
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_POSITION, posArrayX + " "
                            + posArrayY, stylesenums);

                        // Transparency is a percentage turned into an opacity fraction, for
                        // example 25 gives 0.75 and 100 gives 0.0. The cast makes the division
                        // floating point.
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_IMAGE_OPACITY, String.valueOf((double) (100 - img.getTransparency()) / 100), stylesenums);
                        // Attachment is always scroll and is not filtered.
                        toReturn.add(StyleProperty.BACKGROUND_ATTACHMENT, "scroll");
                    }
                }
                // The fill is handled separately from the image block, so a style with
                // isNoBackground set can still write a background colour here.
                if (!bg.isUnset())
                {
                    // Fill type 0 writes transparent, the same colour value the gradient branch
                    // uses.
                    if (bg.getFillType() == 0)
                    {
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_COLOR, "transparent", stylesenums);
                    }
                    else if (bg.isColorFill())
                    {
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_COLOR, StyleProperties.colorToCss((EVCColor) bg.getFillValue()), stylesenums);
                    }
                    else
                    {
                        // Any fill type other than 0 that is not a colour fill is cast to
                        // Gradient. A fill value of any other type throws ClassCastException.
                        Gradient gradient = (Gradient) bg.getFillValue();
                        // The colour is forced to transparent and the suffixed gradient property
                        // is left empty, so the gradient pairs below are what paint the
                        // background.
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_COLOR, "transparent", stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BACKGROUND_GRADIENT_SUFFIXED, "", stylesenums);

                        // The gradient pairs are gated on BACKGROUND_COLOR, not on a gradient
                        // property, and are added without passing through the filter.
                        if (stylesenums == null || stylesenums.contains(StyleProperty.BACKGROUND_COLOR))
                        {
                            List<Pair<StyleProperty, String>> gradientProps;
                            if (component != null)
                            {
                                // The gradient is sized to the component including its border.
                                // With no component it gets null dimensions.
                                Size size = component.getSizeWithBorder();
                                gradientProps = gradient.toStyleProperties(Double.valueOf(size.width), Double.valueOf(size.height));
                            }
                            else
                            {
                                gradientProps = gradient.toStyleProperties(null, null);
                            }

                            for (Pair<StyleProperty, String> gradientProp : gradientProps)
                            {
                                toReturn.add(gradientProp.first, gradientProp.second);
                            }
                        }
                    }
                }
                break;
            }
            case SVG_BACKGROUND:
            {
                SVGBackgroundStyle svg = (SVGBackgroundStyle) style;
                // The overlay and the opacity are written only when SVG_BACKGROUND is selected or
                // no filter is given.
                if (stylesenums == null || stylesenums.contains(StyleProperty.SVG_BACKGROUND))
                {
                    toReturn.add(StyleProperty.OVERLAY, svg.getSvgImage().getOverlay());
                    toReturn.add(StyleProperty.SVG_BACKGROUND, String.valueOf(svg.getOpacity()));
                }
                break;
            }
            case BORDER:
            {
                BorderStyle borderStyles = (BorderStyle) style;
                if (!borderStyles.isNoBorder())
                {
                    boolean topVisible = borderStyles.isTopVisible();
                    boolean rightVisible = borderStyles.isRightVisible();
                    boolean bottomVisible = borderStyles.isBottomVisible();
                    boolean leftVisible = borderStyles.isLeftVisible();

                    // A BORDER_WIDTH entry is expanded into the four per-side width entries by
                    // adding them to the caller's list, so the list must be mutable and keeps the
                    // added entries after this call returns. A repeated call adds them again as
                    // duplicates.
                    boolean selectedAllWidths = (stylesenums != null) && stylesenums.contains(StyleProperty.BORDER_WIDTH);
                    if (selectedAllWidths)
                        stylesenums.addAll(Arrays.asList(new StyleProperty[] { StyleProperty.BORDER_TOP_WIDTH, StyleProperty.BORDER_RIGHT_WIDTH, StyleProperty.BORDER_BOTTOM_WIDTH, StyleProperty.BORDER_LEFT_WIDTH }));

                    boolean selectedAllStyles = (stylesenums != null) && stylesenums.contains(StyleProperty.BORDER_STYLE);
                    if (selectedAllStyles)
                        stylesenums.addAll(Arrays.asList(new StyleProperty[] { StyleProperty.BORDER_TOP_STYLE, StyleProperty.BORDER_RIGHT_STYLE, StyleProperty.BORDER_BOTTOM_STYLE, StyleProperty.BORDER_LEFT_STYLE }));

                    boolean selectedAllColors = (stylesenums != null) && stylesenums.contains(StyleProperty.BORDER_COLOR);
                    if (selectedAllColors)
                        stylesenums.addAll(Arrays.asList(new StyleProperty[] { StyleProperty.BORDER_TOP_COLOR, StyleProperty.BORDER_RIGHT_COLOR, StyleProperty.BORDER_BOTTOM_COLOR, StyleProperty.BORDER_LEFT_COLOR }));

                    // With a property filter the real values are used; without one, hidden sides get empty values
                    if (stylesenums != null)
                    {
                        addStyleProperty(toReturn, StyleProperty.BORDER_TOP_WIDTH, borderStyles.getTopWidth() + "px", stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_TOP_STYLE, StyleProperties.borderStyleToCss(borderStyles.getTopStyle()), stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_TOP_COLOR, StyleProperties.colorToCss(borderStyles.getTopColor()), stylesenums);
                    }
                    else if (topVisible)
                    {
                        toReturn.add(StyleProperty.BORDER_TOP_WIDTH, borderStyles.getTopWidth() + "px");
                        toReturn.add(StyleProperty.BORDER_TOP_STYLE, StyleProperties.borderStyleToCss(borderStyles.getTopStyle()));
                        toReturn.add(StyleProperty.BORDER_TOP_COLOR, StyleProperties.colorToCss(borderStyles.getTopColor()));
                    }
                    else
                    {
                        // A hidden side is reset to a zero-width, style-less black border so it
                        // does not inherit a visible one.
                        toReturn.add(StyleProperty.BORDER_TOP_WIDTH, "0px");
                        toReturn.add(StyleProperty.BORDER_TOP_STYLE, "none");
                        toReturn.add(StyleProperty.BORDER_TOP_COLOR, "#000000");
                    }

                    if (stylesenums != null)
                    {
                        addStyleProperty(toReturn, StyleProperty.BORDER_RIGHT_WIDTH, borderStyles.getRightWidth() + "px", stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_RIGHT_STYLE, StyleProperties.borderStyleToCss(borderStyles.getRightStyle()), stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_RIGHT_COLOR, StyleProperties.colorToCss(borderStyles.getRightColor()), stylesenums);
                    }
                    else if (rightVisible)
                    {
                        toReturn.add(StyleProperty.BORDER_RIGHT_WIDTH, borderStyles.getRightWidth() + "px");
                        toReturn.add(StyleProperty.BORDER_RIGHT_STYLE, StyleProperties.borderStyleToCss(borderStyles.getRightStyle()));
                        toReturn.add(StyleProperty.BORDER_RIGHT_COLOR, StyleProperties.colorToCss(borderStyles.getRightColor()));
                    }
                    else
                    {
                        toReturn.add(StyleProperty.BORDER_RIGHT_WIDTH, "0px");
                        toReturn.add(StyleProperty.BORDER_RIGHT_STYLE, "none");
                        toReturn.add(StyleProperty.BORDER_RIGHT_COLOR, "#000000");
                    }

                    if (stylesenums != null)
                    {
                        addStyleProperty(toReturn, StyleProperty.BORDER_BOTTOM_WIDTH, borderStyles.getBottomWidth() + "px", stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_BOTTOM_STYLE, StyleProperties.borderStyleToCss(borderStyles.getBottomStyle()), stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_BOTTOM_COLOR, StyleProperties.colorToCss(borderStyles.getBottomColor()), stylesenums);
                    }
                    else if (bottomVisible)
                    {
                        toReturn.add(StyleProperty.BORDER_BOTTOM_WIDTH, borderStyles.getBottomWidth() + "px");
                        toReturn.add(StyleProperty.BORDER_BOTTOM_STYLE, StyleProperties.borderStyleToCss(borderStyles.getBottomStyle()));
                        toReturn.add(StyleProperty.BORDER_BOTTOM_COLOR, StyleProperties.colorToCss(borderStyles.getBottomColor()));
                    }
                    else
                    {
                        toReturn.add(StyleProperty.BORDER_BOTTOM_WIDTH, "0px");
                        toReturn.add(StyleProperty.BORDER_BOTTOM_STYLE, "none");
                        toReturn.add(StyleProperty.BORDER_BOTTOM_COLOR, "#000000");
                    }

                    if (stylesenums != null)
                    {
                        addStyleProperty(toReturn, StyleProperty.BORDER_LEFT_WIDTH, borderStyles.getLeftWidth() + "px", stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_LEFT_STYLE, StyleProperties.borderStyleToCss(borderStyles.getLeftStyle()), stylesenums);
                        addStyleProperty(toReturn, StyleProperty.BORDER_LEFT_COLOR, StyleProperties.colorToCss(borderStyles.getLeftColor()), stylesenums);
                    }
                    else if (leftVisible)
                    {
                        toReturn.add(StyleProperty.BORDER_LEFT_WIDTH, borderStyles.getLeftWidth() + "px");
                        toReturn.add(StyleProperty.BORDER_LEFT_STYLE, StyleProperties.borderStyleToCss(borderStyles.getLeftStyle()));
                        toReturn.add(StyleProperty.BORDER_LEFT_COLOR, StyleProperties.colorToCss(borderStyles.getLeftColor()));
                    }
                    else
                    {
                        toReturn.add(StyleProperty.BORDER_LEFT_WIDTH, "0px");
                        toReturn.add(StyleProperty.BORDER_LEFT_STYLE, "none");
                        toReturn.add(StyleProperty.BORDER_LEFT_COLOR, "#000000");
                    }

                }

                // Radii are written even when isNoBorder is true, because this check sits outside
                // that block. Each corner gets the standard property plus the -moz and -webkit
                // variants with the same unit-less value. BORDER_RADIUS selects all four corners.
                if ((stylesenums == null) || stylesenums.contains(StyleProperty.BORDER_RADIUS) || stylesenums.contains(StyleProperty.BORDER_TOP_LEFT_RADIUS))
                {
                    String borderRad = String.valueOf(borderStyles.getTopLeftRadius());
                    toReturn.add(StyleProperty.BORDER_TOP_LEFT_RADIUS, borderRad);
                    toReturn.add(StyleProperty.MOZ_BORDER_RADIUS_TOPLEFT, borderRad);
                    toReturn.add(StyleProperty.WEBKIT_BORDER_TOP_LEFT_RADIUS, borderRad);
                }
                if ((stylesenums == null) || stylesenums.contains(StyleProperty.BORDER_RADIUS) || stylesenums.contains(StyleProperty.BORDER_TOP_RIGHT_RADIUS))
                {
                    String borderRad = String.valueOf(borderStyles.getTopRightRadius());
                    toReturn.add(StyleProperty.BORDER_TOP_RIGHT_RADIUS, borderRad);
                    toReturn.add(StyleProperty.MOZ_BORDER_RADIUS_TOPRIGHT, borderRad);
                    toReturn.add(StyleProperty.WEBKIT_BORDER_TOP_RIGHT_RADIUS, borderRad);
                }
                if ((stylesenums == null) || stylesenums.contains(StyleProperty.BORDER_RADIUS) || stylesenums.contains(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS))
                {
                    String borderRad = String.valueOf(borderStyles.getBottomRightRadius());
                    toReturn.add(StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS, borderRad);
                    toReturn.add(StyleProperty.MOZ_BORDER_RADIUS_BOTTOMRIGHT, borderRad);
                    toReturn.add(StyleProperty.WEBKIT_BORDER_BOTTOM_RIGHT_RADIUS, borderRad);
                }
                if ((stylesenums == null) || stylesenums.contains(StyleProperty.BORDER_RADIUS) || stylesenums.contains(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS))
                {
                    String borderRad = String.valueOf(borderStyles.getBottomLeftRadius());
                    toReturn.add(StyleProperty.BORDER_BOTTOM_LEFT_RADIUS, borderRad);
                    toReturn.add(StyleProperty.MOZ_BORDER_RADIUS_BOTTOMLEFT, borderRad);
                    toReturn.add(StyleProperty.WEBKIT_BORDER_BOTTOM_LEFT_RADIUS, borderRad);
                }

                break;
            }

            case TRANSPARENCY:
            {
                // Opacity is written as a whole-number string.
                addStyleProperty(toReturn, StyleProperty.OPACITY, Integer.toString(((TransparencyStyle) style).getOpacity()), stylesenums);
                break;
            }
            case TEXT:
            {
                TextStyle textProps = (TextStyle) style;
                addStyleProperty(toReturn, StyleProperty.COLOR, StyleProperties.colorToCss(textProps.getColor()), stylesenums);
                addStyleProperty(toReturn, StyleProperty.TEXT_ALIGN, StyleProperties.toHorizontalAlignment(textProps.getTextAlign()).toString(), stylesenums);
                addStyleProperty(toReturn, StyleProperty.TEXT_DECORATION, StyleProperties.textDecorationToCss(textProps.getTextDecoration()), stylesenums);
                int lineHeight = textProps.getLineHeight();
                // A line height of zero or less writes nothing, leaving the inherited value in
                // place.
                if (lineHeight > 0)
                    addStyleProperty(toReturn, StyleProperty.LINE_HEIGHT, lineHeight + "px", stylesenums);

                double letterSpacing = textProps.getLetterSpacing();
                // Zero letter spacing writes nothing. Other values keep double formatting, so 2
                // becomes "2.0px".
                if (letterSpacing != 0)
                    addStyleProperty(toReturn, StyleProperty.LETTER_SPACING, letterSpacing + "px", stylesenums);

                addStyleProperty(toReturn, StyleProperty.VERTICAL_ALIGN, StyleProperties.toVerticalAlignment(textProps.getVerticalAlign()).toString(), stylesenums);
                // The enum constant name is lowercased, so the names must match the CSS keywords.
                addStyleProperty(toReturn, StyleProperty.TEXT_TRANSFORM, textProps.getTextTransform().name().toLowerCase(), stylesenums);
                break;
            }
            case FONT:
            {
                FontStyle font = (FontStyle) style;

                // Font size is written in points, not pixels.
                addStyleProperty(toReturn, StyleProperty.FONT_SIZE, font.getFontSize() + "pt", stylesenums);
                addStyleProperty(toReturn, StyleProperty.FONT_FAMILY, font.getFontFace().getFamily(), stylesenums);
                // Style, weight and stretch follow the FONT_FAMILY selection, because they
                // describe the chosen font face.
                if (stylesenums == null || stylesenums.contains(StyleProperty.FONT_FAMILY))
                {
                    if (!font.getFontFace().hasDefaultStyle())
                    {
                        toReturn.add(StyleProperty.FONT_STYLE, font.getFontFace().getStyleName());
                    }
                    toReturn.add(StyleProperty.FONT_WEIGHT, String.valueOf(font.getFontFace().getWeight()));
                    if (!font.getFontFace().isStretchDefault())
                    {
                        toReturn.add(StyleProperty.FONT_STRETCH, String.valueOf(font.getFontFace().getStretch()));
                    }
                }
                break;

            }
            case PIJAMA:
            {
                PijamaStyle pijama = (PijamaStyle) style;
                BackgroundStyle oddStyle = pijama.getOddStyle();
                ModifiableBackgroundStyle evenStyle = pijama.getEvenStyle();
                DataListComponent.DataListRowBounds rowBounds = null;
                if (component instanceof DataListComponent)
                    rowBounds = ((DataListComponent) component).getRowBounds();

                if (stylesenums == null || stylesenums.contains(StyleProperty.BACKGROUND_ODD))
                {
                    // This recurses with the row bounds as the component, or null when the
                    // component is not a DataListComponent. A null filter means each neighbour
                    // gets all of its properties, whatever was selected for this style.
                    toReturn.setOddNeighbor(buildStyleProperties(rowBounds, oddStyle, null, proj));
                }

                if (stylesenums == null || stylesenums.contains(StyleProperty.BACKGROUND_EVEN))
                {
                    toReturn.setEvenNeighbor(buildStyleProperties(rowBounds, evenStyle, null, proj));
                }
                break;
            }
            case TABLE:
            {
                TableStyle table = ((TableStyle) style);
                // Horizontal comes first, then vertical, following the CSS border-spacing order,
                // for example "4px 2px".
                addStyleProperty(toReturn, StyleProperty.BORDER_SPACING, table.getHorizontalSpacing() + "px " + table.getVerticalSpacing() + "px", stylesenums);
                break;
            }
            case PADDING:
            {
                PaddingStyle padding = ((PaddingStyle) style);
                boolean selectedAllPaddings = (stylesenums != null) && stylesenums.contains(StyleProperty.PADDING);
                // PADDING is expanded into the four per-side entries in the caller's list, so that
                // list must be mutable and stays enlarged after return.
                if (selectedAllPaddings)
                    stylesenums.addAll(Arrays.asList(new StyleProperty[] { StyleProperty.PADDING_TOP, StyleProperty.PADDING_RIGHT, StyleProperty.PADDING_BOTTOM, StyleProperty.PADDING_LEFT }));
                addStyleProperty(toReturn, StyleProperty.PADDING_TOP, padding.getTop() + "px", stylesenums);
                addStyleProperty(toReturn, StyleProperty.PADDING_RIGHT, padding.getRight() + "px", stylesenums);
                addStyleProperty(toReturn, StyleProperty.PADDING_BOTTOM, padding.getBottom() + "px", stylesenums);
                addStyleProperty(toReturn, StyleProperty.PADDING_LEFT, padding.getLeft() + "px", stylesenums);
                break;
            }

            case ROTATION:
            {
                RotationStyle rotation = (RotationStyle) style;
                // Rotation is written unfiltered. The -moz, -webkit and standard properties get a
                // rotate() transform, while IE gets the bare angle.
                toReturn.add(StyleProperty.MOZ_ROTATION_ANGLE, "rotate(" + rotation.getAngle() + "deg)");
                toReturn.add(StyleProperty.WEBKIT_ROTATION_ANGLE, "rotate(" + rotation.getAngle() + "deg)");
                toReturn.add(StyleProperty.IE_ROTATION_ANGLE, "" + rotation.getAngle());
                toReturn.add(StyleProperty.ROTATION_ANGLE, "rotate(" + rotation.getAngle() + "deg)");
                break;
            }
            case SPACING:
            {
                SpacingStyle spacing = (SpacingStyle) style;
                addStyleProperty(toReturn, StyleProperty.SPACING_HORIZONTAL, spacing.getHorizontal() + "px", stylesenums);
                addStyleProperty(toReturn, StyleProperty.SPACING_VERTICAL, spacing.getVertical() + "px", stylesenums);
                break;
            }
            case MARGIN:
            {
                MarginStyle margin = (MarginStyle) style;
                boolean itemStyle = (stylesenums != null) && stylesenums.contains(StyleProperty.ITEM_MARGIN);
                // ITEM_MARGIN is expanded into the four per-side item margins in the caller's
                // list, so that list must be mutable and stays enlarged after return.
                if (itemStyle)
                    stylesenums.addAll(Arrays.asList(new StyleProperty[] { StyleProperty.ITEM_MARGIN_TOP, StyleProperty.ITEM_MARGIN_RIGHT, StyleProperty.ITEM_MARGIN_BOTTOM, StyleProperty.ITEM_MARGIN_LEFT }));

                addStyleProperty(toReturn, StyleProperty.ITEM_MARGIN_LEFT, margin.getLeft() + "px", stylesenums);
                addStyleProperty(toReturn, StyleProperty.ITEM_MARGIN_RIGHT, margin.getRight() + "px", stylesenums);
                addStyleProperty(toReturn, StyleProperty.ITEM_MARGIN_TOP, margin.getTop() + "px", stylesenums);
                addStyleProperty(toReturn, StyleProperty.ITEM_MARGIN_BOTTOM, margin.getBottom() + "px", stylesenums);
                break;
            }
            case BLENDING:
            {
                BlendingStyle.BlendingMode mode = ((BlendingStyle) style).getMode();
                // A null mode or the DEFAULT mode writes nothing.
                if (mode != null && !mode.equals(BlendingStyle.BlendingMode.DEFAULT))
                    addStyleProperty(toReturn, StyleProperty.BLENDING_MODE, mode.getPropertyName(), stylesenums);
                break;
            }

            case EFFECTS:
            {
                EffectStyle effectStyle = (EffectStyle) style;
                if (!effectStyle.getEffects().isEmpty())
                {
                    addStyleProperty(toReturn, StyleProperty.EFFECTS, EffectCss.toCss(effectStyle, proj), stylesenums);
                    String innerShadow = EffectCss.toInnerShadowCss(effectStyle.getEffects(), proj);
                    // The inner shadow is written only when it produces some CSS.
                    if (!innerShadow.isEmpty())
                        addStyleProperty(toReturn, StyleProperty.INNER_SHADOW, innerShadow, stylesenums);

                    // The SVG filter path is gated on EFFECTS and added without passing through
                    // the filter.
                    if (stylesenums == null || stylesenums.contains(StyleProperty.EFFECTS))
                    {
                        String svgFilter = EffectsExporter.buildFilterXml(effectStyle, proj);
                        // Each double quote becomes a backslash followed by a quote, for example
                        // a="1" becomes a=\"1\". The replacement string needs four backslashes
                        // because both the Java literal and the regex replacement syntax consume
                        // one level of escaping.
                        String filterProperty = svgFilter.replaceAll("\"", "\\\\\"");
                        // Carriage returns, tabs and newlines are removed so the filter XML stays
                        // on one line.
                        filterProperty = filterProperty.replaceAll("[\r\t\n]*", "");
                        toReturn.add(StyleProperty.PATH_EFFECTS, filterProperty);
                    }
                }
                else if (style.getOwner() == null)
                {
                    toReturn.add(StyleProperty.EFFECTS, "none");
                    toReturn.add(StyleProperty.PATH_EFFECTS, "none");
                }
                break;
            }
            // Any other style type returns an empty property set.
            default:
                break;
        }

        return toReturn;
    }

}
