/*
 * Builds and drives the property-inspector panel for a selected image. The panel holds a header, a
 * row with a combo of business-object file attributes, a sub-header, an image-chooser toolbar with
 * flip and expand buttons, a content area and a footer. setLook copies the ImageContent into
 * fields: paths, pixel dimension and button states. It also rebuilds the combo and selects the
 * attribute the look is linked to. Listener classes in this package change the paths, flip flags
 * and expand flag through the static accessors and fire Operation changes. getParameters packs
 * that state into an ordered parameter list. getComboItems dereferences tempImage, so the combo
 * can only be filled after an ImageContent has been set.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.igu.swtwidgets.ToolBarPanel;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.SVGImage;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Composite superior del inspector de propiedades al seleccionar una imagen
 * 
 * 
 */
public class ImageContentCompo extends AbstractSpecificPropertiesCompo {

	/**
	 * Image chooser whose toolbar also carries the flip and expand buttons; setLook passes it the
	 * image path to show.
	 */
	private ToolBarPanel toolBarCompo;

	/**
	 * Pixel width and height of the current image; setLook compares it with the look's stored
	 * size.
	 */
	private EVCDimension dimension = new EVCDimension();

	private static final String moduleName = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.le";

	private ToolItem expandButton;

	/**
	 * Kept so refreshComboItems can detach the previous listener before replacing items, which
	 * keeps exactly one copy attached.
	 */
	private ModifyListener comboModifyListener;

	// Pair(businessObjectName,attributeName)
	private Pair<String, String>[] objectsNAttrsPairsA;// array of pairs of
														// attribute Strings
														// where the pair key
														// is a BusinessObject
														// and pair value is its
														// attribute

	private String intPath = null;
	/**
	 * SVG source path of the image; null for non-SVG images or when there is no image. Reported as
	 * svgFilePath.
	 */
	private String extPath;
	private EVCImage image;
	/**
	 * Written through setRemoteImage and reported as the remoteImage parameter.
	 */
	private boolean localImage;

	/**
	 * Area returned by getContentComposite; it spans both grid columns.
	 */
	private PComposite compositeControlsPanelB;
	private FontStyleComposite comboB;
	/**
	 * Index in objectsNAttrsPairsA of the attribute linked to the last look set, where 0 is the
	 * empty entry. It is -1 before the first setLook. ImageComboModifyListener fires only when the
	 * live selection differs from it.
	 */
	private int selectedComboB = -1;

	private ToolItem horizontalFlipButton;
	private ToolItem verticalFlipButton;
	/**
	 * The ImageContent being edited; null until setLook receives one.
	 */
	private ImageContent tempImage;
	/**
	 * The two flip flags are written through setFlipHorizontal and setFlipVertical and sent as the
	 * flipHorizontal and flipVertical parameters.
	 */
	private boolean flipHorizontal;
	private boolean flipVertical;
	/**
	 * True only while ExpandSelectionListener fires its Operation change.
	 */
	private boolean expand = false;

	public ImageContentCompo(PComposite parent) {
		super(parent);
		// The layout is built at once, so the toolbar buttons exist before the first setLook
		// enables or disables them.
		createLayout();
	}

	@Override
	protected void createLayout() {
		// Two columns, so each label-plus-control row fills one grid row.
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 5;
		if (GefUtilities.carbonPlatform) {
			layout.verticalSpacing = 0;
		}
		setLayout(layout);
		// GridLayout places children in creation order, so these calls fix the panel's
		// top-to-bottom order.
		createHeader();

		createComboRow();
		createSubHeader();
		createToolItems();
		compositeControlsPanelB = new PComposite(this);

		GridData controlsCompositeData = new GridData(
				GridData.FILL, GridData.CENTER, false, false);
		controlsCompositeData.horizontalSpan = 2;
		compositeControlsPanelB.setLayoutData(controlsCompositeData);

		GridLayout layoutC = new GridLayout();
		layoutC.marginWidth = 0;
		layoutC.marginHeight = 0;
		compositeControlsPanelB.setLayout(layoutC);
		createFooter();
	}

	/** Creates the images for the tool buttons. */
	private void createToolItems() {
		// Empty cell with a 10-pixel height hint that precedes the toolbar in the grid.
		PComposite container = new PComposite(this, SWT.NONE);
		GridData containerData = new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false);
		containerData.heightHint = 10;
		container.setLayoutData(containerData);

		toolBarCompo = new SvgImageChooser(this, this, true);

		toolBarCompo.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		toolBarCompo.addListener(new ImagePathListener(this));
		// The flip and expand buttons are appended to the chooser's own toolbar.
		horizontalFlipButton = new ToolItem(toolBarCompo.getToolBar(), SWT.PUSH);

		horizontalFlipButton
				.setData("name",
						"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ImageContentCompo.flipHorizontalButton");
		horizontalFlipButton.setToolTipText(Messages2.getMessage("FlipHorizontalAction.1")); //$NON-NLS-1$
		horizontalFlipButton.setImage(ResourceManager
				.getImage(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir
						+ "flip_horiz_icon.png"))); // $NON-NLS-1$

		verticalFlipButton = new ToolItem(toolBarCompo.getToolBar(), SWT.PUSH);
		verticalFlipButton.setData("name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ImageContentCompo.flipVerticalButton");
		verticalFlipButton.setToolTipText(Messages2.getMessage("FlipVerticalAction.1")); //$NON-NLS-1$
		verticalFlipButton.setImage(ResourceManager
				.getImage(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir
						+ "flip_vert_icon.png"))); // $NON-NLS-1$

		expandButton = new ToolItem(toolBarCompo.getToolBar(), SWT.PUSH);
		expandButton.setData("name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ImageContentCompo.expand");
		expandButton.setToolTipText(Messages2.getMessage("SetOriginalSizeAction.1")); //$NON-NLS-1$
		expandButton.setImage(ResourceManager
				.getImage(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir
						+ "realsize_icon.png"))); // $NON-NLS-1$

		// Listeners are attached once all three buttons exist; each one writes back into this
		// composite.
		horizontalFlipButton.addSelectionListener(new FlagSelectionListener(this));
		verticalFlipButton.addSelectionListener(new FlagSelectionListener2(this));
		expandButton.addSelectionListener(new ExpandSelectionListener(this));
	}

	private void createComboRow() {
		PLabel labelLink = new PLabel(this);
		labelLink.setText(Messages2.getMessage("SpecificPropertiesCompo.2")); //$NON-NLS-1$
		labelLink.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));

		comboB = new FontStyleComposite(this, SWT.NONE | SWT.READ_ONLY);
		comboB.setReadOnly(false);
		GridData datCombo = new GridData(GridData.FILL, GridData.CENTER, true, false);
		datCombo.widthHint = 65;
		comboB.setLayoutData(datCombo);
		comboB.setDropDownWidth(50);

	}

	/**
	 * The listener is detached while setNames replaces the items, so any modify events raised
	 * during the refresh do not reach ImageComboModifyListener. The combo is disabled when it ends
	 * up with no items.
	 */
	private void refreshComboItems() {

		if (comboModifyListener != null)
			comboB.removeModifyListener(comboModifyListener);

		comboB.setNames(getComboItems());

		if (comboB.getItemCount() == 0) {
			comboB.setEnabled(false);
		} else {
			comboB.setEnabled(true);
		}

		comboModifyListener = new ImageComboModifyListener(this);

		comboB.addModifyListener(comboModifyListener);
	}

	/**
	 * Builds the combo entries ("object.attribute", with an empty first entry)
	 * and fills the matching pairs array.
	 */
	private String[] getComboItems() {

		// Parallel lists in which entry i of each one describes the same attribute.
		List<String> businessObjectNames = new ArrayList<String>();
		List<String> attributeNames = new ArrayList<String>();

		// Busqueda de objetos negocio con atributos de tipo FileAttributeType
		EVCProjectModel project = tempImage.getProject();

		// Without a project, only the leading empty entry is produced.
		if (project != null) {

			Iterator<BusinessObject> bIt = null;

			bIt = project.getBusiness_objects_manager()
					.getBusinessObjectsList().iterator();

			for (Iterator<BusinessObject> bit = bIt; bit.hasNext();) {
				BusinessObject bo = bit.next();
				Iterator<ObjectAttribute> aIt = null;

				aIt = bo.getlistObjectAttribute().iterator();

				for (Iterator<ObjectAttribute> ait = aIt; ait.hasNext();) {
					ObjectAttribute atr = ait.next();
					// Null attributes are skipped; only attributes of FileAttributeType are
					// listed.
					if (atr != null
							&& atr.getAttType() instanceof FileAttributeType) {
						attributeNames.add(atr.getName()); // De Atributo y
															// objeto
						businessObjectNames.add(bo.getName());
					}
				}
			}
		}

		// Index 0 holds the empty entry, so combo index i maps to objectsNAttrsPairsA[i]. For
		// example, object Customer with file attribute photo yields items "" and "Customer.photo",
		// and pairs ("","") and ("Customer","photo").
		String[] StringArray = new String[attributeNames.size() + 1];
		objectsNAttrsPairsA = new Pair[attributeNames.size() + 1];
		StringArray[0] = "";
		objectsNAttrsPairsA[0] = new Pair<String, String>("", "");

		for (int cont = 0; cont < attributeNames.size(); cont++) {
			StringArray[cont + 1] = businessObjectNames.get(cont) + "."
					+ attributeNames.get(cont);
			objectsNAttrsPairsA[cont + 1] = new Pair<String, String>(
					businessObjectNames.get(cont),
					attributeNames.get(cont));
		}

		return StringArray;
	}

	@Override
	public List<OperationParameter> getParameters() {

		// Nine parameters are added in a fixed order: file, imageExpand, attribute, boField,
		// flipHorizontal, flipVertical, embedImage, remoteImage, svgFilePath. The capacity of 4
		// only sets the initial size.
		List<OperationParameter> l = new ArrayList<OperationParameter>(4);

		OperationParameter operationParameterA = new OperationParameter();
		File imageExt = null;

		// With no system file path the first parameter's value is null.
		if (intPath != null) {
			imageExt = new File(intPath);
		}

		operationParameterA.setValue(imageExt);
		operationParameterA.setName("");
		l.add(operationParameterA);

		OperationParameter operParExpand = new OperationParameter();
		operParExpand.setName("imageExpand");
		operParExpand.setType(Integer.class);
		operParExpand.setValue(expand);
		l.add(operParExpand);

		OperationParameter operationParameterB = new OperationParameter();
		operationParameterB.setName("");
		operationParameterB.setType(String.class);

		// In a restricted edition the attribute parameter is always null.
		if (!Application.edition.isRestricted()) {
			// With items and non-empty text, an enabled combo gives the attribute name (pair
			// second) of the selected index; a negative index leaves the value unset. A disabled
			// combo gives "". For index 1 in the Customer.photo example the value is photo.
			if (comboB != null && (comboB.getItemCount() > 0)
					&& !comboB.getText2().equals("")) {

				if (comboB.isEnabled()) {
					int comboIndex = comboB.getSelectionIndex();
					if (comboIndex >= 0) {
						operationParameterB.setValue(objectsNAttrsPairsA[comboIndex].second);
					}
				} else {
					operationParameterB.setValue("");
				}
			} else
				operationParameterB.setValue(null);
		} else
			operationParameterB.setValue(null);

		l.add(operationParameterB);

		OperationParameter operationParameterC = new OperationParameter();
		operationParameterC.setName("boField");
		operationParameterC.setType(String.class);

		// boField takes the business object name (pair first) at the same index, for example
		// Customer. It is null when the text is empty or the edition is restricted.
		if (!Application.edition.isRestricted()) {
			if (!comboB.getText2().equals("")) {

				int comboIndex = comboB.getSelectionIndex();
				if (comboIndex >= 0) {
					operationParameterC
							.setValue(objectsNAttrsPairsA[comboIndex].first);
				}
			} else
				operationParameterC.setValue(null);
		} else
			operationParameterC.setValue(null);
		l.add(operationParameterC);

		OperationParameter param = new OperationParameter();
		param.setName("flipHorizontal");
		param.setType(Boolean.class);
		param.setValue(flipHorizontal);

		l.add(param);

		param = new OperationParameter();
		param.setName("flipVertical");
		param.setType(Boolean.class);
		param.setValue(flipVertical);

		l.add(param);

		OperationParameter operParEmb = new OperationParameter();
		operParEmb.setName("embedImage");
		operParEmb.setType(Boolean.class);
		// embedImage is always false.
		operParEmb.setValue(false);

		l.add(operParEmb);

		OperationParameter operParRemoteImage = new OperationParameter();
		operParRemoteImage.setName("remoteImage");
		operParRemoteImage.setType(Boolean.class);
		operParRemoteImage.setValue(localImage);
		l.add(operParRemoteImage);

		param = new OperationParameter();
		File image = null;

		// The svgFilePath parameter is null unless extPath is set.
		if (extPath != null) {
			image = new File(extPath);
		}

		param.setValue(image);
		param.setName("svgFilePath");
		l.add(param);

		return l;
	}

	@Override
	protected int getOperationType() {
		return 2;
	}

	@Override
	public void setLook(GraphicalLook newLook) {
		// A null look skips all local updates; only super.setLook runs.
		if (newLook != null) {
			if (newLook instanceof ImageContent) {
				tempImage = (ImageContent) newLook;

				if (tempImage.getEVCImage() != null) {

					image = tempImage.getEVCImage();

					// The system file name becomes intPath, which getParameters sends as the first
					// parameter.
					intPath = tempImage.getEVCImage().getSystemFileName();

					boolean svgImage = tempImage.getEVCImage() instanceof SVGImage;

					extPath = svgImage ? ((SVGImage) tempImage
							.getEVCImage()).getSVGPath() : null;

					// The expand button is enabled only when the pixel size differs from the
					// look's size truncated to int. For example, a 300 by 200 image with a stored
					// size of 300.9 by 200 compares equal, so the button is disabled.
					dimension = new EVCDimension(tempImage.getEVCImage()
							.getWidth(), tempImage.getEVCImage().getHeight());

					Size realSize = tempImage.getSize();
					EVCDimension realDimension = new EVCDimension((int) realSize.width, (int) realSize.height);

					// Configuramos botón expand
					if (!dimension.equals(realDimension)) {
						expandButton.setEnabled(true);
					} else {
						expandButton.setEnabled(false);
					}

					// Flip Buttons
					horizontalFlipButton.setEnabled(!svgImage);
					verticalFlipButton.setEnabled(!svgImage);

					toolBarCompo.setImagePath(tempImage.getEVCImage().getPath());

				} else {

					// Without an image the paths are cleared and the chooser shows an empty path;
					// the button states are left as they were.
					intPath = null;
					extPath = null;

					image = null;
					toolBarCompo.setImagePath("");

				}

				// Rebuilt for each look, so the items and objectsNAttrsPairsA reflect the
				// project's current business objects.
				if (comboB != null) {
					refreshComboItems(); // Es necesario refrescar items de nuevo.
				}

				// Defaults to the empty entry when the look has no linked attribute or no pair
				// matches.
				selectedComboB = 0;

				// A pair matches when both the parent object's name and the attribute's name
				// match; the first match wins.
				if (tempImage.getObjectAttribute() != null) {
					String strBo = tempImage.getObjectAttribute().getParent()
							.getName();
					String strAt = tempImage.getObjectAttribute().getName();

					for (int cont = 0; cont < objectsNAttrsPairsA.length; cont++) {
						Pair b = objectsNAttrsPairsA[cont];
						if ((((String) b.first).equals(strBo))
								&& (((String) b.second).equals(strAt))) {
							selectedComboB = cont;
							break;
						}
					}
				}

				// The selection is changed only when it differs from the current one. Index 0
				// selects the empty item, and other indexes select by item text.
				if (comboB != null
						&& selectedComboB != comboB.getSelectionIndex()) {
					if (selectedComboB == 0) {
						comboB.selectItem("");
					} else {
						comboB.selectItem(comboB.getItemText(selectedComboB));
					}
					comboB.setEnabled(true);
				}

			} else {
				// Any other look type is reported with ONLY_SEND_REPORT, and the fields are left
				// unchanged.
				ErrorReporter.reportError((new RuntimeException(
						"ImageCompo item type: " + newLook.getClass())),
						ErrorReportMode.ONLY_SEND_REPORT);
			}
		}

		// The superclass is updated in every case, including null and wrong-type looks.
		super.setLook(newLook);
	}

	@Override
	public void setLooks(List<GraphicalLook> selectedLooks) {

		// The superclass runs first, then the combo state is adjusted for single or multiple
		// selection.
		super.setLooks(selectedLooks);
		// With more than one look the attribute combo is disabled and shows "-", so an enabled
		// combo at getParameters time means a single look.
		if (selectedLooks.size() > 1 && comboB != null && !comboB.isDisposed()) {

			// Multiple selection
			comboB.setEnabled(false);
			comboB.selectItem("-");

		} else {
			comboB.setEnabled(true);

		}
	}

	@Override
	protected PComposite getContentComposite() {
		return compositeControlsPanelB;
	}

	/**
	 * The static accessors below let the listener classes in this package read and write this
	 * composite's private state.
	 */
	static void setSvgPath(ImageContentCompo imageContentCompo, String s) {
		imageContentCompo.extPath = s;
	}

	static ImageContent getImageContent(ImageContentCompo imagecontentcompo) {
		return imagecontentcompo.tempImage;
	}

	static void setSystemFilePath(ImageContentCompo imagecontentcompo, String s) {
		imagecontentcompo.intPath = s;
	}

	static String getSystemFilePath(ImageContentCompo imagecontentcompo) {
		return imagecontentcompo.intPath;
	}

	static void setRemoteImage(ImageContentCompo imagecontentcompo, boolean flag) {
		imagecontentcompo.localImage = flag;
	}

	static void setFlipHorizontal(ImageContentCompo imagecontentcompo,
			boolean flag) {
		imagecontentcompo.flipHorizontal = flag;
	}

	static void setFlipVertical(ImageContentCompo imagecontentcompo, boolean flag) {
		imagecontentcompo.flipVertical = flag;
	}

	static void setExpandSelected(ImageContentCompo imagecontentcompo,
			boolean flag) {
		imagecontentcompo.expand = flag;
	}

	static boolean isExpandSelected(ImageContentCompo imagecontentcompo) {
		return imagecontentcompo.expand;
	}

	static FontStyleComposite getAttributeCombo(
			ImageContentCompo imagecontentcompo) {
		return imagecontentcompo.comboB;
	}

	/**
	 * Returns the index chosen by the last setLook, not the live combo selection.
	 */
	static int getComboIndex(ImageContentCompo imagecontentcompo) {
		return imagecontentcompo.selectedComboB;
	}

}
