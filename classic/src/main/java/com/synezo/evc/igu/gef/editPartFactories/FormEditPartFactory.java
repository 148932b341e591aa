/*
 * Picks the GEF edit part that displays each model object in the form editor. createEditPart asks
 * createModelEditPart first and calls createProjectEditPart only when that returns null, then
 * attaches the model to whichever part was made. createModelEditPart is one ordered chain of
 * instanceof tests, so the first branch that matches wins. Some branches also look at the parent
 * part passed as context, and the input-control branches read the attribute type of the
 * AttributeForm held by that parent to choose a widget. No state is kept, so each call returns a
 * new part.
 */
package com.synezo.evc.igu.gef.editPartFactories;

import com.synezo.evc.igu.gef.form.TextCellEditPart;
import com.synezo.evc.igu.gef.form.TableEditPart;
import com.synezo.evc.igu.gef.form.TextBoxEditPart2;
import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.form.ImageContentEditPart;
import com.synezo.evc.igu.gef.form.CellEditPart;
import com.synezo.evc.igu.gef.form.parts.BrowserItemPart;
import com.synezo.evc.igu.gef.form.parts.FlashItemPart;
import com.synezo.evc.igu.gef.form.parts.WebsiteItemPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.CategoryEditPart2;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.CheckBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.ComboCategoryEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.ComboCategoryPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.DateEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.ListCategoryPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.MultiSelectCategoryPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.StyledTextEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.TextBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.TextEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.TextEditPart2;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.TimeEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.PopUpStackEditPart;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpModel;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpEditPart;
import com.synezo.evc.igu.gef.site.editParts.CommentableCanvasEditPart;
import com.synezo.evc.igu.gef.site.editParts.SimpleCanvasEditPart;
import com.synezo.evc.igu.gef.site.editParts.RuntimeRootEditPart;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.TextCell;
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
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.runtimeinfo.ClonedComponentRegistry;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * GEF calls createEditPart with the parent part as context whenever a part needs a child for a
 * model object, so one instance can serve a whole viewer.
 */
public class FormEditPartFactory implements EditPartFactory {

	/* (non-Javadoc)
	 * @see org.eclipse.gef.EditPartFactory#createEditPart(org.eclipse.gef.EditPart, java.lang.Object)
	 */
	public EditPart createEditPart(EditPart context, Object model) {

		EditPart modelPart = null;
		// The model chain runs first, so the project fallback is consulted only for models that no
		// branch there recognises.
		modelPart = createModelEditPart(context, model);
		if(modelPart == null){
			// Only an EVCProjectModel gets a part here, so any other unrecognised model leaves
			// modelPart null.
			modelPart = createProjectEditPart(context, model);
		}

		// setModel is called once here rather than in each branch, so the part constructors take
		// no model and every returned part carries the object it was made for.
		if (modelPart != null)
			modelPart.setModel(model);
		else {
			// With assertions enabled an unmatched model raises AssertionError; with them off,
			// which is the JVM default, the method just returns null to GEF.
			assert false;
		}
		
		return modelPart;
	}
	
	/**
	 * Returns null rather than failing when nothing matches, which createEditPart relies on to
	 * reach its fallback; parts returned from here have no model set yet.
	 */
	public EditPart createModelEditPart(EditPart context, Object model) {
		EditPart modelPart = null;
		
		if( model instanceof CanvasModel)
			modelPart = new ItemGroupEditPart();
		else if(model instanceof Template) {
			modelPart = new SimpleCanvasEditPart();
		} else if(model instanceof PopUpModel){
			modelPart = new PopUpEditPart();	
		} else if ( model instanceof Screen &&  context instanceof RuntimeRootEditPart ) {
			// Both this branch and the plain Screen branch below build a
			// CommentableCanvasEditPart, so a Screen gets the same part type whatever its context.
			modelPart = new CommentableCanvasEditPart();
		} else if(model instanceof ClonedComponentRegistry){
			modelPart = new RuntimeRootEditPart();
		} else if (model instanceof Screen )
			modelPart = new CommentableCanvasEditPart();
		else if (model instanceof AbstractTable ) {
			modelPart = new TableEditPart();
		} else if (model instanceof TextCell ){
			modelPart = new TextCellEditPart();
		} else if(model instanceof TextBox ) {			
			modelPart = new TextBoxEditPart2();			
		} else if(model instanceof ImageContent ) {
			modelPart = new ImageContentEditPart();		
		} else if(model instanceof AttributeForm){
			modelPart = new AttributeFormEditPart();
		}  else if (model instanceof AbstractItemGroup) {
			modelPart = new ItemGroupFormEditPart();
		} else if(model instanceof BrowserItem) {
			modelPart = new BrowserItemPart();
		} else if(model instanceof FlashItem) {
			modelPart = new FlashItemPart();
		} 
		else if(model instanceof WebsiteItem) {
			modelPart = new WebsiteItemPart();
		} else if(model instanceof InputText && context instanceof AttributeFormEditPart){
			// From here most input-control branches require the parent to be an
			// AttributeFormEditPart; the same control under any other parent matches none of them
			// and falls through toward a null result.
			modelPart = new TextEditPart2();		
		} else if(model instanceof TextArea && context instanceof AttributeFormEditPart) {
			modelPart = new StyledTextEditPart();	
		} else if(model instanceof Password&& context instanceof AttributeFormEditPart) {
			modelPart = new TextBoxEditPart();
		} else if(model instanceof DropDown && context instanceof AttributeFormEditPart && 
				((AttributeForm)context.getModel()).getAttType() instanceof Category) {
			// The && chain short-circuits, so the parent's model is cast to AttributeForm only
			// after the context test has passed. Example: a DropDown under a form whose attribute
			// type is a Category gets ComboCategoryEditPart; with any other type the chain
			// continues to the next test.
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
		} else if(model instanceof CheckBox && ((AttributeForm)context.getModel()).getAttType() instanceof MultiCategory) {
			// The two CheckBox tests cast the parent's model to AttributeForm without a context
			// check, so they expect a CheckBox to reach this point only under a part whose model
			// is an AttributeForm. A MultiCategory type gives ListCategoryPart here.
			modelPart = new ListCategoryPart();
		} else if(model instanceof CheckBox && ((AttributeForm)context.getModel()).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean) {
			// The Boolean tested here is the model's own class, written fully qualified to keep it
			// apart from java.lang.Boolean; a CheckBox with a Category type matches neither
			// CheckBox branch.
			modelPart = new CheckBoxEditPart();
		} else if(model instanceof InputDate && context instanceof AttributeFormEditPart) {
			modelPart = new DateEditPart();
		} else if(model instanceof InputTime && context instanceof AttributeFormEditPart) {
			modelPart = new TimeEditPart();
		} else if(model instanceof InputFile && context instanceof AttributeFormEditPart) {
			modelPart = new TextEditPart();
		} else if(model instanceof Cell) {
			// Cell is tested last, so a model that also passes an earlier test gets that earlier
			// part instead.
			modelPart = new CellEditPart();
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
		// Returns null for every model except EVCProjectModel, which then sends createEditPart to
		// its assertion.
		if (model instanceof EVCProjectModel) {
			modelPart =  new PopUpStackEditPart();
		}
		return modelPart;
	}

}
