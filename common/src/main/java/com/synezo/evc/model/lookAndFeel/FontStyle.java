package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.files.StoredFile;
import com.synezo.evc.model.lookAndFeel.font.FontFace;
import com.synezo.evc.model.lookAndFeel.font.ProjectFontFace;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that represents an element's font css style (font-family, font-size, font-style).
 */
public class FontStyle extends CssStyle {

    /**
     * The family, variant and any project font all live in this one FontFace, so family and style
     * changes both replace the whole object.
     */
    private FontFace fontFace;
    private float fontSize;
    private boolean inherited = true;


    /**
     * Simple constructor
     */
    public FontStyle() {
        super();
        fontFace = new FontFace();
        fontSize = 8;
    }

    /**
     * Simple constructor
     *
     * @param owner Owner look and feel
     */
    public FontStyle(ElementLookAndFeel owner) {
        this();
        this.attachTo(owner);
    }


    /**
     * Accessor to the font family
     *
     * @return Font family
     */
    public FontFace getFontFace() {
        return fontFace;
    }

    public void setFontFace(FontFace fontFace) {
        this.fontFace = fontFace;

    }

    /**
     * Takes the given face of the style's family: the family stays, the face's style name is set.
     */
    public void setStyleData(FontStyleData styleData) {
        String family = fontFace != null ? fontFace.getFamily() : FontFace.createDefault().getFamily();
        setFontFace(new FontFace(family, styleData.getStyleName()));
    }

    /**
     * Accessor to the font size
     *
     * @return Font size
     */
    public float getFontSize() {
        return fontSize;
    }


    /**
     * Text that is not a plain number, such as "12px", falls back to 8, the same default the
     * constructor uses; "12.5" gives 12.5.
     */
    public void parseFontSize(String size) {
        try {
            this.fontSize = Float.valueOf(size);
        } catch (NumberFormatException e) {
            this.fontSize = 8;
        }
    }

    /**
     * Modifier of the font size
     *
     * @param fontSize Font size
     */
    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    /** The line height the editor measures for this font, in pixels; the font size stays as it is. */
    private float height;

    public void setHeight(float height) {
        this.height = height;
    }

    /** The font size as it is written in a file; parseFontSize reads it back. */
    public String getSizeString() {
        return Float.toString(fontSize);
    }


    /**
     * Make a copy of this style
     *
     * @return Copy
     */
    @Override
    public FontStyle copy() {
        FontStyle s = new FontStyle();
        // A null face is not copied as null; the copy keeps the default FontFace. The owner is not
        // copied either.
        if (this.getFontFace() != null) {
            s.setFontFace(this.getFontFace().copy());
        }
        s.setFontSize(this.getFontSize());
        s.setInherited(this.getInherited());
        return s;
    }


    /**
     * This method is used to decouple the string resources from this class
     *
     * @return Ids keys to obtain related properties from string resources
     */
    @Override
    public List<StyleProperty> getPropertyKeys() {
        List<StyleProperty> res = new ArrayList<StyleProperty>();
        res.add(StyleProperty.P_FONT_FAMILY);
        res.add(StyleProperty.P_FONT_FAMILY_ALL);
        res.add(StyleProperty.P_FONT_STYLE);
        res.add(StyleProperty.P_FONT_SIZE);

        return res;
    }

    /**
     * Copy values from a reference style
     *
     * @param other             TextFont from which the values will be copied
     * @param changedProperties List of properties to be copied
     */
    @Override
    public void copyFrom(CssStyle other, List<StyleProperty> changedProperties) {
        assert (other instanceof FontStyle);
        FontStyle props = (FontStyle) other;
        // P_TEXTFONT_ALL selects both size and face even though getPropertyKeys does not list it.
        if (changedProperties.contains(StyleProperty.P_FONT_SIZE) || changedProperties.contains(StyleProperty.P_TEXTFONT_ALL)) {
            this.setFontSize(props.fontSize);
        }

        // Family and style share the FontFace, so any of these keys copies the whole face. It is
        // copied so the two styles never share one instance.
        if (changedProperties.contains(StyleProperty.P_FONT_FAMILY) || changedProperties.contains(StyleProperty.P_FONT_STYLE) || changedProperties.contains(StyleProperty.P_FONT_FAMILY_ALL) || changedProperties.contains(StyleProperty.P_TEXTFONT_ALL)) {
            this.setFontFace(props.getFontFace().copy());
        }
    }

    /**
     * Compares this style with another
     *
     * @param toCompare CssStyle to compare
     * @return <code>true</code> if both styles are similar
     */
    @Override
    public boolean isSameAs(CssStyle toCompare) {
        assert (toCompare instanceof FontStyle);
        FontStyle fToCompare = (FontStyle) toCompare;

        // The inherited flag is not part of this comparison.
        if (!fToCompare.getFontFace().equals(this.getFontFace())) {
            return false;
        }

        if (fToCompare.fontSize != this.fontSize) {
            return false;
        }

        return true;
    }

    /**
     * Returns the list of the changed properties between this style and another
     *
     * @param toCompare CssStyle to compare
     * @return Collection containing the changed properties
     */
    @Override
    public List<StyleProperty> getChangedProperties(CssStyle toCompare) {
        assert (toCompare instanceof FontStyle);
        FontStyle fToCompare = (FontStyle) toCompare;
        List<StyleProperty> toReport = new ArrayList<StyleProperty>();
        // A family change is reported as P_FONT_FAMILY and also as P_FONT_STYLE below, because the
        // whole face no longer matches.
        if (!fToCompare.getFontFace().getFamily().equals(this.getFontFace().getFamily())) {
            toReport.add(StyleProperty.P_FONT_FAMILY);
        }
        if (fToCompare.getFontFace() != null || fToCompare != null) {
            if (fToCompare.getFontFace() == null || !fToCompare.getFontFace().equals(this.getFontFace())) {
                toReport.add(StyleProperty.P_FONT_STYLE);
            }
        }
        if (fToCompare.fontSize != this.fontSize) {
            toReport.add(StyleProperty.P_FONT_SIZE);
        }
        return toReport;
    }


    @Override
    public String getPropertyName2() {
        return CssStylePropertyType.P_FONT_STYLE.getName();
    }

    /**
     * Clears the values of this style that differ from the given one
     *
     * @param f Style to compare with
     */
    public void updateFrom(FontStyle f) {
        // A size of 0 marks the two styles as disagreeing on size. This runs before the null-face
        // return, so the size is cleared even when there is no face.
        if (this.fontSize != f.getFontSize()) {
            this.setFontSize(0);
        }
        if (this.getFontFace() == null) return;
        if (!this.getFontFace().equals(f.getFontFace())) {
            // A default FontFace stands for mixed faces.
            this.setFontFace(new FontFace()); //keep font size.
        }
    }

    public boolean getInherited() {
        return inherited;
    }

    public void setInherited(boolean inherited) {
        this.inherited = inherited;
    }

    /**
     * Tests the sharing of properties between this style and another one.
     * This method copies the common properties.
     */
    @Override
    public CssStyle intersect(CssStyle style) {
        FontStyle f = (FontStyle) style;
        FontStyle r = new FontStyle();
        // When the faces differ, the result keeps the default FontFace from its constructor.
        if (this.getFontFace().equals(f.getFontFace())) {
            r.setFontFace(this.getFontFace().copy());
        }
        if (this.fontSize == f.fontSize) {
            r.fontSize = this.fontSize;
        } else {
            // 0 marks sizes that differ, as in updateFrom.
            r.fontSize = 0;
        }
        // When inherited differs, the result keeps the field's default of true.
        if (this.inherited == f.inherited) {
            r.inherited = this.inherited;
        }
        return r;
    }

    @Override
    public Class<FontStyle> getStyleClass() {
        return FontStyle.class;
    }

    @Override
    public CssStyleType getStyleType() {
        return CssStyleType.FONT;
    }

    @Override
    public List<StoredFile<?>> getParameters(boolean exported) {
        List<StoredFile<?>> params = super.getParameters(exported);
        // A project font carries a stored file, which must travel with this style's parameters.
        if (this.getFontFace() instanceof ProjectFontFace) {
            params.add(((ProjectFontFace)this.getFontFace()).getAction());

        }
        return params;
    }

    @Override
    public boolean hasEmptyValue() {
        if(this.getFontFace() instanceof ProjectFontFace) return true;
        return false;
    }

    @Override
    public List<Property<? extends Copyable>> getValueReferences() {
        return new ArrayList<Property<? extends Copyable>>();
    }

    // The classic style flag: whether the element's kind offers font values.
    private boolean hasFont = true;

    public void setHasFont(boolean hasFont) {
        this.hasFont = hasFont;
    }

    /** The names the exporters and components use for the face and the size. */
    public FontFace getFont() {
        return getFontFace();
    }


    public void setSize(float size) {
        setFontSize(size);
    }

    /**
     * Whether the font paints a colour behind its text: never, the font holds face and size only
     * (the fill is the background style's).
     */
    public boolean hasBackground() {
        return false;
    }

    /** Takes every value of the given font style (a text range's, applied to its component). */
    public void setStyle(CssStyle style) {
        copyFrom(style);
    }

    public boolean isHasFont() {
        return hasFont;
    }

    /** The weight as the classic looks read it: 2 when the face is bold (weight 700 or more), else 0. */
    public int getWeight() {
        return FontFace.FontWeight.guessFontWeight(fontFace.getStyle4()).getWeight() >= 700 ? 2 : 0;
    }

    /**
     * Sets the weight as the classic looks give it: 2 makes the face bold, any other value regular;
     * an italic face stays italic.
     */
    public void setWeight(int weight) {
        setFace(weight == 2, getStyle() == 1);
    }

    /** The face's CSS weight, e.g. "700" for a bold face. */
    public String getWeightString() {
        return fontFace.getWeightValue();
    }

    /** Sets the weight from a CSS weight ("bold", "normal", "700"); an italic face stays italic. */
    public void setWeightString(String weight) {
        setWeight(FontFace.FontWeight.guessFontWeight(weight).getWeight() >= 700 ? 2 : 0);
    }

    /** The face's CSS style: "normal", "italic" or "oblique". */
    public String getStyleString() {
        return fontFace.getStyleValue();
    }

    /** Sets the style from a CSS style ("italic", "normal"); a bold face stays bold. */
    public void setStyleString(String style) {
        setFace(getWeight() == 2, FontFace.FontStyle.guessFontStyle(style) != FontFace.FontStyle.NORMAL);
    }

    private void setFace(boolean bold, boolean italic) {
        String style = bold ? (italic ? "Bold Italic" : "Bold") : (italic ? "Italic" : "Regular");
        setFontFace(new FontFace(fontFace.getFamily(), style));
    }

    /** Sets the family of the face, keeping its weight and style. */
    public void setFamily(String family) {
        setFontFace(new FontFace(family, fontFace.getStyle4()));
    }

    /** The style as the classic looks read it: 1 when the face is italic, else 0. */
    public int getStyle() {
        return FontFace.FontStyle.guessFontStyle(fontFace.getStyle4()) == FontFace.FontStyle.ITALIC ? 1 : 0;
    }
}
