/*
 * Shows a file chosen for an operation parameter as read-only text with a hand cursor and an extra
 * delete icon. Clicks on the field go to OpenFileMouseListener, and clicks on the icon go to
 * ClearOnClickListener. isValid, getValue and getValue2 read the stored path, not the visible
 * text, and setValue keeps the two in step. File filters come from the parameter's filter, which
 * is either an array of extensions or a single value, and otherwise fall back to all files.
 * Validation and required checks are handed to ControlFactory together with this field's
 * parameter.
 */
package com.synezo.evc.gui.dialogs;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.ptext.FileText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.swtdesigner.ResourceManager;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

/**
 * Read-only file selection field bound to an operation parameter
 */
public class FileInputField extends FileText implements ParameterEditor2 {

    protected final OperationParameter parameter;
    protected final String defaultText = Messages2.getMessage("InputGeneralFunctions.inputFile.1");

    public FileInputField(PComposite parent, int style, OperationParameter p) {
        super(parent, style);
        if (! p.isEnabled())
            setEnabled(false);
        parameter = p;
        initFilters();
    }
    
    public FileInputField(Composite parent, int style) {
        super(parent, style, false, ThemeVariant.LIGHT);
        // Without a supplied parameter an empty OperationParameter is created, so initFilters has
        // a parameter object to read.
        parameter = new OperationParameter();
        initFilters();
    }

    @Override
    public void dispose() {
        super.dispose();
    }
    
    protected void checkSubclass() {}
    
    @Override
    public boolean isValid() {
    	// Only a non-null, non-empty stored path counts as valid; the visible text is not looked
    	// at.
    	if (getPath() == null || getPath().equals("")) {
    		return false;
    	}
    	return true;
    	
    }

    @Override
    public void setValue(Object value) {
        // Null or "" clears the stored path and the visible text.
        if (value == null || value.equals("")) {
            setPath(null);
            textControl.setText("");
        } else {
            // A String is used as both the path and the shown text. Any other non-null value is
            // cast to File, so another type throws ClassCastException. A File stores its absolute
            // path but shows only its name, so /tmp/a.png shows a.png.
            if (value instanceof String) {
                setPath((String)value);
                setText((String)value);
            } else {
                setPath(((File)value).getAbsolutePath());
                setText(((File)value).getName());
            }
        }
        // Every call, including one that clears the value, removes the required highlight.
        setRequired(false);
        layout(true, true);
    }
    
    @Override
    protected void createComposition() {
        super.createComposition();
        createDeleteIcon();

        setEditable(false);
        textControl.setCursor(Display.getCurrent().getSystemCursor(SWT.CURSOR_HAND));
        textControl.setCaret(null);
        
        addMouseListener(new OpenFileMouseListener(this));
    }

	private void createDeleteIcon() {
		// Puts the delete icon in a second column next to rightIcon, in the same parent
		// GridLayout, with 5 pixels between them.
		Composite parent2 = rightIcon.getParent();
        ((GridLayout) parent2.getLayout()).numColumns = 2;
        ((GridLayout) parent2.getLayout()).horizontalSpacing = 5;
		Label deleteButton = new Label(parent2, SWT.NONE);
        deleteButton.setImage(ResourceManager.getImage(EVCPlugin.getImageDescriptor("presources" + File.separator +"pcontrols" + File.separator + "ptext" + File.separator + "input_delete.png")));
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, true);
        deleteButton.setLayoutData(gd);
        deleteButton.addMouseListener(new ClearOnClickListener(this));
	}
    
    /**
     * Returns a file object for this field
     */
    @Override
    public Object getValue2() {
    	// With no stored path this returns null rather than a File; an empty path still yields a
    	// File.
    	if (getPath()==null)
    		return null;
        return new File(getPath());
    }
    

    /**
     * The path of the file last chosen in the file dialog, or the path set before it.
     */
    public String getSelectedPath() {
        return getPath();
    }

    public String getValue() {
        return getPath();
    }

    public void clearValue() {
        // Only the visible text is cleared; the stored path stays, so getValue and isValid still
        // see the earlier path.
        textControl.setText("");
        layout(true, true);
    }
    
    @Override
    public boolean isModified() {
        // Delegates to ControlFactory.validateParameter for this field's parameter.
        return ControlFactory.validateParameter(parameter, this);
    }

    
    
    @Override
    public boolean isEditable() {
        // Delegates to ControlFactory.isRequiredUnfilled for this field's parameter.
        return ControlFactory.isRequiredUnfilled(parameter, this);
    }


    @Override
    public OperationParameter getParameter() {
        return parameter;
    }
    
    public int getUnsetValue() {
        return ControlFactory.getUnsetValue();
    }
    
    @Override
    public void setRequired(boolean required) {
        // The border switches between the accent colour and the background colour, so a field that
        // is not required shows no visible border.
        if (required) {
            setBorderColor(ThemeResources.accentColor);
        } else {
            setBorderColor(ThemeResources.backgroundColor);
        }
    }
    
    /**
     * Initializes the filters of this control
     */
    protected void initFilters() {
        // Check if filters are defined in the parameter
        if (parameter != null && (parameter.getFilter() instanceof String[])) {
            // An array filter sets all the extensions at once. Filter names are applied only in
            // this case, and only when the description is also an array.
            setFilterExtensions((String[])parameter.getFilter());
            // Same for names
            if (parameter.getFileDescription() != null && (parameter.getFileDescription() instanceof String[])) {
                setFilterNames((String[])parameter.getFileDescription());
            }
        } else if (parameter.getFilter() != null && !(parameter.getFilter() + "").equalsIgnoreCase("")) {
            // Only one parameter. Use it as extension
            setFilterExtensions(new String []{parameter.getFilter() + ""});
            
        } else {
            
            // With no filter, or a filter whose text is empty, all files are offered.
            setFilterExtensions(new String[] {"*.*"});
        }
    }
}
