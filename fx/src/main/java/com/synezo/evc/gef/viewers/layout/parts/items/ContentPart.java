package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.viewers.layout.visuals.text.ParagraphStyle;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextStyle2;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.TextRangeStyle;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.input.DataFormat;
import javafx.scene.paint.Color;
import javafx.util.Pair;

import org.fxmisc.richtext.model.Codec;
import org.fxmisc.richtext.model.Paragraph;
import org.fxmisc.richtext.model.ReadOnlyStyledDocument;
import org.fxmisc.richtext.model.SegmentOps;
import org.fxmisc.richtext.model.StyledDocument;
import org.fxmisc.richtext.model.StyledSegment;

/**
 * The clipboard form of the text editor's styled content: the data format the editor's rich text
 * area copies its styled document under, and its decoding into a text and its styled ranges.
 */
public final class ContentPart {

    /** The codec of the editor's styled documents (the same codecs RichTextEditor sets). */
    private static final Codec<StyledDocument<ParagraphStyle, String, TextStyle2>> DOCUMENT_CODEC =
            ReadOnlyStyledDocument.codec(ParagraphStyle.PARAGRAPH_CODEC,
                    Codec.styledSegmentCodec(Codec.STRING_CODEC, TextStyle2.TEXT_CODEC), SegmentOps.styledTextOps());

    private static DataFormat format;

    private ContentPart() {
    }

    /** The data format the editor's styled text is copied under. */
    public static synchronized DataFormat getFormat() {
        if (format == null) {
            String name = DOCUMENT_CODEC.getName();
            format = DataFormat.lookupMimeType(name);
            if (format == null) {
                format = new DataFormat(name);
            }
        }
        return format;
    }

    /**
     * Decodes copied styled text: the key is the text (paragraphs joined by line breaks), the
     * value the element's ranges, one per styled segment, with the segment's font size and colour.
     */
    public static Pair<String, List<TextRange>> parseBytes(RichTextModel element, byte[] content) {
        StyledDocument<ParagraphStyle, String, TextStyle2> document;
        try {
            document = DOCUMENT_CODEC.decode(new DataInputStream(new ByteArrayInputStream(content)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<TextRange> ranges = new ArrayList<>();
        int offset = 0;
        for (Paragraph<ParagraphStyle, String, TextStyle2> paragraph : document.getParagraphs()) {
            for (StyledSegment<String, TextStyle2> segment : paragraph.getStyledSegments()) {
                int length = segment.getSegment().length();
                if (length > 0) {
                    TextRange range = element.createRange(offset, offset + length);
                    TextRangeStyle style = (TextRangeStyle) range.getStyle();
                    TextStyle2 textStyle = segment.getStyle();
                    if (textStyle.getSize() > 0) {
                        style.getFontStyle().setFontSize(textStyle.getSize());
                    }
                    Color color = textStyle.getColor();
                    if (color != null) {
                        style.applyColor(new EVCColor((int) Math.round(color.getRed() * 255),
                                (int) Math.round(color.getGreen() * 255), (int) Math.round(color.getBlue() * 255)),
                                textStyle.isUnderline(), textStyle.isStrikethrough());
                    }
                    ranges.add(range);
                }
                offset += length;
            }
            // The line break between paragraphs.
            offset++;
        }
        return new Pair<>(document.getText(), ranges);
    }
}
