package signPresenter;

import java.io.File;

/**
 * A local picture file given to the image loader as its model.
 */
public class DatabaseLocks extends File {

    public DatabaseLocks(String path) {
        super(path);
    }
}
