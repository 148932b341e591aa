package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.actions.EVCImage;

import java.io.File;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;

/**
 * Cell editor that shows a file name, lets the user pick an image file and clear the value.
 */
public class ImageFileCellEditor extends CellEditor {

  /**
   * Created once when the class loads and shared by every editor instance.
   */
  private static final Image deleteImage =
      EVCPlugin.getImageDescriptor("icons" + File.separator + "refActions icons" + File.separator + "delete.gif")
          .createImage();

  public static final String DOTS_IMAGE_KEY = "cell_editor_dots_button_image";

  static {
    // Registers the dots button image from the JFace DialogCellEditor resources under
    // DOTS_IMAGE_KEY in the shared registry when the class loads.
    ImageRegistry imageRegistry = JFaceResources.getImageRegistry();
    imageRegistry.put(DOTS_IMAGE_KEY, ImageDescriptor.createFromFile(DialogCellEditor.class, "images/dots_button.gif"));
  }

  // label that shows the text
  private Label    label;

  // this composite provides an area for the cell editor content
  private Composite            composite;

  // The editor's button.
  private Button   dotsButton;

  private Button   clearButton;

  // the updating value
  private Object               value = null;

  // The control.
  private Control  control;

  private static final int     defaultStyle = SWT.NONE;

  /**
   * Only sets the style; the control is built later when the editor is created on a parent.
   */
  public ImageFileCellEditor() {
    setStyle(defaultStyle);
  }

  protected ImageFileCellEditor(Composite parent) {
    this(parent, defaultStyle);
  }

  protected ImageFileCellEditor(Composite parent, int style) {
    super(parent, style);
  }

  protected Button createDotsButton(Composite parent) {
    Button resultingButton = new Button(parent, SWT.DOWN);
    resultingButton.setText("...");
    return resultingButton;
  }

  protected Control createLabel(Composite parent) {
    label = new Label(parent, SWT.LEFT);
    label.setFont(parent.getFont());
    label.setBackground(parent.getBackground());
    return label;
  }

  /**
   * Lays out the label, dots button and clear button in one composite; the label is created before
   * updateLabel so the current value shows at once.
   */
  protected Control createControl(Composite parent) {
    Font font = parent.getFont();
    Color bg = parent.getBackground();

    composite = new Composite(parent, getStyle());
    composite.setFont(font);
    composite.setBackground(bg);
    composite.setLayout(new ToolbarLayout2(this, null));//set a custom layout as there is no natural one

    control = createLabel(composite);
    updateLabel(value);

    dotsButton = createDotsButton(composite);
    dotsButton.setFont(font);
    clearButton = new Button(composite, SWT.DOWN);
    clearButton.setImage(deleteImage);
    dotsButton.addKeyListener(new EscapeKeyAdapter(this));
    dotsButton.addSelectionListener(new ValueSetSelectionListener(this));
    clearButton.addSelectionListener(new ClearValueListener(this));
    // A freshly created editor starts out valid.
    setValueValid(true);

    return composite;
  }

  protected Object doGetValue() {
    return value;
  }

  protected void doSetFocus() {
    // Focus goes to the dots button, which carries the key listener.
    dotsButton.setFocus();
  }

  /**
   * Stores the value and shows its file name; before the control exists only the value is kept.
   */
  protected void doSetValue(Object value) {
    this.value = value;
    updateLabel(value);
  }

  protected Label getLabel() {
    return label;
  }

  /**
   * Opens the modal dialog that lets the user pick an image file.
   * @param cellEditorWindow The window that hosts us.
   * @return The chosen file path, or null if the dialog was cancelled.
   */
  protected Object openFileDialog(Control cellEditorWindow) {
    FileDialog fileChooser = new FileDialog(cellEditorWindow.getShell());
    // The first filter combines every permitted type and the rest list them one by one, so three
    // permitted types give four filters.
    String[] filters = new String[EVCImage.getPermittedTypes().length + 1];
    filters[0] = EVCImage.getPermittedTypesAsString();
    for (int i = 1; i < filters.length; i++) {
      filters[i] = EVCImage.getPermittedTypes()[i-1];
    }
    fileChooser.setFilterExtensions(filters);

    // FileDialog.open returns the chosen path, or null when the dialog is cancelled.
    return fileChooser.open();//opens the window.
  }

  protected void updateLabel(Object value) {
    if (label == null) return;// not created yet
    String text = "";//$NON-NLS-1$
    // Only the last path element is shown, e.g. "img/logo.png" shows "logo.png".
    if (value != null) text = new File(value.toString()).getName();// show the file name
    label.setText(text);
  }


  // Accessors used by the listener classes of this editor.
  static Button getClearButton(ImageFileCellEditor outerClass) {
    return outerClass.clearButton;
  }
  static Button getDotsButton(ImageFileCellEditor outerClass) {
    return outerClass.dotsButton;
  }
  static Control getControl(ImageFileCellEditor outerClass) {
    return outerClass.control;
  }
  static void fireCancel(ImageFileCellEditor outerClass) {
    outerClass.fireCancelEditor();
  }
  static Composite getComposite(ImageFileCellEditor outerClass) {
    return outerClass.composite;
  }
  static boolean isCorrect(ImageFileCellEditor outerClass, Object value) {
    return outerClass.isCorrect(value);
  }
  static void markDirtyAccess(ImageFileCellEditor outerClass) {
    outerClass.markDirty();
  }
  static void setErrorMessageAccess(ImageFileCellEditor outerClass, String errorMessage) {
    outerClass.setErrorMessage(errorMessage);
  }
  static void fireApply(ImageFileCellEditor outerClass) {
    outerClass.fireApplyEditorValue();
  }

}
