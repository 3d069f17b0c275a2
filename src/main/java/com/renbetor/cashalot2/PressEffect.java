/*
 * Attaches touch listeners that play scale animations when a view is pressed, with an optional
 * callback fired when an animation ends. Each applyTo call loads its own three animations from
 * resources and keeps them in that view's listener, so separate calls never share Animation
 * instances. TextViews get one animation on press only; other views shrink on press and grow on
 * release. The listener returns false, so the touch still reaches the view's own click handling
 * and activities can use onClick alongside the effect.
 */
package com.renbetor.cashalot2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class PressEffect {

    /**
     * Called when a press animation ends: down is true after the press-down animation, and false
     * after the release animation or the text animation.
     */
    public interface OnUpDown
    {
        void onTouch(View v, boolean down);
    }

     /**
      * Applies the effect with no callback, so only the animations run.
      */
     public static void applyTo(Context activity, View v )
    {
        applyTo(activity, v, null);
    }

    public static void applyTo(Context activity, View v, final OnUpDown handler )
    {
        final Animation downAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_down);
        final Animation upAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
        final Animation textAnim = AnimationUtils.loadAnimation(activity, R.anim.scale_text);

        // Any TextView subclass, Button included, takes this branch and reacts only to
        // ACTION_DOWN.
        if(v instanceof TextView) {
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if(handler != null) {
                            // The listener is set again on every press, replacing the previous
                            // one; it reports down as false because text views have no release
                            // animation.
                            textAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    handler.onTouch(view, false);
                                }
                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }

                        view.startAnimation(textAnim);
                    }
                    // Returning false leaves the event unconsumed, so click listeners set by the
                    // activities still fire.
                    return false;
                }
            });
        }
        else {
            v.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        if(handler != null) {
                            downAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    handler.onTouch(view, true);
                                }
                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }

                        // startAnimation replaces any animation still running on the view, so a
                        // quick re-press restarts the shrink.
                        view.startAnimation(downAnim);
                    }
                    else
                    if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                        if(handler != null) {
                            upAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }
                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    handler.onTouch(view, false);
                                }
                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                        }

                        view.startAnimation(upAnim);
                    }
                    return false;
                }
            });
        }
    }

}
