/*
 * Display strings for one font row, with size already formatted by FontListCallback; the adapter
 * that created it is kept as well.
 */
package com.cyvevio.supertool.beautify;

public final class FontListItem {
    String name;
    String preview;
    String size;
    String author;
    final FontListAdapter adapter;

    public FontListItem(FontListAdapter adapter, String name, String preview, String size, String author) {
        this.adapter = adapter;
        this.name = name;
        this.preview = preview;
        this.size = size;
        this.author = author;
    }
}
