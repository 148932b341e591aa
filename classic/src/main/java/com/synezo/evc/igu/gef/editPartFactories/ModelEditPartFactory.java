/*
 * Maps each model object to a new GEF edit part, trying the typed chain first and a project-level
 * fallback second, then attaching the model to the part. The typed chain is a first-match series
 * of instanceof tests. Some tests also depend on the parent edit part passed as context, or on the
 * attribute type of that parent's AttributeForm. The order therefore decides the outcome:
 * context-specific tests come before general ones for the same model type. One test after the
 * chain can replace its choice for canvases shown under the site CanvasEditPart.
 */
package com.synezo.evc.igu.gef.editPartFactories;

import com.synezo.evc.igu.gef.form.CellEditPart;
import com.synezo.evc.igu.gef.form.TableLineEditPart;
import com.synezo.evc.igu.gef.form.GroupContainerEditPart;
import com.synezo.evc.igu.gef.form.ItemGroupFormEditPart;
import com.synezo.evc.igu.gef.form.LockedFormEditPart;
import com.synezo.evc.igu.gef.form.CustomComponentEditPart;
import com.synezo.evc.igu.gef.form.ScreenItemGroupEditPart;
import com.synezo.evc.igu.gef.form.TemplateEditPart2;
import com.synezo.evc.igu.gef.form.TabbedBoxEditPart;
import com.synezo.evc.igu.gef.form.AttributeFormEditPart;
import com.synezo.evc.igu.gef.form.ImageContentEditPart;
import com.synezo.evc.igu.gef.form.ImageMapEditPart;
import com.synezo.evc.igu.gef.form.SeparationLineEditPart;
import com.synezo.evc.igu.gef.form.RadioButtonEditPart;
import com.synezo.evc.igu.gef.form.RichTextEditPart;
import com.synezo.evc.igu.gef.form.CalloutEditPart;
import com.synezo.evc.igu.gef.form.EllipseEditPart;
import com.synezo.evc.igu.gef.form.TextBoxEditPart;
import com.synezo.evc.igu.gef.form.FormEditPart;
import com.synezo.evc.igu.gef.form.TableCellEditPart;
import com.synezo.evc.igu.gef.form.TriangleEditPart;
import com.synezo.evc.igu.gef.form.TableEditPart;
import com.synezo.evc.igu.gef.form.parts.BrowserEditPart;
import com.synezo.evc.igu.gef.form.parts.FlashEditPart;
import com.synezo.evc.igu.gef.form.parts.WebsiteEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.DeviceLabelEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.SingleChoiceEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.ComboEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.ComboBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.MultiChoiceEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.ListAttributeEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.CheckBoxEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.DateEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.DateTimeEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.TimeEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.FileNameEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.Compo;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.AlternateTextEditPart;
import com.synezo.evc.igu.gef.generalUtilities.input.EditParts.parts.AlignedTextEditPart;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpModel;
import com.synezo.evc.igu.gef.generalUtilities.popUp.PopUpEditPart;
import com.synezo.evc.igu.gef.generalUtilities.EditParts.ScreenEditPart;
import com.synezo.evc.igu.gef.listado.editParts.GridCellEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowCellEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowCellEditPart2;
import com.synezo.evc.igu.gef.listado.editParts.RowEditPart;
import com.synezo.evc.igu.gef.listado.editParts.RowInstanceEditPart;
import com.synezo.evc.igu.gef.listado.editParts.PaginationIndexEditPart;
import com.synezo.evc.igu.gef.listado.editParts.DataListEditPart;
import com.synezo.evc.igu.gef.listado.editParts.DataGridEditPart;
import com.synezo.evc.igu.gef.navigationComponents.MenuEditPart;
import com.synezo.evc.igu.gef.navigationComponents.MenuItemPart;
import com.synezo.evc.igu.gef.navigationComponents.NodeTreeEditPart;
import com.synezo.evc.igu.gef.navigationComponents.NavigationTreeEditPart;
import com.synezo.evc.igu.gef.site.editParts.CommentableCanvasEditPart;
import com.synezo.evc.igu.gef.site.editParts.ContentEditPart;
import com.synezo.evc.igu.gef.site.editParts.PlainCanvasEditPart;
import com.synezo.evc.igu.gef.editParts.customComponents.CustomComponentCanvasEditPart;
import com.synezo.evc.model.actions.AbstractCanvas;
import com.synezo.evc.model.actions.AbstractItemGroup;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.Button;
import com.synezo.evc.model.actions.Callout;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.Ellipse;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ImageMap;
import com.synezo.evc.model.actions.Label;
import com.synezo.evc.model.actions.PaginationIndex;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.Rectangle;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.RowCellInstance;
import com.synezo.evc.model.actions.RowInstance;
import com.synezo.prototyper.api.ui.canvas.IScreen;
import com.synezo.prototyper.api.ui.canvas.ITemplate;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.TableLine;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TriangleModel;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.evc.model.businessObjects.Category;
import com.synezo.evc.model.businessObjects.MultiCategory;
import com.synezo.evc.model.businessObjects.style.CheckBox;
import com.synezo.evc.model.businessObjects.style.DropDown;
import com.synezo.evc.model.businessObjects.style.InputDate;
import com.synezo.evc.model.businessObjects.style.InputDateTime;
import com.synezo.evc.model.businessObjects.style.InputFile;
import com.synezo.evc.model.businessObjects.style.InputNumber;
import com.synezo.evc.model.businessObjects.style.InputText;
import com.synezo.evc.model.businessObjects.style.InputTextEmail;
import com.synezo.evc.model.businessObjects.style.InputTextUrl;
import com.synezo.evc.model.businessObjects.style.InputTime;
import com.synezo.evc.model.businessObjects.style.MultiSelectBox;
import com.synezo.evc.model.businessObjects.style.NativeDropDown;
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
 * EditPartFactory base stablecimiento de las relaciones entre model y editPart.
 * 
 *
 */
public class ModelEditPartFactory implements EditPartFactory {

	/**
	 * metodo propio de editpartFactory para crear la relacion entre editpart y model
	 */
	@Override
	public EditPart createEditPart(EditPart context, Object model) {
		
		// Stays null only when neither the typed chain nor the project fallback recognises the
		// model.
		EditPart part = null;

			// The project fallback runs only when the typed chain returns null. An EVCProjectModel
			// reaches it only if no typed branch matched that object first.
			part = createTypedEditPart(context, model);
			if(part==null)
				part = createProjectEditPart(context, model);
		// The model is set here rather than in each branch, so every part returned has its model
		// attached. With assertions disabled, an unmatched model returns null to the caller.
		if (part != null)
			part.setModel(model);
		else
			assert (false);
		return part;
	}

	/**
	 * clasifica los modelos y a partir de ahi a traves de una cadena de ifs/elseifs se van generando los distintos editParts
	 * y se devuelve al EditPartParent de dicho elemento
	 * 
	 * @param context: editPart de referencia
	 * @param model: modelo a transformar en editPart
	 */
	public EditPart createTypedEditPart(EditPart context, Object model) {

		// Remains null when no branch matches, and that null is what triggers the project
		// fallback.
		EditPart matchingPart = null;

		// This package's CanvasEditPart has the wrapped canvas as its only child. That canvas then
		// comes back through this factory with the CanvasEditPart as context.
		if (model instanceof CanvasModel) {
			matchingPart = (EditPart) new CanvasEditPart();
		} else if (model instanceof ITemplate) {
			// Checked before the IScreen branches, so a model that implements both ITemplate and
			// IScreen gets PlainCanvasEditPart.
			matchingPart = (EditPart) (new PlainCanvasEditPart());
		} else if (model instanceof AbstractItemGroup && context instanceof CommentableCanvasEditPart) {
			// An item group's part depends on its parent: ScreenItemGroupEditPart under a
			// CommentableCanvasEditPart, TemplateEditPart2 under a PlainCanvasEditPart, and the
			// custom and locked parts below. Groups under any other parent continue down the
			// chain. They reach ItemGroupFormEditPart at the generic branch unless an earlier type
			// test matches them.
			matchingPart = (EditPart) (new ScreenItemGroupEditPart());
		} else if (model instanceof AbstractItemGroup && context instanceof PlainCanvasEditPart) {
			matchingPart = (EditPart) (new TemplateEditPart2());
		} else if (model instanceof AbstractItemGroup && context instanceof CustomComponentCanvasEditPart) {
			matchingPart = (EditPart) (new CustomComponentEditPart());
		} else if (model instanceof AbstractItemGroup && context instanceof com.synezo.evc.igu.gef.site.editParts.CanvasEditPart) {
			// The site package's CanvasEditPart is fully qualified because this package has its
			// own class with the same simple name.
			matchingPart = (EditPart) (new LockedFormEditPart());
		} else if (model instanceof CustomComponent)
			matchingPart = (EditPart) (new CustomComponentCanvasEditPart());
		else if (model instanceof CustomComponentItem) {
			// This is the customComponents package's CustomComponentEditPart, not the form
			// package's class of the same name used for item groups above.
			matchingPart = (EditPart) (new com.synezo.evc.igu.gef.editParts.customComponents.CustomComponentEditPart());
		} else if (model instanceof DataList)
			matchingPart = new DataListEditPart();
		else if (model instanceof Row)
			matchingPart = new RowEditPart();
		else if (model instanceof RowCell)
			matchingPart = new RowCellEditPart();
		else if (model instanceof RowInstance)
			matchingPart = new RowInstanceEditPart();
		else if (model instanceof RowCellInstance)
			matchingPart = new RowCellEditPart2();
		else if (model instanceof DataGridComponent)
			matchingPart = new DataGridEditPart();
		else if (model instanceof GridCell)
			matchingPart = new GridCellEditPart();
		else if (model instanceof PaginationSummary)
			matchingPart = new com.synezo.evc.igu.gef.listado.editParts.TextBoxEditPart();
		else if (model instanceof PaginationIndex)
			matchingPart = new PaginationIndexEditPart();
		else if (model instanceof RadioButtonDataView) {
			// Radio-button data views get a form part. The RadioButton input style is instead
			// handled in the attribute-form branches below.
			matchingPart = new RadioButtonEditPart();
		} else if (model instanceof PopUpModel) {
			// Pop-up models get their own part regardless of context.
			matchingPart = new PopUpEditPart();

		} else if (model instanceof IScreen && context instanceof ContentEditPart)
			matchingPart = new CommentableCanvasEditPart();
		else if (model instanceof ClonedComponentRegistry)
			matchingPart = new ContentEditPart();
		else if (model instanceof IScreen) {
			// This gives the same part as the ContentEditPart-context branch above, so a screen
			// gets CommentableCanvasEditPart whatever its parent. ContentEditPart itself is
			// created for a ClonedComponentRegistry model.
			matchingPart = new CommentableCanvasEditPart();
		} else if (model instanceof AbstractTable) {
			// Tables and their text cells are matched separately; TextCell models get
			// TableCellEditPart.
			matchingPart = new TableEditPart();
		} else if (model instanceof TextCell) {
			matchingPart = new TableCellEditPart();
		} else if (model instanceof Rectangle) {
			// Shapes each get their own part: rectangles FormEditPart, then ellipses, triangles
			// and callouts.
			matchingPart = new FormEditPart();
		} else if (model instanceof Ellipse) {
			matchingPart = new EllipseEditPart();
		} else if (model instanceof TriangleModel) {
			matchingPart = new TriangleEditPart();
		} else if (model instanceof Callout) {
			matchingPart = new CalloutEditPart();
		} else if (model instanceof Label || model instanceof Button) {
			// Labels and buttons share one edit part: the text box's, as the other factories give a TextBox (the
			// form TextBoxEditPart reads its model as a RichText)
			matchingPart = new com.synezo.evc.igu.gef.form.TextBoxEditPart2();
		} else if (model instanceof RichText) {
			// Tested after Label and Button, so a Label or Button that is also a RichText still
			// gets TextBoxEditPart2.
			matchingPart = new RichTextEditPart();
		} else if (model instanceof ImageMap) {
			// Tested before ImageContent, so a model that is both gets the image-map part.
			matchingPart = new ImageMapEditPart();
		} else if (model instanceof ImageContent) {
			matchingPart = new ImageContentEditPart();
		} else if (model instanceof SeparationLine) {
			matchingPart = new SeparationLineEditPart();
		}
		// elementos de navegacion
		else if (model instanceof Menu) {
			// Menu and NavigationTree are tested before the broader NavigationItem branch, so they
			// keep their own parts.
			matchingPart = new MenuEditPart();
		} else if (model instanceof NavigationTree) {
			matchingPart = new NavigationTreeEditPart();
		} else if (model instanceof NavigationItem) {
			// Inside the NavigationItem branch, a NodeTree gets the tree-node part and every other
			// navigation item gets MenuItemPart.
			if (model instanceof NodeTree)
				matchingPart = new NodeTreeEditPart();
			else
				matchingPart = new MenuItemPart();
		} else if (model instanceof AttributeForm) {
			// The AttributeFormEditPart created here becomes the context for the input-style
			// branches below.
			matchingPart = new AttributeFormEditPart();
		} else if (model instanceof GroupContainer) {
			// Tested before the generic item-group branch, so a GroupContainer that is also an
			// AbstractItemGroup gets GroupContainerEditPart.
			matchingPart = new GroupContainerEditPart();
		} else if (model instanceof AbstractItemGroup) {
			// Generic fallback for item groups whose parent was none of the four contexts tested
			// at the top of the chain.
			matchingPart = new ItemGroupFormEditPart();
		}
		// input OBjects on attributeForm
		else if (model instanceof InputText && context instanceof AttributeFormEditPart) {
			// Input styles are matched only when the parent is an AttributeFormEditPart.
			// InputText, InputNumber, InputTextEmail and InputTextUrl all share Compo. Under any
			// other parent these styles match no branch here, unless a later unconditional test
			// catches them.
			matchingPart = new Compo();
		} else if (model instanceof TextArea && context instanceof AttributeFormEditPart) {
			matchingPart = new AlignedTextEditPart();
		} else if (model instanceof Password && context instanceof AttributeFormEditPart) {
			matchingPart = new AlternateTextEditPart();
		} else if (model instanceof InputNumber && context instanceof AttributeFormEditPart) {
			matchingPart = new Compo();
		} else if (model instanceof InputTextEmail && context instanceof AttributeFormEditPart) {
			matchingPart = new Compo();
		} else if (model instanceof InputTextUrl && context instanceof AttributeFormEditPart) {
			matchingPart = new Compo();
		} else if (model instanceof NativeDropDown && context instanceof AttributeFormEditPart
				&& ((AttributeForm) context.getModel()).getAttType() instanceof Category) {
			// These choice styles also depend on the attribute type of the parent's AttributeForm.
			// The cast of context.getModel() runs only after the context test passes, because &&
			// short-circuits. It relies on an AttributeFormEditPart's model being an
			// AttributeForm, as the branch above creates it. NativeDropDown is tested before
			// DropDown, so a model that is both gets DeviceLabelEditPart.
			matchingPart = new DeviceLabelEditPart();
		} else if (model instanceof DropDown && context instanceof AttributeFormEditPart
				&& ((AttributeForm) context.getModel()).getAttType() instanceof Category) {
			matchingPart = new ComboEditPart();
		} else if (model instanceof SelectBox && context instanceof AttributeFormEditPart
				&& ((AttributeForm) context.getModel()).getAttType() instanceof Category) {
			matchingPart = new ComboBoxEditPart();
		} else if (model instanceof RadioButton && context instanceof AttributeFormEditPart
				&& ((AttributeForm) context.getModel()).getAttType() instanceof Category) {
			matchingPart = new SingleChoiceEditPart();
		} else if (model instanceof MultiSelectBox && context instanceof AttributeFormEditPart
				&& ((AttributeForm) context.getModel()).getAttType() instanceof MultiCategory) {
			// A multi-select box gets the list part only for a MultiCategory attribute. With a
			// Category attribute it matches no branch here.
			matchingPart = new ListAttributeEditPart();
	    } else if (model instanceof CheckBox && context instanceof AttributeFormEditPart
	    		&& ( ((AttributeForm) context.getModel()).getAttType() instanceof MultiCategory ||
	    				((AttributeForm) context.getModel()).getAttType() instanceof Category )) {
			// A check box over a Category or MultiCategory attribute becomes a multiple-choice
			// part.
			matchingPart = new MultiChoiceEditPart();
		} else if (model instanceof CheckBox && context instanceof AttributeFormEditPart
	    		&& ( ((AttributeForm) context.getModel()).getAttType() instanceof com.synezo.evc.model.businessObjects.Boolean)) {
			// The model's own Boolean type is fully qualified to keep it apart from
			// java.lang.Boolean. A CheckBox whose attribute is none of these three types matches
			// neither branch.
			matchingPart = new CheckBoxEditPart();
	    } else if (model instanceof InputDate && context instanceof AttributeFormEditPart) {
			// Date, time, date-time and file inputs each have their own part, again only under an
			// AttributeFormEditPart.
			matchingPart = new DateEditPart();
		} else if (model instanceof InputTime && context instanceof AttributeFormEditPart) {
			matchingPart = new TimeEditPart();
		} else if (model instanceof InputDateTime && context instanceof AttributeFormEditPart) {
			matchingPart = new DateTimeEditPart();
		} else if (model instanceof InputFile && context instanceof AttributeFormEditPart) {
			matchingPart = new FileNameEditPart();
		} else if (model instanceof Cell) {
			// Cells and table lines are matched by type alone, with no context test.
			matchingPart = new CellEditPart();
		} else if (model instanceof TableLine) {
			matchingPart = new TableLineEditPart();
		} else if (model instanceof BrowserItem) {
			// Browser, Flash and website items each map to their own part.
			matchingPart = new BrowserEditPart();
		} else if (model instanceof FlashItem) {
			matchingPart = new FlashEditPart();
		} else if (model instanceof WebsiteItem) {
			matchingPart = new WebsiteEditPart();
		} else if (model instanceof TabbedBox) {
			// TabbedBox is the last test in the chain.
			matchingPart = new TabbedBoxEditPart();
		}

		// This runs after the chain whatever it chose. Any AbstractCanvas under the site
		// CanvasEditPart gets the form CanvasEditPart, replacing, for example, PlainCanvasEditPart
		// for a canvas that is also an ITemplate.
		if (model instanceof AbstractCanvas && context instanceof com.synezo.evc.igu.gef.site.editParts.CanvasEditPart) {
			matchingPart = new com.synezo.evc.igu.gef.form.CanvasEditPart();
		}

		// A null return here sends createEditPart on to the project fallback.
		return matchingPart;
	}

	/**
	 * Obtención del editpart de un objeto de tipo EVCProjectModel
	 */
	private EditPart createProjectEditPart(EditPart context, Object model) {
		EditPart part = null;

		// The fallback covers only EVCProjectModel, which is shown by a ScreenEditPart. Any other
		// model leaves the result null.
		if (model instanceof EVCProjectModel) {
			part = new ScreenEditPart();
		}

		return part;
	}

}
