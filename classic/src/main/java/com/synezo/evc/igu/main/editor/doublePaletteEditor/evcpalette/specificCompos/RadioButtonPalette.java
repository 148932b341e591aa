/*
 * Properties pane for a radio button data view with two settings. Whether it is editable is shown
 * as a check button, and a true/false default value is shown as a two-entry read-only combo.
 * setLook loads both settings from a RadioButtonDataView into fields and widgets. The widgets'
 * listeners receive this pane and change the fields through the static accessors at the end.
 * getParameters turns the fields into two named operation parameters, and setLooks disables the
 * default value combo when several looks are given at once.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette.AbstractSpecificPropertiesCompo;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.pbutton.ToggleImageType;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

//TODO Internacionalizar
public class RadioButtonPalette extends AbstractSpecificPropertiesCompo {
    
    private PButton editableButton;
    private boolean editable;
    private String CLASS_NAME = "com.synezo.evc.igu.main.editor.doublePaletteEditor" +
                                ".evcpalette.specificCompos.re";
    private ResourceBundle resources = ResourceBundle.getBundle("locale.Parameters",SXDLocale.getCurrent());
    
    private FontStyleComposite defaultValueCombo;
    /**
     * false corresponds to combo entry 0 and true to entry 1.
     */
    private boolean defaultValue;
    private PComposite contentComposite;
    
    /**
     * Constructor that sets the parent Composite and some other graphic objects.
     * 
     * 
     * @param composite Parent Composite
     */
    public RadioButtonPalette(PComposite composite)
    {
        super(composite);
        
        // Initialize
        createLayout();   
    }
    
    @Override
    protected void createLayout() {
        // Same two-column grid as the other panes: captions in the first column and editors in the
        // second, filled in creation order.
        GridLayout layout = new GridLayout(2, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.horizontalSpacing = 5;
        if (GefUtilities.carbonPlatform)
            layout.verticalSpacing = 0;
        setLayout(layout);
        
        createHeader();
        
        // Name
        PLabel nameLabel = new PLabel(this, SWT.NONE);
        nameLabel.setText(Messages2.getMessage("SpecificPropertiesCompo.1"));
        nameLabel.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, false, false));
        
        // Read-only, with two entries added in order, so entry 0 stands for false and entry 1 for
        // true, matching setLook.
        defaultValueCombo = new FontStyleComposite(this, SWT.READ_ONLY);
        defaultValueCombo.setEditable(false);

        defaultValueCombo.setLayoutData(new GridData(GridData.FILL,GridData.CENTER,true,false));
        defaultValueCombo.add(Messages2.getMessage("FormFieldCompo.2"));
        defaultValueCombo.add(Messages2.getMessage("FormFieldCompo.3"));
        ((GridData) defaultValueCombo.getLayoutData()).widthHint = 50;
        defaultValueCombo.addModifyListener(new CheckedTextModifyListener(this));
        
        createSubHeader();
        
        // Spans both columns, holds the Editable check button and is handed to the base class
        // through getContentComposite.
        contentComposite = new PComposite(this);
        GridData contentData = new GridData(GridData.FILL, GridData.CENTER, false, false);
        contentData.horizontalSpan = 2;
        contentComposite.setLayoutData(contentData);
        GridLayout contentLayout = new GridLayout();
        contentLayout.marginWidth = 0;
        contentLayout.marginHeight = 0;
        contentComposite.setLayout(contentLayout);
        
        // Editable
        this.editableButton = new PButton(contentComposite, SWT.CHECK, ToggleImageType.CHECK_SQUARED);
        editableButton.setText("Editable");
        GridData font = new GridData(GridData.FILL,GridData.FILL,false,false);
        editableButton.setLayoutData(font);
        editableButton.addSelectionListener(new FlagToggleListener(this));
        
               
        createFooter();
        
    }
    
    /**
     * Creates the list of parameters which will be needed to execute an operation from this
     * properties pane in the site.
     * 
     */
    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public List<OperationParameter> getParameters() {
        // Raw list holding two OperationParameter entries: editable first, then defaultValue.
        List params = new ArrayList();
        
        OperationParameter parameter = new OperationParameter();
        parameter.setName("editable");
        parameter.setType(Boolean.class);
        parameter.setValue(Boolean.valueOf(editable));
        params.add(parameter);
        
        OperationParameter defvalParameter = new OperationParameter();
        defvalParameter.setName("defaultValue");
        defvalParameter.setType(String.class);
        // Sent as the string "true" or "false", not as a Boolean.
        defvalParameter.setValue(String.valueOf(defaultValue));
        params.add(defvalParameter);
        return params;
    }
    
    /**
     * Paints the widgets using the information obtained from the selected object.
     */
    @Override
    public void setLook(GraphicalLook look){
        
        editable = ((RadioButtonDataView)look).isEditable();
        
        editableButton.setSelection(editable);
        // Enabled again for each single look, because setLooks disables it when several looks are
        // selected.
        defaultValueCombo.setEnabled(true);
        // Only the exact string "false" selects false. Any other value, such as "true" or "False",
        // selects entry 1 and true.
        if(((RadioButtonDataView)look).getDefaultValue().equals("false")){
        	defaultValue = false;
        	defaultValueCombo.select(0);}
        else {
        	defaultValue = true;
        	defaultValueCombo.select(1);}
        
        super.setLook(look);
    }
    
    @Override
    public int getOperationType() {return 2;}
    
    @Override
    protected PComposite getContentComposite() {
        return contentComposite;
    }
    
    @Override
    public void setLooks(List<GraphicalLook> l) {
       // Runs after the base call, so the combo stays disabled for two or more looks even if that
       // call enabled it again. A single default value cannot stand for several looks.
       super.setLooks(l);
       
       if(l.size()>1){
    	   defaultValueCombo.setEnabled(false);   
       }
    }

    /**
     * Static accessors that let listener classes in this package read and change the private
     * default value and editable state.
     */
    static FontStyleComposite getDefaultValueCombo(RadioButtonPalette owner) {
        return owner.defaultValueCombo;
    }

    static boolean isDefaultValue(RadioButtonPalette owner) {
        return owner.defaultValue;
    }

    static void setDefaultValue(RadioButtonPalette owner, boolean value) {
        owner.defaultValue = value;
    }

    static boolean isEditable(RadioButtonPalette owner) {
        return owner.editable;
    }

    static void setEditable(RadioButtonPalette owner, boolean value) {
        owner.editable = value;
    }
    
}
