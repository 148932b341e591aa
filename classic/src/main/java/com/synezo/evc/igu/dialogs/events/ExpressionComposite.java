package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Composite que muestra una expresión calculada.
 */
public class ExpressionComposite extends Composite {
	
	/**
	 * Etiqueta
	 */
	protected Label label;
	
	/**
	 * Botón para editar la expresión calculada.
	 */
	protected ToolItem editButton;
	
	/**
	 * Botón para limpiar la expresión calculada.
	 */
	protected ToolItem removeButton;
	
	/**
	 * Cuadro de texto con el identificador del elemento asociado
	 */
	protected Text textField;
	
	protected String pendingKeyText;
	
	/**
	 * Resolved once per instance with the locale current at construction.
	 */
	protected ResourceBundle resourceBundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent());
	
	/**
	 * Modelo para el componente gráfico
	 */
	protected GraphicalLook graphicalLook;
	
	/**
	 * Imagen del lápiz (editar)
	 */
	protected final static Image pencilImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "pencil.png"));
	
	/**
	 * Imagen de la X (remover)
	 */
	protected final static Image removeImage = ResourceManager.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "removeEvent2.gif"));
	
	/**
	 * Constructor.
	 *
	 * @param parent
	 * @param style
	 * @param buildUi Indica si deben ser construidos los elementos de la interface gráfica.
	 */
	public ExpressionComposite(Composite parent, int style, boolean buildUi) {
		super(parent, style);
		// When false, nothing is built and label, textField and the buttons stay null until a
		// subclass creates them. setEnabled and setModel depend on them.
		if (buildUi) {
			buildUi();
		}
	}
	
	/**
	 * Construye la interface gráfica.
	 */
	private void buildUi()
	{
		//Setting layout
		GridLayout layout = new GridLayout(4,false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		// Four columns: label, text field, button toolbar and the ampersand label.
		this.setLayout(layout);
		this.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		this.setBackground(GefResources.BUTTON_FACE);
		
		label = new Label(this,SWT.NONE);
		label.setText(Messages2.getMessage("ExpressionBuilderDialog.48") + " " + Messages2.getMessage("DropTargetComposite.2") + ":");
		label.setBackground(GefResources.BUTTON_FACE);
		label.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));

		textField = new Text(this,SWT.BORDER);
		GridData textFieldLayoutData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		textFieldLayoutData.widthHint = 90;
		textFieldLayoutData.heightHint = 12;
		textField.setLayoutData(textFieldLayoutData);
		// The text starts disabled; setEnabled turns it on or off together with the composite.
		textField.setEnabled(false);
		textField.setText(Messages2.getMessage("DropTargetComposite.1"));

		ToolBar buttonBar = new ToolBar(this,SWT.FLAT);
		buttonBar.setLayoutData(new GridData());
		// The toolbar background is set only when the editor is not suppressed.
		if (!GefResources.isMacPlatform)
			buttonBar.setBackground(GefResources.BUTTON_FACE);

		editButton = new ToolItem(buttonBar,SWT.PUSH);
		editButton.setImage(pencilImage);

		removeButton = new ToolItem(buttonBar,SWT.PUSH);
		removeButton.setImage(removeImage);

		Label ampersand = new Label(this,SWT.NONE);
		// SWT reads a single & as a mnemonic marker, so "&&" is needed to display one ampersand.
		ampersand.setText("&&");
		Font font = ResourceManager.getFont("Arial",10,SWT.BOLD);
		ampersand.setFont(font);
		ampersand.setBackground(GefResources.BUTTON_FACE);

		addListeners();
	}

	/**
	 * Agrega los listeners para los botones de editar y remover así como para el cuadro de texto
	 */
	protected void addListeners()
	{
		// Overridable so subclasses can attach their own listeners to the same three widgets.
		textField.addSelectionListener(new SelectPageListener(this));
		editButton.addSelectionListener(new DuplicateSelectPageListener(this));
		removeButton.addSelectionListener(new ClearPageListener(this));
	}

	/**
	 * Habilita/deshabilita el componente.
	 * @see org.eclipse.swt.widgets.Control#setEnabled(boolean)
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		textField.setEnabled(enabled);
	}

	/**
	 * Devuelve el modelo correspondiente al componente gráfico.
	 * @return El modelo correspondiente al componente gráfico.
	 */
	public GraphicalLook getModel()
	{
		return graphicalLook;
	}

	/**
	 * Establece el modelo que se asociará al componente gráfico.
	 * @param model modelo a establecer.
	 */
	public void setModel(GraphicalLook model)
	{
		this.graphicalLook = model;
		if (model != null) {
			// With a model, its user id is shown; with null, the placeholder message is shown and
			// the model is cleared.
			textField.setText(model.getUserId());
		} else {
			textField.setText(Messages2.getMessage("DropTargetComposite.1"));
		}
	}


}
