package com.synezo.pcontrols.carrousel;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

/**
 * High-level widget that displays a list of items. To add an item use
 * the <code>addItem</code> methods.
 * Each item has a label and an image associated with it. Selecting an item
 * generates a selection event.
 */
public class Carousel extends PComposite {

    /**
     * Path of the folder that holds the arrow images.
     */
    private final static String IMAGE_PATH = ThemeResources.pcontrolsDir + "carousel" + File.separator;

    // Get the arrows
    static final Image ARROW_LEFT = ResourceManager.b_3(IMAGE_PATH + "arrowleft.png");
    static final Image ARROW_RIGHT = ResourceManager.b_3(IMAGE_PATH + "arrowright.png");

    // Container of the items in the carousel
    List<CarouselItem> items = new ArrayList<CarouselItem>();

    /**
     * The currently selected item.
     */
    private CarouselItem selectedItem;
    // Whether an animation is running
    boolean animating = false;
    // The list of listeners to notify upon selection
    private List<SelectionListener> selectionListeners = new ArrayList<SelectionListener>();
    // Selected item that will be selected when current animation finishes
    boolean pending = false;
    CarouselItem pendingItem;
    // direction used for slide to pending item
    private boolean pendingIsLeft;

    public Carousel(PComposite parent) {
        // Double buffering keeps the frequent slide redraws smooth; the background is filled by
        // PaintHandler.
        super(parent, SWT.DOUBLE_BUFFERED | SWT.NO_BACKGROUND);
        this.addMouseListener(this.mouseForceFocusListener);
        setCursor(getDisplay().getSystemCursor(SWT.CURSOR_HAND));
    }

    @Override
    protected void createComposition() {
        addControlListener(new ResizeListener(this));
        addKeyListener(new KeyNavigationListener(this));
        addPaintListener(new PaintHandler(this));
        addMouseListener(new MouseSelectListener(this));
    }

    /**
     * Checks whether the left arrow was hit.
     *
     * @param x The X-coordinate of the point.
     * @param y The Y-coordinate of the point.
     * @return <code>true</code> if the coordinates are in the bounds of the
     * left arrow, <code>false</code> otherwise.
     */
    boolean hitsLeftArrow(int x, int y) {
        // Same rectangle PaintHandler draws the left arrow in: left edge, vertically centred.
        return new Rectangle(0, (this.getBounds().height - Carousel.ARROW_LEFT.getBounds().height) / 2, Carousel.ARROW_LEFT.getBounds().width, Carousel.ARROW_LEFT.getBounds().height).contains(x, y);
    }

    /**
     * Checks whether the right arrow was hit.
     *
     * @param x The X-coordinate of the point.
     * @param y The Y-coordinate of the point.
     * @return <code>true</code> if the coordinates are in the bounds of the
     * right arrow, <code>false</code> otherwise.
     */
    boolean hitsRightArrow(int x, int y) {
        // Same rectangle PaintHandler draws the right arrow in: right edge, vertically centred.
        return new Rectangle(this.getBounds().width - Carousel.ARROW_RIGHT.getBounds().width, (this.getBounds().height - Carousel.ARROW_RIGHT.getBounds().height) / 2, Carousel.ARROW_RIGHT.getBounds().width, Carousel.ARROW_RIGHT.getBounds().height).contains(x, y);
    }

    /**
     * Adds an item with the given label and image to the carousel.
     *
     * @param label The text to display.
     * @param image The image to display.
     * @return The created item.
     */
    public CarouselItem addItem(String label, Image image) {
        CarouselItem item = new CarouselItem(this);
        item.setLabel(label);
        item.setImage(image);
        this.items.add(item);
        // The first item added becomes selected; applySelection also lays out the items.
        if (this.selectedItem == null) {
            applySelection(item);
        } else {
            layoutItems();
        }
        return item;
    }

    /**
     * Adds an item with the given label and image to the carousel.
     *
     * @param label The text to display.
     * @param image The image to display.
     * @param selectedImage The image to display when the item is selected.
     * @return The created item.
     */
    public CarouselItem addItem(String label, Image image, Image selectedImage) {
        CarouselItem item = addItem(label, image);
        item.setSelectedImage(selectedImage);
        return item;
    }

    void onResized() {
        refreshLayout();
    }

    private void refreshLayout() {
        layoutItems();
    }

    /**
     * Scrolls the items to show the next item as the selected item.
     */
    void selectNext() {
        // Nothing to move from without a selection, and only one slide runs at a time.
        if (this.selectedItem == null || this.animating) {
            return;
        }
        slide(true);
    }

    /**
     * Scrolls the items to show the previous item as the selected item.
     */
    void selectPrevious() {
        if (this.selectedItem == null || this.animating) {
            return;
        }
        slide(false);
    }

    /**
     * Scrolls the items between if necessary to show the given item selected.
     * Ignored while a transition is under way.
     * @param item The item to select.
     */
    protected void selectItem(CarouselItem item) {
        // While a slide runs the click is dropped, not queued.
        if (this.selectedItem == null || this.animating) {
            // Ignore if there is one animation pending or not initialized
            return;
        }

        if (item != this.selectedItem) {
            // Add pending selection
            this.pendingItem = item;
            this.pending = true;
            // A target to the left of the selection is reached by sliding right, through previous
            // items.
            this.pendingIsLeft = item.getBounds().x < selectedItem.getBounds().x;
            slideToPending();
        }
    }

    void slideToPending() {
        this.slide( !this.pendingIsLeft);
    }

    /**
     * Runs the function to select the given item on the display.
     * @param item The item to select.
     */
    void selectOnDisplay(CarouselItem item) {
        // syncExec blocks the calling Timer thread until the selection has been applied on the UI
        // thread.
        Display.getDefault().syncExec(new SelectionRunnable(this, item));
    }

    /**
     * Slides the items left or right according to the given parameter
     * @param left <code>true</code> whether to slide left, <code>false</code> to slide right
     */
    private void slide(boolean left) {
        int index = items.indexOf(selectedItem);
        // Wraps at both ends: with 5 items, index 0 sliding right gives (0 - 1 + 5) % 5 = 4.
        int newIndex = (index + (left ? 1 : -1) + items.size()) % items.size();
        CarouselItem newSelectedItem = items.get(newIndex);

        // Half of each width: 60 and 80 give (30 + 40) * -1 = -70 when sliding left.
        int deltaX = (this.selectedItem.getPreferredWidth() / 2
                + newSelectedItem.getPreferredWidth() / 2)
                * (left ? -1 : 1);
        long startTimeMs = System.currentTimeMillis();
        java.util.Timer timer = new java.util.Timer();
        // 120 fps is an 8 ms period after integer division.
        int fps = 120;
        // Start positions are captured before the timer starts; every offset is added to these,
        // not to the moving positions.
        List startXs = new ArrayList();
        for (CarouselItem item : this.items) {
            startXs.add(Integer.valueOf(item.getLocation().x));
        }

        // Set before scheduling, so a click arriving during the slide is ignored.
        this.animating = true;
        timer.scheduleAtFixedRate(new ScrollTask(this, startTimeMs,
                timer, newSelectedItem, deltaX, startXs), 0, 1000 / fps);
    }

    /**
     * Applies the given selection to the item immediately, without animation.
     *
     * @param item The item to select.
     */
    void applySelection(CarouselItem item) {
        // Called from the end of a slide too, which can come after disposal.
        if (isDisposed()) {
            return;
        }
        if (this.selectedItem != null) {
            this.selectedItem.setSelected(false);
        }
        this.selectedItem = item;
        // Layout runs before the item is flagged selected, since it depends only on selectedItem.
        layoutItems();

        // Select new item
        if (this.selectedItem != null) {
            this.selectedItem.setSelected(true);
        }
    }

    /**
     * Layouts the carousel items.
     */
    private void layoutItems() {
        // Until the carousel has a size, or when nothing is selected, only a redraw is done.
        int w = this.getBounds().width;
        int h = this.getBounds().height;
        if (selectedItem == null || w <= 0 || h <= 0) {
            redraw();
            return;
        }
        // Place selected item at the center
        int selectedWidth = this.selectedItem.getPreferredWidth();
        // Centres the selected item: width 400 with an 80 px item gives left 160.
        int left = (w - selectedWidth) / 2;
        this.selectedItem.setBounds(new Rectangle(left, 0, selectedWidth, h));

        // Position items on the left
        float extreme = (this.items.size() - 1) / 2.0F;
        int selectedIndex = this.items.indexOf(this.selectedItem);
        int nextLeft = left;
        for (int i = selectedIndex - 1; i >= selectedIndex - Math.floor(extreme); i--) {
            // Wraps negative and too large indexes, so items from the end of the list appear on
            // the left.
            int newIndex = (i + this.items.size()) % this.items.size();
            CarouselItem item = this.items.get(newIndex);
            int width = item.getPreferredWidth();
            nextLeft = nextLeft - width;
            item.setBounds(new Rectangle(nextLeft, 0, width, h));
        }

        // And on the right
        int nextRight = left + selectedWidth;
        for (int i = selectedIndex + 1; i <= selectedIndex + Math.ceil(extreme); i++) {
            int newIndex = (i + this.items.size()) % this.items.size();
            CarouselItem item = this.items.get(newIndex);
            int width = item.getPreferredWidth();
            item.setBounds(new Rectangle(nextRight, 0, width, h));
            nextRight = nextRight + width;
        }
        redraw();
    }

    /**
     * Returns the currently selected item.
     *
     * @return The selected item.
     */
    public CarouselItem getSelectedItem() {
        return this.selectedItem;
    }

    /**
     * Sets the currently selected item without animation.
     *
     * @param item The item to select.
     */
    public void setSelectedItem(CarouselItem item) {
        // No animation, and no selection event is fired.
        applySelection(item);
    }

    /**
     * Adds a selection listener to the carousel.
     *
     * @param listener A class implementing the SelectionListener interface
     */
    public void addSelectionListener(SelectionListener listener) {
        this.selectionListeners.add(listener);
    }

    /**
     * Removes a selection listener from the carousel.
     *
     * @param listener A class implementing the SelectionListener interface
     */
    public void removeSelectionListener(SelectionListener listener) {
        this.selectionListeners.remove(listener);
    }

    /**
     * Fires the listeners that a selection has changed.
     */
    protected void fireSelected() {
        for (SelectionListener listener : this.selectionListeners) {
            // A new event per listener, with widget set to this carousel.
            Event event = new Event();
            event.widget = this;
            listener.widgetSelected(new SelectionEvent(event));
        }
    }

    @Override()
    protected boolean isTraversable() {
        // Lets the carousel take keyboard focus through traversal.
        return true;
    }
}
