package itemview;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * A delegate that can rebind part of a row for a change notified with a payload, instead of the
 * whole row.
 */
public interface ItemPayloadBinder<T> {

    void bindPayloads(ViewHolder holder, T item, int position, List<Object> payloads);
}
