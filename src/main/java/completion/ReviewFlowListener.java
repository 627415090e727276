/*
 * Finishes Main's in-app review request. A successful task's ReviewInfo goes to launchReviewFlow
 * with Main as the activity. A failed task only writes a warning that includes its exception.
 */
package completion;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;

import uk.co.galvator.timer.split.Main;

/**
 * Completion listeners behind a kind; 15 is Main's review request: when the review information
 * is ready the review flow is launched, otherwise the failure is only logged.
 */
public final class ReviewFlowListener implements OnCompleteListener<ReviewInfo> {
    public final int kind;
    public final Main main;
    public final ReviewManager manager;

    public ReviewFlowListener(int kind, Main main, ReviewManager manager) {
        this.kind = kind;
        this.main = main;
        this.manager = manager;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        if (task.isSuccessful()) {
            // The task that launchReviewFlow returns is not watched, so this listener never learns
            // whether a review was shown.
            manager.launchReviewFlow(main, task.getResult());
        } else {
            Log.w("ReviewFlow", "review request failed", task.getException());
        }
    }
}
