/*
 * A mutable holder of six attribution strings, read and written through plain getters and setters.
 * Only the tags setter changes its input, so getTags returns one string rather than the list that
 * was passed in.
 */
package com.dorrifen.MenuAndroidApplication.analytics.ad;

import android.text.TextUtils;

import java.util.List;

/**
 * Ad attribution of the last attributed touch, filled by BranchUtils; tags are kept joined by
 * commas.
 */
public class AdAnalyticAttributes {

  private String adPartner;
  private String secondaryPublisher;
  private String campaign;
  private String channel;
  private String placement;
  /**
   * Written only by setTags, so it is null until that runs and afterwards always holds the joined
   * form.
   */
  private String tags;

  public String getAdPartner() {
    return adPartner;
  }

  public void setAdPartner(String adPartner) {
    this.adPartner = adPartner;
  }

  public String getSecondaryPublisher() {
    return secondaryPublisher;
  }

  public void setSecondaryPublisher(String secondaryPublisher) {
    this.secondaryPublisher = secondaryPublisher;
  }

  public String getCampaign() {
    return campaign;
  }

  public void setCampaign(String campaign) {
    this.campaign = campaign;
  }

  public String getChannel() {
    return channel;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public String getPlacement() {
    return placement;
  }

  public void setPlacement(String placement) {
    this.placement = placement;
  }

  public String getTags() {
    return tags;
  }

  /**
   * Each element is joined by its text, e.g. ["spring", "promo"] becomes "spring,promo"; an empty
   * list gives an empty string.
   */
  public void setTags(List<String> tags) {
    this.tags = TextUtils.join(",", tags);
  }
}
