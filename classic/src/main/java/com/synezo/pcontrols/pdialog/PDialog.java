package com.synezo.pcontrols.pdialog;

import com.synezo.evc.igu.main.ActionContext;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.ContextActivationManager;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.osutils.OSUtils;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.PriorityLevel;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.Theme;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.HashMap;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.internal.ExceptionHandler;

public abstract class PDialog extends Shell {

	protected HashMap buttonsById = new HashMap();
	
	protected PLabel titleLabel;
	
	protected Label closeButton;
	protected Label maximizeButton;
	
	private boolean maximized = false;
	
	private Monitor monitor;
	
	protected DialogFrame titleAreaState;
    protected DialogController maximizeState;

	
	/** Dialog event ids */
    public static final int EVENT_MAXIMIZE_BEGIN = 4001;
    public static final int EVENT_MAXIMIZE_STEP = 4002;
    public static final int EVENT_MAXIMIZE_CHANGE = 4003;
    public static final int EVENT_MAXIMIZE_END = 4004;
	
	protected int style;
	
	protected Theme theme;
	
	protected PButton defaultPButton;
	
	protected PComposite buttonsArea;
	
	/**
	 * Starts as RETURN_CANCEL, so a dialog closed without any button reports cancel.
	 */
	private int returnCode = RETURN_CANCEL;
	private boolean blockOnOpen;
	
	public static final int RETURN_OK = 0;
	public static final int RETURN_CANCEL = 1;
	public static final int RETURN_BACK = 2;
 
	/**
	 * The margin, in pixels, of the shell's layout. The default value is 1.
	 */
	protected int margin = 1;

	/**
	 * The standard button width.
	 */
	protected final static int MIN_BUTTON_WIDTH = 90;
	/**
	 * The standard button height.
	 */
	protected final static int MIN_BUTTON_HEIGHT = 23;

	/**
	 * Shell used to overlay the main shell
	 */
	private Shell overlayShell;
	
	/**
	 * Each icon is loaded once per class and shared by every dialog.
	 */
	private static final Image CLOSE_ICON = ResourceManager.getImage(ThemeResources.pcontrolsDir + "pdialog"+ File.separator +"windowcontrols_close.png");
	private static final Image MAXIMIZE_ICON = ResourceManager.getImage(ThemeResources.pcontrolsDir + "pdialog"+ File.separator +"windowcontrols_maximize.png");
	private static final Image MINIMIZE_ICON = ResourceManager.getImage(ThemeResources.pcontrolsDir + "pdialog"+ File.separator +"windowcontrols_minimize.png");
	private static final Image CLOSE_HOVER_ICON = ResourceManager.getImage(ThemeResources.pcontrolsDir + "pdialog"+ File.separator +"windowcontrols_close_over.png");
	private static final Image MAXIMIZE_HOVER_ICON = ResourceManager.getImage(ThemeResources.pcontrolsDir + "pdialog"+ File.separator +"windowcontrols_maximize_over.png");
	private static final Image MINIMIZE_HOVER_ICON = ResourceManager.getImage(ThemeResources.pcontrolsDir + "pdialog"+ File.separator +"windowcontrols_minimize_over.png");
	private Rectangle restoreBounds;
	
	/**
	 * Returns the display to pass to the constructor: the default display
	 * on Mac, otherwise the parent shell's display (or null).
	 */
	private static Display getConstructorDisplay(Shell shell){
		if(GefUtilities.macPlatform){
			return Display.getDefault();
		}
		
		Display display = null;
		try{
			// getDisplay throws on a disposed shell, and that is swallowed here.
			display = (shell!=null) ? shell.getDisplay() : null;
		}catch(Exception e){
			// the display stays null
		}
		
		return display;
	}

	/**
	 * Returns the parent to pass to the constructor: none on Mac or when the
	 * parent shell has no display, where the shell opens on the default display.
	 */
	private static Shell getConstructorParent(Shell shell){
		return (GefUtilities.macPlatform || getConstructorDisplay(shell) == null) ? null : shell;
	}
	
	/**
	 * Creates a dialog parented by the given shell.
	 *
	 * @param parentShell the parent shell, or <code>null</code> to create a top-level
	 *    shell
	 */
	public PDialog(Shell parentShell, Theme theme, int dialogStyle) {
		this(parentShell, theme, dialogStyle, true);
	}
	
	/**
	 * Create a dialog parented by the given shell. Requires the dialog
	 * style that determines general behavior of the dialog
	 *
	 * @param parentShell the parent shell, or <code>null</code> to create a top-level
	 *    shell
	 * @param dialogStyle style bits; SWT.MAX and SWT.CLOSE add the window controls
	 */
	public PDialog(Shell parentShell, Theme theme, int dialogStyle, boolean withOverlay) {
		super(getConstructorParent(parentShell), (SWT.APPLICATION_MODAL | SWT.NO_TRIM));
		this.style = dialogStyle;
		
		if(GefUtilities.macPlatform){
			// On Mac the shell gets no parent, so the parent's monitor is kept here.
				this.monitor = (parentShell!=null) ? parentShell.getMonitor() : this.getMonitor();
		}
		
		this.theme = theme;
		
		blockOnOpen = true;
		
		// Create the overlay shell to be used
		if(Application.getMainShell()!=null && withOverlay && !isSplash(Application.getMainShell())){
			// The overlay is made only when a main shell exists, withOverlay is true and the main
			// shell is not the splash screen. It is tagged "jim.overlay" so close can find the
			// overlays still open.
			overlayShell = new Shell(parentShell, SWT.NO_TRIM);
			overlayShell.setAlpha(getOverlayAlphaValue());
			overlayShell.setBackground(GefUtilities.overlayColor);
			overlayShell.setData("jim.overlay");
			// The overlay covers the client area of the application's shell.
			Rectangle parentAppClientArea = Application.getMainShell().getClientArea();
			Rectangle parentAppBounds = Application.getMainShell().getBounds();
			int ox = parentAppBounds.width-parentAppClientArea.width;
			int oy = parentAppBounds.height-parentAppClientArea.height;
			overlayShell.setSize(new Point(parentAppClientArea.width, parentAppClientArea.height));
			// The overlay is placed over the main shell's client area by taking the side and
			// bottom borders as equal. ox is both side borders together and oy is the title bar
			// plus the bottom border. With bounds (0,0,1000,800) and a 990x770 client area, ox=10
			// and oy=30, so the overlay sits at (5,25) with size 990x770.
			overlayShell.setLocation(parentAppBounds.x+ox/2, parentAppBounds.y+oy-ox/2);
			
			if(GefUtilities.macPlatform){
				overlayShell.setVisible(true);
			}else{
				overlayShell.open();
			}
			
		}
		
		OSUtils.configureShell(this, true, true, true);

	}
	
	/**
	 * Creates a dialog parented by the given shell.
	 *
	 * @param parentShell the parent shell, or <code>null</code> to create a top-level
	 *    shell
	 */
	public PDialog(Shell parentShell, int dialogStyle) {
		this(parentShell, SkinFactory.forSkin(ThemeVariant.LIGHT), dialogStyle);
	}
	
	/**
	 * Create a dialog parented by the given shell. Requires the style
	 * argument that determines general behavior of the dialog
	 *
	 * @param parentShell the parent shell, or <code>null</code> to create a top-level
	 *    shell
	 * @param style with the dialog behavior
	 */
	public PDialog(Shell parentShell, int style, Theme theme) {
		super(parentShell, style);
		this.style = style;
		if(GefUtilities.macPlatform){
			this.monitor = (parentShell!=null) ? parentShell.getMonitor() : this.getMonitor();
		}
		this.theme = theme;
		blockOnOpen = true;
		// Here the same style goes to the shell and to the dialog, and no overlay is created.
		OSUtils.configureShell(this, true, true, true);
	}

	public PDialog(Shell parentShell){
		// This dialog has no parent and is not application modal, so openDialog leaves the Mac
		// actions enabled. It does not block on open and creates no overlay.
		super(getConstructorDisplay(parentShell), 
				 (SWT.MAX | SWT.CLOSE | SWT.NO_TRIM)); //no parent
		
		style = SWT.MAX | SWT.CLOSE;
		if(GefUtilities.macPlatform){
			// On Mac the shell gets no parent, so the parent's monitor is kept here.
			this.monitor = (parentShell!=null) ? parentShell.getMonitor() : this.getMonitor();
		}
		theme = SkinFactory.forSkin(ThemeVariant.LIGHT);
		
		blockOnOpen = false;
		
		OSUtils.configureShell(this, true, true, true);
	}
	
	/**
	 * Determines whether the given shell is the splash screen
	 */
	private boolean isSplash(Shell s){
		boolean ret = false;
		if(s.getData()!=null&&s.getData().equals("Prototyper Splash")){
			ret = true;
		}
		return ret;
	}
	
	/**
	 * Alpha value of the overlay shell, 80 by default.
	 * @return int
	 */
	protected int getOverlayAlphaValue(){
		return 80;
	}

	/*
	 * Allows this Shell to be subclassed.
	 */
	protected void checkSubclass() {
	}

	/*
	 * Sets up the shell's layout and creates and returns the main composite
	 * of this dialog.
	 *
	 * @return the main composite
	 */
	public PComposite createContents() {
		// create a composite with standard margins and spacing
		GridLayout layout = new GridLayout();
		layout.marginHeight= margin;
		layout.marginWidth = margin;
		setLayout(layout); 
		setBackground(ThemeResources.colorHexCBD3D3);
		setLayoutData(new GridData(GridData.FILL_BOTH));
		
		PComposite mainComposite = new PComposite(this, this.getTheme().getVariant());
		GridLayout mainCompositeLayout = new GridLayout();
		mainCompositeLayout.marginHeight= 0;
		mainCompositeLayout.marginWidth = 0;
		mainCompositeLayout.verticalSpacing = 0;
		mainComposite.setLayout(mainCompositeLayout);
		mainComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

		this.addTraverseListener();

		return mainComposite;
	}
	
	/**
	 * Adds specific traverse listener to the shell.
	 */
	protected void addTraverseListener() {
		addTraverseListener(new TraverseHandler(this));
	}
	
	/**
	 * Configures the shell
	 */
	public void configureShell() {
	}
	
	/**
	 * Creates a composite where the dialog controls are placed
	 * @return Composite
	 */
	protected PComposite createControlsArea(PComposite parent){
		PComposite controlsComposite = new PComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginTop = 10;
		layout.marginRight = 10;
		controlsComposite.setLayout(layout);
		controlsComposite.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		((GridData)controlsComposite.getLayoutData()).heightHint = 20;
		controlsComposite.setBackground(ThemeResources.panelBackground);
		
		PComposite controlsCompo = new PComposite(controlsComposite, SWT.NONE);
		GridLayout controlsCompoLayout = new GridLayout();
		controlsCompoLayout.marginHeight= 0;
		controlsCompoLayout.marginWidth = 0;
		controlsCompoLayout.numColumns = 0;
		controlsCompoLayout.horizontalSpacing = 8;
		controlsCompoLayout.makeColumnsEqualWidth = true;
		controlsCompo.setLayout(controlsCompoLayout);
		controlsCompo.setBackground(ThemeResources.panelBackground);
		controlsCompo.setLayoutData(new GridData(GridData.END, SWT.FILL, true, false));
		
		if((this.style & SWT.MAX) != 0){
			// numColumns starts at zero and grows by one per window control, so the row has
			// exactly one column per control.
			controlsCompoLayout.numColumns++;
			createMaximizeButton(controlsCompo);
		}
		
		if((this.style & SWT.CLOSE) != 0){
			controlsCompoLayout.numColumns++;
			createCloseButton(controlsCompo);
		}
		
		return controlsComposite;
	}
	
	@Override
	public boolean getMaximized(){
		return maximized;
	}
	
	public boolean canHaveMaximized(){
		if((this.style & SWT.MAX) != 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Sets the dialog maximized
	 */
	@Override
	public void setMaximized(boolean maximized){
		// This does nothing unless the maximize button exists, that is, SWT.MAX was in the style
		// and the controls area was created. titleAreaState is used without a null check, so it
		// must be set first, as PTitleAreaDialog.configureShell does.
		if(this.maximizeButton != null){
			// Listeners get EVENT_MAXIMIZE_CHANGE before the bounds change and EVENT_MAXIMIZE_END
			// after it.
			this.notifyListeners(EVENT_MAXIMIZE_CHANGE, null);
			if(maximized){
		      restoreBounds = this.getBounds();
		      Rectangle monitorClientArea = this.getShell().getMonitor().getClientArea();
		      this.setBounds(monitorClientArea.x, monitorClientArea.y,
		          monitorClientArea.width,
		          monitorClientArea.height);
		      this.maximizeButton.setImage(MINIMIZE_ICON);
		      this.titleAreaState.disableFilters();
		      if(this.maximizeState != null){
		        this.maximizeState.disableFilters();
		      }
		      this.maximized = true;
		    }else{
		      // restoreBounds is null until the first maximize; in that case the bounds stay as
		      // they are.
		      if(restoreBounds != null){
		        this.setBounds(restoreBounds);
		      }
		      this.maximizeButton.setImage(MAXIMIZE_ICON);
		      this.titleAreaState.enableFilters();
		      if(this.maximizeState != null){
		        this.maximizeState.enableFilters();
		      }
		      this.maximized = false;
		    }
			this.notifyListeners(EVENT_MAXIMIZE_END, null);
		}
	}
	
	private void createMaximizeButton(PComposite parent){
		maximizeButton = new Label(parent, SWT.NONE);
		maximizeButton.setImage(MAXIMIZE_ICON);
		maximizeButton.setBackground(ThemeResources.panelBackground);
		maximizeButton.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));
		maximizeButton.addMouseListener(new MaximizeClickListener(this));
		maximizeButton.addMouseTrackListener(new MaximizeHoverListener(this));
	}
	
	private void createCloseButton(PComposite parent){
		closeButton = new Label(parent, SWT.NONE);
		closeButton.setImage(CLOSE_ICON);
		closeButton.setBackground(ThemeResources.panelBackground);
		closeButton.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));
		closeButton.addMouseListener(new CloseClickListener(this));
		closeButton.addMouseTrackListener(new CloseHoverListener(this));
	}
	
	/**
	 * Creates and returns the contents of the upper part 
	 * of this dialog (above the button bar).
	 * 
	 * @param parent the parent composite to contain the dialog area
	 * @return the dialog area control
	 */
	public PComposite createDialogArea(PComposite parent) {	
		PComposite composite = new PComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight= 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		return composite;
	}

	/*
	 * Creates the buttons area and returns the composite that holds the buttons.
	 *
	 * @param parent the parent composite to contain the buttons
	 */
	public PComposite createButtonsArea(PComposite parent) {
		
		buttonsArea = new PComposite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginTop = 13;
		layout.marginBottom = 14;
		layout.verticalSpacing = 0;
		buttonsArea.setLayout(layout);
		buttonsArea.setLayoutData(new GridData(SWT.FILL, GridData.END, true, false));
		
		PComposite compo = new PComposite(buttonsArea, SWT.NONE);
		GridLayout compoLayout = new GridLayout();
		compoLayout.marginHeight= 0;
		compoLayout.marginWidth = 0;
		compoLayout.numColumns = 0;
		compoLayout.horizontalSpacing = 10;
		compoLayout.makeColumnsEqualWidth = false;
		compo.setLayout(compoLayout);
		compo.setLayoutData(new GridData(GridData.END, SWT.FILL, true, false));
		
		return compo;
	}

	/*
	 * Creates the OK button, as default button, and the Cancel button
	 * in the given buttons area.
	 *
	 * @param buttonsArea the composite that holds the buttons
	 */
	public void createButtonsForButtonArea(PComposite buttonsArea) {
		createButton(buttonsArea, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(buttonsArea, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL,
				false);
	}

	/*
	 * Creates a button and registers it in the button map under the given id
	 * @return the new button
	 */
	public PButton createButton(PComposite parent, int id, String buttonText, boolean makeDefault) {
		((GridLayout)parent.getLayout()).numColumns++;
		// button type passed to the PButton constructor
		int buttonType;
		// Ids 0 and 1 are the JFace OK and Cancel ids and get their own button types; any other id
		// gets type 1. The parent must use a GridLayout, because each button adds a column to it.
		if(id==0){
			buttonType = 2;
		}else if(id==1){
			buttonType = 4;
		}else{
			buttonType = 1;
		}
		PButton button = this.getButtonCompo(parent, buttonType);
		button.setFont(ThemeResources.openSansRegular9);
		button.setText(buttonText);
		button.setData(new Integer(id));
		button.addSelectionListener(new ButtonSelectionListener(this));
		if (makeDefault 
				&& parent.getShell()!=null) {
			// Only the last button created with makeDefault stays the default. Return clicks it
			// through traverseReturn, and initializeBounds moves it last.
			setDefaultPButton(button);
		}
		//Add the button to the button map.
		buttonsById.put(new Integer(id), button);
		// A second button with the same id replaces the first in the map, but both stay in the
		// parent.
		setButtonLayoutData(button);
		return button;
	}
	
	protected PButton getButtonCompo(PComposite parent, int type){
		return new PButton(parent, type);
	}
	
	protected void setButtonLayoutData(PButton button){
		GridData data = new GridData(GridData.END, GridData.CENTER, false, true);
	    int widthHint = MIN_BUTTON_WIDTH;
	    if(button.getPriority().equals(PriorityLevel.LINK)){
	    	widthHint = SWT.DEFAULT;
	    }
	    final int HEIGHT = MIN_BUTTON_HEIGHT;
	    Point minSize = button.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
	    // Example: a button with natural size 70x20 gets 90x23, and one of 120x30 keeps 120x30. A
	    // link button keeps its natural width because SWT.DEFAULT is -1.
	    data.widthHint = Math.max(widthHint, minSize.x);
	    data.heightHint = Math.max(HEIGHT, minSize.y);
	    button.setLayoutData(data);
	}

	/**
	 * Notifies that the button with the given id has been pressed.
	 * <p>
	 * Calls <code>okPressed</code> if the ok button is the pressed,
	 * <code>cancelPressed</code> if the cancel button is the pressed
	 * and <code>backPressed</code> if the back button is the pressed.
	 * </p>
	 *
	 * @param buttonId the id of the button that was pressed 
	 *  (see <code>IDialogConstants.*_ID</code> constants)
	 */
	protected void buttonPressed(int id) {
		// Other ids are ignored. backPressed only sets the code and leaves the dialog open.
		if (IDialogConstants.OK_ID == id) {
			okPressed();
		} else if (IDialogConstants.CANCEL_ID == id) {
			cancelPressed();
		}else if (IDialogConstants.BACK_ID == id) {
			backPressed();
		}
	}
	
	/**
	 * Returns the button created by the method <code>createButton</code> for
	 * the specified ID as defined on <code>IDialogConstants</code>.
	 * If <code>createButton</code> was not called with this ID, null
	 * is returned.
	 * 
	 * @param id the id of the button to look for
	 * @return the button for the ID or <code>null</code> if no button is found
	 * @see IDialogConstants
	 */
	public PButton getButton(int id) {
		return (PButton) buttonsById.get(new Integer(id));
	}
	
	/**
	 * Notifies that the ok button of this dialog has been pressed.
	 * <p>
	 * Sets this dialog's return code to <code>RETURN_OK</code>
	 * and closes the dialog. Subclasses may override.
	 * </p>
	 */
	protected void okPressed() {
		setReturnCode(RETURN_OK);
		close();
	}

	/**
	 * Notifies that the cancel button of this dialog has been pressed.
	 * <p>
	 * Sets this dialog's return code to <code>RETURN_CANCEL</code>
	 * and closes the dialog. Subclasses may override.
	 * </p>	 */
	protected void cancelPressed() {
		setReturnCode(RETURN_CANCEL);
		close();
	}
	
	/**
	 * Notifies that the back button of this dialog has been pressed.
	 * <p>
	 * Sets this dialog's return code to <code>RETURN_BACK</code>.
	 * Subclasses may override.
	 * </p>	 
	 */
	protected void backPressed() {
		setReturnCode(RETURN_BACK);
	}
	
	
	/**
	 * Sets the dialog's return code to the given value.
	 * <p>
	 * Note that this does not dispose the widgets.  The 
	 * methods <code>open</code> and <code>setReturnCode</code>
	 * are intended to be used together.
	 * </p>
	 *
	 * @param code the return code
	 */
	protected void setReturnCode(int code) {
		returnCode = code;
	}

	/**
	 * Returns the return code that was set previous 
	 * via <code>setReturnCode</code>. 
	 *
	 * @return the return code
	 */
	public int getReturnCode() {
		return returnCode;
	}

   /**
    * Returns the current DefaultPButton 
    * 
    * @return the current Default PButton. Null If no button has been set as default
    */
    private PButton getDefaultPButton() {
        return defaultPButton;
    }
 
    /**
     * Sets the current DefaultPButton.
     * 
     * @param newDefaultPButton the button you want to set as default
     */
    public void setDefaultPButton(PButton newDefaultPButton) {
        this.defaultPButton = newDefaultPButton;
    }
	
    /**
     * Sets the text of the label that shows the title
     * 
     * @param title text of the title
     */
    public void setTitle(String title){
    	this.titleLabel.setText(title);
    }

	
	/**
	 * Opens this dialog and, if it blocks on open, waits until the dialog
	 * is closed before returning.
	 * @return the return code
	 */
	public int openDialog() {
		//Disable the Actions if in MAC OS
		if(GefUtilities.macPlatform && Application.actionContributionManager!=null
				&& 	(getStyle() & SWT.APPLICATION_MODAL) !=0){
			Application.actionContributionManager.disableMenus();
			ContextActivationManager.getInstance().deactivate(ActionContext.GLOBAL);
			ContextActivationManager.getInstance().deactivate(ActionContext.EDIT);
		}
		
		open();
		
		if (blockOnOpen) {
			runEventLoop(this);
		}

		// Without blocking this returns right after open, with the code as it stands then:
		// RETURN_CANCEL unless something set it.
		return returnCode;
	}
	
	/**
	 * Sets whether this window should block in the <code>openDialog</code>
	 * method until the window closes.
	 *
	 * @see #openDialog
	 * @see #getReturnCode
	 */
	public void setBlockOnOpen(boolean shouldBlock) {
		blockOnOpen = shouldBlock;
	}
	
	/**
	 * @return Theme
	 * To be overriden on each subclass
	 */
	protected Theme getTheme(){
		return this.theme;
	}
	

	
	protected void initializeBounds() {
		// When the dismissal alignment is right, move the default button
		// to the end of its row, keeping link buttons before it
		if (this.buttonsArea != null
				&& getDisplay().getDismissalAlignment() == SWT.RIGHT) {
			PButton button = getDefaultPButton();
			if (button != null && isContained(this.buttonsArea, button)) {
				// moveBelow(null) makes the default button the last child, so it takes the last
				// column of the row. With more than two children, link buttons are then moved back
				// just in front of it.
				button.moveBelow(null);
				if(button.getParent().getChildren().length>2){
					Control[] compoChildren = button.getParent().getChildren();
					for (Control control : compoChildren) {
						if(control instanceof PButton
								&&((PButton)control).getPriority().equals(PriorityLevel.LINK)){
							control.moveAbove(button);
						}
					}
				}
				((Composite)this.buttonsArea).layout(true, true);
			}
		}
	
		// Now initialize the bounds and location
		Point initialSize = getInitialSize();
		Point initialLocation = getInitialLocation(initialSize);
		// The size is the preferred size, shrunk to the monitor's client area when it does not
		// fit.
		setBounds(getConstrainedShellBounds(new Rectangle(initialLocation.x,
				initialLocation.y, initialSize.x, initialSize.y)));
	}
	
	private boolean isContained(Control container, Control control) {
		Control containerCandidate = control;
		while ((control = containerCandidate.getParent()) != null) {
			// The walk starts at the control's parent, so a container never contains itself. Any
			// depth below the container returns true.
			if (control == container) {
				return true;
			}
			containerCandidate = control;
		}
		return false;
	}
 
	/**
	 * Return the initial size of the dialog.
	 * @return Point
	 */
	protected Point getInitialSize() {
		return computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
	}

	/**
	 * Given the desired shell's bounds (size and location), return the actual
	 * bounds for the shell: shrunk to fit the client area of the containing
	 * monitor and centered on it.
	 * 
	 * @param shellBounds bounds on the display of the shell
	 * @return Rectangle bounds of the shell modified to fit on the screen
	 */
	protected Rectangle getConstrainedShellBounds(Rectangle shellBounds) {
		Rectangle result = new Rectangle(shellBounds.x, shellBounds.y,
				shellBounds.width, shellBounds.height);

		Composite parent = (Composite) null;
		Monitor containingMonitor;

		if(GefUtilities.macPlatform){
			containingMonitor = monitor;
		}else{
			containingMonitor = getMonitor();
			// Off Mac, the parent's monitor wins over the dialog's own.
			if (getParent() != null) {
				containingMonitor = getParent().getMonitor();
			}
		}

		Rectangle bounds = containingMonitor.getClientArea();

		// Height doesn't fit
		if (result.height > bounds.height) {
			result.height = bounds.height;
		}

		// Width doesn't fit
		if (result.width > bounds.width) {
			result.width = bounds.width;
		}

		// The location in shellBounds is not used: the result is always centered on the monitor's
		// client area, so this replaces the offset from getInitialLocation. Example: client area
		// (0,0,1920,1040) and a requested 2000x600 give width 1920, x=0 and y=220.
		result.x = bounds.x + (bounds.width - result.width) / 2;
		result.y = bounds.y + (bounds.height - result.height) / 2;

		return result;
	}
	
	/**
	 * Runs the event loop for the given shell.
	 * 
	 * @param loopShell
	 *            the shell
	 */
	private void runEventLoop(Shell loopShell) {

		Display display = loopShell.getDisplay();

		// This loops until the shell is disposed. A Throwable from any event goes to the handler
		// instead of ending the loop, so the dialog keeps running after a failing listener.
		while (loopShell != null && !loopShell.isDisposed()) {
			try {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			} catch (Throwable e) {
				ExceptionHandler.getInstance().handleException(e);
			}
		}
		if (!display.isDisposed()) {
			display.update();
		}
	}
	
	protected boolean traverseReturn() {
		// Return does nothing, and is not consumed, when there is no default button or it is
		// disposed, hidden or disabled.
		if(defaultPButton==null || defaultPButton.isDisposed()){
			return false;
		}
		if (this.defaultPButton.isVisible() && defaultPButton.isEnabled()) {
			defaultPButton.click();
			return true;
		}
		return false;
	}
	
	protected boolean traverseEscape() {
		// Escape closes without calling cancelPressed, so the return code stays as last set.
		if (this.isVisible() && isEnabled()) {
			this.close();
			return true;
		}
		return false;
	}
	
	@Override
	public void close() {
		if(this.titleAreaState!=null)
			titleAreaState.dispose();
		// The overlay is closed before the dialog itself, and the Mac check below runs after both,
		// so this dialog's own overlay is no longer among the display's shells.
		if(this.overlayShell!=null&&!overlayShell.isDisposed()){
			overlayShell.close();
		}
		super.close();
		if(GefUtilities.macPlatform){
	    	//Enable the actions again once no overlay shell is left
			boolean noneFound = true;
			for(Shell shell : Display.getDefault().getShells()){
				if(shell.getData()!=null
						&&shell.getData().equals("jim.overlay")){
					noneFound = false;
					break;
				}
			}
			// Actions come back only when no shell tagged "jim.overlay" is left. While another
			// dialog's overlay is still open they stay disabled.
			if(noneFound
					&&Application.actionContributionManager!=null){
				Application.actionContributionManager.enableMenus();
				ContextActivationManager.getInstance().activate(ActionContext.GLOBAL);
				ContextActivationManager.getInstance().activate(ActionContext.EDIT);
			}
		}
	}
	
	/**
	 * Return the initial location of the shell.
	 * 
	 * It uses the monitor of its parent composite if present, otherwise the
	 * monitor of the shell (on Mac, the monitor kept at construction).
	 * 
	 * The shell is centered horizontally over the monitor's client area and
	 * placed a little above its vertical center.
	 * 
	 * @param initialSize
	 *            the initial size of the shell
	 * @return the initial location of the shell
	 */
	protected Point getInitialLocation(Point initialSize) {
		Composite parent = this.getParent();
		Monitor containingMonitor = null;
		if(GefUtilities.macPlatform){
			containingMonitor = monitor;
		}else{
			containingMonitor = this.getShell().getMonitor();
		}
		if (parent != null){
			containingMonitor = parent.getMonitor();
		}

		Rectangle bounds = containingMonitor.getClientArea();
		Point center = parent!=null ? Geometry.centerPoint(bounds) : Geometry.centerPoint(bounds);
		
		// x centers the shell. y puts its top two thirds of its height above the center, but never
		// above the client area's top and never so low that the bottom leaves it. Example: client
		// area y=0 with height 1000 and a 600-high shell give max(0, min(500-400, 400)) = 100.
		return new Point(center.x - (initialSize.x / 2), 
			Math.max(bounds.y, Math.min(center.y - (initialSize.y * 2 / 3), 
					bounds.y + (bounds.height-initialSize.y))));// position a little up
	}

	/**
	 * Remove the Shell/Overlay assigned to this PDialog
	 */
	public void removeOverlay(){
		if(this.overlayShell!=null&&!overlayShell.isDisposed())
			overlayShell.close();
	}
	
	public Shell getParentShell(){
		if( GefUtilities.macPlatform
				&& this.overlayShell!=null
						&&!overlayShell.isDisposed()){
			// On Mac the dialog has no parent, so the shell given at construction is taken from
			// the overlay's parent.
			return this.overlayShell.getParent().getShell();
		}else{
			return (getParent() != null) ? getParent().getShell() : null;
		}
	}

	

	// Accessors used by the listener classes of this package: the restore button shows the
	// minimize glyph, as the maximized dialog does

	static Image closeImage() {
		return CLOSE_ICON;
	}

	static Image closeHoverImage() {
		return CLOSE_HOVER_ICON;
	}

	static Image maximizeImage() {
		return MAXIMIZE_ICON;
	}

	static Image maximizeHoverImage() {
		return MAXIMIZE_HOVER_ICON;
	}

	static Image restoreImage() {
		return MINIMIZE_ICON;
	}

	static Image restoreHoverImage() {
		return MINIMIZE_HOVER_ICON;
	}
}
