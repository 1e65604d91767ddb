package intro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/** Help slide 2. */
public class IntroSlideTwo extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextSize(20);
        text.setPadding(48, 48, 48, 48);
        text.setText("Add symbols and photo cut-outs, move them with a finger, then tap Save to make and share your video.");
        return text;
    }
}
