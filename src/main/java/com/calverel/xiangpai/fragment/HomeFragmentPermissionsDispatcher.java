/*
 * Runs HomeFragment.checkGPS only once both fine and coarse location are granted, and asks the
 * user otherwise. checkGPSWithPermissionCheck calls checkGPS directly, hands the fragment a
 * PermissionRequest for showing a rationale first, or requests the permissions. The fragment must
 * forward onRequestPermissionsResult here, which calls checkGPS on a grant or GPSOnNeverAsk when
 * the system will no longer ask.
 */
package com.calverel.xiangpai.fragment;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class HomeFragmentPermissionsDispatcher {
    private static final int REQUEST_CHECKGPS = 3;
    private static final String[] PERMISSION_CHECKGPS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};

    private HomeFragmentPermissionsDispatcher() {
    }

    static void checkGPSWithPermissionCheck(HomeFragment target) {
        if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_CHECKGPS)) {
            target.checkGPS();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKGPS)) {
            target.GPSOnShowRationale(new HomeFragmentCheckGPSPermissionRequest(target));
        } else {
            target.requestPermissions(PERMISSION_CHECKGPS, REQUEST_CHECKGPS);
        }
    }

    static void onRequestPermissionsResult(HomeFragment target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKGPS:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkGPS();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKGPS)) {
                   target.GPSOnNeverAsk();
                }
                break;
            default:
                break;
        }
    }

    private static final class HomeFragmentCheckGPSPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep the fragment alive; proceed does
         * nothing once the fragment has been collected.
         */
        private final WeakReference<HomeFragment> weakTarget;

        private HomeFragmentCheckGPSPermissionRequest(HomeFragment target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            HomeFragment target = weakTarget.get();
            if (target == null) return;
            target.requestPermissions(PERMISSION_CHECKGPS, REQUEST_CHECKGPS);
        }

        @Override
        public void cancel() {
        }
    }
}
