package com.synezo.usernote;

/**
 * The sharing server's connection state, as read by the shared widget libraries.
 */
public class f
{
	private static final f instance = new f();

	private f()
	{}

	/** The one instance. */
	public static f a()
	{
		return instance;
	}

	/** Whether the user-note session is connected (UsernoteSession.isConnected). */
	public boolean b()
	{
		return UsernoteSession.getInstance().isConnected();
	}
}
