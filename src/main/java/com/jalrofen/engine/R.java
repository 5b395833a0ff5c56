package com.jalrofen.engine;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010000;
        public static final int keywords=0x7f010003;
        public static final int primaryTextColor=0x7f010001;
        public static final int refreshInterval=0x7f010004;
        public static final int secondaryTextColor=0x7f010002;
    }
    public static final class color {
        public static final int of_transparent=0x7f050000;
    }
    public static final class drawable {
        public static final int a01=0x7f020000;
        public static final int coins=0x7f020001;
        public static final int fx=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int joystick4=0x7f020004;
        public static final int jumpy=0x7f020005;
        public static final int logo=0x7f020006;
        public static final int of_achievement_icon_frame=0x7f020007;
        public static final int of_achievement_icon_locked=0x7f020008;
        public static final int of_achievement_icon_unlocked=0x7f020009;
        public static final int of_achievement_notification_bkg=0x7f02000a;
        public static final int of_feint_points_white=0x7f02000b;
        public static final int of_icon_dashboard_exit=0x7f02000c;
        public static final int of_icon_dashboard_home=0x7f02000d;
        public static final int of_icon_dashboard_settings=0x7f02000e;
        public static final int of_icon_highscore_notification=0x7f02000f;
        public static final int of_native_loader=0x7f020010;
        public static final int of_native_loader_progress=0x7f020011;
        public static final int of_native_loader_progress_01=0x7f020012;
        public static final int of_native_loader_progress_02=0x7f020013;
        public static final int of_native_loader_progress_03=0x7f020014;
        public static final int of_native_loader_progress_04=0x7f020015;
        public static final int of_native_loader_progress_05=0x7f020016;
        public static final int of_native_loader_progress_06=0x7f020017;
        public static final int of_native_loader_progress_07=0x7f020018;
        public static final int of_native_loader_progress_08=0x7f020019;
        public static final int of_native_loader_progress_09=0x7f02001a;
        public static final int of_native_loader_progress_10=0x7f02001b;
        public static final int of_native_loader_progress_11=0x7f02001c;
        public static final int of_native_loader_progress_12=0x7f02001d;
        public static final int of_notification_bkg=0x7f02001e;
        public static final int p0=0x7f02001f;
        public static final int p1=0x7f020020;
        public static final int p2=0x7f020021;
        public static final int p3=0x7f020022;
        public static final int p4=0x7f020023;
        public static final int spl=0x7f020024;
        public static final int t0=0x7f020025;
        public static final int t1=0x7f020026;
        public static final int t2=0x7f020027;
        public static final int t3=0x7f020028;
        public static final int t4=0x7f020029;
        public static final int ui=0x7f02002a;
        public static final int uiback=0x7f02002b;
        public static final int uigame=0x7f02002c;
        public static final int uitut=0x7f02002d;
    }
    public static final class id {
        public static final int ad=0x7f090001;
        public static final int edName=0x7f090007;
        public static final int exit_feint=0x7f09000a;
        public static final int graphics=0x7f090000;
        public static final int home=0x7f090008;
        public static final int labelMail=0x7f090005;
        public static final int labelName=0x7f090006;
        public static final int profileLayout=0x7f090004;
        public static final int progress=0x7f090002;
        public static final int settings=0x7f090009;
        public static final int webview=0x7f090003;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int of_native_loader=0x7f030001;
        public static final int of_webnav=0x7f030002;
        public static final int rumblex=0x7f030003;
    }
    public static final class menu {
        public static final int of_dashboard=0x7f080000;
    }
    public static final class raw {
        public static final int fxbump=0x7f040000;
        public static final int fxcoin=0x7f040001;
        public static final int fxcomplete=0x7f040002;
        public static final int fxdie=0x7f040003;
        public static final int fxgameover=0x7f040004;
        public static final int fxheadjump=0x7f040005;
        public static final int fxjump=0x7f040006;
        public static final int fxland=0x7f040007;
        public static final int fxmenu=0x7f040008;
        public static final int fxpickup=0x7f040009;
        public static final int fxsplash=0x7f04000a;
        public static final int fxthumb=0x7f04000b;
    }
    public static final class string {
        public static final int app_name=0x7f060007;
        public static final int backkey=0x7f06000d;
        public static final int copyright=0x7f06000a;
        public static final int credit01=0x7f060019;
        public static final int credit02=0x7f06001a;
        public static final int credit03=0x7f06001b;
        public static final int credit04=0x7f06001c;
        public static final int credit05=0x7f06001d;
        public static final int credit06=0x7f06001f;
        public static final int credit07=0x7f060020;
        public static final int credit08=0x7f060021;
        public static final int credit09=0x7f06001e;
        public static final int finished=0x7f060014;
        public static final int fornow=0x7f060018;
        public static final int gameover=0x7f060016;
        public static final int go=0x7f060013;
        public static final int homeexit=0x7f06000c;
        public static final int hurryup=0x7f060015;
        public static final int of_banned_dialog=0x7f060001;
        public static final int of_exit_feint=0x7f060003;
        public static final int of_home=0x7f060000;
        public static final int of_offline_notification=0x7f060004;
        public static final int of_offline_notification_line2=0x7f060005;
        public static final int of_score_submitted_notification=0x7f060006;
        public static final int of_settings=0x7f060002;
        public static final int rings=0x7f060010;
        public static final int score=0x7f06000e;
        public static final int theend=0x7f060017;
        public static final int time=0x7f06000f;
        public static final int touchscreen=0x7f06000b;
        public static final int tutorial1=0x7f060022;
        public static final int tutorial10=0x7f06002b;
        public static final int tutorial2=0x7f060023;
        public static final int tutorial3=0x7f060024;
        public static final int tutorial4=0x7f060025;
        public static final int tutorial5=0x7f060026;
        public static final int tutorial6=0x7f060027;
        public static final int tutorial7=0x7f060028;
        public static final int tutorial8=0x7f060029;
        public static final int tutorial9=0x7f06002a;
        public static final int versioninfo=0x7f060009;
        public static final int versionupdate=0x7f060008;
        public static final int world=0x7f060011;
        public static final int worlddetail=0x7f060012;
    }
    public static final class style {
        public static final int OFLoading=0x7f070000;
        public static final int Theme_NoBackground=0x7f070001;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        public static final int com_admob_android_ads_AdView_backgroundColor = 0;
        public static final int com_admob_android_ads_AdView_keywords = 3;
        public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
        public static final int com_admob_android_ads_AdView_refreshInterval = 4;
        public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
    }
}
