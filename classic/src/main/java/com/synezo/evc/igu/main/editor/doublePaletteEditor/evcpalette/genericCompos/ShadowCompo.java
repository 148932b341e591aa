package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.shadow.ShadowDialog;
import com.synezo.evc.igu.dialogs.shadow.ShadowPreviewCanvas;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.EffectStyle;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pdropitem.DropItem2;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Composite to manage the shadow styles
 */
public class ShadowCompo extends
        PropertyChangeComposite implements StyleProvider {

    /* Graphical representation of the selected shadow */
    protected ShadowPreviewCanvas preview;

    /* Button to edit the shadow style */
    protected DropItem2 editButton;

    /* The shadow style */
    protected EffectStyle shadowStyle;

    /* The look that we are editing */
    protected GraphicalLook look;

    private static final String CLASS_NAME =
            "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.hc"; //$NON-NLS-1$

    /**
     * Constructor with an initial EffectStyle
     * @param view The parent view
     */
    public ShadowCompo(PComposite view, EffectStyle initialStyle) {
        super(view);

        // The initial style may be null. buildUi then skips the preview setup, and getStyles2
        // returns a list holding null until a style is set.
        this.shadowStyle = initialStyle;

        buildUi();
    }

    /**
     * Constructor with no initial EffectStyle
     * @param view The parent view
     */
    public ShadowCompo(PComposite view) {

        // Call the constructor of the super class
        this(view, null);
    }

    /**
     * Builds the UI of this composite
     */
    protected void buildUi() {

        /* Create a 2 column grid layout for this composite */
        GridLayout l = new GridLayout(2, false);
        l.marginHeight = 0;
        l.marginWidth = 0;
        l.horizontalSpacing = 0;
        setLayout(l);

        // Create the shadow preview
        preview = new ShadowPreviewCanvas(this, shadowStyle);
        // The preview has a fixed size of 120 by 80 pixels.
        preview.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
        ((GridData) preview.getLayoutData()).widthHint = 120;
        ((GridData) preview.getLayoutData()).heightHint = 80;

        if (shadowStyle != null) {
            preview.applyStyle(shadowStyle);
            preview.setBoxHighlight(shadowStyle.isBoxShadowEnabled());
            preview.setTextHighlight(shadowStyle.isTextShadowEnabled());
        }

        // Listen to mouse clicks on the preview
        preview.addMouseListener(new ConfirmMouseAdapter(this));

        // Create the button
        editButton = new DropItem2(this, SWT.NONE);
        editButton.setImage(ResourceManager
                .a(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir
                        + "gear_icon_normal.png"))); //$NON-NLS-1$
        editButton
                .setData(
                        "name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.ShadowCompo.editButton"); //$NON-NLS-1$ //$NON-NLS-2$
        editButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
                false));
        editButton.setToolTipText(Messages2
                .getMessage("ShadowCompo.2"));
        editButton.setText(Messages2
                .getMessage("ShadowCompo.2"));

        editButton.addSelectionListener(new ConfirmSelectionListener(this));
    }

    /**
     * Opens the shadow dialog for editing shadow styles
     */
    protected void editShadow() {

        // Open the dialog and acquire its result
        ShadowDialog editor = new ShadowDialog(getShell(), shadowStyle);
        editor.openDialog();

        // get the resulting style
        EffectStyle result = editor.getResultStyle();

        // Fire property changed
        shadowStyle = result;
        // The new style is stored before the change is fired, so listeners that call getStyles2
        // see the dialog's result. The preview is refreshed afterwards.
        firePropertyChange(shadowStyle.getFireProperty(), null, null);

        // Apply the style to the shadow preview
        preview.applyStyle(result);

        // Apply highlight modes
        preview.setBoxHighlight(shadowStyle.isBoxShadowEnabled());
        preview.setTextHighlight(shadowStyle.isTextShadowEnabled());
    }

    @Override
    public List<CssStyle> getStyles2() {
        ArrayList<CssStyle> styles = new ArrayList<CssStyle>(1);

        // This is always a one-element list, and that element is null if no style was ever given.
        styles.add(shadowStyle);

        return styles;
    }

    /**
     * Directly sets a EffectStyle to the UI
     * @param style the style to set
     */
    public void setShadowStyle(EffectStyle style) {
        // A null style fails the instanceof test and is ignored, which leaves the previous style
        // and preview in place.
        if (style instanceof EffectStyle) {
            this.shadowStyle = style;
            // Apply the style to the shadow preview
            preview.applyStyle(shadowStyle);
            preview.setBoxHighlight(shadowStyle.isBoxShadowEnabled());
            preview.setTextHighlight(shadowStyle.isTextShadowEnabled());
        }
    }

    @Override
    public boolean isModified() {
        return true;
    }

    /**
     * Assigns a look to the shadow composite
     * @param look The look to assign
     */
    public void setLook(GraphicalLook look) {
        this.look = look;
        // The look must not be null. If it yields no EffectStyle, the current style stays.
        setShadowStyle((EffectStyle) look.getLookNFeel()
                .getStyle(EffectStyle.class));
    }

    @Override
    public void setEnabled(boolean b) {
        // The enabled state is ignored by this composite
    }
}
