package com.calverel.xiangpai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opened when the user taps a push notification: hands the notification's jump value (the
 * "pushJump" field of its extras JSON) to the start screen, which passes it on to the main screen.
 */
public class OnePiexlActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, WelcomeActivity.class);
        String extras = getIntent().getStringExtra("extras");
        // With no extras, or extras that are not JSON, the start screen still opens, just without
        // a jump.
        if (extras != null) {
            try {
                String jump = new JSONObject(extras).optString("pushJump");
                // optString gives "" for a missing field, so no empty jump is passed on.
                if (!jump.isEmpty()) {
                    intent.putExtra("pushJump", jump);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        startActivity(intent);
        // The screen closes at once, so it does not stay in the back stack.
        finish();
    }
}
