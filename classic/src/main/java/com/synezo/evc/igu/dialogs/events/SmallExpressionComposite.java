/*
 * Compact variant of the expression composite on a white background, with three columns: a label,
 * a read-only text field and a toolbar with edit and remove buttons. The superclass constructor
 * gets buildUi false, so its four-column layout is skipped and buildUi2 builds this one instead,
 * then attaches the three run-action listeners through the overridden addListeners. The parent
 * composite, model and event case from the constructor stay in final fields, which static
 * package-level getters read from a given instance.
 */
package com.synezo.evc.igu.dialogs.events;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.events.EventCase;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.SWT;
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
public class SmallExpressionComposite extends ExpressionComposite {

	/**
	 * Imagen del tilde.
	 */
	static final Image tickImage = ResourceManager
			.getImage(EVCPlugin
					.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "tick.gif")); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Imagen del lápiz (editar)
	 */
	protected final static Image pencilImage = ResourceManager
	.getImage(EVCPlugin.getImageDescriptor("icons" + File.separator + "Actions images" + File.separator + "pencil.png"));

	/**
	 * Fixed at construction and read from outside only through the static getters below.
	 */
	private final Composite parentComposite;
	private final AbstractModel model;
	private final EventCase eventCase;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 */
	public SmallExpressionComposite(Composite parent, Composite parentComposite, AbstractModel model, EventCase eventCase) {
		// With false, the superclass builds no widgets, so label, textField, editButton and
		// removeButton are created once, in buildUi2.
		super(parent, SWT.NONE, false);
		this.parentComposite = parentComposite;
		this.model = model;
		this.eventCase = eventCase;
		// buildUi2 runs after the three fields are assigned.
		buildUi2();
	}
	

	/**
	 * Construye la interface gráfica.
	 */
	private void buildUi2() {
		// Modifying default composite layout
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		this.setLayout(layout);
		// Unlike the superclass, this composite does not take extra horizontal space.
		this.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, false, false));
		this.setBackground(GefResources.WHITE);

		label = new Label(this, SWT.NONE);
		label.setText(Messages2.getMessage("DropTargetSmallComposite.1"));
		label.setBackground(GefResources.WHITE);
		label.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));

		// Modifying cTextField
		textField = new Text(this, SWT.NONE);
		// The field is read-only but not disabled, so it stays active and can still send events to
		// its listener.
		textField.setEditable(false);
		textField.setBackground(GefResources.BUTTON_FACE);

		GridData textFieldLayoutData = new GridData(
				GridData.END, GridData.CENTER, false, false);
		// The field has a fixed 120 by 15 size and sits at the end of its cell.
		textFieldLayoutData.widthHint = 120;
		textFieldLayoutData.heightHint = 15;
		textField.setLayoutData(textFieldLayoutData);

		// Modifying buttons' bar
		ToolBar buttonBar = new ToolBar(this, SWT.FLAT);
		buttonBar.setLayoutData(new GridData());
		// On Mac the toolbar keeps its default background.
		if (!GefResources.isMacPlatform)
			buttonBar.setBackground(GefResources.WHITE);

		editButton = new ToolItem(buttonBar, SWT.PUSH);
		// Uses this class's own pencilImage constant, which hides the inherited field of the same
		// name.
		editButton.setImage(pencilImage);
		editButton.setToolTipText(Messages2
				.getMessage("DropTargetSmallComposite.2")); //$NON-NLS-1$

		removeButton = new ToolItem(buttonBar, SWT.PUSH);
		// removeImage is the inherited superclass constant.
		removeButton.setImage(removeImage);

		// This call runs the overriding addListeners below.
		addListeners();
	}

	/**
	 * Agrega los listeners para los botones de editar y remover así como el
	 * cuadro de texto
	 */
	@Override
	protected void addListeners() {
		// Each control gets a run-action listener built with this composite, in place of the
		// superclass's page listeners.
		textField.addSelectionListener(new RunActionListener(this));
		editButton.addSelectionListener(new RunActionListener2(this));
		removeButton.addSelectionListener(new RunActionListener3(this));
	}


	/**
	 * @return the model
	 */
	static AbstractModel getModel(SmallExpressionComposite smallExpressionComposite) {
		// Reads the private field of the given instance; a null argument throws
		// NullPointerException.
		return smallExpressionComposite.model;
	}

	/**
	 * @return the eventCase
	 */
	static EventCase getEventCase(SmallExpressionComposite smallExpressionComposite) {
		return smallExpressionComposite.eventCase;
	}

	/**
	 * @return the parentComposite
	 */
	static Composite getParentComposite(SmallExpressionComposite smallExpressionComposite) {
		return smallExpressionComposite.parentComposite;
	}

}
