/*
 * Builds the events-dialog page viewer. setup creates a NavigationViewer with a navigation tool
 * and no context menu, frames it, adds a zoom row (label and zoom combo), loads the current
 * project and applies a text zoom. The zoom row goes under the canvas when the outline is enabled,
 * or into a hidden holder otherwise. The first time the composite gets a non-empty size, setBounds
 * fits all content and may then switch to a preference zoom. The ZoomManager of the root edit part
 * is shared with the zoom combo and with package listeners through static accessors.
 * computeCanvasSize derives a canvas's displayed extent from its size, orientation and background
 * growth.
 */
package com.synezo.evc.igu.dialogs.events.viewer;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.actionCompos.insertInto.InsertIntoViewerComposite;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.NavigationTool;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ViewerKind;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.igu.gef.site.editParts.ZoomableRootEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.AbstractEVCGefEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.ZoomComboController;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractCanvas.BackgroundGrowthType;
import com.synezo.evc.model.actions.AbstractCanvas.Orientation;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.psashform.PSashForm;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.EditorPart;

/**
 * Composite that shows the page viewer of the events dialog together with its zoom palette.
 */
public class PageViewerComposite extends PComposite
{
	static final String className = "com.synezo.evc.igu.dialogs.events.viewer.n";

	private ZoomManager zoomManager;
	/**
	 * Stays true until setBounds first runs with a non-empty size. setAutoFit can arm it again.
	 */
	private boolean needsInitialZoom = true;
	private ZoomComboController palette;
	private PComposite pageComposite;
	private Control zoomControl;
	/**
	 * Set only by the constructor that takes an editor. When it is null, getHostEditor falls back
	 * to the registered user-interface editor.
	 */
	private AbstractEVCGefEditor editor;
	protected NavigationViewer viewer;

	private boolean zoomApplied = false;
	
	/**
	 * Must be set before initialize, because createViewerContent reads it. setup does this.
	 */
	private boolean outlineEnabled;

	public PageViewerComposite(PComposite parent, ThemeVariant theme)
	{
		super(parent, theme);
	}

	public PageViewerComposite(PComposite parent, AbstractEVCGefEditor host)
	{
		super(parent);
		editor = host;
	}

	/**
	 * The order matters: the flag first, then building, then zoom. applyZoom needs the zoomManager
	 * that createZoomPalette assigns.
	 */
	public void setup(ViewerKind type, String zoomValue, boolean outlineEnabled)
	{
	    this.outlineEnabled = outlineEnabled;
		initialize(type);
		applyZoom(zoomValue);
	}

	public void initialize(ViewerKind type)
	{
		GridLayout layout = new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);

		createViewerContent(type);
	}

	protected boolean isOutlineEnabled()
	{
		return outlineEnabled;
	}

	protected IEditorPart getHostEditor()
	{
		// The registry lookup is cast to IEditorPart. The result is also cast to EditorPart in
		// createZoomPalette.
		return editor != null ? editor : (IEditorPart) EditorManager.getEditor(EditorType.USER_INTERFACE);
	}

	private void createViewerContent(ViewerKind type)
	{
		PComposite pageFrame;

		// The viewer is created before the frame so that createPControl can place its control
		// inside the frame.
		createViewer(type);
		pageFrame = new PComposite(this, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		pageFrame.setLayout(layout);
		pageFrame.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		viewer.createPControl(pageFrame);
		// This margin is set after the control is created, so it takes effect on the frame's next
		// layout.
		if (!outlineEnabled)
		{
		    layout.marginBottom = 1;
		    pageFrame.setBackground(ThemeResources.colorHexEEEEEE);
		}
		RootEditPart rootEditPart = viewer.getRootEditPart();
		((MobileCanvasEditPart) rootEditPart).setZoomAnimated(true);
		
		PComposite outlineHolder;

		// With the outline enabled, the viewer's control is a ScrollableBottomPanel, and the zoom
		// row goes into its content panel.
		if(isOutlineEnabled())
		{
	        outlineHolder = ((ScrollableBottomPanel) viewer.getControl()).getContentPanel();
		}
		else
		{
		    // hidden holder so the zoom palette still has a parent
		    PComposite outlineHolderDummy = new PComposite(this, SWT.NONE, ThemeVariant.ULTRALIGHT_EVENTS);
		    // Excluding it from the grid and hiding it means it takes no space and shows nothing.
		    outlineHolderDummy.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, false, false));
		    ((GridData)outlineHolderDummy.getLayoutData()).exclude = true;
		    outlineHolderDummy.setVisible(false);
	        
	        outlineHolderDummy.setLayout(new GridLayout());
	        ((GridLayout) outlineHolderDummy.getLayout()).marginWidth = 0;
	        ((GridLayout) outlineHolderDummy.getLayout()).marginHeight = 0;
		    outlineHolder = outlineHolderDummy;
		}


		createZoomPalette(outlineHolder, rootEditPart);
		// The viewer starts by showing the whole current project. setContents can later replace
		// this with a single look.
		viewer.setContents(EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject());
		viewer.getControl().redraw();
		GridData data = new GridData(GridData.FILL, GridData.FILL, true, true);
		((FigureCanvas) viewer.getControl()).setLayoutData(data);
	}

	protected void createViewer(ViewerKind type)
	{
		// The viewer part receives this composite, the host editor and the viewer kind.
		viewer = new EventsDialogViewerPart(this, getHostEditor(), type);
		viewer.setContextMenu(null);
		viewer.getEditDomain().setActiveTool(new NavigationTool());
	}

	private PComposite createZoomPalette(PComposite parent, RootEditPart rootEditPart)
	{

		// The row has three columns: the label, the combo, and a cell left for a control added by
		// the caller (OutlineViewerComposite adds its check button there).
		pageComposite = new PComposite(parent, SWT.NONE);
		pageComposite.setLayout(new GridLayout(3, false));
		((GridLayout) pageComposite.getLayout()).marginHeight = 0;
		((GridLayout) pageComposite.getLayout()).marginWidth = 0;
		((GridLayout) pageComposite.getLayout()).marginLeft = 6;

		pageComposite.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
		((GridData)pageComposite.getLayoutData()).verticalIndent = -1;
		PLabel zoomLabel = new PLabel(pageComposite, SWT.NONE);
		zoomLabel.setText(Messages2.getMessage("PageViewerComposite.0")); //$NON-NLS-1$
		palette = new ZoomComboController((EditorPart) getHostEditor());
		zoomControl = palette.createControl(pageComposite);
		((FontStyleComposite) zoomControl).setHeight(17);
		((FontStyleComposite) zoomControl).setBackground(ThemeResources.colorBackground);
		zoomControl.setLayoutData(new GridData());
		((GridData) zoomControl.getLayoutData()).heightHint = 17;
		((GridData) zoomControl.getLayoutData()).widthHint = 100;

		zoomManager = ((ZoomableRootEditPart) rootEditPart).getZoomManager();
		// Nine fixed levels run from 33% to 400%, and the combo steps through these.
		double[] zoomLevels = new double[] { .33, .5, 0.75, 1, 1.25, 1.5, 2, 3, 4 };
		zoomManager.setZoomLevels(zoomLevels);
		palette.setZoomManager(((ZoomableRootEditPart) rootEditPart).getZoomManager());
		// The combo starts disabled.
		palette.setEnabled(false);

		// Both listeners receive this composite and reach zoomManager and palette through the
		// static accessors.
		palette.getZoomCombo().addSelectionListener3(new ZoomSelectionListener(this));
		zoomControl.addTraverseListener(new ZoomTraverseListener(this));

		return getPageComposite();
	}

	public void setZoomLabelName(String name)
	{
		if(zoomControl != null)
		{
			// Stores the name with ".zoom" appended under the widget-data key "name": for example,
			// "page" becomes "page.zoom". Nothing happens before the zoom row exists.
			zoomControl.setData("name", name + ".zoom");
		}
	}

	public void setContents(AbstractModel look)
	{
		viewer.setContents(look);
		viewer.getControl().redraw();
	}

	public void applyZoom(String value)
	{
		// The text is handed to ZoomManager.setZoomAsText, for example a percentage string or
		// ZoomManager.FIT_ALL. It fails if called before initialize.
		zoomManager.setZoomAsText(value);
	}

	@Override
	public void dispose()
	{
		// The palette is released first, and the viewer is deselected and emptied before its
		// reference is dropped. After this, getViewer returns null.
		palette.dispose();
		zoomManager = null;
		viewer.deselectAll();
		viewer.setContents(null);
		viewer = null;
		super.dispose();
	}

	public NavigationViewer getViewer()
	{
		return viewer;
	}

	/**
	 * The edit part of the viewer's contents.
	 */
	public EditPart getContentsPart()
	{
		return viewer.getContents();
	}

	@Override
	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		// The body runs only on the first non-empty bounds, unless setAutoFit(true) arms it again.
		if(needsInitialZoom && width > 0 && height > 0)
		{

			// The viewport is shrunk by 4 pixels on each side while zooming, so FIT_ALL leaves a
			// small border. For example, 800x600 bounds fit into 796x596; the full size is
			// restored after the zoom is set.
			zoomManager.getViewport().setBounds(new Rectangle(0, 0, width - 4, height - 4));
			String defaultZoom = "100"; //$NON-NLS-1$
			// When the grandparent is an InsertIntoViewerComposite, "eventsDialogZoom2" is read;
			// every other parent reads "eventsDialogZoom". A value that does not parse as a number
			// makes parseDouble throw.
			String value = (getParent().getParent() instanceof InsertIntoViewerComposite) ? EVCPlugin.getDefault().getPreferenceStore()
					.getString("eventsDialogZoom2") : EVCPlugin.getDefault().getPreferenceStore()
					.getString("eventsDialogZoom");
			// values above 10 are percentages, smaller ones are scale factors
			if(Double.parseDouble(value) > 10)
			{
				// A value such as "150" is above 10, so it is used directly as a percentage.
				defaultZoom = value;
			}
			else if(!defaultZoom.equals(value))
			{
				// A factor such as 1.5 is read again as a double and multiplied by 100, giving
				// "150.0". A value equal to "100" leaves the default unchanged.
				defaultZoom = (getParent().getParent() instanceof InsertIntoViewerComposite) ? String.valueOf(EVCPlugin.getDefault().getPreferenceStore()
						.getDouble("eventsDialogZoom2")
						* 100) : String.valueOf(EVCPlugin.getDefault().getPreferenceStore().getDouble("eventsDialogZoom") * 100);

			}
			if(!zoomApplied)
			{
				// FIT_ALL is applied first. The preference zoom then replaces it, unless the
				// integer preference is -1 or the grandparent is a PSashForm, in which cases the
				// fit stays.
				applyZoom(ZoomManager.FIT_ALL);

				if(EVCPlugin.getDefault().getPreferenceStore().getInt("eventsDialogZoom") != -1
						&& !(getParent().getParent() instanceof PSashForm))
				{
					applyZoom(defaultZoom);
				}
			}
			zoomManager.getViewport().setBounds(new Rectangle(0, 0, width, height));

			// Clearing the flag means later resizes keep whatever zoom the user has chosen.
			needsInitialZoom = false;
		}
	}

	public void setPaletteWidth(int width)
	{
		// Does nothing before the zoom row exists or after it has been disposed.
		if(zoomControl != null && !zoomControl.isDisposed())
		{
			((GridData) zoomControl.getLayoutData()).widthHint = width;
		}
	}

	public void setAutoFit(boolean autoFit)
	{
		needsInitialZoom = autoFit;
	}

	public PComposite getPageComposite()
	{
		return pageComposite;
	}

	/**
	 * Returns the extent to show for a canvas. A null canvas gives 320x568. Otherwise the canvas
	 * size, swapped for landscape, is the minimum, and content beyond it is kept only in
	 * directions where the background grows (on every side for WEB).
	 */
	protected Dimension computeCanvasSize(AbstractCanvas canvas)
	{
		Dimension done = null;
		if(canvas != null)
		{
			EVCDimension canvasSize = new EVCDimension(canvas.getCanvasSize());
			// Landscape swaps the sides, so 320x568 becomes 568x320.
			if(canvas.getOrientation2().equals(Orientation.LANDSCAPE))
			{
				int height = canvasSize.width;
				canvasSize.width = canvasSize.height;
				canvasSize.height = height;
			}

			int suggestedWidth = canvasSize.width;
			int suggestedHeight = canvasSize.height;
			// Devices other than WEB measure growth by the canvas's background growth type, while
			// WEB measures the extent of the content.
			if(!canvas.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB))
			{
				done = GefHelpers.computeGrowthExtent(canvas, getViewer(), canvas.getBackgroundGrowth());
			}
			else
			{
				done = GefHelpers.computeCanvasExtent((AbstractModel) canvas, (EditPartViewer) getViewer());
			}

			// on devices, a direction in which the background does not grow keeps the canvas size

			boolean isHfixed = false;
			boolean isVfixed = false;
			if(!canvas.getProject().getSimulationSettings().getApiSimulationDevice().equals(SimulationDevice.WEB))
			{
				// A side is fixed unless the growth includes it. For example, VERTICAL growth on a
				// 320x568 canvas with a 400x900 extent gives 320x900.
				isHfixed = !(canvas.getBackgroundGrowth().equals(BackgroundGrowthType .HORIZONTAL) || canvas.getBackgroundGrowth().equals(BackgroundGrowthType .BOTH));
				isVfixed = !(canvas.getBackgroundGrowth().equals(BackgroundGrowthType .VERTICAL) || canvas.getBackgroundGrowth().equals(BackgroundGrowthType .BOTH));
			}

			// On WEB both flags stay false, so each side is only raised to at least the canvas
			// size.
			if(done.width < suggestedWidth || isHfixed)
			{
				done.width = suggestedWidth;
			}
			if(done.height < suggestedHeight || isVfixed)
			{
				done.height = suggestedHeight;
			}

			done = new Dimension(done.width, done.height);
		}
		else
		{
			done = new Dimension(320, 568);
		}
		return done;
	}

	public ZoomManager getZoomManager()
	{
		return zoomManager;
	}

	// accessors for the listener classes of this package
	static ZoomManager zoomManagerOf(PageViewerComposite composite)
	{
		return composite.zoomManager;
	}

	static ZoomComboController paletteOf(PageViewerComposite composite)
	{
		return composite.palette;
	}

}
