/*
 * Collects the settings for a new prototype in a two-step dialog and hands them back through the
 * getResult methods after Finish. Step one shows a carousel of devices. Step two shows one mode
 * card per SampleKind, each paired with a hidden settings page: define settings, image files,
 * examples or an existing .vp file. showStep switches pages by toggling visibility and
 * GridData.exclude and then lays out again; going back stores the typed resolution, and going
 * forward refreshes the preview, orientation, resolution and examples for the chosen device.
 * okPressed copies every input into the results map, and validateResult then decides whether the
 * dialog may close.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.carrousel.Carousel;
import com.synezo.pcontrols.carrousel.CarouselItem;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pdialog.PTitleAreaDialog;
import com.synezo.pcontrols.pdropitem.DropItem2;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.FileText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.prototyper.api.ui.device.DeviceOrientation;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Shell;

public class NewPrototypeDialog extends PTitleAreaDialog {
	
	/**
	 * Folder for every image this dialog loads: carousel pictures, mini previews and the delete
	 * icons.
	 */
	protected static final String imageDirectory = ThemeResources.dialogsDir + "newprototype" + File.separator;
	
	/**
	 * Property key under which each carousel item stores its SimulationDevice; getSelectedDevice
	 * reads it back.
	 */
	private static final String DEVICE_DATA_KEY = "key_device_data";

	private PComposite devicePage;
	private PComposite startPage;
	private Carousel deviceCarousel;
	private PLabel startFromPreview;
	private PComposite iosSettingsPane;
	private DimensionSelector resolutionSelector;
	private FontStyleComposite orientationCombo;
	/**
	 * One card per SampleKind, filled in buildModeCards; selectMode and refreshDeviceView look
	 * cards up here and expect every kind to be present.
	 */
	private HashMap<SampleKind, WizardBallComposite> modeCards = new HashMap<SampleKind, WizardBallComposite>();
	/**
	 * Starts as EMPTY, so that card is the one selected when step two first shows.
	 */
	private SampleKind currentMode = SampleKind.EMPTY;
	private FileText prototypeFileText;
	private PButton linkImagesButton;
	private PButton includeImagesButton;
	private ImageFilesPanel imageListPanel;
	private SamplesDialogPane examplesPanel;
	private PComposite dialogArea;
	
	/**
	 * Sizes for devices whose resolution is typed in the resolution selector; getDisplayDimension
	 * reads it only for non-iOS devices, and saveCustomResolution overwrites an entry when valid
	 * values are entered.
	 */
	private Map<SimulationDevice, EVCDimension> deviceDimensions = new HashMap<SimulationDevice, EVCDimension>();
	
	/**
	 * Filled only by okPressed, keyed by PreviewOption; the getResult methods cast each value back
	 * to its type.
	 */
	private Map<PreviewOption, Object>  results = new HashMap<PreviewOption, Object>();
	
	public NewPrototypeDialog(Shell parent) {
		super(parent, SWT.CLOSE);

				
		//Set initial dimensions
		deviceDimensions.put(SimulationDevice.WEB, getDefaultDimension(SimulationDevice.WEB));
		// Entries exist only for these five devices at start; any other non-iOS device gets an
		// entry only once saveCustomResolution stores a valid size for it.
		deviceDimensions.put(SimulationDevice.MOBILECUSTOM, getDefaultDimension(SimulationDevice.MOBILECUSTOM));
		deviceDimensions.put(SimulationDevice.ANDROID_PHONE, getDefaultDimension(SimulationDevice.ANDROID_PHONE));
		deviceDimensions.put(SimulationDevice.ANDROID_TABLET, getDefaultDimension(SimulationDevice.ANDROID_TABLET));
		deviceDimensions.put(SimulationDevice.GOOGLE_GLASS, getDefaultDimension(SimulationDevice.GOOGLE_GLASS));
		
		// removeOverlay is called only when EditorManager reports no editor model.
		if (EditorManager.getEditorModel()==null) {
			removeOverlay();
		}
	}
	
	@Override
	public void createTitleArea(PComposite parent) {
		super.createTitleArea(parent);
		
		setText("Create a new prototype");
	}
	
	@Override
	protected Point getInitialSize() {
		// Sets the minimum to the same 578x460, so the user can enlarge the dialog but never
		// shrink it below its opening size.
		setMinimumSize(578, 460);
		return new Point(578, 460);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		//Centre the dialog within the bounds of the shell's monitor
		Rectangle bounds = getShell().getMonitor().getBounds();

		// Half of the free space goes on each side. On a 1920x1080 monitor at the origin, x =
		// (1920-578)>>1 = 671 and y = (1080-460)>>1 = 310.
		int x = bounds.x + ((bounds.width - initialSize.x) >> 1);
		int y = bounds.y + ((bounds.height - initialSize.y) >> 1);

		return new Point(x, y);
	}
	
	@Override
	public PComposite createDialogArea(PComposite parent) {
		PComposite area = super.createDialogArea(parent);
		// Kept in a field so showStep can recolour the background for each step.
		dialogArea = area;
		
		// Both step pages are built up front as siblings in the same area; showStep decides which
		// one is visible and takes part in layout.
		buildSelectDevicePage(area);
		buildStartFromPage(area);
		
		return area;
	}
	
	@Override
	public PComposite createContents() {
		PComposite contents = super.createContents();
		
		// showStep calls getButton for OK, CANCEL and BACK, so it must run after
		// super.createContents has built the buttons; it also hides the start page on opening.
		showStep(StartMode.SELECT_DEVICE);
		
		return contents;
	}
	
	private void buildSelectDevicePage(PComposite parent) {
		devicePage = new PComposite(parent);
		GridData d = new GridData(SWT.FILL, SWT.FILL, true, true);
		devicePage.setLayoutData(d);
		GridLayout l = new GridLayout();
		l.marginWidth = 0;
		l.marginHeight = 0;
		devicePage.setLayout(l);

		PComposite text = new PComposite(devicePage);
		text.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		((GridData)text.getLayoutData()).heightHint = 50;
		text.setLayout(new GridLayout());
		((GridLayout)text.getLayout()).marginWidth = 15;
		((GridLayout)text.getLayout()).marginHeight = 20;

		PLabel l2 = new PLabel(text);
		l2.setForeground(ThemeResources.colorHex909696);
		l2.setFont(ThemeResources.openSansRegular15);
		l2.setText("Select a device");
		l2.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));

		// The carousel has a fixed height of 260 below a 50-pixel header.
		deviceCarousel = buildDeviceCarousel(devicePage);
		GridData d2 = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		d2.heightHint = 260;
		deviceCarousel.setLayoutData(d2);
	}
	
	private Carousel buildDeviceCarousel(PComposite parent) {
		Carousel c = new Carousel(parent);
		
		// Each item gets a disabled and a normal image plus its device under DEVICE_DATA_KEY; the
		// order of these calls is the order shown in the carousel.
		c.addItem("Web", ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "laptop_big_disabled.png")), ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "laptop_big.png"))).setProperty(DEVICE_DATA_KEY, SimulationDevice.WEB);
		
		c.addItem("iPhone 6", ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "iphone6_big_disabled.png")), ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "iphone6_big.png"))).setProperty(DEVICE_DATA_KEY, SimulationDevice.IPHONE6);
		
		c.addItem("iPhone 6 Plus", ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "iphone6plus_big_disabled.png")), ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "iphone6plus_big.png"))).setProperty(DEVICE_DATA_KEY, SimulationDevice.IPHONE6PLUS);
		
		c.addItem("iPad", ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "ipad_big_disabled.png")), ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "ipad_big.png"))).setProperty(DEVICE_DATA_KEY, SimulationDevice.IPAD);
		
		c.addItem("Android", ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "nexus5_big_disabled.png")), ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "nexus5_big.png"))).setProperty(DEVICE_DATA_KEY, SimulationDevice.ANDROID_PHONE);
		
		c.addItem("Android tablet", ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "nexus7_big_disabled.png")), ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "nexus7_big.png"))).setProperty(DEVICE_DATA_KEY, SimulationDevice.ANDROID_TABLET);
		
		c.addItem("Custom", ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "custom_big_disabled.png")), ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "custom_big.png"))).setProperty(DEVICE_DATA_KEY, SimulationDevice.MOBILECUSTOM);

		
		c.addItem("iPhone 5", ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "iphone5_big_disabled.png")), ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "iphone5_big.png"))).setProperty(DEVICE_DATA_KEY, SimulationDevice.IPHONE5);
		
		c.addItem("iPhone 4", ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "iphone4_big_disabled.png")), ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory + "iphone4_big.png"))).setProperty(DEVICE_DATA_KEY, SimulationDevice.IPHONE4);
		
		return c;
	}
	
	private void buildStartFromPage(PComposite parent) {
		startPage = new PComposite(parent);
		GridData d = new GridData(SWT.FILL, SWT.FILL, true, true);
		startPage.setLayoutData(d);
		GridLayout l = new GridLayout();
		l.marginWidth = 0;
		l.marginHeight = 0;
		l.verticalSpacing = 0;
		startPage.setLayout(l);
		
		PComposite text = new PComposite(startPage);
		text.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		((GridData)text.getLayoutData()).heightHint = 160;
		text.setLayout(new GridLayout(2, false));
		((GridLayout)text.getLayout()).marginWidth = 15;
		((GridLayout)text.getLayout()).marginHeight = 0;
		((GridLayout)text.getLayout()).marginTop = 20;
		
		
		PLabel l2 = new PLabel(text);
		l2.setForeground(ThemeResources.colorHex909696);
		l2.setFont(ThemeResources.openSansRegular15);
		l2.setText("Start your prototype from");
		l2.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
		
		// Spans two rows at the right of the header; refreshDeviceView sets its image to the mini
		// picture of the chosen device.
		startFromPreview = new PLabel(text);
		startFromPreview.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, true));
		((GridData)startFromPreview.getLayoutData()).verticalSpan = 2;
		
		// The card row sits under the header label, while the mode pages themselves are added to
		// startPage below the header.
		PComposite modes = buildModeCards(text);
		modes.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, true, true));
	}
	
	private PComposite buildModeCards(PComposite parent) {
		PComposite modeCards = new PComposite(parent);
		// One column per SampleKind keeps all cards on a single row, 15 pixels apart.
		modeCards.setLayout(new GridLayout(SampleKind.values().length, false));
		((GridLayout)modeCards.getLayout()).marginWidth = 0;
		((GridLayout)modeCards.getLayout()).marginHeight = 0;
		((GridLayout)modeCards.getLayout()).horizontalSpacing = 15;
		
	
		
		for (SampleKind k : SampleKind.values()) {
			// Pages are parented to startPage, not to the card row, so they fill the area under
			// the header; each starts hidden and excluded.
			PComposite modePage = createModePage(startPage, k);
			
			WizardBallComposite modeCard = createModeCard(modeCards, k, modePage);
			// The local variable named modeCards shadows the field, so this. is needed to reach
			// the map.
			this.modeCards.put(k, modeCard);
		}
		
		// Runs after the loop because selectMode looks up both the current and the new card in the
		// map; on this first call both are EMPTY, so that card ends selected.
		selectMode(currentMode);
		
		return modeCards;
	}
	
	private WizardBallComposite createModeCard(PComposite parent, SampleKind mode, PComposite modePage) {
		// The card is handed its page; the mouse listener added below selects this mode on click.
		WizardBallComposite modeCard = new WizardBallComposite(this, parent, mode, modePage);
		
		//Select the mode when the card is clicked
		modeCard.addMouseListener(new ToolbarClickListener(this, mode));
		
		return modeCard;
	}
	
	private PComposite createModePage(PComposite parent, SampleKind mode) {
		PComposite modePage = null;

		// Each SampleKind needs a case here: an unmatched kind leaves modePage null, and
		// setVisible then throws NullPointerException.
		switch (mode) {
		case EMPTY:
			modePage = buildDefineSettingsPage(parent);
			break;
		case IMAGES:
			modePage = buildImagesPage(parent);
			break;
		case EXAMPLE:
			modePage = buildExamplesPage(parent);
			break;
		case ANOTHER:
			modePage = buildPrototypeFilePage(parent);
			break;
		default:
			break;
		}
		
		// Hidden and excluded, the page takes no space in startPage until it is shown.
		modePage.setVisible(false);;
		modePage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		((GridData)modePage.getLayoutData()).exclude = true;
		
		return modePage;
	}
	
	private PComposite buildDefineSettingsPage(PComposite parent) {
		PComposite defineSettingsPage = new PComposite(parent, ThemeVariant.ULTRALIGHT);
		GridLayout l = new GridLayout();
		l.marginWidth = 15;
		l.marginHeight = 0;
		l.marginTop = 20;
		l.marginBottom = 10;
		l.verticalSpacing = 25;
		defineSettingsPage.setLayout(l);
		
		PLabel lbl = new PLabel(defineSettingsPage);
		lbl.setText("Define your prototype settings");
		lbl.setFont(ThemeResources.openSansRegular11);
		lbl.setForeground(ThemeResources.colorHex21C0C0);
		
		// The iOS pane and the resolution selector both start hidden; refreshDeviceView shows
		// exactly one of them, chosen by SimulationDevice.isIOSDevice.
		iosSettingsPane = buildIosSettingsPane(defineSettingsPage);
		iosSettingsPane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		iosSettingsPane.setVisible(false);
		((GridData)iosSettingsPane.getLayoutData()).exclude = true;
		
		resolutionSelector = createResolutionPanel(defineSettingsPage);
		resolutionSelector.setLayoutData(new GridData(SWT.BEGINNING, SWT.FILL, false, true));
		resolutionSelector.setVisible(false);
		((GridData)resolutionSelector.getLayoutData()).exclude = true;
		
		return defineSettingsPage;
	}
	
	private PComposite buildIosSettingsPane(PComposite parent) {
		PComposite iosSettingsPane = new PComposite(parent);
		iosSettingsPane.setLayout(new GridLayout(2, false));
		((GridLayout)iosSettingsPane.getLayout()).marginWidth = 5;
		((GridLayout)iosSettingsPane.getLayout()).marginHeight = 0;
		((GridLayout)iosSettingsPane.getLayout()).horizontalSpacing = 15;
		((GridLayout)iosSettingsPane.getLayout()).verticalSpacing = 10;
		
		PLabel orientationLabel = new PLabel(iosSettingsPane, SWT.NONE);
		orientationLabel.setText(Messages2.getMessage("SimulationSettingsDialog.deviceorientation"));
		orientationLabel.setLayoutData(new GridData());

		//Orientation selector
		orientationCombo = new FontStyleComposite(iosSettingsPane, SWT.READ_ONLY);
		orientationCombo.setEditable(false);
		// Portrait is index 0 and landscape index 1; refreshDeviceView relies on this order when
		// it picks a default.
		orientationCombo.addItem(Messages2.getMessage("SimulationSettingsDialog.portrait"));
		orientationCombo.addItem(Messages2.getMessage("SimulationSettingsDialog.landscape"));
		orientationCombo.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false));
		((GridData)orientationCombo.getLayoutData()).widthHint = 200;
		// Portrait is preselected until refreshDeviceView sets the default for the chosen device.
		orientationCombo.selectIndex(0);
				
		return iosSettingsPane;
	}
	
	private DimensionSelector createResolutionPanel(PComposite parent) {
		return new DimensionSelector(parent, SWT.NONE);
	}
	
	private PComposite buildPrototypeFilePage(PComposite parent) {
		PComposite defineSettingsPage = new PComposite(parent, ThemeVariant.ULTRALIGHT);
		GridLayout l = new GridLayout();
		l.marginWidth = 15;
		l.marginHeight = 0;
		l.marginTop = 20;
		l.marginBottom = 10;
		l.verticalSpacing = 25;
		defineSettingsPage.setLayout(l);
		
		PLabel lbl = new PLabel(defineSettingsPage);
		lbl.setText("Select a prototype file (.vp)");
		lbl.setFont(ThemeResources.openSansRegular11);
		lbl.setForeground(ThemeResources.colorHex21C0C0);
		
		PComposite fileComposite = new PComposite(defineSettingsPage);
		fileComposite.setLayout(new GridLayout(2, false));
		((GridLayout)fileComposite.getLayout()).marginWidth = 5;
		((GridLayout)fileComposite.getLayout()).marginHeight = 0;
		((GridLayout)fileComposite.getLayout()).horizontalSpacing = 15;
		
		PLabel fileLabel = new PLabel(fileComposite, SWT.NONE);
		fileLabel.setText("Select file");
		fileLabel.setLayoutData(new GridData());
		
		// getPrototypeFile reads the path from this field; the filter limits the file chooser to
		// .vp files.
		prototypeFileText = new FileText(fileComposite, SWT.NONE);
		String[] filter = {"*.vp"};
		prototypeFileText.setFilterExtensions(filter);
		prototypeFileText.setLayoutData(new GridData());
		((GridData)prototypeFileText.getLayoutData()).widthHint = 200;
				
		return defineSettingsPage;
	}
	
	private PComposite buildImagesPage(PComposite parent) {
		PComposite imagesPage = new PComposite(parent, ThemeVariant.ULTRALIGHT);
		GridLayout l = new GridLayout();
		l.marginWidth = 0;
		l.marginHeight = 0;
		l.marginBottom = 10;
		l.verticalSpacing = 15;
		imagesPage.setLayout(l);
		
		PComposite top = new PComposite(imagesPage);
		top.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		top.setLayout(new GridLayout(4, false));
		((GridLayout)top.getLayout()).marginWidth = 15;
		((GridLayout)top.getLayout()).marginHeight = 0;
		// This sets the top margin of the page layout l, 16 pixels above the top row, not a margin
		// of the row's own layout.
		l.marginTop = 16;
		((GridLayout)top.getLayout()).horizontalSpacing = 10;
		
		PLabel info = new PLabel(top);
		info.setText("Select image files");
		info.setFont(ThemeResources.openSansRegular11);
		info.setForeground(ThemeResources.colorHex21C0C0);
		
		// Both radio buttons share the top row as parent; only includeImagesButton is read later,
		// by isEmbedImages.
		linkImagesButton = new PButton(top, SWT.RADIO, ToggleImageType.RADIO);
		linkImagesButton.setText("Link to image files");
		
		includeImagesButton = new PButton(top, SWT.RADIO, ToggleImageType.RADIO);
		includeImagesButton.setText("Include images in protototype");
		includeImagesButton.setSelection(true);
		
		DropItem2 deleteAllButton = new DropItem2(top, SWT.NONE);
		deleteAllButton.setText("Delete all");
		// Only slots 0 and 3 are filled; the other two stay null.
		Image[] images = new Image[4];
		images[0] = ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory+"delete.png"));
		images[3] = ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory+"delete_disabled.png"));
		deleteAllButton.setImages(images);
		deleteAllButton.setBackground(ThemeResources.colorHexEEEEEE);
		deleteAllButton.setLayoutData(new GridData(SWT.END, SWT.BEGINNING, true, false));
		// Starts disabled; the listener added to imageListPanel below is the only code given a
		// reference to this button.
		deleteAllButton.setEnabled(false);
		deleteAllButton.addSelectionListener(new ActionSelectionListener(this));
		
		imageListPanel = new ImageFilesPanel(imagesPage);
		imageListPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		imageListPanel.addListener(new EnableOnContentListener(this, deleteAllButton));
		
		return imagesPage;
	}
	
	private PComposite buildExamplesPage(PComposite parent) {
		PComposite examplesPage = new PComposite(parent, ThemeVariant.ULTRALIGHT);
		GridLayout l = new GridLayout();
		l.marginWidth = 0;
		l.marginHeight = 0;
		l.marginBottom = 10;
		l.verticalSpacing = 17;
		examplesPage.setLayout(l);
		
		PComposite top = new PComposite(examplesPage);
		top.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		top.setLayout(new GridLayout());
		((GridLayout)top.getLayout()).marginWidth = 15;
		((GridLayout)top.getLayout()).marginHeight = 0;
		// As in the images page, this margin belongs to the outer page layout, here 20 pixels.
		l.marginTop = 20;
		((GridLayout)top.getLayout()).horizontalSpacing = 10;
		
		PLabel info = new PLabel(top);
		info.setText("Select one of the examples below");
		info.setFont(ThemeResources.openSansRegular11);
		info.setForeground(ThemeResources.colorHex21C0C0);
		
		examplesPanel = new SamplesDialogPane(examplesPage);
		examplesPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		return examplesPage;
	}
	
	private void selectMode(SampleKind kind) {
		// The old card is deselected before currentMode changes; when kind equals currentMode the
		// same card simply ends selected.
		modeCards.get(currentMode).setSelected(false);
		currentMode = kind;
		modeCards.get(currentMode).setSelected(true);		
	}
	
	private SimulationDevice getSelectedDevice() {
		CarouselItem item = deviceCarousel.getSelectedItem();
		// WEB is the fallback when the selected item has no SimulationDevice stored under
		// DEVICE_DATA_KEY.
		SimulationDevice dev = SimulationDevice.WEB;
		if (item.getProperty(DEVICE_DATA_KEY) instanceof SimulationDevice) {
			dev = (SimulationDevice)item.getProperty(DEVICE_DATA_KEY);
		}

		return dev;
	}
	
	private DeviceOrientation getSelectedOrientation() {
		// Matches the shown text against the localized landscape label; any other text counts as
		// portrait.
		if (orientationCombo.getText2().equals(Messages2.getMessage("SimulationSettingsDialog.landscape"))) {
			return DeviceOrientation.LANDSCAPE;
		} else {
			return DeviceOrientation.PORTRAIT;
		}
	}
	
	private File getPrototypeFile() {
		String pathName = prototypeFileText.getPath();
		// A null or empty path gives null, which validateResult reports as a warning when the mode
		// is ANOTHER.
		if (pathName==null || pathName.equals("")) {
			return null;
		}
		return new File(pathName);
	}
	
	private List<File> getImageList () {
		// A new list holds the panel's files, so later changes to this list do not touch the
		// panel.
		List<File> list = new ArrayList<File>();
		
		list.addAll(imageListPanel.getFiles());
		
		return list;
	}
	
	private boolean isEmbedImages() {
		return includeImagesButton.getSelection();
	}
	
	private File getExampleFile() {
		return examplesPanel.getSelectedFile();
	}
	
	private void refreshDeviceView() {
		SimulationDevice dev = getSelectedDevice();
		
		startFromPreview.setImage(getDeviceImage(dev));
		
		//Show ios settings if needed
		boolean iosDevice = SimulationDevice.isIOSDevice(dev);
		iosSettingsPane.setVisible(iosDevice);
		((GridData)iosSettingsPane.getLayoutData()).exclude = !iosDevice;
		
		// IPAD defaults to landscape, every other device to portrait; this runs each time step two
		// opens, replacing any earlier choice.
		orientationCombo.selectIndex(dev==SimulationDevice.IPAD ? 1 : 0);
		
		
		// Non-iOS devices show the resolution selector instead of the orientation pane.
		resolutionSelector.setVisible(!iosDevice);
		((GridData)resolutionSelector.getLayoutData()).exclude = iosDevice;
		
		//Update the resolution panel
		loadResolutionForDevice();
		
		//Load the samples
		loadExamples(dev);
		
		//Special case for google glass
		boolean googleGlass = dev==SimulationDevice.GOOGLE_GLASS;
		// getDeviceSampleFolder has no folder for GOOGLE_GLASS, so its EXAMPLE card is hidden and
		// excluded, and a selected EXAMPLE mode falls back to EMPTY before the card disappears.
		if (googleGlass && currentMode == SampleKind.EXAMPLE) {
			selectMode(SampleKind.EMPTY);
		}
		modeCards.get(SampleKind.EXAMPLE).setVisible(!googleGlass);
		((GridData)modeCards.get(SampleKind.EXAMPLE).getLayoutData()).exclude = googleGlass;
		
	}
	
	private void loadExamples(SimulationDevice dev) {
		//Clear past items
		examplesPanel.clearItems();
		
		// Null when the plugin root path cannot be read or the device has no sample folder; the
		// panel then stays empty after clearItems.
		File f = getDeviceSampleFolder(dev);
		if (f != null) {
			// The title is the bare device folder name, such as iphone6, without the OS subfolder.
			String title = getDeviceFolderName(dev);
			examplesPanel.loadExamples(f, title);
		}
	}
	
	private String getDeviceFolderName(SimulationDevice dev) {
		// A device with no case below yields the empty title.
		String title = "";
		switch (dev) {
		case WEB:
			title = "web";
			break;
		case IPHONE6PLUS:
			title = "iphone6plus";
			break;
		case IPHONE6:
			title = "iphone6";
			break;
		case IPHONE5:
			title = "iphone5";
			break;
		case IPHONE4:
			title = "iphone4";
			break;
		case IPAD:
			title = "ipad";
			break;
		case ANDROID_PHONE:
			title = "androidPhone";
			break;
		case ANDROID_TABLET:
			title = "androidTablet";
			break;
		case GOOGLE_GLASS:
			title = "googleGlass";
			break;
		case MOBILECUSTOM:
			title = "custom";
			break;

		default:
			break;
		}
		
		return title;
		
	}
	
	private File getDeviceSampleFolder(SimulationDevice dev) {
		File f = null;
		//Locate folder (sample path with device name)
		try {
			// rootPath already ends with a separator; for example IPHONE6 resolves to
			// root/samples/iphone6/ios8, IPHONE4 uses ios7, and non-iOS devices have no OS level.
			String rootPath = EVCPlugin.getRootPath()+ File.separator + "samples" + File.separator;
			switch (dev) {
			case WEB:
				f = new File(rootPath + "web");
				break;
			case IPHONE6PLUS:
				f = new File(rootPath + "iphone6plus" + File.separator + "ios8");
				break;
			case IPHONE6:
				f = new File(rootPath + "iphone6" + File.separator + "ios8");
				break;
			case IPHONE5:
				f = new File(rootPath + "iphone5" + File.separator + "ios8");
				break;
			case IPHONE4:
				f = new File(rootPath + "iphone4" + File.separator + "ios7");
				break;
			case IPAD:
				f = new File(rootPath + "ipad" + File.separator + "ios8");
				break;
			case ANDROID_PHONE:
				f = new File(rootPath + "androidPhone");
				break;
			case ANDROID_TABLET:
				f = new File(rootPath + "androidTablet");
				break;
			case MOBILECUSTOM:
				f = new File(rootPath + "custom");
				break;

			// GOOGLE_GLASS and any other device not listed keep f null, so no examples are loaded
			// for them.
			default:
				break;
			}
		} catch (IOException e) {
			//We won't be able to find the sample examples
			return null;
		}
		return f;
	}
	
	
	
	/**
	 * Picks the mini preview picture for the device, by the same device set as
	 * getDeviceFolderName.
	 */
	private Image getDeviceImage(SimulationDevice dev) {
		String imageName = "";
		switch (dev) {
		case WEB:
			imageName = "laptop_mini.png";
			break;
		case IPHONE6PLUS:
			imageName = "iphone6plus_mini.png";
			break;
		case IPHONE6:
			imageName = "iphone6_mini.png";
			break;
		case IPHONE5:
			imageName = "iphone5_mini.png";
			break;
		case IPHONE4:
			imageName = "iphone4_mini.png";
			break;
		case IPAD:
			imageName = "ipad_mini.png";
			break;
		case ANDROID_PHONE:
			imageName = "nexus5_mini.png";
			break;
		case ANDROID_TABLET:
			imageName = "nexus7_mini.png";
			break;
		case GOOGLE_GLASS:
			imageName = "googleglass_mini.png";
			break;
		case MOBILECUSTOM:
			imageName = "custom_mini.png";
			break;

		default:
			break;
		}
		return ResourceManager.getImage(EVCPlugin.getImageDescriptor(imageDirectory+imageName));
	}
	
	

	
	
	private EVCDimension getDisplayDimension(SimulationDevice dev) {
		//We just need to interchange width and height of the the ios devices
		if (SimulationDevice.isIOSDevice(dev)) {
			// getDefaultDimension builds a new EVCDimension on every call, so swapping here leaves
			// no stored value changed.
			EVCDimension dim = getDefaultDimension(dev);
			boolean portrait = getSelectedOrientation()==DeviceOrientation.PORTRAIT;
			// Landscape swaps width and height: IPHONE6 375x667 becomes 667x375.
			if (!portrait) {
				int width = dim.width;
				dim.width = dim.height;
				dim.height = width;
			}
			return dim;
		}
		
		// Non-iOS devices use the stored size, which is null for a device with no entry yet.
		return deviceDimensions.get(dev);
		
	}
	
	/**
	 * Public and static, so code outside the dialog can ask for a default size; a device with no
	 * case returns null.
	 */
	public static EVCDimension getDefaultDimension(SimulationDevice dev) {
		EVCDimension dimension = null;
		
		switch (dev) {
		case WEB:
			dimension = new EVCDimension(768, 1024);
			break;
		case IPHONE6PLUS:
			dimension = new EVCDimension(414, 736);
			break;
		case IPHONE6:
			dimension = new EVCDimension(375, 667);
			break;
		case IPHONE5:
			dimension = new EVCDimension(320, 568);
			break;
		case IPHONE4:
			dimension = new EVCDimension(320, 480);
			break;
		case IPAD:
			dimension = new EVCDimension(768, 1024);
			break;
		case ANDROID_PHONE:
			dimension = new EVCDimension(360, 640);
			break;
		case ANDROID_TABLET:
			dimension = new EVCDimension(1280, 800);
			break;
		case GOOGLE_GLASS:
			dimension = new EVCDimension(640, 360);
			break;
		case MOBILECUSTOM:
			dimension = new EVCDimension(1366, 768);
			break;
		default:
			break;
		}
		
		return dimension;
	}
	
	/**
	 * Stores the typed size only for non-iOS devices, whose size comes from the selector rather
	 * than from orientation.
	 */
	private void saveCustomResolution() {
		SimulationDevice dev = getSelectedDevice();
				
		if (!SimulationDevice.isIOSDevice(dev)) {
			
			//If invalid resolution, do nothing
			if (!resolutionSelector.isWidthValid() || !resolutionSelector.isHeightValid()) {
				// An invalid width or height keeps the previously stored size for the device.
				return;
			}
			
			int width = resolutionSelector.getWidth2();
			int height = resolutionSelector.getHeight2();
	
			deviceDimensions.put(dev, new EVCDimension(width, height));
		}
	}
	
	private void loadResolutionForDevice() {
		SimulationDevice dev = getSelectedDevice();
			
		if (!SimulationDevice.isIOSDevice(dev)) {
			EVCDimension dim = deviceDimensions.get(dev);
			// Loads the stored size back into the selector, so a value saved when going back
			// reappears on the next visit to step two.
			resolutionSelector.setDimension(dim);
		}

	
	}
	@Override
	public PComposite createButtonsArea(PComposite parent) {
		PComposite buttonsArea = super.createButtonsArea(parent);
		
		((GridLayout)buttonsArea.getLayout()).marginLeft = 13;
		((GridLayout)buttonsArea.getLayout()).makeColumnsEqualWidth = false;
		((GridData)buttonsArea.getLayoutData()).horizontalAlignment = SWT.FILL;
		
		return buttonsArea;
	}
	
	@Override
	public void createButtonsForButtonArea(PComposite parent) {
		// Back aligns to the start and grabs extra width, pushing Next and Cancel to the right; it
		// stays hidden on step one.
		PButton backButton = createButton(parent, IDialogConstants.BACK_ID, "Back", false);
		((GridData)backButton.getLayoutData()).horizontalAlignment = SWT.BEGINNING;
		((GridData)backButton.getLayoutData()).grabExcessHorizontalSpace = true;
		backButton.setVisible(false);
		
		// Created as the OK button labelled Finish, then relabelled Next with NEXT_ID as data;
		// buttonPressed swaps label and data together between the two steps.
		PButton nextButton = createButton(parent, IDialogConstants.OK_ID, "Finish", true);
		nextButton.setText("Next");
		nextButton.setData(IDialogConstants.NEXT_ID);
		
		createButton(parent, IDialogConstants.CANCEL_ID, Messages2.getMessage("NewPrototypeDialog.cancel"), false);
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		// The base handling runs first; the cases below then switch steps for BACK_ID and NEXT_ID.
		super.buttonPressed(buttonId);
		
		switch (buttonId) {
		case IDialogConstants.BACK_ID:
			//Hide back button and change next button to Next
			getButton(IDialogConstants.BACK_ID).setVisible(false);
			getButton(IDialogConstants.OK_ID).setText("Next");
			getButton(IDialogConstants.OK_ID).setData(IDialogConstants.NEXT_ID);
			// Laying out the button again lets the new label size the button.
			getButton(IDialogConstants.OK_ID).layout(true, true);
			
			showStep(StartMode.SELECT_DEVICE);
			break;
		case IDialogConstants.NEXT_ID:
			//Change the next button to OK and show back button
			getButton(IDialogConstants.BACK_ID).setVisible(true);
			// On step two the same button reads Finish and carries OK_ID as data.
			getButton(IDialogConstants.OK_ID).setText("Finish");
			getButton(IDialogConstants.OK_ID).setData(IDialogConstants.OK_ID);
			getButton(IDialogConstants.OK_ID).layout(true, true);
			showStep(StartMode.START_FROM);
			break;

		default:
			break;
		}
	}
	
	private void showStep(StartMode step) {
		// Each page's exclude flag is toggled together with its visibility; the layout call at the
		// end applies both.
		GridData d1 = ((GridData)devicePage.getLayoutData());
		GridData d2 = ((GridData)startPage.getLayoutData());
		
		switch (step) {
		case SELECT_DEVICE:
			d1.exclude = false;
			d2.exclude = true;
			devicePage.setVisible(true);
			startPage.setVisible(false);
			dialogArea.setBackground(ThemeResources.panelBackground);
			// The cancel button's parent, the buttons row, is recoloured to match the page
			// background.
			getButton(IDialogConstants.CANCEL_ID).getParent().setBackground(ThemeResources.panelBackground);
			getButton(IDialogConstants.CANCEL_ID).setBackground(ThemeResources.panelBackground);
			
			// All three buttons update their traverse area after the background change so it
			// matches the new colour.
			getButton(IDialogConstants.OK_ID).updateTraverseAreaBackground();
			getButton(IDialogConstants.CANCEL_ID).updateTraverseAreaBackground();
			getButton(IDialogConstants.BACK_ID).updateTraverseAreaBackground();
			
			//Save the resolution for that device (if different than ios)
			saveCustomResolution();
			
			break;
		case START_FROM:
			d1.exclude = true;
			d2.exclude = false;
			devicePage.setVisible(false);
			startPage.setVisible(true);
			dialogArea.setBackground(ThemeResources.colorHexEEEEEE);
			getButton(IDialogConstants.CANCEL_ID).getParent().setBackground(ThemeResources.colorHexEEEEEE);
			getButton(IDialogConstants.CANCEL_ID).setBackground(ThemeResources.colorHexEEEEEE);
			
			getButton(IDialogConstants.OK_ID).updateTraverseAreaBackground();
			getButton(IDialogConstants.CANCEL_ID).updateTraverseAreaBackground();
			getButton(IDialogConstants.BACK_ID).updateTraverseAreaBackground();
			
			// Refreshes preview, panes, stored resolution, examples and the EXAMPLE card for the
			// device chosen on step one.
			refreshDeviceView();
			break;

		default:
			break;
		}
		
		
		// devicePage's parent is the dialog area; laying it out recursively applies the new
		// exclude flags.
		devicePage.getParent().layout(true, true);
	}
	
	/**
	 * The getResult methods return null until okPressed has filled results.
	 */
	public SimulationDevice getResultDevice() {
		return (SimulationDevice)results.get(PreviewOption.DEVICE);
	}
	
	public SampleKind getResultStartMode() {
		return (SampleKind)results.get(PreviewOption.START_MODE);
	}
	
	public DeviceOrientation getResultOrientation() {
		return (DeviceOrientation)results.get(PreviewOption.ORIENTATION);
	}
	
	public EVCDimension getResultResolution() {
		return (EVCDimension)results.get(PreviewOption.RESOLUTION);
	}
	
	public File getResultPrototype() {
		return (File)results.get(PreviewOption.PROTOTYPE);
	}
	
	@SuppressWarnings("unchecked")
	public List<File> getResultImages() {
		return (List<File>)results.get(PreviewOption.IMAGE_LIST);
	}
	
	public boolean getResultEmbedImages() {
		// Unboxing throws NullPointerException if this is called before okPressed has stored a
		// value.
		return (Boolean)results.get(PreviewOption.EMBED_IMAGES);
	}
	
	public File getResultExample() {
		return (File)results.get(PreviewOption.EXAMPLE);
	}
	
	@Override
	protected void okPressed() {
		// Every input is collected before validation because validateResult reads back from
		// results.
		SimulationDevice dev = getSelectedDevice();
		
		results.put(PreviewOption.DEVICE, dev);
		results.put(PreviewOption.START_MODE, currentMode);
		results.put(PreviewOption.ORIENTATION, getSelectedOrientation());
		//Save the resolution for the current device if it is valid
		saveCustomResolution();
		results.put(PreviewOption.RESOLUTION, getDisplayDimension(dev));
		results.put(PreviewOption.PROTOTYPE, getPrototypeFile());
		results.put(PreviewOption.IMAGE_LIST, getImageList());
		results.put(PreviewOption.EMBED_IMAGES, isEmbedImages());
		results.put(PreviewOption.EXAMPLE, getExampleFile());
		
		// validateResult returns true when it found a problem; only a false result lets
		// super.okPressed close the dialog. Rejected values stay in results until the next Finish
		// overwrites every key.
		if (!validateResult()) {
			super.okPressed();
		}
	}
	
	private boolean validateResult() {
		// EMPTY and any other mode not listed need no mode-specific check.
		switch (getResultStartMode()) {
		case IMAGES:
			if (getResultImages().isEmpty()) {
				MessageDialog2.showWarning(getShell(), Messages2.getMessage("NewPrototypeDialog_74"), Messages2.getMessage("NewPrototypeDialog_75"));
				return true;
			}
			break;
		case EXAMPLE:
			if (getResultExample() == null) {
				MessageDialog2.showWarning(getShell(), Messages2.getMessage("NewPrototypeDialog_77"), Messages2.getMessage("NewPrototypeDialog_78"));
				return true;
			}
			break;
		case ANOTHER:
			if (getResultPrototype() == null) {
				MessageDialog2.showWarning(getShell(), Messages2.getMessage("NewPrototypeDialog_80"), Messages2.getMessage("NewPrototypeDialog_81"));
				return true;
			}
			break;
		default:
			break;		
		}
		
		//Validate resolution if needed
		if (!SimulationDevice.isIOSDevice(getResultDevice())) {
			boolean widthValid = resolutionSelector.isWidthValid();
			boolean heightValid = resolutionSelector.isHeightValid();
			if (!widthValid || !heightValid) {
				resolutionSelector.setBorderHighlight(!widthValid, !heightValid);
				return true;
			}
		}
		

		return false;
	}
	
	@Override
	public void close() {
		// Only delegates to the base close.
		super.close();
	}

	// Accessors for the image page's listeners

	static ImageFilesPanel getItemList(NewPrototypeDialog dialog) {
		return dialog.imageListPanel;
	}

	static ImageFilesPanel getActionHandler(NewPrototypeDialog dialog) {
		return dialog.imageListPanel;
	}

	// Accessors for the listeners of this class

	static void selectModeOf(NewPrototypeDialog owner, SampleKind kind) {
		// Lets classes in this package switch the mode even though selectMode is private.
		owner.selectMode(kind);
	}
}
