/*
 * Builds the background editor for an event style: a three-column grid holding a color column and
 * an image panel. The color column gets a color combo. The image panel gets an image chooser plus
 * horizontal and vertical repeat toggles on the chooser's second toolbar. Each widget forwards its
 * events to a listener that receives this composite as owner. Those listeners read and write the
 * inherited background fields through the static package-level accessors at the bottom, so the
 * fields remain protected. setStyle pushes an existing BackgroundStyle back into the combo palette
 * and the image chooser. Subclasses can change which palette the combo uses by overriding
 * createBackgroundCombo.
 */
package com.synezo.evc.igu.dialogs.events.styleCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.BackgroundCompo;
import com.synezo.evc.igu.swtwidgets.ImageChooserComposite;
import com.synezo.evc.igu.swtwidgets.ToolBarPanel;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.gradient.Gradient;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.ImagePreviewControl;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolItem;

/**
 * This class represents the GUI to change the Background of an event.
 */
public abstract class BackgroundEventCompoBase extends BackgroundCompo {
	/**
	 * Prefix for the "name" data tag set on each widget. For example, the color combo is tagged
	 * with this prefix followed by ".selColor".
	 */
	protected static final String COMPO_CLASS_NAME = "com.synezo.evc.igu.dialogs.events.styleCompos.BackgroundEventCompo";

	/**
	 * Kept as a field so that a subclass can still adjust the outer grid after calling
	 * super.createControls(); the compact variant changes its marginTop this way.
	 */
	protected GridLayout layout;
	protected ImagePreviewControl spacer;

	/**
	 * Builds a BackgroundEventCompo
	 *
	 * @param parent
	 *            swt parent of this composite
	 * @param project
	 *            project model used as model.
	 */
	public BackgroundEventCompoBase(PComposite parent, EVCProjectModel project, boolean hasColor,
			boolean hasTransparnet, boolean hasImage) {
		super(parent, project, hasColor, hasTransparnet, hasImage);
	}

	/**
	 * Builds a BackgroundEventCompo
	 *
	 * @param parent
	 *            swt parent of this composite
	 * @param style
	 *            initial value for the EVC Background
	 * @param project
	 *            project model used as model.
	 */
	public BackgroundEventCompoBase(PComposite parent, BackgroundStyle style, EVCProjectModel project) {
		super(parent, style, project);
	}

	/**
	 * Creates all control of this composit
	 *
	 * <p>
	 * Made to be overriden by other subclasses to customize its contents.
	 * </p>
	 */
	@Override
	protected void createControls() {

		// Three columns with no margins, so the color column and the image panel sit flush inside
		// whatever parent layout hosts this composite.
		layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginTop = 0;
		this.setLayout(layout);

		// The composite fills the parent's width but keeps its natural height.
		this.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		// This container holds only the color panel. It is top-aligned, with a 2-pixel top margin
		// that lines the combo up with the image panel beside it.
		PComposite cont = new PComposite(this, SWT.NONE);
		GridLayout gLayout = new GridLayout(1, false);
		gLayout.marginHeight = 0;
		gLayout.marginWidth = 0;
		gLayout.marginTop = 2;
		cont.setLayout(gLayout);
		cont.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, false, true));

		// The image panel takes the remaining width and starts with a 40-pixel height hint.
		this.imagePanel = new PComposite(this);
		imagePanel.setBackgroundMode(SWT.INHERIT_DEFAULT);
		gLayout = new GridLayout(1, false);
		gLayout.marginHeight = 0;
		gLayout.marginWidth = 0;
		imagePanel.setLayout(gLayout);
		imagePanel.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		((GridData) imagePanel.getLayoutData()).heightHint = 40;

		// Each panel is built only when its flag allows it. With neither flag set, the composite
		// still holds the two empty containers.
		if (colorAllowed) {
			createColorPanel(cont);
		}

		if (imageAllowed) {
			createImagePanel(imagePanel);
		}
	}

	/**
	 * Creates the color combo, using the background palette when transparency is allowed.
	 */
	protected void createBackgroundCombo(PComposite imagePanel, Listener listener) {

		// When transparency is allowed, the combo uses the BACKGROUND palette; otherwise it uses
		// BACKGROUND_COMPO.
		if (transparentAllowed) {
			colorPicker = new ColorCombo(imagePanel, SWT.NONE, listener, PaletteConfig.BACKGROUND);
		} else {
			colorPicker = new ColorCombo(imagePanel, SWT.NONE, listener, PaletteConfig.BACKGROUND_COMPO);
		}
	}

	/**
	 * Creates the color panel.
	 *
	 * <p>
	 * It is the part that allows to select and configure the color.
	 * </p>
	 */
	@Override
	protected PComposite createColorPanel(Composite parent) {
		// This local container shadows the imagePanel field. It is themed dark and holds only the
		// color combo.
		PComposite imagePanel = new PComposite(parent, ThemeVariant.DARK);
		GridData layoutData = new GridData(GridData.BEGINNING, GridData.CENTER, false, true);
		layoutData.widthHint = 60;
		imagePanel.setLayoutData(layoutData);

		GridLayout imageLayout = new GridLayout();
		imageLayout.marginWidth = 0;
		imageLayout.marginHeight = 0;
		imagePanel.setLayout(imageLayout);

		// A single listener instance is passed both to the combo constructor and to the
		// SWT.Selection registration below.
		final BackgroundTypeListener listener = new BackgroundTypeListener(this);

		createBackgroundCombo(imagePanel, listener);

		colorPicker.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Tags the combo with the composite prefix so it can be found by name.
		colorPicker.setData("name", COMPO_CLASS_NAME + ".selColor"); //$NON-NLS-1$ $NON-NLS-2$

		colorPicker.addListener(SWT.Selection, listener);

		((GridData) imagePanel.getLayoutData()).widthHint = 50;

		return imagePanel;
	}

	@Override
	protected void createImagePanel(PComposite parent) {
		// An empty 10-pixel-high row that pushes the image chooser down inside the image panel.
		PComposite spacer = new PComposite(parent, SWT.NONE);

		GridLayout imageLayout = new GridLayout(1, false);
		imageLayout.marginHeight = 0;
		imageLayout.marginWidth = 0;
		spacer.setLayout(imageLayout);

		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		gridData.heightHint = 10;
		spacer.setLayoutData(gridData);

		// The chooser receives this composite twice and the image panel as its parent; its
		// listener reports image changes back to this composite.
		this.imageChooser = new ImageOptionsTextField(this, this, parent);
		this.imageChooser.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		this.imageChooser.addListener(new ImageChooserListener(this));

		// The chooser is cast to ToolBarPanel, so the check items are added to its second toolbar;
		// any other chooser type would fail here with a ClassCastException.
		repeatHorItem = new ToolItem(((ToolBarPanel) this.imageChooser).getToolBar2(), SWT.CHECK);
		repeatHorItem.setData("name", COMPO_CLASS_NAME + ".repeatHor");
		repeatHorItem.setToolTipText(Messages2.getMessage("BackgroundCompo.3"));
		repeatHorItem.setImage(
				ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir + "layout_horiz_disabled.png")));

		repeatVerItem = new ToolItem(((ToolBarPanel) this.imageChooser).getToolBar2(), SWT.CHECK);
		repeatVerItem.setData("name", COMPO_CLASS_NAME + ".repeatVer");
		repeatVerItem.setToolTipText(Messages2.getMessage("BackgroundCompo.4"));
		repeatVerItem.setImage(
				ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir + "layout_vert_disabled.png")));

		// The selection listeners are attached only once both repeat items exist; each listener
		// receives this composite as its owner.
		repeatHorItem.addSelectionListener(new RepeatXListener(this));
		repeatVerItem.addSelectionListener(new RepeatYListener(this));
	}

	/**
	 * Sets the given style to the controls of this composite
	 *
	 * @param style
	 *            new value for EVC Background
	 */
	@Override
	public void setStyle(BackgroundStyle style) {
		// The inherited fields are set first. The palette is then re-applied using the same
		// transparency rule as createBackgroundCombo, and only if a combo was built.
		super.setStyle(style);

		if (colorPicker != null) {
			colorPicker.setPaletteConfig(transparentAllowed ? PaletteConfig.BACKGROUND : PaletteConfig.BACKGROUND_COMPO);
		}

		// The chooser's path is replaced only when the style has a background image that holds an
		// actual image; otherwise the chooser keeps whatever path it already shows.
		if (!(style.getBackgroundImage() == null || style.getBackgroundImage().getImage() == null)) {
			imageChooser.setImagePath(style.getBackgroundImage().getImage().getFullPath());
		}
	}

	// Accessors used by the listener classes of this package.
	static ColorCombo getBackgroundCombo(BackgroundEventCompoBase owner) {
		// Each accessor takes the owner explicitly and reads or writes one inherited field
		// directly, without refreshing any widget.
		return owner.colorPicker;
	}

	static ImageChooserComposite getImageChooser(BackgroundEventCompoBase owner) {
		return owner.imageChooser;
	}

	static RGB getColor(BackgroundEventCompoBase owner) {
		return owner.color;
	}

	static void setGradient(BackgroundEventCompoBase owner, Gradient value) {
		owner.gradient = value;
	}

	static void setHasImage(BackgroundEventCompoBase owner, boolean value) {
		owner.transparent = value;
	}

	static EVCImage getImage(BackgroundEventCompoBase owner) {
		return owner.image;
	}

	static void setImage(BackgroundEventCompoBase owner, EVCImage value) {
		owner.image = value;
	}

	static String getImagePath(BackgroundEventCompoBase owner) {
		return owner.imagePath;
	}

	static void setImagePath(BackgroundEventCompoBase owner, String value) {
		owner.imagePath = value;
	}

	static EVCProjectModel getProjectModel(BackgroundEventCompoBase owner) {
		return owner.project;
	}

	static ToolItem getRepeatHorItem(BackgroundEventCompoBase owner) {
		return owner.repeatHorItem;
	}

	static ToolItem getRepeatVerItem(BackgroundEventCompoBase owner) {
		return owner.repeatVerItem;
	}

	/**
	 * These two setters change only the stored repeat flags; the check state of the matching
	 * ToolItem is separate and is reached through the getters above.
	 */
	static void setRepeatHor(BackgroundEventCompoBase owner, boolean value) {
		owner.repeatX = value;
	}

	static void setRepeatVer(BackgroundEventCompoBase owner, boolean value) {
		owner.repeatY = value;
	}
}
