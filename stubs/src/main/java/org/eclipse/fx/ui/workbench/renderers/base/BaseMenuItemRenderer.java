package org.eclipse.fx.ui.workbench.renderers.base;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.commands.MParameter;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuItem;
import org.eclipse.fx.ui.workbench.renderers.base.widget.WMenuItem;

/**
 * Stand-in for e(fx)clipse's BaseMenuItemRenderer, which no registry serves; it holds only the
 * members this program calls or overrides. Turns a menu item of the workbench model into a toolkit
 * widget, ties the item to this renderer and runs the handler of the item's command when it is
 * chosen.
 *
 * @param <N> the toolkit widget type
 */
public abstract class BaseMenuItemRenderer<N> {

	private final Map<MMenuItem, WMenuItem<N>> widgets = new HashMap<MMenuItem, WMenuItem<N>>();

	/**
	 * Creates the widget of the item, records this renderer and the widget on the item, and lets
	 * {@link #initWidget} set it up.
	 */
	public WMenuItem<N> render(MMenuItem item, IEclipseContext context) {
		WMenuItem<N> widget = createWidget(item, context);
		widgets.put(item, widget);
		item.setRenderer(this);
		item.setWidget(widget.getWidget());
		initWidget(item, widget);
		return widget;
	}

	/**
	 * Creates the toolkit widget of the item; choosing it calls {@link #executeAction}.
	 */
	protected abstract WMenuItem<N> createWidget(MMenuItem item, IEclipseContext context);

	/**
	 * Sets up a newly created widget.
	 */
	protected void initWidget(MMenuItem item, WMenuItem<N> widget) {
	}

	/**
	 * Returns the widget this renderer made for the item, or null.
	 */
	public WMenuItem<N> getWidget(MMenuItem item) {
		return widgets.get(item);
	}

	/**
	 * Runs the first handler of the application that is bound to the item's command: its
	 * {@link CanExecute} method decides and its {@link Execute} method runs, both injected from a
	 * child of the context that also holds the item's parameters by name and as the map
	 * "parmMap::".
	 */
	protected void executeAction(MUIElement element, IEclipseContext context) {
		if (!(element instanceof MHandledMenuItem) || ((MHandledMenuItem) element).getCommand() == null) {
			return;
		}
		MHandledMenuItem item = (MHandledMenuItem) element;
		String commandId = item.getCommand().getElementId();
		MApplication application = context.get(MApplication.class);
		for (MHandler handler : application.getHandlers()) {
			if (handler.getObject() == null || handler.getCommand() == null
					|| !commandId.equals(handler.getCommand().getElementId())) {
				continue;
			}
			IEclipseContext executionContext = context.createChild("menu item " + commandId);
			Map<String, String> parameters = new HashMap<String, String>();
			for (MParameter parameter : item.getParameters()) {
				parameters.put(parameter.getName(), parameter.getValue());
				executionContext.set(parameter.getName(), parameter.getValue());
			}
			executionContext.set("parmMap::", parameters);
			try {
				Object enabled = ContextInjectionFactory.invoke(handler.getObject(), CanExecute.class, executionContext,
						Boolean.TRUE);
				if (Boolean.TRUE.equals(enabled)) {
					ContextInjectionFactory.invoke(handler.getObject(), Execute.class, executionContext, null);
				}
			} finally {
				executionContext.dispose();
			}
			return;
		}
	}
}
