/*
 * Plain carriers that hand an Activity's result callbacks to event subscribers: each class only
 * stores its constructor arguments in public fields, with no copying or checks.
 */
package com.alritra.gamesdk.event.data;

import android.content.Intent;

/**
 * 游戏生命周期事件的数据.
 */
public class GameEventData {

    /** ACTIVITY_RESULT 的数据 */
    public static class ActivityResult {
        public int requestCode;
        public int resultCode;
        public Intent data;

        public ActivityResult(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }
    }

    /** PERMISSIONS_PAUSE 的数据 */
    public static class ActivityPermissonResult {
        public int requestCode;
        public String[] permissions;
        public int[] grantResults;

        /**
         * permissions and grantResults are stored by reference and index for index as given, so a
         * later change to either array shows through here.
         */
        public ActivityPermissonResult(int requestCode, String[] permissions, int[] grantResults) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.grantResults = grantResults;
        }
    }
}
