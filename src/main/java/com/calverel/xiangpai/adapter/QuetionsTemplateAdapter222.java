/*
 * Backs a question list built from string-keyed maps in mData, picking one of three row layouts
 * from each map's "type" value: 0 is fill-in with up to three text fields, 1 is single choice with
 * four radio buttons, and 2 is multiple choice with four check boxes. getView inflates or reuses a
 * row, binds the map's title, options, image and saved answers into a holder, and attaches
 * listeners that write answers back into the same map and set its "isok" flag to "yes" or "no".
 * After these changes a Message with what=5 goes to the Handler given at construction, so the
 * owner can react to the new completion state. Tapping a thumbnail opens an enlarged copy through
 * showImgWindow.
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

/**
 * Holders are created once per inflated row and kept in the row's tag, so a reused row rebinds
 * without further findViewById calls.
 */
public class QuetionsTemplateAdapter222 extends BaseAdapter {

	String reason;
	String notes;
	Context context;

	private  int completecount = 0;

	/**
	 * These three fields hold the holder of the row currently being bound by getView for each
	 * type, and the binding switch at the end of getView reads them.
	 */
	MyClassListHolder holder1 = null;
	RadioButtonClassListHolder holder2 = null;
	CheckBoxListHolder holder3 = null;

	/**
	 * Must cover every "type" value, because getItemViewType returns the parsed type unchanged and
	 * ListView expects view types from 0 up to this count minus one, so types 0, 1 and 2.
	 */
	private  static final int ITEM_COUNT   = 3;//有几种布局
	/**
	 * Static, so each new adapter replaces the handler that every instance sends its what=5
	 * messages to.
	 */
	private static Handler mHandler;
	/**
	 * One map per question; the adapter writes answers, flags and "isok" into these maps in place,
	 * so the caller reads results through the same list.
	 */
	private List<Map<String, Object>> mData;

	/**
	 * Keeps the latest enlarged-image dialog so the image's click listener can dismiss it.
	 */
	private static AlertDialog dialogImg;

	//只考虑填空题的答案保留
	public Map<String,String> editorValue = new HashMap<String,String> ();



	/**
	 * The handler and data list are kept by reference, and editorValue starts empty.
	 */
	public QuetionsTemplateAdapter222(List<Map<String, Object>> mData, Context context, Handler mhandler) {
		this.context = context;
		mHandler = mhandler;
		this.mData = mData;
		init();
	}

	private void init() {
		editorValue.clear();
	}

	public List<Map<String, Object>> getmData() {
		return mData;
	}

	/**
	 * Replaces the list without redrawing; the caller has to call notifyDataSetChanged afterwards
	 * for rows to reflect it.
	 */
	public void setmData(List<Map<String, Object>> mData) {
		this.mData = mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public int getViewTypeCount() {

		return ITEM_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		// Parses the row's "type" through toString, so a missing key throws NullPointerException
		// and a non-numeric value throws NumberFormatException; for example "2" selects the check
		// box layout.
		return  Integer.parseInt(mData.get(position).get("type").toString()) ;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//清除当前焦点,隐藏光标
		View V = ((Activity) getContext()).getCurrentFocus();
		// The cast above requires the context passed to the constructor to be an Activity.
		if (V != null) {
			V.clearFocus();
		}
		int viewType = getItemViewType(position);
		// Listeners that don't depend on position are attached only when a row is first inflated;
		// reused rows take the else branch and only refresh tags, so watchers never stack on one
		// EditText.
		if (convertView == null) {
			switch (viewType) {
			case 0:
				convertView = View.inflate(context, R.layout.item_questions_fills, null);
				holder1 = new MyClassListHolder(convertView);
				// Only et_qs1 carries the row position as its tag; the touch listener and all
				// three watchers read it to find which map to update.
				holder1.et_qs1.setTag(position);
				// Records the row whose first field was last touched in index, so the binding code
				// below can give that field focus again after the list redraws.
				holder1.et_qs1.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_UP){
							index = (Integer) v.getTag();
						}
						return false;
					}
				});
				// One watcher per field, with mpos 1 to 3 naming which field and which answer key
				// it maintains.
				class MyTextWatcher implements TextWatcher {
					/**封装对象*/
					private MyClassListHolder mHolder;
					/**当前第几个TextView*/
					private int mpos;
					public MyTextWatcher(MyClassListHolder holder,int pos) {
						this.mHolder = holder1;
						this.mpos = pos;
					}
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// The row comes from et_qs1's tag whichever field changed, because the
						// other two fields carry no tag.
						int poss=(Integer) mHolder.et_qs1.getTag();
						// This pass only handles clearing: an emptied field resets its answer key
						// to "", while non-empty text is stored in afterTextChanged.
						switch (mpos) {
						case 1:
							if (TextUtils.isEmpty(mHolder.et_qs1.getText())) {
								mData.get(poss).put("answer1", "");
							}
							break;
						case 2:
							if (TextUtils.isEmpty(mHolder.et_qs2.getText())) {
								mData.get(poss).put("answer2", "");
							}
							break;
						case 3:
							if (TextUtils.isEmpty(mHolder.et_qs3.getText())){
								mData.get(poss).put("answer3", "");
							}
							break;
						default:
							break;
						}

						// "size" is the number of blanks the question has; isok is "yes" only when
						// the first size answers are all non-blank, for example size "2" with
						// answer1 "3" and answer2 "" gives "no". Every answer key read here must
						// hold a non-null value or toString throws.
						switch (mData.get(poss).get("size").toString()) {
						case "1":

							if (!StringUtils.isBlank(mData.get(poss).get("answer1").toString())) {
								mData.get(poss).put("isok", "yes");
							}else {
								mData.get(poss).put("isok", "no");
							}
							break;
						case "2":
							if(!StringUtils.isBlank(mData.get(poss).get("answer1").toString())&&
									!StringUtils.isBlank(mData.get(poss).get("answer2").toString())){
								mData.get(poss).put("isok", "yes");
							}else {
								mData.get(poss).put("isok", "no");
							}
							break;
						case "3":
							if(!StringUtils.isBlank(mData.get(poss).get("answer1").toString())&&
									!StringUtils.isBlank(mData.get(poss).get("answer2").toString())&&
									!StringUtils.isBlank(mData.get(poss).get("answer3").toString())){
								mData.get(poss).put("isok", "yes");
							}else {
								mData.get(poss).put("isok", "no");
							}
							break;

						default:
							break;
						}
						// what=5 tells the owning screen that a row's answers or isok flag
						// changed.
						Message mes=new Message();
						mes.what=5;
						mHandler.sendMessage(mes);
					}


					@Override
					public void afterTextChanged(Editable s) {
						// Empty text returns here because onTextChanged has already reset the
						// answer for that case.
						if(s==null||"".equals(s.toString())){
							return;
						}
						int poss=(Integer) mHolder.et_qs1.getTag();
						System.out.println("gggggg=="+poss);
						switch (mpos) {
						case 1:
							mData.get(poss).put("answer1", s.toString());
							// For the first field: "yes" when all three answers are non-empty,
							// otherwise "yes" for a one-blank question, or for a two-blank
							// question whose answer2 is filled; for example size "2", answer2 "5",
							// typing "7" gives "yes". size is compared with equals, so it must be
							// stored as a String.
							if(!StringUtils.isEmpty(mData.get(poss).get("answer1").toString())&&
									!StringUtils.isEmpty(mData.get(poss).get("answer2").toString())&&
									!StringUtils.isEmpty(mData.get(poss).get("answer3").toString()))
							{
								mData.get(poss).put("isok", "yes");
							}else if(mData.get(poss).get("size").equals("1")){
								mData.get(poss).put("isok", "yes");
							}else if(mData.get(poss).get("size").equals("2")&&
									!StringUtils.isEmpty(mData.get(poss).get("answer2").toString())){
								mData.get(poss).put("isok", "yes");
							}else {
								mData.get(poss).put("isok", "no");
							}
							Message mes=new Message();
							mes.what=5;
							mHandler.sendMessage(mes);
						break;
						case 2:
							mData.get(poss).put("answer2", s.toString());
							if(!StringUtils.isEmpty(mData.get(poss).get("answer1").toString())&&
									!StringUtils.isEmpty(mData.get(poss).get("answer2").toString())&&
									!StringUtils.isEmpty(mData.get(poss).get("answer3").toString()))
							{
								mData.get(poss).put("isok", "yes");
							}else if(mData.get(poss).get("size").equals("2")){
								if(!StringUtils.isEmpty(mData.get(poss).get("answer1").toString())&&
										!StringUtils.isEmpty(mData.get(poss).get("answer2").toString()))
								{
									mData.get(poss).put("isok", "yes");
								}else {
									mData.get(poss).put("isok", "no");
								}
							}else {
								mData.get(poss).put("isok", "no");
							}
							Message mes1=new Message();
							mes1.what=5;
							mHandler.sendMessage(mes1);
						break;
						case 3:
							mData.get(poss).put("answer3", s.toString());
							// The third field is only used by three-blank questions, so it needs
							// all three answers.
							if(!StringUtils.isEmpty(mData.get(poss).get("answer1").toString())&&
									!StringUtils.isEmpty(mData.get(poss).get("answer2").toString())&&
									!StringUtils.isEmpty(mData.get(poss).get("answer3").toString()))
							{
								mData.get(poss).put("isok", "yes");
							}else{
								mData.get(poss).put("isok", "no");
							}
							Message mes3=new Message();
							mes3.what=5;
							mHandler.sendMessage(mes3);
						break;
						default:
						break;
						}
					}
				}
				// Each field gets its own watcher instance, numbered to match its answer key.
				holder1.et_qs1.addTextChangedListener(new MyTextWatcher(holder1, 1));
				holder1.et_qs2.addTextChangedListener(new MyTextWatcher(holder1, 2));
				holder1.et_qs3.addTextChangedListener(new MyTextWatcher(holder1, 3));
				convertView.setTag(holder1);
				break;

			case 1:

				convertView = View.inflate(context, R.layout.item_questions_radiobuttons, null);
				holder2 = new RadioButtonClassListHolder(convertView);
				convertView.setTag(holder2);
				break;

			case 2:

				convertView = View.inflate(context, R.layout.item_questions_checkboxes, null);
				holder3 = new CheckBoxListHolder(convertView);
				convertView.setTag(holder3);
				break;
			default:
				break;
			}

		} else {

			switch (viewType) {

			case 0:
				// The watchers attached at inflation stay on the reused fields; updating et_qs1's
				// tag here points them at the new row's map.
				holder1 = (MyClassListHolder) convertView.getTag();
				//在holder中的TextView有TextWatcher时，就设置小标，这样也可以取消TextWatcher,由于在View已经绑定，所以不用重复重写TextWatcher()
				holder1.et_qs1.setTag(position);
				break;
			case 1:

				holder2 = (RadioButtonClassListHolder) convertView.getTag();

				break;

			case 2:

				holder3 = (CheckBoxListHolder) convertView.getTag();

				break;
			default:
				break;
			}
		}

		switch (viewType) {

		case 0:
			// Rows always bind with the expanded arrow icon.
			holder1.img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));

			// "imgsrc" must be present, since toString is called on it; an empty value hides the
			// image container.
			if(!StringUtils.isEmpty(mData.get(position).get("imgsrc").toString())){
				FxcTools.setImageViewSrc(context, holder1.questions_photo, mData.get(position).get("imgsrc").toString());
				holder1.ll_img.setVisibility(View.VISIBLE);
			}else {
				holder1.ll_img.setVisibility(View.GONE);
			}
			// Listeners are reassigned on every bind so they capture the row's current position
			// rather than the one the view was first inflated for.
			holder1.questions_photo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showImgWindow(mData.get(position).get("imgsrc").toString());
				}
			});

		Object  qstitle = mData.get(position).get("title");
		if(qstitle!=null){
			holder1.questions_title.setText(qstitle.toString());
		}else{
			// A missing title shows "-1".
			holder1.questions_title.setText("-1");
		}

		Object  quea1 = mData.get(position).get("answer1");
		// A stored answer wins; otherwise the field is filled from editorValue keyed by
		// "user_key", which yields null and so an empty field when no entry exists. setText fires
		// the attached TextWatchers, so binding itself rewrites answers and isok and sends what=5
		// messages.
		if(quea1!=null&&!"".equals(quea1)){
			holder1.et_qs1.setText(quea1.toString());
		}else {
			String tem = mData.get(position).get("user_key").toString();
			String value = editorValue.get(tem);
			holder1.et_qs1.setText(value);
		}
		//若该项是上次点击的输入框，则重新获取焦点
		holder1.et_qs1.clearFocus();
		// index is -1 until a field is touched; only the row that was last touched takes focus
		// back.
		if (index != -1 && index == position) {
			holder1.et_qs1.requestFocus();
		}
		Object  quea2 = mData.get(position).get("answer2");
		if(quea2!=null&&!"".equals(quea2)){
			holder1.et_qs2.setText(quea2.toString());
		}else {
			String tem = mData.get(position).get("user_key").toString();
			String value = editorValue.get(tem);
			holder1.et_qs2.setText(value);
		}
		holder1.et_qs2.clearFocus();
		if (index != -1 && index == position) {
			holder1.et_qs1.requestFocus();
		}
		Object  quea3 = mData.get(position).get("answer3");
		if(quea3!=null&&!"".equals(quea3)){
			holder1.et_qs3.setText(quea3.toString());
		}else {
			String tem = mData.get(position).get("user_key").toString();
			String value = editorValue.get(tem);
			holder1.et_qs3.setText(value);
		}
		holder1.et_qs3.clearFocus();
		if (index != -1 && index == position) {
			holder1.et_qs1.requestFocus();
		}

		Object  qstv1 = mData.get(position).get("tvqs1");
		if(qstv1!=null){
			// The label is prefixed with a circled digit ①, ② or ③, matching the field number.
			holder1.tv_qs1.setText("\u2460"+qstv1.toString());
			// A missing "tvqsN" hides that blank's whole line, so these keys decide how many
			// blanks appear.
			holder1.ll_qs1.setVisibility(View.VISIBLE);
		}else{
			holder1.ll_qs1.setVisibility(View.GONE);
		}

		Object  qsdw1 = mData.get(position).get("tvdw1");
		if(qsdw1!=null){
			holder1.tv_qs1_dw.setText(qsdw1.toString());
		}else{
			// A missing unit text shows "-1".
			holder1.tv_qs1_dw.setText("-1");
		}

		Object  qstv2 = mData.get(position).get("tvqs2");
		if(qstv2!=null){
			holder1.tv_qs2.setText("\u2461"+qstv2.toString());
			holder1.ll_qs2.setVisibility(View.VISIBLE);
		}else{
			holder1.ll_qs2.setVisibility(View.GONE);
		}

		Object  qsdw2 = mData.get(position).get("tvdw2");
		if(qsdw2!=null){
			holder1.tv_qs2_dw.setText(qsdw2.toString());
		}else{
			holder1.tv_qs2_dw.setText("-1");
		}

		Object  qstv3 = mData.get(position).get("tvqs3");
		if(qstv3!=null){
			holder1.tv_qs3.setText("\u2462"+qstv3.toString());
			holder1.ll_qs3.setVisibility(View.VISIBLE);
		}else{
			holder1.ll_qs3.setVisibility(View.GONE);
		}

		Object  qsdw3 = mData.get(position).get("tvdw3");
		if(qsdw3!=null){
			holder1.tv_qs3_dw.setText(qsdw3.toString());
		}else{
			holder1.tv_qs3_dw.setText("-1");
		}
		break;

		case 1:
			// Single-choice rows bind the same arrow and image as fill-in rows, using this
			// layout's own views.
			holder2.dx_img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));
			if(!StringUtils.isEmpty(mData.get(position).get("imgsrc").toString())){
				FxcTools.setImageViewSrc(context, holder2.dx_questions_photo, mData.get(position).get("imgsrc").toString());
				holder2.dx_ll_img.setVisibility(View.VISIBLE);
			}else {
				holder2.dx_ll_img.setVisibility(View.GONE);
			}
			holder2.dx_questions_photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showImgWindow(mData.get(position).get("imgsrc").toString());

				}
			});

			// The group's id becomes the row position on each bind.
			holder2.radioGroup.setId(position);
			// The old listener is removed before checked state is restored, so the setChecked and
			// clearCheck calls below don't fire it and overwrite another row's answer.
			holder2.radioGroup.setOnCheckedChangeListener(null);

			Object  qstitle2 = mData.get(position).get("title");
			if(qstitle2!=null){
				holder2.dx_questions_title.setText(qstitle2.toString());
			}else{
				holder2.dx_questions_title.setText("-1");
			}

			Object  qsa = mData.get(position).get("rb1");
			if(qsa!=null){
				holder2.rb_a.setText("A."+qsa.toString());
				holder2.rb_a.setVisibility(View.VISIBLE);
			}else{
				holder2.rb_a.setVisibility(View.GONE);
			}
			Object  qsb = mData.get(position).get("rb2");
			if(qsb!=null){
				holder2.rb_b.setText("B."+qsb.toString());
				holder2.rb_b.setVisibility(View.VISIBLE);
			}else{
				holder2.rb_b.setVisibility(View.GONE);
			}
			Object  qsc = mData.get(position).get("rb3");
			if(qsc!=null){
				holder2.rb_c.setText("C."+qsc.toString());
				holder2.rb_c.setVisibility(View.VISIBLE);
			}else{
				holder2.rb_c.setVisibility(View.GONE);
			}
			Object  qsd = mData.get(position).get("rb4");
			if(qsd!=null){
				holder2.rb_d.setText("D."+qsd.toString());
				holder2.rb_d.setVisibility(View.VISIBLE);
			}else{
				holder2.rb_d.setVisibility(View.GONE);
			}
			// "qs" holds the chosen letter A to D; any non-empty value marks the row complete and
			// sends what=5 on every bind, even a value outside A to D that checks no button.
			Object  qs = mData.get(position).get("qs");
			if(qs!=null&&!"".equals(qs)){
				switch (qs.toString()) {
				case "A":
					holder2.rb_a.setChecked(true);
					break;
				case "B":
					holder2.rb_b.setChecked(true);
					break;
				case "C":
					holder2.rb_c.setChecked(true);
					break;
				case "D":
					holder2.rb_d.setChecked(true);
					break;
				default:
					break;
				}
				mData.get(position).put("isok", "yes");
				Message mes3=new Message();
				mes3.what=5;
				mHandler.sendMessage(mes3);
			}else {
				// Clearing the group stops a reused view from showing the previous row's choice.
				holder2.radioGroup.clearCheck();
			}


			holder2.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The map updated is looked up by parsing "user_key" as a list index rather
					// than by position, so for this row's own map to change, user_key has to equal
					// the row's index in mData.
					int pos=Integer.parseInt(mData.get(position).get("user_key").toString());
					// Every child of the group is cast to RadioButton; only the one matching
					// checkedId stays checked and the rest are unchecked.
					for (int i = 0; i < group.getChildCount(); i++) {
						RadioButton checkBox = (RadioButton) group.getChildAt(i);
						if (group.getChildAt(i).getId() == checkedId) {
							checkBox.setChecked(true);
							switch (group.getChildAt(i).getId()) {
							case R.id.rb_a:
								mData.get(pos).put("qs", "A");
								// "answer" stores the button's shown text including its letter
								// prefix, for example "A.Red", while "qs" keeps just the letter.
								mData.get(pos).put("answer", checkBox.getText().toString());
								mData.get(pos).put("isok", "yes");

								break;

							case R.id.rb_b:
								mData.get(pos).put("qs", "B");
								mData.get(pos).put("answer", checkBox.getText().toString());
								mData.get(pos).put("isok", "yes");
								break;

							case R.id.rb_c:
								mData.get(pos).put("qs", "C");
								mData.get(pos).put("answer", checkBox.getText().toString());
								mData.get(pos).put("isok", "yes");
								break;

							case R.id.rb_d:
								mData.get(pos).put("qs", "D");
								mData.get(pos).put("answer", checkBox.getText().toString());
								mData.get(pos).put("isok", "yes");
								break;
							}
							// One message goes out per selection, sent after the map has been
							// updated.
							Message mes3=new Message();
							mes3.what=5;
							mHandler.sendMessage(mes3);
						}else {
							checkBox.setChecked(false);
						}

					}

				}
			});

			break;

		case 2:
			//选择题
			holder3.cb_img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));


			// As with single choice, "user_key" is parsed as the index of the map the click
			// listeners update; the value is captured by all four listeners below.
			int pos=Integer.parseInt(mData.get(position).get("user_key").toString());
			// A local copy is captured because holder3 is reassigned on the next bind, while the
			// listeners must read this row's option texts.
			final CheckBoxListHolder cbHolder = holder3;

			holder3. cb_choice1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggles cb1: unchecking sets as1 to a single space, and checking sets it to
					// the option text such as "A.Apple" and marks the row complete. cb1 to cb4
					// must all hold non-null values, since equals is called on each.
					if(mData.get(pos).get("cb1").equals("yes")){
						mData.get(pos).put("cb1", "no");
						mData.get(pos).put("as1", " ");
					}else {
						mData.get(pos).put("cb1", "yes");
						mData.get(pos).put("isok", "yes");
						mData.get(pos).put("as1", cbHolder.tv_choice1.getText().toString());
					}
					Message mes=new Message();
					mes.what=5;
					mHandler.sendMessage(mes);

					// When the click left all four flags "no", the row is marked incomplete and a
					// second what=5 follows; for example, unchecking the only ticked option gives
					// "no".
					if(mData.get(pos).get("cb1").equals("no")&&
							mData.get(pos).get("cb2").equals("no")&&
							mData.get(pos).get("cb3").equals("no")&&
							mData.get(pos).get("cb4").equals("no")){
						mData.get(pos).put("isok", "no");
						Message mes3=new Message();
						mes3.what=5;
						mHandler.sendMessage(mes3);
					}
				}
			});
			// Same toggle and completion rule as the first option, using cb2 and as2.
			holder3. cb_choice2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mData.get(pos).get("cb2").equals("yes")){
						mData.get(pos).put("cb2", "no");
						mData.get(pos).put("as2", " ");
					}else {
						mData.get(pos).put("cb2", "yes");
						mData.get(pos).put("isok", "yes");
						mData.get(pos).put("as2", cbHolder.tv_choice2.getText().toString());
					}

					Message mes=new Message();
					mes.what=5;
					mHandler.sendMessage(mes);

					if(mData.get(pos).get("cb1").equals("no")&&
							mData.get(pos).get("cb2").equals("no")&&
							mData.get(pos).get("cb3").equals("no")&&
							mData.get(pos).get("cb4").equals("no")){
						mData.get(pos).put("isok", "no");
						Message mes3=new Message();
						mes3.what=5;
						mHandler.sendMessage(mes3);
					}

				}
			});
			// Same toggle and completion rule, using cb3 and as3.
			holder3. cb_choice3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mData.get(pos).get("cb3").equals("yes")){
						mData.get(pos).put("cb3", "no");
						mData.get(pos).put("as3", " ");
					}else {
						mData.get(pos).put("cb3", "yes");
						mData.get(pos).put("isok", "yes");
						mData.get(pos).put("as3", cbHolder.tv_choice3.getText().toString());
					}
					Message mes=new Message();
					mes.what=5;
					mHandler.sendMessage(mes);

					if(mData.get(pos).get("cb1").equals("no")&&
							mData.get(pos).get("cb2").equals("no")&&
							mData.get(pos).get("cb3").equals("no")&&
							mData.get(pos).get("cb4").equals("no")){
						mData.get(pos).put("isok", "no");
						Message mes3=new Message();
						mes3.what=5;
						mHandler.sendMessage(mes3);
					}
				}
			});

			// Same toggle and completion rule, using cb4 and as4.
			holder3. cb_choice4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(mData.get(pos).get("cb4").equals("yes")){
						mData.get(pos).put("cb4", "no");
						mData.get(pos).put("as4", " ");
					}else {
						mData.get(pos).put("cb4", "yes");
						mData.get(pos).put("isok", "yes");
						mData.get(pos).put("as4", cbHolder.tv_choice4.getText().toString());
					}

					Message mes=new Message();
					mes.what=5;
					mHandler.sendMessage(mes);

					if(mData.get(pos).get("cb1").equals("no")&&
							mData.get(pos).get("cb2").equals("no")&&
							mData.get(pos).get("cb3").equals("no")&&
							mData.get(pos).get("cb4").equals("no")){
						mData.get(pos).put("isok", "no");
						Message mes3=new Message();
						mes3.what=5;
						mHandler.sendMessage(mes3);
					}
				}
			});

			// "imgsrc" must be non-null here too; an empty value hides the image container.
			if(!StringUtils.isEmpty(mData.get(position).get("imgsrc").toString())){
				FxcTools.setImageViewSrc(context, holder3.cb_questions_photo, mData.get(position).get("imgsrc").toString());
				holder3.cb_ll_img.setVisibility(View.VISIBLE);
			}else {
				holder3.cb_ll_img.setVisibility(View.GONE);
			}
			// This listener reads imgsrc from the map at index pos, which comes from user_key,
			// rather than from position.
			holder3.cb_questions_photo.setOnClickListener(new View.OnClickListener() {


				@Override
				public void onClick(View v) {
					showImgWindow(mData.get(pos).get("imgsrc").toString());

				}
			});

			Object  qstitle3 = mData.get(position).get("title");
			if(qstitle3!=null){
				holder3.cb_questions_title.setText(qstitle3.toString());
			}else{
				holder3.cb_questions_title.setText("-1");
			}

			// A missing "tvN" hides both the option text and its box, so these keys decide how
			// many options show.
			Object  cbtv2 = mData.get(position).get("tv2");
			if(cbtv2!=null){
				holder3.tv_choice2.setText("B."+cbtv2.toString());
				holder3.tv_choice2.setVisibility(View.VISIBLE);
				holder3.cb_choice2.setVisibility(View.VISIBLE);
			}else{
				holder3.tv_choice2.setVisibility(View.GONE);
				holder3.cb_choice2.setVisibility(View.GONE);
			}

			Object  cbtv3 = mData.get(position).get("tv3");
			if(cbtv3!=null){
				holder3.tv_choice3.setText("C."+cbtv3.toString());
				holder3.tv_choice3.setVisibility(View.VISIBLE);
				holder3.cb_choice3.setVisibility(View.VISIBLE);
			}else{
				holder3.tv_choice3.setVisibility(View.GONE);
				holder3.cb_choice3.setVisibility(View.GONE);
			}

			Object  cbtv4 = mData.get(position).get("tv4");
			if(cbtv4!=null){
				holder3.tv_choice4.setText("D."+cbtv4.toString());
				holder3.tv_choice4.setVisibility(View.VISIBLE);
				holder3.cb_choice4.setVisibility(View.VISIBLE);
			}else{
				holder3.tv_choice4.setVisibility(View.GONE);
				holder3.cb_choice4.setVisibility(View.GONE);
			}

			Object  cbtv1 = mData.get(position).get("tv1");
			if(cbtv1!=null){
				holder3.tv_choice1.setText("A."+cbtv1.toString());
				holder3.tv_choice1.setVisibility(View.VISIBLE);
				holder3.cb_choice1.setVisibility(View.VISIBLE);
			}else{
				holder3.tv_choice1.setVisibility(View.GONE);
				holder3.cb_choice1.setVisibility(View.GONE);
			}

			// Click listeners rather than change listeners hold the logic, so these setChecked
			// calls don't touch mData; a missing flag leaves the box as the reused view had it.
			Object  cb1 = mData.get(position).get("cb1");
			if(cb1!=null){
				if(cb1.toString().equals("yes")){
					holder3.cb_choice1.setChecked(true);
				}else{
					holder3.cb_choice1.setChecked(false);
				}

			}

			Object  cb2 = mData.get(position).get("cb2");
			if(cb2!=null){
				if(cb2.toString().equals("yes")){
					holder3.cb_choice2.setChecked(true);
				}else{
					holder3.cb_choice2.setChecked(false);
				}

			}

			Object  cb3 = mData.get(position).get("cb3");
			if(cb3!=null){
				if(cb3.toString().equals("yes")){
					holder3.cb_choice3.setChecked(true);
				}else{
					holder3.cb_choice3.setChecked(false);
				}

			}

			Object  cb4 = mData.get(position).get("cb4");
			if(cb4!=null){
				if(cb4.toString().equals("yes")){
					holder3.cb_choice4.setChecked(true);
				}else{
					holder3.cb_choice4.setChecked(false);
				}
			}
			// isok is recomputed from the four flags on every bind: "yes" when any is "yes",
			// otherwise "no". This line calls equals on each flag, so all four keys must exist.
			if(mData.get(position).get("cb1").equals("yes")||
					mData.get(position).get("cb2").equals("yes")||
					mData.get(position).get("cb3").equals("yes")||
					mData.get(position).get("cb4").equals("yes")){
				mData.get(position).put("isok", "yes");
			}else {
				mData.get(position).put("isok", "no");
			}
			// A what=5 message is sent on every bind of a multiple-choice row, whether or not
			// anything changed.
			Message mes=new Message();
			mes.what=5;
			mHandler.sendMessage(mes);

			break;
		default:

			break;
		}

		// The returned view carries its holder in its tag for the reuse branch on later calls.
		return convertView;
	}

	/**
	 * Caches the fill-in layout's views: the title, three label, unit and input trios, their line
	 * containers, and the image container with its thumbnail.
	 */
	final class MyClassListHolder {
		private TextView questions_no;
		private TextView questions_title;
		private TextView tv_qs1;
		private TextView tv_qs2;
		private TextView tv_qs3;
		private TextView tv_qs1_dw;
		private TextView tv_qs2_dw;
		private TextView tv_qs3_dw;
		private EditText et_qs1;
		private EditText et_qs2;
		private EditText et_qs3;
		private RelativeLayout rl_questions;
		private ImageView img_xia;
		private ImageView questions_photo;
		private LinearLayout ll_qs1;
		private LinearLayout ll_qs2;
		private LinearLayout ll_qs3;
		private LinearLayout ll_qss;
		private LinearLayout ll_img;

		int ref;

		public MyClassListHolder(View convertView) {
			questions_no=(TextView) convertView.findViewById(R.id.questions_no);
			questions_title=(TextView) convertView.findViewById(R.id.questions_title);
			tv_qs1=(TextView) convertView.findViewById(R.id.tv_qs1);
			tv_qs2=(TextView) convertView.findViewById(R.id.tv_qs2);
			tv_qs3=(TextView) convertView.findViewById(R.id.tv_qs3);
			tv_qs1_dw=(TextView) convertView.findViewById(R.id.tv_qs1_dw);
			tv_qs2_dw=(TextView) convertView.findViewById(R.id.tv_qs2_dw);
			tv_qs3_dw=(TextView) convertView.findViewById(R.id.tv_qs3_dw);
			et_qs1=(EditText) convertView.findViewById(R.id.et_qs1);
			et_qs2=(EditText) convertView.findViewById(R.id.et_qs2);
			et_qs3=(EditText) convertView.findViewById(R.id.et_qs3);
			rl_questions=(RelativeLayout) convertView.findViewById(R.id.rl_questions);
			img_xia=(ImageView) convertView.findViewById(R.id.img_xia);
			questions_photo=(ImageView) convertView.findViewById(R.id.questions_photo);
			ll_qs1=(LinearLayout) convertView.findViewById(R.id.ll_qs1);
			ll_qs2=(LinearLayout) convertView.findViewById(R.id.ll_qs2);
			ll_qs3=(LinearLayout) convertView.findViewById(R.id.ll_qs3);
			ll_qss=(LinearLayout) convertView.findViewById(R.id.ll_qss);
			ll_img=(LinearLayout) convertView.findViewById(R.id.ll_img);
		}
	}

	/**
	 * Caches the single-choice layout's views; the arrow and image container use the same ids as
	 * the fill-in layout, rb_a to rb_d sit in radioGroup, and the ids rb_a to rb_d are the cases
	 * in the group listener.
	 */
	final class RadioButtonClassListHolder{
		private TextView dx_questions_no;
		private TextView dx_questions_title;
		private RadioGroup radioGroup;
		private RadioButton rb_a;
		private RadioButton rb_b;
		private RadioButton rb_c;
		private RadioButton rb_d;
		private ImageView dx_img_xia;
		private ImageView dx_questions_photo;
		private LinearLayout rg_ll_qss;
		private LinearLayout dx_ll_img;
		private RelativeLayout dx_rl_questions;
		public RadioButtonClassListHolder(View convertView) {

			dx_questions_no=(TextView) convertView.findViewById(R.id.rg_qs_no);
			dx_questions_title=(TextView) convertView.findViewById(R.id.rg_title);
			radioGroup=(RadioGroup) convertView.findViewById(R.id.radiogroup_qs);
			dx_rl_questions=(RelativeLayout) convertView.findViewById(R.id.rg_rl_questions);
			dx_img_xia=(ImageView) convertView.findViewById(R.id.img_xia);
			dx_questions_photo=(ImageView) convertView.findViewById(R.id.rg_qs_photo);
			rg_ll_qss=(LinearLayout) convertView.findViewById(R.id.rg_ll_qss);
			dx_ll_img=(LinearLayout) convertView.findViewById(R.id.ll_img);
			rb_a=(RadioButton) convertView.findViewById(R.id.rb_a);
			rb_b=(RadioButton) convertView.findViewById(R.id.rb_b);
			rb_c=(RadioButton) convertView.findViewById(R.id.rb_c);
			rb_d=(RadioButton) convertView.findViewById(R.id.rb_d);
		}
	}

	/**
	 * Caches the multiple-choice layout's views; each option is a separate CheckBox and TextView
	 * pair, so the texts are set on the TextViews and the boxes only carry checked state.
	 */
	final class CheckBoxListHolder{
		TextView cb_questions_no;
		TextView cb_questions_title;
		CheckBox cb_choice1;
		CheckBox cb_choice2;
		CheckBox cb_choice3;
		CheckBox cb_choice4;
		TextView tv_choice1;
		TextView tv_choice2;
		TextView tv_choice3;
		TextView tv_choice4;
		ImageView cb_img_xia;
		ImageView cb_questions_photo;
		LinearLayout cb_ll_qss;
		LinearLayout cb_ll_img;
		RelativeLayout cb_rl_questions;

		public CheckBoxListHolder(View convertView) {

			cb_questions_no=(TextView) convertView.findViewById(R.id.cb_qs_no);
			cb_questions_title=(TextView) convertView.findViewById(R.id.cb_title);
			cb_rl_questions=(RelativeLayout) convertView.findViewById(R.id.cb_rl_questions);
			cb_img_xia=(ImageView) convertView.findViewById(R.id.img_xia);
			cb_questions_photo=(ImageView) convertView.findViewById(R.id.cb_qs_photo);
			cb_ll_qss=(LinearLayout) convertView.findViewById(R.id.cb_ll_qss);
			cb_ll_img=(LinearLayout) convertView.findViewById(R.id.ll_img);
			cb_choice1=(CheckBox) convertView.findViewById(R.id.cb_choice1);
			cb_choice2=(CheckBox) convertView.findViewById(R.id.cb_choice2);
			cb_choice3=(CheckBox) convertView.findViewById(R.id.cb_choice3);
			cb_choice4=(CheckBox) convertView.findViewById(R.id.cb_choice4);
			tv_choice1=(TextView) convertView.findViewById(R.id.tv_choice1);
			tv_choice2=(TextView) convertView.findViewById(R.id.tv_choice2);
			tv_choice3=(TextView) convertView.findViewById(R.id.tv_choice3);
			tv_choice4=(TextView) convertView.findViewById(R.id.tv_choice4);



		}
	}

	protected void hidelayout(final LinearLayout ll_qss,final ImageView img_xia) {
		// Fades the section out over 300 ms and only then sets it GONE and swaps in the
		// right-arrow icon, so the fade stays visible before the section collapses.
		ll_qss.animate().alpha(0.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ll_qss.setVisibility(View.GONE);
				img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.rightarrow));
			}
		});
	}

	protected void showlayout(LinearLayout ll_qss,ImageView img_xia) {
		// Clearing the listener drops any pending end action from hidelayout, so a fade-out that
		// finishes later can't set the section GONE again after it has been shown.
		ll_qss.animate().alpha(1.0f).setDuration(200).setListener(null);
		ll_qss.setVisibility(View.VISIBLE);
		img_xia.setImageDrawable(context.getResources().getDrawable(R.drawable.dropdown));
	}

	/**
	 * getView casts this value to Activity to clear the current focus, so a replacement set
	 * through setContext must also be an Activity.
	 */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	protected void showImgWindow(String src) {
		// Each call builds a new dialog and stores it in the static field that the image's click
		// listener dismisses.
		dialogImg = new AlertDialog.Builder(context).create();
		dialogImg.show();
		// The dialog is shown before its window is changed, and setContentView after show replaces
		// the dialog's own layout with dialog_showbigimg; clearing FLAG_ALT_FOCUSABLE_IM lets this
		// window work with the input method.
		dialogImg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// 获取window对象
		Window window = dialogImg.getWindow();
		window.setGravity(Gravity.CENTER);
		// 设置窗口的内容页面
		window.setContentView(R.layout.dialog_showbigimg);
		// Touches outside the dialog don't close it, the back key does, and tapping the enlarged
		// image dismisses it.
		dialogImg.setCanceledOnTouchOutside(false);
		dialogImg.setCancelable(true);

		TextView title = (TextView) window.findViewById(R.id.tv_imgback);
		ImageView img=(ImageView) window.findViewById(R.id.product_img);
		FxcTools.setImageViewSrc(context, img, src);

		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogImg.dismiss();
			}
		});
	}

	//选中EditText的位置
	private Integer index = -1;


}
