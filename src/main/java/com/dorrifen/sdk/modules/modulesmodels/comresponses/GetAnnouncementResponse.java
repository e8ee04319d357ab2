/*
 * Holds a single news item; getAnnouncement returns the news field of the nested data object.
 */
package com.dorrifen.sdk.modules.modulesmodels.comresponses;

import com.dorrifen.sdk.models.News;

public class GetAnnouncementResponse extends BaseResponse<GetAnnouncementResponse> {

    private News news;

    public News getAnnouncement() {
        return data.news;
    }

}
