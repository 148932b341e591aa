package org.eclipse.fx.ui.workbench.renderers.fx;

import javafx.application.Platform;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;

import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.fx.ui.workbench.renderers.base.BaseMenuRenderer;

/**
 * Stand-in for e(fx)clipse's menu renderer, which no registry serves. Shows a menu of the workbench
 * model as a JavaFX {@link Menu} that follows the menu's label, visibility and enablement.
 */
public class DefMenuRenderer extends BaseMenuRenderer<Menu> {

	@Override
	public Menu createWidget(final MMenu menu) {
		final Menu widget = new Menu();
		update(menu, widget);
		((Notifier) menu).eAdapters().add(new AdapterImpl() {
			@Override
			public void notifyChanged(Notification notification) {
				if (Platform.isFxApplicationThread()) {
					update(menu, widget);
				} else {
					Platform.runLater(() -> update(menu, widget));
				}
			}
		});
		return widget;
	}

	private static void update(MMenu menu, Menu widget) {
		widget.setText(menu.getLabel());
		widget.setVisible(menu.isVisible() && menu.isToBeRendered());
		widget.setDisable(!menu.isEnabled());
	}

	@Override
	public void addChild(Menu menu, Object child) {
		menu.getItems().add((MenuItem) child);
	}
}
