package portal.bridge;

/**
 * The portal page's refresh: it reports the state of each refresh and the app config it reads.
 */
public interface PortalRefreshController {

    interface RefreshCallback {
        void onAppConfigChanged(boolean singleLine, String modeId, String bgColor);

        /**
         * Code 0 started, 2 and 3 a failed API call, 4 a failed card, anything else done.
         */
        void onRefreshStateChanged(RefreshState refreshState);

        void onSpacingColorChanged(String bgColor);
    }
}
