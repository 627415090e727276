/*
 * Hosts the settings screen: on first creation it places a SettingsFragment in the activity's
 * content container and gives the action bar a close icon and a secondary background. Leaving by
 * back or by the home button plays the same fade-in and slide-out-right exit animation. Activity
 * results are passed on to each fragment the support fragment manager holds.
 */
package uk.co.galvator.timer.split;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.billing2.SettingsFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Iterator;
import java.util.List;

public class SettingsActivity extends AppCompatActivity {

	/**
	 * Forwards the result to every attached fragment in list order; if one throws, the message is
	 * printed and the remaining fragments receive nothing.
	 */
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		try {
			List fragments = getSupportFragmentManager().getFragments();
			for (Iterator iter = fragments.iterator(); iter.hasNext();) {
				Fragment fragment = (Fragment) iter.next();
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		catch (Exception e) {
			System.out.println("fragment oops");
		}
	}

	public final void onBackPressed() {

        super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right_activity);
	}

	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

// obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);
		
		setContentView(R.layout.empty_activity);
		setTitle(getString(R.string.settings));

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
			ab.setDisplayHomeAsUpEnabled(true);
            ab.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.actionbar_secondary));
		}

		// Only on first creation: after a configuration change the fragment manager restores the
		// existing fragment, so replacing it again here would rebuild it.
		if (savedInstanceState == null) {

			FragmentManager mFragmentManager = getSupportFragmentManager();
			Fragment mFragment = new SettingsFragment();
			mFragmentManager.beginTransaction().replace(R.id.content, mFragment).commit();

		}

	}

	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The close button finishes the screen the same way back does, with the same exit
			// animation.
			case android.R.id.home:
                finish();
				overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right_activity);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public final void onResume() {
		super.onResume();

	}

}
