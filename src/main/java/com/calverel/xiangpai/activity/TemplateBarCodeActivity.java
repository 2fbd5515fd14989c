/*
 * Lets the user scan a barcode, shows the scanned text and image, and saves the result as this
 * module's answer and as a local draft. The scan screen sends back the text and image bytes, and
 * the image is written to a JPEG file whose path is kept in mFilepath. On save, saveOrBack builds
 * the module JSON, stores it in ModuleBean, and inserts or updates a draft row. Every store uses
 * the key "oid,id", so on the next visit initCache can restore the path and text from that draft.
 * Scanning goes through TemplateBarCodeActivityPermissionsDispatcher so the camera permission is
 * checked first, and in preview mode only the back button responds.
 */
package com.calverel.xiangpai.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.bean.UploadItem;
import com.calverel.xiangpai.beans.ModuleBean;
import com.calverel.xiangpai.db.TaskCacheItem;
import com.calverel.xiangpai.db.TaskCachesTable;
import com.calverel.xiangpai.db.UploadItemTable;
import com.calverel.xiangpai.mycamera.FileUtil;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.utils.CheckPermissionsUtils;
import com.calverel.xiangpai.utils.VIVOPermissionUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.json.JSONArray;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * 条码功能模块
 */
@RuntimePermissions
public class TemplateBarCodeActivity extends AliBaseActivity implements BaseActivity {
	private Context mContext;
	private RelativeLayout back;
	private ImageView mImageView;
	private String mFilepath;
	private TextView mTextView ;
	private TextView barcode_save;//保存按钮
	private TextView tv_title;//标题
	private TextView mButtonScan; //开始扫描按钮
	private static final int SCANNIN_GREQUEST_CODE = 1; //扫描请求码
	private boolean mIsPreView;
	private int id;//模块ID
	private String oid;//租间ID
	private String mid;//用户ID
	/**
	 * Base upload prefix; initView appends the user and tenant ids, so for mid "u1" and oid "r7"
	 * it becomes endpoint + "/u1/r7/".
	 */
	private String up_url = Constants.OSS_ENDPOINT + "/" ;
	private String unit;//模块中的unit数据
	private String bt;//模块中的BT数据
	private String nam;
	UploadItemTable table;
	private ACache mCache;
	/**
	 * Collects the draft objects that saveOrBack writes; each save appends one object and stores
	 * the whole array, while initCache reads back only element 0.
	 */
	private JSONArray cachejarry = new JSONArray();
	private 	net.sf.json.JSONArray	 jsoncachearray= new 	net.sf.json.JSONArray();
	TaskCachesTable cacheTable;
	TaskCacheItem cacheitem;
	private String dataString="";
	/**
	 * Set as a side effect of isCacheExist during initCache; saveOrBack uses it to choose between
	 * updating the draft row and inserting a new one.
	 */
	private boolean isCacheEXIST = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tempbarcode);
		// When true, setListener leaves the scan and save buttons without a handler, so the screen
		// is read-only.
		mIsPreView = getIntent().getBooleanExtra("isPreview", false);
		initView();
		setListener();
		initData();
	}

	@Override
	public void initView() {
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		mCache = ACache.get(mContext);
		back = (RelativeLayout) findViewById(R.id.barcode_back);
		mTextView = (TextView) findViewById(R.id.result);
		barcode_save = (TextView)findViewById(R.id.barcode_save);
		tv_title = (TextView) findViewById(R.id.barcode_title);
		mImageView = (ImageView) findViewById(R.id.qrcode_bitmap);
		mButtonScan = (TextView) findViewById(R.id.button1);
		Intent intent = getIntent();
		id = intent.getIntExtra("id",0);//模块ID
		oid = intent.getStringExtra("oid");//租间ID
		mid = intent.getStringExtra("mid");//用户ID
		up_url = up_url + mid + "/" + oid + "/";
		unit = intent.getStringExtra("unit");
		nam = intent.getStringExtra("nam");
		// The unit extra must be a JSON array text whose first object has a "bt" key; bt is copied
		// unchanged into the saved module JSON.
		net.sf.json.JSONArray unitjson = net.sf.json.JSONArray.fromObject(unit);
		JSONObject unitjsonObj = unitjson.getJSONObject(0);
		bt = unitjsonObj.getString("bt");
		tv_title.setText(nam);
		// Runs after the views are found because a restored draft writes straight into mTextView
		// and mImageView.
		initCache();
	}

	@Override
	public void setListener() {
		if(!mIsPreView){
			mButtonScan.setOnClickListener(this);
			barcode_save.setOnClickListener(this);
		}
		back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	private void initCache() {
		try{
			if(isCacheExist(oid + "," + id)){
				// The draft row is keyed by tenant id and module id joined by a comma, for example
				// oid "r7" and id 3 give "r7,3".
				cacheitem = new TaskCachesTable(this).getSingleRecord(oid + "," + id);
					String cacheDatastr = cacheitem.getData();
					Log.d("TAG", "initCache: "+cacheDatastr);
					if (cacheDatastr != null){
							jsoncachearray = net.sf.json.JSONArray.fromObject(cacheDatastr);
							// Each stored element is cast to String and parsed as its own JSON
							// object; "custom" holds the image path and "dataString" the scanned
							// text.
							JSONObject jsonObject = JSONObject.fromObject((String) jsoncachearray.get(0));
							mFilepath = jsonObject.getString("custom");
							dataString = jsonObject.getString("dataString");
							mTextView.setText(dataString);
							mImageView.setImageBitmap(BitmapFactory
									.decodeFile(mFilepath));
						}
					}
			}catch(Exception e){
				// Any failure here, such as a missing key or bad JSON, is only printed, so the
				// screen opens empty.
				e.printStackTrace();
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.e("requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + data);

		switch (requestCode) {
			case SCANNIN_GREQUEST_CODE:
				// Only a successful scan changes state; a cancelled scan keeps the previous text,
				// image and path.
				if (resultCode == RESULT_OK) {
					Bundle bundle = data.getExtras();
					//显示扫描到的内容
					dataString = bundle.getString("result");
					mTextView.setText("扫描结果\n" + dataString);
					//显示扫描到的图片  是扫描页传过来的
					byte[] bis = data.getByteArrayExtra("bitmap");
					Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
					mImageView.setImageBitmap(bitmap);
					//保存图
					String path = FileUtil.initPath("barcode", "xp");
					saveBitMap(bitmap, path);
					// mFilepath is the file that saveOrBack later uploads, puts in the draft, and
					// uses to choose the "isok" result.
					mFilepath = path;
				}
				break;
		}
	}
	/**
	 * 保存图片
	 * @param bitmap
	 * @param mScannePath
	 */
	private void saveBitMap(Bitmap bitmap, String mScannePath) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mScannePath);
			BufferedOutputStream bos = new BufferedOutputStream(fos);
			//设置压缩格式
			bitmap.compress(Bitmap.CompressFormat.JPEG, 99, bos);
			bos.flush();
			bos.close();
			//更新图片类容
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(new File(mScannePath));
			intent.setData(contentUri);
			sendBroadcast(intent);
			Log.i("KKKKKKKKKK", "saveBitmap" + "成功");
		} catch (IOException e) {
			Log.i("KKKKKKKKKK", "saveBitmap:" + "失败");
			e.printStackTrace();
		}
	}


	/**
	 * Builds
	 * {"nam":nam,"val":"4","unit":[{"bt":bt,"dom":[{"name":"tm","values":{"imgurl":url,"imgdata":text}}]}]}
	 * and stores it in ModuleBean with the upload lists. It then writes the draft and finishes
	 * with RESULT_OK.
	 */
	private void saveOrBack(){
		List<String> filePaths = new ArrayList<>();
		List<String> objects = new ArrayList<String>();
		List<String> allFilePaths = new ArrayList<>();
		String upUrl = "";
		// If the upload table already has this oid and path, its stored URL is reused and
		// filePaths and objects stay empty, so the image is not queued again.
		if(isExist(mFilepath)){
			UploadItem item = getItem(mFilepath);
			upUrl = item.getUploadurl();
			Log.d("TAG", "saveOrComplete:upurl "+upUrl);

		}else{
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
					Locale.getDefault()).format(new Date());
			final String random = timeStamp + "_";
			// A new object name has the form "A" + yyyyMMdd_HHmmss + "_barcode.jpg", and the
			// upload URL is up_url followed by that name.
			String photoName = "A" + random + "barcode" + ".jpg";
			upUrl = up_url + "A" + random + "barcode" + ".jpg";
			filePaths.add(mFilepath);
			objects.add(photoName);
		}
		// allFilePaths always holds the current image path, even when the upload is reused.
		allFilePaths.add(mFilepath);
		JSONObject json = new JSONObject();
		JSONObject jsonObject = new JSONObject();
		JSONObject dom = new JSONObject();
		JSONObject values = new JSONObject();
		net.sf.json.JSONArray unitArray = new net.sf.json.JSONArray();
		net.sf.json.JSONArray domArray = new net.sf.json.JSONArray();
		values.put("imgurl", upUrl);
		values.put("imgdata", dataString);
		dom.put("name","tm");
		dom.put("values", values);
		domArray.add(dom);
		jsonObject.put("bt", bt);
		jsonObject.put("dom", domArray);
		unitArray.add(jsonObject);
		json.put("nam", nam);
		json.put("val", "4");
		json.put("unit", unitArray);
		// All four ModuleBean entries use the same "oid,id" key as the draft row, so they describe
		// the same module instance.
		ModuleBean.setMapListPaths(oid + "," + id, filePaths);
		ModuleBean.setMapListObjects(oid + "," + id, objects);
		ModuleBean.setMapData(oid + "," + id, json);
		ModuleBean.setAllMapListPaths(oid + "," + id, allFilePaths);

		JSONObject cacheObject = new JSONObject();
		cacheObject.put("name", "tm");
		cacheObject.put("custom", mFilepath);
		cacheObject.put("dataString", dataString);
		cachejarry.put(cacheObject);
		TaskCacheItem tci = new TaskCacheItem("",oid + "," + id,cachejarry.toString());
		// Updating uses the tid of the row loaded in initCache; inserting gives the new item an
		// empty first argument.
		if(isCacheEXIST){
			LogUtils.e("updateItem:" + cacheitem.getRedordid()+" data:"+tci.getData());
			updateItem(tci,cacheitem.getTidid());
		}else{
			LogUtils.e("insertUploadItems"+tci.getData());
			insertUploadItems(tci);
		}

		Intent intent = new Intent();
		// "isok" reports whether an image path exists, not whether the write or upload succeeded.
		if(mFilepath != null){
			intent.putExtra("isok", "yes");
		}else{
			intent.putExtra("isok", "no");
		}
		// -1 is Activity.RESULT_OK.
		setResult(-1, intent);
		Log.d("barcode","data"+json);
		Log.d("barcode","cache"+cachejarry);
		Log.d("barcode","path"+filePaths);
		Log.d("barcode","objects"+objects);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button1:
				// Goes through the dispatcher, which calls goCamera only once the camera
				// permission is granted.
				TemplateBarCodeActivityPermissionsDispatcher.goCameraWithPermissionCheck(this);
				break;
			case R.id.barcode_back:
				this.finish();
				break;
			case R.id.barcode_save:
				Toast.makeText(this,"保存",Toast.LENGTH_SHORT).show();
				saveOrBack();
				break;
			default:
				break;
		}
	}
	@NeedsPermission("android.permission.CAMERA")
	void goCamera() {
		LogUtils.e("这还能重复的?");
		// Even with the runtime permission granted, a failed VIVOPermissionUtils check shows the
		// settings dialog instead of opening the scanner.
		if (VIVOPermissionUtils.Companion.getInstance().checkPermission(2)) {
			Intent intent = new Intent();
			intent.setClass(this, MipcaActivityCapture.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
		} else {
			showRationDialog();
		}
	}

	@OnShowRationale("android.permission.CAMERA")
	void cameraOnShow(PermissionRequest request) {
		// Asks for the permission again at once, without showing an explanation first.
		request.proceed();
	}

	@OnPermissionDenied("android.permission.CAMERA")
	void cameraOndenied() {
	}

	@OnNeverAskAgain("android.permission.CAMERA")
	void cameraOnNever() {
		// After "never ask again" the system dialog no longer appears, so the user is offered the
		// settings page instead.
		showRationDialog();
	}

	private void showRationDialog() {
		new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("需要相机的权限，才能拍摄照片")
				.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						// The positive button calls CheckPermissionsUtils.gotoPermissionAct; the
						// negative button only closes the dialog.
						CheckPermissionsUtils.gotoPermissionAct(TemplateBarCodeActivity.this);
					}
				}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
					}
				}).show();
	}

	/**
	 * 检查SQLite
	 *
	 * @param path
	 * @return
	 */
	private boolean isExist(String path) {
		// The table is created on first use; the lookup matches both the tenant id and the file
		// path.
		if (table == null)
			table = new UploadItemTable(mContext);
		return table.isItemExist(oid, path);
	}

	/**
	 * 读取SQLite
	 */
	private UploadItem getItem(String path) {
		if (table == null)
			table = new UploadItemTable(mContext);
		UploadItem item = table.getSingleRecord(oid, path);
		return item;
	}

	//查询本地是否有草稿
	private boolean isCacheExist(String tempid){
		if (cacheTable == null)
			cacheTable = new TaskCachesTable(mContext);
		// Records the result in isCacheEXIST for saveOrBack, then returns the same lookup.
		isCacheEXIST=	cacheTable.isItemExist(tempid);
		return cacheTable.isItemExist(tempid);
	}

	//插入草稿箱
	private void insertUploadItems(TaskCacheItem tci) {
		if (cacheTable == null)
			cacheTable = new TaskCachesTable(mContext);
		cacheTable.insertSingleRecord(tci);
	}

	//更新草稿箱
	private void updateItem(TaskCacheItem item,String tid) {
		if (cacheTable == null)
			cacheTable = new TaskCachesTable(mContext);
		// The row is matched by the "oid,id" key and tid; only the item's data is written.
		cacheTable.updateRecord(oid + "," + id,tid,item.getData());
	}


}
