package web;

import android.content.Intent;

/**
 * A bridge operation that waits for the result of a screen it opened.
 */
public interface DepartmentSelectListener {

    /**
     * Returns true when the result was consumed.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
