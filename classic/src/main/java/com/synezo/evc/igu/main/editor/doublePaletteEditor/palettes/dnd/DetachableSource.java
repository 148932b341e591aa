package com.synezo.evc.igu.main.editor.doublePaletteEditor.palettes.dnd;

/**
 * Representa un tipo concreto de objeto que se puede arrastrar e intercambiar.
 * A {@link DropTarget2} es el tipo de objeto que puede aceptar cosas que implementen esta interfaz.
 * <p>
 */
public interface DetachableSource
{

    /**
     * Tipo de objeto.
     * <p>
     * @return type of object
     */
    public abstract DropTargetType getType();

    /**
     * Devuelve el nombre del objeto.
     * <p>
     * @return your object's name.
     */
    public abstract String getName2();

}
