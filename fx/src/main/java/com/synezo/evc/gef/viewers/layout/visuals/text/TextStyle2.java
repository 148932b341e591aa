/*
 * Holds the style of a run of rich text in final fields, each an Optional, where an empty one
 * means the attribute is not set rather than holding a value. Styles start from the empty DEFAULT
 * and are built with the of... factories and with... copies, then combined with merge. Getters
 * turn a style into a JavaFX Font, a fill Paint or a CSS string, and fall back to fixed values for
 * unset attributes. TEXT_CODEC writes each attribute as a presence flag followed by its value and
 * reads them back in the same fixed order, so encode and decode must change together.
 */
package com.synezo.evc.gef.viewers.layout.visuals.text;

import com.synezo.evc.model.lookAndFeel.font.FontFace;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Optional;

import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;
import com.synezo.evc.model.lookAndFeel.TextStyle.TextTransform;

import org.fxmisc.richtext.model.Codec;

/**
 * The style of a run of text in a rich text area. Each attribute is optional: a style made with
 * one of the {@code of...} factories sets only that attribute, and {@link #merge} lays the set
 * attributes of another style over this one.
 */
public class TextStyle2 {

    /**
     * Every attribute is empty, so merging it into another style changes nothing and every getter
     * returns its fallback; the of... factories start from it.
     */
    public static final TextStyle2 DEFAULT = new TextStyle2();

    /**
     * Point size that getSize returns when no size is set.
     */
    private static final double DEFAULT_FONT_SIZE = 12;

    /**
     * Writes and reads styles when styled text is copied and pasted.
     */
    public static final Codec<TextStyle2> TEXT_CODEC = new Codec<TextStyle2>() {

        @Override
        public String getName() {
            return "text-style2";
        }

        @Override
        public void encode(DataOutputStream os, TextStyle2 style) throws IOException {
            // Attributes go out in a fixed order, each as a presence flag and then its value when
            // present; decode must read them in exactly this order, so adding or moving one
            // changes the format.
            writeBoolean(os, style.bold);
            writeBoolean(os, style.italic);
            writeBoolean(os, style.underline);
            writeBoolean(os, style.strikethrough);
            writeDouble(os, style.fontSize);
            // The face goes out as two strings, family then style; an absent face, or a null from
            // either getter, writes only a false flag because Optional.map gives empty on a null
            // result.
            writeString(os, style.fontFace.map(FontFace::getFamily));
            writeString(os, style.fontFace.map(FontFace::getStyle4));
            // Color.toString gives the colour as hexadecimal text that includes its opacity, and
            // decode reads it back with Color.web.
            writeString(os, style.textColor.map(Color::toString));
            writeDouble(os, style.alpha);
            writeString(os, style.textTransform.map(TextTransform::name));
            writeDouble(os, style.letterSpacing);
            writeString(os, style.fontFamilyName);
            writeString(os, style.styleName);
            writeString(os, style.colorReference);
        }

        @Override
        public TextStyle2 decode(DataInputStream is) throws IOException {
            // Each read consumes a flag and, when that flag is true, the value after it, in the
            // order encode wrote them.
            Optional<Boolean> bold = readBoolean(is);
            Optional<Boolean> italic = readBoolean(is);
            Optional<Boolean> underline = readBoolean(is);
            Optional<Boolean> strikethrough = readBoolean(is);
            Optional<Double> fontSize = readDouble(is);
            Optional<String> family = readString(is);
            Optional<String> faceStyle = readString(is);
            // Both face strings are read before the face is built, so the stream stays in step; a
            // face needs a family, so a style read without one is dropped, while a missing style
            // gives a face with a null style.
            Optional<FontFace> fontFace = family.map(name -> new FontFace(name, faceStyle.orElse(null)));
            // Color.web throws IllegalArgumentException on text it cannot parse, and
            // TextTransform.valueOf does the same on a name that is not a constant, so such input
            // fails the decode instead of leaving the attribute empty.
            Optional<Color> color = readString(is).map(Color::web);
            Optional<Double> alpha = readDouble(is);
            Optional<TextTransform> transform = readString(is).map(TextTransform::valueOf);
            Optional<Double> letterSpacing = readDouble(is);
            Optional<String> fontFamilyName = readString(is);
            Optional<String> styleName = readString(is);
            Optional<String> colorReference = readString(is);
            return new TextStyle2(bold, italic, underline, strikethrough, fontSize, fontFace, color, alpha,
                    transform, letterSpacing, fontFamilyName, styleName, colorReference);
        }
    };

    /**
     * An empty Optional means this style does not set the attribute, which is different from a set
     * false or zero: merge keeps the underlying value only for empty ones.
     */
    private final Optional<Boolean> bold;
    private final Optional<Boolean> italic;
    private final Optional<Boolean> underline;
    private final Optional<Boolean> strikethrough;
    private final Optional<Double> fontSize;
    private final Optional<FontFace> fontFace;
    private final Optional<Color> textColor;
    /**
     * Opacity of the text colour, from 0 to 1.
     */
    private final Optional<Double> alpha;
    private final Optional<TextTransform> textTransform;
    private final Optional<Double> letterSpacing;
    private final Optional<String> fontFamilyName;
    /**
     * Name of the library text style the style comes from.
     */
    private final Optional<String> styleName;
    /**
     * The colour's name or variable, as the text style holds it beside the colour.
     */
    private final Optional<String> colorReference;

    /**
     * Leaves every attribute unset; DEFAULT is one of these.
     */
    public TextStyle2() {
        this(Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty(), Optional.empty());
    }

    /**
     * A style with every attribute a library text style defines.
     */
    public TextStyle2(boolean bold, boolean italic, float fontSize, FontFace fontFace, Color color, double alpha,
            TextTransform textTransform, String fontFamilyName, String styleName) {
        // Bold, italic, size and opacity are always set here; references given as null leave their
        // attributes unset; underline, strikethrough, letter spacing and colour reference stay
        // unset. The float size is widened to double.
        this(Optional.of(bold), Optional.of(italic), Optional.empty(), Optional.empty(),
                Optional.of((double) fontSize), Optional.ofNullable(fontFace), Optional.ofNullable(color),
                Optional.of(alpha), Optional.ofNullable(textTransform), Optional.empty(),
                Optional.ofNullable(fontFamilyName), Optional.ofNullable(styleName), Optional.empty());
    }

    /**
     * Takes the Optionals as given; every caller here passes Optional.empty() rather than null for
     * an unset attribute, which the getters, equals and hashCode rely on since they call methods
     * on every field.
     */
    private TextStyle2(Optional<Boolean> bold, Optional<Boolean> italic, Optional<Boolean> underline,
            Optional<Boolean> strikethrough, Optional<Double> fontSize, Optional<FontFace> fontFace,
            Optional<Color> textColor, Optional<Double> alpha, Optional<TextTransform> textTransform,
            Optional<Double> letterSpacing, Optional<String> fontFamilyName, Optional<String> styleName,
            Optional<String> colorReference) {
        this.bold = bold;
        this.italic = italic;
        this.underline = underline;
        this.strikethrough = strikethrough;
        this.fontSize = fontSize;
        this.fontFace = fontFace;
        this.textColor = textColor;
        this.alpha = alpha;
        this.textTransform = textTransform;
        this.letterSpacing = letterSpacing;
        this.fontFamilyName = fontFamilyName;
        this.styleName = styleName;
        this.colorReference = colorReference;
    }

    public static TextStyle2 ofBold(boolean bold) {
        // Only bold is set; the twelve nulls keep DEFAULT's empty attributes, so this style merged
        // over another changes only its weight.
        return DEFAULT.with(Optional.of(bold), null, null, null, null, null, null, null, null, null, null, null, null);
    }

    public static TextStyle2 ofItalic(boolean italic) {
        return DEFAULT.with(null, Optional.of(italic), null, null, null, null, null, null, null, null, null, null, null);
    }

    public static TextStyle2 ofUnderline(boolean underline) {
        return DEFAULT.with(null, null, Optional.of(underline), null, null, null, null, null, null, null, null, null, null);
    }

    public static TextStyle2 ofStrikethrough(boolean strikethrough) {
        return DEFAULT.with(null, null, null, Optional.of(strikethrough), null, null, null, null, null, null, null, null, null);
    }

    public static TextStyle2 ofFontSize(double fontSize) {
        return DEFAULT.withFontSize(fontSize);
    }

    public static TextStyle2 ofFontFace(FontFace fontFace) {
        return DEFAULT.withFontFace(fontFace);
    }

    public static TextStyle2 ofColor(Color color, String colorReference) {
        return DEFAULT.withColor(color, colorReference);
    }

    public static TextStyle2 ofTextTransform(TextTransform transform) {
        // A null transform gives Optional.empty, so the result equals DEFAULT and sets nothing
        // when merged.
        return DEFAULT.with(null, null, null, null, null, null, null, null, Optional.ofNullable(transform), null, null, null, null);
    }

    public static TextStyle2 ofLetterSpacing(double spacing) {
        return DEFAULT.with(null, null, null, null, null, null, null, null, null, Optional.of(spacing), null, null, null);
    }

    public static TextStyle2 ofFontFamily(String fontFamilyName) {
        // A null name gives an unset family, so the result equals DEFAULT.
        return DEFAULT.with(null, null, null, null, null, null, null, null, null, null, Optional.ofNullable(fontFamilyName), null, null);
    }

    public TextStyle2 withFontSize(double size) {
        // Copies this style with only the size replaced; every other argument is null and so keeps
        // its value.
        return with(null, null, null, null, Optional.of(size), null, null, null, null, null, null, null, null);
    }

    public TextStyle2 withFontFace(FontFace face) {
        return with(null, null, null, null, null, Optional.ofNullable(face), null, null, null, null, null, null, null);
    }

    public TextStyle2 withColor(Color color, String colorReference) {
        // Colour and reference are replaced together; a null for either clears it to
        // Optional.empty, unlike a null argument to with, which keeps the old value.
        return with(null, null, null, null, null, null, Optional.ofNullable(color), null, null, null, null, null,
                Optional.ofNullable(colorReference));
    }

    /**
     * A copy of this style with the given attributes replaced; a null argument keeps the attribute.
     */
    private TextStyle2 with(Optional<Boolean> bold, Optional<Boolean> italic, Optional<Boolean> underline,
            Optional<Boolean> strikethrough, Optional<Double> fontSize, Optional<FontFace> fontFace,
            Optional<Color> textColor, Optional<Double> alpha, Optional<TextTransform> textTransform,
            Optional<Double> letterSpacing, Optional<String> fontFamilyName, Optional<String> styleName,
            Optional<String> colorReference) {
        // A null argument keeps the existing field, an empty Optional clears it and a present one
        // replaces it; for example withFontSize(14) on a bold style gives a bold style of size 14.
        return new TextStyle2(bold != null ? bold : this.bold, italic != null ? italic : this.italic,
                underline != null ? underline : this.underline,
                strikethrough != null ? strikethrough : this.strikethrough,
                fontSize != null ? fontSize : this.fontSize, fontFace != null ? fontFace : this.fontFace,
                textColor != null ? textColor : this.textColor, alpha != null ? alpha : this.alpha,
                textTransform != null ? textTransform : this.textTransform,
                letterSpacing != null ? letterSpacing : this.letterSpacing,
                fontFamilyName != null ? fontFamilyName : this.fontFamilyName,
                styleName != null ? styleName : this.styleName,
                colorReference != null ? colorReference : this.colorReference);
    }

    /**
     * This style with every attribute the mixin sets taken from the mixin.
     */
    public TextStyle2 merge(TextStyle2 mixin) {
        // A mixin can set attributes but never clear them, since an empty one falls back to this
        // style's; for example a bold style of size 14 merged with ofFontSize(10) is bold at size
        // 10, and merging DEFAULT gives an equal style.
        return new TextStyle2(or(mixin.bold, bold), or(mixin.italic, italic), or(mixin.underline, underline),
                or(mixin.strikethrough, strikethrough), or(mixin.fontSize, fontSize), or(mixin.fontFace, fontFace),
                or(mixin.textColor, textColor), or(mixin.alpha, alpha), or(mixin.textTransform, textTransform),
                or(mixin.letterSpacing, letterSpacing), or(mixin.fontFamilyName, fontFamilyName),
                or(mixin.styleName, styleName), or(mixin.colorReference, colorReference));
    }

    private static <T> Optional<T> or(Optional<T> first, Optional<T> second) {
        return first.isPresent() ? first : second;
    }

    public boolean isBold() {
        // Unset flags read as false, so an unset bold and a set false look the same here, though
        // not to merge or equals.
        return bold.orElse(false);
    }

    public boolean isItalic() {
        return italic.orElse(false);
    }

    public boolean isUnderline() {
        return underline.orElse(false);
    }

    public boolean isStrikethrough() {
        return strikethrough.orElse(false);
    }

    public float getSize() {
        // An unset size gives 12; the stored double is narrowed to float.
        return fontSize.orElse(DEFAULT_FONT_SIZE).floatValue();
    }

    public FontFace getFontFace() {
        // A missing face gives a newly built FontFace on each call rather than a shared one.
        return fontFace.orElseGet(FontFace::new);
    }

    public Color getColor() {
        // An unset colour reads as black.
        return textColor.orElse(Color.BLACK);
    }

    public Color getTextColor() {
        return getColor();
    }

    /**
     * The text colour at the style's opacity.
     */
    public Paint getFill() {
        Color color = getColor();
        // Opacity is clamped to 0..1 and multiplies the colour's own opacity: a colour at 0.5 with
        // alpha 0.4 draws at 0.2, an alpha of 1.5 counts as 1, and an unset alpha leaves the
        // colour as it is.
        double opacity = Math.max(0, Math.min(1, alpha.orElse(1d)));
        return Color.color(color.getRed(), color.getGreen(), color.getBlue(), color.getOpacity() * opacity);
    }

    public Paint getTextFill() {
        return getFill();
    }

    /**
     * The weight in CSS units: 700 when bold, else 400.
     */
    public int getWeight() {
        return isBold() ? 700 : 400;
    }

    /**
     * The font family: the one named by the style, else the face's.
     */
    private String getFamily() {
        // An empty family name counts as unset, so the face's family is used instead.
        return fontFamilyName.filter(name -> !name.isEmpty()).orElseGet(() -> getFontFace().getFamily());
    }

    public Font getFont() {
        // Weight and posture come from the bold and italic flags and the size from getSize, so a
        // style with nothing set gives a normal, upright, 12 point font.
        return Font.font(getFamily(), isBold() ? FontWeight.BOLD : FontWeight.NORMAL,
                isItalic() ? FontPosture.ITALIC : FontPosture.REGULAR, getSize());
    }

    public double getLetterSpacing() {
        // Unset spacing is 0.
        return letterSpacing.orElse(0d);
    }

    public TextTransform getTextTransform() {
        // An unset transform returns null, not a default constant.
        return textTransform.orElse(null);
    }

    public TextTransform getTransformValue() {
        return getTextTransform();
    }

    public String getFontFamilyName() {
        return fontFamilyName.orElse(null);
    }

    public String getStyleName() {
        return styleName.orElse(null);
    }

    public String getLibraryKey() {
        return getStyleName();
    }

    /**
     * The style as JavaFX CSS for a text node.
     */
    public String toCss() {
        StringBuilder css = new StringBuilder();
        // Only set attributes are written, each as one declaration ending in a semicolon; letter
        // spacing, text transform, style name and colour reference are not written, and a style
        // with nothing set gives an empty string.
        bold.ifPresent(value -> css.append("-fx-font-weight: ").append(value ? "bold" : "normal").append(";"));
        italic.ifPresent(value -> css.append("-fx-font-style: ").append(value ? "italic" : "normal").append(";"));
        underline.ifPresent(value -> css.append("-fx-underline: ").append(value).append(";"));
        strikethrough.ifPresent(value -> css.append("-fx-strikethrough: ").append(value).append(";"));
        // The double is appended as Java prints it, so a size of 14 gives "-fx-font-size:
        // 14.0px;".
        fontSize.ifPresent(value -> css.append("-fx-font-size: ").append(value).append("px;"));
        // The family is written when a non-empty name or a face is set, and getFamily then prefers
        // the name.
        if (fontFamilyName.filter(name -> !name.isEmpty()).isPresent() || fontFace.isPresent()) {
            css.append("-fx-font-family: '").append(getFamily()).append("';");
        }
        // Alpha alone writes no fill; with a colour set, the fill carries the alpha-adjusted
        // opacity from getFill.
        if (textColor.isPresent()) {
            Color fill = (Color) getFill();
            // Channels are scaled to 0..255 and rounded, so a red of 0.5 becomes 128, while
            // opacity stays a fraction such as 0.2.
            css.append("-fx-fill: rgba(").append((int) Math.round(fill.getRed() * 255)).append(",")
                    .append((int) Math.round(fill.getGreen() * 255)).append(",")
                    .append((int) Math.round(fill.getBlue() * 255)).append(",").append(fill.getOpacity())
                    .append(");");
        }
        return css.toString();
    }

    public String getStyle() {
        return toCss();
    }

    @Override
    public boolean equals(Object other) {
        // Also returns false for null.
        if (!(other instanceof TextStyle2)) {
            return false;
        }
        TextStyle2 that = (TextStyle2) other;
        // Compares all thirteen Optionals, so a set false differs from an unset attribute even
        // though the getters return the same value for both.
        return bold.equals(that.bold) && italic.equals(that.italic) && underline.equals(that.underline)
                && strikethrough.equals(that.strikethrough) && fontSize.equals(that.fontSize)
                && fontFace.equals(that.fontFace) && textColor.equals(that.textColor) && alpha.equals(that.alpha)
                && textTransform.equals(that.textTransform) && letterSpacing.equals(that.letterSpacing)
                && fontFamilyName.equals(that.fontFamilyName) && styleName.equals(that.styleName)
                && colorReference.equals(that.colorReference);
    }

    @Override
    public int hashCode() {
        // Hashes the same thirteen fields that equals compares, so equal styles get equal hashes.
        return Objects.hash(bold, italic, underline, strikethrough, fontSize, fontFace, textColor, alpha,
                textTransform, letterSpacing, fontFamilyName, styleName, colorReference);
    }

    private static void writeBoolean(DataOutputStream os, Optional<Boolean> value) throws IOException {
        // The flag comes first, so an empty Optional takes one byte and the reader knows whether a
        // value follows.
        os.writeBoolean(value.isPresent());
        if (value.isPresent()) {
            os.writeBoolean(value.get());
        }
    }

    private static void writeDouble(DataOutputStream os, Optional<Double> value) throws IOException {
        os.writeBoolean(value.isPresent());
        if (value.isPresent()) {
            os.writeDouble(value.get());
        }
    }

    private static void writeString(DataOutputStream os, Optional<String> value) throws IOException {
        os.writeBoolean(value.isPresent());
        if (value.isPresent()) {
            // writeUTF throws UTFDataFormatException for a string whose modified UTF-8 form is
            // longer than 65535 bytes.
            os.writeUTF(value.get());
        }
    }

    private static Optional<Boolean> readBoolean(DataInputStream is) throws IOException {
        // Java evaluates the flag read before the value read, which matches the order writeBoolean
        // wrote them in.
        return is.readBoolean() ? Optional.of(is.readBoolean()) : Optional.empty();
    }

    private static Optional<Double> readDouble(DataInputStream is) throws IOException {
        return is.readBoolean() ? Optional.of(is.readDouble()) : Optional.empty();
    }

    private static Optional<String> readString(DataInputStream is) throws IOException {
        return is.readBoolean() ? Optional.of(is.readUTF()) : Optional.empty();
    }
}
