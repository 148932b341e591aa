/*
 * Maps each model object in the site tree to the tree edit part that displays it. GEF calls
 * createEditPart for the root contents and again for every child model. The choice rests only on
 * the model's runtime type. The tests run as one if/else chain, so the first type that matches
 * decides the part; a model that is an instance of two listed types gets the part of the earlier
 * test.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.main.editor.outline.CanvasTreeEditPart;
import com.synezo.evc.igu.main.editor.outline.CustomComponentTreeEditPart;
import com.synezo.evc.igu.main.editor.outline.EmptyChildrenPart;
import com.synezo.evc.igu.main.editor.outline.GridViewPart;
import com.synezo.evc.igu.main.editor.outline.ItemContainerTreeEditPart;
import com.synezo.evc.igu.main.editor.outline.ItemGroupTreeEditPart;
import com.synezo.evc.igu.main.editor.outline.NavigationComponentPart;
import com.synezo.evc.igu.main.editor.outline.NonContainerTreeEditPart;
import com.synezo.evc.igu.main.editor.outline.RowPart;
import com.synezo.evc.igu.main.editor.outline.ScreenPart;
import com.synezo.evc.igu.main.editor.outline.TabPart;
import com.synezo.evc.igu.main.editor.outline.TabbedBoxPart;
import com.synezo.evc.igu.main.editor.outline.TablePart;
import com.synezo.evc.igu.main.editor.outline.TemplatePart;
import com.synezo.evc.igu.main.editor.outline.TextCellTreeEditPart;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.GridView;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Table;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TextBox;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.TextTable;
import com.synezo.evc.model.actions.navigationComponents.AbstractNavigationComponent;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.vp.model.VpProjectModel;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

class TreeSiteEditPartFactory implements EditPartFactory {

    final PaletteOutlinePage owner;

    TreeSiteEditPartFactory(PaletteOutlinePage owner) {
        this.owner = owner;
    }

    /**
     * The context part is not consulted, so the same model type gets the same kind of part at any
     * depth of the tree.
     */
    public EditPart createEditPart(EditPart context, Object model) {

        if (model instanceof VpProjectModel) {
            return new CanvasTreeEditPart(model);
        } else if (model instanceof Screen) {
            return new ScreenPart(model);
        } else if (model instanceof Template) {
            return new TemplatePart(model);
        } else if (model instanceof CustomComponent) {
            return new CustomComponentTreeEditPart(model);
        } else if (model instanceof CustomComponentItem) {
            return new NonContainerTreeEditPart(model);
        } else if (model instanceof TabbedBox){
        	return new TabbedBoxPart(model);
        } else if (model instanceof Tab) {
        	return new TabPart(model);
        } else if (model instanceof TextBox) {
        	return new EmptyChildrenPart(model);
        } else if (model instanceof GridView) {
        	return new GridViewPart(model);
        } else if (model instanceof Row) {
        	return new RowPart(model);
        } else if (model instanceof Table || model instanceof TextTable) {
        	return new TablePart(model);
        }else if (model instanceof Cell){
        	return new ItemGroupTreeEditPart(model);
        }else if (model instanceof TextCell){
        	return new TextCellTreeEditPart(model);
        }else if (model instanceof AbstractNavigationComponent) {
        	return new NavigationComponentPart(model);
        } else if (model instanceof GraphicalLook) {
            // GraphicalLook is the last test, so it only catches models that matched none of the
            // more specific types above.
            return new ItemContainerTreeEditPart(model);
        }
        
        // Any other model type gets null instead of a part, and so does a null model, because
        // every instanceof test is false for null.
        return null;
    }

}
