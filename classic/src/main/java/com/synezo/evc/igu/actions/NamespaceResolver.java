/*
 * A NamespaceContext that binds only the prefixes v, w and xsl to fixed namespace URIs; reverse
 * lookups by URI are not supported.
 */
package com.synezo.evc.igu.actions;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

class NamespaceResolver implements NamespaceContext
{
	final ReportAction owner;

	NamespaceResolver(ReportAction owner)
	{
		this.owner = owner;
	}

	public String getNamespaceURI( final String prefix )
	{
		if ( prefix == null )
		{
			throw new NullPointerException( "Null prefix" );
		}

		if ( "v".equals( prefix ) )
		{
			return "urn:schemas-microsoft-com:vml";
		}

		if ( "w".equals( prefix ) )
		{
			return "http://schemas.microsoft.com/office/word/2003/wordml";
		}

		if ( "xsl".equals( prefix ) )
		{
			return "http://www.w3.org/1999/XSL/Transform";
		}

		// Any other prefix returns the empty string, which the NamespaceContext contract uses for
		// an unbound prefix.
		return "";
	}

	public String getPrefix( final String uri )
	{
		throw new UnsupportedOperationException();
	}

	public Iterator getPrefixes( final String uri )
	{
		throw new UnsupportedOperationException();
	}
}
