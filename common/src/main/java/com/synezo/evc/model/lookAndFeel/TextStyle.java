package com.synezo.evc.model.lookAndFeel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * How the text of an element is set: color, horizontal and vertical alignment, decoration
 * ("underline", ...), line height, letter spacing and case transform. The font itself is held by
 * the look and feel's text font holder.
 */
public class TextStyle extends CssStyle {

    /** The case the text is shown in. */
    public enum TextTransform {
        NONE, UPPERCASE, LOWERCASE, CAPITALIZE
    }

    private final Property<EVCColor> color = new Property<EVCColor>(new EVCColor(0, 0, 0));
    private String textAlign = "left";
    private String verticalAlign = "top";
    private String decoration = "none";
    private int lineHeight = 0;
    private double letterSpacing = 0.0;
    private TextTransform textTransform = TextTransform.NONE;

    public TextStyle() {
        super();
    }

    public TextStyle(ElementLookAndFeel owner) {
        this();
        setOwner(owner);
    }

    public Property<EVCColor> getColor() {
        return color;
    }

    /** Sets the color from "rgba(r,g,b,a)" text. */
    public void setColor(String rgba) {
        color.setValue(EVCColor.fromRgbaString(rgba));
    }

    /** The color as "rgba(r,g,b,a)" text, the form setColor(String) reads. */
    public String getColorString() {
        return color.getValue().toRgbaString();
    }

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public String getVerticalAlign() {
        return verticalAlign;
    }

    public void setVerticalAlign(String verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    /**
     * Whether the style sets a vertical alignment (text editors enable their vertical alignment
     * items by it).
     */
    public boolean hasVerticalAlignment() {
        return verticalAlign != null;
    }

    public String getDecoration() {
        return decoration;
    }

    public void setDecoration(String decoration) {
        this.decoration = decoration;
    }

    /** The line height in pixels; 0 means the font's own. */
    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public double getLetterSpacing() {
        return letterSpacing;
    }

    public void setLetterSpacing(double letterSpacing) {
        this.letterSpacing = letterSpacing;
    }

    /** Whether the text is drawn with the font's kerning between letter pairs. */
    private boolean kerning;

    public boolean isKerning() {
        return kerning;
    }

    public void setKerning(boolean kerning) {
        this.kerning = kerning;
    }

    public TextTransform getTextTransform() {
        return textTransform;
    }

    public void setTextTransform(TextTransform textTransform) {
        this.textTransform = textTransform;
    }

    @Override
    public void copyFrom(CssStyle other, List<StyleProperty> props) {
        TextStyle s = (TextStyle) other;
        if (props.contains(StyleProperty.P_TEXT_COLOR)) {
            color.copyFrom(s.color, this);
        }
        if (props.contains(StyleProperty.P_TEXT_HORIZONTAL_ALIGN)) {
            textAlign = s.textAlign;
        }
        if (props.contains(StyleProperty.P_TEXT_VERTICAL_ALIGN)) {
            verticalAlign = s.verticalAlign;
        }
        if (props.contains(StyleProperty.P_TEXT_DECORATION)) {
            decoration = s.decoration;
        }
        if (props.contains(StyleProperty.P_TEXT_LINE_HEIGHT)) {
            lineHeight = s.lineHeight;
        }
        if (props.contains(StyleProperty.P_TEXT_LETTER_SPACING)) {
            letterSpacing = s.letterSpacing;
        }
        if (props.contains(StyleProperty.P_TEXT_TRANSFORM)) {
            textTransform = s.textTransform;
        }
    }

    @Override
    public List<StyleProperty> getPropertyKeys() {
        return new ArrayList<StyleProperty>(Arrays.asList(StyleProperty.P_TEXT_COLOR,
                StyleProperty.P_TEXT_HORIZONTAL_ALIGN, StyleProperty.P_TEXT_VERTICAL_ALIGN,
                StyleProperty.P_TEXT_DECORATION, StyleProperty.P_TEXT_LINE_HEIGHT,
                StyleProperty.P_TEXT_LETTER_SPACING, StyleProperty.P_TEXT_TRANSFORM));
    }

    /** A copy with its own color slot and the same owner. */
    @Override
    public TextStyle copy() {
        TextStyle copy = new TextStyle(getOwner());
        copy.copyFrom(this, getPropertyKeys());
        return copy;
    }

    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_TEXT_STYLE.getName();
    }

    @Override
    public boolean isSameAs(CssStyle style) {
        return getChangedProperties(style).isEmpty();
    }

    @Override
    public List<StyleProperty> getChangedProperties(CssStyle other) {
        TextStyle s = (TextStyle) other;
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        if (!String.valueOf(color.getValue()).equals(String.valueOf(s.color.getValue()))) {
            res.add(StyleProperty.P_TEXT_COLOR);
        }
        if (!textAlign.equals(s.textAlign)) {
            res.add(StyleProperty.P_TEXT_HORIZONTAL_ALIGN);
        }
        if (!verticalAlign.equals(s.verticalAlign)) {
            res.add(StyleProperty.P_TEXT_VERTICAL_ALIGN);
        }
        if (!decoration.equals(s.decoration)) {
            res.add(StyleProperty.P_TEXT_DECORATION);
        }
        if (lineHeight != s.lineHeight) {
            res.add(StyleProperty.P_TEXT_LINE_HEIGHT);
        }
        if (letterSpacing != s.letterSpacing) {
            res.add(StyleProperty.P_TEXT_LETTER_SPACING);
        }
        if (textTransform != s.textTransform) {
            res.add(StyleProperty.P_TEXT_TRANSFORM);
        }
        return res;
    }

    /** The values both styles share; the others stay at a new style's defaults. */
    @Override
    public CssStyle intersect(CssStyle style) {
        TextStyle r = new TextStyle();
        List<StyleProperty> same = getPropertyKeys();
        same.removeAll(getChangedProperties(style));
        r.copyFrom(this, same);
        return r;
    }

    @Override
    public Class<TextStyle> getStyleClass() {
        return TextStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.TEXT;
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        List<Property<? extends Copyable>> res = new ArrayList<Property<? extends Copyable>>();
        res.add(color);
        return res;
    }

    /** Line spacing (a count of lines) and the most lines shown (0: no limit). */
    private int lineSpacing;
    private int maxLines;

    public int getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }


    // The classic style flags: whether the element's kind offers text values and a line height.
    private boolean hasText = true;

    private boolean hasLineHeight;


    public void setHasText(boolean hasText) {
        this.hasText = hasText;
    }


    public void setHasLineHeight(boolean hasLineHeight) {
        this.hasLineHeight = hasLineHeight;
    }

    public boolean hasLineHeight() {
        return hasLineHeight;
    }


    /**
     * The horizontal alignment as the number StyleProperties.toHorizontalAlignment reads: 1 left,
     * 2 center, 3 right.
     */
    public int getHorizontalAlignment() {
        if ("left".equals(textAlign)) {
            return 1;
        } else if ("right".equals(textAlign)) {
            return 3;
        }
        return 2;
    }


    /**
     * The vertical alignment as the number StyleProperties.toVerticalAlignment reads: 1 top,
     * 2 middle, 3 bottom.
     */
    public int getVerticalAlignment() {
        if ("middle".equals(verticalAlign)) {
            return 2;
        } else if ("bottom".equals(verticalAlign)) {
            return 3;
        }
        return 1;
    }


    /**
     * The decoration as the number StyleProperties.textDecorationToCss reads: 11 underline,
     * 12 line-through, 10 none.
     */
    public int getTextDecoration() {
        if ("underline".equals(decoration)) {
            return 11;
        } else if ("line-through".equals(decoration)) {
            return 12;
        }
        return 10;
    }

    private boolean wordWrap;

    private boolean singleLine;

    public void setColor(EVCColor color) {
        this.color.setValue(color);
    }


    /** Alignment constants of the looks, as Style maps them to "left", "center", "top", .... */
    public void setHorizontalAlignment(int alignment) {
        setTextAlign(Style.getHorizontalAlignmentAttribute(alignment).toString());
    }


    public void setVerticalAlignment(int alignment) {
        setVerticalAlign(Style.getVerticalAlignmentAttribute(alignment).toString());
    }


    public boolean isWordWrap() {
        return wordWrap;
    }


    public void setWordWrap(boolean wordWrap) {
        this.wordWrap = wordWrap;
    }

    public void setWrap(boolean wrap) {
        setWordWrap(wrap);
    }


    public boolean isSingleLine() {
        return singleLine;
    }


    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }


    public String getTextHorizontalAlign() {
        return getTextAlign();
    }


    public String getTextVerticalAlign() {
        return getVerticalAlign();
    }

    public void setAlignment(int alignment) {
        setHorizontalAlignment(alignment);
    }


    public int getAlignment() {
        return getHorizontalAlignment();
    }

    /** Takes every value of the given text style (a text range's, applied to its component). */
    public void setStyle(CssStyle style) {
        copyFrom(style);
    }

    /** The list level of the text and its opacity, which a rich text keeps when a range's style is applied. */
    private int level;
    private double opacity = 1.0;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** The index of the text colour among the design page's colours (the library page sets it per label). */
    private int colorIndex;

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public double getOpacity() {
        return opacity;
    }

    public void setOpacity(double opacity) {
        this.opacity = opacity;
    }

    /**
     * Clears the values of this style that differ from the given one, as FontStyle.updateFrom does:
     * each differing value goes back to a new style's (the merged ranges have no single value).
     */
    public void updateFrom(TextStyle t) {
        copyFrom(new TextStyle(), getChangedProperties(t));
    }

    /**
     * A text whose width follows its content: the owning look's dimension style fits the element
     * to its text (autofit); a style with no owner has no dimension to change.
     */
    public void setAutoWidth(boolean autoWidth) {
        if (getOwner() != null) {
            getOwner().getDimension().setAutofit(autoWidth);
        }
    }

    public boolean isHasText() {
        return hasText;
    }


    /** Sets the decoration from the number getTextDecoration gives: 11 underline, 12 line-through, any other none. */
    public void setTextDecoration(int textDecoration) {
        if (textDecoration == 11) {
            setDecoration("underline");
        } else if (textDecoration == 12) {
            setDecoration("line-through");
        } else {
            setDecoration("none");
        }
    }

    /** Whether the line height keeps its proportion to the font size when the size changes. */
    private boolean lineHeightProportional;

    public boolean isLineHeightProportional() {
        return lineHeightProportional;
    }

    public void setLineHeightProportional(boolean lineHeightProportional) {
        this.lineHeightProportional = lineHeightProportional;
    }

    /** The font family name the text is written in, set where a text style is merged with a font. */
    private String fontName;

    /** The font size the text is written in, set with the font name. */
    private float fontSize;

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public float getFontSize() {
        return fontSize;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }
}
