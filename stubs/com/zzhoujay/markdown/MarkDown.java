package com.zzhoujay.markdown;

import android.text.Html;
import android.text.Spanned;
import android.widget.TextView;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;

/** Stand-in for the MarkDown renderer: commonmark to HTML, then Html.fromHtml with the image getter. */
public class MarkDown {
    public static Spanned fromMarkdown(String markdown, Html.ImageGetter imageGetter, TextView textView) {
        String html = HtmlRenderer.builder().build().render(Parser.builder().build().parse(markdown));
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
    }
}
