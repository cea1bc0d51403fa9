package cn.jalvodor.core;

public final class R {
    public static final class anim {
        public static final int rotatable_imageview_anim=0x7f040012;
    }
    public static final class color {
        public static final int black=0x7f050001;
        public static final int transparent=0x7f050006;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
        public static final int attach_pic_size=0x7f090003;
        public static final int list_avatar_size=0x7f090004;
        public static final int pull_refresh_scroll_view_header_height=0x7f090002;
    }
    public static final class drawable {
        public static final int alert_bg=0x7f02000a;
        public static final int alert_failed_icon=0x7f02000c;
        public static final int alert_success_icon=0x7f02000d;
        public static final int audio_playing_left_bg=0x7f020019;
        public static final int audio_playing_right_bg=0x7f02001a;
        public static final int chatfrom_voice_playing_f1=0x7f0200ca;
        public static final int chatfrom_voice_playing_f2=0x7f0200cb;
        public static final int chatfrom_voice_playing_f3=0x7f0200cc;
        public static final int chatto_voice_playing_f1=0x7f0200cd;
        public static final int chatto_voice_playing_f2=0x7f0200ce;
        public static final int chatto_voice_playing_f3=0x7f0200cf;
        public static final int default_video_poster=0x7f020104;
        public static final int ic_progress_one=0x7f02015b;
        public static final int loading_bg=0x7f020187;
        public static final int loading_white=0x7f020188;
        public static final int switch_bottom=0x7f020331;
        public static final int switch_frame=0x7f020332;
        public static final int switch_mask=0x7f020333;
        public static final int switch_normal=0x7f020334;
        public static final int switch_pressed=0x7f020335;
        public static final int topic_item_bg=0x7f020344;
        public static final int topic_item_selector=0x7f020345;
        public static final int transparent_image=0x7f020347;
        public static final int user_info_content_list_divider=0x7f020352;
        public static final int user_info_content_list_line=0x7f020353;
        public static final int waiting_view_progressbar=0x7f02035d;
        public static final int xlistview_arrow=0x7f02036b;
    }
    public static final class id {
        public static final int action_settings=0x7f0802a1;
        public static final int error_console=0x7f080254;
        public static final int fullscreen_custom_content=0x7f080253;
        public static final int iv_alert_result=0x7f0802a0;
        public static final int main_content=0x7f080255;
        public static final int progress_indicator=0x7f08029a;
        public static final int pull_to_refresh_header=0x7f08026a;
        public static final int pull_to_refresh_image=0x7f08026c;
        public static final int pull_to_refresh_progress=0x7f08026b;
        public static final int waiting_view=0x7f08029f;
    }
    public static final class layout {
        public static final int custom_screen=0x7f030081;
        public static final int pull_scroll_view_header=0x7f03008f;
        public static final int video_loading_progress=0x7f030099;
        public static final int waiting_view=0x7f03009d;
        public static final int waiting_view_alert_widget=0x7f03009e;
        public static final int waiting_view_loading_widget=0x7f03009f;
    }
    public static final class menu {
        public static final int main=0x7f0b0002;
    }
    public static final class string {
        public static final int action_settings=0x7f060008;
        public static final int app_name=0x7f060000;
        public static final int loading_video=0x7f060009;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
