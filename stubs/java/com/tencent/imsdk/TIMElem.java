// Stand-in for the Tencent IM SDK (com.tencent.imsdk): no IM service here; groups and messages live in this process only.
package com.tencent.imsdk;

/** One part of a message: a TIMTextElem or a TIMImageElem. */
public abstract class TIMElem {
    public abstract TIMElemType getType();
}
