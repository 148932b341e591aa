/*
 * Runs an SWT event loop on the calling thread's Display until the first flag of a shared
 * two-element array turns false. Before looping, it queues a LicenseExpiryRunnable on the AWT
 * event queue, which receives that array, this runner, the frame and the display.
 */
package com.synezo.evc.igu.main;

import java.awt.EventQueue;
import java.awt.Frame;

import org.eclipse.swt.widgets.Display;

class EventLoopRunner implements Runnable
{
	private final Frame frame;
	final Application application;

	EventLoopRunner(final Application application,final  Frame frame)
	{
		this.application = application;
		this.frame = frame;
	}

	public void run ()
	{
		final Display display = Display.getCurrent();
		// An array is used so that the runnable on the AWT thread can change flags this loop
		// reads.
		final boolean[] running = new boolean[2];
		running[0] = true;
		running[1] = true;
		EventQueue.invokeLater (new LicenseExpiryRunnable(this, frame, display, running)       );

		while (running[0])
		{
			try
			{
				// The loop sleeps only when no event was dispatched, so queued events are drained
				// before it waits.
				if (display.readAndDispatch() == false)
				{
					display.sleep();
				}
			}
			catch (Throwable t)
			{
				// errors are ignored so the loop keeps running
			}
		}

	}

	static Application getApplication(EventLoopRunner runner)
	{
		return runner.application;
	}
}
