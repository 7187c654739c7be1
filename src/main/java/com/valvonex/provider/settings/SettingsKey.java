/*
 * Collects the setting names used as keys with SettingsProviderClient, nested first by fixed or
 * mutable and then by value type. Callers pick the typed getter that matches the inner class. Only
 * FixedSettings.StringType and FixedSettings.BooleanType hold keys; the other nested classes are
 * empty.
 */
package com.valvonex.provider.settings;

public final class SettingsKey {
    public static final class FixedSettings {
        public static final class FloatType {

        }
        public static final class IntgerType {

        }
        /**
         * The four keys here and the eleven in BooleanType below are exactly the fifteen that
         * SettingsProviderClient.init registers observers for. A key added to this class gets no
         * change observer unless init gains a matching line.
         */
        public static final class StringType {
            public static final String TBOX_HW_VERSION = "tbox_hw_version";
            public static final String TBOX_SW_VERSION = "tbox_sw_version";
            public static final String HU_SN           = "hu_sn";
            public static final String VIN             = "vin";
        }
        public static final class BooleanType {
            public static final String SET_DASHCAM_PRIVACY_MODE = "set_dashcam_privacy_mode";
            public static final String SET_MAP_PRIVACY_MODE     = "set_map_privacy_mode";
            public static final String SET_MI_PRIVACY_MODE      = "set_mi_privacy_mode";
            public static final String SET_SETTINGS_PRIVACY_MODE= "set_settings_privacy_mode";
            public static final String SET_TELEPHONE_PRIVACY_MODE= "set_telephone_privacy_mode";
            public static final String SET_VIDEO_PRIVACY_MODE   = "set_video_privacy_mode";
            public static final String SET_WEBCHAT_PRIVACY_MODE = "set_webchat_privacy_mode";
            public static final String SPEECH_CUSTOM_WORDS_TOGGLE = "speech_custom_words_toggle";
            public static final String HU_ACTIVATE_FLAG     =    "hu_activate_flag";
            public static final String HU_ACTIVE_OTA_PROCESS_FLAG = "hu_active_ota_process_flag";
            /**
             * The stored key is the literal string, whose spelling differs from the constant name;
             * changing the literal points reads at a different row.
             */
            public static final String HU_DISCLAIMER_FLAG     =    "hu_disclatmer_flag";
        }

    }

    public static final class MutableSettings {
        public static final class FloatType {

        }
        public static final class IntgerType {

        }
        public static final class StringType {

        }
        public static final class BooleanType {

        }

    }
}
