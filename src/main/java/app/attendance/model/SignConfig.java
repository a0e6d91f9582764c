/*
 * Holds one sign option's fixed id plus its selected, enabled and timestamp values; enabled can
 * only be set through the constructor, since no setter exists for it.
 */
package app.attendance.model;

public class SignConfig {

    private final int id;
    private long timestamp;//时间戳
    private boolean checked; //是否选择
    private boolean enabled; //是否可用

    /**
     * Delegates with enabled false, so options built this way start out unavailable.
     */
    public SignConfig(int id) {
        this(id, false);
    }

    public SignConfig(int id, boolean enabled) {
        this.id = id;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
