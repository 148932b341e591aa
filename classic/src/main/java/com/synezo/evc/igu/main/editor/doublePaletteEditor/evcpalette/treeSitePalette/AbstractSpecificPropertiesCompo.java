package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.StyleProvider;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.PText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.senderror.client.ErrorReportMode;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.siteXmlDef.Igu.model.operations.OperationFactory;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.Operation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the specific property panels. Subclasses build their widgets in createLayout and choose
 * their operation through getOperationType and getParameters. Property changes are re-fired from
 * this composite.
 */
public abstract class AbstractSpecificPropertiesCompo extends PropertyChangeComposite 
	implements StyleProvider, PropertyChangeListener{

	public final static String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.ab";  //$NON-NLS-1$
	
	/** the dialog property. Used to register listener */
	public final static String OPERATION = "Operation"; //$NON-NLS-1$

	/** the dialog property. Used to register listener */
	public final static String POSITION = "Position"; //$NON-NLS-1$
	
	/** the dialog property. Used to register listener */
	public final static String HIDDEN = "Hidden"; //$NON-NLS-1$
	
	/** the dialog property. Used to register listener */
	public final static String ON_TOP = "OnTop"; //$NON-NLS-1$
	
	/** the dialog property. Used to register listener */
	public final static String TOOL_TIP = "ToolTip";  //$NON-NLS-1$

	/** the dialog property. Used to register listener */
	public final static String CUSTOM_ID = "CustomID";   //$NON-NLS-1$
	
	/** the dialog property. Used to register listener */
	public final static String CUSTOM_TAB_ID = "CustomTabID";   //$NON-NLS-1$
	
	/** the dialog property. Used to register listener */
	public final static String CUSTOM_ROW_ID = "CustomRowID";   //$NON-NLS-1$
	
	/** the dialog property. Used to register listener */
	public final static String AUTO_FIT_TEXT = "AutoFitText";   //$NON-NLS-1$
	
	protected PText idText;
	
	protected PText tooltipText;
	
	private GraphicalLook look;

	private PButton hideButton;
	private List<CssStyle> styles;
	private PLabel idLabel;
	
	protected String lastText;
	/**
	 * Constructor
	 * @param parent : PComposite
	 */
	public AbstractSpecificPropertiesCompo(PComposite parent) {
		super(parent);

		// Default one-column layout; subclasses may replace it in createLayout.
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.verticalSpacing = 0;
		setLayout(layout);

	}
	
	/**
	 * Returns the current project model.
	 * @return EVCProjectModel
	 */
	protected EVCProjectModel getProject(){
		return EVCProjectManagerModel.getEvcProjectManagerModel().getCurrentProject();
	}
		
	/**
	 * Creates the widgets of the composite.
	 */
	protected abstract void createLayout();

	/**
	 * Creates the hideButton
	 */
	protected void createHideButton(){
		// Placed in getContentComposite, which is this composite unless overridden. An overriding
		// subclass must create its content composite before calling this.
		hideButton = new PButton(getContentComposite(), SWT.CHECK, ToggleImageType.CHECK_SQUARED);
		hideButton.setData("name", "com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.SpecificPropertiesCompo.hideButton"); //$NON-NLS-1$ //$NON-NLS-2$
		
		hideButton.setText(Messages2.getMessage( "SpecificPropertiesCompo.9" )); //$NON-NLS-1$
		hideButton.setToolTipText(Messages2.getMessage( "SpecificPropertiesCompo.7" )); //$NON-NLS-1$
		
		hideButton.addSelectionListener(new HiddenCheckListener(this));
	}
	
	/**
	 * Create ID text field
	 */
	protected void createIdField() {
		// The label and the text fill two consecutive cells of this composite's grid.
		idLabel = new PLabel(getParentComposite());
		idLabel.setText("ID"); //$NON-NLS-1$
		idLabel.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
		idText = new PText(getParentComposite(), SWT.NONE);
		GridData gdt = null;
		gdt = new GridData(SWT.FILL, GridData.CENTER, true, false);
		gdt.widthHint = 100;
		idText.setLayoutData(gdt);
		idText.setEnabled(true);
		addIdListeners();
	}
	
	/**
	 * Adds the idText listeners
	 */
	protected void addIdListeners(){
		getIdText().addKeyListener(new CustomIdKeyListener(this));
		getIdText().addFocusListener(new CustomIdFocusListener(this));
	}
	
	/**
	 * Null while no look has been set.
	 */
	protected String getIdValue(){
		if (look != null) {
			return look.getUserId();
		}
		return null;
	}
	
	/**
	 * Creates the Tooltip field
	 */
	protected void createTooltipField() {
		
		PLabel tooltip = new PLabel(getParentComposite());
		tooltip.setText(Messages2.getMessage("SpecificPropertiesCompo.10")); //$NON-NLS-1$
		tooltip.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, false, false));
		
		tooltipText = new PText(getParentComposite(), SWT.NONE);
		GridData gdt = null;
		gdt = new GridData(SWT.FILL, GridData.CENTER, true, false);
		gdt.widthHint = 100;
		tooltipText.setLayoutData(gdt);
		tooltipText.addKeyListener(new ToolTipEnterListener(this));
		tooltipText.addFocusListener(new ToolTipFocusListener(this));
	}
	
	protected PComposite getContentComposite() {
		return this;
	}

	/**
	 * Creates the first row of the panel: the ID field.
	 */
	protected void createHeader() {
		createIdField();
	}

	/**
	 * Creates the row under the header: the tooltip field.
	 */
	protected void createSubHeader() {
		createTooltipField();
	}

	/**
	 * Creates a one-pixel line across all the columns of the grid.
	 */
	protected void createSeparator() {
		PComposite separator = new PComposite(this);
		separator.setBackground(ThemeResources.colorHex313334);
		GridData data = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		data.horizontalSpan = ((GridLayout) getLayout()).numColumns;
		data.heightHint = 1;
		separator.setLayoutData(data);
	}

	/**
	 * Creates the last row of the panel: the hide button, in the content composite.
	 */
	protected void createFooter() {
		createHideButton();
	}

	/** 
	 * @inheritDoc
	 */
	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Re-fires the event with the same name and values, so listeners of this composite also
		// see changes from the objects it listens to.
		firePropertyChange(event.getPropertyName(), event.getOldValue(), event.getNewValue());
	}
	
	/**
	 * @return the edit part operation
	 */
	public Operation getEditPartOperation(){
		try {
			// Returns the first "_editPart" operation whose type equals getOperationType. It
			// returns null when none matches or when the lookup throws.
			List<Operation> ops = OperationFactory.getOperations(look, "_editPart"); //$NON-NLS-1$

			for (Operation op : ops) {
				if (op.getType() == getOperationType()) {
					return op;
				}
			}
			
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} 
	}
	
	/**
	 * Method that returns the type of operation of the operation that must be
	 * returned by the method <code>getEditPartOperation</code>
	 * 
	 * Subclass must override this method to test operation of their type
	 * 
	 * @return the type of operation
	 */
	protected int getOperationType(){
		// Default type, used when a subclass does not override this.
		return 32;
	}
	
	/**
	 * Returns the parameters used when building the operation
	 * {@link #getEditPartOperation()}. Subclasses override it to supply their own.
	 * 
	 * @return the operation parameters used to create the action. By default it does not
	 * define any parameter.
	 */
	public List<OperationParameter> getParameters(){
		// The empty list is immutable; adding to it throws UnsupportedOperationException.
		return Collections.emptyList();
	}
		
	public GraphicalLook getLook(){	
		return look;
	}
	
	public void setLook(GraphicalLook item){
		look = item;
	}	
	
	
	@Override
	public List<CssStyle> getStyles2(){
		return styles;
	}
		
	public void setLooks(List<GraphicalLook> items){
		// Only the last look is populated. An empty list throws IndexOutOfBoundsException. A look
		// that is not an IItem is logged but still populated.
		GraphicalLook item = items.get(items.size()-1);
		
		if (!(item instanceof IItem)) {
			GefUtilities.prototyperLogger.error(items.toString());
		}
		
		populate(item);
		
		// Done after populate, because populate re-enables the ID field and writes a single look's
		// ID into it.
		if (items.size() > 1) {
			
			if (idText != null && !idText.isDisposed()) {
				idText.setEnabled(false);
				idText.setText("-"); //$NON-NLS-1$
			}
			
		}
		
	}
	
	/**
	 * Populates this composite with the fields in the specific look.
	 * 
	 * Internally updates the look with the specified, so
	 * edit operations will act over the modified look.
	 * 
	 * @param look the look with the fields to populate.
	 */
	public void populate(GraphicalLook look) {
		this.look = look;

		if (hideButton != null) {
			if (look instanceof IItem) {
				// For a look that is not an IItem, the hide state is left unchanged and an error
				// report is sent; populating continues.
				hideButton.setSelection(((IItem) look).isHidden());
			} else {
				String method = this.getClass() + ". Item type: " + look.getClass(); //$NON-NLS-1$
				ErrorReporter.reportError(new RuntimeException("SpecificPropertiesCompo: " + method), //$NON-NLS-1$
										  ErrorReportMode.ONLY_SEND_REPORT);
			}
		}
		
		if (idText != null && !idText.isDisposed()) {
			idText.setEnabled(true);
			// A null ID is shown as "-".
			if (getIdValue() == null) {
				idText.setText("-"); //$NON-NLS-1$
			} else {
				idText.setText(getIdValue());
			}
			// Holds exactly what the field shows after populating, including "-".
			lastText = idText.getText();
		}
		
		if (tooltipText != null && !tooltipText.isDisposed()) {
			tooltipText.setText(look.getToolTip());
		}
	}
		
	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Composite#dispose()
	 */
	@Override
	public void dispose() {
		
		// The hide button and ID field are disposed explicitly before the composite itself.
		if(hideButton != null){
			hideButton.dispose();
		}
		
		if(idText != null){
			idText.dispose();
		}
		
		super.dispose();
	}
	
	/* (non-Javadoc)
	 * @see com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.StyleProvider#isModified()
	 */
	@Override
	public boolean isModified() {
		// Always reports the panel as modified.
		return true;
	}

	protected Composite getComposite() {
		return this;
	}
	
	protected PComposite getParentComposite() {
		return this;
	}
	
	protected PText getIdText(){
		return idText;
	}
	
	/**
	 * Static accessors for other classes in this package.
	 */
	static GraphicalLook getLookOf(AbstractSpecificPropertiesCompo compo){
		return compo.look;
	}

	static PButton getHideButtonOf(AbstractSpecificPropertiesCompo compo){
		return compo.hideButton;
	}
}
