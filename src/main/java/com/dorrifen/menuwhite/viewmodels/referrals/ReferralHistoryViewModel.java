/*
 * Loads the referral history every time onResume is called. It keeps only entries whose status is
 * "success", ignoring case, and publishes that list together with a flag for the empty state. The
 * progress event fires on success and on error alike, and an error also switches on the empty
 * message.
 */
package com.dorrifen.menuwhite.viewmodels.referrals;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.sdk.models.Referral;
import com.dorrifen.sdk.modules.MenuCoreModule;

import java.util.List;
import java.util.stream.Collectors;

public class ReferralHistoryViewModel extends AndroidViewModel {

    private final SingleLiveEvent _hideProgressBar = new SingleLiveEvent();
    private final MutableLiveData<VolleyError> _showResponseErrorMessage = new MutableLiveData<>();
    private final MutableLiveData<List<Referral>> _referrals = new MutableLiveData<>();
    private final MutableLiveData<Boolean> _showEmptyMessage = new MutableLiveData<>();

    public final LiveData hideProgressBar = _hideProgressBar;
    public final LiveData<VolleyError> showResponseErrorMessage = _showResponseErrorMessage;
    public final LiveData<List<Referral>> referrals = _referrals;
    public final LiveData<Boolean> showEmptyMessage = _showEmptyMessage;

    private MenuCoreModule coreModule;
    public static final String SUCCESS = "success";

    public ReferralHistoryViewModel(Application application, MenuCoreModule coreModule) {
        super(application);

        this.coreModule = coreModule;
    }

    private void getReferralsHistory(){

        coreModule.getReferralsHistory((referralsHistoryResponse -> {
                    _hideProgressBar.call();
                    List<Referral> references = filterReferralHistoryItems(referralsHistoryResponse.getReferrals());
                    _referrals.postValue(references);
                    // The flag comes from the filtered list: [success, pending] gives one item and
                    // false, while [pending] gives an empty list and true.
                    _showEmptyMessage.postValue(references.isEmpty());
                }),
                (error) -> {
                    _hideProgressBar.call();
                    _showEmptyMessage.postValue(true);
                });
    }

    /**
     * Each call sends a fresh request; earlier results are not reused.
     */
    public void onResume() {
        getReferralsHistory();
    }

    private List<Referral> filterReferralHistoryItems(List<Referral> list){
        // The comparison ignores case, so "SUCCESS" and "Success" are both kept.
        return list.stream().filter(item -> item.getStatus().equalsIgnoreCase(SUCCESS)).collect(Collectors.toList());
    }
}
