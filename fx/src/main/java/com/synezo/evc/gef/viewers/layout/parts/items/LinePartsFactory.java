package com.synezo.evc.gef.viewers.layout.parts.items;

import com.synezo.evc.gef.viewers.layout.visuals.LineMarkerFigure;
import com.synezo.evc.gef.viewers.layout.visuals.MarkerShapes;
import com.synezo.evc.model.actions.ArrowLine;
import com.synezo.evc.model.actions.LineMarkerType;
import com.synezo.util.datamanage.LineMarkerUtils;

import javafx.geometry.HorizontalDirection;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;

/**
 * Builds the shapes of a line with markers, laid out as LineMarkerPart lays out its visual
 * (without margins): each end of the line stops at the centre of its marker, and the smaller
 * marker is centred on the larger one.
 */
public class LinePartsFactory {

    public static MarkerShapes createMarkerShapes(ArrowLine line) {
        double borderWidth = line.getStyle().getBorderStyle().getWidth();
        double width = line.getSize().width;

        LineMarkerFigure startMarker = new LineMarkerFigure(HorizontalDirection.LEFT);
        LineMarkerFigure endMarker = new LineMarkerFigure(HorizontalDirection.RIGHT);
        double startMarkerSize = Math.max(borderWidth, startMarker.drawMarker(borderWidth, line.getStartMarker(), Color.BLACK));
        double endMarkerSize = Math.max(borderWidth, endMarker.drawMarker(borderWidth, line.getEndMarker(), Color.BLACK));
        double maxSize = Math.max(startMarkerSize, endMarkerSize);

        double startInset = line.getStartMarker().equals(LineMarkerType.NONE) ? 0 : startMarkerSize / 2;
        double endInset = line.getEndMarker().equals(LineMarkerType.NONE) ? 0 : endMarkerSize / 2;
        Line lineShape = new Line(startInset, maxSize / 2, width - endInset, maxSize / 2);
        lineShape.setStrokeWidth(borderWidth);

        double endSize = line.getEndMarker().equals(LineMarkerType.NONE) ? 0
                : LineMarkerUtils.getMarkerSize(borderWidth, line.getEndMarker());
        endMarker.setTranslateX(width - endSize);
        startMarker.setTranslateY((maxSize - startMarkerSize) / 2);
        endMarker.setTranslateY((maxSize - endMarkerSize) / 2);

        return new MarkerShapes(lineShape, startMarker.getPath(), endMarker.getPath());
    }
}
