package com.cybevik.darkroom.manager;

import android.content.Context;

import java.io.File;

/**
 * Wipes the saved game: the .bin files that SerializableEntity.saveObject writes in the app's
 * files folder.
 */
public class DataCleanManager {

	public static void cleanFiles(Context context) {
		File[] files = context.getFilesDir().listFiles();
		if (files == null) return;
		for (File file : files) {
			if (file.getName().endsWith(".bin")) {
				file.delete();
			}
		}
	}
}
