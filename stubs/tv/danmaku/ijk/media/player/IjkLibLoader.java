/*
 * Stand-in for ijkplayer's native library loader type (not served). The stand-in player has no
 * native code; the type exists because IjkMediaPlayer.loadLibrariesOnce takes it.
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName);
}
