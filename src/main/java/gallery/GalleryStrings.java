/*
 * Gathers three gallery string resource ids as constants in one class.
 */
package gallery;

import com.sjyl.yzj.R;

public class GalleryStrings {
    public static final int gallery_view_1 = R.string.gallery_view_1;
    public static final int gallery_view_2 = R.string.gallery_view_2;
    public static final int gallery_view_3 = R.string.gallery_view_3;
}
