/*
 * Keeps a three-way state (activated, deactivated, empty) for each item of one column, stored in
 * the item's data under a key built from the column name. It shows one of four images, chosen by
 * that state and by whether the item is enabled. A click flips the clicked item and remembers the
 * new value. Dragging with the first button then applies that same value to each non-empty item
 * passed over, so one sweep turns a run of items on or off together. Image updates on state
 * changes go through chooseImage, and the check-named methods forward to the active ones.
 */
package com.synezo.pcontrols.pcolumn;

import java.util.ArrayList;
import java.util.List;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;

/**
 * Instances of this class represent click columns whose items can be toggled
 * between an active and an inactive image.
 */
public class ActiveImageColumn extends ClickColumn {

    /**
     * Appended after the column name so several columns can keep separate states on one item. For
     * example, a column named "flag" stores its state under "key_data_column_flag_active_state".
     */
    private static final String ACTIVE_SUFFIX = "_active_state";
    
    private Image activeImage;
    private Image inactiveImage;
    private Image disabledActiveImage;
    private Image disabledInactiveImage;

    /**
     * The state set by the latest click; onItemDrag reuses it so dragged-over items match the
     * clicked one.
     */
    private boolean lastState;

    public ActiveImageColumn(final ColumnHost host, final String name, final Image inactiveImage,
            final Image activeImage) {
        super(host, name);
        this.inactiveImage = inactiveImage;
        this.activeImage = activeImage;

        // Until the disabled setters are called, disabled items show the same images as enabled
        // ones.
        disabledInactiveImage = inactiveImage;
        disabledActiveImage = activeImage;
        
        // Runs refreshItem on every item and its children, which sets each one to deactivated and
        // assigns its image.
        refresh();
    }

    @Override
    protected void onItemClick(final Item item) {
        if (isEmpty(item)) {
            return;
        }
        // Listeners are not fired here because ColumnMouseHandler notifies them right after
        // calling onItemClick.
        boolean active = !isActivated(item);
        lastState = active;
        applyActive(active, item, false);
    }

    public void setInactiveImage(final Image inactiveImage) {
        this.inactiveImage = inactiveImage;
    }

    public void setActiveImage(final Image activeImage) {
        this.activeImage = activeImage;
    }

    public void setDisabledInactiveImage(final Image disabledInactiveImage) {
        this.disabledInactiveImage = disabledInactiveImage;
    }

    public void setDisabledActiveImage(final Image disabledActiveImage) {
        this.disabledActiveImage = disabledActiveImage;
    }

    private String getActiveKey() {
        return KEY_PREFIX + getName() + ACTIVE_SUFFIX;
    }

    public boolean isEmpty(final Item item) {
        // Data that is missing or is not an ActiveState counts as not empty, so an item that was
        // never reset can still be clicked.
        if (item.getData(getActiveKey()) != null && item.getData(getActiveKey()) instanceof ActiveState) {
            return (ActiveState) item.getData(getActiveKey()) == ActiveState.EMPTY;
        }
        return false;
    }

    public boolean isActivated(final Item item) {
        if (item.getData(getActiveKey()) != null && item.getData(getActiveKey()) instanceof ActiveState) {
            return (ActiveState) item.getData(getActiveKey()) == ActiveState.ACTIVATED;
        }
        return false;
    }

    public void reset(final Item item) {
        item.setData(getActiveKey(), ActiveState.EMPTY);
        setImage(item, chooseImage(item));
    }

    public void applyActive(final boolean active, final Item item, final boolean fireEvent) {
        // Does nothing when the item already has the requested state, so no image change, redraw
        // or event happens. For example, deactivating an empty item is a no-op because it is not
        // activated.
        if (isActivated(item) != active) {
            item.setData(getActiveKey(),
                    active ? ActiveState.ACTIVATED : ActiveState.DEACTIVATED);
            setImage(item, chooseImage(item));
            // When GefUtilities.windows is set, the whole control is redrawn so the new image
            // appears at once.
            if (GefUtilities.windows) {
                table.getControl().redraw();
            }
            if (fireEvent) {
                notifyListeners(item);
            }
        }
    }

    public void setActive(final boolean active, final Item item) {
        applyActive(active, item, false);
    }

    private Image chooseImage(final Item item) {
        // Empty items get no image. Otherwise an enabled item picks between activeImage and
        // inactiveImage, and a disabled one between the two disabled images.
        Image image = null;
        if (isEmpty(item)) {
            image = null;
        } else if (isEnabled(item)) {
            image = isActivated(item) ? activeImage : inactiveImage;
        } else {
            image = isActivated(item) ? disabledActiveImage
                    : disabledInactiveImage;
        }
        return image;
    }

    @Override
    protected Image getDefaultImage(final Item item) {
        return chooseImage(item);
    }

    /**
     * Collects from the items returned by table.getItems(), keeping their order.
     */
    public List<Item> getActiveItems() {
        List<Item> items = new ArrayList<Item>();
        for (Item item : table.getItems()) {
            if (isActivated(item)) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public void refreshItem(final Item item) {
        // Refreshing discards any earlier activated or empty state, so each refreshed item ends up
        // deactivated with its matching image.
        item.setData(getActiveKey(), ActiveState.DEACTIVATED);
        super.refreshItem(item);
    }

    @Override
    public void setEnabled(final boolean enabled, final Item item) {
        super.setEnabled(enabled, item);
        // The image is recomputed because the enabled flag decides between the normal and the
        // disabled image pairs.
        setImage(item, chooseImage(item));
    }

    @Override
    protected boolean isDragSelectable() {
        return true;
    }
    
    @Override
    protected void onItemDrag(final Item item) {
        if (isEmpty(item)) {
            return;
        }
        applyActive(lastState, item, false);
    }

    // The check-column names its callers use: checked means activated

    public boolean isChecked(final Item item) {
        return isActivated(item);
    }

    public void setChecked(final boolean checked, final Item item) {
        setActive(checked, item);
    }

    public List<Item> getCheckedItems() {
        return getActiveItems();
    }
}
