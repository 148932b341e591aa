/*
 * Builds the widgets palette panel: a gray palette whose toolbar holds buttons to add a widget
 * group, import, export and download widgets, remove all widgets, collapse them, and switch
 * between image and list views. createToolItems creates each button and hands it a listener that
 * holds this editor. Those listeners read and change editor state through the package-level static
 * helpers at the end, which expose the project model, the palette viewer and the collapsed flag.
 * Export, download, collapse and the two view buttons exist only when feature flag "11" is
 * enabled.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes;

import com.synezo.evc.FeatureFlags;
import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.AbstractEvcPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPaletteViewer;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class WidgetsPaletteEditor
	extends
	AbstractEvcPalette
{
	/**
	 * Set only through setPaletteViewer, so getPaletteViewer returns null if asked before that
	 * call.
	 */
	private WidgetPaletteViewer	paletteViewer;
	/**
	 * Starts false, matching the collapse button's initial minus image; listeners read and write
	 * it through isCollapsed and setCollapsed.
	 */
	private boolean				collapsed			= false;

	protected static final String	COLLAPSE_WIDGETS_KEY	= "collapse_widgets";
	
	/**
	 * The parent is colored here and this palette in initLayout, so both share the same gray.
	 */
	public WidgetsPaletteEditor (Composite parent, int style,
			EVCProjectModel projectModel)
	{
		super(parent, style, projectModel);
		parent.setBackground(GefResources.GRAY_150);
	}

	@Override
	protected void initLayout ()
	{
		// The base layout is built first, then the background is applied over it.
		super.initLayout();
		this.setBackground(GefResources.GRAY_150);
	}

	@Override
	protected void createToolItems (ToolBar toolBar)
	{
		// Normal and selected images for the two views; they are used only by the flagged view
		// buttons near the end.
		ImageDescriptor imageDescriptor = EVCPlugin.getImageDescriptor("icons"
				+ File.separator + "EvcPalette icons" + File.separator
				+ "screenshots.gif");
		ImageDescriptor selectedImageDescriptor = EVCPlugin
				.getImageDescriptor("icons" + File.separator
						+ "EvcPalette icons" + File.separator
						+ "screenshots_selected.gif");
		ImageDescriptor listImageDescriptor = EVCPlugin.getImageDescriptor(
				"icons" + File.separator + "EvcPalette icons" + File.separator
						+ "screens_list.png");
		ImageDescriptor selectedListImageDescriptor = EVCPlugin
				.getImageDescriptor("icons" + File.separator
						+ "EvcPalette icons" + File.separator
						+ "screens_list_selected.png");
		ImageDescriptor downloadImageDescriptor = EVCPlugin.getImageDescriptor("icons" + File.separator
						+ "EvcPalette icons" + File.separator
						+ "download.png");

		// Creation order fixes toolbar order: add, import, export, download, remove all, collapse,
		// image view, list view. With flag "11" off, only add, import and remove all appear.
		ToolItem addWidget = new ToolItem(toolBar, SWT.PUSH);
		addWidget.setData("name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.MyWidgetsToolCompo.AddWidgetGroup");
		addWidget.addSelectionListener(new CreateWidgetsGroupListener(this));
		addWidget.setImage(ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons" + File.separator + "Actions images"
						+ File.separator + "plus.png")));
		addWidget.setToolTipText(Messages2.getMessage("MyWidgetsToolCompo.6"));

		ToolItem importGallery = new ToolItem(toolBar, SWT.PUSH);
		importGallery
				.setData("name",
						"com.synezo.evc.igu.main.editor.doublePaletteEditor.MyWidgetsToolCompo.ImportWidgets");
		importGallery.addSelectionListener(new ImportWidgetsListener(this));
		importGallery.setImage(ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons" + File.separator + "Actions images"
						+ File.separator + "arrow-bottom-right.png")));
		importGallery
				.setToolTipText(Messages2.getMessage("MyWidgetsToolCompo.12"));

		// Export, download, collapse and the view pair each test the same flag in separate blocks,
		// so they appear or vanish together only because the key is the same.
		if (FeatureFlags.isEnabled("11"))
		{
			ToolItem exportGallery = new ToolItem(toolBar, SWT.PUSH);
			exportGallery
					.setData(
							"name",
							"com.synezo.evc.igu.main.editor.doublePaletteEditor.MyWidgetsToolCompo.ExportWidgets");
			exportGallery.addSelectionListener(new ExportWidgetsListener(this));
			exportGallery
					.setImage(ResourceManager.getImage(EVCPlugin
							.getImageDescriptor("icons" + File.separator
									+ "Actions images" + File.separator
									+ "arrow-top-right.png")));
			exportGallery
					.setToolTipText(Messages2.getMessage("MyWidgetsToolCompo.18"));
		}

		if (FeatureFlags.isEnabled("11")) {
			ToolItem downloadGalleries = new ToolItem(toolBar, SWT.PUSH);
			downloadGalleries
					.setData(
							"name",
							"com.synezo.evc.igu.main.editor.doublePaletteEditor.MyWidgetsToolCompo.DownloadWidgets");
			downloadGalleries.addSelectionListener(new ExtrasLinkListener(this));
			downloadGalleries.setImage(ResourceManager.getImage(downloadImageDescriptor));
			downloadGalleries.setToolTipText(Messages2
					.getMessage("MyWidgetsToolCompo.22"));
		}

		
		// Created outside any flag check, so remove all is always present, placed after whichever
		// flagged buttons came before it.
		ToolItem removeWidget = new ToolItem(toolBar, SWT.PUSH);
		removeWidget.setData("name",
				"com.synezo.evc.igu.main.editor.doublePaletteEditor.MyWidgetsToolCompo.DeleteAllWidgets");
		removeWidget.setImage(ResourceManager.getImage(EVCPlugin
				.getImageDescriptor("icons" + File.separator + "Actions images"
						+ File.separator + "cross.png")));
		removeWidget.setToolTipText(Messages2
				.getMessage("RemoveAllWidgetsOperation.1"));
		removeWidget.addSelectionListener(new RemoveAllWidgetsListener(this));
		
		
		if (FeatureFlags.isEnabled("11")) {
			ImageDescriptor collapseWidgetsImageDescriptor = EVCPlugin
					.getImageDescriptor("icons" + File.separator
							+ "Actions images" + File.separator
							+ "minus-white.png");
			ImageDescriptor expandWidgetsImageDescriptor = EVCPlugin
					.getImageDescriptor("icons" + File.separator
							+ "Actions images" + File.separator
							+ "plus-white.png");

			// The toggle listener gets both the minus and plus images so it can switch the button
			// between them; the minus image is set first to match collapsed being false.
			ToolItem collapseWidgets = new ToolItem(toolBar, SWT.PUSH);
			collapseWidgets
					.setData(
							"name",
							"com.synezo.evc.igu.main.editor.doublePaletteEditor.MyWidgetsToolCompo.CollapseWidgets");
			collapseWidgets.addSelectionListener(new ToggleImageListener(this,
					collapseWidgets, collapseWidgetsImageDescriptor,
					expandWidgetsImageDescriptor));
			collapseWidgets.setImage(ResourceManager
					.getImage(collapseWidgetsImageDescriptor));
			collapseWidgets.setToolTipText(Messages2
					.getMessage("MyWidgetsToolCompo.19"));
		}

		
		if (FeatureFlags.isEnabled("11"))
		{
			// The image view starts with its selected image and the list view with its plain one,
			// so the image view is shown as active at first.
			final ToolItem isVisualStyle = new ToolItem(toolBar, SWT.PUSH);
			isVisualStyle.setData(
					"name",
					"com.synezo.evc.igu.main.editor.doublePaletteEditor.MyWidgetsToolCompo.ImageWidgets");
			isVisualStyle
					.setImage((ResourceManager.getImage(selectedImageDescriptor)));
			isVisualStyle.setToolTipText(Messages2.getMessage("MyWidgetsToolCompo.20"));
			
			final ToolItem noVisualStyle = new ToolItem(toolBar, SWT.PUSH);
			noVisualStyle.setData(
					"name",
					"com.synezo.evc.igu.main.editor.doublePaletteEditor.MyWidgetsToolCompo.ListWidgets");
			noVisualStyle.setImage((ResourceManager.getImage(listImageDescriptor)));
			noVisualStyle.setToolTipText(Messages2.getMessage("MyWidgetsToolCompo.21"));
			
			// Each view item swaps its own and the other item's image when selected
			noVisualStyle
					.addSelectionListener(new FirstTabSelectListener(this,
							noVisualStyle, selectedListImageDescriptor,
							isVisualStyle, imageDescriptor));

			// This listener gets its own selected image and the list button's plain image, the
			// inverse of the arguments given to the list button's listener.
			isVisualStyle.addSelectionListener(new SecondTabSelectListener(this,
					isVisualStyle, selectedImageDescriptor, noVisualStyle,
					listImageDescriptor));
		}
	}

	

	/**
	 * @param viewer the palette viewer to set
	 */
	public void setPaletteViewer (PaletteViewer viewer)
	{
		// The cast requires a WidgetPaletteViewer; any other PaletteViewer fails here with a
		// ClassCastException.
		this.paletteViewer = (WidgetPaletteViewer) viewer;
	}

	/**
	 * These static helpers take the editor as an explicit argument and let listeners in this
	 * package reach its state without public getters.
	 */
	static EVCProjectModel getModel(WidgetsPaletteEditor editor)
	{
		return editor.projectModel;
	}

	static WidgetPaletteViewer getPaletteViewer(WidgetsPaletteEditor editor)
	{
		return editor.paletteViewer;
	}

	static boolean isCollapsed(WidgetsPaletteEditor editor)
	{
		return editor.collapsed;
	}

	/**
	 * Only records the flag; the collapse listener is expected to call this after switching the
	 * button image.
	 */
	static void setCollapsed(WidgetsPaletteEditor editor, boolean b) 
	{
		editor.collapsed = b;
	}
}
