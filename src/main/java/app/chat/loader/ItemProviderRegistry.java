/*
 * Maps item classes to ItemProvider instances through two parallel lists whose indices stay
 * aligned, so an index returned by indexOf is the one getProvider reads. Registering a class again
 * replaces its provider at the same index and logs a warning.
 */
package app.chat.loader;

import android.util.Log;

import androidx.annotation.NonNull;

import com.galvonex.im.chat.adapter.ItemProvider;

import java.util.ArrayList;

public final class ItemProviderRegistry implements ProviderRegistry {
    private final String tag = ItemProviderRegistry.class.getSimpleName();
    private ArrayList<Class<?>> providerClasses = new ArrayList<>();
    private ArrayList<ItemProvider> providers = new ArrayList<>();

    public ItemProviderRegistry() {
    }

    @Override
    public int indexOf(@NonNull Class<?> itemClass) {
        // Exact match first; a lookup by superclass or interface happens only when the class
        // itself was never registered.
        int index = this.providerClasses.indexOf(itemClass);
        if(index >= 0) {
            return index;
        } else {
            // Fall back to the first registered supertype of the item class
            for(int i = 0; i < this.providerClasses.size(); ++i) {
                // Registration order decides: if Object and then a subclass are registered, any
                // other class matches Object at index 0 first.
                if(this.providerClasses.get(i).isAssignableFrom(itemClass)) {
                    return i;
                }
            }

            // index is still -1 here, which is the not-found result.
            return index;
        }
    }

    @Override
    public void register(@NonNull Class<?> type, @NonNull ItemProvider itemProvider) {
        if(!this.providerClasses.contains(type)) {
            this.providerClasses.add(type);
            this.providers.add(itemProvider);
        } else {
            int index = this.providerClasses.indexOf(type);
            this.providers.set(index, itemProvider);
            String logTag = this.tag;
            StringBuilder message = (new StringBuilder()).append("You have registered the ");
            String typeName = type.getSimpleName();
            Log.w(logTag, message.append(typeName).append(" type. It will override the original provider.").toString());
        }

    }

    @Override
    @NonNull
    public ItemProvider getProvider(int index) {
        return this.providers.get(index);
    }
}
