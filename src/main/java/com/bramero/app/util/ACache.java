/*
 * Stores each Serializable value as its own file in an ACache folder under the app's cache
 * directory, naming the file after the key's hash code. put writes the value with Java
 * serialisation, getAsObject reads it back, getAsString casts what was read, and remove deletes
 * the file. Every instance from get points at the same folder, so a value written through one
 * instance can be read through any other.
 */
package com.bramero.app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps each value as one serialised file under the app's cache dir.
 */
public class ACache {
	private File dir;

	private ACache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static ACache get(Context context) {
		return new ACache(new File(context.getCacheDir(), "ACache"));
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	public void put(String key, Serializable value) {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
			out.writeObject(value);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getAsString(String key) {
		return (String) getAsObject(key);
	}

	public Object getAsObject(String key) {
		File file = file(key);
		// A key that was never written, or was already removed, gives null before any stream is
		// opened.
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			return null;
		}
	}

	public boolean remove(String key) {
		return file(key).delete();
	}
}
