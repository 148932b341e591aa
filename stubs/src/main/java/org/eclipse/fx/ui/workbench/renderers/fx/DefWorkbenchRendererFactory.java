package org.eclipse.fx.ui.workbench.renderers.fx;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.SeparatorMenuItem;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuElement;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuSeparator;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.fx.ui.workbench.renderers.base.BaseMenuItemRenderer;
import org.eclipse.fx.ui.workbench.renderers.base.BaseMenuRenderer;

/**
 * Stand-in for e(fx)clipse's DefWorkbenchRendererFactory, which no registry serves; it holds only
 * the members this program calls or overrides. Builds the JavaFX menu bar of a window's main menu,
 * each menu and menu item made by the renderer class that {@link #getMenuRendererClass()} and
 * {@link #getMenuItemRendererClass()} name (one instance of each, made by injection from the
 * context), and builds it again when the main menu's children change.
 */
public class DefWorkbenchRendererFactory {

	private final IEclipseContext context;
	private BaseMenuRenderer<?> menuRenderer;
	private BaseMenuItemRenderer<?> menuItemRenderer;

	public DefWorkbenchRendererFactory(IEclipseContext context) {
		this.context = context;
	}

	protected Class<? extends BaseMenuItemRenderer<?>> getMenuItemRendererClass() {
		return DefMenuItemRenderer.class;
	}

	protected Class<? extends BaseMenuRenderer<?>> getMenuRendererClass() {
		return DefMenuRenderer.class;
	}

	/**
	 * Returns a menu bar that shows the sub-menus of the main menu.
	 */
	public MenuBar createMenuBar(final MMenu mainMenu) {
		final MenuBar menuBar = new MenuBar();
		fill(menuBar, mainMenu);
		((Notifier) mainMenu).eAdapters().add(new AdapterImpl() {
			@Override
			public void notifyChanged(Notification notification) {
				if (!(notification.getFeature() instanceof ENamedElement)
						|| !"children".equals(((ENamedElement) notification.getFeature()).getName())) {
					return;
				}
				if (Platform.isFxApplicationThread()) {
					fill(menuBar, mainMenu);
				} else {
					Platform.runLater(() -> fill(menuBar, mainMenu));
				}
			}
		});
		return menuBar;
	}

	private void fill(MenuBar menuBar, MMenu mainMenu) {
		menuBar.getMenus().clear();
		for (MMenuElement child : mainMenu.getChildren()) {
			if (child instanceof MMenu) {
				menuBar.getMenus().add((Menu) render(child));
			}
		}
	}

	private Object render(MMenuElement element) {
		if (element instanceof MMenu) {
			return renderMenu(getMenuRenderer(), (MMenu) element);
		}
		if (element instanceof MMenuItem) {
			return getMenuItemRenderer().render((MMenuItem) element, context).getWidget();
		}
		SeparatorMenuItem separator = new SeparatorMenuItem();
		separator.setVisible(element.isVisible() && element.isToBeRendered());
		if (element instanceof MMenuSeparator) {
			element.setWidget(separator);
		}
		return separator;
	}

	private <N> N renderMenu(BaseMenuRenderer<N> renderer, MMenu menu) {
		N widget = renderer.createWidget(menu);
		menu.setRenderer(renderer);
		menu.setWidget(widget);
		for (MMenuElement child : menu.getChildren()) {
			renderer.addChild(widget, render(child));
		}
		return widget;
	}

	private BaseMenuRenderer<?> getMenuRenderer() {
		if (menuRenderer == null) {
			menuRenderer = ContextInjectionFactory.make(getMenuRendererClass(), context);
		}
		return menuRenderer;
	}

	private BaseMenuItemRenderer<?> getMenuItemRenderer() {
		if (menuItemRenderer == null) {
			menuItemRenderer = ContextInjectionFactory.make(getMenuItemRendererClass(), context);
		}
		return menuItemRenderer;
	}
}
