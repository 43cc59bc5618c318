// Stand-in for the video platform SDK's Get_RealStream_Info_t: which camera to stream, and how.
package com.dh.DpsdkCore;

public class Get_RealStream_Info_t {
	public byte[] szCameraId = new byte[64];
	public int nMediaType;
	public int nRight;
	public int nStreamType;
	public int nTransType;
}
