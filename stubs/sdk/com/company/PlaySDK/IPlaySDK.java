// Stand-in for the video player SDK's IPlaySDK: play ports that accept any stream and draw nothing; a snapshot is a
// plain grey JPEG picture.
package com.company.PlaySDK;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IPlaySDK {

	private static int ports;
	/** Bytes of stream data each port took in. */
	public static final Map<Integer, Integer> received = new ConcurrentHashMap<Integer, Integer>();

	public static int PLAYGetFreePort() {
		return ++ports;
	}

	public static int InitSurface(int port, SurfaceView view) {
		return 1;
	}

	public static int PLAYOpenStream(int port, byte[] fileHead, int headSize, int bufferSize) {
		return 1;
	}

	public static int PLAYSetDecodeThreadNum(int port, int threads) {
		return 1;
	}

	public static int PLAYPlay(int port, SurfaceView view) {
		return 1;
	}

	public static int PLAYPlaySoundShare(int port) {
		return 1;
	}

	public static int PLAYStopSoundShare(int port) {
		return 1;
	}

	public static int PLAYStop(int port) {
		return 1;
	}

	public static int PLAYCloseStream(int port) {
		return 1;
	}

	public static int PLAYInputData(int port, byte[] data, int size) {
		received.merge(port, size, Integer::sum);
		return 1;
	}

	/** Writes the snapshot to path: 1 when written, 0 when not. */
	public static int PLAYCatchPicEx(int port, String path, int type) {
		// The picture ignores the port's stream and the type: it is always 352×288 grey at JPEG
		// quality 80, whereas the SDK captures the current decoded frame.
		Bitmap picture = Bitmap.createBitmap(352, 288, Bitmap.Config.RGB_565);
		picture.eraseColor(Color.GRAY);
		try (OutputStream out = new FileOutputStream(path)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
			return 1;
		} catch (IOException e) {
			return 0;
		}
	}
}
