/*
 * Turns a text widget's characters into PathModel outlines: one per drawn character, plus one
 * decoration path per character when underline or strikethrough is set. convertTextElement
 * computes the text block's origin from the widget bounds, padding, text offset and vertical
 * alignment. It then hands off to convertRichText, which walks styled ranges line by line, or to
 * convertPlainText for inputs. Both call layoutGlyphRun for each run, which draws every character
 * with a JavaFX Text node, converts it to path elements through createGlyphPath and moves x on by
 * the font's glyph advance plus letter spacing. Runs holding other than one path are wrapped in a
 * GroupContainer, and applyTextTransform rotates the results around the widget's center and copies
 * attributes and events.
 */
package com.synezo.evc.utils.svg.toPath;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.siteXmlDef.model.AbstractStyledComponent;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.FontUtils;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextFont;
import com.synezo.evc.gef.viewers.utils.ConnectorUtils;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.InputTextType;
import com.synezo.evc.model.actions.InputBase;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.interfaces.NamedComponent;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.path.Subpath;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.path.PathUtils;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.svg.SvgTextUtils;
import com.synezo.evc.model.actions.svg.SvgExporter;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;
import com.synezo.util.beans.TextLine;
import com.synezo.utils.fonts.JIMFontHelper;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.sun.javafx.font.CharToGlyphMapper;
import com.sun.javafx.font.FontResource;
import com.sun.javafx.geom.transform.BaseTransform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.paint.Color;
import javafx.scene.shape.Path;
import javafx.scene.shape.PathElement;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;

/**
 * Turns a widget's text into vector paths, one PathModel per visible character plus any decoration
 * paths.
 */
public class TextPathConverter extends PathConverter {

    /**
     * The widget must be a CanvasComponentModel or the cast throws ClassCastException.
     */
    public CanvasComponentModel convertToPath(ModelElement widget) {
        return (CanvasComponentModel) SvgExporter.toRoundedRectPath((CanvasComponentModel) widget);
    }

    /**
     * Returns null, not an empty list, when the text is null or empty. Returns an empty list when
     * the widget is neither a RichTextModel nor a InputBase.
     */
    public List<CanvasComponentModel> convertTextElement(ModelElement widget) {
        String text = SvgTextUtils.getText(widget);
        List<CanvasComponentModel> result = null;

        if (text != null && !text.isEmpty()) {
            // Lines come from getProperties2, so the widget must be a NamedComponent; the casts
            // below also require an AbstractStyledComponent.
            List<TextLine> lines = ((NamedComponent) widget).getProperties2();
            result = new ArrayList();

            Bounds bounds;

            // The bounds start as the widget's position and size; a Callout narrows them to its
            // body rectangle, offset from that position.
            bounds = new Bounds(((AbstractStyledComponent) widget).getPosition(), ((AbstractStyledComponent) widget).getSize());

            if (widget instanceof Callout) {
                Callout callout = (Callout) widget;

                bounds = new Bounds(bounds.x + callout.getBodyX(), bounds.y + callout.getBodyY(), callout.getBodyWidth(), callout.getBodyHeight());
            }

            // The total text height is the sum of every line's lineHeight.
            double linesHeight = lines.stream().reduce(0.0, (acc, item) -> acc + item.lineHeight, (acc, type) -> acc + type);
            Size textSize = SvgTextUtils.getTextOffset(widget);
            // The origin adds the text offset from SvgTextUtils, the top-left of the bounds and
            // the left or top padding.
            double x = textSize.width + bounds.getTopLeft().x + ((AbstractStyledComponent) widget).getStyle().getPaddingStyle().getLeft();
            double y = textSize.height + bounds.getTopLeft().y + ((AbstractStyledComponent) widget).getStyle().getPaddingStyle().getTop();
            // Free space is the height less top and bottom padding and twice the text offset;
            // height 100, padding 5 and 5 and an offset of 4 give 82.
            double freeSpace = bounds.getSize().height - ((AbstractStyledComponent) widget).getStyle().getPaddingStyle().getTop() - ((AbstractStyledComponent) widget).getStyle().getPaddingStyle().getBottom() - 2 * textSize.height;

            // Alignment 3 moves the block down by all the leftover space and 2 by half of it, so
            // free space 82 with lines totalling 30 moves y by 52 or 26; other values keep the top
            // position.
            if (((AbstractStyledComponent) widget).getStyle().getAlignmentStyle().getVerticalAlignment() == 3) {
                y = y + freeSpace - linesHeight;
            } else if (((AbstractStyledComponent) widget).getStyle().getAlignmentStyle().getVerticalAlignment() == 2) {
                y = y + freeSpace / 2 - linesHeight / 2;
            }
            if (widget instanceof RichTextModel) {
                result.addAll(convertRichText((RichTextModel) widget, lines, x, y));
            } else if (widget instanceof InputBase) {
                // Text areas use the top position and ignore the alignment shift computed above.
                y = widget instanceof InputText
                        && ((InputText) widget).getTextType().equals(InputTextType.TEXTAREA)
                        ? textSize.height + bounds.getTopLeft().y + ((AbstractStyledComponent) widget).getStyle().getPaddingStyle().getTop() : y;
                result.addAll(convertPlainText((AbstractInput) widget, text, lines, x, y));
            }
        }

        return result;
    }

    /**
     * Emits one glyph run per slice of a range on a line; index and range carry across lines, so a
     * range split by a line break resumes where the previous line stopped.
     */
    public List<CanvasComponentModel> convertRichText(RichTextModel widget, List<TextLine> lines, double startX, double baseY) {
        List<CanvasComponentModel> paths = new ArrayList<CanvasComponentModel>();
        String text = widget.getText();
        int index = 0;
        int range = 0;

        for (TextLine line : lines) {
            // x restarts at 0 on each line, and createGlyphPath adds the line's own x later.
            double startingX = 0.0;
            // The tallest baseline offset among the line's ranges becomes a shared vertical
            // offset, so runs of different sizes line up on one baseline.
            double ascent = measureAscent(widget, line);

            for (int i = index; i < widget.getRanges().size(); i++) {
                GroupContainer run = new GroupContainer(widget.getActionType());
                TextRange runRange = widget.getRanges().get(i);
                int start = Math.max(range, runRange.getStart());

                // A range that starts after the line ends belongs to a later line.
                if (start > line.end) {
                    break;
                }

                String substring;

                if (runRange.getEnd() < line.end) {
                    substring = text.substring(start, runRange.getEnd());
                } else {
                    substring = text.substring(start, line.end);
                    range = line.end;
                    index = i;
                }

                // The range itself is passed as the styled element, so its font and color apply,
                // and startingX carries the x reached from one run to the next.
                Pair<List<CanvasComponentModel>, Double> result = layoutGlyphRun(run, runRange, substring, line, ascent, widget.getStyle().getTextStyle().getLineHeight(), startX, baseY, startingX, null);
                paths.addAll(result.first);
                startingX = result.second;
            }
        }

        // Rotation, attributes and events are applied once, after every line has been converted.
        applyTextTransform(paths, widget);

        return paths;
    }

    /**
     * Each line becomes one run styled by the widget; an InputText with no value but a non-empty
     * placeholder draws in the placeholder color.
     */
    private List<CanvasComponentModel> convertPlainText(AbstractInput widget, String text, List<TextLine> lines, double startX, double baseY) {
        List<CanvasComponentModel> paths = new ArrayList<CanvasComponentModel>();
        String substring = "";
        double startingX = 0;
        EVCColor colorText = null;

        if (widget instanceof InputText) {
            InputText namedActionElement = (InputText) widget;

            if (namedActionElement.getValueObject() == null || namedActionElement.getValueObject().toString().isEmpty()) {
                String name = namedActionElement.getPlaceholder();

                if (name != null && !name.isEmpty()) {
                    colorText = namedActionElement.getPlaceholderColor();
                }
            }
        }

        for (TextLine line : lines) {
            // Line offsets are clamped into 0..length before slicing.
            substring = text.substring(Math.max(0, Math.min(line.start, text.length())), Math.max(0, Math.min(line.end, text.length())));

            GroupContainer run = new GroupContainer(widget.getActionType());
            // A vertical offset of -1 makes createGlyphPath use each glyph's own baseline offset,
            // and startingX stays 0, so every line starts at its left edge.
            Pair<List<CanvasComponentModel>, Double> result = layoutGlyphRun(run, widget, substring, line, -1, widget.getStyle().getTextStyle().getLineHeight(), startX, baseY, startingX, colorText);
            paths.addAll(result.first);
        }

        applyTextTransform(paths, widget);

        return paths;
    }

    /**
     * Each character gets a Text node styled from widget, and its outline is placed at the current
     * x. Returns the paths, with a lone path left as it is and several wrapped in actionRun,
     * together with the x after the last character so callers can continue on the same line.
     */
    public Pair<List<CanvasComponentModel>, Double> layoutGlyphRun(GroupContainer actionRun, ModelElement widget, String text, TextLine line, double verticalOffset, double lineHeight, double startX, double baseY, double startingX, EVCColor colorText) {
        List<CanvasComponentModel> paths = new ArrayList<CanvasComponentModel>();
        List<CanvasComponentModel> paths2 = new ArrayList<CanvasComponentModel>();
        double currentOffset;
        CharToGlyphMapper glyphMapper;
        TextFont jmTextFont;
        float fontSize;
        double widget_letter_spacing;
        double advance;
        // currentOffset starts at the x reached by the previous run.
        currentOffset = startingX;
        jmTextFont = FontUtils.toTextFont(((AbstractStyledComponent) widget).getStyle());
        // font sizes are converted from points to pixels
        FontResource fontResource = JIMFontHelper.getInstance().createNativeFont(jmTextFont.getName(), jmTextFont.getSize() * 1.3333334f)
                .getStrike(BaseTransform.IDENTITY_TRANSFORM).getFontResource();
        PathModel path;
        PathModel path2;

        // Splitting on the empty string yields one-character strings; the length check skips
        // anything else, such as the single empty string that an empty text produces.
        for (String character : Arrays.asList(text.split(""))) {
            if (character.length() == 1) {
                Text text2D = new Text(character);
                // Multiplying points by 4/3 gives pixels, so 12pt becomes 16px.
                fontSize = ((AbstractStyledComponent) widget).getStyle().getFont().getFontSize() * 1.3333334f;
                text2D.setFont(Font.font(((AbstractStyledComponent) widget).getStyle().getFont().getFontFace().getFamily(), fontSize));
                text2D.setFill(FxStyleUtils.toColor(((AbstractStyledComponent) widget).getStyle().getTextStyle().getColor().getValue()));

                text2D.setLineSpacing(lineHeight);

                widget_letter_spacing = ((AbstractStyledComponent) widget).getStyle().getTextStyle().getLetterSpacing();
                // Letter spacing is stored on the node's properties and also added to each advance
                // below.
                text2D.getProperties().put("letterSpacing", widget_letter_spacing);

                // A placeholder color overrides the fill set earlier from the text style.
                if (colorText != null) {
                    text2D.setFill(FxStyleUtils.toColor(colorText));
                } else {
                    text2D.setFill(FxStyleUtils.toColor(((AbstractStyledComponent) widget).getStyle().getTextStyle().getColor().getValue()));
                }
                path = createGlyphPath(widget, verticalOffset, text2D, currentOffset, line, startX, baseY);
                path2 = null;

                // a blank glyph carries the underline or strikethrough decoration
                if (((AbstractStyledComponent) widget).getStyle().getTextStyle().getTextDecoration() != 10) {
                    // Any decoration other than 10 builds this extra blank glyph; 11 turns on
                    // underline and 12 strikethrough.
                    text2D.setText(" ");
                    text2D.setStrikethrough(((AbstractStyledComponent) widget).getStyle().getTextStyle().getTextDecoration() == 12);
                    text2D.setUnderline(((AbstractStyledComponent) widget).getStyle().getTextStyle().getTextDecoration() == 11);
                    path2 = createGlyphPath(widget, verticalOffset, text2D, currentOffset, line, startX, baseY);
                }

                // The advance comes from the native font resource at the same pixel size, not from
                // the outline's bounds, so a space still moves x.
                glyphMapper = fontResource.getGlyphMapper();
                int glyphCode[] = new int[1];
                glyphMapper.charsToGlyphs(0, 1, character.toCharArray(), glyphCode);

                // An advance of 8.5 with letter spacing 1 puts the next character 9.5 further
                // right.
                advance = fontResource.getAdvance(glyphCode[0], fontSize);
                advance = advance + widget_letter_spacing;
                currentOffset = currentOffset + advance;

                // Characters with no outline, such as spaces, are disposed instead of added, but x
                // has already moved past them.
                if (PathUtils.countElements(path.getSubPaths()) > 0) {
                    paths.add(path);
                } else {
                    path.dispose();
                }

                if (path2 != null) {
                    // The decoration is stretched to the character's advance at its own height, so
                    // each segment spans exactly one character's width.
                    Bounds bounds = PathUtils.getSubpathBounds(path2.getSubPaths());
                    List<Subpath> newElements = com.synezo.evc.gef.viewers.utils.PathUtils.resizePaths(new Size(advance, bounds.height), bounds.getSize(), path2.getSubPaths());
                    path2.setSubPaths(newElements);
                    bounds = PathUtils.getSubpathBounds(newElements);
                    path2.setSize(bounds.getSize());

                    if (PathUtils.countElements(path2.getSubPaths()) > 0) {
                        paths.add(path2);
                    } else {
                        path2.dispose();
                    }
                }
            }
        }
        // Zero or several paths are moved under actionRun and only the group is returned, while
        // exactly one path is returned without a group.
        if (paths.size() != 1) {
            paths2 = new ArrayList<CanvasComponentModel>(paths);
            for (CanvasComponentModel p : paths2) {

                // Child and parent links are set in both directions.
                actionRun.addChild((ActionComponent) p);
                ((ActionComponent) p).setParent(actionRun);
            }
            paths2 = new ArrayList<CanvasComponentModel>();
            paths2.add(actionRun);
        } else {
            paths2 = new ArrayList<CanvasComponentModel>();
            paths2.add(paths.get(0));
        }
        return new Pair(paths2, currentOffset);
    }

    /**
     * x adds the glyph's own bounds, the line's x, the block's startX and the run offset; y adds
     * the bounds, baseY, the vertical offset and the line's y.
     */
    private PathModel createGlyphPath(ModelElement widget, double verticalOffset, Text text2D, double startingX, TextLine line, double startX, double baseY) {
        Path texttoshape;
        PathModel path;
        Bounds bounds;

        // Union with an empty rectangle returns the text's glyph outline as a Path.
        texttoshape = (Path) Shape.union(text2D, new javafx.scene.shape.Rectangle(0, 0));

        ObservableList<PathElement> elements = texttoshape.getElements();

        // A negative offset, which plain text passes, falls back to this node's own baseline
        // offset.
        if (verticalOffset < 0) {
            verticalOffset = text2D.getBaselineOffset();
        }

        path = new PathModel();
        path.setElements(com.synezo.evc.gef.viewers.utils.PathUtils.fromFxElements(elements), true);
        bounds = PathUtils.getSubpathBounds(path.getSubPaths());

        //border top-left originLayout necessary for correct offset
        path.setPosition(bounds.x + line.x + startX + startingX, bounds.y + baseY + verticalOffset + line.y);

        // Inputs take the Text node's fill, which may be the placeholder color, while other
        // widgets get the widget's text color through resetPathStyle.
        if (widget instanceof AbstractInput) {
            applyFillColor(path, FxStyleUtils.toEVCColor((Color) text2D.getFill()));
        } else {
            resetPathStyle(path, widget);
        }
        return path;
    }

    /**
     * Measures each range's slice on this line with that range's own font and keeps the largest
     * baseline offset; the result is 0 when no range overlaps the line.
     */
    public double measureAscent(RichTextModel widget, TextLine line) {
        double ascent = 0;
        String text = widget.getText();
        int startOffset = 0;
        int endOffset = line.start;

        for (int i = startOffset; i < widget.getRanges().size(); i++) {
            TextRange range = widget.getRanges().get(i);

            // Ranges that end before the line starts are skipped.
            if (range.getEnd() >= line.start) {
                //Start at the end of the last chunk synced if it's higher
                int start = Math.max(endOffset, range.getStart());

                if (start > line.end) {
                    break;
                }

                String substring;

                //Syncing just to the end of the line
                if (range.getEnd() < line.end) {
                    // Slice bounds are clamped to the range 0 to length-1, so an empty text gives
                    // the empty slice 0..0 instead of throwing.
                    substring = text.substring(Math.max(0, Math.min(start, widget.getText().length() - 1)),
                            Math.max(0, Math.min(range.getEnd(), widget.getText().length() - 1)));
                } else {
                    //There are more chunks to sync after the end of line
                    substring = text.substring(Math.max(0, Math.min(start, widget.getText().length() - 1)),
                            Math.max(0, Math.min(line.end, widget.getText().length() - 1)));
                    // After this, later ranges start no earlier than line.end.
                    endOffset = line.end;
                }

                Text text2D = new Text(substring);
                Float fontSize = range.getStyle().getFont().getFontSize() * 1.3333334f;

                text2D.setFont(Font.font(range.getStyle().getFont().getFontFace().getFamily(), fontSize));
                text2D.setFill(FxStyleUtils.toColor(range.getStyle().getTextStyle().getColor().getValue()));
                text2D.setLineSpacing(widget.getStyle().getTextStyle().getLineHeight());
                // Keeping the maximum lets mixed font sizes on one line share the tallest run's
                // baseline.
                ascent = Math.max(ascent, text2D.getBaselineOffset());
            }
        }

        return ascent;
    }

    /**
     * Rotates the center of each path about the center of the parent's rotated bounds by the
     * parent's rotation in degrees, then copies the rotation onto the path.
     */
    public void applyTextTransform(List<CanvasComponentModel> paths, ModelElement widgetParent) {
        double finalorigin = ((AbstractStyledComponent) widgetParent).getRotation();
        Bounds bounds = ((AbstractStyledComponent) widgetParent).getRotatedBounds();

        for (CanvasComponentModel pathElement1 : paths) {
            if (pathElement1 instanceof GroupContainer) {

                // The continue skips copying attributes and events to the group itself; only its
                // children receive them.
                applyTextTransform(((GroupContainer) pathElement1).getChildren(), widgetParent);
                continue;
            } else if (pathElement1 instanceof ModelElement && finalorigin != 0) {
                ModelElement path = (ModelElement) pathElement1;

                if (pathElement1 instanceof PathModel) {
                    ConnectorUtils.normalize((PathModel) pathElement1);
                }

                // rotate the element's center around the parent's center
                Bounds bounds2 = ((AbstractStyledComponent) path).getRotatedBounds();
                Point pathOrigin = GeometryUtils.toPoint(bounds2.getCenter());
                // Rotating 90 degrees about (50,50) moves a center at (60,50) to (50,60); half the
                // element's size is then subtracted to get its top-left.
                Point newOrigin = pathOrigin.getTransformed(new AffineTransform().rotate(finalorigin * (Math.PI / 180), bounds.getCenter().x, bounds.getCenter().y)).getTranslated(-bounds2.width / 2, -bounds2.height / 2);
                ((AbstractStyledComponent) path).setPosition(newOrigin.x, newOrigin.y);

                copyRotation(path, widgetParent);
            }

            copyAttributes((ModelElement) pathElement1, widgetParent);
            copyEvents((ModelElement) pathElement1, widgetParent);
        }
    }

    /**
     * Makes the path fill-only, with border width 0 and hidden border, and an opaque fill in the
     * widget's text color; with a null widget the fill color is left unchanged.
     */
    public void resetPathStyle(PathModel path, ModelElement widget) {
        path.getStyle().getBorder().setWidth(Double.valueOf(0));
        path.getStyle().getBorder().setHidden(true);
        path.getStyle().getFill().setTransparent(false);

        if (widget != null) {
            path.getStyle().getFill().setColor(((AbstractStyledComponent) widget).getStyle().getTextStyle().getColor().getValue());
        }
    }

    /**
     * The border is cleared first, and then the given fill color replaces the current one.
     */
    public void applyFillColor(PathModel path, EVCColor newColor) {
        resetPathStyle(path, null);
        path.getStyle().getFill().setColor(newColor);
    }
}
