/*
 * Exposes the exists flag from the nested data object; Gson leaves it false when the key is
 * absent.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.auth;

import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseResponse;

public class PostCheckEmailResponse extends BaseResponse<PostCheckEmailResponse> {


    private boolean exists;

    public boolean exists() {
        return data.exists;
    }
}
