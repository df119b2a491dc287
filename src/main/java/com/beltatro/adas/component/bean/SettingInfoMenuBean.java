/*
 * Public title and drawable for one settings menu item, set directly or resolved from resource ids
 * through a Context.
 */
package com.beltatro.adas.component.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SettingInfoMenuBean {
    public CharSequence mTitle;
    public Drawable mDrawable;

    public SettingInfoMenuBean( Drawable drawable, CharSequence title) {
        mDrawable = drawable;
        mTitle = title;
    }

    /**
     * Both ids resolve at once; getText keeps any styling in the string, and an unknown id throws
     * Resources.NotFoundException.
     */
    public SettingInfoMenuBean(Context context, int title, int drawable) {
        mTitle = context.getResources().getText(title);
        mDrawable = context.getResources().getDrawable(drawable);
    }

    public SettingInfoMenuBean(Context context, CharSequence title, int drawable) {
        mTitle = title;
        mDrawable = context.getResources().getDrawable(drawable);
    }

    /**
     * Sets no icon, so mDrawable is null and whoever draws the item must handle that.
     */
    public SettingInfoMenuBean(Context context, CharSequence title) {
        mTitle = title;
        mDrawable = null;
    }

}
