package upgrade;

/**
 * Upgrade step recording "7_0_1_0"; it only inherits the base execute.
 */
public class UpgradeTask7011 extends UpgradeTask {

    public UpgradeTask7011() {
        super("7_0_1_0");
    }
}
