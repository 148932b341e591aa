package com.synezo.pcontrols;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;

/**
 * Starts the JavaFX toolkit once for all tests and runs test code on the FX thread.
 */
public final class Fx {

	private static final AtomicReference<Boolean> started = new AtomicReference<>(false);

	private Fx() {
	}

	public interface FxCall<T> {
		T call() throws Exception;
	}

	public interface FxRun {
		void run() throws Exception;
	}

	public static synchronized void start() throws InterruptedException {
		if (started.get()) {
			return;
		}
		CountDownLatch latch = new CountDownLatch(1);
		Platform.setImplicitExit(false);
		Platform.startup(latch::countDown);
		latch.await(30, TimeUnit.SECONDS);
		started.set(true);
	}

	/** Runs the code on the FX thread and waits for its result (or rethrows its failure). */
	public static <T> T call(FxCall<T> code) throws Exception {
		start();
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(code.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		try {
			return result.get(30, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			if (e.getCause() instanceof Exception) {
				throw (Exception) e.getCause();
			}
			throw new AssertionError(e.getCause());
		}
	}

	public static void run(FxRun code) throws Exception {
		call(() -> {
			code.run();
			return null;
		});
	}

	/** Lets the FX thread handle what is queued (layout, pulses) before going on. */
	public static void settle() throws Exception {
		for (int i = 0; i < 3; i++) {
			Thread.sleep(50);
			run(() -> { });
		}
	}
}
