/*
 * Opens DoTaskDetailActivity with the extras a row of my tasks passes, and treats a filled payment
 * field as a loaded order. A grabbed order's attachment dialog downloads a file, and its do-task
 * button starts TestTaskSubmitActivity. A rejected order shows its reason in a dialog, and its
 * button only toasts. The store icon leads to StoreDetailActivity and then to RouteMapActivity
 * with the store marker. With the map app installed, the route link starts near the user.
 */
package com.calverel.xiangpai.tasks;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.DoTaskDetailActivity;
import com.calverel.xiangpai.activity.RouteMapActivity;
import com.calverel.xiangpai.activity.StoreDetailActivity;
import com.calverel.xiangpai.activity.TestTaskSubmitActivity;
import com.calverel.xiangpai.base.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.calverel.xiangpai.tasks.Tasks.click;
import static com.calverel.xiangpai.Backend.dialogWith;
import static com.calverel.xiangpai.tasks.Tasks.next;
import static com.calverel.xiangpai.tasks.Tasks.text;
import static com.calverel.xiangpai.Backend.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The detail of one of my tasks: doing a grabbed one, its attachments, and why a rejected one
 * was not accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class DoTaskDetailTest {

    @Before
    public void setUp() {
        Tasks.user1();
    }

    /** The order's page, opened as a row of my tasks opens it. */
    private DoTaskDetailActivity order(String tid, String oid, String btnAction) {
        // xz and yz carry the user's latitude and longitude as strings, the same point
        // TaskFragment is built with in the list tests.
        DoTaskDetailActivity order = Tasks.open(DoTaskDetailActivity.class, "tid", tid, "oid", oid,
                "btnAction", btnAction, "xz", "31.232", "yz", "121.475");
        // A non-empty td_dopay marks the order detail as loaded before any test reads the page.
        Backend.waitFor(() -> !text(order, R.id.td_dopay).isEmpty());
        return order;
    }

    @Test
    public void aGrabbedTasksAttachmentsAreDownloadedAndItIsDoneOnTheScreenOfItsType() {
        DoTaskDetailActivity order = order("201", "1001", "yqd");
        assertEquals("联华超市(南京东路店)", text(order, R.id.td_dostorename));
        assertEquals("做任务", text(order, R.id.tv_dodotask));

        // For order 1001 an attachment dialog opens on its own, and its first row is 文件1.
        Dialog files = dialogWith(R.id.list_download);
        ListView list = files.findViewById(R.id.list_download);
        assertEquals("文件1", text(fileRow(list), R.id.tv_fileName));
        click(fileRow(list), R.id.btn_download);
        // waitFor polls until the download ends and the row's button reads 分享打印.
        Backend.waitFor(() -> "分享打印".equals(text(fileRow(list), R.id.btn_download)));
        files.dismiss();

        click(order, R.id.tv_dodotask);
        // The order id is passed on to the submit screen that the do-task button starts.
        assertEquals("1001", next(order, TestTaskSubmitActivity.class).getIntent().getStringExtra("oid"));
    }

    private static View fileRow(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 480);
        return list.getChildAt(0);
    }

    @Test
    public void aRejectedTaskShowsWhy() {
        // With btnAction wwc, order 1007 shows its rejection reason in a dialog as soon as it
        // opens.
        DoTaskDetailActivity order = order("207", "1007", "wwc");
        Dialog why = dialogWith(R.id.reason_sure);
        assertEquals("照片模糊，无法识别门头", text(why.getWindow().getDecorView(), R.id.reason));
        click(why.getWindow().getDecorView(), R.id.reason_sure);
        assertEquals("未完成", text(order, R.id.tv_dodotask));
        click(order, R.id.tv_dodotask);
        // The button reads 未完成 after the dialog closes, and a click only brings this toast.
        waitForToast("您未完成此任务哦~");
    }

    @Test
    public void aTasksStoreIconOpensTheStorePageAndItsRoute() {
        DoTaskDetailActivity order = order("201", "1001", "yqd");
        assertTrue(order.findViewById(R.id.img_dostore).isShown());
        click(order, R.id.img_dostore);
        StoreDetailActivity store = next(order, StoreDetailActivity.class);
        assertEquals("08:00-22:00", text(store, R.id.st_time));
        click(store, R.id.st_locate);
        LatLng at = ((MapView) next(store, RouteMapActivity.class).findViewById(R.id.route_map)).getMap()
                .getMapScreenMarkers().get(0).getPosition();
        // The first marker lies at the store, 31.238 and 121.48, the same point PictureExifTest
        // measures distance to.
        assertEquals(31.238, at.latitude, 1e-6);
        assertEquals(121.48, at.longitude, 1e-6);
    }

    @Test
    public void theRouteInBaiduMapStartsWhereTheUserIs() {
        // The expected origin below differs from these values by about 0.006 on each axis, so the
        // link carries a shifted copy of the position, not the raw numbers.
        MyApplication.x = 31.232;
        MyApplication.y = 121.475;
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        // With a package of this name installed, the page builds a bdapp link, as the scheme check
        // shows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(baidu);
        DoTaskDetailActivity order = order("201", "1001", "yqd");
        // Clears the activities started while the page opened, so the next one started is the
        // route.
        shadowOf(order).clearNextStartedActivities();
        click(order, R.id.rl_locate);
        Uri route = shadowOf(order).getNextStartedActivity().getData();
        assertEquals("bdapp", route.getScheme());
        // Splitting on colon, comma or bar leaves latitude at index 1 and longitude at index 2.
        String[] origin = route.getQueryParameter("origin").split("[:,|]");
        assertEquals(31.2385, Double.parseDouble(origin[1]), 0.001);
        assertEquals(121.481, Double.parseDouble(origin[2]), 0.001);
    }
}
