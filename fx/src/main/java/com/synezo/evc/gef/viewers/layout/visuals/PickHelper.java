package com.synezo.evc.gef.viewers.layout.visuals;

import com.sun.javafx.geom.PickRay;
import com.sun.javafx.scene.input.PickResultChooser;
import com.sun.javafx.scene.layout.PaneHelper;
import com.sun.javafx.util.Utils;

import javafx.scene.Node;

/**
 * Acts as the PaneHelper of SelectablePath nodes, so their picking is routed to the single
 * registered delegate.
 */
public class PickHelper extends PaneHelper {

    /**
     * The singleton instance of this simple PaneHelper class.
     */
    private static final PickHelper INSTANCE = new PickHelper();

    /*
     * Static initializer block that forces the SelectablePath class to initialize on this
     * thread if it is not already initialized.
     */
    static {
        Utils.forceInit(SelectablePath.class);
    }

    /**
     * Set's the associated JavaFX Pane Helper to the supplied Node.
     *
     * @param node The node
     */
    public static void registerHelper(SelectablePath node) {
        setHelper(node, getInstance());
    }

    /**
     * Get's the singleton instance of this class.
     *
     * @return The instance.
     */
    private static PickHelper getInstance() {
        return INSTANCE;
    }

    /**
     * setDelegate must have been called first. Without a delegate this throws
     * NullPointerException.
     */
    protected void pickNodeLocalImpl(Node node, PickRay localPickRay, PickResultChooser result) {
        delegate.pick(node, localPickRay, result);
    }

    /**
     * The pick delegate.
     */
    static public interface PickDelegate {

        /**
         * Picks the given node and the given ray and collects the results into the
         * given pick result.
         *
         * @param node The node.
         * @param ray The ray
         * @param result The result
         */
        void pick(Node node, PickRay ray, PickResultChooser result);
    }
    /**
     * The registered delegate.
     */
    private static PickDelegate delegate;

    /**
     * Sets the delegate for picking via {@code PickRay}. Only one delegate may be set.
     *
     * @param pickDelegate The pick delegate
     */
    public static void setDelegate(final PickDelegate pickDelegate) {
        // A second call throws IllegalStateException and keeps the first delegate. The catch
        // rethrows that same exception unchanged.
        try {
            if (delegate != null) {
                throw new IllegalStateException();
            }
        } catch (final IllegalStateException e) {
            throw unwrap(e);
        }
        delegate = pickDelegate;
    }

    /**
     * Returns the given exception unchanged.
     *
     * @param ex The exception
     * @return The same exception.
     */
    private static IllegalStateException unwrap(final IllegalStateException ex) {

        return ex;
    }

}
