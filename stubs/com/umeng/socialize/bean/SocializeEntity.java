/*
 * Stand-in for Umeng social's entity of a share.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
	public final String descriptor;
	public final RequestType type;

	public SocializeEntity(String descriptor, RequestType type) {
		this.descriptor = descriptor;
		this.type = type;
	}
}
