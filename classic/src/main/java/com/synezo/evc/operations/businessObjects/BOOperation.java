/*
 * Generates a set of linked prototype screens for one business object: a list screen with a search
 * box, pagination bar and per-row view, modify and delete icons, plus new, modify, delete and view
 * form screens. The screen fields are shared state: createFormItem, computeFormSize and
 * computeFormPosition compare the target screen against them to choose editability, widget kind,
 * size and placement. The builders also read them to wire navigation. Call order therefore
 * matters: viewListScreen must exist before the form screens so their Cancel and post-action
 * navigation have a target. The new, view and modify screens must exist before populateViewList so
 * the New button and row icons open them; a field still null just skips that wiring. A global
 * project variable named after the business object carries the clicked row from the list to the
 * view and modify screens, which read it on page load.
 */
package com.synezo.evc.operations.businessObjects;

import com.synezo.evc.model.ILnFComponent.LnFComponentType;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.gui.FigureStyleUtil;
import com.synezo.evc.igu.gef.generalUtilities.GefUtilities;
import com.synezo.evc.igu.main.EVCPlugin;
import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.EVCPoint;
import com.synezo.evc.model.Size;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.Button;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.EVCImage;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.Label;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.PaginationIndex;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.folders.CanvasFolder;
import com.synezo.evc.model.actions.interfaces.IFormItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.ExpressionProperty;
import com.synezo.evc.model.businessLogic.Variable;
import com.synezo.evc.model.businessLogic.functions.FDelete;
import com.synezo.evc.model.businessLogic.functions.FFilter;
import com.synezo.evc.model.businessLogic.functions.FFirstPage;
import com.synezo.evc.model.businessLogic.functions.FLastPage;
import com.synezo.evc.model.businessLogic.functions.FModify;
import com.synezo.evc.model.businessLogic.functions.FNew;
import com.synezo.evc.model.businessLogic.functions.FNextPage;
import com.synezo.evc.model.businessLogic.functions.FPreviousPage;
import com.synezo.evc.model.businessLogic.functions.FSelect;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessLogic.values.VariableExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.BusinessObjectsManager;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.Date;
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.Money;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.businessObjects.Percentage;
import com.synezo.evc.model.businessObjects.TextObj;
import com.synezo.evc.model.businessObjects.attTypes.Email;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.MultiSelectBox;
import com.synezo.evc.model.businessObjects.style.NativeDropDown;
import com.synezo.evc.model.businessObjects.style.RadioButton;
import com.synezo.evc.model.businessObjects.style.SelectBox;
import com.synezo.evc.model.businessObjects.style.TextArea;
import com.synezo.evc.model.events.Event;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.EventCase;
import com.synezo.evc.model.events.EventCaseBlock;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.events.ScreenNavigationEvent;
import com.synezo.evc.model.events.SelectValueElementActionEvent;
import com.synezo.evc.model.events.SetValueElementActionEvent;
import com.synezo.evc.model.events.popup.PopupParameter;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LayoutStyle.LayoutType;
import com.synezo.evc.model.lookAndFeel.LnFCell;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.EditorManager;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.event.EventType;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.prototyper.api.ui.event.action.NavigationEventType;
import com.synezo.prototyper.api.ui.simulation.SimulationDevice;
import com.synezo.siteXmlDef.Igu.model.AbstractModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;
import com.synezo.util.datamanage.DataViewBuilder;
import com.synezo.util.siteorg.sitexmldef.operations.interfaces.CreateOperation;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.draw2d.FigureUtilities;
import org.eclipse.draw2d.TextUtilities;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import com.synezo.evc.model.actions.ComponentContainer;

/**
 * Class that implements the logic of the Create Business Object Entities
 * operation.
 */
public class BOOperation extends CreateOperation
{

    /** View screen business object entity */
    protected Screen viewScreen = null;

    /** Edit screen business object entity */
    protected Screen modifyScreen = null;

    /** New screen business object entity */
    protected Screen newScreen = null;

    /** Delete screen business object entity */
    protected Screen deleteScreen = null;

    /** View list screen business object entity */
    protected Screen viewListScreen = null;

    /** The business objects manager */
    protected BusinessObjectsManager businessObjectsManager;

    /**
     * Boolean that indicates if the operation has created a variable from a
     * business object of the system.
     */
    protected boolean variableCreated = false;

    /**
     * Returns a variable of the global variables manager that represents the
     * business object given as a parameter. If the variable doesn't exists, it
     * is created.
     * 
     * @param bo
     *            The business object from which to get the variable.
     * @return The retrieved variable.
     */
    protected Variable getBusinessObjectVariable(BusinessObject bo)
    {
        // The variable is looked up by the business object's name. The first call creates and
        // registers it, and later calls return that same instance, so every screen built for one
        // object shares a single variable. Two business objects with the same name would also
        // share it.
        if (bo.getProject().getGlobalVariablesManager().getVariable(bo.getName()) == null)
        {
            Variable boVar = new Variable(bo.getName(), bo.getProject());
            bo.getProject().getGlobalVariablesManager().addVariable(boVar);
            // Records that this operation added an entry to the global variables manager; nothing
            // in this class ever resets the flag to false.
            variableCreated = true;
            return boVar;
        }
        else
            return (Variable) bo.getProject().getGlobalVariablesManager().getVariable(bo.getName());
    }

    /**
     * Constructor
     * 
     * @param project
     *            The project where the operation takes place.
     */
    public BOOperation(AbstractModel project)
    {
        super(project);
        // The project is cast to BusinessObjectsManager, so the constructor throws
        // ClassCastException for any other model type. Every screen builder reaches the project
        // through this field.
        businessObjectsManager = (BusinessObjectsManager) project;
    }

    /**
     * Computes the size of a form item.
     * 
     * @param att
     *            The object attribute to which the form item belongs.
     * @param screen
     *            The screen on which the form item is contained.
     * @return The size of the form item.
     */
    private EVCDimension computeFormSize(ObjectAttribute att, Screen screen)
    {
        // Width and height are set only for recognised attribute types and styles. Any other
        // combination returns the dimension as constructed, for example a Boolean whose style is
        // neither CheckBox nor RadioButton, or a Category with a style not tested below.
        EVCDimension dim = new EVCDimension();
        if (att.getAttType() instanceof TextObj)
        {
            // Text attributes are always 180 wide; only the height depends on whether the style is
            // a multi-line TextArea.
            dim.width = 180;
            if (att.getDefaultStyle() instanceof TextArea)
            {
                dim.height = GefUtilities.buttonSize.height;
            }
            else
            {
                dim.height = 20;
            }
        }
        else if (att.getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean)
        {
            if (att.getDefaultStyle() instanceof CheckBox)
            {
                dim.height = 13;
                dim.width = 13;
            }
            else if (att.getDefaultStyle() instanceof RadioButton)
            {
                dim.height = 40;
                dim.width = 180;
            }
        }
        else if (att.getAttType() instanceof Category)
        {
            // Category width is the widest value's text, measured in the small Verdana font, plus
            // a 40 pixel margin. With values measuring 20 and 38 pixels the width is 78. With no
            // values the width falls back to 180.
            int maxTextExtents = 0;
            int numberOfValues = att.getValues().size();

            Iterator itValues = att.getValues().iterator();
            while (itValues.hasNext())
            {
                Dimension textExt = new Dimension(FigureUtilities.getTextExtents(itValues
                        .next().toString(), GefUtilities.verdanaSmall));
                if (textExt.width > maxTextExtents)
                    maxTextExtents = textExt.width;
            }
            if (numberOfValues == 0)
                dim.width = 180;
            else
                dim.width = maxTextExtents + 40;

            // Each style branch returns as soon as its height is set, so later checks never see
            // it. A DropDown is 20 high and a SelectBox is 60.
            if (att.getDefaultStyle() instanceof DropDown)
            {
                dim.height = 20;
                return dim;
            }
            if (att.getDefaultStyle() instanceof NativeDropDown)
            {
                // The height starts from the NATIVEDROPDOWN component of the screen's template and
                // is replaced by 20 unless the simulation device is iOS. The device is read from
                // the editor's current canvas, not from the screen argument, so the result depends
                // on which canvas is active.
                dim.height = (int) screen.getTemplate2().getLnFTemplate()
                        .getComponent(LnFComponentType.NATIVEDROPDOWN).getDimensionStyle().getHeight();

                if (!SimulationDevice.isIOSDevice(EditorManager.getCurrentCanvas().getCanvasObject()
                        .getProject().getSimulationSettings().getApiSimulationDevice()))
                {
                    dim.height = 20;
                }
                return dim;
            }
            if (att.getDefaultStyle() instanceof SelectBox)
            {
                dim.height = 60;
                return dim;
            }
            if (att.getDefaultStyle() instanceof RadioButton)
            {
                // Radio buttons reserve one 20 pixel row per value, so three values give 60. Zero
                // values still reserve a single 20 pixel row.
                if (numberOfValues == 0)
                    dim.height = 20;
                else
                    dim.height = 20 * numberOfValues;
            }
        }
        else if (att.getAttType() instanceof MultiCategory)
        {
            // MultiCategory uses the same width rule as Category: widest value text plus 40, or
            // 180 when there are no values.
            int maxTextExtents = 0;
            int numberOfValues = att.getValues().size();

            Iterator itValues = att.getValues().iterator();
            while (itValues.hasNext())
            {
                Dimension textExt = new Dimension(FigureUtilities.getTextExtents(itValues
                        .next().toString(), GefUtilities.verdanaSmall));
                if (textExt.width > maxTextExtents)
                    maxTextExtents = textExt.width;
            }
            if (numberOfValues == 0)
                dim.width = 180;
            else
                dim.width = maxTextExtents + 40;

            if (att.getDefaultStyle() instanceof MultiSelectBox)
            {
                dim.height = 60;
                return dim;
            }
            if (att.getDefaultStyle() instanceof CheckBox)
            {
                // A checkbox list gets 20 pixels per value, with a minimum of 20 when the value
                // list is empty.
                if (numberOfValues == 0)
                    dim.height = 20;
                else
                    dim.height = 20 * numberOfValues;
            }
        }
        else if (att.getAttType() instanceof Money)
        {
            dim.height = 20;
            dim.width = 180;
        }
        else if (att.getAttType() instanceof Email)
        {
            dim.height = 20;
            dim.width = 180;
        }
        else if (att.getAttType() instanceof Date)
        {
            dim.height = 20;
            dim.width = 180;
        }
        else if (att.getAttType() instanceof FileAttributeType)
        {
            // On the view screen a file attribute is shown by the ImageContent that createFormItem
            // builds, so it gets a 100 by 100 box. On any other screen it is sized like a text
            // field.
            if (screen.equals(viewScreen))
            {
                dim.height = 100;
                dim.width = 100;
            }
            else
            {
                dim.height = 20;
                dim.width = 180;
            }
        }
        else if (att.getAttType() instanceof Percentage)
        {
            dim.height = 20;
            dim.width = 180;
        }
        else if (att.getAttType() instanceof com.synezo.evc.model.businessObjects.Number)
        {
            dim.height = 20;
            dim.width = 180;
        }
        return dim;
    }

    /**
     * Computes the position of a form item.
     * 
     * @param att
     *            The object attribute to which the form item belongs.
     * @param label
     *            The label that is inside the list row for this object
     *            attribute.
     * @param screen
     *            The screen on which the form item is contained.
     * @return The position of the form item.
     */
    private EVCPoint computeFormPosition(ObjectAttribute att, Label label, Screen screen)
    {
        EVCPoint position;
        // Screens are compared by reference. On the list screen's search box the item sits
        // immediately right of its label. For a label at x 5 and 50 wide, the item goes to x 55.
        if (screen == viewListScreen)
        {
            if (att.getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean)
                position = new EVCPoint((int) (label.getPosition().x + label.getSize().width), (int) label
                        .getPosition().y + 3);
            else
                position = new EVCPoint((int) (label.getPosition().x + label.getSize().width), (int) label
                        .getPosition().y);
        }
        else
        {
            // Form screens use a fixed x of 100, which is exactly where a label at x 15 and 85
            // wide ends. Booleans are lowered 3 pixels, so a label at y 40 puts a checkbox at
            // (100, 43).
            if (att.getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean)
                position = new EVCPoint(100, (int) label.getPosition().y + 3);
            else
                position = new EVCPoint(100, (int) label.getPosition().y);
        }
        return position;
    }

    /**
     * Creates the screen for a business object entity
     * 
     * @param bo
     *            The business object entity
     */
    protected void createNewScreen(BusinessObject bo)
    {
        // Running y coordinate for the next row. Each row advances by the item height plus 5, so a
        // 20 pixel text field moves it by 25 and a 60 pixel select box by 65.
        int position = 10;

        // The default template is resolved again through its UUID. The same code is repeated in
        // each screen builder.
        Template defaultTmpl = businessObjectsManager.getProject().getTemplateFromID(businessObjectsManager.getProject().getDefaultTemplate().getUuid());
        // The screen is assigned to its field before any form item is created. createFormItem
        // compares against this field, and that comparison makes these fields editable.
        newScreen = new Screen("new " + bo.getName(), defaultTmpl, defaultTmpl.getProject());

        ItemGroup itemGroup = newScreen.getItemGroup();

        Label label;
        AttributeForm formItem;
        List<AttributeForm> formItems = new ArrayList<AttributeForm>();

        for (ObjectAttribute att : bo.getlistObjectAttribute())
        {
            // Each attribute gets a label at x 15 with a cloned look and feel, added to the group
            // before it is positioned.
            label = new Label(itemGroup);
            label.setLookNFeel(label.getLnFTemplateFor().getClone());
            label.setText(att.getName());
            label.setSize(85, 20);
            itemGroup.addIItem(label);
            label.setPosition(15, position);

            // The cast holds because createFormItem returns an ImageContent only for file
            // attributes on viewScreen, which is a different screen from this one.
            formItem = (AttributeForm) createFormItem(att, itemGroup, newScreen);
            // Because the screen is not viewScreen, file attributes here are sized 180 by 20
            // rather than 100 by 100.
            EVCDimension itemSize = computeFormSize(att, newScreen);
            formItem.setSize(itemSize);

            EVCPoint itemPosition = computeFormPosition(att, label, newScreen);
            formItem.setPosition(itemPosition);

            itemGroup.addIItem(formItem);
            position += (itemSize.height + 5);
            // formItems stays in the same order as bo.getlistObjectAttribute(). createButtonAction
            // pairs the two lists by index, so they must stay aligned one to one.
            formItems.add(formItem);
        }
        // Buttons go below the last row. Submit runs an FNew built from the collected fields, and
        // both Submit and Cancel navigate to viewListScreen only if that screen already exists.
        addActionButtons(position, itemGroup, viewListScreen, "Submit", bo, formItems);

        // The layout type is set only after every child has its explicit size and position.
        itemGroup.setLayoutType(LayoutType.FREE);
        // The screen is registered with the project and then wrapped in a CanvasFolder under the
        // root folder so it appears in the folder tree.
        businessObjectsManager.getProject().addScreen(newScreen);

        // Add the new screen to the root folder
        CanvasFolder canvasFolder = new CanvasFolder(newScreen, businessObjectsManager.getProject()
                .getFolderManager().getRootFolder());
        businessObjectsManager.getProject().getFolderManager().getRootFolder().addChildToFolder(
                canvasFolder);

        // Reorganize the screens.
        newScreen.getProject().recalculateAccessibleScreens();
    }

    /**
     * Creates the screen for a business object entity.
     * 
     * @param bo
     *            The business object entity
     */
    protected void createDeleteScreen(BusinessObject bo)
    {
        // Same label-and-field layout as the new screen. deleteScreen is already assigned when
        // createFormItem runs, so these fields are marked editable.
        int position = 10;

        Template defaultTmpl = businessObjectsManager.getProject().getTemplateFromID(businessObjectsManager.getProject().getDefaultTemplate().getUuid());
        deleteScreen = new Screen("delete " + bo.getName(), defaultTmpl, defaultTmpl.getProject());

        ItemGroup itemGroup = deleteScreen.getItemGroup();

        Label label;
        IFormItem formItem;

        for (ObjectAttribute att : bo.getlistObjectAttribute())
        {
            label = new Label(itemGroup);
            label.setLookNFeel(label.getLnFTemplateFor().getClone());
            label.setText(att.getName());
            label.setSize(85, 20);
            itemGroup.addIItem(label);
            label.setPosition(15, position);
            formItem = createFormItem(att, itemGroup, deleteScreen);

            EVCDimension itemSize = computeFormSize(att, deleteScreen);
            ((GraphicalLook) formItem).setSize(itemSize);

            EVCPoint itemPosition = computeFormPosition(att, label, deleteScreen);
            ((GraphicalLook) formItem).setPosition(itemPosition);

            itemGroup.addIItem(formItem);
            position += (itemSize.height + 5);

        }
        // No form list is passed: the Delete branch of createButtonAction uses only the shared
        // business object variable and never reads formItems, so null is acceptable there.
        addActionButtons(position, itemGroup, viewListScreen, "Delete", bo, null);

        itemGroup.setLayoutType(LayoutType.FREE);
        businessObjectsManager.getProject().addScreen(deleteScreen);

        // Add the new screen to the root folder
        CanvasFolder canvasFolder = new CanvasFolder(deleteScreen, businessObjectsManager
                .getProject().getFolderManager().getRootFolder());
        businessObjectsManager.getProject().getFolderManager().getRootFolder().addChildToFolder(
                canvasFolder);

        // Reorganize the screens.
        deleteScreen.getProject().recalculateAccessibleScreens();
    }

    /**
     * Creates the screen for a business object entity
     * 
     * @param bo
     *            The business object entity
     */
    protected void createModifyScreen(BusinessObject bo)
    {
        // Builds the same field layout as the new screen, then adds a second pass that fills each
        // field when the page loads.
        int position = 10;
        Template defaultTmpl = businessObjectsManager.getProject().getTemplateFromID(businessObjectsManager.getProject().getDefaultTemplate().getUuid());
        modifyScreen = new Screen("modify " + bo.getName(), defaultTmpl, defaultTmpl.getProject());

        ItemGroup itemGroup = modifyScreen.getItemGroup();

        Label label;
        AttributeForm formItem;
        List<AttributeForm> formItems = new ArrayList<AttributeForm>();

        for (ObjectAttribute att : bo.getlistObjectAttribute())
        {
            label = new Label(itemGroup);
            label.setLookNFeel(label.getLnFTemplateFor().getClone());
            label.setText(att.getName());
            label.setSize(85, 20);
            itemGroup.addIItem(label);
            label.setPosition(15, position);

            // The cast holds for the same reason as on the new screen: ImageContent is produced
            // only for viewScreen.
            formItem = (AttributeForm) createFormItem(att, itemGroup, modifyScreen);

            EVCDimension itemSize = computeFormSize(att, modifyScreen);
            formItem.setSize(itemSize);

            EVCPoint itemPosition = computeFormPosition(att, label, modifyScreen);
            formItem.setPosition(itemPosition);

            itemGroup.addIItem(formItem);
            position += (itemSize.height + 5);

            formItems.add(formItem);
        }

        // Done after all fields exist, so each field gets its own FSelect. Parameter 0 is the
        // shared business object variable and parameter 1 is the field's attribute, reading that
        // attribute from the record the list stored in the variable.
        for (AttributeForm formItem2 : formItems)
        {

            // The function is created with a null parent; the expression values added below take
            // it as their owner.
            AbstractFunction transformer = new FSelect(null);

            transformer.addParameter(0, new VariableExpressionValue(transformer,
                    getBusinessObjectVariable(bo)));
            transformer.addParameter(1, new ObjectAttributeExpressionValue(transformer, formItem2
                    .getObjectAttribute()));

            EventAction newEvent;

            // Category items receive the loaded value as a selection, while every other field has
            // its value set directly.
            if (formItem2 instanceof CategoryItem)
                newEvent = new SelectValueElementActionEvent(formItem2, transformer);
            else
                newEvent = new SetValueElementActionEvent(formItem2, transformer);

            // A new EventCase is appended to the ON_PAGE_LOAD event. The code assumes a fresh case
            // already holds a block at index 0; otherwise get(0) fails.
            Event event = formItem2.getEventFirer().getEvent(EventType.ON_PAGE_LOAD);
            EventCase ec = new EventCase();
            event.addCase(ec);
            ec.getBlocks().get(0).addAction(newEvent);

        }
        // Modify runs an FModify whose parameter 0 is the shared variable and whose later
        // parameters are the field values, then navigates back to the list.
        addActionButtons(position, itemGroup, viewListScreen, "Modify", bo, formItems);

        itemGroup.setLayoutType(LayoutType.FREE);
        businessObjectsManager.getProject().addScreen(modifyScreen);

        // Add the new screen to the root folder
        CanvasFolder canvasFolder = new CanvasFolder(modifyScreen, businessObjectsManager
                .getProject().getFolderManager().getRootFolder());
        businessObjectsManager.getProject().getFolderManager().getRootFolder().addChildToFolder(
                canvasFolder);

        // Reorganize the screens.
        modifyScreen.getProject().recalculateAccessibleScreens();
    }

    /**
     * Creates the screen for a business object entity
     * 
     * @param bo
     *            The business object entity
     */
    protected void createViewScreen(BusinessObject bo)
    {
        int position = 10;

        Template defaultTmpl = businessObjectsManager.getProject().getTemplateFromID(businessObjectsManager.getProject().getDefaultTemplate().getUuid());
        // viewScreen is assigned before createFormItem runs. That makes file attributes become
        // ImageContent, and it leaves every other field non-editable because viewScreen is not one
        // of the editable screens.
        viewScreen = new Screen("view " + bo.getName(), defaultTmpl, defaultTmpl.getProject());

        ItemGroup itemGroup = viewScreen.getItemGroup();

        Label label;
        IFormItem formItem;
        List<IFormItem> formItems = new ArrayList<IFormItem>();

        for (ObjectAttribute att : bo.getlistObjectAttribute())
        {
            label = new Label(itemGroup);
            label.setLookNFeel(label.getLnFTemplateFor().getClone());
            label.setText(att.getName());
            label.setSize(85, 20);
            itemGroup.addIItem(label);
            label.setPosition(15, position);

            // Items are kept as IFormItem because file attributes produce ImageContent rather than
            // AttributeForm.
            formItem = createFormItem(att, itemGroup, viewScreen);

            EVCDimension itemSize = computeFormSize(att, viewScreen);
            ((GraphicalLook) formItem).setSize(itemSize);

            EVCPoint itemPosition = computeFormPosition(att, label, viewScreen);
            ((GraphicalLook) formItem).setPosition(itemPosition);

            itemGroup.addIItem(formItem);
            position += (itemSize.height + 5);

            formItems.add(formItem);
        }

        // Each item is wired on page load to FSelect over the shared variable and its attribute,
        // the same way the modify screen fills its fields.
        for (IFormItem item : formItems)
        {

            AbstractFunction transformer = new FSelect(null);

            transformer.addParameter(0, new VariableExpressionValue(transformer,
                    getBusinessObjectVariable(bo)));
            transformer.addParameter(1, new ObjectAttributeExpressionValue(transformer, item
                    .getObjectAttribute()));

            EventAction newEvent;

            // Category items get a selection action and all other items, including images, get a
            // set-value action.
            if ((GraphicalLook) item instanceof CategoryItem)
                newEvent = new SelectValueElementActionEvent((GraphicalLook) item, transformer);
            else
                newEvent = new SetValueElementActionEvent((GraphicalLook) item, transformer);

            Event event = item.getEventFirer().getEvent(EventType.ON_PAGE_LOAD);
            EventCase ec = new EventCase();
            event.addCase(ec);
            ec.getBlocks().get(0).addAction(newEvent);
        }
        // A view screen has no main action, only a Cancel button that returns to the list.
        addCancelButton(position, itemGroup, viewListScreen, "Cancel");

        itemGroup.setLayoutType(LayoutType.FREE);
        businessObjectsManager.getProject().addScreen(viewScreen);

        // Add the new screen to the root folder
        CanvasFolder canvasFolder = new CanvasFolder(viewScreen, businessObjectsManager.getProject()
                .getFolderManager().getRootFolder());
        businessObjectsManager.getProject().getFolderManager().getRootFolder().addChildToFolder(
                canvasFolder);

        // Reorganize the screens.
        viewScreen.getProject().recalculateAccessibleScreens();
    }

    /**
     * Creates the screen for a business object entity
     * 
     * @param bo
     *            The business object entity
     */
    protected void createViewListScreen(BusinessObject bo)
    {
        // Only creates, registers and files an empty screen. populateViewList fills it later and
        // performs the recalculation of accessible screens for it.
        Template defaultTmpl = businessObjectsManager.getProject().getTemplateFromID(businessObjectsManager.getProject().getDefaultTemplate().getUuid());
        viewListScreen = new Screen("viewlist " + bo.getName(), defaultTmpl, defaultTmpl
                .getProject());

        businessObjectsManager.getProject().addScreen(viewListScreen);

        // Add the new screen to the root folder
        CanvasFolder canvasFolder = new CanvasFolder(viewListScreen, businessObjectsManager
                .getProject().getFolderManager().getRootFolder());
        businessObjectsManager.getProject().getFolderManager().getRootFolder().addChildToFolder(
                canvasFolder);
    }

    /**
     * Populates a view list screen.
     * 
     * @param bo
     *            The business object entity for which we are generating the
     *            screen.
     * @throws URISyntaxException
     * @throws IOException
     */
    protected void populateViewList(BusinessObject bo) throws IOException, URISyntaxException
    {
        // Requires createViewListScreen to have run first, otherwise viewListScreen is null here.
        ItemGroup itemGroup = viewListScreen.getItemGroup();

        // A business object without attributes gets no list, search box, New button or pagination;
        // only the layout type is set and screens are recalculated.
        if (bo.getlistObjectAttribute().size() > 0)
        {
            List<String> attributeNames = new ArrayList<String>();
            DataList dataList;
            TabbedBox tabBox;
            for (ObjectAttribute att : bo.getlistObjectAttribute())
            {
                attributeNames.add(att.getName());
            }

            // The list sits inside a one-tab box whose inner group stacks children vertically, so
            // the list and the pagination bar added later are laid out top to bottom.
            tabBox = new TabbedBox(itemGroup);
            Tab defaultTab = new Tab(tabBox);
            tabBox.setDefaultTab(defaultTab);
            tabBox.setActiveTab(defaultTab);
            tabBox.getItemGroup().setLayoutType(LayoutType.VERTICAL);

            // Spaces in the list name become underscores, so "Order Line" yields "Order_Line".
            String listName = bo.getName().replaceAll(" ", "_");
            dataList = new DataList(listName, tabBox.getItemGroup(),bo);
            DataViewBuilder.layoutListRows(bo.getFieldNames(), dataList);
            DataViewBuilder.addListColumns(bo.getFieldNames(), dataList);
            // Five rows per page. The tab box height computed below also multiplies the data row
            // height by 5, so both values must change together.
            dataList.setInstancesPerPage(5);

            tabBox.addIItem(dataList);
            // decorateDataList adds three 30 pixel icon columns and widens the list by 90.
            decorateDataList(dataList);

            // The size after decoration is copied first and restored after applyListStyles, so
            // whatever size the styling sets is replaced by the widened one.
            EVCDimension listSize = new EVCDimension(dataList.getSize());
            DataViewBuilder.applyListStyles(dataList);
            dataList.setSize(listSize);

            // Filter
            TabbedBox searchBox = createSearchBox(dataList, itemGroup);
            // The search box sits at (15, 40), below the New button at y 5.
            searchBox.setPosition(15, 40);

            // The New button opens newScreen as a popup only if createNewScreen ran before this
            // method.
            addButton(itemGroup, 5, "New");

            // Add pagination
            TabbedBox paginationBox = createPaginationBox(dataList);

            // Position/size the tabbed box.
            tabBox.setPosition(searchBox.getPosition().x, searchBox.getPosition().y
                    + searchBox.getSize().height + 1);
            // Height equals header row + five data rows + pagination bar. With a 30 pixel header,
            // 20 pixel rows and the 35 pixel bar it is 30 + 100 + 35 = 165. The box is placed 1
            // pixel below the search box.
            tabBox.setSize(dataList.getSize().width, dataList.getHeaderRow().getSize().height
                    + dataList.getDataRow().getSize().height * 5 + paginationBox.getSize().height);

            itemGroup.addIItem(tabBox);
        }

        itemGroup.setLayoutType(LayoutType.FREE);
        // Recalculation happens here because createViewListScreen did not do it.
        viewListScreen.getProject().recalculateAccessibleScreens();
    }

    /**
     * Creates a search box with the searchable business object attributes
     */
    private TabbedBox createSearchBox(DataList dl, ItemGroup parent)
    {
        // The search box is as wide as the list and 50 high. It gets a one pixel border in the
        // list header color and is added to the parent at once.
        TabbedBox tb = new TabbedBox(parent);
        Tab defaultTab = new Tab(tb);
        tb.setDefaultTab(defaultTab);
        tb.setActiveTab(defaultTab);
        ((LnFCell) tb.getLookNFeel()).getBorderStyle().setColor(EVCColor.listHeaderBorderColor.getClone());
        ((LnFCell) tb.getLookNFeel()).getBorderStyle().setStyle(1);
        ((LnFCell) tb.getLookNFeel()).getBorderStyle().setWidth(1);
        tb.setSize(dl.getSize().width, 50);
        parent.addIItem(tb);

        Button button = new Button(tb.getItemGroup());
        button.setLookNFeel(tb.getLnFTemplateFor(LnFComponentType.BUTTON).getClone());

        // The Search button is sized from its text and placed 5 pixels from the box's right edge.
        // It is centred vertically: a 24 pixel button in a 50 pixel box gets y 13.
        button.setText("Search");
        // Size the button depending on its text
        Dimension textMeasure = measureButton(button);

        // Resize the button
        button.setSize(textMeasure.width, textMeasure.height);

        button.setPosition(tb.getSize().width - textMeasure.width - 5, (tb.getSize().height -
                textMeasure.height) / 2);

        tb.getItemGroup().addIItem(button);

        AttributeForm formItem;
        Label label;
        // Create a label with the name of the attribute and its linked form
        // item.
        List<AttributeForm> formItems = new ArrayList<AttributeForm>();
        // Flow cursor for label and field pairs. startX advances along a row, and startY moves
        // down 40 whenever a pair would reach the Search button.
        int startX = 5;
        int startY = 15;
        int labelWidth = 50;

        for (ObjectAttribute att : dl.getBusinessObject().getlistObjectAttribute())
        {
            // Items are created against viewListScreen, so they are editable and ready to take
            // search criteria.
            formItem = (AttributeForm) createFormItem(att, tb.getItemGroup(), viewListScreen);
            formItems.add(formItem);

            // Position the boolean elements of the form.
            EVCDimension itemSize = new EVCDimension();
            // Only Boolean items use computeFormSize. Every other item is fixed at 80 by 20, and
            // for those itemSize stays as constructed when the wrap test below uses its width.
            if (formItem.getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean)
            {
                itemSize = computeFormSize(att, viewListScreen);
                formItem.setSize(itemSize);
            }
            else
                formItem.setSize(labelWidth + 30, 20);

            // The test uses the label width twice plus the item width against the button's x. When
            // it trips, the cursor returns to x 5 and drops 40, and the default tab's item group
            // is set to the box's width and its height plus 40.
            if (startX + labelWidth + labelWidth + itemSize.width > button
                    .getPosition().x)
            {
                defaultTab.getItemTabGroup().setSize(tb.getSize().width, tb.getSize().height + 40);
                startX = 5;
                startY += 40;
            }
            // The label takes the cursor position. Its field is then placed right after it by
            // computeFormPosition, which uses the label's position rather than startX.
            label = new Label(tb.getItemGroup());
            label.setLookNFeel(label.getLnFTemplateFor().getClone());
            label.setText(att.getName());
            label.setPosition(startX, startY);
            label.setSize(labelWidth, 20);

            // Put the form items in the correct position.
            startX += labelWidth;
            EVCPoint itemPosition = new EVCPoint();
            itemPosition = computeFormPosition(att, label, viewListScreen);
            formItem.setPosition(itemPosition);
            // Together with the preceding step, each pair advances startX by 180: the first label
            // sits at x 5, its field at x 55, and the next label at x 185.
            startX += labelWidth + 80;

            tb.getItemGroup().addIItem(label);
            tb.getItemGroup().addIItem(formItem);

        }

        AbstractFunction transformer;

        // Event Handler:

        MutableExpressionValue mepSetVal = new MutableExpressionValue(null, dl.getBusinessObject()
                .getProperty(MutablePropertyType.VALUE));

        // The first Search action resets the list's value to the business object's full VALUE
        // property. The second action then filters that value, so every search starts from the
        // complete data.
        SetValueElementActionEvent newEvent = new SetValueElementActionEvent(dl, mepSetVal);

        Event evOnClick = button.getEventFirer().getEvent(EventType.ON_CLICK);
        EventCase ecOnClick = new EventCase();
        evOnClick.addCase(ecOnClick);

        EventCaseBlock block = (EventCaseBlock) ecOnClick.getBlocks().get(0);
        block.addEventElement(newEvent);

        // FFilter takes the list's current value as parameter 0 and gets its condition parameters
        // from the attributes paired with the search fields.
        transformer = new FFilter(null);

        transformer.addParameter(0, new MutableExpressionValue(transformer, dl
                .getProperty(MutablePropertyType.VALUE)));

        // Attributes and formItems are passed in the same order they were created above, so each
        // condition lines up with its field.
        DataViewBuilder.addConditionParameter(transformer, dl.getBusinessObject()
                .getlistObjectAttribute(), formItems);

        newEvent = new SetValueElementActionEvent(dl, transformer);

        block.addEventElement(newEvent);

        return tb;
    }

    /**
     * Creates an Attribute Form Element of a certain form depending on it's
     * position
     * 
     * @param att
     *            The Business Object Attribute
     * @param parent
     *            The Parent Item Group
     * @param targetScreen
     *            The Screen we are working at
     */
    protected IFormItem createFormItem(ObjectAttribute att, ItemGroup parent, Screen targetScreen)
    {
        // Chooses the widget for an attribute on a given screen and always links it back to the
        // attribute before returning.
        IFormItem defaultFormItem;
        // The ImageContent branch skips the type, style and editable settings applied to
        // AttributeForm items.
        if (att.getAttType() instanceof FileAttributeType
                && targetScreen.equals(viewScreen))
        {
            defaultFormItem = new ImageContent(parent);
        }
        else
        {
            // A field is editable only when the target screen equals one of the list, new, modify
            // or delete screens. The view screen and any other screen give read-only fields.
            // Fields still null never match.
            boolean editable = ((targetScreen.equals(viewListScreen))
                    || (targetScreen.equals(newScreen)) || (targetScreen.equals(modifyScreen)) || (targetScreen
                    .equals(deleteScreen)));

            AttributeForm theFormItem;
            // Category and MultiCategory use ObjectAttributeCategoryItem, seeded with the
            // attribute's values. Both branches clone the canvas template's default
            // LnFAttributeForm look.
            if (att.getAttType() instanceof Category
                    || att.getAttType() instanceof MultiCategory)
            {
                theFormItem = new ObjectAttributeCategoryItem(true, parent);
                ((ObjectAttributeCategoryItem) theFormItem).setDefaultValue(att.getValues());
                theFormItem.setLookNFeel(parent.getCanvasObject().getLnFTemplate()
                        .getDefaultByLookNFeelClass(LnFAttributeForm.class).getClone());
            }
            else
            {
                theFormItem = new AttributeForm(true, parent);
                theFormItem.setLookNFeel(parent.getCanvasObject().getLnFTemplate()
                        .getDefaultByLookNFeelClass(LnFAttributeForm.class).getClone());
            }

            // The attribute's type and default style are copied onto the item; createSearchBox
            // later tests the item's type to decide sizing.
            theFormItem.setAttType(att.getAttType());
            theFormItem.setStyle(att.getDefaultStyle());
            theFormItem.setEditable(editable);
            defaultFormItem = theFormItem;
        }

        // The modify and view screens read this link through getObjectAttribute when they build
        // their FSelect.
        defaultFormItem.setObjectAttribute(att);
        return defaultFormItem;
    }

    /**
     * Adds the default actions buttons
     */
    private void addActionButtons(int yPosition, ItemGroup parent, Screen cancelTarget,
            String mainButtonText, BusinessObject bo, List<AttributeForm> formItems)
    {
        // Layout: Cancel's right edge sits at x 280 and the main button sits 15 pixels to its
        // left, both 15 pixels below yPosition. With Cancel 50 wide and Submit 56 wide, Cancel is
        // at x 230 and Submit at x 159.
        int buttonGap = 15;

        Button btnMain = new Button(parent);
        btnMain.setLookNFeel(parent.getLnFTemplateFor(LnFComponentType.BUTTON).getClone());

        btnMain.setText(mainButtonText);
        Dimension textMeasure = measureButton(btnMain);
        btnMain.setSize(textMeasure.width, textMeasure.height);

        parent.addIItem(btnMain);

        Button btnCancel = new Button(parent);
        btnCancel.setLookNFeel(parent.getLnFTemplateFor(LnFComponentType.BUTTON).getClone());

        btnCancel.setText("Cancel");
        Dimension cancelMeasure = measureButton(btnCancel);
        btnCancel.setSize(cancelMeasure.width, cancelMeasure.height);

        parent.addIItem(btnCancel);

        int xPos = 280;

        btnCancel.setPosition(xPos - cancelMeasure.width, yPosition + buttonGap);
        btnMain.setPosition(xPos - cancelMeasure.width - buttonGap - textMeasure.width,
                yPosition + buttonGap);

        // The main click runs the function from createButtonAction; for a button text it does not
        // recognise, that function is null.
        ExecEvent evtMainButton = new ExecEvent(createButtonAction(mainButtonText, bo, formItems));

        Event btnEvtOnClick = btnMain.getEventFirer().getEvent(EventType.ON_CLICK);
        EventCase ecOnClick = new EventCase();
        btnEvtOnClick.addCase(ecOnClick);
        ecOnClick.getBlocks().get(0).addAction(evtMainButton);

        ScreenNavigationEvent evtCancelButton = null;
        // With a null target the Cancel button is still added but does nothing when clicked.
        if (cancelTarget != null)
        {
            evtCancelButton = new ScreenNavigationEvent(cancelTarget,
                    NavigationEventType.WINDOW, null);
            Event btnCancelEvtOnClick = btnCancel.getEventFirer().getEvent(EventType.ON_CLICK);
            EventCase ec = new EventCase();
            btnCancelEvtOnClick.addCase(ec);
            ec.getBlocks().get(0).addAction(evtCancelButton);
        }

        ScreenNavigationEvent evtReturnMainButton = null;
        // The return navigation goes into the same block as the main action and after it, so the
        // create, modify or delete function runs before the window goes back to the list.
        if (cancelTarget != null)
        {
            evtReturnMainButton = new ScreenNavigationEvent(cancelTarget,
                    NavigationEventType.WINDOW, null);
            ecOnClick.getBlocks().get(0).addAction(evtReturnMainButton);
        }
    }

    /**
     * Creates an action for a button
     */
    private AbstractExpressionItem createButtonAction(String mainButtonText, BusinessObject bo,
            List<AttributeForm> formItems)
    {
        AbstractFunction newFunction = null;
        // Dispatch is by exact button text, so the strings passed by the screen builders must
        // match "Submit", "Modify" or "Delete".
        if (mainButtonText.equals("Submit"))
        {
            newFunction = new FNew(bo);
            // FNew gets one parameter per attribute, from 0 upward. formItems must hold at least
            // as many entries as the attribute list, or get(i) throws.
            for (int i = 0; i < bo.getlistObjectAttribute().size(); i++)
            {
                ExpressionProperty mutExpVal;
                // Category fields contribute their SELECTED_VALUE property and all other fields
                // their VALUE property.
                if (formItems.get(i) instanceof CategoryItem)
                {
                    mutExpVal = ((CategoryItem) formItems.get(i))
                            .getProperty(MutablePropertyType.SELECTED_VALUE);
                }
                else
                {
                    mutExpVal = formItems.get(i).getProperty(MutablePropertyType.VALUE);
                }
                newFunction.addParameter(i, (new MutableExpressionValue(newFunction, mutExpVal)));

                // Each attribute registers the function through addExpressionTarget. The cast
                // means the function must be an FBOData.
                bo.getlistObjectAttribute().get(i).addExpressionTarget((FBOData) newFunction);
            }
            return newFunction;
        }
        else if (mainButtonText.equals("Modify"))
        {
            // FModify's parameter 0 is the shared variable holding the record being edited. Field
            // values therefore shift up by one, so three attributes occupy parameters 1 to 3.
            newFunction = new FModify(bo);
            newFunction.addParameter(0, new VariableExpressionValue(newFunction,
                    getBusinessObjectVariable(bo)));
            for (int i = 0; i < bo.getlistObjectAttribute().size(); i++)
            {
                ExpressionProperty mutExpVal;
                if (formItems.get(i) instanceof CategoryItem)
                {
                    mutExpVal = ((CategoryItem) formItems.get(i))
                            .getProperty(MutablePropertyType.SELECTED_VALUE);
                }
                else
                {
                    mutExpVal = formItems.get(i).getProperty(MutablePropertyType.VALUE);
                }
                newFunction.addParameter((i + 1), new MutableExpressionValue(newFunction,
                        mutExpVal));

                bo.getlistObjectAttribute().get(i).addExpressionTarget((FBOData) newFunction);
            }
            return newFunction;
        }
        else if (mainButtonText.equals("Delete"))
        {
            // FDelete takes only the shared variable as its parameter and ignores formItems.
            newFunction = new FDelete(bo);

            newFunction.addParameter(0, new VariableExpressionValue(newFunction,
                    getBusinessObjectVariable(bo)));
        }

        // The Delete branch ends here. Any unrecognised text also ends here and returns null.
        return newFunction;
    }

    /**
     * Adds the cancel button for view screens
     */
    private void addCancelButton(int yPosition, ItemGroup parent, Screen cancelTarget,
            String mainButtonText)
    {
        // View screens get only a Cancel button, right-aligned at x 280 and 15 pixels below the
        // last row.
        int buttonGap = 15;

        Button btnCancel = new Button(parent);
        btnCancel.setLookNFeel(parent.getLnFTemplateFor(LnFComponentType.BUTTON).getClone());

        btnCancel.setText("Cancel");
        Dimension textMeasure = measureButton(btnCancel);
        btnCancel.setSize(textMeasure.width, textMeasure.height);

        parent.addIItem(btnCancel);

        int xPos = 280;
        btnCancel.setPosition(xPos - textMeasure.width, yPosition + buttonGap);

        ScreenNavigationEvent evtCancelButton = null;
        if (cancelTarget != null)
        {
            evtCancelButton = new ScreenNavigationEvent(cancelTarget,
                    NavigationEventType.WINDOW, null);
            Event btnCancelEvtOnClick = btnCancel.getEventFirer().getEvent(EventType.ON_CLICK);
            EventCase ec = new EventCase();
            btnCancelEvtOnClick.addCase(ec);
            ec.getBlocks().get(0).addAction(evtCancelButton);
        }
    }

    /**
     * Measure the space needed by a button to show its text
     */
    private Dimension measureButton(Button button)
    {
        // The font is built from the button's own look and feel, so the measurement follows its
        // font and text style.
        Font font = FigureStyleUtil.createFont(button.getLookNFeel().getFontStyle(), button
                .getLookNFeel().getTextStyle());
        Dimension textMeasure = TextUtilities.INSTANCE.getTextExtents(button.getText(), font);
        // Width is the text width plus the left and right border widths plus 10; height is the
        // text height plus the top and bottom borders. A 40 by 14 text with 1 pixel borders gives
        // 52 by 16.
        textMeasure.width += +button.getLookNFeel().getBorderStyle().getLeftWidth()
                + button.getLookNFeel().getBorderStyle().getRightWidth() + 10;
        textMeasure.height += (int) button.getLookNFeel().getBorderStyle().getTopWidth()
                + button.getLookNFeel().getBorderStyle().getBottomWidth();
        return textMeasure;
    }

    /**
     * Adds a button to a screen for creating a new object
     */
    private void addButton(ItemGroup parent, int yPosition, String name)
    {
        // The button is positioned at (15, yPosition) first and sized from its text afterwards.
        Button newButton = new Button(parent);
        newButton.setLookNFeel(parent.getLnFTemplateFor(LnFComponentType.BUTTON).getClone());
        newButton.setPosition(15, yPosition);

        newButton.setText(name);
        Dimension textMeasure = measureButton(newButton);
        newButton.setSize(textMeasure.width, textMeasure.height);

        parent.addIItem(newButton);

        PopupParameter parf;
        ScreenNavigationEvent evtOpenButton = null;
        // The click handler is attached only if createNewScreen already ran. It opens newScreen as
        // a popup 300 wide.
        if (newScreen != null)
        {
            parf = new PopupParameter();
            parf.setIsPopup(true);
            parf.setWidth(300);

            evtOpenButton = new ScreenNavigationEvent(newScreen, parf,
                    null);

            Event btnEvtOnClick = newButton.getEventFirer().getEvent(EventType.ON_CLICK);
            EventCase ec = new EventCase();
            btnEvtOnClick.addCase(ec);
            ec.getBlocks().get(0).addAction(evtOpenButton);
        }
    }

    /**
     * Decorates a data list with icons on the headers that trigger actions
     * 
     * @throws URISyntaxException
     */
    private void decorateDataList(DataList list) throws IOException, URISyntaxException
    {
        // The order of the three icons is significant: the loop index gives index 0 the view
        // action, 1 modify and 2 delete.
        List<String> lst_imageNames = new ArrayList<String>();
        lst_imageNames.add(ThemeResources.figuresDir + "search.gif");
        lst_imageNames.add(ThemeResources.figuresDir + "modify.gif");
        lst_imageNames.add(ThemeResources.figuresDir + "delete_obj.gif");

        EVCProjectModel project = list.getProject();
        // The list width is captured before any cells are added. The final sizes are that width
        // plus 90, which is three icon columns of 30.
        int dataListWidth = (int) list.getSize().width;
        Row hdrRow = list.getHeaderRow();
        Row dataRow = list.getDataRow();

        RowCell hdrCell, dataCell;
        ImageContent img;

        for (int i = 0; i < 3; i++)
        {
            File imgIcon = EVCPlugin.getFile(lst_imageNames.get(i));
            // Each header cell gets the list header background, border color and a one pixel
            // border, and is sized 30 by 30. The matching data cell is 30 wide and as tall as the
            // data row.
            hdrCell = new RowCell(hdrRow);
            ((LnFCell) hdrCell.getLookNFeel()).getBackgroundStyle().setBackgroundColor(EVCColor.listHeaderBackgroundColor.getClone());
            ((LnFCell) hdrCell.getLookNFeel()).getBorderStyle().setColor(EVCColor.listHeaderBorderColor.getClone());
            ((LnFCell) hdrCell.getLookNFeel()).getBorderStyle().setStyle(1);
            ((LnFCell) hdrCell.getLookNFeel()).getBorderStyle().setWidth(1);

            dataCell = new RowCell(dataRow);

            hdrCell.setSize(new Size(30, 30));
            dataCell.setSize(new Size(30, dataRow.getSize().height));

            // Constructing the SWT Image loads the icon file, so an unreadable file fails here.
            // The image is disposed immediately because only the EVCImage, registered with the
            // project's file manager, is kept.
            Image im = new Image(Display.getDefault(), imgIcon.getAbsolutePath());
            EVCImage img2 = new EVCImage(imgIcon, project.getFileManager());
            im.dispose();
            img = new ImageContent(dataCell.itemGroup());
            img.setSize(16, 16);
            // A 16 pixel icon at offset 7 is centred in a 30 pixel cell, since (30 - 16) / 2 = 7.
            img.setPosition(7, 7);
            img.setEVCImage(img2);
            dataCell.addIItem(img);

            List<EventAction> eventsList = new ArrayList<EventAction>();

            // The view icon first stores the clicked row's value in the shared variable and then
            // opens viewScreen as a 300 wide popup. That order lets the view screen's page-load
            // FSelect read the chosen record.
            if (i == 0 && viewScreen != null)
            {
                SetValueElementActionEvent setValEvent = new SetValueElementActionEvent(
                        getBusinessObjectVariable(list.getBusinessObject()),
                        new MutableExpressionValue(null, dataRow
                                .getProperty(MutablePropertyType.VALUE)));
                eventsList.add(setValEvent);

                PopupParameter parf = new PopupParameter();
                parf.setIsPopup(true);
                parf.setWidth(300);

                ScreenNavigationEvent evtOpenButton = new ScreenNavigationEvent(viewScreen,
                        parf, null);
                eventsList.add(evtOpenButton);
            }
            else if (i == 1 && modifyScreen != null)
            {
                // The modify icon stores the row in the shared variable before opening
                // modifyScreen, for the same reason as the view icon.
                PopupParameter parf = new PopupParameter();
                parf.setIsPopup(true);
                parf.setWidth(300);

                SetValueElementActionEvent setValEvent = new SetValueElementActionEvent(
                        getBusinessObjectVariable(list.getBusinessObject()),
                        new MutableExpressionValue(null, dataRow
                                .getProperty(MutablePropertyType.VALUE)));

                eventsList.add(setValEvent);
                ScreenNavigationEvent evtOpenButton = new ScreenNavigationEvent(modifyScreen,
                        parf, null);

                eventsList.add(evtOpenButton);

            }
            else if (i == 2)
            {
                // The delete icon passes the row's value straight to FDelete. It does not use the
                // shared variable and does not navigate anywhere.
                FDelete delFun = new FDelete(list.getBusinessObject());

                delFun.addParameter(0, new MutableExpressionValue(delFun, dataRow
                        .getProperty(MutablePropertyType.VALUE)));

                ExecEvent evtSetVar = new ExecEvent(delFun);
                eventsList.add(evtSetVar);

            }

            // An icon whose target screen was not built has an empty action list and gets no click
            // handler.
            if (!eventsList.isEmpty())
            {
                Event btnEvtOnClick = img.getEventFirer().getEvent(EventType.ON_CLICK);
                EventCase ec = new EventCase();
                btnEvtOnClick.addCase(ec);

                for (EventAction ea : eventsList)
                    ec.getBlocks().get(0).addAction(ea);

            }

        }

        // The rows and the list are widened by 90 to cover the three icon columns added above.
        dataRow.setSizeRaw(dataListWidth + 90, dataRow.getSize().height);
        hdrRow.setSizeRaw(dataListWidth + 90, 30);
        list.setDataListSize(dataListWidth + 90, (int) list.getSize().height);
    }

    /**
     * Creates a pagination box with pagination tools
     */
    private TabbedBox createPaginationBox(DataList list)
    {
        // The pagination box is created in the list's parent group with the list's width and a
        // height of 35. It is added to that group at the end and returned so populateViewList can
        // include its height.
        TabbedBox tb = new TabbedBox((ComponentContainer) list.getParentItemGroup());
        Tab defaultTab = new Tab(tb);
        tb.setDefaultTab(defaultTab);
        tb.setActiveTab(defaultTab);
        tb.setSize(list.getSize().width, 35);

        AbstractItemGroup parent = defaultTab.getItemTabGroup().getItemGroup();

        // The summary and index are registered with the list through addPaginationItem before they
        // are placed in the box.
        PaginationSummary summary = new PaginationSummary();
        list.addPaginationItem(summary);
        summary.setLookNFeel(parent.getCanvasObject().getLnFTemplate().getTextBox().getClone());

        summary.setPosition(8, 8);
        summary.setSize(225, 20);
        parent.addIItem(summary);

        PaginationIndex pagIndex = new PaginationIndex();
        list.addPaginationItem(pagIndex);

        pagIndex.setLookNFeel(parent.getCanvasObject().getLnFTemplate().getTextBox().getClone());
        // Positions are measured from the box's right edge W: First at W-310, Prev at W-260, the
        // index at W-210 (100 wide), Next at W-110 and Last at W-60. For W 500 these are 190, 240,
        // 290, 390 and 440.
        pagIndex.setPosition(tb.getSize().width - 210, 8);
        pagIndex.setSize(100, 20);

        parent.addIItem(pagIndex);

        // Add the navigation labels.
        Label first, last, next, previous;
        next = new Label(parent);
        next.setText("Next");
        previous = new Label(parent);
        previous.setText("Prev");
        first = new Label(parent);
        first.setText("First");
        last = new Label(parent);
        last.setText("Last");

        next.setSize(50, 20);
        previous.setSize(50, 20);
        first.setSize(50, 20);
        last.setSize(50, 20);

        next.setPosition(tb.getSize().width - 110, 8);
        previous.setPosition(tb.getSize().width - 260, 8);
        first.setPosition(tb.getSize().width - 310, 8);
        last.setPosition(tb.getSize().width - 60, 8);

        parent.addIItem(next);
        parent.addIItem(previous);
        parent.addIItem(first);
        parent.addIItem(last);

        // Make the labels operative using functions.

        AbstractFunction firstPageFunction = new FFirstPage(null);
        // Each of the four paging functions takes the list's VALUE property as its only parameter
        // and runs from the ON_CLICK event of its label.
        Vector<AbstractExpressionItem> parFirst = new Vector<AbstractExpressionItem>();
        parFirst.add(new MutableExpressionValue(firstPageFunction, list
                .getProperty(MutablePropertyType.VALUE)));
        firstPageFunction.setParameters(parFirst);

        ExecEvent fpe = new ExecEvent(firstPageFunction);
        Event btnEvtOnClick = first.getEventFirer().getEvent(EventType.ON_CLICK);
        EventCase ecOnClick = new EventCase();
        btnEvtOnClick.addCase(ecOnClick);

        EventCaseBlock block = (EventCaseBlock) ecOnClick.getBlocks().get(0);
        block.addEventElement(fpe);

        AbstractFunction lastPageFunction = new FLastPage(null);
        Vector<AbstractExpressionItem> lparFirst = new Vector<AbstractExpressionItem>();
        lparFirst.add(new MutableExpressionValue(lastPageFunction, list
                .getProperty(MutablePropertyType.VALUE)));
        lastPageFunction.setParameters(lparFirst);

        ExecEvent lpe = new ExecEvent(lastPageFunction);
        Event btnEvtOnClickLast = last.getEventFirer().getEvent(EventType.ON_CLICK);
        EventCase ecOnClickLast = new EventCase();
        btnEvtOnClickLast.addCase(ecOnClickLast);

        EventCaseBlock blockLast = (EventCaseBlock) ecOnClickLast.getBlocks().get(0);
        blockLast.addEventElement(lpe);

        AbstractFunction nextPageFunction = new FNextPage(null);
        Vector<AbstractExpressionItem> lparNext = new Vector<AbstractExpressionItem>();
        lparNext.add(new MutableExpressionValue(nextPageFunction, list
                .getProperty(MutablePropertyType.VALUE)));
        nextPageFunction.setParameters(lparNext);

        ExecEvent npe = new ExecEvent(nextPageFunction);
        Event btnEvtOnClickNext = next.getEventFirer().getEvent(EventType.ON_CLICK);
        EventCase ecOnClickNext = new EventCase();
        btnEvtOnClickNext.addCase(ecOnClickNext);

        EventCaseBlock blockNext = (EventCaseBlock) ecOnClickNext.getBlocks().get(0);
        blockNext.addEventElement(npe);

        AbstractFunction previousPageFunction = new FPreviousPage(null);
        Vector<AbstractExpressionItem> lparPrev = new Vector<AbstractExpressionItem>();
        lparPrev.add(new MutableExpressionValue(previousPageFunction, list
                .getProperty(MutablePropertyType.VALUE)));
        previousPageFunction.setParameters(lparPrev);

        ExecEvent ppe = new ExecEvent(previousPageFunction);
        Event btnEvtOnClickPrev = previous.getEventFirer().getEvent(EventType.ON_CLICK);
        EventCase ecOnClickPrev = new EventCase();
        btnEvtOnClickPrev.addCase(ecOnClickPrev);

        EventCaseBlock blockPrevious = (EventCaseBlock) ecOnClickPrev.getBlocks().get(0);
        blockPrevious.addEventElement(ppe);

        // The box is added after all its children and click handlers are in place.
        list.getParentItemGroup().addIItem(tb);
        return tb;
    }
}
