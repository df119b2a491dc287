/*
 * Callback that hands a description string and an ExoPlayer playback error to a reporter.
 */
package com.beltatro.adas.main.view.player;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface ErrorReporter {
	void report(String info, ExoPlaybackException error);
}
