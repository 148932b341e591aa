/*
 * Gradient editor dialog: the user picks either one color plus a lightness slider or two colors,
 * sets the orientation, a double-gradient check and a reverse check, and a composite previews the
 * result. In one-color mode the second color is derived from the first by keeping its hue and
 * saturation and replacing its HSL lightness with one taken from the slider, using the rgbToHsl
 * and hslToRgb helpers. createDialogArea builds the color options, a one-pixel separator, the
 * style controls and the preview in that order. The orientation, reverse and double-gradient
 * states are copied from the buttons only when OK is pressed, and the getters report those copies.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.pscale.PScale;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.SWTResourceManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class RedrawablePanel extends PTitleAreaDialog {

    private ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations", //$NON-NLS-1$
            SXDLocale.getCurrent());

    //Layout composites
    PComposite previewComposite;
    PButton     oneColorButton;
    PButton     doubleGradientButton;
    PComposite  optionsComposite;
    PButton     verticalButton;
    /**
     * Holds whichever of the luminosity or second-color panels was last built; both builders
     * assign it.
     */
    PComposite  colorContainer;
    /**
     * Assigned only by createLuminosityControls.
     */
    PScale      luminosityScale;
    PButton     reverseColorsButton;
    PButton     twoColorButton;
    PButton     horizontalButton;

    //Auxiliary attributes
    PButton     auxiliaryButton;
    /**
     * Base color picked by the user; in one-color mode secondColor is derived from it.
     */
    Color       firstColor;
    Color       secondColor;
    PComposite  dP;
    boolean     vertical;
    /**
     * Set only on OK; the start and end color getters swap when it is true.
     */
    boolean     reversed;
    boolean     doubleGradient;
    /**
     * Slider value from 0 to 100. In applyLuminosity, 0 maps to full lightness (white) and 100 to
     * zero lightness (black).
     */
    float       luminosity;
    boolean     oneColorMode;
    public static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.sj"; //$NON-NLS-1$
    
    /**
     * Constructor
     * @param parent
     * @param firstColor
     * @param secondColor
     * @param vertical
     * @param doubleGradient
     * @param oneColorMode
     */
    public RedrawablePanel (Shell parent, Color firstColor, Color secondColor,
                          boolean vertical, boolean doubleGradient,
                          boolean oneColorMode) {
        super(parent, 64);
        this.oneColorMode = oneColorMode;
        this.firstColor = firstColor;
        this.secondColor = secondColor;
        // In one-color mode the starting slider value comes from the second color's lightness:
        // above 0.5 gives 100, otherwise 0. For example, a white second color (l = 1) starts the
        // slider at 100. Two-color mode starts at 50. secondColor must be non-null here.
        if (oneColorMode) {
            float[] hSL = rgbToHsl(secondColor.getRed(), 
                                   secondColor.getGreen(), 
                                   secondColor.getBlue());
            if (hSL[1] > .5)
                this.luminosity = 100;
            else
                this.luminosity = 0;
        } else {
            this.secondColor = secondColor;
            this.luminosity = 50;
        }
        this.vertical = vertical;
        this.doubleGradient = doubleGradient;
    }

    @Override
    public PComposite createDialogArea(PComposite parent) {
        dP = super.createDialogArea(parent);

        //Redibuja los margenes del dialogo
        GridLayout layout = (GridLayout) dP.getLayout();
        // Two columns: the style controls sit beside the preview, while the color options and the
        // separator span both columns.
        layout.numColumns = 2;
        layout.horizontalSpacing = 35;
        layout.marginLeft = 15;
        layout.marginRight = 15;
        
        createColorOptions(dP);
        PComposite barP = new PComposite(dP, SWT.NONE);
        barP.setBackground(ThemeResources.colorHexC7CED2);
        // This one-pixel-high bar across both columns separates the color options from the style
        // and preview row.
        GridData barData = new GridData(SWT.FILL, SWT.FILL, true, false);
        barData.grabExcessHorizontalSpace = true;
        barData.horizontalSpan = 2;
        barData.heightHint = 1;
        barP.setLayoutData(barData);
        createStyleControls(dP);
        createPreviewArea(dP);

        return dP;
    }
    
    /**
     * @param parent
     */
    protected void createColorOptions (PComposite parent) {
        optionsComposite = new PComposite(parent, SWT.NONE);

        GridData optionsData = new GridData(SWT.FILL, SWT.FILL, true, false);
        optionsData.horizontalSpan = 2;
        optionsComposite.setLayoutData(optionsData);

        GridLayout oCLayout = new GridLayout();
        oCLayout.numColumns = 2;
        oCLayout.marginHeight = 15;
        oCLayout.marginWidth = 0;
        oCLayout.verticalSpacing = 3;
        oCLayout.horizontalSpacing = 60;
        optionsComposite.setLayout(oCLayout);

        //fila 1
        //Boton que activa las opciones de un color
        oneColorButton = new PButton(optionsComposite, SWT.RADIO);
        oneColorButton.setText(bundle.getString("gradientOneColor")); //$NON-NLS-1$
        oneColorButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        // The radio states start from the constructor's oneColorMode, and twoColorButton gets the
        // opposite value.
        oneColorButton.setSelection(oneColorMode);
        
        oneColorButton.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.OneColorButton");
        
        //Combo de color para la opcion de un color unico
        PComposite fCC = new PComposite(optionsComposite, SWT.NONE);
        fCC.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, false));
        GridLayout luminosityLayout = new GridLayout();
        luminosityLayout.numColumns = 2;
        luminosityLayout.horizontalSpacing = 0;
        luminosityLayout.marginHeight = 0;
        fCC.setLayout(luminosityLayout);
        // Changes in the first color combo go to a ColorChangeListener bound to this dialog.
        ColorChangeListener firstColorChangeListener = 
            new ColorChangeListener (this);
        firstColorCombo = new ColorCombo(
                fCC, SWT.NONE, firstColorChangeListener,
                PaletteConfig.DEFAULT_NO_EYEDROP);
        firstColorCombo.setRGB(firstColor.getRGB());
        GridData fCData = new GridData(SWT.BEGINNING, SWT.FILL, true, false);
        fCData.minimumWidth = 60;
        firstColorCombo.setLayoutData(fCData);
        firstColorCombo.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.SelectFirstColor");
        
        //fila 2
        //Boton que activa las opciones de dos colores
        twoColorButton = new PButton(optionsComposite, SWT.RADIO);
        twoColorButton.setText(bundle.getString("gradientTwoColors")); //$NON-NLS-1$
        twoColorButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        twoColorButton.setSelection(!oneColorMode);
        twoColorButton.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.TwoColorButton");
        
        //Segun la opcion seleccionada, invocamos al metodo para configurar los controles
        if (oneColorButton.getSelection()) {
            createLuminosityControls();
        }
        else {
            createSecondColorControls();
        }
        
        // The radio listeners are attached only after the initial controls exist.
        oneColorButton.addSelectionListener(new ResetSelectionListener(this));
        twoColorButton.addSelectionListener(new RefreshSelectionListener(this));
        
    }
    
    /**
     * @param parent
     */
    protected void createStyleControls(PComposite parent) {
        PComposite style = new PComposite(parent, SWT.NONE);
        style.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));

        GridLayout oCLayout = new GridLayout();
        oCLayout.marginTop = 5;
        oCLayout.marginWidth = 0;
        style.setLayout(oCLayout);

        PComposite orientationComposite = new PComposite(style, SWT.NONE);
        orientationComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
                true, true));
        GridLayout orientationLayout = new GridLayout();
        orientationLayout.marginWidth = 0;
        orientationLayout.verticalSpacing = 0;
        orientationComposite.setLayout(orientationLayout);

        verticalButton = new PButton(orientationComposite, SWT.RADIO);
        verticalButton.setText(bundle.getString("Vertical")); //$NON-NLS-1$
        verticalButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The orientation radios start from the constructor's vertical flag; the value is read
        // back only on OK.
        verticalButton.setSelection(vertical);
        verticalButton.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.VerticalRadiobutton");
        
        verticalButton.addSelectionListener(new RedrawSelectionListener(this));

        horizontalButton = new PButton(orientationComposite, SWT.RADIO);
        horizontalButton.setText(bundle.getString("Horizontal")); //$NON-NLS-1$
        horizontalButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        horizontalButton.setSelection(!vertical);
        horizontalButton.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.HorizontalRadiobutton");
        
        horizontalButton.addSelectionListener(new PanelRedrawSelectionListener(this));
        
        PComposite checksComposite = new PComposite(style, SWT.NONE);
        checksComposite.setLayoutData(new GridData(SWT.FILL, SWT.END, true, true));
        
        GridLayout cCompLayout = new GridLayout();
        cCompLayout.marginWidth = 2;
        cCompLayout.marginTop = 10;
        cCompLayout.verticalSpacing = 0;
        checksComposite.setLayout(cCompLayout);
        doubleGradientButton = new PButton(checksComposite, SWT.CHECK);
        doubleGradientButton.setText(bundle.getString("gradientDoubleGradient")); //$NON-NLS-1$
        doubleGradientButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        doubleGradientButton.setSelection(doubleGradient);
        doubleGradientButton.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.DoubleGradientCheckbox");
        
        doubleGradientButton.addSelectionListener(new ViewRedrawSelectionListener(this));

        reverseColorsButton = new PButton(checksComposite, SWT.CHECK);
        reverseColorsButton.setText(bundle.getString("gradientReverseColors")); //$NON-NLS-1$
        reverseColorsButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        reverseColorsButton.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.ReverseColorsCheckbox");
        
        reverseColorsButton.addSelectionListener(new RedrawSelectionListener2(this));
    }

    /**
     * Use a composite to paint the gradient that the user is configuring 
     * @param parent
     */
    protected void createPreviewArea(PComposite parent) {        
        // Preview area
        PComposite previewComposite2 = new PComposite(parent, SWT.NONE);
        GridData dataLayout = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        dataLayout.minimumWidth = 220;
        dataLayout.heightHint = 115;
        previewComposite2.setLayoutData(dataLayout);
        GridLayout previewLayout = new GridLayout();
        previewLayout.marginWidth = 0;
        previewLayout.marginTop = 15;
        previewComposite2.setLayout(previewLayout);
        PLabel previewLabel = new PLabel(previewComposite2, SWT.NONE);
        previewLabel.setText(bundle.getString("gradientPreview")); //$NON-NLS-1$
                
        // The paint listener draws on this inner composite, while its outer container fixes the
        // height at 115 and the minimum width at 220.
        previewComposite = new PComposite(previewComposite2, SWT.NONE);
        GridData previewData = new GridData(SWT.FILL, SWT.FILL, true, true);

        previewComposite.setLayoutData(previewData);
        
        previewComposite.addListener(SWT.Paint, getPreviewListener());
    }
    
    /**
     * The first-color picker, assigned in createColorOptions before either color panel is built.
     */
    ColorCombo firstColorCombo;
    
    protected void createLuminosityControls () {
        colorContainer = new PComposite(optionsComposite, SWT.NONE);
        colorContainer.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, true));
        GridLayout luminosityLayout = new GridLayout();
        luminosityLayout.numColumns = 3;
        luminosityLayout.horizontalSpacing = 0;
        luminosityLayout.marginHeight = 0;
        colorContainer.setLayout(luminosityLayout);
        Label brighterLabel = new Label(colorContainer, SWT.NONE);
        brighterLabel.setText(bundle.getString("gradientBrighterColor")); //$NON-NLS-1$
        brighterLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));

        luminosityScale = new PScale(colorContainer, SWT.CENTER);
        GridData scaleData = new GridData(SWT.FILL, SWT.FILL, true, true);
        scaleData.widthHint = 120;

        luminosityScale.setLayoutData(scaleData);
        luminosityScale.addScaleListener(getLuminosityListener());
        // The scale runs from 0 to 100 to match the range applyLuminosity expects.
        luminosityScale.setMaximum(100);
        luminosityScale.setValue(luminosity);
        luminosityScale.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.LuminosityScale");
        
        // Derives secondColor from firstColor at the starting slider value, before the first paint
        // of the preview.
        applyLuminosity(luminosity);
        
        Label darkerLabel = new Label(colorContainer, SWT.NONE);
        darkerLabel.setText(bundle.getString("gradientDarkerColor")); //$NON-NLS-1$
        darkerLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, true));
    }

    /**
     * Assigned only by createSecondColorControls.
     */
    ColorCombo secundColorCombo;
    protected void createSecondColorControls () {
        colorContainer = new PComposite(optionsComposite, SWT.NONE);
        colorContainer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        GridLayout secundColorLayout = new GridLayout();
        secundColorLayout.numColumns = 1;
        secundColorLayout.horizontalSpacing = 0;
        secundColorLayout.marginHeight = 0;
        colorContainer.setLayout(secundColorLayout);
        
        ColorChangeListener2 firstColorChangeListener = 
            new ColorChangeListener2 (this);
        secundColorCombo = new ColorCombo(
                colorContainer, SWT.NONE, firstColorChangeListener,
                PaletteConfig.DEFAULT_NO_EYEDROP);
        // Starts from the current secondColor, which must be non-null.
        secundColorCombo.setRGB(secondColor.getRGB());
        GridData sCData = new GridData(SWT.BEGINNING, SWT.FILL, true, true);
        sCData.minimumWidth = 60;
        secundColorCombo.setLayoutData(sCData);
    }
    
    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == IDialogConstants.OK_ID) {
            // The button states are copied into fields only on OK, so Cancel leaves vertical,
            // reversed and doubleGradient as they were.
            vertical = verticalButton.getSelection();
            reversed = reverseColorsButton.getSelection();
            doubleGradient = doubleGradientButton.getSelection();
        }
        super.buttonPressed(buttonId);
    }
    
    /**
     * Creates the listener to paint preview.
     * @return
     */
    private Listener getPreviewListener () {
        
        // Each call returns a new listener bound to this dialog.
        return new GradientPaintListener(this);
    }
    
    /**
     * Creates the listener for luminosity scale selection
     * @return
     */
    private SelectionListener getLuminosityListener () {
        
        return new SelectionRedrawListener(this);
    }
    
    /**
     * @param l
     */
    private void applyLuminosity (float l) {
        
        float[] aux  = new float[3]; 
        float[] hsl = rgbToHsl(firstColor.getRed(), 
                firstColor.getGreen(), firstColor.getBlue());
        float prev = hsl[1]*100; 
        // Whichever branch runs, lightness becomes prev/100 + (100 - l - prev)/100 = (100 -
        // l)/100, independent of the old value. For example, a base lightness of 0.4 (prev 40)
        // with slider 30 becomes 0.4 + (70 - 40)/100 = 0.7.
        if (l < prev)
            hsl[1] += (100-l - prev)/100;
        else
            hsl[1] += (100-l - prev)/100;
        float[] auxRgb = new float[3];
        // Hue and saturation are kept unchanged. The float channels are truncated to int when the
        // color is built.
        float[] auxRgb2 = hslToRgb(hsl[0], hsl[1], hsl[2]);
        
        secondColor = SWTResourceManager.getColor((int)auxRgb2[0], (int)auxRgb2[1], (int)auxRgb2[2]);
    }
    
    /** Creates the title for the dialog */
    @Override
    public void createTitleArea(PComposite parent) {
        super.createTitleArea(parent);
        setTitle(bundle.getString("gradientTitleDialog")); //$NON-NLS-1$
    }
    
    /********************************** Getters **********************************/
    /**
     * Start color getter.
     * @return s color 
     */
    public EVCColor getStartColor () {
        // When reversed is set, the start color is secondColor; getEndColor mirrors this.
        Color s = firstColor;
        if (reversed)
            s = secondColor;
        return new EVCColor(
                s.getRed(), s.getGreen(), s.getBlue());
    }

    /**
     * End color getter.
     * @return End color
     */
    public EVCColor getEndColor () {
        Color s = secondColor;
        if (reversed)
            s = firstColor;
        return new EVCColor(
                s.getRed(), s.getGreen(), s.getBlue());
    }
    
    /**
     * @return 0 for top to bottom (vertical)<br>
     *         1 for left to right (horizontal)
     */
    public int getGradientDirection () {
        return vertical ? 0 : 1;
    }
    
    public boolean isDoubleGradient () {
        return doubleGradient;
    }
    
    /**
     *            red
     *  cymagenta     yellow
     *        blue green
     *         cyan
     *
     * Red is 255. Green is 255. Blue is 255.<br>
     * H: 0.0 to 1.0 (corresponding to 0..360.0 degrees around the hexcone)
     *    (H is undefined if the greatest and least of {R,G,B} are equal)<br>
     * L: 0.0 (black) to 1.0 (white)<br>
     * S: 0.0 (gray) to 1.0 (pure color)<br><br>
     * 
     * @param red   0..255
     * @param green 0..255
     * @param blue  0..255
     * 
     * @return float array containing the result HSL values [0,1] (H angle around the hexcone divided by 360)
     */
    static float[] rgbToHsl (float red, float green, float blue) {

        // The channels are normalized to 0..1 before min, max and delta are taken.
        float rn = red/255.f;
        float gn = green/255.f;
        float bn = blue/255.f;

        float max = Math.max(rn, Math.max(gn, bn));
        float min = Math.min(rn, Math.min(gn, bn));
        float delta = max-min;

        float l = (max+min)/2.f;

        float s = 0.f;
        // Saturation stays 0 at pure black or white (l = 0 or 1), where the denominator would be
        // 0. For example, red (255,0,0) gives l = 0.5 and s = 0.5*1/0.5 = 1.
        if (0.f < l && l < 1.f) {
            s = 0.5f*delta/(l <= 0.5f ? l : (1.f - l));
        }

        float h = 0.f;
        // Hue needs a nonzero delta; grays keep h = 0 and so avoid dividing by zero.
        if (max > 0.f && delta > 0.f) {
            float rc = (max - rn)/delta;
            float gc = (max - gn)/delta;
            float bc = (max - bn)/delta;

            float res;
            // The sector offset (0, 2 or 4) depends on which channel is the maximum. For example,
            // green (0,255,0) gives rc = bc = 1, res = 1 - 1 + 2 = 2 and h = 2/6 = 1/3.
            if (rn == max) {
                res = bc - gc;
            } else if (gn == max) {
                res = rc - bc + 2.f;
            } else {
                res = gc - rc + 4.f;
            }
            // A negative result, as for a red-max color with more blue than green, is wrapped into
            // 0..6.
            if (res < 0.f) res += 6.f;

            h = res/6.f;
        }

        // The array order is {h, l, s}, matching the parameter order of hslToRgb, so callers index
        // lightness as [1].
        return new float[] {h, l, s};
    }

    /**
     * @param h H angle around the hexcone divided by 360 [0,1]
     * @param l L [0,1]
     * @param s S [0,1]
     * 
     * @return float array containing the result RGB values 0..255
     */
    static float[] hslToRgb (float h, float l, float s) {

        float r = 0.f;
        float g = 0.f;
        float b = 0.f;

        // Lightness at or beyond either end short-circuits to black or white, ignoring hue and
        // saturation.
        if (l <= 0.f) {
            // black
            r = g = b = 0.f;
        } else if (l >= 1.f) {
            // white
            r = g = b = 1.f;
        } else {
            // The modulo maps h = 1 back to sector 0, so 0 and 1 give the same hue; h is expected
            // in [0,1].
            float hte = 6.f*h%6.f;
            // te is the hexcone sector, 0 to 5, and ostHte is the fraction within that sector.
            int te = (int) hte;
            float ostHte = hte - te;
            // t1 is half the chroma. t2 and t3 are the largest and smallest channel values, t4
            // falls from t2 to t3 across the sector, and t5 rises from t3 to t2.
            float t1 = l <= .5f ? s*l : s*(1.f - l);
            float t2 = l + t1;
            float t3 = l - t1;
            float t4 = t2 - (t2-t3)*ostHte;
            float t5 = t3 + (t2-t3)*ostHte;

            // Each sector fixes which channel is at its maximum, which is at its minimum and which
            // follows a ramp. For example, h = 1/3, l = 0.5, s = 1 lands in sector 2 with t2 = 1,
            // t3 = 0 and t5 = 0, giving (0, 255, 0), the inverse of the rgbToHsl green example.
            switch (te) {
            case 0:
                r = t2;
                g = t5;
                b = t3;
                break;
            case 1:
                r = t4;
                g = t2;
                b = t3;
                break;
            case 2:
                r = t3;
                g = t2;
                b = t5;
                break;
            case 3:
                r = t3;
                g = t4;
                b = t2;
                break;
            case 4:
                r = t5;
                g = t3;
                b = t2;
                break;
            case 5:
                r = t2;
                g = t3;
                b = t4;
                break;
            }
        }

        // The channels are scaled back to 0..255 and may be fractional; callers truncate them.
        return new float[] {r*255.f, g*255.f, b*255.f};
    }

    /**
     * Package-level entry for the listener classes, which cannot call the private applyLuminosity.
     * It updates secondColor but does not repaint the preview itself.
     */
    static void applyLuminosityOf(RedrawablePanel panel, float value) {
        panel.applyLuminosity(value);
    }
    
}
