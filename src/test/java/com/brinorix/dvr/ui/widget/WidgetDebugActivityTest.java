/*
 * Runs WidgetDebugActivity against a DvrServiceStandIn over a "card" folder and checks the single
 * WidgetView the screen adds to its root FrameLayout. The tests cover the widget's size after "Add
 * widget" and after switchA, the error panel for DVR state 3, the recording badge following the
 * rec status, and a photo taken through an added CircleView. click presses buttons by their label
 * text, and tick advances one second of main-looper time so the widget's periodic polling runs.
 * setUp must hand over the widget service before the activity is built.
 */
package com.brinorix.dvr.ui.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinorix.dvr.R;
import com.brinorix.host.DvrHost;
import com.brinorix.host.DvrServiceStandIn;
import com.wm.common.widget.CircleView;
import com.wm.common.widget.WidgetView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WidgetDebugActivityTest {

    /**
     * Each test gets a new root; the DVR card folder lives under it, and the photo test counts
     * files there.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DvrServiceStandIn dvr;
    private WidgetDebugActivity activity;
    private FrameLayout root;

    /** The DVR stand-in, the widget service's binder handed to the bind as Android would, the debug screen. */
    @Before
    public void setUp() throws Exception {
        dvr = DvrHost.start(tmp.newFolder("card"));
        // Called before the activity is built, so the bind made during setup receives the service
        // binder.
        DvrHost.handWidgetServiceToBind();
        activity = Robolectric.buildActivity(WidgetDebugActivity.class).setup().get();
        root = activity.findViewById(R.id.root);
    }

    private void click(String text) {
        // Every touchable Button whose whole text equals the label is clicked; contentEquals
        // compares the full text, so "Add" does not match "Add widget".
        for (View button : activity.getWindow().getDecorView().getTouchables()) {
            if (button instanceof Button && text.contentEquals(((Button) button).getText())) {
                button.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Lets the widget's one-second tick run: it brings the DVR to state 1 and polls the recording status. */
    private static void tick() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private WidgetView widget() {
        // Requires exactly one child in root, so adding or rebuilding must never leave a second
        // widget behind.
        assertEquals(1, root.getChildCount());
        return (WidgetView) root.getChildAt(0);
    }

    /** Side of the widget's main view, the inflated dvr_widget_layout_type_* root. */
    private int mainViewSize() {
        // The main view is taken as the parent of widget_round_view_group, and its layout width is
        // its side.
        return ((View) widget().findViewById(R.id.widget_round_view_group).getParent()).getLayoutParams().width;
    }

    private int px(int dimen) {
        return activity.getResources().getDimensionPixelSize(dimen);
    }

    @Test
    public void addWidgetShowsTypeCAndSwitchARebuildsItAsTypeA() {
        click("Add widget");
        // These sizes belong to type C; after switchA the same widget slot must hold the larger
        // type A sizes.
        assertEquals(466, widget().getLayoutParams().width);
        assertEquals(406, widget().getLayoutParams().height);
        assertEquals(px(com.wm.common.R.dimen.WIDGET_C_MAIN_SIZE), mainViewSize());

        activity.findViewById(R.id.switchA).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(812, widget().getLayoutParams().width);
        assertEquals(698, widget().getLayoutParams().height);
        assertEquals(px(com.wm.common.R.dimen.WIDGET_A_MAIN_SIZE), mainViewSize());
    }

    @Test
    public void dvrStateThreeShowsTheErrorPanel() {
        click("Add widget");
        // One tick first lets the widget start polling, so the later state change is picked up.
        tick();

        dvr.setDvrState(3);
        // The state change posts to the main looper, and this idle delivers it to the widget.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, root.findViewById(R.id.widget_no_signal_container).getVisibility());
        assertEquals(View.INVISIBLE, root.findViewById(R.id.widget_preview_container).getVisibility());
        assertEquals(activity.getString(R.string.widget_dvr_error),
                ((TextView) root.findViewById(R.id.widget_no_signal_hint_tv)).getText().toString());
    }

    @Test
    public void recordingStatusTogglesTheBadge() {
        click("Add widget");
        tick();
        // The badge is checked only after two ticks.
        tick();
        View badge = root.findViewById(R.id.widget_preview_recording_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());

        dvr.setRecStatus(0);
        tick();
        assertEquals(View.GONE, badge.getVisibility());
        // With recording off, the badge and the preview icon both go GONE.
        assertEquals(View.GONE, root.findViewById(R.id.widget_preview_icon_iv).getVisibility());

        dvr.setRecStatus(1);
        tick();
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void addedTakePhotoRecommendTakesAPictureOnClick() {
        click("Add widget");
        click("Add");
        // One second of looper time lets the recommendation added by "Add" appear as a child of
        // the widget.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        for (int i = 0; i < widget().getChildCount(); i++) {
            if (widget().getChildAt(i) instanceof CircleView) {
                // Every CircleView child is clicked; the assertion below expects exactly one
                // photo, so only one recommendation is expected here.
                widget().getChildAt(i).performClick();
            }
        }

        // The picture lands in the card folder's photo directory under the temporary root.
        assertEquals(1, new File(tmp.getRoot(), "card/" + DvrServiceStandIn.PHOTO_DIR).list().length);
    }
}
