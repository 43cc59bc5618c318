// Stand-in for the video platform SDK's fDPSDKStatusCallback: told of the platform connection's status.
package com.dh.DpsdkCore;

public interface fDPSDKStatusCallback {
	void invoke(int nPDLLHandle, int nStatus);
}
