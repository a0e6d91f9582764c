/*
 * Plays a half-second translate animation on a view between two offsets, optionally notifying a
 * listener, and hands back the end x offset so callers can record where the view now appears.
 */
package app.util2;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils2
{

    public static int slideView(View view,
                                int currentX, int newX,
                                int currentY, int newY,
                                Animation.AnimationListener listener)
    {
        TranslateAnimation anim = new TranslateAnimation(currentX, newX,
                currentY, newY);
        anim.setDuration(500);
        if (listener != null)
        {
            anim.setAnimationListener(listener);
        }
        view.startAnimation(anim);
        return newX;
    }

}
