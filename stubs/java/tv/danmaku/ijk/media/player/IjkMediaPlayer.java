// Stand-in for ijkplayer (not served; native code): holds its data source and listener; there is no decoder, so it never plays or fails.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_SILENT = 8;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final String dataSource;
    private OnErrorListener onErrorListener;

    public IjkMediaPlayer(String dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }
}
