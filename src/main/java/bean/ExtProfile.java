package bean;

/**
 * The user's settings towards people outside the company: whether they may add the user, and
 * whether adding needs the user's approval.
 */
public class ExtProfile {

    private boolean canAdd;
    private boolean needVerify;

    public boolean isCanAdd() {
        return canAdd;
    }

    public boolean isNeedVerify() {
        return needVerify;
    }
}
