// Stand-in for the video platform SDK's IDpsdkCore: a login to the kindergarten's recorder only, the device tree of
// devices.properties (read from the class path beside this class), and real-time streams of a few data blocks.
package com.dh.DpsdkCore;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class IDpsdkCore {

	private static final String HOST = "video.kindergarten.example";
	private static final int PORT = 9000;
	private static final String USER = "admin";
	private static final String PASSWORD = "admin123";
	private static final int ERROR = -1;

	private static int handles;
	private static int loggedIn;
	private static int streams;
	private static Properties tree;

	public static int DPSDK_Create(int nType, Return_Value_Info_t ret) {
		ret.nReturnValue = ++handles;
		return 0;
	}

	public static int DPSDK_Destroy(int handle) {
		if (handle == loggedIn) {
			loggedIn = 0;
		}
		return 0;
	}

	/**
	 * The callback is dropped, so no connection status is ever reported, unlike the SDK, which
	 * reports status changes through it.
	 */
	public static int DPSDK_SetDPSDKStatusCallback(int handle, fDPSDKStatusCallback callback) {
		return 0;
	}

	public static int DPSDK_Login(int handle, Login_Info_t info, int timeout) {
		if (handle == 0 || !HOST.equals(string(info.szIp)) || info.nPort != PORT || !USER.equals(string(info.szUsername))
				|| !PASSWORD.equals(string(info.szPassword))) {
			return ERROR;
		}
		loggedIn = handle;
		return 0;
	}

	public static int DPSDK_Logout(int handle, int timeout) {
		if (!online(handle)) {
			return ERROR;
		}
		loggedIn = 0;
		return 0;
	}

	public static int DPSDK_SetCompressType(int handle, int type) {
		return online(handle) ? 0 : ERROR;
	}

	public static int DPSDK_LoadDGroupInfo(int handle, Return_Value_Info_t ret, int timeout) {
		return online(handle) ? 0 : ERROR;
	}

	/** The tree has device groups only. */
	public static boolean DPSDK_HasLogicOrg(int handle) {
		return false;
	}

	public static int DPSDK_GetLogicRootDepInfo(int handle, Dep_Info_Ex_t info) {
		return ERROR;
	}

	public static int DPSDK_GetDGroupRootInfo(int handle, Dep_Info_t info) {
		if (!online(handle)) {
			return ERROR;
		}
		info.szCoding = tree().getProperty("coding").getBytes();
		return 0;
	}

	/** The root group holds the recorder and no sub-groups. */
	public static int DPSDK_GetDGroupCount(int handle, Get_Dep_Count_Info_t info) {
		if (!root(handle, info.szCoding)) {
			return ERROR;
		}
		info.nDepCount = 0;
		info.nDeviceCount = 1;
		return 0;
	}

	public static int DPSDK_GetDGroupInfo(int handle, Get_Dep_Info_t info) {
		if (!root(handle, info.szCoding)) {
			return ERROR;
		}
		Device_Info_Ex_t device = info.pDeviceInfo[0];
		device.szId = tree().getProperty("device.id").getBytes();
		device.szCN = tree().getProperty("device.cn").getBytes();
		device.nStatus = Integer.parseInt(tree().getProperty("device.status"));
		device.nEncChannelChildCount = channels().size();
		return 0;
	}

	public static int DPSDK_GetChannelInfoEx(int handle, Get_Channel_Info_Ex_t info) {
		if (!online(handle) || !tree().getProperty("device.id").equals(string(info.szDeviceId))) {
			return ERROR;
		}
		List<String> channels = channels();
		for (int i = 0; i < info.pEncChannelnfo.length && i < channels.size(); i++) {
			fill(info.pEncChannelnfo[i], channels.get(i));
		}
		return 0;
	}

	public static int DPSDK_GetChannelInfoById(int handle, byte[] cameraId, Enc_Channel_Info_Ex_t info) {
		String id = string(cameraId);
		if (!online(handle) || !channels().contains(id)) {
			return ERROR;
		}
		fill(info, id);
		return 0;
	}

	/** Opens a stream of the camera: its sequence number goes to ret, and three data blocks to the callback. */
	public static int DPSDK_GetRealStream(int handle, Return_Value_Info_t ret, Get_RealStream_Info_t info, fMediaDataCallback callback,
			int timeout) {
		if (!online(handle) || !channels().contains(string(info.szCameraId))) {
			return ERROR;
		}
		ret.nReturnValue = ++streams;
		byte[] block = new byte[1024];
		// The blocks reach the callback on the caller's thread before this returns, whereas the
		// SDK delivers stream data later from its own threads.
		for (int i = 0; i < 3; i++) {
			callback.invoke(handle, ret.nReturnValue, info.nMediaType, info.szCameraId, 0, block, block.length);
		}
		return 0;
	}

	/**
	 * seq is ignored and nothing is stopped, since the stub sends nothing after opening; the SDK
	 * closes that stream.
	 */
	public static int DPSDK_CloseRealStreamBySeq(int handle, int seq, int timeout) {
		return online(handle) ? 0 : ERROR;
	}

	private static boolean online(int handle) {
		return handle != 0 && handle == loggedIn;
	}

	private static boolean root(int handle, byte[] coding) {
		return online(handle) && tree().getProperty("coding").equals(string(coding));
	}

	private static String string(byte[] bytes) {
		return bytes == null ? "" : new String(bytes).trim();
	}

	private static void fill(Enc_Channel_Info_Ex_t channel, String id) {
		channel.szId = id.getBytes();
		channel.szName = tree().getProperty("channel." + id).getBytes();
	}

	private static List<String> channels() {
		List<String> ids = new ArrayList<String>();
		for (String key : tree().stringPropertyNames()) {
			if (key.startsWith("channel.")) {
				ids.add(key.substring("channel.".length()));
			}
		}
		Collections.sort(ids);
		return ids;
	}

	private static synchronized Properties tree() {
		if (tree == null) {
			tree = new Properties();
			try (Reader in = new InputStreamReader(IDpsdkCore.class.getResourceAsStream("devices.properties"), StandardCharsets.UTF_8)) {
				tree.load(in);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return tree;
	}
}
