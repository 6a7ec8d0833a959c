package com.privilin.adplateform;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070001;
        public static final int activity_vertical_margin=0x7f070002;
    }
    public static final class drawable {
        public static final int bottom_bg=0x7f020035;
        public static final int close=0x7f020052;
        public static final int gaogaobg=0x7f020067;
        public static final int guanggao=0x7f020068;
        public static final int ic_launcher=0x7f020081;
    }
    public static final class id {
        public static final int action_settings=0x7f0d0300;
        public static final int img_close=0x7f0d00eb;
        public static final int tv_ad_name=0x7f0d00ea;
    }
    public static final class layout {
        public static final int activity_main=0x7f030008;
        public static final int cp_layout=0x7f03003d;
    }
    public static final class menu {
        public static final int main=0x7f0c0001;
    }
    public static final class string {
        public static final int action_settings=0x7f08000b;
        public static final int app_name=0x7f08000a;
        public static final int hello_world=0x7f08000c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090000;
        public static final int AppTheme=0x7f090001;
    }
}
