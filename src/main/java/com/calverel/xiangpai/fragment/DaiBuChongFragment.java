/*
 * Shows a paged list of the user's tasks fetched from the server with states=2, adding ten rows
 * per page to a pull-to-refresh list. Loading starts once the view is built and the inherited
 * isVisible flag is set, and pulling up asks for the next page. Both paths go through getData,
 * which posts the request and, on success, turns each JSON record into a string map for
 * TaskDBCAdapter. The list field is shared with the adapter and only grows between clears, which
 * happen in lazyLoad and on handler message 1. The handler also stores a search keyword (message
 * 2) that later requests send as wname.
 */
package com.calverel.xiangpai.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.MyTasksActivity;
import com.calverel.xiangpai.adapter.TaskDBCAdapter;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.utils.ACache;
import com.calverel.xiangpai.utils.DialogUtils;
import com.calverel.xiangpai.utils.NetWorkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaiBuChongFragment extends BaseFragment {
	private PullToRefreshListView listView;
	private TaskDBCAdapter adapter;
	protected boolean isPrepared;
	private MyTasksActivity mActivity;
	private ACache mCache;
	/**
	 * Rows shown by the adapter; getData appends to it, and callers clear it before reloading from
	 * page 0.
	 */
	List<Map<String, String>> list = new ArrayList<>();
	/**
	 * Set by handler message 2; a blank value means no wname filter is sent.
	 */
	String keyword = "";
	/**
	 * After each successful load this becomes the requested page plus one, so loading page 0
	 * leaves 1.
	 */
	private int currentpage = 1;// 设置当前页码
	/**
	 * Derived from recordsTotal in getData as ceil(recordsTotal / 10).
	 */
	private int totalpage = 0; // 设置总页码
	private int nextpage = 0;// 设置当前页码的后一页
	private int previousPage = 0;// 设置当前页码的前一页，方便向服务器请求
	private int allRow = 0;// 设置所有的记录数

	/**
	 * Read from the fragment arguments "x" and "y" and copied unchanged into every row as xz and
	 * yz; both stay null when no arguments were given.
	 */
	private String xz;
	private String yz;
	private TextView tv_taskno;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MyTasksActivity; any other activity makes this cast throw
		// ClassCastException.
		mActivity = (MyTasksActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_task_yiqiangdan, container,
				false);
		initView(view);
		// isPrepared is set only after initView, so lazyLoad never touches listView or tv_taskno
		// before they exist.
		isPrepared = true;
		lazyLoad();

		return view;
	}

	private void initView(View view) {
		mCache = ACache.get(getActivity());
		listView = (PullToRefreshListView) view
				.findViewById(R.id.lv_task_yiqiangdan);
		tv_taskno = (TextView) view.findViewById(R.id.tv_taskno);
		//接收地图页面经纬度
		Bundle bundle=getArguments();
		if (bundle!=null){
			xz=bundle.getString("x");
			yz=bundle.getString("y");
		}

		// 只允许上拉加载
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// The adapter gets the same list instance that getData appends to.
		adapter = new TaskDBCAdapter(list,getActivity());
		listView.setAdapter(adapter);
		// Set a listener to be invoked when the list should be refreshed.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				if (currentpage == 1) {// 判断如果现在是在第一页，就不再去获取数据
					Toast.makeText(getActivity(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86~",
							Toast.LENGTH_SHORT).show();
					// onRefreshComplete is posted a second later so the pull indicator is released
					// even though no request is made.
					listView.postDelayed(new Runnable() {

						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);

				} else {
					getData(previousPage);
				}

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				if (currentpage == totalpage) {// 判断如果现在是在最后一页，就不再去获取数据
					Toast.makeText(getActivity(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86~",
							Toast.LENGTH_SHORT).show();
					listView.postDelayed(new Runnable() {

						@Override
						public void run() {
							listView.onRefreshComplete();
						}
					}, 1000);

				} else {
					// Sends currentpage as the start index. After the first load currentpage is 1,
					// so this fetches start=1 and leaves currentpage at 2 on success. With zero
					// records totalpage is 0, which never equals currentpage, so a request is
					// still sent.
					getData(currentpage);
				}

			}

		});

	}

	@Override
	protected void lazyLoad() {

		// Loads only when the view is built and the inherited isVisible flag is true; otherwise
		// nothing happens until a later call.
		if (!isPrepared || !isVisible) {
			return;
		}
		// With no network connection nothing is cleared or requested, so the rows already shown
		// stay.
		if (NetWorkUtils.isNetworkConnected(getActivity())) {
			list.clear();
			Log.d("onClick", "onClick: daibuchong3");
			getData(0);
		}
	}






	/**
	 * Posts one page request and appends the results to list; it never clears list itself. page is
	 * sent as start with a fixed length of 10, plus the user token and states=2. The loading
	 * dialog opened here is closed in both callbacks.
	 */
	private void getData(final int page) {

		// 待补充的任务
		DialogUtils.showSmallLoadingDialog(getActivity(), "\u52a0\u8f7d\u4e2d");

		final String url = Constants.BASE_IP + "taskorder/getUserTaskOrderByState";

		RequestParams params = new RequestParams();
		params.put("start", String.valueOf(page));
		params.put("length", "10");
		params.put("token", MyApplication.getInstance().getUserInfo()
				.getToken());
		params.put("states","2");
		// Whitespace-only keywords also count as blank and send no filter.
		if (StringUtils.isNotBlank(keyword)) {
			params.put("wname", keyword);
		}

		CommonOkHttpClient.post(CommonRequest.createPostRequest(url, params), new DisposeDataHandle(
				new DisposeDataListener() {
					@Override
					public void onSuccess(final Object responseObj) {
						DialogUtils.closeSmallLoadingDialog();

						// Stops the pull indicator before parsing, so it is released even when the
						// body is malformed or success is false.
						listView.onRefreshComplete();

						try {
							JSONObject jsonObject = new JSONObject(responseObj
									.toString());
							Log.d("LoginActivity",
									"onSuccess: " + jsonObject.toString());
							Boolean res = jsonObject.getBoolean("success");
							if (res) {
								int s = jsonObject.getInt("recordsTotal");

								currentpage = page + 1;
								// Dividing by 10d keeps the fraction so ceil rounds up: 25 records
								// give 2.5 and then 3 pages, while 20 give exactly 2.
								double ts = s / 10d;
								JSONArray jsonArray = jsonObject
										.getJSONArray("data");
								try {
									totalpage = (int) Math.ceil(ts);
									int len = jsonArray.length();
									// Only this page's length is checked, not the size of list.
									if (len == 0) {
										tv_taskno.setText("\u5f53\u524d\u6ca1\u6709\u5f85\u8865\u5145\u7684\u4efb\u52a1~");
										tv_taskno.setVisibility(View.VISIBLE);
									} else {
										tv_taskno.setVisibility(View.GONE);
									}
									for (int i = 0; i < len; i++) {
										Map<String, String> map = new HashMap<>();
										// getInt and getString throw JSONException on a missing
										// key, which ends the loop. Rows added before that stay in
										// list, but setList and notifyDataSetChanged below are
										// skipped.
										JSONObject dataObject = jsonArray
												.getJSONObject(i);
										// 任务类型
										String taskType = String
												.valueOf(dataObject.getInt("tasktype"));
										map.put("ispoint",String.valueOf(dataObject.getInt("ispoint")));
										// optString yields an empty string for an absent key
										// instead of throwing.
										map.put("storename", dataObject.optString("sname"));
										map.put("state", "\u8fdb\u884c\u4e2d");
										map.put("wname", dataObject.getString("wname"));
										map.put("shixian", dataObject.getString("endtime"));
										map.put("oid",String.valueOf(dataObject.getInt("oid")));
										map.put("tid", String.valueOf(dataObject.getInt("tid")));
										map.put("commission",String.valueOf(dataObject.getInt("commission")));
										map.put("x", dataObject.optString("x"));
										map.put("y", dataObject.optString("y"));
										map.put("templatetype", dataObject.optString("templatetype"));
										//tasktype：0:货架检查
										//1:端架检查,
										//2:堆头检查,
										//3:包柱检查,
										//4:促销员检查,
										//5:收银台检查,
										//6:冷风柜检查,
										//7:非货架检查,
										//8:通用检查,
										//9:完美门店,
										//10:多点二陈,
										//11:多图任务,
										//12:问卷调查,
										//13:深度调研

										switch (taskType) {
										// A code outside 0 to 13 leaves the row without a tasktype
										// entry.
										case "0":
											map.put("tasktype", "\u8d27\u67b6\u68c0\u67e5");
											break;
										case "1":
											map.put("tasktype", "\u7aef\u67b6\u68c0\u67e5");
											break;
										case "2":
											map.put("tasktype", "\u5806\u5934\u68c0\u67e5");
											break;
										case "3":
											map.put("tasktype", "\u5305\u67f1\u68c0\u67e5");
											break;
										case "4":
											map.put("tasktype", "\u4fc3\u9500\u5458\u68c0\u67e5");
											break;
										case "5":
											map.put("tasktype", "\u6536\u94f6\u53f0\u68c0\u67e5");
											break;
										case "6":
											map.put("tasktype", "\u51b7\u98ce\u67dc\u68c0\u67e5");
											break;
										case "7":
											map.put("tasktype", "\u975e\u8d27\u67b6\u68c0\u67e5");
											break;
										case "8":
											map.put("tasktype", "\u901a\u7528\u68c0\u67e5");
											break;
										case "9":
											map.put("tasktype", "\u5b8c\u7f8e\u95e8\u5e97");
											break;
										case "10":
											map.put("tasktype", "\u591a\u70b9\u4e8c\u9648");
											break;
										case "11":
											map.put("tasktype", "\u591a\u56fe\u4efb\u52a1");
											break;
										case "12":
											map.put("tasktype", "\u95ee\u5377\u8c03\u67e5");
											break;
										case "13":
											map.put("tasktype", "\u6df1\u5ea6\u8c03\u7814");
											break;
										}

										map.put("xz", xz);
										map.put("yz", yz);
										map.put("todo","\u8865\u5145");

										list.add(map);
									}
									// setList receives the same list object, then the view redraws
									// with every row gathered so far.
									adapter.setList(list);
									adapter.notifyDataSetChanged();

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {

								// When success is false, the server's message is shown and the
								// paging counters are left unchanged.
								String msg = jsonObject.getString("message");

								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(final Object reasonObj) {
						// On failure, list and the counters are unchanged; only the dialog and the
						// pull indicator are released.
						DialogUtils.closeSmallLoadingDialog();
						listView.onRefreshComplete();
						Toast.makeText(getActivity(), "\u6570\u636e\u83b7\u53d6\u5931\u8d25,\u8bf7\u68c0\u67e5\u7f51\u7edc\u6216\u91cd\u8bd5~",
								Toast.LENGTH_SHORT).show();
					}

				}));
	}

	// 定义handler 接收搜索关键字与刷新消息
	public Handler mHandler = new Handler() {
		// what 2 stores msg.obj as the keyword, and what 1 clears list and reloads from page 0
		// with the current keyword. A sender must therefore send 2 before 1 for a new search to
		// apply. Other codes are only logged.
		@Override
		public void handleMessage(Message msg) {// handler接收到消息后调用的方法
			Log.d("frgmsg2", msg.what + "");
			switch (msg.what) {
			case 1:
				Log.d("frgmsgrefresh", msg.what + "");
				Toast.makeText(getActivity().getApplicationContext(),
						"\u641c\u7d22\u5f85\u8865\u5145\u4efb\u52a1" + keyword, Toast.LENGTH_SHORT)
						.show();
			list.clear();
				Log.d("onClick", "onClick: daibuchong2");
				getData(0);


				break;
			case 2:
				// msg.obj must be non-null because toString is called on it directly.
				keyword = msg.obj.toString();
				break;
			}
		}
	};

	private void initData() {


	}

}
