/*
 * Robolectric test that PrivacyAct shows its title in the support action bar and the policy text,
 * and that Up finishes it with the slide-in-left and slide-out-right animations.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActTest {

	@Test
	public void showsThePolicyUnderItsTitleAndUpCloses() {
		ActivityController<PrivacyAct> controller = Robolectric.buildActivity(PrivacyAct.class).setup();
		PrivacyAct activity = controller.get();
		assertEquals("Privacy Policy", activity.getSupportActionBar().getTitle());
		assertTrue(((TextView) activity.findViewById(R.id.textView)).getText().toString().contains("see www.privacy.org.nz."));
		// Calls onOptionsItemSelected with a menu item carrying android.R.id.home, the id the Up
		// button reports.
		activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
		// The shadow records the enter and exit animations passed to the pending transition.
		assertEquals(R.anim.slidein_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.slideout_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
	}
}
