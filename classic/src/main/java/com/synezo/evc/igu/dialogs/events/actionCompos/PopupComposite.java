/*
 * Builds a form for popup window settings: size, position, resizable and scrollbar options, and a
 * choice between centered and top-left placement. The constructor adds a separator line and a
 * four-column row of field groups, then loads a new PopupParameter so every field starts with a
 * value. setPopupParameter copies a PopupParameter into the widgets, and getParameters reads them
 * back as seven named, typed OperationParameter entries. setPopupParameter enables the top and
 * left fields only for non-centered placement. Listener classes in this package get fields through
 * the package accessors at the end.
 */
package com.synezo.evc.igu.dialogs.events.actionCompos;

import com.synezo.evc.Messages2;
import com.synezo.evc.model.events.popup.PopupParameter;
import com.synezo.pcontrols.PComposite;
import com.synezo.pcontrols.pbutton.PButton;
import com.synezo.pcontrols.plabel.PLabel;
import com.synezo.pcontrols.ptext.NumericText;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.pcontrols.theme.ThemeVariant;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class PopupComposite extends PComposite {
    
    /** Class name */
    private static final String className = "com.synezo.evc.igu.dialogs.events.actionCompos.rb";

    /** Checkbox for resizable */
    private PButton resizableButton;

    /** Checkbox for scrollbars */
    private PButton scrollbarsButton;

    /** Numeric field for width */
    private NumericText widthField;

    /** Numeric field for height */
    private NumericText heightField;

    /** Radio button for centered */
    private PButton centeredButton;

    /** Radio button for top-left */
    private PButton topLeftButton;

    /** Numeric field for position: top */
    private NumericText topField;

    /** Numeric field for position: left */
    private NumericText leftField;

    /**
     * Create the composite.
     * @param parent The parent composite
     * @param swtDesignerStyle The theme variant
     */
    public PopupComposite(Composite parent, ThemeVariant swtDesignerStyle) {
        // The theme variant goes to PComposite, then initLayout builds every child.
        super(parent, swtDesignerStyle);
        initLayout();
    }

    /**
     * Inits the composite layout
     */
    private void initLayout() {
        GridLayout gridLayout = new GridLayout(1, false);
        // All margins are zero except 3 px above the separator line.
        gridLayout.marginRight = 0;
        gridLayout.marginLeft = 0;
        gridLayout.marginHeight = 0;
        gridLayout.marginWidth = 0;
        gridLayout.marginTop = 3;
        setLayout(gridLayout);
        
        // Fills and grabs space in both directions inside its parent.
        setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        PComposite parenComposite = this;
        
        // A plain Label, 1 px high and with a background color, stretches across the width as a
        // horizontal separator.
        Label lblHorizontalLine = new Label(parenComposite, SWT.NONE);
        lblHorizontalLine.setBackground(ThemeResources.colorHexCCCCCD);
        lblHorizontalLine.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        ((GridData)lblHorizontalLine.getLayoutData()).heightHint = 1;
        ((GridData)lblHorizontalLine.getLayoutData()).horizontalSpan = 4;
        
        PComposite pmainCompo = new PComposite(parenComposite);
        // Four columns, and each of the four create calls below adds exactly one child composite.
        // The groups therefore line up left to right in call order: size, location, options,
        // placement radios, with 17 px between them.
        pmainCompo.setLayout(new GridLayout(4, false));
        ((GridLayout)pmainCompo.getLayout()).marginWidth = 0;
        ((GridLayout)pmainCompo.getLayout()).marginHeight = 0;
        ((GridLayout)pmainCompo.getLayout()).marginTop = 5;
        ((GridLayout)pmainCompo.getLayout()).horizontalSpacing = 17;
        pmainCompo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        createSizeFields(pmainCompo);
        
        createLocationFields(pmainCompo);
        
        createOptionButtons(pmainCompo);
        
        createCenterButtons(pmainCompo);
        
        // Must run after the four create calls, because setPopupParameter dereferences every field
        // they assign. It gives the form the values of a new PopupParameter.
        setPopupParameter(new PopupParameter());
    }

    /**
     * Creates the size fields (width, height)
     * @param parent The parent composite
     */
    private void createSizeFields(PComposite parent) {
        PComposite sizeComposite = new PComposite(parent);
        // Two columns, each label followed by its field, giving one row for width and one for
        // height.
        sizeComposite.setLayout(new GridLayout(2, false));
        ((GridLayout)sizeComposite.getLayout()).marginHeight = 0;
        ((GridLayout)sizeComposite.getLayout()).marginWidth = 0;
        ((GridLayout)sizeComposite.getLayout()).marginRight = 3;
        ((GridLayout)sizeComposite.getLayout()).verticalSpacing = 8;
        
        PLabel lblWidth = new PLabel(sizeComposite);
        lblWidth.setText(Messages2.getMessage("PopupComposite.width")); 
        
        widthField = new NumericText(sizeComposite, SWT.NONE, "px");
        // Only an upper bound of 9999 is set here; the minimum is whatever NumericText uses by
        // default.
        widthField.setMax(9999);
        widthField.setLayoutData(new GridData());
        ((GridData)widthField.getLayoutData()).widthHint = 70;
        
        PLabel lblHeight = new PLabel(sizeComposite);
        lblHeight.setText(Messages2.getMessage("PopupComposite.height")); 
         
        heightField = new NumericText(sizeComposite, SWT.NONE, "px");
        heightField.setMax(9999);
        heightField.setLayoutData(new GridData());
        ((GridData)heightField.getLayoutData()).widthHint = 70;
    }

    /**
     * Creates the location fields (top, left)
     * @param parent The parent composite
     */
    private void createLocationFields(PComposite parent) {
        PComposite locationComposite = new PComposite(parent);
        locationComposite.setLayout(new GridLayout(2, false));
        ((GridLayout)locationComposite.getLayout()).marginHeight = 0;
        ((GridLayout)locationComposite.getLayout()).marginWidth = 0;
        ((GridLayout)locationComposite.getLayout()).marginRight = 13;
        ((GridLayout)locationComposite.getLayout()).verticalSpacing = 8;
        
        PLabel lblTop = new PLabel(locationComposite);
        lblTop.setText(Messages2.getMessage("LocationCompo.3")); 
        
        topField = new NumericText(locationComposite, SWT.NONE, "px");
        // Top and left accept -10000000 to 10000000, so negative offsets are allowed; width and
        // height have only a maximum set.
        topField.setMin(-10000000);
        topField.setMax(10000000);
        topField.setLayoutData(new GridData());
        ((GridData)topField.getLayoutData()).widthHint = 70;
        
        PLabel lblLeft = new PLabel(locationComposite);
        lblLeft.setText(Messages2.getMessage("LocationCompo.4"));
         
        leftField = new NumericText(locationComposite, SWT.NONE, "px");
        leftField.setMin(-10000000);
        leftField.setMax(10000000);
        leftField.setLayoutData(new GridData());
        ((GridData)leftField.getLayoutData()).widthHint = 70;
    }

    /**
     * Creates the checkboxes (resizable, scrollbars)
     * @param parent The parent composite
     */
    private void createOptionButtons(PComposite parent) {
        PComposite resizScrollComposite = new PComposite(parent);
        // One column stacks the two checkboxes vertically, 8 px apart.
        resizScrollComposite.setLayout(new GridLayout(1, false));
        ((GridLayout)resizScrollComposite.getLayout()).marginHeight = 0;
        ((GridLayout)resizScrollComposite.getLayout()).marginWidth = 0;
        ((GridLayout)resizScrollComposite.getLayout()).marginRight = 10;
        ((GridLayout)resizScrollComposite.getLayout()).verticalSpacing = 8;
        
        resizableButton = new PButton(resizScrollComposite, SWT.CHECK);
        resizableButton.setText(Messages2.getMessage("PopupComposite.resizable"));
        
        scrollbarsButton = new PButton(resizScrollComposite, SWT.CHECK);
        scrollbarsButton.setText(Messages2.getMessage("PopupComposite.scrollbars")); 
    }

    /**
     * Creates the radio buttons (centered, top-left)
     * @param parent The parent composite
     */
    private void createCenterButtons(PComposite parent) {
        PComposite centeredComposite = new PComposite(parent);
        centeredComposite.setLayout(new GridLayout(1, false));
        ((GridLayout)centeredComposite.getLayout()).marginHeight = 0;
        ((GridLayout)centeredComposite.getLayout()).marginWidth = 0;
        
        ((GridLayout)centeredComposite.getLayout()).verticalSpacing = 8;
        
        // Each placement radio gets a selection listener that is given this composite.
        // setPopupParameter also sets both radios explicitly whenever it loads values.
        centeredButton = new PButton(centeredComposite, SWT.RADIO);
        centeredButton.setText(Messages2.getMessage("LocationCompo.1"));
        centeredButton.addSelectionListener(new DisableSelectionListener(this));
        
        topLeftButton = new PButton(centeredComposite, SWT.RADIO);
        topLeftButton.setText(Messages2.getMessage("LocationCompo.2"));
        topLeftButton.addSelectionListener(new EnableSelectionListener(this));
    }

    /**
     * Generates the list of parameters from data in this composite
     * @return The list of parameters
     */
    public List<OperationParameter> getParameters() {
        // A new list is built on every call, in a fixed order: resizable, width, height, centered,
        // left, top, scrollbars. Left and top are included even when centered is selected, holding
        // whatever the disabled fields show. Only the centered radio is read; top-left placement
        // is expressed as popupCentered being false.
        List<OperationParameter> params = new ArrayList<OperationParameter>();
        
        // Each type is a primitive class object, Boolean.TYPE or Integer.TYPE, describing the
        // value that follows it.
        addParameter(params, "popupResizable", Boolean.TYPE, resizableButton.getSelection());
        addParameter(params, "popupWidth", Integer.TYPE, widthField.getValue());
        addParameter(params, "popupHeight", Integer.TYPE, heightField.getValue());
        addParameter(params, "popupCentered", Boolean.TYPE, centeredButton.getSelection());
        addParameter(params, "popupLocationLeft", Integer.TYPE, leftField.getValue());
        addParameter(params, "popupLocationTop", Integer.TYPE, topField.getValue());
        addParameter(params, "popupScrollbars", Boolean.TYPE, scrollbarsButton.getSelection());
        
        return params;
    }

    /**
     * Adds a new parameter to provided list
     * @param params The list of parameters
     * @param name The parameter name
     * @param type The parameter type
     * @param value The parameter value
     */
    private void addParameter(List<OperationParameter> params,
               String name, Class<?> type, Object value) {
        // A fresh OperationParameter is appended on each call, so list order equals call order;
        // duplicate names are not checked.
        OperationParameter param = new OperationParameter();
        param.setName(name);
        param.setType(type);
        param.setValue(value);
        params.add(param);
    }

    /**
     * Loads the values of the given popup parameter into the fields
     * @param popupParameter The popup parameter to show
     */
    protected void setPopupParameter(PopupParameter popupParameter) {
        // The numeric fields are filled before the placement branch, so top and left show their
        // stored values even when centered placement disables them.
        widthField.setValue(popupParameter.getWidth());
        heightField.setValue(popupParameter.getHeight());
        topField.setValue(popupParameter.getTop());
        leftField.setValue(popupParameter.getLeft());
        if (popupParameter.isCentered()) {
            // The other radio is deselected before this one is selected, so the two are never both
            // set by this method.
            topLeftButton.setSelection(false);
            centeredButton.setSelection(true);
            topField.setEnabled(false);
            leftField.setEnabled(false);
        } else {
            centeredButton.setSelection(false);
            topLeftButton.setSelection(true);
            topField.setEnabled(true);
            leftField.setEnabled(true);
        }
        // The checkbox states are copied last; neither depends on placement.
        resizableButton.setSelection(popupParameter.isResizable());
        scrollbarsButton.setSelection(popupParameter.hasScrollbars());
    }

    /** @return the numeric field for position: top */
    NumericText getTopField() {
        return topField;
    }

    /** @return the numeric field for position: left */
    NumericText getLeftField() {
        return leftField;
    }

    // Accessors for the listeners of this class

    static NumericText getWidthField(PopupComposite owner) {
        // Static form that takes the instance explicitly, unlike getTopField and getLeftField;
        // getHeightField below follows the same pattern.
        return owner.widthField;
    }

    static NumericText getHeightField(PopupComposite owner) {
        return owner.heightField;
    }
}
