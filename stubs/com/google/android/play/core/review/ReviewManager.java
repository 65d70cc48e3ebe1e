package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Play's in-app review manager: each step completes successfully at once. */
public class ReviewManager {

    public Task<ReviewInfo> requestReviewFlow() {
        // Always succeeds, while Play's request can fail.
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Tasks.forResult(null);
    }
}
