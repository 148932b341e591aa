/*
 * Maps each model object handed to the GEF viewer to the content part that will display it. The
 * single factory method tests the object's runtime type against a fixed chain of instanceof
 * checks, in order, and asks the Guice injector held in the injected field for an instance of the
 * matching part class, so parts come back with their own dependencies injected. The first test
 * that matches decides the part, which makes the order of the branches part of the mapping
 * whenever one content object is an instance of more than one listed type. Null content and
 * content that matches no branch both end in an IllegalArgumentException.
 */
package com.synezo.evc.gef.viewers.layout;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.viewers.layout.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.layout.parts.PathContainerPart;
import com.synezo.evc.gef.viewers.layout.parts.SizedPanePart;
import com.synezo.evc.gef.viewers.layout.parts.CanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.CustomCanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.BackgroundCanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.TemplateCanvasPart;
import com.synezo.evc.gef.viewers.layout.parts.canvas.PageBackgroundPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ActionItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ColoredItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.StyledItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.SimpleItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.FormattedTextItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GridItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ChildItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.FramePart;
import com.synezo.evc.gef.viewers.layout.parts.items.ActionItemPart2;
import com.synezo.evc.gef.viewers.layout.parts.items.InputTextPart;
import com.synezo.evc.gef.viewers.layout.parts.items.BrowserItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.TableItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.GroupLabelPart;
import com.synezo.evc.gef.viewers.layout.parts.items.BrowserItemPart2;
import com.synezo.evc.gef.viewers.layout.parts.items.ShapeItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.SimpleItemPart2;
import com.synezo.evc.gef.viewers.layout.parts.items.TextItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.LineMarkerPart;
import com.synezo.evc.gef.viewers.layout.parts.items.StackLayoutPart;
import com.synezo.evc.gef.viewers.layout.parts.items.TreeViewPart;
import com.synezo.evc.gef.viewers.layout.parts.items.TextPart;
import com.synezo.evc.gef.viewers.layout.parts.items.IconPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.BackgroundImagePart;
import com.synezo.evc.gef.viewers.layout.parts.items.PlatformComboBoxPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ImageItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.TextItemPart2;
import com.synezo.evc.gef.viewers.layout.parts.items.TablePart;
import com.synezo.evc.gef.viewers.layout.parts.items.NestedTablePart;
import com.synezo.evc.gef.viewers.layout.parts.items.CalloutItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.BasicShapeItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.VertexPart;
import com.synezo.evc.gef.viewers.layout.parts.items.SizedNavigationPart;
import com.synezo.evc.gef.viewers.layout.parts.items.TreeItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.TextPart2;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemModelPart;
import com.synezo.evc.gef.viewers.layout.parts.items.PageNumbersPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ItemsCountPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ClippedItemPart;
import com.synezo.evc.gef.viewers.layout.parts.items.PassThroughPart;
import com.synezo.evc.gef.viewers.layout.parts.items.ActionPart;
import com.synezo.evc.gef.viewers.layout.parts.libraries.LibraryImagePart;
import com.synezo.evc.gef.viewers.layout.parts.libraries.LibraryColorPart;
import com.synezo.evc.gef.viewers.layout.parts.libraries.LibraryFontPart;
import com.synezo.evc.gef.viewers.layout.parts.masterghosts.MasterGhostPanePart;
import com.synezo.evc.gef.viewers.layout.parts.masterghosts.MasterGhostGroupPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioBoxPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioShapePart;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioDevicePart;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.InputDate;
import com.synezo.evc.model.actions.InputFile2;
import com.synezo.evc.model.actions.InputText;
import com.synezo.evc.model.actions.ClippingMask;
import com.synezo.evc.model.actions.Slice;
import com.synezo.evc.model.actions.CheckBox2;
import com.synezo.evc.model.actions.RadioButton;
import com.synezo.evc.model.actions.CheckBoxList;
import com.synezo.evc.model.actions.RadioButtonList;
import com.synezo.evc.model.actions.DropDownAttributeForm;
import com.synezo.evc.model.actions.NativeDropDownAttributeForm;
import com.synezo.evc.model.actions.MultiSelectListAttributeForm;
import com.synezo.evc.model.actions.SelectListAttributeForm;
import com.synezo.evc.model.actions.AlignmentAnchor;
import com.synezo.evc.model.actions.PathAnchor;
import com.synezo.evc.model.actions.ShapeAnchor;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenu;
import com.synezo.evc.model.actions.navigationComponents.NavigationMenuItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.navigationComponents.NavigationTreeNode;
import com.synezo.evc.model.actions.path.PathModel;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataListComponent;
import com.synezo.evc.model.actions.ImageComponent;
import com.synezo.evc.model.actions.ImageMapComponent;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.ResizableTable;
import com.synezo.evc.model.actions.RichTextModel;
import com.synezo.evc.model.actions.EllipseModel;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.model.actions.ScreenAction;
import com.synezo.evc.model.actions.TemplateAction;
import com.synezo.evc.model.actions.WidgetCanvasAction;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.TableCell;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.CustomComponentInstance;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.PaginationIndex;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.libraries.ColorWidget;
import com.synezo.evc.model.libraries.CssStyleWidget;
import com.synezo.evc.model.libraries.FontWidget;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.ScenarioShape;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.siteXmlDef.model.ModelElement;

import java.util.Map;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IContentPartFactory;

/**
 * The injector is the only state; the chosen part class depends only on the content's runtime type
 * and, for BrowserItem, on the value of its getType().
 */
public class ContentPartFactory implements IContentPartFactory{

    /**
     * Filled by Guice member injection when the factory itself is obtained from an injector; a
     * factory created with plain new keeps this null, and the first createContentPart call with
     * non-null content then fails with a NullPointerException.
     */
    @Inject
    protected Injector injector;

    /**
     * Each result comes from injector.getInstance, so whether the caller receives a new part or a
     * shared one depends on the scope bound for that part class in the Guice module; with an
     * unscoped binding every call builds a fresh part with its injected members set.
     */
    @SuppressWarnings({"unchecked"})
    @Override
    public IContentPart<? extends Node> createContentPart(Object content, Map<Object, Object> contextMap) {
        // Checked before any type test because instanceof is false for null: without this guard a
        // null would fall through every branch and content.getClass() in the final throw would
        // raise a NullPointerException instead of this clearer message.
        if(content == null) {
            throw new IllegalArgumentException("Content must not be null!");
        }

        // Root and canvas models are tested first; for example an EVCProjectModel yields a
        // CanvasPart and never reaches the item branches below, even if its class also implements
        // one of their types.
        if(content instanceof EVCProjectModel) {
            return injector.getInstance(CanvasPart.class);
        }
        else if(content instanceof ScreenAction) {
            return injector.getInstance(TemplateCanvasPart.class);
        }
        else if(content instanceof TemplateAction) {
            return injector.getInstance(BackgroundCanvasPart.class);
        }
        else if(content instanceof WidgetCanvasAction) {
            return injector.getInstance(PageBackgroundPart.class);
        }
        else if(content instanceof CustomComponent) {
            return injector.getInstance(CustomCanvasPart.class);
        }
        else if(content instanceof ScenarioImageNode) {
            return injector.getInstance(ScenarioBoxPart.class);
        }
        else if(content instanceof ImageComponent) {
            return injector.getInstance(SimpleItemPart2.class);
        }
        else if(content instanceof ScenarioDevice) {
            return injector.getInstance(ScenarioDevicePart.class);
        }
        else if(content instanceof ScenarioShape) {
            return injector.getInstance(ScenarioShapePart.class);
        }
        else if(content instanceof NavigationTree) {
            return injector.getInstance(com.synezo.evc.gef.viewers.layout.parts.items.TreeViewPart.class);
        }
        else if(content instanceof NavigationTreeNode) {
            return injector.getInstance(TreeItemPart.class);
        }
        else if(content instanceof ImageMapComponent) {
            return injector.getInstance(ShapeItemPart.class);
        }
        else if(content instanceof TabbedBox) {
            return injector.getInstance(ActionItemPart2.class);
        }
        else if(content instanceof ClippingMask) {
            return injector.getInstance(ClippedItemPart.class);
        }
        else if(content instanceof PathModel) {
            return injector.getInstance(ConnectionPart.class);
        }
        else if(content instanceof CustomComponentItem) {
            return injector.getInstance(ItemPart.class);
        }
        else if(content instanceof GroupContainer) {
            return injector.getInstance(PassThroughPart.class);
        }
        else if(content instanceof ArrowLine) {
            return injector.getInstance(LineMarkerPart.class);
        }
        else if(content instanceof EllipseModel) {
            return injector.getInstance(BasicShapeItemPart.class);
        }
        else if(content instanceof TriangleModel) {
            return injector.getInstance(VertexPart.class);
        }
        else if(content instanceof Callout) {
            return injector.getInstance(CalloutItemPart.class);
        }
        else if(content instanceof TextCell) {
            return injector.getInstance(ItemModelPart.class);
        }
        else if(content instanceof NavigationMenuItem) {
            return injector.getInstance(SizedNavigationPart.class);
        }
        else if(content instanceof RichTextModel) {
            return injector.getInstance(TextPart2.class);
        }
        else if(content instanceof PaginationSummary) {
            return injector.getInstance(ItemsCountPart.class);
        }
        else if(content instanceof PaginationIndex) {
            return injector.getInstance(PageNumbersPart.class);
        }
        else if(content instanceof InputText) {
            return injector.getInstance(InputTextPart.class);
        }
        else if(content instanceof InputDate) {
            return injector.getInstance(FormattedTextItemPart.class);
        }
        else if(content instanceof InputFile2) {
            return injector.getInstance(TextItemPart.class);
        }
        else if(content instanceof CheckBox2) {
            return injector.getInstance(ImageItemPart.class);
        }
        else if(content instanceof CheckBoxList) {
            return injector.getInstance(ActionItemPart.class);
        }
        else if(content instanceof RadioButton) {
            return injector.getInstance(TextItemPart2.class);
        }
        else if(content instanceof RadioButtonList) {
            return injector.getInstance(SimpleItemPart.class);
        }
        else if(content instanceof SelectListAttributeForm) {
            return injector.getInstance(StyledItemPart.class);
        }
        else if(content instanceof MultiSelectListAttributeForm) {
            return injector.getInstance(ColoredItemPart.class);
        }
        else if(content instanceof NativeDropDownAttributeForm) {
            return injector.getInstance(PlatformComboBoxPart.class);
        }
        else if(content instanceof DropDownAttributeForm) {
            return injector.getInstance(BackgroundImagePart.class);
        }
        else if(content instanceof BrowserItem && ((BrowserItem) content).getType().equals(BrowserItem.Type.FILE)) {
            return injector.getInstance(BrowserItemPart2.class);
        }
        else if(content instanceof BrowserItem) {
            return injector.getInstance(BrowserItemPart.class);
        }
        else if(content instanceof WebsiteItem) {
            return injector.getInstance(IconPart.class);
        }
        else if(content instanceof CustomComponentItem) {
            return injector.getInstance(ItemPart.class);
        }
        else if(content instanceof AlignmentAnchor) {
            return injector.getInstance(MasterGhostPanePart.class);
        }
        else if(content instanceof ShapeAnchor) {
            return injector.getInstance(MasterGhostGroupPart.class);
        }
        else if(content instanceof PathAnchor) {
            return injector.getInstance(PathContainerPart.class);
        }
        else if(content instanceof CustomComponentInstance) {
            return injector.getInstance(SizedPanePart.class);
        }
        else if(content instanceof ResizableTable) {
            return injector.getInstance(NestedTablePart.class);
        }
        else if(content instanceof TableCell) {
            return injector.getInstance(FramePart.class);
        }
        else if(content instanceof DataListComponent) {
            return injector.getInstance(TableItemPart.class);
        }
        else if(content instanceof Row) {
            return injector.getInstance(GroupLabelPart.class);
        }
        else if(content instanceof RowCell) {
            return injector.getInstance(ChildItemPart.class);
        }
        else if(content instanceof DataGridComponent) {
            return injector.getInstance(TablePart.class);
        }
        else if(content instanceof GridCell) {
            return injector.getInstance(GridItemPart.class);
        }
        else if(content instanceof NavigationMenu) {
            return injector.getInstance(StackLayoutPart.class);
        }
        else if(content instanceof PathModel) {
            return injector.getInstance(ConnectionPart.class);
        }
        else if(content instanceof Slice) {
            return injector.getInstance(ActionPart.class);
        }
        else if(content instanceof Connection) {
            return injector.getInstance(com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart.class);
        }
        else if(content instanceof ModelElement) {
            return injector.getInstance(TextPart.class);
        }
        else if(content instanceof ColorWidget) {
            return injector.getInstance(LibraryColorPart.class);
        }
        else if(content instanceof FontWidget) {
            return injector.getInstance(LibraryFontPart.class);
        }
        else if(content instanceof CssStyleWidget) {
            return injector.getInstance(LibraryImagePart.class);
        }
        // content is known to be non-null here because of the guard at the top, so getClass()
        // cannot fail; the message names the fully qualified runtime class, so a model type added
        // without a branch here is reported by its full name.
        throw new IllegalArgumentException("Unknown content type <"+content.getClass().getName()+">");
    }
}
