// Stand-in for the EpMedia video-editing library, drawing through Debian's ffmpeg: the listener of EpEditor.exec.
package VideoHandle;

public interface OnEditorListener {
    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
