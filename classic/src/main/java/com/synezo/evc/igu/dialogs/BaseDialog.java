/*
 * Builds a welcome window as a JFace dialog. It has a white body with a top image, a painted
 * spacer, an "open" column listing recently opened files, a column of what's-new links, a row of
 * three tutorial links and a separator. The default button bar is replaced by absolutely
 * positioned controls: a don't-show-again checkbox with its labels and a close button. Each link
 * hands this dialog to a listener object, and those listeners reach its state through the
 * package-level static accessors at the bottom. The static recentFiles list is refilled from an
 * XML file while the dialog area is built, and each recent-file link carries its index into that
 * list. setReturnCode reads the checkbox that createButtonBar creates, so the button bar must
 * exist before any return code is set.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.synezo.util.xml.XMLUtils;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.Text;

public class BaseDialog extends Dialog {

	public static final int KIND_PROJECT = 4;
	public static final int KIND_SAMPLE = 5;
	public static final int KIND_TUTORIAL = 6;
	public static final int KIND_RECENT = 7;
	private Button dontShowAgainCheck;

	private static final ResourceBundle bundle = ResourceBundle
			.getBundle("locale.MainWindow",
					SXDLocale.getCurrent());
	/**
	 * Shared by every instance and by other classes; loadRecentFiles clears and refills it, so its
	 * order defines the indices given to the recent-file link listeners.
	 */
	public static final ArrayList<String> recentFiles = new ArrayList<String>();

	@SuppressWarnings("unused")
	private static final String CLASS_NAME = "com.synezo.evc.igu.dialogs.eg";

	private static final String language = SXDLocale.getCurrent().getLanguage();


	/*
	 * Icons.
	 */
	private final Image folderIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator +  "folder.png"));
	/**
	 * Each icon is built once per dialog instance at construction, from a path under
	 * "icons/Dialogs images" joined with the platform separator; topColorIcon reaches helpers only
	 * through getTopColorIcon.
	 */
	private final Image whatsNewIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator +  "whatsNew.jpg"));
	private final Image newUiIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator +  "newui.png"));
	private final Image functionScenarioIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator +  "modfunsce.png"));
	private final Image colReqIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator +  "colreq.png"));
	private final Image videoIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator +  "video.png"));
	private final Image guideIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator +  "guide.png"));
	private final Image webIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator +  "web.png"));
	private final Image topColorIcon = ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator +  "Top-color.png"));


	/*
	 * Constructor.
	 */
	public BaseDialog(Shell shell) {
		super(shell);
	}

	/*
	 * createDialogArea().
	 */
	public Control createDialogArea(Composite parent) {
		// Zero margins and spacing let the top image, spacer and sections sit flush against each
		// other and the dialog edges.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout gl_composite = new GridLayout();
		gl_composite.marginHeight = 0;
		gl_composite.marginWidth = 0;
		gl_composite.verticalSpacing = 0;
		composite.setLayout(gl_composite);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setBackground(GefResources.WHITE);

		// top color bar.
		Label topColor = new Label(composite, SWT.NONE);
		topColor.setImage(ResourceManager.a(EVCPlugin.getImageDescriptor("icons" + File.separator + "Dialogs images" + File.separator +  "Top.png")));

		// space under color bar.
		Canvas c = new Canvas(composite, SWT.NONE);
		c.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		((GridData)c.getLayoutData()).heightHint = 60;
		// The 60-pixel spacer draws nothing by itself; all of its painting is left to the
		// listener, which is given this dialog.
		c.addPaintListener(new SplashPaintListener(this));
		
		// Two columns side by side: addOpenSection fills the left cell and addWhatsNewSection the
		// right, in that call order.
		Composite compSections = new Composite(composite, SWT.NONE);
		GridLayout gl_gUp = new GridLayout(2, false);
		gl_gUp.marginHeight = 0;
		gl_gUp.marginWidth = 0;
		gl_gUp.marginTop = 20;
		gl_gUp.horizontalSpacing = 25;
		compSections.setLayout(gl_gUp);
		compSections.setLayoutData(new GridData(GridData.CENTER, SWT.FILL, true, true));
		((GridData)compSections.getLayoutData()).heightHint = 200;
		compSections.setBackground(GefResources.WHITE);

		addOpenSection(compSections);

		addWhatsNewSection(compSections);

		// Added to the outer composite rather than compSections, so the tutorial row spans the
		// full width below both columns.
		addTutorialSection(composite);
		
		Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR | SWT.SHADOW_OUT);
		// The fixed 638-pixel width plus the 10-pixel indent keeps the line inside the 665-pixel
		// initial width.
		separator.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
		((GridData)separator.getLayoutData()).heightHint = 1;
		((GridData)separator.getLayoutData()).widthHint = 638;
		((GridData)separator.getLayoutData()).verticalIndent = 5;
		((GridData)separator.getLayoutData()).horizontalIndent = 10;
		
		return composite;
	}
	
	private void addOpenSection(Composite parent) {
				
		Composite compOpen = new Composite(parent, SWT.NONE);
		// Two columns pair each icon label with the control created right after it: folder/open
		// project, folder/open sample, folder/recent files box.
		GridLayout gl_compOpen = new GridLayout(2, false);
		gl_compOpen.marginHeight = 0;
		gl_compOpen.marginWidth = 0;
		compOpen.setLayout(gl_compOpen);
		compOpen.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
		compOpen.setBackground(GefResources.WHITE);
		
		Label lbl0 = new Label(compOpen, SWT.NONE);
		lbl0.setImage(folderIcon);
		
		Link link0 = new Link(compOpen, SWT.NONE);
		link0.setText("<a>" + bundle.getString("wwOpenProject") + "</a>");
		link0.setData("name","com.synezo.evc.igu.dialogs.WelcomeWindow.linkOpenProj");
		link0.setBackground(GefResources.WHITE);
		// Open project and open sample get different listener classes, each built with this
		// dialog.
		link0.addListener(SWT.Selection, new CloseWithReturnCodeListener(this));
		
		Label lbl1 = new Label(compOpen, SWT.NONE);
		lbl1.setImage(folderIcon);
		
		Link link1 = new Link(compOpen, SWT.NONE);
		link1.setText("<a>" + bundle.getString("wwOpenSample") + "</a>");
		link1.setData("name","com.synezo.evc.igu.dialogs.WelcomeWindow.linkOpenSample");
		link1.setBackground(GefResources.WHITE);
		link1.addListener(SWT.Selection, new CancelListener(this));
		
		
		// Only a folder icon, aligned top-left so it lines up with the "recent" caption and not
		// the centre of the taller list beside it.
		Label lblSep = new Label(compOpen, SWT.NONE);
		lblSep.setImage(folderIcon);
		lblSep.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		
		
				
		Composite compRecentFiles = new Composite(compOpen, SWT.NONE);
		GridLayout gl_compRecentFiles = new GridLayout();
		gl_compRecentFiles.marginHeight = 10;
		gl_compRecentFiles.marginWidth = 0;
		compRecentFiles.setLayout(gl_compRecentFiles);
		compRecentFiles.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
		compRecentFiles.setBackground(GefResources.WHITE);
		
		Label labelRecent = new Label(compRecentFiles, SWT.NONE);
		labelRecent.setText(bundle.getString("wwOpenRecent"));
		labelRecent.setBackground(GefResources.WHITE);
		
		
		// A read or parse failure is only printed; the dialog still builds with whatever
		// recentFiles held before the call.
		try {
			loadRecentFiles(recentFiles);		
		} catch (JDOMException jde) {
			System.err.println("JDOMException");
			jde.printStackTrace();
		} catch (IOException ioe) {
			System.out.println("IOException");
			ioe.printStackTrace();
		}		
		
		// A fixed 180x64 box with its own vertical scrollbar; the children are placed by hand, not
		// by a layout.
		Composite scroll = new Composite(compRecentFiles, SWT.BORDER | SWT.V_SCROLL);
		scroll.setBackground(GefResources.WHITE);
		scroll.setLayoutData(new GridData());
		((GridData)scroll.getLayoutData()).heightHint = 64;
		((GridData)scroll.getLayoutData()).widthHint = 180;

		
		if (!recentFiles.isEmpty()) {
			Composite inside = new Composite(scroll, SWT.NONE);

			final ScrollBar vBar = scroll.getVerticalBar();
			vBar.setIncrement(15);
			// Scroll range grows 15 pixels per entry past the fifth; for 7 files the maximum is 25
			// + 2*15 = 55, and with four or fewer it stays at 1, since about four 15-pixel rows
			// fit in the 64-pixel box.
			if (recentFiles.size()>4)
				vBar.setMaximum(25 + (recentFiles.size()- 5) * 15);
			else
				vBar.setMaximum(1);

			// The listener gets both the inner composite and the bar so it can move the content
			// when the bar's selection changes.
			vBar.addListener(SWT.Selection, new ScrollSyncListener(this, inside, vBar));

			// Height is 15 pixels per entry, matching the per-link offset below; 7 files give a
			// 105-pixel-tall inner composite.
			inside.setSize(230, 15 * recentFiles.size());
			inside.setLayout(new GridLayout(1, false)); 

			int index = 0;
			for (String file : recentFiles) {
				Link linkFile =  new Link(inside, SWT.NONE);
				linkFile.setBackground(GefResources.WHITE);
				// Shows only the part after the last separator; a path with no separator gives
				// lastIndexOf -1, so the whole string is shown.
				linkFile.setText("<a>" + file.substring(file.lastIndexOf(File.separator)+1) + "</a>");
				// Rows are stacked by hand at y = 15 * index, so the third file sits at y = 30.
				linkFile.setBounds(0, 15 * index, 300, 15);
				// The index equals the file's position in recentFiles, which is how the listener
				// can tell which entry was chosen.
				linkFile.addListener(SWT.Selection, new DialogCloseListener(this, index));
				linkFile.setData("name", "com.synezo.evc.igu.dialogs.WelcomeWindow.linkRecent" + linkFile.getText());

				index++;
			}
		} else {
			// With no recent files the empty box is hidden, leaving only the caption.
			scroll.setVisible(false);
		}
	}

	private void addWhatsNewSection(Composite parent) {
				
		Composite compWhatsNew = new Composite(parent, SWT.NONE);
		// Same icon-then-link pairing as the open section, two columns per row.
		GridLayout gl_compWhatsNew = new GridLayout(2, false);
		gl_compWhatsNew.marginHeight = 0;
		gl_compWhatsNew.marginWidth = 0;
		compWhatsNew.setLayout(gl_compWhatsNew);
		compWhatsNew.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
		compWhatsNew.setBackground(GefResources.WHITE);

		Label lblWhatsNew = new Label(compWhatsNew, SWT.NONE);
		lblWhatsNew.setImage(whatsNewIcon);

		Link link2 = new Link(compWhatsNew, SWT.NONE);
		link2.setData("name","com.synezo.evc.igu.dialogs.WelcomeWindow.linkWhatsNew");
		link2.setText("<a>" + bundle.getString("wwWhatsNew") + "</a>");
		link2.setBackground(GefResources.WHITE);
		// The what's-new link alone is bold, one point larger on Mac platforms.
		if(GefResources.isMacPlatform)
			link2.setFont(ResourceManager.a("Arial", 9, SWT.BOLD));
		else
			link2.setFont(ResourceManager.a("Arial", 8, SWT.BOLD));
		link2.addListener(SWT.Selection, new BlogLinkListener(this));

		Label lblNewUiIntro = new Label(compWhatsNew, SWT.NONE);
		lblNewUiIntro.setImage(newUiIcon);

		Link link3 = new Link(compWhatsNew, SWT.NONE);
		link3.setData("name","com.synezo.evc.igu.dialogs.WelcomeWindow.linkNewUI");
		link3.setText("<a>" + bundle.getString("wwStartingJP") + "</a>");
		link3.setBackground(GefResources.WHITE);
		// The four links use four different listener classes, each constructed with this dialog.
		link3.addListener(SWT.Selection, new OpenIntroTutorialListener(this));

		Label lblFuncionalScenario = new Label(compWhatsNew, SWT.NONE);
		lblFuncionalScenario.setImage(functionScenarioIcon);

		Link link6 = new Link(compWhatsNew, SWT.NONE);
		link6.setText("<a>" + bundle.getString("wwCreateInteractions") + "</a>");
		link6.setData("name","com.synezo.evc.igu.dialogs.WelcomeWindow.linkFuncScen");
		link6.setBackground(GefResources.WHITE);
		link6.addListener(SWT.Selection, new OpenTabsTutorialListener(this));

		Label lblSimulateData = new Label(compWhatsNew, SWT.NONE);
		lblSimulateData.setImage(colReqIcon);

		Link link5 = new Link(compWhatsNew, SWT.NONE);
		link5.setText("<a>" + bundle.getString("wwSimulateData") + "</a>");
		link5.setData("name","com.synezo.evc.igu.dialogs.WelcomeWindow.linkColReq");
		link5.setBackground(GefResources.WHITE);
		link5.addListener(SWT.Selection, new HelpLinkListener(this));

	}

	private void addTutorialSection(Composite parent) {

		Composite gTutorial = new Composite(parent, SWT.NONE);
		GridLayout gl_gTutorial = new GridLayout();
		gTutorial.setLayout(gl_gTutorial);
		gTutorial.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));
		gTutorial.setBackground(GefResources.WHITE);

		Composite gTutorial0 = new Composite(gTutorial, SWT.NONE);
		// Three equal-width columns, one per tutorial item: video, quick-start guide and website.
		GridLayout gl_gTutorial0 = new GridLayout(3, true);
		gTutorial0.setLayout(gl_gTutorial0);
		gTutorial0.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, true, false));



		Composite comp0 = new Composite(gTutorial0, SWT.NONE);
		// Each item is an icon beside a one-column composite that stacks the link above a
		// descriptive label.
		GridLayout gl_comp0 = new GridLayout(2, false);
		comp0.setLayout(gl_comp0);

		Label lbl4 = new Label(comp0, SWT.NONE);
		lbl4.setImage(videoIcon);

		Composite comp00 = new Composite(comp0, SWT.NONE);
		GridLayout gl_comp00 = new GridLayout();
		comp00.setLayout(gl_comp00);

		Link link4 = new Link(comp00, SWT.NONE);
		link4.setData("name", "com.synezo.evc.igu.dialogs.WelcomeWindow.linkTutorial");
		// On Mac platforms a leading space and newline push the link text down one line, so the
		// anchor sits on the second line.
		if (GefResources.isMacPlatform) {
			link4.setText(" \n<a>"+bundle.getString("wwVideoTutorial") + "</a>");
		} else {
			link4.setText("<a>"+bundle.getString("wwVideoTutorial") + "</a>");
		}
		link4.addListener(SWT.Selection, new TourLinkListener(this));

		Label lblVideoDuration = new Label(comp00, SWT.NONE);
		lblVideoDuration.setText(bundle.getString("wwVideoDuration"));


		Composite comp1 = new Composite(gTutorial0, SWT.NONE);
		GridLayout gl_comp1 = new GridLayout(2, false);
		comp1.setLayout(gl_comp1);

		Label lbl5 = new Label(comp1, SWT.NONE);
		lbl5.setImage(guideIcon);

		Composite comp01 = new Composite(comp1, SWT.NONE);
		GridLayout gl_comp01 = new GridLayout();
		comp01.setLayout(gl_comp01);

		Link link5 = new Link(comp01, SWT.NONE);
		// Shares the same "name" data value as the video and website links.
		link5.setData("name", "com.synezo.evc.igu.dialogs.WelcomeWindow.linkTutorial");
		if(GefResources.isMacPlatform)
			link5.setText(" \n<a>"+bundle.getString("wwQuickStartGuide")+"</a>");
		else
			link5.setText("<a>"+bundle.getString("wwQuickStartGuide")+"</a>");
		link5.addListener(SWT.Selection, new QuickReferenceListener(this));

		Label lblGuideDuration = new Label(comp01, SWT.NONE);
		lblGuideDuration.setText(bundle.getString("wwGuideDuration"));

		Composite comp2 = new Composite(gTutorial0, SWT.NONE);
		GridLayout gl_comp2 = new GridLayout(2, false);
		comp2.setLayout(gl_comp2);

		Label lbl6 = new Label(comp2, SWT.NONE);
		lbl6.setImage(webIcon);

		Composite comp02 = new Composite(comp2, SWT.NONE);
		GridLayout gl_comp02 = new GridLayout();
		comp02.setLayout(gl_comp02);

		Link link6 = new Link(comp02, SWT.NONE);
		link6.setData("name", "com.synezo.evc.igu.dialogs.WelcomeWindow.linkTutorial");
		if(GefResources.isMacPlatform)
			link6.setText(" \n<a>"+bundle.getString("wwVisitUs")+"</a>");	
		else
			link6.setText("<a>"+bundle.getString("wwVisitUs")+"</a>");			
		link6.addListener(SWT.Selection, new VisitWebsiteListener(this));

		Label lblWebDuration = new Label(comp02, SWT.NONE);
		lblWebDuration.setText(bundle.getString("wwWebContents"));




	}

	@Override
	public Point getInitialSize() {
		// Fixed start size, 5 pixels narrower on Mac platforms.
		Point size = new Point(665,500);
		if(GefResources.isMacPlatform){
			size = new Point(660,500);
		}
		return size;
	}


	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	public Control createButtonBar(Composite parent) {

		// No layout is set on this composite, so every child below is placed by explicit setBounds
		// values, within the 666x78 area.
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setBackground(GefResources.WHITE);
		composite.setBounds(0, 0, 666, 78);

		this.dontShowAgainCheck = new Button(composite, SWT.CHECK);
		dontShowAgainCheck.setBounds(20, 8, 15, 15);
		// Cocoa and Carbon are tested separately from isMacPlatform and override the default 15x15
		// box at (20, 8).
		if(GefResources.isCocoa) {
			dontShowAgainCheck.setBounds(20, 5, 16, 16);
		} else if(GefResources.isCarbon) {
			dontShowAgainCheck.setBounds(18, 0, 16, 16);
		}
		dontShowAgainCheck.setBackground(GefResources.WHITE);
		dontShowAgainCheck.setData("name","com.synezo.evc.igu.dialogs.WelcomeWindow.checkDontShow");

		Label dontShowAgainLabel = new Label(composite, SWT.NONE);
		dontShowAgainLabel.setData("name","com.synezo.evc.igu.dialogs.WelcomeWindow.labelDontShow");		
		dontShowAgainLabel.setFont(ResourceManager.a("Arial", 10, SWT.BOLD));
		dontShowAgainLabel.setBackground(GefResources.WHITE);
		dontShowAgainLabel.setText(bundle.getString("wwDoNotShowAgain"));
		if (GefResources.isCocoa) { 
			dontShowAgainLabel.setBounds(37, 1, 150, 18);
		} else if(GefResources.isCarbon) {
			dontShowAgainLabel.setBounds(37, 3, 150, 18);
		} else {
			dontShowAgainLabel.setBounds(37, 8, 150, 18);
		}
		// The caption gets its own mouse listener built with this dialog; that listener can reach
		// the checkbox through getDontShowAgainCheck.
		dontShowAgainLabel.addMouseListener(new ToggleMouseListener(this));

		Label turnItOnLabel = new Label(composite, SWT.NONE);
		turnItOnLabel.setText(bundle.getString("wwTurnItOn"));
		turnItOnLabel.setForeground(ResourceManager.a(150, 150, 150));
		turnItOnLabel.setBackground(GefResources.WHITE);
		if(!GefResources.isMacPlatform){ 
			turnItOnLabel.setBounds(37, 25, 320, 15);
		}else{
			turnItOnLabel.setBounds(37, 20, 300, 15);
		}
		Button closeButton = new Button(composite, SWT.PUSH);
		closeButton.setData("name","com.synezo.evc.igu.dialogs.WelcomeWindow.buttonClose");
		// Focus is requested right after creation, before the text and bounds are set.
		closeButton.setFocus();


		closeButton.setText(bundle.getString("wwCloseWindow"));
		closeButton.setBounds(540, 10, 100, 20);

		// The Mac bounds replace the earlier call: wider, taller and shifted left to (500, 10,
		// 140, 30).
		if (GefResources.isMacPlatform) {
			closeButton.setBounds(500, 10, 140, 30);
		}



		// The close button's selection is handled by a listener built with this dialog;
		// setReturnCode below is where the checkbox is read.
		closeButton.addListener(SWT.Selection, new ReturnCodeCloseListener(this));


		return composite;

	}

	/*
	 * createButtonsForButtonBar().
	 * This method is used to avoid the creation of buttons by this dialog.
	 */
	public void createButtonsForButtonBar(Composite parent) {
		// Adds no buttons; only paints the given parent white.
		parent.setBackground(GefResources.WHITE);
	}


	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Title text comes from the same locale bundle as all other labels.
		newShell.setText(bundle.getString("wwTitle"));

	}
	protected Point getInitialLocation(Point initialSize) {
		// Centres the dialog on the monitor its shell is on; ">> 1" halves the spare space. A
		// 1920x1080 monitor at (0,0) with a 665x500 dialog gives x = 1255 >> 1 = 627 and y = 580
		// >> 1 = 290. A dialog larger than the monitor gets a negative offset, since the shift
		// keeps the sign.
		Rectangle monitor = getShell().getMonitor().getBounds();
		int x = monitor.x + ((monitor.width - initialSize.x) >> 1);
		int y = monitor.y + ((monitor.height - initialSize.y) >> 1);
		return new Point(x, y);
	}
	@Override
	protected void setReturnCode(int returnCode) {

		// Requires createButtonBar to have run, since the checkbox is created there. Only a
		// checked box writes the preference (false); an unchecked box leaves the stored value as
		// it was.
		if (dontShowAgainCheck.getSelection()) {
			EVCPlugin.getDefault().getPreferenceStore().setValue("showWelcomeWindow", false);
		}
		super.setReturnCode(returnCode);
	}

	@Override
	public int getShellStyle() {

		// Returns SWT.MIN alone instead of adding to the inherited style, so no other style bits
		// such as SWT.RESIZE are requested.
		return SWT.MIN;

	}



	private void loadRecentFiles(ArrayList<String> recentFilesList) throws JDOMException, IOException {
		Loader l = LoaderFactory.getLoaderFactory().getLoader();
		// The file lives under the user directory path with "etc" appended directly; if it does
		// not exist the list is left as it was and the method returns.
		File f = new File(EVCPlugin.getUserDirPath() + "etc" + File.separator + "recentFiles.xml");
		if (!f.exists()) return;

		Element root = l.loadFile(f.getAbsolutePath()).getRootElement();

		int i=1;
		// The list is cleared only after the file exists and parsed, so a missing or unreadable
		// file leaves the previous entries in place.
		recentFilesList.clear();
		Iterator it = root.getContent().iterator();
		while (it.hasNext()) {
			Object o = it.next();
			// Only element children of the root count; text, whitespace and other nodes between
			// them are skipped.
			if (o instanceof Element) {
				Element e = (Element)o;

				// Elements with no content are skipped. Otherwise the first content node is read
				// as Text, unescaped and appended, keeping document order.
				if (!e.getContent().isEmpty() && e.getContent().get(0) != null)
				{
					recentFilesList.add(XMLUtils.unescapeXml(((Text)e.getContent().get(0)).getValue()));
					i++;
				}
			}
		}

	}

	/**
	 * Package-level static accessors let helper classes in this package read an instance's private
	 * fields and the shared bundle.
	 */
	static Image getTopColorIcon(BaseDialog baseDialog) {
		return baseDialog.topColorIcon;
	}

	static ResourceBundle getBundle() {
		return bundle;
	}

	static Button getDontShowAgainCheck(BaseDialog baseDialog) {
		return baseDialog.dontShowAgainCheck;
	}

	/**
	 * Instance accessor for the checkbox, which stays null until createButtonBar runs.
	 */
	public Button getDontShowAgainCheck() {
		return dontShowAgainCheck;
	}
}
