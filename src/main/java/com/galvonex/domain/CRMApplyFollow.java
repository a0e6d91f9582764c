package com.galvonex.domain;

/**
 * The answer to a request to follow a CRM customer: followed at once, or pending with the
 * approver (by oid and person id) and the card to send them.
 */
public class CRMApplyFollow {

    /**
     * The card of a pending follow request: the light app and page it opens, and its text.
     */
    public static class ApplyMsgInfo {
        private String appId;
        private String urlParam;
        private String title;
        private String content;
        private String logoUrl;

        public String getAppId() {
            return appId;
        }

        public String getUrlParam() {
            return urlParam;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getLogoUrl() {
            return logoUrl;
        }
    }

    private boolean hasFollowed;
    private String approvalOid;
    private String approvalPId;
    private ApplyMsgInfo applyMsgInfo;

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public String getApprovalOid() {
        return approvalOid;
    }

    public String getApprovalPId() {
        return approvalPId;
    }

    public ApplyMsgInfo getApplyMsgInfo() {
        return applyMsgInfo;
    }
}
