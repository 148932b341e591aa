package com.synezo.prototyper.api;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 *
 * Simple API to connect with EVC components. This API is based on
 * the reflection maintaining the correct decoupling between EVC and this project.
 */
public abstract class API {

    static Finder contextFinder;

    public static final String version = "1.1.0";

    static {
        // Constructing a SecurityManager subclass is permission-checked when a security manager is
        // installed. Doing it privileged keeps class initialization from failing for
        // less-privileged callers.
        AccessController.doPrivileged(new PrivilegedAction<Void>() {
            @Override
            public Void run() {
                contextFinder = new Finder();
                return null;
            }
        });
    }

    /**
     * Class that provides access to the getClassContext() method to obtain the
     * class that has called the current method.
     */
    static final class Finder extends SecurityManager {
        /**
         * This widens the method from protected to public, so that API can read the call stack.
         */
        @Override
        public Class<?>[] getClassContext() {
            return super.getClassContext();
        }
    }

    private API(){
        super();
    }

    /**
     * Gets evcProjectManagerModel
     *
     * @throws Exception  if an exception occur
     */
    public static IPrototypeLoader getPrototypeLoader() throws Exception {
        Class[] contexts = contextFinder.getClassContext();
        // Index 2 is read as the direct caller of this method, so a wrapper in between shifts it.
        // A caller loaded by the bootstrap loader has a null loader here.
        ClassLoader callerLoader = contexts[2].getClassLoader();
        // The class is resolved by name through the caller's loader, so this module needs no
        // compile-time link to it.
        Class loader = callerLoader.loadClass("com.synezo.evc.model.projects.EVCProjectManagerModel");
        return (IPrototypeLoader)loader.getMethod("getEvcProjectManagerModel").invoke(null);
    }
}
