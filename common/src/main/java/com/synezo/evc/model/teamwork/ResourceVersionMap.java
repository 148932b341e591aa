package com.synezo.evc.model.teamwork;

import com.synezo.evc.model.projects.ProjectVersion;

import java.util.HashMap;
import java.util.Set;

/**
 * Map of the versions of the resources.
 * If an entry does not exists, the baseVersion is used
 */
public class ResourceVersionMap {

	private HashMap<String, ProjectVersion> versions;
	
	private ProjectVersion baseVersion;
	
	public ResourceVersionMap(ProjectVersion baseVersion)
	{
		this.baseVersion = baseVersion;
		
		versions = new HashMap<String, ProjectVersion>();
	}
	
	/**
	 * Indicates a Version that has been added/modified by a resource id
	 * If the resource already exists, only the most recent change is taken into account
	 * @param resource the id of the resource
	 * @param version the version in which it has been added/modified
	 */
	public void putVersion(String resource, ProjectVersion version)
	{
	    // Keys are lower-cased, so ids are case-insensitive and getResourceIds returns lower-case
	    // ids.
	    String k = resource.toLowerCase();
		if(versions.get(k) != null)
		{
			// Only a strictly newer version replaces the stored one; equal or older versions are
			// ignored.
			if(versions.get(k).compareTo(version) < 0)
			{
				versions.put(k, version);
			}
		}
		else
		{
			versions.put(k, version);
		}
	}
	
	/**
	 * Indicates that a resource has been deleted using its id
	 * @param resource the id of the resource
	 */
	public void removeVersion(String resource)
	{
		versions.remove(resource.toLowerCase());
	}
	
	/**
	 * Retrieves the version of a resource given its id
	 * @param resourceId the if of the resopurce
	 * @return the version corresponding to the resoruce, either an added/modified version or the baseVersion
	 */
	public ProjectVersion getVersion(String resourceId)
	{
		String s = resourceId.toLowerCase();
		if(versions.get(s) != null)
		{
			return versions.get(s);
		}
		else
		{
			return baseVersion;
		}
	}
	
	/**
	 * Gets all modified resource ids contained
	 * @return the set of all the modified resource ids
	 */
	public Set<String> getResourceIds()
	{
		// Returns the map's live key view. Adding a new id while iterating it throws
		// ConcurrentModificationException.
		return versions.keySet();
	}
	
	/**
	 * Checks if exists any version of the resource
	 * @param id the id of the resource to check
	 * @return true if the resource is in the map false otherwise
	 */
	public boolean containsResource(String id)
	{
		// A null id gives false here, while the other lookups call toLowerCase on it directly.
		return id != null && versions.containsKey(id.toLowerCase());
	}

	public ProjectVersion getBaseVersion() 
	{
		return baseVersion;
	}

	public void setBaseVersion(ProjectVersion baseVersion) 
	{
		this.baseVersion = baseVersion;
	}

	/** The ids of the resources the user may open; null while every resource is open to the user. */
	private Set<String> accessibleIds;

	public void setAccessibleIds(Set<String> accessibleIds)
	{
		this.accessibleIds = accessibleIds;
	}

	/**
	 * Checks whether the user may open the resource
	 * @param id the id of the resource to check
	 * @return true if every resource is open or the id is among the accessible ones
	 */
	public boolean hasAccess(String id)
	{
		return accessibleIds == null || accessibleIds.contains(id.toLowerCase());
	}
}
