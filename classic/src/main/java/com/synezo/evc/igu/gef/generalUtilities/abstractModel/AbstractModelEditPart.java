/*
 * Base GEF edit part that ties an AbstractModel to the editor. Activation registers the part as a
 * property-change listener on its model. From then on, propertyChange maps each property name to a
 * child refresh, a visuals refresh, a full refresh, scaled-feedback handling or the decoration
 * hook. In the user interface editor, selection is limited to parts on the canvas being edited
 * (custom component, template or screen), and in the main navigation viewer to looks whose
 * ancestor looks allow content editing. Root and viewer are found through the parent chain; once
 * the part has no parent, the viewer stored at activation is used instead.
 */
package com.synezo.evc.igu.gef.generalUtilities.abstractModel;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.TranslucentFigure;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.EditPolicies.NavigationResizeEditPolicy;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.viewer.NavigationViewer;
import com.synezo.evc.igu.gef.generalUtilities.viewer.ViewerKind;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.lookAndFeel.CssStyle.CssStylePropertyType;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.datamanage.Utils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.RootEditPart;
import org.eclipse.gef.editparts.AbstractEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editparts.LayerManager;

public abstract class AbstractModelEditPart extends AbstractGraphicalEditPart
        implements PropertyChangeListener, ModelEditPart {

    /**
     * The scaled feedback figure. This figure is shown in the scaled feedback layer when
     * the event target selection changes.
     */
    private IFigure scaledFeedbackFigure = null;

    /**
     * Captured in activate so that getViewer still has a viewer after the part loses its parent
     * and getRoot returns null.
     */
    private EditPartViewer viewer;

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#getDragTracker(org.eclipse.gef.Request)
     */
    @SuppressWarnings("rawtypes")
    @Override
    public DragTracker getDragTracker(Request req) {
        // While preview is active no drag tracker is returned, so dragging the part does nothing;
        // otherwise each request gets a new NavigationDragTracker bound to this part.
        if (GefHelpers.isPreviewActive()) {
            return null;
        } else {
            return new NavigationDragTracker(this);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#activate()
     */
    @Override
    public void activate() {
        super.activate();
        // Taken after super.activate while the part is still attached, so getViewer resolves it
        // through the root.
        viewer = getViewer();
        // getAbstractModel casts getModel, so the model must be a non-null AbstractModel at this
        // point; the events it fires from now on arrive in propertyChange.
        getAbstractModel().addPropertyChangeListener(this);
    }

    @Override
    public void deactivate() {
        // The guard lets deactivate run for a part whose model was cleared. The listener is
        // dropped before super.deactivate tears down policies and children.
        if (getModel() != null && getAbstractModel() != null) {
            getAbstractModel().removePropertyChangeListener(this);
        }

        super.deactivate();
    }

    public EditPartViewer getStoredViewer() {
        return viewer;
    }


    /*
     * (non-Javadoc)
     * @see
     * com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart#getAbstractModel()
     */
    @Override
    public AbstractModel getAbstractModel() {
        // Plain cast of the GEF model; a model that is not an AbstractModel throws
        // ClassCastException here.
        return (AbstractModel) getModel();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#createEditPolicies()
     */
    @Override
    protected void createEditPolicies() {
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractEditPart#getTargetEditPart(org.eclipse.gef.Request)
     */
    @SuppressWarnings("rawtypes")
    @Override
    public EditPart getTargetEditPart(Request request) {
        EditPart editPart = null;

        // Installed policies are asked in iteration order, and the first non-null target wins.
        AbstractEditPart.EditPolicyIterator it = getEditPolicyIterator();
        while (it.hasNext()) {
            editPart = it.next().getTargetEditPart(request);
            if (editPart != null) {
                return editPart;
            }
        }

        // If no policy claims the request, it is passed to the parent. It climbs until a policy
        // claims it, and a part with no parent returns null.
        if (getParent() != null) {
            return getParent().getTargetEditPart(request);
        }

        return null;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.synezo.evc.igu.gef.generalUtilities.abstractModel.ModelEditPart#getOperations()
     */
    @Override
    public List getOperations() throws Exception {
        // Operations are looked up for this model under the "_editPart" key.
        return OperationFactory.getOperations(getAbstractModel(), "_editPart");
    }

    /*
     * (non-Javadoc)
     * @see
     * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Each property name maps to a single branch, and names not listed here are ignored;
        // "_children" only rebuilds child parts, while "_layout" runs a full refresh.
        if (evt.getPropertyName().equals("_children")) {
            refreshChildren();

        } else if (evt.getPropertyName().equals("_name")) {
            refreshVisuals();

        } else if (evt.getPropertyName().equals("_layout")) {
            refresh();

        } else if (evt.getPropertyName().equals("eventTargetSelected")) {
            // The event's new and old values decide which feedback figure, if any, replaces the
            // current one.
            updateScaledFeedback(evt);

        } else if (evt.getPropertyName().equals("eraseFeedback")) {
            removeScaledFeedback();

        } else if (evt.getPropertyName().equals("simulateEvent")) {
            refreshVisuals();

        } else if (evt.getPropertyName().equals("figureHidden")) {
            /*
             * The Look attributes must be restored to delegate them correctly.
             */
            GraphicalLook look = (GraphicalLook) evt.getOldValue();
            // The refresh runs between resetting the look's flag and removing its stored state, so
            // it sees the look after the reset.
            GefHelpers.resetLookFlag(look);
            refresh();
            GefHelpers.removeLookState(look);
        } else if (evt.getPropertyName().equals("_refreshDecoration")) {
            refreshDecoration();

        } else if (CssStylePropertyType.contains(evt.getPropertyName()) || evt.getPropertyName()
                .equals("_refresh_properties")) {
            // Any CSS style property or "_refresh_properties" only repaints the part; children are
            // not rebuilt.
            refreshVisuals();
        }
    }


    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#createFigure()
     */
    @Override
    protected IFigure createFigure() {
        // No figure by default; getFigure uses whatever this returns, so subclasses that draw
        // anything override it.
        return null;
    }

    public void refreshNavigationPolicies() {
        // Only NavigationResizeEditPolicy instances resync their selection handles; other policies
        // are skipped.
        EditPolicyIterator epit = getEditPolicyIterator();
        while (epit.hasNext()) {
            EditPolicy ep = epit.next();
            if (ep instanceof NavigationResizeEditPolicy) {
                ((NavigationResizeEditPolicy) ep).refreshSelection();
            }
        }
    }

    @Override
    public void setSelected(int value) {
        /*
         * GEF rejects unsupported selection values with an IllegalArgumentException,
         * which is ignored here.
         */
        // GEF 3.2 selects a part that is not selectable; later GEF refuses it with the exception caught below
        if (!isSelectable() && value != SELECTED_NONE) {
            // Deselection is always passed on; any other value on a non-selectable part returns
            // without changing anything.
            return;
        }
        try {
            super.setSelected(value);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Checks run in order: outside the user interface editor GEF's default applies. Inside it, the
     * part must belong to the current canvas. In the MAIN navigation viewer, a look is also
     * refused when any ancestor look has non-editable content.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public boolean isSelectable() {

        // Outside the user interface editor, use the default behaviour
        if (!EditorManager.isEditorActive(EditorType.USER_INTERFACE)) return super.isSelectable();

        // If item is not in custom component or template or screen, do not allow selection
        if (!isInCustomComponent() && !isInTemplate() && !isInScreen()) return false;

        // Get parent and check if the graphicalLook is editable
        if (this.getModel() instanceof GraphicalLook &&
                (getViewer() instanceof NavigationViewer && ((NavigationViewer) getViewer())
                        .getMode() == ViewerKind.MAIN)) {

            // Iterate the parents to see if we found a hidden figure (which means a delegated state)
            List parents = Utils.findParents(getAbstractModel());
            // Example: a look inside a parent look whose isContentEditable is false returns false,
            // whatever super.isSelectable would say.
            for (Object o : parents) {
                AbstractModel am = (AbstractModel) o;
                if ((am instanceof GraphicalLook) && !((GraphicalLook) am).isContentEditable()) {
                    return false;
                }
            }
        }

        // Return if the item should be selectable
        return super.isSelectable();
    }

    public boolean isInCustomComponent() {
        // Depends only on the current canvas type, not on where this part's model sits.
        return (EditorManager.getCurrentCanvas() instanceof CustomComponent);
    }

    public boolean isInTemplate() {
        // On a template canvas, an IItem must have a parent item group whose canvas is a Template,
        // and a GraphicalLook must itself have a Template canvas. A model that is both must pass
        // both checks, and one that is neither is accepted.
        if (EditorManager.getCurrentCanvas() instanceof Template) {
            // When using Template, the new elements added have an itemGroup as parent, but the resizable figures have the Look as direct parent
            if (getModel() instanceof IItem) {
                IItem item = (IItem) getModel();
                if (!(item.getParentItemGroup().getCanvasObject() instanceof Template)) {
                    return false;
                }

            }
            if (getModel() instanceof GraphicalLook) {
                GraphicalLook lookModel = (GraphicalLook) getModel();
                if (!(lookModel.getCanvasObject() instanceof Template)) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * True while the project is simulated in the editor: the parts show their runtime values and
     * run their events.
     */
    public boolean isSimulation() {
        // Delegates to EditPartUtilities.isRuntimeActive.
        return EditPartUtilities.isRuntimeActive();
    }

    final public boolean isDragTrackerDisabled() {
        // Same preview flag that makes getDragTracker return null.
        return GefHelpers.isPreviewActive();
    }

    public boolean isInScreen() {
        // Same rules as isInTemplate, with Screen in place of Template.
        if (EditorManager.getCurrentCanvas() instanceof Screen) {
            // When using Screen, the new elements added have an itemGroup as parent, but the resizable figures have the Look as direct parent
            if (getModel() instanceof IItem) {
                IItem item = (IItem) getModel();
                if (!(item.getParentItemGroup().getCanvasObject() instanceof Screen)) {
                    return false;
                }

            }
            if (getModel() instanceof GraphicalLook) {
                GraphicalLook lookModel = (GraphicalLook) getModel();
                if (!(lookModel.getCanvasObject() instanceof Screen)) {
                    return false;
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Updates the scaled feedback figure.
     *
     * @param event event that invoked the update
     */
    private void updateScaledFeedback(PropertyChangeEvent event) {
        // Clean the feedback layer
        if (scaledFeedbackFigure != null) {
            // The old figure is removed only while it still sits in the scaled feedback layer. The
            // field is cleared either way, so a new figure is built below.
            IFigure feedLayer = getLayer("Scaled Feedback Layer");

            if (!feedLayer.getChildren().isEmpty()) {
                if (scaledFeedbackFigure.getParent() != null && scaledFeedbackFigure.getParent()
                        .equals(getLayer("Scaled Feedback Layer"))) {
                    getLayer("Scaled Feedback Layer").remove(scaledFeedbackFigure);
                }
            }

            scaledFeedbackFigure = null;
        }

        // Add the figure to the feedback layer
        if (event.getNewValue() != null) {
            // After the cleanup above the field is always null, so each event creates a fresh
            // figure.
            if (scaledFeedbackFigure == null) {
                scaledFeedbackFigure = createFeedbackFigure(false);
            }
            // A non-null new value adds the highlight figure (createFeedbackFigure(false)). A null
            // new value with a non-null old value adds the rectangle variant. When both are null,
            // nothing is added.
            getLayer("Scaled Feedback Layer").add(scaledFeedbackFigure);
        } else if (event.getOldValue() != null) {
            if (scaledFeedbackFigure == null) {
                scaledFeedbackFigure = createFeedbackFigure(true);
            }
            getLayer("Scaled Feedback Layer").add(scaledFeedbackFigure);
        }
    }

    private void removeScaledFeedback() {
        // Removes every figure in the scaled feedback layer, including those added by other parts.
        // The children are copied into a separate list first, so removal does not change the list
        // being iterated.
        IFigure feedLayer = LayerManager.Helper.find(this).getLayer("Scaled Feedback Layer");

        if (!feedLayer.getChildren().isEmpty()) {
            List<IFigure> figureList = new ArrayList<IFigure>();
            figureList.addAll(feedLayer.getChildren());
            for (Object obj : figureList) {
                if (obj instanceof IFigure) {
                    getLayer("Scaled Feedback Layer").remove((IFigure) obj);
                }
            }
        }
    }

    /**
     * rectangle selects the fill: true gives one fill colour at default opacity, false gives
     * another at opacity 15; both get line style 2.
     */
    protected IFigure createFeedbackFigure(boolean rectangle) {
        TranslucentFigure figure = new TranslucentFigure();

        if (rectangle) {
            figure.setFillColor(ThemeResources.colorHex909696);
        } else {
            figure.setFillColor(ThemeResources.colorHex21C0C0);
            figure.setOpacity(15);
        }

        figure.setLineStyle(2);

        if (getModel() instanceof GraphicalLook) {
            // For looks the figure's bounds are made absolute with getAbsoluteBounds; other parts
            // reuse their figure's bounds as they are.
            figure.setBounds(getAbsoluteBounds((GraphicalEditPart) this));
        } else {
            IFigure model = ((GraphicalEditPart) this).getFigure();
            figure.setBounds(model.getBounds());
        }

        return figure;
    }

    private Rectangle getAbsoluteBounds(GraphicalEditPart emp) {
        // Works on a copy, so the part's own figure bounds are not changed. Width and height are
        // kept and only x and y are replaced; e.g. bounds (10,20,50,30) keep their 50x30 size and
        // take the location computed by Utils.calculateAbsolutePosition.
        Rectangle absBounds = emp.getFigure().getBounds().getCopy();

        // is child calculate absolute position because the bounds are relative to parent
        EVCPoint absolutePos = new EVCPoint(absBounds.getLocation().x,
                absBounds.getLocation().y);
        Utils.calculateAbsolutePosition(absolutePos, (AbstractModel) emp.getModel());
        absBounds.x = absolutePos.x;
        absBounds.y = absolutePos.y;

        return absBounds;
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.gef.EditPart#getRoot()
     */
    @Override
    public RootEditPart getRoot() {
        // The root is found by walking up the parents; a part with no parent returns null, which
        // getViewer treats as detached.
        EditPart parent = getParent();
        if (parent == null) {
            return null;
        } else {
            return parent.getRoot();
        }
    }

    @Override
    public EditPartViewer getViewer() {
        RootEditPart root = getRoot();
        // A detached part falls back to the viewer stored in activate, which is null if the part
        // was never activated.
        return root == null ? getStoredViewer() : root.getViewer();
    }

    @Override
    public void removeEditPartListener(EditPartListener listener) {
        // Null listeners are ignored instead of being passed to GEF.
        if (listener != null) {
            super.removeEditPartListener(listener);
        }
    }

    /**
     * Dumps the EditPart tree starting from the given edit part.
     * @param root Edit part to dump.
     * @param level Level in the edit part tree.
     */
    @SuppressWarnings({"unchecked", "rawtypes", "unused"})
    private void dumpEditPartTree(EditPart root, int level) {

        // Indentation is two spaces plus one per level; e.g. level 3 gives five spaces, as "3:
        // part". This part's own line is upper-cased and every line is logged at error level.
        String spaces = "  ";
        for (int i = 0; i < level; i++) {
            spaces = spaces + " ";
        }

        String line = level + ":" + spaces + root.toString();
        if (root.equals(this)) {
            line = line.toUpperCase();
        }
        GefUtilities.EditorLogger.error(line);

        // Children are visited only below level 10, so level 10 is the deepest line printed.
        if (level < 10) {
            List children = root.getChildren();
            Iterator it = children.iterator();
            while (it.hasNext()) {
                EditPart ep = (EditPart) it.next();
                dumpEditPartTree(ep, level + 1);
            }
        }
    }


    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void onRefreshed() {
    }


    /**
     * Refreshes the editPart decoration.
     */
    protected void refreshDecoration() {
    }
}
