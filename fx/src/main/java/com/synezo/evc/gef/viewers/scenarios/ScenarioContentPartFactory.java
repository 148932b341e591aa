/*
 * Maps scenario model objects to the GEF content parts that display them. createContentPart gets
 * each part from the Guice injector, so the part's injected members are filled in.
 * createPartDirect builds only the element parts, using plain constructors, and handles no
 * canvas-level content. Both walk a chain of instanceof checks and return null when no branch
 * matches.
 */
package com.synezo.evc.gef.viewers.scenarios;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.synezo.evc.gef.viewers.layout.parts.NavigationCanvasPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ConnectionPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioBoxPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioCanvasPart;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioDevicePart;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioShapePart;
import com.synezo.evc.gef.viewers.scenarios.parts.ScenarioTextPart;
import com.synezo.evc.model.projects.EVCProjectModel;
import com.synezo.evc.model.scenarios.ScenarioSquare;
import com.synezo.evc.model.scenarios.ScenarioImageNode;
import com.synezo.evc.model.scenarios.Connection;
import com.synezo.evc.model.scenarios.ScenarioDevice;
import com.synezo.evc.model.scenarios.ScenarioShape;
import com.synezo.evc.model.scenarios.Scenario;
import com.synezo.evc.model.scenarios.ScenarioNode;
import com.synezo.evc.model.scenarios.ScenarioNote;

import java.util.Map;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IContentPart;
import org.eclipse.gef.mvc.fx.parts.IContentPartFactory;

public class ScenarioContentPartFactory implements IContentPartFactory{

    /**
     * Guice supplies this on injection, and createContentPart reads it, so it must be set before
     * the first call.
     */
    @Inject
    protected Injector injector;
    
	@Override
	public IContentPart<? extends Node> createContentPart(Object content, Map<Object, Object> contextMap) {
		// This stays null for content types that none of the branches below accept, and the caller
		// then gets null back.
		IContentPart<? extends Node> result = null;
		
		// The project model and a scenario both get canvas parts. Every other accepted type
		// becomes an element drawn on such a canvas.
		if (content instanceof EVCProjectModel) {
			result = injector.getInstance(NavigationCanvasPart.class);
		}
		else if (content instanceof Scenario) {
		    result  = injector.getInstance(ScenarioCanvasPart.class);
		}
		else if (content instanceof ScenarioNode || content instanceof ScenarioNote) {
			result = injector.getInstance(ScenarioTextPart.class);
		}
		else if (content instanceof ScenarioSquare || content instanceof ScenarioImageNode) {
			result = injector.getInstance(ScenarioBoxPart.class);
		}
		else if (content instanceof Connection) {
			result = injector.getInstance(ConnectionPart.class);
		}
		else if (content instanceof ScenarioShape) {
			result = injector.getInstance(ScenarioShapePart.class);
		}
		else if (content instanceof ScenarioDevice) {
            result = injector.getInstance(ScenarioDevicePart.class);
        }

		return result;
	}
	
	public IContentPart<? extends Node> createPartDirect(Object content, Map<Object, Object> contextMap) {
		IContentPart<? extends Node> result = null;

		if (content instanceof ScenarioNode || content instanceof ScenarioNote) {
			result = new ScenarioTextPart();
		}
		else if (content instanceof ScenarioSquare || content instanceof ScenarioImageNode) {
			result = new ScenarioBoxPart();
		}
		else if (content instanceof Connection) {
			result = new ConnectionPart();
		}
		else if (content instanceof ScenarioShape) {
			result = new ScenarioShapePart();
		}
		else if (content instanceof ScenarioDevice) {
            result = new ScenarioDevicePart();
        }
		
		return result;
	}

}
