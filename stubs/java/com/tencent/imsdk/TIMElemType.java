// Stand-in for the Tencent IM SDK (com.tencent.imsdk): no IM service here; groups and messages live in this process only.
package com.tencent.imsdk;

public enum TIMElemType {
    Text,
    Image
}
