/*
 * Contract for looking up item providers by class: indexOf resolves a class to an index, and
 * getProvider returns the provider stored at that index.
 */
package app.chat.loader;

import androidx.annotation.NonNull;

import com.galvonex.im.chat.adapter.ItemProvider;

public interface ProviderRegistry {
    int indexOf(@NonNull Class<?> itemClass);

    void register(@NonNull Class<?> type, @NonNull ItemProvider itemProvider);

    @NonNull
    ItemProvider getProvider(int index);
}
