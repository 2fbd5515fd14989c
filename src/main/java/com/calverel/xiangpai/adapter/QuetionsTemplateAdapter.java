/*
 * Renders a list of question maps as rows in one of three layouts, chosen by each map's "type":
 * fill-in rows with up to three text fields, single-choice rows with a radio group, and
 * multiple-choice rows with up to four checkboxes. The row widgets write answers back into the
 * same maps that were passed in ("answer1" to "answer3", "qs" and "answer", "cb1" to "cb4" and
 * "as1" to "as4") and set the row's "isok" flag to "yes" or "no". After those writes, messages
 * with what 5 or 1 go to the Handler given to the constructor, so the owning screen can react. A
 * header tap shows or hides a row's answer area, and a photo tap opens the image in a dialog.
 */
package com.calverel.xiangpai.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.tools.FxcTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class QuetionsTemplateAdapter extends  BaseAdapter{
	/**
	 * Rows are used by reference, so answers typed here land in the caller's maps. For every row
	 * type getView calls toString on "imgsrc", so it must be present. Choice rows also need a
	 * numeric "user_key", and checkbox rows need all of "cb1" to "cb4".
	 */
	private List<Map<String, Object>> mData;
	Context context;
	/**
	 * Static, so one dialog reference is shared by every adapter instance. showImgWindow replaces
	 * it on each call, and the image's click listener dismisses whatever dialog it holds at click
	 * time.
	 */
	private static AlertDialog dialogImg;
	/**
	 * Static and assigned by the constructor, so every instance posts to the handler of the most
	 * recently constructed adapter.
	 */
	private static Handler mHandler;
	private int completecount=0;
	/**
	 * getView reads this map by the row's "user_key" string when a fill row's answer is empty; a
	 * missing key gives null, which setText shows as empty text.
	 */
	private Map<String, String> editorValue = new HashMap<String, String>();
	/**
	 * Position of the fill row whose first field last received a finger lift; -1 means no row yet.
	 * getView uses it to give focus back to that row after rebinding.
	 */
	private Integer index=-1;

	String notes;
	String reason;

	/**
	 * Runs from the constructor, so each adapter starts with an empty fallback map.
	 */
	private void init() {

		editorValue.clear();
	}
	public List<Map<String, Object>> getmData() {
		return mData;
	}

	public void setmData(List<Map<String, Object>> mData) {
		this.mData = mData;
	}

	/**
	 * mData must not be null when the list asks for its size.
	 */
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Matches the three values getItemViewType returns. ListView keeps a separate recycle pool for
	 * each type, so a convertView handed to getView always comes from the same layout as the row.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		// "type" is compared as a String, so an Integer 0 in the map would not match any case.
		Object type = mData.get(position).get("type");
		if ("0".equals(type)) return 0;
		if ("1".equals(type)) return 1;
		if ("2".equals(type)) return 2;
		// Any other value makes the list skip recycling for that row, and getView builds no view
		// for it.
		return IGNORE_ITEM_VIEW_TYPE;
	}


	/**
	 * Caches the widgets of the fill layout. et_qs1's tag carries the current row position, and
	 * all three text watchers read it from there.
	 */
	class MyClassListHolder {
		int ref;
		private TextView questions_no, questions_title;

		private TextView tv_qs1, tv_qs2, tv_qs3,tv_qs1_dw,tv_qs2_dw,tv_qs3_dw;
		private EditText et_qs1, et_qs2, et_qs3;
		private ImageView questions_photo;
		private RelativeLayout rl_questions;
		private ImageView img_xia;
		private LinearLayout ll_qs1,ll_qs2,ll_qs3,ll_qss,ll_img;
		public MyClassListHolder(View convertView) {
			questions_no = ((TextView) convertView.findViewById(R.id.questions_no));
			questions_title = ((TextView) convertView.findViewById(R.id.questions_title));
			tv_qs1 = ((TextView) convertView.findViewById(R.id.tv_qs1));
			tv_qs2 = ((TextView) convertView.findViewById(R.id.tv_qs2));
			tv_qs3 = ((TextView) convertView.findViewById(R.id.tv_qs3));
			tv_qs1_dw = ((TextView) convertView.findViewById(R.id.tv_qs1_dw));
			tv_qs2_dw = ((TextView) convertView.findViewById(R.id.tv_qs2_dw));
			tv_qs3_dw = ((TextView) convertView.findViewById(R.id.tv_qs3_dw));
			et_qs1 = ((EditText) convertView.findViewById(R.id.et_qs1));
			et_qs2 = ((EditText) convertView.findViewById(R.id.et_qs2));
			et_qs3 = ((EditText) convertView.findViewById(R.id.et_qs3));
			rl_questions = ((RelativeLayout) convertView.findViewById(R.id.rl_questions));
			img_xia = (ImageView) convertView.findViewById(R.id.img_xia);
			questions_photo = (ImageView) convertView.findViewById(R.id.questions_photo);
			ll_qs1 = (LinearLayout)convertView.findViewById(R.id.ll_qs1);
			ll_qs2 = (LinearLayout)convertView.findViewById(R.id.ll_qs2);
			ll_qs3 = (LinearLayout)convertView.findViewById(R.id.ll_qs3);
			ll_qss = (LinearLayout)convertView.findViewById(R.id.ll_qss);
			ll_img = (LinearLayout)convertView.findViewById(R.id.ll_img);

		}
	}

	/**
	 * The list is stored without copying. The handler goes into the static field shared by all
	 * instances.
	 */
	public QuetionsTemplateAdapter(List<Map<String, Object>> data, Context context, Handler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
		mData = data;
		init();
	}
	/**
	 * Clears the Activity's current focus, then branches on "type". Each branch either inflates a
	 * layout and its holder or reuses the holder from convertView's tag, then binds text,
	 * visibility and listeners from the row map. Listeners set here capture position; the choice
	 * rows write through "user_key" instead.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyClassListHolder holder;
		// The context must be an Activity, or the cast throws ClassCastException.
		Activity activity = (Activity) getContext();
		// Focus is dropped before rebinding so that a field in a recycled row does not keep focus
		// while it shows another row's answer.
		View view = activity.getCurrentFocus();//得到焦点
		if (view != null) {
			//如果焦点不为空，那么就让它失去焦点
			view.clearFocus();
		}

		// A row without "type" throws NullPointerException here.
		if (mData.get(position).get("type").equals("0")){
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_questions_fills, null);
				holder = new MyClassListHolder(convertView);
				holder.et_qs1.setTag(position);
				// Returning false lets the EditText still handle the touch, so it places the
				// cursor and opens the keyboard. Only ACTION_UP records the row.
				holder.et_qs1.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							index = (Integer)v.getTag();
						}
						return false;
					}
				});

				/**
				 * 与之对应的我们自定义的类
				 */
				class MyTextWatcher implements TextWatcher {

					/**
					 * mpos is 1, 2 or 3 and selects which field and which "answerN" key this
					 * watcher handles. mHolder gives access to et_qs1's tag, which holds the row
					 * position.
					 */
					private int mpos;
					private MyClassListHolder mHolder;

					MyTextWatcher(MyClassListHolder holder,
								  int pos) {

						mHolder = holder;
						mpos = pos;
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {
					}

					/**
					 * Runs on every change, including the setText calls getView makes while
					 * binding. An emptied field is written as "" here. Non-empty text is stored
					 * later in afterTextChanged, so "isok" computed here still sees the old value.
					 * Example: with size "1" and an empty answer1, typing "7" sets "no" here, then
					 * afterTextChanged stores "7" and sets "yes".
					 */
					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

						// The tag is reset on reuse before binding, so the watcher always writes
						// into the row the view currently shows, not the row it was created for.
						int itemId = (Integer)mHolder.et_qs1
								.getTag();

						switch (mpos) {
							case 1:
								if(TextUtils.isEmpty(mHolder.et_qs1.getText())){
									mData.get(itemId).put("answer1","");

							}
								break;
							case 2:
								if(TextUtils.isEmpty(mHolder.et_qs2.getText())){
									mData.get(itemId).put("answer2","");

								}
								break;
							case 3:
								if(TextUtils.isEmpty(mHolder.et_qs3.getText())){
									mData.get(itemId).put("answer3","");

								}
								break;
						}
						Message message1 = new Message();

						// "size" and every answer key it checks must be non-null. A size other
						// than "1", "2" or "3" leaves "isok" as it was. isBlank treats text made
						// only of spaces as unanswered.
						switch (mData.get(itemId).get("size").toString()){
							case "1":
								if (!StringUtils.isBlank(mData.get(itemId).get("answer1").toString())){
									mData.get(itemId).put("isok","yes");
								}else{
									mData.get(itemId).put("isok","no");
								}
								break;
							case "2":
								if (!StringUtils.isBlank(mData.get(itemId).get("answer1").toString())&&!StringUtils.isBlank(mData.get(itemId).get("answer2").toString())){
									mData.get(itemId).put("isok","yes");
								}else {
									mData.get(itemId).put("isok","no");
								}
								break;
							case "3":
								if (!StringUtils.isBlank(mData.get(itemId).get("answer1").toString())&&!StringUtils.isBlank(mData.get(itemId).get("answer2").toString())&&!StringUtils.isBlank(mData.get(itemId).get("answer3").toString())){
									mData.get(itemId).put("isok","yes");
								}else {
									mData.get(itemId).put("isok","no");
								}
								break;
						}
						message1.what = 5;
						mHandler.sendMessage(message1);
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Only non-empty text is handled here; the empty case was already stored
						// by onTextChanged. In these checks isEmpty counts a value made only of
						// spaces as filled.
						if (s != null && !"".equals(s.toString())) {
							int itemId = (Integer)mHolder.et_qs1
								.getTag();
							System.out.println("gggggg=="+itemId);

							switch (mpos) {
								case 1:
									mData.get(itemId).put("answer1",s.toString());
									// For field 1, all three answers filled, size "1", or size
									// "2" with answer2 makes the row complete. For field 2, size
									// "2" also needs answer1.
									// For field 3, only all three filled counts. All three answer
									// keys must be non-null.
									if (!StringUtils.isEmpty(mData.get(itemId).get("answer1").toString())&&!StringUtils.isEmpty(mData.get(itemId).get("answer2").toString())&&!StringUtils.isEmpty(mData.get(itemId).get("answer3").toString())){
										mData.get(itemId).put("isok","yes");
									}else {
										if (mData.get(itemId).get("size").equals("1")||(mData.get(itemId).get("size").equals("2")&&!StringUtils.isEmpty(mData.get(itemId).get("answer2").toString()))){
											mData.get(itemId).put("isok","yes");

										}else {
											mData.get(itemId).put("isok","no");
										}
									}
									// Field 1 posts what 5, while fields 2 and 3 post what 1.
									Message message1 = new Message();
									message1.what = 5;
									mHandler.sendMessage(message1);
									break;
								case 2:
									// Example: size "2", answer1 "3", answer3 "", new text "4".
									// The three-field test fails on answer3, size is "2" and both
									// answers are filled, so "isok" becomes "yes".
									mData.get(itemId).put("answer2",s.toString());
									if (!StringUtils.isEmpty(mData.get(itemId).get("answer1").toString())&&!StringUtils.isEmpty(mData.get(itemId).get("answer2").toString())&&!StringUtils.isEmpty(mData.get(itemId).get("answer3").toString())){
										mData.get(itemId).put("isok","yes");
									}else {
										if (mData.get(itemId).get("size").equals("2")){
											if (!StringUtils.isEmpty(mData.get(itemId).get("answer1").toString())&&!StringUtils.isEmpty(mData.get(itemId).get("answer2").toString())){
												mData.get(itemId).put("isok","yes");
											}else {
												mData.get(itemId).put("isok","no");
											}
										}else {
											mData.get(itemId).put("isok","no");
										}

									}
									Message message = new Message();
									message.what = 1;
									mHandler.sendMessage(message);
									break;
								case 3:
									mData.get(itemId).put("answer3",s.toString());
									Message message2 = new Message();
									if (!StringUtils.isEmpty(mData.get(itemId).get("answer1").toString())&&!StringUtils.isEmpty(mData.get(itemId).get("answer2").toString())&&!StringUtils.isEmpty(mData.get(itemId).get("answer3").toString())){
										mData.get(itemId).put("isok","yes");
									}else {
										mData.get(itemId).put("isok","no");

									}
									message2.what = 1;
									mHandler.sendMessage(message2);
									break;


							}
						}

					}

				}
				// Watchers are added only when the view is inflated, so each EditText keeps
				// exactly one watcher across reuse instead of piling them up.
				holder.et_qs1.addTextChangedListener(new MyTextWatcher(holder, 1));
				holder.et_qs2.addTextChangedListener(new MyTextWatcher(holder, 2));
				holder.et_qs3.addTextChangedListener(new MyTextWatcher(holder, 3));


				// The holder is the convertView's tag, while et_qs1 carries its own separate tag
				// with the position.
				convertView.setTag(holder);
			} else {
				holder = (MyClassListHolder) convertView.getTag();
				// Updated before the setText calls below, so the watchers they trigger write into
				// this row's map.
				holder.et_qs1.setTag(position);

			}
			// Copied to a final local so the anonymous listener can capture it.
			final MyClassListHolder finalHolder = holder;
			// 点击标题栏展开或收起
			holder.rl_questions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (finalHolder.ll_qss.getVisibility() == View.VISIBLE) {
						hidelayout(finalHolder.ll_qss,finalHolder.img_xia);
					} else {
						showlayout(finalHolder.ll_qss,finalHolder.img_xia);

					}
				}
			});
			// The arrow icon is reset to the expanded form on every bind.
			holder.img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));

			// An empty "imgsrc" hides the whole image area.
			if (!StringUtils.isEmpty(mData.get(position).get("imgsrc").toString())){
				holder.ll_img.setVisibility(View.VISIBLE);
				FxcTools.setImageViewSrc(context, holder.questions_photo, mData.get(position).get("imgsrc").toString());

			}else {
				holder.ll_img.setVisibility(View.GONE);
			}
			holder.questions_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// imgsrc is read again at click time through the captured position.
					showImgWindow(mData.get(position).get("imgsrc").toString());

				}
			});

			Object title = mData.get(position).get("title");
			if (title != null)
				holder.questions_title.setText(title.toString());
			else
				holder.questions_title.setText("-1");

			Object answer1 = mData.get(position).get("answer1");
			// setText here fires the watchers. Because the tag was already set to this position,
			// the bound text is written back into this row.
			if (answer1 != null && !"".equals(answer1)) {
				holder.et_qs1.setText(answer1.toString());
			} else {
				String pos=mData.get(position).get("user_key").toString();
				String str=editorValue.get(pos);
				holder.et_qs1.setText(str);
			}
			// Each field loses focus, and only the row last touched gets focus again. All three
			// checks request focus on et_qs1.
			holder.et_qs1.clearFocus();
			if (index!=-1){
				if (index==position){
					holder.et_qs1.requestFocus();
				}
			}

			Object answer2 = mData.get(position).get("answer2");
			if (answer2 != null && !"".equals(answer2)) {
				holder.et_qs2.setText(answer2.toString());
			} else {
				String pos=mData.get(position).get("user_key").toString();
				String str=editorValue.get(pos);
				holder.et_qs2.setText(str);
			}
			holder.et_qs2.clearFocus();
			if (index!=-1){
				if (index==position){
					holder.et_qs1.requestFocus();

				}
			}
			Object answer3 = mData.get(position).get("answer3");
			if (answer3 != null && !"".equals(answer3)) {
				holder.et_qs3.setText(answer3.toString());
			} else {
				String pos=mData.get(position).get("user_key").toString();
				String str=editorValue.get(pos);
				holder.et_qs3.setText(str);
			}
			holder.et_qs3.clearFocus();
			if (index!=-1){
				if (index==position){
					holder.et_qs1.requestFocus();

				}
			}
			Object tv_qs1 = mData.get(position).get("tvqs1");
			// A null label hides that whole field line; a present one shows it again.
			if (tv_qs1 != null) {
				holder.ll_qs1.setVisibility(View.VISIBLE);
				// Labels get a circled-number prefix. A missing unit text below is shown as "-1".
				holder.tv_qs1.setText("①" + tv_qs1.toString());
			} else
				holder.ll_qs1.setVisibility(View.GONE);
			Object tv_qs1_dw = mData.get(position).get("tvdw1");
			if (tv_qs1_dw != null)
				holder.tv_qs1_dw.setText(tv_qs1_dw.toString());
			else
				holder.tv_qs1_dw.setText("-1");

			Object tv_qs2 = mData.get(position).get("tvqs2");
			if (tv_qs2 != null) {
				holder.ll_qs2.setVisibility(View.VISIBLE);
				holder.tv_qs2.setText("②" + tv_qs2.toString());
			} else
				holder.ll_qs2.setVisibility(View.GONE);
			Object tv_qs2_dw = mData.get(position).get("tvdw2");
			if (tv_qs2_dw != null)
				holder.tv_qs2_dw.setText(tv_qs2_dw.toString());
			else
				holder.tv_qs2_dw.setText("-1");

			Object tv_qs3 = mData.get(position).get("tvqs3");
			if (tv_qs3 != null) {
				holder.ll_qs3.setVisibility(View.VISIBLE);
				holder.tv_qs3.setText("③" + tv_qs3.toString());
			} else
				holder.ll_qs3.setVisibility(View.GONE);
			Object tv_qs3_dw = mData.get(position).get("tvdw3");
			if (tv_qs3_dw != null)
				holder.tv_qs3_dw.setText(tv_qs3_dw.toString());
			else
				holder.tv_qs3_dw.setText("-1");

		}else if (mData.get(position).get("type").equals("1")){
			// Single-choice branch, bound from "rb1" to "rb4" and the saved letter in "qs".
			final RadioButtonClassListHolder viewHolder;
			if (convertView == null) {
				//根据布局创建view对象
				convertView = View.inflate(context, R.layout.item_questions_radiobuttons, null);
				viewHolder = new RadioButtonClassListHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (RadioButtonClassListHolder) convertView.getTag();
			}
			viewHolder.dx_img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));
			final RadioButtonClassListHolder finalViewHolder = viewHolder;
			// Unlike fill rows, this toggle switches visibility at once with no fade.
			viewHolder.dx_rl_questions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (finalViewHolder.rg_ll_qss.getVisibility() == View.VISIBLE) {
						finalViewHolder.rg_ll_qss.setVisibility(View.GONE);
						finalViewHolder.dx_img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.rightarrow));

					} else {
						finalViewHolder.rg_ll_qss.setVisibility(View.VISIBLE);
						finalViewHolder.dx_img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));

					}
				}
			});

			if (!StringUtils.isEmpty(mData.get(position).get("imgsrc").toString())){
				viewHolder.dx_ll_img.setVisibility(View.VISIBLE);
				FxcTools.setImageViewSrc(context, viewHolder.dx_questions_photo, mData.get(position).get("imgsrc").toString());

			}else {
				viewHolder.dx_ll_img.setVisibility(View.GONE);
			}
			viewHolder.dx_questions_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showImgWindow(mData.get(position).get("imgsrc").toString());

				}
			});


			viewHolder.radioGroup.setId(position);
			// The old listener is removed before the check state is restored. Otherwise the
			// setChecked and clearCheck calls below would write into the map through a listener
			// bound to the previous row.
			viewHolder.radioGroup.setOnCheckedChangeListener(null);
			Object title = mData.get(position).get("title");
			if (title != null)
				viewHolder.dx_questions_title.setText(title.toString());
			else
				viewHolder.dx_questions_title.setText("-1");
			Object rb1 = mData.get(position).get("rb1");
			if (rb1 != null) {
				viewHolder.rb_a.setVisibility(View.VISIBLE);
				viewHolder.rb_a.setText("A."+rb1.toString());
			} else
				viewHolder.rb_a.setVisibility(View.GONE);
			Object rb2 = mData.get(position).get("rb2");
			if (rb2 != null) {
				viewHolder.rb_b.setVisibility(View.VISIBLE);
				viewHolder.rb_b.setText("B."+rb2.toString());
			} else
				viewHolder.rb_b.setVisibility(View.GONE);
			Object rb3 = mData.get(position).get("rb3");
			if (rb3 != null) {
				viewHolder.rb_c.setVisibility(View.VISIBLE);
				viewHolder.rb_c.setText("C."+rb3.toString());
			} else
				viewHolder.rb_c.setVisibility(View.GONE);
			Object rb4 = mData.get(position).get("rb4");
			if (rb4 != null) {
				viewHolder.rb_d.setVisibility(View.VISIBLE);
				viewHolder.rb_d.setText("D."+rb4.toString());
			} else
				viewHolder.rb_d.setVisibility(View.GONE);
			// A stored letter re-checks its button, marks the row "yes" and posts what 5 on every
			// bind. A value outside A to D checks nothing but still marks the row "yes".
			Object qs = mData.get(position).get("qs");
			if (qs != null&&!"".equals(qs)){
				switch (qs.toString()){
					case "A":
						viewHolder.rb_a.setChecked(true);
						break;
					case "B":
						viewHolder.rb_b.setChecked(true);
						break;
					case "C":
						viewHolder.rb_c.setChecked(true);
						break;
					case "D":
						viewHolder.rb_d.setChecked(true);
						break;
				}
				mData.get(position).put("isok","yes");
				Message message = new Message();
				message.what = 5;
				mHandler.sendMessage(message);
			}else {
				viewHolder.radioGroup.clearCheck();
			}
			// Attached only after the restore above, so it only sees changes made after binding.
			viewHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// "user_key" is parsed and used as a list index, so the answer lands in the
					// row whose index equals that number. Non-numeric text throws
					// NumberFormatException.
					int tpos = Integer.parseInt(mData.get(position).get("user_key").toString());
					// Every child is cast to RadioButton. Only the child whose id matches is
					// checked; the rest are unchecked. Example: checking rb_b whose label came
					// from "Red" stores qs "B" and answer "B.Red". A checkedId of -1 matches no
					// child and posts nothing.
					for(int j = 0; j < group.getChildCount(); j++){

						final RadioButton view = (RadioButton) group.getChildAt(j); //找到group里的该项radioButton

						if(group.getChildAt(j).getId() == checkedId){
							view.setChecked(true);	//对应选项打勾

							switch (group.getChildAt(j).getId()){
								case R.id.rb_a:
									mData.get(tpos).put("qs","A");
									mData.get(tpos).put("answer",viewHolder.rb_a.getText().toString());
									mData.get(tpos).put("isok","yes");
									break;
								case R.id.rb_b:
									mData.get(tpos).put("qs","B");
									mData.get(tpos).put("answer", viewHolder.rb_b.getText().toString());
									mData.get(tpos).put("isok","yes");
									break;
								case R.id.rb_c:
									mData.get(tpos).put("qs","C");
									mData.get(tpos).put("answer", viewHolder.rb_c.getText().toString());
									mData.get(tpos).put("isok","yes");
									break;
								case R.id.rb_d:
									mData.get(tpos).put("qs","D");
									mData.get(tpos).put("answer",viewHolder.rb_d.getText().toString());
									mData.get(tpos).put("isok","yes");
									break;

								default:
									break;
							}
							Message message = new Message();
							message.what = 5;
							mHandler.sendMessage(message);
						}else {
							view.setChecked(false);  //对应项false
						}

					}

				}
			});
		}else if (mData.get(position).get("type").equals("2")){
			// Multiple-choice branch, bound from "tv1" to "tv4" and the flags "cb1" to "cb4".
			final CheckBoxListHolder viewHolder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_questions_checkboxes, null);
				viewHolder = new CheckBoxListHolder(convertView);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (CheckBoxListHolder) convertView.getTag();
			}
			viewHolder.cb_img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));
			final CheckBoxListHolder finalViewHolder = viewHolder;
			viewHolder.cb_rl_questions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (finalViewHolder.cb_ll_qss.getVisibility() == View.VISIBLE) {
						finalViewHolder.cb_ll_qss.setVisibility(View.GONE);
						finalViewHolder.cb_img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.rightarrow));

					} else {
						finalViewHolder.cb_ll_qss.setVisibility(View.VISIBLE);
						finalViewHolder.cb_img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));

					}
				}
			});

			// Index from "user_key", shared by the four choice listeners and the photo listener.
			final int pos = Integer.parseInt(mData.get(position).get("user_key").toString());
			// A click listener is used instead of a checked-change listener, so the setChecked
			// calls during binding do not write into the map. Example: cb1 "yes" with the others
			// "no". A click sets cb1 "no" and as1 " ", posts what 5, finds all four "no", sets
			// "isok" "no" and posts what 1.
			viewHolder.cb_choice1.setOnClickListener(new View.OnClickListener() {
				/*切换选项的选中状态  点击事件*/
				@Override
				public void onClick(View v) {
					// All four "cb" keys must be present, or equals throws NullPointerException.
					if (mData.get(pos).get("cb1").equals("yes")){
						mData.get(pos).put("cb1","no");
						mData.get(pos).put("as1"," ");

					}else {
						// The stored answer is the label text, including its "A." prefix.
						mData.get(pos).put("cb1","yes");
						mData.get(pos).put("isok","yes");
						mData.get(pos).put("as1",finalViewHolder.tv_choice1.getText().toString());

					}

					Message message = new Message();
					message.what = 5;
					mHandler.sendMessage(message);

					if (mData.get(pos).get("cb1").equals("no")&&mData.get(pos).get("cb2").equals("no")&&mData.get(pos).get("cb3").equals("no")&&mData.get(pos).get("cb4").equals("no")){
						mData.get(pos).put("isok","no");
						Message message1 = new Message();
						message1.what = 1;
						mHandler.sendMessage(message1);
					}
				}
			});
			viewHolder.cb_choice2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mData.get(pos).get("cb2").equals("yes")){
						mData.get(pos).put("cb2","no");
						mData.get(pos).put("as2"," ");

					}else {
						mData.get(pos).put("cb2","yes");
						mData.get(pos).put("isok","yes");
						mData.get(pos).put("as2",finalViewHolder.tv_choice2.getText().toString());

					}

					Message message = new Message();
					message.what = 5;
					mHandler.sendMessage(message);
					if (mData.get(pos).get("cb1").equals("no")&&mData.get(pos).get("cb2").equals("no")&&mData.get(pos).get("cb3").equals("no")&&mData.get(pos).get("cb4").equals("no")){
						mData.get(pos).put("isok","no");
						Message message1 = new Message();
						message1.what = 1;
						mHandler.sendMessage(message1);
					}
				}
			});
			viewHolder.cb_choice3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mData.get(pos).get("cb3").equals("yes")){
						mData.get(pos).put("cb3","no");
						mData.get(pos).put("as3"," ");

					}else {
						mData.get(pos).put("cb3","yes");
						mData.get(pos).put("isok","yes");
						mData.get(pos).put("as3",finalViewHolder.tv_choice3.getText().toString());

					}

					Message message = new Message();
					message.what = 5;
					mHandler.sendMessage(message);
					if (mData.get(pos).get("cb1").equals("no")&&mData.get(pos).get("cb2").equals("no")&&mData.get(pos).get("cb3").equals("no")&&mData.get(pos).get("cb4").equals("no")){

						mData.get(pos).put("isok","no");
						Message message1 = new Message();
						message1.what = 1;
						mHandler.sendMessage(message1);
					}
				}
			});
			viewHolder.cb_choice4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mData.get(pos).get("cb4").equals("yes")){
						mData.get(pos).put("cb4","no");
						mData.get(pos).put("as4"," ");

					}else {
						mData.get(pos).put("cb4","yes");
						mData.get(pos).put("isok","yes");
						mData.get(pos).put("as4",finalViewHolder.tv_choice4.getText().toString());

					}

					Message message = new Message();
					message.what = 5;
					mHandler.sendMessage(message);
					if (mData.get(pos).get("cb1").equals("no")&&mData.get(pos).get("cb2").equals("no")&&mData.get(pos).get("cb3").equals("no")&&mData.get(pos).get("cb4").equals("no")){

						mData.get(pos).put("isok","no");
						Message message1 = new Message();
						message1.what = 1;
						mHandler.sendMessage(message1);
					}
				}
			});
			if (!StringUtils.isEmpty(mData.get(position).get("imgsrc").toString())){
				viewHolder.cb_ll_img.setVisibility(View.VISIBLE);
				FxcTools.setImageViewSrc(context, viewHolder.cb_questions_photo, mData.get(position).get("imgsrc").toString());

			}else {
				viewHolder.cb_ll_img.setVisibility(View.GONE);
			}
			viewHolder.cb_questions_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Uses the "user_key" index rather than position to read "imgsrc".
					showImgWindow(mData.get(pos).get("imgsrc").toString());

				}
			});

			Object title = mData.get(position).get("title");
			if (title != null)
				viewHolder.cb_questions_title.setText(title.toString());
			else
				viewHolder.cb_questions_title.setText("-1");
			Object tv2 = mData.get(position).get("tv2");
			if (tv2 != null) {
				viewHolder.tv_choice2.setText("B."+tv2.toString());
				viewHolder.tv_choice2.setVisibility(View.VISIBLE);
				viewHolder.cb_choice2.setVisibility(View.VISIBLE);
			} else{
				viewHolder.tv_choice2.setVisibility(View.GONE);
				viewHolder.cb_choice2.setVisibility(View.GONE);

			}
			Object tv3 = mData.get(position).get("tv3");
			if (tv3 != null) {
				viewHolder.tv_choice3.setText("C."+tv3.toString());
				viewHolder.tv_choice3.setVisibility(View.VISIBLE);
				viewHolder.cb_choice3.setVisibility(View.VISIBLE);
			} else{
				viewHolder.tv_choice3.setVisibility(View.GONE);
				viewHolder.cb_choice3.setVisibility(View.GONE);

			}
			Object tv4 = mData.get(position).get("tv4");
			if (tv4 != null) {
				viewHolder.tv_choice4.setText("D."+tv4.toString());
				viewHolder.tv_choice4.setVisibility(View.VISIBLE);
				viewHolder.cb_choice4.setVisibility(View.VISIBLE);
			} else{
				viewHolder.tv_choice4.setVisibility(View.GONE);
				viewHolder.cb_choice4.setVisibility(View.GONE);

			}
			// Choice visibility depends on whether "tv1" to "tv4" are present; a present one is
			// shown again on a recycled view.
			Object tv1 = mData.get(position).get("tv1");
			if (tv1 != null) {
				viewHolder.tv_choice1.setText("A."+tv1.toString());
				viewHolder.tv_choice1.setVisibility(View.VISIBLE);
				viewHolder.cb_choice1.setVisibility(View.VISIBLE);
			} else{
				viewHolder.tv_choice1.setVisibility(View.GONE);
				viewHolder.cb_choice1.setVisibility(View.GONE);

			}
			Object cb1 = mData.get(position).get("cb1");
			// Each of the four blocks checks tv1, so whether a box is re-synced depends on choice
			// 1 being present. A missing "cbN" throws on toString.
			if (tv1!=null){
				if (cb1.toString().equals("yes")){
					viewHolder.cb_choice1.setChecked(true);
				}else {
					viewHolder.cb_choice1.setChecked(false);

				}
			}
			Object cb2 = mData.get(position).get("cb2");
			if (tv1!=null){
				if (cb2.toString().equals("yes")){
					viewHolder.cb_choice2.setChecked(true);
				}else {
					viewHolder.cb_choice2.setChecked(false);

				}
			}
			Object cb3 = mData.get(position).get("cb3");
			if (tv1!=null){
				if (cb3.toString().equals("yes")){
					viewHolder.cb_choice3.setChecked(true);
				}else {
					viewHolder.cb_choice3.setChecked(false);

				}
			}
			Object cb4 = mData.get(position).get("cb4");
			if (tv1!=null){
				if (cb4.toString().equals("yes")){
					viewHolder.cb_choice4.setChecked(true);
				}else {
					viewHolder.cb_choice4.setChecked(false);

				}
			}
			// "isok" is recomputed from the four flags on every bind, and what 5 is posted each
			// time such a row is bound.
			if (mData.get(position).get("cb1").equals("yes")||mData.get(position).get("cb2").equals("yes")||mData.get(position).get("cb3").equals("yes")||mData.get(position).get("cb4").equals("yes")){
				mData.get(position).put("isok","yes");
			}else {
				mData.get(position).put("isok","no");

			}
			Message message = new Message();
			message.what = 5;
			mHandler.sendMessage(message);
		}

		// For a row of unknown type, convertView is returned exactly as it was passed in.
		return convertView;
	}

	/**
	 * Fades the area to alpha 0 over 300 ms. It is set to GONE and the arrow is switched only when
	 * the fade ends, so during the fade the area still counts as VISIBLE for the header toggle.
	 */
	private void hidelayout(final LinearLayout rl, final ImageView view) {
		rl.animate().alpha(0)
				.setDuration(300)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						rl.setVisibility(View.GONE);
						view.setImageDrawable(context.getResources().getDrawable(R.drawable.rightarrow));

					}
				});
	}
	/**
	 * The view's animator keeps its listener between animations. Clearing it stops the hide
	 * callback from firing at the end of this fade-in and hiding the area again. The area is made
	 * visible at once and fades to alpha 1 over 200 ms.
	 */
	private void showlayout(final LinearLayout rl, final ImageView view) {
		rl.animate().alpha(1)
				.setDuration(200)
				.setListener(null);
		rl.setVisibility(View.VISIBLE);
		view.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));

	}

	/**
	 * getView casts this to Activity to reach the current focus.
	 */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	/**
	 * Widgets of the radio layout. The group's children are expected to be exactly RadioButtons
	 * with ids rb_a to rb_d.
	 */
	private class RadioButtonClassListHolder {
		private TextView dx_questions_no, dx_questions_title;
		private RadioButton rb_a, rb_b, rb_c, rb_d;
		private RadioGroup radioGroup;
		private RelativeLayout dx_rl_questions;
		private LinearLayout rg_ll_qss,dx_ll_img;
		private ImageView dx_img_xia;
		private ImageView dx_questions_photo;
		private RadioButtonClassListHolder(View convertView) {
			dx_questions_no = (TextView) convertView.findViewById(R.id.rg_qs_no);
			dx_questions_title = (TextView) convertView.findViewById(R.id.rg_title);
			radioGroup = (RadioGroup) convertView.findViewById(R.id.radiogroup_qs);
			dx_rl_questions = (RelativeLayout) convertView.findViewById(R.id.rg_rl_questions);
			rg_ll_qss = (LinearLayout) convertView.findViewById(R.id.rg_ll_qss);
			dx_img_xia = (ImageView) convertView.findViewById(R.id.img_xia);
			dx_questions_photo = (ImageView) convertView.findViewById(R.id.rg_qs_photo);
			dx_ll_img = (LinearLayout)convertView.findViewById(R.id.ll_img);
			rb_a = (RadioButton) convertView.findViewById(R.id.rb_a);
			rb_b = (RadioButton) convertView.findViewById(R.id.rb_b);
			rb_c = (RadioButton) convertView.findViewById(R.id.rb_c);
			rb_d = (RadioButton) convertView.findViewById(R.id.rb_d);
		}
	}

	/**
	 * Widgets of the checkbox layout. Each choice is a CheckBox paired with a separate label
	 * TextView.
	 */
	private class CheckBoxListHolder {
		private TextView cb_questions_title;
		private CheckBox cb_choice1, cb_choice2,cb_choice3,cb_choice4;
		private TextView tv_choice1, tv_choice2,tv_choice3,tv_choice4;
		private RelativeLayout cb_rl_questions;
		private LinearLayout cb_ll_qss,cb_ll_img;
		private ImageView cb_img_xia;
		private ImageView cb_questions_photo;
		private CheckBoxListHolder(View convertView) {
			cb_questions_title = (TextView) convertView.findViewById(R.id.cb_title);
			cb_rl_questions = (RelativeLayout) convertView.findViewById(R.id.cb_rl_questions);
			cb_img_xia = (ImageView) convertView.findViewById(R.id.img_xia);
			cb_questions_photo = (ImageView) convertView.findViewById(R.id.cb_qs_photo);
			cb_ll_qss = (LinearLayout) convertView.findViewById(R.id.cb_ll_qss);
			cb_ll_img = (LinearLayout) convertView.findViewById(R.id.ll_img);
			cb_choice1 = (CheckBox) convertView.findViewById(R.id.cb_choice1);
			cb_choice2 = (CheckBox) convertView.findViewById(R.id.cb_choice2);
			cb_choice3 = (CheckBox) convertView.findViewById(R.id.cb_choice3);
			cb_choice4 = (CheckBox) convertView.findViewById(R.id.cb_choice4);
			tv_choice1 = (TextView) convertView.findViewById(R.id.tv_choice1);
			tv_choice2 = (TextView) convertView.findViewById(R.id.tv_choice2);
			tv_choice3 = (TextView) convertView.findViewById(R.id.tv_choice3);
			tv_choice4 = (TextView) convertView.findViewById(R.id.tv_choice4);
		}
	}

	/**
	 * Builds a new dialog on every call. show() runs before setContentView because the AlertDialog
	 * sets up its own content when it is first shown; setting the layout afterwards replaces that
	 * content.
	 */
	private void showImgWindow(String imgpath) {
		dialogImg = new AlertDialog.Builder(context).create();
		dialogImg.show();
		// Clears the input-method flag that AlertDialog windows carry, so the window is allowed to
		// interact with the keyboard.
		dialogImg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		Window window = dialogImg.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_showbigimg);
		// A touch outside does not close the dialog, the back key does, and tapping the image
		// dismisses it.
		dialogImg.setCanceledOnTouchOutside(false);
		dialogImg.setCancelable(true);

		TextView tv_imgback = (TextView)window.findViewById(R.id.tv_imgback);
		ImageView product_img = (ImageView) window.findViewById(R.id.product_img);

		FxcTools.setImageViewSrc(context,product_img,imgpath);


		product_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogImg.dismiss();

			}
		});


	}
}
