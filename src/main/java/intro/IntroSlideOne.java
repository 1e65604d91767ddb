/*
 * Shows one help slide as a centered TextView built in code, with no layout file. Subclasses
 * change only the words by overriding text(), which onCreateView reads once when the view is made.
 */
package intro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** Help slide 1. */
public class IntroSlideOne extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        // Padding is in raw pixels, while setTextSize(20) is in scaled pixels.
        text.setPadding(48, 48, 48, 48);
        text.setText(text());
        return text;
    }

    protected String text() {
        return "Tap Video to pick a video, then Text to write your name on it. Tap a text to change it.";
    }
}
