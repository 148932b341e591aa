package org.eclipse.fx.ui.workbench.renderers.fx;

import java.net.URL;

import javafx.application.Platform;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.image.ImageView;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.model.application.ui.menu.ItemType;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.fx.ui.workbench.renderers.base.BaseMenuItemRenderer;
import org.eclipse.fx.ui.workbench.renderers.base.widget.WMenuItem;

/**
 * Stand-in for e(fx)clipse's DefMenuItemRenderer, which no registry serves; it holds only the
 * members this program calls or overrides. Shows a menu item of the workbench model as a JavaFX
 * {@link MenuItem} ({@link CheckMenuItem} or {@link RadioMenuItem} for check and radio items) that
 * follows the item's label, icon, visibility, enablement and selection, and runs the item's command
 * when chosen.
 */
public class DefMenuItemRenderer extends BaseMenuItemRenderer<MenuItem> {

	private static final String PLUGIN_URI = "platform:/plugin/";

	@Override
	protected WMenuItem<MenuItem> createWidget(final MMenuItem item, final IEclipseContext context) {
		final MenuItem menuItem;
		if (item.getType() == ItemType.CHECK) {
			menuItem = new CheckMenuItem();
		} else if (item.getType() == ItemType.RADIO) {
			menuItem = new RadioMenuItem(null);
		} else {
			menuItem = new MenuItem();
		}
		update(item, menuItem);
		menuItem.setOnAction(event -> {
			if (menuItem instanceof CheckMenuItem) {
				item.setSelected(((CheckMenuItem) menuItem).isSelected());
			} else if (menuItem instanceof RadioMenuItem) {
				item.setSelected(((RadioMenuItem) menuItem).isSelected());
			}
			executeAction(item, context);
		});
		((Notifier) item).eAdapters().add(new AdapterImpl() {
			@Override
			public void notifyChanged(Notification notification) {
				if (Platform.isFxApplicationThread()) {
					update(item, menuItem);
				} else {
					Platform.runLater(() -> update(item, menuItem));
				}
			}
		});
		return () -> menuItem;
	}

	/**
	 * Copies the item's label, icon, visibility, enablement and selection to the widget.
	 */
	private static void update(MMenuItem item, MenuItem menuItem) {
		menuItem.setText(item.getLabel());
		menuItem.setVisible(item.isVisible() && item.isToBeRendered());
		menuItem.setDisable(!item.isEnabled());
		if (menuItem instanceof CheckMenuItem) {
			((CheckMenuItem) menuItem).setSelected(item.isSelected());
		} else if (menuItem instanceof RadioMenuItem) {
			((RadioMenuItem) menuItem).setSelected(item.isSelected());
		}
		if (menuItem.getGraphic() == null && item.getIconURI() != null) {
			URL icon = findIcon(item.getIconURI());
			if (icon != null) {
				menuItem.setGraphic(new ImageView(icon.toExternalForm()));
			}
		}
	}

	/**
	 * Finds an icon: a "platform:/plugin/bundle/path" address is looked up as "path" on the class
	 * path, any other address is read as a URL.
	 */
	private static URL findIcon(String uri) {
		try {
			if (uri.startsWith(PLUGIN_URI)) {
				String path = uri.substring(PLUGIN_URI.length());
				return DefMenuItemRenderer.class.getClassLoader().getResource(path.substring(path.indexOf('/') + 1));
			}
			return new URL(uri);
		} catch (Exception e) {
			return null;
		}
	}
}
