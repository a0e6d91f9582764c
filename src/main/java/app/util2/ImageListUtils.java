/*
 * Position helpers over lists of gallery image descriptors: one finds where a file id sits in a
 * list, the other cuts out a window of images around a given position.
 */
package app.util2;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.bean.ImageInfo;

public class ImageListUtils
{
    /**
     * 查找相应的 {@link ImageInfo} 在图片列表中的位置（有多个匹配时取最后一个）
     *
     * @return <li> -1 // 图片不存在于当前列表中</li>
     * <li>0 or N    // 图片的位置</li>
     */
    public static int indexOfFileId(List<ImageInfo> imageInfoList, String fileId)
    {
        if (AppUtils.isCollectionEmpty(imageInfoList))
        {
            return -1;
        }

        // Scanning goes on after a hit, so the last match wins, e.g. ids [a, b, a] searched for a
        // give 2.
        int found = -1;
        int size = imageInfoList.size();
        for (int index = 0; index < size; ++index)
        {
            if (TextUtils.equals(imageInfoList.get(index).fileId, fileId))
            {
                found = index;
            }
        }

        return found;
    }

    public static ArrayList<ImageInfo> getNearbyImages(int position, List<ImageInfo> infos)
    {
        if (AppUtils.isCollectionEmpty(infos) || position < 0)
        {
            return null;
        }
        ArrayList<ImageInfo> result = new ArrayList<>();
        int size = infos.size();
        for (int i = 0; i < size; i++)
        {
            // Keeps items within 100 places on either side, at most 201; position 150 in a
            // 400-item list gives indices 50 to 250.
            if (Math.abs(i - position) <= 100)
            {
                result.add(infos.get(i));
            }
        }
        return result;
    }

}
