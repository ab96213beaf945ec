/*
 * Slides a content view sideways to reveal or hide a menu panel, both taken from the owner
 * activity's layout. The constructor looks up the two views, builds one translate animation for
 * each direction and sets the starting layout. showMenu and hideMenu then play one of those
 * animations on the content view. Each animation's listener sets the busy flag, changes the menu's
 * visibility and, when the slide ends, swaps in layout params so the content rests where the
 * animation left it. Open or closed state is read from the menu's visibility, not kept in a field.
 */
package com.syranex.umassminutemen.android.v2;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.syranex.umassminutemen.android.R;

public class SlideMenuHelper {
	
    private static final int DURATION_MS= 250;  //ms
	
	/**
	 * Set in onAnimationStart and cleared in onAnimationEnd; while true, showMenu and hideMenu
	 * ignore calls, so a second slide cannot start over the first.
	 */
	private boolean inAnimation = false;
	private int menuWidth;
	private ContentLayout content;
	private RelativeLayout menu;
	
	private Animation openAnimation;
	private Animation closeAnimation;
	
	public SlideMenuHelper(Activity ownerActivity, int menuWidth, boolean isVisible) {
		this.menuWidth = menuWidth;
		this.content = ((ContentLayout)ownerActivity.findViewById(R.id.content));
		this.menu = (RelativeLayout)ownerActivity.findViewById(R.id.menu_placeholder);
		
		initAnimations();
		initMenu(isVisible);
	}
	
	public boolean isMenuShown() {
		return menu.getVisibility() == View.VISIBLE;
	}
	
	public void showMenu() {
		if (!inAnimation && !isMenuShown())
			content.startAnimation(openAnimation);
	}
	
	public void hideMenu() {
		if (!inAnimation && isMenuShown())
			content.startAnimation(closeAnimation);
	}
	
	private void initMenu(boolean isVisible) {
        if (isVisible) {
			menu.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	        // Open resting position: shifted right by menuWidth less 20 dp, with a negative right
	        // margin so the content keeps its full width past the screen edge; e.g. menuWidth 300
	        // px and 20 dp as 30 px gives leftMargin 270.
	        lp.leftMargin = menuWidth - VerveUtils.pixFromDip(20, VerveApplication.getInstance().getBaseContext());
	        lp.rightMargin = -menuWidth;
	        content.setLayoutParams(lp);
        } else {
        	menu.setVisibility(View.GONE);
        }
	}
	
	private void initAnimations() {
        // Shifts the content by +menuWidth px on x; fill-after holds it there visually until
        // onAnimationEnd moves the real layout. Starting from the closed margin of -20 dp, this
        // lands exactly at the open margin of menuWidth - 20 dp.
        openAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, menuWidth, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        openAnimation.setDuration(DURATION_MS);
        openAnimation.setFillAfter(true);
        openAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				inAnimation = true;
				// Shown at the start so the menu is visible underneath as the content slides away.
				menu.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				inAnimation = false;
				// Drops the finished animation so its fill-after offset is not added on top of the
				// new margins.
				content.setAnimation(null);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				lp.leftMargin = menuWidth - VerveUtils.pixFromDip(20, VerveApplication.getInstance().getBaseContext());
				lp.rightMargin = -menuWidth;
				content.setLayoutParams(lp);
			}
        });
        
        // Mirror of the open slide: -menuWidth takes menuWidth - 20 dp back to -20 dp.
        closeAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -menuWidth, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
        closeAnimation.setDuration(DURATION_MS);
        closeAnimation.setFillAfter(true);
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				inAnimation = true;
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				inAnimation = false;
				// Hidden only once the slide ends, so isMenuShown stays true during the whole
				// close.
				menu.setVisibility(View.GONE);
				content.setAnimation(null);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				// Closed resting position; unlike the open one it sets no right margin.
				lp.leftMargin = -VerveUtils.pixFromDip(20, VerveApplication.getInstance().getBaseContext());
				content.setLayoutParams(lp);
			}
        });
    }

}
