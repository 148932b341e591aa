package com.synezo.generator.context;

import com.synezo.generator.application.ApplicationContext;
import com.synezo.generator.context.css.CssController;
import com.synezo.generator.context.css.CssControllerIE;
import com.synezo.generator.context.data.DataController;
import com.synezo.generator.context.event.EventController;
import com.synezo.generator.context.htmlwidget.HtmlWidgetController;
import com.synezo.generator.context.include.IncludeController;
import com.synezo.generator.context.json.JsonController;
import com.synezo.generator.context.view.ViewControllerBare;
import com.synezo.generator.context.view.ViewControllerReview;
import com.synezo.generator.engine.GeneratorException;
import com.synezo.generator.engine.templatesystem.TSContext;

/**
 * Maps each TSContext type to the controller that writes its templates. It creates a new
 * controller on every call and caches none.
 */
public final class ControllerFactory {

	private final transient ApplicationContext generatorContext;

	public ControllerFactory(ApplicationContext generatorContext) {
		super();
		this.generatorContext = generatorContext;
	}

	/**
	 * A type with no controller, which means any type without a case below, fails with
	 * NO_CONTROLLER_FOUND. The controllers are ContextControllers now: each writes its own output.
	 */
	public void createContexts(TSContext context) throws GeneratorException {
		ContextController controller = getController(context);
		if (controller == null) {
			throw new GeneratorException("no controller", GeneratorException.ExceptionType.NO_CONTROLLER_FOUND);
		} else {
			controller.generate();
		}
	}

	private ContextController getController(TSContext context) {
		ContextController controller = null;

		// Switching on a null type throws NullPointerException. A new context type needs its own
		// case here, or it falls through to the default and leaves the controller null.
		switch (context.getType()) {
		case CSS:
			controller = new CssController(generatorContext);
			break;
		case CSSIE:
			controller = new CssControllerIE(generatorContext);
			break;
		case DATA:
			controller = new DataController(generatorContext);
			break;
		case EVENT:
			controller = new EventController(generatorContext);
			break;
		case HTMLWIDGET:
			controller = new HtmlWidgetController<>(generatorContext);
			break;
		case INCLUDE:
			controller = new IncludeController(generatorContext);
			break;
		case JSON:
			controller = new JsonController(generatorContext);
			break;
		case VIEWBARE:
			controller = new ViewControllerBare(generatorContext);
			break;
		case VIEWREVIEW:
			controller = new ViewControllerReview(generatorContext);
			break;
		default:
			break;
		}

		return controller;
	}
}
