package com.norvira.zipdownloader;

public final class R {
	public static final class drawable {
		public static final int ic_launcher = 2130837817;
	}

	public static final class id {
		public static final int big_file = 2131296461;
		public static final int medium_file = 2131296460;
		public static final int small_file = 2131296459;
		public static final int textView1 = 2131296462;
		public static final int url_field = 2131296463;
	}

	public static final class layout {
		public static final int main = 2130903160;
	}

	public static final class string {
		public static final int app_name = 2131165227;
		public static final int notification_hd_in_progress = 2131165230;
		public static final int notification_hd_unzipping = 2131165231;
		public static final int toast_hd_downloaded_success = 2131165228;
		public static final int toast_hd_images_failed = 2131165229;
	}
}
