/*
 * Groups all versions of a requirement under one code and names the active one.
 */
package com.synezo.prototyper.api.requirement;

import java.util.List;

public interface IRootRequirement {
    public String getApiCode();
    public List<IRequirement> getApiVersions();
    public IRequirement getApiActiveVersion();
}
