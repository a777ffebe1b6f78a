/*
 * Constants for the Bluetooth box protocol: header bytes written at the start of each frame,
 * numeric result codes, and the command identifiers that fill a frame's command byte.
 */
package com.talrator.mgbtlibrary.ebox;

public class BTEboxProtocol {

    /**
     * Both frame builders here write this first, then HEADER_FLAG, then one of the two protocol
     * values.
     */
    public static final int HEADER_MAGIC = 0x51;
    /**
     * BTEboxService writes HEADER_PROTOCOL in its open-lock frame, and AuthServiceEntity passes
     * HEADER_PROTOCOL_TJ to generateEntityData.
     */
    public static final int HEADER_PROTOCOL = 0x01;
    public static final int HEADER_FLAG = 0x00;
    public static final int HEADER_PROTOCOL_TJ = 0x02;

    /**
     * The result codes are not consecutive: 0 to 12, then 101 and 102, 110 to 113, and 121 and
     * 122.
     */
    public static final int RET_SUCCESS = 0;                    //成功
    public static final int RET_CRC_ERROR = 1;                  //校验和错误
    public static final int RET_KEY_ERROR = 2;                  //钥匙错误
    public static final int RET_OPEN_FAILED = 3;                //开锁失败
    public static final int RET_UNBIND_EBOX = 4;                //EBOX未绑定
    public static final int RET_ORDER_NOT_FOUND = 5;            //订单不存在
    public static final int RET_FORMAT_ERROR = 6;               //格式错误
    public static final int RET_SESSION_ERROR = 7;              //SESSION不对
    public static final int RET_SYSTEM_BUSY = 8;                //系统忙
    public static final int RET_BLUETOOTH_NOT_OPEN = 9;         //蓝牙未打开
    public static final int RET_NOT_INIT = 10;                  //未初始化
    public static final int RET_BOX_HAS_ORDER = 11;             //格口中已经有件
    public static final int RET_TERMINAL_INIT = 12;             //终端已经初始化
    public static final int RET_PAIR_SUCCESS = 101;             //配对成功
    public static final int RET_PAIR_CANCEL = 102;              //用户取消配对
    public static final int RET_CONN_SUCCESS = 110;             //设备连接成功
    public static final int RET_CONN_TIMEOUT = 111;             //连接超时
    public static final int RET_CONN_FAILED = 112;              //连接失败
    public static final int RET_CONN_LOST = 113;                //连接丢失
    public static final int RET_DATA_RECV_TIMEOUT = 122;                //数据接收超时
    public static final int RET_NOT_PERMITTED = 121;              //未获得授权

    public static final int CMD_OPEN_LOCK = 1;                  //开锁
    public static final int CMD_DISCONNECT = 2;                 //断开蓝牙连接
    /**
     * CMD_OPEN_GGLOCK and CMD_AUTH share the value 3, and of the two only CMD_AUTH goes into the
     * frames built here.
     */
    public static final int CMD_OPEN_GGLOCK = 3;
    public static final int CMD_AUTH = 3;                //授权
    public static final int CMD_QUERY_EMPTY_BOX = 4;            //查询空闲格口资源
    public static final int CMD_OPEN_EMPTY_BOX = 5;             //开锁空闲格口
    public static final int CMD_SAVE_ORDER = 6;                 //保存到格口
    public static final int CMD_OPEN_BOX = 7;                   //提取物品开锁
    /**
     * 0x7f is 127, the largest value a signed byte holds, so a cast to byte keeps it unchanged.
     */
    public static final int CMD_UNKNOWN = 0x7f;                 //未知命令
}
