/*
 * Shows the dialog for an expired or expiring trial. It has a coloured header with the expired
 * message, a body pairing the free-edition message with an animated GIF, a headline and five
 * feature rows, and three buttons. open builds everything in order: header, dialog area and
 * buttons through createContents, then the shell and bounds, then the base open. proToFree chooses
 * which GIF and which headline wording appear. The GIF is decoded with ImageLoader and driven by
 * an ImageAnimator, which is run again whenever the dialog is made visible, and right after
 * opening on macOS. The static accessors expose the canvas and animator to the paint listener and
 * animator that receive this dialog.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pdialog.PDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.util.widgets.BrowserLauncher;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class TrialExpiredDialog extends PDialog {

	/**
	 * These defaults are replaced by the constructor. expiredTitle is only searched for "about to
	 * expire", expiredMessage fills the header, and freeMessage fills the body text.
	 */
	private String expiredTitle = "Your trial is expired";
	private String expiredMessage = "Your 30 days free trial has expired";
	private String freeMessage = "Your trial has been turned into FREE account with limited functionality.";
	
	/**
	 * When true, the dialog shows the pro-to-free animation and the "keep enjoying" headline;
	 * otherwise it shows the free-to-pro pair.
	 */
	private boolean proToFree;
	
	private PComposite headerComposite;
	private Canvas animationCanvas;

	protected boolean cancelled;
	/**
	 * Created in createDialogArea. animationImage holds the first frame and is used to size the
	 * canvas.
	 */
	private ImageAnimator animation;
	private Image animationImage;

	private static final Image CLOSE_ICON2 = ResourceManager.b_3(ThemeResources.pcontrolsDir
			+ "dialogs" + File.separator + "welcomewindow" + File.separator +  "X_wizard.png");

	/**
	 * Create the dialog
	 */
	public TrialExpiredDialog(Shell shell, String expiredTitle, String expiredMessage, String message, boolean proToFree) {
		// Only stores the texts and the flag; no widgets exist until open calls createContents.
		super(shell, SWT.CLOSE); 
		this.expiredTitle = expiredTitle;
		this.expiredMessage = expiredMessage;
		this.freeMessage = message;
		this.proToFree = proToFree;
	}

	@Override
	public PComposite createContents() {
		// Sections are added top to bottom in call order, so the header must come first and the
		// buttons last.
		PComposite control = super.createContents();
				
		addHeader(control);

		createDialogArea(control);
		createButtonsArea(control);

		
		control.setBackground(ThemeResources.colorHexFFFFFF);
		return control;

	}


	private void addHeader(final PComposite control) {
		headerComposite = new PComposite(control);
		headerComposite.setBackground(ThemeResources.colorHex21C0C0);
		
		GridLayout layout = new GridLayout();
		// The 20-pixel top margin with no bottom margin lets the header run straight into the
		// body's coloured text area.
		layout.marginTop = 20;
		layout.marginBottom = 0;
		layout.marginWidth = 20;
		layout.verticalSpacing = 0;
		headerComposite.setLayout(layout);
		headerComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		
		PLabel headerTitle = new PLabel(headerComposite);
		headerTitle.setFont(ThemeResources.openSansLight33);
		headerTitle.setBackground(ThemeResources.colorHex21C0C0);
		headerTitle.setForeground(ThemeResources.colorHexFFFFFF);
		
		headerTitle.setText(expiredMessage);
		
	}

	@Override
	public PComposite createDialogArea(PComposite parent) {
		PComposite composite = super.createDialogArea(parent);
		composite.setBackground(ThemeResources.colorHexFFFFFF);
		((GridLayout)composite.getLayout()).marginHeight = 0;
		PComposite content = new PComposite(composite);
		content.setBackground(ThemeResources.colorHexFFFFFF);
		GridLayout gl = new GridLayout(2, false);
		gl.horizontalSpacing = 0;
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.verticalSpacing = 0;
		content.setLayout(gl);
		
		
		PComposite textArea = new PComposite(content);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginLeft = 20;
		textArea.setBackground(ThemeResources.colorHex21C0C0);
		GridData gd = new GridData();
		gd.verticalAlignment = SWT.END;
		textArea.setLayout(layout);
		textArea.setLayoutData(gd);
		
		PLabel headerMessage = new PLabel(textArea, SWT.WRAP);
		headerMessage.setFont(ThemeResources.openSansBold11);
		headerMessage.setBackground(ThemeResources.colorHex21C0C0);
		headerMessage.setForeground(ThemeResources.colorHexFFFFFF);
		// A null message is shown as empty text instead of being passed to the label.
		headerMessage.setText(freeMessage == null ? "" : freeMessage);
		
		GridData headerLayout = new GridData();
		headerLayout.verticalIndent = 22;
		// With SWT.WRAP, the 350-pixel width hint makes long messages wrap, inside a fixed
		// 54-pixel height.
		headerLayout.widthHint = 350;
		headerLayout.heightHint = 54;
		headerLayout.horizontalAlignment = SWT.CENTER;
		headerLayout.verticalAlignment = SWT.CENTER;
		headerMessage.setLayoutData(headerLayout);
		
		
		// Double buffering avoids flicker when the animator repaints frames.
		animationCanvas = new Canvas(content, SWT.DOUBLE_BUFFERED);
		ImageLoader loader = new ImageLoader();
		try {			
			ImageData[] imgData = null;
			if(proToFree)
				imgData = loader.load(EVCPlugin.getFile("presources" + File.separator +  "dialogs" + File.separator +  "pro_to_free_anim.gif").getPath());
			else
				imgData = loader.load(EVCPlugin.getFile("presources" + File.separator +  "dialogs" + File.separator +  "free_to_pro_anim.gif").getPath());
						
			// Two images are made from the first decoded frame. animationImage sets the canvas
			// size hints, and image2 is handed to the animator. loader.data holds the same frames
			// that load returned.
			animationImage = new Image(Display.getDefault(), loader.data[0]);
			Image image2 = new Image(Display.getDefault(), loader.data[0]);
			animation = new ImageAnimator(this, loader, image2, imgData);
			animation.start();
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
		animationCanvas.addPaintListener(new ImagePaintListener(this));
		
		GridData animationLayout = new GridData();			
		// Spanning eight rows keeps the canvas beside the headline and every feature row. Its size
		// hints equal the first frame's width and height.
		animationLayout.verticalSpan = 8;
		animationLayout.widthHint = animationImage.getImageData().width;
		animationLayout.heightHint = animationImage.getImageData().height;
		animationLayout.horizontalAlignment = SWT.END;

		animationCanvas.setLayoutData(animationLayout);
		
		PLabel headerMessage2 = new PLabel(content);
		headerMessage2.setBackground(ThemeResources.colorHexFFFFFF);
		// The headline text depends on proToFree, just like the GIF choice above.
		if(proToFree)
			headerMessage2.setText("GET A PROTOWARE KEY AND KEEP ENJOYING THESE\nAMAZING FEATURES:");
		else
			headerMessage2.setText("GET A PROTOWARE KEY AND ENJOY THESE\nAMAZING FEATURES:");
		headerMessage2.setFont(ThemeResources.openSansRegularBold9);
		headerMessage2.setForeground(ThemeResources.colorHex313334);
		GridData gdMessage2 = new GridData();
		gdMessage2.verticalIndent = 20;
		gdMessage2.horizontalIndent = 25;
		headerMessage2.setLayoutData(gdMessage2);
		
		
		// Each call adds one row to the left column, in the order they appear.
		addFeatureRow(content, "EVENTS, INTERACTIONS AND EFFECTS", "Free edition only allows on click -> link type of events");
		addFeatureRow(content, "SIMULATE IN MOBILE DEVICES", "Our mobile apps work only with Pro edition");
		addFeatureRow(content, "COLLABORATION AND ONLINE ACCOUNT", "Your online account doesn't work with the Free edition");
		addFeatureRow(content, "SITE MAP, COMMENTS, SCENARIOS AND REQUIREMENTS", "All those sections are disabled in the Free edition");
		addFeatureRow(content, "TEMPLATES AND MASTERS", "You can't use Templates nor Masters in the Free edition");
		return composite;
		
	}


	/**
	 * Builds a two-column row: a bullet image spanning two rows on the left and the feature name
	 * in bold accent colour on the right. The composite is returned to the caller.
	 */
	private PComposite addFeatureRow(PComposite parent, String feature, String description) {
		PComposite composite = new PComposite(parent, ThemeVariant.ULTRALIGHT);
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 20;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginTop = 10;
		composite.setLayout(layout);
		PLabel image = new PLabel(composite);
		image.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor( "presources" + File.separator +  "dialogs" + File.separator +  "bullet.png")));
		GridData gd = new GridData();
		// The bullet spans two rows and is pushed down 5 pixels from the top, so it lines up with
		// the first line of text.
		gd.verticalSpan = 2;
		gd.verticalAlignment = SWT.BEGINNING;
		gd.verticalIndent = 5;
		image.setLayoutData(gd);
		
		PLabel featureLabel = new PLabel(composite);
		featureLabel.setText(feature);
		featureLabel.setFont(ThemeResources.openSansRegularBold9);
		featureLabel.setForeground(ThemeResources.colorHex21C0C0);
		
		return composite;
	}


	@Override
	public PComposite createButtonsArea(PComposite parent) {
		// The outer area fills the dialog's width at the bottom with 13/14-pixel top and bottom
		// margins. The inner composite is right-aligned, so the buttons sit at the right edge.
		buttonsArea = new PComposite(parent, ThemeVariant.ULTRALIGHT);
		GridLayout gl = new GridLayout();
		gl.marginHeight = 0;
		gl.marginWidth = 0;
		gl.marginTop = 13;
		gl.marginBottom = 14;
		gl.verticalSpacing = 0;
		buttonsArea.setLayout(gl);

		GridData gd = new GridData();
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = GridData.END;
		buttonsArea.setLayoutData(gd);

		
		PComposite buttonsComposite = new PComposite(buttonsArea, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 20;
		layout.numColumns = 0;
		buttonsComposite.setLayout(layout);

		gd = new GridData();
		gd.horizontalAlignment = GridData.END;
		gd.grabExcessHorizontalSpace = true;
		gd.verticalAlignment = SWT.FILL;
		buttonsComposite.setLayoutData(gd);

		createButtonsForButtonArea(buttonsComposite);

		buttonsComposite.setBackground(ThemeResources.colorHexFFFFFF);
		buttonsArea.setBackground(ThemeResources.colorHexFFFFFF);
		return buttonsComposite;

	}


	@Override
	public void createButtonsForButtonArea(PComposite parent) {		
		// The buttons get ids 1, 1025 and 0, which buttonPressed matches. The third button is
		// created as the default. If the title contains "about to expire", the first button is
		// relabelled to keep using the trial.
		PButton ok = createButton(parent, 1, "Use the Free edition", false);
		createButton(parent, 1025, "Get a Protoware key", false);
		if(expiredTitle != null && expiredTitle.contains("about to expire"))
			ok.setText("Keep using the trial");
		
		createButton(parent, 0, "Register a Protoware key", true);
	}
	
	
	@Override
	protected void setButtonLayoutData(PButton button) {
		// Raises every button's minimum height to 30 after the base layout data is applied.
		super.setButtonLayoutData(button);
		((GridData)button.getLayoutData()).minimumHeight = 30;
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// The base handling runs first; after it, id 1025 opens a web page in the browser and id 1
		// sets return code 1.
		super.buttonPressed(buttonId);
		
		if (buttonId == 1025) {
			BrowserLauncher.openWithBrowser("https://www.protoware.example/buy?utm_source=prototyper&utm_medium=abouttoexpire&utm_campaign=abouttoexpire");
		} else if (buttonId == 1) {
			setReturnCode(1);
		}
		
	}

	@Override
	public void open() {

		// Contents must exist before configureShell and initializeBounds size the shell, and all
		// three must run before the base open shows it.
		createContents();
		configureShell();
		initializeBounds(); 
		super.open();
		
		// On macOS the animation is run once more right after opening.
		if(GefUtilities.macPlatform) { 
			animation.run();
		}
		
	}

	@Override
	public void setVisible(boolean b) {
		// The animation is restarted each time the dialog is shown, and never when it is hidden.
		super.setVisible(b);
		if(b) {
			animation.run();
		}
	}
	
	@Override
	protected Point getInitialSize() {
		// The dialog always opens at 860 by 560 pixels, whatever its contents.
		return new Point(860, 560);
	}
	
	/**
	 * These static accessors let helper classes given the dialog reach its canvas and animator.
	 */
	static Canvas getAnimationCanvas(TrialExpiredDialog dialog) {
		return dialog.animationCanvas;
	}

	static ImageAnimator getAnimation(TrialExpiredDialog dialog) {
		return dialog.animation;
	}
	
}
