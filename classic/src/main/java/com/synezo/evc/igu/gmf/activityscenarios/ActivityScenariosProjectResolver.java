/*
 * Finds the project model that owns an activity scenario by reading the project name out of the
 * URI of the scenario's resource.
 */
package com.synezo.evc.igu.gmf.activityscenarios;

import com.synezo.evc.igu.activityscenarios.ActivityScenario;
import com.synezo.evc.model.projects.EVCProjectManagerModel;
import com.synezo.evc.vp.model.VpProjectModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.eclipse.emf.common.util.URI;

public class ActivityScenariosProjectResolver
{
	public static VpProjectModel findProject( ActivityScenario as )
	{
		URI uri = as.eResource( ).getURI( );
		String[] segments = uri.segments( );
		String nomprojecte = null;
		for( int i = 0; i < segments.length; i++ )
		{
			// Keeps only the text after the last backslash, or the whole segment if it has none.
			String name = segments[ i ].substring( segments[ i ]
					.lastIndexOf( "\\" ) + 1 );
			try
			{
				// Reverses percent-encoding, so "project_Alpha%20One" becomes "project_Alpha One";
				// Java always supports UTF-8, so the catch is never reached.
				name = URLDecoder.decode( name, "UTF-8" );
				
			}
			catch( UnsupportedEncodingException e )
			{
				// Should never happen
			}
			if( name.startsWith( "project_" ) )
			{
				// The first matching segment wins; dropping the eight-character "project_" prefix
				// leaves "Alpha One".
				nomprojecte = name.substring( 8, name.length( ) );
				break;
			}
		}
		EVCProjectManagerModel x = EVCProjectManagerModel.getEvcProjectManagerModel( );	
		return ( VpProjectModel ) x.getItem( nomprojecte );
	}
}
