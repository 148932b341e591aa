package com.synezo.evc.gui.main.gef.commands;

import com.synezo.evc.model.actions.interfaces.ActionComponent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;

/**
 * Tells the registered listeners about each canvas a command is undone or redone on, before its
 * operations run.
 */
public class CommandListener {

    private final List<BiConsumer<ActionComponent, CompoundCommand>> undoListeners = new CopyOnWriteArrayList<>();
    private final List<BiConsumer<ActionComponent, CompoundCommand>> redoListeners = new CopyOnWriteArrayList<>();

    public void addUndoListener(BiConsumer<ActionComponent, CompoundCommand> listener) {
        undoListeners.add(listener);
    }

    public void addRedoListener(BiConsumer<ActionComponent, CompoundCommand> listener) {
        redoListeners.add(listener);
    }

    public void onUndo(ActionComponent canvas, CompoundCommand command) {
        undoListeners.forEach(listener -> listener.accept(canvas, command));
    }

    public void onRedo(ActionComponent canvas, CompoundCommand command) {
        redoListeners.forEach(listener -> listener.accept(canvas, command));
    }
}
