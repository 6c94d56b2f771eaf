package com.cynero.youmeme;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int anon=0x7f020000;
        public static final int courage_wolf=0x7f020001;
        public static final int delete=0x7f020002;
        public static final int digital_camera=0x7f020003;
        public static final int edit=0x7f020004;
        public static final int forward=0x7f020005;
        public static final int ic_launcher=0x7f020006;
        public static final int main_bg=0x7f020007;
        public static final int cynero_text200px=0x7f020008;
        public static final int photos=0x7f020009;
        public static final int revert=0x7f02000a;
        public static final int share=0x7f02000b;
        public static final int troll_face=0x7f02000c;
    }
    public static final class id {
        public static final int about_button=0x7f070016;
        public static final int adView=0x7f070009;
        public static final int app_name=0x7f07000d;
        public static final int delete=0x7f070008;
        public static final int edit=0x7f070006;
        public static final int editor=0x7f070010;
        public static final int forward=0x7f070013;
        public static final int gallery=0x7f070003;
        public static final int grid_image=0x7f07000b;
        public static final int grid_text=0x7f07000c;
        public static final int imageView1=0x7f070002;
        public static final int linearLayout1=0x7f070005;
        public static final int lower=0x7f070012;
        public static final int main_menu=0x7f07000e;
        public static final int no_images=0x7f07000a;
        public static final int photo=0x7f070014;
        public static final int preview=0x7f070004;
        public static final int revert=0x7f070011;
        public static final int share=0x7f070007;
        public static final int textView1=0x7f070000;
        public static final int textView2=0x7f070001;
        public static final int title=0x7f070015;
        public static final int upper=0x7f07000f;
    }
    public static final class layout {
        public static final int about=0x7f030000;
        public static final int creations=0x7f030001;
        public static final int grid_item=0x7f030002;
        public static final int main=0x7f030003;
        public static final int meme_editor=0x7f030004;
        public static final int meme_list=0x7f030005;
        public static final int row=0x7f030006;
    }
    public static final class menu {
        public static final int options_menu=0x7f060000;
    }
    public static final class raw {
        public static final int templates=0x7f040000;
    }
    public static final class string {
        public static final int about=0x7f05000a;
        public static final int about_text=0x7f05000b;
        public static final int app_name=0x7f050000;
        public static final int browse_creations=0x7f050005;
        public static final int create_from_camera=0x7f050002;
        public static final int create_from_image=0x7f050003;
        public static final int create_from_template=0x7f050001;
        public static final int create_from_your_templates=0x7f050004;
        public static final int delete=0x7f050006;
        public static final int edit=0x7f050008;
        public static final int no_images=0x7f050009;
        public static final int share=0x7f050007;
    }
}
