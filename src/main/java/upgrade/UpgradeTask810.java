package upgrade;

/**
 * Upgrade step recording "8_1_0_1"; it only inherits the base execute.
 */
public class UpgradeTask810 extends UpgradeTask {

    public UpgradeTask810() {
        super("8_1_0_1");
    }
}
