/*
 * Widget palette with three push tool items. One toggles collapse using minus and plus icons; the
 * other two choose between an image view and a list view. Each item gets a "name" data entry, an
 * icon and a localized tooltip, and its behavior is delegated to a listener object that receives
 * this palette. Static package-level accessors expose the palette viewer and the collapsed flag to
 * other classes in this package. The viewer is null until setPaletteViewer is called.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.AbstractEvcPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.FunctionsPaletteViewer;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Palette with tool items to collapse the widgets and to switch between the image and list views.
 */
public class WidgetsPalette extends AbstractEvcPalette{

	protected final static String COLLAPSE_WIDGETS_KEY = "collapse_widgets";
	private FunctionsPaletteViewer paletteViewer;
	/** Whether the widgets are collapsed */
	private boolean collapsed;
		
	/**	Constructor
	 * It sets the background of the parent
	 * @param parent	Composite which must contain this palette/toolbar
	 * @param style		Style of this composite
	 * @param model		Project to which this palette belongs
	 */
	public WidgetsPalette(Composite parent, int style, EVCProjectModel model) {
		super(parent, style, model);
		collapsed = false;
		// Sets the parent's background, not this palette's own, to GefResources.GRAY_150.
		parent.setBackground(GefResources.GRAY_150);
	}

	@Override
	protected void createToolItems(ToolBar parent){
		
		// Six icons are loaded: a plain and a selected version for each view, plus minus and plus
		// icons for the collapse toggle.
		ImageDescriptor screenshotImage=EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+File.separator+"screenshots.gif");
		ImageDescriptor screenshotImageSel=EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+File.separator+"screenshots_selected.gif");
		
		ImageDescriptor listImage=EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+File.separator+"screens_list.png");
		ImageDescriptor listImageSel=EVCPlugin.getImageDescriptor("icons"+File.separator+"EvcPalette icons"+File.separator+"screens_list_selected.png");
			
		ImageDescriptor imageDescMinusIcon=EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"minus-white.png");
		ImageDescriptor imageDescPlusIcon=EVCPlugin.getImageDescriptor("icons"+File.separator+"Actions images"+File.separator+"plus-white.png");
		
		// Creation order fixes the order on the toolbar: collapse, image view, list view.
		ToolItem collapse = new ToolItem(parent, SWT.PUSH);
		ToolItem imageWidgets = new ToolItem(parent, SWT.PUSH);
		ToolItem listWidgets = new ToolItem(parent, SWT.PUSH);

		collapse.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor. FunctionsToolCompo.CollapseWidgets");
		collapse.setImage(ResourceManager.getImage(imageDescMinusIcon));
		collapse.setToolTipText(Messages2.getMessage("MyWidgetsToolCompo.19"));
		imageWidgets.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor. FunctionsToolCompo.ImageWidgets");
		// The image view starts selected: it shows the selected screenshot icon, while the list
		// item shows the plain list icon.
		imageWidgets.setImage(ResourceManager.getImage(screenshotImageSel));
		imageWidgets.setToolTipText(Messages2.getMessage("MyWidgetsToolCompo.20"));
		listWidgets.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.FunctionsToolCompo.ListWidgets");
		listWidgets.setImage(ResourceManager.getImage(listImage));
		listWidgets.setToolTipText(Messages2.getMessage("MyWidgetsToolCompo.21"));
		
		// The collapse listener gets the minus and plus icons. Each view listener gets its own
		// item with that item's selected icon, plus the other view item with its plain icon.
		// SelectOptionZeroListener goes to the list item and SelectOptionOneListener to the image
		// item.
		collapse.addSelectionListener(new ToggleImageSelectionListener(this, collapse, imageDescMinusIcon, imageDescPlusIcon));		
		listWidgets.addSelectionListener(new SelectOptionZeroListener(this, listWidgets, listImageSel,imageWidgets,screenshotImage));		
		imageWidgets.addSelectionListener(new SelectOptionOneListener(this, imageWidgets, screenshotImageSel,listWidgets,listImage));
	}
	
	public void setPaletteViewer(PaletteViewer scroller){
		// The cast requires a FunctionsPaletteViewer; any other PaletteViewer throws
		// ClassCastException.
		this.paletteViewer = (FunctionsPaletteViewer)scroller;
	}

	/**
	 * Each static accessor takes the instance, letting classes in this package read the viewer and
	 * read or write the collapsed flag.
	 */
	static FunctionsPaletteViewer getPaletteViewer(WidgetsPalette widgetsPalette) {
		return widgetsPalette.paletteViewer;
	}
	
	static boolean isCollapsed(WidgetsPalette widgetsPalette) {
		return widgetsPalette.collapsed;
	}
	
	static void setCollapsed(WidgetsPalette widgetsPalette, boolean collapsed) {
		widgetsPalette.collapsed = collapsed;
	}
	
}
