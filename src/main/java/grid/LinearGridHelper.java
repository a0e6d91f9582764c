package grid;

import android.widget.LinearLayout;

/**
 * The same grid as {@link GridHelper}, under the name some screens use.
 */
public class LinearGridHelper extends GridHelper {

    public LinearGridHelper(LinearLayout layout) {
        super(layout);
    }
}
