package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.EditPartUtilities;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.senderror.client.ErrorReporter;

import org.eclipse.draw2d.AncestorListener;
import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPartListener;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.requests.DirectEditRequest;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.gef.tools.DirectEditManager;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Direct-edit manager that keeps its own cell editor, request, locator and feedback state. While
 * the runtime is active, commands run directly; otherwise they go through the command stack.
 */
public abstract class BaseDirectEditManager extends DirectEditManager {

  public static final String TEXT_CHANGE_EVENT = "textCellEditorChange";
  /**
   * Guards commit and commitText against re-entrant calls while one of them is running.
   */
  protected boolean committing = false;
  protected int style;
  protected String text;
  public String sharedText = null;
  private ModifyListener modifyListener;
  private AncestorListener ancestorListener;
  private ControlListener controlListener;
  private ICellEditorListener cellEditorListener;
  private EditPartListener editPartListener;
  private CellEditor cellEditor;
  private boolean dirty;
  private IFigure feedbackFigure;
  private DirectEditRequest directEditRequest;
  private GraphicalEditPart editPart;
  private CellEditorLocator locator;
  private Class editorClass;
  private boolean feedbackShown;

  private static final Border feedbackBorder = null;
  private int extendedStyle;
  /**
   * Compared with the editor value in hasValueChanged. It is set from getText3 when the editor is
   * created, and subclasses overwrite it in initCellEditor.
   */
  protected Object originalValue = "";
  private Object model;

  protected void bringDown() {
    // remove feedback
    eraseFeedback();
    // remove listeners
    unhookListeners();
    // Every editor, ComboBox editors included, is deactivated and disposed here. Listeners are unhooked before the
    // editor is cleared, because unhookListeners needs it to find them.
    if (getCellEditor() != null) {
      getCellEditor().deactivate();
      getCellEditor().dispose();
      setCellEditor(null);
    }
    this.directEditRequest = null;
    this.dirty = false;
  }

  /**
   * Cleanup the editor after completing the direct editing action
   */
  protected void commit() {
    if (committing)
      return;
    committing = true;
    // Read before bringDown, which clears the cell editor that hasValueChanged reads.
    boolean hasValueChanged = hasValueChanged();

    eraseFeedback();
    getCellEditor().deactivate();
    // Outside the runtime the command goes through the command stack; at runtime it is executed
    // directly.
    if (isDirty()) {
      Command command = getEditPart().getCommand(getDirectEditRequest());
      if (!EditPartUtilities.isRuntimeActive()) {
        getEditPart().getViewer().getEditDomain().getCommandStack().execute(command);
      } else if (command != null) {
        command.execute();
      }
    }
    // The model refresh runs only at runtime, for an AttributeForm model, and only when the text
    // actually changed.
    if (EditPartUtilities.isRuntimeActive()) {
      if (this.model instanceof AttributeForm && hasValueChanged) {
        EditorManager.notifyModel((AttributeForm) this.model);
      }
    }
    bringDown();
    committing = false;
  }

  /**
   * Only String editor values count. A null originalValue never counts as changed. For example,
   * "abc" against "abd" gives true, and an Integer value gives false.
   */
  protected boolean hasValueChanged() {
    boolean hasValueChanged = false;
    Object editorValue = getCellEditor().getValue();
    if (originalValue != null && editorValue instanceof String && !originalValue.equals(editorValue)) {
      hasValueChanged = true;
    }
    return hasValueChanged;
  }

  /**
	 * Create the cell editor that will be displayed to the user
	 * 
	 * @return a new CellEditor instance
	 */
  protected CellEditor createCellEditorOn(Composite composite) {
    // originalValue is captured before the editor exists. The editor class needs a public
    // constructor taking a Composite. On any failure the error is reported and null is returned,
    // which show() treats as no editor.
    try {
      this.originalValue = getText3();
      return (CellEditor) editorClass.getConstructor(Composite.class).newInstance(composite);
    } catch (Exception e) {
      ErrorReporter.reportFatalError(e);
      GefResources.LOGGER.error(this, e);
    }
    return null;
  }

  /**
	 * Create the {@link DirectEditRequest} that will be used by the Edit Manager
	 * 
	 * @return a new DirectEditRequest instance.
	 */
  protected DirectEditRequest createDirectEditRequest() {
    DirectEditRequest request = new DirectEditRequest();
    request.setCellEditor(getCellEditor());
    return request;
  }

  /**
   * Removes the figure only if it is still in the layer, then drops it so the next showFeedback
   * builds a fresh one.
   */
  protected void eraseFeedback() {
    if (this.feedbackShown) {
      if (LayerManager.Helper.find(getEditPart()).getLayer("Scaled Feedback Layer").getChildren()
          .contains(getFeedbackFigure())) {
        LayerManager.Helper.find(getEditPart()).getLayer("Scaled Feedback Layer").remove(getFeedbackFigure());
      }
      this.feedbackFigure = null;
      getEditPart().eraseSourceFeedback(getDirectEditRequest());
      this.feedbackShown = false;
    }
  }

  /**
	 * Returns the {@link CellEditor}
	 * 
	 * @return the CellEditor
	 */
  public CellEditor getCellEditor() {
    return this.cellEditor;
  }

  /**
	 * Return a figure which bounds given to the cell editor
	 * 
	 * @return the Feedback Figure
	 */
  private IFigure getFeedbackFigure() {
    if (this.feedbackFigure != null) {
      return this.feedbackFigure;
    }
    this.feedbackFigure = new Figure();
    if (feedbackBorder != null)
      this.feedbackFigure.setBorder(feedbackBorder);
    return this.feedbackFigure;
  }

  /**
	 * @return the cell editor's control
	 */
  private Control getEditorControl() {
    return getCellEditor().getControl();
  }

  /**
	 * Returns the {@link DirectEditRequest} used by this manager.
	 * 
	 * @return the DirectEditRequest
	 */
  protected DirectEditRequest getDirectEditRequest() {
    // Created lazily and reused until bringDown clears it, so the feedback and commit calls share
    // one request.
    if (this.directEditRequest == null)
      this.directEditRequest = createDirectEditRequest();
    return this.directEditRequest;
  }

  /**
	 * Returns the host editpart
	 * 
	 * @return the host editpart
	 */
  protected GraphicalEditPart getEditPart() {
    return this.editPart;
  }

  /**
	 * Returns the {@link CellEditorLocator} used by this manager to locate its cell editor
	 * 
	 * @return the CellEditorLocator
	 */
  protected CellEditorLocator getLocator() {
    return this.locator;
  }

  /**
	 * Handles the change-value event on the CellEditor
	 */
  protected void handleValueChanged() {
    // At runtime the command runs on every change, not only at commit.
    setDirty(true);
    showFeedback();
    relocate2();
    if (isDirty() && EditPartUtilities.isRuntimeActive()) {
      Command command = getEditPart().getCommand(getDirectEditRequest());
      if (command != null)
        command.execute();
    }
  }

  /**
	 * Registers the listeners on the figure, the cell editor control, the cell editor and the edit part.
	 */
  protected void hookListeners() {
    ancestorListener = new AncestorMoveListener(this);
    getEditPart().getFigure().addAncestorListener(ancestorListener);

    Control control = getEditorControl();
    controlListener = new ControlMoveListener(this);
    control.addControlListener(controlListener);

    cellEditorListener = new CellEditorAdapter(this);
    getCellEditor().addListener(cellEditorListener);

    editPartListener = new PartDeactivationListener(this);
    getEditPart().addEditPartListener(editPartListener);

    // Only CCombo controls get a modify listener; unhookListeners removes it under the same check.
    if (getCellEditor().getControl() instanceof CCombo) {
      modifyListener = new ComboModifyListener(this);
      ((CCombo) getCellEditor().getControl()).addModifyListener(modifyListener);
    }
  }

  /**
   * Unlike commit, this leaves the editor up and active, and it executes the command only at
   * runtime.
   */
  protected void commitText(String text) {
    if (committing)
      return;
    committing = true;
    eraseFeedback();

    if (isDirty()) {
      Command command = getEditPart().getCommand(getDirectEditRequest());
      if (command != null && EditPartUtilities.isRuntimeActive()) {
        command.execute();
      }
    }
    committing = false;
  }

  /**
	 * Implemented by subclasses to perform additional initialization tasks right after the CellEditor is activated. This may include
	 * selecting text or setting things like max char length.
	 */
  protected abstract void initCellEditor();

  /**
	 * Return whether the contents of the CellEditor were modified or not.
	 * 
	 * @return <code>true</code> if the editor was modified
	 */
  protected boolean isDirty() {
    return dirty;
  }

  /**
	 * Updates the feedback figure based on the CellEditor's current bounds.
	 */
  private void updateFeedbackBounds() {
    // Does nothing while feedback is hidden. The control bounds are grown by the figure insets,
    // then converted to the figure's coordinates.
    if (feedbackShown) {
      IFigure figure = getFeedbackFigure();
      Rectangle bounds = new Rectangle(getCellEditor().getControl().getBounds());
      bounds.expand(figure.getInsets());
      figure.translateToRelative(bounds);
      figure.setBounds(bounds);
    }
  }

  protected void relocate2() {
    getLocator().relocate(getCellEditor());
  }

  /**
	 * Sets the CellEditor for this manager and hooks the listeners when it is not <code>null</code>.
	 * 
	 * @param cellEditor the new CellEditor
	 */
  protected void setCellEditor(CellEditor cellEditor) {
    // A non-null editor hooks every listener, so each editor must be set only once. Null only
    // clears the field; listeners must already be unhooked.
    this.cellEditor = cellEditor;
    if (this.cellEditor == null)
      return;
    hookListeners();
  }

  /**
	 * Sets the dirty property on the CellEditor.
	 * 
	 * @param isDirty if true the value in the CellEditor has changed and needs to be committed
	 */
  protected void setDirty(boolean isDirty) {
    this.dirty = isDirty;
  }

  /**
	 * Sets the part to be edited
	 * 
	 * @param host the edit part
	 */
  protected void setEditPart(GraphicalEditPart host) {
    this.editPart = host;
  }

  public void setLocator(CellEditorLocator locator) {
    this.locator = locator;
  }

  /**
	 * Brings up the CellEditor and performs any additional initialization. First, a {@link CellEditor} is created and initialized. Next, the
	 * feedback is shown and the viewer's selection is refreshed.
	 * 
	 * @see org.eclipse.gef.tools.DirectEditManager#show()
	 */
  @Override
  public void show() {
    // A second show() while an editor is up does nothing. A null editor from createCellEditorOn
    // aborts quietly.
    if (getCellEditor() != null)
      return;
    setCellEditor(createCellEditorOn((Composite) editPart.getViewer().getControl()));
    if (getCellEditor() == null)
      return;

    initCellEditor();
    getCellEditor().activate();
    // Relocating before setVisible makes the control appear at its final place. showFeedback comes
    // after, so the feedback bounds follow the placed control.
    relocate2();
    getEditorControl().setVisible(true);
    getCellEditor().setFocus();
    showFeedback();
    refreshSelection();

  }

  private void addFeedback() {
    LayerManager.Helper.find(getEditPart()).getLayer("Scaled Feedback Layer").add(getFeedbackFigure());
    updateFeedbackBounds();
  }

  /**
   * On the first call addFeedback runs before the flag is set, so only the second call sets
   * bounds. Draw2d re-parents a figure that is added again, so no duplicate child appears.
   */
  public void showFeedback() {
    if (!this.feedbackShown)
      addFeedback();
    this.feedbackShown = true;
    addFeedback();
    getEditPart().showSourceFeedback(getDirectEditRequest());
  }

  /**
   * Figure and edit part listeners are always removed. Cell editor and control listeners are
   * removed only while the editor exists and its control is not disposed.
   */
  protected void unhookListeners() {

    getEditPart().getFigure().removeAncestorListener(ancestorListener);
    getEditPart().removeEditPartListener(editPartListener);

    ancestorListener = null;
    editPartListener = null;

    if (getCellEditor() == null)
      return;
    getCellEditor().removeListener(cellEditorListener);
    cellEditorListener = null;

    Control control = getCellEditor().getControl();
    if (control == null || control.isDisposed())
      return;
    if (control instanceof CCombo) {
      ((CCombo) control).removeModifyListener(modifyListener);
      modifyListener = null;
    }
    control.removeControlListener(controlListener);
    controlListener = null;
  }

  /**
   * @return the style
   */
  public int getStyle2() {
    return this.style;
  }

  /**
   * @param style the style to set
   */
  public void setStyle(int style) {
    // maps the alignment codes 1, 2 and 3 to SWT alignment styles
    switch (style) {
      case 1:
        this.style = SWT.LEFT;
        break;
      case 2:
        this.style = SWT.CENTER;
        break;
      case 3:
        this.style = SWT.RIGHT;
        break;
      // Any other value is kept as given.
      default:
        this.style = style;
        break;
    }
  }

  public int getExtendedStyle() {
    return extendedStyle;
  }

  public void setExtendedStyle(int extendedStyle) {
    this.extendedStyle = extendedStyle;
  }

  /**
   * @return the text
   */
  public String getText3() {
    return this.text;
  }

  /**
   * @param text the text to set
   */
  public void setText2(String text) {
    this.text = text;
  }

  /**
   * @param currentLnFAttributes the look and feel attributes handed to the locator
   */
  public void applyLookAndFeel(LnFAttributeForm currentLnFAttributes) {
    // Locators of other types ignore the attributes.
    if (getLocator() instanceof StyledCellEditorLocator) {
      ((StyledCellEditorLocator) getLocator()).setLnFAttributes(currentLnFAttributes);
    } else if (getLocator() instanceof TextCellEditorLocator) {
      ((TextCellEditorLocator) getLocator()).setAttributeForm(currentLnFAttributes);
    }
  }

  public boolean hasControl() {
    if (getCellEditor() != null && getCellEditor().getControl() != null)
      return true;
    return false;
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

  /**
   * Setting the current selection again makes the viewer notify its selection listeners.
   */
  public void refreshSelection() {
    editPart.getViewer().setSelection(editPart.getViewer().getSelection());

  }

  /**
   * Get text that will be shared between different box editors
   */
  public String getSharedText() {
    return sharedText;
  }

  public void setSharedText(String sharedText) {
    this.sharedText = sharedText;
  }

  /**
   * Activates or deactivates the cell editor.
   * 
   * @param active whether the cell editor should be active
   */
  public void setActive(Boolean active) {
    // Needs a live cell editor and a non-null argument, since unboxing null throws.
    if (!active) {
      getCellEditor().deactivate();
    } else {
      getCellEditor().activate();
    }
  }

  /**
   * Static entry point used by RefreshRunnable.
   */
  static void updateFeedbackOf(BaseDirectEditManager manager) {
    manager.updateFeedbackBounds();
  }

  /**
   * @param source the edit part to edit
   * @param editorType the cell editor class
   * @param locator the cell editor locator
   */
  public BaseDirectEditManager(GraphicalEditPart source, Class editorType, CellEditorLocator locator) {
    super(source, editorType, locator);
    this.editPart = source;
    // The parent's model is what commit checks for AttributeForm.
    this.model = source.getParent().getModel();
    this.locator = locator;
    this.editorClass = editorType;
    this.style = SWT.LEFT;
    // CategoryDirectEditManager ORs this into the style unless it is -1.
    this.extendedStyle = 262144;
  }
}
