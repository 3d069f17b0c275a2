/*
 * Tests shared helpers on their own, using a SettingsActivity only as the host context. The press
 * effect is driven by raw touch events, and its animations are stepped to their end through frame
 * times. The image loader's decoded width is compared with the full drawable. The HTML5 view's
 * queued script is checked as the last URL it loads.
 */
package com.renbetor.cashalot2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The helpers other code calls (J18). */
public class HelpersTest extends AppTestBase {

    private static void touch(View view, int action) {
        // Every event uses time 0 and position 0,0; only the action matters to the press effect.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /** Runs the view's animation to its end, as drawing frames would. */
    private static void finish(Animation animation) {
        // Steps the animation in 16 ms frames from time 1000 until hasEnded, so it finishes
        // however long it lasts.
        for (long frame = 1000; !animation.hasEnded(); frame += 16)
            animation.getTransformation(frame, new Transformation());
    }

    @Test
    public void pressEffectAnimatesPressAndReleaseAndReportsTheirEnds() {
        SettingsActivity host = open(SettingsActivity.class, new Intent());
        List<Boolean> calls = new ArrayList<>();
        View button = new View(host);
        // The listener records each reported down flag, so the list shows the order of press and
        // release.
        PressEffect.applyTo(host, button, (view, down) -> calls.add(down));
        touch(button, MotionEvent.ACTION_DOWN);
        Animation press = button.getAnimation();
        finish(press);
        touch(button, MotionEvent.ACTION_UP);
        finish(button.getAnimation());
        // On a plain view each touch runs its own animation, and each end is reported: press as
        // true, release as false.
        assertEquals(List.of(true, false), calls);

        TextView label = new TextView(host);
        PressEffect.applyTo(host, label, (view, down) -> calls.add(down));
        touch(label, MotionEvent.ACTION_DOWN);
        Animation text = label.getAnimation();
        touch(label, MotionEvent.ACTION_UP);
        // On a TextView, a release during the running press animation starts no new one: the same
        // animation object remains.
        assertSame(text, label.getAnimation());
        finish(text);
        // The label adds only one entry, false, after its single animation ends.
        assertEquals(List.of(true, false, false), calls);
    }

    @Test
    public void imageViewLoaderDownsamplesToTheView() {
        SettingsActivity host = open(SettingsActivity.class, new Intent());
        ImageView view = new ImageView(host);
        // Sets a 20 × 20 size, which the loader reads to choose how far to downsample.
        view.layout(0, 0, 20, 20);
        ImageViewLoader.load(host.getResources(), R.drawable.game_cherry, view);
        waitFor(() -> view.getDrawable() != null);
        int full = ((BitmapDrawable) host.getResources().getDrawable(R.drawable.game_cherry, null)).getBitmap().getWidth();
        // For this drawable and view the decoded bitmap is a quarter of the full width.
        assertEquals(full / 4, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void html5ViewRunsItsScriptAfterAPageLoads() {
        SettingsActivity host = open(SettingsActivity.class, new Intent());
        Html5View view = new Html5View(host);
        // The script is held until a page finishes, and is then loaded as a javascript: URL.
        view.runJSAfterPageLoading("start()");
        shadowOf(view).getWebViewClient().onPageFinished(view, demo.url() + "/games/101");
        assertEquals("javascript:start()", shadowOf(view).getLastLoadedUrl());
    }
}
