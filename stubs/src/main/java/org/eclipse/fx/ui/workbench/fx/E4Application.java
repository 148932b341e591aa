package org.eclipse.fx.ui.workbench.fx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.eclipse.core.commands.Category;
import org.eclipse.core.commands.CommandManager;
import org.eclipse.core.commands.IParameter;
import org.eclipse.core.commands.contexts.ContextManager;
import org.eclipse.e4.core.commands.ECommandService;
import org.eclipse.e4.core.commands.EHandlerService;
import org.eclipse.e4.core.commands.internal.CommandServiceImpl;
import org.eclipse.e4.core.commands.internal.HandlerServiceImpl;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.internal.services.ActiveContextsFunction;
import org.eclipse.e4.ui.internal.services.ContextContextService;
import org.eclipse.e4.ui.internal.workbench.Parameter;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.MApplicationFactory;
import org.eclipse.e4.ui.model.application.commands.MCommand;
import org.eclipse.e4.ui.model.application.commands.MHandler;
import org.eclipse.e4.ui.model.application.ui.basic.MBasicFactory;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MMenuFactory;
import org.eclipse.e4.ui.services.EContextService;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.workbench.IWorkbench;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.lifecycle.PostContextCreate;
import org.eclipse.e4.ui.workbench.lifecycle.PreSave;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessAdditions;
import org.eclipse.e4.ui.workbench.lifecycle.ProcessRemovals;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.fx.ui.workbench.renderers.fx.DefWorkbenchRendererFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Stand-in for e(fx)clipse's E4Application, the JavaFX workbench host, which no registry serves.
 * Its constructor does what the Eclipse launcher does before an application runs: it starts the
 * served OSGi framework and org.eclipse.core.runtime on it, with the program's class folders as
 * bundles ({@link FrameworkLauncher}), so that {@code Platform} answers from the application's
 * main method on; when JavaFX has ended, {@link #start} stops them again.
 * {@link #start} launches the JavaFX application class; on its primary stage the host
 * <ul>
 * <li>calls {@link #jfxStarting(Stage)},</li>
 * <li>creates the application context (an {@link IEventBroker}, the {@link IApplicationContext},
 * the {@link IWorkbench}, the served e4 command and context services, the active contexts that
 * the context service activates) and an application model of one window with a main menu and one
 * part,</li>
 * <li>makes the life cycle object by injection and runs its {@link PostContextCreate},
 * {@link ProcessAdditions} and {@link ProcessRemovals} methods,</li>
 * <li>does what the workbench's command and handler processing add-ons do: defines the model's
 * commands in the command service and makes the model's handlers the active ones of their commands
 * in a handler service, with the application context as the context commands run in,</li>
 * <li>shows the window: the main menu as a menu bar made by the renderer factory, and the part,
 * made by injection with its {@link BorderPane}, become the root of the scene of the stage (the
 * window's widget) once the scene is on the stage, so the part's nodes find their window when
 * they get their scene,</li>
 * <li>sends {@link #LAUNCHED} and {@link UIEvents.UILifeCycle#APP_STARTUP_COMPLETE}.</li>
 * </ul>
 * {@link IWorkbench#close()} runs the life cycle's {@link PreSave} method, disposes the contexts
 * (which runs the pre-destroy methods of the objects made in them) and ends JavaFX;
 * {@link #start} then returns {@link IApplication#EXIT_RESTART} if {@link IWorkbench#restart()}
 * asked for it, else {@link IApplication#EXIT_OK}. Outside a launcher, {@link ArgumentsContext}
 * hands the program's arguments in as "application.args".
 */
public class E4Application implements IApplication {

	/** The topic sent once the main window is shown. */
	public static final String LAUNCHED = "org/eclipse/fx/E4Application/Launched";

	private static E4Application instance;

	private final Class<? extends DefaultJFXApp> jfxApplicationClass;
	private final Class<?> lifeCycleClass;
	private final Class<?> partClass;
	private final Class<? extends DefWorkbenchRendererFactory> rendererFactoryClass;

	private IApplicationContext applicationContext;
	private IEclipseContext context;
	private MApplication model;
	private Object lifeCycle;
	private Stage stage;
	private boolean closed;
	private volatile boolean restart;

	private final IWorkbench workbench = new IWorkbench() {
		@Override
		public boolean close() {
			return E4Application.this.close();
		}

		@Override
		public MApplication getApplication() {
			return model;
		}

		@Override
		public String getId() {
			return "workbench";
		}

		@Override
		public boolean restart() {
			restart = true;
			return E4Application.this.close();
		}
	};

	protected E4Application(Class<? extends DefaultJFXApp> jfxApplicationClass, Class<?> lifeCycleClass,
			Class<?> partClass, Class<? extends DefWorkbenchRendererFactory> rendererFactoryClass) {
		this.jfxApplicationClass = jfxApplicationClass;
		this.lifeCycleClass = lifeCycleClass;
		this.partClass = partClass;
		this.rendererFactoryClass = rendererFactoryClass;
		try {
			FrameworkLauncher.start();
		} catch (Exception e) {
			throw new IllegalStateException("The OSGi framework did not start", e);
		}
	}

	/**
	 * Returns the running workbench application.
	 */
	public static E4Application getE4Application() {
		return instance;
	}

	/**
	 * Returns the main window's stage, or null before JavaFX has started.
	 */
	public Stage getPrimaryStage() {
		return stage;
	}

	/**
	 * Called on the JavaFX thread with the primary stage before the workbench is created.
	 */
	protected void jfxStarting(Stage primaryStage) {
	}

	@Override
	public Object start(IApplicationContext applicationContext) throws Exception {
		instance = this;
		this.applicationContext = applicationContext;
		try {
			Application.launch(jfxApplicationClass);
		} finally {
			FrameworkLauncher.stop();
		}
		return restart ? EXIT_RESTART : EXIT_OK;
	}

	@Override
	public void stop() {
		close();
	}

	/**
	 * Creates the workbench and shows its window on the stage; runs on the JavaFX thread.
	 */
	void jfxStart(Stage primaryStage) {
		this.stage = primaryStage;
		jfxStarting(primaryStage);
		context = EclipseContextFactory.create("application");
		EventBroker eventBroker = new EventBroker();
		context.set(IEventBroker.class, eventBroker);
		context.set(IApplicationContext.class, applicationContext);
		context.set(IWorkbench.class, workbench);
		context.set(CommandManager.class, new CommandManager());
		context.set(ECommandService.class, ContextInjectionFactory.make(CommandServiceImpl.class, context));
		context.set(ContextManager.class, new ContextManager());
		context.set(EContextService.class, new ContextContextService(context));
		context.set(IServiceConstants.ACTIVE_CONTEXTS, new ActiveContextsFunction());

		model = MApplicationFactory.INSTANCE.createApplication();
		MTrimmedWindow window = MBasicFactory.INSTANCE.createTrimmedWindow();
		window.setMainMenu(MMenuFactory.INSTANCE.createMenu());
		MPart part = MBasicFactory.INSTANCE.createPart();
		window.getChildren().add(part);
		model.getChildren().add(window);
		model.setContext(context);
		context.set(MApplication.class, model);

		lifeCycle = ContextInjectionFactory.make(lifeCycleClass, context);
		ContextInjectionFactory.invoke(lifeCycle, PostContextCreate.class, context, null);
		ContextInjectionFactory.invoke(lifeCycle, ProcessAdditions.class, context, null);
		ContextInjectionFactory.invoke(lifeCycle, ProcessRemovals.class, context, null);

		ECommandService commandService = context.get(ECommandService.class);
		Category category = commandService.defineCategory(MApplication.class.getName(), "Application Category", null);
		for (MCommand command : model.getCommands()) {
			commandService.defineCommand(command.getElementId(), command.getCommandName(), command.getDescription(), category,
					command.getParameters().stream().map(parameter -> new Parameter(parameter.getElementId(), parameter.getName(),
							null, null, parameter.isOptional())).toArray(IParameter[]::new));
		}
		EHandlerService handlerService = ContextInjectionFactory.make(HandlerServiceImpl.class, context);
		context.set(EHandlerService.class, handlerService);
		for (MHandler handler : model.getHandlers()) {
			handlerService.activateHandler(handler.getCommand().getElementId(), handler.getObject());
		}
		HandlerServiceImpl.push(context, null);

		IEclipseContext windowContext = context.createChild("window");
		windowContext.set(MWindow.class, window);
		window.setContext(windowContext);
		window.setWidget(stage);
		IEclipseContext partContext = windowContext.createChild("part");
		BorderPane partPane = new BorderPane();
		partContext.set(MPart.class, part);
		partContext.set(BorderPane.class, partPane);
		part.setContext(partContext);
		part.setObject(ContextInjectionFactory.make(partClass, partContext));

		DefWorkbenchRendererFactory rendererFactory = ContextInjectionFactory.make(rendererFactoryClass, windowContext);
		BorderPane root = new BorderPane();
		root.setTop(new VBox(rendererFactory.createMenuBar(window.getMainMenu())));
		root.setCenter(partPane);
		stage.setTitle(window.getLabel());
		stage.setOnCloseRequest(event -> close());
		stage.setScene(new Scene(new BorderPane()));
		stage.getScene().setRoot(root);
		// the model's window has no size: it fills the screen, as a workbench window opens maximized
		javafx.geometry.Rectangle2D screen = javafx.stage.Screen.getPrimary().getVisualBounds();
		stage.setX(screen.getMinX());
		stage.setY(screen.getMinY());
		stage.setWidth(screen.getWidth());
		stage.setHeight(screen.getHeight());
		stage.show();

		eventBroker.send(LAUNCHED, model);
		eventBroker.send(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE, model);
	}

	private synchronized boolean close() {
		if (closed) {
			return true;
		}
		closed = true;
		if (lifeCycle != null) {
			ContextInjectionFactory.invoke(lifeCycle, PreSave.class, context, null);
		}
		if (context != null) {
			context.dispose();
		}
		Platform.runLater(() -> {
			if (stage != null) {
				stage.hide();
			}
			Platform.exit();
		});
		return true;
	}

	/**
	 * The application context of a program started from its main method: the arguments are
	 * "application.args"; there is no branding.
	 */
	public static class ArgumentsContext implements IApplicationContext {

		private final Map<String, Object> arguments;

		public ArgumentsContext(String[] args) {
			arguments = Collections.<String, Object>singletonMap(APPLICATION_ARGS, args.clone());
		}

		@Override
		public Map getArguments() {
			return arguments;
		}

		@Override
		public void applicationRunning() {
		}

		@Override
		public String getBrandingApplication() {
			return null;
		}

		@Override
		public String getBrandingName() {
			return null;
		}

		@Override
		public String getBrandingDescription() {
			return null;
		}

		@Override
		public String getBrandingId() {
			return null;
		}

		@Override
		public String getBrandingProperty(String key) {
			return null;
		}

		@Override
		public Bundle getBrandingBundle() {
			return null;
		}

		@Override
		public void setResult(Object result, IApplication application) {
		}
	}

	/**
	 * The event broker of the application context. {@link #send} delivers to the matching handlers
	 * on the calling thread, {@link #post} on the broker's own thread. A topic of a subscription
	 * ending in "*" matches every topic that starts with what comes before it. The data is the
	 * event's property {@link IEventBroker#DATA}, or, when it is a map, its properties.
	 */
	static class EventBroker implements IEventBroker {

		private final List<Subscription> subscriptions = new ArrayList<Subscription>();
		private final ExecutorService postThread = Executors.newSingleThreadExecutor(runnable -> {
			Thread thread = new Thread(runnable, "event broker");
			thread.setDaemon(true);
			return thread;
		});

		private static class Subscription {
			final String topic;
			final String filter;
			final EventHandler handler;

			Subscription(String topic, String filter, EventHandler handler) {
				this.topic = topic;
				this.filter = filter;
				this.handler = handler;
			}

			boolean matches(Event event) {
				boolean topicMatches = topic.endsWith("*")
						? event.getTopic().startsWith(topic.substring(0, topic.length() - 1))
						: event.getTopic().equals(topic);
				try {
					return topicMatches && (filter == null || event.matches(FrameworkUtil.createFilter(filter)));
				} catch (InvalidSyntaxException e) {
					return false;
				}
			}
		}

		@Override
		public boolean send(String topic, Object data) {
			dispatch(createEvent(topic, data));
			return true;
		}

		@Override
		public boolean post(String topic, Object data) {
			final Event event = createEvent(topic, data);
			postThread.execute(() -> dispatch(event));
			return true;
		}

		@Override
		public boolean subscribe(String topic, EventHandler eventHandler) {
			return subscribe(topic, null, eventHandler, false);
		}

		@Override
		public synchronized boolean subscribe(String topic, String filter, EventHandler eventHandler, boolean headless) {
			subscriptions.add(new Subscription(topic, filter, eventHandler));
			return true;
		}

		@Override
		public synchronized boolean unsubscribe(EventHandler eventHandler) {
			return subscriptions.removeIf(subscription -> subscription.handler == eventHandler);
		}

		@SuppressWarnings("unchecked")
		private static Event createEvent(String topic, Object data) {
			Map<String, Object> properties = new HashMap<String, Object>();
			if (data instanceof Map) {
				properties.putAll((Map<String, ?>) data);
			} else if (data != null) {
				properties.put(DATA, data);
			}
			return new Event(topic, properties);
		}

		/**
		 * Delivers the event to each matching handler; a handler that fails is reported and the
		 * others still get the event.
		 */
		private void dispatch(Event event) {
			List<Subscription> matching = new ArrayList<Subscription>();
			synchronized (this) {
				for (Subscription subscription : subscriptions) {
					if (subscription.matches(event)) {
						matching.add(subscription);
					}
				}
			}
			for (Subscription subscription : matching) {
				try {
					subscription.handler.handleEvent(event);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
