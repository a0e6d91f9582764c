package upgrade;

/**
 * Upgrade step recording "6_0_8"; it only inherits the base execute.
 */
public class UpgradeTask608 extends UpgradeTask {

    public UpgradeTask608() {
        super("6_0_8");
    }
}
