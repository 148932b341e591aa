/*
 * A Pane holding a link's start and end lines and its two marker figures, all supplied together by
 * setParts; the marker-path getters dereference the markers, so setParts must run before them.
 */
package com.synezo.evc.gef.viewers.layout.visuals;

import javafx.scene.layout.Pane;
import javafx.scene.shape.Line;
import javafx.scene.shape.Path;

public class LinkPane extends Pane
{

    private LineMarkerFigure endMarker;
    private LineMarkerFigure startMarker;
    private Line startLine;
    private Line endLine;

    public LinkPane()
    {
    }

    public Line getEndLine()
    {
	return endLine;
    }

    public Path getStartMarkerPath()
    {
	return this.startMarker.getPath();
    }

    public Path getEndMarkerPath()
    {
	return this.endMarker.getPath();
    }

    public void setParts(Line endLine, Line startLine, LineMarkerFigure startMarker, LineMarkerFigure endMarker)
    {
	this.endLine = endLine;
	this.startLine = startLine;
	this.startMarker = startMarker;
	this.endMarker = endMarker;
	// Later children draw on top, so both markers cover the lines.
	getChildren().addAll(startLine, endLine, endMarker, startMarker);
    }
}
