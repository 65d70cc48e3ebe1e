package com.google.android.play.core.review;

import android.app.Activity;

import tasks.TaskResult;

/** Stand-in for Play's in-app review manager: each step completes successfully at once. */
public class ReviewManager {

    public TaskResult requestReviewFlow() {
        return new TaskResult(true, new ReviewInfo());
    }

    public TaskResult launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new TaskResult(true, null);
    }
}
