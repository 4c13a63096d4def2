/*
 * Runs a one-off entry animation on a view: it starts offset by the full display width and
 * decelerates to its laid-out place, with no vertical movement.
 */
package sdei.ecab.animation;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Animates a screen's content in.
 */
public class ActivitySwitcher {

	/**
	 * Milliseconds, so the whole slide takes 0.3 seconds.
	 */
	private static final int DURATION = 300;

	/**
	 * Slides the view in from the right edge of the display.
	 */
	@SuppressWarnings("deprecation")
	public static void animationIn(View container, WindowManager windowManager) {
		int width = windowManager.getDefaultDisplay().getWidth();
		TranslateAnimation animation = new TranslateAnimation(width, 0, 0, 0);
		animation.setDuration(DURATION);
		animation.setInterpolator(new DecelerateInterpolator());
		container.startAnimation(animation);
	}
}
