package org.eclipse.fx.ui.workbench.fx;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.eclipse.core.internal.runtime.Activator;
import org.eclipse.core.internal.runtime.PlatformActivator;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.connect.FrameworkUtilHelper;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.wiring.FrameworkWiring;

/**
 * Part of the e(fx)clipse stand-in: what the Eclipse launcher does before it runs an application.
 * {@link #start()} starts the served OSGi framework (Equinox) once per JVM with the "osgi.*"
 * system properties; where they don't name them, the install area is the working directory, the
 * instance area the folder "workspace" in the user's home and the configuration area a new
 * temporary folder. It then starts the served org.eclipse.equinox.common and
 * org.eclipse.core.runtime on the framework, so that {@code Platform} and {@code FileLocator} answer,
 * and installs and resolves as bundles the class folders of the class path whose
 * META-INF/MANIFEST.MF names a Bundle-SymbolicName, so that {@code Platform.getBundle} finds
 * them. {@link #stop()} stops them and the framework and deletes the temporary configuration area.
 * <p>
 * As the {@link FrameworkUtilHelper} of the class path, it answers the system bundle for the
 * classes of the class path while the framework runs.
 */
public final class FrameworkLauncher implements FrameworkUtilHelper {

	private static final String MANIFEST = "META-INF/MANIFEST.MF";

	private static Framework framework;
	private static Activator commonActivator;
	private static PlatformActivator runtimeActivator;
	private static Path temporaryConfigurationArea;

	@Override
	public Optional<Bundle> getBundle(Class<?> classFromBundle) {
		Framework running = framework;
		return Optional.ofNullable(running != null && running.getState() == Bundle.ACTIVE ? running : null);
	}

	/**
	 * Starts the framework and the runtime on it, unless this JVM has already started them.
	 */
	static synchronized void start() throws Exception {
		if (framework != null) {
			return;
		}
		Map<String, String> properties = new HashMap<String, String>();
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("osgi.")) {
				properties.put(name, System.getProperty(name));
			}
		}
		properties.putIfAbsent("osgi.install.area", new File("").getAbsoluteFile().toURI().toString());
		properties.putIfAbsent("osgi.instance.area",
				new File(System.getProperty("user.home"), "workspace").toURI().toString());
		if (!properties.containsKey("osgi.configuration.area")) {
			temporaryConfigurationArea = Files.createTempDirectory("osgi-configuration");
			properties.put("osgi.configuration.area", temporaryConfigurationArea.toUri().toString());
		}
		framework = new EquinoxFactory().newFramework(properties);
		framework.init();
		framework.start();
		BundleContext context = framework.getBundleContext();
		commonActivator = new Activator();
		commonActivator.start(context);
		runtimeActivator = new PlatformActivator();
		runtimeActivator.start(context);

		List<Bundle> bundles = new ArrayList<Bundle>();
		Enumeration<URL> manifests = FrameworkLauncher.class.getClassLoader().getResources(MANIFEST);
		while (manifests.hasMoreElements()) {
			URL manifest = manifests.nextElement();
			String location = manifest.toString();
			if (location.startsWith("file:") && location.endsWith("/" + MANIFEST) && namesBundle(manifest)) {
				bundles.add(context.installBundle("reference:" + location.substring(0, location.length() - MANIFEST.length())));
			}
		}
		framework.adapt(FrameworkWiring.class).resolveBundles(bundles);
	}

	private static boolean namesBundle(URL manifest) throws IOException {
		try (InputStream in = manifest.openStream()) {
			return new Manifest(in).getMainAttributes().getValue("Bundle-SymbolicName") != null;
		}
	}

	/**
	 * Stops the runtime and the framework that {@link #start()} started.
	 */
	static synchronized void stop() throws Exception {
		if (framework == null) {
			return;
		}
		BundleContext context = framework.getBundleContext();
		runtimeActivator.stop(context);
		commonActivator.stop(context);
		framework.stop();
		framework.waitForStop(0);
		if (temporaryConfigurationArea != null) {
			try (Stream<Path> files = Files.walk(temporaryConfigurationArea)) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}
}
