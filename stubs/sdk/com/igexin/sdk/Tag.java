// Stand-in for the Getui push SDK's Tag: a name pushes can be addressed to (the stand-in addresses pushes to no tag).
package com.igexin.sdk;

public class Tag {

	public void setName(String name) {
	}
}
