/*
 * Lazily created singleton that runs the local HTTP server on a ReportingThread and makes the
 * constructing thread wait until that server listens or gives up. The server thread tries the
 * fixed default port first and falls back to port 0. startFailed tells the waiting loop that both
 * attempts failed. addPrototype needs a live server, and after stop the port reads -1.
 */
package com.synezo.webserver;

import com.synezo.evc.gui.main.dialogs.task.ReportingThread;
import com.synezo.utils.logs.AppLoggers;

import java.io.File;
import java.io.IOException;

public class WebServerManager implements Runnable{

	private static WebServerManager instance;

	/**
	 * Creating the instance starts the server and blocks until it listens or fails, so the first call waits
	 * for startup.
	 */
	public static WebServerManager getInstance() {
		if (instance == null) {
			instance = new WebServerManager();
		}
		return instance;
	}

	private WebServerManager() {
		super();
		startAndWait();
	}

	private void startThread() {
		serverThread = new ReportingThread(this);
		serverThread.start();
	}

	private static final int DEFAULT_PORT = 21303;

	private Thread serverThread;

	/**
	 * Volatile because the server thread writes it and the constructing thread polls it.
	 */
	private volatile boolean startFailed;

	private LocalHttpServer server;

	public boolean isRunning() {
		if (server != null) {
			// A port of -1 is treated as not bound, so being alive alone does not count as
			// running.
			if (server.isAlive() && server.getListeningPort() != -1) {
				return true;
			}
		}
		return false;
	}

	public int getPort() {
		return isRunning() ? server.getListeningPort() : -1;
	}

	@Override
	public void run() {
		startServer();
	}

	public void addPrototype(String pathToPrototype) {
		// After stop the server field is null, so this call then throws a NullPointerException.
		server.addPrototype(new File(pathToPrototype));
		AppLoggers.prototyperLogger.info("Prototype added to server; " + pathToPrototype);
	}

	public void stop() {
		stopServer();
	}

	private void startAndWait() {
		long time = System.currentTimeMillis();
		startThread();
		// Polls every 50 ms until the server thread has bound a port or has failed to.
		while (!isRunning() && !startFailed) {
			AppLoggers.prototyperLogger.info("server not started");
			try {
				// An interrupt is ignored and the loop keeps polling.
				Thread.currentThread().sleep(50);
			} catch (InterruptedException e) {
			}
		}; // busy waiting until the server is listening
		long elapsedTime = System.currentTimeMillis() - time;
		AppLoggers.prototyperLogger.info("server started at port: " + getPort() + " " + elapsedTime + "ms");

	}

	private void startServer() {

		final int port = DEFAULT_PORT;
		server = LocalHttpServer.create(port);
		try {
			server.start(5000, false);
		} catch (IOException ioe) {
			AppLoggers.prototyperLogger.info("Fail to create server on default port: " + port);

			// Port 0 lets the operating system choose any free port, and getPort reports the one
			// chosen.
			server = LocalHttpServer.create(0);
			try {
				server.start(5000, false);
			} catch (IOException e) {
				AppLoggers.prototyperLogger.info("Fail to create server on random available port");
				startFailed = true;
				return;
			}
		}
		AppLoggers.prototyperLogger.info("Server started, Hit Enter to stop. " + server.getListeningPort() + " ");
	}

	private void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

}
