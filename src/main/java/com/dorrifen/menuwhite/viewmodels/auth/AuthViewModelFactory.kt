/*
 * Factory for AuthViewModel; create ignores the requested modelClass and always returns a new
 * AuthViewModel cast to T.
 */
package com.dorrifen.menuwhite.viewmodels.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AuthViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AuthViewModel() as T
    }
}
