/*
 * Tells the user that a newer version exists and shows what it brings. The dialog area puts an
 * icon beside a content column holding the version message, then an embedded browser that loads
 * updatePro.html from the "urlUpdates" preference, plus a changelog link. If building that browser
 * section fails, a plain link is added instead. The button area holds OK and Cancel, and also a
 * checkbox for turning off automatic updates when offersUpdateOption is set. OK and Cancel both
 * run applyUpdatePreference before closing, which writes the checkbox choice into the preference
 * store.
 */
package com.synezo.evc.igu.dialogs.updates;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.usernote.ProxySettings;
import com.swtdesigner.ResourceManager;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.core.runtime.PluginVersionIdentifier;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTError;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class NewUpdateDialog extends PTitleAreaDialog {
		
	/**
	 * Static, so the image is loaded once and shared by every instance of the dialog.
	 */
	private static final Image alternateImage = ResourceManager.getImage(
			EVCPlugin.getImageDescriptor(
					ThemeResources.resourcesDir + "alt64.png"
				)
		);
	
	protected ResourceBundle mainWindowBundle = ResourceBundle.
			getBundle("locale.MainWindow", SXDLocale.getCurrent());

	
	private Browser browser;
	private PComposite contentComposite;
	private PButton disableUpdatesButton;
	
	private PluginVersionIdentifier version;
	/**
	 * Decides whether the checkbox is created; disableUpdatesButton stays null otherwise, so
	 * applyUpdatePreference tests this same flag before reading it.
	 */
	private boolean offersUpdateOption;
	
	public NewUpdateDialog(Shell parentShell, PluginVersionIdentifier version, boolean offersUpdateOption) {
		super(parentShell, SWT.CLOSE);
		this.version = version;
		this.offersUpdateOption = offersUpdateOption;
	}
	
	@Override
	public PComposite createDialogArea(PComposite parent) {
		// The casts below assume the inherited composite uses a GridLayout; any other layout would
		// throw ClassCastException.
		PComposite composite = super.createDialogArea(parent);
		((GridLayout) composite.getLayout()).marginLeft = 15;
		((GridLayout) composite.getLayout()).marginRight = 15;
		((GridLayout) composite.getLayout()).marginTop = 20;
		
		contentComposite = new PComposite(composite);
		// Two columns, filled in call order: the image label takes the first column and the
		// content column takes the second.
		contentComposite.setLayout(new GridLayout(2, false));
		contentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		((GridLayout) contentComposite.getLayout()).horizontalSpacing = 10;
		
		addImageLabel(contentComposite);
		addContent(contentComposite);
		
		return composite;
	}
	
	private void addImageLabel(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setImage(alternateImage);
		label.setLayoutData(new GridData(GridData.CENTER, SWT.BEGINNING, false, false));
		((GridData) label.getLayoutData()).verticalIndent = 5;
	}
	
	private void addContent(PComposite parent) {
		PComposite parentComposite = new PComposite(parent, SWT.NONE);
		parentComposite.setLayout(new GridLayout());
		parentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		setTitle(Messages2.getMessage("NewUpdateDialog.0"));
		
		addVersionMessage(parentComposite);
		
		// If building the web section throws any Exception or SWTError, a plain link is added instead.
		// Widgets already added to parent before the throw stay in place above that link.
		try {
			addWebLinkSection(parentComposite);
		} catch (Exception e) {
			addLinkSection(parentComposite);
		} catch (SWTError e) {
			addLinkSection(parentComposite);
		}
	}
	
	private void addVersionMessage(PComposite parent) {
		// SWT.WRAP lets a long version message break across lines in the narrow content column.
		final PLabel message = new PLabel(parent, SWT.WRAP);
		message.setText(
			Messages2.getMessage("NewUpdateDialog.1") + " " +
			this.getDottedVersion() + " " +
			Messages2.getMessage("NewUpdateDialog.2")
		);
	}
	
	private void addVideoSection(Composite parent) {
		Composite videoComposite = new Composite(parent, SWT.BORDER);
		videoComposite.setBackground(GefUtilities.greyPale);
		videoComposite.setLayout(new GridLayout());
		((GridLayout) videoComposite.getLayout()).marginHeight = 0;
		((GridLayout) videoComposite.getLayout()).marginWidth = 0;
		videoComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData) videoComposite.getLayoutData()).heightHint = 225;
		((GridData) videoComposite.getLayoutData()).verticalIndent = 7;
		
		try {
			browser = new Browser(videoComposite, SWT.MOZILLA);
		} catch (SWTError e) {
			browser = new Browser(videoComposite, SWT.NONE);
		} catch (Error e) {
			browser = new Browser(videoComposite, SWT.NONE);
		}
		
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        gridData.heightHint = 225;                
        browser.setLayoutData(gridData);   
        
        browser.setUrl("http://player.vimeo.com/video/16211751?api=1&player_id=video&title=0&byline=0&portrait=0&autoplay=1");
        
        StyledText link = new StyledText(parent, SWT.NONE);
        link.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
        link.setText(Messages2.getMessage("NewUpdateDialog.3"));
        link.setBackground(GefUtilities.greyPale);
        StyleRange linkStyleRange = new StyleRange();
		linkStyleRange.start = 0;
		linkStyleRange.length = link.getText().length();
		linkStyleRange.underline = true;
		linkStyleRange.underlineStyle = SWT.UNDERLINE_LINK;
		link.setStyleRange(linkStyleRange);
		link.setCaret(null);
		link.setEditable(false);
		link.setCapture(false);
		link.addMouseListener(new ReleaseNotesLinkListener(this));
	}
	
	private void addWebLinkSection(PComposite parent) throws IOException, URISyntaxException {
		PComposite webComposite = new PComposite(parent, SWT.NONE);
		webComposite.setLayout(new GridLayout());
		((GridLayout) webComposite.getLayout()).marginHeight = 0;
		((GridLayout) webComposite.getLayout()).marginWidth = 0;
		webComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		((GridData) webComposite.getLayoutData()).heightHint = 225;
		((GridData) webComposite.getLayoutData()).verticalIndent = 7;
		
		PLabel messageLabel = new PLabel(webComposite, SWT.NONE);
		messageLabel.setText(Messages2.getMessage("NewUpdateDialog.10") + ":");
		messageLabel.setFont(ThemeResources.openSansRegularBold8);
		
		PComposite innerWebComposite = new PComposite(webComposite, SWT.NONE);
		innerWebComposite.setLayout(new GridLayout());
		((GridLayout) innerWebComposite.getLayout()).marginHeight = 0;
		((GridLayout) innerWebComposite.getLayout()).marginWidth = 0;
		innerWebComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		try {
			// Tries the Mozilla engine first and falls back to the platform default browser if it
			// cannot be created; if the fallback also throws SWTError, addContent replaces the
			// section with the plain link.
			browser = new Browser(innerWebComposite, SWT.MOZILLA);
		} catch (SWTError e) {
			browser = new Browser(innerWebComposite, SWT.NONE);
		} catch (Error e) {
			browser = new Browser(innerWebComposite, SWT.NONE);
		}
		
		// JavaScript is switched off before any page is loaded.
		browser.setJavascriptEnabled(false);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        browser.setLayoutData(gridData);   
		
        String urlUpdates = EVCPlugin.getInstance().getPreferenceStore().getString("urlUpdates");
        if (urlUpdates.endsWith("/") || urlUpdates.endsWith("\\")) {
        	urlUpdates = urlUpdates.substring(0, urlUpdates.length() - 1);
        }
        
        browser.setUrl(urlUpdates + "/updatePro.html");
        
        // Created in parent rather than webComposite, so the link sits below the whole browser
        // block.
        StyledText link = new StyledText(parent, SWT.NONE);
        link.setFont(ThemeResources.openSansRegular8Alt);
        link.setBackground(ThemeResources.colorHexEEEEEE);
        link.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
        link.setText(Messages2.getMessage("NewUpdateDialog.4"));
        StyleRange linkStyleRange = new StyleRange();
		linkStyleRange.start = 0;
		// The style range spans the whole text, so the entire label is underlined as a link.
		linkStyleRange.length = link.getText().length();
		linkStyleRange.underline = true;
		linkStyleRange.underlineStyle = SWT.UNDERLINE_LINK;
		linkStyleRange.foreground = ThemeResources.colorHex21C0C0;
		link.setStyleRange(linkStyleRange);
		// With no caret, no editing and no mouse capture, the StyledText acts as a clickable
		// label; the click is handled by ChangelogLinkListener, which receives this dialog.
		link.setCaret(null);
		link.setEditable(false);
		link.setCapture(false);
		link.addMouseListener(new ChangelogLinkListener(this));
	}
	
	/**
	 * Fallback when the browser section cannot be built: a single underlined text whose click goes
	 * to WhatsNewLinkListener.
	 */
	private void addLinkSection(Composite parent) {
		StyledText link = new StyledText(parent, SWT.NONE);
        link.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, false));
        link.setText(Messages2.getMessage("NewUpdateDialog.5"));
        link.setBackground(ThemeResources.colorHexEEEEEE);
        StyleRange linkStyleRange = new StyleRange();
		linkStyleRange.start = 0;
		linkStyleRange.length = link.getText().length();
		linkStyleRange.underline = true;
		linkStyleRange.underlineStyle = SWT.UNDERLINE_LINK;
		linkStyleRange.background = ThemeResources.colorHexEEEEEE;
		link.setStyleRange(linkStyleRange);
		link.setCaret(null);
		link.setEditable(false);
		link.setCapture(false);
		link.addMouseListener(new WhatsNewLinkListener(this));        
	}
		
	@Override
	public void createButtonsForButtonArea(PComposite parent) {
		
		// The extra column makes room for the checkbox, and the fill settings stretch the button
		// bar so the checkbox sits at its left.
		if (offersUpdateOption) {
			((GridLayout) parent.getLayout()).numColumns++;
			((GridLayout) parent.getLayout()).makeColumnsEqualWidth = false;
			((GridData) parent.getLayoutData()).grabExcessHorizontalSpace = true;
			((GridData) parent.getLayoutData()).horizontalAlignment = SWT.FILL;
			disableUpdatesButton = new PButton(parent, SWT.CHECK);
			disableUpdatesButton.setText(Messages2.getMessage("NewUpdateDialog.9"));
			// Starts ticked when the "updates" preference is already false, so the box mirrors the
			// current state.
			disableUpdatesButton.setSelection(!EVCPlugin.getDefault().getPreferenceStore().getBoolean("updates"));
			disableUpdatesButton.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
			((GridData) disableUpdatesButton.getLayoutData()).horizontalIndent = 15;
		}
		
		// OK is the default button; Cancel is not.
		createButton(parent, IDialogConstants.OK_ID,
				Messages2.getMessage("NewUpdateDialog.6"), true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				Messages2.getMessage("NewUpdateDialog.7"), false);
	}
	
	@Override
	protected void okPressed() {
		// Runs before super.okPressed closes the dialog, while the checkbox can still be read.
		applyUpdatePreference();
		super.okPressed();
	}
	
	@Override 
	protected void cancelPressed() { 
		ProxySettings.clearSystemProxyProperties();
		// Cancel also records the checkbox choice, so closing either way keeps it.
		applyUpdatePreference();
		super.cancelPressed();
	}
	
	@Override
	public Point getInitialSize() {
		return new Point(500, 400);
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) {

		Rectangle bounds = getShell().getMonitor().getBounds();

		// Centres on the monitor, then lifts the dialog by 150 pixels: on a 1920x1080 monitor at
		// (0,0) with size 500x400, x = 1420 >> 1 = 710 and y = (680 >> 1) - 150 = 190.
		int x = bounds.x + ((bounds.width - initialSize.x) >> 1);
		int y = bounds.y + ((bounds.height - initialSize.y) >> 1) - 150;

		return new Point(x, y);
	}
	
	// Turns automatic updates off when the user ticked the checkbox.
	private void applyUpdatePreference() {
		// Writes only when the box is ticked, setting both "updates" and "update on startup" to
		// false; an unticked box writes nothing, so preferences already false stay false.
		if (offersUpdateOption) {
			boolean updatePreference = disableUpdatesButton.getSelection();
			if (updatePreference) {
				EVCPlugin.getDefault().getPreferenceStore()
						.setValue("updates", !updatePreference);
				EVCPlugin.getDefault().getPreferenceStore()
						.setValue("update on startup", !updatePreference);
			}
		}
	}
	
	@Override
	public void dispose(){
		try {
			// Any Error from disposing the content is swallowed so that super.dispose still runs.
			contentComposite.dispose();
		} catch (Error e){
			
		}
		super.dispose();
	}
	
	/**
	 * Builds e.g. "2.1.3" from major 2, minor 1, service 3; a null version gives "", which leaves
	 * two spaces in the message.
	 */
	private String getDottedVersion() {
		String version = "";
		if (this.version != null) {
			version = this.version.getMajorComponent() + "."
					+ this.version.getMinorComponent() + "."
					+ this.version.getServiceComponent();
		}
		return version;
	}
	
	/**
	 * Same components joined by dashes, e.g. "2-1-3"; package-visible so other classes in this
	 * package can call it.
	 */
	String getDashedVersion() {
		String version = "";
		if (this.version != null) {
			version = this.version.getMajorComponent() + "-"
					+ this.version.getMinorComponent() + "-"
					+ this.version.getServiceComponent();
		}
		return version;
	}
	
}
