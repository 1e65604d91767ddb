// Stand-in for the EpMedia video-editing library, drawing through Debian's ffmpeg: a picture drawn onto the video.
package VideoHandle;

public class EpDraw {
    final String picPath;
    final int x, y;
    final float width, height;

    public EpDraw(String picPath, int x, int y, float width, float height, boolean isAnimation) {
        this.picPath = picPath;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
