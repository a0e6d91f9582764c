package rxfunctions;

import io.reactivex.functions.Consumer;

/**
 * An Rx consumer whose accept throws nothing.
 */
public interface ValueConsumer<T> extends Consumer<T> {

    @Override
    void accept(T value);
}
