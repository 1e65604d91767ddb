/*
 * A second help slide that reuses IntroSlideOne's view and swaps in its own words.
 */
package intro;

/** Help slide 2. */
public class IntroSlideTwo extends IntroSlideOne {
    @Override
    protected String text() {
        return "Add symbols and photo cut-outs, move them with a finger, then tap Save to make and share your video.";
    }
}
