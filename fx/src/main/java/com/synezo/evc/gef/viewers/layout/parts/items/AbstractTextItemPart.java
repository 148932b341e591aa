/*
 * Manages a rich-text item part whose editor figure is created on first use, detached when neither
 * model text nor label text exists, and reattached when either appears. refreshLayout re-arms the
 * measurement, and updateLayout then measures the visual. On the edit canvas, updateLayout writes
 * the result into the model's dimension style through applyVisualSize. That write-back can convert
 * to a percentage of the parent size, adjust padding and border through fitTextHeight, and
 * reposition rotated auto-sized text. Property changes are routed to style, layout or text
 * refreshes. applyTextSelection turns the area's selection into a styled copy of the model.
 */
package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.models.ToolType;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.utils.GeometryUtils;
import com.synezo.evc.gef.viewers.layout.parts.CursorProvider;
import com.synezo.evc.gef.viewers.layout.parts.ToggleablePart;
import com.synezo.evc.gef.viewers.layout.subViewers.ContentViewer;
import com.synezo.evc.gef.viewers.layout.visuals.TextContainer;
import com.synezo.evc.gef.viewers.layout.visuals.text.ParagraphStyle;
import com.synezo.evc.gef.viewers.layout.visuals.text.RichTextEditor;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextStyle2;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.TextBoxBase;
import com.synezo.evc.model.actions.TextRange;
import com.synezo.evc.model.libraries.BaseWidget;
import com.synezo.evc.model.libraries.StyledWidget;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.oldTranslators.BorderWidthAdjuster;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.beans.PropertyChangeEvent;
import com.synezo.util.datamanage.ElementUtils;
import com.synezo.utils.StringSetRegistry;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Dimension2D;
import javafx.geometry.Insets;
import javafx.scene.Cursor;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

import org.eclipse.gef.geometry.planar.AffineTransform;
import org.eclipse.gef.geometry.planar.Dimension;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.fxmisc.richtext.GenericStyledArea;
import org.fxmisc.richtext.model.StyleSpan;
import org.fxmisc.richtext.model.StyleSpans;

/**
 * Text part whose rich-text figure can be detached and reattached. The needsRefresh flag decides
 * whether updateLayout measures the text again and writes the result back to the model.
 */
public abstract class AbstractTextItemPart<T extends TextContainer>
    extends AbstractTextPart<T> implements ToggleablePart<T>, CursorProvider, ViewerAdaptable
{

  /**
   * Starts true so the first updateLayout measures. It is cleared once a measurement runs, and
   * refreshLayout and doRefreshVisual set it again.
   */
  protected boolean needsRefresh = true;

  /**
   * This override and getLayoutModel narrow by casting, so the model must be a TextBoxBase or a
   * ClassCastException is thrown.
   */
  @Override
  public TextBoxBase getTargetTransform()
  {
    return (TextBoxBase) super.getTargetTransform();
  }

  @Override
  public TextBoxBase getLayoutModel()
  {
    return (TextBoxBase) super.getLayoutModel();
  }

  @Override
  public Region getBackgroundRegion()
  {
    return getVisual().getInnerPane();
  }

  @Override
  public Region getMarginRegion()
  {
    return getVisual().getOuterPane();
  }

  @Override
  public RichTextEditor getTextVisual()
  {
    return getVisual().getFigure();
  }

  public GenericStyledArea<ParagraphStyle, String, TextStyle2> getTextArea()
  {
    return getTextVisual().getArea();
  }

  @Override
  protected T doCreateVisual()
  {
    return createVisualInstance();
  }

  @Override
  protected void doRefreshVisual(T visual)
  {
    // The flag is set before the base refresh so that the next updateLayout measures the text
    // again.
    setNeedsRefresh(true);
    super.doRefreshVisual(visual);
  }

  protected abstract T createVisualInstance();

  @Override
  protected void updateText(T visual)
  {
    // The empty check uses getTextValue, which subclasses may override, while the attach check
    // reads the model text directly. isSkipTextLayout lets a subclass keep an empty figure
    // attached.
    if (getTextValue().isEmpty() && !hasText() && isVisualAttached()
        && !isSkipTextLayout())
    {
      getVisual().detachFigure();
    }
    else if ((!getTargetTransform().getText().isEmpty() || hasText())
        && !isVisualAttached())
    {
      // When only model text exists, hasText is false, so this attaches the figure but skips the
      // text and style setup in setActivated. The base updateText below then applies the text.
      setActivated(hasText());
    }
    if (isVisualAttached())
    {
      getTextVisual()
          .setFitContent(getLookAndFeel().getDimensionStyle().isAutoFit());
      super.updateText(visual);
    }
  }

  @Override
  protected void applyDefaultText()
  {
    getTextVisual().setText2(getTextValue());
  }

  /**
   * This is a hook for subclasses and is false by default.
   */
  protected boolean isSkipTextLayout()
  {
    return false;
  }

  /**
   * isRefreshAllowed also accepts a uuid that StringSetRegistry holds, so clearing the
   * flag alone does not block the next measurement.
   */
  public void setNeedsRefresh(boolean needsRefresh)
  {
    this.needsRefresh = needsRefresh;
    if (!needsRefresh)
    {
      // This class adds the uuid but never removes it, so isRefreshAllowed keeps returning true
      // for this model while the registry holds the uuid.
      StringSetRegistry.getInstance().add(getTargetTransform().getUuid());
    }
  }

  @Override
  public void setActivated(boolean activated)
  {
    // Attachment is captured before any attach or reattach, so the text and style setup below runs
    // only on a change from detached to attached.
    boolean attached = isVisualAttached();
    if (getTextVisual() == null)
    {
      // A missing figure is built once here. The selection hook and both estimate listeners are
      // therefore registered a single time, and a later activation only reattaches the figure.
      getVisual().attachFigure();
      getVisual().getFigure().configureArea(area -> {
        applyTextSelection(area);
      });
      // The text area settles the size estimates the measure reads after its own layout, so the
      // text is measured again when they change.
      ChangeListener<Double> remeasure = (estimate, oldSize, newSize) -> {
        if (isActive())
        {
          refreshLayout();
        }
      };
      getTextVisual().scrollPane.totalWidthEstimateProperty().addListener(remeasure);
      getTextVisual().scrollPane.totalHeightEstimateProperty().addListener(remeasure);
    }
    else if (!isVisualAttached())
    {
      getVisual().reattachFigure();
    }
    // Label text takes priority over the default text. Fit, styles and an immediate layout pass
    // follow, so the freshly attached figure is sized at once.
    if (activated && !attached)
    {
      if (hasText())
      {
        applyLabelText();
      }
      else
      {
        applyDefaultText();
      }
      getTextVisual()
          .setFitContent(getLookAndFeel().getDimensionStyle().isAutoFit());
      applyStyles(getLookAndFeel());
      updateLayout(getVisual());
    }
  }

  @Override
  public void onReset()
  {
    // A reset re-applies text only when label text exists.
    if (hasText())
    {
      updateText(getVisual());
    }
  }

  protected void applyStyleChange(PropertyChangeEvent event)
  {
    // The dimension style and size are captured before the base handler applies the change.
    DimensionStyle oldDim =
        getTargetTransform().getStyle().getDimensionStyle();
    Size oldSize = new Size(getTargetTransform().getSize());
    super.onPropertyChange(event);
    refreshLayout();
    // keep the previous aspect ratio when the text is not auto-fitted
    if (!oldDim.isAutoFit() && oldDim.getLockAspect() != DimensionStyle.LockAspectType.NONE)
    {
      // A zero old height is skipped to avoid dividing by zero. Example: an old size of 200x100
      // gives a ratio of 2, so a height of 60 sets the width to 120, followed by a second layout
      // pass.
      if (oldSize.height != 0.)
      {
        double ratio = oldSize.width / oldSize.height;
        oldDim.setWidth(oldDim.getHeight() * ratio);
        refreshLayout();
      }
    }
  }

  @Override
  public void onPropertyChange(PropertyChangeEvent event)
  {
    // A dimension change only relayouts. A font or text style change also restores the aspect
    // ratio through applyStyleChange. Border and padding changes go to the base handler and then
    // relayout, and all other properties go to the base handler only.
    if (event.getPropertyName()
        .equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName())
        || event.getPropertyName()
            .equals(CssStyle.CssStylePropertyType.P_FONT_STYLE.getName())
        || event.getPropertyName()
            .equals(CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName()))
    {
      if (event.getPropertyName()
          .equals(CssStyle.CssStylePropertyType.P_FONT_STYLE.getName())
          || event.getPropertyName()
              .equals(CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName()))
      {
        applyStyleChange(event);
      }
      else
      {
        refreshLayout();
      }
    }
    else if (event.getPropertyName().equals("autofit_text"))
    {
      // When no figure exists yet, turning auto-fit on or off attaches it through
      // setActivated(true).
      if (getTextVisual() != null)
      {
        getTextVisual()
            .setFitContent(getLookAndFeel().getDimensionStyle().isAutoFit());
      }
      else
      {
        setActivated(true);
      }
    }
    else if (event.getPropertyName().equals("refresh_text"))
    {
      updateText(getVisual());
      refreshLayout();
    }
    else if (event.getPropertyName()
        .equals(CssStyle.CssStylePropertyType.P_BORDER_STYLE.getName())
        || event.getPropertyName()
            .equals(CssStyle.CssStylePropertyType.P_PADDING_STYLE.getName()))
    {
      super.onPropertyChange(event);
      refreshLayout();
    }
    else
    {
      super.onPropertyChange(event);
    }
  }

  /**
   * Every layout request re-arms the measurement in updateLayout.
   */
  @Override
  public void refreshLayout()
  {
    setNeedsRefresh(true);
    super.refreshLayout();
  }

  protected boolean isRefreshAllowed()
  {
    // Either the local flag or the registered uuid allows a measurement.
    if (needsRefresh || StringSetRegistry.getInstance()
        .contains(getTargetTransform().getUuid()))
    {
      return true;
    }
    return false;
  }

  protected boolean isLayoutActive()
  {
    return isVisualAttached();
  }

  protected boolean isVisualAttached()
  {
    // The figure counts as attached only when it exists and has a scene-graph parent.
    if (getTextVisual() == null || getTextVisual().getParent() == null)
    {
      return false;
    }
    return true;
  }

  @Override
  protected void updateLayout(T visual)
  {
    // The flag is cleared before measuring, so a nested call measures again only if
    // StringSetRegistry still lists this uuid.
    if (isVisualAttached() && isRefreshAllowed())
    {
      setNeedsRefresh(false);
      Size contentSize = withFeedbackOffset(getPreferredBounds());
      Dimension2D size = getVisual().computeSize(contentSize.width,
          contentSize.height);
      // computeSize runs on every canvas, but only the canvas under edit writes the measured size
      // back into the model.
      if (getCanvasModel() == GefContext.getInstance().getCanvasForEdit())
      {
        applyVisualSize(size);
      }
    }
    super.updateLayout(visual);
  }

  @Override
  public void clampSize(Point location, Size size)
  {
    // When the requested size differs from the current preferred size, the height grows to at
    // least what computeSize reports at the requested width, and the width is left as requested.
    // Example: a request of 100x20 where the text needs 35 becomes 100x35.
    if (size != null)
    {
      if (getVisual().getPrefWidth() != size.width
          || getVisual().getPrefHeight() != size.height)
      {
        Dimension2D dimension = getVisual().computeSize(size.width, size.height);
        size.height = Math.max(size.height, dimension.getHeight());
      }
    }
    super.clampSize(location, size);
  }

  /**
   * Trims surplus bottom space and then sets border widths from BorderWidthAdjuster. Example with
   * border 4 and height 50: bounds of 47 give a space of 3, which drops to 1 after half the
   * border, so the bottom padding loses 2 and the height becomes 48. Bounds of 49 give a space of
   * -1 after half the border, so the padding loses (int)(-1+2)=1 and the height is re-read from
   * the bounds. The returned height feeds applyVisualSize.
   */
  private double fitTextHeight(double width, double height)
  {
    ElementLookAndFeel style = getLookAndFeel();
    BorderStyle border = style.getBorderStyle();
    PaddingStyle padding = style.getPaddingStyle();
    double bottomSpace = height - computeBoundsOf(null, null).height;
    // move surplus bottom space out of the padding, half a border at most
    if (bottomSpace > 0)
    {
      bottomSpace -= border.getBorderWidth() / 2.0;
      if (bottomSpace <= 0.)
      {
        int pad = (int) (bottomSpace + (border.getBorderWidth() / 2.0));
        padding.setBottom(padding.getBottom() - pad);
        height = computeBoundsOf(null, null).height;
      }
      else if (bottomSpace > 0)
      {
        padding.setBottom(padding.getBottom()
            - (int) (border.getBorderWidth() / 2.0));
        height -= border.getBorderWidth() / 2.0;
      }
      applyPadding(getPaddingRegion(), padding);
    }
    // The border width is derived from the outer size, including the start margin.
    int modelBorder = BorderWidthAdjuster.applyBorderWidth(getTargetTransform(),
        width + getMarginStart().width, height + getMarginStart().height);
    // A side is written only when it and one adjacent side are both unfixed: top with right, left
    // with top, bottom with left, and right with bottom.
    if (!border.isTopFixed() && !border.isRightFixed())
    {
      border.setTopWidth(modelBorder);
    }
    if (!border.isTopFixed() && !border.isLeftFixed())
    {
      border.setLeftWidth(modelBorder);
    }
    if (!border.isBottomFixed() && !border.isLeftFixed())
    {
      border.setBottomWidth(modelBorder);
    }
    if (!border.isBottomFixed() && !border.isRightFixed())
    {
      border.setRightWidth(modelBorder);
    }
    applyBorder(getBorderRegion(), border);
    return height;
  }

  /**
   * Only the position is written. Unrotated items, non-rich-text models and texts not auto-sized are
   * left untouched.
   */
  protected void layoutTextOnPath(double h, double width)
  {
    ElementLookAndFeel style = getLookAndFeel();
    // A missing rotation style counts as no rotation.
    double rotation =
        style.getRotationStyle() != null ? style.getRotationStyle().getAngle()
            : 0;
    PaddingStyle padding = style.getPaddingStyle();
    Size combinedBP = new Size(padding.getLeft() + padding.getRight(),
        padding.getTop() + padding.getBottom());
    // a rotated, auto-sized container is repositioned so its pinned corner stays in place
    if (rotation != 0.0
        && getTargetTransform() instanceof RichTextModel
        && ((RichTextModel) getTargetTransform()).isAutoSized())
    {
      Rectangle bounds = new Rectangle(
          getTargetTransform().getPosition().x,
          getTargetTransform().getPosition().y,
          getTargetTransform().getSize().width,
          getTargetTransform().getSize().height);
      // The old height adds the model's border, margin and padding to the text height. The new
      // size for the pinned point adds style padding, border and model padding to the new text
      // size.
      double oldHeight = h + getTargetTransform().getBorderSize().height
          + getTargetTransform().getMarginSize().height
          + getTargetTransform().getPaddingStart().add(getTargetTransform().getPaddingEnd()).height;
      Point rotTopLeft = GeometryUtils.getRotatedTopLeft(bounds, new Dimension(
          bounds.getWidth(), oldHeight), rotation);
      Point pinned = GeometryUtils.getPinnedPoint(rotTopLeft,
          new Size(
              width + combinedBP.width
                  + getTargetTransform().getBorderSize().width
                  + getTargetTransform().getPaddingStart().add(getTargetTransform().getPaddingEnd()).width,
              h + combinedBP.height + getTargetTransform().getBorderSize().height
                  + getTargetTransform().getPaddingStart().add(getTargetTransform().getPaddingEnd()).height),
          null, getTargetTransform());
      getLayoutModel().getStyle().getPositioningStyle().setX(pinned.x);
      getLayoutModel().getStyle().getPositioningStyle().setY(pinned.y);
    }
    return;
  }

  protected void applyVisualSize(Dimension2D visualSize)
  {

    ElementLookAndFeel style = getLookAndFeel();
    double width = visualSize.getWidth();
    double oldHeight = visualSize.getHeight();

    PaddingStyle padding = style.getPaddingStyle();
    Size combinedBP = new Size(padding.getLeft() + padding.getRight(),
        padding.getTop() + padding.getBottom());
    // Runs before setAutoSized(true) below, so a container that is not auto-sized yet here is not
    // repositioned.
    layoutTextOnPath(oldHeight, width);

    if (getTargetTransform() instanceof RichTextModel)
    {
      ((RichTextModel) getTargetTransform()).setAutoSized(true);
    }

    // Example: a measured text of 100x40 with padding of 5 on each side becomes 110x50.
    width = width + combinedBP.width;
    double height = oldHeight + combinedBP.height;
    // Only models registered with BorderWidthAdjuster have their height refitted and their border
    // rewritten.
    if (BorderWidthAdjuster.isRegistered(getTargetTransform()))
    {
      height = fitTextHeight(width, height);
    }
    DimensionStyle dim = getLookAndFeel().getDimensionStyle();
    if (dim.getWidth() != width)
    {
      // Example: a width of 110, border 4, padding 6 and a parent 400 wide store (120/400)*100 =
      // 30 percent. The value is written only when the stored width differs from the computed
      // pixel width.
      if (dim.getWidthType().equals(DimensionStyle.DimensionType.PERCENTAGE))
      {
        double parentWidth =
            getTargetTransform().getParentSize().width;
        width = ((width + getTargetTransform().getBorderSize().width
            + getTargetTransform().getPaddingStart().add(getTargetTransform().getPaddingEnd()).width) / parentWidth) * 100;
      }
      getLayoutModel().getStyle().getDimensionStyle().setWidth(width);
    }

    if (dim.getHeight() != height)
    {
      if (dim.getHeightType().equals(DimensionStyle.DimensionType.PERCENTAGE))
      {
        double parentHeight =
            getTargetTransform().getParentSize().height;
        height = ((height + getTargetTransform().getBorderSize().height
            + getTargetTransform().getPaddingStart().add(getTargetTransform().getPaddingEnd()).height) / parentHeight)
            * 100;
      }
      getLayoutModel().getStyle().getDimensionStyle().setHeight(height);
    }
    // A model that has ClippingMask children is removed from GefContext after its size is written.
    if (ElementUtils.getElementsOfType(getTargetTransform(),
        ClippingMask.class).size() > 0)
    {
      GefContext.getInstance().removeModel(getTargetTransform());
    }
  }

  @Override
  public void enlargeToContent(Point location, Size size)
  {
    // A size request that differs from the current visual forces a measurement.
    if (getVisual().getWidth() != size.width
        || getVisual().getHeight() != size.height)
    {
      needsRefresh = true;
    }
    // When no refresh is allowed, neither the size nor the location is changed.
    if (isRefreshAllowed())
    {
      if (isLayoutActive())
      {
        Dimension2D dimension =
            computeVisualSize(getVisual().computeSize(size.width, size.height), size);
        double height = dimension.getHeight();
        if (location != null)
        {
          // work in the unrotated frame so the bottom edge stays anchored
          Point tr = location.getCopy();
          if (getTargetTransform().getRotation() != 0)
          {
            tr = tr.getTransformed(new AffineTransform().rotate(
                -getTargetTransform().getRotation() * (Math.PI / 180)));
          }

          // Only a location with a positive unrotated y is moved. Example: growth from 40 to 55
          // lowers y by 15, and for a rotated item the result is rotated back into the location.
          double oldHeight = size.height;
          if (tr.y > 0)
          {
            tr.y -= height - oldHeight;
            if (getTargetTransform().getRotation() != 0)
            {
              Point newLoc = tr.getTransformed(new AffineTransform()
                  .rotate(getTargetTransform().getRotation() * (Math.PI / 180)));
              location.x = newLoc.x;
              location.y = newLoc.y;
            }
            else
            {

              location.y = tr.y;
            }
          }
        }
        size.width = dimension.getWidth();
        size.height = height;
      }
      else
      {
        // A detached figure leaves the sizing to the base class.
        super.enlargeToContent(location, size);
      }
    }
  }

  protected Dimension2D computeVisualSize(Dimension2D visualSize, Size minSize)
  {
    // Example: a text size of 100x40 with insets of 2 on every side returns 104x44.
    Insets totalInsets = getVisual().getTotalInsets();
    return new Dimension2D(
        visualSize.getWidth() + totalInsets.getLeft() + totalInsets.getRight(),
        visualSize.getHeight() + totalInsets.getTop() + totalInsets.getBottom());
  }

  @Override
  public Cursor getCursor(ToolType cursorType)
  {
    // The text cursor is shown only under the selection tools, with the figure attached and the
    // area editable. Otherwise the tool's own cursor applies.
    if (isVisualAttached() && (cursorType.equals(ToolType.SELECTION_TOOL)
        || cursorType.equals(ToolType.DIRECT_SELECTION_TOOL)))
    {
      return getTextArea().isEditable() ? Cursor.TEXT
          : cursorType.getCursor();
    }
    return cursorType.getCursor();
  }

  @Override
  protected void applyTextColor(Color color, String referenceKey)
  {
    // Precondition: the figure must already exist.
    getTextVisual().setTextStyle(color, referenceKey);
  }

  /**
   * Copies the container with only the selected text, sized between 5 and 50 and auto-fitted. It
   * gets one TextRange per style span, with offsets counted from the selection start. Example:
   * spans of 5 and 6 give [0,5) and [5,11).
   */
  protected void applyTextSelection(GenericStyledArea area)
  {
    if (getTargetTransform() instanceof RichTextModel)
    {
      RichTextModel container =
          (RichTextModel) getTargetTransform().copy(null);
      container.setText(area.getSelectedText());
      container.setSizeRange(5., 50.);
      container.getStyle().getDimensionStyle().setAutoFit(true);
      // Span offsets restart at zero, so the ranges are relative to the copied text and not to the
      // area.
      int start = area.getSelection().getStart();
      int end = area.getSelection().getEnd();
      StyleSpans<TextStyle2> spans = getTextArea().getStyleSpans(start, end);
      int offset = 0;
      List<TextRange> children = new ArrayList<>();
      for (int i = 0; i < spans.getSpanCount(); i++)
      {
        StyleSpan<TextStyle2> span = spans.getStyleSpan(i);
        TextStyle2 style = span.getStyle();
        int start2 = offset;
        int end2 = offset + span.getLength();
        offset = end2;

        TextRange child = new TextRange(start2, end2,
            FxStyleUtils.toStyleModel(style), container);
        // A span tied to a library style widget has its text font registered with that widget,
        // which then drives it.
        if (style.getLibraryKey() != null && !style.getLibraryKey().isEmpty())
        {
          BaseWidget item =
              GefContext.getInstance().getLibrary(style.getLibraryKey());
          if (item instanceof StyledWidget)
          {
            ((StyledWidget) item).addStyle(child, child.getStyle().getTextFontHolder());
          }
        }
        children.add(child);
      }
      container.setRanges(children);
      List<CanvasComponentModel> list = new ArrayList<>();
      list.add(container);
      GefContext.getInstance().removeParts(list);
    }
  }

  @Override
  protected void doDeactivate()
  {
    super.doDeactivate();
    // The visual is disposed on deactivation only for allowed viewers or content viewers, and only
    // when a figure exists.
    if (GefContext.getToolState().isAllowedViewer(getViewer())
        || getViewer() instanceof ContentViewer
        )
    {
      if (getTextVisual() != null)
      {
        getVisual().dispose();
      }
    }

  }

  @Override
  public void dispose()
  {
    super.dispose();
    // dispose repeats the figure check, so a part whose figure was never created does not dispose
    // its visual.
    if (getTextVisual() != null)
    {
      getVisual().dispose();
    }
  }

  /**
   * This is the text source for the empty check and the default text, and subclasses may replace
   * it.
   */
  protected String getTextValue()
  {
    return getTargetTransform().getText();
  }

  @Override
  public Object getContent()
  {
    return getTargetTransform();
  }

  @Override
  public ModelElement getTransform()
  {
    return getTargetTransform();
  }

}
