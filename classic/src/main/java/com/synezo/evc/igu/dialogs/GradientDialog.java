/*
 * Builds a JFace dialog for choosing a gradient: either one base color with a luminosity scale
 * that derives the second color, or two chosen colors, plus vertical or horizontal style, a
 * double-gradient flag and a reverse-colors flag. createDialogArea builds three groups in turn:
 * colors, style and a preview area that repaints through a paint listener. Listener objects get
 * this dialog, and its package-visible widgets and fields are shared state between them. When OK
 * is pressed the style and check widgets are copied into fields, and callers read the result
 * through the getters after the dialog closes. In one-color mode applyLuminosity derives endColor
 * from startColor by changing only lightness in HSL space, using the two static conversion helpers
 * at the end.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.gmf.runtime.common.ui.util.WindowUtil;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;

public class GradientDialog extends Dialog
{
	public static final String className = "com.synezo.evc.igu.dialogs.uf"; 
	/**
	 * Localized labels are loaded from the locale.Operations bundle for the current locale.
	 * getString throws MissingResourceException if a key is absent.
	 */
	private java.util.ResourceBundle bundle = ResourceBundle.getBundle("locale.Operations",SXDLocale.getCurrent());
	Button oneColorButton;
	Button twoColorButton;
	Button verticalButton;
	Button horizontalButton;
	Button doubleGradientButton;
	Button reverseColorsButton;
	Composite previewComposite;
	Button firstColorSelectButton;
	Label firstColorLabel;
	Button secondColorSelectButton;
	Label secondColorLabel;
	Scale luminosityScale;
	Group colorGroup;
	Composite colorRow;
	Composite dialogArea;
	
	/**
	 * The two gradient colors. In one-color mode endColor is recomputed from startColor by
	 * applyLuminosity.
	 */
	Color startColor;
	Color endColor;
	boolean verticalStyle;
	boolean reverseColors;
	boolean doubleGradient;
	/**
	 * Slider position from 0 to 100. applyLuminosity turns it into a lightness of 1 -
	 * luminosity/100.
	 */
	int luminosity;
	boolean oneColor;
	
	/**
	 * Font is created only by createLuminosityControls, which is why close checks it for null
	 * before disposing it.
	 */
	private Font font;

	public GradientDialog(Shell parent,
						  Color startColor,
						  Color endColor,
						  boolean verticalStyle,
						  boolean doubleGradient,
						  boolean oneColor)
	{
		super(parent);
		this.oneColor = oneColor;
		this.startColor = startColor;
		this.endColor = endColor;
		// Index 1 of rgbToHsl's result is lightness. An incoming end color with lightness above
		// 0.5 starts the scale at 100, and any other starts it at 0. Two-color mode starts at the
		// midpoint 50.
		if (oneColor)
		{
			float hsl[] = rgbToHsl(endColor.getRed(), endColor.getGreen(), endColor.getBlue());
			if (hsl[1] > 0.5)
				this.luminosity = 100;
			else this.luminosity = 0;
		}
		else
		{
			this.endColor = endColor;
			this.luminosity = 50;
		}
		this.verticalStyle = verticalStyle;
		this.doubleGradient = doubleGradient;
	}
	
	@Override
	protected Control createDialogArea(Composite parent)
	{
		parent.setBackground(GefResources.BUTTON_FACE);
		
		dialogArea = (Composite)super.createDialogArea(parent);
		dialogArea.setBackground(GefResources.BUTTON_FACE);
	    GridLayout layout = new GridLayout();
	    // With two columns, the color group spans the full width and the style and preview groups
	    // then share the next row. The order of the three calls below sets this placement.
	    layout.numColumns = 2;
	    dialogArea.setLayout(layout);
	    
	    createColorGroup(dialogArea);
	    
	    createStyleGroup(dialogArea);
	    
	    createPreviewGroup(dialogArea);
		 
		return dialogArea;
	}
	
	protected void createColorGroup(Composite parent)
	{
		colorGroup = new Group(parent, SWT.NULL);
		colorGroup.setText(bundle.getString("gradientSelectColors"));
		colorGroup.setBackground(GefResources.BUTTON_FACE);
		GridData data = new GridData(SWT.FILL, SWT.TOP, true, false);
		data.horizontalSpan = 2;
		colorGroup.setLayoutData(data);
	    GridLayout layout = new GridLayout();
	    layout.numColumns = 2;
	    layout.marginHeight = 15;
	    colorGroup.setLayout(layout);
	    
	    // The color group is a two-column grid: the one-color radio goes next to the first-color
	    // panel, then the two-color radio goes next to whichever row (luminosity or second color)
	    // is built below.
	    oneColorButton = new Button(colorGroup, SWT.RADIO);
	    oneColorButton.setText(bundle.getString("gradientOneColor"));
	    oneColorButton.setBackground(GefResources.BUTTON_FACE);
	    oneColorButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, true));
	    oneColorButton.setSelection(oneColor);
	    oneColorButton.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.OneColorButton");
	    
	    Composite cColorPanel = new Composite(colorGroup, SWT.NULL);
	    cColorPanel.setBackground(GefResources.BUTTON_FACE);
	    cColorPanel.setLayoutData(new GridData(SWT.END, SWT.FILL, true, true));
	    layout = new GridLayout();
	    layout.numColumns = 2;
	    layout.horizontalSpacing = 0;
	    layout.marginHeight = 0;
	    cColorPanel.setLayout(layout);
	    
	    // First color
	    firstColorLabel = new Label(cColorPanel, SWT.BORDER | SWT.NULL);
	    if( GefResources.isMacPlatform )
			firstColorLabel.addListener( SWT.Paint, new BackgroundPaintListener2 ( this ) );
	    firstColorLabel.setBackground(ResourceManager.getColor(startColor.getRGB()));
	    GridData labelData = new GridData(SWT.FILL, SWT.FILL, true, true);
	    labelData.minimumWidth = 150;
	    firstColorLabel.setLayoutData(labelData);
	    firstColorSelectButton = new Button(cColorPanel, SWT.ARROW | SWT.DOWN);
	    firstColorSelectButton.setLayoutData(new GridData(SWT.END, SWT.FILL, true, true));
	    // The true flag marks this selector as the start color, and the listener is also handed
	    // the label it sits beside.
	    firstColorSelectButton.addSelectionListener(createColorSelectionListener(true, firstColorLabel));
	    firstColorSelectButton.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.SelectFirstColor");
	    
	    twoColorButton = new Button(colorGroup, SWT.RADIO);
	    twoColorButton.setBackground(GefResources.BUTTON_FACE);
	    twoColorButton.setText(bundle.getString("gradientTwoColors"));
	    twoColorButton.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, true));;
	    twoColorButton.setSelection(!oneColor);
	    twoColorButton.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.TwoColorButton");
	   
	    // Only one of the two variant rows is built here, based on the initial radio state. The
	    // radio listeners are added only after this.
	    if (oneColorButton.getSelection())
	    	createLuminosityControls();
	    else createSecondColorControls();
	    oneColorButton.addSelectionListener(new RefreshSelectionListener(this));
	    twoColorButton.addSelectionListener(new RefreshOnSelectionListener(this));
	}
	
	protected void createStyleGroup(Composite parent)
	{
		Group styleGroup = new Group(parent, SWT.NULL);
		styleGroup.setText(bundle.getString("gradientSelectStyle"));
		styleGroup.setBackground(GefResources.BUTTON_FACE);
		// This group does not grab extra horizontal space, so the preview group beside it takes
		// the remaining width.
		styleGroup.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));;
	    styleGroup.setLayout(new GridLayout());
	    
	    Composite buttonsPanel = new Composite(styleGroup, SWT.NULL);
	    buttonsPanel.setBackground(GefResources.BUTTON_FACE);
	    buttonsPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    buttonsPanel.setLayout(new GridLayout());
	    
	    verticalButton = new Button(buttonsPanel, SWT.RADIO);
	    verticalButton.setText(bundle.getString("Vertical"));
	    verticalButton.setBackground(GefResources.BUTTON_FACE);
	    verticalButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    verticalButton.setSelection(verticalStyle);
	    verticalButton.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.VerticalRadiobutton");
	    verticalButton.addSelectionListener(new RedrawListener(this));
	    
	    horizontalButton = new Button(buttonsPanel, SWT.RADIO);
	    horizontalButton.setText(bundle.getString("Horizontal"));
	    horizontalButton.setBackground(GefResources.BUTTON_FACE);
	    horizontalButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    horizontalButton.setSelection(!verticalStyle);
	    horizontalButton.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.HorizontalRadiobutton");
	    horizontalButton.addSelectionListener(new RedrawListener(this));
	    
	    Composite checkPanel = new Composite(styleGroup, SWT.NULL);
	    checkPanel.setBackground(GefResources.BUTTON_FACE);
	    checkPanel.setLayoutData(new GridData(SWT.FILL, SWT.END, true, true));
	    GridLayout layout = new GridLayout();
	    layout.verticalSpacing = 10;
	    checkPanel.setLayout(layout);
	    
	    doubleGradientButton = new Button(checkPanel, SWT.CHECK);
	    doubleGradientButton.setText(bundle.getString("gradientDoubleGradient"));
	    doubleGradientButton.setBackground(GefResources.BUTTON_FACE);
	    doubleGradientButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    doubleGradientButton.setSelection(doubleGradient);
	    doubleGradientButton.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.DoubleGradientCheckbox");
	    doubleGradientButton.addSelectionListener(new RedrawSelectionListener2(this));
	    
	    reverseColorsButton = new Button(checkPanel, SWT.CHECK);
	    reverseColorsButton.setText(bundle.getString("gradientReverseColors"));
	    reverseColorsButton.setBackground(GefResources.BUTTON_FACE);
	    reverseColorsButton.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    reverseColorsButton.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.ReverseColorsCheckbox");
	    reverseColorsButton.addSelectionListener(new RedrawSelectionListener2(this));
	}
	
	protected void createPreviewGroup(Composite parent)
	{
		Group previewGroup = new Group(parent, SWT.NULL);
		previewGroup.setText(bundle.getString("gradientPreview"));
		previewGroup.setBackground(GefResources.BUTTON_FACE);
		previewGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	    previewGroup.setLayout(new GridLayout());
	    
	    // Nothing is placed inside this composite. The preview exists only through the paint
	    // listener added below.
	    previewComposite = new Composite(previewGroup, SWT.BORDER);
	    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
	    previewComposite.setLayoutData(data);
	    previewComposite.addListener(SWT.Paint, createPreviewListener());
	}
	
	@Override
	public boolean close()
	{
		// SWT fonts made with new must be disposed explicitly. The font is null if the one-color
		// row was never built.
		if (font != null)
			font.dispose();
	    return super.close();
	}
	
	protected void createLuminosityControls()
	{
		colorRow = new Composite(colorGroup, SWT.NULL);
	    colorRow.setBackground(GefResources.BUTTON_FACE);
	    colorRow.setLayoutData(new GridData(SWT.END, SWT.FILL, true, true));
	    GridLayout layout = new GridLayout();
	    layout.numColumns = 3;
	    layout.horizontalSpacing = 0;
	    layout.marginHeight = 0;
	    colorRow.setLayout(layout);
	    
	    font = new Font(Display.getDefault(), "Arial", 8, SWT.ITALIC);
	    Label brighterLabel = new Label(colorRow, SWT.NULL);
	    brighterLabel.setFont(font);
	    brighterLabel.setText(bundle.getString("gradientBrighterColor"));
	    brighterLabel.setBackground(GefResources.BUTTON_FACE);
	    brighterLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, true));
	    // The listener is attached before the range and selection are set. The scale covers 0 to
	    // 100 so that its value can be passed straight to applyLuminosity as a percentage.
	    luminosityScale = new Scale(colorRow, SWT.CENTER);
	    luminosityScale.setBackground(GefResources.BUTTON_FACE);
	    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
	    data.widthHint = 120;
	    luminosityScale.setLayoutData(data);
	    luminosityScale.addSelectionListener(createLuminosityListener());
	    luminosityScale.setMaximum(100);
	    luminosityScale.setSelection(luminosity);
	    luminosityScale.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.LuminosityScale");
	    // Recomputes endColor right away so the preview matches the starting slider position
	    // before any user input.
	    applyLuminosity(luminosity);
	    Label darkerLabel = new Label(colorRow, SWT.NULL);
	    darkerLabel.setFont(font);
	    darkerLabel.setText(bundle.getString("gradientDarkerColor"));
	    darkerLabel.setBackground(GefResources.BUTTON_FACE);
	    darkerLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, true));
	}
	
	protected void createSecondColorControls()
	{
		colorRow = new Composite(colorGroup, SWT.NULL);
	    colorRow.setBackground(GefResources.BUTTON_FACE);
	    colorRow.setLayoutData(new GridData(SWT.END, SWT.FILL, true, true));
	    GridLayout layout = new GridLayout();
	    layout.numColumns = 2;
	    layout.horizontalSpacing = 0;
	    layout.marginHeight = 0;
	    colorRow.setLayout(layout);
	    
	    secondColorLabel = new Label(colorRow, SWT.NULL | SWT.CENTER | SWT.BORDER);
	    if( GefResources.isMacPlatform )
			secondColorLabel.addListener( SWT.Paint, new BackgroundPaintListener ( this ) );
	    secondColorLabel.setBackground(ResourceManager.getColor(endColor.getRGB()));
	    GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
	    data.minimumWidth = 150;
	    secondColorLabel.setLayoutData(data);
	    secondColorSelectButton = new Button(colorRow, SWT.ARROW | SWT.DOWN);
	    secondColorSelectButton.setLayoutData(new GridData(SWT.END, SWT.FILL, true, true));
	    secondColorSelectButton.addSelectionListener(createColorSelectionListener(false, secondColorLabel));
	    secondColorSelectButton.setData("name", "com.synezo.evc.igu.dialogs.CreateGradientDialog.SelectSecondColor");
	}
	
	@Override
	protected void buttonPressed(int buttonId)
	{
		// 0 is IDialogConstants.OK_ID. Only OK copies the radio and check states into fields. On
		// Cancel they keep their constructor values, and reverseColors stays false. Colors are not
		// read from widgets here.
		if (buttonId == 0)
		{	
			verticalStyle = verticalButton.getSelection();
			reverseColors = reverseColorsButton.getSelection();
			doubleGradient = doubleGradientButton.getSelection();
		}
		super.buttonPressed(buttonId);
	}
	
	private Listener createPreviewListener()
	{
		return new GradientPreviewListener(this);
	}
	
	private SelectionListener createColorSelectionListener(boolean isStartColor, Label labelColor)
	{
		return new GradientColorSelectionListener(this, isStartColor, labelColor);
	}
	
	private SelectionListener createLuminosityListener()
	{
		return new VisibilityToggleListener(this);
	}
	
	void applyLuminosity(int luminosity)
	{
		float[] hsl;
		float[] rgb = new float[3];
		   float l;
		   // Hue and saturation of startColor are kept. Only index 1, the lightness, is replaced.
		   hsl = rgbToHsl(startColor.getRed(), startColor.getGreen(), startColor.getBlue()); 
		   if (luminosity < hsl[1] * 100)
		   {
		      // Both branches compute the same value: L + (100 - luminosity - 100L)/100 = (100 -
		      // luminosity)/100. For example, luminosity 50 gives lightness 0.5, 100 gives 0
		      // (black), and 0 gives 1 (white).
		      l = (100 - luminosity - hsl[1]*100)/100;
		      hsl[1] = hsl[1] + l;
		   }
		   else 
		   {
		      l = (100 - luminosity - hsl[1]*100)/100;
		      hsl[1] = hsl[1] + l;
		   }
		   rgb = hslToRgb(hsl[0],hsl[1],hsl[2]);
		   // The float channels from hslToRgb are truncated by the int casts, so 254.9 becomes
		   // 254.
		   endColor = SWTResourceManager.getColor((int)rgb[0],(int)rgb[1],(int)rgb[2]);
	}
	
	@Override
	protected Control createButtonBar(Composite parent)
	{
		Control control = super.createButtonBar(parent);
		control.setBackground(GefResources.BUTTON_FACE);
		return control;
	}
	
	@Override
	protected void configureShell(Shell shell)
	{
	    super.configureShell(shell);
	    // The shell has a fixed size of 300 by 340 and is centered over whichever shell is active
	    // when it opens.
	    shell.setSize(300, 340);
	    WindowUtil.centerDialog(shell, Display.getDefault().getActiveShell());
	    shell.setText(bundle.getString("gradientTitleDialog"));
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) 
	{
		parent.setBackground(GefResources.BUTTON_FACE);
		// OK is created as the default button, so pressing Enter triggers buttonPressed with
		// OK_ID.
		createButton(parent, IDialogConstants.OK_ID, bundle.getString("dialogOk"), true);
		createButton(parent, IDialogConstants.CANCEL_ID,
			bundle.getString("dialogCancel"), false);
	}
	
	public EVCColor getFirstColor()
	{
		Color c;
		// With reverseColors set, the first and second colors swap, so getFirstColor and
		// getSecondColor always return the two colors in opposite roles.
		if (reverseColors)
			c = endColor;
		else c = startColor;
		return new EVCColor(c.getRed(), c.getGreen(), c.getBlue());
	}
	
	public EVCColor getSecondColor()
	{
		Color c;
		if (reverseColors)
			c = startColor;
		else c = endColor;
		return new EVCColor(c.getRed(), c.getGreen(), c.getBlue());
	}
	
	public int getStyle()
	{
		// Style code 0 means vertical and 1 means horizontal.
		if (verticalStyle)
			return 0;
		else return 1;
	}
	
	public boolean isDoubleGradient()
	{
		return doubleGradient;
	}
	
	/**
	 * Converts 0 to 255 channels to HSL fractions, but returns them in the order {hue, lightness,
	 * saturation}. Callers index lightness as [1]. For example, pure red (255,0,0) gives cmax 1,
	 * cmin 0, l 0.5, s 1 and h 0, so it returns {0, 0.5, 1}.
	 */
	static float[] rgbToHsl(float r, float g, float b)
	{
	   float h,s,l;
	   r /= 255;
	   g /= 255;
	   b /= 255;
	    
	   float cmax = Math.max(r, Math.max(g, b));
	   float cmin = Math.min(r, Math.min(g, b));
	   float diff = cmax-cmin;
	    
	   l = (cmax+cmin)/2;
	   // At lightness 0 or 1, saturation is forced to 0, which avoids dividing by zero in the
	   // formula. For lightness up to 0.5 the formula reduces to diff/(cmax+cmin).
	   if(0 < l && l < 1)
	      s = 0.5f*diff / (l <= 0.5f? l: 1-l);
	   else s = 0;
	    
	    
	   h = 0;
	   // Grays have diff 0 and keep hue 0, which avoids dividing by zero below.
	   if (cmax > 0 && diff > 0)
	   {
	      float rr,gg,bb;
	      rr = (cmax - r) / diff;
	      gg = (cmax - g) / diff;
	      bb = (cmax - b) / diff;
	      // Hue is measured in sextants from the largest channel. Pure blue (0,0,255) has rr = gg
	      // = 1, so h = 4 + 1 - 1 = 4, which becomes 4/6 ≈ 0.667.
	      if (r == cmax)
	         h = bb-gg;
	      else if (g == cmax)
	         h = 2 + rr - bb;
	      else
	         h = 4 + gg - rr;
	      // Wraps negative hues (red maximum with blue above green) into 0 to 6 before scaling to
	      // 0 to 1.
	      if (h < 0)
	         h = h + 6;  
	      h = h / 6;
	   }
	    
	   return new float[] {h, l, s};
	}
	/**
	 * Takes its arguments in the same hue, lightness, saturation order as rgbToHsl returns them,
	 * with fractions in 0 to 1, and returns channels scaled to 0 to 255 as floats.
	 */
	static float[] hslToRgb(float h, float l, float s)
	{
	   float r = 0, g = 0, b = 0;
	   float v,m,sv;
	   float fract,vsf,mid1,mid2;
	   int sextant;
	    
	   // Lightness at or below 0 gives black and at or above 1 gives white, whatever the hue and
	   // saturation.
	   if (l <= 0) {
	      r = 0;
	      g = 0;
	      b = 0;
	   }
	   else if (l >= 1) {
	      r = 1;
	      g = 1;
	      b = 1;
	   }
	   else {
	      h = h  * 6;
	      // The modulo wraps hue 1.0 back to sextant 0, so 0 and 1 both mean red.
	      h = h % 6;
	      sextant = (int) h;
	      fract = h-sextant;
	 
	      // m is the largest channel and m - sv the smallest. mid1 falls and mid2 rises across the
	      // sextant by fract. For h 0, l 0.5, s 1: v 0.5, m 1, sv 1 and mid2 0, so case 0 yields
	      // (1, 0, 0), which is red.
	      v = l <= 0.5f? s*l: s*(1-l);
	      m = l + v;
	      sv = 2*v;
	      vsf = sv*fract;
	      mid1 = m - vsf;
	      mid2 = m - sv + vsf;
	 
	      // The default case cannot be reached for hue in 0 to 1. It would leave all three
	      // channels at 0.
	      switch (sextant)
	      { 
	      case 0: r = m;
	            g = mid2;
	            b = m-sv;
	            break;
	      case 1: r = mid1;
	            g = m;
	            b = m - sv;
	            break;
	      case 2: r = m - sv;
	            g = m;
	            b = mid2;
	            break;
	      case 3: r = m-sv;
	            g = mid1;
	            b = m;
	            break;
	      case 4: r = mid2;
	            g = m-sv;
	            b = m;
	            break;
	      case 5: r = m;
	            g = m-sv;
	            b = mid1;
	            break;
	      default:
	            break;
	      }
	   }
	    
	   // The scaled values are not rounded. applyLuminosity truncates them when it builds the
	   // color.
	   return new float[] {r*255, g*255, b*255};
	}
}
