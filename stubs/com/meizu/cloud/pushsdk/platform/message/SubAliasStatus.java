// Stand-in for Meizu push's SubAliasStatus: the status of an alias subscription (no fields are read).
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
