/*
 * Exposes two dimension resource ids from R.dimen under the same names.
 */
package res;

import com.sjyl.yzj.R;

public class Dimens {
    public static final int v10_spacing_dz1 = R.dimen.v10_spacing_dz1;
    public static final int v10_spacing_dz3 = R.dimen.v10_spacing_dz3;
}
