// Stand-in for Meizu push's UnRegisterStatus: the status of an unregistration (no fields are read).
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
