package uk.co.galvator.timer.split;

import a0.b_2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.fragment.app.a_2;
import androidx.fragment.app.k0_2;
import androidx.fragment.app.q_2;
import androidx.fragment.app.t_2;

import app.billing2.SettingsFragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import f.m_2;

import j6.p0_2;

import java.util.Iterator;
import java.util.List;

public class SettingsActivity extends m_2 {

	public SettingsActivity() {
        new Handler();
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Hands the result to every fragment the manager holds, so the settings fragment also
			// receives results of activities it started. Any failure while walking the list is
			// only printed.
			List fragments = ((t_2) I.w).R.c.f();
			for (Iterator iter = fragments.iterator(); iter.hasNext();) {
				q_2 fragment = (q_2) iter.next();
				fragment.t(requestCode, resultCode, data);
			}
		}
		catch (Exception e) {
			System.out.println("fragment oops");
		}
	}

	public final void onBackPressed() {

        super.onBackPressed();
		// Uses the same exit animation as the home button, so both ways out look alike.
		overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right_activity);
	}

	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

// obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this);
		
		setContentView(R.layout.empty_activity);
		setTitle(getString(R.string.settings));

		p0_2 ab = m();
		if (ab != null) {
			ab.d0(R.drawable.ic_close_white_24dp);
			ab.b0(true);
            app.timer.adapter.Z(b_2.b(this, R.drawable.actionbar_secondary));
		}

		// Only on a fresh start. After recreation the fragment manager restores the fragment
		// itself, and adding it again would stack a second copy.
		if (savedInstanceState == null) {

			k0_2 mFragmentManager = ((t_2) I.w).R;
			a_2 fragmentTransaction = new a_2(mFragmentManager);
			q_2 mFragment = new SettingsFragment();
			fragmentTransaction.e(R.id.content, mFragment, null, 2);
			fragmentTransaction.d(false);

		}

	}

	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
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
