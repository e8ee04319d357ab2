/*
 * Holds a list of local string resources handed in at construction; unlike its siblings, it stores
 * and returns its own field and never touches the inherited data object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.data.local.StringResource;

import java.util.List;

public class GetStringResourcesResponse extends BaseResponse<GetStringResourcesResponse>{

    private List<StringResource> stringResources;

    public List<StringResource> getStringResources() {
        return stringResources;
    }

    public GetStringResourcesResponse(List<StringResource> stringResources) {
        this.stringResources = stringResources;
    }

}
