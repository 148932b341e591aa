/*
 * Binds model objects that carry a look and feel to draw2d figures, both in design mode and in
 * simulation. In simulation, setModel seeds the editor model registry with editable, look-and-feel
 * and visibility entries keyed by uuid, and refreshVisuals later reads the effective style and
 * runtime visibility back through EditPartUtilities. In design mode the model's own look and
 * hidden flag drive the figure. Subclasses provide the content, text and overlay figures by
 * overriding hooks that return null here, and applyLookNFeel skips any style whose target figure
 * is null. Named property events are routed to refresh, selection or reveal, and getDragTracker
 * picks a tool from the active shell, runtime state, model type and parent layout.
 */
package com.synezo.evc.igu.gef.generalUtilities.abstractModel;

import com.synezo.evc.igu.dialogs.events.EventsDialog;
import com.synezo.evc.igu.dialogs.ExpressionBuilderDialog;
import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.form.BlankFigure;
import com.synezo.evc.igu.gef.form.DecoratedFigure;
import com.synezo.evc.igu.gef.form.EventIconsFigure;
import com.synezo.evc.igu.gef.form.GroupContainerEditPart;
import com.synezo.evc.igu.gef.form.borders.AbstractSideBorder;
import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.gef.generalUtilities.draw2dFigures.StyledLabel;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.ArrowNavigationDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker2;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.NavigationDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.SimulationDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.navigationTool.tools.AutoexposeDragTracker;
import com.synezo.evc.igu.gef.generalUtilities.viewer.EditorViewer;
import com.synezo.evc.igu.gef.businessLogic.tools.ExpressionDragTracker;
import com.synezo.evc.gui.LookAndFeelUtil;
import com.synezo.evc.igu.main.editor.rulers.RulerComposite;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.evc.model.items.abstracts.AbstractItem;
import com.synezo.evc.model.items.abstracts.BoundedItem;
import com.synezo.evc.model.lookAndFeel.BackgroundStyle;
import com.synezo.evc.model.lookAndFeel.BorderStyle;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.FontStyle;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.lookAndFeel.LookNFeel;
import com.synezo.evc.model.lookAndFeel.PaddingStyle;
import com.synezo.evc.model.lookAndFeel.TextStyle;
import com.synezo.evc.model.lookAndFeel.TransparencyStyle;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.runtimeinfo.EditorType;
import com.synezo.evc.runtimeinfo.ClonedComponentRegistry;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.ICommentable;
import com.synezo.util.datamanage.EditPartGroupUtils;
import com.synezo.util.datamanage.Utils;

import java.beans.PropertyChangeEvent;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.GridData;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.DragTracker;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.requests.SelectionRequest;
import org.eclipse.gef.tools.SelectEditPartTracker;
import org.eclipse.swt.widgets.Display;

/**
 * Generic representation of a visual graphical object which holds a look and
 * feel.
 * 
 * 
 */
public abstract class AbstractLookEditPart extends AbstractModelEditPart {

	private AbstractSideBorder figureBorder;

	/**
	 * Loaded once per instance with the locale current at construction; it supplies the
	 * design-mode tooltip text, and getBundle throws MissingResourceException if the bundle cannot
	 * be found.
	 */
	ResourceBundle bundle = ResourceBundle.getBundle("locale.MainWindow",	SXDLocale.getCurrent());

	/**
	 * Stores the model, then, only in simulation, records runtime state for it in the shared
	 * registry by uuid. Look and visibility entries are written only when none exists yet, so an
	 * edit part created later for the same model keeps state that is already recorded.
	 */
	@Override
	public void setModel(Object model) {
		super.setModel(model);
		
		if (isSimulation()) {
			final ClonedComponentRegistry cache = EditorManager.getEditorModel();
			
			// A double-click event action takes precedence over the model's own flag: such a form
			// or data view is registered as not editable, otherwise its isEditable value is
			// copied.
			if (model instanceof AttributeForm || model instanceof RadioButtonDataView) {
				if(hasDoubleClickEvent((AbstractModel)model)){
					cache.setEditable(((AbstractModel) model).getUuid(), Boolean.valueOf(false));
				}else if (model instanceof AttributeForm){
					cache.setEditable(((AbstractModel) model).getUuid(), 
							Boolean.valueOf(((AttributeForm) model).isEditable()));	
				}else {
					cache.setEditable(((AbstractModel) model).getUuid(), 
							Boolean.valueOf(((RadioButtonDataView) model).isEditable()));
				}
			}

			if (model instanceof GraphicalLook) {
				// The registry receives getClone() of the model's look rather than the look
				// itself, and only on first sight of this uuid.
				if (cache.getLookNFeel(((AbstractModel) model).getUuid()) == null) {
					cache.setLookNFeel(((AbstractModel) model).getUuid(),  ((GraphicalLook) model
							).getLookNFeel().getClone());
				}
			}

			if (model instanceof IItem) {
				// Among tabs with no recorded visibility, only the tabbed box's default tab
				// becomes visible and active. Example: tabs A (default) and B give A true and
				// active, and B false.
				if (model instanceof Tab && cache.getVisible(((AbstractModel) model).getUuid()) == null) {
					if (((Tab) model).getTabbedBox().getDefaultTab().equals(model)) {
						cache.setVisible(((AbstractModel) model).getUuid(), Boolean.valueOf(true));
						((Tab) model).getTabbedBox().setActiveTab(((Tab) model).getTabbedBox().getDefaultTab());
					} else {
						cache.setVisible(((AbstractModel) model).getUuid(), Boolean.valueOf(false));
					}
				} else if (getRuntimeState(((AbstractModel) model).getUuid()) == null) {
					cache.setVisible(((AbstractModel) model).getUuid(), Boolean.valueOf(!((IItem) model).isHidden()));
				}
			}
		}
	}
	
	/**
	 * True only when the model fires events and has an ON_DOUBLE_CLICK action; isEventFirer is
	 * tested first, so getEventFirer is not called on models that fire no events.
	 */
	private boolean hasDoubleClickEvent(AbstractModel model) {
		if(model.isEventFirer() && model.getEventFirer()
				.hasEventActions(EventType.ON_DOUBLE_CLICK)){
			return true;
		}else
			return false;
	}

	/**
	 * Thin lookups into the editor model registry for runtime values stored under a model uuid.
	 */
	public LookNFeel getLookAndFeel(String id){
		return EditorManager.getEditorModel().getLookNFeel(id);
	}
	
	public String getRuntimeString(String id){
		return EditorManager.getEditorModel().getRuntimeString(id);
	}
	
	public Boolean getRuntimeFlag(String id){
		return EditorManager.getEditorModel().getRuntimeFlag(id);
	}
	
	/**
	 * Returns the recorded visibility; setModel treats null as not yet recorded.
	 */
	public Boolean getRuntimeState(String id){
		return EditorManager.getEditorModel().getVisible(id);
	}

	/**
	 * Simulation uses the effective look and runtime visibility and enablement, while design mode
	 * uses the model's own look and hidden flag. The overlay and tooltip are refreshed afterwards
	 * in both modes.
	 */
	@Override
	protected void refreshVisuals() {
		super.refreshVisuals();

		if (getModel() instanceof GraphicalLook) {
			LookNFeel look = null;
			
			if (isSimulation()) {
				look = EditPartUtilities.getEffectiveLookAndFeel((GraphicalLook)getModel());
				applyLookNFeel(look);
				if (getModel() instanceof IItem) {
					// Visibility is set from runtime state first; for bounded items
					// applyVisibility then also accounts for hidden ancestors and sets the enabled
					// state.
					getFigure().setVisible(EditPartUtilities.isItemRuntimeVisible((IItem) getModel()));
					if (getModel() instanceof BoundedItem) {
						applyVisibility(EditPartUtilities.isItemRuntimeVisible((IItem) getModel()), getFigure());
					}
				}
				
				// Runtime enablement is applied only to attribute forms that are not CategoryItem
				// instances.
				if (getModel() instanceof AttributeForm && !(getModel() instanceof CategoryItem)) {
					getFigure().setEnabled(EditPartUtilities.isItemRuntimeEnabled((AbstractItem) (AttributeForm) getModel()));
				}	
			} else {
				look = ((GraphicalLook)getModel()).getLookNFeel();
				applyLookNFeel(look);
				if (getModel() instanceof IItem) {
					// Hidden items stay invisible in design mode unless GefResources.SHOW_HIDDEN
					// is set.
					if (((IItem) getModel()).isHidden() && !GefResources.SHOW_HIDDEN) {
						getFigure().setVisible(false);
					} else {
						getFigure().setVisible(true);
					}
				} else {
					getFigure().setVisible(true);
				}
				// Design mode always enables the figure, whatever the simulation branch or
				// applyVisibility set before.
				getFigure().setEnabled(true);
			}
		}

		// Only subclasses that return an overlay figure get event, comment, requirement and hidden
		// indicators.
		if (getOverlay() != null) {
			applyIndicators(getOverlay());
		}
		
		refreshToolTip();
	}

	/**
	 * In simulation the tooltip comes from the model, and only for GraphicalLook models. In design
	 * mode it is the localized default text. A null or empty text leaves any existing tooltip on
	 * the figure in place rather than clearing it.
	 */
	protected void refreshToolTip() {
		String tipText = "";
		if (isSimulation()) {
			if (getModel() instanceof GraphicalLook) {
				tipText = getToolTipText();
			}
		} else {
			tipText = getDefaultToolTip();
		}
		if (tipText != null && !tipText.equals("")) {
			Label l = new Label(tipText);
			// MarginBorder takes top, left, bottom, right, so the tip text gets 1 pixel above and
			// below and 2 pixels at each side.
			l.setBorder(new MarginBorder(1, 2, 1, 2));
			getFigure().setToolTip(l);
		}
	}

	protected String getToolTipText() {
		return ((GraphicalLook) getModel()).getToolTip();	
	}
	
	/**
	 * Throws MissingResourceException if the key is absent from the bundle.
	 */
	protected String getDefaultToolTip() {
		return bundle.getString("componentToScreenToolTip");
	}

	/**
	 * Walks the model's ancestors from Utils.findParents and stops at the first item that is not
	 * visible at runtime, hiding the figure. Without such an ancestor, visibility follows
	 * isVisible. The final setEnabled runs in both cases, so the enabled state ends equal to
	 * isVisible.
	 */
	private void applyVisibility(final boolean isVisible, IFigure pFigure) {
		boolean hiddenParent = false;
		for(AbstractModel parent: Utils.findParents((AbstractModel) getModel())){
			if (parent instanceof IItem && !EditPartUtilities.isItemRuntimeVisible((IItem)parent)) {
				pFigure.setVisible(false);
				pFigure.setEnabled(false);
				hiddenParent = true;
				break;
			}
		}
		if (!hiddenParent) {
			pFigure.setVisible(isVisible);
		}
		pFigure.setEnabled(isVisible);
		
	}
	
	/**
	 * Hook for the figure that receives background styles; returning null makes applyLookNFeel
	 * skip background, and by default also border, padding and transparency.
	 */
	public DecoratedFigure getContentFigure() {
		return null;
	}

	/**
	 * Target of border styles in applyLookNFeel; defaults to the content figure.
	 */
	public Figure clearFeedback() {
		return getContentFigure();
	}

	/**
	 * Target of padding styles; it defaults through clearFeedback to the content figure, so
	 * overriding clearFeedback also moves padding unless this method is overridden as well.
	 */
	public Figure reportHierarchyError() {
		return clearFeedback();
	}

	/**
	 * Target of transparency styles; defaults to the content figure.
	 */
	public DecoratedFigure getTransparencyFigure() {
		return getContentFigure();
	}

	/**
	 * Hook for the label that receives font styles; null means fonts are not applied.
	 */
	public StyledLabel getTextFigure() {
		return null;
	}

	/**
	 * Hook for the indicator overlay; null makes refreshVisuals skip applyIndicators.
	 */
	public EventIconsFigure getOverlay() {
		return null;
	}

	public AbstractSideBorder getFigureBorder() {
		return figureBorder;
	}

	/**
	 * Applies a LookNFeel to a specific figureTypes:
	 * FONT_STYLE,BACKGROUND_STYLE,PADDING_STYLE,BORDER_STYLE,TRANSPARENCY_STYLE
	 * 
	 * @param look
	 *            LookNFeel descriptor
	 */
	protected void applyLookNFeel(LookNFeel look) {

		// A null look applies nothing and leaves the figures as they are.
		if (look == null) {
			return;
		}

		// Each style reaches at most one branch, tested in order by type, and a style whose target
		// figure is null is skipped without notice.
		for (CssStyle lookAndFeel : look.getStyles()) {
			if ((lookAndFeel instanceof BackgroundStyle) && (getContentFigure() != null)) {
				applyBackgroundStyle(getContentFigure(), (BackgroundStyle) lookAndFeel);

			} else if ((lookAndFeel instanceof BorderStyle) && (clearFeedback()!=null)) {
				applyBorderStyle(clearFeedback(), (BorderStyle) lookAndFeel);

			} else if ((lookAndFeel instanceof PaddingStyle) && (reportHierarchyError() != null)) {
				applyPaddingStyle(reportHierarchyError(), (PaddingStyle) lookAndFeel);

			} else if ((lookAndFeel instanceof FontStyle) && (getTextFigure() != null)) {
				// updateFontHeight is called with the look's text style before applyFontStyle, so
				// the label receives the font style after that update.
				LookAndFeelUtil.updateFontHeight((FontStyle) lookAndFeel, look.getTextStyle());
				applyFontStyle(getTextFigure(), (FontStyle) lookAndFeel, look.getTextStyle());
			} else if ((lookAndFeel instanceof TransparencyStyle)
					&& (getTransparencyFigure() != null)) {
				applyTransparencyStyle(getTransparencyFigure(), (TransparencyStyle) lookAndFeel);	
			}
		}

	}

	/**
	 * Public delegates to LookAndFeelUtil, one per style kind, which subclasses can override to
	 * change how a style reaches its figure.
	 */
	public void applyBackgroundStyle(DecoratedFigure figure, BackgroundStyle bgStyle){
		LookAndFeelUtil.applyBackground(figure, bgStyle);
	}

	public void applyTransparencyStyle(DecoratedFigure figure, TransparencyStyle bgStyle){
		LookAndFeelUtil.applyTransparency(figure, bgStyle);
	}

	public void applyBorderStyle(Figure figure, BorderStyle bStyle){
		LookAndFeelUtil.applyBorderStyle(figure, bStyle);
	}

	public void applyPaddingStyle(Figure figure, PaddingStyle pStyle){
		LookAndFeelUtil.applyPadding(figure, pStyle);
	}

	public void applyFontStyle(StyledLabel labelFigure, FontStyle fStyle, TextStyle textStyle){
		LookAndFeelUtil.applyTextStyle(labelFigure, fStyle, textStyle);
	}
	
	/**
	 * Reacts to style, selection and reveal property changes
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {

		// A text or font style change runs refresh(), which in GEF refreshes visuals and children,
		// not only this figure.
		if (evt.getPropertyName().equals("_text_style_property") ||
				evt.getPropertyName().equals("_font_style_property")) {
			refresh();
		} else if (evt.getPropertyName().equals("selectItem")) {
			// Selects this part in its viewer and announces the model to the current project as
			// selected_element; nothing happens when there is no root or no viewer.
			if (getRoot() != null && getRoot().getViewer() != null) {
				getRoot().getViewer().select(this);
				EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject().firePropertyChange("selected_element", null, getModel());
			}
		} else if (evt.getPropertyName().equals("revealItem")) {
			// Selects this part, then scrolls the viewer so it can be seen.
			getRoot().getViewer().select(this);
			getRoot().getViewer().reveal(this);
		} else  if (evt.getPropertyName().equals("custom_reselect")) {
			// Reselection is skipped when the viewer's control sits inside a RulerComposite.
			if (getRoot() != null && !(getRoot().getViewer().getControl().getParent() instanceof RulerComposite)) {
				getRoot().getViewer().select(this);
			}
		} else  if (evt.getPropertyName().equals("custom_reselect_only")) {
			((EditorViewer)EditorManager.getMainViewer2()).deselectAll();
			((EditorViewer)EditorManager.getMainViewer2()).selectPart(this);
		} else if (evt.getPropertyName().equals("selectEvent")) {
			// Visuals are refreshed first. A Boolean false value replaces the selection in the
			// main viewer with this part, and any other value, null included, appends this part to
			// it.
			refreshVisuals();
			if (evt.getNewValue() instanceof Boolean && !(Boolean) evt.getNewValue()) {
				((EditorViewer)EditorManager.getMainViewer2()).selectPart(this);
			} else {
				EditorManager.getMainViewer2().appendSelection(this);
			}
		} else if(evt.getPropertyName().equals("lockedSelection")) {			
			((EditorViewer)EditorManager.getMainViewer2()).appendSelection(this);	
		} else {
			// Property names not handled here go to the superclass.
			super.propertyChange(evt);
		}
	}

	/**
	 * The content figure's image is disposed before the superclass deactivates, and only when a
	 * content figure exists.
	 */
	@Override
	public void deactivate() {
		if (getContentFigure() != null) {
			getContentFigure().disposeImage();
		}
		super.deactivate();
	}

	@Override
	public EditPart getTargetEditPart(Request request) { 
		// A REQ-MODIFY request on an item inside a GroupContainer is retyped in place to "delete
		// dependant" and passed to the parent, so the caller's request object carries the new type
		// afterwards.
		if (getModel() instanceof IItem && request.getType().equals("REQ-MODIFY")
				&& ((IItem) getModel()).getParentItemGroup() instanceof GroupContainer) {
			request.setType("delete dependant");
			return this.getParent().getTargetEditPart(request);
		}
		return super.getTargetEditPart(request);
	}

	/**
	 * Trackers are chosen in a fixed order: expression builder shell, events dialog shell,
	 * runtime, non-item model, TextCell, locked item on button 1, parent with free layout, and
	 * finally the default navigation tracker.
	 */
	@Override
	public DragTracker getDragTracker(Request request) {
		EditPart dragPart = this;
		
		//Check if we are using the paint brush
		String currentTool = null;
		boolean paintActive = false;
		if (getRoot() != null && getViewer() != null) {
			currentTool = ((String) getViewer().getProperty("brocha"));
		
			// The viewer's "brocha" property set to "brocha" or "event" counts as painting, which
			// keeps the drag on this part instead of its group.
			if (currentTool != null && (currentTool.equals("brocha") || currentTool.equals("event"))) {
				paintActive = true;
			}
		}
		
		//Check if it has a parent and if is the first level parent
		if (!paintActive && getModel() instanceof IItem && ((IItem)	getModel()).canGroup()) {	
			dragPart = resolveDragPart();
		}
	
		if (isInPanelShell()) {
			return new ExpressionDragTracker(dragPart);
		} else if (isInDialogShell()) {
			return new SelectEditPartTracker(dragPart);
		} else if (EditPartUtilities.isRuntimeActive()) {
			// At runtime a child of an attribute form hands the drag to the form's edit part.
			if (getParent() instanceof AttributeFormEditPart) {
				return new SimulationDragTracker(getParent());
			} 
			return new SimulationDragTracker(this);
		} else if (!(getModel() instanceof IItem)) {
			return super.getDragTracker(request);
		} else if (getModel() instanceof TextCell) { 
			return new ArrowNavigationDragTracker(dragPart);
		} else if (getModel() instanceof IItem 
				&& ((IItem) getModel()).isLocked() && request != null
				&& ((SelectionRequest) request).getLastButtonPressed() == 1) {
			// This tracker is created without an edit part, unlike the others.
			return new AutoexposeDragTracker();
		} else if (((IItem)dragPart.getModel()).getParentItemGroup() != null 
				&& ((IItem)dragPart.getModel()).getParentItemGroup()
				.getLayoutType().equals(LayoutType.FREE)) {
			return new NavigationDragTracker2(dragPart);	
		} else {
			return new  NavigationDragTracker(dragPart);
		}		
	}

	/**
	 * True only when the active shell's data is an EventsDialog; the null checks return false when
	 * there is no active shell.
	 */
	protected boolean isInDialogShell() {
		boolean inDialog = false;
		if (Display.getDefault() != null 
				&& Display.getDefault().getActiveShell() != null 
				&& Display.getDefault().getActiveShell().getData() instanceof EventsDialog) {
			inDialog = true;
		}
		return inDialog;
	}
	
	/**
	 * Same test as isInDialogShell, but for an ExpressionBuilderDialog.
	 */
	protected boolean isInPanelShell() {
		boolean inDialog = false;
		if (Display.getDefault() != null 
				&& Display.getDefault().getActiveShell() != null 
				&& Display.getDefault().getActiveShell().getData() instanceof ExpressionBuilderDialog) {
			inDialog = true;
		}
		return inDialog;
	}
	
	/**
	 * For an item of a GroupContainer shown by a GroupContainerEditPart, the container's grouped
	 * part is dragged when the container is not selected or when the selection holds more than one
	 * root group. Otherwise this part is dragged.
	 */
	public EditPart resolveDragPart() {
		EditPart dragPart = this;
		//Only first level groups
		if (((IItem)getModel()).getParentItemGroup() instanceof GroupContainer
				&& (getParent() instanceof GroupContainerEditPart)) {
			if (getParent().getSelected() == EditPart.SELECTED_NONE 
					|| !EditPartGroupUtils.hasAtMostOneRootGroup(getViewer().getSelectedEditParts())) {	
				dragPart = ((GroupContainerEditPart)getParent()).getGroupedPart();
			}
		} 
		return dragPart;
	}

	// Apply the event indicators display
	protected void applyIndicators(EventIconsFigure pOverlay) {
		// All icons are hidden first, so icons from an earlier refresh do not stay; in simulation
		// nothing is turned back on, and the overlay ends hidden.
		pOverlay.hideAllIcons();
		boolean showOverlay = false;
		if (!isSimulation()) {
			AbstractModel toShow = null;
			if (!(getModel() instanceof AbstractModel)) {
				return;
			} else {
				toShow = (AbstractModel) getModel();
			}

			if (toShow.isEventFirer() && toShow.getEventFirer().hasEventActions() 
					&& GefResources.SHOW_EVENTS && !isViewerNotMain()) {
				pOverlay.setEventsVisible(true);
				showOverlay = true;
			}
			// Events are read from the group itself, but comments and requirements from its canvas
			// object when the group is a canvas.
			if ((toShow instanceof ItemGroup)
					&& ((ItemGroup) toShow).isCanvas()) {
				toShow = ((ItemGroup) toShow).getCanvasObject();
			}
			if (toShow.isCommentable()) {
				ICommentable comments = toShow.getCommentable();
				if (comments.hasRequirements() && GefResources.SHOW_REQUIREMENTS && !isViewerNotMain()) {		
					pOverlay.setRequirementsVisible(true);
					showOverlay = true;
				}
				if (comments.hasComments() && GefResources.SHOW_COMMENTS && !isViewerNotMain()) {				
					pOverlay.setCommentsVisible(true);
					showOverlay = true;
				}
			}

			// The hidden indicator is shown for hidden items whether or not SHOW_HIDDEN is set.
			if (getModel() instanceof IItem && ((IItem) getModel()).isHidden()) {
				pOverlay.setHiddenVisible(true);
				showOverlay = true;
			}
		}

		// Make it visible or not depending on the overlay must appear
		pOverlay.setVisible(showOverlay);
	}

	// Check if the parent viewer is not the main one
	protected boolean isViewerNotMain() {
		// True only when the part has a viewer, the user interface editor exists and the viewer
		// differs from that editor's main viewer; if either is missing it returns false, and
		// indicators are allowed.
		if (getViewer() != null && EditorManager.getEditor(EditorType.USER_INTERFACE) != null
				&& !getViewer().equals(EditorManager.getEditor(EditorType.USER_INTERFACE).getMainViewer())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Non-item models are never treated as locked.
	 */
	public boolean isModelLocked() {
		if (getModel() instanceof IItem) {
			return ((IItem) getModel()).isLocked();
		}
		return false;
	}

 /**
  * Uses the position and size stored in the look and feel as the model bounds.
  */
 public void applyPositionAndSize(LookNFeel lookNFeel) {
		applyBounds(lookNFeel.getPosition(), lookNFeel.getSize()); 
	}

	/**
	 * In simulation the figure may be wrapped in BlankFigure layers, so the outermost wrapper is
	 * sized and placed while the edit part's own figure is constrained inside it.
	 */
	public void applyBounds(EVCPoint originalLocation, EVCDimension originalSize) {	
		IFigure contentFigure = getFigure();

		if (isSimulation()) {
			while (contentFigure.getParent() instanceof BlankFigure) {
				contentFigure = contentFigure.getParent();
			} 
		}

		//If the figure is not the content figure
		if (!contentFigure.equals(getFigure())) {
			// The inner figure's constraint is the content figure's offset from the wrapper.
			// Example: content at x=120 inside a wrapper at x=100 gives xContent=20, with the
			// model's width and height.
			int xContent = getContentFigure().getBounds().x - contentFigure.getBounds().x;
			int yContent = getContentFigure().getBounds().y - contentFigure.getBounds().y;

			Rectangle boundsRect = new Rectangle(xContent, yContent, originalSize.width, originalSize.height);
			getFigure().getParent().setConstraint(getFigure(), boundsRect);
		}

		//If the content figure is in a parent container
		if (contentFigure.getParent() != null) {
			//If the parent figure layout is defined as XY Layout
			if (contentFigure.getParent().getLayoutManager() instanceof XYLayout) {
				// Under an XY layout the constraint is the model's position and size, and the
				// location is also set directly when the parent group is an AbstractItemGroup.
				Rectangle boundsRect = new Rectangle(originalLocation.x, originalLocation.y,
						originalSize.width, originalSize.height);

				if (getModel() instanceof GraphicalLook && ((GraphicalLook) getModel()
						).getParentItemGroup() instanceof AbstractItemGroup) {
					contentFigure.setLocation(new Point(originalLocation.x, originalLocation.y)); 
				}

				contentFigure.setSize(originalSize.width, originalSize.height);	
				contentFigure.getParent().setConstraint(contentFigure, boundsRect);

			} else {
				// Other layouts get the model size plus GridData that fills the cell and takes
				// extra space both ways, so the final size depends on the parent's layout.
				contentFigure.setSize(originalSize.width, originalSize.height);
				contentFigure.getParent().setConstraint(contentFigure, 
						new GridData(GridData.FILL, GridData.FILL, true, true));
			}
		}
	}
}
