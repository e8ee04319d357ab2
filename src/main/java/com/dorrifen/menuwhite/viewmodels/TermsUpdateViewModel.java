/*
 * Asks the core module whether the user must accept updated terms and turns the answer into
 * one-shot events: a success means no update is needed, an error whose custom code is 1016 means
 * an update is required, and any other error is also treated as not required. A separate call
 * records acceptance and fires termsAccepted when the server confirms it.
 */
package com.dorrifen.menuwhite.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.dorrifen.menuwhite.ErrorHelper;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.sdk.modules.MenuCoreModule;

public class TermsUpdateViewModel extends AndroidViewModel {
    private MenuCoreModule coreModule;

    private SingleLiveEvent _termsUpdateRequired = new SingleLiveEvent();
    private SingleLiveEvent _termsUpdateNotRequired = new SingleLiveEvent();
    private SingleLiveEvent _termsAccepted = new SingleLiveEvent();

    /**
     * The public fields refer to the same event objects as the underscored ones, so observers and
     * the callbacks below share each instance.
     */
    public SingleLiveEvent termsUpdateRequired = _termsUpdateRequired;
    public SingleLiveEvent termsUpdateNotRequired = _termsUpdateNotRequired;
    public SingleLiveEvent termsAccepted = _termsAccepted;

    public TermsUpdateViewModel(Application application, MenuCoreModule coreModule) {
        super(application);
        this.coreModule = coreModule;
    }

    public void checkTermsUpdate() {
        coreModule.checkTermsUpdate(baseResponse -> {
                    _termsUpdateNotRequired.call();
                },
                error -> {
                    int errorCustomCode = ErrorHelper.getCustomErrorCode(error);

                    // 1016: the server requires the user to accept updated terms
                    if (errorCustomCode == 1016) {
                        _termsUpdateRequired.call();
                    } else {
                        // This goes through the public alias, which is the same object as
                        // _termsUpdateNotRequired, so observers see the same event either way.
                        termsUpdateNotRequired.call();
                    }
                });
    }

    public void acceptTermsUpdate() {
        coreModule.acceptTermsUpdate(baseResponse -> {
                    termsAccepted.call();
                },
                null
        );
    }
}
