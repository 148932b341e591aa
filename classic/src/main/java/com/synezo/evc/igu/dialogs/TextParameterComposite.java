package com.synezo.evc.igu.dialogs;

import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * This class will represent a text parameter composite to be
 * displayed in the Parameters Panel of operations that have
 * such parameter.
 */
public class TextParameterComposite extends Composite implements ParameterHolder {

    // The parameter for which this composite was created.
    OperationParameter parameter;
    private Text textField;


    /*Override*/
    protected void checkSubclass() {
    }


    /**
     * Initializes the composite object attributes and layout
     *
     * @param parent The composite that will hold this composite.
     * @param style  The style of the composite.
     * @param param  The parameter that this composite represents.
     */
    public TextParameterComposite(Composite parent, int style, OperationParameter param) {
        super(parent, style);

        // Set the grid layout for this composite.
        final GridLayout gridLayout = new GridLayout();
        // Zero margins keep the text field flush with the composite edges.
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        setLayout(gridLayout);

        // Set the grid data of this composite.
        setLayoutData(new GridData(260, 325));
        // WRAP with V_SCROLL wraps long text and scrolls it vertically inside the fixed 150-pixel
        // height.
        textField = new Text(this, SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
        final GridData gridData = new GridData(GridData.FILL, GridData.BEGINNING, true, false);
        gridData.heightHint = 150;
        gridData.widthHint = 200;
        textField.setLayoutData(gridData);

        // Hidden parameters still get a control, but it is disabled.
        if (!param.isVisible()) {
            setEnabled(false);
        }

        parameter = param;
    }


    /*Override*/
    public boolean isApplicable() {
        // Only empty text counts as not applicable; whitespace-only text still counts as
        // applicable.
        return !(textField.getText().equals(""));
    }


    /*Override*/
    public void setValue(Object value) {
    	// Null clears the field; any other value must be a String and is stored trimmed.
    	if(value == null )
    		textField.setText("");
    	else{
    		textField.setText(((String)value).trim());	
    	}
    	
        
    }


    /*Override*/
    public Object getValue() {
    	// Whitespace-only input yields an empty string here, not null.
    	if(isApplicable())
    		return textField.getText().trim();
    	else
    		return null;
            
    }


    /*Override*/
    public boolean isReadOnly() {
        return ParameterControlFactory.isComplete(parameter, this);
    }


    /*Override*/
    public boolean isRequired() {
        return ParameterControlFactory.isCompleteOrOptional(parameter, this);
    }


    /*Override*/
    public OperationParameter getParameter() {
        return parameter;
    }


    /*Override*/
    public int getIndex() {
        // The index never depends on this composite; it always comes from ParameterControlFactory.
        return ParameterControlFactory.getUnsetIndex();
    }
}
