// Stand-in for the video platform SDK's Get_Dep_Info_t: the devices of a group, sized by the count query.
package com.dh.DpsdkCore;

public class Get_Dep_Info_t {
	public byte[] szCoding;
	public Device_Info_Ex_t[] pDeviceInfo;

	public Get_Dep_Info_t(int nDepCount, int nDeviceCount) {
		pDeviceInfo = new Device_Info_Ex_t[nDeviceCount];
		for (int i = 0; i < nDeviceCount; i++) {
			pDeviceInfo[i] = new Device_Info_Ex_t();
		}
	}
}
