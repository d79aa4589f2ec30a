// Stand-in for the TopOn ad SDK's ad info (the SDK can't be had here): describes one show of an ad of the placement it was loaded for; toString is JSON.
package com.anythink.core.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class ATAdInfo {
    /** The ad network every placement is filled from here (15 and 8 are the ones AdManager names); a run may change it. */
    public static volatile int fillNetworkFirmId = 15;

    private final String placementId;
    private final int networkFirmId;
    private final String showId = UUID.randomUUID().toString();

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
        this.networkFirmId = fillNetworkFirmId;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public String getAdsourceId() {
        return networkFirmId + "-" + placementId;
    }

    // No bidding here: the stand-in's ads carry no price.
    public double getEcpm() {
        return 0;
    }

    public String getEcpmPrecision() {
        return "estimated";
    }

    public String getCurrency() {
        return "CNY";
    }

    public int isHeaderBiddingAdsource() {
        return 0;
    }

    public double getPublisherRevenue() {
        return getEcpm() / 1000;
    }

    public String getCountry() {
        return "CN";
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    public String getShowId() {
        return showId;
    }

    public String getScenarioRewardName() {
        return "reward";
    }

    public int getScenarioRewardNumber() {
        return 1;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("networkFirmId", networkFirmId);
            json.put("networkPlacementId", getNetworkPlacementId());
            json.put("adsourceId", getAdsourceId());
            json.put("ecpm", getEcpm());
            json.put("ecpmPrecision", getEcpmPrecision());
            json.put("currency", getCurrency());
            json.put("publisherRevenue", getPublisherRevenue());
            json.put("country", getCountry());
            json.put("topOnPlacementId", placementId);
            json.put("showId", showId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
