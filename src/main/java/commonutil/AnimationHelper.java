package commonutil;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Short view animations.
 */
public final class AnimationHelper {

    private static final long DURATION = 300;

    private AnimationHelper() {
    }

    /**
     * Moves the view from (fromX, fromY) to (toX, toY), in px from where it stands.
     */
    public static void slideView(View view, float fromX, float toX, float fromY, float toY,
                                 Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(DURATION);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }
}
