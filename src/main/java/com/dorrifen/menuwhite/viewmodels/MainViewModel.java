package com.dorrifen.menuwhite.viewmodels;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.android.volley.VolleyError;
import com.dorrifen.menuwhite.common.SingleLiveEvent;
import com.dorrifen.sdk.models.AnnouncementType;
import com.dorrifen.sdk.models.News;
import com.dorrifen.sdk.modules.MenuCoreModule;
import com.dorrifen.sdk.utils.Preferences;

/**
 * Drives the announcement popup and reports its request errors to the main screen.
 */
public class MainViewModel extends AndroidViewModel {

    private MenuCoreModule coreModule;

    private final SingleLiveEvent<News> _showAnnouncement = new SingleLiveEvent<>();
    private final SingleLiveEvent<VolleyError> _showErrorMessage = new SingleLiveEvent<>();

    public final LiveData<News> showAnnouncement = _showAnnouncement;
    public final LiveData<VolleyError> showErrorMessage = _showErrorMessage;

    public MainViewModel(@NonNull Application application, MenuCoreModule menuCoreModule) {
        super(application);
        this.coreModule = menuCoreModule;
    }

    /**
     * Calls a request to the API for receiving an announcement news
     * If the response returns an announcement,
     * checks whether it should be shown to the user or not
     */
    public void checkAnnouncement() {
        // The request is skipped once an announcement has been posted. That event still holds a
        // value, so a repeated check, such as one after a configuration change, does not refetch.
        if (_showAnnouncement.getValue() == null) {
            coreModule.getAnnouncement(announcementResponse -> {
                if (announcementResponse != null && announcementResponse.getAnnouncement() != null && shouldShowAnnouncement(announcementResponse.getAnnouncement())) {
                    // The announcement is saved before it is posted. This makes the
                    // SHOW_ON_FIRST_LOAD check treat it as already seen on later loads.
                    Preferences.saveAnnouncement(getApplication(), announcementResponse.getAnnouncement());
                    _showAnnouncement.postValue(announcementResponse.getAnnouncement());
                }
            }, error -> {
                _showErrorMessage.postValue(error);
            });
        }
    }

    /**
     * Checks multiple rules to determine whether an announcement should be shown to the user.
     * - if the announcement type is "SHOW_ON_FIRST_LOAD", and this is the first time the user sees it, it will show.
     * - if the announcement type is "SHOW_ON_EVERY_PAGE", it will show on every page.
     *
     * @param newAnnouncement - the announcement received from the API.
     */
    private boolean shouldShowAnnouncement(News newAnnouncement) {
        // SHOW_ON_EVERY_PAGE bypasses the seen-before check. The announcement must also be flagged
        // as an announcement and be active.
        return newAnnouncement.isAnnouncement()
                && newAnnouncement.isActive()
                && ((newAnnouncement.getAnnouncementType() == AnnouncementType.SHOW_ON_FIRST_LOAD
                && !isAnnouncementShownBefore(newAnnouncement))
                || newAnnouncement.getAnnouncementType() == AnnouncementType.SHOW_ON_EVERY_PAGE);
    }

    private boolean isAnnouncementShownBefore(News newAnnouncement) {
        // The announcement counts as seen only when it equals the one last saved in Preferences.
        // Saving a newer one therefore makes an older one show again.
        return newAnnouncement.equals(Preferences.getAnnouncement(getApplication()));
    }
}
