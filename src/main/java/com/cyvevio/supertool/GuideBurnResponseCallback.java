/*
 * On success takes the fetched markdown text, enables link taps on markdownView and posts a
 * GuideBurnMarkdownTask to that view, so rendering runs on the UI thread through the view's queue.
 */
package com.cyvevio.supertool;

import android.app.Activity;
import android.text.method.LinkMovementMethod;

import com.cyvevio.supertool.data.StringDialogCallback;

import okhttp3.Call;
import okhttp3.Response;

// Response Callback function.
final class GuideBurnResponseCallback extends StringDialogCallback {

    final GuideBurnActivity activity;

    GuideBurnResponseCallback(GuideBurnActivity activity, Activity dialogActivity) {
        super(dialogActivity);
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object body, Call call, Response response) {
        // The body is cast to String, so the request must deliver text.
        final String html = (String) body;
        activity.markdownView.setMovementMethod(LinkMovementMethod.getInstance());
        assert activity.markdownView != null;
        activity.markdownView.post(new GuideBurnMarkdownTask(this, html));
    }
}
