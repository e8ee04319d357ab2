/*
 * Refresh-token response; inherits the account and token getters unchanged.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses.auth;

public class GetRefreshTokenResponse extends BaseAuthenticationResponse {
}
