/*
 * Wraps a MaterialProgressBar in a RelativeLayout that inflates its own content and starts the
 * bar's animation as soon as it is built. Each constructor stores the context before calling
 * inflate, because both inflate and setVisibility use it. setVisibility fades the view in or out,
 * while setVisibilityWithNoAnimation changes visibility at once.
 */
package brinoria.offline.personal.official.letter.templates.viewww;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import brinoria.offline.personal.official.letter.templates.R;

public class DarkBackgroundProgressBar extends RelativeLayout {

	private Context context;
	private MaterialProgressBar progressBar;

	public DarkBackgroundProgressBar(Context context) {
		super(context);
		this.context = context;
		inflate();
	}

	public DarkBackgroundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflate();
	}

	public DarkBackgroundProgressBar(final Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		inflate();
	}

	/**
	 * Every constructor calls this, and it attaches the layout to this view, so calling it again
	 * would add a second copy.
	 */
	public void inflate() {
		inflate(context, R.layout.custom_progress_bar, this);
		progressBar = findViewById(R.id.materialProgressBar);
		progressBar.startAnimation();
	}

	@Override
	public void setVisibility(int visibility) {
		// fade in when shown, fade out otherwise
		if (visibility == VISIBLE) {
			setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
		} else {
			setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
		}

		super.setVisibility(visibility);

	}

	/**
	 * Calls the parent's setVisibility directly and so skips the fade set up in the override
	 * above.
	 */
	public void setVisibilityWithNoAnimation(int visibility) {
		super.setVisibility(visibility);
	}

}
