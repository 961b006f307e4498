package com.galrotix.newringtone;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ExternalStorage {

	/**
	 * The device's storage roots by name: the primary external storage as "sdCard", and each
	 * existing secondary storage that the system names as "externalSdCard", "externalSdCard2"...
	 */
	public static Map<String, File> getAllStorageLocations() {
		Map<String, File> locations = new HashMap<>();
		locations.put("sdCard", Environment.getExternalStorageDirectory());
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			for (String path : secondary.split(":")) {
				File root = new File(path);
				if (root.exists()) {
					// sdCard is already in the map, so the first existing secondary path gets
					// externalSdCard and the next gets externalSdCard2. Missing paths take no
					// number.
					int number = locations.size();
					locations.put(number == 1 ? "externalSdCard" : "externalSdCard" + number, root);
				}
			}
		}
		return locations;
	}
}
