/*
 * Contract for starting and stopping location, reading its address and status, and setting or
 * applying a LocationConfig.
 */
package location.config;

import com.galvonex.location.data.config.LocationConfig;

/**
 * 位置定位：开始，结束，
 */
public interface LocationController {
    String getAddress();
    void start();
    void stop();

    void setConfig(LocationConfig config);
    void applyConfig(LocationConfig config);

    int getStatus();
}
