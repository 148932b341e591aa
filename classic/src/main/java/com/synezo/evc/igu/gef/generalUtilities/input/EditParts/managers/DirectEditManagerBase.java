package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.evc.vp.model.ScenarioProjectModel;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.pdialog.PDialog;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.draw2d.AncestorListener;
import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.commands.CommandStack;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Direct edit manager for a GraphicalEditPart. The cell editor is created by
 * reflection from the given cell editor class and placed by the given
 * locator; a feedback figure is shown while editing.
 */
@SuppressWarnings("deprecation")
public abstract class DirectEditManagerBase extends BaseDirectEditManager {
    public static final String TEXT_CHANGE_EVENT = "textCellEditorChange";

    /** Border of the feedback figure; none is set. */
    private static final Border feedbackBorder = null;

    /**
     * An {@link AncestorListener} used to listen to layout changes (position,
     * size, ...) of the EditPart's parent in order to update its bounds if
     * necessary.
     */
    private AncestorListener ancestorListener;

    /**
     * An {@link EditPartListener} used to listen for the {@link EditPart} being
     * deactivated.
     */
    private EditPartListener editPartListener;

    /** A listener to the bounds of the Control. */
    private ControlListener controlListener;

    /**
     * The feedback figure displayed for the cell editor on top of the
     * EditPart to edit it.
     */
    private IFigure feedbackFigure;

    /** A listener on the cell editor. */
    protected ICellEditorListener cellEditorListener;

    /**
     * True while the feedback figure is meant to be on the scaled feedback layer; eraseFeedback
     * does nothing unless it is set.
     */
    private boolean feedbackShown;

    /** Is the cell editor dirty? */
    private boolean dirty;

    /** The Request used to initialize and perform the direct edit. */
    private DirectEditRequest editRequest;

    private CellEditorLocator locator;

    /**
     * The editpart on which the direct edit is performed.
     */
    protected GraphicalEditPart editPart;

    /** Whatever is doing the cell editing. */
    private CellEditor cellEditor;

    /**
     * The class of the cell editor being used to perform the editing. This is
     * the class that is instantiated, whereas cellEditor is the instance.
     */
    private Class editorClass;

    /**
     * Re-entry guard shared by commit and commitValue; a nested call made while it is set returns
     * at once.
     */
    protected boolean committing = false;

    protected int editorStyle;
    protected String text;
    public String tooltip = null;
    
    private ModifyListener modifyListener;
private int flags;
/**
 * Text captured when the editor is created; cancel restores it and isValueChanged compares against
 * it.
 */
protected Object originalValue = "";
    private Object model;
	private boolean bringingDown = false;

    public DirectEditManagerBase(GraphicalEditPart source, Class editorType,
                                 CellEditorLocator locator) {
        super(source, editorType, locator);
		this.editPart = source;
		// The parent's model, not this part's own, is what commit checks for AttributeForm in
		// preview.
		this.model = source.getParent().getModel();
		this.locator = locator;
		this.editorClass = editorType;
		this.editorStyle = SWT.LEFT;
		this.flags = 262144;
    }

    /**
	 * Depicts the erased feedback for the source {@link EditPart} and disposes
	 * of the CellEditor {@link #getCellEditor() (deactivate, dispose, etc.)}
	 */
    protected void bringDown() {
		// Raised before any teardown step so callbacks triggered by erasing, unhooking or
		// deactivating can see it.
		bringingDown = true;
		eraseFeedback();

        // Listeners are removed before deactivate and dispose, so events those calls raise no
        // longer reach this manager.
        unhookListeners();
        if (getCellEditor() != null) {
            getCellEditor().deactivate();
            getCellEditor().dispose();
            setCellEditor(null);
        }
        editRequest = null;
        dirty = false;
        // Inside a PDialog, selection and focus are left as they are; elsewhere focus goes back to
        // the viewer's control.
        if (!(editPart.getViewer().getControl().getShell() instanceof PDialog)) {
            refreshSelection();
            editPart.getViewer().getControl().getShell().setFocus();
            editPart.getViewer().getControl().forceFocus();
        }
		bringingDown = false;
    }

    /**
     * Commits the current value of the cell editor to the model. Called by the
     * CellEditorListener.
     */
    public void commit() {
        // The flag is cleared only after bringDown, so a call that arrives during teardown returns
        // here.
        if (committing)
            return;
        committing = true;
		// Read before deactivate and bringDown, while the editor still holds the edited value.
		boolean valueChanged = isValueChanged();
        eraseFeedback();
        getCellEditor().deactivate();

        if (isDirty()) {
            Command command = getEditPart().getCommand(getDirectEditRequest());
            // Outside preview the command goes through the command stack and can be undone; in
            // preview it runs directly.
            if (!GefHelpers.isPreviewActive()) {
                CommandStack stack = getEditPart().getViewer().getEditDomain().getCommandStack();
                stack.execute(command);
            }
            else
                command.execute();
        }

		// In preview the model is notified only when the parent model is an AttributeForm and the
		// text changed.
		if (GefHelpers.isPreviewActive()
				&& model instanceof AttributeForm
				&& valueChanged) {
			EditorManager.notifyModel((AttributeForm) model);

		}
        bringDown();
        committing = false;
    }

    /**
	 * Checks if the text edition changes regarding the original text.
	 * 
	 * @return Returns true if it changes, return false if it's the same.
	 */
	protected boolean isValueChanged() {
		// Only String values can count as changed; any other value type reports no change.
		Object value = getCellEditor().getValue();
		if(originalValue != null && value instanceof String)
			if (!originalValue.equals(value))
				return true;
		return false;
	}


	protected CellEditor createCellEditorOn(Composite composite) {
        try {
			// Snapshot taken each time an editor is created, so cancel restores the text as it was
			// when this edit started.
			this.originalValue = getText3();
            // The editor class needs a public constructor taking one Composite; on failure the
            // error is reported, null is returned and show then stops.
            return (CellEditor) editorClass.getConstructor(
                    new Class[] { Composite.class }).newInstance(new Object[] { composite });
        } catch (Exception e) {
            ErrorReporter.reportFatalError(e);
            GefUtilities.prototyperLogger.error(this, e);
        }
        return null;
    }

    /**
     * Creates the Request to be used for the current direct edit. This request
     * will be used in all commands/etc to perform the editing.
     * 
     * @return The Request to be used for the current direct edit.
     */
    protected DirectEditRequest createDirectEditRequest() {
        DirectEditRequest directEditRequest = new DirectEditRequest();
        directEditRequest.setCellEditor(getCellEditor());

        return directEditRequest;
    }

    /**
     * Erases the visual feedback displayed for this manager currently.
     */
    protected void eraseFeedback() {
        if (feedbackShown) {
            // The figure is removed only if it is still a child of the layer, so a figure already
            // gone raises no error.
            if (LayerManager.Helper.find(getEditPart()).getLayer(
                    LayerConstants.SCALED_FEEDBACK_LAYER).getChildren().contains(
                    getFeedbackFigure()))
                LayerManager.Helper.find(getEditPart()).getLayer(
                		LayerConstants.SCALED_FEEDBACK_LAYER).remove(
                        getFeedbackFigure());
            // Dropped so the next showFeedback builds a fresh figure.
            feedbackFigure = null;
			getEditPart().eraseSourceFeedback(getDirectEditRequest());

            feedbackShown = false;
        }
    }

    /**
     * Returns the cell editor.
     * 
     * @return The cell editor.
     */
    public CellEditor getCellEditor() {
        return cellEditor;
    }

    /**
     * Returns the feedback figure used for the cell editor.
     * 
     * @return The feedback figure used for the cell editor.
     */
    private IFigure getFeedbackFigure() {
        if (feedbackFigure != null)
            return feedbackFigure;

        feedbackFigure = new Figure();
        if (feedbackBorder != null)
            feedbackFigure.setBorder(feedbackBorder);

        return feedbackFigure;
    }

    /**
     * Returns the Control of the cell editor.
     * 
     * @return The Control of the cell editor.
     */
    private Control getEditorControl() {
        return getCellEditor().getControl();
    }

    /**
     * Returns the direct edit request, creating it if needed.
     * 
     * @return The direct edit request.
     */
    protected DirectEditRequest getDirectEditRequest() {
        // One request per edit; bringDown clears it so the next edit builds a new one holding the
        // then current cell editor.
        if (editRequest == null)
            editRequest = createDirectEditRequest();
        return editRequest;
    }

    protected GraphicalEditPart getEditPart() {
        return editPart;
    }

    /**
     * Returns the cell editor locator.
     * 
     * @return CellEditorLocator
     */
    protected CellEditorLocator getLocator() {
        return locator;
    }

    /**
     * Called whenever the cell editor's value changes.
     */
    protected void handleValueChanged() {
        // Any change marks the editor dirty, even one back to the original text; in preview the
        // command also runs on every change, outside the command stack.
        setDirty(true);
        showFeedback();
        relocateEditor();
        if (isDirty() && GefHelpers.isPreviewActive())
			getEditPart().getCommand(getDirectEditRequest()).execute();
    }

    /**
     * Init listeners to be notified about.
     */
    protected void hookListeners() {
        ancestorListener = new AncestorMoveListener(this);
        // Ancestor moves of the figure are tracked only on Windows.
        if (GefUtilities.windows)
			getEditPart().getFigure().addAncestorListener(ancestorListener);

        Control control = getEditorControl();
        controlListener = new ControlBoundsAdapter(this);
        control.addControlListener(controlListener);

        hookCellEditorListener();

        editPartListener = new PartDeactivatedListener(this);
        getEditPart().addEditPartListener(editPartListener);

		// Only FontStyleComposite controls get the listener that calls commitValue as the text
		// changes.
		if (getCellEditor().getControl() instanceof FontStyleComposite) {
            modifyListener = new TextChangeListener(this);
            FontStyleComposite composite = (FontStyleComposite) getCellEditor().getControl();                
            composite.addModifyListener(modifyListener);
        }
	    
    }

    /**
     * Listens only to the cell editor.
     */
    protected void hookCellEditorListener() {
        cellEditorListener = new CellEditorListener(this);

        getCellEditor().addListener(cellEditorListener);
    }

    public void commitValue(String value) {
        // Shares the guard with commit but keeps the editor open; the command runs only in preview
        // and never through the command stack.
        if (committing)
            return;
        committing = true;
		eraseFeedback();

		if (isDirty()) {
			Command command = getEditPart().getCommand(getDirectEditRequest());
            if (command != null) {
                if (GefHelpers.isPreviewActive())
                    command.execute();
            }
        }
        committing = false;
    }

    /**
     * The initialization of the cell editor that is done differently by every
     * child.
     */
    protected abstract void initCellEditor();

    /**
     * Is the cell editor dirty?
     * 
     * @return Is the cell editor dirty?
     */
    protected boolean isDirty() {
        return dirty;
    }

    /**
     * Updates the bounds of the visual feedback.
     */
    private void updateFeedbackBounds() {
		if (feedbackShown && getCellEditor()!=null) {
            IFigure feedbackFigure = getFeedbackFigure();
            // Control bounds grow by the figure's insets and are then translated into the scaled
            // layer's coordinates.
            Rectangle rect = new Rectangle(getCellEditor().getControl().getBounds());
            rect.expand(feedbackFigure.getInsets());
            feedbackFigure.translateToRelative(rect);
            feedbackFigure.setBounds(rect);
        }
    }

    /**
     * Relocates the cell editor.
     */
    protected void relocateEditor() {
        getLocator().relocate(getCellEditor());
    }

    /**
     * Sets the cell editor for the manager and hooks the listeners when it is
     * not null.
     * 
     * @param cellEditor
     *            The cellEditor to set.
     */
    protected void setCellEditor(CellEditor cellEditor) {
        this.cellEditor = cellEditor;
		// A null editor is stored without hooking listeners, which is how bringDown clears it.
		if (this.cellEditor == null)
            return;
        hookListeners();
    }

    /**
     * Sets the dirty state of the CellEditor.
     * 
     * @param dirty
     *            The dirty to set.
     */
    protected void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Sets the edit part for this CellEditorManager.
     * 
     * @param editPart
     *            The edit part that is being edited.
     */
    protected void setEditPart(GraphicalEditPart editPart) {
        this.editPart = editPart;
    }

    /**
     * Sets the cell editor locator.
     * 
     * @param locator
     *            The CellEditorLocator to set.
     */
    public void setLocator(CellEditorLocator locator) {
        this.locator = locator;
    }

    /**
     * Brings up the cell editor on the current selection, unless one is
     * already shown or teamwork does not allow editing the canvas object.
     */
    @Override
    public void show() {
		// Only one editor per manager at a time; calling show while editing does nothing.
		if (getCellEditor() != null)
            return;
        ScenarioProjectModel project= (ScenarioProjectModel)EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
        // With teamwork active, no editor opens when the teamwork manager denies editing the
        // canvas object.
        if(project.getTeamworkManager().isEnabled() && editPart.getParent().getModel() instanceof GraphicalLook){
            GraphicalLook look = (GraphicalLook)editPart.getParent().getModel();
            if (!project.getTeamworkManager().isTeamworkUnit(look.getCanvasObject()))
                return;
        }


        setCellEditor(createCellEditorOn((Composite) editPart.getViewer().getControl()));
        if (getCellEditor() == null)
            return;
        // Subclass setup runs on the fresh control before activate, relocate and focus.
        initCellEditor();
        getCellEditor().activate();
        relocateEditor();
        getEditorControl().setVisible(true);
        getCellEditor().setFocus();
		// This subclass starts dirty, so committing without any edit still issues the command.
		if (this instanceof com.synezo.evc.igu.gef.businessLogic.managers.ExpressionValueDirectEditManager)
			setDirty(true);
		showFeedback();
        refreshSelection();
    }

    private void addFeedbackToLayer() {
        IFigure feedbackLayer = LayerManager.Helper.find(getEditPart()).getLayer(
        		LayerConstants.SCALED_FEEDBACK_LAYER);
        feedbackLayer.add(getFeedbackFigure());
        updateFeedbackBounds();
    }

    /**
     * Depicts the feedback for the source {@link EditPart}
     */
    public void showFeedback() {
        if (!feedbackShown) {
			addFeedbackToLayer();
		}
        
        feedbackShown = true;
        addFeedbackToLayer();
        getEditPart().showSourceFeedback(getDirectEditRequest());
    }

    /**
     * Undoes the work of Init listeners.
     */
    protected void unhookListeners() {

        // remove listeners on the diagram editor
        getEditPart().getFigure().removeAncestorListener(ancestorListener);

        // remove editpart listener
        getEditPart().removeEditPartListener(editPartListener);
        ancestorListener = null;
        editPartListener = null;
        if (getCellEditor() == null)
            return;
        getCellEditor().removeListener(cellEditorListener);
        cellEditorListener = null;
        // remove modify and control listeners
        Control control = getCellEditor().getControl();
        // SWT throws on a disposed control, so removing the control listeners ends here.
        if (control == null || control.isDisposed())
            return;

		if (control instanceof FontStyleComposite) {
            FontStyleComposite comboControl = (FontStyleComposite) control;
            comboControl.removeModifyListener(modifyListener);
            modifyListener = null;
        }
        control.removeControlListener(controlListener);
        controlListener = null;
    }

    public int getEditorStyle() {
        return editorStyle;
    }

    public void setEditorStyle(int i) {
        // Codes 1 to 3 map to SWT alignments; any other value is stored as a raw SWT style.
        switch (i) {
        case 1:
            editorStyle = SWT.LEFT;
            break;

        case 2:
            editorStyle = SWT.CENTER;
            break;

        case 3:
            editorStyle = SWT.RIGHT;
            break;

        default:
            editorStyle = i;
            break;
        }

    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

	public String getText3() {return text;}
    public void setText(String text) {this.text = text;}
    

	public void applyLookAndFeel(LnFAttributeForm styleAttributes) {
		if (getLocator() instanceof LnFAttributeCellLocator)
			((LnFAttributeCellLocator) getLocator())
					.setLnFAttributes(styleAttributes);
		else if ((getLocator() instanceof StyledTextCellLocator))
			((StyledTextCellLocator) getLocator()).setLookNFeel(styleAttributes);
	}

	public boolean hasControl(){
	    if((getCellEditor() != null)&& 
	            (getCellEditor().getControl() != null))
	        return true;
	    return false;
	}

	public boolean isBringingDown() {
		return bringingDown;
	}
	public boolean isCommitting() {
	    return committing;
	}

	public void copy() {
	    getCellEditor().performCopy();
	    
	}

	public void paste() {
	    getCellEditor().performPaste();
	}

	public void cut() {
	    getCellEditor().performCut();
	}
	@SuppressWarnings("unchecked")
    public void refreshSelection() {
	    // Re-applies the current selection so the viewer reports it to its listeners again.
	    editPart.getViewer().setSelection(editPart.getViewer().getSelection());
	    
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}
   public void setActive(Boolean enabled) {
       // Requires an open cell editor; a null argument fails on unboxing.
       if(!enabled) 
           getCellEditor().deactivate(); 
       else 
           getCellEditor().activate();
   }

	public void onHook() {
	}

	static void updateFeedback(DirectEditManagerBase manager) {
		manager.updateFeedbackBounds();
	}
}
