/*
 * Checks the flashing guide page, which shows a device card from the maker, model, device and
 * Android release, picks a ROM number for the device and reports it through MobclickAgent events.
 * guide() sets those Build fields on ShadowBuild before building the activity, and some cases also
 * set the brand or the ro.software.version_id property first. The ROM button either opens the
 * one-key update screen or a dialog whose buttons show a hint, open the store or report the
 * machine. The tutorial button loads a markdown page with images that StubServer serves.
 */
package com.cyvevio.supertool.guide;

import static com.cyvevio.supertool.TestSupport.started;
import static com.cyvevio.supertool.TestSupport.waitFor;
import static com.cyvevio.supertool.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvevio.supertool.GuideBurnActivity;
import com.cyvevio.supertool.MainActivity;
import com.cyvevio.supertool.NoRootTipActivity;
import com.cyvevio.supertool.OneKeyUpdateActivity;
import com.cyvevio.supertool.R;
import com.cyvevio.supertool.appstore.AppStoreActivity;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** Flashing guide (GUIDE-1..6): device card and ROM table, the ROM dialog, the tutorial; no-root tip (GUIDE-7). */
@RunWith(RobolectricTestRunner.class)
public class GuideBurnTest extends GuideTestBase {

    /**
     * The four fields are set before the activity is built; the brand is not among them, so cases
     * that need it set it themselves, and ShadowBuild keeps it for later guide() calls in the same
     * test.
     */
    private static GuideBurnActivity guide(String maker, String model, String device, String release) {
        ShadowBuild.setManufacturer(maker);
        ShadowBuild.setModel(model);
        ShadowBuild.setDevice(device);
        ShadowBuild.setVersionRelease(release);
        return Robolectric.buildActivity(GuideBurnActivity.class).setup().get();
    }

    private static String sent(String event) {
        // Walks the event list from the end to find the latest entry that starts with the event
        // name followed by a space; with no match, the index drops below zero and get throws,
        // which fails the test.
        for (int i = MobclickAgent.events.size() - 1; ; i--) {
            if (MobclickAgent.events.get(i).startsWith(event + " ")) {
                return MobclickAgent.events.get(i);
            }
        }
    }

    private static View noRomDialog(GuideBurnActivity guide) {
        guide.findViewById(R.id.guide_btn_rom_which).performClick();
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    @Test
    public void mainTileOpensDeviceCardWithItsRom() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.guide_burn).performClick();
        assertEquals(GuideBurnActivity.class.getName(), started(main));

        GuideBurnActivity guide = guide("Konka", "LC42", "msd6a801", "4.2.2");
        // The maker is shown upper-cased, and this model on this device gets its ROM number in the
        // result line.
        assertEquals("KONKA", text(guide.getWindow().getDecorView(), R.id.guide_value_company));
        assertEquals("4.2.2", text(guide.getWindow().getDecorView(), R.id.guide_value_android_version));
        assertEquals("LC42", text(guide.getWindow().getDecorView(), R.id.guide_value_model));
        assertEquals(View.GONE, guide.findViewById(R.id.guide_platform).getVisibility());
        assertEquals("恭喜你，可以刷这个星河ROM：DD-KONKA-001", text(guide.getWindow().getDecorView(), R.id.guide_moreinfo));
        assertEquals("下载地址", text(guide.getWindow().getDecorView(), R.id.guide_btn_rom_which));
        // The DEV_INFO_1 event carries the maker with YES when a ROM matched; here the device
        // field is empty, while the unmatched case below carries it.
        assertTrue(sent("DEV_INFO_1").contains("Value=KONKA YES Mod:LC42 Dev: Ver:4.2.2 "));
    }

    @Test
    public void romTableByMakerSoftwareAndDevice() {
        // With this version id set, the first maker's L48 on ms628 gets its ROM; the override is
        // emptied before the next case so that it does not carry over.
        ShadowSystemProperties.override("ro.software.version_id", "RT95007");
        ShadowBuild.setBrand("TCL");
        assertEquals("恭喜你，可以刷这个星河ROM：DD-TCL-002", text(guide("TCL", "L48", "ms628", "4.4.2").getWindow().getDecorView(), R.id.guide_moreinfo));
        ShadowSystemProperties.override("ro.software.version_id", "");
        ShadowBuild.setBrand("Haier");
        assertEquals("恭喜你，可以刷这个星河ROM：DD-HAIER-008", text(guide("Haier", "H55", "MOOKA_U55H3M1", "4.4.4").getWindow().getDecorView(), R.id.guide_moreinfo));
        ShadowBuild.setBrand("generic");
        // An unknown maker has no ROM, so the result line is hidden and the event reports NO.
        assertEquals(View.GONE, guide("Acme", "Box", "box1", "9").findViewById(R.id.guide_moreinfo).getVisibility());
        assertTrue(sent("DEV_INFO_1").contains("Value=Acme NO  Mod:Box Dev:box1 Ver:9 "));
    }

    @Test
    public void whichRomOpensOneKeyUpdateForKonkaElseTheRomDialog() {
        GuideBurnActivity konka = guide("Konka", "LC42", "msd6a801", "4.2.2");
        konka.findViewById(R.id.guide_btn_rom_which).performClick();
        // For the first device, the ROM button starts the one-key update with the ROM number as
        // model; passing true as the default to getBooleanExtra shows the tips flag is sent as
        // false.
        Intent update = shadowOf(konka).getNextStartedActivity();
        assertEquals(OneKeyUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("DD-KONKA-001", update.getStringExtra("model"));
        assertFalse(update.getBooleanExtra("isNeedShowUpdateAndroidTips", true));

        ShadowBuild.setBrand("Haier");
        // A device that has a ROM shows its number in the dialog with the no-ROM panel hidden,
        // while the unknown device gets the panel and no number.
        View dialog = noRomDialog(guide("Haier", "H50", "LE50AL88U", "4.4.4"));
        assertEquals(View.GONE, dialog.findViewById(R.id.guide_lly_no_rom).getVisibility());
        assertEquals("扫描上方二维码进入星河网站\n然后刷这个编号的固件：  DD-HAIER-007", text(dialog, R.id.guide_rom_id));

        ShadowBuild.setBrand("generic");
        dialog = noRomDialog(guide("Acme", "Box", "box1", "9"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.guide_lly_no_rom).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.guide_rom_id).getVisibility());
    }

    @Test
    public void websiteButtonShowsTheHint() {
        View dialog = noRomDialog(guide("Acme", "Box", "box1", "9"));
        // The website button hides the no-ROM panel and shows a hint in the ROM number view.
        dialog.findViewById(R.id.btn_enter_web).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.guide_lly_no_rom).getVisibility());
        assertEquals("扫描上方二维码进入小锤网站查找下", text(dialog, R.id.guide_rom_id));
    }

    @Test
    public void rootToolsButtonOpensTheStore() {
        GuideBurnActivity guide = guide("Acme", "Box", "box1", "9");
        noRomDialog(guide).findViewById(R.id.btn_enter_root).performClick();
        assertEquals(AppStoreActivity.class.getName(), started(guide));
    }

    @Test
    public void sendButtonReportsTheMachine() {
        GuideBurnActivity guide = guide("Acme", "Box", "box1", "9");
        // Reporting shows a confirmation toast and sends an ASK_FOR_DD event with model, maker,
        // device, release, a root flag and the MachineInfo item.
        noRomDialog(guide).findViewById(R.id.btn_send_to_dd).performClick();
        assertEquals("发送成功！\n如果你想立刻适配的话，请把你的固件直接发给小锤", ShadowToast.getTextOfLatestToast());
        String sent = sent("ASK_FOR_DD");
        assertTrue(sent, sent.contains("Value=Mod:Box Man:Acme Dev:box1 Ver:9 ") && sent.contains(" Root:true") && sent.contains("Item=MachineInfo"));
    }

    @Test
    public void tutorialOfTheBrandShowsWithItsImagesAndBackHidesIt() throws Exception {
        // StubServer answers the tutorial request for this maker with a heading and two image
        // links; the test waits until the heading text has arrived.
        StubServer.setData("tutorial/KONKA.md", "# 康佳教程\n\n![a](http://api.firmware-hub.example/files/a.png)\n\n![b](http://api.firmware-hub.example/files/b.png)\n");
        GuideBurnActivity guide = guide("Konka", "LC42", "msd6a801", "4.2.2");
        guide.findViewById(R.id.guide_btn_jc).performClick();
        TextView jc = (TextView) guide.findViewById(R.id.jc_tv);
        waitFor(() -> jc.getText().toString().contains("康佳教程"));
        View panel = guide.findViewById(R.id.jc_layout);
        // While the tutorial shows, the panel is fully opaque and holds focus.
        assertEquals(1f, panel.getAlpha(), 0f);
        assertTrue(panel.hasFocus());
        ImageSpan[] images = ((Spanned) jc.getText()).getSpans(0, jc.length(), ImageSpan.class);
        assertEquals(2, images.length);
        waitFor(() -> images[0].getDrawable().getCurrent() instanceof BitmapDrawable
                && images[1].getDrawable().getCurrent() instanceof BitmapDrawable);
        Bitmap a = ((BitmapDrawable) images[0].getDrawable().getCurrent()).getBitmap();
        Bitmap b = ((BitmapDrawable) images[1].getDrawable().getCurrent()).getBitmap();
        // Each span is polled until its current drawable is a bitmap, and the two bitmaps differ
        // at pixel (1, 1), so each span got its own image.
        assertTrue(a.getPixel(1, 1) != b.getPixel(1, 1));
        Drawable first = images[0].getDrawable();
        // A loaded image is laid out at the width of the normal_720dp dimension.
        assertEquals(guide.getResources().getDimensionPixelSize(R.dimen.normal_720dp), first.getBounds().width());

        // Back is consumed while the tutorial shows: it fades the panel to alpha 0 and gives focus
        // back to the tutorial button.
        assertTrue(guide.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(0f, panel.getAlpha(), 0f);
        assertTrue(guide.findViewById(R.id.guide_btn_jc).isFocused());
    }

    @Test
    public void noRootTipLeadsToGuideAndStore() {
        // Screens whose su probe fails open it (their tests show that).
        NoRootTipActivity tip = Robolectric.buildActivity(NoRootTipActivity.class).setup().get();
        // The tip's two buttons open the flashing guide and the app store.
        tip.findViewById(R.id.no_root_guide).performClick();
        assertEquals(GuideBurnActivity.class.getName(), started(tip));
        tip.findViewById(R.id.no_root_root).performClick();
        assertEquals(AppStoreActivity.class.getName(), started(tip));
    }
}
