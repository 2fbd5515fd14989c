/*
 * Lists a user's Alipay accounts, one row per map, and lets each row be deleted on the server.
 * getView binds the name, the account and a fixed alipay icon, and wires the row's delete icon to
 * showDeleteWindow. The confirm button in that dialog calls delAccount, which posts the account id
 * and the user's token. On a successful reply the row is removed from the list and the view is
 * refreshed. The open dialog is kept in a static field, which both the cancel button and the
 * success callback dismiss.
 */
package com.calverel.xiangpai.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.Constants;
import com.calverel.xiangpai.base.MyApplication;
import com.okhttp.CommonOkHttpClient;
import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.request.CommonRequest;
import com.okhttp.request.RequestParams;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayAccountAdapter extends BaseAdapter {

    List<Map<String, String>> list;
    Context context;
    /**
     * Static, so every instance shares it. Each showDeleteWindow call overwrites it, so dismiss
     * acts on the most recently created dialog.
     */
    private static AlertDialog dialogaccount;


    public AlipayAccountAdapter(List<Map<String, String>> list, Context context) {
        this.list = list;
        this.context = context;

    }

    /**
     * Only swaps the reference, so the caller must call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setList(List<Map<String, String>> list) {
        this.list = list;
    }


    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_alipay_account, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> map = list.get(position);
        //根据相应的字段设置数据
        holder.alipay_account_name.setText(map.get("bankname"));
        holder.alipay_account_account.setText(map.get("account"));
        holder.alipay_account_img.setImageDrawable(context.getResources().getDrawable(R.drawable.alipay));

        //点击删除账户
        holder.img_delalipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bciid = list.get(position).get("bciid");
                String uid = list.get(position).get("uid");
                showDeleteWindow(position, bciid, uid);
            }
        });

        return convertView;
    }

    //删除账户确认弹出框
    private void showDeleteWindow(final int position, final String cardid, final String uid) {
        //通过AlertDialog.Builder这个类来实例化我们的一个AlertDialog的对象
        dialogaccount = new AlertDialog.Builder(context, R.style.MyDialog2).create();
        // show() runs before the window's setContentView because the first show builds the
        // AlertDialog's own content, which would otherwise replace the custom layout.
        dialogaccount.show();
        dialogaccount.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window = dialogaccount.getWindow();
        //设置Gravity
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_deleteaccount);
        // The back key still closes the dialog, but taps outside it do not.
        dialogaccount.setCanceledOnTouchOutside(false);
        dialogaccount.setCancelable(true);
        //在window中查找相应的控件id，进行监听
        TextView tv_sure = (TextView) window.findViewById(R.id.window_delete_sure);
        TextView tv_cancel = (TextView) window.findViewById(R.id.window_delete_cancel);

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open while the request runs and is closed only in the success
                // branch of delAccount.
                delAccount(position, cardid, uid);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogaccount.dismiss();
            }
        });
    }

    private void delAccount(final int position, String accountid, String uid) {
        // The POST body carries the account id as bciid and the token of the logged-in user held
        // by MyApplication.
        String addbank_url = Constants.BASE_IP + "bankcard/delBankCard";
        RequestParams params = new RequestParams();
        params.put("bciid", accountid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        CommonOkHttpClient.post(CommonRequest.createPostRequest(addbank_url, params), new DisposeDataHandle(new DisposeDataListener() {

            @Override
            public void onSuccess(Object responseObj) {
                JSONObject jsonObject = null;
                try {
                    // The reply is parsed as a JSON object, and its boolean "success" picks the
                    // branch. If the key is absent, getBoolean throws a JSONException, which lands
                    // in the catch below.
                    jsonObject = new JSONObject(responseObj.toString());
                    Boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        //隐藏对话框
                        dialogaccount.dismiss();
                        //刷新列表
                        list.remove(position);
                        notifyDataSetChanged();
                        Toast.makeText(context, "账户删除成功", Toast.LENGTH_LONG).show();

                    } else {
                        // On a refusal the server's "message" is shown and the dialog stays open.
                        String message = jsonObject.getString("message");
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    // A reply that cannot be parsed is only logged; no toast appears and the
                    // dialog stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object reasonObj) {
                // A network or server failure leaves both the list and the dialog unchanged.
                Toast.makeText(context, "数据获取失败,请检查网络或重试~", Toast.LENGTH_SHORT).show();
                System.out.println("aaaa" + reasonObj.toString());

            }
        }));
    }

    /**
     * item对应的view
     */
    class ViewHolder {
        private TextView alipay_account_name;
        private TextView alipay_account_account;
        private ImageView alipay_account_img;
        private ImageView img_delalipay;

        public ViewHolder(View itemView) {
            // The name and account views reuse the bank_bankname and bank_bankaccount ids, so
            // item_alipay_account must declare them.
            alipay_account_name = (TextView) itemView.findViewById(R.id.bank_bankname);
            alipay_account_account = (TextView) itemView.findViewById(R.id.bank_bankaccount);
            alipay_account_img = (ImageView) itemView.findViewById(R.id.alipay_account_img);
            img_delalipay = (ImageView) itemView.findViewById(R.id.img_delalipay);
        }
    }
}
