/*
 * Edits a category item's selected value through a combo cell editor placed over a graphical edit
 * part. The constructor reads the category from the parent edit part's model and loads the option
 * list. The base manager's show() then calls createCellEditorOn, which builds the combo from those
 * options, and after that initCellEditor, which preselects the current value and records
 * initialValue and originalValue. Dirtiness compares the editor value with initialValue. Value
 * change compares the control's text with originalValue. In preview mode both options and
 * selection come from live properties; otherwise they come from the item's defaults.
 */
package com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers;

import com.synezo.evc.igu.gef.generalUtilities.GefHelpers;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.pcontrols.pcombo.FontStyleComposite;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.senderror.client.ErrorReporter;

import java.util.List;

import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.tools.CellEditorLocator;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

public class CategoryDirectEditManager extends DirectEditManagerBase {

	private static final String CLASS_NAME = "com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.jb";
	private BusinessObject businessObject;
	String initialValue;
	CategoryItem categoryItem;
	String[] options;

	/**
	 * The editor value is converted with String.valueOf, so a null value becomes "null". It is
	 * dirty only when that string differs from the one recorded at the end of initCellEditor.
	 */
	@Override
	protected boolean isDirty() {
		return !String.valueOf(getCellEditor().getValue()).equals(initialValue);
	}

	public CategoryDirectEditManager(GraphicalEditPart source, Class editorType,
			CellEditorLocator locator) {
		super(source, editorType, locator);
		// The category lives on the parent's model, not on the source's. If it is not a
		// CategoryItem, categoryItem and options stay null, and the later steps that use them
		// depend on this branch having run.
		if(source.getParent().getModel() instanceof CategoryItem) {
			categoryItem = (CategoryItem) source.getParent().getModel();
			loadOptions();
		}
	}

	/**
	 * Preview reads the live VALUE property as a list; otherwise the item's default values are
	 * used. Either way the items are copied into the array in list order.
	 */
	public void loadOptions() {
		if (GefHelpers.isPreviewActive())
			options = listToArray((List) categoryItem.getProperty(MutablePropertyType.VALUE).getValue());
		else
			options = listToArray(categoryItem.getDefaultValue());
	}

	@Override
	protected void initCellEditor() {
		String defaultValue = null;
		// These listeners are added each time initCellEditor runs in preview. An empty
		// SELECTED_VALUE list leaves defaultValue null, so nothing is preselected.
		if (GefHelpers.isPreviewActive()){
            ((FontStyleComposite) getCellEditor().getControl()).addKeyListener(new KeyReleaseToolListener(this));
            ((FontStyleComposite) getCellEditor().getControl()).addTraverseListener(new TraverseToolListener(this));
            List list =(List) categoryItem.getProperty(MutablePropertyType.SELECTED_VALUE).getValue();
            if(!list.isEmpty())
                defaultValue = (String) list.get(0);
            
        }else if(!(categoryItem.getDefaultSelectedValue().isEmpty()))
            defaultValue = categoryItem.getDefaultSelectedValue().get(0);
        getCellEditor().getControl().setData("name", "com.synezo.evc.igu.gef.generalUtilities.input.EditParts.managers.CategoryDirectEditManager.combo");
        // The first option equal to defaultValue is selected by its index, and the early return
        // skips the later initialValue line. Example: with options {"A","B"} and default "B",
        // setValue(1) is called. With default "C", which is not an option, the text is written
        // into the control instead.
        if (defaultValue != null ) {
            for(int i = 0; i<options.length;i++){
                if(options[i].equals(defaultValue)){
                    getCellEditor().setValue(i);
                    originalValue = defaultValue;
                    initialValue = String.valueOf(getCellEditor().getValue());
                    return;
                }
            }
            ((FontStyleComposite) getCellEditor().getControl()).setText( defaultValue);
            originalValue = defaultValue;
        }
        // With no default value, originalValue is left as it was.
        initialValue = String.valueOf(getCellEditor().getValue());
	}

	@Override
	protected CellEditor createCellEditorOn(Composite composite) {
		// If any step throws, the error is reported and logged and null is returned. The base
		// show() then stops without opening an editor.
		try {
            int style = getFlags() == -1 ? getEditorStyle() : (getEditorStyle() | getFlags());
            CellEditor cellEditor = new ComboCellEditor(composite,options, 1 | 8);
            TextStyleKeyHandler keyHandler = new TextStyleKeyHandler();
            // This cast assumes the combo's control is a FontStyleComposite. If it is not, the
            // ClassCastException goes to the catch below.
            FontStyleComposite text = (FontStyleComposite) cellEditor.getControl();
            text.addKeyListener(new ModifierKeyAdapter(this, keyHandler));

            if (GefUtilities.macPlatform && cellEditor.getControl() instanceof FontStyleComposite){
                Listener listener = new VetoEventListener(this);
                ((FontStyleComposite) cellEditor.getControl()).addListener(SWT.Traverse, listener);
            }
            return cellEditor;
		} catch (Exception e) {
			ErrorReporter.reportFatalError(e);
                    GefUtilities.prototyperLogger.error(this, e);
		}
		return null;
	}

	public BusinessObject getBusinessObject() {
		return businessObject;
    }

    /**
     * Only the control's enabled state is toggled. The cell editor is not activated or deactivated
     * as it is in the base class.
     */
    @Override
    public void setActive(Boolean enabled) {

        if(!enabled)
            ((FontStyleComposite) getCellEditor().getControl()).setEnabled(false);
        else
            ((FontStyleComposite) getCellEditor().getControl()).setEnabled(true);
    }

    /**
     * An empty list gives an empty array.
     */
    public String[] listToArray(List<String> list) {
        int i = 0;
        String[] array = new String[list.size()];
        for (String item:list) {
            array[i++] = item;
        }
        return array;
    }

    /**
	 * Checks if the text edition changes regarding the original text.
	 * 
	 * @return Returns true if it changes, return false if it's the same.
	 */
	@Override
	protected boolean isValueChanged() {
	    // The control's getText2 is read rather than the editor value, so text typed into the
	    // combo counts too. Example: originalValue "A" and text "B" give true; a null
	    // originalValue always gives false.
	    String value = ((FontStyleComposite)this.getCellEditor().getControl()).getText2();
		if(originalValue != null)
			if (!originalValue.equals(value))
				return true;
		return false;
	}
}
