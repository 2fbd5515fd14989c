/*
 * A photo-and-notes step for a task, keyed by the "oid" extra. It collects up to twelve images
 * from the camera or an album screen into the shared static list Bimp.tempSelectBitmap and lets
 * the user pick a coupon. It then hands the de-duplicated image paths, the notes, the coordinates
 * and the coupon id to QuestionsAndSubmitActivity. Camera shots are rotated, scaled so the short
 * side is 1200 px, watermarked according to the "watermark" extra, stamped with the last AMap fix
 * in EXIF, and saved. The selected paths are kept in ACache under oid, so leaving the screen and
 * coming back restores them.
 */
package com.calverel.xiangpai.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.LocationSource;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.CardSelectPopWindow;
import com.calverel.xiangpai.View.SelectPicPopupWindow;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.CardBean;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.multiphoto.ImageItem;
import com.calverel.xiangpai.mycamera.FileUtil;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.utils.CheckPermissionsUtils;
import com.calverel.xiangpai.utils.ImageUtil;
import com.calverel.xiangpai.utils.WaterUtils;
import com.lidroid.xutils.util.LogUtils;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements AMapLocationListener to receive fixes into latitude/longtitude, and LocationSource so
 * activate/deactivate own the AMapLocationClient lifecycle.
 */
public class PhotosAndQuestionsTaskActivity extends AliBaseActivity implements BaseActivity, AMapLocationListener,
		LocationSource {
	private GridView paqgridview;
	private RelativeLayout paqsubmit_back;
	private EditText paqsubmittask_addnotes;
	private TextView paqtv_tasksubmit;
	private GridAdapter adapter;// 自定义的适配器
	public static Bitmap bimap;
	private SelectPicPopupWindow menuWindow;
	private static final String String = null;
	public AMapLocationClientOption mLocationOption = null;
	/* 声明AMapLocationClient类对象 */
	public AMapLocationClient mLocationClient = null;
	private static Context mContext;
	/**
	 * Request codes for onActivityResult: 0 for the album screen, 1 for the camera, 99 (GPS_CODE)
	 * for the location settings screen and 100 for GalleryActivity.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int RESIZE_REQUEST_CODE = 4;
	/**
	 * Task coordinates, filled only when the "ispoint" extra is "1"; otherwise they are forwarded
	 * as null on submit.
	 */
	private String x = null;
	private String y = null;

	private String ispoint = "";
	private String oid;
	private String mid;
	private String btime;
	private String endtime;
	private String jiekou;
	private String watermark;
	private String storename;
	private String qtemplate;
	private ACache mCache;
	/**
	 * Scratch set reused on each submit; it is cleared first so duplicate paths in the grid
	 * collapse to one entry.
	 */
	private Set<String> pathset = new HashSet<String>();
	private boolean mIsPreview;
	private boolean mIsSelectCard;
	private String mTaskMoney;
	private TextView mTvCardCount;
	private RelativeLayout mCashCard;
	/**
	 * Coupons returned by getCardList, appended on success and passed to the coupon popup.
	 */
	private List<CardBean.DataBean> cardBeanData = new ArrayList<CardBean.DataBean>();
	public static final int GPS_CODE = 99;
	private static final int PIC_CODE = 11;
	private AlertDialog dialogGPS;

	/**
	 * 获取流中的所有数据
	 * 
	 * @param inStream
	 * @return
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1 KB chunks until read returns -1, then closes both streams; an
		// empty stream yields a zero-length array.
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		byte[] data = bos.toByteArray();
		bos.close();
		inStream.close();
		return data;
	}

	/**
	 * 将图片的字节数组转换为位图
	 * 
	 * @param bytes
	 *            图片对应的字节数组
	 * @param opts
	 *            配置参数 Options
	 * @return 位图
	 */
	public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
		// A null byte array returns null; a null opts falls back to the default decode.
		if (bytes != null)
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initView reads the extras and binds mCashCard before initData enables it,
		// and getCardList needs oid from initView.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photosandquestionstask_submit);
		initView();// 初始化控件
		setListener();
		setupLocation();
		initData();
		getCardList();
	}

	/**
	 * @Description: TODO(初始化控件)
	 */
	@Override
	public void initView() {
		MyApplication.getInstance().addActivity(this);
		mContext = PhotosAndQuestionsTaskActivity.this;
		mCache = ACache.get(mContext);
		oid = getIntent().getStringExtra("oid");
		mid = getIntent().getStringExtra("mid");
		btime = getIntent().getStringExtra("btime");
		endtime = getIntent().getStringExtra("endtime");
		System.out.println("wwwwww==" + oid);
		storename = getIntent().getStringExtra("storename");
		watermark = getIntent().getStringExtra("watermark");// 水印样式
		qtemplate = getIntent().getStringExtra("qtemplate");// 是否有题
		ispoint = getIntent().getStringExtra("ispoint");
		mIsPreview = getIntent().getBooleanExtra("isPreview", false);
		mTaskMoney = getIntent().getStringExtra("taskMoney");
		money = getIntent().getStringExtra("money");
		mCouid=getIntent().getStringExtra("cuoid");
		// x and y are only read for point tasks.
		if (ispoint.equals("1")) {
			x = getIntent().getStringExtra("x");
			y = getIntent().getStringExtra("y");
		}
		jiekou = getIntent().getStringExtra("jiekou");
		try {
			initCache();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Loaded the same way as the add-tile bitmap and stored statically as bimap.
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
		paqsubmit_back = (RelativeLayout) findViewById(R.id.paqsubmit_back);
		paqgridview = (GridView) findViewById(R.id.paqgridview);
		paqsubmittask_addnotes = (EditText) findViewById(R.id.paqsubmittask_addnotes);
		paqtv_tasksubmit = (TextView) findViewById(R.id.paqtv_tasksubmit);
		paqgridview = (GridView) findViewById(R.id.paqgridview);
		paqgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mTvCardCount = (TextView) findViewById(R.id.tv_cardCount);
		mCashCard = (RelativeLayout) findViewById(R.id.rl_cardCash);
		adapter = new GridAdapter(this);
		paqgridview.setAdapter(adapter);
		// In preview mode the grid gets no click handler, the submit view is hidden and the title
		// changes, so the screen is read-only.
		if (!mIsPreview) {
			paqgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					// The cell at index size is the trailing "add" tile from GridAdapter.getCount,
					// so it opens the source picker; any other cell opens GalleryActivity for that
					// index, and a 111 result refreshes the grid.
					if (position == Bimp.tempSelectBitmap.size()) {
						Log.i("ddddddd", "----------");
						showWindow();
					} else {
						Intent intent = new Intent(PhotosAndQuestionsTaskActivity.this, GalleryActivity.class);
						intent.putExtra("position", "1");
						intent.putExtra("ID", position);
						startActivityForResult(intent, 100);
					}
				}
			});
		} else {
			((TextView) findViewById(R.id.tv_taskTitle)).setText("任务预览");
			paqtv_tasksubmit.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void setListener() {
		// Preview mode wires only the back button, so neither submit nor coupon selection can
		// fire.
		if (!mIsPreview) {
			paqtv_tasksubmit.setOnClickListener(this);
			mCashCard.setOnClickListener(this);
		}
		paqsubmit_back.setOnClickListener(this);
	}

	/**
	 * Last successful AMap fix; both are set together in onLocationChanged and stay null until the
	 * first fix, which saveBitmap checks before writing EXIF GPS tags.
	 */
	Double latitude;
	Double longtitude;
	/**
	 * Selected coupon id, pre-filled from the "cuoid" extra, replaced by the coupon popup and sent
	 * on submit.
	 */
	private String mCouid = "";
	private String money = "";

	/**
	 * @Description: TODO(定位)
	 */
	private void setupLocation() {

		// 启动定位
		activate(mListener);
	}

	// 从缓存恢复已选图片路径
	private void initCache() throws JSONException {
		try {
			// Paths saved by SaveData or SaveandClearData under this task's oid; when no entry
			// exists the shared list is left as it is.
			JSONArray cache = mCache.getAsJSONArray(oid);
			if (cache != null) {
				System.out.println("1111aaaa" + cache);
				ArrayList<ImageItem> list = new ArrayList<>();
				if (cache != null) {
					for (int i = 0; i < cache.length(); i++) {
						try {
							ImageItem imageItem = new ImageItem();
							imageItem.setImagePath((String) cache.get(i));
							list.add(imageItem);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Replaces the shared selection with path-only items, so thumbnails are
					// produced later by ImageItem.getBitmap in the grid.
					Bimp.tempSelectBitmap = list;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initData() {
		mIsSelectCard = getIntent().getBooleanExtra("isSelectCard", false);
		// The coupon row is clickable only when the caller passes isSelectCard=true.
		if (mIsSelectCard) {
			mCashCard.setEnabled(true);
		} else {
			mCashCard.setEnabled(false);
		}
	}

	private LocationSource.OnLocationChangedListener mListener = new OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {

		}
	};

	private void getCardList() {
		RequestParams params = new RequestParams();
		// Asks the server for coupons usable on this task amount; the response is parsed into
		// CardBean with fastjson.
		params.put("token", MyApplication.getInstance().getUserInfo().getToken());
		params.put("money", mTaskMoney);
		params.put("oid", oid);
		CommonOkHttpClient.post(CommonRequest.createPostRequest(Constants.BASE_IP + "cardCoupons/getUserCanUseCC",
				params), new DisposeDataHandle(new DisposeDataListener() {
			@Override
			public void onSuccess(Object responseObj) {
				LogUtils.e(responseObj.toString());
				CardBean cardBean = JSONObject.parseObject(responseObj.toString(), CardBean.class);

				if (cardBean.isSuccess()) {
					mTvCardCount.setText(cardBean.getRecordsTotal() + "张");
					// A non-empty "money" extra other than the literal "null" overrides the count
					// text, e.g. money "5" shows "+￥5" instead of "3张".
					if (!TextUtils.isEmpty(money)&&!money.equals("null")) {
						mTvCardCount.setText("+￥"+money);
					}
					if (cardBean.getData() != null && cardBean.getData().size() > 0) {
						// Appends rather than replaces, so the list grows if this request runs
						// again on the same instance.
						cardBeanData.addAll(cardBean.getData());
					}
				} else {
					mTvCardCount.setText("0张");
					if (!TextUtils.isEmpty(money)&&!money.equals("null")) {
						mTvCardCount.setText("+￥"+money);
					}
				}

			}

			@Override
			public void onFailure(Object reasonObj) {

			}
		}));
	}

	/**
	 * @Description: TODO(底部弹窗)
	 */
	private void showWindow() {
		// 实例化SelectPicPopupWindow
		View view = new View(mContext);

		// The popup is dismissed first, which also restores the window alpha through the dismiss
		// listener set below.
		menuWindow = new SelectPicPopupWindow(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				switch (v.getId()) {
				case R.id.btn_take_photo:
					// Taking a photo requires the GPS provider to be on, so a fresh fix can be
					// stamped into EXIF; otherwise the enable-GPS dialog appears instead of the
					// camera.
					if (!initGPS()) {
						showConnectGPSDialog();
					} else {
						mLocationClient.startLocation();
						photo();
					}
					break;
				case R.id.btn_pick_photo:
					// The album screen receives the task id and time window; an OK result only
					// refreshes the grid because it works on the shared Bimp list.
					Intent intent = new Intent(PhotosAndQuestionsTaskActivity.this, AlbumActivity.class);
					intent.putExtra("oid", oid);
					intent.putExtra("btime", btime);
					intent.putExtra("endtime", endtime);
					startActivityForResult(intent, IMAGE_REQUEST_CODE);
					break;
				case R.id.btn_cancel:
					break;
				}

			}
		});
		// 显示窗口
		menuWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 弹窗显示时背景变暗
		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Dims the activity to 70% while the popup is shown; the dismiss listener resets alpha to
		// 1.
		params.alpha = 0.7f;
		getWindow().setAttributes(params);
		menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paqsubmit_back:
			// Back saves the selection to ACache and empties the shared list before location stops
			// and the activity finishes.
			SaveandClearData();
			mLocationClient.stopLocation();
			finish();
			break;
		case R.id.rl_cardCash:
			showCardSelectPopwindow();
			break;
		case R.id.paqtv_tasksubmit:
			// The paths pass through a HashSet, so the list sent on submit has no duplicates and
			// follows the set's iteration order, not the grid order.
			pathset.clear();
			int size = Bimp.tempSelectBitmap.size();
			List<String> listString = new ArrayList<>();
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				String imagePath = Bimp.tempSelectBitmap.get(i).getImagePath();
				pathset.add(imagePath);
			}
			listString = new ArrayList<String>(pathset);
			// Saves the selection without clearing it, so it is still in memory if the user
			// returns from the next screen.
			SaveData();
			Intent intent = new Intent(mContext, QuestionsAndSubmitActivity.class);
			intent.putStringArrayListExtra("imgpaths", (ArrayList<String>) listString);
			intent.putExtra("oid", oid);
			intent.putExtra("mid", mid);
			intent.putExtra("jiekou", jiekou);
			intent.putExtra("report", paqsubmittask_addnotes.getText().toString());
			intent.putExtra("qtemplate", qtemplate);
			intent.putExtra("x", x);
			intent.putExtra("y", y);
			intent.putExtra("cuoid",mCouid);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void showCardSelectPopwindow() {
		CardSelectPopWindow cardSelectPopWindow = new CardSelectPopWindow(this);
		cardSelectPopWindow.showPopWindow();
		// The current mCouid is passed along with the list so the popup knows the existing choice.
		cardSelectPopWindow.setData(cardBeanData, mCouid);
		cardSelectPopWindow.setCardSelectListener(new CardSelectPopWindow.OnCardSelectListener() {
			@Override
			public void onSelector(CardBean.DataBean dataBean) {
				// The selected coupon id becomes the "cuoid" extra on submit, and the label shows
				// its amount.
				mCouid = dataBean.getCuoid()+"";
				mTvCardCount.setText("+￥" + dataBean.getMoney());
			}
		});
	}

	/**
	 * @Description: TODO(拍摄)
	 */
	public void photo() {
		if (CheckPermissionsUtils.checkPermission(this, Manifest.permission.CAMERA)) {
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			// The camera writes the full image to the single fixed file from getPhotopath, so each
			// shot overwrites the last one and must be processed in onActivityResult before the
			// next capture.
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getPhotopath())));
			startActivityForResult(openCameraIntent, CAMERA_REQUEST_CODE);
		} else {
			// 未获得权限，跳转至系统设置页面
			Toast.makeText(this, "请开启相机权限", Toast.LENGTH_SHORT).show();
			CheckPermissionsUtils.gotoPermissionAct(this);
		}
	}

	private String getPhotopath() {
		// Creates the public Pictures directory if needed; the returned path is always the same
		// file name, imageTest.jpg.
		String savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/";
		File savedir = new File(savePath);
		savedir.mkdirs();
		String openCameraImagePath = savePath + "imageTest.jpg";
		return openCameraImagePath;
	}

	// 刷新
	public void refresh() {
		onCreate(null);
	}

	/**
	 * 检查是否存在SDCard
	 * 
	 * @return
	 */
	private boolean isSdcardExisting() {
		String state = Environment.getExternalStorageState();
		// True only for MEDIA_MOUNTED; read-only or missing storage returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * 检测GPS是否打开
	 *
	 * @return
	 */
	private boolean initGPS() {
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Checks only the GPS provider, so network-only location still counts as off.
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (!gps) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 提示连接gps
	 */
	public void showConnectGPSDialog() {
		// Reuses the update-version dialog layout: the element with id "vv" and the cancel view
		// are hidden, the message is replaced, and the remaining button opens location settings.
		dialogGPS = new AlertDialog.Builder(this, R.style.MyDialog2).create();
		dialogGPS.show();
		dialogGPS.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = dialogGPS.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_updateversion);
		dialogGPS.setCanceledOnTouchOutside(false);
		window.findViewById(R.id.vv).setVisibility(View.GONE);
		TextView noText = (TextView) window.findViewById(R.id.window_update_sure);
		TextView yesText = (TextView) window.findViewById(R.id.window_update_cancel);
		TextView texts = (TextView) window.findViewById(R.id.updatenote);
		yesText.setVisibility(View.GONE);
		texts.setText("系统检测到您的定位未打开，打开GPS?");
		noText.setText("立即打开");
		noText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View object) {
				// 转到手机设置界面，用户设置GPS
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				// The result returns with GPS_CODE, where onActivityResult re-checks the provider
				// and shows this dialog again while GPS stays off.
				startActivityForResult(intent, GPS_CODE); // 设置完成后返回到原来的界面
				dialogGPS.dismiss();
			}
		});

		yesText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View object) {
				dialogGPS.dismiss();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				adapter.update();
			}
			break;
		case CAMERA_REQUEST_CODE:
			// New camera shots are accepted only while fewer than 12 images are selected, matching
			// the grid's 12-cell cap.
			if (Bimp.tempSelectBitmap.size() < 12 && resultCode == RESULT_OK) {
				// Produces a rotated bitmap whose short side is 1200 px from the fixed camera
				// file.
				Bitmap source = getBitmapFromUrl(getPhotopath(), 600, 800);

				// The permanent file name comes from FileUtil.initPath for this task; saveBitmap
				// writes the watermarked JPEG there and recycles the source bitmap.
				String fileName = FileUtil.initPath("ty", oid);

				saveBitmap(source, fileName);
				// A quarter-size decode of the saved file serves as the grid thumbnail, while the
				// path points to the full file.
				Bitmap optimizeImg = optimizeImg(fileName);
				ImageItem imageItem = new ImageItem();
				imageItem.setImagePath(fileName);
				imageItem.setBitmap(optimizeImg);
				Bimp.tempSelectBitmap.add(imageItem);
				adapter.update();
			}
			break;
		// setupLocation only replaces mListener when a client already exists; it creates and
		// starts a new client only after deactivate has cleared the old one.
		case GPS_CODE: {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// 返回开启GPS导航设置界面
			if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				Toast.makeText(this, "GPS已打开", Toast.LENGTH_LONG).show();
				setupLocation();
			} else {
				showConnectGPSDialog();
			}
			break;
		}
		case 100:
			// 111 is the result GalleryActivity must return for the grid to refresh.
			if (resultCode == 111) {
				adapter.update();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 将拍照的照片继续压缩
	private Bitmap getBitmapFromUrl(String url, double w, double h) {
		// The rotation angle is read from the EXIF data of the fixed camera file and applied
		// before scaling, so width and height below are those of the upright image.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// 读取图片旋转角度
		int angle = ImageUtil.readPictureDegree(getPhotopath());
		// 读取路径,通过路径获取一个bitmap封装类成为source
		Bitmap source = BitmapFactory.decodeFile(url);
		// 旋转 rotateToDegrees
		Bitmap bm = ImageUtil.rotateToDegrees(source, angle);
		opts.inJustDecodeBounds = false;

		int height = bm.getHeight();
		int width = bm.getWidth();

		// 计算缩放比例
		System.out.println("ggg高度=" + height + "宽度" + width);
		float scaleWidth = 0;
		float scaleHeight = 0;
		Matrix matrix = new Matrix();
		// Scales so the shorter side becomes 1200 px with the aspect ratio kept. Portrait
		// 3000x4000: 1200*4000/3000 = 1600 in integer math, 1600/4000.0 = 0.4 and 1200/3000.0 =
		// 0.4, giving 1200x1600.
		if (width <= height) {

			scaleHeight = (float) (1200 * height / width / (double) height);
			scaleWidth = (float) (1200 / (double) width);
			matrix.postScale(scaleWidth, scaleHeight);
			System.out.println("ggg竖屏高度=" + scaleHeight + "宽度" + scaleWidth);
		} else {

			// Landscape mirror: 4000x3000 gives scaleWidth 1200/3000.0 = 0.4 and scaleHeight
			// 1600/4000.0 = 0.4, giving 1600x1200.
			scaleWidth = (float) (1200 / (double) height);
			scaleHeight = (float) (1200 * width / height / (double) width);
			matrix.postScale(scaleWidth, scaleHeight);
		}

		// Once the scaled copy exists, both the decoded source and the rotated bitmap are
		// recycled, so only the returned bitmap stays valid.
		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		if (source != null) {
			source.recycle();
		}
		if (bm != null) {
			bm.recycle();
		}
		return resizedBitmap;
	}

	/**
	 * @Description: TODO(保存bitmap到本地)
	 * @param bitmap
	 * @param path
	 */
	public void saveBitmap(Bitmap bitmap, String path) {
		Bitmap bmp = null;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			// Watermark codes: "0" keeps the image as is, "1" adds time plus the app label, "2"
			// adds time only, "3" adds time, label and store name, "4" adds time and store name,
			// and "5" adds the store name only.
			if (watermark != null) {
				if (watermark.equals("1")) {
					bmp = WaterUtils.createBitmap(bitmap, null,
							simpleDateFormat.format(new Date()) + "  " + "饷拍",
							null);
				} else if (watermark.equals("0")) {
					bmp = bitmap;
				} else if (watermark.equals("2")) {
					bmp = WaterUtils.createBitmap(bitmap, null, simpleDateFormat.format(new Date()), null);
				} else if (watermark.equals("3")) {
					bmp = WaterUtils.createBitmap(bitmap, null,
							simpleDateFormat.format(new Date()) + "  " + "饷拍", storename + " ");
				} else if (watermark.equals("4")) {
					bmp = WaterUtils.createBitmap(bitmap, null,
							simpleDateFormat.format(new Date()) + "  ", storename + " ");
				} else if (watermark.equals("5")) {
					bmp = WaterUtils.createBitmap(bitmap, null, " ", storename + " ");
				}
			} else {
				// With no "watermark" extra, the fullest watermark (time, app label and store
				// name) is applied.
				bmp = WaterUtils.createBitmap(bitmap, null, simpleDateFormat.format(new Date()) + "  " + "饷拍",
						storename + " ");
			}

			FileOutputStream out = new FileOutputStream(path);
			BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(out);
			// Written as JPEG at quality 99; the stream is flushed and closed before ExifInterface
			// reopens the file.
			bmp.compress(Bitmap.CompressFormat.JPEG, 99, bufferedOutputStream);

			bufferedOutputStream.flush();
			bufferedOutputStream.close();

			try {
				ExifInterface exifInterface = new ExifInterface(path);
				String gpsLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
				// GPS tags are written only when the file has no latitude yet and a fix exists.
				// The hemisphere follows the sign: for example latitude -33.9 gives ref "S", and 0
				// also gives "S" because the test is strictly greater than zero.
				if (TextUtils.isEmpty(gpsLatitude) && longtitude != null) {
					exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE, decimalToDMS(latitude));
					exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, (latitude) > 0 ? "N" : "S");
					exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, decimalToDMS(longtitude));
					exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, (longtitude) > 0 ? "E" : "W");
					exifInterface.setAttribute(ExifInterface.TAG_DATETIME, simpleDateFormat.format(new Date()));
					exifInterface.saveAttributes();
				}
			} catch (IOException e) {
				Log.e("aaaaaa", "", e);
			}
			// Both the passed-in bitmap and the watermarked one are recycled, so callers must not
			// draw the source after this call.
			if (bitmap != null) {
				bitmap.recycle();
				System.gc();
			}
			if (bmp != null) {
				bmp.recycle();
				System.gc();
			}
			// Asks the media scanner to index the new file so it shows up in galleries.
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			intent.setData(Uri.fromFile(new File(path)));
			sendBroadcast(intent);
			Log.i("KKKKKKKKKK", "saveBitmap成功");
		} catch (IOException e) {
			Log.i("KKKKKKKKKK", "saveBitmap:失败");
			e.printStackTrace();
		}
	}

	/**
	 * @Description: TODO(将十进制转成ExifInterface需要的格式)
	 * @param coord
	 * @return
	 */
	private String decimalToDMS(double coord) {
		String output, degrees, minutes, seconds;

		// Splits into degrees, minutes and seconds by taking the fractional part times 60 twice.
		// For 31.2345: degrees 31, 0.2345*60 = 14.07 gives minutes 14, and 0.07*60 = 4.2 gives
		// seconds 4.
		double mod = coord % 1;
		int intPart = (int) coord;

		degrees = String.valueOf(intPart);

		coord = mod * 60;
		mod = coord % 1;
		intPart = (int) coord;
		// Only degrees keep the sign; minutes and seconds are made positive, so the hemisphere
		// comes from the separate REF tag.
		if (intPart < 0) {
			// Use the absolute value.
			intPart *= -1;
		}

		minutes = String.valueOf(intPart);

		coord = mod * 60;
		intPart = (int) coord;
		if (intPart < 0) {
			// Use the absolute value.
			intPart *= -1;
		}

		seconds = String.valueOf(intPart);

		// EXIF rational form with denominator 1, e.g. "31/1,14/1,4/1"; fractional seconds are
		// truncated.
		output = degrees + "/1," + minutes + "/1," + seconds + "/1";
		return output;
	}

	/**
	 * @Description: TODO(压缩图片)
	 * @param selectedImagePath
	 * @return opts.ins
	 */
	private Bitmap optimizeImg(String selectedImagePath) {
		FileInputStream fs = null;
		Bitmap b = null;
		try {
			fs = new FileInputStream(selectedImagePath);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inTempStorage = new byte[1024 * 100];
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
			opts.inPurgeable = true;
			// The sample size is fixed, so each dimension is quartered, e.g. a 1200x1600 file
			// decodes to 300x400; a missing file returns null.
			opts.inSampleSize = 4;

			opts.inJustDecodeBounds = false;

			opts.inInputShareable = true;
			b = BitmapFactory.decodeStream(fs, null, opts);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return b;
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The client is built only once per instance; later calls only swap mListener. It runs
		// continuously in high-accuracy mode, refreshing every 5*1000*60 = 300000 ms.
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			// 设置定位监听
			mLocationClient.setLocationListener(this);
			// 设置为高精度定位模式
			mLocationOption.setOnceLocation(false);
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.setInterval(5*1000*60);
			mLocationClient.setLocationOption(mLocationOption);
			mLocationClient.startLocation();
		}

	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void deactivate() {
		mListener = null;
		// Stops and destroys the client and nulls it, so a later activate builds a fresh one.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = null;
	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Error code 0 means success and updates the stored coordinates; any other code logs
			// the error and shows a toast, leaving the last coordinates as they were.
			if (amapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				amapLocation.getLocationType();// 获取当前定位结果来源，如网络定位结果，详见定位类型表
				latitude = amapLocation.getLatitude();// 获取纬度
				longtitude = amapLocation.getLongitude();// 获取经度
				amapLocation.getAccuracy();// 获取精度信息
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date date = new Date(amapLocation.getTime());
				df.format(date);// 定位时间
			} else {
				// 显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
				Log.e("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:"
						+ amapLocation.getErrorInfo());
				Toast.makeText(mContext, "定位失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Releases the location client when the activity is destroyed.
		deactivate();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The system back key persists and clears the selection like the on-screen back button,
		// but it does not stop location here; onDestroy does that.
		SaveandClearData();
		super.onBackPressed();
	}

	@SuppressLint("HandlerLeak")
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater; // 视图容器
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		@Override
		public int getCount() {
			// Shows one cell per selected image plus a trailing add tile, capped at 12: 5 images
			// give 6 cells, and 12 images give 12 cells with no add tile.
			if (Bimp.tempSelectBitmap.size() == 12) {
				return 12;
			}
			return (Bimp.tempSelectBitmap.size() + 1);
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		private int selectedPosition = -1;

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}

			// Index equal to the list size is the add tile; other indices show the item's bitmap
			// from ImageItem.getBitmap.
			if (position == Bimp.tempSelectBitmap.size()) {
				Log.d("TAG", "getView: 1");

				holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.addphotogrey));
				if (position == 12) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				Log.d("TAG", "getView: 2");
				holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap(mContext));
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created when the adapter is built in initView on the main thread, so
		 * notifyDataSetChanged runs on the UI thread even when loading posts from a worker.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					adapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		/**
		 * Every call posts message 1 and so refreshes the grid; when Bimp.max differs from the
		 * list size, the worker first raises it by one.
		 */
		public void loading() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (Bimp.max == Bimp.tempSelectBitmap.size()) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					} else {
						Bimp.max += 1;
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
					}
				}
			}).start();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	public void SaveandClearData() {
		MobclickAgent.onEvent(mContext, "receive_message_notifications_open_close");
		MobclickAgent.onEvent(mContext, "preservation_and_supplement");
		// Preview mode neither writes the cache nor clears the shared list, so a preview never
		// overwrites a task's saved selection.
		if (!mIsPreview) {
			JSONArray cacheArray = new JSONArray();
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				ImageItem imager = Bimp.tempSelectBitmap.get(i);
				cacheArray.put(imager.getImagePath());
			}
			mCache.put(oid, cacheArray);
			// Clearing the static list matters because Bimp.tempSelectBitmap is shared; otherwise
			// the next task would start with these images.
			Bimp.tempSelectBitmap.clear();
		}
	}

	public void SaveData() {
		// Same cache write as SaveandClearData, but without clearing the shared list or sending
		// analytics events.
		JSONArray cacheArray = new JSONArray();
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			ImageItem imager = Bimp.tempSelectBitmap.get(i);
			cacheArray.put(imager.getImagePath());
		}
		mCache.put(oid, cacheArray);
	}
}
