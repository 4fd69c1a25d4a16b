package com.VelbeVan.SpeakinPirate;

public final class R {
    public static final class anim {
        public static final int depress=0x7f040000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int alt_text_color=0x7f080005;
        public static final int default_text_color=0x7f080003;
        public static final int leet_text_color=0x7f080004;
        public static final int scottish_text_color=0x7f080006;
        public static final int shadow_color=0x7f080002;
        public static final int text_bg=0x7f080001;
        public static final int title_color=0x7f080000;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int about_land=0x7f020001;
        public static final int email=0x7f020002;
        public static final int loading=0x7f020003;
        public static final int loading_land=0x7f020004;
        public static final int pirate=0x7f020005;
        public static final int pirate_bg=0x7f020006;
        public static final int pirate_bg_land=0x7f020007;
        public static final int pirate_border=0x7f020008;
        public static final int pirate_clear=0x7f020009;
        public static final int pirate_title=0x7f02000a;
        public static final int pirate_translate=0x7f02000b;
        public static final int sms=0x7f02000c;
        public static final int sound_off=0x7f02000d;
        public static final int sound_on=0x7f02000e;
    }
    public static final class id {
        public static final int AboutBackground=0x7f0a0000;
        public static final int Background=0x7f0a0002;
        public static final int ClearButton=0x7f0a000a;
        public static final int InputText=0x7f0a0004;
        public static final int LoadingBackground=0x7f0a0001;
        public static final int MainScreenClearLayout=0x7f0a0009;
        public static final int MainScreenInsideLayout=0x7f0a0003;
        public static final int MainScreenTitleLayout=0x7f0a0006;
        public static final int OutputText=0x7f0a0005;
        public static final int TitleView=0x7f0a0007;
        public static final int TranslateGallery=0x7f0a0008;
        public static final int about=0x7f0a000e;
        public static final int email=0x7f0a000b;
        public static final int sms=0x7f0a000c;
        public static final int sound=0x7f0a000d;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int loading=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class menu {
        public static final int menu=0x7f090000;
    }
    public static final class raw {
        public static final int dataset=0x7f060000;
        public static final int endings=0x7f060001;
    }
    public static final class string {
        public static final int TTSAlertButtonLabel=0x7f07000e;
        public static final int TTSAlertMessage=0x7f07000d;
        public static final int TTSAlertTitle=0x7f07000c;
        public static final int about_title=0x7f07000a;
        public static final int app_name=0x7f070000;
        public static final int loading_title=0x7f07000b;
        public static final int menu_about=0x7f070003;
        public static final int menu_about_shortcut=0x7f070006;
        public static final int menu_email=0x7f070001;
        public static final int menu_email_shortcut=0x7f070004;
        public static final int menu_sms=0x7f070002;
        public static final int menu_sms_shortcut=0x7f070005;
        public static final int menu_sound_off=0x7f070008;
        public static final int menu_sound_on=0x7f070007;
        public static final int menu_sound_shortcut=0x7f070009;
    }
    public static final class xml {
        public static final int settings=0x7f050000;
    }
}
