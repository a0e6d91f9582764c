package com.galvonex.chatfile.data.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a file search: what was found, whether more pages follow, which page this is and
 * whether it replaces what was shown.
 */
public class GFSearchResult {
    public List<GFSearchInfo> list = new ArrayList<>();
    public boolean hasMore;
    public int curPage;
    public boolean needResetAll;
}
