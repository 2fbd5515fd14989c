package com.calverel.xiangpai.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

import com.calverel.xiangpai.R;
import com.calverel.xiangpai.base.AliBaseActivity;
import com.calverel.xiangpai.base.BaseActivity;
import com.calverel.xiangpai.base.MyApplication;
import com.calverel.xiangpai.service.FloatWindowControllor;
import com.calverel.xiangpai.soundrecord.CallReceiver;
import com.lidroid.xutils.util.LogUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class TemplateModuleActivity extends AliBaseActivity implements BaseActivity,CallReceiver.CallReceiverListener {
    /**
     * viewIds and Views are indexed in step; matchRelaction looks up a view by the position of its
     * id.
     */
    private ArrayList<Integer> viewIds=new ArrayList<>();
    private int id;
    private ArrayList<View> Views=new ArrayList<>();
    @Override
    protected void onStop() {
        LogUtils.e("M:onStop"+MyApplication.checkInTask);
        // A checkInTask of zero or less is taken to mean no activity of the app is started, so the
        // app is treated as gone to the background.
        if (MyApplication.checkInTask<=0){
            LogUtils.e("M:APP进入后台");
            // While recording, both window sizes are handled the same way: recording pauses and
            // the window is hidden.
            if (FloatWindowControllor.getInstance().isServiceRuning() && FloatWindowControllor.getInstance().isRecord()) {
                if (FloatWindowControllor.getInstance().isSmallWindow()) {
                    LogUtils.e("M:小窗口");
                    FloatWindowControllor.getInstance().pauseRecord();
                    FloatWindowControllor.getInstance().goneWindow();
                } else {
                    LogUtils.e("M:大窗口");
                    FloatWindowControllor.getInstance().pauseRecord();
                    FloatWindowControllor.getInstance().goneWindow();
                }
            }else if (FloatWindowControllor.getInstance().getVisibityStatus()) {

            }else {
                FloatWindowControllor.getInstance().goneWindow();
            }
        }
        super.onStop();
    }
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // No process list is treated as not in the foreground.
        if (appProcesses == null)
            return false;

        // Only the process named exactly as the package counts, and only when its importance is
        // foreground.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    class BindRelation  {
        int modid;
        List<String>  bindanswer1;
        int bindid1;
        List<String> bindanswer2;
        int bindid2;
        String relation;

        /**
         * Single-parent form: the second parent is left as id 0 with a null answer list.
         */
        public BindRelation (int modid, List bindanswer1, int bindid1, String relation){
            this(modid,bindanswer1,bindid1,null,0,relation);
        }
        public BindRelation(int modid, List bindanswer1, int bindid1, List bindanswer2, int bindid2, String relation){
            this.modid=modid;
            this.bindanswer1=bindanswer1;
            this.bindid1=bindid1;
            this.bindanswer2=bindanswer2;
            this.bindid2=bindid2;
            this.relation=relation;
        }

        public int getModid() {
            return modid;
        }

        public void setModid(int modid) {
            this.modid = modid;
        }

        public List<String> getBindanswer1() {
            return bindanswer1;
        }

        public void setBindanswer1(List<String> bindanswer1) {
            this.bindanswer1 = bindanswer1;
        }

        public int getBindid1() {
            return bindid1;
        }

        public void setBindid1(int bindid1) {
            this.bindid1 = bindid1;
        }

        public List<String> getBindanswer2() {
            return bindanswer2;
        }

        public void setBindanswer2(List<String> bindanswer2) {
            this.bindanswer2 = bindanswer2;
        }

        public int getBindid2() {
            return bindid2;
        }

        public void setBindid2(int bindid2) {
            this.bindid2 = bindid2;
        }

        public String getRelation() {
            return relation;
        }

        public void setRelation(String relation) {
            this.relation = relation;
        }
        /**
         * For a single-parent relation bindid2 is 0, so hasId(0) is true.
         */
        boolean hasId(int id){
            return id==bindid1||id==bindid2;
        }
        boolean matchRelaction(int id,Set<String> selectValue){
            boolean match=false;
            // Either parent can set match, and any one selected value found in that parent's
            // answer list is enough. An empty or null selection leaves match false.
            if (bindid1==id){
                if (selectValue!=null){
                    Iterator it= selectValue.iterator();
                    while (it.hasNext()){
                        String value=(String)it.next();
                        if (bindanswer1!=null){
                            for (String s:bindanswer1){
                                if (s.equals(value)){
                                    match= true;
                                }
                            }
                        }
                    }
                }
            }
            if (bindid2==id){
                if (selectValue!=null){
                    Iterator it= selectValue.iterator();
                    while (it.hasNext()){
                        String value=(String)it.next();
                        if (bindanswer2!=null&&bindanswer2.contains(value)){
                            match= true;
                        }
                    }

                    // a hidden second parent view never counts as a match
                    boolean shouldshow=Boolean.parseBoolean(Views.get(viewIds.indexOf(bindid2)).getTag(R.id.temp_shouldshow).toString());
                    // This runs after the bindid1 check, so when bindid1 and bindid2 are the same
                    // id, a hidden view also clears a match found through bindanswer1.
                    if (!shouldshow) {
                        match=false;
                    }
                }
            }
            return match;
        }
        /**
         * 0 means the id is not bound here. It is also the bindid2 that a single-parent relation
         * gets, so a 0 result does not tell those two cases apart.
         */
        int anotherParentId(int id){
            if (bindid1==id) return bindid2;
            if (bindid2==id) return bindid1;
            return 0;
        }
        @Override
        public String toString() {
            return "modid="+modid+" bindid1="+bindid1+" bindid2="+bindid2+" and="+relation;
        }

    }

    @Override
    public void initData() {

    }


}
