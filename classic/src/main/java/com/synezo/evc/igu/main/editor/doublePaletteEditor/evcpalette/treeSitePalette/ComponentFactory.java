/*
 * Picks the properties panel that edits the type-specific settings of one graphical look.
 * createComposite tests the look against a fixed chain of instanceof checks and builds the panel
 * of the first branch that matches, parented on the given composite; several look types share one
 * panel class. Some branches also require that Application.edition is not restricted, and a look
 * that matches no branch yields null, so each caller has to cope with having no specific panel.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.igu.main.Application;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ContentPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.WebsiteCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TableCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.BrowserCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ContainerCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TabbedBoxCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.CanvasCompoPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.DataGridCompoPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.DataListPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.FlashItemPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.FormFieldCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ImageContentCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.RowLayoutCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.LineCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.MenuCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.MenuItemPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.RadioButtonPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.RichTextPropertiesPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.PlainTextPropertiesPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ScreenCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.CategoryItemPropertiesPanel;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.DataViewPaginationPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TemplateCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.NavigationTreeImagesCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TreeItemSpecificCompo;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.DataGridComponent;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.GridCell;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ImageMap;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.PaginationIndex;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TextCell;
import com.synezo.evc.model.actions.navigationComponents.Menu;
import com.synezo.evc.model.actions.navigationComponents.NavigationItem;
import com.synezo.evc.model.actions.navigationComponents.NavigationTree;
import com.synezo.evc.model.actions.navigationComponents.NodeTree;
import com.synezo.evc.model.customComponents.CustomComponent;
import com.synezo.evc.model.customComponents.CustomComponentItem;
import com.synezo.evc.model.items.BrowserItem;
import com.synezo.evc.model.items.FlashItem;
import com.synezo.evc.model.items.WebsiteItem;
import com.synezo.pcontrols.PComposite;
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

public class ComponentFactory {
	/**
	 * Returns a new panel on each call. A null look fails every instanceof test, including the
	 * ItemGroup test at the end, so it returns null.
	 */
	public static AbstractSpecificPropertiesCompo createComposite(GraphicalLook look, PComposite parent) {
		// Stays null unless one branch assigns it; null is the "no specific panel" result.
		AbstractSpecificPropertiesCompo toReturn = null;
		// Pagination summaries and indexes get the pagination palette only outside the restricted
		// edition; in the restricted edition the look keeps being tested against the later
		// branches and may end with null.
		if (look instanceof PaginationSummary && ! Application.edition.isRestricted()) {
			toReturn = new DataViewPaginationPalette(parent);
		} else if (look instanceof PaginationIndex && !Application.edition.isRestricted()) {
			toReturn = new DataViewPaginationPalette(parent);
		} else if (look instanceof TextCell) {
			toReturn = new PlainTextPropertiesPanel(parent);
		} else if (look instanceof RichText) {
			toReturn = new RichTextPropertiesPanel(parent);
		} else if (look instanceof ImageContent) {
			toReturn = new ImageContentCompo(parent);
		} else if (look instanceof AbstractTable) {
			toReturn = new TableCompo(parent);
		} else if (look instanceof TabbedBox) {
			toReturn = new TabbedBoxCompo(parent);
		} else if (look instanceof Tab) {
			((Tab) look).getTabbedBox();
			// A tab is edited with the same panel type as a whole tabbed box.
			toReturn = new TabbedBoxCompo(parent);
		} else if (look instanceof SeparationLine) {
			toReturn = new LineCompo(parent);
		} else if (look instanceof CategoryItem) {
			toReturn = new CategoryItemPropertiesPanel(parent);
		} else if (look instanceof AttributeForm) {
			toReturn = new FormFieldCompo(parent);
		} else if (look instanceof RadioButtonDataView) {
			toReturn = new RadioButtonPalette(parent);
		} else if (look instanceof NavigationTree) {
			// Navigation trees are tested before tree nodes and menus before navigation items, so
			// each of these gets its own panel even if it also matches the later test.
			toReturn = new NavigationTreeImagesCompo(parent);
		} else if (look instanceof NodeTree) {
			toReturn = new TreeItemSpecificCompo(parent);
		} else if (look instanceof Menu) {
			toReturn = new MenuCompo(parent);
		} else if (look instanceof NavigationItem) {
			toReturn = new MenuItemPalette(parent);
		} else if (look instanceof ImageMap) {
			toReturn = new RowLayoutCompo(parent);
		} else if (look instanceof DataList && !Application.edition.isRestricted()) {
			// Data lists, rows, row and grid cells and data grids, like the pagination types, are
			// handled only outside the restricted edition.
			toReturn = new DataListPalette(parent);
		} else if (look instanceof Row && !Application.edition.isRestricted()) {
			// Rows and their cells share the container panel; so does an ItemGroup wrapping a Cell
			// at the end of the chain.
			toReturn = new ContainerCompo(parent);
		} else if ((look instanceof RowCell || look instanceof GridCell) && !Application.edition.isRestricted()) {
			toReturn = new ContainerCompo(parent);
		} else if (look instanceof DataGridComponent && !Application.edition.isRestricted()) {
			toReturn = new DataGridCompoPalette(parent);
		} else if (look instanceof BrowserItem) {
			toReturn = new BrowserCompo(parent);
		} else if (look instanceof FlashItem) {
			toReturn = new FlashItemPalette(parent);
		} else if (look instanceof WebsiteItem) {
			toReturn = new WebsiteCompo(parent);
		} else if (look instanceof GroupContainer || look instanceof CustomComponentItem) {
			// Group containers and custom component items share the content panel; this test comes
			// before the Screen, Template and CustomComponent tests.
			toReturn = new ContentPanel(parent);
		} else if (look instanceof Screen) {
			toReturn = new ScreenCompo(parent);
		} else if (look instanceof Template) {
			toReturn = new TemplateCompo(parent);
		} else if (look instanceof CustomComponent) {
			// A custom component itself gets the canvas palette.
			toReturn = new CanvasCompoPalette(parent);
		} else if (look instanceof ItemGroup && ((ItemGroup) look).getItem() instanceof Cell) {
			// An ItemGroup is handled only when its item is a Cell; any other ItemGroup that
			// reaches this point leaves the result null.
			toReturn = new ContainerCompo(parent);
		}
		// Null when no branch applied, for example a restricted-edition DataList that matches no
		// later test.
		return toReturn;
	}
}
