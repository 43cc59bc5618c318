// Stand-in for the video platform SDK's Dep_Info_t: the root of the device group tree.
package com.dh.DpsdkCore;

public class Dep_Info_t {
	public byte[] szCoding;
}
