/*
 * Groups app-wide integer and string constants into nested classes: fragment indices, alert filter
 * bits, status codes with a lookup to display text, and string keys.
 */
package com.norlerix.englishtogo.util;

public class Constants {

    /**
     * Consecutive indices starting at 0, one for each of four detail fragments.
     */
    public static class FragmentIndex {
        /** 设备详情 首页 */
        public static final int DEVICE_DETAIL_HOME = 0;

        /** 设备详情 告警 */
        public static final int DEVICE_DETAIL_ALERT = 1;

        /** 设备详情 跟踪 */
        public static final int DEVICE_DETAIL_TRACK = 2;

        /** 设备详情 统计 */
        public static final int DEVICE_DETAIL_STAT = 3;
    }

    /**
     * Each flag is a distinct bit, so flags combine with OR and are tested with AND; LOCKED |
     * WEAK_POWER gives 0x05.
     */
    public static class AlertFilterFlag {
        public static final int LOCKED = 0x01;

        public static final int UNLOCK = 0x02;

        public static final int WEAK_POWER = 0x04;

        public static final int POWER_OFF = 0x08;

        public static final int POWER_ON = 0x10;
    }

    public static class StatusCode {
        public static final int UNKNOWN = 0x1001;

        public static final int LOCKED = 0x1002;

        public static final int UNLOCK = 0x1003;

        /**
         * Returns distinct display text for LOCKED and UNLOCK; UNKNOWN and every other code, such
         * as 0, all get the same unknown-status text.
         */
        public static String CodeToString(int code) {
            String statusString = "未知状态";
            switch (code) {
                case UNKNOWN:
                    statusString = "未知状态";
                    break;
                case LOCKED:
                    statusString = "锁锁定";
                    break;
                case UNLOCK:
                    statusString = "锁打开";
                    break;

                default:
                    statusString = "未知状态";
            }

            return statusString;
        }
    }

    /**
     * Fixed string labels, one each for login, lesson, video help, devices and alerts data.
     */
    public static class JsonLabel {
        public static final String LOGIN_INFO = "login_feedback";
        public static final String LESSON = "lesson_feedback";
        public static final String VIDEO_HELP = "video_help";

        public static final String DEVICES = "devices";
        public static final String ALERTS = "alerts";
    }
    
    public static class VarLabel
    {
    	public static final String LESSON_ID = "lesson_id";
        public static final String VIDEO_URL = "video_url";
    }
}
