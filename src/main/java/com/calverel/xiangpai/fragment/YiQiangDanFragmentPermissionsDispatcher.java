/*
 * Routes YiQiangDanFragment's calendar permission checks. If both calendar permissions are held,
 * it calls checkCalendarPermission at once. If a rationale is due, it hands showRationaleForCamera
 * a request object; otherwise it asks the system. onRequestPermissionsResult maps the answer back
 * to the grant, denial or never-ask-again callback.
 */
package com.calverel.xiangpai.fragment;

import android.Manifest;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class YiQiangDanFragmentPermissionsDispatcher {
  /**
   * Ties the system request to its result handler; results arriving with any other code are
   * ignored.
   */
  private static final int REQUEST_CHECKCALENDARPERMISSION = 29;

  private static final String[] PERMISSION_CHECKCALENDARPERMISSION = new String[] {Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR};

  private YiQiangDanFragmentPermissionsDispatcher() {
  }

  static void checkCalendarPermissionWithPermissionCheck(YiQiangDanFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CHECKCALENDARPERMISSION)) {
      target.checkCalendarPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKCALENDARPERMISSION)) {
        target.showRationaleForCamera(new YiQiangDanFragmentCheckCalendarPermissionPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_CHECKCALENDARPERMISSION, REQUEST_CHECKCALENDARPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(YiQiangDanFragment target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_CHECKCALENDARPERMISSION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.checkCalendarPermission();
      } else {
        // After a refusal, a rationale that is no longer due is treated as never-ask-again.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKCALENDARPERMISSION)) {
          target.onCameraNeverAskAgain();
        } else {
          target.onCameraDenied();
        }
      }
      break;
      default:
      break;
    }
  }

  private static final class YiQiangDanFragmentCheckCalendarPermissionPermissionRequest implements PermissionRequest {
    /**
     * Held weakly so a pending request does not keep the fragment reachable; once it is collected,
     * proceed and cancel do nothing.
     */
    private final WeakReference<YiQiangDanFragment> weakTarget;

    private YiQiangDanFragmentCheckCalendarPermissionPermissionRequest(YiQiangDanFragment target) {
      this.weakTarget = new WeakReference<YiQiangDanFragment>(target);
    }

    @Override
    public void proceed() {
      YiQiangDanFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_CHECKCALENDARPERMISSION, REQUEST_CHECKCALENDARPERMISSION);
    }

    @Override
    public void cancel() {
      YiQiangDanFragment target = weakTarget.get();
      if (target == null) return;
      target.onCameraDenied();
    }
  }
}
