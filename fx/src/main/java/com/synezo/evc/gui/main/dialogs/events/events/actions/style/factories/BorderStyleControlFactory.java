/*
 * Builds the editing controls for the border properties of a style dialog and keeps each control
 * in step with the BorderStyle in a list of CSS styles. createControl dispatches on the
 * StyleProperty to one private builder. Each builder sizes a spinner, image combo or gradient
 * colour combo, adds it to the given StylePropertyBox and registers an anonymous StyleListener on
 * that box. onStylesRemoved reads the first BorderStyle from the list into the control, and
 * onStylesApplied writes the control's value back into that same object. findBorderStyle is shared
 * by every listener, and toStyleIndex by the style combos.
 */
package com.synezo.evc.gui.main.dialogs.events.events.actions.style.factories;

import com.synezo.evc.gef.viewers.layout.LayoutViewer;
import com.synezo.evc.gui.ImageResources;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StylePropertyBox;
import com.synezo.evc.gui.main.dialogs.events.events.actions.style.StyleListener;
import com.synezo.evc.gui.main.editor.ui.controls.GradientColorCombo;
import com.synezo.evc.gui.main.messages.Messages;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.pcontrols.pcombo.pcombo.ImageComboBox;
import com.synezo.pcontrols.plist.pimagelist.ImageItem;
import com.synezo.pcontrols.ptext.pspinner.PXSpinner;
import com.synezo.prototyper.api.ui.StyleProperty;
import com.synezo.evc.gef.utils.FxStyleUtils;
import com.synezo.pcontrols.ControlUtils;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

/**
 * Builds the control for each border StyleProperty and wires a StyleListener to it. On removal
 * (the style step filling its box), values are copied from the first BorderStyle into the control.
 * On apply (the step collecting its styles), the control's current value is copied back. Every
 * create method adds its control to the property box before returning it.
 */
public class BorderStyleControlFactory extends StyleControlFactory {
    private static final String ID = "com.synezo.evc.igu.dialogs.events.styleCompos.BorderStyleControlFactory";

    /**
     * Maps each border StyleProperty to a localized label through Messages. Width properties use
     * keys ending in "size" and the four corner radii use "radius.topleft" and similar suffixes,
     * so a new key must follow the same pattern.
     */
    @Override
    public String getLabel(StyleProperty style) {
        switch (style) {
            case BORDER_BOTTOM_COLOR:
                return Messages.getMessage("StyleParametersStepComposite.border.bottom.color");
            case BORDER_BOTTOM_STYLE:
                return Messages.getMessage("StyleParametersStepComposite.border.bottom.style");
            case BORDER_BOTTOM_WIDTH:
                return Messages.getMessage("StyleParametersStepComposite.border.bottom.size");
            case BORDER_COLOR:
                return Messages.getMessage("StyleParametersStepComposite.border.color");
            case BORDER_LEFT_COLOR:
                return Messages.getMessage("StyleParametersStepComposite.border.left.color");
            case BORDER_LEFT_STYLE:
                return Messages.getMessage("StyleParametersStepComposite.border.left.style");
            case BORDER_LEFT_WIDTH:
                return Messages.getMessage("StyleParametersStepComposite.border.left.size");
            case BORDER_RADIUS:
                return Messages.getMessage("StyleParametersStepComposite.border.radius");
            case BORDER_RIGHT_COLOR:
                return Messages.getMessage("StyleParametersStepComposite.border.right.color");
            case BORDER_RIGHT_STYLE:
                return Messages.getMessage("StyleParametersStepComposite.border.right.style");
            case BORDER_RIGHT_WIDTH:
                return Messages.getMessage("StyleParametersStepComposite.border.right.size");
            case BORDER_STYLE:
                return Messages.getMessage("StyleParametersStepComposite.border.style");
            case BORDER_TOP_COLOR:
                return Messages.getMessage("StyleParametersStepComposite.border.top.color");
            case BORDER_TOP_STYLE:
                return Messages.getMessage("StyleParametersStepComposite.border.top.style");
            case BORDER_TOP_WIDTH:
                return Messages.getMessage("StyleParametersStepComposite.border.top.size");
            case BORDER_WIDTH:
                return Messages.getMessage("StyleParametersStepComposite.border.size");
            case BORDER_TOP_LEFT_RADIUS:
                return Messages.getMessage("StyleParametersStepComposite.border.radius.topleft");
            case BORDER_TOP_RIGHT_RADIUS:
                return Messages.getMessage("StyleParametersStepComposite.border.radius.topright");
            case BORDER_BOTTOM_LEFT_RADIUS:
                return Messages.getMessage("StyleParametersStepComposite.border.radius.botleft");
            case BORDER_BOTTOM_RIGHT_RADIUS:
                return Messages.getMessage("StyleParametersStepComposite.border.radius.botright");
            // Any non-border property gets an empty label rather than null, so callers can show it
            // without a null check.
            default:
                return "";
        }
    }

    /**
     * Chooses the builder for the property. Each builder adds its control to propertyBox and
     * registers the box's listener before returning, so the returned node is already in the box
     * and wired.
     */
    @Override
    public Node createControl(StyleProperty style, StylePropertyBox propertyBox, LayoutViewer ctx) {
        switch (style) {
            case BORDER_BOTTOM_COLOR:
                return createBottomColorControl(propertyBox, ctx);
            case BORDER_BOTTOM_STYLE:
                return createBottomStyleControl(propertyBox);
            case BORDER_BOTTOM_WIDTH:
                return createBottomSizeSpinner(propertyBox);
            case BORDER_COLOR:
                return createBorderColorControl(propertyBox, ctx);
            case BORDER_LEFT_COLOR:
                return createLeftColorControl(propertyBox, ctx);
            case BORDER_LEFT_STYLE:
                return createLeftStyleControl(propertyBox);
            case BORDER_LEFT_WIDTH:
                return createLeftSizeSpinner(propertyBox);
            case BORDER_RADIUS:
                return createRadiusSpinner(propertyBox);
            case BORDER_RIGHT_COLOR:
                return createRightColorControl(propertyBox, ctx);
            case BORDER_RIGHT_STYLE:
                return createRightStyleControl(propertyBox);
            case BORDER_RIGHT_WIDTH:
                return createRightWidthSpinner(propertyBox);
            case BORDER_STYLE:
                return createBorderStyleControl(propertyBox);
            case BORDER_TOP_COLOR:
                return createTopColorControl(propertyBox, style, ctx);
            case BORDER_TOP_STYLE:
                return createTopStyleControl(propertyBox);
            case BORDER_TOP_WIDTH:
                return createTopSizeSpinner(propertyBox);
            case BORDER_WIDTH:
                return createBorderSizeSpinner(propertyBox);
            case BORDER_TOP_LEFT_RADIUS:
                return createCornerSpinner(propertyBox, CORNER.TOPLEFT);
            case BORDER_TOP_RIGHT_RADIUS:
                return createCornerSpinner(propertyBox, CORNER.TOPRIGHT);
            case BORDER_BOTTOM_LEFT_RADIUS:
                return createCornerSpinner(propertyBox, CORNER.BOTTOMLEFT);
            case BORDER_BOTTOM_RIGHT_RADIUS:
                return createCornerSpinner(propertyBox, CORNER.BOTTOMRIGHT);
            // Non-border properties get no control, and propertyBox is left without a child or
            // listener from this factory.
            default:
                return null;
        }
    }

    /**
     * One spinner edits a single corner radius; the corner argument is captured by both listener
     * methods, so the same corner is read on removal and written on apply.
     */
    private Node createCornerSpinner(StylePropertyBox propertyBox, CORNER corner) {
      final PXSpinner roundedSpinner = ComponentFactory.create(PXSpinner.class);
      // Preferred and maximum width are both 65, the same as every other spinner here, so the box
      // cannot stretch it.
      roundedSpinner.setPrefWidth(65.0D);
      roundedSpinner.setMaxWidth(65.0D);
      // The spinner is added to the box before the listener is set, so the box already holds the
      // control when either callback first runs.
      propertyBox.getChildren().add(roundedSpinner);

      propertyBox.setStyleListener(new StyleListener() {
        @Override
        public void onStylesRemoved(List<CssStyle> styles)
        {
          // Without a BorderStyle in the list the method returns early and the spinner keeps
          // whatever value it showed before.
          BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
          if (borderStyle == null) return;
          // getCornerValue returns a primitive double, and the boxed value from Double.valueOf is
          // never null.
          roundedSpinner.setValueIfNotNull(Double.valueOf(BorderStyleControlFactory.this.getCornerValue(corner, borderStyle)));
        }

        @Override
        public void onStylesApplied(List<CssStyle> styles)
        {
          BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
          if (borderStyle != null) {
            // The spinner value is truncated to an int before it is stored, so 7.9 in the spinner
            // becomes a radius of 7.
            BorderStyleControlFactory.this.setCornerValue(roundedSpinner.getValue().intValue(), corner, borderStyle);
          }
        }
      });
      return roundedSpinner;
    }

    /**
     * Writes one radius into the BorderStyle according to corner. All four enum constants are
     * covered, so each call sets exactly one radius.
     */
    private void setCornerValue(int value, CORNER corner, BorderStyle borderStyle) {
      if (corner.equals(CORNER.TOPLEFT)) {
        borderStyle.setTopLeftRadius((double) value);
      }
      else if (corner.equals(CORNER.TOPRIGHT)) {
        borderStyle.setTopRightRadius(value);
      }
      else if (corner.equals(CORNER.BOTTOMRIGHT)) {
        borderStyle.setBottomRightRadius((double) value);
      }
      else if (corner.equals(CORNER.BOTTOMLEFT))
        borderStyle.setBottomLeftRadius(value);
    }

    /**
     * Reads the radius of one corner from the BorderStyle; it is the read-side counterpart of
     * setCornerValue.
     */
    private double getCornerValue(CORNER corner, BorderStyle borderStyle)
    {
      // The 0.0 start value is always overwritten, because the chain ends in a plain else.
      double cornerValue = 0.0D;
      if (corner.equals(CORNER.TOPLEFT)) {
        cornerValue = borderStyle.getTopLeftRadius();
      }
      else if (corner.equals(CORNER.TOPRIGHT)) {
        cornerValue = borderStyle.getTopRightRadius();
      }
      else if (corner.equals(CORNER.BOTTOMRIGHT)) {
        cornerValue = borderStyle.getBottomRightRadius();
      }
      else {
        // The else branch is reached only by BOTTOMLEFT, because the three other constants are
        // tested above.
        cornerValue = borderStyle.getBottomLeftRadius();
      }

      return cornerValue;
    }

  /**
   * Builds the colour combo for the shorthand border colour and links it to the layout viewer
   * passed down from createControl.
   */
  private Node createBorderColorControl(StylePropertyBox propertyBox, LayoutViewer ctx) {
    final GradientColorCombo colorPickerCombo = GradientColorCombo.create(10);
    colorPickerCombo.setViewerLayout(ctx);

    propertyBox.getChildren().add(colorPickerCombo);
    propertyBox.setStyleListener(new StyleListener() {
      @Override
      public void onStylesRemoved(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if(borderStyle!=null) {
	        // FxStyleUtils.toColor turns the stored colour string into a Color. A Color is a
	        // Paint, so the cast is only an upcast for setPaint.
	        colorPickerCombo.setPaint((Paint)FxStyleUtils.toColor(borderStyle.getTopColor()));
	        // The combo receives the names from the border's colour property, so it can show which
	        // named properties that colour is tied to.
	        colorPickerCombo.setPropertyNames(borderStyle.getColor().getNames());
        }
      }

      @Override
      public void onStylesApplied(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if (borderStyle != null) {
          // The combo's paint is cast to Color, so it must hold a plain Color here; a gradient
          // Paint would make the cast throw ClassCastException. The colour is stored as a hex
          // string from ControlUtils.toHexString.
          borderStyle.setColor(ControlUtils.toHexString((Color) colorPickerCombo.getPaint()));
          // The combo's reference is resolved through the application registry once for each entry
          // in getProperties(), and every property of the border style receives the resolved
          // value.
          borderStyle.getProperties().stream().forEach(pm -> pm.setValue(Application.instance.getRegistry().resolve(colorPickerCombo.getReference())));
        }
      }
    });
    return colorPickerCombo;
  }

    /**
     * Builds the image combo for the shorthand border style; its listener passes the selected
     * combo index through toStyleIndex into setStyle.
     */
    private Node createBorderStyleControl(StylePropertyBox propertyBox) {
      final ImageComboBox borderStyleCombo = ComponentFactory.create(ImageComboBox.class);
      // All style combos are fixed at 44 wide, narrower than the 65-wide spinners.
      borderStyleCombo.setPrefWidth(44.0D);
      borderStyleCombo.setMaxWidth(44.0D);

      // Each ImageItem has an empty text and an icon key made from the lowercased ImageResources
      // constant name, so only the icon is shown.
      ImageItem none = new ImageItem("", ImageResources.BORDER_NONE_ICON.name().toLowerCase());

      ImageItem solid = new ImageItem("", ImageResources.BORDER_NORMAL_ICON.name()
        .toLowerCase());

      ImageItem dotted = new ImageItem("", ImageResources.BORDER_DOTTED_ICON.name()
        .toLowerCase());

      ImageItem dashed = new ImageItem("", ImageResources.BORDER_DASHED_ICON.name()
        .toLowerCase());

      // Items are added in a fixed order, none, solid, dotted, dashed, at indices 0 to 3.
      // toStyleIndex and the select call on removal both depend on this order.
      borderStyleCombo.getItems().addAll(new Object[] { none, solid, dotted, dashed });

      propertyBox.getChildren().add(borderStyleCombo);
      propertyBox.setStyleListener(new StyleListener() {
        @Override
        public void onStylesRemoved(List<CssStyle> styles)
        {
          BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
          if(borderStyle!=null) {
            // The stored style value is passed straight to select, so it picks the item at that
            // position in the four-item list.
            borderStyleCombo.getSelectionModel().select(borderStyle.getTopStyle());
          }
        }
        
        @Override
        public void onStylesApplied(List<CssStyle> styles)
        {
          BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
          if (borderStyle != null) {
            // With nothing selected the selection model returns -1, which toStyleIndex turns into
            // 0, the first item.
            borderStyle.setStyle(BorderStyleControlFactory.this.toStyleIndex(borderStyleCombo.getSelectionModel().getSelectedIndex()));
          }
        }
      });
      return borderStyleCombo;
    }

    /**
     * Builds the spinner for the shorthand border width; the value goes unchanged between the
     * spinner and getWidth and setWidth.
     */
    private Node createBorderSizeSpinner(StylePropertyBox propertyBox) {
      final PXSpinner sizeSpinner = ComponentFactory.create(PXSpinner.class);
      sizeSpinner.setPrefWidth(65.0D);
      sizeSpinner.setMaxWidth(65.0D);
      propertyBox.getChildren().add(sizeSpinner);
      propertyBox.setStyleListener(new StyleListener() {
        @Override
        public void onStylesRemoved(List<CssStyle> styles)
        {
          BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
          if(borderStyle!=null) {
            // The stored width is handed to setValueIfNotNull; when no BorderStyle is present, the
            // spinner keeps its earlier value.
            sizeSpinner.setValueIfNotNull(borderStyle.getWidth());
          }
        }
        
        @Override
        public void onStylesApplied(List<CssStyle> styles)
        {
          BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
          if (borderStyle != null) {
            // The spinner value is passed as-is, with no truncation, unlike the radius spinners.
            borderStyle.setWidth(sizeSpinner.getValue());
          }
        }
      });
      return sizeSpinner;
    }

  /**
   * Builds the top colour combo; createControl passes the style as topColor, and the listeners use
   * the top colour getter and setter.
   */
  private Node createTopColorControl(StylePropertyBox propertyBox, StyleProperty topColor, LayoutViewer ctx) {
    final GradientColorCombo colorPickerCombo = GradientColorCombo.create(10);
    colorPickerCombo.setViewerLayout(ctx);

    propertyBox.getChildren().add(colorPickerCombo);
    propertyBox.setStyleListener(new StyleListener() {
      @Override
      public void onStylesRemoved(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
      	if(borderStyle!= null) {
	        // The stored top colour string is turned into a Color for the combo.
	        colorPickerCombo.setPaint((Paint)FxStyleUtils.toColor(borderStyle.getTopColor()));
	        colorPickerCombo.setPropertyNames(borderStyle.getColor().getNames());
      	}
      }

      @Override
      public void onStylesApplied(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if (borderStyle != null) {
          // The hex string is written first, then the resolved reference is stored on the colour
          // property returned by getColor().
          borderStyle.setTopColor(ControlUtils.toHexString((Color) colorPickerCombo.getPaint()));
          // One registry lookup per apply: the combo's reference is resolved and the result set as
          // the property value.
          borderStyle.getColor().setValue(Application.instance.getRegistry().resolve(colorPickerCombo.getReference()));
        }
      }
    });
    return colorPickerCombo;
  }

  /**
   * Top border style combo; it has the same four items in the same order as the other style
   * combos, and reads and writes the top style.
   */
  private Node createTopStyleControl(StylePropertyBox propertyBox) {
    final ImageComboBox borderStyleCombo = ComponentFactory.create(ImageComboBox.class);
    borderStyleCombo.setPrefWidth(44.0D);
    borderStyleCombo.setMaxWidth(44.0D);

    ImageItem none = new ImageItem("", ImageResources.BORDER_NONE_ICON.name().toLowerCase());

    ImageItem solid = new ImageItem("", ImageResources.BORDER_NORMAL_ICON.name()
      .toLowerCase());

    ImageItem dotted = new ImageItem("", ImageResources.BORDER_DOTTED_ICON.name()
      .toLowerCase());

    ImageItem dashed = new ImageItem("", ImageResources.BORDER_DASHED_ICON.name()
      .toLowerCase());

    // The item order here must match toStyleIndex, just as in the other three style builders.
    borderStyleCombo.getItems().addAll(new Object[] { none, solid, dotted, dashed });

    propertyBox.getChildren().add(borderStyleCombo);
    propertyBox.setStyleListener(new StyleListener() {
      @Override
      public void onStylesRemoved(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if(borderStyle!=null) {
	        // The stored top style selects the item at that position.
	        borderStyleCombo.getSelectionModel().select(borderStyle.getTopStyle());
        }
      }
      
      @Override
      public void onStylesApplied(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if (borderStyle != null) {
          // The selected index is turned into a style index, and -1 for no selection becomes 0.
          borderStyle.setTopStyle(BorderStyleControlFactory.this.toStyleIndex(borderStyleCombo.getSelectionModel().getSelectedIndex()));
        }
      }
    });
    return borderStyleCombo;
  }

    /**
     * Spinner for the top border width; it copies getTopWidth into the spinner and writes the
     * spinner value back with setTopWidth.
     */
    private Node createTopSizeSpinner(StylePropertyBox propertyBox) {
      final PXSpinner sizeSpinner = ComponentFactory.create(PXSpinner.class);
      sizeSpinner.setPrefWidth(65.0D);
      sizeSpinner.setMaxWidth(65.0D);
      propertyBox.getChildren().add(sizeSpinner);
      propertyBox.setStyleListener(new StyleListener() {
        @Override
        public void onStylesRemoved(List<CssStyle> styles)
        {
          BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
          if(borderStyle!=null) {
            // Passed to setValueIfNotNull; if the list has no BorderStyle, this line is skipped.
            sizeSpinner.setValueIfNotNull(borderStyle.getTopWidth());
          }
        }
        
        @Override
        public void onStylesApplied(List<CssStyle> styles)
        {
          BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
          if (borderStyle != null) {
            borderStyle.setTopWidth(sizeSpinner.getValue());
          }
        }
      });
      return sizeSpinner;
    }

  /**
   * Bottom colour combo; unlike the shorthand builder, it reads and writes the dedicated bottom
   * colour and bottom colour property.
   */
  private Node createBottomColorControl(StylePropertyBox propertyBox, LayoutViewer ctx) {
    final GradientColorCombo colorPickerCombo = GradientColorCombo.create(10);
    colorPickerCombo.setViewerLayout(ctx);

    propertyBox.getChildren().add(colorPickerCombo);
    propertyBox.setStyleListener(new StyleListener() {
      @Override
      public void onStylesRemoved(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if(borderStyle!=null) {
	        // The bottom colour string is turned into a Color and shown in the combo.
	        colorPickerCombo.setPaint((Paint)FxStyleUtils.toColor(borderStyle.getBottomColor()));
	        // Names come from the bottom colour property, so the combo lists only the bindings of
	        // that side.
	        colorPickerCombo.setPropertyNames(borderStyle.getBottomColorProperty().getNames());
        }
      }

      @Override
      public void onStylesApplied(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if (borderStyle != null) {
          // Same cast rule as the other colour combos: the paint must be a Color, which is stored
          // as hex.
          borderStyle.setBottomColor(ControlUtils.toHexString((Color) colorPickerCombo.getPaint()));
          // The resolved reference becomes the value of the bottom colour property only; the other
          // sides are untouched.
          borderStyle.getBottomColorProperty().setValue(Application.instance.getRegistry().resolve(colorPickerCombo.getReference()));
        }
      }
    });
    return colorPickerCombo;
  }

  /**
   * Bottom border style combo; index order none, solid, dotted, dashed maps directly to the bottom
   * style value.
   */
  private Node createBottomStyleControl(StylePropertyBox propertyBox) {
    final ImageComboBox borderStyleCombo = ComponentFactory.create(ImageComboBox.class);
    borderStyleCombo.setPrefWidth(44.0D);
    borderStyleCombo.setMaxWidth(44.0D);

    ImageItem none = new ImageItem("", ImageResources.BORDER_NONE_ICON.name().toLowerCase());

    ImageItem solid = new ImageItem("", ImageResources.BORDER_NORMAL_ICON.name()
      .toLowerCase());

    ImageItem dotted = new ImageItem("", ImageResources.BORDER_DOTTED_ICON.name()
      .toLowerCase());

    ImageItem dashed = new ImageItem("", ImageResources.BORDER_DASHED_ICON.name()
      .toLowerCase());

    borderStyleCombo.getItems().addAll(new Object[] { none, solid, dotted, dashed });

    propertyBox.getChildren().add(borderStyleCombo);

    propertyBox.setStyleListener(new StyleListener() {
      @Override
      public void onStylesRemoved(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if(borderStyle!=null) {
          // The stored bottom style selects the item at that position.
          borderStyleCombo.getSelectionModel().select(borderStyle.getBottomStyle());
        }
      }
      
      @Override
      public void onStylesApplied(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if (borderStyle != null) {
          // A selection of 2, dotted, is stored as bottom style 2.
          borderStyle.setBottomStyle(BorderStyleControlFactory.this.toStyleIndex(borderStyleCombo.getSelectionModel().getSelectedIndex()));
        }
      }
    });
    return borderStyleCombo;
  }

  /**
   * Spinner for the bottom border width, kept in step with getBottomWidth and setBottomWidth.
   */
  private Node createBottomSizeSpinner(StylePropertyBox propertyBox)
  {
    final PXSpinner sizeSpinner = ComponentFactory.create(PXSpinner.class);
    sizeSpinner.setPrefWidth(65.0D);
    sizeSpinner.setMaxWidth(65.0D);
    propertyBox.getChildren().add(sizeSpinner);
    propertyBox.setStyleListener(new StyleListener() {
      @Override
      public void onStylesRemoved(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if(borderStyle!=null) {
          sizeSpinner.setValueIfNotNull(borderStyle.getBottomWidth());
        }
      }
      
      @Override
      public void onStylesApplied(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if (borderStyle != null) {
          // The spinner value is stored without conversion.
          borderStyle.setBottomWidth(sizeSpinner.getValue());
        }
      }
    });
    return sizeSpinner;
  }

  /**
   * Left colour combo; it mirrors the bottom colour builder but uses the left colour and left
   * colour property.
   */
  private Node createLeftColorControl(StylePropertyBox propertyBox, LayoutViewer ctx) {
    final GradientColorCombo colorPickerCombo = GradientColorCombo.create(10);
    colorPickerCombo.setViewerLayout(ctx);

    propertyBox.getChildren().add(colorPickerCombo);
    propertyBox.setStyleListener(new StyleListener() {
      @Override
      public void onStylesRemoved(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if(borderStyle!=null) {
	        // The left colour string is turned into a Color for display.
	        colorPickerCombo.setPaint((Paint)FxStyleUtils.toColor(borderStyle.getLeftColor()));
	        colorPickerCombo.setPropertyNames(borderStyle.getLeftColorProperty().getNames());
        }
      }

      @Override
      public void onStylesApplied(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if (borderStyle != null) {
          // The paint is cast to Color and written as hex; this needs a plain colour in the combo.
          borderStyle.setLeftColor(ControlUtils.toHexString((Color) colorPickerCombo.getPaint()));
          // Only the left colour property receives the resolved registry value.
          borderStyle.getLeftColorProperty().setValue(Application.instance.getRegistry().resolve(colorPickerCombo.getReference()));
        }
      }
    });
    return colorPickerCombo;
  }

    /**
     * Left border style combo, with the same four-item order as the other style combos.
     */
    private Node createLeftStyleControl(StylePropertyBox propertyBox) {
      final ImageComboBox borderStyleCombo = ComponentFactory.create(ImageComboBox.class);
      borderStyleCombo.setPrefWidth(44.0D);
      borderStyleCombo.setMaxWidth(44.0D);

      ImageItem none = new ImageItem("", ImageResources.BORDER_NONE_ICON.name().toLowerCase());

      ImageItem solid = new ImageItem("", ImageResources.BORDER_NORMAL_ICON.name()
        .toLowerCase());

      ImageItem dotted = new ImageItem("", ImageResources.BORDER_DOTTED_ICON.name()
        .toLowerCase());

      ImageItem dashed = new ImageItem("", ImageResources.BORDER_DASHED_ICON.name()
        .toLowerCase());

      borderStyleCombo.getItems().addAll(new Object[] { none, solid, dotted, dashed });

      propertyBox.getChildren().add(borderStyleCombo);
      propertyBox.setStyleListener(new StyleListener() {
        @Override
        public void onStylesRemoved(List<CssStyle> styles)
        {
          BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
          if(borderStyle!=null) {
            // The stored left style selects the combo item at that position.
            borderStyleCombo.getSelectionModel().select(borderStyle.getLeftStyle());
          }
        }
        
        @Override
        public void onStylesApplied(List<CssStyle> styles)
        {
          BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
          if (borderStyle != null) {
            // Maps the selection to 0 to 3 before storing it as the left style.
            borderStyle.setLeftStyle(BorderStyleControlFactory.this.toStyleIndex(borderStyleCombo.getSelectionModel().getSelectedIndex()));
          }
        }
      });
      return borderStyleCombo;
    }

  /**
   * Spinner for the left border width, tied to getLeftWidth and setLeftWidth.
   */
  private Node createLeftSizeSpinner(StylePropertyBox propertyBox) {
    final PXSpinner sizeSpinner = ComponentFactory.create(PXSpinner.class);
    sizeSpinner.setPrefWidth(65.0D);
    sizeSpinner.setMaxWidth(65.0D);
    propertyBox.getChildren().add(sizeSpinner);
    propertyBox.setStyleListener(new StyleListener() {
      @Override
      public void onStylesRemoved(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if(borderStyle!=null) {
          // The stored left width is handed to setValueIfNotNull.
          sizeSpinner.setValueIfNotNull(borderStyle.getLeftWidth());
        }
      }
      
      @Override
      public void onStylesApplied(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if (borderStyle != null) {
          borderStyle.setLeftWidth(sizeSpinner.getValue());
        }
      }
    });
    return sizeSpinner;
  }

  /**
   * Right colour combo; it reads and writes the right colour and right colour property.
   */
  private Node createRightColorControl(StylePropertyBox propertyBox, LayoutViewer ctx) {
    final GradientColorCombo colorPickerCombo = GradientColorCombo.create(10);
    colorPickerCombo.setViewerLayout(ctx);

    propertyBox.getChildren().add(colorPickerCombo);
    propertyBox.setStyleListener(new StyleListener() {
      @Override
      public void onStylesRemoved(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if(borderStyle!=null) {
	        // The right colour string is turned into a Color for the combo.
	        colorPickerCombo.setPaint((Paint)FxStyleUtils.toColor(borderStyle.getRightColor()));
	        colorPickerCombo.setPropertyNames(borderStyle.getRightColorProperty().getNames());
        }
      }

      @Override
      public void onStylesApplied(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if (borderStyle != null) {
          // The paint must be a Color for the cast; it is saved as a hex string.
          borderStyle.setRightColor(ControlUtils.toHexString((Color) colorPickerCombo.getPaint()));
          // The resolved reference is stored on the right colour property only.
          borderStyle.getRightColorProperty().setValue(Application.instance.getRegistry().resolve(colorPickerCombo.getReference()));
        }
      }
    });
    return colorPickerCombo;
  }

    /**
     * Right border style combo, with the same item order as the other style combos.
     */
    private Node createRightStyleControl(StylePropertyBox propertyBox) {
      final ImageComboBox borderStyleCombo = ComponentFactory.create(ImageComboBox.class);
      borderStyleCombo.setPrefWidth(44.0D);
      borderStyleCombo.setMaxWidth(44.0D);

      ImageItem none = new ImageItem("", ImageResources.BORDER_NONE_ICON.name().toLowerCase());

      ImageItem solid = new ImageItem("", ImageResources.BORDER_NORMAL_ICON.name()
        .toLowerCase());

      ImageItem dotted = new ImageItem("", ImageResources.BORDER_DOTTED_ICON.name()
        .toLowerCase());

      ImageItem dashed = new ImageItem("", ImageResources.BORDER_DASHED_ICON.name()
        .toLowerCase());

      borderStyleCombo.getItems().addAll(new Object[] { none, solid, dotted, dashed });

      propertyBox.getChildren().add(borderStyleCombo);
      propertyBox.setStyleListener(new StyleListener() {
        @Override
        public void onStylesRemoved(List<CssStyle> styles)
        {
          BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
          if(borderStyle!=null) {
            // The stored right style selects the combo item at that position.
            borderStyleCombo.getSelectionModel().select(borderStyle.getRightStyle());
          }
        }
        
        @Override
        public void onStylesApplied(List<CssStyle> styles)
        {
          BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
          if (borderStyle != null) {
            // The selected index is turned into a right style index through toStyleIndex.
            borderStyle.setRightStyle(BorderStyleControlFactory.this.toStyleIndex(borderStyleCombo.getSelectionModel().getSelectedIndex()));
          }
        }
      });
      return borderStyleCombo;
    }

  /**
   * Spinner for the right border width, tied to getRightWidth and setRightWidth.
   */
  private Node createRightWidthSpinner(StylePropertyBox propertyBox) {
    final PXSpinner sizeSpinner = ComponentFactory.create(PXSpinner.class);
    sizeSpinner.setPrefWidth(65.0D);
    sizeSpinner.setMaxWidth(65.0D);
    propertyBox.getChildren().add(sizeSpinner);
    propertyBox.setStyleListener(new StyleListener() {
      @Override
      public void onStylesRemoved(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if(borderStyle!=null) {
          // The stored right width is handed to setValueIfNotNull.
          sizeSpinner.setValueIfNotNull(borderStyle.getRightWidth());
        }
      }
      
      @Override
      public void onStylesApplied(List<CssStyle> styles)
      {
        BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
        if (borderStyle != null) {
          borderStyle.setRightWidth(sizeSpinner.getValue());
        }
      }
    });
    return sizeSpinner;
  }

    /**
     * One spinner for the shorthand radius, shared by all four corners.
     */
    private Node createRadiusSpinner(StylePropertyBox propertyBox) {
      final PXSpinner roundedSpinner = ComponentFactory.create(PXSpinner.class);
      roundedSpinner.setPrefWidth(65.0D);
      roundedSpinner.setMaxWidth(65.0D);
      propertyBox.getChildren().add(roundedSpinner);

      propertyBox.setStyleListener(new StyleListener() {
        @Override
        public void onStylesRemoved(List<CssStyle> styles)
        {
          BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
          if(borderStyle!=null) {
            // Only the top-left radius is read, so after apply, when all four corners match, this
            // one value stands for the whole border.
            roundedSpinner.setValueIfNotNull(Double.valueOf(borderStyle.getTopLeftRadius()));
          }
        }

        @Override
        public void onStylesApplied(List<CssStyle> styles)
        {
          BorderStyle borderStyle = BorderStyleControlFactory.this.findBorderStyle(styles);
          // getValue() is read four times, so the spinner must keep a non-null value while this
          // block runs; each read is truncated the same way, so 5.6 gives 5 on every corner.
          if (borderStyle != null) {
            // one radius value is written to all four corners
            borderStyle.setTopLeftRadius((double) roundedSpinner.getValue().intValue());
            borderStyle.setTopRightRadius(roundedSpinner.getValue().intValue());
            borderStyle.setBottomRightRadius((double) roundedSpinner.getValue().intValue());
            borderStyle.setBottomLeftRadius(roundedSpinner.getValue().intValue());
          }
        }
      });
      return roundedSpinner;
    }

    // first BorderStyle in the list, or null when there is none
    private BorderStyle findBorderStyle(List<CssStyle> cssStyles) {
      // Scanning stops at the first match, so any later BorderStyle in the same list is never read
      // or written.
      for (CssStyle cssStyle : cssStyles) {
        if ((cssStyle instanceof BorderStyle))
          return (BorderStyle)cssStyle;
      }
      // Every listener checks for this null and does nothing when the list holds no BorderStyle.
      return null;
    }

    // maps the combo selection to a border style index; anything else becomes 0
    private int toStyleIndex(int comboItemIndex) {
      // For combo indices 1, 2 and 3 the result equals the input: dotted at index 2 gives 2.
      if (comboItemIndex == 1) {
        return 1;
      }
      if (comboItemIndex == 2) {
        return 2;
      }
      if (comboItemIndex == 3) {
        return 3;
      }

      // Index 0 (none) and -1 (no selection) both give 0, as does any index above 3.
      return 0;
    }

    /**
     * Names the four corners for createCornerSpinner, setCornerValue and getCornerValue; only
     * identity checks with equals are used, so the declaration order carries no meaning.
     */
    private static enum CORNER {
      TOPLEFT, TOPRIGHT, BOTTOMRIGHT, BOTTOMLEFT;
    }
  }
