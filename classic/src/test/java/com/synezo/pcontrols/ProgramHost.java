package com.synezo.pcontrols;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;

import stubs.launcher.EclipseLauncher;

/**
 * The program's host for a test class: the framework started as the Eclipse launcher starts it, and the
 * program's bundle, through which the test's nested class InHost is loaded and its static methods run,
 * so that the controls reach the editor's images through their bundle. InHost answers plain values.
 */
public final class ProgramHost {

	private final Bundle bundle;

	private final String hostClass;

	private ProgramHost(Bundle bundle, String hostClass) {
		this.bundle = bundle;
		this.hostClass = hostClass;
	}

	/**
	 * Starts the framework with its configuration and instance areas in target/host/TEST
	 */
	public static ProgramHost start(Class<?> test) throws Exception {
		File area = new File(System.getProperty("basedir", ".."), "target/host/" + test.getSimpleName());
		System.setProperty("osgi.configuration.area", new File(area, "configuration").toURI().toString());
		System.setProperty("osgi.instance.area", new File(area, "workspace").toURI().toString());
		return new ProgramHost(EclipseLauncher.startProgramBundle("-clean", "-consoleLog"), test.getName() + "$InHost");
	}

	/**
	 * Runs the static method of InHost in the host and answers its result
	 */
	public Object call(String method) throws Throwable {
		return call(hostClass, method);
	}

	/**
	 * Runs the static method of the class named in the host and answers its result
	 */
	public Object call(String className, String method) throws Throwable {
		try {
			Method run = bundle.loadClass(className).getDeclaredMethod(method);
			run.setAccessible(true);
			return run.invoke(null);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	public void stop() throws Exception {
		EclipseStarter.shutdown();
	}
}
