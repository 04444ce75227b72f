/*
 * Drives the screen-test activity under Robolectric through its dialogs and checks what each test
 * stores in the shared TestResultStore.results map and how the result dialog reads it. Each dialog
 * is opened by clicking its menu row and idling the main looper, and the newest dialog is then
 * taken from ShadowDialog. Pattern tests are stepped with Enter key-downs sent straight to the
 * dialog. The first test runs the four pattern tests, the clarity test and the result in that
 * order, so each assertion on the result depends on every step before it. The second test writes
 * all five scores directly and checks only the verdict bands.
 */
package com.cyvevio.supertool.special;

import static com.cyvevio.supertool.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.performance.ScreenTestActivity;
import com.cyvevio.supertool.util.TestResultStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Screen-test menu, its four pattern tests, the clarity test and the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ScreenTestTest {

    /**
     * Idling the main looper runs whatever the click posted, so the dialog is showing before
     * ShadowDialog is asked for the newest one.
     */
    private Dialog open(ScreenTestActivity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Calls onKeyDown directly rather than dispatching, so each call counts as one Enter press;
     * with times 0 nothing is sent.
     */
    private static void enter(Dialog d, int times) {
        for (int i = 0; i < times; i++) {
            d.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        }
    }

    /** Runs pattern test mode 0..3: steps through its patterns, then ticks good or bad. */
    private void pattern(ScreenTestActivity a, int row, int tick, int patterns, boolean good) {
        Dialog d = open(a, row);
        assertEquals(View.GONE, d.findViewById(R.id.dead_pixel_prompt_layout).getVisibility());
        // The prompt stays hidden through the first patterns-1 presses and appears on the last
        // one; for a one-pattern test no press happens before this check.
        enter(d, patterns - 1);
        assertEquals(View.GONE, d.findViewById(R.id.dead_pixel_prompt_layout).getVisibility());
        enter(d, 1);
        assertEquals(View.VISIBLE, d.findViewById(R.id.dead_pixel_prompt_layout).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.dead_pixel_detect_img).getVisibility());
        ((CheckBox) d.findViewById(good ? R.id.no_dead_pixel_check : R.id.dead_pixel_check)).setChecked(true);
        // Ticking either box closes the dialog and shows that row's tick in the menu.
        assertFalse(d.isShowing());
        assertEquals(View.VISIBLE, a.findViewById(tick).getVisibility());
    }

    @Test
    public void eachTestStoresItsResultAndTheResultRatesTheScreen() {
        ScreenTestActivity a = Robolectric.buildActivity(ScreenTestActivity.class).setup().get();
        // Before any test the tick is INVISIBLE rather than GONE, so the row keeps its space in
        // the layout.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.screen_test_dead_point_ok).getVisibility());
        // With no test done, the result dialog shows the unfinished text in both the dead-pixel
        // field and the verdict.
        Dialog result = open(a, R.id.screen_test_final);
        assertEquals("未完成测试", text(result, R.id.screen_dead_pixel_final));
        assertEquals("未完成全部测试，请继续完成！", text(result, R.id.screen_final_goals));

        // Dead pixel steps through seven patterns here, and the other three tests take one, so a
        // single Enter brings up their prompt.
        pattern(a, R.id.screen_test_dead_point, R.id.screen_test_dead_point_ok, 7, true);
        // The dead-pixel run leaves this as the latest toast.
        assertEquals("请仔细观察，点击确定换下一张图片", ShadowToast.getTextOfLatestToast());
        pattern(a, R.id.screen_test_light_leak, R.id.screen_test_light_leak_ok, 1, false);
        pattern(a, R.id.screen_test_color_test, R.id.screen_test_color_test_ok, 1, true);
        pattern(a, R.id.screen_test_gray_test, R.id.screen_test_gray_test_ok, 1, false);
        // A good tick stores 100 and a bad one stores 50, at indices 0 to 3 in menu order: dead
        // pixel, light leak, colour, grey.
        assertEquals(100, TestResultStore.results.get(0));
        assertEquals(50, TestResultStore.results.get(1));
        assertEquals(100, TestResultStore.results.get(2));
        assertEquals(50, TestResultStore.results.get(3));

        Dialog clear = open(a, R.id.screen_test_clear_test);
        // Back before any line is chosen is refused: onKeyDown returns false, a toast asks for a
        // choice and the dialog stays open.
        assertFalse(clear.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("还未选择，请选择！", ShadowToast.getTextOfLatestToast());
        assertTrue(clear.isShowing());
        View third = clear.findViewById(R.id.clear_text_3);
        View icon = clear.findViewById(R.id.clear_foucus_icon);
        // The frame of the lines and the icon sits below the screen's top, as under a status bar.
        ((View) icon.getParent()).setTranslationY(40);
        // Focusing the third line moves the focus icon to it, and idling the looper for 300 ms
        // runs whatever the focus change scheduled in that span.
        third.requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        int[] at = new int[2];
        third.getLocationOnScreen(at);
        int[] iconAt = new int[2];
        icon.getLocationOnScreen(iconAt);
        // On screen the icon lines up with the line's top and sits 104 px to its left, within 1
        // px, even though its frame has been shifted down by 40.
        assertEquals(at[1], iconAt[1], 1f);
        assertEquals(at[0] - 104, iconAt[0], 1f);
        third.performClick();
        assertFalse(clear.isShowing());
        assertEquals(30, TestResultStore.results.get(4));
        assertEquals(View.VISIBLE, a.findViewById(R.id.screen_test_clear_test_ok).getVisibility());

        // Reopened once all five slots are filled, so every field now shows a result.
        result = open(a, R.id.screen_test_final);
        assertEquals("否", text(result, R.id.screen_dead_pixel_final));
        assertEquals("是", text(result, R.id.screen_light_leak_final));
        assertEquals("是", text(result, R.id.screen_color_final));
        assertEquals("是", text(result, R.id.screen_gray_final));
        assertEquals("可看清第3行", text(result, R.id.screen_clear_final));
        // 100 + 50 + 100 + 50 + (30 + 20) = 350
        assertEquals("你的屏幕挺不错的", text(result, R.id.screen_final_goals));
        // The verdict is drawn in opaque yellow, 0xFFFFFF00 as ARGB.
        assertEquals(0xFFFFFF00, ((TextView) result.findViewById(R.id.screen_final_goals)).getCurrentTextColor());
    }

    @Test
    public void resultBandsAndColourRule() {
        ScreenTestActivity a = Robolectric.buildActivity(ScreenTestActivity.class).setup().get();
        // Each round writes all five indices, so the verdict depends neither on what the first
        // test nor on what the previous round left in the static map.
        int[][] scores = {{100, 100, 100, 100, 80}, {50, 50, 50, 50, 10}};
        // The all-high row, with 80 for clarity, and the all-50 row, with 10, each land in a band
        // different from the first test's.
        String[] verdicts = {"你的屏幕非常不错", "你的屏幕很一般"};
        for (int s = 0; s < scores.length; s++) {
            for (int i = 0; i < 5; i++) {
                TestResultStore.results.put(i, scores[s][i]);
            }
            Dialog result = open(a, R.id.screen_test_final);
            assertEquals(verdicts[s], text(result, R.id.screen_final_goals));
        }
        // The latest dialog is from the second round, where colour scored 50, so its colour row
        // shows the opposite mark to the first test's 100.
        assertEquals("否", text(ShadowDialog.getLatestDialog(), R.id.screen_color_final));
    }
}
