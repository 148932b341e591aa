/*
 * Maps an element's look-and-feel model onto a JavaFX Region visual and keeps the two in step.
 * Model changes arrive in onPropertyChange, which picks the matching apply method by property
 * name; a full refresh applies every style, then visibility, then size, clip and transform, in
 * that order. Hook methods such as getBackgroundRegion, getMarginRegion and getTextVisual return
 * null or the visual by default, and subclasses override them to choose which nodes receive each
 * style. Scrollbar sizes from the nearest scrollable container's skin feed the preferred size, the
 * clip and the model transform.
 */
package com.synezo.evc.gef.viewers.layout.parts;

import com.synezo.evc.gef.GefContext;
import com.synezo.evc.gef.interfaces.ViewerAdaptable;
import com.synezo.evc.gef.utils.LayoutPartUtils;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.evc.gef.viewers.layout.behavior.SelectionFeedbackBehavior;
import com.synezo.evc.gef.viewers.layout.providers.VisualBoundsProvider;
import com.synezo.evc.gef.viewers.layout.subViewers.SnapshotNavigatorViewer;
import com.synezo.evc.gef.viewers.layout.subViewers.ContentViewer;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextVisual;
import com.synezo.evc.gef.viewers.layout.visuals.text.TextStyle2;
import com.synezo.evc.gef.viewers.utils.StyleApplier;
import com.synezo.evc.gef.viewers.utils.StyleablePart;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BlendingStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.MarginStyle;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.lookAndFeel.effects.JPEffect;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.util.beans.PropertyChangeEvent;
import com.sun.javafx.scene.NodeHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.ScrollBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.skin.ScrollPaneSkin;
import javafx.scene.layout.Background;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.transform.Affine;

import org.eclipse.gef.common.adapt.AdapterKey;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.mvc.fx.viewer.IViewer;

/**
 *
 * Visual styled layout part.
 *
 * @param <V>
 *            the visual node type
 */
public abstract class StyledVisualPart<V extends Region> extends LayoutPart<V>
                                                         implements TransformablePart<V>, ViewerAdaptable, StyleApplier, StyleablePart {
  /**
   * Role string compared in getAdapter; lookups with this role are served from the cached
   * geometryProvider.
   */
  public static final String GEOMETRY_PROVIDER_ROLE = "GRAPHICAL_ITEM_GEOMETRY_PROVIDER";

  /**
   * Filled lazily by getAdapter on the first lookup with GEOMETRY_PROVIDER_ROLE. While it stays
   * null, each lookup asks super again.
   */
  private VisualBoundsProvider geometryProvider;

  /**
   * {@inheritDoc}
   */
  @Override
  protected List<? extends Object> doGetContentChildren() {
    // The part is a leaf: it exposes no content children.
    return Collections.emptyList();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onPropertyChange(PropertyChangeEvent event) {
    // Read once and shared by every branch below that needs a style group.
    ElementLookAndFeel styleSet = getLookAndFeel();
    // A dimension change reruns preferred size, clip and model transform through refreshLayout.
    if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_DIMENSION_STYLE.getName())) {
      this.refreshLayout();
    } else if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_POSITIONING_STYLE.getName())) {
      // Positioning and rotation changes both recompute the whole model transform; applyRotation
      // makes the same call as the rotation branch.
      this.applyRotation();
    } else if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_ROTATION_STYLE.getName())) {
      applyTransform(getModelTransform());
    } else if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_TRANSPARENCY_STYLE.getName())) {
      // Like the other style branches, this one does nothing when the look and feel has no such
      // style group.
      TransparencyStyle transparencyStyle = styleSet.getTransparencyStyle();
      if (transparencyStyle != null) {
        applyTransparency(getTransparencyRegion(), transparencyStyle);
      }
    } else if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_BACKGROUND_STYLE.getName())) {
      BackgroundStyle bkgrdStyle = styleSet.getBackgroundStyle();
      if (bkgrdStyle != null) {
        applyBackground(getBackgroundRegion(), bkgrdStyle);
      }
    } else if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_FONT_STYLE.getName())) {
      // A font change needs only a text visual; the text branch below also requires both font and
      // text styles before re-applying.
      if (getTextVisual() != null) {
        applyText(getTextVisual(), styleSet);
      }
    } else if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_TEXT_STYLE.getName())) {
      FontStyle fontStyle = styleSet.getFontStyle();
      TextStyle textStyle = styleSet.getTextStyle();
      if (getTextVisual() != null && fontStyle != null && textStyle != null) {
        applyText(getTextVisual(), styleSet);
      }
    } else if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_EFFECT_STYLE.getName())
               && getViewer() != null) {
      // Runs only when a viewer exists, because applyEffects receives it; a null effect style is
      // passed on as is.
      EffectStyle effectStyle = styleSet.getEffectStyle();
      applyEffect(getVisual(), effectStyle, getViewer());
    } else if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_BORDER_STYLE.getName())) {
      BorderStyle borderStyle = styleSet.getBorderStyle();
      if (borderStyle != null) {
        applyBorder(getBorderRegion(), borderStyle);
        // The clip depends on border widths (see hasVisibleBorder), so it is rebuilt after each
        // border change.
        updateClip();
      }
    } else if (event.getPropertyName().equals(StyleProperty.P_BORDER_ALL_RADIUS.getPropertyName())) {
      BackgroundStyle bkgrdStyle = styleSet.getBackgroundStyle();
      // A corner-radius change rebuilds a plain background so its fill follows the new corners;
      // image backgrounds are left alone.
      if (bkgrdStyle != null && !bkgrdStyle.hasImage()) {
        applyBackground(getBackgroundRegion(), bkgrdStyle);
      }
    } else if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_MARGIN_STYLE.getName())) {
      MarginStyle marginStyle = styleSet.getMarginStyle();
      if (marginStyle != null) {
        applyMargin(getMarginRegion(), marginStyle);
        // Margins change the outer size, so size, clip and transform are recomputed after the
        // margin is applied.
        refreshLayout();
      }
    } else if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_PADDING_STYLE.getName())) {
      PaddingStyle paddingStyle = styleSet.getPaddingStyle();
      if (paddingStyle != null) {
        applyPadding(getPaddingRegion(), paddingStyle);
      }
    } else if (event.getPropertyName().equals(CssStyle.CssStylePropertyType.P_BLEND_STYLE.getName())) {
      // The blending style is read from the target transform's style, not from styleSet.
      BlendingStyle blendingStyle = getTargetTransform().getStyle().getBlendingStyle();
      if (blendingStyle != null) {
        applyBlendingStyle(blendingStyle);
      }
    } else if (event.getPropertyName().equals("_refresh_properties")) {
      // The refresh flag is set first, then a full visual refresh is requested.
      setRefreshVisual(true);
      refreshVisual();
    } else if (event.getPropertyName().equals("lockedSelection")
               || event.getPropertyName().equals("p_modify_lock_aspect_ratio_type")) {
      // Lock changes only alter selection feedback, so the feedback behaviour redraws this part.
      notifyAdapter();
    } else if (event.getPropertyName().equals("parentChangeProperty")) {
      // After reparenting, layout offsets are reset to zero.
      getVisual().setLayoutX(0);
      getVisual().setLayoutY(0);

      // The double cast through the raw LayoutPart type satisfies the generic parameter. A cached
      // visual has its cache cleared only when no ancestor applies blending.
      if (FxStyleUtils.findBlendingParent((LayoutPart<Node>) (LayoutPart) this) == null && getVisual() != null
          && getVisual().isCache()) {
        FxStyleUtils.clearCache(getVisual());
      }
    }

    // The superclass sees every event, after the specific handling above.
    super.onPropertyChange(event);
  }

  @SuppressWarnings ("unused")
  protected void applyBlendingStyle(BlendingStyle style) {
    // Without a visual there is nothing to blend, so the call is skipped.
    if (getVisual() != null) {
      applyBlending(getVisual(), style);
    }
  }

  protected void notifyAdapter() {
    // The behaviour is looked up on the root part. When it is absent, nothing is refreshed.
    SelectionFeedbackBehavior ad =
        getRoot().getAdapter(SelectionFeedbackBehavior.class);
    if (ad != null) {
      ad.refreshPart(this);
    }
  }

  public void applyRotation() {
    applyTransform(getModelTransform());
  }

  public void refreshLayout() {
    updateLayout(null);
  }

  protected void updateLayout(V visual) {
    // A null argument means this part's own visual. The steps run in order: preferred size, then
    // clip, then model transform.
    if (visual == null) {
      visual = getVisual();
    }

    applyPreferredSize(visual);
    updateClip();

    applyTransform(getModelTransform());
  }

  @Override
  protected void doRefreshVisual(V figure) {
    // Order matters: styles first, then visibility, layout and preview mode, and the refresh mark
    // is cleared last.
    applyStyles(getLookAndFeel());
    updateVisibility();
    updateLayout(figure);
    updatePreviewMode();
    setNeedsRefresh(false);
  }

  /**
   * Marks whether the next layout measures the part's content again. Only parts that measure their
   * content, the text parts, keep the mark.
   */
  public void setNeedsRefresh(boolean needsRefresh) {
  }

  protected void applyPreferredSize(V figure) {
    // Preferred bounds plus the feedback offset, then plus the scroll offset. Example: bounds
    // 200x100 and scroll offset (-16, 0) give a preferred size of 184x100.
    Size rootOffsets =
        withFeedbackOffset(getPreferredBounds()).copy().add(getScrollOffset());
    figure.setPrefSize(rootOffsets.width, rootOffsets.height);
  }

  protected void applyBlending(Region region, BlendingStyle blendingStyle) {
    FxStyleUtils.applyBlending(this, region, blendingStyle);
  }

  protected void updateClip() {
    // The border clip gets the padding start size and the margin hook gets the preferred size,
    // each shifted by the same scroll offset.
    Size scrollOffset = getScrollOffset();
    if (getBackgroundRegion() != null) {
      updateBorderClip(getPaddingStart().copy().add(scrollOffset));
    }
    if (getMarginRegion() != null) {
      onBoundsChanged(withFeedbackOffset(getPreferredBounds())
          .copy().add(scrollOffset));
    }
  }

  protected void applyStyles(ElementLookAndFeel styleSet) {

    // A null look and feel leaves the visual as it is.
    if (styleSet == null) {
      return;
    }

    // Each style goes to the first branch whose type matches and whose target node exists;
    // otherwise it is skipped. A FontStyle re-applies text and font from the whole set, not just
    // that style.
    for (CssStyle style : styleSet.getStyles()) {
      if (style instanceof BackgroundStyle && getBackgroundRegion() != null) {
        applyBackground(getBackgroundRegion(), (BackgroundStyle) style);
      } else if (style instanceof BorderStyle && getBorderRegion() != null) {
        applyBorder(getBorderRegion(), (BorderStyle) style);
      } else if (style instanceof BlendingStyle && getVisual() != null) {
        applyBlending(getVisual(), (BlendingStyle) style);
      } else if (style instanceof PaddingStyle && getPaddingRegion() != null) {
        applyPadding(getPaddingRegion(), (PaddingStyle) style);
      } else if (style instanceof FontStyle && getTextVisual() != null) {
        applyText(getTextVisual(), styleSet);
      } else if (style instanceof TransparencyStyle && getTransparencyRegion() != null) {
        applyTransparency(getTransparencyRegion(), (TransparencyStyle) style);
      } else if (style instanceof MarginStyle && getMarginRegion() != null) {
        applyMargin(getMarginRegion(), (MarginStyle) style);
      } else if (style instanceof EffectStyle && getViewer() != null) {
        applyEffect(getVisual(), (EffectStyle) style, getViewer());
      }
    }
  }

  /**
   * With this default, border and padding regions are also null until a subclass overrides this
   * method.
   */
  public Region getBackgroundRegion() {
    return null;
  }

  public Region getBorderRegion() {
    return getBackgroundRegion();
  }

  public Region getPaddingRegion() {
    return getBackgroundRegion();
  }

  /**
   * With no margin region, updateClip and updateSize never call onBoundsChanged.
   */
  public Region getMarginRegion() {
    return null;
  }

  /**
   * Defaults to the visual region, which itself defaults to the visual.
   */
  public Region getTransparencyRegion() {
    return getVisualRegion();
  }

  /**
   * Null means the part shows no text; text styles and text colour are then skipped.
   */
  public TextVisual getTextVisual() {
    return null;
  }

  public Region getVisualRegion() {
    return getVisual();
  }

  public void applyBackground(Region region, BackgroundStyle bgrStyle) {
    // Each axis takes the larger of the padding end and padding start sizes, then adds the scroll
    // offset. Example: end 120x40 and start 100x50 give 120x50, and scroll offset (-10, 0) gives
    // 110x50.
    double width =
        Math.max(getPaddingEnd().width, getPaddingStart().width);

    double height =
        Math.max(getPaddingEnd().height, getPaddingStart().height);

    Size size = new Size(width, height)
        .add(getScrollOffset());

    // The border style comes from the background style's owner, so the background can follow the
    // border's shape.
    FxStyleUtils.applyBackground(region, bgrStyle, bgrStyle.getOwner().getBorderStyle(),
                                 size);
  }

  public void applyMargin(Region node, MarginStyle marginStyle) {
    FxStyleUtils.applyMargin(node, marginStyle);
  }

  public void applyTransparency(Region region, TransparencyStyle transparencyStyle) {
    FxStyleUtils.applyTransparency(region, transparencyStyle);
  }

  public void applyBorder(Region region, BorderStyle borderStyle) {
    FxStyleUtils.applyBorder(region, borderStyle);
  }

  public void applyPadding(Region region, PaddingStyle paddingStyle) {
    FxStyleUtils.applyPadding(region, paddingStyle);
  }

  public void applyText(TextVisual textVisual, ElementLookAndFeel styleSet) {
    // The text style is applied first, then the font converted to a text spec.
    FxStyleUtils.applyTextStyle(textVisual, styleSet.getTextStyle());
    textVisual.applyStyle(FxStyleUtils.toSpec(styleSet.getFont()));
  }

  public void applyEffect(Region region, EffectStyle effectStyle, IViewer viewer) {
    FxStyleUtils.applyEffects(region, effectStyle, viewer);
  }

  public void updateSize(Size newSize) {
    // The root size, used for the border clip, is the new size minus the margin end. Example: new
    // size 300x200 with margin end 20x10 gives 280x190.
    Size rootSize = new Size(newSize.width - getMarginEnd().width,
                             newSize.height - getMarginEnd().height);

    // The background size is the same value, floored at the padding end per axis. Example: padding
    // end 290x100 raises 280x190 to 290x190.
    double width = Math.max(getPaddingEnd().width,
                            newSize.width - getMarginEnd().width);

    double height =
        Math.max(getPaddingEnd().height,
                 newSize.height - getMarginEnd().height);

    Size newBgSize = new Size(width, height);

    ElementLookAndFeel style = getLookAndFeel();
    // The background is rebuilt only when the region, the look and feel and its background style
    // all exist.
    if (getBackgroundRegion() != null && style != null && style.getBackgroundStyle() != null) {
      FxStyleUtils.applyBackground(getBackgroundRegion(), style.getBackgroundStyle(),
                                   style.getBorderStyle(), newBgSize);
    }

    if (getBackgroundRegion() != null) {
      updateBorderClip(rootSize);
    }

    if (getMarginRegion() != null) {
      // The margin hook receives the full new size, margins included.
      onBoundsChanged(newSize);
    }
  }

  protected void updateBorderClip(Size newSize) {
    // Callers check that the background region exists before calling. The look and feel is read
    // without a null check.
    Region region = getBackgroundRegion();
    BorderStyle borderStyle = getLookAndFeel().getBorderStyle();

    // A clip shaped from the border style is set only when hasVisibleBorder holds; otherwise any
    // existing clip is removed.
    if (hasVisibleBorder(region, borderStyle)) {
      getBackgroundRegion()
          .setClip(FxStyleUtils.createStyledNode(borderStyle,
                                                 newSize, region,
                                                 false));
    } else if (getBackgroundRegion().getClip() != null) {
      getBackgroundRegion().setClip(null);
    }
  }

  protected boolean hasVisibleBorder(Region region, BorderStyle borderStyle) {
    // A border counts as visible when at least one side width is non-zero and the region's Border
    // has a non-null first stroke.
    boolean borderVisible =
        borderStyle != null && (borderStyle.getTopWidth() != 0 || borderStyle.getLeftWidth() != 0
                                || borderStyle.getRightWidth() != 0 || borderStyle.getBottomWidth() != 0)
        && region != null && region.getBorder() != null && !region.getBorder().getStrokes()
                                                               .isEmpty()
        && region.getBorder().getStrokes().get(0) != null;

    // Clipping also needs an image background or a text visual with its own background; the result
    // holds only when both conditions are true.
    boolean hasBackgroundVisual =
        region.getBackground() != null && !region.getBackground().getImages().isEmpty();
    boolean hasFontBackgroundVisual = getTextVisual() != null && getTextVisual().hasBackground();

    return borderVisible && (hasBackgroundVisual || hasFontBackgroundVisual);
  }

  /**
   * Empty hook called by updateClip and updateSize when a margin region exists; parts that size
   * their margin node override it.
   */
  @SuppressWarnings ("unused")
  protected void onBoundsChanged(Size newSize) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Affine getModelTransform() {
    // The result combines the target transform, the free-layout flag, the scrollbar compensation
    // point and the canvas bounds offset.
    Size offset = computeCanvasBounds();
    return FxStyleUtils.toAffine(getTargetTransform(),
                                 hasFreeLayout(), getScrollCompensation(),
                                 offset);
  }

  /**
   * Non-zero only for free-layout parts in a scrollable container whose scrolling is enabled and
   * whose scroll pane has a skin, which is cast to ScrollPaneSkin.
   */
  private double getScrollCompensation(Orientation orientation) {
    ContainerPart parentContainer = LayoutPartUtils.findContainerOrSelf(this, false);
    double result = 0;
    if (parentContainer instanceof ScrollableContainerPart && hasFreeLayout()) {
      ScrollPane scrollPane =
          ((ScrollableContainerPart<?>) parentContainer).getVisual().getScrollPane();
      Pins pinPair = getLookAndFeel().getPinning();

      if (((ScrollableContainerPart<?>) parentContainer).getVisual().isScrollEnabled() && scrollPane != null && scrollPane
        .getSkin() != null) {
        // Horizontal compensation uses the vertical bar's width, because that bar takes horizontal
        // room. A centred pin shifts by half of it, an end pin by all of it, and a start pin not
        // at all. Example: width 16 gives -8 when centred and -16 at the end.
        if (orientation.equals(Orientation.HORIZONTAL)) {
          boolean needsCompensation =
              pinPair.horizontalPin.equals(PositioningStyle.PinType.CENTER) || pinPair.horizontalPin.equals(
                  PositioningStyle.PinType.END);
          ScrollBar scrollBar =
              ((ScrollPaneSkin) scrollPane.getSkin()).getVerticalScrollBar();
          if (needsCompensation && scrollBar.isVisible()) {
            result = -scrollBar.getWidth() / (pinPair.horizontalPin.equals(PositioningStyle.PinType.CENTER)
                                              ? 2
                                              : 1);
          }
        }
        // Vertical compensation works the same way, using the horizontal bar's height and the
        // vertical pin.
        if (orientation.equals(Orientation.VERTICAL)) {
          boolean needsCompensation =
              pinPair.verticalPin.equals(PositioningStyle.PinType.CENTER) || pinPair.verticalPin.equals(
                  PositioningStyle.PinType.END);
          ScrollBar scrollBar = ((ScrollPaneSkin) scrollPane.getSkin())
              .getHorizontalScrollBar();
          if (needsCompensation && scrollBar.isVisible()) {
            result = -scrollBar.getHeight() / (pinPair.verticalPin.equals(
                PositioningStyle.PinType.CENTER) ? 2 : 1);
          }
        }
      }
    }
    return result;
  }

  /**
   * Adds a share of each visible scrollbar's thickness when that axis is sized in percent.
   * Example: a 50% width with a 14-pixel vertical bar adds 7 to the width. Unlike getScrollOffset,
   * the offset is positive.
   */
  public Size computePercentOffset(Size size) {

    double xOffset = 0;
    double yOffset = 0;

    ElementLookAndFeel styleSet = getLookAndFeel();
    ContainerPart container = LayoutPartUtils.findContainerOrSelf(this, false);
    // The dimension size holds the percentage on each axis; it is divided by 100 below.
    Size scrollPercentOffset = styleSet.getDimensionStyle().getSize();
    if (container instanceof ScrollableContainerPart) {
      ScrollPane scrollPane =
          ((ScrollableContainerPart<?>) container).getVisual().getScrollPane();

      if (((ScrollableContainerPart<?>) container).getVisual().isScrollEnabled() && scrollPane != null && scrollPane
        .getSkin() != null) {
        //PRESERVES DIMENSIONS WHEN APPLIES SCROLL
        ScrollBar scrollBar =
            ((ScrollPaneSkin) scrollPane.getSkin()).getVerticalScrollBar();
        if (scrollBar.isVisible() && styleSet.getDimensionStyle().getWidthType()
                                             .equals(DimensionStyle.DimensionType.PERCENTAGE)) {
          xOffset = (scrollPercentOffset.width / 100) * scrollBar.getWidth();
        }
        scrollBar =
            ((ScrollPaneSkin) scrollPane.getSkin()).getHorizontalScrollBar();
        if (scrollBar.isVisible() && styleSet.getDimensionStyle().getHeightType()
                                             .equals(DimensionStyle.DimensionType.PERCENTAGE)) {
          yOffset = (scrollPercentOffset.height / 100) * scrollBar.getHeight();
        }
      }
    }
    return size.copy().add(new Size(xOffset, yOffset));
  }

  /**
   * Gives a non-zero result only for percentage-based parts. Example: a 100% width beside a
   * visible 16-pixel vertical bar gives x = -16, shrinking the part so it fits beside the bar.
   */
  public Size getScrollOffset() {

    double xOffset = 0;
    double yOffset = 0;

    ElementLookAndFeel styleSet = getLookAndFeel();
    Size containerOffset = new Size(0, 0);
    if (getTargetTransform().isPercentageBased()) {
      ContainerPart container = LayoutPartUtils.findContainerOrSelf(this, false);
      Size scrollPercentOffset = styleSet.getDimensionStyle().getSize();
      if (container instanceof ScrollableContainerPart) {
        ScrollPane scrollPane =
            ((ScrollableContainerPart<?>) container).getVisual().getScrollPane();

        if (((ScrollableContainerPart<?>) container).getVisual().isScrollEnabled() && scrollPane != null && scrollPane
          .getSkin() != null) {
          //PRESERVES DIMENSIONS WHEN APPLIES SCROLL
          ScrollBar scrollBar =
              ((ScrollPaneSkin) scrollPane.getSkin()).getVerticalScrollBar();
          // Both the skin's scrollbar and the container visual's own bar flag must report the bar
          // as visible.
          if (scrollBar.isVisible() && styleSet.getDimensionStyle().getWidthType()
                                               .equals(DimensionStyle.DimensionType.PERCENTAGE)
              && (((ScrollableContainerPart<?>) container).getVisual())
              .isVerticalBarVisible()) {
            xOffset = -(scrollPercentOffset.width / 100) * scrollBar.getWidth();
          }
          scrollBar =
              ((ScrollPaneSkin) scrollPane.getSkin()).getHorizontalScrollBar();
          if (scrollBar.isVisible() && styleSet.getDimensionStyle().getHeightType()
                                               .equals(DimensionStyle.DimensionType.PERCENTAGE)
              && (((ScrollableContainerPart<?>) container).getVisual())
              .isHorizontalBarVisible()) {
            yOffset = -(scrollPercentOffset.height / 100) * scrollBar.getHeight();
          }
        }
      }

      // Containers with a child layout pass on their own scroll offset, so offsets add up through
      // nested scrollable containers.
      if (container != null && container.hasChildLayout()) {
        containerOffset = container.getScrollOffset();
      }
    }

    return new Size(xOffset, yOffset).add(containerOffset);
  }

  protected com.synezo.evc.model.Point getScrollCompensation() {
    // Packs both orientations into a model point for toAffine.
    return new com.synezo.evc.model.Point(getScrollCompensation(Orientation.HORIZONTAL),
                       getScrollCompensation(Orientation.VERTICAL));
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void clampSize(Point oldLocation, Size graphicalSize) {
    // prepend applies the translation by the old location outside the model transform, so it moves
    // the part in parent coordinates.
    if (oldLocation != null) {
      Affine modelToParentTx = getModelTransform();
      modelToParentTx
          .prepend(Affine.translate(oldLocation.x, oldLocation.y));
      applyTransform(modelToParentTx);
    }

    if (graphicalSize != null) {
      // The new size is pushed only when it differs from the current preferred size, which avoids
      // rebuilding the background and clip again.
      if (getVisual().getPrefWidth() != graphicalSize.width || getVisual()
        .getPrefHeight() != graphicalSize.height) {
        getVisual().setPrefSize(graphicalSize.width, graphicalSize.height);
        updateSize(graphicalSize);
      }
    }

    // Effects are not repainted by the transform or size change alone, so the root peer is marked
    // dirty.
    if (getVisualRegion() != null && getVisualRegion().getEffect() != null) {
      markPeerDirty();
    }
  }

  public void markPeerDirty() {
    // Needs a root part. NodeHelper is internal JavaFX API; it marks the root visual's rendering
    // peer dirty.
    if (getRoot() != null) {
      NodeHelper.getPeer(getRoot().getVisual()).markDirty();
    }
  }

  @Override
  public void onTransformChanged(Affine parentToScene) {
    // Applies the given transform directly, then uses the same effect repaint rule as clampSize.
    applyTransform(parentToScene);
    if (getVisualRegion() != null && getVisualRegion().getEffect() != null) {
      markPeerDirty();
    }
  }

  /**
   * The paint shown as applyStyle shows it; the apply mode does not change the preview.
   */
  @Override
  public void applyPaint(StyleProperty property, Paint paint, Object applyMode) {
    // No variable is passed to applyStyle.
    applyStyle(property, paint, null);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void applyStyle(StyleProperty propertyName, Paint value, String variable) {
    // Handles background paint, text colour and border colours; other properties are ignored.
    ElementLookAndFeel styleSet = getLookAndFeel();

    // Plain backgrounds only. The new fill is built on the background region's current background,
    // or on null when there is no region.
    if (propertyName.equals(StyleProperty.P_BACKGROUND_PAINT) && styleSet.getBackgroundStyle() != null && !styleSet
      .getBackgroundStyle()
      .hasImage()) {
      Background background = FxStyleUtils.buildBackgroundWithFill(value,
                                                                  styleSet.getBorderStyle(), getBackgroundRegion() != null
                                                                                ? getBackgroundRegion()
                                                                                    .getBackground()
                                                                                : null);

      setBackground2(background);
    } else if (getTextVisual() != null && propertyName.equals(StyleProperty.P_TEXT_COLOR) && value instanceof Color) {
      applyTextColor((Color) value, variable);
    } else if ((propertyName.equals(StyleProperty.P_BORDER_LEFT_COLOR)
                || propertyName.equals(StyleProperty.P_BORDER_TOP_COLOR)
                || propertyName.equals(StyleProperty.P_BORDER_RIGHT_COLOR)
                || propertyName.equals(StyleProperty.P_BORDER_BOTTOM_COLOR)
                || propertyName.equals(StyleProperty.P_BORDER_ALL_COLOR))
               && styleSet.getBorderStyle() != null) {
      // The edited style goes only to applyBorder and is never stored back into the look and feel.
      // The value is cast to Color, so border colours expect a Color paint.
      BorderStyle style = styleSet.getBorderStyle().copy();
      if (getBorderRegion() != null &&
          propertyName.equals(StyleProperty.P_BORDER_LEFT_COLOR)) {
        style.setLeftColor(FxStyleUtils.toEVCColor((Color) value).toString());
      } else if (getBorderRegion() != null &&
                 propertyName.equals(StyleProperty.P_BORDER_TOP_COLOR)) {
        style.setTopColor(FxStyleUtils.toEVCColor((Color) value).toString());
      } else if (getBorderRegion() != null &&
                 propertyName.equals(StyleProperty.P_BORDER_RIGHT_COLOR)) {
        style.setRightColor(FxStyleUtils.toEVCColor((Color) value).toString());
      } else if (getBorderRegion() != null &&
                 propertyName.equals(StyleProperty.P_BORDER_BOTTOM_COLOR)) {
        style.setBottomColor(FxStyleUtils.toEVCColor((Color) value).toString());
      } else if (getBorderRegion() != null &&
                 propertyName.equals(StyleProperty.P_BORDER_ALL_COLOR)) {
        style.setColor(FxStyleUtils.toEVCColor((Color) value));
      }

      if (getBorderRegion() != null) {
        applyBorder(getBorderRegion(), style);
      }
    }
  }

  protected void applyTextColor(Color value, String variable) {
    // Colour is layered on the current font spec; a null variable becomes an empty string.
    TextStyle2 textStyle2 = FxStyleUtils.toSpec(getLookAndFeel().getFont()).withColor(value,
                                                                                   variable != null
                                                                                   ? variable
                                                                                   : "");
    getTextVisual().applyStyle(textStyle2);
  }

  protected void setBackground2(Background background) {
    // Without a background region the background is dropped.
    if (getBackgroundRegion() != null) {
      getBackgroundRegion().setBackground(background);
    }
  }

  public void applyJpEffect(JPEffect effect, int type) {
    // A new effect style built from the current effects, with the entry at index type replaced by
    // a copy of the given effect. It is shown on the visual but not stored in the model.
    EffectStyle newEffect = new EffectStyle();

    if (getTargetTransform().getStyle() != null && getTargetTransform()
      .getStyle()
      .getEffectStyle() != null) {
      List effectList = new ArrayList<>(getTargetTransform().getStyle()
                                                    .getEffectStyle()
                                                    .getEffects());

      // Only an index inside the list is replaced; any other index leaves the effects unchanged.
      // Nothing happens when the part has no effect style.
      for (int i = 0; i < effectList.size(); i++) {
        if (i == type) {
          effectList.set(type, effect.copy());
        }
      }

      newEffect.setEffects(effectList);
      applyEffect(getVisual(), newEffect, getViewer());

      // Drop shadows also need the root peer marked dirty to repaint.
      if (effect.getType() == JPEffect.JPEffects.DROP_SHADOW) {
        markPeerDirty();
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void dispose() {
    super.dispose();
    // Effects are cleared from the visual after the superclass disposes the part.
    FxStyleUtils.clearEffects(getVisual());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void doDeactivate() {
    super.doDeactivate();
    // Effects are cleared only for the main viewer, content viewers and snapshot navigator
    // viewers.
    if (GefContext.getToolState().isMainViewer(getViewer()) || getViewer() instanceof ContentViewer
        || getViewer() instanceof SnapshotNavigatorViewer) {
      FxStyleUtils.clearEffects(getVisual());
    }
  }

  @SuppressWarnings ("unchecked")
  @Override
  public <T> T getAdapter(AdapterKey<T> key) {
    // A null key or any other role goes straight to super. For the geometry role, a non-null
    // provider is cached and returned for every later lookup with that role.
    if (key != null && key.getRole().equals(GEOMETRY_PROVIDER_ROLE)) {
      if (geometryProvider == null) {
        geometryProvider = (VisualBoundsProvider) super.getAdapter(key);
      }
      return (T) geometryProvider;
    }
    return super.getAdapter(key);
  }
}
