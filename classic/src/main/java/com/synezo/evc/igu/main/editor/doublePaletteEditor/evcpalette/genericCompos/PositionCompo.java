package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.model.lookAndFeel.StyleProperty;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.NumericTextField;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.lookAndFeel.PositioningStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.DropItem2;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.Utils;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;

/**
 * Composite that contains all the components needed to modify the
 * position of a component
 */
public class PositionCompo extends PropertyChangeComposite
        implements StyleProvider {

    /**
     * Entry for the left coordinate. It accepts values from -10,000,000 to 10,000,000, but only 4
     * characters can be typed into it.
     */
    private NumericTextField leftEntry;

    private NumericTextField topEntry;

    /**
     * Left coordinate of the selected component
     */
    private int left;

    /**
     * top coordinate of the selected component
     */
    private int top;

    /**
     * Top position that must be substracted from the top of the editPart;
     */
    private int topOffset;

    /**
     * Left position that must be substracted form the left of the editPart;
     */
    private int leftOffset;

    /**
     * PLabel for the Top entry
     */
    private PLabel topLabel;

    /**
     * PLabel for the Left entry
     */
    private PLabel leftLabel;

    /**
     * The graphicalLook being edited by this composite. All the informaiton
     * displayed in this composite refers to the look's position and size.
     */
    private GraphicalLook look;

    /**
     * Lock icon. Used to lock coordinates in the composite.
     */
    private DropItem2 lockIcon;

    private Button button;

    /**
     * When true, the entries show absolute coordinates (stored value plus offset), and getStyles2
     * subtracts the offsets again before building the style.
     */
    private boolean offsetActive;

    /**
     * Mirrors the clicked state of the lock icon. The package-level static accessors at the end of
     * this class expose it to the lock listener.
     */
    private boolean locked;

    /**
     * When false, updateFromStyle disables both entries and shows 0 instead of the style's
     * coordinates.
     */
    private boolean positionAllowed;

    /**
     * Only buildUi reads this. When it is false, no lock column, icon or elbows are created, so
     * lockIcon and lockComposite stay null and every later use of them is null-checked.
     */
    private boolean showLock;

    /**
     * Composite that appears behind the drop item
     */
    private PComposite lockComposite;

    /**
     * Lock icons
     */
    private Image[] lockImages = new Image[4];

    /**
     * Static images are shared by every instance. This one goes into slot 0 of lockImages while
     * the position is locked.
     */
    private static final Image LOCK_SELECTED_ICON = ResourceManager.a(EVCPlugin.getImageDescriptor(
            ThemeResources.propertiesDir + "lock_mini_icon_selected.png"));

    /**
     * Slot 0 of lockImages when the lock is usable but not engaged. It is also the initial slot 0.
     */
    private static final Image LOCK_NORMAL_ICON = ResourceManager.a(EVCPlugin.getImageDescriptor(
            ThemeResources.propertiesDir + "lock_mini_icon_normal.png"));

    /**
     * Slot 1 of lockImages (hover).
     */
    private static final Image LOCK_OVER_ICON = ResourceManager.a(EVCPlugin.getImageDescriptor(
            ThemeResources.propertiesDir + "lock_mini_icon_over.png"));

    /**
     * Slot 3 of lockImages. It also replaces slot 0 when the lock cannot be used.
     */
    private static final Image LOCK_DISABLED_ICON = ResourceManager.a(EVCPlugin.getImageDescriptor(
            ThemeResources.propertiesDir + "lock_mini_icon_disabled.png"));

    private static final String CLASS_NAME =
            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.fc";

    public static final String CUSTOM_LOCKED = "CustomLocked";

    /**
     * Default constructor for establishing position
     *
     * @param parent
     *            the parent composite
     * @param style
     *            Positioning style, used to retrieve initial values of left and
     *            top
     */
    public PositionCompo(PComposite parent, PositioningStyle style) {
        super(parent);

        /*
         * Store the initial x and y values of the position. They will be used
         * if the position is edited in offset mode.
         */
        this.top = (int) style.getTop();
        this.left = (int) style.getLeft();
        // Until setLook runs, the offsets simply equal the initial coordinates.
        this.topOffset = top;
        this.leftOffset = left;

        this.offsetActive = false;
        this.positionAllowed = true;
        this.showLock = true;

        buildUi();
    }

    /**
     * Secondary constructor for establishing position, without lock option
     *
     * @param parent
     *            the parent composite
     * @param withoutLock
     *            only for distinguishing from the other constructor
     */
    public PositionCompo(PComposite parent, Boolean withoutLock) {
        super(parent);
        this.left = 0;
        this.top = 0;
        this.leftOffset = 0;
        this.topOffset = 0;

        this.offsetActive = false;
        this.positionAllowed = true;
        // The withoutLock value is never read. Any Boolean, even null, selects this layout without
        // the lock.
        this.showLock = false;

        buildUi();
    }

    /**
     * Builds the UI of this composite.
     */
    private void buildUi() {

        // Create a grid layout for this composite
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.horizontalSpacing = 0;
        setLayout(layout);

        // Create a composite to hold the labels/entries
        PComposite entryComposite = new PComposite(this);
        // Two columns pair each label with its entry, giving a Left row and a Top row.
        GridLayout entryLayout = new GridLayout(2, false);
        entryLayout.marginHeight = 0;
        entryLayout.marginWidth = 0;
        entryLayout.verticalSpacing = 9;
        entryComposite.setLayout(entryLayout);
        GridData compositeData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        entryComposite.setLayoutData(compositeData);

        // Create the label for the left dimension
        leftLabel = new PLabel(entryComposite);
        GridData firstLabelData = new GridData();
        firstLabelData.widthHint = 30;
        leftLabel.setLayoutData(firstLabelData);
        leftLabel.setText("Left"); //$NON-NLS-1$

        // Create the entry for the left dimension
        leftEntry =
                new NumericTextField(
                        entryComposite, 10 * 1000 * 1000, -10 * 1000 * 1000,
                        this,
                        StyleProperty.P_POSITION_LEFT
                                .getPropertyName());
        leftEntry
                .setData(
                        "name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PositionCompo.leftEntry"); //$NON-NLS-1$ //$NON-NLS-2$
        GridData firstCompoData = new GridData();
        firstCompoData.widthHint = 48;
        leftEntry.setLayoutData(firstCompoData);
        // Typing is capped at 4 characters (such as 9999), far below the field's 10,000,000 bound.
        leftEntry.setTextLimit(4);
        leftEntry.setSelectionSilently(left); // We initialize the entry with the
                                              // initial left value

        // Create the label for the top dimension
        topLabel = new PLabel(entryComposite);
        GridData secondLabelData = new GridData();
        secondLabelData.widthHint = 30;
        topLabel.setLayoutData(secondLabelData);
        topLabel.setText("Top");

        // Create the entry for the top dimension
        topEntry =
                new NumericTextField(
                        entryComposite, 10 * 1000 * 1000, -10 * 1000 * 1000,
                        this,
                        StyleProperty.P_POSITION_TOP
                                .getPropertyName());
        topEntry
                .setData(
                        "name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PositionCompo.topEntry"); //$NON-NLS-1$ //$NON-NLS-2$
        GridData secondCompoData = new GridData();
        secondCompoData.widthHint = 48;
        topEntry.setLayoutData(secondCompoData);
        topEntry.setTextLimit(4);
        topEntry.setSelectionSilently(top); // We initialize the entry with the
                                            // initial top value

        // Only if the lock button is visible
        if (showLock) {

            // Add a new column
            layout.numColumns++;

            // Create a lock composite
            lockComposite = new PComposite(this);
            // The lock column sits to the right of the entries and takes any extra vertical space.
            GridData lockCompositeData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, true);
            lockComposite.setLayoutData(lockCompositeData);

            // Layout of the lock
            GridLayout lockLayout = new GridLayout();
            lockLayout.marginHeight = 0;
            lockLayout.marginWidth = 0;
            lockLayout.verticalSpacing = 0;
            lockComposite.setLayout(lockLayout);

            // Create upper elbow of the lock composite
            Canvas upperElbow = new Canvas(lockComposite, SWT.NONE);
            GridData elbowsData =
                    new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
            // The elbows are 7 by 19 pixels and sit above and below the 15 by 15 lock. Their paint
            // listeners draw them.
            elbowsData.widthHint = 7;
            elbowsData.heightHint = 19;
            upperElbow.setLayoutData(elbowsData);
            upperElbow.addPaintListener(new UpperElbowPaintListener(this));

            // Create the lock itself
            lockIcon = new DropItem2(lockComposite, SWT.NONE);
            lockIcon.setMarginWidth(0);
            lockIcon.setMarginHeight(0);
            // Slot 1 is the hover icon, slot 3 the disabled icon, and slot 2 stays null. Only slot
            // 0 is swapped later to reflect the lock state.
            lockImages[0] = LOCK_NORMAL_ICON;
            lockImages[1] = LOCK_OVER_ICON;
            lockImages[2] = null;
            lockImages[3] = LOCK_DISABLED_ICON;
            lockIcon.setImages(lockImages);
            GridData lockData = new GridData(15, 15);
            lockIcon.setLayoutData(lockData);
            lockIcon.setToolTipText(Messages2
                    .getMessage("PositionCompo.3"));
            lockIcon.addSelectionListener(new PositionLockListener(this));

            // Create lower elbow of the lock composite
            Canvas lowerElbow = new Canvas(lockComposite, SWT.NONE);
            GridData lowerElbowData =
                    new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
            lowerElbowData.widthHint = 7;
            lowerElbowData.heightHint = 19;
            lowerElbow.setLayoutData(lowerElbowData);
            lowerElbow.addPaintListener(new LowerElbowPaintListener(this));

        }
    }

    /**
     * Warns the composite that coordinated are beginning to be displayed as an
     * offset
     *
     * @param isActive
     *            whether the coordinates are displayed as an offset
     */
    public void setOffsetActive(boolean isActive) {
        offsetActive = isActive;

        // The shown values are shifted on every call, whatever the previous mode was. For example,
        // top 20 with topOffset 100 shows 120 after enabling and 20 again after disabling, so call
        // this only when the mode really changes.
        if (isActive) {

            // Put the displayed values as an offset
            topEntry.setSelectionSilently(topEntry.getValue() + topOffset);
            leftEntry.setSelectionSilently(leftEntry.getValue() + leftOffset);
        } else {

            // Put back the absolute values of the offset
            topEntry.setSelectionSilently(topEntry.getValue() - topOffset);
            leftEntry.setSelectionSilently(leftEntry.getValue() - leftOffset);
        }
    }

    /**
     * Returns the left coordinate
     *
     * @return the left coordinate
     */
    public int getLeft() {
        // Returns what the entry shows, which is the absolute position while offset mode is
        // active. getStyles2 gives the stored value.
        return leftEntry.getValue();
    }

    /**
     * Returns the top coordinate
     *
     * @return the top coordinate
     */
    public int getTop() {
        return topEntry.getValue();
    }

    /**
     * Sets the left coordinate
     */
    public void setLeft(int left) {
        // The offsets are not touched, and the value is shown exactly as given even in offset
        // mode.
        this.left = left;
        leftEntry.setSelectionSilently(left);
    }

    /**
     * Sets the top coordinate
     *
     * @param top
     *            the top coordinate
     */
    public void setTop(int top) {
        this.top = top;
        topEntry.setSelectionSilently(top);
    }

    @Override
    public List<CssStyle> getStyles2() {
        PositioningStyle pStyle = new PositioningStyle();

        // Decide whether to set the value as an absolute or an offset
        if (offsetActive) {
            pStyle.setTop(topEntry.getValue() - topOffset);
            pStyle.setLeft(leftEntry.getValue() - leftOffset);
        } else {
            pStyle.setTop(topEntry.getValue());
            pStyle.setLeft(leftEntry.getValue());
        }

        // Return the style in a list
        ArrayList<CssStyle> styles = new ArrayList<CssStyle>(1);
        styles.add(pStyle);

        return styles;
    }

    /**
     * Get the styles edited from the composite as absolute
     *
     * @return a list with the positioning style
     */
    public List<CssStyle> getAbsoluteStyles() {
        // The offsets are never subtracted here, whatever offsetActive is.
        PositioningStyle pStyle = new PositioningStyle();

        pStyle.setTop(topEntry.getValue());
        pStyle.setLeft(leftEntry.getValue());

        // Return the style in a list
        ArrayList<CssStyle> styles = new ArrayList<CssStyle>(1);
        styles.add(pStyle);

        return styles;
    }

    /**
     * Modifies the left and top entries content
     */
    public void setPositioning(PositioningStyle style) {
        // Going through setTop and setLeft keeps the top and left fields in step with the style.
        setTop((int) style.getTop());
        setLeft((int) style.getLeft());
    }

    /**
     * Refreshes the entries and the lock icon from a PositioningStyle; any other style type is
     * ignored. Editing is possible only when the style allows a position, a look has been set,
     * that look is an IItem, and its parent group uses the FREE layout.
     */
    public void updateFromStyle(CssStyle style) {

        if (style instanceof PositioningStyle) {

            if (positionAllowed) {

                /*
                 * If the selected edit part is the only element going to be
                 * affected (not part of a ContainerEditPart that will also be
                 * affected, enable its positioning (as long as it's not locked)
                 */
                if (((PositioningStyle) style).getCanHavePosition()
                        && look != null
                        && look instanceof IItem
                        && look.getParentItemGroup().getLayoutType().equals
                                (LayoutType.FREE)) {
                    topEntry.setEnabled(true);
                    leftEntry.setEnabled(true);

                    if (lockIcon != null) {

                        // If the look position is locked, display the
                        // lock in a clicked state
                        if (isFullyLocked(look) || isPositionLocked(look)) {
                            topEntry.setEnabled(false);
                            leftEntry.setEnabled(false);

                            lockImages[0] = LOCK_SELECTED_ICON;
                            lockIcon.setImages(lockImages);
                            locked = true;
                        } else {

                            // If the look position is not locked, display the
                            // lock in a normal state
                            lockImages[0] = LOCK_NORMAL_ICON;
                            lockIcon.setImages(lockImages);
                            locked = false;
                        }

                        // Enable the button
                        lockIcon.setEnabled(true);
                    }
                } else {

                    // If there are more components involved, disable its
                    // entries
                    topEntry.setEnabled(false);
                    leftEntry.setEnabled(false);

                    if (lockIcon != null) {

                        // Set the lock icon to disabled
                        lockImages[0] = LOCK_DISABLED_ICON;
                        lockIcon.setImages(lockImages);
                        lockIcon.setEnabled(false);
                        locked = false;
                    }
                }

                // Set the numeric entry values
                if (offsetActive) {
                    topEntry.setSelectionSilently((int) (((PositioningStyle)
                            style).getTop()
                            + topOffset));

                    leftEntry.setSelectionSilently((int) (((PositioningStyle)
                            style).getLeft()
                            + leftOffset));
                } else {

                    topEntry.setSelectionSilently((int) ((PositioningStyle)
                            style).getTop());

                    leftEntry.setSelectionSilently((int) ((PositioningStyle)
                            style).getLeft());
                }
            } else {

                // positionAllowed == false, set both entries to disabled
                // and the values to 0
                topEntry.setEnabled(false);
                leftEntry.setEnabled(false);

                topEntry.setSelectionSilently(0);
                leftEntry.setSelectionSilently(0);

                // Set the lock icon to disabled
                if (lockIcon != null) {

                    // This is the same editability test as above. Here it only chooses the state
                    // of the lock icon.
                    if (!(((PositioningStyle) style).getCanHavePosition()
                            && look != null
                            && look instanceof IItem
                            && look.getParentItemGroup().getLayoutType().equals
                                    (LayoutType.FREE))) {
                        lockImages[0] = LOCK_DISABLED_ICON;
                        lockIcon.setImages(lockImages);
                        lockIcon.setEnabled(false);
                        locked = true;
                    } else {

                        // If the look position is locked, display the
                        // lock in a clicked state
                        if (isFullyLocked(look) || isPositionLocked(look)) {

                            lockImages[0] = LOCK_SELECTED_ICON;
                            lockIcon.setImages(lockImages);
                            lockIcon.setEnabled(true);
                            locked = true;
                        } else {

                            // If the look position is not locked, display the
                            // lock in a normal state
                            lockImages[0] = LOCK_NORMAL_ICON;
                            lockIcon.setImages(lockImages);
                            lockIcon.setEnabled(true);
                            locked = false;
                        }
                    }
                }
            }

            // Reset the lower limits
            topEntry.setMin(-10 * 1000 * 1000);
            leftEntry.setMin(-10 * 1000 * 1000);
        }
    }

    /**
     * Checks whether the look is fully locked
     */
    private boolean isFullyLocked(GraphicalLook look) {

        // Anything that is not an IItem, null included, counts as not locked.
        if (look instanceof IItem) {
            if ((((IItem) look).getLockType()) == LockType.ALL) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Checks whether the look position is locked in some way
     *
     * @param look
     *            the look to check for position lock
     * @return whether the look is position-locked (in whichever way) or not
     */
    private boolean isPositionLocked(GraphicalLook look) {

        // Horizontal-only and vertical-only locks also count, so either one disables both entries.
        if (look instanceof IItem) {
            if (((IItem) look).getLockType() == LockType.POSITION
                    || ((((IItem) look).getLockType()) == LockType.POSITIONHORIZONTAL)
                    || ((((IItem) look).getLockType()) == LockType.POSITIONVERTICAL)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Only the labels follow the new color. The null checks cover calls made before buildUi has
     * created them.
     */
    @Override
    public void setBackground(Color color) {
        super.setBackground(color);

        if (topLabel != null) {
            topLabel.setBackground(color);
        }

        if (leftLabel != null) {
            leftLabel.setBackground(color);
        }
    }

    @Override
    public boolean isModified() {
        // True as soon as either entry reports its first key input.
        if (topEntry.isFirstKeyInput() || leftEntry.isFirstKeyInput()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets a look to the composite
     *
     * @param look
     *            the look to be assigned
     */
    public void setLook(GraphicalLook look) {

        // The look must not be null, because its position is read immediately.
        this.look = look;

        top = (int) look.getPosition().y;
        left = (int) look.getPosition().x;

        // Now find out the absolutePosition
        EVCPoint absPos = new EVCPoint((int) look.getPosition().x, (int) look.getPosition().y);
        Utils.calculateAbsolutePosition(absPos, look);

        // Get the offsets
        topOffset = absPos.y - top;
        leftOffset = absPos.x - left;
    }

    /**
     * Sets whether the position can be edited or not
     */
    public void setPositionAllowed(boolean newAllowed) {
        // This takes effect only at the next updateFromStyle; the entries are not changed here.
        positionAllowed = newAllowed;
    }

    /**
     * Enables/disables the entries
     *
     * @param enabled
     *            whether the entries should be enabled
     */
    public void setEntriesEnabled(boolean enabled) {
        // Leaves the labels and the lock icon as they are, unlike setEnabled.
        topEntry.setEnabled(enabled);
        leftEntry.setEnabled(enabled);
    }

    /**
     * Enables/disables this composite
     *
     * @param enabled
     *            whether the entries should be enabled
     */

    @Override
    public void setEnabled(boolean enabled) {
        // The labels are used here without null checks, unlike setBackground, so buildUi must
        // already have run.
        topLabel.setEnabled(enabled);
        topEntry.setEnabled(enabled);

        leftLabel.setEnabled(enabled);
        leftEntry.setEnabled(enabled);

        super.setEnabled(enabled);

    }

    /**
     * Package-level accessors let the listeners in this package read and change the lock state.
     */
    static DropItem2 getLockIcon(PositionCompo compo) {
        return compo.lockIcon;
    }

    static boolean isLocked(PositionCompo compo) {
        return compo.locked;
    }

    static void setLocked(PositionCompo compo, boolean locked) {
        compo.locked = locked;
    }

    /**
     * Returns the live array itself, so edits made through it change this composite's icon set.
     */
    static Image[] getLockImages(PositionCompo compo) {
        return compo.lockImages;
    }

    static Image getLockSelectedIcon() {
        return LOCK_SELECTED_ICON;
    }

    static Image getLockNormalIcon() {
        return LOCK_NORMAL_ICON;
    }

    /**
     * The compo's flag is its position lock (FlagToggleListener flips it).
     */
    static boolean getFlag(PositionCompo compo) {
        return isLocked(compo);
    }

    static void setFlag(PositionCompo compo, boolean locked) {
        setLocked(compo, locked);
    }

    /**
     * Shows the lock state on the lock icon and fires the lock change, as PositionLockListener.
     */
    static void applyFlag(PositionCompo compo, boolean locked) {
        compo.lockImages[0] = locked ? LOCK_SELECTED_ICON : LOCK_NORMAL_ICON;
        compo.lockIcon.setImages(compo.lockImages);
        compo.firePropertyChange(CUSTOM_LOCKED, !locked, LockType.POSITION);
    }
}
