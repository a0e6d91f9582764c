/*
 * Holds the paging state for one customer category: the loaded items, its type code, the next page
 * to request (starting at 1), and whether more pages remain.
 */
package com.galvonex.ui.model;

import java.util.ArrayList;
import java.util.List;

import crm.AppItem;

public class CRMContactBiz {

    public enum State {
        Idle,
        End    // 无下一页可取
    }

    public List<AppItem> items;
    public int type;
    public int page;
    public State state;

    public CRMContactBiz(int type) {
        this.type = type;
        this.items = new ArrayList<>();
        this.page = 1;
        this.state = State.Idle;
    }
}
