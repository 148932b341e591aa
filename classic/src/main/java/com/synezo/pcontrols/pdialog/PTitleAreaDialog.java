/*
 * Builds a dialog that stacks, top to bottom, a strip with the window controls and a title, a
 * hidden error banner, the dialog area and a button row holding OK and Cancel. open() drives the
 * sequence: createContents builds the widgets, configureShell wraps the top strip in a DialogFrame
 * and, when the style has SWT.MAX, a DialogController, and initializeBounds sizes and centers the
 * shell before it is shown. The error banner stays out of the layout until setErrorMessage first
 * reveals it and grows the shell to make room. close() disposes the controller and the frame
 * before PDialog closes the shell.
 */
package com.synezo.pcontrols.pdialog;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.Theme;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class PTitleAreaDialog extends PDialog{
	
	public  PLabel errorIconLabel;
	public  PLabel errorMessageLabel;
	protected PComposite controlsArea;
	private String titleText;
	
	private static final Image WARNING_ICON = ResourceManager.getImage(ThemeResources.pcontrolsDir + "pdialog"+ File.separator +"errors"+ File.separator +"icon_warning.png");

    public PTitleAreaDialog(Shell parentShell, int dialogStyle) {
		super(parentShell, dialogStyle);
	}

	public PTitleAreaDialog(Shell parentShell, Theme theme, int dialogStyle) {
		super(parentShell, theme, dialogStyle);
	}
    
    public PTitleAreaDialog(Shell parentShell) {
    	super(parentShell); 
	}
	
	@Override
	public PComposite createContents() {
		PComposite composite = super.createContents();
		
		// Holds both the window controls row and the title row; its single-column grid stacks them
		// in creation order.
		controlsArea = new PComposite(composite, this.getTheme().getVariant());
		GridLayout titleAreaCompoLayout = new GridLayout();
		titleAreaCompoLayout.marginWidth = 0;
		titleAreaCompoLayout.marginHeight = 0;
		titleAreaCompoLayout.verticalSpacing = 0; //To delete the space left between the title area and the next controls
		controlsArea.setLayout(titleAreaCompoLayout);
		controlsArea.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		controlsArea.setBackground(ThemeResources.panelBackground);
		
		// Called before createTitleArea so the close and maximize buttons sit above the title.
		this.createControlsArea(controlsArea); 
		
		this.createTitleArea(controlsArea);
		this.createErrorArea(composite);
		this.createDialogArea(composite);
		this.createButtonsArea(composite);
		
		return composite;
	}
	
	@Override
	public void configureShell() {
	    super.configureShell();
	    this.setMinimumSize(225, 150);
	    // Needs controlsArea, so createContents must have run first. PDialog.setMaximized calls
	    // methods on titleAreaState whenever a maximize button exists, so maximizing works only
	    // after this line.
	    titleAreaState = new DialogFrame(this.controlsArea);
	    if((this.style & SWT.MAX) != 0){
	      maximizeState = new DialogController(this, this.titleAreaState);
	    }
	}
	
	public void createTitleArea(PComposite parent) {
		PComposite titleAreaCompo = new PComposite(parent, this.getTheme().getVariant());
		
		GridLayout titleAreaCompoLayout = new GridLayout();
		titleAreaCompoLayout.marginHeight= 0;
		titleAreaCompoLayout.marginTop = 1;
		titleAreaCompoLayout.marginBottom = 6;
		titleAreaCompoLayout.marginWidth = 13;
		titleAreaCompo.setLayout(titleAreaCompoLayout);
		titleAreaCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		titleAreaCompo.setBackground(ThemeResources.panelBackground);
		
		titleLabel = new PLabel(titleAreaCompo, SWT.NONE);
		titleLabel.setBackground(ThemeResources.panelBackground);
		titleLabel.setFont(ThemeResources.openSansRegular11);
		titleLabel.setForeground(ThemeResources.colorHex4F5457);
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		if(this.titleText != null){
			titleLabel.setText(this.titleText);
		}

	}
	
	/**
	 * Sets the title Text for the dialog
	 * @param title
	 */
	@Override
	public void setText(String title){
		// titleLabel exists only after createContents, so a text set before open is kept and
		// applied when the title area is created.
		this.titleText = title;
		if(this.titleLabel != null){
			this.titleLabel.setText(title);
		}
	}
	
	/**
	 * Creates a PLabel background colored wich will be situated between the dialog title Area and the dialog Area.
	 * The PLabel can be used to show some text in case of an error apeareance.
	 * It is hidden until <code>setErrorMessage</code> is called.
	 * @param parent
	 */
	public void createErrorArea(PComposite parent){
		PComposite errorAreaCompo = new PComposite(parent);
		// Two columns: the warning icon, then the message text.
		errorAreaCompo.setLayout(new GridLayout(2, false));
		((GridLayout)errorAreaCompo.getLayout()).marginWidth = 13;
		((GridLayout)errorAreaCompo.getLayout()).marginHeight = 0;
		((GridLayout)errorAreaCompo.getLayout()).marginTop = 5; 
		
		errorAreaCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData)errorAreaCompo.getLayoutData()).heightHint = 27; 
		errorAreaCompo.setBackground(ThemeResources.colorHexEF4747);
		// Hidden and excluded from the grid, so the banner takes no height until setErrorMessage
		// turns both back.
		errorAreaCompo.setVisible(false);
		((GridData)errorAreaCompo.getLayoutData()).exclude = true;
		
		this.errorIconLabel = new PLabel(errorAreaCompo);
		this.errorIconLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
		this.errorIconLabel.setImage(WARNING_ICON);
		this.errorIconLabel.setBackground(ThemeResources.colorHexEF4747);
		
		this.errorMessageLabel = new PLabel(errorAreaCompo, SWT.NONE);
		this.errorMessageLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
		this.errorMessageLabel.setBackground(ThemeResources.colorHexEF4747);
		this.errorMessageLabel.setForeground(ThemeResources.panelBackground);
	}
	
	/**
	 * Sets the error message to the message error label and makes it visible
	 * @param errorMessage
	 */
	public void setErrorMessage(String errorMessage){
		// errorMessageLabel exists only after createContents, so this must not be called before
		// the dialog is opened.
		this.errorMessageLabel.setText(errorMessage);
		this.errorMessageLabel.getParent().layout();
		// Only the first message reveals the banner and grows the shell; later calls just change
		// the text and relayout the banner.
		if(!this.errorMessageLabel.getParent().isVisible()){
			this.errorMessageLabel.getParent().setVisible(true);
			((GridData)this.errorMessageLabel.getParent().getLayoutData()).exclude = false;
			// Lays out the whole main composite so the dialog and button areas move down below the
			// banner.
			this.errorMessageLabel.getParent().getParent().layout(true, true);
			Rectangle parentMonitorClientArea = this.getShell().getMonitor().getClientArea();
			// The shell grows by 27, the banner's height hint, only when its height is at most the
			// monitor client height minus 19; with a 1040 client area a 1000 pixel shell grows to
			// 1027, while a 1030 pixel shell keeps its size.
			if(this.getShell().getSize().y <= parentMonitorClientArea.height-19){
				this.getShell().setSize(this.getShell().getSize().x, this.getShell().getSize().y+27);
			}
		}
	}
	
	@Override
	public PComposite createButtonsArea(PComposite parent){
		PComposite result = super.createButtonsArea(parent);
		if( GefUtilities.macPlatform){
			((GridLayout)result.getLayout()).marginRight = 18;
		}else{
			((GridLayout)result.getLayout()).marginRight = 13;
		}
		// Fills the new row with OK as the default button and Cancel; the returned composite is
		// the inner one that holds them.
		createButtonsForButtonArea(result);
		return result;
	}

	@Override
	public void open() {
		// Widgets must exist before configureShell builds the frame over them, and
		// initializeBounds sizes the shell from the computed content size.
		createContents();
		configureShell();
		initializeBounds();
		super.open();
	}
	
	@Override
	public void close() {
		// Disposed before super.close so neither helper outlives the shell it manages.
		if(this.maximizeState != null){
	      this.maximizeState.dispose();
	    }
	    if(this.titleAreaState != null){
	      this.titleAreaState.dispose();
	    }
		super.close();
	}
}
