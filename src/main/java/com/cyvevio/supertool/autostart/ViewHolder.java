/*
 * Caches one row's icon, name, package and toggle views so getView can skip findViewById when a
 * row view is reused.
 */
package com.cyvevio.supertool.autostart;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

final class ViewHolder
{
  final AutoStartAdapter adapter;
  ImageView icon;
  TextView appNameView;
  TextView packageNameView;
  ToggleButton toggle;
  
  ViewHolder(AutoStartAdapter adapter)
  {
    this.adapter = adapter;
  }
}
