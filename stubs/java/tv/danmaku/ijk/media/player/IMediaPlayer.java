// Stand-in for ijkplayer (not served; native code): the media player interface the app registers its error listener on.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra);
    }

    void setOnErrorListener(OnErrorListener listener);
}
