/*
 * A data holder for one reply page; getPartnerInfos returns the stored list itself, not a copy.
 */
package model;

import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

/**
 * One page of recommended partners.
 */
public class RecommendPartnerResult {

    private List<RecommendPartnerInfo> partnerInfos;

    public List<RecommendPartnerInfo> getPartnerInfos() {
        return partnerInfos;
    }
}
