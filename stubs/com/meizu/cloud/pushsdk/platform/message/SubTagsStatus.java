// Stand-in for Meizu push's SubTagsStatus: the status of a tag subscription (no fields are read).
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
