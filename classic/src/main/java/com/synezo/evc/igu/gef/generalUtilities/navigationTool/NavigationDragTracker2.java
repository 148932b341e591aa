package com.synezo.evc.igu.gef.generalUtilities.navigationTool;

import com.synezo.evc.igu.gef.form.GroupContainerEditPart;
import com.synezo.evc.igu.gef.form.ItemGroupEditPart;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.abstractModel.FormEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.DirectEditManagerBase;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.RichTextCellEditManager;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.SelectionUtils;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.IEVCEditor;
import com.synezo.evc.igu.main.editor.LayoutEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.PaletteSource;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenToolEntry;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.TreePaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.VariableEntry;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.ScreenPaletteEditor;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.WidgetPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.folderPalette.FolderPaletteViewer;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.DockedPanel;
import com.synezo.evc.igu.main.editor.outline.AbstractOutlineViewer;
import com.synezo.evc.igu.gef.listado.editParts.DataListEditPart;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.ItemContainer;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.util.datamanage.EditPartGroupUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.SharedCursors;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CompoundCommand;
import org.eclipse.gef.commands.UnexecutableCommand;
import org.eclipse.gef.requests.ChangeBoundsRequest;
import org.eclipse.gef.tools.DragEditPartsTracker;
import org.eclipse.gef.tools.ToolUtilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;

/**
 * Tracker for Drag & Drop through different GEF Viewers.
 *
 */
public class NavigationDragTracker2 extends DragEditPartsTracker {

    /** Reference to the creation request, when performing a navigation request */
    protected ChangeBoundsRequest originalRequest;

    /**
     * <code>DragEditPartsTracker</code> constructor.
     * @param sourceEditPart The source editPart.
     */
    public NavigationDragTracker2(final EditPart sourceEditPart) {
        super(sourceEditPart);

        /** Set default cursor */
        if (GefUtilities.macPlatform) {
            // Mac uses the move cursor; other platforms use the size-all cursor.
            setDefaultCursor(GefUtilities.moveCursor);
        } else {
            setDefaultCursor(SharedCursors.SIZEALL);
        }
    }

    /**
     * Handles the button up. If the current viewer is a navigation viewer, its reveal is disabled
     * while the superclass handles the event, and enabled again afterwards.
     * @param button The button that was released
     * @return the result of the superclass handling
     */
    protected boolean handleButtonUp(final int button) {

        // The viewer is resolved before the drop so reveal is re-enabled on the same viewer
        // afterwards.
        NavigationViewer navigationViewer;

        /** Check if Current Viewer is a NavigationViewer. If it is, disable Reveal */
        if (getCurrentViewer() instanceof NavigationViewer) {
            navigationViewer = (NavigationViewer) getCurrentViewer();
        } else {
            navigationViewer = null;
        }

        if (navigationViewer != null) {
            navigationViewer.setRevealEnabled(false);
        }

        final boolean bHandled = super.handleButtonUp(button);

        /** Once performed drag operation, re-enable Reveal */
        if (navigationViewer != null) {
            navigationViewer.setRevealEnabled(true);
        }
        return bHandled;
    }

    /**
     * Shows feedback associated with the 'source'. Feedback is erased instead for targets whose layout
     * is not free, for data lists and for navigation requests.
     */
    protected void showSourceFeedback() {

        if (getTargetRequest() instanceof ChangeBoundsRequest) {
            final ChangeBoundsRequest req = (ChangeBoundsRequest) getTargetRequest();

            /** If you're adding|cloning a part into a Group, skip visual feedback if Layout Type is other than Free */
            if (req.getType().equals("add children")
                    || req.getType().equals("clone")) {
                if (getTargetEditPart() != null) {
                    /** Group case */
                    if (getTargetEditPart().getModel() instanceof AbstractItemGroup) {
                        // A group model is assumed to belong to an ItemGroupEditPart; any layout
                        // other than free shows no source feedback.
                        if (!((ItemGroupEditPart) getTargetEditPart()).getGroupModel().getLayoutType().equals(
                                LayoutType.FREE)) {
                            eraseSourceFeedback();
                            return;
                        }
                    }
                    if (getTargetEditPart().getModel() instanceof ItemContainer) {
                        /** Container case */
                        if (!((ItemContainer) getTargetEditPart().getModel()).getItemGroup().getLayoutType()
                                .equals(LayoutType.FREE)) {
                            eraseSourceFeedback();
                            return;
                        }
                    }
                    // Data list targets never show source feedback.
                    if (getTargetEditPart() instanceof DataListEditPart) {
                        /** Data list case */
                        eraseSourceFeedback();
                        return;
                    }
                }
            }
        } else if (getTargetRequest() instanceof NavigationRequestImpl) {
            final NavigationRequestImpl navigRequest = (NavigationRequestImpl) getTargetRequest();

            // Erase with the saved ChangeBoundsRequest, since the source feedback was shown for
            // it, then put the navigation request back so the next update in the foreign viewer
            // keeps using it.
            setTargetRequest(originalRequest);
            eraseSourceFeedback();
            setTargetRequest(navigRequest);

            return;
        }

        super.showSourceFeedback();
    }

    /**
     * Returns the current Viewer being the viewer whose viewerBounds contains the current mouse location.
     * @return The Viewer containing current mouse location or the editor's viewer if none of them does.
     */
    protected EditPartViewer getCurrentViewer() {

        /** Look for the editor's viewer containing the current mouse location */
        if (getEditorViewer() != null) {

            // The active editor must be an IEVCEditor. This cast is outside the try, so a failure
            // here is not logged below.
            final IEVCEditor editor = (IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
                    .getActiveEditor();

            try {

                /** For all viewers in Editor */
                final List viewers = editor.getViewers();

                if (!viewers.isEmpty()) {
                    // Viewers are tested from the end of the list, and the first visible one
                    // containing the mouse wins. Overlapping later viewers take precedence.
                    for (int i = viewers.size() - 1; i >= 0; i--) {
                        final EditPartViewer viewer = (EditPartViewer) viewers.get(i);
                        Control control = viewer.getControl();

                        /** For tree palette viewers, use the viewer's tree control to locate the viewer */
                        if (viewer instanceof TreePaletteViewer) {
                            control = ((TreePaletteViewer) viewer).getPTree();
                        }

                        /** Get viewer bounds */
                        Point topLeft = control.toDisplay(0, 0);

                        /** On Mac, a folder palette tree is located through its parent */
                        if (GefUtilities.macPlatform && control instanceof Tree
                                && viewer instanceof FolderPaletteViewer) {
                            topLeft = control.getParent().toDisplay(0, 0);
                        }

                        /** Current mouse location according to the Editor's Viewer */
                        final Point posEditorMouse = getEditorViewer().getControl().toDisplay(getLocation().x,
                                getLocation().y);
                        /** Create a Rectangle with current viewerBounds */
                        final Rectangle viewerBounds = new Rectangle(topLeft.x, topLeft.y, control.getBounds().width,
                                control.getBounds().height);

                        /** Check current position according to getEditorViewer() is contained inside current viewerBounds */
                        if (control.isVisible() && viewerBounds.contains(posEditorMouse.x, posEditorMouse.y)) {
                            return viewer;
                        }
                    }
                }
            } catch (final Exception e) {
                /** Just log all info we can find on current Dragging performed */
                String sDragged = "";
                for (final EditPart part : (List<EditPart>) super.getCurrentViewer().getSelectedEditParts()) {
                    sDragged += part.toString();
                }
                GefUtilities.prototyperLogger.error("Dragged editparts: " + sDragged);
                final Control navViewerC = EditorManager.getCanvasViewer().getControl();
                GefUtilities.prototyperLogger.error("Navigation Viewer Top-left: " + navViewerC.toDisplay(0, 0));
                GefUtilities.prototyperLogger.error("Navigation Viewer Bottom-right: " + navViewerC.toDisplay
                        (navViewerC.getSize()));
                final Point editorMouse = getEditorViewer().getControl().toDisplay(getLocation().x, getLocation().y);
                GefUtilities.prototyperLogger.error("Cursor position: " + editorMouse);
                final LayoutEditor layoutEditor =
                        (LayoutEditor) EditorManager.getEditor(EditorType.USER_INTERFACE);
                for (final DockedPanel dockPLL : layoutEditor.getDoublePaletteComposite().getPaletteManager()
                        .getDockedPanels()) {
                    GefUtilities.prototyperLogger.error(dockPLL.getID() + "state: " + dockPLL.getState());
                }

                GefUtilities.prototyperLogger.error(this, e);
                ErrorReporter.reportFatalError(e);
            }
        }

        /** None Viewer contains current mouse location, so return default getEditorViewer() */
        return super.getCurrentViewer();
    }

    /**
     * Returns Editor's CurrentViewer
     * @return Editor's CurrentViewer
     */
    protected EditPartViewer getEditorViewer() {
        // The superclass viewer; getCurrentViewer is overridden, so this is the only way to reach
        // it. getLocation values are relative to its control.
        return super.getCurrentViewer();
    }

    /**
     * @return The request used to identify the target EditParts during drag & drop.
     */
    protected Request createTargetRequest() {
        if (getCurrentViewer() != null && getCurrentViewer().getRootEditPart() instanceof GraphicalEditPart) {
            final WidgetAutoexposeHelper autoexposeHelper = new WidgetAutoexposeHelper(this,
                    (GraphicalEditPart) getCurrentViewer().getRootEditPart());

            /** The UI widgets palette gets no autoexpose helper */
            if (!(getCurrentViewer() instanceof WidgetPalette)
                    || ((WidgetPalette) getCurrentViewer()).getPaletteType() != PaletteSource.UI_WIDGETS) {
                setAutoexposeHelper(autoexposeHelper);
            }
        }

        return super.createTargetRequest();
    }

    /**
     * Updates the target request on each mouse move during the drag. Sets the following values:
     * <UL>
     *   <LI> the mouse location
     *   <LI> the navigation movement delta
     *   <LI> the editModeModifierKey
     */
    protected void updateTargetRequest() {

        final EditPartViewer currentViewer = getCurrentViewer();
        final EditPartViewer editorViewer = getEditorViewer();
        final GraphicalViewer mainViewer = ((IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getActivePage().getActiveEditor()).getMainViewer();

        if (currentViewer != editorViewer && currentViewer != mainViewer
                && getTargetRequest() instanceof ChangeBoundsRequest) {
            // On first entering a viewer other than the editor or main viewer, the
            // ChangeBoundsRequest is kept in originalRequest and replaced by a navigation request;
            // line 310 restores it on return.
            originalRequest = (ChangeBoundsRequest) getTargetRequest();
            final NavigationRequestImpl navRequest = new NavigationRequestImpl();
            navRequest.setItems(createOperationSet());
            navRequest.setIndex(7);
            navRequest.setType("REQ-CREATE");
            navRequest.setTargetClass((Class) null);
            navRequest.setLocation(((ChangeBoundsRequest) getTargetRequest()).getLocation());
            navRequest.setEditPart(getTargetEditPart());

            navRequest.setType("NAV-REQ-MOVE");
            // The viewer under the mouse must implement EditPartFinder, or this cast throws. The
            // search uses the location mapped into that viewer.
            navRequest.setEditPart(currentViewer.findObjectAt(getMappedLocation()));

            setTargetRequest(navRequest);
        } else if (currentViewer != editorViewer && currentViewer != mainViewer) {
            repairStartLocation();

            // This cast holds only if an earlier move already installed a NavigationRequestImpl
            // through the branch above.
            final NavigationRequestImpl request = (NavigationRequestImpl) getTargetRequest();

            request.setItems(createOperationSet());
            request.setEditPart(getTargetEditPart());

            final org.eclipse.draw2d.geometry.Point mousePos = getMappedLocation();
            request.setEditPart(currentViewer.findObjectAt(mousePos));
            request.setLocation(mousePos);
        } else if (getTargetRequest() instanceof NavigationRequestImpl) {
            setTargetRequest(originalRequest);
        } else {
            super.updateTargetRequest();
        }

        // The autoexpose helper is installed only when none is set. The UI widgets palette never
        // gets one.
        if (getCurrentViewer() != null && (getAutoexposeHelper() == null)) {
            if (getCurrentViewer().getRootEditPart() instanceof GraphicalEditPart) {
                /** The UI widgets palette gets no autoexpose helper */
                if (!(getCurrentViewer() instanceof WidgetPalette)
                        || ((WidgetPalette) getCurrentViewer()).getPaletteType() != PaletteSource.UI_WIDGETS) {
                    setAutoexposeHelper(new PaletteAutoexposeHelper(this, (GraphicalEditPart) getCurrentViewer()
                            .getRootEditPart()));
                }
            }
        }
    }

    /**
     * An operation set is a List containing all the objects being operated on. Generally, this is
     * just a List of selected editparts that understands the request, excluding the locked ones.
     * @return List The operation set used for generating the command.
     */
    private List getFilteredSelection() {
        List<EditPart> editparts;
        final List<EditPart> selectedEditParts;
        final List<Object> newSelectedEditParts;

        // The selection is always taken from the editor viewer, whichever viewer is under the
        // mouse. With no editor viewer the result is empty.
        if (getEditorViewer() != null) {
            // Over the screen palette or an outline viewer, group containers are removed;
            // elsewhere group parents are excluded instead.
            if (getCurrentViewer() instanceof ScreenPaletteEditor || getCurrentViewer() instanceof AbstractOutlineViewer) {
                editparts = EditPartGroupUtils.removeGroupContainers(getEditorViewer().getSelectedEditParts());
            } else {
                editparts = EditPartGroupUtils.excludeGroupParents(getEditorViewer().getSelectedEditParts());
            }

            editparts = ToolUtilities.getSelectionWithoutDependants(editparts);
            ToolUtilities.filterEditPartsUnderstanding(editparts, getTargetRequest());
            selectedEditParts = editparts;
        } else {
            selectedEditParts = new ArrayList<EditPart>();
        }

        newSelectedEditParts = new ArrayList<Object>();
        for (final Object editPart : selectedEditParts) {
            // Locked parts are dropped last, after dependants and parts not understanding the
            // target request.
            if (!isLocked((EditPart) editPart)) {
                newSelectedEditParts.add(editPart);
            }

        }
        return newSelectedEditParts;
    }

    /**
     * Returns a List containing only the top-most parts of the {@link #getFilteredSelection() selected editparts}. This
     * is used for generating the command to be used to drag.
     * @return the List of editparts
     */
    protected List createOperationSet() {
        return new ArrayList<EditPart>(getFilteredSelection());
    }

    /**
     * Returns the mouse location mapped into target viewer.
     * @return Mouse location
     */
    protected org.eclipse.draw2d.geometry.Point getMappedLocation() {
        if (getEditorViewer() == getCurrentViewer()) {
            return super.getLocation();
        }

        final org.eclipse.draw2d.geometry.Point editorViewerPos = super.getLocation();

        final Control currentViewerC = getCurrentViewer().getControl();
        final Control editorViewerC = getEditorViewer().getControl();

        Point displayLocation = new Point(editorViewerPos.x, editorViewerPos.y);
        // Display.map converts between the two controls' coordinate systems. Example: editor
        // control at display (100,50), current control at (400,50), mouse at (10,20) in the editor
        // gives (-290,20) in the current viewer.
        displayLocation =
                currentViewerC.getDisplay().map(editorViewerC, currentViewerC, displayLocation);

        return new org.eclipse.draw2d.geometry.Point(displayLocation.x, displayLocation.y);
    }

    /**
     * The EditPart underneath the mouse location ({@link #getLocation()}) is the target. The search includes
     * nested EditParts (where {@link EditPart#isSelectable()} can be <code>false</code>). After the search, the
     * {@link EditPart#getTargetEditPart(Request)} 'getTargetEditpart()' method is called to allow the underlying
     * EditPart to specify a new target.
     * <P>
     * If no EditPart exists under the mouse, or the EditPart returned is the same as before, then nothing changes and
     * <code>false</code> is returned.
     * <P>
     * Subclasses usually do not need to override this method, but instead override {@link #getExclusionSet()} or
     * {@link #getTargetingConditional()} methods.
     * @return <code>true</code> if the target has changed
     */
    protected boolean updateTargetUnderMouse() {
        // if the target was locked, then it will not be changed
        if (!isTargetLocked()) {
            final Collection exclude = getExclusionSet();

            // The search runs in the viewer under the mouse with the mapped location, so targets
            // are found in viewers other than the one the drag began in.
            EditPart target =
                    getCurrentViewer().findObjectAtExcluding(getMappedLocation(), exclude, getTargetingConditional());
            if (target != null) {
                target = target.getTargetEditPart(getTargetRequest());
            }

            final boolean changed = getTargetEditPart() != target;
            setTargetEditPart(target);
            return changed;
        }
        return false;
    }

    /**
     * Handles <code>mouseDown</code> events.
     * @param button Which mouse button was pressed
     * @see org.eclipse.gef.tools.DragEditPartsTracker#handleButtonDown(int)
     */
    protected boolean handleButtonDown(final int button) {

        /** Force cell edition finish.  */
        final DirectEditManagerBase directEditManager = SelectionUtils.getMainTarget();

        // A running rich text cell edit is finished before the press is handled.
        if (directEditManager != null && directEditManager instanceof RichTextCellEditManager) {
            ((RichTextCellEditManager) directEditManager).onHook();
        }

        if ((button == 3 || button == 1) && isInState(1)) {
            performConditionalSelection();
        }

        // Only the left button starts a drag; other buttons end it as invalid input, with the
        // right button given its own state first.
        if (button != 1) {
            /* Disable drag tracker */
            setState(8);

            /* Except context menu */
            if (button == 3) {
                setState(1073741824);
            }

            /* Behave as selection */
            handleInvalidInput();
        } else {
            // Left button moves the tool into the drag state; the press is always reported as
            // handled.
            stateTransition(STATE_INITIAL, STATE_DRAG);
        }

        return true;
    }

    /**
     * Handles <code>doubleclick</code> events
     * @param button Which mouse button was pressed
     */
    protected boolean handleDoubleClick(final int button) {
        // do nothing.
        return true;
    }

    /**
     * Handles an 'autoexpose' event. <EM>Autoexposing</EM> is when a target EditPart that is out of view is
     * automatically exposed, or made visible. This is done during DRAG operations, when the mouse hovers over the edge
     * of the viewport.
     */
    protected void handleAutoexpose() {

        // Autoexpose runs only while the left button is held; exceptions from it are swallowed.
        if (!getCurrentInput().isMouseButtonDown(1)) {
            return;
        }

        /*
         * Exceptions raised while autoexposing are ignored.
         */
        try {
            super.handleAutoexpose();
        } catch (final Exception e) {
            // Do nothing.
        }
    }

    /**
     * Updates the target request when in the DRAG state.
     * @return <code>true</code> if events should be accepted.
     */
    protected boolean handleDragInProgress() {
        // The viewer under the mouse can change on any move, so the autoexpose helper is refreshed
        // before each drag update.
        updateAutoexposeHelper();
        return super.handleDragInProgress();
    }

    /**
     * Overridden to clear the viewer selection before a clone is dropped.
     */
    protected void performDrag() {
        if (isCloneActive()) {
            // The current viewer's selection is cleared before a clone is dropped.
            getCurrentViewer().deselectAll();
        }
        super.performDrag();
    }

    /**
     * Verifies if an editpart is locked or not.
     * @param editpart editpart to be checked
     * @return <code>true</code> if the editpart is not null and is locked, <code>false</code> otherwise.
     */
    protected boolean isLocked(final EditPart editpart) {
        if (!(editpart instanceof FormEditPart)) {
            return false;
        }

        // Children of a group container only count as locked when the group itself is position-locked.
        if (!(editpart.getParent() instanceof GroupContainerEditPart) || isPositionLocked(editpart.getParent())) {
            return isPositionLocked(editpart);
        }

        return false;
    }

    /**
     * Checks whether the editpart's lock type prevents moving it.
     */
    private boolean isPositionLocked(final EditPart editpart) {

        // Callers must pass a FormEditPart, parent included; any lock type other than these four
        // leaves the part movable.
        if (((FormEditPart) editpart).getLockedType2() == LockType.ALL
                || ((FormEditPart) editpart).getLockedType2() == LockType.POSITION
                || ((FormEditPart) editpart).getLockedType2() == LockType.POSITIONHORIZONTAL
                || ((FormEditPart) editpart).getLockedType2() == LockType.POSITIONVERTICAL) {
            return true;
        }
        return false;
    }

    /**
     * Performs any initialization required (i.e., starting a transaction) for DRAG to occur. The state transition DRAG
     * -> DRAG_IN_PROGRESS is also handled.
     * @return <code>true</code> if successful
     */
    protected boolean handleDragStarted() {
        /** Fire an erase feedback event on the source model to erase handles while drag starts. */
        if (getSourceEditPart() != null && getSourceEditPart().getModel() instanceof AbstractModel) {
            ((AbstractModel) getSourceEditPart().getModel()).firePropertyChange("eraseFeedback",
                    null, null);
        }

        // A locked source does not start the drag.
        if (isLocked(getSourceEditPart())) {
            return false;
        }

        return super.handleDragStarted();
    }

    /**
     * Returns a copy of the EditParts being operated on.
     * @return List The operation set used for generating the command.
     * @see EditPart#understandsRequest(Request)
     */
    protected List getOperationSet() {
        // A new list is returned, so callers can change it without touching the superclass set.
        final List<Object> finalEditParts = new ArrayList<Object>();

        for (final Object selectedEditPart : super.getOperationSet()) {
            finalEditParts.add(selectedEditPart);
        }
        return finalEditParts;
    }

    /**
     * Returns the command which represents this tool operation. This command will be used to determine if this tool is
     * enabled, and also to execute if the tool is executed. A compound command is returned if more than one part is
     * being manipulated.
     * <P>
     * By default, the command is retrieved from the current target {@link EditPart}, or <code>null</code> if no target
     * exists. The command is retrieved for each {@link #getOperationSet() part} that is being manipulated, and added to
     * a <code>CompoundCommand</code>.
     * @return the command to perform or null
     */
    protected Command getCommand() {

        final EditPartViewer currentViewer = getCurrentViewer();
        final EditPartViewer editorViewer = getEditorViewer();
        final GraphicalViewer mainViewer = ((IEVCEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getActivePage().getActiveEditor()).getMainViewer();

        // Inside the editor or main viewer a compound command is built. Over any other viewer, the
        // target's command for the navigation request is used, or null if there is no target.
        if (!(currentViewer != editorViewer && currentViewer != mainViewer)) {

            CompoundCommand cmd;
            cmd = new CompoundCommand();
            cmd.setDebugLabel("Drag Object Tracker"); //$NON-NLS-1$
            final List editparts = getOperationSet();
            final Iterator iter = editparts.iterator();
            final Request request = getTargetRequest();

            // The type is set on the target request itself, so later calls see the mutated type.
            if (isCloneActive()) {
                request.setType("clone");
            } else if (isMove()) {
                request.setType("move");
            } else {
                request.setType("orphan");
            }

            // Clone skips per-part commands and asks only the target. Move asks only the parts.
            // Otherwise each part gets an orphan command and the target gets add children.
            if (!isCloneActive()) {
                while (iter.hasNext()) {
                    cmd.add(((EditPart) iter.next()).getCommand(request));
                }
            }

            if (!isMove() || isCloneActive()) {
                if (!isCloneActive()) {
                    request.setType("add children");
                }
                if (getTargetEditPart() == null) {
                    // A missing target makes the whole compound command unexecutable instead of
                    // silently dropping the add.
                    cmd.add(UnexecutableCommand.INSTANCE);
                } else {
                    cmd.add(getTargetEditPart().getCommand(getTargetRequest()));
                }
            }
            return cmd;

        }
        final Object target = getTargetEditPart();
        if (target == null) {
            return null;
        }
        return ((EditPart) target).getCommand(getTargetRequest());
    }

    /**
     * Returns true if the underlying request should be a MOVE. A selected element inside a group container is always
     * moved, unless the target shares its outermost group; otherwise the superclass decides.
     * @return true if MOVE, false otherwise.
     */
    protected boolean isMove() {
        // Only the first selected part whose parent is a group container decides. It moves unless
        // the target shares its outermost group.
        for (final Object o : getFilteredSelection()) {
            if (o instanceof EditPart) {
                if (((EditPart) o).getParent() instanceof GroupContainerEditPart) {
                    if (getTargetEditPart() != null
                            && EditPartGroupUtils.haveSameOutermostGroup(((EditPart) o), getTargetEditPart())) {
                        return super.isMove();
                    } else {
                        return true;
                    }
                }
            }
        }
        return super.isMove();
    }

    /**
     * If the source is locked calculate the disabled cursor else calculated the default one in the father calculator.
     * @see org.eclipse.gef.tools.DragTracker#calculateCursor()
     */
    protected Cursor calculateCursor() {

        if (isLocked(getSourceEditPart())) {
            // A locked source shows the disabled cursor for the whole drag.
            return getDisabledCursor();
        } else {
            return super.calculateCursor();
        }
    }

    /**
     * Gets the default cursor.
     * @return the default cursor
     * @see org.eclipse.gef.tools.AbstractTool#getDefaultCursor()
     */
    protected Cursor getDefaultCursor() {

        if (getTargetEditPart() != null) {
            /** Override cursor over screen entries, canvas folders and variable entries */
            if (getTargetEditPart().getModel() instanceof ScreenToolEntry) {
                return GefUtilities.linkCursor;
            } else if (getTargetEditPart().getModel() instanceof CanvasFolder) {
                return GefUtilities.linkCursor;
            } else if (getTargetEditPart().getModel() instanceof VariableEntry) {
                return GefUtilities.eventCursor;
            }
        }

        return super.getDefaultCursor();
    }

    /**
     * Sets the cursor.
     * @param cursor the new cursor
     * @see org.eclipse.gef.EditDomain#setCursor(org.eclipse.swt.graphics.Cursor)
     */
    protected void setCursor(final Cursor cursor) {
        // The editor viewer gets the cursor too, since the viewer under the mouse may be a
        // different one.
        if (getEditorViewer() != null) {
            getEditorViewer().setCursor(cursor);
        }
        super.setCursor(cursor);
    }

    /**
     * Checks if clone key is pressed
     * @param e Key event
     * @return <code>true</code> if clone key pressed
     */
    private boolean isCloneKeyPressed(final KeyEvent e) {
        if (!GefUtilities.macPlatform) {
            return false;
        }

        final int detail = e.keyCode;
        // Mac only. Alt counts only in the states tested here.
        if (!isInState(52)) {
            return false;
        }
        if ((detail == SWT.ALT)) { // option key is used as "clone" key.
            return true;
        }
        return false;
    }

    /**
     * Overridden to handle option key for cloning nodes.
     * @param e The SWT keyboard event associated with the key down.
     * @return <code>true</code> if the event was handled.
     * @see org.eclipse.gef.tools.AbstractTool#handleKeyDown(org.eclipse.swt.events.KeyEvent)
     */
    protected boolean handleKeyDown(final KeyEvent e) {

        final boolean handled = super.handleKeyDown(e);

        // The superclass handles the key first; the drag is then re-run so feedback and command
        // reflect the clone setting.
        if (isCloneKeyPressed(e)) {
            setCloneActive(true);
            handleDragInProgress();
            return true;
        }

        return handled;
    }

    /**
     * Overridden to handle option key for cloning nodes.
     * @param e The SWT keyboard event associated with the key up.
     * @return <code>true</code> if the event was handled.
     * @see org.eclipse.gef.tools.AbstractTool#handleKeyUp(org.eclipse.swt.events.KeyEvent)
     */
    protected boolean handleKeyUp(final KeyEvent e) {

        final boolean handled = super.handleKeyUp(e);

        // Releasing Alt turns cloning off and re-runs the drag the same way.
        if (isCloneKeyPressed(e)) {
            setCloneActive(false);
            handleDragInProgress();
            return true;
        }

        return handled;
    }

    /**
     * Overridden to handle option key for cloning in mac.
     * @see org.eclipse.gef.tools.AbstractTool#setState(int)
     */
    protected void setState(final int state) {
        super.setState(state);
        // patch to support option key for cloning in mac.
        if (GefUtilities.macPlatform && isInState(52)) {
            if (getCurrentInput().isModKeyDown(org.eclipse.swt.SWT.ALT)) {
                setCloneActive(true);
                handleDragInProgress();
            }
        }

    }

    protected void performConditionalSelection() {
        // An unselected source is selected only when hasSelectedSiblings agrees.
        if (getSourceEditPart().getSelected() == EditPart.SELECTED_NONE && hasSelectedSiblings()) {
            performSelection();
        }
    }

    protected boolean hasSelectedSiblings() {
        // Only children of a group container need a selected sibling; every other part passes.
        if (getSourceEditPart().getParent() instanceof GroupContainerEditPart) {
            final Iterator siblingsIt = getSourceEditPart().getParent().getChildren().iterator();
            while (siblingsIt.hasNext()) {
                final EditPart sibling = (EditPart) siblingsIt.next();
                if (sibling.getSelected() != EditPart.SELECTED_NONE) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    protected void executeCommand(final Command command) {
        // The superclass executes the command only when Application.commandStack.execute returns
        // true.
        if (Application.commandStack.execute(command, true)) {
            super.executeCommand(command);
        }
    }

    /**
     * Selects the source edit part in the editor viewer.
     */
    protected void performSelection() {
        // Runs at most once per drag.
        if (hasSelectionOccurred()) {
            return;
        }
        setFlag(64, true); // for tracking if the selection tool changed the selection
        final EditPartViewer viewer = getEditorViewer(); // editor viewer
        final List selected = viewer.getSelectedEditParts();
        // MOD1 toggles the source, Shift appends it, and a plain press replaces the selection,
        // always in the editor viewer.
        if (getCurrentInput().isModKeyDown(SWT.MOD1)) {
            if (selected.contains(getSourceEditPart())) {
                viewer.deselect(getSourceEditPart());
            } else {
                viewer.appendSelection(getSourceEditPart());
            }
        } else if (getCurrentInput().isShiftKeyDown()) {
            viewer.appendSelection(getSourceEditPart());
        } else {
            viewer.select(getSourceEditPart());
        }
    }
}
