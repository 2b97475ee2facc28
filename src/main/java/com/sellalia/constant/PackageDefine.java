/*
 * The 16 is a compile-time constant and is inlined into callers when they compile.
 */
package com.sellalia.constant;

public class PackageDefine{
    // 包头的长度
    public static final int MC_FrameHead_LEN = 16;
}
