/*
 * Holds one ad platform's slot id and platform code, plus a display size that the constructor
 * parses from a "W*H" or "W:H" string. If that string is missing, malformed or has a non-positive
 * side, the size stays at its 360 by 91 default.
 */
package com.calrizo.params;

import android.text.TextUtils;

import com.calrizo.ad.entity.CalrizoAdSize;

public class AdPlatformConfig {
	private String platform;
	private String slotId;// slot id
	/**
	 * Default size, replaced only when parseSize reads two positive integers.
	 */
	private CalrizoAdSize ttSize = new CalrizoAdSize(360, 91);


	public AdPlatformConfig(String slotId, String platform, String size) {
		this.slotId = slotId;
		this.platform = platform;
		parseSize(size);
	}

	public String getPlatform() {
		return platform;
	}

	public String getSlotId() {
		return slotId;
	}


	/**
	 * Exact, case-sensitive match against the literal "gdtjs", so platform must be non-null here.
	 */
	public boolean isGdtPlatform() {
		return platform.equals("gdtjs");
	}

        /**
         * Tries "*" before ":", so "640*100" gives 640 by 100. No separator, three parts such as
         * "1*2*3", or non-numeric parts all leave the default; a NumberFormatException is caught
         * and printed.
         */
        private void parseSize(String size) {
                if (!TextUtils.isEmpty(size)) {
                        String[] arry = null;
                        try {
                                if (size.contains("*")) {
                                        arry = size.split("\\*");
                                } else if (size.contains(":")) {
                                        arry = size.split(":");
                                }
                                if (arry != null && arry.length == 2) {
                                        int width = Integer.parseInt(arry[0].trim());
                                        int height = Integer.parseInt(arry[1].trim());
                                        if (width > 0 && height > 0) {
                                                ttSize = new CalrizoAdSize(width, height);
                                        }
                                }
                        } catch (Exception e) {
                                e.printStackTrace();
                        }
                }
        }
}
