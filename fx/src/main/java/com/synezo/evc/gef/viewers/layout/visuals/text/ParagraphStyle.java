package com.synezo.evc.gef.viewers.layout.visuals.text;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.Optional;

import javafx.scene.text.TextAlignment;

import org.fxmisc.richtext.model.Codec;

/**
 * The style of a paragraph in a rich text area: its alignment and the spacing between its lines.
 * Each attribute is optional, and {@link #merge} lays the set attributes of another style over
 * this one.
 */
public class ParagraphStyle {

    public static final ParagraphStyle DEFAULT = new ParagraphStyle(Optional.empty(), Optional.empty());

    /**
     * Writes and reads paragraph styles when styled text is copied and pasted.
     */
    public static final Codec<ParagraphStyle> PARAGRAPH_CODEC = new Codec<ParagraphStyle>() {

        @Override
        public String getName() {
            return "paragraph-style";
        }

        @Override
        public void encode(DataOutputStream os, ParagraphStyle style) throws IOException {
            os.writeBoolean(style.alignment.isPresent());
            if (style.alignment.isPresent()) {
                os.writeUTF(style.alignment.get().name());
            }
            os.writeBoolean(style.lineSpacing.isPresent());
            if (style.lineSpacing.isPresent()) {
                os.writeInt(style.lineSpacing.get());
            }
        }

        @Override
        public ParagraphStyle decode(DataInputStream is) throws IOException {
            Optional<TextAlignment> alignment = is.readBoolean() ? Optional.of(TextAlignment.valueOf(is.readUTF()))
                    : Optional.empty();
            Optional<Integer> lineSpacing = is.readBoolean() ? Optional.of(is.readInt()) : Optional.empty();
            return new ParagraphStyle(alignment, lineSpacing);
        }
    };

    private final Optional<TextAlignment> alignment;
    /**
     * Space between lines, in pixels.
     */
    private final Optional<Integer> lineSpacing;

    private ParagraphStyle(Optional<TextAlignment> alignment, Optional<Integer> lineSpacing) {
        this.alignment = alignment;
        this.lineSpacing = lineSpacing;
    }

    public static ParagraphStyle ofAlignment(TextAlignment alignment) {
        return new ParagraphStyle(Optional.ofNullable(alignment), Optional.empty());
    }

    public static ParagraphStyle ofLineSpacing(int spacing) {
        return new ParagraphStyle(Optional.empty(), Optional.of(spacing));
    }

    /**
     * This style with every attribute the mixin sets taken from the mixin.
     */
    public ParagraphStyle merge(ParagraphStyle mixin) {
        return new ParagraphStyle(mixin.alignment.isPresent() ? mixin.alignment : alignment,
                mixin.lineSpacing.isPresent() ? mixin.lineSpacing : lineSpacing);
    }

    public TextAlignment getAlignment() {
        return alignment.orElse(TextAlignment.LEFT);
    }

    public double getLineHeight() {
        return lineSpacing.orElse(0);
    }

    /**
     * The style as JavaFX CSS for a text flow.
     */
    public String toCss() {
        StringBuilder css = new StringBuilder();
        alignment.ifPresent(value -> css.append("-fx-text-alignment: ").append(value.name().toLowerCase()).append(";"));
        lineSpacing.ifPresent(value -> css.append("-fx-line-spacing: ").append(value).append("px;"));
        return css.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ParagraphStyle && alignment.equals(((ParagraphStyle) other).alignment)
                && lineSpacing.equals(((ParagraphStyle) other).lineSpacing);
    }

    @Override
    public int hashCode() {
        return Objects.hash(alignment, lineSpacing);
    }
}
