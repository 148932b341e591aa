package com.synezo.evc.utils.svg;

import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.utils.FontUtils;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextMeasurer;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextFont;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.svg.SvgNames;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Position;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.TextRangeStyle;
import com.synezo.evc.utils.ThreadUtils;
import com.sun.javafx.geom.Dimension2D;
import com.sun.javafx.geom.transform.BaseTransform;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.scene.text.Font;

import org.apache.batik.anim.dom.SVGOMFilterElement;
import org.apache.batik.anim.dom.SVGOMTSpanElement;
import org.apache.batik.anim.dom.SVGOMTextElement;
import org.apache.batik.anim.dom.SVGOMUseElement;
import org.apache.batik.bridge.BridgeContext;
import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Point;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGTransformList;
import org.w3c.dom.svg.SVGTransformable;

public class SvgTextLayouter {
   /**
    * Returns the single label when there is one line, a composite group when there are several,
    * and null when no label results, as for text that is empty after whitespace normalization.
    */
   public CanvasComponentModel layoutText(SVGOMTextElement text, AffineTransform transform, SVGOMFilterElement filter, BridgeContext ctx) {
      List<RichTextModel> labels = new ArrayList<RichTextModel>();
      ElementLookAndFeel default_style = createDefaultStyle(text);

      FontStyle default_font_style = default_style.getFontStyle();
      TextStyle default_text_style  = default_style.getTextStyle();

      double y = 0;
      if (text.getY().getBaseVal().getNumberOfItems() != 0)
         y = text.getY().getBaseVal().getItem(0).getValue();
      double x = 0;
      if (text.getX().getBaseVal().getNumberOfItems() != 0)
         x = text.getX().getBaseVal().getItem(0).getValue();

      // Whitespace is normalized here and for every tspan in the same way, so tspan text can be
      // found in this string with indexOf. Changing one without the other breaks all character
      // ranges.
      String textString = normalizeWhitespace(text.getTextContent());
      labels.addAll(createTextParts(text, filter, ctx, default_font_style, default_text_style, textString, x, y, 0, textString.length()));

      // Apply the transform to the labels
      if (text instanceof SVGTransformable) applyTransform(text, labels, transform);

      // Throw together all these labels, if needed
      if (labels.size() > 1) {
         List<CanvasComponentModel> shapes = new ArrayList<CanvasComponentModel>(labels);
         GroupContainer element = new GroupContainer(null);
         element.setComposite(true); //if we have more than one shape we need to compose anyway
         for (CanvasComponentModel shape : shapes) {
            element.addChild((ActionComponent) shape);
            ((ActionComponent) shape).setParent(element);
         }
         return element;
      }
      else if (labels.size() == 1) {
         return labels.get(0);
      }

      return null;
   }

   /**
    * This method expands the common text elements (text and tspan) into labels and text runs.
    * Note that the elements must be processed in order so the child text spans are inserted
    * correctly
    *
    * @param text Text element being processed
    * @param filter Filter on the text (not used)
    * @param ctx Bridge context
    * @param default_font_style Default font style
    * @param default_text_style Default text style
    * @param textString String content
    * @param x Initial X
    * @param y Initial Y
    * @param start Element splitting start position
    * @param end Element splitting end position
    *
    * @return The list of labels created (no tspans)
    */
   private List<RichTextModel> createTextParts(Element text, SVGOMFilterElement filter, BridgeContext ctx, FontStyle default_font_style, TextStyle default_text_style, String textString, double x, double y, int start, int end) {
      List<RichTextModel> labels = new ArrayList<RichTextModel>();
      List<LineSegment> lines = splitLines(text, textString, x, y);
      for (int line_idx = 0; line_idx < lines.size(); line_idx++) {
         LineSegment line = lines.get(line_idx);
         RichTextModel label = new RichTextModel();
         label.setText(textString.substring(line.start, line.end));
         label.getStyle().getTextStyle().setWrap(true);
         label.beginTextUpdate();
         applyDefaults(label);
         label.getStyle().setTextStyle(default_text_style.copy());
         label.getStyle().setFontStyle(default_font_style.copy());
         label.endTextUpdate();
         SvgStyleApplier.applyBlendMode(label, text);

         // The range is 0 to the label's text length. Run positions are relative to this label's
         // text, not to the whole string.
         applyStyles(label, label.getStyle().getFontStyle(), label.getStyle().getTextStyle(), text, line, 0, label.getText().length());
         // Must follow applyStyles, because width and ascent are measured per style run.
         positionLine(label, textString, text.getAttribute(SvgNames.textAnchorAttr), line, 0.0);
         labels.add(label);
      }
      return labels;
   }

   /**
    * Splits an element into several lines, each being a separate label (only one label is kept
    * if no line breaks are found).
    * Note that the elements must be processed in order so the child text spans are inserted
    * correctly
    */
   private List<LineSegment> splitLines(Element text, String textString, double x, double y) {
      // Walks the direct children in document order. A tspan whose resolved y differs from the
      // current line's y starts a new line. Text before a tspan stays in the current line's range.
      // Example: "Hello <tspan y=20>World</tspan>" gives [0,6) at y 0 and [6,11) at y 20.
      double line_y = y;
      double line_x = x;
      int line_start = 0;
      int end = 0;

      List<LineSegment> results = new ArrayList<LineSegment>();
      List<Node> nodes = new ArrayList<Node>();
      final NodeList children = text.getChildNodes();

      for (int idx = 0; idx < children.getLength(); idx++) {
         Node child = children.item(idx);

         // Handle tspans
         if (child instanceof SVGOMTSpanElement) {
            SVGOMTSpanElement tspan = (SVGOMTSpanElement) child;
            String span_text = normalizeWhitespace(tspan.getTextContent());
            // Moves end to just past this tspan's text in textString. The search starts at the
            // previous end, so repeated words map to successive occurrences.
            end += textString.substring(end).indexOf(span_text) + span_text.length();

            // Copy the attributes of nested tspans onto this tspan
            double previous_y = line_y;
            double previous_x = line_x;
            double child_y = 0;
            double child_x = x;
            // Nested tspan attributes are copied before x and y are read, so a position set on a
            // nested tspan moves this line. This changes the DOM.
            inheritTspanAttributes(tspan);

            // Finally, make sure our positioning is correct
            if (tspan.getAttribute("y") == null || tspan.getAttribute("y").isEmpty()) {
               child_y = line_y;
            }
            else if (tspan.getY().getBaseVal().getNumberOfItems() != 0) {
               child_y = tspan.getY().getBaseVal().getItem(0).getValue();
            }

            if (tspan.getDy().getBaseVal().getNumberOfItems() != 0) {
               line_y += tspan.getDy().getBaseVal().getItem(0).getValue();
               child_y += tspan.getDy().getBaseVal().getItem(0).getValue();
            }

            if (tspan.getAttribute("x") != null && !tspan.getAttribute("x").isEmpty()) {
               if (tspan.getX().getBaseVal().getNumberOfItems() != 0) {
                  child_x = tspan.getX().getBaseVal().getItem(0).getValue();
                  line_x = child_x;
               }
            }

            // Make some line splits - if y has changed, make a new text element
            if (child_y != previous_y) {
               // Create a new label for the root / previous one, if it exists
               if (end - span_text.length() > line_start) {
                  results.add(new LineSegment(line_start, end - span_text.length(), previous_x, previous_y, text, nodes));
                  // LineSegment copies the list, so clearing it here leaves the stored segment
                  // intact.
                  nodes.clear();
               }
               line_start = end - span_text.length();
               line_x = child_x;
               line_y = child_y;
            }
            // Added after any split, so the tspan that changed y belongs to the new line.
            nodes.add(child);
         }
      }

      // Nothing is added when the last split fell exactly at the end of the string.
      if (line_start < textString.length()) {
         // Finally, add one more label for the remainder of the string
         results.add(new LineSegment(line_start, textString.length(), line_x, line_y, text, nodes));
      }

      return results;
   }

   /**
    * Copies every attribute of each direct child tspan onto this tspan, overwriting same-named
    * ones. Later children win. Only one level is visited.
    */
   private void inheritTspanAttributes(SVGOMTSpanElement tspan) {
      final NodeList attribs = tspan.getChildNodes();
      for (int idx = 0; idx < attribs.getLength(); idx++) {
         Node attrib = attribs.item(idx);
         if (attrib instanceof SVGOMTSpanElement) {
            for (int attrib_idx = 0; attrib_idx < attrib.getAttributes().getLength(); attrib_idx++) {
               Node attrib_child = attrib.getAttributes().item(attrib_idx);
               tspan.setAttribute(attrib_child.getNodeName(), attrib_child.getNodeValue());
            }
         }
      }
   }

   /**
    * Create the default style for text elements.
    */
   private ElementLookAndFeel createDefaultStyle(SVGOMTextElement text) {
      RichTextModel tmp_label = new RichTextModel();

      applyDefaults(tmp_label);
      SvgStyleApplier.applyFontStyle(tmp_label.getStyle().getFontStyle(), text, ThreadUtils.scale((float) 8.0), "400"); //$NON-NLS-1$ //$NON-NLS-2$
      SvgStyleApplier.applyTextFill(tmp_label.getStyle().getTextStyle(), text);

      return tmp_label.getStyle();
   }

   /**
    * Normalize white space by removing duplicate spaces, as well as spaces
    * at the start and the end of the string.
    */
   private String normalizeWhitespace(String in) {
      // Only runs of two or more whitespace characters collapse. A single newline or tab is kept:
      // "a\n  b" becomes "a b", but "a\nb" stays as it is.
      return in.replaceAll("\\s\\s+", " ") //$NON-NLS-1$
            .replaceAll("^\\s+", "") //$NON-NLS-1$
            .replaceAll("\\s+$", ""); //$NON-NLS-1$
   }

   /**
    * Recursive method for applying styles to a label
    *
    * @param label The top level label
    * @param parent_font_style The parent element's font style
    * @param parent_text_style The parent element's text style
    * @param parent Element being processed - will begin with root, apply children later
    * @param line Line segment on which this element lies (if applicable) and in label coordinates
    * @param init_start First character position of this element, in label (absolute) coordinates
    * @param end Last character position of this element, in label coordinates
    */
   private void applyStyles(RichTextModel label, FontStyle parent_font_style, TextStyle parent_text_style, Element parent, LineSegment line, int init_start, int end) {
      // The top call uses the line's tspan nodes. Recursive calls pass a null line and use every
      // child of the tspan. Each tspan becomes a run that is inserted into the run containing it,
      // and its own children are then styled within that range.
      String label_text = label.getText();
      int start = init_start;
      SvgStyleApplier.applyFontStyle(parent_font_style, parent, parent_font_style.getFontSize(), parent_font_style.getFontFace().getFamily());
      SvgStyleApplier.applyTextFill(parent_text_style, parent);

      List<Node> children = line == null ? new ArrayList<Node>(IntStream.range(0, parent.getChildNodes().getLength()).mapToObj(parent.getChildNodes()::item).collect(Collectors.toList())) : line.nodes;
      for (Node child_node : children) {
         if (child_node instanceof SVGOMTSpanElement) {
            SVGOMTSpanElement tspan = (SVGOMTSpanElement) child_node;
            String span_text = normalizeWhitespace(tspan.getTextContent());

            // The search starts at start, so sibling tspans match in order, and start moves past
            // each match.
            int span_pos = label_text.substring(start).indexOf(span_text);

            // Empty tspans, and tspans not found in the remaining text, get no run.
            if (span_pos == -1 || span_text.isEmpty()) {
               continue;
            }

            FontStyle child_font_style = parent_font_style.copy();
            TextStyle child_text_style = parent_text_style.copy();
            // The child's font size argument comes from the label's top-level font style, not from
            // parent_font_style.
            SvgStyleApplier.applyFontStyle(child_font_style, tspan, label.getStyle().getFontStyle().getFontSize(), child_font_style.getFontFace().getFamily());
            SvgStyleApplier.applyTextFill(child_text_style, tspan);
            boolean underline = child_text_style.getTextDecoration() == 11;
            boolean strike = child_text_style.getTextDecoration() == 12;
            double spacing = child_text_style.getLetterSpacing();
            insertRun(label, createRun(label, child_font_style, child_text_style, child_text_style.getColor().getValue(), underline, strike, spacing, start + span_pos, start + span_pos + span_text.length()));

            applyStyles(label, child_font_style, child_text_style, tspan, null, start + span_pos, start + span_pos + span_text.length());
            start += span_pos + span_text.length();
         }
      }
   }

   private TextRange createRun(RichTextModel label, FontStyle font_style, TextStyle text_style, EVCColor color, boolean underline, boolean strike, double spacing, int start, int end) {
      TextRangeStyle prop = new TextRangeStyle();
      prop.setTextStyle(text_style);
      prop.setFontStyle(font_style);
      return new TextRange(start, end, prop, label);
   }

   /**
    * Inserts a range into the label's styles, splitting the existing range that
    * contains it.
    *
    *  @param label The label
    *  @param new_style The new range to insert
    */
   private void insertRun(RichTextModel label, TextRange new_style) {
      // The new range is inserted only when one existing range fully contains it. Otherwise the
      // ranges are left unchanged. Example: [0,10) with new [3,5) becomes [0,3), [3,5), [5,10).
      int new_start = new_style.getStart();
      int new_end = new_style.getEnd();

      for (int i = 0; i < label.getRanges().size(); i++) {
         TextRange old_style = label.getRanges().get(i);

         if (new_start >= old_style.getStart() && new_end <= old_style.getEnd()) {
            List<TextRange> replacement = new ArrayList<TextRange>();

            // Create replacement for existing style
            if (new_start > old_style.getStart()) {
               TextRange range = old_style.copyWithOwner(label);
               range.setEnd(new_start);
               replacement.add(range);
            }

            // Create replacement for new style
            replacement.add(new_style);

            if (new_end < old_style.getEnd()) {
               TextRange range = old_style.copyWithOwner(label);
               range.setStart(new_end);
               replacement.add(range);
            }

            // The ranges before and after the split one are copied into a new list, and that list
            // replaces the label's ranges.
            List<TextRange> new_styles = i > 0 ? new ArrayList<TextRange>(label.getRanges().subList(0, i)) : new ArrayList<TextRange>();
            new_styles.addAll(replacement);
            if (i < label.getRanges().size() - 1) {
               new_styles.addAll(label.getRanges().subList(i + 1, label.getRanges().size()));
            }
            label.setRanges(new_styles);
            break;
         }
      }
   }

   private void applyDefaults(RichTextModel label) {
      label.setAutoSized(true);
      label.getStyle().getTextStyle().setLineSpacing(0);
      label.getStyle().getTextStyle().setKerning(true);
   }

   private void positionLine(RichTextModel label, String textString, String text_anchor, LineSegment line, double ox) {
      // Fix up the position by the minimum ascent
      double min_ascent = 0;
      Dimension2D extent = new Dimension2D(0, 0);
      TextMeasurer measurer = new TextMeasurer(true, true);
      measurer.setText(label.getText());

      for (TextRange style : label.getRanges()) {
         TextFont font = FontUtils.toTextFont(style.getOwnLnFStyle());
         // min_ascent starts at 0 and can only decrease, so a positive ascent never changes it.
         min_ascent = Math.min(min_ascent, com.synezo.utils.fonts.JIMFontHelper.getInstance().getFont(font.getFamily(), font.getSize()*(float)1.33333333333).getStrike(BaseTransform.IDENTITY_TRANSFORM).getMetrics().getAscent());
         TextMeasurer run_measurer = new TextMeasurer(true, true);
         run_measurer.setText(label.getText().substring(style.getStart(), style.getEnd()));
         run_measurer.setWrapText(true);
         run_measurer.setFont(Font.font(font.getFamily(), font.getSize() * 1.3333334f));
         javafx.geometry.Dimension2D run_size = run_measurer.measure(-1, -1);
         // Width is the sum of the run widths and height is the tallest run. Runs 40 and 25 wide,
         // 12 and 16 tall, give 65×16.
         extent.width += run_size.getWidth();
         extent.height = (float) Math.max(extent.height, run_size.getHeight());
      }

      // Modifies the shared LineSegment itself.
      line.y += min_ascent;

      if (text_anchor != null && text_anchor.equals(SvgNames.textAnchorMiddle)) {
         // Example: width 100 at line x 50 places the label at x 0.
         label.setPosition(ox + line.x - extent.width/2, line.y);
      }
      // End anchor: the text ends at the line position
      else if (text_anchor != null && text_anchor.equals(SvgNames.textAnchorEnd)) {
         label.setPosition(ox + line.x - extent.width, line.y);
      }
      // Start anchor
      else {
         label.setPosition(ox + line.x, line.y);
      }

      label.setSize(extent.width, extent.height);
   }

   /**
    * Apply the element's transform, combined with the parent transform, to the resulting labels
    * as a rotation and a position offset.
    */
   private void applyTransform(SVGTransformable element, List<RichTextModel> labels, AffineTransform parent_transform) {
      // The element's transforms are concatenated in list order onto a copy, so parent_transform
      // is not modified.
      SVGTransformList transforms = element.getTransform().getBaseVal();
      AffineTransform transform = parent_transform.getCopy();

      for (int i = 0; i < transforms.getNumberOfItems(); i++) {
         SVGMatrix mtx = transforms.getItem(i).getMatrix();
         transform = transform.concatenate(new AffineTransform(mtx.getA(), mtx.getB(), mtx.getC(), mtx.getD(), mtx.getE(), mtx.getF()));
      }

      Bounds compound_bounds = null;
      // Find the union of all label bounds
      for (RichTextModel label : labels) {
         if (compound_bounds == null) compound_bounds = new Bounds(label.getPosition(), label.getSize());
         else compound_bounds = compound_bounds.union(new Bounds(label.getPosition(), label.getSize()));
      }

      if (compound_bounds != null) {
         AffineTransform rot = transform;

         Point t1 = new Point(compound_bounds.getTopLeft().x, compound_bounds.getTopLeft().y).getTransformed(rot);
         Point t2 = new Point(compound_bounds.getBottomRight().x, compound_bounds.getBottomRight().y).getTransformed(rot);

         Point tmp_center = new Point(t1.x + compound_bounds.getSize().width/2, t1.y + compound_bounds.getSize().height/2);
         Point text_offset = GeometryUtils.toPoint(compound_bounds.getCenter()).getDifference(new Point((t1.x + t2.x)/2, (t1.y + t2.y)/2));

         Point vec1 = t1.getDifference(tmp_center);
         Point vec2 = t1.getDifference(t2);

         double angle = GeometryUtils.getSignedAngle(vec1, vec2);

         // Update label positions, shapes and rotation
         for (RichTextModel label : labels) {
            Position label_orig = new Position(label.getPosition());

            // Default to XY offset if angle is 0 or there's only one label
            label.setRotation(angle);
            // With one label or no rotation, every label shifts by the offset computed from the
            // compound bounds. Otherwise each label computes its own offset from its own bounds.
            if (labels.size() != 1 && angle != 0) {
               Bounds tmp_bounds = new Bounds(label.getPosition(), label.getSize());
               Point ot1 = new Point(tmp_bounds.getTopLeft().x, tmp_bounds.getTopLeft().y).getTransformed(rot);
               Point ot2 = new Point(tmp_bounds.getBottomRight().x, tmp_bounds.getBottomRight().y).getTransformed(rot);
               tmp_center = new Point((ot1.x + ot2.x)/2, (ot1.y + ot2.y)/2);

               text_offset = GeometryUtils.toPoint(tmp_bounds.getCenter()).getDifference(tmp_center);
               label.setPosition(label_orig.x + text_offset.x, label_orig.y + text_offset.y);
            }
            else {
               label.setPosition(label_orig.x + text_offset.x, label_orig.y + text_offset.y);
            }
         }
      }
   }


   /**
    * Offsets the labels by the x and y of a use element and applies its transform.
    */
   public void applyUseOffset(SVGOMUseElement element, List<RichTextModel> labels, AffineTransform transform) {
      // The use element's x and y are added before its transform is applied.
      double x_offset = element.getX().getBaseVal().getValue();
      double y_offset = element.getY().getBaseVal().getValue();
      for (RichTextModel label : labels) {
         Position label_orig = new Position(label.getPosition());
         label.setPosition(label_orig.x + x_offset, label_orig.y + y_offset);
      }

      applyTransform(element, labels, transform);
   }

   /**
    * A line of the text: its character range, position and tspan nodes.
    */
   public static class LineSegment {
      /**
       * The character range [start, end) refers to the normalized text, as used by substring.
       * positionLine shifts y by the ascent. nodes holds this line's tspans and is a copy.
       */
      int start;
      int end;
      double x;
      double y;
      Element element;

      List<Node> nodes = new ArrayList<Node>();

      public LineSegment(int start, int end, double x, double y, Element element, List<Node> nodes) {
         this.start = start;
         this.end = end;
         this.x = x;
         this.y = y;
         this.element = element;
         this.nodes.addAll(nodes);
      }
   }


}
