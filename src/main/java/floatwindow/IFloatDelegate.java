package floatwindow;

import android.view.View;

/**
 * A floating ball shown over the app (a meeting, a web task): its view, whether it shows, and
 * closing it.
 */
public interface IFloatDelegate {

    View getView();

    boolean isShowing();

    void dismiss();
}
