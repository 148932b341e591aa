/*
 * Chooses the GEF edit part for each model object in a project view. It covers screens, templates
 * and canvases, data lists with their rows, cells and pagination, shapes and separators, menus and
 * navigation trees, tabs, custom components, embedded items and form input controls.
 * createEditPart asks createModelEditPart, falls back to createProjectEditPart when that yields
 * null, and then calls setModel on the result. createModelEditPart is one ordered chain of
 * instanceof tests in which the first match wins. Several branches also inspect the parent part
 * passed as context, or the attribute type of that parent's AttributeForm model, to choose between
 * parts for the same model type.
 */
package com.synezo.evc.igu.gef.editPartFactories;

import com.synezo.evc.igu.gef.editParts.customComponents.CustomComponentEditPart;
import com.synezo.evc.igu.gef.editParts.customComponents.SiteCustomComponentEditPart;
import com.synezo.evc.igu.gef.form.LockedFormEditPart;
import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.form.EllipseEditPart;
import com.synezo.evc.igu.gef.form.GroupContainerEditPart;
import com.synezo.evc.igu.gef.form.HorizontalSeparatorEditPart;
import com.synezo.evc.igu.gef.form.ImageContentEditPart;
import com.synezo.evc.igu.gef.form.ImageMapEditPart;
import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.form.RadioButtonEditPart;
import com.synezo.evc.igu.gef.form.RectangleEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.ScreenEditPart;
import com.synezo.evc.igu.gef.form.TabEditPart;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.form.TableEditPart;
import com.synezo.evc.igu.gef.form.TextBoxEditPart;
import com.synezo.evc.igu.gef.form.TextBoxEditPart2;
import com.synezo.evc.igu.gef.form.TextCellEditPart;
import com.synezo.evc.igu.gef.form.VerticalSeparatorEditPart;
import com.synezo.evc.igu.gef.form.parts.BrowserItemPart;
import com.synezo.evc.igu.gef.form.parts.FlashItemPart;
import com.synezo.evc.igu.gef.form.parts.WebsiteItemPart;
import com.synezo.evc.igu.gef.form.CellEditPart;
import com.synezo.evc.igu.gef.form.TableLineEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.CategoryEditPart2;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.CheckBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.ComboCategoryEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.ComboCategoryPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.DateEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.ListCategoryPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.MultiSelectCategoryPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.StyledTextEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.TextEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.TextEditPart2;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.TimeEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.PopUpStackEditPart;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpModel;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpEditPart;
import com.synezo.evc.igu.gef.listado.editParts.DataListEditPart;
import com.synezo.evc.igu.gef.listado.editParts.PaginationEditPart;
import com.synezo.evc.igu.gef.listado.editParts.PaginationSummaryEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowCellEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowCellInstanceEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowInstanceEditPart;
import com.synezo.evc.igu.gef.navigationComponents.MenuEditPart;
import com.synezo.evc.igu.gef.navigationComponents.MenuItemPart;
import com.synezo.evc.igu.gef.navigationComponents.NavigationTreePart;
import com.synezo.evc.igu.gef.navigationComponents.NodeTreePart;
import com.synezo.evc.igu.gef.site.editParts.CanvasEditPart;
import com.synezo.evc.igu.gef.site.editParts.CommentableCanvasEditPart;
import com.synezo.evc.igu.gef.site.editParts.RuntimeRootEditPart;
import com.synezo.evc.igu.gef.site.editParts.SimpleCanvasEditPart;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.Ellipse;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ImageMap;
import com.synezo.evc.model.actions.PaginationIndex;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.Rectangle;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.RowCellInstance;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.SeparationHorizontalLine;
import com.synezo.evc.model.actions.SeparationVerticalLine;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.InputDate;
import com.synezo.evc.model.businessObjects.style.InputFile;
import com.synezo.evc.model.businessObjects.style.InputText;
import com.synezo.evc.model.businessObjects.style.InputTime;
import com.synezo.evc.model.businessObjects.style.MultiSelectBox;
import com.synezo.evc.model.businessObjects.style.Password;
import com.synezo.evc.model.businessObjects.style.RadioButton;
import com.synezo.evc.model.businessObjects.style.SelectBox;
import com.synezo.evc.model.businessObjects.style.TextArea;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.ClonedComponentRegistry;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Keeps no fields, so one instance can be shared by a viewer; GEF passes the parent part as
 * context each time it needs a child part.
 */
public class ProjectEditPartFactory implements EditPartFactory {

	public EditPart createEditPart(EditPart context, Object model) {

		EditPart modelPart = null;
		// The model chain is tried before the project fallback, and createProjectEditPart is
		// consulted only when it returns null.
		modelPart = createModelEditPart(context, model);
		if(modelPart == null){
			modelPart = createProjectEditPart(context, model);
		}

		// setModel is applied here for every branch, so the part constructors below take no
		// arguments and a part is never handed back without its model.
		if (modelPart != null)
			modelPart.setModel(model);
		else {
			// With assertions enabled an unrecognised model raises AssertionError; with them
			// disabled, the JVM default, null is returned to GEF.
			assert false;
		}

		return modelPart;
	}

	/**
	 * Default editpart factory. Creates the EditPart corresponding to the model
	 * @param context context EditPart 
	 * @param model model of the EditPart
	 * @return new EditPart
	 */
	public EditPart createModelEditPart(EditPart context, Object model) {
		// Stays null when no branch matches, which createEditPart uses as its signal to try the
		// project fallback.
		EditPart modelPart = null;
		if( model instanceof CanvasModel)
			modelPart = new ItemGroupEditPart();
		else if(model instanceof Template) {
			modelPart = new SimpleCanvasEditPart();

		} else if (model instanceof AbstractItemGroup && context instanceof CommentableCanvasEditPart) {
			// An AbstractItemGroup gets a part chosen by its parent: ScreenEditPart under a
			// CommentableCanvasEditPart, LockedFormEditPart under a CanvasEditPart, and
			// ItemGroupFormEditPart further down for any other parent. The
			// CommentableCanvasEditPart test comes first, so a context that passes both tests gets
			// ScreenEditPart. Both must stay above the plain AbstractItemGroup branch or they
			// would never be reached.
			modelPart = new ScreenEditPart();

		} else if (model instanceof AbstractItemGroup && context instanceof CanvasEditPart) {
			modelPart = new LockedFormEditPart();

		} else if (model instanceof CustomComponent ) {
			// CustomComponent and CustomComponentItem are separate tests with separate parts; if a
			// model is both, the CustomComponent branch wins because it comes first.
			modelPart = new SiteCustomComponentEditPart();

		} else if(model instanceof CustomComponentItem ){
			modelPart = new CustomComponentEditPart();

		} else if (model instanceof DataList ) {
			// Each data list model type, with its rows, row cells, their instances and the two
			// pagination models, maps to its own part and needs no particular context.
			modelPart = new DataListEditPart();

		} else if (model instanceof Row ) {
			modelPart = new RowEditPart();

		} else if (model instanceof RowCell  ) {
			modelPart = new RowCellEditPart();

		} else if (model instanceof RowInstance  ) {
			modelPart = new RowInstanceEditPart();

		} else if (model instanceof RowCellInstance  ) {
			modelPart = new RowCellInstanceEditPart();

		} else if (model instanceof PaginationSummary  ) {
			modelPart = new PaginationSummaryEditPart();

		} else if (model instanceof PaginationIndex  ) {
			modelPart = new PaginationEditPart();

		} else if(model instanceof RadioButtonDataView ){
			// RadioButtonDataView is matched here without any context check, apart from the
			// RadioButton input style, which is tested much later and needs an
			// AttributeFormEditPart parent.
			modelPart = new RadioButtonEditPart();
		} else if(model instanceof PopUpModel){
			modelPart = new PopUpEditPart();

		} else if ( model instanceof Screen &&  context instanceof RuntimeRootEditPart ) {
			// This branch and the plain Screen branch below both build a
			// CommentableCanvasEditPart, so the context does not change the result for a Screen.
			modelPart = new CommentableCanvasEditPart();

		} else if(model instanceof ClonedComponentRegistry){
			modelPart = new RuntimeRootEditPart();

		} else if (model instanceof Screen )
			modelPart = new CommentableCanvasEditPart();

		else if (model instanceof AbstractTable ) {
			modelPart = new TableEditPart();

		} else if (model instanceof TextCell ){
			modelPart = new TextCellEditPart();

		} else if(model instanceof RichText ) {
			// RichText is tested before TextBox, so a model that is both gets the form package's
			// TextBoxEditPart rather than TextBoxEditPart2.
			modelPart = new TextBoxEditPart();

		} else if(model instanceof TextBox ) {
			modelPart = new TextBoxEditPart2();

		} else if (model instanceof ImageMap) {
			// ImageMap is tested before ImageContent for the same reason: a model passing both
			// tests gets ImageMapEditPart.
			modelPart = new ImageMapEditPart();

		} else if(model instanceof ImageContent ) {
			modelPart = new ImageContentEditPart();

		} else if(model instanceof Rectangle) {
			modelPart = new RectangleEditPart();

		} else if(model instanceof Ellipse) {
			modelPart = new EllipseEditPart();

		} else if(model instanceof SeparationHorizontalLine) {
			modelPart = new HorizontalSeparatorEditPart();

		} else if(model instanceof SeparationVerticalLine){
			modelPart = new VerticalSeparatorEditPart();

		} else if(model instanceof Menu){
			modelPart = new MenuEditPart();

		} else if(model instanceof NavigationTree){
			modelPart = new NavigationTreePart();

		} else if(model instanceof NavigationItem){

			// NodeTree is tested only inside the NavigationItem branch, so it reaches NodeTreePart
			// only when it is also a NavigationItem; every other NavigationItem gets MenuItemPart.
			// Menu and NavigationTree are caught by the two branches above before this one.
			if (model instanceof NodeTree){
				modelPart = new  NodeTreePart();
			}else modelPart = new MenuItemPart();
		} else if(model instanceof AttributeForm){
			// The AttributeFormEditPart made here becomes the context when GEF creates the form's
			// child parts, and the input branches below read that context's model back as an
			// AttributeForm.
			modelPart = new AttributeFormEditPart();

		} else if(model instanceof GroupContainer ){
			modelPart = new GroupContainerEditPart();

		} else if(model instanceof AbstractItemGroup) {
			// Catch-all for item groups not caught earlier, that is, not placed directly under
			// either canvas part tested above and not matched by the AttributeForm or
			// GroupContainer tests.
			modelPart = new ItemGroupFormEditPart();

		} else if(model instanceof InputText && context instanceof AttributeFormEditPart){
			// The input-control branches all require an AttributeFormEditPart parent; the same
			// control under any other parent matches none of them and the method returns null.
			modelPart = new TextEditPart2();

		} else if(model instanceof TextArea && context instanceof AttributeFormEditPart) {
			modelPart = new StyledTextEditPart();

		} else if(model instanceof Password&& context instanceof AttributeFormEditPart) {
			// Written fully qualified because the simple name TextBoxEditPart already refers to
			// the form package class used for RichText.
			modelPart = new com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.TextBoxEditPart();

		} else if(model instanceof DropDown && context instanceof AttributeFormEditPart && 
				((AttributeForm)context.getModel()).getAttType() instanceof Category) {
			// The && chain short-circuits, so the parent's model is cast to AttributeForm only
			// after the context test passes. Example: a DropDown under a form typed Category gets
			// ComboCategoryEditPart, while a DropDown with any other type falls through the
			// remaining tests.
			modelPart = new ComboCategoryEditPart();

		} else if(model instanceof SelectBox && context instanceof AttributeFormEditPart && 
				((AttributeForm)context.getModel()).getAttType() instanceof Category) {
			modelPart = new ComboCategoryPart();

		} else if(model instanceof RadioButton && context instanceof AttributeFormEditPart && 
				((AttributeForm)context.getModel()).getAttType() instanceof Category) {
			modelPart = new MultiSelectCategoryPart();

		} else if(model instanceof MultiSelectBox && context instanceof AttributeFormEditPart && 
				((AttributeForm)context.getModel()).getAttType() instanceof MultiCategory) {
			modelPart = new CategoryEditPart2();

		} else if(model instanceof CheckBox && context instanceof AttributeFormEditPart && 
		 ( (((AttributeForm)context.getModel()).getAttType() instanceof MultiCategory) || (((AttributeForm)context.getModel()).getAttType() instanceof Category) )) {
			// A CheckBox under a form whose type is a MultiCategory or a Category gets
			// ListCategoryPart. The Boolean test below is reached only when neither holds, so a
			// Category-typed checkbox never becomes a CheckBoxEditPart.
			modelPart = new ListCategoryPart();

		} else if(model instanceof CheckBox && context instanceof AttributeFormEditPart && 
				((AttributeForm)context.getModel()).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) {
			// Boolean here is the model's own class, fully qualified to keep it apart from
			// java.lang.Boolean; a CheckBox with any other attribute type matches no branch.
			modelPart = new CheckBoxEditPart();

		} else if(model instanceof InputDate && context instanceof AttributeFormEditPart) {
			modelPart = new DateEditPart();

		} else if(model instanceof InputTime && context instanceof AttributeFormEditPart) {
			modelPart = new TimeEditPart();

		} else if(model instanceof InputFile && context instanceof AttributeFormEditPart) {
			// InputFile is shown with the plain TextEditPart, while InputText above uses
			// TextEditPart2.
			modelPart = new TextEditPart();

		} else if(model instanceof Cell) {
			// Cell and TableLine are matched by type alone, with no context check.
			modelPart = new CellEditPart();

		} else if(model instanceof TableLine) {
			modelPart = new TableLineEditPart();

		} else if(model instanceof BrowserItem) {
			modelPart = new BrowserItemPart();

		} else if(model instanceof FlashItem) {
			modelPart = new FlashItemPart();

		} else if(model instanceof WebsiteItem) {
			modelPart = new WebsiteItemPart();

		} else if(model instanceof com.synezo.evc.model.actions.TabbedBox){
			// TabbedBox and Tab are written fully qualified because they are not imported; they
			// are the last tests, so any earlier branch that also matches takes priority.
			modelPart = new TabbedBoxEditPart();

		} else if(model instanceof com.synezo.evc.model.actions.Tab){
			modelPart = new TabEditPart();
		}

		return modelPart;
	}

	/**
	 * Creates a new part for project model
	 * @param context
	 * @param model
	 * @return new EditPart
	 */
	private EditPart createProjectEditPart(EditPart context, Object model) {
		EditPart modelPart = null;
		// An EVCProjectModel is the only model handled by the fallback and gets a
		// PopUpStackEditPart; every other model returns null and trips the assertion in
		// createEditPart.
		if (model instanceof EVCProjectModel) {
			modelPart =  new PopUpStackEditPart();
		}
		return modelPart;
	}

}
