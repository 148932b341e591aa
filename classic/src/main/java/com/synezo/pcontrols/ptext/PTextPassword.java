/*
 * Builds a single-line password field with the same nesting as the plain text control. An outer
 * composite's 1-pixel margin shows a border color around an inner composite, which holds a row of
 * optional left icon, SWT Text and optional right icon. Typed characters are masked with a
 * filled-circle echo character. A placeholder is shown by writing it into the Text with masking
 * turned off and a gray color, tracked by placeholderActive; setText and drawFocus turn masking
 * back on when the placeholder is replaced. Focus styling is always applied, and most public
 * methods forward to the Text.
 */
package com.synezo.pcontrols.ptext;

import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;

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
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PTextPassword extends PComposite {

    /**
     * Relative image directory, unlike the plain text control's theme-based path.
     */
    public static final String basePath = "ptext" + File.separator;

    /**
     * Filled circle shown in place of each typed character.
     */
    private static final char ECHO_CHAR = '\u25CF';
    /**
     * Also used as the right icon's right margin.
     */
    private static final int PASSWORD_LEFT_PADDING = 9;
    private static final int BORDER_WIDTH = 1;

    private Composite innerComposite;
    protected Text textControl;

    private Label rightIcon;
    private Label leftIcon;

    private String placeholderText = ""; //empty by default
    private boolean placeholderActive = false;

    private static final Image blankImage = new Image(Display.getCurrent(), 1, 1);

    public PTextPassword(PComposite parent, int style) {
        super(parent, style, false, null);
    }

    @Override
    protected void createComposition() {
        createInnerComposite();
        GridLayout manager = new GridLayout(1, false);
        // This margin leaves a strip of this composite's background visible around the content;
        // setBorderColor paints that strip.
        manager.marginWidth = BORDER_WIDTH;
        manager.marginHeight = BORDER_WIDTH;
        this.setLayout(manager);
    }

    private void createInnerComposite() {
        innerComposite = new Composite(this, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Fixed value; this field has no setter for its minimum height.
        gd.minimumHeight = 19;
        innerComposite.setLayoutData(gd);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 0;
        innerComposite.setLayout(layout);
        // Children without their own background take the inner composite's color.
        innerComposite.setBackgroundMode(SWT.INHERIT_DEFAULT);

        //holds left icon, text and right icon in three columns
        Composite innerCanvas = new Composite(innerComposite, SWT.NONE);
        GridData canvasData = new GridData(SWT.FILL, SWT.CENTER, true, true);
        innerCanvas.setLayoutData(canvasData);
        GridLayout canvasLayout = new GridLayout(3, false);
        canvasLayout.marginWidth = 0;
        canvasLayout.marginHeight = 0;
        canvasLayout.horizontalSpacing = 0;
        innerCanvas.setLayout(canvasLayout);

        // Creation order fixes the columns: left icon, text, right icon.
        createLeftIcon(innerCanvas);
        createText(innerCanvas);
        createRightIcon(innerCanvas);
    }

    private void createText(Composite parent) {
        // Clears the border, multi-line and scroll bits plus one more bit from the caller's style,
        // then ORs in another bit; & binds tighter than |, so the OR comes after every mask.
        int styleText = this.style & ~SWT.BORDER & ~SWT.MULTI & ~0x80 & ~SWT.H_SCROLL & ~SWT.V_SCROLL | 0x10;
        textControl = new Text(parent, styleText | SWT.SINGLE);
        // Masking starts on; updateText turns it off only to show the placeholder.
        textControl.setEchoChar(ECHO_CHAR);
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
        // Excluded and hidden until relayout sees an image, so the Text spans the full row.
        compositeGdata.exclude = true;
        composite.setLayoutData(compositeGdata);

        //Layout
        GridLayout compositeGLayout = new GridLayout(1, false);
        compositeGLayout.marginRight = 5;
        compositeGLayout.marginLeft = PASSWORD_LEFT_PADDING;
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
        compositeGdata.exclude = true;
        composite.setLayoutData(compositeGdata);

        //Layout
        GridLayout compositeGLayout = new GridLayout(1, false);
        compositeGLayout.marginRight = PASSWORD_LEFT_PADDING;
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
        addRightIconListener(new PasswordIconMouseListener(this, null));
    }

    /**
     * Added to both the padding composite and the label, so clicks on the icon's margins count
     * too.
     */
    public void addRightIconListener(MouseListener listener) {
        rightIcon.getParent().addMouseListener(listener);
        rightIcon.addMouseListener(listener);
    }

    @Override
    protected void setThemeStyles() {
        super.setThemeStyles();
        // Content background comes from the theme; the border color is set separately in
        // refreshStyle.
        this.background = getTheme().getTextBackground();
    }

    @Override
    protected void refreshStyle() {
        super.refreshStyle();
        // The border takes the parent's background on each refresh, which blends it in and
        // replaces the focus border painted by drawFocus.
        this.setBorderColor(this.getParent().getBackground());
    }

    @Override
    protected void setInternalBackground(Color bg) {
        // The outer composite is left alone, so its border strip keeps its own color.
        this.innerComposite.setBackground(bg);
        this.textControl.setBackground(bg);
    }

    @Override
    public Color getBackground() {
        return this.innerComposite.getBackground();
    }

    @Override
    protected void setInternalForeground(Color fg) {
        super.setInternalForeground(fg);
        // This keeps the gray placeholder color from being overwritten by theme refreshes.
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
        // Applied on every call, without comparing to the current font.
        this.textControl.setFont(font);
    }

    public void setBorderColor(Color borderColor) {
        // Paints the outer composite, which is seen only through the BORDER_WIDTH margin; the
        // color is not stored.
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
        // Acts only when the field is empty or whitespace and a placeholder is set; user text is
        // never replaced.
        if (this.textControl.getText().trim().equals("") && !getPlaceholderText().equals("")) { //set placeholder text

            // setText runs first because it clears placeholderActive and restores masking; the
            // flag, the unmasked echo and the gray color are then set after it.
            this.setText(placeholderText);
            this.placeholderActive = true;
            // Echo character 0 turns masking off, so the placeholder is readable.
            this.textControl.setEchoChar((char) 0);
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
     * Icon cells are only ever shown here; setting a null image later leaves the cell visible.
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
        return textControl;
    }

    @Override
    protected void drawFocus(boolean isFocusElement) {
        // Unlike the plain text control, there is no switch to turn focus styling off.
        if (isFocusElement) {
            if (placeholderActive) {
                // Because the placeholder was active, setText also restores masking and reruns
                // refreshStyle; the focus colors below then override that refresh.
                setText(""); //delete placeholder
            }
            this.placeholderActive = false;
            this.setInternalBackground(getTheme().getFocusColor());
            this.setInternalForeground(getTheme().getSelectionForeground());
            this.setBorderColor(ThemeResources.colorHex21C0C0);
            // Masking is set again in case it was off, even when no placeholder was shown.
            this.textControl.setEchoChar(ECHO_CHAR);
        } else {
            // Restores the theme colors and border, then re-shows the placeholder if the field is
            // empty.
            refreshStyle();
            updateText();
            this.textControl.setSelection(0, 0); //Remove selection
        }
    }

    public void setText(String text) {
        // SWT Text rejects null. Replacing a shown placeholder restores masking and the normal
        // style.
        boolean wasPlaceholder = this.placeholderActive;
        this.textControl.setText(text);
        this.placeholderActive = false;
        // Masking and theme colors come back only when the placeholder is being replaced;
        // otherwise the current colors, including focus colors, are kept.
        if (wasPlaceholder) {
            this.textControl.setEchoChar(ECHO_CHAR);
            refreshStyle();
        }
    }

    public String getText() {
        // Reports empty while the placeholder is shown, so the placeholder is never read as a
        // password.
        if (this.placeholderActive) {
            return "";
        } else {
            return this.textControl.getText();
        }
    }

    /**
     * Text listeners
     */
    @Override
    public void addFocusListener(FocusListener listener) {
        // Listeners are attached to the Text, so events come from it.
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

    /**
     * Methods forwarding
     */
    public void append(String string) {
        textControl.append(string);
    }

    public void clearSelection() {
        textControl.clearSelection();
    }

    public void copy() {
        textControl.copy();
    }

    public void cut() {
        textControl.cut();
    }

    public int getCaretLineNumber() {
        return textControl.getCaretLineNumber();
    }

    public Point getCaretLocation() {
        return textControl.getCaretLocation();
    }

    public int getCaretPosition() {
        // Character offset of the caret, unlike the plain text control's pixel position.
        return textControl.getCaretPosition();
    }

    public int getCharCount() {
        return textControl.getCharCount();
    }

    public boolean getDoubleClickEnabled() {
        return textControl.getDoubleClickEnabled();
    }

    public char getEchoChar() {
        // Returns 0 while the placeholder is shown, because masking is off then.
        return textControl.getEchoChar();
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

    /**
     * Native SWT hint, separate from the placeholder mechanism above.
     */
    public String getMessage() {
        return textControl.getMessage();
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

    public char[] getTextChars() {
        // Like getText, returns nothing while the placeholder is shown.
        if (this.placeholderActive) {
            return new char[0];
        }
        return textControl.getTextChars();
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

    public void setEchoChar(char echoChar) {
        // A custom character lasts only until drawFocus or setText re-applies ECHO_CHAR.
        textControl.setEchoChar(echoChar);
    }

    public void setEditable(boolean bln) {
        textControl.setEditable(bln);
    }

    public void setMessage(String string) {
        textControl.setMessage(string);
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

    public void setTextChars(char[] chars) {
        // Goes straight to the Text; placeholderActive and the echo character are not touched.
        textControl.setTextChars(chars);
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
}
