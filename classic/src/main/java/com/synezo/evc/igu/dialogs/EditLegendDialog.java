package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.util.Pair;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.xml.XMLUtils;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The Edit Legend input dialog. It is used to add, edit and remove categories
 * as well as choose their color.
 */
public class EditLegendDialog extends TitleAreaDialog {
	// used for composing names
	private String dialogName = "com.synezo.evc.igu.dialogs.LegendDialog";	//$NON-NLS-1$
	
	// The parameters
	private List<OperationParameter> parameters;
	
	// I18N
    private static final ResourceBundle messages = ResourceBundle.getBundle("locale.Operations", SXDLocale.getCurrent()); //$NON-NLS-1$
    private static final ResourceBundle errorMessages = ResourceBundle.getBundle("locale.ErrorMessages", SXDLocale.getCurrent()); //$NON-NLS-1$
	
    /// Button image
    private static final Image backgroundImage = EVCPlugin.getImageDescriptor("icons" + File.separator + "background.png").createImage(); //$NON-NLS-1$ //$NON-NLS-2$
    // Delete button image
    private static final Image crossImage = EVCPlugin.getImageDescriptor("icons" + File.separator + "EditParts images" + File.separator + "cross.png").createImage(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
 
    
    /**
     * Counter used in widget data names and in default names for new categories. It only ever
     * grows, so names differ across rows added in one dialog session.
     */
    private int nextCategoryIndex = 1;
    
    /**
     * Filled only by a successful okPressed, in the order of the rows that are still alive.
     */
    protected ArrayList<String> categoryNames;
    /**
     * textFields and canvases get one entry per row in the same order, so index i of each refers
     * to the same row. Disposed entries stay in place and are skipped later.
     */
    protected ArrayList<Text> textFields;
    protected ArrayList<Canvas> canvases;
    /**
     * Filled only by a successful okPressed, so its index i lines up with categoryNames index i.
     */
    protected ArrayList<RGB> colors;
    
    protected Composite rowsComposite;
    protected Composite bottomComposite;
    
    protected Composite addButtonComposite;
    
    private ScrolledComposite scrolledComposite;
    
	/**
	 * Constructs an EditLegendDialog.
	 * 
	 * @param parentShell The parent shell.
	 * @param params The category parameters to edit
	 */
	public EditLegendDialog(Shell parentShell, List<OperationParameter> params) {
		super(parentShell);
		this.parameters = params;
	}
	/**
	 * Collects the parameters of this dialog and returns them to the dialog controller
	 * @return The parameters collected from the dialog interface.
	 */
	public List<OperationParameter> collectParameters() {
		// We need to set the true new name of the categories into the parameters
		// in order to be detected within the controller
		for (int i = 0; i < categoryNames.size(); i++) {
			OperationParameter param = parameters.get(i);
			param.setName(categoryNames.get(i));
			param.setValue(colors.get(i));
		}
		int nParams = parameters.size();
		// Drops trailing parameters that have no surviving name, working from the end so the
		// remaining indices stay valid. For example, 5 parameters and 3 names remove indices 4 and
		// then 3.
		for (int i = nParams - 1; i >= categoryNames.size(); i--) {
			parameters.remove(i);
		}

		return parameters;
    }


    @Override
    protected Control createButtonBar(Composite parent) {
        Control ctrl = super.createButtonBar(parent);
        
        ctrl.setBackground(GefResources.BUTTON_FACE);
        
        return ctrl;
    }
    
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
        parent.setBackground(GefResources.BUTTON_FACE);
		// Cancel first on Mac
		if (GefResources.isMacPlatform) {
			createButton(parent, IDialogConstants.CANCEL_ID,
					messages.getString("dialogCancel"), false); //$NON-NLS-1$
			createButton(parent, IDialogConstants.OK_ID,
					messages.getString("dialogOk"), false); //$NON-NLS-1$
		} else {
			createButton(parent, IDialogConstants.OK_ID,
					messages.getString("dialogOk"), false); //$NON-NLS-1$
			createButton(parent, IDialogConstants.CANCEL_ID,
					messages.getString("dialogCancel"), false); //$NON-NLS-1$
		}
	}

	
	@Override
	protected Control createDialogArea(Composite parent) {
        parent.setBackground(GefResources.BUTTON_FACE);
		setTitle(messages.getString("lgEditLegend")); //$NON-NLS-1$
		setMessage(messages.getString("lgDialogMessage")); //$NON-NLS-1$
		
		int nParams = parameters.size();
		
		// Allocate the lists
		textFields = new ArrayList<Text>(nParams);
		canvases = new ArrayList<Canvas>(nParams);
		
		// Create the scrolled composite
        scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL);
        // Scroll 10 pixels per arrow step.
        scrolledComposite.getVerticalBar().setIncrement(10);
        scrolledComposite.setBackground(GefResources.BUTTON_FACE);
        // Create the composite content
		rowsComposite = new Composite(scrolledComposite, SWT.NONE);
		rowsComposite.setBackground(GefResources.BUTTON_FACE);
		scrolledComposite.setLayout(new FillLayout());
		
		GridLayout gridLayout = new GridLayout();
		gridLayout.verticalSpacing = 0;
		rowsComposite.setLayout(gridLayout);
		GridData rowsLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		rowsComposite.setLayoutData(rowsLayoutData);
				
		GridData scrolledCompositeLD = new GridData(SWT.FILL, SWT.FILL, true, true);
		scrolledComposite.setLayoutData(scrolledCompositeLD);
		scrolledComposite.setContent(rowsComposite);
		
		// Add the existing elements 
		for (OperationParameter param : parameters) {
			addRow(param);
		}
		
		// And the button
		addAddButton();
		
		// Packed after every row and the add button exist, so the content size covers all of them.
		scrolledComposite.pack();
		
		return scrolledComposite;
	}
	
	@SuppressWarnings("unchecked")
	protected void addRow(OperationParameter param) {
		
		// A parameter value here is a name and color pair. An empty name marks a category that was
		// just added.
		Pair<String, RGB>  value = (Pair<String, RGB>) param.getValue();
		// Create the row: color canvas, color button, text and delete button
		Composite row = new Composite(rowsComposite, SWT.NONE);
		row.setBackground(GefResources.BUTTON_FACE);
		
		GridLayout gridLayout = new GridLayout(4, false);
		gridLayout.marginHeight = 0;
		row.setLayout(gridLayout);
		

		// Row layout. We fix the space of all elements except the text
		GridData LayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		row.setLayoutData(LayoutData);

		Canvas canvas = new Canvas(row, SWT.BORDER);
		canvases.add(canvas);

		// Set the background color
		Color background = ResourceManager.a(value.getSecond()); 
		canvas.setBackground(background);
		
		LayoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		LayoutData.heightHint = 20;
		LayoutData.widthHint = 20;
		canvas.setLayoutData(LayoutData);
		
		Button colorButtom = new Button(row, SWT.PUSH);
		colorButtom.setData("name", dialogName + ".color" + nextCategoryIndex); //$NON-NLS-1$ //$NON-NLS-2$
		
		colorButtom.setImage(backgroundImage);
		colorButtom.addListener(SWT.Selection, new ColorPickListener(this, getShell(), param, canvas));
		
		LayoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		colorButtom.setLayoutData(LayoutData);
		
		Text model = new Text(row, SWT.BORDER | SWT.SINGLE);
		model.setData("name", dialogName + ".text" + nextCategoryIndex); //$NON-NLS-1$ //$NON-NLS-2$

		
		// The default name is the localized prefix plus the counter. The loop passes over the
		// parameters, bumping the counter on each match, until a pass finds no match. For example,
		// if a category with suffix 1 exists, the new one gets suffix 2.
		if (value.getFirst().equals("")) { //checking if it is new category
			// It is new, we will give it a default value.
			// We need to check that value doesn't exists (while increasing the counter)
			
			// If the name exists, we increase the counter
			boolean nameTaken = true;
			while (nameTaken) {
				nameTaken = false;
				for (OperationParameter param2 : parameters) {
					if (param2.getName().equals(messages.getString("lgNewCategory") + nextCategoryIndex)) { //$NON-NLS-1$
						nextCategoryIndex++;
						nameTaken = true;
					}
				}
			}
			model.setText(messages.getString("lgNewCategory") + nextCategoryIndex); //$NON-NLS-1$
			nextCategoryIndex++;
		} else {
			model.setText(value.getFirst());
		}
		
		model.setEditable(true);
		model.setEnabled(true);
		
		LayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		if (!GefResources.isMacPlatform){
			LayoutData.widthHint = 200;
		} else {
			LayoutData.widthHint = 150;
		}
		model.setLayoutData(LayoutData);
		// And add it to the list
		textFields.add(model);
		
		Button deleteButton = new Button(row, SWT.PUSH);
		deleteButton.setData("name", dialogName + ".delete" + nextCategoryIndex); //$NON-NLS-1$ //$NON-NLS-2$

		// Red Cross
		deleteButton.setImage(crossImage);
		deleteButton.addListener(SWT.Selection, new ListingCleanupListener(this, this, rowsComposite, row, param));

		LayoutData = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
		deleteButton.setLayoutData(LayoutData);
	}
	
	/**
	 * Adds an add button to the composite row parent
	 */
	protected void addAddButton() {
		addButtonComposite = new Composite(rowsComposite, SWT.NONE);
		GridLayout rowsLayout = new GridLayout();
		addButtonComposite.setLayout(rowsLayout);
		GridData gates = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
		addButtonComposite.setLayoutData(gates);
		addButtonComposite.setBackground(GefResources.BUTTON_FACE);
		
		
		// Add elements button
		Button addElemButton = new Button(addButtonComposite, SWT.PUSH);
        addElemButton.setText(messages.getString("lgAdd")); //$NON-NLS-1$
		addElemButton.addListener(SWT.Selection, new AddRowListener(this, this, rowsComposite, parameters));
		gates = new GridData(SWT.BEGINNING, SWT.FILL, false, false);
        addElemButton.setLayoutData(gates);
        rowsComposite.pack();
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		Monitor monitor = getShell().getMonitor();

		Rectangle monitorBounds = monitor.getBounds();

		// Centers the dialog on its monitor; the shift halves the leftover space. A 1920x1080
		// monitor with a 350x400 dialog gives (785, 340).
		int x = monitorBounds.x + ((monitorBounds.width - initialSize.x) >> 1);
		int y = monitorBounds.y + ((monitorBounds.height - initialSize.y) >> 1);

		return new Point(x, y);
	}

	protected Point getInitialSize() {
		// Make it bigger
		return new Point(350, 400);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(messages.getString("lgDialogTitle")); //$NON-NLS-1$
	}
	
	/**
	 * This method performs some simple syntax validation
	 */
	protected void okPressed() {
		// Only the first problem found is reported; both loops stop once error is set.
		String error = null;
		// All right, now, let's check the stuff we need to check.
		textFields.trimToSize();
		canvases.trimToSize();
		
		
		int size = textFields.size();
		categoryNames = new ArrayList<String>(size);
		for (int i = 0; i < size && error == null; i++) {
			// Rows whose field was disposed are skipped, so deleted rows neither get names nor
			// take part in validation.
			if (!textFields.get(i).isDisposed()) {
				// Unsupported XML characters are stripped and whitespace is trimmed before the
				// empty and duplicate checks.
				String categoryName = XMLUtils.removeUnsupportedChars(textFields.get(i).getText()).trim();
				categoryNames.add(categoryName);
				
				if (categoryName.equals("")) { //$NON-NLS-1$
					error = errorMessages.getString("lgError"); //$NON-NLS-1$
				}
				
				// Make sure no two categories have the same name
				for (int j = i + 1; j < size && error == null; j++) {
					if (!textFields.get(j).isDisposed()) {
						String name2 = XMLUtils.removeUnsupportedChars(textFields.get(j).getText()).trim();
						if (categoryName.equals(name2) || name2.equals("")) { //$NON-NLS-1$
							error = errorMessages.getString("lgError"); //$NON-NLS-1$
						}
					}
				}
			}
			
		}

		if (error == null ){
			// Colors are collected from the live canvases in row order, giving the same count and
			// order as categoryNames.
			colors = new ArrayList<RGB>(size);
			for (Canvas canvas : canvases) {
				if (!canvas.isDisposed()) {
					colors.add(canvas.getBackground().getRGB());
				}
			}
			super.okPressed();
		} else {
			// The dialog stays open so the user can correct the names.
			setErrorMessage(error);
		}
		
	}
	
	/**
	 * Accessor used by the button listeners to refresh the scrolled composite.
	 * @return The scrolledComposite.
	 */
	static ScrolledComposite getScrolledComposite(EditLegendDialog editLD) {
		return editLD.scrolledComposite;
	}
}
