/*
 * Shows every image returned by AlbumHelper's buckets in a grid and lets the user toggle images
 * into one of the shared static selection lists in Bimp, chosen by the "flag" intent extra: codes
 * "11" to "16" allow 9 picks and "21" to "26" allow 3. onCreate registers a refresh receiver, then
 * builds the flattened image list and adapter in init, wires the tap handler in initListener and
 * sets up the finish button through isShowOkBt, so init must run first. Images added during this
 * visit are mirrored in tempImgList, so cancel and the back key remove exactly those from the
 * shared list, while the finish button keeps them. Cancel, back and finish all return result code
 * flag + 100, for example 121 for "21".
 */
package com.calverel.xiangpai.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.adapter.AlbumGridViewAdapter;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.multiphoto.AlbumHelper;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.ImageBucket;
import com.calverel.xiangpai.multiphoto.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个是用于进行图片浏览时的activity
 */
public class PerfectAlbumActivity extends AliBaseActivity {
	// 显示手机里的所有图片的列表控件
	private GridView gridView;
	// 当手机里没有图片时，提示用户没有图片的控件
	private TextView tv;
	// gridView的adapter
	private AlbumGridViewAdapter gridImageAdapter;
	// 完成按钮
	private Button okButton;
	// 返回按钮
	private Button back;
	// 取消按钮
	private TextView cancel;
	/**
	 * The intent this activity was started with, stored in init. It is handed back with every
	 * setResult and reused by PreviewListener to start the gallery screen.
	 */
	private Intent intent;

	/**
	 * Shared helper obtained in init, which initialises it with the application context before
	 * getImagesBucketList is called.
	 */
	private AlbumHelper helper;
	/**
	 * Buckets from the latest init, held in a public static field so they outlive this instance.
	 * dataList is built from them.
	 */
	public static List<ImageBucket> contentList;
	/**
	 * Placeholder bitmap decoded from plugin_camera_no_pictures in onCreate and kept in a public
	 * static field.
	 */
	public static Bitmap bitmap;
	/**
	 * Set to this activity in onCreate. It is used for resource lookups inside the tap handler and
	 * to unregister the receiver in onDestroy.
	 */
	private Context mContext;
	/**
	 * Selection code from the "flag" extra, and every switch here branches on it. It must be
	 * non-null, because a switch on a null String throws NullPointerException. It must also match
	 * one of init's cases, otherwise no adapter is created.
	 */
	private String flag;
	/**
	 * All images of all buckets in bucket order. Grid positions passed to the tap handler index
	 * into this list.
	 */
	private ArrayList<ImageItem> dataList;
	/**
	 * Images that this visit added to the shared selection list, in tap order. Each removal from
	 * the shared list is mirrored here, so cancel and back can undo only this visit's additions.
	 */
	private List<ImageItem> tempImgList = new ArrayList<>();
	/**
	 * Redraws the grid whenever a "data.broadcast.action" broadcast arrives, so the checked marks
	 * are rebuilt from the adapter's current data.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. The receiver is registered before init, init creates
		// gridImageAdapter and okButton, and initListener uses both. isShowOkBt runs last because
		// setOnClickListener makes a view clickable, and isShowOkBt then sets clickability from
		// the current selection count.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plugin_camera_album);
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		IntentFilter intentFilter = new IntentFilter("data.broadcast.action");
		registerReceiver(broadcastReceiver, intentFilter);
		bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.plugin_camera_no_pictures);
		init();
		initListener();
		// 这个函数主要用来控制完成按钮的状态
		isShowOkBt();
	}

	// 初始化，给一些对象赋值
	private void init() {

		// The helper must be initialised before the bucket query below.
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		// The four extras come from the caller. oid, btime and endtime are passed unchanged to the
		// bucket query, together with true as its first argument.
		flag=getIntent().getStringExtra("flag");
		String oid=getIntent().getStringExtra("oid");
		String btime=getIntent().getStringExtra("btime");
		String endtime=getIntent().getStringExtra("endtime");
		System.out.println("flag=="+flag);

		contentList = helper.getImagesBucketList(true,oid,btime,endtime);
		// Flattens the buckets into dataList. For example, buckets holding 3 and 2 images give 5
		// items: positions 0 to 2 come from the first bucket and 3 to 4 from the second. An empty
		// bucket list leaves dataList empty, and the grid then shows tv instead.
		dataList = new ArrayList<ImageItem>();
		for (int i = 0; i < contentList.size(); i++) {
			dataList.addAll(contentList.get(i).imageList);
		}
		back = (Button) findViewById(R.id.album_back);

		cancel = (TextView) findViewById(R.id.album_cancel);
		// CancelListener undoes this visit's additions and closes the screen with a result.
		cancel.setOnClickListener(new CancelListener());

		intent= getIntent();
		intent.getExtras();


		gridView = (GridView) findViewById(R.id.album_myGrid);
		tv = (TextView) findViewById(R.id.album_myText);
		// While the adapter reports no items, the grid is hidden and tv is shown in its place.
		gridView.setEmptyView(tv);


		// okButton must be found before the switch below, which writes its first label.
		okButton = (Button) findViewById(R.id.album_ok_button);
		// Each code selects one shared Bimp list and its limit: "11" to "16" map to lists a to f
		// with limit 9, and "21" to "26" map to lists 1 to 6 with limit 3. The adapter receives
		// the shared list itself. The label shows count over limit, for example "(2/3)" when list
		// 1 already holds two images. initListener dereferences gridImageAdapter, so flag must
		// match one of these cases.
		switch (flag) {
			case "11":
				gridImageAdapter = new AlbumGridViewAdapter(this, dataList,	Bimp.tempSelectBitmapa);
				gridView.setAdapter(gridImageAdapter);
				okButton.setText(getResources().getString(R.string.finish)+ "(" + Bimp.tempSelectBitmapa.size() + "/9)");
				break;
			case "12":
				gridImageAdapter = new AlbumGridViewAdapter(this, dataList,	Bimp.tempSelectBitmapb);
				gridView.setAdapter(gridImageAdapter);
				okButton.setText(getResources().getString(R.string.finish)+ "(" + Bimp.tempSelectBitmapb.size() + "/9)");
				break;
			case "13":
				gridImageAdapter = new AlbumGridViewAdapter(this, dataList,	Bimp.tempSelectBitmapc);
				gridView.setAdapter(gridImageAdapter);
				okButton.setText(getResources().getString(R.string.finish)+ "(" + Bimp.tempSelectBitmapc.size() + "/9)");
				break;
			case "14":
				gridImageAdapter = new AlbumGridViewAdapter(this, dataList,	Bimp.tempSelectBitmapd);
				gridView.setAdapter(gridImageAdapter);
				okButton.setText(getResources().getString(R.string.finish)+ "(" + Bimp.tempSelectBitmapd.size() + "/9)");
				break;
			case "15":
				gridImageAdapter = new AlbumGridViewAdapter(this, dataList,	Bimp.tempSelectBitmape);
				gridView.setAdapter(gridImageAdapter);
				okButton.setText(getResources().getString(R.string.finish)+ "(" + Bimp.tempSelectBitmape.size() + "/9)");
				break;
			case "16":
				gridImageAdapter = new AlbumGridViewAdapter(this, dataList,	Bimp.tempSelectBitmapf);
				gridView.setAdapter(gridImageAdapter);
				okButton.setText(getResources().getString(R.string.finish)+ "(" + Bimp.tempSelectBitmapf.size() + "/9)");
				break;
			case "21":
				gridImageAdapter = new AlbumGridViewAdapter(this, dataList,	Bimp.tempSelectBitmap1);
				gridView.setAdapter(gridImageAdapter);
				// Codes starting with 2 show a limit of 3 in the label instead of 9.
				okButton.setText(getResources().getString(R.string.finish)+ "(" + Bimp.tempSelectBitmap1.size() + "/3)");
				break;
			case "22":
				gridImageAdapter = new AlbumGridViewAdapter(this, dataList,	Bimp.tempSelectBitmap2);
				gridView.setAdapter(gridImageAdapter);
				okButton.setText(getResources().getString(R.string.finish)+ "(" + Bimp.tempSelectBitmap2.size() + "/3)");
				break;
			case "23":
				gridImageAdapter = new AlbumGridViewAdapter(this, dataList,	Bimp.tempSelectBitmap3);
				gridView.setAdapter(gridImageAdapter);
				okButton.setText(getResources().getString(R.string.finish)+ "(" + Bimp.tempSelectBitmap3.size() + "/3)");
				break;
			case "24":
				gridImageAdapter = new AlbumGridViewAdapter(this, dataList,	Bimp.tempSelectBitmap4);
				gridView.setAdapter(gridImageAdapter);
				okButton.setText(getResources().getString(R.string.finish)+ "(" + Bimp.tempSelectBitmap4.size() + "/3)");
				break;
			case "25":
				gridImageAdapter = new AlbumGridViewAdapter(this, dataList,	Bimp.tempSelectBitmap5);
				gridView.setAdapter(gridImageAdapter);
				okButton.setText(getResources().getString(R.string.finish)+ "(" + Bimp.tempSelectBitmap5.size() + "/3)");
				break;
			case "26":
				gridImageAdapter = new AlbumGridViewAdapter(this, dataList,	Bimp.tempSelectBitmap6);
				gridView.setAdapter(gridImageAdapter);
				okButton.setText(getResources().getString(R.string.finish)+ "(" + Bimp.tempSelectBitmap6.size() + "/3)");
				break;
		}
	}

	/**
	 * Attaches the grid tap handler and the finish button listener. It is called after init
	 * because both gridImageAdapter and okButton must already exist.
	 */
	private void initListener() {

		// Each tap reports the toggle's new state, the cell position and the cell's choose button.
		// The handler keeps the shared list, tempImgList, the choose button's visibility and the
		// label in step.
		gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(final ToggleButton toggleButton,
					final int position, boolean isChecked, Button chooseBt) {
                // Every case repeats the same steps with its own list and limit. A new code needs
                // a matching case here and in init, getSelectList, isShowOkBt, CancelListener and
                // onKeyDown.
                switch(flag)
                {
                    case "11":
                        // When the list has already reached its limit (9 here), the toggle is
                        // forced back to unchecked and the handler returns before adding anything.
                        // Because of that early return, isShowOkBt is called on this path only by
                        // removeOneData, when the tapped item was selected. For example, with 9
                        // items selected, tapping a tenth image leaves the count at 9.
                        if (Bimp.tempSelectBitmapa.size() >= 9) {
                            toggleButton.setChecked(false);
                            chooseBt.setVisibility(View.GONE);
                            if (!removeOneData(dataList.get(position))) {
                                Toast.makeText(PerfectAlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_LONG).show();
                            }
                            return;
                        }
                        // Below the limit, checking appends the image to both the shared list and
                        // tempImgList. Unchecking removes its first equal element from both, since
                        // List.remove(Object) uses equals. For example, with 4 of 9 selected,
                        // checking a fifth image shows the choose button and sets the label to
                        // (5/9).
                        if (isChecked) {
                            chooseBt.setVisibility(View.VISIBLE);
                            Bimp.tempSelectBitmapa.add(dataList.get(position));
                            tempImgList.add(dataList.get(position));
                            okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapa.size() + "/9)");
                        } else {
                            // An image that was selected before this visit is removed from the
                            // shared list here but was never in tempImgList, so cancel and back do
                            // not put it back.
                            Bimp.tempSelectBitmapa.remove(dataList.get(position));
                            tempImgList.remove(dataList.get(position));
                            chooseBt.setVisibility(View.GONE);
                            okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapa.size() + "/9)");
                        }
                        break;
                    case "12":
                        // Same steps as "11", applied to list b with limit 9. For example, with
                        // list b full, tapping an unselected image resets its toggle and shows the
                        // only_choose_num toast.
                        if (Bimp.tempSelectBitmapb.size() >= 9) {
                            toggleButton.setChecked(false);
                            chooseBt.setVisibility(View.GONE);
                            if (!removeOneData(dataList.get(position))) {
                                Toast.makeText(PerfectAlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_LONG).show();
                            }
                            return;
                        }
                        if (isChecked) {
                            chooseBt.setVisibility(View.VISIBLE);
                            Bimp.tempSelectBitmapb.add(dataList.get(position));
                            tempImgList.add(dataList.get(position));
                            okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapb.size() + "/9)");
                        } else {
                            Bimp.tempSelectBitmapb.remove(dataList.get(position));
                            tempImgList.remove(dataList.get(position));
                            chooseBt.setVisibility(View.GONE);
                            okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapb.size() + "/9)");
                        }
                        break;
                    case "13":
                        // List c follows the same rules as list a.
                        if (Bimp.tempSelectBitmapc.size() >= 9) {
                            toggleButton.setChecked(false);
                            chooseBt.setVisibility(View.GONE);
                            if (!removeOneData(dataList.get(position))) {
                                Toast.makeText(PerfectAlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_LONG).show();
                            }
                            return;
                        }
                        if (isChecked) {
                            chooseBt.setVisibility(View.VISIBLE);
                            Bimp.tempSelectBitmapc.add(dataList.get(position));
                            tempImgList.add(dataList.get(position));
                            okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapc.size() + "/9)");
                        } else {
                            Bimp.tempSelectBitmapc.remove(dataList.get(position));
                            tempImgList.remove(dataList.get(position));
                            chooseBt.setVisibility(View.GONE);
                            okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapc.size() + "/9)");
                        }
                        break;
                    case "14":
                        if (Bimp.tempSelectBitmapd.size() >= 9) {
                            toggleButton.setChecked(false);
                            chooseBt.setVisibility(View.GONE);
                            if (!removeOneData(dataList.get(position))) {
                                Toast.makeText(PerfectAlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_LONG).show();
                            }
                            return;
                        }
                        if (isChecked) {
                            chooseBt.setVisibility(View.VISIBLE);
                            Bimp.tempSelectBitmapd.add(dataList.get(position));
                            tempImgList.add(dataList.get(position));
                            okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapd.size() + "/9)");
                        } else {
                            Bimp.tempSelectBitmapd.remove(dataList.get(position));
                            tempImgList.remove(dataList.get(position));
                            chooseBt.setVisibility(View.GONE);
                            okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapd.size() + "/9)");
                        }
                        break;
					case "15":
						// List e uses the same 9-item limit. The early return means the label is
						// only refreshed if removeOneData removed something.
						if (Bimp.tempSelectBitmape.size() >= 9) {
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							if (!removeOneData(dataList.get(position))) {
								Toast.makeText(PerfectAlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_LONG).show();
							}
							return;
						}
						if (isChecked) {
							chooseBt.setVisibility(View.VISIBLE);
							Bimp.tempSelectBitmape.add(dataList.get(position));
							tempImgList.add(dataList.get(position));
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmape.size() + "/9)");
						} else {
							Bimp.tempSelectBitmape.remove(dataList.get(position));
							tempImgList.remove(dataList.get(position));
							chooseBt.setVisibility(View.GONE);
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmape.size() + "/9)");
						}
						break;
					case "16":
						if (Bimp.tempSelectBitmapf.size() >= 9) {
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							if (!removeOneData(dataList.get(position))) {
								Toast.makeText(PerfectAlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_LONG).show();
							}
							return;
						}
						if (isChecked) {
							chooseBt.setVisibility(View.VISIBLE);
							Bimp.tempSelectBitmapf.add(dataList.get(position));
							tempImgList.add(dataList.get(position));
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapf.size() + "/9)");
						} else {
							Bimp.tempSelectBitmapf.remove(dataList.get(position));
							tempImgList.remove(dataList.get(position));
							chooseBt.setVisibility(View.GONE);
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapf.size() + "/9)");
						}
						break;
					case "21":
						// The "2x" codes use a limit of 3. For example, if list 1 holds 3 images,
						// tapping one of them removes it through removeOneData, which relabels the
						// button to (2/3) with no toast. Tapping an unselected image keeps the
						// count at 3 and shows only_choose_num.
						if (Bimp.tempSelectBitmap1.size() >= 3) {
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							if (!removeOneData(dataList.get(position))) {
								Toast.makeText(PerfectAlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_LONG).show();
							}
							return;
						}
						if (isChecked) {
							chooseBt.setVisibility(View.VISIBLE);
							Bimp.tempSelectBitmap1.add(dataList.get(position));
							tempImgList.add(dataList.get(position));
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap1.size() + "/3)");
						} else {
							Bimp.tempSelectBitmap1.remove(dataList.get(position));
							tempImgList.remove(dataList.get(position));
							chooseBt.setVisibility(View.GONE);
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap1.size() + "/3)");
						}
						break;
					case "22":
						// List 2 follows the same 3-item rules as list 1.
						if (Bimp.tempSelectBitmap2.size() >= 3) {
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							if (!removeOneData(dataList.get(position))) {
								Toast.makeText(PerfectAlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_LONG).show();
							}
							return;
						}
						if (isChecked) {
							chooseBt.setVisibility(View.VISIBLE);
							Bimp.tempSelectBitmap2.add(dataList.get(position));
							tempImgList.add(dataList.get(position));
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap2.size() + "/3)");
						} else {
							Bimp.tempSelectBitmap2.remove(dataList.get(position));
							tempImgList.remove(dataList.get(position));
							chooseBt.setVisibility(View.GONE);
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap2.size() + "/3)");
						}
						break;
					case "23":
						if (Bimp.tempSelectBitmap3.size() >= 3) {
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							if (!removeOneData(dataList.get(position))) {
								Toast.makeText(PerfectAlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_LONG).show();
							}
							return;
						}
						if (isChecked) {
							chooseBt.setVisibility(View.VISIBLE);
							Bimp.tempSelectBitmap3.add(dataList.get(position));
							tempImgList.add(dataList.get(position));
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap3.size() + "/3)");
						} else {
							Bimp.tempSelectBitmap3.remove(dataList.get(position));
							tempImgList.remove(dataList.get(position));
							chooseBt.setVisibility(View.GONE);
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap3.size() + "/3)");
						}
						break;
					case "24":
						if (Bimp.tempSelectBitmap4.size() >= 3) {
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							if (!removeOneData(dataList.get(position))) {
								Toast.makeText(PerfectAlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_LONG).show();
							}
							return;
						}
						if (isChecked) {
							chooseBt.setVisibility(View.VISIBLE);
							Bimp.tempSelectBitmap4.add(dataList.get(position));
							tempImgList.add(dataList.get(position));
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap4.size() + "/3)");
						} else {
							Bimp.tempSelectBitmap4.remove(dataList.get(position));
							tempImgList.remove(dataList.get(position));
							chooseBt.setVisibility(View.GONE);
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap4.size() + "/3)");
						}
						break;
					case "25":
						if (Bimp.tempSelectBitmap5.size() >= 3) {
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							if (!removeOneData(dataList.get(position))) {
								Toast.makeText(PerfectAlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_LONG).show();
							}
							return;
						}
						if (isChecked) {
							chooseBt.setVisibility(View.VISIBLE);
							Bimp.tempSelectBitmap5.add(dataList.get(position));
							tempImgList.add(dataList.get(position));
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap5.size() + "/3)");
						} else {
							Bimp.tempSelectBitmap5.remove(dataList.get(position));
							tempImgList.remove(dataList.get(position));
							chooseBt.setVisibility(View.GONE);
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap5.size() + "/3)");
						}
						break;
					case "26":
						// List 6 is the last code handled here. Any other flag falls through the
						// switch without touching any list.
						if (Bimp.tempSelectBitmap6.size() >= 3) {
							toggleButton.setChecked(false);
							chooseBt.setVisibility(View.GONE);
							if (!removeOneData(dataList.get(position))) {
								Toast.makeText(PerfectAlbumActivity.this, R.string.only_choose_num, Toast.LENGTH_LONG).show();
							}
							return;
						}
						if (isChecked) {
							chooseBt.setVisibility(View.VISIBLE);
							Bimp.tempSelectBitmap6.add(dataList.get(position));
							tempImgList.add(dataList.get(position));
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap6.size() + "/3)");
						} else {
							Bimp.tempSelectBitmap6.remove(dataList.get(position));
							tempImgList.remove(dataList.get(position));
							chooseBt.setVisibility(View.GONE);
							okButton.setText(mContext.getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap6.size() + "/3)");
						}
						break;
                }
				// Reached only on the below-limit paths. It recomputes the label, clickability and
				// text colour from the list's new size, so the button is disabled again once the
				// last image is unchecked.
				isShowOkBt();
			}
		});
		// The finish button keeps every selection, including this visit's additions, and returns
		// the result.
		okButton.setOnClickListener(new AlbumSendListener());
	}

	/**
	 * Returns true only if the item was found in the flag's shared list and removed from it. The
	 * label is then refreshed by isShowOkBt with that list's size and limit.
	 */
	private boolean removeOneData(ImageItem imageItem) {
		// The list is looked up through getSelectList, so it is the same list init handed to the
		// adapter for every handled code. The image is also removed from tempImgList so that list
		// keeps mirroring only this visit's additions.
		List<ImageItem> selectList = getSelectList();
		if (selectList.contains(imageItem)) {
			selectList.remove(imageItem);
			tempImgList.remove(imageItem);
			isShowOkBt();
			return true;
		}
		return false;
	}

	/**
	 * Maps flag to the same shared list that init chose. Unknown codes fall back to
	 * Bimp.tempSelectBitmap, which none of the other switches here use.
	 */
	private List<ImageItem> getSelectList() {
		switch (flag) {
			case "11": return Bimp.tempSelectBitmapa;
			case "12": return Bimp.tempSelectBitmapb;
			case "13": return Bimp.tempSelectBitmapc;
			case "14": return Bimp.tempSelectBitmapd;
			case "15": return Bimp.tempSelectBitmape;
			case "16": return Bimp.tempSelectBitmapf;
			case "21": return Bimp.tempSelectBitmap1;
			case "22": return Bimp.tempSelectBitmap2;
			case "23": return Bimp.tempSelectBitmap3;
			case "24": return Bimp.tempSelectBitmap4;
			case "25": return Bimp.tempSelectBitmap5;
			case "26": return Bimp.tempSelectBitmap6;
			default: return Bimp.tempSelectBitmap;
		}
	}

	/**
	 * Removes every image in tempImgList from the shared list, then finishes with result code flag
	 * + 100. For example, if the list held {A, B} on entry, the user added C and unchecked A, the
	 * list is {B, C} and tempImgList is {C}, so cancel leaves {B}.
	 */
	private class CancelListener implements View.OnClickListener {// 取消按钮的监听
		@Override
		public void onClick(View v) {
			switch (flag) {
                case "11":
                    // The contains check skips images that are already gone. tempImgList itself is
                    // left unchanged.
                    for (int i = 0; i < tempImgList.size(); i++) {
                        if (Bimp.tempSelectBitmapa.contains(tempImgList.get(i))) {
                            Bimp.tempSelectBitmapa.remove(tempImgList.get(i));
                        }
                    }
					// The result code is the numeric flag plus 100, for example 111 for "11", and
					// the start intent is returned with it.
					setResult(Integer.parseInt(flag)+100,intent);
                    finish();
                    break;
                case "12":
                    for (int i = 0; i < tempImgList.size(); i++) {
                        if (Bimp.tempSelectBitmapb.contains(tempImgList.get(i))) {
                            Bimp.tempSelectBitmapb.remove(tempImgList.get(i));
                        }
                    }
					setResult(Integer.parseInt(flag)+100,intent);
                    finish();
                    break;
                case "13":
                    for (int i = 0; i < tempImgList.size(); i++) {
                        if (Bimp.tempSelectBitmapc.contains(tempImgList.get(i))) {
                            Bimp.tempSelectBitmapc.remove(tempImgList.get(i));
                        }
                    }
					setResult(Integer.parseInt(flag)+100,intent);
                    finish();
                    break;
                case "14":
                    for (int i = 0; i < tempImgList.size(); i++) {
                        if (Bimp.tempSelectBitmapd.contains(tempImgList.get(i))) {
                            Bimp.tempSelectBitmapd.remove(tempImgList.get(i));
                        }
                    }
					setResult(Integer.parseInt(flag)+100,intent);
                    finish();
                    break;
				case "15":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmape.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmape.remove(tempImgList.get(i));
						}
					}
					setResult(Integer.parseInt(flag)+100,intent);
					finish();
					break;
				case "16":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmapf.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmapf.remove(tempImgList.get(i));
						}
					}
					setResult(Integer.parseInt(flag)+100,intent);
					finish();
					break;
				case "21":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmap1.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmap1.remove(tempImgList.get(i));
						}
					}
					setResult(Integer.parseInt(flag)+100,intent);
					finish();
					break;
				case "22":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmap2.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmap2.remove(tempImgList.get(i));
						}
					}
					setResult(Integer.parseInt(flag)+100,intent);
					finish();
					break;
				case "23":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmap3.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmap3.remove(tempImgList.get(i));
						}
					}
					setResult(Integer.parseInt(flag)+100,intent);
					finish();
					break;
				case "24":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmap4.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmap4.remove(tempImgList.get(i));
						}
					}
					setResult(Integer.parseInt(flag)+100,intent);
					finish();
					break;
				case "25":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmap5.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmap5.remove(tempImgList.get(i));
						}
					}
					setResult(Integer.parseInt(flag)+100,intent);
					finish();
					break;
				case "26":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmap6.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmap6.remove(tempImgList.get(i));
						}
					}
					setResult(Integer.parseInt(flag)+100,intent);
					finish();
					break;
            }
		}

	}

	/**
	 * Sets the finish button from the current size of flag's list. With at least one image it is
	 * clickable, drawn pressed and shows white text; with none it is unclickable, unpressed and
	 * shows a grey text colour. Both branches show size over limit, for example (0/9). Codes
	 * outside the twelve handled ones leave the button unchanged. It is called from onCreate,
	 * after each below-limit tap, from removeOneData and from onRestart.
	 */
	public void isShowOkBt() {
		switch (flag) {
			case "11":
				if (Bimp.tempSelectBitmapa.size() > 0) {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapa.size() + "/9)");
					okButton.setPressed(true);
					okButton.setClickable(true);
					okButton.setTextColor(Color.WHITE);
				} else {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapa.size() + "/9)");
					okButton.setPressed(false);
					okButton.setClickable(false);
					okButton.setTextColor(Color.parseColor("#E1E0DE"));
				}
				break;
			case "12":
				if (Bimp.tempSelectBitmapb.size() > 0) {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapb.size() + "/9)");
					okButton.setPressed(true);
					okButton.setClickable(true);
					okButton.setTextColor(Color.WHITE);
				} else {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapb.size() + "/9)");
					okButton.setPressed(false);
					okButton.setClickable(false);
					okButton.setTextColor(Color.parseColor("#E1E0DE"));
				}
				break;
			case "13":
				if (Bimp.tempSelectBitmapc.size() > 0) {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapc.size() + "/9)");
					okButton.setPressed(true);
					okButton.setClickable(true);
					okButton.setTextColor(Color.WHITE);
				} else {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapc.size() + "/9)");
					okButton.setPressed(false);
					okButton.setClickable(false);
					okButton.setTextColor(Color.parseColor("#E1E0DE"));
				}
				break;
			case "14":
				if (Bimp.tempSelectBitmapd.size() > 0) {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapd.size() + "/9)");
					okButton.setPressed(true);
					okButton.setClickable(true);
					okButton.setTextColor(Color.WHITE);
				} else {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapd.size() + "/9)");
					okButton.setPressed(false);
					okButton.setClickable(false);
					okButton.setTextColor(Color.parseColor("#E1E0DE"));
				}
				break;
			case "15":
				if (Bimp.tempSelectBitmape.size() > 0) {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmape.size() + "/9)");
					okButton.setPressed(true);
					okButton.setClickable(true);
					okButton.setTextColor(Color.WHITE);
				} else {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmape.size() + "/9)");
					okButton.setPressed(false);
					okButton.setClickable(false);
					okButton.setTextColor(Color.parseColor("#E1E0DE"));
				}
				break;
			case "16":
				if (Bimp.tempSelectBitmapf.size() > 0) {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapf.size() + "/9)");
					okButton.setPressed(true);
					okButton.setClickable(true);
					okButton.setTextColor(Color.WHITE);
				} else {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmapf.size() + "/9)");
					okButton.setPressed(false);
					okButton.setClickable(false);
					okButton.setTextColor(Color.parseColor("#E1E0DE"));
				}
				break;
			case "21":
				// For the "2x" codes the same enable rule applies, but the label uses the 3-item
				// limit, for example (1/3).
				if (Bimp.tempSelectBitmap1.size() > 0) {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap1.size() + "/3)");
					okButton.setPressed(true);
					okButton.setClickable(true);
					okButton.setTextColor(Color.WHITE);
				} else {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap1.size() + "/3)");
					okButton.setPressed(false);
					okButton.setClickable(false);
					okButton.setTextColor(Color.parseColor("#E1E0DE"));
				}
				break;
			case "22":
				if (Bimp.tempSelectBitmap2.size() > 0) {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap2.size() + "/3)");
					okButton.setPressed(true);
					okButton.setClickable(true);
					okButton.setTextColor(Color.WHITE);
				} else {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap2.size() + "/3)");
					okButton.setPressed(false);
					okButton.setClickable(false);
					okButton.setTextColor(Color.parseColor("#E1E0DE"));
				}
				break;
			case "23":
				if (Bimp.tempSelectBitmap3.size() > 0) {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap3.size() + "/3)");
					okButton.setPressed(true);
					okButton.setClickable(true);
					okButton.setTextColor(Color.WHITE);
				} else {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap3.size() + "/3)");
					okButton.setPressed(false);
					okButton.setClickable(false);
					okButton.setTextColor(Color.parseColor("#E1E0DE"));
				}
				break;
			case "24":
				if (Bimp.tempSelectBitmap4.size() > 0) {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap4.size() + "/3)");
					okButton.setPressed(true);
					okButton.setClickable(true);
					okButton.setTextColor(Color.WHITE);
				} else {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap4.size() + "/3)");
					okButton.setPressed(false);
					okButton.setClickable(false);
					okButton.setTextColor(Color.parseColor("#E1E0DE"));
				}
				break;
			case "25":
				if (Bimp.tempSelectBitmap5.size() > 0) {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap5.size() + "/3)");
					okButton.setPressed(true);
					okButton.setClickable(true);
					okButton.setTextColor(Color.WHITE);
				} else {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap5.size() + "/3)");
					okButton.setPressed(false);
					okButton.setClickable(false);
					okButton.setTextColor(Color.parseColor("#E1E0DE"));
				}
				break;
			case "26":
				if (Bimp.tempSelectBitmap6.size() > 0) {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap6.size() + "/3)");
					okButton.setPressed(true);
					okButton.setClickable(true);
					okButton.setTextColor(Color.WHITE);
				} else {
					okButton.setText(getResources().getString(R.string.finish) + "(" + Bimp.tempSelectBitmap6.size() + "/3)");
					okButton.setPressed(false);
					okButton.setClickable(false);
					okButton.setTextColor(Color.parseColor("#E1E0DE"));
				}
				break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Only the back key is handled. It undoes this visit's additions exactly as CancelListener
		// does, then applies the slide animation, sets the same result code and finishes.
		if (keyCode== KeyEvent.KEYCODE_BACK){
			switch (flag) {
				case "11":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmapa.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmapa.remove(tempImgList.get(i));
						}
					}
					break;
				case "12":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmapb.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmapb.remove(tempImgList.get(i));
						}
					}
					break;
				case "13":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmapc.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmapc.remove(tempImgList.get(i));
						}
					}
					break;
				case "14":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmapd.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmapd.remove(tempImgList.get(i));
						}
					}
					break;
				case "15":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmape.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmape.remove(tempImgList.get(i));
						}
					}
					break;
				case "16":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmapf.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmapf.remove(tempImgList.get(i));
						}
					}
					break;
				case "21":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmap1.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmap1.remove(tempImgList.get(i));
						}
					}
					break;
				case "22":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmap2.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmap2.remove(tempImgList.get(i));
						}
					}
					break;
				case "23":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmap3.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmap3.remove(tempImgList.get(i));
						}
					}
					break;
				case "24":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmap4.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmap4.remove(tempImgList.get(i));
						}
					}
					break;
				case "25":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmap5.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmap5.remove(tempImgList.get(i));
						}
					}
					break;
				case "26":
					for (int i = 0; i < tempImgList.size(); i++) {
						if (Bimp.tempSelectBitmap6.contains(tempImgList.get(i))) {
							Bimp.tempSelectBitmap6.remove(tempImgList.get(i));
						}
					}
					break;
			}
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
			// The result code identifies the edited list in the same way as the other exits, for
			// example 126 for "26".
			setResult(Integer.parseInt(flag)+100,intent);
			finish();
		}
		// Returns false for every key, the back key included.
		return false;
	}

	@Override
	protected void onRestart() {
		// Refreshes the button whenever the activity comes back to the foreground, so the label
		// matches the shared list's size at that moment.
		isShowOkBt();
		super.onRestart();
	}

	/**
	 * Opens PerfectGalleryActivity for the current flag, reusing the start intent with position
	 * "1" and the same flag code, but only when flag's list is non-empty. With an empty list a
	 * click does nothing. finish() only schedules this activity to close, so the startActivity
	 * call after it still runs.
	 */
	private class PreviewListener implements View.OnClickListener {// 预览按钮的监听

		@Override
		public void onClick(View v) {
			switch (flag) {
				case "11":
					if (Bimp.tempSelectBitmapa.size() > 0) {
						finish();
						// position is sent as the string "1", not an integer.
						intent.putExtra("position", "1");
						intent.putExtra("flag", "11");
						intent.setClass(PerfectAlbumActivity.this, PerfectGalleryActivity.class);
						startActivity(intent);
						finish();
					}
					break;
				case "12":
					if (Bimp.tempSelectBitmapb.size() > 0) {
						finish();
						intent.putExtra("position", "1");
						intent.putExtra("flag", "12");
						intent.setClass(PerfectAlbumActivity.this, PerfectGalleryActivity.class);
						startActivity(intent);
						finish();
					}
					break;
				case "13":
					if (Bimp.tempSelectBitmapc.size() > 0) {
						finish();
						intent.putExtra("position", "1");
						intent.putExtra("flag", "13");
						intent.setClass(PerfectAlbumActivity.this, PerfectGalleryActivity.class);
						startActivity(intent);
						finish();
					}
					break;
				case "14":
					if (Bimp.tempSelectBitmapd.size() > 0) {
						finish();
						intent.putExtra("position", "1");
						intent.putExtra("flag", "14");
						intent.setClass(PerfectAlbumActivity.this, PerfectGalleryActivity.class);
						startActivity(intent);
						finish();
					}
					break;
				case "15":
					if (Bimp.tempSelectBitmape.size() > 0) {
						finish();
						intent.putExtra("position", "1");
						intent.putExtra("flag", "15");
						intent.setClass(PerfectAlbumActivity.this, PerfectGalleryActivity.class);
						startActivity(intent);
						finish();
					}
					break;
				case "16":
					if (Bimp.tempSelectBitmapf.size() > 0) {
						finish();
						intent.putExtra("position", "1");
						intent.putExtra("flag", "16");
						intent.setClass(PerfectAlbumActivity.this, PerfectGalleryActivity.class);
						startActivity(intent);
						finish();
					}
					break;
				case "21":
					// For the "2x" codes the gallery is started the same way, with the flag code
					// forwarded unchanged.
					if (Bimp.tempSelectBitmap1.size() > 0) {
						finish();
						intent.putExtra("position", "1");
						intent.putExtra("flag", "21");
						intent.setClass(PerfectAlbumActivity.this, PerfectGalleryActivity.class);
						startActivity(intent);
						finish();
					}
					break;
				case "22":
					if (Bimp.tempSelectBitmap2.size() > 0) {
						finish();
						intent.putExtra("position", "1");
						intent.putExtra("flag", "22");
						intent.setClass(PerfectAlbumActivity.this, PerfectGalleryActivity.class);
						startActivity(intent);
					}
					break;
				case "23":
					if (Bimp.tempSelectBitmap3.size() > 0) {
						finish();
						intent.putExtra("position", "1");
						intent.putExtra("flag", "23");
						intent.setClass(PerfectAlbumActivity.this, PerfectGalleryActivity.class);
						startActivity(intent);
					}
					break;
				case "24":
					if (Bimp.tempSelectBitmap4.size() > 0) {
						finish();
						intent.putExtra("position", "1");
						intent.putExtra("flag", "24");
						intent.setClass(PerfectAlbumActivity.this, PerfectGalleryActivity.class);
						startActivity(intent);
					}
					break;
				case "25":
					if (Bimp.tempSelectBitmap5.size() > 0) {
						finish();
						intent.putExtra("position", "1");
						intent.putExtra("flag", "25");
						intent.setClass(PerfectAlbumActivity.this, PerfectGalleryActivity.class);
						startActivity(intent);
					}
					break;
				case "26":
					if (Bimp.tempSelectBitmap6.size() > 0) {
						finish();
						intent.putExtra("position", "1");
						intent.putExtra("flag", "26");
						intent.setClass(PerfectAlbumActivity.this, PerfectGalleryActivity.class);
						startActivity(intent);
					}
					break;
			}
		}
	}

	private class AlbumSendListener implements View.OnClickListener {// 完成按钮的监听
		@Override
		public void onClick(View v) {
			// Keeps the shared list as it is, applies the slide animation and returns result code
			// flag + 100 together with the start intent. While the list is empty, isShowOkBt keeps
			// this button unclickable.
			overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
			setResult(Integer.parseInt(flag)+100,intent);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		// mContext is this activity, the same context the receiver was registered on in onCreate.
		mContext.unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

}
