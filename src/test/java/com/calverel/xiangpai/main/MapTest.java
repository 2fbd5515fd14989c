/*
 * Checks the map on MenuActivity's home fragment for user 1 standing at People's Square. It covers
 * which store markers appear around the phone and after a zoom, what the phone reports to the
 * server on its first fix, how a tapped marker lists the store's tasks and opens one, and how
 * picking a city moves the map. Marker titles are read as comma-separated text whose first two
 * parts are a store name and an amount. Waits go through Main.waitFor, so the main looper keeps
 * running while the server answers.
 */
package com.calverel.xiangpai.main;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.R;
import com.calverel.xiangpai.activity.MenuActivity;
import com.calverel.xiangpai.activity.SelectCityActivity;
import com.calverel.xiangpai.activity.TaskDetailActivityDTB;
import com.calverel.xiangpai.fragment.HomeFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.calverel.xiangpai.Backend.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The map: stores with open tasks around the phone as markers; a marker's tasks open the task's details. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Rule
    public final TestRule user1 = Main.user1AtPeoplesSquare();

    /**
     * Turns each title into name, space, ￥ and amount; for example, a title of A,70 becomes "A
     * ￥70". Any part after the second comma is dropped, and a title without a comma throws
     * ArrayIndexOutOfBoundsException.
     */
    private static List<String> stores(AMap map) {
        List<String> names = new ArrayList<>();
        for (Marker marker : map.getMapScreenMarkers()) {
            names.add(marker.getTitle().split(",")[0] + " ￥" + marker.getTitle().split(",")[1]);
        }
        return names;
    }

    @Test
    public void storesWithTasksAroundThePhoneAreMarkedAndAMarkersTaskOpensItsDetails() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        AMap map = ((MapView) menu.findViewById(R.id.map)).getMap();
        // around People's Square: the five Shanghai stores with open tasks (not the one in Beijing)
        Main.waitFor(() -> map.getMapScreenMarkers().size() == 5);
        assertEquals("[联华超市(南京东路店) ￥70, 家乐福(古北店) ￥53, 世纪联华(浦东店) ￥50, 全家便利店(人民广场店) ￥39, "
                + "华润万家(徐家汇店) ￥52]", stores(map).toString());
        // the first fix reports where the user is and on what phone
        Main.waitFor(() -> "1.0".equals(Backend.state().getJSONArray("users").getJSONObject(0).getString("version")));
        assertEquals("JIGUANG", Backend.state().getJSONArray("users").getJSONObject(0).getString("mname"));

        // the user zooms in on Nanjing Road: only the store within the smaller range stays
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(31.238, 121.48), 16));
        Main.waitFor(() -> map.getMapScreenMarkers().size() == 1);
        assertEquals("[联华超市(南京东路店) ￥70]", stores(map).toString());

        // the map hands the tapped marker to the screen, which lists the store's tasks
        HomeFragment home = (HomeFragment) menu.getSupportFragmentManager().getFragments().get(0);
        // The marker tap is delivered by calling onMarkerClick directly on the fragment with the
        // single marker left on screen.
        home.onMarkerClick(map.getMapScreenMarkers().get(0));
        Main.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("联华超市(南京东路店)", Main.text(popup.getContentView(), R.id.tt_title));
        ListView tasks = ((PullToRefreshListView) popup.getContentView().findViewById(R.id.lv_map_task)).getRefreshableView();
        // The adapter count includes the refresh header rows, so they are subtracted to leave the
        // 4 task rows.
        assertEquals(4, tasks.getAdapter().getCount() - tasks.getHeaderViewsCount());

        shadowOf(menu).clearNextStartedActivities();
        // The position equal to the header count is the first task row; the row view passed is
        // null and the id is 0.
        tasks.performItemClick(null, tasks.getHeaderViewsCount(), 0);
        Intent detail = started(menu, TaskDetailActivityDTB.class);
        assertEquals("1", detail.getStringExtra("stid"));
        assertEquals("联华超市(南京东路店)", detail.getStringExtra("storename"));
    }

    @Test
    public void aCityPickedInTheListMovesTheMapToItsStores() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        AMap map = ((MapView) menu.findViewById(R.id.map)).getMap();
        Main.waitFor(() -> map.getMapScreenMarkers().size() == 5);
        View home = menu.getSupportFragmentManager().getFragments().get(0).getView();
        // Cleared so that Backend.next finds the SelectCityActivity started by the switch-city
        // click and not an earlier start.
        shadowOf(menu).clearNextStartedActivities();
        home.findViewById(R.id.ll_switchcity).performClick();
        SelectCityActivity cities = Backend.next(menu, SelectCityActivity.class);
        ((ListView) cities.findViewById(R.id.lv_city)).performItemClick(null, 0, 0);

        // Waiting on the whole text covers both the new store appearing and the five Shanghai
        // markers disappearing.
        Main.waitFor(() -> stores(map).toString().equals("[物美超市(西单店) ￥15]"));
        assertEquals("北京市", Main.text(home, R.id.tv_city));
        // The camera target must end within 0.001 degrees of 39.904, 116.407 in both latitude and
        // longitude.
        assertEquals(39.904, map.getCameraPosition().target.latitude, 0.001);
        assertEquals(116.407, map.getCameraPosition().target.longitude, 0.001);
    }
}
