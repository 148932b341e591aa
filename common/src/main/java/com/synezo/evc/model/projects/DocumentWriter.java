/*
 * Static helpers that write model values into JDOM elements as child text or attributes,
 * collecting problems instead of stopping. Each writer reads its value through a supplier or
 * argument. A null or failing read is added to the caller's recovered list, and a default is
 * written in its place when one is given. Bounds become left/top plus width/height attributes on
 * one element, written through writePoint and writeSize. Exceptions that escape are rethrown
 * unchecked by rethrow, so callers see no declared checked exceptions.
 */
package com.synezo.evc.model.projects;

import com.synezo.evc.model.Bounds;
import com.synezo.evc.model.Point;
import com.synezo.evc.model.Size;
import com.synezo.siteXmlDef.model.ModelElement;
import com.synezo.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.jdom2.Element;

public class DocumentWriter
{
	public static Element addTextElement (String name, Element parent, Supplier<String> source, String defaultValue, List<Exception> recovered)
	{
		return addTextElement(name, parent, source, () -> defaultValue, recovered);
	}

	/**
	 * Creates the element and fills its text through setElementText. It attaches the element to
	 * parent only when parent is non-null, so a null parent returns a detached element. A failure
	 * from the default supplier reaches this method and is rethrown unchecked.
	 */
	public static Element addTextElement (String name, Element parent, Supplier<String> source, Supplier<String> defaultSource, List<Exception> recovered)
	{
		try
		{
			Element out = new Element(name);
			try
			{
				setElementText(source, defaultSource, out, recovered);

				if (parent != null)
				{
					parent.addContent(out);
				}

				return out;
			}
			catch (Exception e)
			{
				throw unwrap(e);
			}
		}
		catch (Exception e)
		{
			throw rethrow(e);
		}
	}

	public static void setElementText (Supplier<String> source, Supplier<String> defaultSource, Element out, List<Exception> recovered)
	{
		try
		{
			try
			{
				String value = source.get();

				try
				{
					// A null value is turned into an exception so that it takes the same recovery
					// path as a failing supplier.
					if (value == null)
					{
						throw new NullPointerException();
					}
				}
				catch (Exception e)
				{
					throw unwrap(e);
				}

				out.setText(value);
			}
			catch (Exception e)
			{
				// The original failure is recorded first, and with a null defaultSource the
				// element gets no text. An exception from defaultSource itself is not recorded; it
				// propagates to the caller.
				try
				{
					recovered.add(e);
					if (defaultSource != null)
					{
						out.setText(defaultSource.get());
					}
				}
				catch (Exception e1)
				{
					throw unwrap(e1);
				}
			}
		}
		catch (Exception e)
		{
			throw rethrow(e);
		}
	}


	public static void setAttribute (String name, Element out, Supplier<String> source, String defaultValue, List<Exception> recovered)
	{
		setAttribute(name, out, source, () -> defaultValue, recovered);
	}

	/**
	 * Unlike setElementText, a failing default is swallowed here, and a null default leaves the
	 * attribute unset rather than writing an empty value.
	 */
	public static void setAttribute (String name, Element out, Supplier<String> source, Supplier<String> defaultSource, List<Exception> recovered)
	{
		try
		{
			String value = source.get();

			try
			{
				if (value == null)
				{
					throw new NullPointerException();
				}
			}
			catch (Exception e1)
			{
				throw unwrap(e1);
			}

			out.setAttribute(name, value);
		}
		catch (Exception e)
		{
			recovered.add(e);

			try
			{
				if (defaultSource != null && defaultSource.get() != null)
				{
					out.setAttribute(name, defaultSource.get());
				}
			}
			catch (Exception e1)
			{
				// give up
			}
		}
	}

	public static void writeId (ModelElement element, Element target, List<Exception> recovered)
	{
		// The fallback UUID is generated on every call, even when the element already has one, and
		// it is never stored back on the element.
		setAttribute("id", target, () -> element.getUuid(), ModelElement.generateUuid(), recovered);
	}

	/**
	 * Keeps the element and the written id consistent. A missing UUID is generated, set on the
	 * element and recorded in state as an override. If anything fails, a fresh UUID is written and
	 * recorded as the override but not set on the element.
	 */
	public static void writeId (ModelElement element, Element target, List<Exception> recovered, ProjectState state)
	{
		try
		{
			String value = element.getUuid();

			try
			{
				if (value == null)
				{
					element.setUuid(ModelElement.generateUuid());
					state.putUuidOverride(element, element.getUuid());
					value = element.getUuid();
				}
			}
			catch (Exception e1)
			{
				throw unwrap(e1);
			}

			target.setAttribute("id", value);
		}
		catch (Exception e)
		{
			recovered.add(e);

			String uuid = ModelElement.generateUuid();
			target.setAttribute("id", uuid);
			state.putUuidOverride(element, uuid);
		}
	}

	/**
	 * For a null b the error is recorded, and defaultValue is then written with a throwaway list,
	 * so problems in the default go unreported.
	 */
	public static void writeBounds (Bounds b, Bounds defaultValue, Element target, List<Exception> recovered)
	{
		try
		{
			if (b != null)
			{
				writePoint(b.getTopLeft(), null, target, recovered);
				writeSize(b.getSize(), null, target, recovered);
			}
			else
			{
				recovered.add(new NullPointerException("null Bounds"));
				if (defaultValue != null)
				{
					writeBounds(defaultValue, null, target, new ArrayList<Exception>());
				}
			}
		}
		catch (Exception e)
		{
			throw rethrow(e);
		}
	}

	public static void writeSize (Pair<String, String> tags, Size s, Size defaultValue, Element target, List<Exception> recovered)
	{
		try
		{
			if (s != null)
			{
				// Double.toString keeps the decimal form: a 100 by 50 size gives width="100.0"
				// height="50.0".
				target.setAttribute(tags.first, Double.toString(s.width));
				target.setAttribute(tags.second, Double.toString(s.height));
			}
			else
			{
				recovered.add(new NullPointerException("null Size"));
				if (defaultValue != null)
				{
					writeSize(tags, defaultValue, null, target, recovered);
				}
			}
		}
		catch (Exception e)
		{
			throw rethrow(e);
		}
	}

	public static void writePoint (Pair<String, String> tags, Point p, Point defaultValue, Element target, List<Exception> recovered)
	{
		try
		{
			if (p != null)
			{
				target.setAttribute(tags.first, Double.toString(p.x));
				target.setAttribute(tags.second, Double.toString(p.y));
			}
			else
			{
				recovered.add(new NullPointerException("null Point"));
				if (defaultValue != null)
				{
					writePoint(tags, defaultValue, null, target, new ArrayList<Exception>());
				}
			}
		}
		catch (Exception e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * equivalent to {@code writeSize(new Pair<>("width", "height"), s, defaultValue, target, recovered);}
	 */
	public static void writeSize (Size s, Size defaultValue, Element target, List<Exception> recovered)
	{
		writeSize(new Pair<>("width", "height"), s, defaultValue, target, recovered);
	}

	/**
	 * equivalent to {@code writePoint(new Pair<>("left", "top"), p, defaultValue, target, recovered);}
	 */
	public static void writePoint (Point p, Point defaultValue, Element target, List<Exception> recovered)
	{
		writePoint(new Pair<>("left", "top"), p, defaultValue, target, recovered);
	}

	private static Exception unwrap (Exception e)
	{
		return e;
	}

	// Rethrows any throwable without having to declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow (Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
