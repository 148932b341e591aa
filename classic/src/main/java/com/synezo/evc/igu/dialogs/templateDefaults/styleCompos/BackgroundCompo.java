/*
 * Builds the template-defaults version of the background style editor: a background colour combo
 * plus an image panel that holds a path chooser and two check items for horizontal and vertical
 * repetition. Each control is wired to a small listener class in this package. Those listeners
 * change the compo's inherited image, imagePath, repeatX and repeatY state through the static
 * accessors at the end of the class, then fire a property change on the compo.
 */
package com.synezo.evc.igu.dialogs.templateDefaults.styleCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.styleCompos.BackgroundEventCompoBase;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.swtwidgets.CompactToolBarPanel;
import com.synezo.evc.igu.swtwidgets.ToolBarPanel;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.ColorCombo;
import com.synezo.pcontrols.pcombo.PaletteConfig;
import com.synezo.pcontrols.theme.ThemeResources;
import com.swtdesigner.ResourceManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolItem;

public class BackgroundCompo extends BackgroundEventCompoBase {

	public BackgroundCompo(PComposite parent, BackgroundStyle bs, EVCProjectModel pm) { super(parent, bs, pm); }

	@Override
	protected void createBackgroundCombo(PComposite parent, Listener colorCtrl) {
		// The combo is handed back through the inherited colorPicker field, not a return
		// value.
		super.colorPicker = new ColorCombo(parent, SWT.NONE, colorCtrl, PaletteConfig.BACKGROUND_COMPO_NO_EYEDROP);
	}

	/**
	 * The two repeat toggles are added to the chooser's second toolbar, so the casts below need
	 * the CompactToolBarPanel to be a ToolBarPanel; otherwise they throw ClassCastException.
	 */
	@Override
	protected void createImagePanel(PComposite parent) {
		
		PComposite container = new PComposite(parent, SWT.NONE);
		GridLayout gl_container = new GridLayout(1, false);
		gl_container.marginHeight = 0;
		gl_container.marginWidth = 0;
		container.setLayout(gl_container);

		GridData gd_container = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		// Fills the available width but asks for only 10 pixels of height and takes no extra
		// vertical space.
		gd_container.heightHint = 10;
		container.setLayoutData(gd_container);
		
		super.imageChooser = new CompactToolBarPanel(this);
		imageChooser.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		// Text coming from the chooser goes to ImagePathListener, which validates it, updates the
		// image fields and fires P_IMAGE.
		imageChooser.addListener(new ImagePathListener(this));
		
		super.repeatHorItem = new ToolItem(((ToolBarPanel)imageChooser).getToolBar2(), SWT.CHECK);
		repeatHorItem.setData("name", "com.synezo.evc.igu.dialogs.events.styleCompos.BackgroundEventCompo.repeatHor");
		repeatHorItem.setToolTipText(Messages2.getMessage("BackgroundCompo.3"));
		repeatHorItem.setImage(ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir+"layout_horiz_disabled.png")));
		
		repeatVerItem = new ToolItem(((ToolBarPanel)imageChooser).getToolBar2(), SWT.CHECK);
		repeatVerItem.setData("name", "com.synezo.evc.igu.dialogs.events.styleCompos.BackgroundEventCompo.repeatVer");
		repeatVerItem.setToolTipText(Messages2.getMessage("BackgroundCompo.4"));
		repeatVerItem.setImage(ResourceManager.getImage( EVCPlugin.getImageDescriptor(ThemeResources.propertiesDir+"layout_vert_disabled.png")));
		
		// SWT check items flip their selection before selection listeners run, so the repeat
		// listeners read the new state with getSelection.
		repeatHorItem.addSelectionListener(new RepeatHorizontalListener(this));
		repeatVerItem.addSelectionListener(new RepeatVerticalListener(this));
	}

	// SYNTHETIC-ACCESS METHODS

	static void setImage(BackgroundCompo self, EVCImage image) { self.image = image; }

	/**
	 * When the image is removed or fails to load, ImagePathListener stores an empty string here,
	 * not null.
	 */
	static void setImagePath(BackgroundCompo self, String imagePath) { self.imagePath = imagePath; }

	static String getImagePath(BackgroundCompo self) { return self.imagePath; }

	/**
	 * Returns the inherited project field; ImagePathListener uses its file manager to build an
	 * EVCImage.
	 */
	static EVCProjectModel getModel(BackgroundCompo self) { return self.project; }

	static ToolItem getRepeatHorItem(BackgroundCompo self) { return self.repeatHorItem; }

	/**
	 * Only stores the flag; the repeat listener fires the matching property change afterwards.
	 */
	static void setRepeatX(BackgroundCompo self, boolean repeat) { self.repeatX = repeat; }

	static ToolItem getRepeatVerItem(BackgroundCompo self) { return self.repeatVerItem; }

	static void setRepeatY(BackgroundCompo self, boolean repeat) { self.repeatY = repeat; }
}
