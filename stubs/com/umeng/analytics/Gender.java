/*
 * Stand-in for Umeng analytics' gender of a user.
 */
package com.umeng.analytics;

public enum Gender {
	Male, Female
}
