// Stand-in for the Hyphenate chat SDK's EMOptions: the in-memory stand-in has no options to apply.
package com.hyphenate.chat;

public class EMOptions {

	public void setAcceptInvitationAlways(boolean value) {
	}

	public void setRequireAck(boolean value) {
	}

	public void setRequireDeliveryAck(boolean value) {
	}
}
