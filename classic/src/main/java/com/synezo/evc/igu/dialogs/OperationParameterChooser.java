/*
 * A composite showing an operation parameter's value in a read-only text field, followed by a
 * search button and an erase button. The constructor lays out the three widgets and disables the
 * whole control when the parameter is not visible. A search dialog is built on request from the
 * parameter's possible values, each tree node getting an icon chosen by value type or looked up in
 * operation-config.xml. getValue treats an empty text field as no value; otherwise it prefers the
 * value picked in the latest search dialog and falls back to the parameter's own value.
 */
package com.synezo.evc.igu.dialogs;

import com.synezo.evc.igu.gef.generalUtilities.GefResources;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.genericCompos.PropertyChangeComposite;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.businessObjects.AttributeType;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.Date;
import com.synezo.evc.model.businessObjects.Money;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.Percentage;
import com.synezo.evc.model.businessObjects.TextObj;
import com.synezo.evc.model.businessObjects.attTypes.Email;
import com.synezo.senderror.client.ErrorReporter;
import com.synezo.util.siteorg.sitexmldef.operations.common.OperationParameter;
import com.synezo.util.xml.Loader;
import com.synezo.util.xml.LoaderFactory;
import com.swtdesigner.ResourceManager;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import locale.SXDLocale;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jdom2.Document;
import org.jdom2.Element;

/**
 * Composite that shows the value of an operation parameter, with buttons to
 * search for a value and to erase it.
 */
public class OperationParameterChooser extends PropertyChangeComposite implements ParameterHolder {

    private static final String CLASS_NAME =
            "com.synezo.evc.igu.dialogs." +
            "jl"; //$NON-NLS-1$

    private OperationParameter parameter;
    final Text textField;
    ChooserDialog searchDialog;
    private Button exploreButton;
    private Button eraseButton;
    private ResourceBundle bundle;

    private Image exploreImage;
    private Image eraseImage;

    /**
     * These static descriptors are resolved once, when the class initializes; a descriptor only
     * points at an image file, so an Image is allocated only when createImage is called on it.
     */
    public static final ImageDescriptor dateValueIcon = EVCPlugin.getImageDescriptor(
    	"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_dateValue.gif");
    static final ImageDescriptor integralValueIcon = EVCPlugin.getImageDescriptor(
    	"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_IntegralValue.gif");
    static final ImageDescriptor booleanValueIcon = EVCPlugin.getImageDescriptor(
    	"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_BooleanValue.gif");
    static final ImageDescriptor textValueIcon = EVCPlugin.getImageDescriptor(
    	"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_TextValue.gif");
    static final ImageDescriptor emailIcon = EVCPlugin.getImageDescriptor(
    	"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_email.gif");
    static final ImageDescriptor percentValueIcon = EVCPlugin.getImageDescriptor(
    	"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_percentValue.gif");
    static final ImageDescriptor moneyValueIcon = EVCPlugin.getImageDescriptor(
    	"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_moneyValue.gif");
    public static final ImageDescriptor undefinedValueIcon = EVCPlugin.getImageDescriptor(
    	"icons" + File.separator + "EvcPalette icons" + File.separator + "undefinedValue.gif"); //$NON-NLS-1$
    static final ImageDescriptor longTextIcon = EVCPlugin.getImageDescriptor(
    	"icons" + File.separator + "EvcPalette icons" + File.separator + "atribute_longText.gif");
    public static final String ATTRIBUTE_CHANGED = "attribute_changed";

    static ImageDescriptor boIcon = EVCPlugin
        .getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator + "bo_16icon.gif"); //$NON-NLS-1$
    static ImageDescriptor boAssocIcon = EVCPlugin
        .getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator + "boAssoc_16icon.gif"); //$NON-NLS-1$

    static ImageDescriptor boUserIcon = EVCPlugin
        .getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator + "boUser_16icon.gif"); //$NON-NLS-1$

    static ImageDescriptor boEventIcon = EVCPlugin
        .getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator + "boEvent.gif"); //$NON-NLS-1$

    static ImageDescriptor pageActionModifyIcon =
        EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator  //$NON-NLS-1$
                + "page_action_modify.gif"); //$NON-NLS-1$
    static ImageDescriptor pageActionViewIcon =
        EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator //$NON-NLS-1$
                + "page_action_view.gif"); //$NON-NLS-1$
    static ImageDescriptor pageActionNewIcon =
        EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator //$NON-NLS-1$
                + "page_action_new.gif"); //$NON-NLS-1$
    static ImageDescriptor pageActionIcon = 
    		EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator //$NON-NLS-1$
                + "page_action.gif"); //$NON-NLS-1$
    static ImageDescriptor submitActionIcon =
        EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator //$NON-NLS-1$
                + "submit_action.gif"); //$NON-NLS-1$
    static ImageDescriptor submitActionCancelIcon =
        EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator //$NON-NLS-1$
                + "submit_action_cancel.gif"); //$NON-NLS-1$
    static ImageDescriptor submitActionNewIcon =
        EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator //$NON-NLS-1$
                + "submit_action_new.gif"); //$NON-NLS-1$
    static ImageDescriptor submitActionModifyIcon =
    		EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator //$NON-NLS-1$
                + "submit_action_modify.gif"); //$NON-NLS-1$
    static ImageDescriptor submitActionDeleteIcon =
        EVCPlugin.getImageDescriptor("icons" + File.separator + "EvcPalette icons" + File.separator //$NON-NLS-1$
                + "submit_action_delete.gif"); //$NON-NLS-1$

    protected void checkSubclass() {
       // Allow subclassing
    }

    /**
     * The text field is forced disabled whatever the argument, so the user can never type into it;
     * only the two buttons follow the enabled flag.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textField.setEnabled(false);
        exploreButton.setEnabled(enabled);
        eraseButton.setEnabled(enabled);
    }

    /**
     * Constructor for OperationParameterChooser.
     * @param parent the parent composite
     * @param style the SWT style
     * @param parameter the parameter shown by this chooser
     */
    public OperationParameterChooser(Composite parent, int style, OperationParameter parameter) {
        // The buttons below are created before setEnabled(false) can run, because setEnabled
        // dereferences both button fields and would fail if they were still null.
        super(parent, style);

        this.parameter = parameter;

        // On the Mac platform the default background is kept; elsewhere the button face colour is
        // applied.
        if (!GefResources.isMacPlatform) {
        	setBackground(GefResources.BUTTON_FACE);
        }

        // The bundle supplies the "search" and "searchDesc" strings used as the search dialog's
        // title and description.
        bundle = ResourceBundle.getBundle("locale.Parameters", SXDLocale.getCurrent()); //$NON-NLS-1$

        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        // Three columns hold, in creation order, the text field, the explore button and the erase
        // button, with no margins so the chooser lines up with neighbouring controls.
        layout.numColumns = 3;
        setLayout(layout);

        textField = new Text(this, SWT.BORDER);
        // Only the text field grabs extra horizontal space; the buttons keep their preferred size.
        GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
        textField.setLayoutData(gridData);
        textField.setEnabled(false);

        createSearchButton();
        createEraseButton();

        if (!this.parameter.isVisible()) {
			setEnabled(false);
        }
    }

    protected void createSearchButton() {
        exploreButton = new Button(this, SWT.NO_FOCUS);
        exploreButton.setData("name", "com.synezo.evc.igu.dialogs.InputFindForm.ButtonExplore");
        // The listener receives this chooser, so it reaches the chooser's state through this
        // reference.
        exploreButton.addSelectionListener(
            new AttributeEditListener(this));
            
        // createImage allocates an image that this chooser owns; dispose releases it.
        exploreImage = EVCPlugin.getImageDescriptor(
          "icons" + File.separator + "Dialogs images" + File.separator +"search2.gif").createImage();
    
        exploreButton.setImage(exploreImage);
     
        GridData gridData = new GridData();
        exploreButton.setLayoutData(gridData);
    }

    protected void createEraseButton() {
        eraseButton = new Button(this, SWT.NO_FOCUS);
        eraseButton.setData("name", "com.synezo.evc.igu.dialogs.InputFindForm.ButtonErase");      
        // As with the explore button, the listener is handed this chooser.
        eraseButton.addSelectionListener(
            new ClearTextSelectionListener(this));
            
        // This image is also owned here and released in dispose.
        eraseImage = EVCPlugin.getImageDescriptor(
          "icons" + File.separator + "Dialogs images" + File.separator +"delete_findForm.gif").createImage();
    
        eraseButton.setImage(eraseImage);
     
        GridData gridData = new GridData();
        eraseButton.setLayoutData(gridData);
    }

    /*
     * @see ParameterHolder#isApplicable()
     */
    public boolean isApplicable() {
        // Applicability depends only on getValue, so an empty text field makes the parameter not
        // applicable even when the parameter itself holds a value.
        if (getValue() != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows the given value in the textField, or empties it for null.
     */
    public void setValue(Object value) {
        if (value != null) {
            // Concatenation with an empty string shows the value's toString form, and a null
            // argument clears the field.
            textField.setText("" + value);
        } else {
            textField.setText("");
        }
    }

    /**
     * Returns null if the textField is empty; otherwise the value chosen in
     * the search dialog, or the parameter's value if there is none.
     */
    public Object getValue() {
      // Only emptiness of the text is checked; the value returned does not come from the text
      // itself, so text set through setText or setValue does not change what is returned unless it
      // empties the field.
      if (textField.getText().equalsIgnoreCase("")) { 
        return null;
      }
      // A dialog that was built but left without a chosen value falls through to the parameter's
      // value.
      if (searchDialog != null && searchDialog.getValue() != null) {
        return searchDialog.getValue();
      } else {
        return parameter.getValue();
      }
    }

    /* (non-Javadoc)
     * @see com.synezo.evc.igu.dialogs.ParameterHolder#isReadOnly()
     */
    public boolean isReadOnly() {
        // Both this and isRequired delegate to ParameterControlFactory, passing the parameter and
        // this chooser.
        return ParameterControlFactory.isComplete(parameter, this);
    }

    /* (non-Javadoc)
     * @see com.synezo.evc.igu.dialogs.ParameterHolder#isRequired()
     */
    public boolean isRequired() {
        return ParameterControlFactory.isCompleteOrOptional(parameter, this);
    }

    /* (non-Javadoc)
     * @see com.synezo.evc.igu.dialogs.ParameterHolder#getParameter()
     */
    public OperationParameter getParameter() {
        return parameter;
    }

    /* (non-Javadoc)
     * @see com.synezo.evc.igu.dialogs.ParameterHolder#getIndex()
     */
    public int getIndex() {
        return ParameterControlFactory.getUnsetIndex();
    }

    /**
     * The dialog has no parent shell and a fixed 400 by 550 size.
     */
    private ChooserDialog buildSearchDialog(OperationParameter parameter) {
      ChooserDialog cdialog =
          new ChooserDialog(
              null,
              bundle.getString("search"),
              bundle.getString("searchDesc"));
      cdialog.setDialogSize(400, 550);

      List items = parameter.getPossibleValues();

      // Plain values at the top level are gathered under one category named after the parameter,
      // while each nested OperationParameter becomes its own top-level node. For possible values
      // [P1, "a", P2], nodes for P1 and P2 are added during the loop and the category holding "a"
      // is added last.
      ValueCategory nodes = new ValueCategory(parameter.getName());
      
      for (int i = 0; i < items.size(); i++) {
          Object actual = items.get(i);

          if (actual instanceof OperationParameter) {
              cdialog.addNode(buildParameterNode((OperationParameter) actual));
          } else {
              TreeNodeItem item =
              	new TreeNodeItem(
                      iconFor(actual),
                      actual.toString(),
                      actual);
              nodes.addItem(item);
          }
      }
      
      // The gathering category is skipped when every possible value was a nested parameter, so no
      // empty node appears.
      if (nodes.getItems().size() > 0) {
      	cdialog.addNode(nodes);
      }

      return cdialog;
    }

    /**
     * Builds one category for a nested parameter; its plain values become leaf items and its own
     * nested parameters become sub-trees via buildParameterItem.
     */
    private ValueCategory buildParameterNode(OperationParameter parameter) {
        ValueCategory node = new ValueCategory(parameter.getName());
        List items = parameter.getPossibleValues();
        for (int i = 0; i < items.size(); i++) {
            Object actual = items.get(i);
            if (actual instanceof OperationParameter) {
                node.addItem(
                    buildParameterItem(
                        (OperationParameter) actual));
            } else {
                node.addItem(
                    new TreeNodeItem(
                        iconFor(actual),
                        actual.toString(),
                        actual));
            }
        }
        return node;
    }

    /**
     * Recurses through nested parameters to any depth, so the tree mirrors the nesting of possible
     * values. The item's icon is looked up from the parameter's name, which goes through the
     * string branch of iconFor.
     */
    private TreeNodeItem buildParameterItem(OperationParameter parameter) {
        TreeNodeItem item = new TreeNodeItem(parameter.getName(), iconFor(parameter.getName()));
        List items = parameter.getPossibleValues();
        for (int i = 0; i < items.size(); i++) {
            Object actual = items.get(i);
            if (actual instanceof OperationParameter) {
                item.addChild(buildParameterItem((OperationParameter) actual));
            } else {
                item.addChild(
                    new TreeNodeItem(iconFor(actual), actual.toString(), actual)); //$NON-NLS-1$
            }
        }
        return item;
    }

    /**
     * Each call builds a fresh dialog and replaces the previous one, so getValue reads only from
     * the latest dialog; this method returns the dialog without showing it.
     */
    public ChooserDialog openSearchDialog() {
    	searchDialog = buildSearchDialog(parameter);
    	return searchDialog;
    }

    private ImageDescriptor iconFor(Object actual) {
        if (actual instanceof Screen) {
            return pageActionIcon;
        } else if (actual instanceof String) {
            String icon = lookupActionIcon(actual.toString());
            if (icon == null) {
                return null;
            } else {
                if (icon.equals("")) {
                    icon = "icons" + File.separator + "refActions icons" + File.separator + "default_special.gif"; //$NON-NLS-1$
                }
                return EVCPlugin.getImageDescriptor(icon);
            }
        } else if (actual instanceof BusinessObject) {
            return boIcon;
        } else if (actual instanceof ObjectAttribute) {
            // Email is checked inside the TextObj branch, so it must come before the generic text
            // icon. The casts to Object let instanceof compile against types the compiler would
            // otherwise treat as unrelated to AttributeType. An attribute type matching none of
            // the listed kinds gets no icon.
            AttributeType type = ((ObjectAttribute) actual).getAttType();
            if (type instanceof Date) {
                return dateValueIcon;
            } else if ((Object) type instanceof com.synezo.evc.model.businessObjects.Number) {
                return integralValueIcon;
            } else if (type instanceof com.synezo.evc.model.businessObjects.Boolean) {
                return booleanValueIcon;
            } else if (type instanceof TextObj) {
                if ((Object) type instanceof Email) {
                    return emailIcon;
                } else {
                    return textValueIcon;
                }                
            } else if ((Object) type instanceof Percentage) {
                return percentValueIcon;
            } else if ((Object) type instanceof Money){
                return moneyValueIcon;
            } else if (type instanceof Category){
                return textValueIcon;
            } else {
                return null;
            }
        } else {
            // Any value of an unlisted kind, not only business objects, falls back to the business
            // object icon.
            return boIcon;
        }
    }

    /**
     * Looks up the icon path configured for an action value in
     * operation-config.xml.
     * @param actionValue the action value to look up
     * @return the icon path, "" if none is configured, or null on error
     */
    public String lookupActionIcon(String actionValue) {
        // The configuration file is loaded and parsed again on every call, and iconFor calls this
        // for each string value while the tree is built.
        Loader loader = LoaderFactory.getLoaderFactory().getLoader();
        String returned = ""; //$NON-NLS-1$
        try {
            Document document =
                loader.loadFile(
            		EVCPlugin.getFile(
                        "templates" + File.separator + "operation-config" + File.separator + "operation-config.xml")
                        .getAbsolutePath()); //$NON-NLS-1$
            Element root = document.getRootElement();
            Element paraData = root.getChild("parameters");
          
            Iterator iter = paraData.getChildren().iterator();
            boolean brk = false;
            // The outer loop stops at the first child whose name attribute is "action-con", even
            // when none of its items match; the inner loop stops at the first item whose value
            // equals actionValue.
            while (iter.hasNext() && !brk) {
                Element actual = (Element) iter.next();
                if (actual.getAttributeValue("name").equals("action-con")) {
                    Iterator it = actual.getChildren("item").iterator();
                    boolean breck = false;
                    while (it.hasNext() && !breck) {
                        Element item = (Element) it.next();
                        if (item.getAttributeValue("value").equals(actionValue)) {
                            // If the matching item has no img attribute, JDOM returns null here,
                            // which iconFor treats like a failed lookup.
                            returned = item.getAttributeValue("img");
                            breck = true;
                        }
                    }
                    brk = true;
                }
            }
        } catch (Exception ex) {
        	GefResources.LOGGER.error(this, ex);
			ErrorReporter.reportFatalError(ex);
            returned = null;
        }
        return returned;
    }

    /* (non-Javadoc)
     * @see org.eclipse.swt.widgets.Widget#dispose()
     */
    public void dispose() {
        // The two images were created by this chooser, so they are released here; the static
        // descriptors need no disposal.
        super.dispose();
        eraseImage.dispose();
        exploreImage.dispose();
    }

    /* ***************************************************************************************
     * Calls to related textField methods
     * ***************************************************************************************
     */

    /**
     * Sets the contents of the parameter textField
     * @param aText The new text
     */
    public void setText(String aText) {
        // Writing the text directly does not touch the search dialog or the parameter, so it
        // affects getValue only by making the field empty or non-empty.
        textField.setText(aText);
    }

    /**
     * Gets the contents of the parameter textField
     * @return The current text
     */
    public String getText() {
        return textField.getText();
    }

     /**
      * Replacing the parameter does not refresh the text, the enabled state or the current search
      * dialog; the new parameter is used by getValue's fallback and by the next openSearchDialog.
      */
     public void setParameter(OperationParameter parameter) {
      this.parameter = parameter;
     }

	/**
	 * The constructor passes a GridLayout, so its setLayout call resolves to this overload, which
	 * forwards unchanged to the inherited method.
	 */
	public void setLayout(GridLayout layout) {
		super.setLayout(layout);
	}
}
