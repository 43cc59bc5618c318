// Stand-in for the video platform SDK's Get_Dep_Count_Info_t: how many groups and devices a group holds.
package com.dh.DpsdkCore;

public class Get_Dep_Count_Info_t {
	public byte[] szCoding;
	public int nDepCount;
	public int nDeviceCount;
}
