/*
 * Declares the JPush common service subclass, adding nothing to the SDK base.
 */
package com.calverel.xiangpai.base.jpush

import cn.jpush.android.service.JCommonService

class XPJCommonService : JCommonService()
