// Stand-in for Meizu push's PushSwitchStatus: the status of a push on/off switch (no fields are read).
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
