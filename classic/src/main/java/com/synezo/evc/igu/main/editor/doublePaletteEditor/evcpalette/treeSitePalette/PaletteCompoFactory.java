/*
 * Chooses the property panel subclass for a GraphicalLook by testing its runtime type against a
 * fixed chain of instanceof checks, then a second pass for ItemGroup looks that can replace the
 * first choice. Several types share one panel class, for example ImageMapCompo. Some branches are
 * active only while feature flag "3" is enabled. Null is returned when no test matches.
 */
package com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.treeSitePalette;

import com.synezo.evc.FeatureFlags;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.FlashCompoPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.FormFieldCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ImageContentCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ColorCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.MenuCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.MenuItemCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.RadioButtonPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TextAreaPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.PlainTextAreaPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ScreenCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.CategoryCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.GridViewPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TemplatePalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TextBoxPalette;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TreeCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TreeItemCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ImageMapCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.WebsiteCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TableCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.BrowserCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.ContainerCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.TabbedBoxCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.CanvasCompo;
import com.synezo.evc.igu.main.editor.doublePaletteEditor.evcpalette.specificCompos.RowsPerPagePalette;
import com.synezo.evc.model.actions.AbstractTable;
import com.synezo.evc.model.actions.AttributeForm;
import com.synezo.evc.model.actions.CategoryItem;
import com.synezo.evc.model.actions.Cell;
import com.synezo.evc.model.actions.DataList;
import com.synezo.evc.model.actions.Ellipse;
import com.synezo.evc.model.actions.GroupContainer;
import com.synezo.evc.model.actions.ImageContent;
import com.synezo.evc.model.actions.ImageMap;
import com.synezo.evc.model.actions.ItemGroup;
import com.synezo.evc.model.actions.PaginationIndex;
import com.synezo.evc.model.actions.PaginationSummary;
import com.synezo.evc.model.actions.RadioButtonDataView;
import com.synezo.evc.model.actions.Rectangle;
import com.synezo.evc.model.actions.RichText;
import com.synezo.evc.model.actions.Row;
import com.synezo.evc.model.actions.RowCell;
import com.synezo.evc.model.actions.Screen;
import com.synezo.evc.model.actions.SeparationLine;
import com.synezo.evc.model.actions.Tab;
import com.synezo.evc.model.actions.TabbedBox;
import com.synezo.evc.model.actions.Template;
import com.synezo.evc.model.actions.TextBox;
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
import com.synezo.siteXmlDef.Igu.model.GraphicalLook;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class PaletteCompoFactory {

	/**
	 * Because the tests form an else-if chain, a look that is an instance of two tested types gets
	 * the panel of whichever test comes first.
	 */
	public static AbstractPropertiesCompo createCompo(GraphicalLook look,
			Composite containerComposite) {
		AbstractPropertiesCompo compo = null;
		// With the flag off, a PaginationSummary skips this branch and is tested against the later
		// types, returning null if none of them matches.
		if ((look instanceof PaginationSummary) && FeatureFlags.isEnabled("3")) {
			compo = new GridViewPalette(containerComposite, SWT.NONE, look);
		} else if ((look instanceof PaginationIndex) && FeatureFlags.isEnabled("3")) {
            compo = new GridViewPalette(containerComposite, SWT.NONE, look);
		} else if (look instanceof TextCell) {
			compo = new PlainTextAreaPalette(containerComposite, SWT.NONE,
					look);
		} else if (look instanceof RichText) {
			compo = new TextAreaPalette(containerComposite, SWT.NONE,
					look);
		} else if (look instanceof TextBox) {
			compo = new TextBoxPalette(containerComposite, SWT.NONE,
					look);
		} else if (look instanceof ImageContent) {
			compo = new ImageContentCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof AbstractTable) {
			compo = new TableCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof Rectangle) {
			// Rectangle, Ellipse, ImageMap, GroupContainer and CustomComponentItem all get
			// ImageMapCompo.
			compo = new ImageMapCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof Ellipse) {
			compo = new ImageMapCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof TabbedBox) {
			compo = new TabbedBoxCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof Tab) {
			// A Tab gets the panel of its enclosing tabbed box. Since look itself is reassigned,
			// the ItemGroup pass below tests the box, not the tab.
			look = ((Tab) look).getTabbedBox();
			compo = new TabbedBoxCompo(containerComposite, SWT.NONE, look);
		} else if ((Object) look instanceof SeparationLine) {
			compo = new ColorCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof CategoryItem) {
			compo = new CategoryCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof AttributeForm) {
			compo = new FormFieldCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof RadioButtonDataView) {
			compo = new RadioButtonPalette(containerComposite, SWT.NONE,
					look);
		} else if (look instanceof NavigationTree) {
			compo = new TreeCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof NodeTree) {
			compo = new TreeItemCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof Menu) {
			compo = new MenuCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof NavigationItem) {
			compo = new MenuItemCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof ImageMap) {
			compo = new ImageMapCompo(containerComposite, SWT.NONE, look);
        }
        else if ((look instanceof DataList) && FeatureFlags.isEnabled("3")) {
            compo = new RowsPerPagePalette(containerComposite, SWT.NONE, look);
        }
        else if ((look instanceof Row) && FeatureFlags.isEnabled("3")) {
            compo = new ContainerCompo(containerComposite, SWT.NONE, look);
        }
        else if ((look instanceof RowCell) && FeatureFlags.isEnabled("3")) {
            compo = new ContainerCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof BrowserItem) {
			compo = new BrowserCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof FlashItem) {
			compo = new FlashCompoPalette(containerComposite, SWT.NONE, look);
		} else if (look instanceof WebsiteItem) {
			compo = new WebsiteCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof GroupContainer) {
			compo = new ImageMapCompo(containerComposite, SWT.NONE, look);
		} else if (look instanceof CustomComponentItem) {
			compo = new ImageMapCompo(containerComposite, SWT.NONE, look);
		}
		// This pass sits outside the chain, so for an ItemGroup it replaces any panel chosen
		// above. The new panel is built for the wrapped getItem(), not for the group. A group that
		// matches none of its tests keeps the earlier result.
		if (look instanceof ItemGroup) {
			if (((ItemGroup) look).getItem() instanceof Cell) {
				compo = new ContainerCompo(containerComposite, SWT.NONE,
						((ItemGroup) look).getItem());
			} else if (((ItemGroup) look).getItem() instanceof Screen) {
				compo = new ScreenCompo(containerComposite, SWT.NONE,
						((ItemGroup) look).getItem());
			} else if (((ItemGroup) look).getItem() instanceof Template) {
				compo = new TemplatePalette(containerComposite,
						SWT.NONE, ((ItemGroup) look).getItem());
			} else if (((ItemGroup) look).getItem() instanceof CustomComponent) {
				compo = new CanvasCompo(containerComposite, SWT.NONE,
						((ItemGroup) look).getItem());
			} else if (((ItemGroup) look).isCanvas()) {
				compo = new ContainerCompo(containerComposite, SWT.NONE,
						((ItemGroup) look).getItem());
			}
		}
		// May be null.
		return compo;
	}
}
