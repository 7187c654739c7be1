/*
 * Drives a TYPE_A WidgetView that has a main view by adding, removing, hiding and showing
 * RecommendInfo entries. It then runs the main looper long enough for every queued animation to
 * finish. Each test checks both the data order, which names() reads from getData(), and where each
 * CircleView child ends up. Slot positions and sizes come from dimension resources in pixels, so
 * the assertions follow the resources rather than fixed numbers.
 */
package com.wm.common.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.wm.common.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetViewTest {

    private WidgetView widget;

    @Before
    public void setUp() {
        // The view starts from an empty data list.
        widget = new WidgetView(RuntimeEnvironment.getApplication(), WidgetView.TYPE_A, new ArrayList<RecommendInfo>());
        widget.addMainView(new View(RuntimeEnvironment.getApplication()));
    }

    private void add(String... names) {
        for (String name : names) {
            widget.addRecommend(new RecommendInfo(name, null));
        }
    }

    /** Runs the queue and its animations (700 ms each) to the end. */
    private static void settle() {
        // Ten seconds of looper time cover many 700 ms animations run one after another.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        for (RecommendInfo info : widget.getData()) {
            names.append(info.getName());
        }
        return names.toString();
    }

    /**
     * Only CircleView children count; the main view and any other children are skipped.
     */
    private List<CircleView> circles() {
        List<CircleView> circles = new ArrayList<>();
        for (int i = 0; i < widget.getChildCount(); i++) {
            if (widget.getChildAt(i) instanceof CircleView) {
                circles.add((CircleView) widget.getChildAt(i));
            }
        }
        return circles;
    }

    private static int px(int dimen) {
        return RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(dimen);
    }

    /** The circle sits in the slot: its visible top left at SlOT_*_X, scaled to SlOT_*_SIZE. */
    private static void assertInSlot(View circle, int x, int size) {
        int first = px(R.dimen.SlOT_A1_SIZE);
        // The expected translation is the slot X less half the gap between the A1 size and the
        // slot size, which puts the visible edge at X when an A1-sized circle is scaled about its
        // centre: for example, with A1 100 px, a 60 px slot and X 300, the translation is 280 and
        // the scale 0.6.
        assertEquals(px(x) - (first - px(size)) / 2, circle.getTranslationX(), 0.5f);
        assertEquals(px(size) / (float) first, circle.getScaleX(), 0.01f);
    }

    @Test
    public void addPutsNewestInFirstSlotAndRefusesFifthAndDuplicateName() {
        // a to d fill the four slots; e is refused as a fifth entry and the second b as a
        // duplicate name, and the newest-first order gives dcba.
        add("a", "b", "c", "d", "e", "b");
        settle();

        assertEquals("dcba", names());
        List<CircleView> circles = circles();
        assertEquals(4, circles.size());
        // Children stay in the order they were added, so the last child, d, sits in A1 and the
        // first, a, in A4.
        assertInSlot(circles.get(3), R.dimen.SlOT_A1_X, R.dimen.SlOT_A1_SIZE);
        assertInSlot(circles.get(0), R.dimen.SlOT_A4_X, R.dimen.SlOT_A4_SIZE);
    }

    @Test
    public void removeByInfoNameAndIndexMovesTheRestUp() {
        RecommendInfo c = new RecommendInfo("c", null);
        add("a", "b");
        widget.addRecommend(c);
        add("d");
        settle();

        // Removing c by object and a by name leaves the data as db; index 0 is then d, so only b
        // is left, and it moves up to A1.
        widget.removeRecommend(c);
        widget.removeRecommend("a");
        widget.removeRecommend(0);
        settle();

        assertEquals("b", names());
        List<CircleView> circles = circles();
        assertEquals(1, circles.size());
        assertInSlot(circles.get(0), R.dimen.SlOT_A1_X, R.dimen.SlOT_A1_SIZE);
    }

    @Test
    public void viewBuiltFromTheContextAloneTakesRecommendations() {
        // This uses the constructor that takes only the context, with no type or list.
        widget = new WidgetView(RuntimeEnvironment.getApplication());
        widget.addMainView(new View(RuntimeEnvironment.getApplication()));
        add("a");
        settle();

        assertEquals("a", names());
        assertEquals(1, circles().size());
    }

    @Test
    public void showRightAfterHideShowsAgain() {
        add("a");
        settle();

        // Show follows hide with no settle in between, and the show must win, leaving the circle
        // in A1 at full size.
        widget.hideRecommends();
        widget.showRecommends();
        settle();

        assertInSlot(circles().get(0), R.dimen.SlOT_A1_X, R.dimen.SlOT_A1_SIZE);
    }

    @Test
    public void hiddenCirclesKeepTheirEntriesAndShowBringsThemToTheirSlots() {
        add("a", "b");
        settle();

        // Hiding shrinks every circle to scale 0 at SlOT_A1_StartX but keeps the entries in the
        // data as ba.
        widget.hideRecommends();
        settle();
        assertEquals("ba", names());
        for (CircleView circle : circles()) {
            assertEquals(0f, circle.getScaleX(), 0.01f);
            assertEquals(px(R.dimen.SlOT_A1_StartX), circle.getTranslationX(), 0.5f);
        }

        // c is added and a removed while the circles are hidden; show then places the current
        // entries, with c (newest) in A1 and b in A2.
        add("c");
        widget.removeRecommend("a");
        widget.showRecommends();
        settle();

        assertEquals("cb", names());
        List<CircleView> circles = circles();
        assertEquals(2, circles.size());
        assertInSlot(circles.get(1), R.dimen.SlOT_A1_X, R.dimen.SlOT_A1_SIZE);
        assertInSlot(circles.get(0), R.dimen.SlOT_A2_X, R.dimen.SlOT_A2_SIZE);
    }
}
