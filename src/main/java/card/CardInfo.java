package card;

/**
 * The content of an interactive card: its JSON, when that was last changed, and whether the row
 * must fetch a newer one (1).
 */
public class CardInfo {
    public String cardJson;
    public long cardJsonUpdateTime;
    public int needUpdate;

    @Override
    public String toString() {
        return "CardInfo{updateTime=" + cardJsonUpdateTime + ", needUpdate=" + needUpdate + "}";
    }
}
