/*
 * Builds the abstract palette viewer for an EVC project. The constructor sets up keyboard
 * shortcuts, the edit-part factory, a navigation tool as the default tool and a file-drop
 * listener, then subscribes the viewer to the project's teamwork manager. Subclasses supply the
 * drawer through createDrawer, and initialize either adds that drawer to the palette root or
 * refreshes it. Teamwork state events refresh every edit part, and isLocked combines a local flag
 * with the teamwork manager's enabled state. The project model must be a ScenarioProjectModel,
 * because the listener and lock code cast it.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette;

import com.synezo.evc.igu.actions.ContextMenuOperationAction;
import com.synezo.evc.igu.actions.DeleteAllAction;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.FigureLocatingViewer;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.HighlightMoveHandle;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.NavigationTool;
import com.synezo.evc.igu.gef.generalUtilities.viewer.PaletteKeyHandler;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ThemedControlFactory;
import com.synezo.evc.igu.gmf.activityscenarios.part.palette.widgets.ScenarioWidgetToolEditPart;
import com.synezo.evc.igu.main.ApplicationWorkbenchWindowAdvisor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeview.TreeTooltip;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.BasePalette;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.scroll.SmoothScrollCanvas;
import com.synezo.pcontrols.theme.SkinFactory;
import com.synezo.pcontrols.theme.Theme;
import com.synezo.pcontrols.theme.ThemeProvider;
import com.synezo.pcontrols.theme.ThemeVariant;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.internal.ui.palette.editparts.DrawerEditPart;
import org.eclipse.gef.KeyHandler;
import org.eclipse.gef.KeyStroke;
import org.eclipse.gef.ui.palette.PaletteViewer;
import org.eclipse.gef.ui.palette.editparts.PaletteEditPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IMemento;

public abstract class EvcPaletteViewer extends PaletteViewer implements PropertyChangeListener, FigureLocatingViewer, ThemedControlFactory, ThemeProvider {

	private NavigationTool navigationTool;

	private EVCProjectModel projectModel;
	
	private ModelPaletteDrawer drawer;
	
	private BasePalette paletteModel;
	
	private boolean locked = false;
	
	private TreeTooltip treeView;
	

	/**
	 * A viewer of the project's palette entries that belongs to no palette tab.
	 */
	public EvcPaletteViewer(EVCProjectModel projectModel) {
		this(projectModel, null);
	}

	/**
	 * paletteModel may be null, as the single-argument constructor passes it; here it is read only
	 * by getPaletteModel and the focus error log.
	 */
	public EvcPaletteViewer(EVCProjectModel projectModel, BasePalette paletteModel) {
		super();
		this.projectModel = projectModel;
		this.paletteModel = paletteModel;

		KeyHandler keyHandler = new PaletteKeyHandler(this);
		setKeyHandler(keyHandler);

		// Delete, Backspace and the context-menu key are bound only when compact, debug and hint
		// modes are all off; otherwise only the PaletteKeyHandler's own bindings apply.
		if (!(GefUtilities.compactMode || GefUtilities.debugMode || GefUtilities.showHints)) {
			keyHandler.put(KeyStroke.getPressed((char)127 /*DELETE*/, 127, 0), new DeleteAllAction(this));
			keyHandler.put(KeyStroke.getPressed((char) 8 /*BACKSPACE*/, 8, 0), new DeleteAllAction(this));

			// F2 opens the context operation on Windows and Enter does so on macOS; other
			// platforms get no key for it.
			if (GefUtilities.windows){
				keyHandler.put(KeyStroke.getPressed(SWT.F2, 0), new ContextMenuOperationAction(this));
			} else if (GefUtilities.macPlatform){
				keyHandler.put(KeyStroke.getPressed((char) 13 /*ENTER*/, 13, 0), new ContextMenuOperationAction(this));
			}
		}

		setEditPartFactory(new PaletteEditPartFactory());
		navigationTool = new NavigationTool();
		addDropTargetListener(ApplicationWorkbenchWindowAdvisor.getFileDropListener());

		// Setting the default tool does not activate it; loadDefaultTool makes the navigation tool
		// the active one.
		this.getEditDomain().setDefaultTool(navigationTool);
		this.getEditDomain().loadDefaultTool();

		// Runs last, after projectModel is assigned, since the listener is added through that
		// model's teamwork manager.
		addModelListener();
	}

	/**
	 * Each call creates a new drawer and adds it to the root, so calling it twice adds two drawers
	 * while the field keeps only the latest.
	 */
	public void addDrawer() {
		drawer = createDrawer();
		getPaletteRoot().add(drawer);
	}

	protected abstract ModelPaletteDrawer createDrawer();

	/**
	 * Adds the drawer when the viewer has none yet, else refreshes the one it has.
	 */
	public void initialize() {
		if (getDrawer() == null) {
			addDrawer();
		} else {
			refreshDrawer();
		}
	}

	public ModelPaletteDrawer getDrawer() {
		return drawer;
	}
	
	
	protected void createDefaultRoot() {
		setRootEditPart(new PaletteRootLayers(this));
	}	
	
	@Override
	protected void handleDispose(DisposeEvent e) {
		super.handleDispose(e);
		// Must run before projectModel is cleared, because removeModelListener reaches the
		// teamwork manager through that field.
		removeModelListener();
		projectModel = null;
		
		if (treeView != null) {
			treeView.dispose3();
		}
		
		if (drawer != null) {
			this.drawer.dispose();
		}
	}

	public boolean restoreState(IMemento memento) {
		// The root edit part is looked up in the registry by its model; when none is registered,
		// nothing is restored, yet the method still returns true.
		PaletteEditPart paletteRoot = (PaletteEditPart) getEditPartRegistry().get(getPaletteRoot());
		if (paletteRoot != null) {
			paletteRoot.restoreState(memento);
		}

		return true;
	}	
	
	@Override
	protected void unhookControl() {
		super.unhookControl();

		// Leaves the viewer with no palette root once its control is unhooked.
		if (getPaletteRoot() != null) {
			setPaletteRoot(null);
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected	void refreshEditPartTree(EditPart editPart) {
		editPart.refresh();
		for (EditPart part : (List<EditPart>)(editPart.getChildren())) {
			refreshEditPartTree(part);
		}			
	}
	
	@Override
	public IFigure getFigureAt(Point screenLocation) {
		// When the hit figure is a move-highlight handle, the search is redone inside the handle
		// owner's figure one pixel up and left, e.g. screen point (50, 30) is searched at (49,
		// 29).
		IFigure figure = getLightweightSystem().getRootFigure().findFigureAt(screenLocation.x, screenLocation.y);
		if (figure instanceof HighlightMoveHandle) {			
			figure =
				((HighlightMoveHandle)figure).getOwner().getFigure().findFigureAt(screenLocation.x - 1, screenLocation.y - 1);			
		}
		return figure;
	}
	

	public final void updateView() {
		// The control is updated only while it exists and is not disposed; after disposal only the
		// drawer layout is refreshed.
		if (getControl() != null && !getControl().isDisposed()){
			getControl().update();
		}
		if (getDrawer() != null){
			getDrawer().refreshLayout();
		}
	}

	/**
	 * Collapses the viewer's drawer (when it has one and it is shown).
	 */
	public void collapseDrawer() {
		if (getDrawer() != null) {
			// The drawer's edit part is found in the registry by the drawer model; nothing happens
			// unless it is a DrawerEditPart.
			Object part = getEditPartRegistry().get(getDrawer());
			if (part instanceof DrawerEditPart) {
				((DrawerEditPart) part).setExpanded(false);
			}
		}
	}

	public final void refreshDrawer() {
		if (getDrawer() != null) {
			getDrawer().fireViewChanged();
		}
	}

	public EVCProjectModel getProjectModel() {
		return projectModel;
	}
	
	@SuppressWarnings("rawtypes")
	protected List<Class> getSupportedPartClasses() {
		// Returns a fresh list of six classes on each call, so a subclass may add to or remove
		// from it.
		List<Class> supportedClasses = new ArrayList<Class>();
		supportedClasses.add(ScenarioWidgetToolEditPart.class);
		supportedClasses.add(WidgetEditPart.class);
		supportedClasses.add(BusinessObjectPaletteEditPart.class);
		supportedClasses.add(ScreenEntryPart.class);
		supportedClasses.add(CustomComponentEntry.class);
		supportedClasses.add(VariableEditPart.class);
		return supportedClasses;
	}

	protected void createGrabTool() {
		// Replaces both the active and the default tool, so loadDefaultTool no longer brings back
		// the navigation tool set in the constructor.
		PaletteSelectionTool navTool = new PaletteSelectionTool(this);
		this.getEditDomain().setActiveTool(navTool);
		this.getEditDomain().setDefaultTool(navTool);
	}
	
	public BasePalette getPaletteModel() {
		return paletteModel;
	}	


	@Override
	protected void handleFocusGained(FocusEvent e) {
		// Any exception from the inherited focus handling is logged with the palette's ID, or null
		// for a viewer with no palette, and goes no further.
		try {
			super.handleFocusGained(e);
			
		} catch (Exception ex) {
			GefUtilities.prototyperLogger.error("Handle focus gained error: " + (getPaletteModel() != null ? getPaletteModel().getID() : null), ex);
		}
	}
	public Control createControl(Composite parent, ThemeVariant variant) {
		this.setControl(new SmoothScrollCanvas(parent, getLightweightSystem(), variant));		
		// The root figure is hooked only after the SmoothScrollCanvas is set as the control.
		setRootFigure(getRootFigure());
		return getControl();
	}
	
	@Override
	public Control createPControl(final PComposite parent) {
		// The canvas takes the parent's current theme variant.
		return createControl(parent, parent.getTheme().getVariant());
	}
	
	public SmoothScrollCanvas getScrollControl() {
		// Valid only after createControl has set a SmoothScrollCanvas as the control; any other
		// control fails this cast.
		return (SmoothScrollCanvas) getControl();
	}		
	
	@Override
    public Theme getTheme() {
        // Derived from the scroll canvas, so it cannot be read before the control exists.
        return SkinFactory.forSkin(
                getScrollControl().getTheme());
    }	
	
	@Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the teamwork state change is handled, by refreshing every edit part from the root
        // down; other property names are ignored.
        if (evt.getPropertyName().equals("p_teamwork_state_change")) {
        	refreshEditPartTree(getRootEditPart());
        }
    }
	
	protected void addModelListener() {
		 ((ScenarioProjectModel)projectModel).getTeamworkManager().addPropertyChangeListener(this);
	}
	
	protected void removeModelListener() {
		 ((ScenarioProjectModel)projectModel).getTeamworkManager().removePropertyChangeListener(this);
	}

	public boolean isLocked() {
		// Locked is reported only while the flag is set and teamwork is enabled; with teamwork
		// disabled the flag is kept but has no effect.
		if (locked && ((ScenarioProjectModel)projectModel).getTeamworkManager().isEnabled()) {
			return true;
		} else {
			return false;
		}
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public void createTreeView(Control parent) {
		// Any existing tooltip tree is disposed first, so at most one is attached at a time.
		if (treeView != null) {
			treeView.dispose3();
		}
		treeView = new TreeTooltip(parent.getShell());		
		treeView.attach(parent);
	}
	
	public TreeTooltip getTreeView() {		
		// Created lazily on the scroll canvas the first time it is requested.
		if (treeView == null) {
			createTreeView(getScrollControl());
		}
		return treeView;
	}

	/**
	 * Lets classes in the same package, such as PaletteSelectionTool2, reach a viewer's protected
	 * lightweight system.
	 */
	static LightweightSystem getLightweightSystemOf(EvcPaletteViewer viewer) {
		return viewer.getLightweightSystem();
	}



	
}
