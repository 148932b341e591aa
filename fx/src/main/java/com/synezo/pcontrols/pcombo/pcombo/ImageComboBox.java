/*
 * Combo box of ImageItem values whose popup cells and button cell each carry an icon region next
 * to their text. The constructor installs the cell factory and the button cell first, then binds
 * the parent effect to the button cell's icon region, so the button cell has to be an
 * ImageListCell. Popup cells copy the button cell's icon effect and are passed the prefixVisible
 * flag for their icon region. The combo also keeps a missing-fonts flag mirrored as a CSS
 * pseudo-class, a popup offset and a filter text field.
 */
package com.synezo.pcontrols.pcombo.pcombo;

import com.synezo.pcontrols.NodeThemes;
import com.synezo.pcontrols.iconbutton.ThemeEffectMap;
import com.synezo.pcontrols.iconbutton.ThemedEffectNode;
import com.synezo.pcontrols.plist.pimagelist.ImageItem;
import com.synezo.pcontrols.plist.pimagelist.ImageListCell;

import javafx.css.PseudoClass;
import javafx.geometry.Point2D;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.Skin;
import javafx.scene.effect.Blend;
import javafx.scene.effect.ColorInput;
import javafx.scene.effect.Effect;
import javafx.util.Callback;
import javafx.scene.control.TextField;

public class ImageComboBox<T extends ImageItem> extends ComboBox<T> implements ThemedEffectNode {

  public static final String ID = "PImageCombo";
  private final String selectionPrefixString = "selection_prefix_string";
  private final String selectionPrefixTask = "selection_prefix_task";
  public ThemeEffectMap iconButton;
  private static final PseudoClass MISSING_FONTS_PSEUDO_CLASS = PseudoClass.getPseudoClass("missing-fonts");
  /** Set while some of the fonts the combo lists are not installed. */
  private boolean hasMissingFonts;
  private Point2D popupOffset;
  private boolean prefixVisible = true;
  
  public ImageComboBox() {
    getStyleClass().add("PCombo");
    // Overridable (CheckCombo replaces it) and called from the constructor, so a subclass's field
    // initializers have not run yet when its override executes.
    setupCellFactory();
    setupButtonCell();
    setMaxWidth(Double.MAX_VALUE);
    setEditable(false);
    isActive();
    createIconButton();
    // Casts the cell installed by setupButtonCell; an override that installs another cell type
    // fails here with a ClassCastException.
    bindParentEffect(this, ((ImageListCell<T>)getButtonCell()).getIconRegion());
    popupOffset = new Point2D(0,1);
  }
    
  private void createIconButton() {
    iconButton = new ThemeEffectMap();

  }

  @Override
  protected Skin<?> createDefaultSkin() {
    return new ComboPopupSkin<T>(this);
  }

  private void isActive() {
    
    ComboCustomizer.apply(this);
  }

  protected void setupCellFactory() {
    
    setCellFactory(new Callback<ListView<T>, ListCell<T>>() {
      @Override
      public ImageListCell<T> call(ListView<T> param) {
        return new SkinnedListCell<T>() {

          @Override
          public void updateIconEffect() {
            // The same Effect instance is set on this cell's icon region, so setting the width to
            // 40 also changes the button cell's blend; a top input that is not a ColorInput throws
            // a ClassCastException.
            Effect iconRegionEffect = ((ImageListCell<T>) ImageComboBox.this.getButtonCell()).getIconRegion().getEffect();
            if ( iconRegionEffect instanceof Blend) {
              Blend effect = (Blend) iconRegionEffect;
              ColorInput bg = (ColorInput) effect.getTopInput();
              bg.setWidth(40);
            }
            iconRegion.setEffect(iconRegionEffect);
          }
          
          @Override
          protected void updateItem(T item, boolean empty) {
            // prefixVisible is read on every update, so setPrefixVisible affects only cells
            // updated after the call.
            NodeThemes.setVisibleManaged(iconRegion, prefixVisible);            
            super.updateItem(item, empty);
          }
        };
      }
    });

  }

  protected void setupButtonCell() {

    setButtonCell(new ImageListCell<T>() {
      @Override
      protected void updateItem(T item, boolean empty) {
        if (!empty) {
          // An item with a null or empty style class, such as a CheckCombo item added without an
          // icon, hides and unmanages the icon region so the text takes its space; empty cells
          // leave the region as it was.
          final boolean hasStyle = item.getStyleClass() != null && !item.getStyleClass().isEmpty();
          iconRegion.setManaged(hasStyle);
          iconRegion.setVisible(hasStyle);

          ImageComboBox.this.bindParentEffect(ImageComboBox.this, iconRegion);
        }
        super.updateItem(item, empty);
      }
    });
  }

  /**
   * Count the amount of items in the Data
   * 
   * @return the number of items
   */
  public boolean hasMissingFonts() {
    return hasMissingFonts;
  }

  /** A combo with missing fonts carries the :missing-fonts pseudo-class. */
  public void setHasMissingFonts(boolean hasMissingFonts) {
    this.hasMissingFonts = hasMissingFonts;
    // Updates the field and the pseudo-class together so CSS styling and hasMissingFonts agree.
    pseudoClassStateChanged(MISSING_FONTS_PSEUDO_CLASS, hasMissingFonts);
  }

  public int getItemCount() {

    return getItems().size();
  }

  /**
   * Remove all the Items from Data
   */
  public void clearItems() {
    getItems().clear();
  }

  @Override
  public ThemeEffectMap getEffects() {
    return iconButton;
  }
  
  public void setPrefixVisible(boolean prefixVisible) {
    this.prefixVisible = prefixVisible;
  }
  
  public void setPopupOffset(Point2D offset) {
    this.popupOffset = offset;
  }
  
  public Point2D getPopupOffset() {
    return this.popupOffset;
  }

  /** The field holding the text the combo's items are filtered by. */
  private final TextField filterField = new TextField();

  public TextField getFilterField() {
    return filterField;
  }
}
