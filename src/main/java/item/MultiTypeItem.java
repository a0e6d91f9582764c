package item;

/**
 * A list item that tells which kind of row shows it.
 */
public abstract class MultiTypeItem {

    public abstract int getItemType();
}
