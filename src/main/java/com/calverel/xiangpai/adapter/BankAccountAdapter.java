/*
 * Lists saved bank cards and lets the user delete one. getView shows each card's name split onto
 * two lines at its last hyphen and its last four account digits, and gives the row a delete icon
 * that opens a confirmation dialog. Confirming posts the card's "bciid" with the user token to the
 * delete endpoint. On a success response the dialog closes, the row is removed from the shared
 * list and the view refreshes. The dialog is held in a static field, so the most recently shown
 * dialog is the one the success handler dismisses.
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

/**
 * 银行账户adapter
 */
public class BankAccountAdapter  extends BaseAdapter{
    Context context;
    /**
     * Static, so the field is shared by every adapter instance and is overwritten each time
     * showDeleteWindow runs.
     */
    private static   AlertDialog dialogaccount;//弹窗
    /**
     * Each map is expected to carry "bankname", "bankaccount", "bciid" and "uid". The adapter
     * holds the caller's list reference, so removals in delAccount also change the caller's list.
     */
    List<Map<String, String>> list;

    public BankAccountAdapter( List<Map<String, String>> list,Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Swaps the backing list without notifying observers; the caller must call
     * notifyDataSetChanged.
     */
    public void setList(List<Map<String, String>>  list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MyClassListHolder holder;
        // A null convertView means a row is inflated and its holder is cached in the tag.
        // Otherwise the holder is reused and each field is overwritten below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bank_account, null);
            holder = new MyClassListHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder = (MyClassListHolder) convertView.getTag();
        }
        Map<String, String> map = list.get(position);
        String bankname=map.get("bankname");
        // Splits at the last hyphen only, so "Bank-City-Branch" becomes "Bank-City" on one line
        // and "Branch" on the next. A name without a hyphen is shown unchanged.
        if (bankname.contains("-")){
            int lose=bankname.lastIndexOf("-");
            String str1=bankname.substring(0,lose);//银行名称
            String str2=bankname.substring(lose+1,bankname.length());//银行支行
            bankname=str1+"\n"+str2;
        }

        holder.bank_bankname.setText(bankname);

        String backaccout=map.get("bankaccount");//银行卡号
        int len=backaccout.length();
        // Keeps only the last four characters, so "12345678" becomes "5678". The account string
        // must have at least four characters for substring to succeed.
        String str4=backaccout.substring(len-4,len);//取卡号后4位

         holder.bank_bankaccount.setText("尾号为"+str4+"银行卡");
        //所有银行卡使用同一图标
        holder.bank_bankimg.setImageDrawable(context.getResources().getDrawable(R.drawable.bankcard));

        // A new listener is attached on each bind, replacing the one from the row's previous
        // position. It reads the card id and user id from the list when the icon is clicked.
        holder.img_delbank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bciid= list.get(position).get("bciid");
                String useid=list.get(position).get("uid");
                showDeleteWindow(position,bciid,useid);
            }
        });
        return convertView;
    }
    /**
     * 删除银行卡弹窗
     */
    public void showDeleteWindow(final int position, final String bciid, final String uid){
        // show() runs before the window's content is replaced, because the AlertDialog installs
        // its own layout when it is first shown and would otherwise overwrite the custom layout.
        dialogaccount= new AlertDialog.Builder(context,R.style.MyDialog2).create();
        dialogaccount.show();


        // Clearing this flag lets the dialog window take focus from the soft keyboard.
        dialogaccount.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        Window window=dialogaccount.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_deleteaccount);
        // Touching outside does not close the dialog, but the back key does.
        dialogaccount.setCanceledOnTouchOutside(false);
        dialogaccount.setCancelable(true);

        TextView window_delete_sure=window.findViewById(R.id.window_delete_sure);
        TextView window_delete_cancel=window.findViewById(R.id.window_delete_cancel);
        //确定
        window_delete_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //执行删除账户操作
                delAccount(position,bciid,uid);

            }
        });
        //取消
        window_delete_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogaccount.dismiss();
            }
        });
    }

    /**
     * 执行删除操作
     */
    protected void delAccount(final int position, String bciid, String uid) {
        String URL = Constants.BASE_IP + "bankcard/delBankCard";
        RequestParams params=new RequestParams();
        params.put("bciid",bciid);
        params.put("token", MyApplication.getInstance().getUserInfo().getToken());
        // The response is parsed as JSON with a boolean "success". A missing field throws
        // JSONException, which is only printed, so the dialog stays open.
        CommonOkHttpClient.post(CommonRequest.createPostRequest(URL, params),
                new DisposeDataHandle(new DisposeDataListener() {
                    @Override
                    public void onSuccess(Object responseObj) {
                        try {
                            JSONObject responseObj2 = new JSONObject(responseObj.toString());
                            String success = responseObj2.getBoolean("success")+"";
                            if(Boolean.valueOf(success)) {
                                dialogaccount.dismiss();//关闭弹窗
                                // Removes by position from the shared list before refreshing, so
                                // the row disappears without a reload from the server.
                                list.remove(position);
                                notifyDataSetChanged();
                                Toast.makeText(context, "账户删除成功",Toast.LENGTH_SHORT).show();
                            }else {
                                // On a false "success", the server's "message" text is shown and
                                // the dialog stays open so the user can retry or cancel.
                                String msg=responseObj2.getString("message");
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(Object message) {
                        Toast.makeText(context, "数据获取失败,请检查网络或重试~",Toast.LENGTH_SHORT).show();
                        System.out.println("aaaa"+message.toString());
                    }
                }));
    }

    //缓存类
    class MyClassListHolder {
        /**
         * Holds the row's views, looked up once per inflated row and reused on recycling.
         */
        private TextView bank_bankname;//银行名称
        private TextView bank_bankaccount;//银行卡信息
        private ImageView bank_bankimg;//银行图标
        private ImageView img_delbank;//删除银行卡

        public MyClassListHolder(View view) {
            bank_bankname=view.findViewById(R.id.bank_bankname);
            bank_bankaccount=view.findViewById(R.id.bank_bankaccount);
            bank_bankimg=view.findViewById(R.id.bank_bankimgg);
            img_delbank=view.findViewById(R.id.img_delbank);
        }
    }

}
