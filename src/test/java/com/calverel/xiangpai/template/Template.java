package com.calverel.xiangpai.template;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.activity.TemplateTaskActiviy;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.db.CalverelDBHelper;
import com.calverel.xiangpai.service.AudioMp3RecoderService2;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the seeded template task (task 115, 深度调研) and the intents the app opens its
 * screens with.
 */
final class Template {

    /**
     * Every helper intent carries these order and module ids. Module ticks and added stores are
     * kept per order.
     */
    static final String OID = "1115";
    static final String MID = "13";

    private Template() {
    }

    /** The seeded user 1 logged in, located, with the app's tables in this test's folder. */
    static void start(Application app) {
        // The backend is reset before the tables are reopened, so each test starts from the seeded
        // state.
        Backend.reset();
        // The shared instance is fetched again for this test's application, not reused from an
        // earlier test.
        CalverelDBHelper.reGetSharedInstance(app);
        Backend.loginAs(Backend.USER1_PHONE, Backend.USER1_TOKEN);
        // The same location the screens' intents pass as "x" = "31.23" and "y" = "121.47".
        MyApplication.x = 31.23;
        MyApplication.y = 121.47;
    }

    /** Lets the screens bind the audio recorder service, as they do when they open. */
    static void recorder(Application app, Class<? extends AudioMp3RecoderService2> service) {
        // Robolectric runs no real binding. Binding to this component returns the binder from the
        // service's own onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                Robolectric.setupService(service).onBind(null));
    }

    /** The template the task detail screen reads from the task ("textVal"). */
    static String json() {
        // Fails with an AssertionError when no seeded task has tid 115.
        for (Object task : Backend.state().getJSONArray("tasks")) {
            if (((JSONObject) task).getIntValue("tid") == 115) {
                return ((JSONObject) task).getString("textVal");
            }
        }
        throw new AssertionError("task 115 not seeded");
    }

    /** The "unit" of the template's module at that position, as the task screen passes it on. */
    static String unit(int module) {
        // The task screen's "unit" extra is compared to this string exactly, so this JSON
        // library's formatting must match the one the app uses.
        return net.sf.json.JSONObject.fromObject(json()).getJSONArray("pageList2").getJSONObject(module)
                .getJSONArray("unit").toString();
    }

    /** DoTaskDetailActivity's intent for doing a grabbed 深度调研 task (incrementflag not 1). */
    static Intent task(Context context) {
        Intent intent = new Intent(context, TemplateTaskActiviy.class);
        intent.putExtra("oid", OID);
        intent.putExtra("mid", MID);
        intent.putExtra("storename", "蒙牛旗舰店");
        intent.putExtra("watermark", "1");
        intent.putExtra("template", json());
        intent.putExtra("btime", "2020-01-01 00:00:00");
        intent.putExtra("endtime", "2099-01-01 00:00:00");
        intent.putExtra("jiekou", "submit");
        intent.putExtra("ispoint", "1");
        intent.putExtra("commission", "35.0");
        intent.putExtra("subsidy", "0.0");
        intent.putExtra("x", "31.23");
        intent.putExtra("y", "121.47");
        intent.putExtra("money", "");
        intent.putExtra("money2", "");
        intent.putExtra("cuoid", "");
        intent.putExtra("taskMoney", "35.0");
        intent.putExtra("isPreview", false);
        intent.putExtra("isSelectCard", true);
        intent.putExtra("isUseCashCard", "");
        intent.putExtra("isUseInviteCard", "");
        intent.putExtra("ccids", "");
        return intent;
    }
}
