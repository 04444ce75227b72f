package com.cyvevio.supertool.clean;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvevio.supertool.R;
import com.cyvevio.supertool.data.bean.AppItemInfo;
import com.cyvevio.supertool.umeng.DDBaseActivity;
import com.cyvevio.supertool.util.Logger;

import java.util.ArrayList;

/**
 * Handle the apk & BigFile page
 */
public class ScanCleanApkActivity extends DDBaseActivity implements
		View.OnClickListener, ScanCallback {

	/** Scan type for apk files */
	private final ScanType[] apkTypes = new ScanType[] { ScanType.USB_APK };
	/** Scan type for large files */
	private final ScanType[] bigFileTypes = new ScanType[] { ScanType.USB_BIG_FILE };
	/** File scanner */
	AppScanner scanner;
	/** Current scan type */
	private ScanType[] scanTypes;
	/** Page type passed in the intent */
	private int typeIndex;
	/** Files found */
	ArrayList<AppItemInfo> items = new ArrayList<AppItemInfo>();

	/** Title name of this activity */
	private TextView titleView;
	/** List of scan result */
	ListView listView;
	/** Adapter for list view */
	AppListAdapter adapter;
	/** Button to do clean */
	Button cleanButton;
	/** Button for scan again */
	Button rescanButton;
	/** Progress displayed while scanning */
	ProgressBar progressBar;

	/** Handler used to do GUI operation */
	private ScanCleanHandler handler = new ScanCleanHandler(this);

	@Override
	public void onScanComplete() {

		// Runs on the scan thread, so the list is shown through the handler: what 0 fills or hides
		// the list after 300 ms.
		handler.sendEmptyMessageDelayed(ScanCleanHandler.SCANNED, 300);
		// The focus request touches the views too, so it is posted to the main thread.
		cleanButton.post(new Runnable() {
			@Override
			public void run() {
				cleanButton.requestFocus();
			}
		});

	}

	@Override
	public void onItemFound(AppItemInfo item) {
		// Called on the scan thread once per match. The adapter only sees these items when message
		// 0 copies them.
		items.add(item);
	}

	@Override
	public void onItemRemoved(AppItemInfo item) {
		// what 1 makes the handler remove the item from the adapter on the main thread, 300 ms
		// later.
		Message message = new Message();
		message.what = ScanCleanHandler.CLEANED;
		message.obj = item;
		handler.sendMessageDelayed(message, 300);
	}

	/** Click listener to android.view.View */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.scan_clean_rescan:
			// Starts a new scan thread. Message 3 then shows the progress bar and hides the rescan
			// button.
			scanner.startScan(scanTypes);
			handler.sendEmptyMessage(ScanCleanHandler.RESCAN);
			break;
		case R.id.clean_bigfile_doClean:
			// Cleans every item still listed in the adapter, not a selection.
			scanner.startClean(scanTypes, adapter.getItems());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_clean_apk_bigfile);
		// "type" 0 selects the apk scan and 1 the big-file scan. Any other value leaves scanTypes
		// null.
		typeIndex = this.getIntent().getExtras().getInt("type");
		Logger.log("LP", "type = " + typeIndex);
		if (typeIndex == 0) {
			scanTypes = apkTypes;
		} else if (typeIndex == 1) {
			scanTypes = bigFileTypes;
		}
		titleView = (TextView) findViewById(R.id.scan_clean_title);
		if (typeIndex == 0) {
			titleView.setText(R.string.clean_clean_apk);
		} else if (typeIndex == 1) {
			titleView.setText(R.string.clean_clean_big_file);
		}
		listView = (ListView) findViewById(R.id.clean_bigfile_listView);
		// The list itself takes no focus but its rows' children do, so the D-pad reaches each
		// row's clean button.
		listView.setFocusable(false);
		listView.setItemsCanFocus(true);
		cleanButton = (Button) findViewById(R.id.clean_bigfile_doClean);
		rescanButton = (Button) findViewById(R.id.scan_clean_rescan);
		progressBar = (ProgressBar) findViewById(R.id.scan_clean_progress);
		progressBar.setVisibility(ProgressBar.VISIBLE);
		rescanButton.setOnClickListener(this);
		cleanButton.setOnClickListener(this);
		scanner = new AppScanner(this, this);
		// The adapter shares this scanner so each row can start its own clean.
		adapter = new AppListAdapter(this, scanTypes, scanner);
		scanner.startScan(scanTypes);
	}
}
