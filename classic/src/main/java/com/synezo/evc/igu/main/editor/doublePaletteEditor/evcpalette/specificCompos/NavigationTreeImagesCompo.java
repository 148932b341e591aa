/*
 * Edits three parts of a navigation tree's look: an expand image, a collapse image and whether
 * tree lines are shown. setLook copies these from a NavigationTree into fields. It then switches
 * the panel between a single chooser button and a mode with two 24-pixel previews plus browse and
 * clear tools. chooseImages asks for both images in turn, checks their extensions, loading and
 * matching sizes, then stores the paths and fires an "Operation" change. Listener classes change
 * the same fields through the static accessors, and getParameters turns the fields into three
 * OperationParameters.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageFile;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.pcontrols.ImagePreviewControl;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.pdialog.MessageDialog2;
import com.synezo.pcontrols.pdropitem.DropItem2;
import com.synezo.pcontrols.pfiledialog.PFileDialog;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Tree Composite with images
 */
public class NavigationTreeImagesCompo extends AbstractSpecificPropertiesCompo {

	/**
	 * Mirrors the check box and becomes the third parameter in getParameters.
	 */
	private boolean showLines;
	/**
	 * File names without their directory, used as the names of the first two parameters.
	 */
	private String expandableImageName;
	private String collapsableImageName;
	/**
	 * Full paths; an empty string means no image, which getParameters turns into a null value.
	 */
	private String expandableImagePath;
	private String collapsableImagePath;
	/**
	 * Set only by setLook. applyImageMode draws the previews from these icons, not from the path
	 * fields.
	 */
	private ImageFile expandableImage;
	private ImageFile collapsableImage;
	/**
	 * Look from the last setLook call. hasSameImageSize reads its icons, so setLook must run
	 * before chooseImages can reach that check.
	 */
	private NavigationTree navigationTree;

	private PButton showLinesButton;
	/**
	 * Shown instead of the previews and tools while the panel is not in image mode.
	 */
	private DropItem2 expandButton;
	/**
	 * Holds the show-lines check box and is returned as the content composite.
	 */
	private PComposite linesComposite;
	private ImagePreviewControl expandImagePreview;
	private ImagePreviewControl collapseImagePreview;
	private ToolBar imageToolBar;

	/** Used to translate the labels */
	private static final ResourceBundle parametersBundle = ResourceBundle.getBundle(
			"locale.Parameters", SXDLocale.getCurrent());
	private static final ResourceBundle operationsBundle = ResourceBundle.getBundle(
			"locale.Operations", SXDLocale.getCurrent());

	private static final String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ye";

	/**
	 * Create an {@link NavigationTreeImagesCompo}
	 *
	 * @param parent the parent composite in which the contents will be added
	 */
	public NavigationTreeImagesCompo(PComposite parent) {
		super(parent);
		createLayout();
	}

	@Override
	protected void createLayout() {

		// Create and configure the container
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.horizontalSpacing = 5;
		// When GefUtilities.carbonPlatform is set, rows get no vertical spacing.
		if (GefUtilities.carbonPlatform) {
			gridLayout.verticalSpacing = 0;
		}
		this.setLayout(gridLayout);

		// The header and subheader rows come before the image grid; createFooter at the end comes
		// after the lines row.
		this.createHeader();

		this.createSubHeader();

		PComposite containerComposite = new PComposite(this);
		GridData paletteGridData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// Spans both columns of the outer grid.
		paletteGridData.horizontalSpan = 2;
		containerComposite.setLayoutData(paletteGridData);

		// In image mode the four columns are: label, separator, preview, tool bar. Row two is the
		// collapse label, the separator (spanning two rows), the collapse preview and the tool bar
		// (also spanning). applyImageMode drops the count to three for text mode.
		GridLayout paletteLayout = new GridLayout(4, false);
		paletteLayout.marginWidth = 0;
		paletteLayout.horizontalSpacing = 10;
		paletteLayout.verticalSpacing = 5;
		containerComposite.setLayout(paletteLayout);

		// Create the expandable Label
		PLabel expandLabel = new PLabel(containerComposite);
		expandLabel.setText("Expand");
		GridData labelGridData = new GridData(SWT.BEGINNING, GridData.CENTER, false, true);
		expandLabel.setLayoutData(labelGridData);

		//Separator
		PComposite separator = new PComposite(containerComposite);
		separator.setBackground(ThemeResources.colorHex313334);
		// A 1-pixel-wide strip spanning both rows acts as a vertical divider.
		GridData separatorGridData = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
		separator.setLayoutData(separatorGridData);
		((GridData) separator.getLayoutData()).widthHint = 1;
		((GridData) separator.getLayoutData()).verticalSpan = 2;

		// Create the ImagePreview
		expandImagePreview = new ImagePreviewControl(containerComposite);
		GridData imageGridData = new GridData(SWT.BEGINNING, GridData.CENTER, false, true);
		imageGridData.widthHint = 24;
		imageGridData.heightHint = 24;
		expandImagePreview.setLayoutData(imageGridData);

		// DropItem button
		expandButton = new DropItem2(containerComposite, 65536);
		expandButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir
				+ "more_icon_normal.png")));
		expandButton.setText(Messages2.getMessage("ImageContentCompo.1"));

		GridData imageFieldGridData = new GridData(SWT.BEGINNING, GridData.CENTER, false, true);
		// Spans two rows like the separator, so in text mode one button sits beside both labels.
		expandButton.setLayoutData(imageFieldGridData);
		((GridData) expandButton.getLayoutData()).verticalSpan = 2;

		imageToolBar = new ToolBar(containerComposite, SWT.FLAT);
		GridData toolbarGridData = new GridData(SWT.BEGINNING, GridData.CENTER, false, true);
		imageToolBar.setLayoutData(toolbarGridData);
		((GridData) imageToolBar.getLayoutData()).verticalSpan = 2;

		// Browse icons
		ToolItem browseButton = new ToolItem(imageToolBar, SWT.PUSH);
		browseButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir
				+ "dots_ico.png")));
		browseButton.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor."
				+ "evcpalette.specificCompos.TreeCompo.browseIcons");
		browseButton.setToolTipText(Messages2.getMessage("BackgroundCompo.1"));
		browseButton.addSelectionListener(new ApplyStyleListener(this));

		ToolItem clearButton = new ToolItem(imageToolBar, SWT.PUSH);
		clearButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir
				+ "delete_icon.png")));
		clearButton.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor."
				+ "evcpalette.specificCompos.TreeCompo.clearIcons");
		clearButton.setToolTipText(Messages2.getMessage("BackgroundCompo.2"));
		clearButton.addSelectionListener(new ResetListener(this));

		expandButton.addSelectionListener(new RefreshSelectionListener2(this));

		// Create the collapsableLabel
		PLabel collapseLabel = new PLabel(containerComposite);
		collapseLabel.setText("Collapse");
		GridData collapseLabelData = new GridData(SWT.BEGINNING, GridData.CENTER, false, true);
		collapseLabel.setLayoutData(collapseLabelData);

		// Create the ImagePreview
		collapseImagePreview = new ImagePreviewControl(containerComposite);
		GridData colImageGridData = new GridData(SWT.BEGINNING, GridData.CENTER, false, true);
		colImageGridData.widthHint = 24;
		colImageGridData.heightHint = 24;
		collapseImagePreview.setLayoutData(colImageGridData);

		// Show lines composite
		linesComposite = new PComposite(this);
		GridData linesGridData = new GridData(SWT.FILL, GridData.CENTER, false, false);
		linesGridData.horizontalSpan = 2;
		linesComposite.setLayoutData(linesGridData);
		
		GridLayout linesLayout = new GridLayout();
		linesLayout.marginWidth = 0;
		linesLayout.marginHeight = 0;
		linesComposite.setLayout(linesLayout);

		showLinesButton = new PButton(linesComposite, SWT.CHECK, ToggleImageType.CHECK_SQUARED);
		showLinesButton.setText("Show lines");
		GridData buttonGridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		showLinesButton.setLayoutData(buttonGridData);
		showLinesButton.addSelectionListener(new ToggleSelectionListener2(this));

		this.createFooter();
	}

	/**
	 * Chooser images dialogs, expandable and collapsable image
	 * If the two images selected aren't of the same size it generates an error
	 * else, it generates an operation
	 */
	protected void chooseImages() {

		// Choose the expandable image
		com.synezo.pcontrols.pfiledialog.PFileDialog dialog =
				new com.synezo.pcontrols.pfiledialog.PFileDialog(
						this.getShell(), 2, this.getShell().getLocation());
		// The permitted types arrive as one filter string, which is split on semicolons later to
		// test each chosen path.
		String[] filterExtensions = new String[] {EVCImage.getPermittedTypesAsString()};
		dialog.setFilterExtensions(filterExtensions);
		dialog.setText(parametersBundle.getString("navigationTreeExpandableImage"));
		String expandPath = dialog.open();

		// Choose the collapsable image
		com.synezo.pcontrols.pfiledialog.PFileDialog dialog2 = new PFileDialog(this.getShell(),
				2, this.getShell().getLocation());
		dialog2.setFilterExtensions(new String[] {EVCImage.getPermittedTypesAsString()});
		dialog2.setText(parametersBundle.getString("navigationTreeCollapsableImage"));
		String collapsePath = dialog2.open();

		// The two images weren't chosen
		if (expandPath == null && collapsePath == null) {
			return;
		}
		// Only one image chosen
		if (expandPath == null) {
			expandPath = expandableImagePath;
		}
		if (collapsePath == null) {
			collapsePath = collapsableImagePath;
		}

		boolean isValid1 = false;
		// Each pattern loses its first character through substring(1), so a pattern such as
		// "*.png" becomes ".png". The test is against the lower-cased path.
		String extensions = filterExtensions[0];
		String [] extensionsSerch = extensions.split(";");
		int i = 0;
		// Stops at the first matching pattern.
		while (i < extensionsSerch.length && !isValid1) {
			String filter = extensionsSerch[i].substring(1);
			isValid1 = expandPath.toLowerCase().endsWith(filter);
			i++;
		}
		boolean isValid2 = false;
		int j = 0;
		while (j < extensionsSerch.length && !isValid2) {
			String filter = extensionsSerch[j].substring(1);
			isValid2 = collapsePath.toLowerCase().endsWith(filter);
			j++;
		}
		// Both files are also decoded; a file that cannot be loaded fails the check even if its
		// extension matches.
		ImageData expandImage = FigureStyleUtil.loadImageData(expandPath);
		ImageData collapseImage = FigureStyleUtil.loadImageData(collapsePath);
		if (isValid1 && isValid2 && expandImage != null && collapseImage != null) {
			// Sizes are compared only once both paths have passed the extension and decoding
			// checks.
			if (hasSameImageSize(expandPath, collapsePath)) {
				expandableImagePath = expandPath;
				// Keeps the text after the last separator. With no separator, lastIndexOf gives -1
				// and the whole path is kept.
				expandableImageName = expandPath.substring(expandPath.lastIndexOf(File.separator) + 1);

				collapsableImagePath = collapsePath;
				collapsableImageName = collapsePath.substring(collapsePath.lastIndexOf(File.separator) + 1);

				// The change is announced before the panel switches to image mode.
				firePropertyChange("Operation", null, null);
				applyImageMode(true);
			}
			else {
				showSizeMismatchError();
			}
		}
		else if (collapsePath.equals("") || expandPath.equals("")) {
			showSizeMismatchError();
		}
	}

	/**
	 * Show dialog error, the images selected are not of the same size.
	 */
	private void showSizeMismatchError() {
		String errorMessage = ResourceBundle.getBundle("locale.Operations",
				SXDLocale.getCurrent()).getString("DiferentSize");
		// Warning dialog with an empty title; the text comes from the "DiferentSize" key of the
		// operations bundle.
		MessageDialog2.showWarning(getShell(), "", errorMessage);
	}

	/**
	 * Changes the look of the composite and configure the images depending to the parameter show
	 * @param show if we need to show the image or text
	 */
	protected void applyImageMode(boolean show) {

		((GridLayout) expandButton.getParent().getLayout()).numColumns = show ? 4 : 3;
		((GridData) expandButton.getLayoutData()).exclude = show;

		((GridData) collapseImagePreview.getLayoutData()).exclude = !show;
		((GridData) expandImagePreview.getLayoutData()).exclude = !show;
		((GridData) imageToolBar.getLayoutData()).exclude = !show;

		// Each control gets both its exclude flag and its visibility flipped, because a hidden
		// control that is not excluded still keeps its cell. With show true the grid has four
		// columns (label, separator, preview, tool bar). With show false it has three (label,
		// separator, drop button).
		expandButton.setVisible(!show);

		collapseImagePreview.setVisible(show);
		expandImagePreview.setVisible(show);
		imageToolBar.setVisible(show);

		// Updates preview images
		expandImagePreview.setImage((expandableImage != null)
				? FigureStyleUtil.loadImage(expandableImage.getFilePath()) : null);
		// Both previews are drawn from the icon objects taken in setLook, and a null icon clears
		// its preview.
		collapseImagePreview.setImage((collapsableImage != null)
				? FigureStyleUtil.loadImage(collapsableImage.getFilePath()) : null);

		// Lays out the parent and all its descendants so the new exclude flags and column count
		// take effect.
		getParent().layout(true, true);
	}

	/** {@inheritDoc} */
	@Override
	public List<OperationParameter> getParameters() {
		// Three parameters in fixed order: expand image, collapse image, show-lines flag. The path
		// fields must not be null, which holds once setLook has run.
		List<OperationParameter> toret = new ArrayList<OperationParameter>(4);

		OperationParameter expandable = new OperationParameter();
		// An empty path gives a null value; any other path gives a File for that path.
		if (expandableImagePath.equals("")) {
			expandable.setValue(null);
		}
		else {
			expandable.setValue(new File(expandableImagePath));
		}
		expandable.setName(expandableImageName);
		toret.add(expandable);

		OperationParameter collapsable = new OperationParameter();
		if (collapsableImagePath.equals("")) {
			collapsable.setValue(null);
		}
		else {
			collapsable.setValue(new File(collapsableImagePath));
		}
		collapsable.setName(collapsableImageName);
		toret.add(collapsable);

		OperationParameter color = new OperationParameter();
		color.setName("");
		// The show-lines flag is boxed as a Boolean value under an empty name.
		color.setValue(Boolean.valueOf(showLines));
		toret.add(color);

		return toret;
	}

	@Override
	protected int getOperationType() {
		return 2;
	}

	/**
	 * Checks whether the expandable and the collapsable images have the same size
	 * @param newImagePath path of the new expandable image; a bare file name
	 *        refers to the current expandable image
	 * @param collapsableImagePath path of the new collapsable image; a bare file
	 *        name refers to the current collapsable image
	 * @return true if the images are the same size, false otherwise
	 */
	private boolean hasSameImageSize(String newImagePath, String collapsableImagePath) {
		int width1;
		int width2;
		int height1;
		int height2;
		// Sizes start at 0, so two images that both fail to load compare as equal.
		width1 = width2 = height1 = height2 = 0;

		File image1 = new File(newImagePath);
		File image2 = new File(collapsableImagePath);

		if (image1 != null) {
			String imageName = image1.getAbsolutePath();
			// A path equal to its own file name, that is one with no directory part such as
			// "icon.png", is read as the tree's current expand icon. That icon's full path is
			// loaded instead.
			if (image1.getName().equals(newImagePath)) {
				imageName = navigationTree.getExpandIcon().getFilePath();
			}
			Image expandImage = FigureStyleUtil
					.loadImage(imageName);
			if (expandImage != null) {
				width1 = expandImage.getBounds().width;
				height1 = expandImage.getBounds().height;
				// Disposed right after reading the bounds, since SWT images hold native resources
				// until disposed.
				expandImage.dispose();
			}
		}
		if (image2 != null) {
			String imageName = image2.getAbsolutePath();
			// Same rule for the collapse side: a bare file name resolves to the tree's current
			// collapse icon.
			if (image2.getName().equals(collapsableImagePath)) {
				imageName = navigationTree.getCollapseIcon().getFilePath();
			}
			Image collapseImage = FigureStyleUtil.loadImage(imageName);
			if (collapseImage != null) {
				width2 = collapseImage.getBounds().width;
				height2 = collapseImage.getBounds().height;
				collapseImage.dispose();
			}
		}

		if (width1 == width2 && height1 == height2) {
			return true;
		}
		else {
			return false;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setLook(GraphicalLook look) {
		// look must be a NavigationTree, or the cast throws.
		this.navigationTree = (NavigationTree) look;

		this.showLines = this.navigationTree.isShowLines();
		showLinesButton.setSelection(this.showLines);

		this.expandableImage = this.navigationTree.getExpandIcon();
		// A missing icon becomes empty name and path strings, which chooseImages and getParameters
		// treat as no image.
		if (this.navigationTree.getExpandIcon() != null) {
			this.expandableImageName = this.navigationTree.getExpandIcon().getFileName();
			this.expandableImagePath = this.navigationTree.getExpandIcon().getFilePath();
		}
		else {
			this.expandableImageName = "";
			this.expandableImagePath = "";
		}

		this.collapsableImage = this.navigationTree.getCollapseIcon();
		// Only the collapse icon decides the mode. A tree with a collapse icon but no expand icon
		// still shows the previews.
		if (this.navigationTree.getCollapseIcon() != null) {
			this.collapsableImageName = this.navigationTree.getCollapseIcon().getFileName();
			this.collapsableImagePath = this.navigationTree.getCollapseIcon().getFilePath();

			// Updates the look and feel
			applyImageMode(true);
		}
		else {
			this.collapsableImageName = "";
			this.collapsableImagePath = "";
			applyImageMode(false);
		}

		// The base setLook runs only after the fields and widgets here are set.
		super.setLook(look);
	}

	@Override
	protected PComposite getContentComposite() {
		// The lines composite is handed to the base class as the content area.
		return linesComposite;
	}

	// Accessors used by the listeners of this composite

	static void setExpandableImagePath(NavigationTreeImagesCompo compo, String path) {
		// These static accessors let listener classes in this package change the fields. They
		// neither refresh the widgets nor fire an event.
		compo.expandableImagePath = path;
	}

	static void setCollapsableImagePath(NavigationTreeImagesCompo compo, String path) {
		compo.collapsableImagePath = path;
	}

	static void setExpandableImageName(NavigationTreeImagesCompo compo, String name) {
		compo.expandableImageName = name;
	}

	static void setCollapsableImageName(NavigationTreeImagesCompo compo, String name) {
		compo.collapsableImageName = name;
	}

	static boolean isShowLines(NavigationTreeImagesCompo compo) {
		return compo.showLines;
	}

	static void setShowLines(NavigationTreeImagesCompo compo, boolean showLines) {
		// Changes only the field; the check box selection is left as it is.
		compo.showLines = showLines;
	}
}
