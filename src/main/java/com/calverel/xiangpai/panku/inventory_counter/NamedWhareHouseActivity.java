/*
 * Screen for entering a zone number for the count identified by oid. goNext is reached from the
 * sure button or from Done on the keyboard. It checks that the number is between 1 and 50,
 * replaces any existing zone record for this oid and zone with a new one, and opens CountActivity
 * for that zone. The list button opens InventoryListActivity with an empty zone name, and back
 * closes the screen. A text watcher stops the entry from starting with a lone "0".
 */
package com.calverel.xiangpai.panku.inventory_counter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.panku.base.ActivityCollector;
import com.calverel.xiangpai.panku.database.ZoneInfo;
import com.calverel.xiangpai.panku.database.ZoneRecordDBTable;

import org.apache.commons.lang.StringUtils;

public class NamedWhareHouseActivity extends Activity implements BaseActivity {
    private LinearLayout toplayout;
    private TextView title;
    private TextView list;
    private EditText housename;
    private TextView sure;
    private LinearLayout ll_back;
    private TextView back;
    private String oid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_namwharehouse);
        initView();
        setListener();
        initData();
    }

    @Override
    public void initView() {
        ActivityCollector.addActivity(this);
        Intent intent = getIntent();
        oid = intent.getStringExtra("oid");
        sure = (TextView) findViewById(R.id.sure);
        housename = findViewById(R.id.name);
        toplayout = findViewById(R.id.toplayout);
        ll_back = toplayout.findViewById(R.id.back);
        title = toplayout.findViewById(R.id.title);
        list = toplayout.findViewById(R.id.list);
        back = toplayout.findViewById(R.id.housename);
        title.setText("新建库位");
        back.setText("返回");
    }

    @Override
    public void setListener() {
        sure.setOnClickListener(this);
        list.setOnClickListener(this);
        ll_back.setOnClickListener(this);
        housename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                // Only text that is exactly "0" is cleared. Typing "0" and then "5" gives "5", but
                // pasting "05" keeps it, and "05" is later stored as zone id text as it was typed.
                // Calling clear fires the watcher again with empty text, which does nothing, so
                // there is no loop.
                if (s.toString().length() == 1) {
                    if (temp.equals("0")) {
                        s.clear();
                    }
                }
            }
        });
        housename.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard runs the same checks as the sure button. Returning false
                // keeps the default action handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    NamedWhareHouseActivity.this.goNext();
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sure) {    // 确定
            goNext();
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.list) {
            Intent intent = new Intent(this, InventoryListActivity.class);
            // The empty housename makes InventoryListActivity skip setting its adapter, so it
            // shows no records.
            intent.putExtra("housename", "");
            intent.putExtra("oid", oid);
            startActivity(intent);
        }
    }

    private void goNext() {
        // The blank check comes before the range check, so Integer.valueOf only sees non-blank
        // text. For example, "51" and "0" fail the range check, while "1" and "50" pass.
        if (StringUtils.isBlank(housename.getText().toString())) {
            Toast.makeText(this, "请输入正确的仓库名", Toast.LENGTH_SHORT).show();
        } else if (Integer.valueOf(housename.getText().toString()) > 50 ||
                Integer.valueOf(housename.getText().toString()) < 1) {
            Toast.makeText(this, "请输入编号为1-50的仓库名", Toast.LENGTH_SHORT).show();
        } else {
            ZoneInfo info = new ZoneInfo();
            info.setZoneId(housename.getText().toString());
            info.setOid(oid);
            ZoneRecordDBTable zoneRecordDBTable = new ZoneRecordDBTable(this);
            // The delete comes first because insertSingleRecord never conflicts and would
            // otherwise add a duplicate row each time the same zone is entered for this oid. The
            // new row gets a new record id.
            zoneRecordDBTable.deleteSingleRecord(oid, housename.getText().toString());
            zoneRecordDBTable.insertSingleRecord(info);
            Intent intent = new Intent(this, CountActivity.class);
            // The zone number text becomes housename. CountActivity shows it in its title and
            // saves it as the zone id of each entry.
            intent.putExtra("housename", housename.getText().toString());
            intent.putExtra("oid", oid);
            startActivity(intent);
        }
    }
}
