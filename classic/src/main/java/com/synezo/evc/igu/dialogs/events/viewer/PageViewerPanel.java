/*
 * Builds an events-dialog panel that puts a zoomable page view beside a collapsible outline tree.
 * Both viewers share one LookFlagViewer state and are registered with a shared
 * ActivePanelSynchronizer. The constructor creates the page view before the outline, because the
 * outline's toggle checkbox is placed inside the page view's page composite. Zoom and outline
 * width come from preference keys ending in "2" when the panel sits in an
 * InsertIntoViewerComposite, and setOutlineShown writes its default under the matching key.
 * Package-level static accessors let the helper listeners and runnable that receive this panel
 * read its private fields.
 */
package com.synezo.evc.igu.dialogs.events.viewer;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.dialogs.events.actionCompos.LookFlagViewer;
import com.synezo.evc.igu.dialogs.events.actionCompos.insertInto.InsertIntoViewerComposite;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ActivePanelSynchronizer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ViewerKind;
import com.synezo.evc.igu.gef.site.editParts.MobileCanvasEditPart;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.PaletteOutlinePage;
import com.synezo.evc.igu.main.editor.outline.NavigationOutlineViewer;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.animatable.AnimatedGridPanel;
import com.synezo.pcontrols.animatable.animation.AnimationType;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptree.PTree;
import com.synezo.pcontrols.ptree.PTitledTree;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.RootTreeEditPart;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

/**
 * Panel for the viewer for dialogs and action 
 * composites. It uses the page viewer panel and 
 * adds the outline. 
 *
 */
public class PageViewerPanel extends AnimatedGridPanel
{

	/**
	 * Receives the page view's viewer first and the outline viewer second.
	 */
	private ActivePanelSynchronizer viewer;
	/**
	 * Tree viewer behind the outline; the selection and mouse listener setters attach to it.
	 */
	private NavigationOutlineViewer outlineViewer;
	private PaletteOutlinePage outlineTree;

	/**
	 * Inner column to the right of the resize strip, holding the "Outline" title, its 1-pixel rule
	 * and the tree.
	 */
	private PComposite outlinePanel;
	
	/**
	 * Registered as the "Outline" child; setOutlineShown animates the visibility of this
	 * composite.
	 */
	private PComposite outlineHost;
	private PageViewerComposite pageView;
	/**
	 * The attached outline selection listener, kept so that a later call can detach it.
	 */
	private ISelectionChangedListener selectionListener;
	/**
	 * The mouse listener attached to the outline's tree, kept so that it can be removed before a
	 * replacement is added.
	 */
	private MouseListener outlineMouseListener;
	/**
	 * Checkbox that mirrors whether the outline is shown.
	 */
	private PButton outlineToggle;
	
	private static final Image eyeIcon;
	private static final Image emptyIcon;
	
	/**
	 * Loaded once per class; both images are handed to the outline tree as its eye images.
	 */
	static
	{
		eyeIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.dialogsDir + File.separator + "events"
				+ File.separator + "eye_icon_normal.png"));
		emptyIcon = ResourceManager.getImage(EVCPlugin.getImageDescriptor(ThemeResources.palettesDir + "emptybox_dark.png")); 
	}
	/**
	 * Stays false while the chained constructor runs, because the two-argument constructor assigns
	 * it only after the panel is fully built.
	 */
	private boolean expanded = false;
	/**
	 * Created once and passed to every resize animation of the outline child.
	 */
	private Runnable resizeCallback;

	public PageViewerPanel(PComposite parent)
	{
		super(parent, true, ThemeVariant.ULTRALIGHT_EVENTS);		
		this.viewer = new ActivePanelSynchronizer();
		// One state object is shared by the page view and the outline viewer, so both see the same
		// flags.
		LookFlagViewer lookFlagViewer = new LookFlagViewer(true);
		
		//lego the outline into the page view
		initPageView(lookFlagViewer);
		initOutline(lookFlagViewer);
		createResizeCallback();
		setSpacing(0);
		// Shows the page view child without animation.
		setChildVisible(true, "PageViewer", AnimationType.NONE, null, null);
	}
	
	public PageViewerPanel(PComposite parent, boolean expanded)
	{
		this(parent);
		this.expanded = expanded;
	}
	

	protected void initPageView(LookFlagViewer lookFlagViewer)
	{
		// The page view's parent is this panel, so the two getParent calls below reach the panel's
		// own container.
		pageView = new PageViewerComposite(this, getTheme().a());
		addChild("PageViewer", pageView, -1, SWT.FILL);

		//The insert-into composite keeps its own zoom preference
		Double zoomPercent = ((pageView.getParent().getParent() instanceof InsertIntoViewerComposite)?
														  100*EVCPlugin.getDefault().getPreferenceStore().getDouble("eventsDialogZoom2"):
														  100*EVCPlugin.getDefault().getPreferenceStore().getDouble("eventsDialogZoom"));
														  
		// The preference holds a fraction, so 1.0 becomes 100.0 and is passed as the text "100.0".
		pageView.setup(ViewerKind.EVENTS_DIALOG, zoomPercent.toString(), false);
		pageView.setPaletteWidth(46);
		pageView.getViewer().setViewerState(lookFlagViewer);

		((MobileCanvasEditPart)pageView.getViewer().getRootEditPart()).getLayer("Mobile Layer").setBackgroundColor(ThemeResources.colorHexE5E5E5Alt);
		// Registered first; the outline viewer joins at the end of initOutline.
		viewer.addViewer(pageView.getViewer());

	}
	
	protected void initOutline(LookFlagViewer lookFlagViewer)
	{
		
		outlineViewer = new NavigationOutlineViewer();
		outlineViewer.setViewer(lookFlagViewer);
		
		// Gives the outline viewer a tree root edit part before PaletteOutlinePage wraps it.
		outlineViewer.setRootEditPart(new RootTreeEditPart());
		outlineTree = new PaletteOutlinePage(outlineViewer);
		
		// Hosts a two-column row: a 5-pixel resize strip followed by the outline column.
		outlineHost = new PComposite(this, SWT.None);
		
		//The insert-into composite keeps its own outline width preference
		int outlineWidth = ((outlineHost.getParent().getParent() instanceof InsertIntoViewerComposite)?
														  EVCPlugin.getDefault().getPreferenceStore().getInt("eventsDialogOutlineWidth2"):
														  EVCPlugin.getDefault().getPreferenceStore().getInt("eventsDialogOutlineWidth"));
		
		
		// The outline child's starting width is the preference read just above, chosen by the same
		// container test as the zoom.
		addChild("Outline", outlineHost, outlineWidth, SWT.FILL);
		
		GridLayout hostLayout = new GridLayout(2, false);
		hostLayout.marginHeight = 0; hostLayout.marginWidth = 0; hostLayout.horizontalSpacing = 0;
		outlineHost.setLayout(hostLayout);
		
		PComposite separatorComposite = new PComposite(outlineHost);
		separatorComposite.setBackground(ThemeResources.colorHexF6F6F6);
		GridData dimension = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
		dimension.widthHint = 5;
		separatorComposite.setLayoutData(dimension);

		// The same listener receives press and move events on the strip, which shows a horizontal
		// resize cursor.
		ResizeDragListener dragListener = new ResizeDragListener(this);
		separatorComposite.addMouseListener(dragListener);		
		separatorComposite.addMouseMoveListener(dragListener);
		separatorComposite.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_SIZEW));
		
		outlinePanel = new PComposite(outlineHost, SWT.NONE);		
		outlinePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		GridLayout outlayout = new GridLayout();		
		
		outlayout.marginHeight = 6; outlayout.marginTop = 10; outlayout.marginWidth = 0; 
		outlayout.marginRight = 0; outlayout.horizontalSpacing = 0; outlayout.verticalSpacing = 0;
		outlinePanel.setLayout(outlayout);
		
		// title "Outline"
		PLabel label = new PLabel(outlinePanel, SWT.NONE);
		label.setBackground(ThemeResources.colorHexF6F6F6);
		label.setFont(ThemeResources.openSansRegular10);
		label.setText("Outline");
		label.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, false, false));
		((GridData)label.getLayoutData()).heightHint = 22;
		
		PComposite titleBody = new PComposite(outlinePanel, SWT.None);
		titleBody.setBackground(ThemeResources.colorHexF6F6F6);
		titleBody.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		titleBody.setLayout(new GridLayout());		
		((GridLayout)titleBody.getLayout()).marginWidth = 0;
		((GridLayout)titleBody.getLayout()).marginRight = 6;
		((GridLayout)titleBody.getLayout()).marginHeight = 0;
		Label sep = new Label(titleBody, SWT.None);
		sep.setBackground(ThemeResources.colorHexB2B2B4);
		sep.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		((GridData)sep.getLayoutData()).heightHint = 1;
		
		
		// buildControl must run before the tree's GridData exists to be adjusted. The tree is made
		// 3 pixels narrower than the outline child, so a width of 200 gives 197, and it does not
		// grab extra space.
		outlineTree.buildControl(outlinePanel);
		((GridData)outlineTree.getControl().getLayoutData()).widthHint = outlineWidth-3;
		((GridData)outlineTree.getControl().getLayoutData()).horizontalAlignment = SWT.BEGINNING;
		((GridData)outlineTree.getControl().getLayoutData()).grabExcessHorizontalSpace = false;

		((PTree)outlineTree.getControl()).setBackground(ThemeResources.colorHexF6F6F6);
		((PTree)outlineTree.getControl()).getControl().setBackground(ThemeResources.colorHexF6F6F6);
		((PTitledTree)outlineTree.getControl()).setEyeImages(eyeIcon, emptyIcon);

		// Joins the synchronizer after the page viewer.
		viewer.addViewer(outlineViewer);
		
		// The toggle sits inside the page view's composite, which is why initPageView has to run
		// first.
		PComposite buttonHost = new PComposite(pageView.getPageComposite());
		buttonHost.setLayout(new GridLayout());
		((GridLayout)buttonHost.getLayout()).marginHeight = 0; 
		((GridLayout)buttonHost.getLayout()).marginWidth = 0; ((GridLayout)buttonHost.getLayout()).marginLeft = 10;
		outlineToggle = new PButton(buttonHost, SWT.CHECK, ThemeVariant.ULTRALIGHT);
		outlineToggle.setText(Messages2.getMessage("PageViewerComposite.1"));
		// Starts unchecked.
		outlineToggle.setSelection(false);

		outlineToggle.addSelectionListener(new ToggleSelectionListener(this));
	}

	private void createResizeCallback() 
	{
		resizeCallback = new RefreshEditPartRunnable(this);	
	}

	public void setOutlineShown(boolean show)
	{
		// The checkbox is set first so that it matches even when this is called from code instead
		// of a click.
		outlineToggle.setSelection(show);
		// Animates the outline with a resize and hands it resizeCallback.
		setChildVisible(show, "Outline", AnimationType.RESIZE, null, resizeCallback);
		// Uses the same container test as the init methods, so the insert-into dialog uses the "2"
		// key. setDefault changes the store's default for that key, not its current value.
		if (this.pageView.getParent().getParent() instanceof InsertIntoViewerComposite)
		{
			EVCPlugin.getDefault().getPreferenceStore().setDefault("eventsDialogOutline2", show);
		}
		else
		{
			EVCPlugin.getDefault().getPreferenceStore().setDefault("eventsDialogOutline", show);
			
		}
		
	}
	
	
	/**
	 * Replaces the outline's selection listener; passing null only removes the current one.
	 */
	public void setSelectionListener(ISelectionChangedListener listener)
	{
		// make sure there is no previous listener
		if(selectionListener != null)
			outlineViewer.removeSelectionChangedListener(selectionListener);
		
		selectionListener = listener;
		
		if(selectionListener != null)
			outlineViewer.addSelectionChangedListener(selectionListener);
	}
	
	public void setOutlineMouseListener(MouseListener listener)
	{
		// On other platforms this returns at once and the stored listener stays unchanged.
		if (!GefUtilities.macPlatform)
			return;
		
		if(outlineMouseListener != null)
			outlineViewer.getPTree().getTree().removeMouseListener(outlineMouseListener);
		// remove control's listeners
		Listener[] listeners = outlineViewer.getPTree().getTree().getListeners(SWT.MouseDown);
		// The tree's existing MouseDown listeners are taken off here and added back after the new
		// listener. SWT notifies listeners in registration order, so the new listener runs before
		// them. The previous listener was removed just before the list was read, so it is not
		// added back.
		for (Listener l : listeners)
		{
			outlineViewer.getPTree().getTree().removeListener(SWT.MouseDown, l);
		}
		
		// With a null listener, only the tree's original MouseDown listeners are restored.
		outlineMouseListener = listener;			
				
		if(outlineMouseListener != null)
			outlineViewer.getPTree().getTree().addMouseListener(outlineMouseListener);
		// make sure the listener is the first in the list
		for(Listener l : listeners)
			outlineViewer.getPTree().getTree().addListener(SWT.MouseDown, l);
	}
	
	/**
	 * Returns the page view composite.
	 */
	public PageViewerComposite hasCurrentAnimation() {
		return this.pageView;
	}

	/**
	 * The outline viewer of the page's elements beside the page view.
	 */
	public NavigationOutlineViewer getOutlineViewer() {
		return this.outlineViewer;
	}

	/**
	 * Returns the edit parts currently selected in the outline viewer.
	 */
	public List<EditPart> animationOrdinals() {
		return this.outlineViewer.getSelectedEditParts();
	}

	/**
	 * Return the viewer held within this panel. 
	 */
	public ActivePanelSynchronizer getViewer() {
		return this.viewer;
	}

	// Accessors for the listeners of this class

	static boolean isExpandedOf(PageViewerPanel owner) {
		// Like the accessors below, lets package classes that hold this panel read a private field
		// without a public getter.
		return owner.expanded;
	}

	static PComposite outlinePanelOf(PageViewerPanel owner) {
		return owner.outlinePanel;
	}

	static PComposite outlineHostOf(PageViewerPanel owner) {
		return owner.outlineHost;
	}

	static PButton outlineToggleOf(PageViewerPanel owner) {
		return owner.outlineToggle;
	}

	static PaletteOutlinePage outlineTreeOf(PageViewerPanel owner) {
		return owner.outlineTree;
	}

	static PageViewerComposite pageViewOf(PageViewerPanel owner) {
		return owner.pageView;
	}
}
