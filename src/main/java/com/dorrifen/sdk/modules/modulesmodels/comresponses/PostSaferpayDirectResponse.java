/*
 * Declares no fields; everything it carries comes from BaseResponse.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

public class PostSaferpayDirectResponse extends BaseResponse<PostSaferpayDirectResponse> {

    public PostSaferpayDirectResponse() {
    }
}
