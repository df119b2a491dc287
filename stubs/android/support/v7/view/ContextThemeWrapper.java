/*
 * Stand-in for appcompat-v7's ContextThemeWrapper (appcompat is not served here). Glide names this class in
 * the one method it calls only when appcompat is present (DrawableDecoderCompat.loadDrawableV7); on the JVM
 * the class has to exist for Glide's class to load at all, and without AppCompatResources Glide then falls
 * back to the framework's drawables, as it does on a device without appcompat. Nothing beyond the framework's
 * ContextThemeWrapper.
 */
package android.support.v7.view;

import android.content.Context;
import android.content.res.Resources;

public class ContextThemeWrapper extends android.view.ContextThemeWrapper {
    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base, theme);
    }
}
