/*
 * Pairs a brand Demographic with an account Demographic. Both are fixed at construction and
 * returned by the getters as the same references.
 */
package com.dorrifen.menuwhite.data;

import com.dorrifen.sdk.models.Demographic;

public class DemographicData {
    private Demographic brandDemographic;
    private Demographic accountDemographic;

    public DemographicData(Demographic brandDemographic, Demographic accountDemographic){
        this.brandDemographic = brandDemographic;
        this.accountDemographic = accountDemographic;
    }

    public Demographic getBrandDemographic() {
        return brandDemographic;
    }

    public Demographic getAccountDemographic() {
        return accountDemographic;
    }
}
