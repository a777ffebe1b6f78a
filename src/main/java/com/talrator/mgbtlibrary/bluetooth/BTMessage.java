package com.talrator.mgbtlibrary.bluetooth;

/**
 *@description: 蓝牙消息模型
 */

public class BTMessage {
}
