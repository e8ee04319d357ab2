// Stand-in for mParticle's transaction attributes (see com/mparticle/MParticle.java); nothing is kept.
package com.mparticle.commerce;

public class TransactionAttributes {

    public void setRevenue(double revenue) {
    }

    public void setId(String id) {
    }

    public void setAffiliation(String affiliation) {
    }
}
