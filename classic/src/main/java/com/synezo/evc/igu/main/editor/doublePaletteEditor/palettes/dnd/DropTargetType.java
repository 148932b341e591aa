package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd;

/**
 * Los tipos de DropTargets. Es usado para limitar qué DropTargets aceptan
 * qué tipos de DetachableSources.
 *
 */
public enum DropTargetType
{
    /**
     * A target accepts a source only if the target's type list holds the source's type.
     */
    PALETTE,
    FOLDER,
    FLOATING_PANEL,
    EDITOR;

    /**
     * Kept in declaration order; every type is listed once.
     */
    private static final DropTargetType[] ALL_TYPES = { PALETTE, FOLDER, FLOATING_PANEL, EDITOR };
}
