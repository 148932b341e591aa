/*
 * Builds a themed button widget from a toggle image label beside a framed content area that holds
 * an optional icon and a read-only StyledText. The style bits pick the behaviour (push, check or
 * radio) and a priority that selects theme colors, while the toggle image set comes from the
 * constructor argument or the style. Mouse, key and hover handlers attached in initListeners call
 * back into selected, setRadioSelection, setPushedStyle and refreshStyle, which update the
 * selected flag, the toggle image and the content colors. Listeners are notified on activation
 * through the handlers and through click(), while setSelection changes state without notifying.
 */
package com.synezo.pcontrols.pbutton;

import com.synezo.evc.igu.gef.generalUtilities.GeneralUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

/**
 * Implements a type of button which complies with PControls style. There are
 * three types this composite can be: button, checkbox or radio button. A
 * button of type checkbox or radio button will show the associated image and
 * will behave as it's commonly done (radio behaviour applies to any radio
 * inside its own parent composite). A button of type button has four
 * visualizations (specified by style): priority high, priority medium,
 * priority low or link. A button can contain text and/or image.
 */
public class PButton extends PComposite {
	/**
	 * Image folder for this class, built on the pcontrols folder and ending in a file separator so
	 * a file name can be appended.
	 */
	public static final String imageDir = ThemeResources.pcontrolsDir + "pbutton" + File.separator;
	
	private static final Image toggleOffImage = ResourceManager.b_3(imageDir + "toggle_off_dark.png");
	private static final Image toggleOnImage = ResourceManager.b_3(imageDir + "toggle_on_dark.png");
	/**
	 * The disabled on/off images reuse the enabled off image, so a disabled on/off toggle looks
	 * off whatever its selection.
	 */
	private static final Image toggleOffImageDisabledSelected = toggleOffImage;
	private static final Image toggleOffImageDisabledUnselected = toggleOffImage;
	public static final Image radioDisabledImage = ResourceManager.b_3(imageDir + "radiobutton_disabled.png");
	
	//CHECK_ROUNDED
	public static final Image radioUncheckedImage = ResourceManager.b_3(imageDir + "radiobutton_uncheck_dark.png");
	public static final Image roundedCheckedImage = ResourceManager.b_3(imageDir + "checkbox_rounded_check.png");
	/**
	 * Both disabled variants load the same file, so a disabled rounded check looks the same
	 * selected or not.
	 */
	public static final Image radioDisabledSelectedImage = ResourceManager.b_3(imageDir + "radiobutton_uncheck_disabled_dark.png");
	public static final Image radioDisabledUnselectedImage = ResourceManager.b_3(imageDir + "radiobutton_uncheck_disabled_dark.png");

	//CHECK_CLEAN
	public static final Image cleanUncheckedImage = ResourceManager.b_3(imageDir + "checkbox_clean_uncheck.png");
	public static final Image cleanCheckedImage = ResourceManager.b_3(imageDir + "checkbox_clean_check.png");
		
	/**
	 * Chosen independently of buttonType: a push button given a toggle image type stores the
	 * images, but the toggle label is only made visible for check and radio buttons.
	 */
	private ToggleImageType toggleImageType;
	/**
	 * buttonType and priority are filled by checkSWTStyle and must be set by the time
	 * initButtonDefaults reads buttonType; an initializer here would reset them, since Java runs
	 * field initializers after the super constructor returns.
	 */
	private ButtonType buttonType;
	private PriorityLevel priority;
	
	private StyledText labelText;
	private Label imageLabel; //Label to house the button image.
	private Label toggleLabel;

	//Icon shown on the button.
    private Image image;
	/**
	 * The four images updateToggleImage chooses from by selection and enabled state; they stay
	 * null for ToggleImageType.NONE.
	 */
	private Image selectedToggleImage;
	private Image unselectedToggleImage;
	private Image selectedToggleImageDisabled;
	private Image unselectedToggleImageDisabled;
	/**
	 * Meaningful only for check and radio buttons; setSelection leaves it false for push buttons.
	 */
	private boolean selected;
	
	//This composite contains the button image and the text label. 
	private Composite labelComposite;
	/**
	 * outerComposite frames the content with a 3-pixel margin in the parent's background, where
	 * the dotted focus rectangle is drawn; contentComposite is the colored button area.
	 */
	private Composite outerComposite;
	private Composite contentComposite;
	
	/**
	 * Null until initListeners runs.
	 */
	private List<SelectionListener> selectionListeners;
	/**
	 * Starts false; mouse presses and releases act on the button only after a caller sets it true.
	 * The key handler does not check it.
	 */
	public boolean clickEnabled;
	
	/**
	 * Colors for the disabled state, filled by setThemeStyles and applied by refreshStyle in place
	 * of the normal ones.
	 */
	private Color disabledForeground;
	private Color disabledBackground;
	
	/**
	 * The toggle image style is given explicitly here and need not match the check or radio
	 * behaviour chosen by the style bits.
	 */
	public PButton(PComposite parent, int style, ToggleImageType toggleImageType) {
		super(parent, style, false, null);
		this.toggleImageType = toggleImageType;
		// initButtonDefaults reads toggleImageType, so it is assigned first; initListeners comes
		// after because addMouseListener also registers on the inner widgets.
		initButtonDefaults();
		initListeners();
	}
	
	public PButton(PComposite parent, int style, ToggleImageType toggleImageType, ThemeVariant variant) {
		super(parent, style, false, variant);
		this.toggleImageType = toggleImageType;
		initButtonDefaults();
		initListeners();
	}

	public PButton(PComposite parent, int style){
		super(parent, style, false, null);
		// Uses the same bit order as checkType, RADIO first, so a style with both SWT.RADIO and
		// SWT.CHECK gets radio images to match its radio behaviour; other styles get NONE.
		if ((style&SWT.RADIO)>0)
			toggleImageType = ToggleImageType.RADIO;
		else if ((style&SWT.CHECK)>0)
			toggleImageType = ToggleImageType.CHECK_SQUARED;
		else
			toggleImageType = ToggleImageType.NONE;
		initButtonDefaults();
		initListeners();
	}
	
	public PButton(PComposite parent, int style, ThemeVariant variant){
		super(parent, style, false, variant);
		// Same derivation as the constructor above, with a theme variant passed to the super
		// constructor.
		if ((style&SWT.RADIO)>0)
			toggleImageType = ToggleImageType.RADIO;
		else if ((style&SWT.CHECK)>0)
			toggleImageType = ToggleImageType.CHECK_SQUARED;
		else
			toggleImageType = ToggleImageType.NONE;
		initButtonDefaults();
		initListeners();
	}

	private void initListeners(){
		selectionListeners = new ArrayList<SelectionListener>();
		addKeyListener(keyForceTraverseListener);
		// The override of addMouseListener also registers on the inner widgets, so a click on the
		// text, icon or toggle reaches the same MouseHandler.
		addMouseListener(new MouseHandler(this));
		addKeyListener(new KeyHandler(this));
		// Hover listeners are fanned out to the inner widgets the same way.
		addMouseTrackListener(new PButtonHoverListener(this));
	}

	@Override
	protected void checkSWTStyle(){
		super.checkSWTStyle();
		// Both steps only read the style bits, so their order does not matter.
		checkType(style);
		checkPriority(style);
	}
	
	private void checkType(int style) {
		// RADIO is tested before CHECK, so it wins when both bits are set; neither bit gives PUSH.
		if ((style&SWT.RADIO)>0)
			buttonType = ButtonType.RADIO;
		else if ((style&SWT.CHECK)>0)
			buttonType = ButtonType.CHECK;
		else
			buttonType = ButtonType.PUSH;
	}

	private void checkPriority(int style) {
		// Tests the raw bits in a fixed order: 2 wins over 0x10000, which wins over 1. For example
		// a style with bits 1 and 2 set gives HIGH, and a style with none of them gives LINK.
		if (((style) & 2) > 0)
			priority = PriorityLevel.HIGH;
		else if (((style) & 0x10000) > 0)
			priority = PriorityLevel.MEDIUM;
		else if (((style) & 1) > 0)
			priority = PriorityLevel.LOW;
		else
			priority = PriorityLevel.LINK;
	}
	
	/**
	 * Lays out the toggle image and the button area side by side.
	 */
	@Override
	protected void createComposition() {
		// Two columns: the toggle label is created first and takes the left cell, the button frame
		// the right; swapping the two create calls would swap their positions.
		GridLayout compoLayout = new GridLayout(2, false);
		compoLayout.marginHeight = 0;
		compoLayout.marginWidth = 0;
		compoLayout.horizontalSpacing = 0;
		setLayout(compoLayout);
		setBackgroundMode(SWT.INHERIT_FORCE);
		
		createToggleCompo(this);
		createButtonCompo(this);
	}
	
	
	private void initButtonDefaults(){
		selected = false; 
		
		// Explicit alignment bits win in the order LEFT, RIGHT, CENTER; otherwise push buttons are
		// centered and toggles left-aligned. For example SWT.CHECK alone gives SWT.LEFT.
		if (((style) & SWT.LEFT) > 0)
			setAlignment(SWT.LEFT);
		else if (((style) & SWT.RIGHT) > 0)
			setAlignment(SWT.RIGHT);
		else if (((style) & SWT.CENTER) > 0)
			setAlignment(SWT.CENTER);
		else if (buttonType.equals(ButtonType.PUSH))
			setAlignment(SWT.CENTER);
		else
			setAlignment(SWT.LEFT);
		
		// Push buttons get a fixed 23-pixel content height and 5-pixel side margins, while toggles
		// get no margin and their natural height; both overwrite the values set in
		// createButtonCompo.
		if (buttonType.equals(ButtonType.PUSH)){
			((GridLayout)contentComposite.getLayout()).marginWidth = 5;
			((GridData)contentComposite.getLayoutData()).heightHint = 23;
		} else {
			((GridLayout)contentComposite.getLayout()).marginWidth = 0;
			((GridData)contentComposite.getLayoutData()).heightHint = SWT.DEFAULT;
		}
		
		// Only chooses the images; updateToggleImage below shows the right one and sets the cell
		// width.
		switch (toggleImageType) {
		case CHECK_ROUNDED:
			setSelectedToggleImage(roundedCheckedImage);
			setUnselectedToggleImage(radioUncheckedImage);
			setSelectedToggleImageDisabled(radioDisabledSelectedImage);
			setUnselectedToggleImageDisabled(radioDisabledUnselectedImage);
			break;
		// CHECK_SQUARED and RADIO take all four images from the theme; CHECK_CLEAN takes only its
		// disabled images from it.
		case CHECK_SQUARED:
			setSelectedToggleImage(getTheme().getCheckSelectedImage());
			setUnselectedToggleImage(getTheme().getCheckUnselectedImage());
			setSelectedToggleImageDisabled(getTheme().getCheckSelectedDisabledImage());
			setUnselectedToggleImageDisabled(getTheme().getCheckUnselectedDisabledImage());
			break;
		case CHECK_CLEAN:
			setSelectedToggleImage(cleanCheckedImage);
			setUnselectedToggleImage(cleanUncheckedImage);
			setSelectedToggleImageDisabled(getTheme().getCheckSelectedDisabledImage());
			setUnselectedToggleImageDisabled(getTheme().getCheckUnselectedDisabledImage());
			break;
		case CHECK_ONOFF:
			setSelectedToggleImage(toggleOnImage);
			setUnselectedToggleImage(toggleOffImage);
			setSelectedToggleImageDisabled(toggleOffImageDisabledSelected);
			setUnselectedToggleImageDisabled(toggleOffImageDisabledUnselected);
			break;
		case RADIO:
			setSelectedToggleImage(getTheme().getRadioSelectedImage());
			setUnselectedToggleImage(getTheme().getRadioUnselectedImage());
			setSelectedToggleImageDisabled(getTheme().getRadioSelectedDisabledImage());
			setUnselectedToggleImageDisabled(getTheme().getRadioUnselectedDisabledImage());
			break;
		// NONE leaves all four toggle images null.
		case NONE: break;
		default:
		}
		updateToggleImage();
	}
	
	/**
	 * Replaces the side margin chosen in initButtonDefaults; nothing here lays the widget out
	 * again.
	 */
	public void setWidthMargin(int margin){
		((GridLayout)contentComposite.getLayout()).marginWidth = margin;
	}
	
	//Checks any radio buttons inside the same parent, unchecks them and then
	//checks this radio button.
	void setRadioSelection(boolean selection){
		// Siblings are cleared through setSelection, which does not notify their listeners; only
		// this button's listeners fire, through selected. Passing false skips the sweep and only
		// clears this button.
		if (selection){
			Control[] childControls = getParent().getChildren();
			for (int i = 0; i < childControls.length; i++) {
				Control control = childControls[i];
				if (control instanceof PButton) {
					// Only radio PButtons in the same parent are cleared; check and push siblings
					// and radios in other composites keep their state.
					if (((PButton)control).getType().equals(ButtonType.RADIO) && this != control){
						((PButton)control).setSelection(false);
					}
				}
			}
		}
		selected(selection);
	}

	protected void selected(boolean selection){
		// Notifies even when the state did not change, so reselecting a selected radio still
		// fires; for push buttons setSelection does nothing and this only notifies.
		setSelection(selection);
		notifySelection();
	}
	
	public void setSelection(boolean selection){
		// Ignored for push buttons; the image is refreshed only on a real change, and no listener
		// is notified.
		if (buttonType.equals(ButtonType.RADIO) || buttonType.equals(ButtonType.CHECK))
			if (selected != selection){
				selected = selection;
				updateToggleImage();
			}
	}
	
	public boolean getSelection(){
		return selected;
	}
	
	public ButtonType getType(){
		return buttonType;
	}

	@Override
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		// Switches the toggle between its enabled and disabled image sets.
		updateToggleImage();
	}
	
	private void updateToggleImage(){
		// Only check and radio buttons reveal the toggle; for push buttons it stays excluded even
		// if images were set.
		if (buttonType.equals(ButtonType.CHECK) || buttonType.equals(ButtonType.RADIO))
			setToggleImageVisible(true);
		// Picks one of four images; for example a disabled, selected check shows
		// selectedToggleImageDisabled.
		if (getSelection()){
			if (isEnabled())
				toggleLabel.setImage(selectedToggleImage);
			else
				toggleLabel.setImage(selectedToggleImageDisabled);
		} else {
			if (isEnabled())
				toggleLabel.setImage(unselectedToggleImage);
			else
				toggleLabel.setImage(unselectedToggleImageDisabled);
		}
		// The on/off image needs a 52-pixel cell; every other type uses 17.
		if (toggleImageType.equals(ToggleImageType.CHECK_ONOFF))
			((GridData)toggleLabel.getLayoutData()).widthHint = 52;
		else
			((GridData)toggleLabel.getLayoutData()).widthHint = 17;
	}
	
	public ToggleImageType getToggleImageType(){
		return toggleImageType;
	}
	
	public Image getImage(){
		return this.image;
	}
	
	/**
	 * Shows the given image next to the text; a null image hides the image.
	 */
	public void setImage(Image image){
		// A null image hides the label but leaves the stored field, so getImage still returns the
		// previous image, and the content area stays visible.
		if (image != null){
			this.image = image;
			imageLabel.setImage(image);
			setButtonImageVisible(true);
			// The first non-null image reveals the content area, as setText does, so an icon-only
			// button shows.
			if (!contentComposite.isVisible()){
				((GridData)contentComposite.getLayoutData()).exclude = false;
				contentComposite.setVisible(true);
			}
		} else {
			setButtonImageVisible(false);
		}
	}

	/**
	 * Positions labelComposite, which groups icon and text, inside its grabbing cell in the
	 * content area.
	 */
	public void setAlignment(int horizontalAlignment){
		((GridData)labelComposite.getLayoutData()).horizontalAlignment = horizontalAlignment;
	}
	
	private void setButtonImageVisible(boolean visible){
		((GridData)imageLabel.getLayoutData()).exclude = !visible;
		imageLabel.setVisible(visible);
		if(!visible)
			((GridLayout)labelComposite.getLayout()).horizontalSpacing = 0;
		else
			((GridLayout)labelComposite.getLayout()).horizontalSpacing = 5;
	}
	
	private void setToggleImageVisible(boolean visible){
		((GridData)toggleLabel.getLayoutData()).exclude = false;
		toggleLabel.setVisible(true);
	}
	
	private Composite createButtonCompo(PButton parent){
		// The frame keeps the parent's background, and its 3-pixel margin leaves a ring around the
		// content where drawTraverseFeedback draws.
		outerComposite = new Composite(this, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 3;
		layout.marginWidth = 3;
		layout.horizontalSpacing = 0;
		outerComposite.setLayout(layout);
		GridData outerGdata = new GridData(SWT.FILL, SWT.FILL, true, true);
		outerComposite.setLayoutData(outerGdata);
		outerComposite.setBackground(getParent().getBackground());
		
		contentComposite = new Composite(outerComposite, SWT.NONE);
		layout = new GridLayout();
		layout.marginHeight = 0;
		// Replaced by initButtonDefaults with 5 for push buttons and 0 for toggles.
		layout.marginWidth = 10;
		layout.horizontalSpacing = 0;
		contentComposite.setLayout(layout);
		
		//Button occupies the whole space of the outer composite,
		//alignment is handled by the layout data of labelComposite.
		GridData gdata = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Replaced by SWT.DEFAULT for check and radio buttons in initButtonDefaults.
		gdata.heightHint = 23;
		// The content area starts excluded and hidden, and setText or a non-null setImage
		// reveals it.
		gdata.exclude = true;
		contentComposite.setVisible(false);
		contentComposite.setLayoutData(gdata);
		contentComposite.setBackgroundMode(SWT.INHERIT_FORCE);
		
		labelComposite = new Composite(contentComposite, SWT.NONE);
		// Two columns: the image label first, then the text created by createLabel.
		layout = new GridLayout(2, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		labelComposite.setLayout(layout);
		// BEGINNING is only the start value; initButtonDefaults replaces it through setAlignment.
		gdata = new GridData(SWT.BEGINNING, SWT.FILL, true, true);
		labelComposite.setLayoutData(gdata);
		
		imageLabel = new Label(labelComposite, SWT.NULL);
		gdata = new GridData(SWT.FILL, SWT.FILL, false, false);
		gdata.horizontalIndent = 3;
		imageLabel.setLayoutData(gdata);
		// Starts hidden; setImage shows it.
		setButtonImageVisible(false);
		
		createLabel(labelComposite);
		
		return labelComposite;
	}
	
	private Label createToggleCompo(PButton compo){
		// Excluded and hidden until updateToggleImage reveals it for check and radio buttons.
		toggleLabel = new Label(this, SWT.NULL);
		GridData gdata = new GridData(SWT.FILL, GridData.CENTER, false, false);
		gdata.exclude = true;
		toggleLabel.setLayoutData(gdata);
		toggleLabel.setVisible(false);
		return toggleLabel;
	}
	
	@Override
	protected void removeTraverseFeedback() {
		// The focus rectangle is painted directly with a GC, not from a paint listener, so
		// repainting the frame is what removes it.
		outerComposite.redraw();
	}
	
	@Override
	protected void drawTraverseFeedback() {
		    GC gc = new GC(outerComposite);
			gc.setForeground(ThemeResources.colorHex82888C);
		    gc.setLineStyle(SWT.LINE_DOT);
		    gc.setLineWidth(1);
		    // drawRectangle covers width plus one pixels, so subtracting one keeps the line inside
		    // the frame: a 100 by 29 frame gets a rectangle from (0,0) to (99,28).
		    gc.drawRectangle(0, 0, outerComposite.getSize().x-1, outerComposite.getSize().y-1); 
		    // The GC holds a native resource and is disposed after each draw.
		    gc.dispose();
	}
	
	private void createLabel(Composite group){
		//The border and the button's own style bits are not passed to the text.
		int labelStyle = style;
		labelStyle = labelStyle & ~SWT.BORDER; 
		labelStyle = labelStyle & ~2;
		labelStyle = labelStyle & ~0x10000;
		labelStyle = labelStyle & ~1;
		// The value 4 is also stripped; the remaining bits of the button style reach the
		// StyledText unchanged.
		labelStyle = labelStyle & ~4;
		labelText = new StyledText(group, labelStyle);
		GridData gdata = null;
		// Link buttons use a different horizontal alignment constant from the FILL used by other
		// priorities; both center vertically.
		if (priority.equals(PriorityLevel.LINK))
			gdata = new GridData(16777224, SWT.CENTER, true, true);
		else
			gdata = new GridData(SWT.FILL, SWT.CENTER, true, true);
		// When labelOffsetNeeded is set, toggles get a 1-pixel top margin on the label row and
		// push buttons a 4-pixel indent on the text.
		if (GeneralUtilities.labelOffsetNeeded)
			if (!buttonType.equals(ButtonType.PUSH))
				((GridLayout)group.getLayout()).marginTop = 1;
			else 
				gdata.verticalIndent = 4;
		labelText.setLayoutData(gdata);
		// Disabled and read-only, the text only displays; its colors and font are set through the
		// internal setters below.
		labelText.setEnabled(false);
		labelText.setEditable(false);
	}

	public StyledText getLabelControl(){
		return labelText;
	}
	
	/**
	 * Sets the colors specific to PButton, depending on its type and priority.
	 */
	@Override
	protected void setThemeStyles() {
		// The base styles run first so the values set here take precedence.
		super.setThemeStyles();
		// Push buttons take colors by priority, and their disabled text color equals the normal
		// one, so only the background marks them disabled.
		if (buttonType.equals(ButtonType.PUSH)){
			if (priority.equals(PriorityLevel.HIGH)){
				background = getTheme().getHighPriorityBackground();
				foreground = getTheme().getHighPriorityForeground();
				disabledBackground = getTheme().getHighPriorityDisabledBackground();
			} else if (priority.equals(PriorityLevel.MEDIUM)){
				background = getTheme().getMediumPriorityBackground();
				foreground = getTheme().getMediumPriorityForeground();
				disabledBackground = getTheme().getMediumPriorityDisabledBackground();
			} else if (priority.equals(PriorityLevel.LOW)){
				background = getTheme().getLowPriorityBackground();
				foreground = getTheme().getLowPriorityForeground();
				disabledBackground = getTheme().getLowPriorityDisabledBackground();
			} else if (priority.equals(PriorityLevel.LINK)) {
				background = getTheme().getLinkBackground();
				foreground = getTheme().getLinkForeground();
				disabledBackground = getTheme().getLinkDisabledBackground();
			}
			disabledForeground = foreground;
		} else {
			foreground= getTheme().getToggleButtonForeground();
			disabledForeground = getTheme().getToggleButtonDisabledForeground();
			// Toggles keep the base background when disabled and only change the text color.
			disabledBackground = background;
		}
		// A font already set is kept; otherwise the theme default applies.
		if (font == null)
			font = ThemeResources.openSansSemibold8;
	}

	/**
	 * Sets the priority and applies the resulting styles.
	 */
	public void setPriority(PriorityLevel priority) {
		setPriority(priority, true);
	}

	/**
	 * Sets the priority; the styles are applied only when applyChanges is true.
	 */
	public void setPriority(PriorityLevel priority, boolean applyChanges) {
		this.priority = priority;
		// With applyChanges false the priority is only stored; the colors stay as they are until
		// setThemeStyles and refreshStyle run.
		if (applyChanges){
			setThemeStyles();
			refreshStyle();
		}
	}
	
	public PriorityLevel getPriority() {
		return priority;
	}
	
	@Override
	protected boolean isTraversable(){
		return true;
	}

	@Override
	protected void refreshStyle() {
		// Does nothing once disposed, since every step touches child widgets.
		if (!isDisposed()){
			// Calling the super version bypasses this class's override, so the parent's background
			// goes to the base handling rather than to the content widgets.
			super.setInternalBackground(getParent().getBackground());
			super.refreshStyle();
			// Disabled colors are applied after the base refresh so they replace whatever it set.
			if(isEnabled())
				setInternalForeground(foreground);
			else {					
				setInternalBackground(disabledBackground);
				setInternalForeground(disabledForeground);
			}
		}
	}
	
	@Override
	public void setData(Object data) {
		// Copies the same data to the inner widgets, so code reading data from an event's widget
		// gets it whichever part was hit.
		super.setData(data);
		toggleLabel.setData(data);
		labelComposite.setData(data);
		contentComposite.setData(data);
		labelText.setData(data);
		imageLabel.setData(data);
	}
	
	public String getText(){
		return labelText.getText();
	}
	
	public void setText(String text){
		labelText.setText(text);
		// Only the first call reveals the content area; later calls leave visibility alone.
		if (!contentComposite.isVisible()){
			((GridData)contentComposite.getLayoutData()).exclude = false;
			contentComposite.setVisible(true);
		}
	}
	
	@Override
	public void setInternalBackground(Color color){
		// Only the content area and its children are painted; outerComposite keeps the parent's
		// color, so the focus ring margin never takes the button color.
		contentComposite.setBackground(color);
		labelComposite.setBackground(color);
		labelText.setBackground(color);
	}
	
	@Override
	public void setForeground(Color foreground){
		super.setForeground(foreground);
		// Reads the field after the super call, so push buttons show the same text color when
		// disabled.
		if (buttonType.equals(ButtonType.PUSH))
			disabledForeground = this.foreground;
	}
	
	@Override
	public void setInternalForeground(Color color){
		super.setInternalForeground(color);
		// The text widget is colored explicitly, alongside the base handling.
		labelText.setForeground(color);
	}
	
	@Override
	public void setInternalFont(Font font){
		super.setInternalFont(font);
		labelText.setFont(font);
	}
	
	protected void setSelectedToggleImage(Image img){
		// These setters only store the image; it appears at the next updateToggleImage, run by a
		// selection change or setEnabled.
		this.selectedToggleImage = img;
	}
	
	protected void setUnselectedToggleImage(Image img){
		this.unselectedToggleImage = img;
	}
	
	protected void setSelectedToggleImageDisabled(Image img){
		this.selectedToggleImageDisabled = img;
	}
	
	protected void setUnselectedToggleImageDisabled(Image img){
		this.unselectedToggleImageDisabled = img;
	}
	
	private void notifySelection(){
		// Each listener gets its own event whose only filled field is the widget. A listener that
		// adds or removes selection listeners during this loop makes the ArrayList iterator throw
		// ConcurrentModificationException.
		for (final SelectionListener selectionListener : selectionListeners) {
	        Event event = new Event();
	        event.widget = this;
	        selectionListener.widgetSelected(new SelectionEvent(event));
		}
	}
	
	public void updateTraverseAreaBackground() {
		// Call after the parent's background changes, since the frame copies it only at creation
		// and refreshStyle does not touch it.
		outerComposite.setBackground(getParent().getBackground());
	}

	public void click(){
		// Notifies listeners without changing selection or style, even for check and radio
		// buttons.
		notifySelection();
	}
	
	public void addSelectionListener(SelectionListener selectionListener){
		// Duplicates are kept, so a listener added twice is notified twice; each remove call drops
		// one occurrence.
		this.selectionListeners.add(selectionListener);
	}
	
	public void removeSelectionListener(SelectionListener selectionListener){
		this.selectionListeners.remove(selectionListener);
	}
	
	@Override
	public void addMouseListener(MouseListener listener){
		// Registering on the inner widgets too means a click anywhere on the button reaches the
		// listener, with the event's widget being the inner control hit; the inner widgets must
		// exist before this runs.
		super.addMouseListener(listener);
		toggleLabel.addMouseListener(listener);
		labelComposite.addMouseListener(listener);
		contentComposite.addMouseListener(listener);
		labelText.addMouseListener(listener);
		imageLabel.addMouseListener(listener);
	}
	
	@Override
	public void removeMouseListener(MouseListener listener){
		// Must mirror addMouseListener, or the inner widgets keep the listener.
		super.removeMouseListener(listener); 
		toggleLabel.removeMouseListener(listener);
		labelComposite.removeMouseListener(listener);
		contentComposite.removeMouseListener(listener);
		labelText.removeMouseListener(listener);
		imageLabel.removeMouseListener(listener);
	}
	
	@Override
	public void addMouseTrackListener(MouseTrackListener listener){
		// Enter and exit are reported per inner widget, so moving between parts of the button
		// fires them again.
		super.addMouseTrackListener(listener);
		toggleLabel.addMouseTrackListener(listener);
		labelComposite.addMouseTrackListener(listener);
		contentComposite.addMouseTrackListener(listener);
		labelText.addMouseTrackListener(listener);
		imageLabel.addMouseTrackListener(listener);
	}
	
	@Override
	public void removeMouseTrackListener(MouseTrackListener listener){
		super.removeMouseTrackListener(listener);
		toggleLabel.removeMouseTrackListener(listener);
		labelComposite.removeMouseTrackListener(listener);
		contentComposite.removeMouseTrackListener(listener);
		labelText.removeMouseTrackListener(listener);
		imageLabel.removeMouseTrackListener(listener);
	}
	
	void setPushedStyle(){
		// Only push priorities have a pushed color; a LINK button keeps its background while
		// pressed.
		if (priority.equals(PriorityLevel.HIGH)) {
			setInternalBackground(getTheme().getHighPriorityPushedBackground());
		}
		else if (priority.equals(PriorityLevel.MEDIUM)) {
			setInternalBackground(getTheme().getMediumPriorityPushedBackground());
		}
		else if (priority.equals(PriorityLevel.LOW)) {
			setInternalBackground(getTheme().getLowPriorityPushedBackground());
		}
	}

	// Accessors used by the listener classes of this package

	static StyledText getLabelText(PButton button) {
		// These static accessors read the fields directly, bypassing the overridable instance
		// getters.
		return button.labelText;
	}

	static ButtonType getButtonType(PButton button) {
		return button.buttonType;
	}

	static PriorityLevel getPriority(PButton button) {
		return button.priority;
	}
}
