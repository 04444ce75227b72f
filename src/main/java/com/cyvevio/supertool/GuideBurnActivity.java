/*
 * Works out which maker built the device from the Build properties and turns it into a fixed
 * upper-case key. For the first key it checks, it also asks PlatformManager for the platform and
 * series. It then maps the device to a ROM id, reports the device details through trackEvent and
 * fills the info panel. All five buttons share one GuideBurnClickListener. openRomWhich and
 * openJcGuide read the fields that onCreate sets, so they must run after it. When jcShown is set
 * through afterMarkdownLoaded, the Back key hides the tutorial panel instead of leaving the
 * screen.
 */
package com.cyvevio.supertool;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvevio.supertool.appstore.AppStoreActivity;
import com.cyvevio.supertool.common.AppUtils;
import com.cyvevio.supertool.common.SystemShell;
import com.cyvevio.supertool.umeng.DDBaseActivity;
import com.cyvevio.tv.platform.PlatformManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class GuideBurnActivity extends DDBaseActivity {
  private Button autoButton;
  private TextView companyTextView;
  private Button factoryButton;
  private TextView modelTextView;
  private TextView platformTextView;
  private TextView serialTextView;
  private TextView androidVersionTextView;

  private TextView moreInfoTextView;
  private Button romHowButton;
  private Button romWhichButton;
  private TextView platformLabelTextView;
  String model;
  private String display;
  String manufacturer;
  String androidVersion;
  String brand;
  String device;
  String softwareVersion;
  /**
   * "?" means the platform is unknown: onCreate hides the platform row while this value is
   * unchanged, and resets it to "?" when the platform query throws.
   */
  private String platform = "?";
  /**
   * Stays empty, and hasRom stays false, until the mapping in onCreate finds a match.
   */
  private String romId = "";
  private boolean hasRom = false;
  TextView markdownView;
  private Button jcButton;
  ScrollView jcLayout;
  /**
   * Set when the tutorial text has loaded; onKeyDown then treats Back as "close the tutorial
   * panel".
   */
  boolean jcShown = false;
  Drawable drawable;

  static void afterMarkdownLoaded(GuideBurnActivity activity) {
    activity.jcShown = true;
  }

  /**
   * True in two cases: the first maker key with a platform containing 2995 and a device containing
   * 6610, or any maker whose device contains 6680 on Android 4.2.1. When it is true, the user is
   * told to update the firmware first.
   */
  private boolean needUpgradeTip() {
    return (manufacturer.equalsIgnoreCase("KONKA") && (platform
        .contains("2995") && device.contains("6610")))
        || (device.contains("6680") && androidVersion.equalsIgnoreCase("4.2.1"));
  }

  /**
   * Reads the first line of /proc/meminfo, splits it on whitespace and takes the second field, a
   * kB count, as the total memory. It converts that to bytes and then returns whole MiB. For
   * example, 1024000 kB becomes 1048576000 bytes, which returns 1000. Returns 0 if the file can't
   * be read.
   */
  private static long readMemTotal() {
    long memTotal;
    try {
      FileReader fr = new FileReader("/proc/meminfo");
      BufferedReader br = new BufferedReader(fr, 8192);
      String line = br.readLine();
      String[] fields = line.split("\\s+");
      for (String num : fields) {
        Log.i(line, num + "\t");
      }
      memTotal = Integer.valueOf(fields[1]) * 1024;
      br.close();
    } catch (IOException e) {
      memTotal = 0L;
    }
    return memTotal / 1024L / 1024L;
  }

  /**
   * Starts AppStoreActivity from the application context; a missing activity is ignored.
   */
  static void enterRoot(GuideBurnActivity activity) {
    Intent intent = new Intent();
    intent.setClass(activity.appContext, AppStoreActivity.class);
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
    }
  }

  /**
   * Requests the tutorial for the normalised maker key, so onCreate must already have set
   * manufacturer. The response goes to GuideBurnResponseCallback, which is given this activity.
   */
  protected final void openJcGuide() {
    com.lzy.okgo.OkGo.get(
        (new StringBuilder(
            "https://api.firmware-hub.example/tutorial?brand=").append(manufacturer))
            .toString()).execute(new GuideBurnResponseCallback(this, this));
  }

  protected final void openRomWhich() {
    // A matched ROM for the first maker key goes straight to the one-key update screen, with the
    // ROM id and the upgrade-first flag as extras. Any other case gets the dialog below.
    if (romId.contains("KONKA") && hasRom) {
      Intent intent = new Intent();
      intent.setClass(appContext, OneKeyUpdateActivity.class);
      intent.putExtra("model", romId);
      intent.putExtra("isNeedShowUpdateAndroidTips", needUpgradeTip());
      startActivity(intent);
    } else {
      AlertDialog dialog = new AlertDialog.Builder(this).create();
      // The custom layout is set after show(), so it replaces the content the dialog puts in place
      // when it is first shown.
      dialog.show();
      Window window = dialog.getWindow();
      window.setContentView(R.layout.guide_rom_which);
      final TextView textView = (TextView) window.findViewById(R.id.guide_rom_id);
      final LinearLayout noRomLayout = (LinearLayout) window
          .findViewById(R.id.guide_lly_no_rom);
      Button enterRootButton = (Button) window.findViewById(R.id.btn_enter_root);
      Button enterWebButton = (Button) window.findViewById(R.id.btn_enter_web);
      Button sendToDdButton = (Button) window.findViewById(R.id.btn_send_to_dd);
      if (hasRom) {
        noRomLayout.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
        textView.setText("扫描上方二维码进入星河网站\n然后刷这个编号的固件：  " + romId);
        if (needUpgradeTip()) {
          // When an update is needed first, this overwrites the message set just above, but it
          // still names the same romId.
          textView.setText("请先升级到官方最新版(安卓4.4),再刷这编号的星河ROM:" + romId);
        }
      } else {
        noRomLayout.setVisibility(View.VISIBLE);
        textView.setVisibility(View.GONE);
        // With no ROM found, one listener serves all three buttons and gets the no-ROM layout and
        // the text view so it can switch between them.
        OnClickListener listener = new GuideBurnButtonListener(this,
            noRomLayout, textView);
        enterRootButton.setOnClickListener(listener);
        enterWebButton.setOnClickListener(listener);
        sendToDdButton.setOnClickListener(listener);
      }
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.guide_burn);
    this.companyTextView = (TextView) findViewById(R.id.guide_value_company);
    this.platformLabelTextView = (TextView) findViewById(R.id.guide_platform);
    this.platformTextView = (TextView) findViewById(R.id.guide_value_platform);
    this.serialTextView = (TextView) findViewById(R.id.guide_value_serial);
    this.androidVersionTextView = (TextView) findViewById(R.id.guide_value_android_version);
    this.modelTextView = (TextView) findViewById(R.id.guide_value_model);
    this.moreInfoTextView = (TextView) findViewById(R.id.guide_moreinfo);
    this.factoryButton = ((Button) findViewById(R.id.guide_btn_factory));
    this.autoButton = ((Button) findViewById(R.id.guide_btn_auto));
    this.romHowButton = ((Button) findViewById(R.id.guide_btn_rom_how));
    this.romWhichButton = ((Button) findViewById(R.id.guide_btn_rom_which));
    this.jcButton = ((Button) findViewById(R.id.guide_btn_jc));
    this.jcLayout = ((ScrollView) findViewById(R.id.jc_layout));
    this.markdownView = (TextView) findViewById(R.id.jc_tv);
    // The tutorial panel stays in the layout but starts fully transparent; onKeyDown sets it back
    // to transparent when it closes.
    this.jcLayout.setAlpha(0.0F);
    AppUtils.trackView = createTrackView();
    AppUtils.trackView.init();
    this.model = Build.MODEL;
    this.display = Build.DISPLAY;
    this.androidVersion = Build.VERSION.RELEASE;
    this.manufacturer = Build.MANUFACTURER;
    this.device = Build.DEVICE;
    this.brand = Build.BRAND;
    try {
      // Reading the system property can throw; an empty string then keeps the contains() checks
      // below from failing on a null value.
      this.softwareVersion = SystemProperties.get("ro.software.version_id");
    } catch (Exception e) {
      this.softwareVersion = "";
    }
    // Normalise the manufacturer name from the build properties
    if (manufacturer.contains("Konka") || model.contains("konka")
        || model.contains("Konka") || model.contains("KONKA")
        || device.contains("KKTV") || model.contains("KKTV")
        || device.equalsIgnoreCase("KONKA_800C")) {
      this.manufacturer = "KONKA";
    } else if (brand.contains("TCL") || brand.contains("Tcl")
        || brand.contains("tcl") || Build.USER.contains("TCL")) {
      this.manufacturer = "TCL";
    } else if (manufacturer.contains("Haier") || brand.contains("Haier")
        || brand.contains("LEADER") || model.contains("Haier")
        || model.contains("LEADER") || manufacturer.contains("haier")
        || brand.contains("Leader")) {
      this.manufacturer = "HAIER";
    } else if (brand.contains("BAOFENG") || model.contains("BAOFENG")) {
      this.manufacturer = "BAOFENG";
    } else if (brand.contains("ChangHong") || model.contains("ChangHong")
        || model.contains("Changhong") || manufacturer.contains("changhong")) {
      this.manufacturer = "CHANGHONG";
    } else if (model.contains("PPTV")) {
      this.manufacturer = "PPTV";
    } else if (brand.contains("Hisense") || model.contains("VIDAA")
        || manufacturer.contains("Hisense")) {
      this.manufacturer = "HISENSE";
    } else if (manufacturer.contains("Skyworth") || model.contains("Skyworth")) {
      this.manufacturer = "SKYWORTH";
    } else if (manufacturer.contains("Letv")) {
      this.manufacturer = "LETV";
    } else if (manufacturer.contains("Xiaomi")) {
      this.manufacturer = "XIAOMI";
    }

    // Only the first maker key asks the vendor library. If that fails, platform goes back to "?"
    // and device to "", so the checks below see an unknown platform.
    if (manufacturer.equals("KONKA"))
      try {
        PlatformManager.getInstance(this);
        platform = PlatformManager.getPlatform();
        PlatformManager.getInstance(this);
        device = PlatformManager.getSeries();
      } catch (Exception e) {
        platform = "?";
        device = "";
      }

    // The first match wins, so the Android version checks come before the platform checks. For
    // example, a 4.2.2 device gets the 001 id whatever its platform string contains.
    if (manufacturer.equalsIgnoreCase("KONKA")) {
      if (androidVersion.equals("4.2.2")) {
        romId = "DD-KONKA-001";
        hasRom = true;
      } else if (androidVersion.equals("4.0.4")
          || device.equalsIgnoreCase("KONKA_800C")
          || model.equalsIgnoreCase("KONKA_800C")) {
        romId = "DD-KONKA-002";
        hasRom = true;
      } else if (platform.contains("2982")) {
        romId = "DD-KONKA-005";
        hasRom = true;
      } else if (platform.contains("638")) {
        // The memory total is read here but not used to pick the ROM id.
        readMemTotal();
        romId = "DD-KONKA-013";
        hasRom = true;
      } else if (platform.contains("901")) {
        romId = "DD-KONKA-010";
        hasRom = true;
      } else if (platform.contains("628")) {
        romId = "DD-KONKA-011";
        hasRom = true;
      } else if (platform.contains("801")) {
        romId = "DD-KONKA-012";
        hasRom = true;
      } else if (platform.contains("2995")) {
        romId = "DD-KONKA-006";
        hasRom = true;
      } else if (device.equalsIgnoreCase("KKTV_K43")
          || model.contains("KKTV_K43")) {
        romId = "DD-KONKA-009";
        hasRom = true;
      } else if (device.equalsIgnoreCase("KONKA_800C")) {
        romId = "DD-KONKA-002";
        hasRom = true;
      } else {
        hasRom = false;
      }
    } else if (manufacturer.equalsIgnoreCase("TCL")) {
      if (this.softwareVersion.contains("RT95001")) {
        romId = "DD-TCL-001";
        hasRom = true;
      } else if (this.softwareVersion.equals("RT95007")) {
        romId = "DD-TCL-002";
        hasRom = true;
      } else if (this.softwareVersion.contains("RT95010")) {
        romId = "DD-TCL-003";
        hasRom = true;
      } else if (this.softwareVersion.contains("RT95011")) {
        romId = "DD-TCL-005";
        hasRom = true;
      } else if (this.softwareVersion.contains("RT95012")) {
        romId = "DD-TCL-007";
        hasRom = true;
      } else if (this.softwareVersion.contains("RT95016")) {
        romId = "DD-TCL-006";
        hasRom = true;
      } else if (this.model.contains("TCL_MS80104")) {
        romId = "DD-TCL-017";
        hasRom = true;
      } else {
        hasRom = false;
      }
    } else if (manufacturer.equalsIgnoreCase("HAIER")) {
      if (device.contains("LE50AL88U")) {
        romId = "DD-HAIER-007";
        hasRom = true;
      } else if (device.contains("MOOKA_U55H3M1")) {
        romId = "DD-HAIER-008";
        hasRom = true;
      } else {
        hasRom = false;
      }
    } else {
      hasRom = false;
    }

    // The two reports differ only in the YES/NO token, which records whether a ROM id was found.
    // The rest carries the model, device, version, brand, software version and shell output.
    if (hasRom)
      trackEvent("DEV_INFO_1", "Info", this.manufacturer + " YES Mod:"
          + this.model + " Dev:" + this.device
          + " Ver:" + this.androidVersion + " Bra:"
          + this.brand + " Sof:" + this.softwareVersion
          + " Ro:" + SystemShell.executeSpaceCommand());
    else
      trackEvent("DEV_INFO_1", "Info", this.manufacturer + " NO  Mod:"
          + this.model + " Dev:" + this.device
          + " Ver:" + this.androidVersion + " Bra:"
          + this.brand + " Sof:" + this.softwareVersion
          + " Ro:" + SystemShell.executeSpaceCommand());
    this.companyTextView.setText(this.manufacturer);
    // While the platform is still the "?" marker, both the label and its value are hidden rather
    // than showing "?".
    if (this.platform.equals("?")) {
      this.platformLabelTextView.setVisibility(View.GONE);
      this.platformTextView.setVisibility(View.GONE);
    } else {
      this.platformTextView.setText(this.platform);
    }
    this.serialTextView.setText(this.device);
    this.androidVersionTextView.setText(this.androidVersion);
    this.modelTextView.setText(this.model);

    // With a ROM match the panel names the ROM id and the ROM button is relabelled; without one
    // the extra line is hidden.
    if (hasRom) {
      moreInfoTextView.setText("恭喜你，可以刷这个星河ROM：" + romId);
      romWhichButton.setText("下载地址");
    } else {
      moreInfoTextView.setVisibility(View.GONE);
    }

    // A single listener handles all five buttons.
    OnClickListener burnButtonListener = new GuideBurnClickListener(this);
    jcButton.setOnClickListener(burnButtonListener);
    factoryButton.setOnClickListener(burnButtonListener);
    romWhichButton.setOnClickListener(burnButtonListener);
    romHowButton.setOnClickListener(burnButtonListener);
    autoButton.setOnClickListener(burnButtonListener);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back while the tutorial is shown closes it: the panel goes transparent again, the track view
    // is restored, focus returns to the tutorial button, and the event is consumed. Otherwise Back
    // behaves normally.
    if (this.jcShown && KeyEvent.KEYCODE_BACK == keyCode) {
      this.jcShown = false;
      this.jcLayout.setAlpha(0.0F);
      AppUtils.trackView.setHidden(false);
      AppUtils.trackView.setAlpha(1.0F);
      this.jcButton.requestFocus();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }
}
