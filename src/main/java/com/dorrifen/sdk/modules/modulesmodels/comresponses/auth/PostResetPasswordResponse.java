/*
 * Reset-password response whose info message is taken from the nested data object instead of from
 * this instance.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.auth;

import com.dorrifen.sdk.modules.modulesmodels.commodels.InfoMessage;
import com.dorrifen.sdk.modules.modulesmodels.comresponses.BaseDataResponse;

public class PostResetPasswordResponse extends BaseDataResponse<BaseDataResponse> {

    @Override
    public InfoMessage getInfoMessage() {
        return data.getInfoMessage();
    }
}
