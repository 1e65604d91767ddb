// Stand-in for the EpMedia video-editing library, drawing through Debian's ffmpeg: runs the edit.
package VideoHandle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpEditor {
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.?\\d*)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.?\\d*)");

    public static class OutputOption {
        final String outPath;
        int width, height;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    /**
     * Scales the video to the output size (0 keeps the source's, odd sizes drop a pixel for
     * H.264), draws each picture at its place and size, keeps any audio. Progress comes from the
     * worker thread, success or failure on the main thread.
     */
    public static void exec(EpVideo video, OutputOption output, OnEditorListener listener) {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-y", "-i", video.path));
        StringBuilder filter = new StringBuilder("[0:v]scale=" + (output.width & ~1) + ":" + (output.height & ~1) + "[v0]");
        for (int i = 1; i <= video.draws.size(); i++) {
            EpDraw d = video.draws.get(i - 1);
            cmd.add("-i");
            cmd.add(d.picPath);
            filter.append(";[").append(i).append(":v]scale=").append(Math.round(d.width)).append(':').append(Math.round(d.height))
                    .append("[o").append(i).append("];[v").append(i - 1).append("][o").append(i).append("]overlay=")
                    .append(d.x).append(':').append(d.y).append("[v").append(i).append(']');
        }
        cmd.addAll(List.of("-filter_complex", filter.toString(), "-map", "[v" + video.draws.size() + "]", "-map", "0:a?",
                "-c:v", "libx264", "-preset", "veryfast", "-pix_fmt", "yuv420p", "-c:a", "aac", output.outPath));
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok;
            try {
                Process p = new ProcessBuilder(cmd).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                double duration = 0;
                Scanner err = new Scanner(p.getErrorStream()).useDelimiter("[\r\n]+");
                while (err.hasNext()) {
                    String line = err.next();
                    Matcher m = DURATION.matcher(line);
                    if (duration == 0 && m.find()) duration = seconds(m);
                    m = TIME.matcher(line);
                    if (duration > 0 && m.find()) listener.onProgress((float) Math.min(1, seconds(m) / duration));
                }
                ok = p.waitFor() == 0;
            } catch (Exception e) {
                e.printStackTrace();
                ok = false;
            }
            main.post(ok ? listener::onSuccess : listener::onFailure);
        }).start();
    }

    private static double seconds(Matcher m) {
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Double.parseDouble(m.group(3));
    }
}
