package com.cyvevio.supertool;

import android.text.Spanned;

import com.cyvevio.supertool.common.AppUtils;

// Renders the fetched markdown into the guide text view.
final class GuideBurnMarkdownTask implements Runnable {

    final GuideBurnResponseCallback outer;
    private final String html;

    GuideBurnMarkdownTask(GuideBurnResponseCallback outer, String html) {
        this.outer = outer;
        this.html = html;
    }

    @Override
    public final void run() {
        // Images come through the getter, which returns for each one a holder that its load fills.
        Spanned text = com.zzhoujay.markdown.MarkDown.fromMarkdown(html, new GuideBurnImageGetter(this), outer.activity.markdownView);
        GuideBurnActivity.afterMarkdownLoaded(outer.activity);
        outer.activity.markdownView.setText(text);
        outer.activity.jcLayout.requestFocus();
        // Hides the shared focus highlight while the footer takes focus.
        AppUtils.trackView.setAlpha(0.0f);
        AppUtils.trackView.setHidden(true);
        AppUtils.trackView.refresh();
        outer.activity.jcLayout.setAlpha(1.0f);
    }
}
