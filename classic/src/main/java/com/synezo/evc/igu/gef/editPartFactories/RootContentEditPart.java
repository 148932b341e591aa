package com.synezo.evc.igu.gef.editPartFactories;

/**
 * The edit part a viewer holds as its root contents (the part of the viewer's CanvasModel), as
 * against the canvas parts of nested levels.
 */
public interface RootContentEditPart {
}
