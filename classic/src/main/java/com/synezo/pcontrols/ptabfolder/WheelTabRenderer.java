/*
 * Draws the tabs of a PTabFolder with a small wheel icon beside each label and takes its border
 * colours from the theme helpers. drawItem paints the selected tab and drawUnselectedItem paints
 * the others. In both, state bit 8 gates the border and background phase, and bit 0x10 gates the
 * image, text and wheel phase. The selected tab's outline is an int polyline assembled from the
 * base renderer's corner shapes, offset by the tab bounds. Shortened label text is cached on each
 * PTabItem together with the width it was fitted to, and both drawing paths read and refresh that
 * cache.
 */
package com.synezo.pcontrols.ptabfolder;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.theme.ContrastBase;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

public class WheelTabRenderer extends TabFolderRendererBase {

  /**
   * Edge length of the wheel icon in pixels. Less one, it is also the downward shift applied to
   * the corner shapes of side borders when tabs are on top.
   */
  private static final int WHEEL_SIZE = 9;

  /**
   * Loaded once when the class initializes and shared by every renderer; green is drawn for the
   * selected tab and grey for the others.
   */
  private static final Image
    WHEEL_GREEN_IMAGE = ResourceManager.b_3(
      "presources" +File.separator+ "pcontrols" +File.separator +
        "ptabfolder" +File.separator+ "wheel_micro_green.png"),
    WHEEL_GREY_IMAGE = ResourceManager.b_3(
      "presources" +File.separator+ "pcontrols" +File.separator +
        "ptabfolder" +File.separator+ "wheel_micro_grey.png");

  protected WheelTabRenderer(PTabFolder tabFolder) {
    super(tabFolder);
    // A null folder leaves the renderer as the superclass constructor set it up; a disposed folder
    // makes SWT.error throw an IllegalArgumentException.
    if (tabFolder == null)
      return;
    if (tabFolder.isDisposed())
      SWT.error(SWT.ERROR_INVALID_ARGUMENT);
    this.tabFolder = tabFolder;
    // Turns on outline stroking, which isDrawingEnabled reports to the border methods.
    drawingEnabled = true;
  }

  @Override
  protected Point computeWheelSize(int index, int state, GC gc, int wHint, int hHint) {
    int width = 0, height = 0;
    // Only index -9 gets a wheel-specific size: the trim around a WHEEL_SIZE square, widened by 13
    // plus half the tab padding and made one pixel shorter. For example, a trim width of 11 with
    // padding 6 gives 11 + 13 + 3 = 27.
    if (index == -9) {
      Rectangle wheelBounds = computeTrim(index, state, 0, 0, WHEEL_SIZE, WHEEL_SIZE);
      width = wheelBounds.width + 13 + tabFolder.getTabPadding() / 2;
      height = wheelBounds.height - 1;
      return new Point(width, height);
    }
    else
      return super.computeWheelSize(index, state, gc, wHint, hHint);
  }

  @Override
  void drawOutline(GC gc, int[] outline) {
    // The outline colour is a fixed theme resource, whatever the tab's state.
    gc.setForeground(ThemeResources.colorHex6E6E70);
    gc.drawPolyline(outline);
  }

  @SuppressWarnings("UnusedParameters")
  void drawWheel(GC gc, Rectangle wheelBounds, int state, boolean isSelected) {
    // A wheel rectangle with zero width or height draws nothing.
    if (wheelBounds.width == 0 || wheelBounds.height == 0)
      return;
    int x = wheelBounds.x;
    // Combined with the y - 1 below, the icon lands at the rectangle's own y when tabs are on top
    // and two pixels above it when they are on the bottom; x is inset by 2.
    int y = wheelBounds.y + (tabFolder.onBottom ? -1 : 1);
    if (isSelected) {
      gc.drawImage(WHEEL_GREEN_IMAGE, x + 2, y - 1);
    }
    else {
      gc.drawImage(WHEEL_GREY_IMAGE, x + 2, y - 1);
    }
  }

  @Override
  void drawLeftBorder(GC gc, Rectangle itemRect, int state) {
    int leftX = itemRect.x;
    int topY  = itemRect.y;
    int height = itemRect.height;
    // The polyline is one fixed point plus the corner shape, hence shape.length + 2 ints.
    int[] polyline = null;
    // On the bottom, the line starts just above the tab row and the corner is anchored at the
    // tab's bottom edge.
    if (tabFolder.onBottom) {
      int[] shape = tabFolder.simple ? SIMPLE_UNSELECTED_INNER_CORNER : BOTTOM_LEFT_CORNER;
      polyline = new int[shape.length + 2];
      int index = 0;
      polyline[index++] = leftX;
      polyline[index++] = topY - 1;
      for (int i = 0; i < shape.length / 2; i++) {
        polyline[index++] = leftX + shape[2 * i];
        polyline[index++] = topY + height + shape[2 * i + 1] - 1;
      }
    }
    else {
      int[] shape = tabFolder.simple ? SIMPLE_UNSELECTED_INNER_CORNER : TOP_LEFT_CORNER;
      polyline = new int[shape.length + 2];
      int index = 0;
      // On top, the line starts 4 pixels above the tab's bottom and the corner points drop by
      // WHEEL_SIZE - 1 = 8. For example, x 10, y 0 and height 24 give a first point of (10, 20),
      // then (10 + dx, dy + 8) for each point of the shape.
      int wheelOffset = WHEEL_SIZE - 1;
      int spare = 4;
      polyline[index++] = leftX;
      polyline[index++] = topY + height - spare;
      for (int i = 0; i < shape.length / 2; i++) {
        polyline[index++] = leftX + shape[2 * i];
        polyline[index++] = topY + shape[2 * i + 1] + wheelOffset;
      }
    }
    // The geometry is always built but is only stroked when drawing is enabled.
    if (isDrawingEnabled())
      drawOutline(gc, polyline);
  }

  @Override
  void drawRightBorder(GC gc, Rectangle itemRect, int state) {
    int leftX = itemRect.x;
    int topY  = itemRect.y;
    int width = itemRect.width;
    int height = itemRect.height;
    int[] polyline = null;
    // This mirrors the left border at the tab's last pixel column, with the fixed point appended
    // after the corner shape so the line runs the other way.
    int rightX = leftX + width - 1;
    if (tabFolder.onBottom) {
      int[] shape = tabFolder.simple ? SIMPLE_UNSELECTED_INNER_CORNER : BOTTOM_RIGHT_CORNER;
      polyline = new int[shape.length + 2];
      int index = 0;
      for (int i = 0; i < shape.length / 2; i++) {
        polyline[index++] = rightX + shape[2 * i];
        polyline[index++] = topY + height + shape[2 * i + 1] - 1;
      }
      polyline[index++] = rightX;
      polyline[index++] = topY - 1;
    }
    else {
      int[] shape = tabFolder.simple ? SIMPLE_UNSELECTED_INNER_CORNER : TOP_RIGHT_CORNER;
      polyline = new int[shape.length + 2];
      int index = 0;
      int wheelOffset = WHEEL_SIZE - 1;
      int spare = 4;
      for (int i = 0; i < shape.length / 2; i++) {
        polyline[index++] = rightX + shape[2 * i];
        polyline[index++] = topY + shape[2 * i + 1] + wheelOffset;
      }
      polyline[index++] = rightX;
      polyline[index++] = topY + height - spare;
    }
    if (isDrawingEnabled())
      drawOutline(gc, polyline);
  }

  @Override
  void drawItem(int index, GC gc, Rectangle tabBounds, int state, boolean showTabs) {

    PTabItem taben = tabFolder.items[index];

    int tabX = tabBounds.x;
    int tabY = tabBounds.y;
    int tabHeight = tabBounds.height;
    int tabWidth  = tabBounds.width;
    // Non-simple folders with several tabs keep the curve's extra width outside tabWidth; the
    // background width adds it back further down.
    if (!tabFolder.simple && !tabFolder.single)
      tabWidth -= curveWidth - curveIndent;

    // Each border is 0 or 1 pixel. Left and right follow borderVisible, and of top and bottom only
    // the edge away from the tabs gets a border.
    int borderLeft = tabFolder.borderVisible ? 1 : 0;
    int borderRight = borderLeft;
    int borderTop = tabFolder.onBottom ? borderLeft : 0;
    int borderBottom = tabFolder.onBottom ? 0 : borderLeft;

    Point tabsAreaSize = tabFolder.getSize();

    // Drawing is clipped at whichever is nearer, the tab's right edge or the rightmost item edge
    // the folder reports.
    int clipWidth = tabFolder.getRightItemEdge(gc);
    clipWidth = Math.min(tabX + tabWidth, clipWidth);

    // draw the border row separating the tabs from the tab content
    if ((state & 8) != 0) {
      // The highlight of 1 pixel for FLAT style, or 3 otherwise, only affects the row position
      // when tabs are on the bottom.
      int headerHighlight = (tabFolder.getStyle() & SWT.FLAT) != 0 ? 1 : 3;
      int selectedTabLeftX = borderLeft;
      // For example, with tabs on top, no top border and tabHeight 24, rowY is 25 and the 1-pixel
      // row is filled at y 24 across the inner width.
      int rowY = tabFolder.onBottom
        ? tabsAreaSize.y - borderBottom - tabFolder.tabHeight - headerHighlight
        : borderTop + tabFolder.tabHeight + 1;
      int rowWidth = tabsAreaSize.x - borderLeft - borderRight;

      int[] horizontalPolyline = { };

      // Draw horizontal line
      if (tabFolder.gradientColors != null && !tabFolder.gradientVertical) {
        drawShapeBackground(gc, horizontalPolyline, true);
      }
      else {
        // Without a horizontal gradient, the row takes the current theme's tab border colour.
        gc.setBackground(ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getTabBorderColor());
        gc.fillRectangle(selectedTabLeftX, rowY - 1, rowWidth, 1);
      }

      // An unshown item draws nothing further, immediately in single mode and otherwise after the
      // separator line below.
      if (tabFolder.single) {
        if (!taben.showing)
          return;
      }
      else {
        if (!taben.showing) {
          // the item is scrolled out of view: only draw a line separating the tabs from the client area
          int lineStartX = Math.max(0, borderLeft - 1);
          int lineY = tabFolder.onBottom ? tabY - 1 : tabY + tabHeight;
          int lineEndX = tabsAreaSize.x - borderRight;
          gc.setForeground(tabFolder.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
          gc.drawLine(lineStartX, lineY, lineEndX, lineY);
          return;
        }

        // Selected tab
        int[] upperPolyline = null, lowerPolyline = null;
        int[] polyline;

        if (tabFolder.onBottom) {
          // tabs on bottom
          upperPolyline = tabFolder.simple ? SIMPLE_BOTTOM_LEFT_CORNER : BOTTOM_LEFT_CORNER;
          lowerPolyline = tabFolder.simple ? SIMPLE_BOTTOM_RIGHT_CORNER : curve;

          // no left corner for the first visible tab when there is no border
          if (borderLeft == 0 && index == tabFolder.firstIndex)
            upperPolyline = new int[] {};

          // Eight extra ints hold four fixed points: the start point twice and the end point
          // twice, framing the two corner shapes.
          polyline = new int[upperPolyline.length + lowerPolyline.length + 8];
          int pos = 0;

          // On the bottom, the outline starts and ends one pixel above the tab, at tabY - 1, and
          // the corners hang from the tab's bottom edge.
          polyline[pos++] = tabX;
          polyline[pos++] = tabY - 1;
          polyline[pos++] = tabX;
          polyline[pos++] = tabY - 1;

          for (int i = 0; i < upperPolyline.length / 2; i++) {
            polyline[pos++] = tabX + upperPolyline[2 * i];
            polyline[pos++] = tabY + tabHeight + upperPolyline[2 * i + 1] - 1;
          }

          for (int i = 0; i < lowerPolyline.length / 2; i++) {
            // Simple style anchors the right corner at clipWidth - 1. Otherwise the curve starts
            // at clipWidth - curveIndent and ends at clipWidth + curveWidth - curveIndent, past
            // the clipped edge.
            polyline[pos++] = tabFolder.simple ?
              (clipWidth - 1) + lowerPolyline[2 * i] : (clipWidth - curveIndent) + lowerPolyline[2 * i];
            polyline[pos++] = tabFolder.simple ?
              tabY + tabHeight + lowerPolyline[2 * i + 1] - 1 : tabY + lowerPolyline[2 * i + 1] - 2;
          }

          polyline[pos++] = tabFolder.simple ?
            clipWidth - 1 : clipWidth + curveWidth - curveIndent;
          polyline[pos++] = tabY - 1;
          polyline[pos++] = tabFolder.simple ?
            clipWidth - 1 : clipWidth + curveWidth - curveIndent;
          polyline[pos++] = tabY - 1;
        }
        else {
          // tabs on top
          upperPolyline = tabFolder.simple ? SIMPLE_TOP_LEFT_CORNER : TOP_LEFT_CORNER;
          lowerPolyline = tabFolder.simple ? SIMPLE_TOP_RIGHT_CORNER : curve;

          // no left corner for the first visible tab when there is no border
          if (borderLeft == 0 && index == tabFolder.firstIndex)
            upperPolyline = new int[] {};

          polyline = new int[upperPolyline.length + lowerPolyline.length + 8];
          int pos = 0;

          // On top, the outline starts and ends one pixel below the tab, at tabY + tabHeight + 1.
          polyline[pos++] = tabX;
          polyline[pos++] = tabY + tabHeight + 1;
          polyline[pos++] = tabX;
          polyline[pos++] = tabY + tabHeight + 1;

          for (int i = 0; i < upperPolyline.length / 2; i++) {
            // Each left-corner point keeps only its y offset and x stays at tabX, so the left side
            // comes out as a vertical run.
            polyline[pos++] = tabX;

            polyline[pos++] = tabY + upperPolyline[2 * i + 1];
          }

          for (int i = 0; i < lowerPolyline.length / 2; i++) {

            polyline[pos++] = tabFolder.simple ?
              (clipWidth - 1) + lowerPolyline[2 * i] : (clipWidth - curveIndent) + lowerPolyline[2 * i];

            polyline[pos++] = tabY + lowerPolyline[2 * i + 1];
          }

          polyline[pos++] = tabFolder.simple ?
            clipWidth - 1 : clipWidth + curveWidth - curveIndent;
          polyline[pos++] = tabY + tabHeight + 1;
          polyline[pos++] = tabFolder.simple ?
            clipWidth - 1 : clipWidth + curveWidth - curveIndent;
          polyline[pos++] = tabY + tabHeight + 1;
        }

        // fill the selected tab background
        Rectangle clipping = gc.getClipping();
        // The item bounds grow by one pixel, upward when tabs are on the bottom, so the outline
        // row counts when testing whether this paint's clip touches the tab.
        Rectangle bounds = taben.getItemBounds();
        bounds.height += 1;
        if (tabFolder.onBottom) bounds.y--;
        // When the clip misses the tab, the fill is skipped and, once the outline is done, drawing
        // returns before the image and text phase.
        boolean damaged = clipping.intersects(bounds);
        if (damaged) {
          if (tabFolder.gradientColors != null && !tabFolder.gradientVertical) {
            // draw gradient included in the polyline
            drawShapeBackground(gc, polyline, true);
          }
          else {

            Color selectionBackgroundColour = tabFolder.selectionBackground;
            Image selectionBackgroundImage = tabFolder.selectionBgImage;
            Color[] gradientColors = tabFolder.gradientColors;
            int[] gradientPercents = tabFolder.gradientPercents;
            boolean gradientVertical = tabFolder.gradientVertical;

            int bgx = tabX;
            // The background starts one pixel off the tab toward the content side and, below, is
            // drawn tabHeight + 3 tall.
            int bgy = tabFolder.onBottom ? tabY - 1 : tabY + 1;
            int bgwidth = tabWidth;
            int bgheight = tabHeight;

            // This restores the curve width removed from tabWidth earlier, so the fill covers the
            // curve.
            if (!tabFolder.single && !tabFolder.simple)
              bgwidth += curveWidth - curveIndent;

            drawBackground(gc, polyline, bgx, bgy, bgwidth, bgheight + 3,
              selectionBackgroundColour, selectionBackgroundImage, gradientColors,
              gradientPercents, gradientVertical);
          }
        }

        if (drawingEnabled) {

          // Draw the lines on the boundary the selected tab

          drawHighlight(gc, tabBounds, state, clipWidth);

          // Stretching the first and last x turns the outline into a full-width baseline with the
          // selected tab raised from it. For example, a 300-pixel folder with a border runs from x
          // 0 to 300, and without one from 0 to 301.
          polyline[0] = Math.max(0, borderLeft - 1);
          polyline[polyline.length - 2] = tabsAreaSize.x - borderRight + 1;

          // move the points lying just below the tab up by one pixel
          for (int i = 0; i < polyline.length / 2; i++) {
            if (polyline[2 * i + 1] == tabY + tabHeight + 1) {
              polyline[2 * i + 1] = polyline[2 * i + 1] - 1;
            }
          }

          // White themes replace the border colour with the skin's selected-tab colour.
          Color selectedTabBorderColor = ContrastBase.forContrast(ApplicationWorkbenchWindowAdvisor.currentTheme).getTabBorderColor();
          if (ApplicationWorkbenchWindowAdvisor.isWhiteTheme())
            selectedTabBorderColor = SkinFactory.forSkin(ApplicationWorkbenchWindowAdvisor.getThemeVariant()).getSelectedTabBorderColor();

          // Antialias colours are rebuilt only when the border colour differs from
          // lastBorderColor.
          if (!selectedTabBorderColor.equals(lastBorderColor))
            createAntialiasColors();

          antialias(polyline, selectedInnerColor, selectedOuterColor, gc);

          gc.setForeground(selectedTabBorderColor);

          if (ApplicationWorkbenchWindowAdvisor.isWhiteTheme()) {
            // The white theme strokes six points, the first three and the last three, with the
            // third and third-from-last points lowered by one pixel; the points between them are
            // not stroked here.
            gc.drawPolyline(new int[] {
              polyline[0], polyline[1],
              polyline[2], polyline[3],
              polyline[4], polyline[5] + 1,
              polyline[polyline.length - 6], polyline[polyline.length - 5] + 1,
              polyline[polyline.length - 4], polyline[polyline.length - 3],
              polyline[polyline.length - 2], polyline[polyline.length - 1],
            });
          }
          else {
            int[] dark = {};
            // Other themes stroke only the last three points, the outline's right end running to
            // the folder edge.
            int[] white = {
              polyline[polyline.length - 6], polyline[polyline.length - 5] + 1,
              polyline[polyline.length - 4], polyline[polyline.length - 3],
              polyline[polyline.length - 2], polyline[polyline.length - 1],
            };
            gc.drawPolyline(dark);
            gc.drawPolyline(white);
          }

        }

        if (!damaged)
          return;
      }
    }

    if ((state & 0x10) != 0) {
      // Computing the trim with a zero size gives the insets; text starts at tabX minus the trim's
      // x.
      Rectangle lastTabBounds = computeTrim(index, 0, 0, 0, 0, 0);
      int tabTextStartX = tabX - lastTabBounds.x;

      // In single mode with a wheel shown, the text start moves right by the wheel's width.
      if (tabFolder.single && (tabFolder.showWheel || taben.showWheel))
        tabTextStartX += taben.wheelRect.width;

      // draw image
      Image image = taben.getImage();
      if (image != null && !image.isDisposed()) {
        Rectangle imageBounds = image.getBounds();
        // The image is drawn only if it is narrower than the room left after the trim, less the
        // wheel width plus 4 when several tabs show a wheel; otherwise it is skipped and the text
        // starts at the inset.
        int desiredWidth = clipWidth - tabTextStartX - (lastTabBounds.width + lastTabBounds.x);
        if (!tabFolder.single && taben.wheelRect.width > 0)
          desiredWidth = desiredWidth - taben.wheelRect.width - 4;

        if (imageBounds.width < desiredWidth) {
          gc.drawImage(image, tabTextStartX, tabY + (tabHeight - imageBounds.height) / 2
            + (tabFolder.onBottom ? -1 : 1));
          tabTextStartX = tabTextStartX + imageBounds.width + 4;
        }
      }

      // draw text
      int availableTextWidth = clipWidth - tabTextStartX - (lastTabBounds.width + lastTabBounds.x)
        - tabFolder.getTabPadding() - 15;

      if (!tabFolder.single && taben.wheelRect.width > 0)
        availableTextWidth = availableTextWidth - taben.wheelRect.width - 4;

      // availableTextWidth example: clipWidth 200, start 50, trim width plus x of 10 and padding 4
      // give 200 - 50 - 10 - 4 - 15 = 121. No label is drawn unless this is positive.
      if (availableTextWidth > 0) {
        Font gcFont = gc.getFont();
        gc.setFont(taben.font == null ? tabFolder.getFont() : taben.font);

        // The text is re-shortened only when no cached text exists or the fitted width has
        // changed; drawUnselectedItem uses the same per-item cache.
        if (taben.shortenedText == null || taben.shortenedTextWidth != availableTextWidth) {
          taben.shortenedText = shortenText(gc, taben.getText(), availableTextWidth);
          taben.shortenedTextWidth = availableTextWidth;
        }

        // The text is centred vertically from its mnemonic-aware extent, then moved one pixel
        // toward the content side.
        int textY = tabY + (tabHeight - gc.textExtent(taben.shortenedText, SWT.DRAW_MNEMONIC).y) / 2
          + (tabFolder.onBottom ? -1 : 1);

        gc.setForeground(tabFolder.selectionForeground);
        gc.drawText(taben.shortenedText, tabTextStartX + tabFolder.getTabPadding(), textY, SWT.DRAW_MNEMONIC);
        // Restoring the saved font keeps later drawing on this GC unaffected.
        gc.setFont(gcFont);
      }

      // Draw Wheel
      if ((tabFolder.showWheel || taben.showWheel) && taben.shortenedText != null && taben.shortenedText.length() > 1)
        drawWheel(gc, taben.wheelRect, taben.wheelImageState, true);
    }
  }

  @Override
  void drawUnselectedItem(int index, GC gc, Rectangle tabBounds, int state, boolean showTabs) {
    PTabItem taben = tabFolder.items[index];

    int tabX = tabBounds.x;
    int tabY = tabBounds.y;
    int tabHeight = tabBounds.height;
    int tabWidth = tabBounds.width;

    // Hidden items, and items outside the paint clip, draw nothing.
    if (!taben.showing) return;

    Rectangle clipping = gc.getClipping();
    boolean damaged = clipping.intersects(tabBounds);
    if (!damaged)
      return;

    // A left border goes only on tabs left of the selection other than index 0; a right border
    // goes only on tabs right of it other than the last.
    if ((state & 8) != 0) {
      // draw left border
      if (index > 0 && index < tabFolder.selectedIndex)
        drawLeftBorder(gc, tabBounds, state);
      // draw right border
      if (index > tabFolder.selectedIndex && index < tabFolder.items.length - 1)
        drawRightBorder(gc, tabBounds, state);
    }

    if ((state & 0x10) != 0) {
      // compute inset for custom draw
      Rectangle lastTabBounds = computeTrim(index, 0, 0, 0, 0, 0);
      int tabTextStartX = tabX - lastTabBounds.x;

      // draw image
      Image image = taben.getImage();
      if (image != null && !image.isDisposed()) {
        // Unselected images appear only when showUnselectedImage is set. The wheel width plus 4 is
        // reserved only when unselected wheels are shown and a wheel applies.
        if (tabFolder.showUnselectedImage) {
          Rectangle imageBounds = image.getBounds();
          int desiredWidth = (tabX + tabWidth) - tabTextStartX - (lastTabBounds.width + lastTabBounds.x);
          if (tabFolder.showUnselectedWheel && (tabFolder.showWheel || taben.showWheel))
            desiredWidth = desiredWidth - (taben.wheelRect.width) - 4;
          if (imageBounds.width < desiredWidth) {
            int dstX = tabTextStartX;
            int dstheight = imageBounds.height;
            int dstY = tabY + (tabHeight - dstheight) / 2 + (tabFolder.onBottom ? -1 : 1);
            // dstheight is the image's own height, so dstwidth works out to the image width and
            // the image is drawn at natural size.
            int dstwidth = imageBounds.width * dstheight / imageBounds.height;
            gc.drawImage(image, imageBounds.x, imageBounds.y, imageBounds.width, imageBounds.height, dstX, dstY, dstwidth, dstheight);
            tabTextStartX = tabTextStartX + dstwidth + 4;
          }
        }
      }

      // draw text
      int availableTextWidth = (tabX + tabWidth) - tabTextStartX - (lastTabBounds.width + lastTabBounds.x)
        - tabFolder.getTabPadding() - 15;
      // The text width uses the same reservation as the image, so the text and the image both
      // leave room for the wheel.
      if (tabFolder.showUnselectedWheel && (tabFolder.showWheel || taben.showWheel))
        availableTextWidth = availableTextWidth - (taben.wheelRect.width) - 4;

      if (availableTextWidth > 0) {
        Font gcFont = gc.getFont();
        gc.setFont(taben.font == null ? tabFolder.getFont() : taben.font);
        // This shares the per-item shortened-text cache with drawItem.
        if (taben.shortenedText == null || taben.shortenedTextWidth != availableTextWidth) {
          taben.shortenedText = shortenText(gc, taben.getText(), availableTextWidth);
          taben.shortenedTextWidth = availableTextWidth;
        }

        int textY = tabY + (tabHeight - gc.textExtent(taben.shortenedText, SWT.DRAW_MNEMONIC).y) / 2
          + (tabFolder.onBottom ? -1 : 1);

        // The item stored as hotItem takes the hover foreground; every other item uses the folder
        // foreground.
        if (hotItem != null && hotItem == taben)
          gc.setForeground(tabFolder.getHoverForeground());
        else
          gc.setForeground(tabFolder.getForeground());

        gc.drawText(taben.shortenedText, tabTextStartX + tabFolder.getTabPadding(), textY, SWT.DRAW_MNEMONIC); // text
        gc.setFont(gcFont);
      }

      //draw wheel
      if (tabFolder.showUnselectedWheel && (tabFolder.showWheel || taben.showWheel))
        drawWheel(gc, taben.wheelRect, taben.wheelImageState, false);
    }
  }

  /**
   * The border methods check drawing through this accessor, while drawItem reads the field
   * directly.
   */
  public boolean isDrawingEnabled() {
    return drawingEnabled;
  }
}
