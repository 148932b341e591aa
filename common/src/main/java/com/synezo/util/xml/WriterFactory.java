package com.synezo.util.xml;

/**
 * Hands out the writers that write the program's XML files.
 */
public class WriterFactory {

	private static final WriterFactory INSTANCE = new WriterFactory();

	public static WriterFactory getWriterFactory() {
		return INSTANCE;
	}

	public JiMWriter getWriter() {
		return new JiMWriter();
	}
}
