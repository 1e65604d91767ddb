/*
 * Smoke-checks two pieces of the app under Robolectric: that FeedbackTest inflates a layout
 * holding the person-name field, and that the data-binding mapper resolves the layout tag
 * "layout/activity_feedback_test_0" to id 0, maps binding id 0 to "_all", and lists the library's
 * base-adapter mapper as its first dependency.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.galririo.video.pe.photo.lagana.app.DataBinderMapperImpl;
import com.galririo.video.pe.photo.lagana.app.FeedbackTest;
import com.galririo.video.pe.photo.lagana.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPartsTest {
    @Test
    public void feedbackTestShowsItsLayout() {
        FeedbackTest activity = Robolectric.buildActivity(FeedbackTest.class).setup().get();
        assertNotNull(activity.findViewById(R.id.et_person_name));
    }

    @Test
    public void dataBinderMapperAnswersLookups() {
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        assertEquals(0, mapper.getLayoutId("layout/activity_feedback_test_0"));
        assertEquals("_all", mapper.convertBrIdToString(0));
        assertTrue(mapper.collectDependencies().get(0)
                instanceof androidx.databinding.library.baseAdapters.DataBinderMapperImpl);
    }
}
