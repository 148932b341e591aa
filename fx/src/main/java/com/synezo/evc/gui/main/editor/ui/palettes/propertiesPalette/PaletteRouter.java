package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.gui.main.Application;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.DataFieldCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.DataFieldSpecificCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.ImageContentCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.InputDateCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.InputTextCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.TreeCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.BrowserCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.MenuCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.BooleanCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.ScenarioScreenCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.TableCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.TreeItemCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.ItemFileNamesCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.WidgetCanvasCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.ComponentPropertiesCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.CanvasPropertiesCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.CanvasTemplatePropertiesCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.ContainerCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.TabbedBoxCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.DataGridCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.DataListCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.LineShapeCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.ConnectionCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.NavigationMenuItemCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.LinkActionCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.ImageItemCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.ColorSelectionCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.ClippingMaskCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.SelectionComponentCompo;
import com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette.compos.specific.SliceCompo;
import com.synezo.evc.gui.ComponentFactory;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.ColorSelection;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.LinkAction;
import com.synezo.evc.model.actions.SelectInput;
import com.synezo.evc.model.actions.CheckBoxList;
import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.evc.model.actions.RadioButtonList;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.AbstractInput;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.actions.RadioButton;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.interfaces.ActionComponent;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.TabPanel;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.operations.OperationParameters;
import com.synezo.prototyper.api.scenario.IScenarioComponent;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.List;

/**
 * Implemented by the compositions of the properties palette. Also maps a selected element to the composition that edits it.
 */
public interface PaletteRouter {

    /**
     * Receives the selected elements
     *
     * @param items that are to be set
     */
    void setItems2(List<ModelElement> items);

    /**
     * Returns the operation used to apply changes to the given element
     */
    OperationParameters resolveOperation(ModelElement operation);

    /**
     * @return the project model
     */
    default EVCProjectModel getProject() {
        // Looks up the application singleton on every call, so it always reflects the project that
        // is currently open.
        return EVCProjectManagerModel.getEvcProjectManagerModel().getProject();
    }

    /**
     * @return palette handled by current composite
     */
    default PropertiesPalette.PROPERTY_PALETTE getPalette() {
        // Compositions that do not override this report PIJAMA.
        return PropertiesPalette.PROPERTY_PALETTE.PIJAMA;
    }

    void setDisable(boolean b);


    /**
     * This method returns the composition for a model type
     *
     * @param item the item that will be edited
     *
     * @return the composite for display, or null if no composite handles the item
     */
    static PaletteRouter forComponent(ModelElement item) {
        // Stays null when no branch matches, so callers must handle a null result.
        PaletteRouter content = null;
        // The checks run top to bottom and the first match wins. An element that is an instance of
        // several tested types gets the composition of the earliest branch, so reordering branches
        // changes which composition is created.
        if (item instanceof RadioButton || item instanceof CheckBox2) {
            content = ComponentFactory.create(BooleanCompo.class);
        } else if (item instanceof ScenarioDevice) {
            content = ComponentFactory.create(ScenarioScreenCompo.class);
        } else if (item instanceof ClippingMask) {
            content = ComponentFactory.create(ClippingMaskCompo.class);
        } else if (item instanceof ImageComponent) {
            // ImageComponent is tested before SelectInput, LinkAction and the other action types. An
            // element matching both goes to ImageContentCompo.
            content = ComponentFactory.create(ImageContentCompo.class);
        } else if (item instanceof ResizableTable) {
            content = ComponentFactory.create(TableCompo.class);
        }else if (item instanceof TabbedBox) {
            content = ComponentFactory.create(TabbedBoxCompo.class);
        } else if (item instanceof TabPanel) {
            // Tabs share the tabbed box composition with their TabbedBox.
            content = ComponentFactory.create(TabbedBoxCompo.class);
        } else if (item instanceof Slice) {
            // Tested before ArrowLine, Connection and the image types, so an Slice
            // that is also one of them goes to SliceCompo.
            content = ComponentFactory.create(SliceCompo.class);
        } else if (item instanceof ArrowLine) {
            content = ComponentFactory.create(LineShapeCompo.class);
        } else if (item instanceof Connection) {
            content = ComponentFactory.create(ConnectionCompo.class);
        } else if (item instanceof SelectInput) {
            // Within SelectInput, CheckBoxList and RadioButtonList are tested first, then
            // DropDownAttributeForm. Any other SelectInput falls back to ImageItemCompo. An SelectInput never
            // reaches the LinkAction or later branches.
            if (item instanceof CheckBoxList || item instanceof RadioButtonList) {
                content = ComponentFactory.create(ImageItemCompo.class);
            } else if (item instanceof DropDownAttributeForm) {
                content = ComponentFactory.create(SelectionComponentCompo.class);
            } else {
                content = ComponentFactory.create(ImageItemCompo.class);
            }
        } else if (item instanceof LinkAction) {
            content = ComponentFactory.create(LinkActionCompo.class);
        } else if (item instanceof InputDate) {
            // InputDate is tested before InputText and AbstractInput, so a date input that also
            // matches those still gets InputDateCompo.
            content = ComponentFactory.create(InputDateCompo.class);
        } else if (item instanceof InputText) {
            // InputText comes before ColorSelection and AbstractInput. Elements matching it never
            // reach the AbstractInput branch.
            content = ComponentFactory.create(InputTextCompo.class);
        } else if (item instanceof ColorSelection) {
            content = ComponentFactory.create(ColorSelectionCompo.class);
        } else if (item instanceof AbstractInput) {
            content = ComponentFactory.create(InputTextCompo.class);
        } else if (item instanceof NavigationTree) {
            content = ComponentFactory.create(TreeCompo.class);
        } else if (item instanceof NavigationTreeNode) {
            // NavigationTreeNode is tested before NavigationMenu. An element matching both gets
            // TreeItemCompo rather than MenuCompo.
            content = ComponentFactory.create(TreeItemCompo.class);
        } else if (item instanceof NavigationMenu) {
            content = ComponentFactory.create(MenuCompo.class);
        } else if (item instanceof NavigationMenuItem) {
            content = ComponentFactory.create(NavigationMenuItemCompo.class);
        } else if (item instanceof RichTextModel && !(item instanceof IScenarioComponent)) {
            content = ComponentFactory.create(DataFieldCompo.class);
        } else if (item instanceof DataList) {
            content = ComponentFactory.create(DataListCompo.class);
        } else if (item instanceof GroupContainer) {
            content = ComponentFactory.create(ContainerCompo.class);
        } else if (item instanceof RowCell || item instanceof Row) {
            // Tested after GroupContainer. Both branches produce ContainerCompo, so the order
            // between them does not change the result.
            content = ComponentFactory.create(ContainerCompo.class);
        } else if (item instanceof DataGridComponent) {
            content = ComponentFactory.create(DataGridCompo.class);
        } else if (item instanceof BrowserItem) {
            content = ComponentFactory.create(BrowserCompo.class);
        } else if (item instanceof WebsiteItem) {
            content = ComponentFactory.create(ItemFileNamesCompo.class);
        } else if (item instanceof ScreenAction) {
            // ScreenAction is tested before ActionComponent, TemplateAction and CustomComponent.
            content = ComponentFactory.create(CanvasPropertiesCompo.class);
        } else if (item instanceof ActionComponent) {
            content = ComponentFactory.create(WidgetCanvasCompo.class);
        } else if (item instanceof TemplateAction) {
            content = ComponentFactory.create(CanvasTemplatePropertiesCompo.class);
        } else if (item instanceof CustomComponent) {
            content = ComponentFactory.create(ComponentPropertiesCompo.class);
        }
        return content;
    }

}
