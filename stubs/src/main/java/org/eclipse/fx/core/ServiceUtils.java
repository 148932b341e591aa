package org.eclipse.fx.core;

import java.util.Optional;
import java.util.ServiceLoader;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;

/**
 * Stand-in for e(fx)clipse's ServiceUtils, which no registry serves; it holds only the member this
 * program calls. The ThreadSynchronize service runs code on the JavaFX application thread; any other
 * service is looked up through {@link ServiceLoader}.
 */
public final class ServiceUtils {

	private static final ThreadSynchronize JAVAFX_THREAD = new ThreadSynchronize() {
		@Override
		public void syncExec(Runnable runnable) {
			if (Platform.isFxApplicationThread()) {
				runnable.run();
				return;
			}
			FutureTask<Void> task = new FutureTask<Void>(runnable, null);
			Platform.runLater(task);
			try {
				task.get();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (ExecutionException e) {
				throw new IllegalStateException(e.getCause());
			}
		}
	};

	private ServiceUtils() {
	}

	/**
	 * Returns the service of the given type, or an empty optional when none is registered.
	 */
	public static <S> Optional<S> getService(Class<S> serviceClass) {
		if (serviceClass == ThreadSynchronize.class) {
			return Optional.of(serviceClass.cast(JAVAFX_THREAD));
		}
		return ServiceLoader.load(serviceClass).findFirst();
	}
}
