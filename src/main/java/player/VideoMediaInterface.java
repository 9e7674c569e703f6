package player;

import cn.jzvd.JZMediaSystem;

/**
 * The media interface every player uses: playback through the platform MediaPlayer.
 */
public class VideoMediaInterface extends JZMediaSystem {
}
