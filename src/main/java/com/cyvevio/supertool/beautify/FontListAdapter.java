/*
 * ListView adapter for the downloadable fonts, holding one FontListItem per row in the order
 * addItem was called. getView inflates font_item only when no recycled view is given and caches
 * its child views in a ThemeViewHolder stored as the view tag. It then fills in name, size and
 * author and passes the preview URL to ImageLoader. Item IDs are plain positions.
 */
package com.cyvevio.supertool.beautify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.util.ImageLoader;

import java.util.ArrayList;

public final class FontListAdapter extends BaseAdapter {
    private ArrayList<FontListItem> items = new ArrayList<>();
    private Context context;

    public FontListAdapter(Context context) {
        this.context = context;
        ImageLoader.getInstance(this.context);
    }

    public final void addItem(String name, String preview, String size, String author) {
        this.items.add(new FontListItem(this, name, preview, size, author));
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.font_item, null);
            convertView.setTag(new ThemeViewHolder(this, convertView));
        }
        ThemeViewHolder holder = (ThemeViewHolder) convertView.getTag();
        String previewUrl = this.items.get(i).preview;
        ImageView themeImage = holder.getThemeImage();
        TextView themeName = holder.getThemeName();
        TextView sizeText = holder.getSizeText();
        TextView authorText = holder.getAuthorText();
        TextView loadingText = holder.getLoadingText();
        if (previewUrl != null) {
            // Before loading, the image is tagged with the position as a string and the loading
            // text with the position plus "text", e.g. "4" and "4text" for row 4. Rows with a null
            // preview skip both tags and the load.
            themeImage.setTag(i + "");
            loadingText.setTag(i + "text");
            ImageLoader.getInstance(this.context);
            ImageLoader.load(previewUrl, themeImage);
        }
        themeName.setText(this.items.get(i).name);
        sizeText.setText(this.items.get(i).size);
        authorText.setText(this.items.get(i).author);
        // The loading label is hidden on every bind, regardless of the image load.
        loadingText.setVisibility(View.GONE);
        return convertView;
    }
}
