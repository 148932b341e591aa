/*
 * Builds a single-line themed text field from three nested layers: an outer composite, whose
 * 1-pixel layout margin shows its own background as a border, then an inner composite, then a
 * three-column row holding an optional left icon, a styled text widget and an optional right icon.
 * setThemeStyles loads the theme colors and refreshStyle applies them. drawFocus swaps in focus
 * colors when focus is gained and restores the theme colors when it is lost. A placeholder string
 * is written into the text widget itself while the field is empty, and placeholderActive tracks it
 * so getText still reports an empty value. Most public methods forward straight to the inner text
 * widget.
 */
package com.synezo.pcontrols.ptext;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.control.EVCStyledText;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class PText extends PComposite {

    /**
     * Directory for this control's images, inside the theme's pcontrols directory.
     */
    public static final String basePath = ThemeResources.pcontrolsDir + "ptext" + File.separator;

    private static final int LINE_SPACING = 1;
    private static final int LEFT_PADDING = 5;
    private static final int RIGHT_PADDING = 5;

    private Composite innerComposite;

    protected Label rightIcon;
    private Label leftIcon;

    protected EVCStyledText textControl;
    private String placeholderText = ""; //empty by default
    /**
     * True while textControl holds the placeholder rather than user text; getText and
     * setInternalForeground both check it.
     */
    private boolean placeholderActive = false;

    /**
     * Stored border color. refreshStyle repaints it, while setInternalBorderColor paints a color
     * without storing it, so temporary focus or theme borders are undone on the next refresh.
     */
    private Color borderColor;
    protected Color disabledBackground;
    protected Color disabledForeground;

    /**
     * When false, drawFocus only toggles the placeholder and keeps the theme colors.
     */
    private boolean drawFocusEnabled = true; //draw focus by default

    /**
     * Minimum height of the whole control in pixels; the inner composite gets two less, for the
     * 1-pixel margins at top and bottom.
     */
    private int minHeight;


    /**
     * Colors applied by drawFocus on focus gain; loaded from the theme and replaceable through the
     * setSelection* methods.
     */
    private Color selectionBackground;
    private Color selectionForeground;
    private Color selectionBorderColor;


    /**
     * Kept so setContentWidthMargin can change the inner horizontal margin later.
     */
    private GridLayout innerLayout;

    public PText(PComposite parent, int style) {
        super(parent, style, false, null);
    }

    public PText(Composite parent, int style, boolean paintBorder, ThemeVariant style2) {
        super(parent, style, paintBorder, style2);
    }

    @Override
    protected void createComposition() {
        // Set before createInnerComposite, which reads it for the inner minimum height.
        minHeight = 21;
        createInnerComposite();
        GridLayout manager = new GridLayout(1, false);
        // The 1-pixel margin leaves a strip of this composite's own background around the inner
        // composite; that strip is the border painted by setInternalBorderColor.
        manager.marginWidth = 1;
        manager.marginHeight = 1;
        this.setLayout(manager);
    }

    private void createInnerComposite() {
        innerComposite = new Composite(this, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Example: the default 21 gives 19, leaving room for the two 1-pixel margins.
        gd.minimumHeight = getMinimumHeight() - 2;
        innerComposite.setLayoutData(gd);
        innerLayout = new GridLayout(1, false);
        innerLayout.marginWidth = 0;
        innerLayout.marginHeight = 0;
        innerLayout.horizontalSpacing = 0;
        innerComposite.setLayout(innerLayout);
        // Children without their own background inherit the inner composite's color, so
        // setInternalBackground only has to color this composite and the text widget.
        innerComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);

        //holds left icon, text and right icon in three columns
        Composite innerCanvas = new Composite(innerComposite, SWT.NONE);
        // Vertically centered, so a text row shorter than the minimum height sits in the middle.
        GridData canvasData = new GridData(SWT.FILL, SWT.CENTER, true, true);
        innerCanvas.setLayoutData(canvasData);
        GridLayout canvasLayout = new GridLayout(3, false);
        canvasLayout.marginWidth = 0;
        canvasLayout.marginHeight = 0;
        canvasLayout.horizontalSpacing = 0;
        if (GefUtilities.macPlatform) {
            canvasLayout.marginTop = 1; //1px top padding
        }
        innerCanvas.setLayout(canvasLayout);

        // Creation order fixes the column order: left icon, text, right icon.
        createLeftIcon(innerCanvas);
        createText(innerCanvas);
        createRightIcon(innerCanvas);
    }

    public void setMinimumHeight(int minHeight) {
        // Requires createComposition to have run. Only the layout data changes, so the new height
        // shows on the next layout.
        this.minHeight = minHeight;
        ((GridData) innerComposite.getLayoutData()).minimumHeight = getMinimumHeight() - 2;
    }

    protected int getMinimumHeight() {
        return minHeight;
    }

    private void createText(Composite parent) {
        // Clears the border, multi-line and scroll bits and one other bit from the caller's style,
        // then ORs in another bit; since & binds tighter than |, the OR is applied after all the
        // masks.
        int styleText = this.style & ~SWT.BORDER & ~SWT.MULTI & ~0x80 & ~SWT.H_SCROLL & ~SWT.V_SCROLL | 0x10;
        // SWT.SINGLE is added on top, so the field is always one line.
        textControl = new EVCStyledText(parent, styleText | SWT.SINGLE);
        textControl.setTextMode(3);
        GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
        textControl.setLayoutData(data);
    }

    private void createLeftIcon(Composite parent) {

        Composite composite = new Composite(parent, SWT.NONE);

        GridData compositeGdata = new GridData();
        compositeGdata.horizontalAlignment = GridData.FILL;
        compositeGdata.verticalAlignment = GridData.FILL;
        compositeGdata.grabExcessHorizontalSpace = false;
        compositeGdata.grabExcessVerticalSpace = false;
        // Excluded and hidden until relayout finds an image, so by default the text column takes
        // the whole width.
        compositeGdata.exclude = true;
        composite.setLayoutData(compositeGdata);

        //Layout
        GridLayout compositeGLayout = new GridLayout(1, false);
        compositeGLayout.marginRight = 3;
        compositeGLayout.marginLeft = LEFT_PADDING;
        compositeGLayout.marginWidth = 0;
        compositeGLayout.marginHeight = 0;
        compositeGLayout.horizontalSpacing = 0;
        compositeGLayout.verticalSpacing = 0;
        composite.setLayout(compositeGLayout);

        //hide at beginning
        composite.setVisible(false);

        leftIcon = new Label(composite, SWT.NONE);

        GridData labelData = new GridData();
        labelData.horizontalAlignment = GridData.FILL;
        labelData.verticalAlignment = GridData.CENTER;
        labelData.grabExcessHorizontalSpace = false;
        labelData.grabExcessVerticalSpace = true;
        leftIcon.setLayoutData(labelData);
    }

    private void createRightIcon(Composite parent) {

        Composite composite = new Composite(parent, SWT.NONE);

        GridData compositeGdata = new GridData();
        compositeGdata.horizontalAlignment = GridData.FILL;
        compositeGdata.verticalAlignment = GridData.FILL;
        compositeGdata.grabExcessHorizontalSpace = false;
        compositeGdata.grabExcessVerticalSpace = false;
        // Same as the left icon: the cell takes no space until relayout includes it.
        compositeGdata.exclude = true;
        composite.setLayoutData(compositeGdata);

        //Layout
        GridLayout compositeGLayout = new GridLayout(1, false);
        compositeGLayout.marginRight = RIGHT_PADDING;
        compositeGLayout.marginLeft = 5;
        compositeGLayout.marginWidth = 0;
        compositeGLayout.marginHeight = 0;
        compositeGLayout.horizontalSpacing = 0;
        compositeGLayout.verticalSpacing = 0;
        composite.setLayout(compositeGLayout);

        //hide at beginning
        composite.setVisible(false);

        rightIcon = new Label(composite, SWT.NONE);

        GridData labelData = new GridData();
        labelData.horizontalAlignment = GridData.FILL;
        labelData.verticalAlignment = GridData.CENTER;
        labelData.grabExcessHorizontalSpace = false;
        labelData.grabExcessVerticalSpace = true;
        rightIcon.setLayoutData(labelData);

        //Listener
        addRightIconListener(new IconMouseListener(this, null));
    }

    /**
     * Adds the listener to both the padding composite and the label, so clicks on the margins
     * around the icon are caught too.
     */
    public void addRightIconListener(MouseListener listener) {
        rightIcon.getParent().addMouseListener(listener);
        rightIcon.addMouseListener(listener);
    }

    @Override
    protected void setThemeStyles() {
        super.setThemeStyles();
        this.background = getTheme().getTextBackground();
        // In the dark high-contrast theme the border gets a fixed color; otherwise it takes the
        // parent's background, so the border blends into its surroundings.
        if ((getTheme().getVariant() == ThemeVariant.HC_DARK) && (ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.HIGH_CONTRAST)) {
            this.borderColor = ThemeResources.colorHex848484;
        } else {
            this.borderColor = getParent().getBackground();
        }
        this.disabledBackground = getTheme().getDisabledBackground();
        this.disabledForeground = getTheme().getDisabledTextColor();
        //Focus colors
        this.selectionBackground = getTheme().getFocusColor();
        this.selectionForeground = getTheme().getSelectionForeground();
        // Fixed focus border color, replaceable through setSelectionBorder.
        this.selectionBorderColor = ThemeResources.colorHex21C0C0;
    }

    @Override
    protected void refreshStyle() {

        super.refreshStyle();

        //selection colors of the text widget
        textControl.setSelectionBackground(getTheme().getSelectionColor());
        textControl.setSelectionForeground(getTheme().getSelectionForeground());

        // Disabled fields use the theme's disabled pair instead of the normal colors.
        if (getEnabled()) {
            setInternalForeground(foreground);
            setInternalBackground(background);
        } else {
            setInternalForeground(disabledForeground);
            setInternalBackground(disabledBackground);
        }
        // Repaints the stored border, which undoes any focus border painted by drawFocus.
        setBorderColor(borderColor);
        // The WHITE variant paints a fixed border but leaves borderColor unchanged, so
        // getBorderColor still returns the stored value.
        if ((getTheme().getVariant()).equals(ThemeVariant.WHITE)) {
            setInternalBorderColor(ThemeResources.colorHexCDCDCD);
        }
    }

    @Override
    protected void setInternalBackground(Color bg) {
        // Only the inner parts are colored; the outer composite keeps the border color.
        this.innerComposite.setBackground(bg);
        this.textControl.setBackground(bg);

    }

    @Override
    public Color getBackground() {
        // Reports the content background, not the outer composite's border color.
        return this.innerComposite.getBackground();
    }

    @Override
    protected void setInternalForeground(Color fg) {
        super.setInternalForeground(fg);
        // This keeps the gray placeholder color set by updateText from being overwritten by theme
        // refreshes.
        if (!placeholderActive) { //don't draw placeholder text with normal fg color
            this.textControl.setForeground(fg);
        }
    }

    @Override
    public Color getForeground() {
        return this.textControl.getForeground();
    }

    @Override
    protected void setInternalFont(Font font) {
        super.setInternalFont(font);
        // Compared first, so an equal font is not reapplied to the text widget.
        if (!this.textControl.getFont().equals(font)) {
            this.textControl.setFont(font);
        }
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
        setInternalBorderColor(this.borderColor);
    }

    public Color getBorderColor() {
        return this.borderColor;
    }

    /**
     * Paints the outer composite's background, which is visible only through the 1-pixel layout
     * margin, and does not store the color.
     */
    public void setInternalBorderColor(Color borderColor) {
        super.setInternalBackground(borderColor);
    }

    public void setRightImage(Image image) {
        this.rightIcon.setImage(image);
        relayout();
    }

    public void setLeftImage(Image image) {
        this.leftIcon.setImage(image);
        relayout();
    }

    public void setPlaceholderText(String placeholder) {
        this.placeholderText = placeholder;
        updateText();
    }

    private void updateText() {
        // Runs only when the text is empty or whitespace and a placeholder is set; otherwise it
        // does nothing, so user text is never replaced.
        if (this.textControl.getText().trim().equals("") && !getPlaceholderText().equals("")) { //set placeholder text
            this.placeholderActive = true;
            // setText clears placeholderActive and applies the normal text color, so the flag and
            // the gray color must be set again after it.
            setText(placeholderText);
            this.placeholderActive = true;
            this.textControl.setForeground(ThemeResources.colorHex82888C);//set placeholder style
        }
    }

    public String getPlaceholderText() {
        return this.placeholderText;
    }

    public boolean isPlaceholderActive() {
        return this.placeholderActive;
    }


    /**
     * Only ever shows icon cells. Once an image is set, its cell is included and made visible, and
     * setting a null image later leaves it shown.
     */
    private void relayout() {
        if (this.leftIcon.getImage() != null) {
            ((GridData) this.leftIcon.getParent().getLayoutData()).exclude = false;
            this.leftIcon.getParent().setVisible(true);
        }

        if (this.rightIcon.getImage() != null) {
            ((GridData) this.rightIcon.getParent().getLayoutData()).exclude = false;
            this.rightIcon.getParent().setVisible(true);
        }
        // Lays out this composite so newly included icon cells take their space.
        this.layout();
    }

    protected void performIconUpAction(MouseEvent e) {
        //overrride to add specific action on icon click
    }

    protected void performIconDownAction(MouseEvent e) {
        //overrride to add specific action on icon click
    }


    @Override
    protected Control getFocusControl() {
        return this.textControl;
    }

    @Override
    protected boolean isTraversable() {
        return true;
    }

    @Override
    protected void drawFocus(boolean isFocusElement) {

        // With focus drawing off, only the placeholder is removed on focus gain and restored on
        // focus loss.
        if (getDrawFocus() == false) {
            // On focus gain with the placeholder shown, the placeholder is cleared and the normal
            // text color restored. On focus loss, the placeholder comes back if the field is
            // empty.
            if (isFocusElement && this.placeholderActive) {
                setText(""); //delete placeholder
                setInternalForeground(getTheme().getTextColor());
            } else if (!isFocusElement) {
                updateText();
            }
            return;
        }

        if (isFocusElement) {
            if (this.placeholderActive) {
                this.placeholderActive = false; //deactivate placeholder
                setText(""); //delete placeholder
            }
            this.placeholderActive = false;
            // The focus look uses the selection colors for background and text plus the selection
            // border. The border is painted, not stored, so refreshStyle restores borderColor on
            // focus loss.
            setInternalBackground(this.selectionBackground);
            setInternalForeground(this.selectionForeground);
            setInternalBorderColor(this.selectionBorderColor);
            this.textControl.selectAll(); //select all text
        } else {
            // Theme colors come back first; updateText then applies the gray placeholder color
            // last if the field is empty.
            refreshStyle();
            updateText();
            this.textControl.setSelection(0, 0); //Remove selection
        }
    }

    public void setCaretOffset(int offset) {
        this.textControl.setCaretOffset(offset);
    }

    public int getCaretPosition() {
        // Returns the caret's x pixel position within the text widget, not a character offset.
        return this.textControl.getCaret().getLocation().x;
    }

    public void setText(String text) {

        // avoid NULL texts
        if (text == null) {
            text = "";
        }

        // Content is replaced only when it differs, so setting the same text leaves the widget
        // untouched.
        if (!textControl.getText().equals(text)) {
            this.textControl.setText(text);
        }
        this.placeholderActive = false;
        // Not focused and enabled: normal text color. Not focused and disabled: disabled color.
        // Focused: the colors are left as drawFocus set them.
        if (!this.textControl.isFocusControl() && isEnabled()) {
            this.setInternalForeground(getTheme().getTextColor());
        } else if (!this.textControl.isFocusControl()) {
            this.setInternalForeground(getTheme().getDisabledTextColor());
        }

    }

    public String getText() {
        // While the placeholder is shown the field reports empty, so callers never read the
        // placeholder as a value.
        if (placeholderActive) {
            return "";
        }
        return this.textControl.getText();
    }

    /**
     * Text listeners
     */

    @Override
    public void addFocusListener(FocusListener listener) {
        // Listeners go to the inner text widget, so events carry it as their source rather than
        // this composite.
        textControl.addFocusListener(listener);
    }

    @Override
    public void removeFocusListener(FocusListener listener) {
        textControl.removeFocusListener(listener);
    }

    @Override
    public void addKeyListener(KeyListener listener) {
        textControl.addKeyListener(listener);
    }

    @Override
    public void removeKeyListener(KeyListener listener) {
        textControl.removeKeyListener(listener);
    }

    public void addModifyListener(ModifyListener listener) {
        textControl.addModifyListener(listener);
    }

    public void removeModifyListener(ModifyListener listener) {
        textControl.removeModifyListener(listener);
    }

    public void addSelectionListener(SelectionListener listener) {
        textControl.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        textControl.removeSelectionListener(listener);
    }

    public void addVerifyListener(VerifyListener listener) {
        textControl.addVerifyListener(listener);
    }

    public void removeVerifyListener(VerifyListener listener) {
        textControl.removeVerifyListener(listener);
    }

    @Override
    public void addMouseListener(MouseListener listener) {
        // Only the text widget is covered; clicks on the icons need addRightIconListener.
        textControl.addMouseListener(listener);
    }

    /**
     * Methods forwarding
     */
    public void append(String string) {
        textControl.append(string);
    }

    public void copy() {
        textControl.copy();
    }

    public void cut() {
        textControl.cut();
    }

    public int getCharCount() {
        return textControl.getCharCount();
    }

    public boolean getDoubleClickEnabled() {
        return textControl.getDoubleClickEnabled();
    }

    public boolean getEditable() {
        return textControl.getEditable();
    }

    public int getLineCount() {
        return textControl.getLineCount();
    }

    public int getLineHeight() {
        return textControl.getLineHeight();
    }

    public int getOrientation() {
        return textControl.getOrientation();
    }

    public Point getSelection() {
        return textControl.getSelection();
    }

    public int getSelectionCount() {
        return textControl.getSelectionCount();
    }

    public String getSelectionText() {
        return textControl.getSelectionText();
    }

    public int getTabs() {
        return textControl.getTabs();
    }

    public String getText(int start, int end) {
        return textControl.getText(start, end);
    }

    public int getTextLimit() {
        return textControl.getTextLimit();
    }

    public int getTopIndex() {
        return textControl.getTopIndex();
    }

    public int getTopPixel() {
        return textControl.getTopPixel();
    }

    public void insert(String string) {
        textControl.insert(string);
    }

    public void paste() {
        textControl.paste();
    }

    public void selectAll() {
        textControl.selectAll();
    }

    public void setDoubleClickEnabled(boolean bln) {
        textControl.setDoubleClickEnabled(bln);
    }

    public void setEditable(boolean bln) {
        textControl.setEditable(bln);
    }

    @Override
    public void setOrientation(int i) {
        textControl.setOrientation(i);
    }

    public void setSelection(int i) {
        textControl.setSelection(i);
    }

    public void setSelection(int i, int i1) {
        textControl.setSelection(i, i1);
    }

    public void setSelection(Point point) {
        textControl.setSelection(point);
    }

    public void setTabs(int i) {
        textControl.setTabs(i);
    }

    public void setTextLimit(int i) {
        textControl.setTextLimit(i);
    }

    public void setTopIndex(int i) {
        textControl.setTopIndex(i);
    }

    public void showSelection() {
        textControl.showSelection();
    }

    public void setSelectionBackground(Color color) {
        textControl.setSelectionBackground(color);
        // Also stored as the whole-field background that drawFocus applies on focus gain.
        this.selectionBackground = color;
    }

    public void setSelectionForeground(Color color) {
        textControl.setSelectionForeground(color);
        this.selectionForeground = color;
    }

    public void setSelectionBorder(Color color) {
        // Only stored; it is painted on the next focus gain.
        this.selectionBorderColor = color;
    }

    public void setCaret(Caret caret) {
        textControl.setCaret(caret);
    }

    /**
     * To activate/deactivate the behaviour of highlight when focus in or
     * focus out.
     */
    public void setDrawFocus(boolean drawFocus) {
        // Takes effect on the next focus change; the current colors are not changed.
        this.drawFocusEnabled = drawFocus;
    }

    public boolean getDrawFocus() {
        return this.drawFocusEnabled;
    }

    @Override
    public void setCursor(Cursor cursor) {
        super.setCursor(cursor);
        this.textControl.setCursor(cursor);
    }

    public void setContentWidthMargin(int marginWidth) {
        // Only updates the layout object; the new margin shows on the next layout of the inner
        // composite.
        this.innerLayout.marginWidth = marginWidth;
    }
}
