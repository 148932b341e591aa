package com.synezo.util.datamanage;

import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractDataView;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.BackgroundImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.lookAndFeel.effects.EffectCss;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.lookAndFeel.StyleProperties;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.Pair;

/**
 * Static provider of some utility methods for manage components.
 */
public class ComponentUtils {

    /**
     * Converts one CssStyle into a new StyleProperties and returns it; nothing is written into
     * props. Only DIMENSION reads props, to subtract border, padding and margin values already
     * converted for the same component, so those must be in props before DIMENSION is converted. A
     * style type not listed here returns an empty set.
     */
    public static StyleProperties convertStyle(CssStyle style, StyleProperties props, CanvasComponentModel base) {
        // The project is used only by the EFFECT conversion.
        EVCProjectModel project = base.getProject();
        StyleProperties properties = new StyleProperties();
        switch (style.getStyleType()) {
        case BACKGROUND:
            BackgroundStyle backgroundStyle = (BackgroundStyle) style;
            if (backgroundStyle.getFillType() != 0) {
                if (backgroundStyle.hasFill()) {
                    if (!backgroundStyle.isFillInherited()) {
                        // A fill that is not an EVCColor is cast to Gradient, and any other type
                        // throws ClassCastException.
                        if (backgroundStyle.getFill() instanceof EVCColor) {
                            properties.add(StyleProperty.BACKGROUND_COLOR,
                                    StyleProperties.colorToCss((EVCColor) backgroundStyle.getFill()));
                        } else {
                            Gradient gradient = (Gradient) backgroundStyle.getFill();
                            // The gradient is sized to the component including its border.
                            Size size = base.getSizeWithBorder();
                            for (Pair pair : gradient.toStyleProperties(size.width, size.height)) {
                                properties.add((StyleProperty) pair.first, (String) pair.second);
                            }
                        }
                    }
                }
            }
            // The image is handled independently of the fill checks above, so an image can be
            // written even when there is no fill.
            BackgroundImage image = backgroundStyle.getBackgroundImage();
            if (!backgroundStyle.isImageInherited() && image != null && image.getImage() != null) {
                String backgroundLocation = image.getImage().getLocation();
                properties.add(StyleProperty.BACKGROUND_IMAGE, backgroundLocation);
                // Repeat applies only to the three repeat types. STRETCH and CONTAIN set a size
                // instead.
                if (image.getType() == BackgroundImage.BackgroundImageType.REPEAT
                        || image.getType() == BackgroundImage.BackgroundImageType.REPEAT_X || image.getType() == BackgroundImage.BackgroundImageType.REPEAT_Y) {
                    properties.add(StyleProperty.BACKGROUND_REPEAT, StyleProperties
                            .backgroundRepeatToCss(image));
                }
                if (image.getType() == BackgroundImage.BackgroundImageType.STRETCH) {
                    // Fills the entire image area, possibly cutting the
                    // original image
                    properties.add(StyleProperty.BACKGROUND_SIZE, "cover");
                }
                if (image.getType() == BackgroundImage.BackgroundImageType.CONTAIN) {
                    // Increases the size of the image to fill the entire
                    // area while maintaining its original proportions,
                    // without cutting or deforming the original
                    // image
                    properties.add(StyleProperty.BACKGROUND_SIZE, "contain");
                }
                // Any alignment other than BEGINNING or CENTER maps to right for horizontal and
                // bottom for vertical. Example: CENTER and BEGINNING give "center top".
                String imageAlignment = image.getHorizontalAlignment() == BackgroundImage.BackgroundImageAlignment.BEGINNING ? "left" : image
                        .getHorizontalAlignment() == BackgroundImage.BackgroundImageAlignment.CENTER ? "center" : "right";
                String verticalAlignment = image.getVerticalAlignment() == BackgroundImage.BackgroundImageAlignment.BEGINNING ? "top" : image
                        .getVerticalAlignment() == BackgroundImage.BackgroundImageAlignment.CENTER ? "center" : "bottom";
                properties.add(StyleProperty.BACKGROUND_POSITION, imageAlignment + " " + verticalAlignment);
                // converts the transparency percentage into an opacity
                // between 0 and 1
                properties.add(StyleProperty.BACKGROUND_IMAGE_OPACITY, String.valueOf((100 - image
                        .getTransparency()) / 100.0));
            }
            break;
        case BORDER:
            BorderStyle borderStyle = (BorderStyle) style;
            if (borderStyle.isEnabled()) {
                boolean top = borderStyle.hasTop();
                boolean right = borderStyle.hasRight();
                boolean bottom = borderStyle.hasBottom();
                boolean left = borderStyle.hasLeft();
                if (!top && !right && !bottom && !left) {
                    // With no side enabled, only a radius is written, on all four corners. The
                    // radius is read as a percentage of half the smaller side. Example: 200x80
                    // gives maxRadius 40 and ratio 0.4, so radius 50 becomes (int) 20.0 = "20px".
                    if (borderStyle.getRadius() != 0) {
                        // Assume that the max radius we can have is 50% of the
                        // smallest dimension.
                        double maxRadius = (double) Math.min(borderStyle.getOwner().getDimension()
                                .getWidth(), borderStyle.getOwner().getDimension().getHeight()) / 2;
                        double ratio = maxRadius / 100.0;
                        String realRadius = String.valueOf((int) (borderStyle
                                .getRadius() * ratio));
                        properties.add(
                                StyleProperty.BORDER_TOP_LEFT_RADIUS,
                                realRadius + "px");
                        properties.add(
                                StyleProperty.BORDER_TOP_RIGHT_RADIUS,
                                realRadius + "px");
                        properties.add(
                                StyleProperty.BORDER_BOTTOM_LEFT_RADIUS,
                                realRadius + "px");
                        properties.add(
                                StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS,
                                realRadius + "px");
                    }
                } else {
                    // When all four sides share width, type and colour, one BORDER shorthand
                    // replaces the four per-side properties.
                    boolean equalSize = borderStyle.getTopWidth() == borderStyle.getRightWidth() && borderStyle.getTopWidth() == borderStyle.getBottomWidth() && borderStyle.getTopWidth() == borderStyle.getLeftWidth();
                    boolean equalType = borderStyle.getTopType() == borderStyle.getRightType() && borderStyle.getTopType() == borderStyle.getBottomType() && borderStyle.getTopType() == borderStyle.getLeftType();
                    // Colours are compared by their CSS text, so two EVCColor objects with the
                    // same CSS output count as equal.
                    boolean equalColor = StyleProperties.colorToCss(borderStyle.getTopColor())
                            .equals(StyleProperties.colorToCss(borderStyle.getRightColor())) && StyleProperties.colorToCss(borderStyle.getTopColor())
                            .equals(StyleProperties.colorToCss(borderStyle.getBottomColor())) && StyleProperties.colorToCss(borderStyle.getTopColor())
                            .equals(StyleProperties.colorToCss(borderStyle.getLeftColor()));
                    if (equalSize && equalType && equalColor) {
                        properties.add(
                                StyleProperty.BORDER,
                                borderStyle.getTopWidth()
                                        + "px "
                                        + StyleProperties
                                                .borderStyleToCss(borderStyle
                                                        .getTopType())
                                        + " "
                                        + StyleProperties
                                                .colorToCss(borderStyle.getTopColor()));
                    } else {
                        if (top) {
                            properties.add(
                                    StyleProperty.BORDER_TOP,
                                    borderStyle.getTopWidth()
                                            + "px "
                                            + StyleProperties
                                                    .borderStyleToCss(borderStyle
                                                            .getTopType())
                                            + " "
                                            + StyleProperties
                                                    .colorToCss(borderStyle
                                                            .getTopColor()));
                        }
                        if (right) {
                            properties.add(
                                    StyleProperty.BORDER_RIGHT,
                                    borderStyle.getRightWidth()
                                            + "px "
                                            + StyleProperties
                                                    .borderStyleToCss(borderStyle
                                                            .getRightType())
                                            + " "
                                            + StyleProperties
                                                    .colorToCss(borderStyle
                                                            .getRightColor()));
                        }
                        if (bottom) {
                            properties.add(
                                    StyleProperty.BORDER_BOTTOM,
                                    borderStyle.getBottomWidth()
                                            + "px "
                                            + StyleProperties
                                                    .borderStyleToCss(borderStyle
                                                            .getBottomType())
                                            + " "
                                            + StyleProperties
                                                    .colorToCss(borderStyle
                                                            .getBottomColor()));
                        }
                        if (left) {
                            properties.add(
                                    StyleProperty.BORDER_LEFT,
                                    borderStyle.getLeftWidth()
                                            + "px "
                                            + StyleProperties
                                                    .borderStyleToCss(borderStyle
                                                            .getLeftType())
                                            + " "
                                            + StyleProperties
                                                    .colorToCss(borderStyle
                                                            .getLeftColor()));
                        }
                    }
                    if (borderStyle.hasRadius()) {
                        // assume that the max radius we can have is 50% of the
                        // smallest dimension
                        double maxRadius = (double) Math
                                .min(borderStyle.getOwner().getDimension().getWidth(),
                                        borderStyle.getOwner().getDimension().getHeight()) / 2;
                        double ratio = maxRadius / 100.0;
                        // Here the product is not truncated, so the same 200x80 box with radius 50
                        // writes "20.0px", and an odd case such as 25 * 0.5 writes "12.5px".
                        String realRadius = String.valueOf(borderStyle.getRadius()
                                * ratio);
                        // A corner is rounded only when both sides that meet there are enabled.
                        if (top && left) {
                            properties.add(StyleProperty.BORDER_TOP_LEFT_RADIUS,
                                    realRadius + "px");
                        }
                        if (top && right) {
                            properties.add(
                                    StyleProperty.BORDER_TOP_RIGHT_RADIUS,
                                    realRadius + "px");
                        }
                        if (bottom && left) {
                            properties.add(
                                    StyleProperty.BORDER_BOTTOM_LEFT_RADIUS,
                                    realRadius + "px");
                        }
                        if (bottom && right) {
                            properties.add(
                                    StyleProperty.BORDER_BOTTOM_RIGHT_RADIUS,
                                    realRadius + "px");
                        }
                    }
                }
            }
            break;
        case DIMENSION:
            DimensionStyle dimensionStyle = (DimensionStyle) style;
            double width = dimensionStyle.getWidth();
            double height = dimensionStyle.getHeight();
            // Data views and canvases take their size from the view or canvas, not from the
            // style's width and height.
            if (base instanceof AbstractDataView) {
                Size viewSize = ((AbstractDataView) base).getViewSize();
                width = viewSize.width;
                height = viewSize.height;
            } else if (base instanceof AbstractCanvas) {
                Size canvasSize = ((AbstractCanvas) base).getCanvasSize();
                width = canvasSize.width;
                height = canvasSize.height;
            }

            // A uniform BORDER in props takes precedence; otherwise the four per-side values are
            // read.
            if (props.getProperty(StyleProperty.BORDER) != null) {
                // uniform border
                int borderWidth = props.getPropertyAsInteger(StyleProperty.BORDER);
                // A uniform border is removed from both sides of each axis, so it counts twice.
                width -= 2 * borderWidth;
                height -= 2 * borderWidth;
            } else {
                // independent border
                int borderTop = props.getPropertyAsInteger(StyleProperty.BORDER_TOP);
                int borderRight = props.getPropertyAsInteger(StyleProperty.BORDER_RIGHT);
                int borderBottom = props.getPropertyAsInteger(StyleProperty.BORDER_BOTTOM);
                int borderLeft = props.getPropertyAsInteger(StyleProperty.BORDER_LEFT);
                width -= borderLeft + borderRight;
                height -= borderBottom + borderTop;

            }

            // Padding is subtracted the same way as the border: a uniform value counts twice per
            // axis.
            if (props.getProperty(StyleProperty.PADDING) != null) {
                // uniform padding
                int paddingWidth = props.getPropertyAsInteger(StyleProperty.PADDING);
                width -= 2 * paddingWidth;
                height -= 2 * paddingWidth;
            } else {
                // independent padding
                int paddingTop = props.getPropertyAsInteger(StyleProperty.PADDING_TOP);
                int paddingRight = props.getPropertyAsInteger(StyleProperty.PADDING_RIGHT);
                int paddingBottom = props.getPropertyAsInteger(StyleProperty.PADDING_BOTTOM);
                int paddingLeft = props.getPropertyAsInteger(StyleProperty.PADDING_LEFT);
                width -= paddingLeft + paddingRight;
                height -= paddingTop + paddingBottom;

            }

            // Margin is subtracted the same way as padding.
            if (props.getProperty(StyleProperty.MARGIN) != null) {
                // uniform margin
                int marginWidth = props.getPropertyAsInteger(StyleProperty.MARGIN);
                width -= 2 * marginWidth;
                height -= 2 * marginWidth;
            } else {
                // independent margin
                int marginTop = props.getPropertyAsInteger(StyleProperty.MARGIN_TOP);
                int marginRight = props.getPropertyAsInteger(StyleProperty.MARGIN_RIGHT);
                int marginBottom = props.getPropertyAsInteger(StyleProperty.MARGIN_BOTTOM);
                int marginLeft = props.getPropertyAsInteger(StyleProperty.MARGIN_LEFT);
                width -= marginLeft + marginRight;
                height -= marginTop + marginBottom;
            }

            // Width and height are doubles, so the text keeps a decimal. Example: 100 wide with a
            // uniform 2px border, 10px padding and no margin gives 100 - 4 - 20 = "76.0px". A
            // negative result is clamped to "0.0px".
            properties.add(StyleProperty.WIDTH, Math.max(width, 0) + "px");
            properties.add(StyleProperty.HEIGHT, Math.max(height, 0) + "px");

            // The percentage uses the style's own width, not the size reduced by border, padding
            // and margin above. It is added after the pixel width for the same property.
            if (dimensionStyle.getWidthType().equals(DimensionStyle.DimensionType.PERCENTAGE)) {
                properties.add(StyleProperty.WIDTH, Math.max(dimensionStyle.getWidth(), 0.0) + "%");
            }
            if (dimensionStyle.getHeightType().equals(DimensionStyle.DimensionType.PERCENTAGE)) {
                properties.add(StyleProperty.HEIGHT, Math.max(dimensionStyle.getHeight(), 0.0) + "%");
            }
            break;
        case PADDING:
            PaddingStyle paddingStyle = (PaddingStyle) style;
            if (paddingStyle.isEnabled()) {
                // Equal sides collapse into the PADDING shorthand. If all four are zero, nothing
                // is written.
                boolean ValuesEqual = paddingStyle.getTop() == paddingStyle.getRight()
                        && paddingStyle.getTop() == paddingStyle.getBottom()
                        && paddingStyle.getTop() == paddingStyle.getLeft();
                if (ValuesEqual) {
                    if (paddingStyle.getTop() != 0) {
                        properties.add(StyleProperty.PADDING, paddingStyle.getTop() + "px");
                    }

                } else {
                    // Zero sides are skipped, so only non-zero sides appear.
                    if (paddingStyle.getTop() != 0) {
                        properties.add(StyleProperty.PADDING_TOP, paddingStyle.getTop() + "px");
                    }
                    if (paddingStyle.getRight() != 0) {
                        properties.add(StyleProperty.PADDING_RIGHT, paddingStyle.getRight() + "px");
                    }
                    if (paddingStyle.getBottom() != 0) {
                        properties.add(StyleProperty.PADDING_BOTTOM, paddingStyle.getBottom() + "px");
                    }
                    if (paddingStyle.getLeft() != 0) {
                        properties.add(StyleProperty.PADDING_LEFT, paddingStyle.getLeft() + "px");
                    }
                }
            }
            break;
        case TRANSPARENCY:
            int transparencyValue = ((TransparencyStyle) style).getTransparency();
            // Zero transparency writes no opacity. Example: 30 gives "0.7".
            if (transparencyValue != 0) {
                // converts integer percentage into float between 0 and 1
                properties.add(
                        StyleProperty.OPACITY,
                        Float.toString((100 - transparencyValue) / 100.0f));
            }
            break;
        case TEXT:
            if (((TextStyle) style).isEnabled()) {
                if (((TextStyle) style).getHorizontalAlignment() != 1) {
                    properties.add(
                            StyleProperty.TEXT_ALIGN,
                            StyleProperties.toHorizontalAlignment(
                                    ((TextStyle) style).getHorizontalAlignment()).toString());
                }
                if (((TextStyle) style)
                        .getDecoration() != 10) {
                    properties.add(
                            StyleProperty.TEXT_DECORATION,
                            StyleProperties
                                    .textDecorationToCss(((TextStyle) style)
                                            .getDecoration()));
                }
                // Line height is written only when positive. Letter spacing below is written for
                // any non-zero value, negative included.
                if (((TextStyle) style).getLineHeight() > 0) {
                    properties.add(
                            StyleProperty.LINE_HEIGHT,
                            ((TextStyle) style).getLineHeight() + "px");
                }
                double letterSpacing = ((TextStyle) style).getLetterSpacing();
                if (letterSpacing != 0) {
                    properties.add(
                            StyleProperty.LETTER_SPACING,
                            letterSpacing + "px");
                }

                // When the text style is enabled, text-transform is always written, as the
                // lower-case enum name.
                properties.add(StyleProperty.TEXT_TRANSFORM, ((TextStyle) style).getTextTransform().name().toLowerCase());
                // A null colour leaves the colour unset.
                if (((TextStyle) style).getColor() != null) {
                    properties.add(
                            StyleProperty.COLOR,
                            StyleProperties.colorToCss(((TextStyle) style).getColor()));
                }
            }
            break;
        case FONT:
            if (((FontStyle) style).getInherited()) {
                // Multiplying by 4/3 is the CSS points-to-pixels ratio. Example: 12 becomes
                // "16.0px".
                Float fontSize = ((FontStyle) style).getFontSize() * (4.0f / 3.0f);
                properties.add(StyleProperty.FONT_FAMILY, ((FontStyle) style).getFontFace().getFamily());
                properties.add(StyleProperty.FONT_SIZE, fontSize + "px");

                // Style and stretch are written only when they differ from the font face's
                // default. Weight is always written.
                if(!((FontStyle) style).getFontFace().isDefaultStyle()){
                    properties.add(StyleProperty.FONT_STYLE, ((FontStyle) style).getFontFace().getStyle());
                }
                properties.add(StyleProperty.FONT_WEIGHT, String.valueOf(((FontStyle) style).getFontFace().getWeight()));

                if(!((FontStyle) style).getFontFace().isDefaultStretch()){
                    properties.add(StyleProperty.FONT_STRETCH, String.valueOf(((FontStyle) style).getFontFace().getStretch()));
                }

            }

            break;
        case LAYOUT:
            // free layouts add no padding
            if (!((LayoutStyle) style).getLayoutType().equals(
                    LayoutStyle.LayoutType.FREE)) {
                // uniform padding
                boolean allPaddingsEqual = ((LayoutStyle) style).getTopPadding() == ((LayoutStyle) style)
                        .getRightPadding()
                        && ((LayoutStyle) style).getTopPadding() == ((LayoutStyle) style)
                                .getBottomPadding()
                        && ((LayoutStyle) style).getTopPadding() == ((LayoutStyle) style)
                                .getLeftPadding();
                // Layout padding follows the same rule as PADDING: one shorthand when all sides
                // match, otherwise only the non-zero sides.
                if (allPaddingsEqual) {
                    if (((LayoutStyle) style).getTopPadding() != 0) {
                        properties.add(
                                StyleProperty.PADDING,
                                ((LayoutStyle) style).getTopPadding() + "px");
                    }

                } else {
                    // independent padding
                    if (((LayoutStyle) style).getTopPadding() != 0) {
                        properties.add(
                                StyleProperty.PADDING_TOP,
                                ((LayoutStyle) style).getTopPadding() + "px");
                    }
                    if (((LayoutStyle) style).getRightPadding() != 0) {
                        properties.add(
                                StyleProperty.PADDING_RIGHT,
                                ((LayoutStyle) style).getRightPadding() + "px");
                    }
                    if (((LayoutStyle) style).getBottomPadding() != 0) {
                        properties.add(
                                StyleProperty.PADDING_BOTTOM,
                                ((LayoutStyle) style).getBottomPadding() + "px");
                    }
                    if (((LayoutStyle) style).getLeftPadding() != 0) {
                        properties.add(
                                StyleProperty.PADDING_LEFT,
                                ((LayoutStyle) style).getLeftPadding() + "px");
                    }

                }
            }
            break;
        case MARGIN:
            MarginStyle marginStyle = (MarginStyle) style;
            // Margins are shown as one MARGIN shorthand when all four sides match. A margin of
            // zero on every side writes nothing.
            boolean values = marginStyle.getLeft() == marginStyle.getRight()
                    && marginStyle.getLeft() == marginStyle.getTop()
                    && marginStyle.getLeft() == marginStyle.getBottom();
            if (values) {
                if (marginStyle.getLeft() != 0) {
                    properties.add(StyleProperty.MARGIN, marginStyle.getLeft() + "px");
                }
            } else {
                // Zero sides are skipped. Negative margins are still written.
                if (marginStyle.getTop() != 0) {
                    properties.add(StyleProperty.MARGIN_TOP, marginStyle.getTop() + "px");
                }
                if (marginStyle.getRight() != 0) {
                    properties.add(StyleProperty.MARGIN_RIGHT, marginStyle.getRight() + "px");
                }
                if (marginStyle.getBottom() != 0) {
                    properties.add(StyleProperty.MARGIN_BOTTOM, marginStyle.getBottom() + "px");
                }
                if (marginStyle.getLeft() != 0) {
                    properties.add(StyleProperty.MARGIN_LEFT, marginStyle.getLeft() + "px");
                }

            }
            break;
        case BLENDING:
            BlendingStyle blendingStyle = (BlendingStyle) style;
            // The DEFAULT mode writes nothing.
            if (!blendingStyle.getMode().equals(BlendingStyle.BlendingMode.DEFAULT)) {
                properties.add(StyleProperty.BLENDING_MODE, formatBlendingMode(blendingStyle.getMode()));
            }
            break;
        case EFFECT:
            EffectStyle effectStyle = (EffectStyle) style;
            // Filters and shadows are written separately, and each only when its CSS text is
            // non-empty.
            if (!effectStyle.getEffects().isEmpty()) {
                String filters = EffectCss.toCss(effectStyle, project);
                if (!filters.isEmpty()) {
                    properties.add(StyleProperty.EFFECTS, filters);
                }
                // The inner-shadow CSS is stored under DROP_SHADOW.
                String dropShadows = EffectCss.toInnerShadowCss(effectStyle.getEffects(), project);
                if (!dropShadows.isEmpty()) {
                    properties.add(StyleProperty.DROP_SHADOW, dropShadows);
                }

            }
            break;
        default:
            break;
        }
        return properties;
    }

}
