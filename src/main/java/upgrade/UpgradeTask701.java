package upgrade;

/**
 * Upgrade step recording "7_0_0_1"; it only inherits the base execute.
 */
public class UpgradeTask701 extends UpgradeTask {

    public UpgradeTask701() {
        super("7_0_0_1");
    }
}
