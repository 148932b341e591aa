/*
 * Base composite for themed controls: it picks a theme at construction, caches background,
 * foreground and font from it and reapplies them on demand, and routes focus and traversal to a
 * focus control that subclasses may replace. The constructor fixes the order of work: create the
 * widget, resolve the theme, run the subclass hooks for style checks and child creation, apply the
 * theme, then install focus handling. Traversable subclasses also tag their focus control so the
 * traverse listener can find the owning composite after focus moves.
 */
package com.synezo.pcontrols;

import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.pcontrols.scroll.WheelFilter;
import com.synezo.pcontrols.theme.ContrastMode;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.Theme;
import com.synezo.pcontrols.theme.ThemeProvider;
import com.synezo.pcontrols.theme.ThemeVariant;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class PComposite extends Composite implements ThemeProvider {

    /**
     * Data key placed on the focus control; PCompositeTraverseListener reads the same literal to
     * map a focused control back to its composite.
     */
    private static final String FOCUS_PCONTROL_KEY = "focus_pcontrol";
    protected Theme theme;
    protected int style;
    protected MouseListener mouseForceFocusListener;
    protected KeyListener keyForceTraverseListener;
    /**
     * Cached theme or caller values that refreshStyle reapplies, so they outlive changes such as
     * enabling or disabling.
     */
    protected Color background;
    protected Color foreground;
    protected Font font;
    private boolean focusedByTraverse = false;

    public PComposite(PComposite parent) {
        this(parent, null);
    }

    public PComposite(PComposite parent, ThemeVariant desiredTheme) {
        this(parent, SWT.NONE, desiredTheme);
    }

    public PComposite(PComposite parent, int style) {
        this(parent, style, null);
    }

    public PComposite(Composite parent, ThemeVariant desiredTheme) {
        this(parent, SWT.NONE, desiredTheme);
    }

    public PComposite(Composite parent, int style, ThemeVariant desiredTheme) {
        this(parent, style, true, desiredTheme);
    }

    public PComposite(PComposite parent, int style, ThemeVariant desiredTheme) {
        this(parent, style, true, desiredTheme);
    }

    protected PComposite(Composite parent, int style, boolean callSuperStyle, ThemeVariant desiredTheme) {
        // When callSuperStyle is false the native widget is created with no style bits, though the
        // requested style is still stored in the style field.
        super(parent, callSuperStyle ? style : SWT.NONE);

        // Resolved before the hooks below because applyThemeStyle and subclass hooks read
        // getTheme().
        this.theme = initTheme(desiredTheme);

        this.style = style;
        checkSWTStyle();
        createComposition();

        if (applyThemeOnInit())
            applyThemeStyle();

        addFocusListener();
        mouseForceFocusListener = createMouseForceFocusListener();
        keyForceTraverseListener = createKeyForceTraverseListener();

        if (isTraversable()) {
            // Tagging the focus control lets PCompositeTraverseListener find this composite when
            // that control receives focus via Tab.
            getFocusControl().setData(FOCUS_PCONTROL_KEY, this);
            addTraverseListener(createTraverseListener());
        }

        WheelFilter.getInstance();
    }

    protected void checkSWTStyle() {

    }

    /**
     * An explicit variant wins; otherwise a PComposite parent's theme object is shared, and a
     * top-level composite falls back to WHITE when the workbench contrast mode is WHITE and to
     * DARK in every other case.
     */
    private Theme initTheme(ThemeVariant desiredTheme) {
        if (desiredTheme != null) {
            return SkinFactory.forSkin(desiredTheme);
        } else if (getParent() instanceof PComposite) {
            return ((PComposite) getParent()).getTheme();
        } else {
            return SkinFactory.forSkin((ApplicationWorkbenchWindowAdvisor.currentTheme == ContrastMode.WHITE) ? ThemeVariant.WHITE : ThemeVariant.DARK);
        }
    }

    protected boolean applyThemeOnInit() {
        return true;
    }

    protected void createComposition() {

    }

    protected void setThemeStyles() {
        background = getTheme().getBackgroundColor();
        foreground = getTheme().getForegroundColor();
        font = getTheme().getDefaultFont();
    }

    /**
     * setThemeStyles must run first so refreshStyle pushes the freshly read values instead of
     * stale ones.
     */
    protected void applyThemeStyle() {
        setThemeStyles();
        refreshStyle();
    }

    protected void refreshStyle() {
        setInternalBackground(background);
        setInternalForeground(foreground);
        setInternalFont(font);
    }

    protected void setInternalBackground(Color c) {
        super.setBackground(c);
    }

    /**
     * Stores the color before applying it so a later refreshStyle keeps the caller's choice rather
     * than the theme's.
     */
    @Override
    public void setBackground(Color background) {
        this.background = background;
        setInternalBackground(this.background);
    }

    protected void setInternalForeground(Color f) {
        super.setForeground(f);
    }

    @Override
    public void setForeground(Color foreground) {
        this.foreground = foreground;
        setInternalForeground(this.foreground);
    }

    protected void setInternalFont(Font font) {
        super.setFont(font);
    }

    @Override
    public void setFont(Font font) {
        this.font = font;
        setInternalFont(this.font);
    }

    protected void addFocusListener() {
        getFocusControl().addFocusListener(new PCompositeFocusListener(this));
    }

    /**
     * Subclasses return an inner control here to have focus, traversal and traverse listeners
     * routed to it instead of the composite.
     */
    protected Control getFocusControl() {
        return this;
    }

    protected void drawFocus(boolean draw) {

    }

    @Override
    public Theme getTheme() {
        return theme;
    }

    protected boolean isFocusedByTraverse() {
        return focusedByTraverse;
    }

    protected void drawTraverseFeedback() {

    }

    protected void removeTraverseFeedback() {

    }

    void setFocusedByTraverse(boolean focusedByTraverse) {
        this.focusedByTraverse = focusedByTraverse;

        if (focusedByTraverse)
            drawTraverseFeedback();
        else
            removeTraverseFeedback();
    }

    protected boolean isTraversable() {
        return false;
    }

    protected KeyListener createKeyForceTraverseListener() {
        return new PCompositeKeyListener(this);
    }

    /**
     * Delegates to the focus control when it is another control, so a focus request lands where
     * keyboard input is handled.
     */
    @Override
    public boolean forceFocus() {
        if (getFocusControl() == this)
            return super.forceFocus();

        return getFocusControl().forceFocus();
    }

    protected boolean stopTraverseToShell() {
        return false;
    }

    @Override
    public boolean traverse(int traversal) {
        if (getFocusControl() == this)
            return super.traverse(traversal);

        return getFocusControl().traverse(traversal);
    }

    @Override
    public void addTraverseListener(TraverseListener listener) {
        if (getFocusControl() == this)
            super.addTraverseListener(listener);
        else
            getFocusControl().addTraverseListener(listener);
    }

    @Override
    public void removeTraverseListener(TraverseListener listener) {
        if (getFocusControl() == this)
            super.removeTraverseListener(listener);
        else
            getFocusControl().removeTraverseListener(listener);
    }

    protected TraverseListener createTraverseListener() {
        return new PCompositeTraverseListener(this);
    }

    protected MouseListener createMouseForceFocusListener() {
        return new PCompositeMouseForceFocusListener(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // XOR is true only on a real change: enabling an already enabled composite gives true ^
        // true = false, so no restyle happens.
        boolean changed = enabled ^ getEnabled();
        super.setEnabled(enabled);
        if (changed)
            refreshStyle();
    }
    
    /**
     * Returns the data associated with the "name" tag
     */
    public String getTestData() {
        Object data = getData("name");
        if (data instanceof String)
            return (String) data;

        return "";
    }
}
