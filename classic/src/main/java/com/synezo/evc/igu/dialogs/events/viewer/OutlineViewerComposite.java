/*
 * Lays out a horizontal sash with a page viewer on the left and an outline tree of looks on the
 * right. Both viewers share one LookFlagViewer and are registered in one ActivePanelSynchronizer.
 * The page viewer's initial zoom comes from the "eventsDialogZoom2" preference. A check button
 * wired to a VisibilityToggleListener sits in the viewer's zoom row. Outline selection is handled
 * by a SelectedLookListener, which reaches private fields through the static accessors at the end.
 * setSelectedModel and reselectPart restore the last single selected look, and dispose detaches
 * both viewers before the widgets go.
 */
package com.synezo.evc.igu.dialogs.events.viewer;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.actionCompos.LookFlagViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ActivePanelSynchronizer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ViewerKind;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.igu.gef.site.editParts.ZoomableRootEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.PaletteOutlinePage;
import com.synezo.evc.igu.main.editor.outline.NavigationOutlineViewer;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.psashform.PSashForm;
import com.synezo.pcontrols.psashform.SashFormBase;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.RootTreeEditPart;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Shows a page viewer together with an outline tree of looks for the event editor.
 */
public class OutlineViewerComposite extends PComposite
{
	PageViewerComposite pageViewer;
	private PComposite outlineHost;
	private ActivePanelSynchronizer viewerGroup;
	private NavigationOutlineViewer outlineViewer;
	/**
	 * Holds whatever was last passed to setSelectedModel and is returned as is by
	 * getSelectedModel.
	 */
	protected AbstractModel selectedModel = null;
	/**
	 * The last outline part holding exactly one GraphicalLook, set by setSelectedModel or
	 * setSelectedPart. While it is null, reselectPart does nothing.
	 */
	private EditPart selectedPart;
	private ZoomListener zoomListener;
	private ZoomManager zoomManager;
	private PButton toggleButton;

	SashFormBase sashForm;

	public OutlineViewerComposite(PComposite parent)
	{
		this(parent, ThemeVariant.ULTRALIGHT);
	}

	public OutlineViewerComposite(PComposite parent, ThemeVariant theme)
	{
		super(parent, theme);
		buildLayout();
	}

	private void buildLayout()
	{
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		// The page composite is created first and the outline host second, so the first weight
		// applies to the viewer.
		sashForm = new PSashForm(this, SWT.HORIZONTAL | SWT.SMOOTH);
		sashForm.setSashWidth(6);
		sashForm.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		sashForm.setBackground(ThemeResources.colorBackground);
		PComposite webPageComposite = new PComposite(sashForm, getTheme().getVariant());
		GridLayout composLayout = new GridLayout();
		composLayout.marginHeight = 0;
		composLayout.marginWidth = 0;
		webPageComposite.setLayout(composLayout);

		pageViewer = new PageViewerComposite(webPageComposite, getTheme().getVariant());
		pageViewer.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		// The same LookFlagViewer goes to the outline through setViewer and to the page viewer as
		// its state, so both work on one set of flags.
		LookFlagViewer flagger = new LookFlagViewer(true);
		buildOutline(sashForm, flagger);

		String zoomValue = EVCPlugin.getDefault().getPreferenceStore().getString("eventsDialogZoom2");

		// setup must run before any getViewer call, since it creates the viewer. Passing true puts
		// the zoom row into the viewer's bottom panel rather than a hidden holder.
		pageViewer.setup(ViewerKind.EVENTS_DIALOG, zoomValue, true);
		// Kept so dispose can detach the zoom listener from the same manager.
		zoomManager = ((ZoomableRootEditPart) pageViewer.getViewer().getRootEditPart()).getZoomManager();
		pageViewer.getViewer().setViewerState(flagger);
		((MobileCanvasEditPart) pageViewer.getViewer().getRootEditPart()).getLayer("Mobile Layer").setBackgroundColor(ThemeResources.colorHexC3C3C3);

		// getViewerGroup creates the synchronizer on its first call.
		getViewerGroup().addViewer(pageViewer.getViewer());
		getViewerGroup().addViewer(outlineViewer);
		// 18 of 26 parts give the viewer about 69% of the width, leaving about 31% for the
		// outline.
		sashForm.setWeights(new int[] { 18, 8 });

		// The button's parent is the viewer's three-column zoom row, which exists only after
		// setup. The button starts checked.
		toggleButton = new PButton(pageViewer.getPageComposite(), SWT.CHECK);
		toggleButton.setText(Messages2.getMessage("PageViewerComposite.1"));
		toggleButton.setSelection(true);
		toggleButton.addSelectionListener(new VisibilityToggleListener(this));

		// Runs last because the listener needs outlineViewer, which buildOutline has already
		// created.
		addListeners();
	}

	private void buildOutline(Composite parent, LookFlagViewer flagger)
	{

		outlineViewer = new NavigationOutlineViewer();
		outlineViewer.setViewer(flagger);
		outlineViewer.setRootEditPart(new RootTreeEditPart());

		PaletteOutlinePage outlinePage = new PaletteOutlinePage(outlineViewer);
		outlineHost = new PComposite(parent, SWT.NONE, getTheme().getVariant());
		outlineHost.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
		GridLayout layout = new GridLayout();
		layout.marginHeight = 6;
		layout.marginTop = 10;
		layout.marginWidth = 10;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		outlineHost.setLayout(layout);

		PLabel outlineTitle = new PLabel(outlineHost, SWT.NONE);
		outlineTitle.setFont(ThemeResources.openSansRegular10);
		outlineTitle.setText("Outline");
		outlineTitle.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, false, false));
		((GridData)outlineTitle.getLayoutData()).heightHint = 22;

		Label separator = new Label(outlineHost, SWT.NONE);
		separator.setBackground(ThemeResources.colorHexB2B2B4);
		separator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		((GridData)separator.getLayoutData()).heightHint = 1;

		// The outline page builds its tree control inside the host, below the title and the
		// 1-pixel separator.
		outlinePage.buildControl(outlineHost);

	}

	public NavigationOutlineViewer getOutlineViewer()
	{
		return outlineViewer;
	}

	public NavigationViewer getViewer()
	{
		return pageViewer.getViewer();
	}

	public AbstractModel getSelectedModel()
	{
		return selectedModel;
	}

	public void setSelectedModel(AbstractModel selectedModel)
	{
		this.selectedModel = selectedModel;
		// The selection is read from the outline, not from the given model. selectedPart changes
		// only when exactly one resolved part holds a GraphicalLook; otherwise the previous part
		// is kept.
		List<EditPart> selected = EditPartGroupUtils.resolveSelection(outlineViewer.getSelectedEditParts());
		if(selected.size() == 1 && selected.get(0).getModel() instanceof GraphicalLook)
		{
			selectedPart = selected.get(0);
			outlineViewer.select(selectedPart);
		}
	}

	public void reselectPart()
	{
		if(selectedPart != null)
		{
			// Reapplies the remembered part as a fresh single-element selection.
			outlineViewer.setSelection(new StructuredSelection(selectedPart));
		}
	}

	@Override
	public void dispose()
	{
		// Listeners and viewers are detached, and the outline is emptied and deselected, before
		// the page viewer and then the widget tree are disposed. Clearing viewerGroup means a
		// later getViewerGroup call builds a new synchronizer.
		zoomManager.removeZoomListener(zoomListener);
		getViewerGroup().removeViewer(outlineViewer);
		getViewerGroup().removeViewer(pageViewer.getViewer());
		outlineViewer.setContents(null);
		outlineViewer.deselectAll();
		pageViewer.dispose();
		viewerGroup = null;
		super.dispose();
	}

	public ActivePanelSynchronizer getViewerGroup()
	{
		if(viewerGroup == null)
		{
			viewerGroup = new ActivePanelSynchronizer();
		}
		return viewerGroup;
	}

	protected void addListeners()
	{
		// The listener receives this composite and uses the static accessors below to reach
		// private state.
		outlineViewer.addSelectionChangedListener(new SelectedLookListener(this));
	}

	public PageViewerComposite getPageViewer()
	{
		return pageViewer;
	}

	// accessors for the listener classes of this package
	static PButton toggleButtonOf(OutlineViewerComposite composite)
	{
		return composite.toggleButton;
	}

	static PComposite outlineHostOf(OutlineViewerComposite composite)
	{
		return composite.outlineHost;
	}

	static NavigationOutlineViewer outlineViewerOf(OutlineViewerComposite composite)
	{
		return composite.outlineViewer;
	}

	static void setSelectedPart(OutlineViewerComposite composite, EditPart part)
	{
		composite.selectedPart = part;
	}

}
