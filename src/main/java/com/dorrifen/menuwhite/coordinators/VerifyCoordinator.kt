/*
 * A coordinator with one step: code entry for a new email address.
 */
package com.dorrifen.menuwhite.coordinators

interface VerifyCoordinator : BaseCoordinator {
    fun goToVerifyEmailEnterCode(newUserEmail: String)
}
