// Stand-in for the video platform SDK's Device_Info_Ex_t: one recorder (nStatus 1 online, 2 offline).
package com.dh.DpsdkCore;

public class Device_Info_Ex_t {
	public byte[] szId;
	public byte[] szCN;
	public int nStatus;
	public int nEncChannelChildCount;
}
