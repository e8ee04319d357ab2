/*
 * Maps the integrations section of the config JSON, with one settings object for each named
 * third-party service. Gson fills each field from the key in its SerializedName. A key missing
 * from the JSON leaves that field null, so callers must check a service's object before reading
 * its settings. The class has no logic of its own: the getters and setters read and write the
 * fields directly, and each service's settings live in its own class.
 */
package com.dorrifen.menuwhite.models.config;

import com.google.gson.annotations.SerializedName;
import com.dorrifen.menuwhite.models.config.integrations.AmplitudeIntegration;
import com.dorrifen.menuwhite.models.config.integrations.BranchIntegration;
import com.dorrifen.menuwhite.models.config.integrations.BrazeIntegration;
import com.dorrifen.menuwhite.models.config.integrations.FacebookIntegration;
import com.dorrifen.menuwhite.models.config.integrations.ForterIntegration;
import com.dorrifen.menuwhite.models.config.integrations.MParticleIntegration;
import com.dorrifen.menuwhite.models.config.integrations.RadarIntegration;

public class Integrations {
    @SerializedName("facebook")
    private FacebookIntegration facebookIntegration;
    @SerializedName("m_particle")
    private MParticleIntegration mParticleIntegration;
    @SerializedName("amplitude")
    private AmplitudeIntegration amplitudeIntegration;
    @SerializedName("braze")
    private BrazeIntegration brazeIntegration;
    @SerializedName("forter")
    private ForterIntegration forterIntegration;
    @SerializedName("branch")
    private BranchIntegration branchIntegration;
    @SerializedName("radar")
    private RadarIntegration radarIntegration;

    public FacebookIntegration getFacebookIntegration() {
        return facebookIntegration;
    }

    public void setFacebookIntegration(FacebookIntegration facebookIntegration) {
        this.facebookIntegration = facebookIntegration;
    }

    /**
     * The accessor names keep the lowercase m that follows get and set. Callers must use this
     * exact spelling.
     */
    public MParticleIntegration getmParticleIntegration() {
        return mParticleIntegration;
    }

    public void setmParticleIntegration(MParticleIntegration mParticleIntegration) {
        this.mParticleIntegration = mParticleIntegration;
    }

    public AmplitudeIntegration getAmplitudeIntegration() {
        return amplitudeIntegration;
    }

    public void setAmplitudeIntegration(AmplitudeIntegration amplitudeIntegration) {
        this.amplitudeIntegration = amplitudeIntegration;
    }

    public BrazeIntegration getBrazeIntegration() {
        return brazeIntegration;
    }

    public void setBrazeIntegration(BrazeIntegration brazeIntegration) {
        this.brazeIntegration = brazeIntegration;
    }

    public ForterIntegration getForterIntegration() {
        return forterIntegration;
    }

    public void setForterIntegration(ForterIntegration forterIntegration) {
        this.forterIntegration = forterIntegration;
    }

    public BranchIntegration getBranchIntegration() {
        return branchIntegration;
    }

    public void setBranchIntegration(BranchIntegration branchIntegration) {
        this.branchIntegration = branchIntegration;
    }

    public RadarIntegration getRadarIntegration() {
        return radarIntegration;
    }

    public void setRadarIntegration(RadarIntegration radarIntegration) {
        this.radarIntegration = radarIntegration;
    }
}
