// Stand-in for the video platform SDK's Dep_Info_Ex_t: the root of the logic organisation tree.
package com.dh.DpsdkCore;

public class Dep_Info_Ex_t {
	public byte[] szCoding;
}
