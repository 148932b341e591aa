/*
 * Builds the design-time model that shows a business object's attributes either as a data list,
 * with one header cell and one data cell per attribute, or as a single-cell data grid, and it
 * keeps filter and event expressions in step with those attributes. A list is built in order:
 * layoutListRows creates the rows and cells, addListColumns fills them, and applyListStyles can
 * later restyle them from templates. For a grid, buildGridCells places a label and a value view
 * for each attribute, and getListDimension computes the same width in advance.
 * addConditionParameter turns attribute and form pairs into a chain of And comparisons, while the
 * parameter methods insert or remove an empty slot in the New and Modify functions of the owning
 * object's events.
 */
package com.synezo.util.datamanage;

import com.synezo.evc.model.EVCDimension;
import com.synezo.evc.model.ILnFComponent;
import com.synezo.evc.model.LockType;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.Label;
import com.synezo.evc.model.actions.ObjectAttributeCategoryItem;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.interfaces.IItem;
import com.synezo.evc.model.businessLogic.AbstractExpressionItem;
import com.synezo.evc.model.businessLogic.AbstractFunction;
import com.synezo.evc.model.businessLogic.FBOData;
import com.synezo.evc.model.businessLogic.functions.FAnd;
import com.synezo.evc.model.businessLogic.functions.FContains;
import com.synezo.evc.model.businessLogic.functions.FEquals;
import com.synezo.evc.model.businessLogic.functions.FModify;
import com.synezo.evc.model.businessLogic.functions.FNew;
import com.synezo.evc.model.businessLogic.values.EmptyValue;
import com.synezo.evc.model.businessLogic.values.MutableExpressionValue;
import com.synezo.evc.model.businessLogic.values.ObjectAttributeExpressionValue;
import com.synezo.evc.model.businessObjects.BusinessObject;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.FileAttributeType;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.ObjectAttribute;
import com.synezo.evc.model.events.EventAction;
import com.synezo.evc.model.events.ExecEvent;
import com.synezo.evc.model.lookAndFeel.CssStyle;
import com.synezo.evc.model.lookAndFeel.DimensionStyle;
import com.synezo.evc.model.lookAndFeel.EVCColor;
import com.synezo.evc.model.lookAndFeel.LnFAttributeForm;
import com.synezo.evc.model.lookAndFeel.LnFCell;
import com.synezo.evc.model.lookAndFeel.LnFTextBox;
import com.synezo.pcontrols.theme.ThemeResources;
import com.synezo.prototyper.api.ui.event.MutablePropertyType;
import com.synezo.prototyper.api.ui.device.Device;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import java.util.ArrayList;
import java.util.List;

public class DataViewBuilder {

    /**
     * Side length in pixels of every square image view; getListDimension and buildGridCells both
     * use it to size image columns.
     */
    private static final int IMAGE_SIZE = 80;

    /**
     * Adds attribute components to a data list.
     *
     * @param pAttributeNames list of the attribute names.
     * @param pList the list to which the attribute components will be added.
     */
    public static void addListColumns(final List<String> pAttributeNames, DataList pList) {
        // Cell i of the header and data rows pairs with name i, so both rows must already hold at
        // least as many cells as there are names, as layoutListRows creates them; otherwise get(i)
        // throws IndexOutOfBoundsException.
        for (int i = 0; i < pAttributeNames.size(); i++) {
            //HEADER
            final RowCell headerCell = (RowCell) pList.getHeaderRow().getCellList().get(i);
            final Label headerLabel = new Label(headerCell.itemGroup());
            // The label gets a clone of its template look before the text colour and alignment are
            // set on that look.
            headerLabel.setLookNFeel(headerLabel.getLnFTemplateFor().getClone());
            headerLabel.getLookNFeel().getTextStyle().setColor(new EVCColor(ThemeResources.colorHex21C0C0.getRed(), ThemeResources.colorHex21C0C0.getGreen(), ThemeResources.colorHex21C0C0.getBlue()));
            headerLabel.getLookNFeel().getTextStyle().setHorizontalAlignment(1);
            headerLabel.setSize(100, 20);
            headerLabel.setPosition(40, 5);
            headerLabel.setText(pAttributeNames.get(i));
            headerLabel.setLockedType(LockType.VERTICAL);
            headerCell.addIItem(headerLabel);
            //DATA
            final RowCell dataCell = (RowCell) pList.getDataRow().getCellList().get(i);
            // If no attribute has this name and null comes back, isFileAttribute throws a
            // NullPointerException when it reads the type.
            final ObjectAttribute oa = pList.getBusinessObject().getObjectAttribute(pAttributeNames.get(i));
            GraphicalLook look;
            // File attributes get an image view at (10,10), and every other attribute gets a
            // read-only attribute form at (20,5).
            if (isFileAttribute(oa)) {
                look = DataViewBuilder.createImageContent(oa, dataCell.itemGroup());
                look.setPosition(10, 10);
            } else {
                look = DataViewBuilder.createAttributeForm(oa, dataCell.itemGroup());
                look.setPosition(20, 5);
            }
            dataCell.addIItem((IItem) look);
        }
    }

    /**
     * @return the dimension of a list with that attributes.
     */
    public static EVCDimension getListDimension(List<String> pAttributeNames, BusinessObject pType) {
        // Files are counted apart from the rest, since each one takes a full image column while
        // text attributes share a column three at a time.
        int fileCount = 0;
        for (int i = 0; i < pAttributeNames.size(); i++) {
            ObjectAttribute oa = pType.getObjectAttribute(pAttributeNames.get(i));
            if (isFileAttribute(oa)) {
                fileCount++;
            }
        }

        int startingSpace = 15;
        int itemSpace = 15;
        int imageSpace = startingSpace + fileCount * (IMAGE_SIZE + itemSpace);
        // The float division lets ceil round up a partly filled column. Example with 5 names, 1 of
        // them a file: imageSpace = 15 + 1*95 = 110, ceil(4/3) = 2 columns * 125 = 250, so the
        // width is 360. This mirrors the x advance in buildGridCells.
        int columnSpace = (int) Math.ceil((float) (pAttributeNames.size() - fileCount) / 3.0f) * (110 + itemSpace);
        int width = imageSpace + columnSpace;
        // Fixed height, equal to the one buildGridCells sets on the grid cell.
        int height = 131;
        return new EVCDimension(width, height);
    }

    /**
     * Adds label and attributes forms components from an object attribute array to a data grid.
     *
     * @param pAttributeNames list of the attribute names.
     * @param pGrid the grid to which the components will be added.
     */
    public static void buildGridCells(final List<String> pAttributeNames, DataGridComponent pGrid) {

        // Every label and value view goes into this single grid cell, placed by absolute x and y.
        GridCell headerCell = pGrid.getCell();

        int startingSpace = 15;
        int itemSpace = 15;
        int lineSpace = 10;
        int lineHeight = 38;
        int column = 0;
        // Width of a text column is 125, and columnCount caps each text column at three attributes
        // stacked vertically, 38 apart.
        int columnSpace = startingSpace + 110;
        int columnCount = 3;

        int imageSpace = IMAGE_SIZE + itemSpace;
        int x = startingSpace;
        int y = lineSpace;

        List<ObjectAttribute> attributes = new ArrayList<>();
        int fileIndex = 0;

        // File attributes are inserted at fileIndex, so they keep their relative order and come
        // before all other attributes, which are appended in order. Example: [A text, B file, C
        // text, D file] becomes [B, D, A, C].
        for (int i = 0; i < pAttributeNames.size(); i++) {
            final ObjectAttribute oa = pGrid.getDataMaster().getObjectAttribute(pAttributeNames.get(i));
            //FILES FIRST
            if (isFileAttribute(oa)) {
                attributes.add(fileIndex++, oa);
            } else {
                //Others at the end
                attributes.add(oa);
            }
        }
        for (ObjectAttribute att : attributes) {
            final Label label = new Label(headerCell.itemGroup());
            label.setLookNFeel(label.getLnFTemplateFor().getClone());
            label.getLookNFeel().getTextStyle().setColor(new EVCColor(ThemeResources.colorHex21C0C0.getRed(), ThemeResources.colorHex21C0C0.getGreen(), ThemeResources.colorHex21C0C0.getBlue()));
            label.getLookNFeel().getTextStyle().setHorizontalAlignment(1);
            // This replaces the look set two lines above with a clone of the TEXT_HEADER template.
            label.setLookNFeel(label.getLnFTemplateFor(ILnFComponent.LnFComponentType.TEXT_HEADER).getClone());
            label.setLockedType(LockType.VERTICAL);
            label.setText(att.getName());
            headerCell.addIItem(label);
            label.setPosition(x, y);
            final GraphicalLook attributeLook = createAttributeLook(att, headerCell.itemGroup());
            // The value view sits 16 pixels below its label, at the same x.
            attributeLook.setPosition(x, y + 16);
            headerCell.addIItem((IItem) attributeLook);

            //ARRANGE
            if (isFileAttribute(att)) {
                column = 0;
                y = lineSpace;
                x += imageSpace;
            } else {
                if ((column < columnCount - 1)) {
                    column++;
                    y += lineHeight;
                } else {

                    column = 0;
                    y = lineSpace;
                    x += columnSpace;
                }
            }
        }
        // A partly filled last column (column != 0) has not advanced x yet, so its width is added
        // here. Example with 4 text attributes: after three, x=140; the fourth leaves column=1, so
        // the width is 140+125 = 265, which matches getListDimension (15+2*125).
        int gridWidth = x + ((column == 0) ? 0 : columnSpace);
        // The last attribute is a file only when every attribute is a file, and column is then 0,
        // so the width is just x. An empty name list throws IndexOutOfBoundsException here.
        if (isFileAttribute(attributes.get(attributes.size() - 1))) {
            gridWidth = x + ((column == 0) ? 0 : imageSpace);
        }
        // The height of 131 matches getListDimension.
        headerCell.setSize(gridWidth, 131);
    } //end buildGridCells

    /**
     * Chooses an image view or an attribute form by type, then applies the same defaults that
     * applyListStyles uses on data cells.
     */
    private static GraphicalLook createAttributeLook(final ObjectAttribute att, AbstractItemGroup parent) {
        GraphicalLook look;
        if (isFileAttribute(att)) {
            look = createImageContent(att, parent);
        } else {
            look = createAttributeForm(att, parent);
        }
        applyLookDefaults(look);
        return look;
    }

    /**
     * Only looks whose current look-and-feel is an LnFAttributeForm are changed. They get a
     * TEXT_ROW template clone, and Boolean attribute forms are sized again as createAttributeForm
     * sizes them, 28x28 for an iOS project device and 13x13 otherwise.
     */
    private static void applyLookDefaults(GraphicalLook look) {
        if (look.getLookNFeel() instanceof LnFAttributeForm) {
            look.setLookNFeel(look.getLnFTemplateFor(ILnFComponent.LnFComponentType.TEXT_ROW).getClone());
            if (look instanceof AttributeForm && ((AttributeForm) look).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) {
                if (Device.isiOSDevice(look.getCanvasObject().getProject().getDevice())) {
                    look.setSize(28, 28);
                } else {
                    look.setSize(13, 13);
                }
            }
        }
    }

    /**
     * Compares the attribute's type with the FileAttributeType singleton through equals. A null
     * attribute throws a NullPointerException.
     */
    private static boolean isFileAttribute(ObjectAttribute att) {
        return (att.getAttributeType().equals(FileAttributeType.getInstance()));
    }

    /**
     * The image view is bound to the attribute, drawn with rounded corners, and sized IMAGE_SIZE
     * square.
     */
    private static ImageContent createImageContent(ObjectAttribute att, AbstractItemGroup parent) {
        ImageContent imageContent = new ImageContent(parent);
        imageContent.setObjectAttribute(att);
        imageContent.getLookNFeel().getBorderStyle().setHasCornerRadius(true);
        imageContent.setSize(IMAGE_SIZE, IMAGE_SIZE);
        return imageContent;
    }

    /**
     * Category and MultiCategory attributes get an ObjectAttributeCategoryItem of 110x20, and all
     * others get a plain AttributeForm whose size depends on the type. Both are read-only and take
     * the attribute's default style. The casts require the form's look to be an LnFAttributeForm,
     * or a ClassCastException follows.
     */
    private static AttributeForm createAttributeForm(final ObjectAttribute oa, AbstractItemGroup parent) {
        AttributeForm lastAttForm;

        if (oa.getAttType() instanceof Category || oa.getAttType() instanceof MultiCategory) {
            lastAttForm = new ObjectAttributeCategoryItem(true, parent);
            lastAttForm.setObjectAttribute(oa);
            ((LnFAttributeForm) lastAttForm.getLookNFeel()).getBorderStyle().setStyle(0);
            ((LnFAttributeForm) lastAttForm.getLookNFeel()).getTextStyle().setHorizontalAlignment(1);
            ((LnFAttributeForm) lastAttForm.getLookNFeel()).getBackgroundStyle().setBackgroundType(0);
            lastAttForm.setEditable(false);
            lastAttForm.setStyle(oa.getDefaultStyle());
            lastAttForm.setAttType(oa.getAttType());
            lastAttForm.setSize(110, 20);
        } else {
            lastAttForm = new AttributeForm(true, parent);
            lastAttForm.setObjectAttribute(oa);
            ((LnFAttributeForm) lastAttForm.getLookNFeel()).getBorderStyle().setStyle(0);
            ((LnFAttributeForm) lastAttForm.getLookNFeel()).getTextStyle().setHorizontalAlignment(1);
            ((LnFAttributeForm) lastAttForm.getLookNFeel()).getBackgroundStyle().setBackgroundType(0);
            lastAttForm.setEditable(false);
            lastAttForm.setStyle(oa.getDefaultStyle());
            lastAttForm.setAttType(oa.getAttType());
            // Boolean sizing reads the device through the form's canvas object and project, so the
            // parent must already link the form to a project.
            if (lastAttForm.getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) {
                if (Device.isiOSDevice(lastAttForm.getCanvasObject().getProject().getDevice())) {
                    lastAttForm.setSize(28, 28);
                } else {
                    lastAttForm.setSize(13, 13);
                }
            } else {
                lastAttForm.setSize(110, 20);
            }
        }
        return lastAttForm;
    }

    /**
     * Creates a new Rows for a data list, containing Cells, and sets its size.
     *
     * @param pAttributeNames list of the attribute names, necessary to know the number of columns.
     */
    public static void layoutListRows(final List<String> pAttributeNames, DataList pList) {
        // Fresh header and data rows are set on the list, so any earlier rows and their content
        // are no longer reachable from it.
        Row rowHeader = new Row();
        pList.setHeaderRow(rowHeader);
        Row rowData = new Row();
        pList.setDataRow(rowData);
        boolean hasImages = false;
        for (int i = 0; i < pAttributeNames.size(); i++) {
            // Each name gives one data cell and then one header cell, in name order. Only the data
            // cell gets the header background colour here, and the header cell is left at its
            // defaults.
            RowCell cell = new RowCell(rowData);
            cell.getLookNFeel().getBackgroundStyle().setBackgroundColor(EVCColor.listHeaderBackgroundColor.getClone());
            cell = new RowCell(rowHeader);
            ObjectAttribute oa = pList.getBusinessObject().getObjectAttribute(pAttributeNames.get(i));
            if (DataViewBuilder.isFileAttribute(oa)) {
                hasImages = true;
            }
        }

        // Rows holding any file attribute get a height of 90, enough for an 80-pixel image placed
        // at y=10. Otherwise the height is 30.
        int height = hasImages ? 90 : 30;
        List<RowCell> dataCells = (List<RowCell>) (List) rowData.getCellList();
        for (RowCell cell : dataCells) {
            ((LnFCell) cell.getLookNFeel()).getBorderStyle().setColor(EVCColor.listHeaderBorderColor.getClone());
            ((LnFCell) cell.getLookNFeel()).getBorderStyle().setWidth(1);
            ((LnFCell) cell.getLookNFeel()).getBorderStyle().setStyle(1);
            // Every data cell is 180 wide, with its cell size and its dimension style set alike.
            cell.setSize(180, height);
            ((LnFCell) cell.getLookNFeel()).getDimensionStyle().setHeight(height);
            ((LnFCell) cell.getLookNFeel()).getDimensionStyle().setWidth(180);
        }
        // Row widths come from the number of names times the width of the first header cell, not
        // of the 180-wide data cells. An empty name list throws IndexOutOfBoundsException at
        // get(0).
        rowData.setSizeRaw(pAttributeNames.size() * ((RowCell) rowHeader.getCellList().get(0)).getSize().width, height);
        rowHeader.setSizeRaw(pAttributeNames.size() * ((RowCell) rowHeader.getCellList().get(0)).getSize().width, 30);

        // The list height is the 30-pixel header plus the data row, for example 30+90 = 120 when
        // an image is present.
        pList.setSize(pAttributeNames.size() * ((RowCell) rowHeader.getCellList().get(0)).getSize().width, 30 + height);
        pList.setInstancesPerPage(0);
    }

    /**
     * Adds Comparation functions to an expression parameter, depending on the attribute types.
     *
     * @param pExpressionParam Function to be modified.
     * @param pConditionOAs Condition object attributes.
     * @param pConditionAttributeForms Condition attribute forms.
     */
    public static void addConditionParameter(final AbstractFunction pExpressionParam, final List<ObjectAttribute> pConditionOAs, final List<AttributeForm> pConditionAttributeForms) {

        // The two lists pair up by index. An empty list leaves eFun null, and that null is still
        // added as parameter 1.
        AbstractFunction eFun = null;
        // A single pair gives a bare comparison, and its form must not be null, because
        // getProperty is called on it directly.
        if (pConditionOAs.size() == 1) {
            ObjectAttribute oa = pConditionOAs.get(0);
            AttributeForm af = pConditionAttributeForms.get(0);
            ObjectAttributeExpressionValue eov = new ObjectAttributeExpressionValue(null, oa);
            // A CategoryItem form is compared through its SELECTED_VALUE property, and any other
            // form through its VALUE property.
            MutableExpressionValue muev = new MutableExpressionValue(null, (af instanceof CategoryItem) ? af.getProperty(MutablePropertyType.SELECTED_VALUE) : af.getProperty(MutablePropertyType.VALUE));

            eFun = newComparisonFunction(null, eov, muev);

        } else if (pConditionOAs.size() > 1) {
            ObjectAttribute oa = pConditionOAs.get(0);
            AttributeForm af = pConditionAttributeForms.get(0);

            ObjectAttribute oa2 = pConditionOAs.get(1);
            AttributeForm af2 = pConditionAttributeForms.get(1);

            ObjectAttributeExpressionValue eov = new ObjectAttributeExpressionValue(null, oa);

            // From two pairs on, a null form stands for an EmptyValue operand.
            AbstractExpressionItem muev = (af == null) ? new EmptyValue(null) : new MutableExpressionValue(null, (af instanceof CategoryItem) ? af.getProperty(MutablePropertyType.SELECTED_VALUE) : af.getProperty(MutablePropertyType.VALUE));

            ObjectAttributeExpressionValue eov2 = new ObjectAttributeExpressionValue(null, oa2);

            AbstractExpressionItem muev2 = (af2 == null) ? new EmptyValue(null) : new MutableExpressionValue(null, (af2 instanceof CategoryItem) ? af2.getProperty(MutablePropertyType.SELECTED_VALUE) : af2.getProperty(MutablePropertyType.VALUE));

            AbstractFunction andFun = newAndFunction(null, newComparisonFunction(null, eov, muev), newComparisonFunction(null, eov2, muev2));
            eFun = andFun;

            // Each further pair wraps the chain built so far as the left operand, so three pairs
            // give And(And(c0, c1), c2).
            for (int i = 2; i < pConditionOAs.size(); i++) {
                oa = pConditionOAs.get(i);
                af = pConditionAttributeForms.get(i);

                eov = new ObjectAttributeExpressionValue(null, oa);
                muev = (af == null) ? new EmptyValue(null) : new MutableExpressionValue(null, (af instanceof CategoryItem) ? af.getProperty(MutablePropertyType.SELECTED_VALUE) : af.getProperty(MutablePropertyType.VALUE));
                andFun = newAndFunction(null, andFun, newComparisonFunction(null, eov, muev));
                eFun = andFun;
            }
        }
        // The finished condition goes into parameter slot 1 of the given function.
        pExpressionParam.addParameter(1, eFun);
    }

    /**
     * Both operands are set as children of the new And node. When a chain grows, this moves the
     * previous And node under the new one.
     */
    private static AbstractFunction newAndFunction(final AbstractFunction parent, final AbstractExpressionItem expItem1, final AbstractExpressionItem expItem2) {
        AbstractFunction andFun = new FAnd(parent);
        andFun.addParameter(0, expItem1);
        andFun.addParameter(1, expItem2);
        expItem1.setParent(andFun);
        expItem2.setParent(andFun);
        return andFun;
    }

    private static AbstractFunction newContainsFunction(final AbstractFunction parent, final AbstractExpressionItem item1, final AbstractExpressionItem item2) {
        AbstractFunction equalsFunction = new FContains(parent);
        equalsFunction.addParameter(0, item1);
        equalsFunction.addParameter(1, item2);
        item1.setParent(equalsFunction);
        item2.setParent(equalsFunction);
        return equalsFunction;
    }

    private static AbstractFunction newEqualsFunction(final AbstractFunction parent, final AbstractExpressionItem item1, final AbstractExpressionItem item2) {
        AbstractFunction equalsFunction = new FEquals(parent);
        equalsFunction.addParameter(0, item1);
        equalsFunction.addParameter(1, item2);
        item1.setParent(equalsFunction);
        item2.setParent(equalsFunction);
        return equalsFunction;
    }

    /**
     * Boolean attributes are compared with FEquals, and every other type with FContains.
     */
    private static AbstractFunction newComparisonFunction(final AbstractFunction parent, final ObjectAttributeExpressionValue oav, final AbstractExpressionItem afTextProperty) {
        return (oav.getObjectAttribute().getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) ? newEqualsFunction(parent, oav, afTextProperty) : newContainsFunction(parent, oav, afTextProperty);
    }

    /**
     * Adds an empty parameter to the appropriate fbos of the objectAttributes events
     *
     * @param pAddedObjectAttribute the object attribute whose addition causes a new parameter in the events of its object
     * @param pPos position in the fbos of the events
     */
    public static void addEmptyParameterToEvents(ObjectAttribute pAddedObjectAttribute, int pPos) {
        // Each target event of the attribute's owning object is cast to an ExecEvent whose value
        // is FBOData, and any other kind throws a ClassCastException here.
        for (EventAction targetEvent : (List<EventAction>) (List) pAddedObjectAttribute.getParent().getTargetEventActions()) {
            DataViewBuilder.addEmptyParameter(pAddedObjectAttribute, pPos, (FBOData) ((ExecEvent) targetEvent).getValue());
        }
    }

    /**
     * An FNew gets the empty value at pPos. An FModify gets it at pPos + 1, one slot further on.
     * In both cases numParams is raised by one to match the new parameter, and the attribute is
     * registered as an expression target. Any other FBOData is left unchanged.
     */
    public static void addEmptyParameter(final ObjectAttribute pAddedObjectAttribute, final int pPos, final FBOData pFBO) {
        if (pFBO instanceof FNew) {
            FNew fnum = (FNew) pFBO;
            fnum.addParameter(pPos, new EmptyValue(fnum));
            fnum.setNumParams(fnum.getNumParams() + 1);
            pAddedObjectAttribute.addExpressionTarget(fnum);
        } else if (pFBO instanceof FModify) {
            FModify fm = (FModify) pFBO;
            fm.addParameter(pPos + 1, new EmptyValue(fm));
            fm.setNumParams(fm.getNumParams() + 1);
            pAddedObjectAttribute.addExpressionTarget(fm);
        }
    }

    /**
     * Removes parameters to the appropriate fbos of the objectAttributes events
     *
     * @param pRemovedObjectAttribute the object attribute which change will cause the deletion of a parameter of its object
     * @param pAttributeNamePosition of the parameter to be removed of the event fbo fdur parameters
     */
    public static void removeParameterFromEvents(ObjectAttribute pRemovedObjectAttribute, int pAttributeNamePosition) {
        // This mirrors addEmptyParameter, using the same pPos and pPos + 1 offsets and lowering
        // numParams. Unlike the add path, it skips events that are not ExecEvents holding an FNew
        // or FModify instead of casting them.
        for (EventAction targetEvent : (List<EventAction>) (List) pRemovedObjectAttribute.getParent().getTargetEventActions()) {
            if (targetEvent instanceof ExecEvent && ((ExecEvent) targetEvent).getValue() instanceof FNew) {
                FNew value = (FNew) ((ExecEvent) targetEvent).getValue();
                value.removeParameter(value.getParameter(pAttributeNamePosition));
                value.setNumParams(value.getNumParams() - 1);
                pRemovedObjectAttribute.removeFboData(value);
            } else if (targetEvent instanceof ExecEvent && ((ExecEvent) targetEvent).getValue() instanceof FModify) {
                FModify value = (FModify) ((ExecEvent) targetEvent).getValue();
                value.removeParameter(value.getParameter(pAttributeNamePosition + 1));
                value.setNumParams(value.getNumParams() - 1);
                pRemovedObjectAttribute.removeFboData(value);
            }
        }
    }

    /**
     * Style is copied from a template clone, one CssStyle at a time. The dimension style is the
     * exception: it keeps the list's current height, and in cells it keeps the current width, so
     * the sizes set by layoutListRows survive.
     */
    public static void applyListStyles(DataList pList) {
        for (CssStyle s : (List<CssStyle>) (List) pList.getLnFTemplateFor().getClone().getStyles()) {
            if (!(s instanceof DimensionStyle)) {
                pList.setCssStyle(s);
            } else {
                ((DimensionStyle) s).setHeight(pList.getLookNFeel().getDimensionStyle().getHeight());
                pList.setCssStyle(s);
            }
        }

        for (RowCell cell : (List<RowCell>) (List) pList.getHeaderRow().getCellList()) {
            for (CssStyle s : (List<CssStyle>) (List) cell.getLnFTemplateFor().getClone().getStyles()) {
                if (!(s instanceof DimensionStyle)) {
                    cell.setCssStyle(s);
                } else {
                    ((DimensionStyle) s).setWidth(cell.getLookNFeel().getDimensionStyle().getWidth());
                    cell.setCssStyle(s);
                }
            }

            // Header cell contents with an LnFTextBox look, such as the header labels, switch to
            // the TEXT_HEADER template and move to (10,10).
            for (GraphicalLook look : (List<GraphicalLook>) (List) cell.getIdentifiedModelList(false)) {
                if (look.getLookNFeel() instanceof LnFTextBox) {
                    look.setLookNFeel(cell.getLnFTemplateFor(ILnFComponent.LnFComponentType.TEXT_HEADER).getClone());
                    look.setPosition(10, 10);
                }
            }
        }

        for (RowCell cell : (List<RowCell>) (List) pList.getDataRow().getCellList()) {
            for (CssStyle s : (List<CssStyle>) (List) cell.getLnFTemplateFor().getClone().getStyles()) {
                if (!(s instanceof DimensionStyle)) {
                    cell.setCssStyle(s);
                } else {
                    ((DimensionStyle) s).setWidth(cell.getLookNFeel().getDimensionStyle().getWidth());
                    cell.setCssStyle(s);
                }
            }
            // Data cell contents get the same defaults as grid values, then move to (10,10).
            for (GraphicalLook look : (List<GraphicalLook>) (List) cell.getIdentifiedModelList(false)) {
                DataViewBuilder.applyLookDefaults(look);
                look.setPosition(10, 10);
            }
        }

    }

}
