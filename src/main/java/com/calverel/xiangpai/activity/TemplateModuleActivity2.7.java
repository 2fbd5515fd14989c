package com.calverel.xiangpai.activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.View.MutilRadioGroup;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.bean.UploadItem;
import com.calverel.xiangpai.beans.ModuleBean;
import com.calverel.xiangpai.db.TaskCacheItem;
import com.calverel.xiangpai.multiphoto.Bimp;
import com.calverel.xiangpai.soundrecord.MediaPlayerUtil;
import com.calverel.xiangpai.utils.ImageInfoUtil;
import com.calverel.xiangpai.utils.ToastUtil;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class TemplateModuleActivity2 extends AliBaseActivity implements BaseActivity  {
    private JSONArray cachejarry;
    private net.sf.json.JSONArray jarry;
    private JSONArray uploadjarry;
    private String nam;
	private int id;
	List<String> listpaths = new ArrayList<>();
	List<String> listObjects = new ArrayList<>();
	List<String> listAllPaths = new ArrayList<>();
	private String oid;
	private ScrollView scrollview;
	private boolean isCacheEXIST = false;
	private String bt = "";
	private ArrayList<View> Views = new ArrayList<>();
	private Map<Integer, String> oneTmap = new HashMap<>();
	private Map<Integer, Map<Integer, String>> threeTmap = new HashMap<>();
	private String up_url = Constants.OSS_ENDPOINT+"/";
	private String x = null;
	private String y = null;
	private HashMap<Integer, List<String>> smmap = new HashMap<>();
	private Context mContext;

	/**
	 * Builds three parallel JSON arrays from the template views and saves them under the key
	 * "oid,id". When i == 1 the call is a submit and may stop early on validation; any other value
	 * saves a draft. jarry holds the "dom" content for ModuleBean, uploadjarry holds only the
	 * shown items, and cachejarry holds every item plus its shouldShow flag. The cached copy is
	 * what gets persisted, so hidden items keep their values.
	 */
	private void saveOrComplete(int i) {
		listAllPaths.clear();
		cachejarry=new JSONArray();
		uploadjarry=new JSONArray();
		jarry = new net.sf.json.JSONArray();
		listpaths.clear();
		listObjects.clear();
		// The image object-name prefix is "A" + oid + "_" + timestamp + "_". With oid "57" a
		// one-image item at num 2, j 4 becomes "A57_<timestamp>_1t2_4.jpg". All images in one call
		// share this timestamp, so the names differ only by type, num and position.
		String ids="A"+oid+"_";
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
		String timestamp = df.format(new Date());
		ids+=timestamp+"_";
		List<Boolean> checklist = new ArrayList<>();
		Boolean allisok = false;
		Boolean isvip = true;
		//任一控件有内容时置为0，提交时才逐项校验
		int isZtj = 1;
		// Each view that gets past the tag read adds exactly one entry to checklist. The submit
		// check relies on this one-entry-per-view pattern.
		for (int j = 0; j < Views.size(); j++) {
			String tage = "";
			try {
				// A view without a temp_type tag is reported by its index and skipped entirely. It
				// adds nothing to any array and nothing to checklist.
				tage = Views.get(j).getTag(R.id.temp_type).toString();
			} catch (Exception e) {
				ToastUtil.show(mContext, "出错的id:" + j);
				continue;
			}
			TextView tv_tag = (TextView) Views.get(j).findViewById(R.id.yitu_tag);
			int num = (int) Views.get(j).getTag(R.id.temp_index);
			boolean shouldShow=(boolean) Views.get(j).getTag(R.id.temp_shouldshow);
			// mustFill is stored as a tag object and read back through its string form. Anything
			// other than "true" (ignoring case) counts as optional.
			boolean required=(boolean) Boolean.parseBoolean(Views.get(j).getTag(R.id.temp_mustFill).toString());
			//当前控件是否有内容
			boolean currentViewIsComplete=false;
			//填空项是否显示了错误提示
			boolean tkmustInput = false;
			//判断是否是标题多语言
			if (tage.equals("bt")) {
				TextView temp_title = (TextView) Views.get(j).findViewById(R.id.temp_title);
				TextView temp_title2 = (TextView) Views.get(j).findViewById(R.id.temp_title2);
				JSONObject jobject = new JSONObject();
				JSONObject jsonObject = new JSONObject();
				JSONObject values = new JSONObject();
				jobject.put("name", "bt");
				jobject.put("custom1", temp_title.getText().toString());
				jobject.put("custom2", temp_title2.getText().toString());
				// Hidden items are left out of the upload array but still cached, with shouldShow
				// recorded, so their state can be restored.
				if(shouldShow){
				uploadjarry.put(jobject);
				}
				jobject.put("shouldShow",shouldShow);
				cachejarry.put(jobject);
				System.out.println("uuuuu=bc=" + cachejarry);
				currentViewIsComplete=true;
			}
			//语音判断
			if (tage.equals("ly")) {
				TextView audioFile = (TextView) Views.get(j).findViewById(R.id.tv_audioFile);
				TextView tv_duratime = (TextView) Views.get(j).findViewById(R.id.tv_duratime);
				// The recording counts only if its name is non-empty and the file still exists in
				// the media folder. Otherwise empty placeholders are written and the item is
				// incomplete.
				if(!TextUtils.isEmpty(audioFile.getText().toString())
						&&new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/XiangPaiMedia/" + audioFile.getText().toString()).exists()){
					String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/XiangPaiMedia/" + audioFile.getText().toString();
					String audioName = audioFile.getText().toString();
					String audiourl;
					// A path already recorded as uploaded reuses its stored URL and is not queued
					// again. Only new files go into listpaths/listObjects.
					if (isExist(path)) {
						UploadItem item = getItem(path);
						audiourl = item.getUploadurl();
					} else {
						// The audio name uses a fresh timestamp and the view index, not the shared
						// ids prefix. For j = 3 it is "A<timestamp>3audio.mp3", with no oid in it.
						SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
						String timestamp1 = df1.format(new Date());
						String audioObject="A";
						audioObject+=timestamp1;
						audioObject+=j+"audio.mp3";
						audiourl= up_url + "A" + timestamp1 + j + "audio.mp3";
						if(shouldShow){
						listpaths.add(path);
						listObjects.add(audioObject);
						}
					}
					if(shouldShow){
					listAllPaths.add(path);
					}
					JSONObject jobject = new JSONObject();
					JSONObject values = new JSONObject();
					values.put("audiourl", audiourl);
					jobject.put("name", "ly");
					jobject.put("values", values);
					if(shouldShow){
					jarry.add(jobject);
					}

					jobject = new JSONObject();
					jobject.put("name", "ly");
					jobject.put("custom", audioName);
					jobject.put("audioDura",tv_duratime.getText().toString());
					if(shouldShow){
					uploadjarry.put(jobject);
					}
					jobject.put("shouldShow",shouldShow);
					cachejarry.put(jobject);
					currentViewIsComplete=true;
				}else{
					JSONObject jobject = new JSONObject();
					JSONObject values = new JSONObject();
					values.put("audiourl", "");
					jobject.put("name", "ly");
					jobject.put("values", values);
					if(shouldShow){
					jarry.add(jobject);
					}
					jobject = new JSONObject();
					jobject.put("name", "ly");
					jobject.put("custom", "");
					jobject.put("audioDura","");
					if(shouldShow){
					uploadjarry.put(jobject);
					}
					jobject.put("shouldShow",shouldShow);
					cachejarry.put(jobject);
					currentViewIsComplete=false;
				}
			}

			//当判断是是否是视频
			if (tage.equals("sp")) {
				JSONObject jobject = new JSONObject();
				JSONObject values = new JSONObject();
				net.sf.json.JSONArray jarry2 = new net.sf.json.JSONArray();

				net.sf.json.JSONArray jarry3 = new net.sf.json.JSONArray();
				net.sf.json.JSONArray jarry4 = new net.sf.json.JSONArray();
				// Videos are keyed by oid + nam + view index. Only the first entry of the list is
				// used.
				if (Bimp.newVideoList.containsKey(oid+nam+j) && Bimp.newVideoList.get(oid+nam+j).size() > 0) {
                    if(!TextUtils.isEmpty(Bimp.newVideoList.get(oid+nam+j).get(0).get("path"))){
						ArrayList<Map<String, String>> slvideolist = Bimp.newVideoList.get(oid+nam+j);
						if (slvideolist.size() > 0) {
							JSONObject name = new JSONObject();
							Map<String, String> map = slvideolist.get(0);
							String path1 = map.get("path");
							String sl = "";
							if (isExist(path1)) {
								UploadItem item = getItem(path1);
								sl = item.getUploadurl();
							} else {
								// This is the video object name for a new file; for j = 2 it is
								// "A<timestamp>video2.mp4".
								sl = up_url + "A" + timestamp + "video" + j + ".mp4";
								String videoObject = "A" + timestamp + "video" + j + ".mp4";
								if(shouldShow){
								listpaths.add(path1);
								listObjects.add(videoObject);
								}
							}
							jarry3.add(sl);
							name.put("path", map.get("path"));
							name.put("duration", map.get("duration"));
							name.put("name", map.get("name"));
							jarry4.add(name);
							if(shouldShow){
							listAllPaths.add(path1);
							}
						}
						values.put("videourl", jarry3);
						jobject.put("name", "sp");
						jobject.put("values", values);
						jarry2.add(jobject);
						if(shouldShow){
						jarry.add(jobject);
						}
						JSONObject jsonObjec = new JSONObject();
						jsonObjec.put("name", "sp");
						jsonObjec.put("custom", jarry4);
                        jsonObjec.put("isVideo",isvip);
						if(shouldShow){
						uploadjarry.put(jsonObjec);
						}
						jsonObjec.put("shouldShow",shouldShow);
						cachejarry.put(jsonObjec);
						currentViewIsComplete=true;
					}else{
						values.put("videourl", jarry3);
						jobject.put("name", "sp");
						jobject.put("values", values);
						jarry2.add(jobject);
						if(shouldShow){
						jarry.add(jobject);
						}
						JSONObject jsonObjec = new JSONObject();
						jsonObjec.put("name", "sp");
						jsonObjec.put("custom", jarry4);
						// With no usable video, isVideo is copied from the per-order cache only
						// when an entry exists; otherwise the key is omitted.
						if(Bimp.isVideoCache.containsKey(oid)){
                            jsonObjec.put("isVideo",Bimp.isVideoCache.get(oid));
						}
						if(shouldShow){
						uploadjarry.put(jsonObjec);
						}
						jsonObjec.put("shouldShow",shouldShow);
						cachejarry.put(jsonObjec);
						currentViewIsComplete=false;
					}
				}else {
					values.put("videourl", jarry3);
					jobject.put("name", "sp");
					jobject.put("values", values);
					jarry2.add(jobject);
					if(shouldShow){
					jarry.add(jobject);
					}
					JSONObject jsonObjec = new JSONObject();
					jsonObjec.put("name", "sp");
					jsonObjec.put("custom", jarry4);
					if(Bimp.isVideoCache.containsKey(oid)){
                        jsonObjec.put("isVideo",Bimp.isVideoCache.get(oid));
					}
					if(shouldShow){
					uploadjarry.put(jsonObjec);
					}
					jsonObjec.put("shouldShow",shouldShow);
					cachejarry.put(jsonObjec);
					currentViewIsComplete=false;
				}

			}
			//判断是否是已图模板
			if (tage.equals("1t")) {
				String path = oneTmap.get(num);
				JSONObject jobject = new JSONObject();
				JSONObject values = new JSONObject();
				String imginfo="";
				// A picked image that belongs to a hidden item is written as empty fields and
				// counts as incomplete, even though its path is still cached under "custom".
				if (!StringUtils.isBlank(path)) {
					if(shouldShow){
					File file=new File(path);
					String userUrl="";
					if(isExist(path)){
						UploadItem item = getItem(path);
						userUrl = item.getUploadurl();
						imginfo=item.getImageinfo();
					}else if(file.exists()){
						userUrl = up_url + ids + tage + num + "_" + j+".jpg";
						String onetititle = ids + tage + num + "_" + j;
						onetititle=onetititle+".jpg";
						imginfo=ImageInfoUtil.getGPSinfo(path,x,y);
						listpaths.add(path);
						listObjects.add(onetititle);
					}
					listAllPaths.add(path);
					values.put("imgurl", userUrl);
					values.put("imginfo", imginfo);
					values.put("imgtag", tv_tag.getTag(R.id.temp_custom).toString());
					currentViewIsComplete=true;
					}else{
						currentViewIsComplete=false;
						values.put("imgurl", "");
						values.put("imginfo", "");
						values.put("imgtag", "");
					}
				}else{
					values.put("imgurl", "");
					values.put("imginfo", "");
					values.put("imgtag", "");
					currentViewIsComplete=false;
				}
				JSONObject name = new JSONObject();
				net.sf.json.JSONArray jarry2 = new net.sf.json.JSONArray();
				name.put("name", "img1");
				jarry2.add(values);
				name.put("values", jarry2);
				if(shouldShow) {
					jarry.add(name);
				}
				jobject.put("name","img1");
				jobject.put("custom",path);
				if(shouldShow){
				uploadjarry.put(jobject);
				}
				jobject.put("shouldShow",shouldShow);
				cachejarry.put(jobject);
				Log.d("uuuuu=it=", cachejarry.toString());
			}
			//判断是否是三图模板
			if (tage.equals("3t")) {
				ImageView st_img1 = (ImageView) Views.get(j).findViewById(R.id.st_img1);
				ImageView st_img2 = (ImageView) Views.get(j).findViewById(R.id.st_img2);
				ImageView st_img3 = (ImageView) Views.get(j).findViewById(R.id.st_img3);
				TextView st_tag1 = (TextView) Views.get(j).findViewById(R.id.st_tag1);
				TextView st_tag2 = (TextView) Views.get(j).findViewById(R.id.st_tag2);
				TextView st_tag3 = (TextView) Views.get(j).findViewById(R.id.st_tag3);
				// threeTmap must have an entry for num; get(num) is dereferenced directly.
				String path1 = threeTmap.get(num).get(1);
				String path2 = threeTmap.get(num).get(2);
				String path3 = threeTmap.get(num).get(3);

				JSONObject jobject = new JSONObject();
				JSONObject jsonObject2 = new JSONObject();
				JSONObject jsonObject3 = new JSONObject();
				JSONObject jsonObject4 = new JSONObject();
				if (!StringUtils.isNotBlank(path1)){

					jobject.put("imgurl", "");
					jobject.put("imginfo", "");
					jobject.put("imgtag", "");
				} else if (StringUtils.isNotBlank(path1)) {
					File file=new File(path1);
                    if(isExist(path1)) {
						UploadItem item = getItem(path1);
						String tetretre = item.getUploadurl();
						String imginfo1 = item.getImageinfo();
						listAllPaths.add(path1);
						jobject.put("imgurl", tetretre);
						jobject.put("imginfo", imginfo1);
						jobject.put("imgtag", st_tag1.getTag(R.id.temp_custom).toString());
					}else if(file.exists()){
						String imginfo1=ImageInfoUtil.getGPSinfo(path1,x,y);
						// Here j and the slot digit are concatenated as strings, not added. For j
						// 4, slot 1 the name ends "_41.jpg".
						String tetretre = up_url + ids + tage + num + "_" + j + 1 +".jpg";
						String uuuuu = ids + tage + num + "_" + j + 1;
						uuuuu=uuuuu+".jpg";
						if(shouldShow){
						listpaths.add(path1);
						listObjects.add(uuuuu);
						listAllPaths.add(path1);
						}
						jobject.put("imgurl", tetretre);
						jobject.put("imginfo", imginfo1);
						jobject.put("imgtag", st_tag1.getTag(R.id.temp_custom).toString());
					}else{
						jobject.put("imgurl", "");
						jobject.put("imginfo", "");
						jobject.put("imgtag", "");
					}
				}
				if (!StringUtils.isNotBlank(path2)){

					jsonObject2.put("imgurl", "");
					jsonObject2.put("imginfo", "");
					jsonObject2.put("imgtag", "");
				} else if (StringUtils.isNotBlank(path2)) {
					File file=new File(path2);
					if(isExist(path2)){
						UploadItem item = getItem(path2);
						String tetrete2 = item.getUploadurl();
						String imginfo2 = item.getImageinfo();
						listAllPaths.add(path2);
						jsonObject2.put("imgurl", tetrete2);
						jsonObject2.put("imginfo", imginfo2);
						jsonObject2.put("imgtag", st_tag2.getTag(R.id.temp_custom).toString());
					}else if(file.exists()){
						String imginfo2=ImageInfoUtil.getGPSinfo(path2,x,y);
						String tetretre2 = up_url + ids + tage + num + "_" + j + 2 +".jpg";
						String uuuuu2 = ids + tage + num + "_" + j + 2;
						uuuuu2=uuuuu2+".jpg";
						if(shouldShow) {
							listpaths.add(path2);
							listObjects.add(uuuuu2);
							listAllPaths.add(path2);
						}
						jsonObject2.put("imgurl", tetretre2);
						jsonObject2.put("imginfo", imginfo2);
						jsonObject2.put("imgtag", st_tag2.getTag(R.id.temp_custom).toString());

					}
					else{
						jsonObject2.put("imgurl", "");
						jsonObject2.put("imginfo", "");
						jsonObject2.put("imgtag", "");

					}
				}
				// For three-image items, completeness is decided by the third slot alone. Slots
				// one and two do not affect it.
				if (!StringUtils.isNotBlank(path3)) {

					jsonObject3.put("imgurl", "");
					jsonObject3.put("imginfo", "");
					jsonObject3.put("imgtag", "");
					currentViewIsComplete=false;
				} else if (StringUtils.isNotBlank(path3)) {
					File file=new File(path3);
					if(isExist(path3)){
						UploadItem item = getItem(path3);
						String tetrete3 = item.getUploadurl();
						String imginfo3 = item.getImageinfo();
						listAllPaths.add(path3);
						jsonObject3.put("imgurl", tetrete3);
						jsonObject3.put("imginfo", imginfo3);
						jsonObject3.put("imgtag", st_tag3.getTag(R.id.temp_custom).toString());
					}else if(file.exists()){

						String imginfo3=ImageInfoUtil.getGPSinfo(path3,x,y);
						String tetretre3 = up_url + ids + tage + num + "_" + j+ 3 +".jpg" ;
						String uuuuu3 = ids+ tage + num + "_" + j +3;
						uuuuu3=uuuuu3+".jpg";
						if(shouldShow) {
							listpaths.add(path3);
							listObjects.add(uuuuu3);
							listAllPaths.add(path3);
						}
						jsonObject3.put("imgurl", tetretre3);
						jsonObject3.put("imginfo", imginfo3);
						jsonObject3.put("imgtag", st_tag3.getTag(R.id.temp_custom).toString());
					}
					else{
						jsonObject3.put("imgurl", "");
						jsonObject3.put("imginfo", "");
						jsonObject3.put("imgtag", "");
					}
					currentViewIsComplete=true;

				}
				JSONObject name = new JSONObject();
				net.sf.json.JSONArray jarry11 = new net.sf.json.JSONArray();
				name.put("name", "img2");
				jarry11.add(jobject);
				jarry11.add(jsonObject2);
				jarry11.add(jsonObject3);
				name.put("values", jarry11);
				if(shouldShow) {
					jarry.add(name);
				}
				jsonObject4.put("name", "img2");
				jsonObject4.put("custom1", path1);
				jsonObject4.put("custom2", path2);
				jsonObject4.put("custom3", path3);
				if(shouldShow) {
					uploadjarry.put(jsonObject4);
				}
				jsonObject4.put("shouldShow", shouldShow);
				cachejarry.put(jsonObject4);
				System.out.println("uuuuu=3t=" + cachejarry);
			}
			//N图模板判断
			if (tage.equals("nt")) {
				net.sf.json.JSONArray jarry11 = new net.sf.json.JSONArray();
				net.sf.json.JSONArray jarry2 = new net.sf.json.JSONArray();
				JSONObject jobject = new JSONObject();
				int min = Integer.parseInt(Views.get(j).getTag(R.id.temp_min).toString());
				int max = Integer.parseInt(Views.get(j).getTag(R.id.temp_max).toString());
				TextView dt_title = (TextView) Views.get(j).findViewById(R.id.dt_title);
				// ntMapList must have an entry for num. An empty list stores a single "" path and
				// leaves the item incomplete.
				if (Bimp.ntMapList.get(num).size() > 0) {
					for (int k = 0; k < Bimp.ntMapList.get(num).size(); k++) {
						String pathn = Bimp.ntMapList.get(num).get(k).getImagePath();
						File file=new File(pathn);
						if(isExist(pathn)){
							UploadItem item = getItem(pathn);
							String uploadurl = item.getUploadurl();
							String imageinfo = item.getImageinfo();
							listAllPaths.add(pathn);
							jarry2.add(pathn);
							JSONObject jsonObject2 = new JSONObject();
							jsonObject2.put("imgurl",uploadurl);
							jsonObject2.put("imginfo",imageinfo);
							jarry11.add(jsonObject2);
						}else if(file.exists()){
							String imginfo1 = ImageInfoUtil.getGPSinfo(pathn,x, y);
							// Object names here use the image index k, not the view index. Two
							// multi-image items are kept apart only by num.
							String tetretre = up_url + ids + tage + num + "_" + k + ".jpg";
							String uuuuu = ids + tage + num + "_" +k;
							uuuuu=uuuuu+".jpg";
							if(shouldShow) {
								listpaths.add(pathn);
								listObjects.add(uuuuu);
								listAllPaths.add(pathn);
							}
							jarry2.add(pathn);
							JSONObject jsonObject2 = new JSONObject();
							jsonObject2.put("imgurl",tetretre);
							jsonObject2.put("imginfo",imginfo1);
							jarry11.add(jsonObject2);
						}else{
							jarry2.add(pathn);
						}

					}
					// The min/max text is built but never placed on the view. A count outside the
					// range still marks the item complete.
					if (Bimp.ntMapList.get(num).size() < min || Bimp.ntMapList.get(num).size() > max) {
						TextView mTitle= (TextView) Views.get(j).findViewById(R.id.dt_title);
						String templateTitle=mTitle.getText().toString();
						templateTitle+="请添加"+min+"~"+max+"张图片";
					}
				LogUtils.e("多图有内容") ;
					currentViewIsComplete = true;
					isZtj = 0;
				}else{
					jarry2.add("");
				}
				JSONObject name = new JSONObject();
				JSONObject jsonObject4 = new JSONObject();
				name.put("name","img3");
				jsonObject4.put("custom",jarry11);
				jsonObject4.put("imgtag",dt_title.getTag(R.id.temp_custom).toString());
				name.put("values",jsonObject4);
				if(shouldShow) {
					jarry.add(name);
				}
				jobject.put("name", "img3");
				jobject.put("custom", jarry2);
				if(shouldShow) {
					uploadjarry.put(jobject);
				}
				jobject.put("shouldShow",shouldShow);
				cachejarry.put(jobject);
				System.out.println("uuuuu=nt=" + cachejarry);
			}
			//判断是否是文本模板
			if (tage.equals("bc")) {
				EditText temp_addnotes = (EditText) Views.get(j).findViewById(R.id.temp_addnotes);
				JSONObject jobject = new JSONObject();
				JSONObject jsonObject4 = new JSONObject();
				jobject.put("name", "bc");
				jsonObject4.put("custom",temp_addnotes.getText().toString());
				jobject.put("values",jsonObject4);
				if(shouldShow) {
					jarry.add(jobject);
				}
				jobject = new JSONObject();
				jobject.put("name", "bc");
				jobject.put("custom",temp_addnotes.getText().toString());
				if(shouldShow) {
					uploadjarry.put(jobject);
				}
				jobject.put("shouldShow",shouldShow);
				cachejarry.put(jobject);
				System.out.println("uuuuu=bc=" + cachejarry);
				currentViewIsComplete=true;
			}
			//判断是否是提示文本模板
			if (tage.equals("tx")) {
				TextView temp_tips = (TextView) Views.get(j).findViewById(R.id.temp_tips);
				JSONObject jobject = new JSONObject();
				JSONObject jsonObject4 = new JSONObject();
				jobject.put("name", "tx");
				jsonObject4.put("custom",temp_tips.getTag(R.id.temp_custom).toString());
				jobject.put("values",jsonObject4);
				if(shouldShow) {
					jarry.add(jobject);
				}
				jobject = new JSONObject();
				jobject.put("name", "tx");
				jobject.put("custom",temp_tips.getTag(R.id.temp_custom).toString());
				if(shouldShow) {
					uploadjarry.put(jobject);
				}
				jobject.put("shouldShow",shouldShow);
				cachejarry.put(jobject);
				System.out.println("uuuuu=bc=" + cachejarry);
				currentViewIsComplete=true;
			}
			if (tage.equals("sm")) {
				TextView sm_title = (TextView) Views.get(j).findViewById(R.id.sm_title);
				// This reads the same temp_index as num, parsed from its string form, and uses it
				// to look up the image URLs in smmap.
				int temp_tag = Integer.parseInt(Views.get(j).getTag(R.id.temp_index).toString());
				JSONObject jobject = new JSONObject();
				JSONObject jsonObject4 = new JSONObject();
				jobject.put("name", "tw");
				jsonObject4.put("custom",sm_title.getTag(R.id.temp_custom).toString() );
				jsonObject4.put("imgurl",smmap.get(temp_tag));
				jobject.put("values",jsonObject4);
				if(shouldShow) {
					jarry.add(jobject);
				}
				jobject = new JSONObject();
				jobject.put("name", "tw");
				// The upload entry always carries "==" as its value.
				jobject.put("custom","==");
				if(shouldShow) {
					uploadjarry.put(jobject);
				}
				jobject.put("shouldShow",shouldShow);
				cachejarry.put(jobject);
				currentViewIsComplete=true;
			}
			//判断是否是问责知悉模板
			if (tage.equals("wzd")) {
				CheckBox wzd_cb = (CheckBox) Views.get(j).findViewById(R.id.wzd_cb);
				String custom="";
				JSONObject jobject = new JSONObject();
				JSONObject jsonObject4 = new JSONObject();
				if (wzd_cb.isChecked()) {
					jsonObject4.put("custom","true" );
					custom="true";
					// Only a checked box clears isZtj. An unchecked box still counts as complete.
					isZtj = 0;
				} else {
					jsonObject4.put("custom","false" );
					custom="false";
				}
				jobject.put("name", "wzd");
				jobject.put("values",jsonObject4);
				if(shouldShow) {
					jarry.add(jobject);
				}
				jobject= new JSONObject();
				jobject.put("name", "wzd");
				jobject.put("custom",custom );
				System.out.println("ttttt=="+custom);
				if(shouldShow) {
					uploadjarry.put(jobject);
				}
				jobject.put("shouldShow",shouldShow);
				cachejarry.put(jobject);
				System.out.println("uuuuu=wzd=" + cachejarry);
				currentViewIsComplete=true;
			}
			//判断是否单选和单选文字选项
			if (tage.equals("dx")) {
				MutilRadioGroup dx_cbs = (MutilRadioGroup) Views.get(j).findViewById(R.id.radiogroup_dx);
				ImageView dx_photo = (ImageView) Views.get(j).findViewById(R.id.dx_photo);
				TextView dx_title = (TextView) Views.get(j).findViewById(R.id.dx_title);
				String optionIamgeUrl= Views.get(j).getTag(R.id.tag_photourl).toString();
				net.sf.json.JSONArray jjarry = new net.sf.json.JSONArray();
				String string = "";
				boolean isCompleted=false;
				// If several buttons are checked, every id is recorded, but the option text is
				// taken from the last one.
				for (int k = 0; k < dx_cbs.getChildButtonCount(); k++) {
					RadioButton childAt = dx_cbs.getChildButtonAt(k);
					if (childAt.isChecked()) {
						string = childAt.getText().toString();
						jjarry.add(childAt.getId());
						isCompleted=true;
					}

				}
				if(!isCompleted){
					// 10000 is stored as the "nothing selected" marker for single choice, and the
					// option text becomes a single space.
					jjarry.add(10000);
					string=" ";
					currentViewIsComplete=false;
				}else{
					LogUtils.e("单选有内容") ;
					isZtj = 0;
					currentViewIsComplete=true;
				}
				JSONObject name = new JSONObject();
				JSONObject jsonObject4 = new JSONObject();
				JSONObject jsonObject5 = new JSONObject();
				net.sf.json.JSONArray jarry2 = new net.sf.json.JSONArray();
				jarry2.add(string);
                if (dx_photo.getVisibility() == View.GONE) {
                    name.put("name", "dxw");
                } else {
                    name.put("name", "dxy");
                }
				jsonObject4.put("custom", dx_title.getTag(R.id.temp_custom).toString());
				jsonObject4.put("imgurl",optionIamgeUrl );
				jsonObject4.put("options",jarry2);
				name.put("values", jsonObject4);
				if(shouldShow) {
					jarry.add(name);
				}
				jsonObject5.put("name", "dx");
				jsonObject5.put("custom", jjarry);
				if(shouldShow) {
					uploadjarry.put(jsonObject5);
				}
				jsonObject5.put("shouldShow",shouldShow);
				cachejarry.put(jsonObject5);
				System.out.println("uuuuu=dx=" + cachejarry);
			}
			//判断是否是多选模板 和多选选项
			if (tage.equals("ux")) {
				GridLayout ux_cbs = (GridLayout) Views.get(j).findViewById(R.id.ux_cbs);
				ImageView ux_photo = (ImageView) Views.get(j).findViewById(R.id.ux_photo);
				TextView ux_title = (TextView) Views.get(j).findViewById(R.id.ux_title);
				String optionIamgeUrl= Views.get(j).getTag(R.id.tag_photourl).toString();
				net.sf.json.JSONArray jjarry = new net.sf.json.JSONArray();
				net.sf.json.JSONArray options = new net.sf.json.JSONArray();
				boolean isCompleted=false;
				for (int k = 0; k < ux_cbs.getChildCount(); k++) {
					CheckBox childAt = (CheckBox) ux_cbs.getChildAt(k);
					if (childAt.isChecked()) {
						String tag = childAt.getText().toString();
						options.add(tag);
						LogUtils.e("写入的cbid="+childAt.getId());
					    jjarry.add(childAt.getId());
						isCompleted=true;
					}
				}
				if(!isCompleted){
					// Multiple choice uses 1000 as its "nothing selected" marker, a different
					// value from the single-choice 10000.
					jjarry.add(1000);
					currentViewIsComplete=false;
				}else{
					LogUtils.e("多选有内容") ;
					isZtj = 0;
					currentViewIsComplete=true;
				}
				JSONObject jsonObject = new JSONObject();
				JSONObject jsonObject2 = new JSONObject();
				JSONObject jsonObject3 = new JSONObject();
                if(ux_photo.getVisibility()==View.GONE){
					jsonObject.put("name", "uxw");
				}else {
					jsonObject.put("name", "uxy");
				}
				jsonObject2.put("custom", ux_title.getTag(R.id.temp_custom).toString());
				jsonObject2.put("imgurl",optionIamgeUrl);
				jsonObject2.put("options",options);
				jsonObject.put("values", jsonObject2);
				if(shouldShow) {
					jarry.add(jsonObject);
				}
				jsonObject3.put("name", "ux");
                jsonObject3.put("custom", jjarry);
				if(shouldShow) {
					uploadjarry.put(jsonObject3);
				}
				jsonObject3.put("shouldShow",shouldShow);
				cachejarry.put(jsonObject3);
				System.out.println("uuuuu=ux=" + cachejarry);
			}
			//判断是否是填空模板
			if (tage.equals("tk")) {
				LinearLayout ll_tks = (LinearLayout) Views.get(j).findViewById(R.id.ll_tks);
				TextView tk_title = (TextView) Views.get(j).findViewById(R.id.tk_title);
				ImageView tk_photo = (ImageView) Views.get(j).findViewById(R.id.tk_photo);
				String optionIamgeUrl= Views.get(j).getTag(R.id.tag_photourl).toString();
				net.sf.json.JSONArray jjarry = new net.sf.json.JSONArray();
				net.sf.json.JSONArray jsj = new net.sf.json.JSONArray();
				// A fill-in item starts complete and becomes incomplete only when a blank box has
				// its own mustFill tag set to true.
				currentViewIsComplete=true;
				for (int k = 0; k < ll_tks.getChildCount(); k++) {
					StringBuffer sb = new StringBuffer();
					LinearLayout childAt = (LinearLayout) ll_tks.getChildAt(k);
					TextView tv_tk = (TextView) childAt.findViewById(R.id.tv_tk);
					EditText et_tk = (EditText) childAt.findViewById(R.id.et_tk);
					LinearLayout ll_tkalert = (LinearLayout) childAt.findViewById(R.id.ll_tk_alert);
					JSONObject jsonObject = new JSONObject();
					// A blank per-box question falls back to the item title for "tigan".
					if(StringUtils.isBlank(tv_tk.getTag(R.id.temp_custom).toString())){
						jsonObject.put("tigan",tk_title.getTag(R.id.temp_custom).toString());
					}else {
						jsonObject.put("tigan",tv_tk.getTag(R.id.temp_custom).toString());
					}
					jsonObject.put("daan",et_tk.getText().toString());
					jjarry.add(jsonObject);
					jsj.add(et_tk.getText().toString());
					if(!StringUtils.isBlank(et_tk.getText().toString())){
						// A non-empty box with rule "1" does not enable validation on submit.
						if("1".equals(et_tk.getTag(R.id.temp_tk_rule))){

						}else {
							isZtj = 0;
							LogUtils.e("填空有内容") ;
						}
					}
					if(StringUtils.isBlank(et_tk.getText().toString())){
						if(Boolean.parseBoolean(et_tk.getTag(R.id.temp_mustFill).toString())){
							currentViewIsComplete=false;
						}

					}
					// Any visible alert row marks the item as having an input error, whether or
					// not it is complete.
					if (ll_tkalert.getVisibility() == View.VISIBLE) {
						tkmustInput = true;
					}
				}
				JSONObject jsonObject = new JSONObject();
				JSONObject jsonObject2 = new JSONObject();
				JSONObject jsonObject3 = new JSONObject();
				if(tk_photo.getVisibility()==View.GONE){
					jsonObject.put("name", "tkw");
				}else {
					jsonObject.put("name", "tky");
				}
				jsonObject2.put("custom", tk_title.getTag(R.id.temp_custom).toString());
				jsonObject2.put("imgurl",optionIamgeUrl);
				jsonObject2.put("options",jjarry);
				jsonObject.put("values", jsonObject2);
				if(shouldShow) {
					jarry.add(jsonObject);
				}
				jsonObject3.put("name", "tk");
				jsonObject3.put("custom", jsj);
				if(shouldShow) {
					uploadjarry.put(jsonObject3);
				}
				jsonObject3.put("shouldShow",shouldShow);
				cachejarry.put(jsonObject3);
				System.out.println("uuuuu=tk=" + cachejarry);
			}
            // A shown item fails when it is required but incomplete, or when it has a visible
            // fill-in alert. Hidden items always pass.
            if(required && shouldShow && !currentViewIsComplete){
				checklist.add(allisok);
			}else if(shouldShow && tkmustInput){
				checklist.add(allisok);
            }else {
                checklist.add(isvip);
            }

		}
		// On submit, the first failing entry shows the toast, scrolls to that view and returns
		// before anything is saved.
		if (i == 1) {
			if(isZtj == 0){
			for(int ii = 0; ii < checklist.size(); ii++) {
				if (!(boolean) checklist.get(ii)) {
					ToastUtil.show(mContext, "您有未填写或者输入错误的项目，请填写或更正后再提交。");
					scrollview.scrollTo(0, Views.get(ii).getTop());
					return;
				}
			}
			}
		}
		JSONObject jsonObject = new JSONObject();
		JSONObject jsonObject2 = new JSONObject();
		net.sf.json.JSONArray jarry2 = new net.sf.json.JSONArray();
		// Only the part of nam after its first '.' is kept: "a.b.c" gives "b.c". A name without
		// '.' is kept whole, since indexOf returns -1.
		jsonObject.put("nam", nam.substring(nam.indexOf(".") + 1, nam.length()));
		jsonObject.put("val", "1");
		jsonObject2.put("bt", bt);
		jsonObject2.put("dom", jarry);
		jarry2.add(jsonObject2);
		jsonObject.put("unit", jarry2);
		// All four ModuleBean maps share the "oid,id" key, and the upload lists stay
		// index-aligned: listObjects[k] is the object name for listpaths[k].
		ModuleBean.setMapData(oid + "," + String.valueOf(id), jsonObject);
		ModuleBean.setMapListObjects(oid + "," + String.valueOf(id), listObjects);
		ModuleBean.setMapListPaths(oid + "," + String.valueOf(id), listpaths);
		ModuleBean.setAllMapListPaths(oid + "," + String.valueOf(id), listAllPaths);
		LogUtils.e("save --->" + oid + "," + String.valueOf(id));
		TaskCacheItem item = new TaskCacheItem("",oid + "," + String.valueOf(id), cachejarry.toString());
		// The choice between updating and inserting the cache row depends on isCacheEXIST, not on
		// a lookup here.
		if (isCacheEXIST) {
			updateItem(item, item.getTidid());
		} else {
			insertUploadItems(item);
		}
		Intent intent1 = new Intent();
		// The caller learns through "isok" whether this was a submit ("yes") or a draft save
		// ("no").
		if (i == 1) {
			intent1.putExtra("isok", "yes");
		} else {
			intent1.putExtra("isok", "no");
		}
		setResult(RESULT_OK, intent1);
		// Any playing audio is released before the activity finishes.
		if(MediaPlayerUtil.getInstance(this).isPlaying) {
			MediaPlayerUtil.getInstance(this).releasePlayer();
		}
		finish();
			System.gc();
			Log.d("saveOrComplete", "saveOrComplete:gc ");
		MobclickAgent.onEvent(mContext,"preservation_and_supplement");

	}
}
