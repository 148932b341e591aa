/*
 * Wraps a single item (a canvas, table cell, row cell, grid cell, slice, custom component item,
 * container instance or cell) in a container and takes its style source, canvas, label and own
 * style from the kind of item it wraps. The wrapsCanvas flag is set from the item in the
 * constructor and in setItem, and it decides getCanvas and getSettings. copyFor builds a group for
 * another item by copying each direct child and then calling linkTo to carry over layout, styles
 * and interactions. notifyChange may forward changes to a wrapped container item instead of
 * handling them here.
 */
package com.synezo.evc.model.actions;

import com.synezo.evc.model.IModelComponent;
import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.Pins;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.interfaces.ContainerComponent;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.evc.model.lookAndFeel.ElementLookAndFeel;
import com.synezo.evc.model.lookAndFeel.StyleMapper;
import com.synezo.prototyper.api.ui.component.ICanvasComponent;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.siteXmlDef.Igu.model.CanvasComponentModel;
import com.synezo.util.datamanage.ComponentUtils;

import java.util.List;

public class ItemGroup extends ComponentContainer implements ItemReference {

  /**
   * The wrapped item. getName, getMessageKey, getApiParent and computeDimension call methods on
   * it, so those need an item to be set first.
   */
  protected ActionWrapper item;

  /**
   * True once the wrapped item is an AbstractCanvas. setItem can only turn it on, never off.
   */
  protected boolean wrapsCanvas = false;

  /**
   * Empty Constructor.
   */
  public ItemGroup() {
    super("");
    // With no item, every is*Item check is false, so initLookNFeel falls through to the inherited
    // default style.
    wrapsCanvas = false;
    initLookNFeel();
    setEventsEnabled(true);
  }

  /**
   * Constructor.
   *
   * @param wrapper The wrapped item.
   */
  public ItemGroup(ActionWrapper wrapper) {
    super("");
    // The item and wrapsCanvas must be set before initLookNFeel, which picks the style source from
    // the wrapped item's type and from isCanvas.
    this.item = wrapper;
    if (wrapper instanceof AbstractCanvas) {
      wrapsCanvas = true;
      // the screen's events (On variable change, the page's own) are kept on its group, as the left-out canvas copy kept them
      setEventFirer(true);
    } else {
      wrapsCanvas = false;
    }
    initLookNFeel();
    setEventsEnabled(true);
  }

  /**
   * Constructor.
   *
   * @param parent Not used.
   */
  public ItemGroup(String parent) {
    super("");
    wrapsCanvas = false;
    initLookNFeel();
    setEventsEnabled(true);
  }

  @Override
  protected void initLookNFeel() {
    // The first matching kind wins, in this order: table cell, repeater row, list cell, slice,
    // custom item, canvas. Table cells and canvases also get alignment switched off, and only the
    // first four kinds call initProperties here.
    if (isComponentItem()) {
      attachLookNFeel(StyleMapper.createStyle(getSettings()));
      getLookAndFeel().getPositioningStyle().setAlignmentEnabled(false);
      initProperties();
    } else if (isRepeaterItem()) {
      attachLookNFeel(StyleMapper.createStyle(getRepeaterItem()));
      initProperties();
    } else if (isListItem()) {
      attachLookNFeel(StyleMapper.createStyle(getListItem()));
      initProperties();
    } else if (isImageItem()) {
      attachLookNFeel(StyleMapper.createStyle(getImageItem()));
      initProperties();
    } else if (isCustomItem()) {
      attachLookNFeel(StyleMapper.createStyle(getCustomItem()));
    } else if (isCanvas()) {
      attachLookNFeel(StyleMapper.createStyle(this));
      getLookAndFeel().getPositioningStyle().setAlignmentEnabled(false);
    } else {
      super.initLookNFeel();
    }
  }

  @Override
  public void setStyle(ElementLookAndFeel style) {
    // The parent stores the style first. The two adjustments below then change that same style
    // object.
    super.setStyle(style);

    // Table Cells has no alignment, they are always false
    if (getSettings() != null)
      style.getPositioningStyle().setAlignmentEnabled(false);

    // Canvases of custom components and widgets get their background style disabled.
    if (isCanvas() && (getCanvas() instanceof CustomComponent || getCanvas() instanceof WidgetCanvasAction)) {
      style.getBackgroundStyle().setEnabled(false);
    }
  }

  /**
   * @return A name plus the id of the wrapped item.
   */
  @Override
  public String getId() {
    // For example, a container name of "g" and an item id of "c1" give "g.c1". This fails if no
    // item is set.
    return getContainerName()+"."+getItem().getId();
  }

  public ActionWrapper getItem() {
    return item;
  }

  public void setItem(ActionWrapper item) {
    this.item = item;
    if (this.item instanceof AbstractCanvas) {
      wrapsCanvas = true;
    }
  }

  /**
   * ItemGroup does nothing.
   */
  public void removeFromParent() {

  }

  /**
   * Does nothing.
   */
  public void reset() {

  }

  @Override
  public Object getReferenced() {
    // Returns a new group wrapping the same item, not this instance.
    return copyFor(getItem());
  }

  public ItemGroup copyFor(ActionWrapper wrapped) {

    // The constructor sets wrapsCanvas and the initial style for the new item before the children
    // are added.
    ItemGroup item = new ItemGroup(wrapped);

    // add the first level descending tree to the parent
    for (ActionComponent c : getChildren2()) {
      ActionComponent childInstance = c.copyWithContext(item);
      // The lock type and the required flag are set again on each copied child from its source
      // child.
      childInstance.setLockType(c.getLockType());
      childInstance.setRequired(c.isRequired());

      item.addChild(childInstance);
    }

    // The style is replaced with a copy first, so that linkTo afterwards copies styles into the
    // new group's own style objects.
    item.setStyle(getLookAndFeel().copy());

    linkTo( item );

    return item;
  }

  @Override
  public void linkTo(Object sourceComponent) {
    // Any argument that is not an ItemGroup causes a ClassCastException here.
    ItemGroup target = (ItemGroup)sourceComponent;

    target.setLayoutType(getLayoutType());
    target.setSpacingY(getSpacingY());
    target.setSpacingX(getSpacingX());
    target.setPaddingX(getPaddingX());
    target.setPaddingY(getPaddingY());

    // A style this group's look holds no counterpart of (a master's canvas group has no rotation) stays as it is.
    target.getLookAndFeel().getStyles().stream()
            .filter(style -> getLookAndFeel().getStyle(style.getStyleClass()) != null)
            .forEach(style -> style.copyFrom(getLookAndFeel().getStyle(style.getStyleClass())));

    target.isValidKey(getUuid());

    // Interactions are copied only when the target has none, so interactions it already holds are
    // kept.
    if (target.getInteractions() == null)
      target.setInteractions(this.getInteractions() != null ? this.getInteractions().copy() : null);
  }

  /**
   * @return the wrapped classic table cell, whose content this group holds; null for any other item
   */
  @Override
  public Cell getCell() {
    return item instanceof Cell ? (Cell) item : null;
  }

  /**
   * @return the wrapped TableCell when not wrapping a canvas. Otherwise, null.
   */
  @Override
  public TableCell getSettings() {
    // A canvas wrapper never reports table-cell settings, even when its item is also a TableCell.
    if (!wrapsCanvas && item instanceof TableCell) {
      return (TableCell) item;
    } else {
      return null;
    }
  }

  /**
   * @return Canvas if item is a canvas wrapper, else the canvas of the wrapped item
   */
  @Override
  public AbstractCanvas getCanvas() {
    // Checked first, so a canvas wrapper returns its item directly. Otherwise each wrapper kind
    // asks its own item for a canvas. A GridCell with no grid gives null, and a null item reaches
    // the last cast and returns null.
    if (wrapsCanvas) {
      return (AbstractCanvas) item;
    }
    if (item instanceof TableCell) {
      return ((TableCell) item).getCanvas();
    } else if (item instanceof RowCell) {
      return ((RowCell) item).getCanvas();
    } else if (item instanceof RowCellInstance) {
      return ((RowCellInstance) item).getCanvas();
    } else if (item instanceof ContainerInstance) {
      return ((ContainerInstance) item).getCanvas();
    } else if (item instanceof GridCell) {
      return (((GridCell) item).getGrid() != null) ? ((GridCell) item).getGrid().getCanvas() : null;
    } else if (item instanceof Slice) {
      return ((Slice) item).getCanvas();
    } else if (item instanceof CustomComponentItem) {
      return ((CustomComponentItem) item).getCanvas();
    } else if (item instanceof Cell) {
      return ((Cell) item).getCanvasObject();
    } else {
      return (AbstractCanvas) item;
    }
  }

  public boolean isCanvas() {
    return wrapsCanvas;
  }

  @Override
  public String getName() {
    return item.getName();
  }

  /**
   * the action type of this is in reality this.
   *
   * @return parent as ActionType.
   */
  @Override
  public ComponentContainer getActionType() {
    // Code that asks this group for its action type, for layout or spacing, gets this group's own
    // settings rather than a parent's.
    return this;
  }

  @Override
  public boolean isAllowed(String action) {
    // TRANSPARENCY and DEFAULT are allowed only for table cells. STYLE is refused for table cells,
    // custom components and widget canvases. Every other action is decided by the parent.
    if (action.equals("TRANSPARENCY")) {
      if (getItem() instanceof TableCell) {
        return true;
      } else {
        return false;
      }
    } else if (action.equals("DEFAULT")) {
      if (getItem() instanceof TableCell) {
        return true;
      } else {
        return false;
      }
    } else if (action.equals("STYLE")) {
      if (getItem() instanceof TableCell || getItem() instanceof CustomComponent || getItem() instanceof WidgetCanvasAction) {
        return false;
      }
      return true;
    }
    return super.isAllowed(action);
  }

  @Override
  public String getMessageKey() {
    return item.getMessageKey();
  }

  @Override
  public IModelComponent.ModelComponentType getModelComponentType() {
    return IModelComponent.ModelComponentType.ITEMGROUP;
  }

  @Override
  public List<CanvasComponentModel> getVisibleSiteComponents(boolean instance) {
      return super.getVisibleSiteComponents(instance);
  }


  /**
   * Measures the box around the canvas children after shifting each child by its pin inside the
   * resolved target's size. For example, in a target 300 wide, a child 100 wide at x=0 pinned
   * CENTER moves to x=100, which gives a right edge of 200.
   */
  public Size computeContentSize() {
    Size contentSize = new Size();

    // Integer.MAX_VALUE serves as a marker meaning no left or top edge has been seen yet. It is
    // tested again when the size is set below.
    double widthTotal = 2147483647;
    double mayorRight = 0;

    double heightTotal = 2147483647;
    double mayorBottom = 0;

    CanvasComponentModel cont;
    // Pin offsets use the size of the resolved target, not necessarily the size of this group. The
    // cast fails if the target is not a CanvasComponentModel.
    cont = (CanvasComponentModel)ComponentUtils.resolveTarget(this);
    Size sizeCont = cont.getSize();
    List<ActionComponent> children = this.getChildren2();

    for (int i = 0; i < children.size(); i++) {
      ActionComponent ci = children.get(i);
      Bounds bounds = new Bounds();

      // Children that are not canvas models add nothing to the bounds.
      if (ci instanceof CanvasComponentModel) {

        bounds = ((CanvasComponentModel)ci).getEffectiveSize(false);
        Pins pin = ((CanvasComponentModel)ci).getLookAndFeel().getPinLayout();
        if (pin.horizontalPin.equals(PositioningStyle.PinType.CENTER)) {
          bounds.x += (sizeCont.width - bounds.width) / 2;
        } else if (pin.horizontalPin.equals(PositioningStyle.PinType.END)) {
          bounds.x += (sizeCont.width - bounds.width);
        }
        if (pin.verticalPin.equals(PositioningStyle.PinType.CENTER)) {
          bounds.y += (sizeCont.height - bounds.height) / 2;
        } else if (pin.verticalPin.equals(PositioningStyle.PinType.END)) {
          bounds.y += (sizeCont.height - bounds.height);
        }
        if (bounds.x + bounds.width > mayorRight) {
          mayorRight = bounds.x + bounds.width;
        }
        if (bounds.x < widthTotal) {
          widthTotal = bounds.x;
        }
        if (bounds.y + bounds.height > mayorBottom) {
          mayorBottom = bounds.y + bounds.height;
        }
        if (bounds.y < heightTotal) {
          heightTotal = bounds.y;
        }
      }
    }
    // With a negative left edge or no canvas children, the width is measured from 0. Otherwise it is the
    // right edge minus the left edge, for example 210 - 10 = 200.
    contentSize.width = widthTotal < 0 || widthTotal == 2147483647 ? mayorRight : (mayorRight - widthTotal);
    // The height follows the same rule as the width, using the top and bottom edges.
    contentSize.height = heightTotal < 0 || heightTotal == 2147483647 ? mayorBottom : (mayorBottom - heightTotal);

    return contentSize;
  }

  @Override
  public void removeChild(ActionComponent child) {
    super.removeChild(child);
  }

  @Override
  public void replaceChild(ActionComponent oldChild, ActionComponent newChild) {
    super.replaceChild(oldChild, newChild);
  }

  @Override
  public boolean containsChild(ActionComponent c) {
    return super.containsChild(c);
  }

  public boolean isListItem() {
    // Each is*Item check tests only the wrapped item's type, so all of them are false when there
    // is no item.
    return (getItem() instanceof GridCell) ? true : false;
  }

  public boolean isRepeaterItem() {
    return (getItem() instanceof RowCell) ? true : false;
  }

  public boolean isComponentItem() {
    return (getItem() instanceof TableCell) ? true : false;
  }

  public boolean isImageItem() {
    return (getItem() instanceof Slice) ? true : false;
  }

  public boolean isCustomItem() {
    return (getItem() instanceof CustomComponentItem) ? true : false;
  }

  public boolean isCanvasItem() {
    return (getItem() instanceof ContainerInstance) ? true : false;
  }

  public RowCell getRepeaterItem() {
    // Each typed getter returns null when the item is of another kind.
    return (isRepeaterItem()) ? (RowCell) getItem() : null;
  }

  public GridCell getListItem() {
    return (isListItem()) ? (GridCell) getItem() : null;
  }

  public Slice getImageItem() {
    return (isImageItem()) ? (Slice) getItem() : null;
  }

  public CustomComponentItem getCustomItem() {
    return (isCustomItem()) ? (CustomComponentItem) getItem() : null;
  }

  @Override
  public ElementLookAndFeel getOwnLnFStyle() {
    // Only table cells, repeater rows and list cells have their own style. For any other item this
    // returns null, and setOwnLnFStyle ignores it.
    if (isComponentItem()) {
      return getSettings().getOwnLnFStyle();
    } else if (isRepeaterItem()) {
      return getRepeaterItem().getOwnLnFStyle();
    } else if (isListItem()) {
      return getListItem().getOwnLnFStyle();
    } else {
      return null;
    }
  }

  @Override
  public void setOwnLnFStyle(ElementLookAndFeel style) {
    if (isComponentItem()) {
      getSettings().setLnFStyle(getSettings().getLnFComponentType(), style);
    } else if (isRepeaterItem()) {
      getRepeaterItem().setLnFStyle(getRepeaterItem().getLnFComponentType(), style);
    } else if (isListItem()) {
      getListItem().setLnFStyle(getListItem().getLnFComponentType(),
          style);
    }
  }

  @Override
  public String getLabel() {
    // Custom component items and unrecognised kinds use the container's own label. The listed
    // kinds use the wrapped item's label.
    return (isComponentItem() || isRepeaterItem() || isListItem() || isCanvas()
        || isCanvasItem() || isImageItem())
        ? getItem().getLabel() : super.getLabel();
  }

  @Override
  public String getDisplayName() {
    return (isComponentItem() || isRepeaterItem() || isListItem() || isCanvas()
        || isCanvasItem() || isImageItem())
        ? getItem().getDisplayName() : super.getDisplayName();
  }

  @Override
  public void notifyChange(String propertyName, Object oldValue, Object newValue) {

    // The modification notice reaches the parent before any delegation, so the early return below
    // cannot swallow it.
    if (propertyName.equals("_gl_modified")) {
      // Propagar el aviso de modificado SIEMPRE
      super.notifyChange(propertyName, oldValue, newValue);
    }

    if (getItem() instanceof ContainerComponent) {
        // A canvas forwards only the selection change to its item and still notifies the parent.
        // Other container items, except table cells, receive every change instead of the parent.
        if (isCanvas() && propertyName.equals("p_select_item")) {
          getItem().notifyChange(propertyName, oldValue, newValue);
        } else if (!isCanvas() &&
                !(getItem() instanceof TableCell)) {
            // si tengo un item interno ContainerComponent, entonces delego la actualización en el item
            getItem().notifyChange(propertyName, oldValue, newValue);
            // y no llamo al super notifyChange
            return;
        }
    }

    super.notifyChange(propertyName, oldValue, newValue);
  }

  /**
   * Initializes the properties.
   */
  @Override
  protected void initProperties() {
    super.initProperties();
    // The ANGLE property is added after the base properties, only for wrapped container instances.
    if(item instanceof ContainerInstance) {
      properties2.put(MutablePropertyType.ANGLE, new ExpressionProperty(MutablePropertyType.ANGLE, this, "", String.class));
    }
  }

  @Override
  public <T extends ICanvasComponent> T getApiParent() {
    return item.getApiParent();
  }

  @Override
  public Size computeDimension(DimensionStyle computed, Size parentDim) {
    // Both arguments are ignored. The size always comes from the wrapped item.
    return item.computeDimension((DimensionStyle) null, (Size) null);
  }

  /**
   * The classic name of removeFromParent.
   */
  @Override
  public void remove() {
    // This leaves the group in place, because removeFromParent here has an empty body.
    removeFromParent();
  }

  /**
   * The group's children that are items (the classic callers' view of the group), then the items the classic
   * operations added to it (addIItem, which keeps them in the group's item list)
   */
  public List<com.synezo.evc.model.actions.interfaces.IItem> getIItems() {
    // Children that are items come first, in child order. Items from the parent's list follow,
    // skipping any already present (compared with equals).
    List<com.synezo.evc.model.actions.interfaces.IItem> items = new java.util.ArrayList<>();
    for (ActionComponent c : getChildren2()) {
      if (c instanceof com.synezo.evc.model.actions.interfaces.IItem) {
        items.add((com.synezo.evc.model.actions.interfaces.IItem) c);
      }
    }
    for (com.synezo.evc.model.actions.interfaces.IItem item : super.getIItems()) {
      if (!items.contains(item)) {
        items.add(item);
      }
    }
    return items;
  }
}
