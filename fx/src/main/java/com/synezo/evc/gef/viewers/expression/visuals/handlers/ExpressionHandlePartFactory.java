package com.synezo.evc.gef.viewers.expression.visuals.handlers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;

import org.eclipse.gef.mvc.fx.parts.IHandlePart;
import org.eclipse.gef.mvc.fx.parts.IHandlePartFactory;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;

/**
 * Handle factory of the expression viewer. Expression items are clicked and dragged on their own
 * visuals, through the handlers bound to the content parts, so a hovered item gets no handle.
 */
public class ExpressionHandlePartFactory implements IHandlePartFactory {

    @Override
    public List<IHandlePart<? extends Node>> createHandleParts(List<? extends IVisualPart<? extends Node>> targets, Map<Object, Object> contextMap) {
        return new ArrayList<>();
    }
}
